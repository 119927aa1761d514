/*
 * Models a character skill, turning XML definition data plus the active hero and template into a
 * cost, a roll, display text and saved XML. Four modes shape every result: normal, familiarity,
 * everyman (which only counts with familiarity) and levels only. The setters keep levels only
 * apart from familiarity and everyman. A characteristic choice can overwrite the base cost, level
 * cost, level value and minimums, so it feeds both getTotalCost and the roll methods. Roll values
 * depend on HeroDesigner's active hero and template being available at call time.
 */
package com.misaza.objects.skills;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.characteristics.Characteristic;
import com.misaza.objects.powers.Automaton;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.SkillDialog;
import com.misaza.util.Constants;
import com.misaza.util.Rounder;
import com.misaza.util.XMLUtility;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

public class Skill extends GenericObject implements Cloneable
{
  /**
   * Category flags filled from the types list in init.
   */
  protected boolean area;
  protected boolean scientist;
  protected boolean professional;
  protected boolean language;
  protected boolean knowledge;
  protected boolean contact;
  /**
   * Characteristic code that the roll is based on; 0 falls back to the template's general level
   * when no characteristic is found.
   */
  protected int characteristic;
  /**
   * CharacteristicChoice entries read from the definition; setCharacteristic only accepts codes
   * listed here.
   */
  protected Vector characteristicChoices;
  protected boolean familiarity;
  protected boolean includeFamiliarity; // set when a familiarity cost is defined
  protected boolean everyman;
  protected int familiarityRoll; // roll value for the familiarity
  protected int familiarityCost; // cost for the familiarity
  /**
   * When set, the skill is bought only as levels: base cost is 0 and the display becomes "+N with
   * alias".
   */
  protected boolean levelsOnly;

  /**
   * Constructor
   */
  public Skill(Element e)
  {
    super(e);
  }

  /**
   * Constructor
   */
  public Skill(Element e, String type)
  {
    super(e, type);
  }

  /**
   * overridden to account for familiarity cost
   */
  @Override
  public double getBaseCost()
  {
    // The checks run in order, so an everyman familiarity is free even in levels-only mode. A
    // familiarity only uses familiarityCost when it is cheaper than the normal base cost.
    if (isFamiliarity() && isEveryman())
      return 0;
    if (isFamiliarity() && familiarityCost < super.getBaseCost())
      return familiarityCost;
    if (levelsOnly)
      return 0;
    return super.getBaseCost();
  }

  public void setLevelsOnly(boolean levelsOnly)
  {
    if (levelsOnly)
    {
      familiarity = false;
      everyman = false;
    }
    // Enabling levels only clears familiarity and everyman even if the flag is then refused. It is
    // accepted only when the roll text is non-empty, the level cost is positive and the level
    // value is nonzero. When levels only is already set, getRoll returns the "+N with" text, which
    // passes the roll check.
    if (getRoll().trim().length() > 0 && getLevelCost() > 0 && getLevelValue() != 0)
      this.levelsOnly = levelsOnly;
    else
      this.levelsOnly = false;
  }

  public boolean levelsOnly()
  {
    // Reports the stored flag only while the same conditions as levelsOnlyAllowed still hold, so
    // later cost changes hide a stale flag.
    if (getRoll().trim().length() > 0 && getLevelCost() > 0 && getLevelValue() != 0)
      return levelsOnly;
    return false;
  }

  public boolean levelsOnlyAllowed()
  {
    return (getRoll().trim().length() > 0 && getLevelCost() > 0 && getLevelValue() != 0);
  }

  public int getCharacteristic()
  {
    return characteristic;
  }

  public Vector getCharacteristicChoices()
  {
    // Created lazily so callers never get null.
    if (characteristicChoices == null)
      characteristicChoices = new Vector();
    return characteristicChoices;
  }

