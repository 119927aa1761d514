/*
 * Models a variable power pool: a List whose own cost comes from its pool levels, adders and
 * modifiers, while the powers placed in it cost nothing themselves. getTotalCost feeds
 * getActiveCost, which feeds getRealCostPreList, and the column output methods show those results.
 * objectAllowed decides whether a candidate power may join the pool: it rejects by structure, by
 * the pool's modifiers and by pool size, may show popups, and reports the reason through the
 * inherited error field. Several of its checks briefly reparent the candidate or swap its modifier
 * list, then put them back before returning.
 */
package com.misaza.objects;

import com.misaza.HeroDesigner;
import com.misaza.objects.modifiers.Linked;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.objects.powers.CompoundPower;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.VPPDialog;
import com.misaza.ui.widgets.PopupMessage;
import com.misaza.util.Rounder;

import java.util.Vector;

import javax.swing.JPanel;

import org.jdom.Element;

public class VariablePowerPool extends List {
  protected String xmlID = "VPP";

  /**
   * Creates an empty pool with 10 levels, minimum level 1 and free-text input labelled Type, and
   * assigns a fresh ID; init reapplies most of these defaults when loading from XML.
   */
  public VariablePowerPool(String alias) {
    super(alias);
    name = "";

    baseCost = 0;
    minimumCost = 1;
    maxCost = 999;
    levels = 10;
    minimumLevel = 1;
    minSet = true;
    maxCost = 999;
    maxSet = false;

    types = new Vector<>();
    types.addElement("VPP");

    userInput = true;
    otherInputAllowed = true;;
    setOptions(new Vector<>());
    inputLabel = "Type";

    allowsOtherModifiers = true;
    allowsOtherAdders = true;
    resetID();
  }

  public VariablePowerPool(Element element) {
    super(element);
  }

  @Override
  public String getColumn1Output() {
    return "" + Rounder.roundHalfUp(getRealCost());
  }

  @Override
  public String getColumn2Suffix(GenericObject go) {
    // Shows the child's own pre-list real cost, because the pool charges 0 for each child through
    // getRealCostForChild.
    return " Real Cost: "+Rounder.roundHalfDown(go.getRealCostPreList());
  }

  @Override
  public String getColumn2Prefix(GenericObject go) {
    // Positions are refreshed first so the number matches the current order; the index then counts
    // from 1, and a child not in the list gets 0.
    updateChildPositions();
    int position = getObjects().indexOf(go);
    position ++;
    return position+") ";
  }

  @Override
  public void init(Element element) {
    // The defaults are set after super.init, so they replace whatever the element supplied for
    // these fields; abbreviation is set here but not in the constructor.
    super.init(element);
    baseCost = 0;
    minimumCost = 1;
    maxCost = 999;
    levels = 10;
    minimumLevel = 1;
    minSet = true;
    maxCost = 999;
    maxSet = false;

    types = new Vector<>();
    types.addElement("VPP");

    userInput = true;
    otherInputAllowed = true;;
    setOptions(new Vector<>());
    inputLabel = "Type";
    abbreviation = "VPP";
  }

  @Override
  public String getDisplay() {
    return "Variable Power Pool";
  }

  @Override
  public double getLevelValue() {
    // A level value and level cost of 1 make getTotalCost charge half a point per pool level.
    return 1;
  }

  @Override
  public double getLevelCost() {
    return 1;
  }

  @Override
  public Vector getExamples() {
    // The example list is rebuilt on every call, replacing the inherited field.
    examples = new Vector<>();
    examples.addElement("Gadget Pool");
    examples.addElement("Magic Pool");
    examples.addElement("Mimicry Pool");
    return examples;
  }


  @Override
  public void restoreFromSave(Element xmlelement) {
    super.restoreFromSave(xmlelement);
    // After the inherited restore, the available-modifier list is replaced with an empty one.
    availableModifiers = new Vector<>();
  }

  @Override
  public Element getSaveXML() {
    Element element = getGeneralSaveXML();
    // The generic save element is renamed so the pool is written as a VPP element.
    element.setName("VPP");
    return element;
  }

  @Override
  public GenericDialog getDialog(boolean isFramework, boolean baseDialog) {
    return new VPPDialog(this,isFramework,baseDialog);
  }

  //children of a VPP contribute no real cost of their own
  @Override
  public double getRealCostForChild(GenericObject choice) {
    return 0;
  }

  @Override
  public String getColumn2Output() {
    String sout = getAlias();
    if (getName() != null && getName().trim().length() > 0) {
      sout = "<i>"+getName()+":</i>  "+sout;
    }
    if (getInput() != null && getInput().trim().length() > 0) {
      sout+=" ("+getInput()+")";
    }
    // Levels are shown as the base, and the rest of the real cost as control cost; 20 levels with
    // a real cost of 30 gives "20 base + 10 control cost".
    sout = sout + ", "+getLevels()+" base + "+Rounder.roundHalfDown(getRealCost()-getLevels())+" control cost";
    String adders = getAdderString();
    if (adders.trim().length() > 0) {
      sout+="; "+adders;
    }
    sout = sout + getModifierString();
    return sout;
  }


  public boolean objectAllowed(GenericObject object, boolean popForIssues) {
    boolean allowed = true;
    // A pool with a blank alias accepts nothing and leaves the error empty.
    if (this.getAlias().trim().length() == 0) {
      error = "";
      return false;
    }
    //can include Compounds...too bad if they have more than 1 thing in them.
    if (object instanceof CompoundPower) {
      CompoundPower cp = (CompoundPower)object;
      //don't NEED to add the compound...but it might contain items already.
      for (int i = 0; i < cp.getPowers().size();i++) {
        boolean child = objectAllowed((GenericObject)cp.getPowers().get(i), popForIssues);
        if (!child) {
          return child;
        }
      }
      if (cp.getPowers().size() > 0) {
        return true;
      }
    }
    //check to make sure the character is allowed to do this
    if (!object.allowsOtherModifiers() && getAssignedModifiers().size() > 0) {
      error = object.getAlias()+" is not allowed to have Modifiers assigned to it in its current configuration.\n\n";
      error+=object.getAlias()+" will be placed outside of the list.";
      return false;
    }
    if (object instanceof List) {
      error = "You cannot add a List into a VPP.  New list will be placed outside of selection.";
      return false;
    }
    if (object instanceof VariablePowerPool) {
      error = "You cannot add a VPP into another VPP.  The Variable Power Pool will be placed outside of the selection.";
      return false;
    }

    //if allowed, check that the modifiers applied to the power are allowed.  Modifiers which make it
    //excluded should cause some warning and popping back.  Modifiers that already exist should be ignored
    if (getAssignedModifiers().size() > 0 && HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn()) {
      //VPPs have a lot of modifiers!  Check to make sure CHILDREN don't already HAVE the modifiers before adding a fit
      List p = object.getParentList();
      // The candidate is detached while its modifier list is changed; its parent and original
      // modifier vector are restored once the test ends.
      object.setParent(null);
      Vector vppMods = getAssignedModifiers();
      Vector obMods = object.getAssignedModifiers();
      Vector allClone = (Vector)obMods.clone();
      Vector copies = new Vector();
      // Only pool modifiers whose XMLID the candidate lacks are copied, so modifiers it already
      // carries are not tested again.
      for (int i =0 ; i < vppMods.size();i++) {
        Modifier mod = (Modifier)vppMods.get(i);
        if (findObjectByID(obMods, mod.getXMLID()) == null) {
          copies.add(mod);
        }
      }
      allClone.addAll(copies);
      object.setAssignedModifiers(allClone);
      // Each copy is removed before included is asked about it and added back afterwards, so it is
      // judged against the candidate plus the other additions; the first refusal ends the loop,
      // but allowed is acted on only after the cost and link checks, which may return first with
      // their own error.
      for (int i = copies.size()-1; i >=0;i--) {
        Modifier mod = (Modifier)copies.get(i);
        allClone.remove(mod);
        String reason = mod.included(object);
        if (reason.trim().length() > 0) {
          error = mod.getAlias()+" cannot be applied to "+object.getAlias()+".\n\nReason:  "+reason+"\n\n";
          error+=object.getAlias()+" will be placed outside of the VPP.";
          allowed = false;
          break;
        }
        allClone.add(mod);
      }
      object.setAssignedModifiers(obMods);
      object.setParent(p);
    }

    //check activecost, realcost, charges/resources, for any "invalid" cost:
    //Costs available in the VPP:
    long acdpercost = getLevels();
    long acdp = 0;
    double bad = 1;
    double good = 1;
    // Pool modifiers not typed VPP scale the limits: positive values add to good, negative values
    // add their size to bad, and both start at 1.
    for (int i = 0 ; i < getAssignedModifiers().size();i++) {
      Modifier mod = (Modifier)getAssignedModifiers().get(i);
      if (!mod.getTypes().contains("VPP")) {
        if (mod.getTotalValue() > 0) {
          good+=mod.getTotalValue();
        }
        else {
          bad+=-1*mod.getTotalValue();
        }
      }
    }

    // Example: 20 levels with +1/2 and -1/4 gives good 1.5 and bad 1.25, so the pool allows 30
    // active points and 24 real points.
    acdp = Rounder.roundHalfDown(acdpercost * good);
    long acdp2 = acdp;
    long rcdp = Rounder.roundHalfDown(acdp/(double)bad);
    List p = object.getParentList();
    // The candidate is costed while parented to this pool, and its previous parent is set back on
    // each exit below.
    object.setParent(this);
    if (object.getRealCostPreList() > rcdp) {
      error = "Real Cost for "+object.getAlias()+" exceeds the available points in the VPP.  ";
      error+="Item will be placed outside of the Pool's sample powers list.";
      object.setParent(p);
      return false;
    }

    if (object.getActiveCost() > acdp2) {
      error = "The Active Cost of "+object.getAlias()+" exceeds the Pool Cost of the VPP.  ";
      error+=object.getAlias()+" will be placed outside of this VPP.";
      object.setParent(p);
      return false;
    }
    else if (findObjectByID(object.getAssignedModifiers(), "LINKED") != null) {
      //Linked check
      if (HeroDesigner.getActiveHero().getRules().getLinkAcrossFramework() > 0) {
        // The parent is restored before any return in this branch. With rule value 2, a link to a
        // power inside a Multipower, Elemental Control or VPP is refused; other positive values
        // warn once and clear popForIssues, which also stops the later special-type popup.
        object.setParent(p);
        Linked link = (Linked)findObjectByID(object.getAssignedModifiers(), "LINKED");
        GenericObject o = link.getValue();
        if (o != null && o.getParentList() != null) {
                if (o.getParentList() instanceof Multipower || o.getParentList() instanceof ElementalControl ||o.getParentList() instanceof VariablePowerPool) {
              if (HeroDesigner.getActiveHero().getRules().getLinkAcrossFramework() == 2) {
                  error = "You cannot Link two different slots of a Power Framework";
                  return false;
              }
              else {
              String message = "Warning!  You should not Link two different slots of a Power Framework.  ";
              message+="Use a Compound Power instead.";
              if (popForIssues) {
                PopupMessage mess = PopupMessage.getInstance(HeroDesigner.getInstance(),(JPanel)HeroDesigner.getInstance().getContentPane(),message, true);
                mess.setVisible(true);
                popForIssues = false;
              }
            }
          }
        }
      }
    }
    if (!allowed) {
      object.setParent(p);
      return allowed;
    }

    object.setParent(p);
    // Special-type rule: 1 shows a warning popup when popForIssues is set, 2 rejects, and other
    // positive values let the power through without a message.
    if (object.getTypes().contains("SPECIAL") && HeroDesigner.getActiveHero().getRules().getSpecialTypeInFramework() > 0) {
      String message = "Warning!  "+object.getDisplay()+" should not be placed in an Variable Power Pool (or any other Power Framework).";
      if (popForIssues && HeroDesigner.getActiveHero().getRules().getSpecialTypeInFramework() == 1) {
        PopupMessage mess = PopupMessage.getInstance(HeroDesigner.getInstance(),(JPanel)HeroDesigner.getInstance().getContentPane(),message, true);
        mess.setVisible(true);
      }
      else if (HeroDesigner.getActiveHero().getRules().getSpecialTypeInFramework() == 2) {
        error = message;
        return false;
      }
      allowed = true;
    }

    return allowed;

  }