  /**
   * Returns the total cost for the generic
   */
  @Override
  public double getTotalCost()
  {
    double cost = getBaseCost();
    Vector availAdders = getAvailableAdders();

    // Level cost is levels divided by level value, times level cost, and it is skipped when the
    // level value is 0. The else pairs with the inner if, so rounding only happens when a level
    // costs less than its value. In that case a total such as 0.5 becomes 1 instead of rounding
    // down to 0.
    if (getLevelValue() != 0)
    {
      cost += ( (getLevels() / getLevelValue()) * getLevelCost());
      if (getLevelCost() < getLevelValue())
        if (cost > 0 && cost < 1)
          cost = 1;
        else
          cost = Rounder.roundHalfDown(cost);
    }

    // First, add the required adders

    Enumeration e = getAssignedAdders().elements();
    Adder adder;

    while (e.hasMoreElements())
    {
      adder = (Adder) e.nextElement();
      if (adder.isRequired())
        cost += adder.getRealCost();
    }

    e = getAssignedAdders().elements();
    while (e.hasMoreElements())
    {
      adder = (Adder) e.nextElement();
      if (!adder.isRequired() && findObjectByID(availAdders, adder.getXMLID()) != null)
        cost += adder.getRealCost();
    }

    // the min cost is applied prior to adders that are not in the available list

    if (cost < getMinimumCost() && isMinSet() && !levelsOnly)
      cost = getMinimumCost();

    // cap at the maximum cost
    else if (cost > getMaxCost() && isMaxSet() && !levelsOnly)
      cost = getMaxCost();

    // Optional adders missing from the available list are added after the limits, so they can push
    // the cost past the maximum.
    e = getAssignedAdders().elements();
    while (e.hasMoreElements())
    {
      adder = (Adder) e.nextElement();
      if (!adder.isRequired() && findObjectByID(availAdders, adder.getXMLID()) == null)
        cost += adder.getRealCost();
    }

    // automaton ... only defense skills are affected
    if (getTypes().contains("DEFENSE") && HeroDesigner.getActiveHero() != null && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON") != null)
    {
      Automaton auto = (Automaton) findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON");
      if (auto.getSelectedOption().getXMLID().toUpperCase().startsWith("NOSTUN"))
        cost *= auto.getDefenseCostMultiplier();
    }

    return cost;
  }

  protected String getLevelOnlyOutput()
  {
    // Builds, for example, "+3 with alias: input (adders)" followed by modifiers and END text.
    // Unlike getColumn2Output, the input is not checked for null here.
    String output = getLevels() >= 0 ? "+" : "";
    output += getLevels() + " with " + getAlias();

    if (getInput().trim().length() > 0)
      output += ": " + getInput();

    String adders = getAdderString();
    if (adders.trim().length() > 0)
    {
      output += " (";
      output += adders;
      output += ")";
    }

    output += getModifierString();

    // only include end text if hd rules apply
    if (getEndUsage() > 0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null && findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null && !HeroDesigner.getInstance().getPrefs().useWG())
    {
      if (getUseENDReserve())
        output += " (uses END Reserve)";
      else
        output += " (uses Personal END)";
    }

    return output;
  }

  @Override
  public String getColumn2Output()
  {
    if (levelsOnly)
      return getLevelOnlyOutput();
    
    // Builds "<i>Name:</i>  alias:  input:  option", then the "(X-based)" note, the adders, the
    // roll and the modifiers. The based note appears only with more than one characteristic
    // choice, a nonzero characteristic and WG rules off.
    String output = getAlias();

    if (getName() != null && getName().trim().length() > 0)
      output = "<i>" + getName() + ":</i>  " + output;

    if (getInput() != null && getInput().trim().length() > 0)
      output += ":  " + getInput();

    if (getSelectedOption() != null)
      output += ":  " + getSelectedOption().getAlias();

    // only show characteristic basis if HD rules apply
    if (!HeroDesigner.getInstance().getPrefs().useWG() && getCharacteristicChoices() != null && getCharacteristicChoices().size() > 1 && getCharacteristic() != 0)
      output += " (" + Constants.getCharacteristicString(getCharacteristic()) + "-based)";

    String adders = getAdderString();
    if (adders.trim().length() > 0)
    {
      output += " (";
      output += adders;
      output += ")";
    }

    output += " " + getRoll();

    output += getModifierString();

    // only include end text if hd rules apply
    if (getEndUsage() > 0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null && findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null && !HeroDesigner.getInstance().getPrefs().useWG())
    {
      if (getUseENDReserve())
        output += " (uses END Reserve)";
      else
        output += " (uses Personal END)";
    }

    return output;
  }

  @Override
  public String getColumn3Output()
  {
    // Column 3 holds the END cost, or stays blank when it is zero or negative.
    if (getEndUsage() > 0)
      return "" + getEndUsage();
    else
      return "";
  }

  @Override
  public GenericDialog getDialog(boolean newObject, boolean includeCost)
  {
    return new SkillDialog(this, newObject, includeCost);
  }

  public int getFamiliarityRoll()
  {
    return familiarityRoll;
  }

  @Override
  public int getLevels()
  {
    // A familiarity always counts as zero levels, which removes levels from both the roll and the
    // cost.
    if (isFamiliarity())
      return 0;
    return super.getLevels();
  }

  @Override
  public double getMinimumCost()
  {
    // An everyman familiarity has no minimum; any other familiarity uses its familiarity cost as
    // the floor.
    if (isEveryman())
      return 0;
    if (isFamiliarity())
      return familiarityCost;
    return minimumCost;
  }

  /**
   * returns the roll text for the skill
   */
  public String getRoll()
  {
    // Levels-only skills show "+N with alias" in place of a roll.
    if (levelsOnly)
    {
      String roll = getLevels() >= 0 ? "+" : "";
      roll += getLevels() + " with " + getAlias();
      return roll;
    }

    // A skill with level value and level cost both below 1 has no roll. A primary value of 0 also
    // gives an empty string.
    if (levelValue < 1 && levelCost < 1)
      return "";
    int primary = getRollValue();
    int secondary = getSecondaryRollValue();

    String roll = "";

    if (primary != 0)
    {
      // When the primary and secondary values differ, both are shown, for example "12- (11-)".
      if (primary != secondary)
        roll = primary + "-" + " (" + secondary + "-)";
      else
        roll = primary + "-";
    }

    return roll;
  }

  protected boolean isFocus()
  {
    // A FOCUS modifier on the skill itself or on its parent list both count.
    if (findObjectByID(getAssignedModifiers(), "FOCUS") != null)
      return true;
    if (getParentList() != null && findObjectByID(getParentList().getAssignedModifiers(), "FOCUS") != null)
      return true;
    return false;
  }

  /**
   *  Returns the value used as the basis for listing the roll value for the skill
   *
   *  This is the primary enhance skill roll
   *
   */
  public int getRollValue()
  {
    int roll = 0;
    // With a focus the roll is 9 plus levels, ignoring characteristics. Negative levels drop it to
    // the minimum level instead.
    if (isFocus())
    {
      roll = 9;
      if (getLevels() < 0)
        roll = getMinimumLevel();
      else
        roll += getLevels();
    }
    else if (isFamiliarity())
    {
      // A familiarity uses its configured roll when positive, otherwise 8.
      if (getFamiliarityRoll() > 0)
        roll = getFamiliarityRoll();
      else
        roll = 8;
    }
    else
    {
      // Otherwise the roll is 9 plus the rounded characteristic value divided by 5, plus levels
      // times level value. For example, a primary value of 18 gives 3.6, which rounds to 4; with 2
      // levels at value 1 the roll is 9 + 4 + 2 = 15.
      if (HeroDesigner.getActiveHero() != null)
      {
        Characteristic char1 = HeroDesigner.getActiveHero().getCharacteristic(characteristic);
        roll = 9;
        if (getLevels() < 0)
          roll = getMinimumLevel();
        else if (char1 == null || char1.getXMLID().equals("GENERAL"))
        {
          // need to account for the HD and WG rules here as well
          if (characteristic == 0)
            roll += (int) (Rounder.roundHalfUp(HeroDesigner.getActiveTemplate().getGeneralLevel() / 5.0) + (getLevels() * getLevelValue()));
          else
            roll += (int) Rounder.roundHalfUp(getLevels() * getLevelValue());
        }
        else
          roll += (int) (Rounder.roundHalfUp(char1.getPrimaryValue() / 5.0) + (getLevels() * getLevelValue()));
      }
      else
      {
        // With no active hero, the template's general level is used.
        roll = 9;
        roll += (int) (Rounder.roundHalfUp(HeroDesigner.getActiveTemplate().getGeneralLevel() / 5.0) + (getLevels() * getLevelValue()));
      }
    }
    return roll;
  }

  /**
   * Returns the information needed to save the object
   */
  @Override
  public Element getSaveXML()
  {
    Element skill = getGeneralSaveXML();
    // The element is renamed to SKILL no matter what getGeneralSaveXML named it.
    skill.setName("SKILL");
    skill.setAttribute("CHARACTERISTIC", Constants.getCharacteristicString(getCharacteristic()));
    skill.setAttribute("FAMILIARITY", (isFamiliarity() ? "Yes" : "No"));
    // only skills that allow levels only store the levels only flag
    if (levelsOnlyAllowed())
      skill.setAttribute("LEVELSONLY", (levelsOnly() ? "Yes" : "No"));
    if (isFamiliarity())
      skill.setAttribute("EVERYMAN", (isEveryman() ? "Yes" : "No"));
    return skill;
  }

  /**
   * returns the secondary value in parenthesis
   */
  public int getSecondaryRollValue()
  {
    int roll = 0;
    // Mirrors getRollValue except in the characteristic branch, which uses the characteristic's
    // secondary value.
    if (isFocus())
    {
      roll = 9;
      if (getLevels() < 0)
        roll = getMinimumLevel();
      else
        roll += getLevels();
    }
    else if (isFamiliarity())
    {
      if (getFamiliarityRoll() > 0)
        roll = getFamiliarityRoll();
      else
        roll = 8;
    }
    else
    {
      if (HeroDesigner.getActiveHero() != null)
      {
        Characteristic char1 = HeroDesigner.getActiveHero().getCharacteristic(characteristic);
        roll = 9;
        if (getLevels() < 0)
          roll = getMinimumLevel();
        else if (char1 == null || char1.getXMLID().equals("GENERAL"))
        {
          // need to account for the HD and WG rules here as well
          if (characteristic == 0)
            roll += (int) (Rounder.roundHalfUp(HeroDesigner.getActiveTemplate().getGeneralLevel() / 5.0) + (getLevels() * getLevelValue()));
          else
            roll += (int) Rounder.roundHalfUp(getLevels() * getLevelValue());
        }
        else
        {
          int primary = 9 + (int) (Rounder.roundHalfUp(char1.getPrimaryValue() / 5.0) + (getLevels() * getLevelValue()));
          roll = 9 + (int) (Rounder.roundHalfUp(char1.getSecondaryValue() / 5.0) + (getLevels() * getLevelValue()));
        }
      }
      else
      {
        roll = 9;
        roll += (int) (Rounder.roundHalfUp(HeroDesigner.getActiveTemplate().getGeneralLevel() / 5.0) + (getLevels() * getLevelValue()));
      }
    }
    return roll;
  }

  /**
   * True only when init parsed a FAMILIARITYCOST value.
   */
  public boolean includeFamiliarity()
  {
    return includeFamiliarity;
  }

  /**
   * Reinitializes the instance vars from the element
   */
  @Override
  protected void init(Element e)
  {
    // Defaults are reset before super.init so that re-reading an element does not keep old choices
    // or the familiarity cost flag.
    characteristicChoices = new Vector();
    familiarityRoll = 8;
    includeFamiliarity = false;
    super.init(e);

    // Each category flag is true only when its type name appears in types.
    if (types.contains("SCIENCE"))
      scientist = true;
    else
      scientist = false;

    if (types.contains("PROFESSIONAL"))
      professional = true;
    else
      professional = false;

    if (types.contains("LANGUAGE"))
      language = true;
    else
      language = false;

    if (types.contains("KNOWLEDGE"))
      knowledge = true;
    else
      knowledge = false;

    if (types.contains("AREA"))
      area = true;
    else
      area = false;

    if (types.contains("CONTACT"))
      contact = true;
    else
      contact = false;

    Element choiceElement = e.getChild("CHARACTERISTIC_CHOICE");
    if (choiceElement != null)
    {
      // Each ITEM child becomes one CharacteristicChoice, in document order.
      List l = choiceElement.getChildren("ITEM");
      Iterator iter = l.iterator();
      Element current;
      while (iter.hasNext())
      {
        current = (Element) iter.next();
        if (current == null)
          continue;
        CharacteristicChoice cc = new CharacteristicChoice(current);
        characteristicChoices.addElement(cc);
      }
    }

    String familiarityRollText = XMLUtility.getValue(e, "FAMILIARITYROLL");
    if (familiarityRollText != null && familiarityRollText.trim().length() > 0)
    {
      try
      {
        // An unparsable value leaves the default of 8.
        familiarityRoll = Integer.parseInt(familiarityRollText);
      }
      catch (NumberFormatException ex)
      {
      } // ignore and use default value
    }

    String familiarityCostText = XMLUtility.getValue(e, "FAMILIARITYCOST");
    if (familiarityCostText != null && familiarityCostText.trim().length() > 0)
    {
      try
      {
        // includeFamiliarity is set only after a successful parse. A bad value leaves
        // familiarityCost unchanged and the flag false.
        familiarityCost = Integer.parseInt(familiarityCostText);
        includeFamiliarity = true;
      }
      catch (NumberFormatException ex)
      {
        includeFamiliarity = false;
      }
    }
    else
      includeFamiliarity = false;
  }

  public boolean isEveryman()
  {
    // Everyman has no effect unless the skill is also a familiarity.
    if (!isFamiliarity())
      return false;
    return everyman;
  }

  public boolean isFamiliarity()
  {
    return familiarity;
  }

  /**
   * Resets everything to the state that was saved in the Element
   *
   * Assumes that the correct values are in the element.  This will not check against the
   * definitions XMLs to make sure.
   */
  @Override
  public void restoreFromSave(Element e)
  {
    super.restoreFromSave(e);
    // The characteristic is restored first because setCharacteristic can change the level cost and
    // level value. setLevelsOnly then checks those values.
    String charText = XMLUtility.getValue(e, "CHARACTERISTIC");
    if (charText != null && charText.trim().length() > 0)
      setCharacteristic(Constants.getCharacteristicInteger(charText));

    String familiarityText = XMLUtility.getValue(e, "FAMILIARITY");
    if (familiarityText != null && familiarityText.trim().length() > 0)
      setFamiliarity(familiarityText.toUpperCase().startsWith("Y"));

    // A levels-only "Yes" clears familiarity and everyman, and the everyman restore that follows
    // can clear levels only again.
    String levelsOnlyText = XMLUtility.getValue(e, "LEVELSONLY");
    if (levelsOnlyText != null && levelsOnlyText.trim().length() > 0)
      setLevelsOnly(levelsOnlyText.toUpperCase().startsWith("Y"));

    String everymanText = XMLUtility.getValue(e, "EVERYMAN");
    // A missing or non-Y EVERYMAN value resets everyman to false.
    if (everymanText != null && everymanText.trim().toUpperCase().startsWith("Y"))
      setEveryman(true);
    else
      setEveryman(false);
  }

  public void setCharacteristic(int characteristic)
  {
    CharacteristicChoice cc;
    // A code not found among the choices leaves the characteristic and costs unchanged. For a
    // matching choice, only values that are non-negative, or a minimum cost that is set, replace
    // the skill's own values. If several choices match, the last one wins.
    for (int i = 0; i < getCharacteristicChoices().size(); i++)
    {
      cc = (CharacteristicChoice) getCharacteristicChoices().elementAt(i);
      if (cc.getCharacteristic() == characteristic)
      {
        this.characteristic = characteristic;

        if (cc.getBaseCost() >= 0)
          setBaseCost(cc.getBaseCost());
        if (cc.getLevelCost() >= 0)
          setLevelCost(cc.getLevelCost());
        if (cc.getLevelValue() >= 0)
          setLevelValue(cc.getLevelValue());
        if (cc.isMinSet())
          setMinimumCost(cc.getMinimumCost());
        if (cc.getMinimumLevel() >= 0)
          setMinimumLevel(cc.getMinimumLevel());
      }
    }
  }

  public void setEveryman(boolean everyman)
  {
    // Turning everyman or familiarity on clears levels only, keeping the modes exclusive; turning
    // them off leaves levels only as it is.
    if (everyman)
      levelsOnly = false;
    this.everyman = everyman;
  }

  public void setFamiliarity(boolean familiarity)
  {
    if (familiarity)
      levelsOnly = false;
    this.familiarity = familiarity;
  }

}