  @Override
  public double getRealCostPreList() {
    // Limitations reduce only the control cost, which is active cost minus levels; the levels are
    // added back unreduced.
    double ret = getActiveCost() - getLevels();
    double controlCost = ret;
    double good = 0;
    boolean bad = false;
    // Negative values from both assigned and private modifiers are summed into good, so it holds
    // the total limitation as a negative number.
    for (int i = 0; i < assignedModifiers.size();i++) {
      Modifier mod = (Modifier)assignedModifiers.elementAt(i);
      if (mod.getTotalValue() < 0) {
        good+= mod.getTotalValue();
        bad = true;
      }
    }
    for (int i = 0; i < getPrivateMods().size();i++) {
      Modifier mod = (Modifier)getPrivateMods().elementAt(i);
      if (mod.getTotalValue() < 0) {
        good+= mod.getTotalValue();
        bad = true;
      }
    }
    // Example: 20 levels with +1/2 and -1/2 give active cost 35 and control cost 15; 15 / 1.5 =
    // 10, plus 20 levels gives 30. Rounding happens only when a limitation exists.
    ret = ret/(1+Math.abs(good));
    if (bad) {
      ret = Rounder.roundHalfDown(ret);
    }
    ret+=getLevels();
    // A positive control cost never yields a real cost below 1.
    if (ret < 1 && controlCost > 0) {
      ret = 1;
    }
    // The pool's own multiplier takes precedence, and the parent list's multiplier is used only
    // when the pool's is 1; either needs an active hero whose rules allow multipliers.
    if (HeroDesigner.getActiveHero() != null && HeroDesigner.getActiveHero().getRules().multiplierAllowed() && getMultiplier() != 1.0) {
      ret = Rounder.roundHalfDown(ret*getMultiplier());
    }
    else if (HeroDesigner.getActiveHero() != null && HeroDesigner.getActiveHero().getRules().multiplierAllowed() && getParentList() != null && getParentList().getMultiplier() != 1) {
      ret = Rounder.roundHalfDown(ret*getParentList().getMultiplier());
    }
    return ret;
  }

  @Override
  public double getActiveCost() {
    // Advantages multiply only the total cost (half the levels plus adders), not the levels added
    // afterwards, and rounding happens only when an advantage exists: 20 levels with +1/2 give 10
    // × 1.5 + 20 = 35.
    double ret = getTotalCost();
    //sum up the +
    double good = 0;
    boolean hasPlus = false;
    for (int i = 0 ; i < getAssignedModifiers().size();i++) {
      Modifier mod = (Modifier)getAssignedModifiers().elementAt(i);
      if (mod.getTotalValue() > 0) {
        good+=mod.getTotalValue();
        hasPlus = true;
      }
    }
    for (int i = 0; i < getPrivateMods().size();i++) {
      Modifier mod = (Modifier)getPrivateMods().elementAt(i);
      if (mod.getTotalValue() > 0) {
        good+= mod.getTotalValue();
        hasPlus = true;
      }
    }
    ret = ret*(1+good);
    ret+=getLevels();
    if (hasPlus) {
      ret = Rounder.roundHalfDown(ret);
    }
    return ret;
  }

  @Override
  public double getTotalCost() {
    double ret = 0;
    // In this class getLevelValue returns 1, so levels always count: 10 levels cost 5, and then
    // each adder's real cost is added.
    if (getLevelValue() != 0) {
      ret+=getLevels()/2.0*getLevelCost();
    }
    for (int i = 0; i < getAssignedAdders().size();i++) {
      Adder ad = (Adder)getAssignedAdders().elementAt(i);
      ret+=ad.getRealCost();
    }
    return ret;
  }

}
