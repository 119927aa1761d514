/*
 * Modifier that works out a power's maximum range from its active cost. It shows that range in its
 * one-line summary. It can only be applied to Powers that have a range.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Power;
import com.misaza.ui.dialog.IncreasedMaxRangeDialog;
import com.misaza.ui.dialog.ModifierDialog;
import com.misaza.util.Rounder;

import org.jdom.Element;

public class IncreasedMaxRange extends Modifier {
   private static String xmlId = "INCREASEDMAXRANGE";
   
   public IncreasedMaxRange(Element root) {
      super(root, xmlId);
   }
   
   /**
    * The range is the cost times 5 to the power (levels + 1), rounded half up. For example, an
    * active cost of 30 at 0 levels gives 30 * 5 = 150, and at 1 level gives 30 * 25 = 750.
    */
   public int getMaxRange(GenericObject power) {
      int ret = 0;
      // If the power already carries a modifier with this XML ID, the cost comes from the
      // ID-specific getActiveCost overload instead of the plain one.
      GenericObject mod = GenericObject.findObjectByID(power.getAssignedModifiers(), getXMLID());
      if(mod != null) {
         double active = power.getActiveCost(getXMLID());
         ret = (int)Rounder.roundHalfUp(active * Math.pow(5, getLevels() + 1));
      }
      else {
         ret = (int)Rounder.roundHalfUp(power.getActiveCost() * Math.pow(5, getLevels() + 1));
      }

      return ret;
   }

   public ModifierDialog getDialog(GenericObject parent, boolean isNew) {
      return new IncreasedMaxRangeDialog(this, isNew, parent);
   }
   
   public boolean displayDialog() {
      return false;
   }

   /**
    * Built as: the alias, then ": input" if the input is not blank, then each assigned modifier's
    * alias. Next, in parentheses, come the range, the option alias if one is set, and the net
    * value. Last come the adders, each with its own cost.
    */
   public String getColumn2Output() {
      Modifier mod;
      Adder ad;
      String adderString = "";
      String ret = "";
      ret += getAlias();
      double val = getTotalValue();
      for(int i = 0; i < getAssignedAdders().size(); i++) {
         ad = (Adder)getAssignedAdders().elementAt(i);
         if(adderString.length() > 0) {
            adderString += ", ";
         }
         adderString += ad.getAlias() + " (" + getFraction(ad.getBaseCost()) + ")";
         // Adder costs are taken out so the value in parentheses is the modifier's own share. For
         // example, a total of 0.75 with one 0.25 adder shows the fraction for 0.5.
         val -= ad.getBaseCost();
      }
      if(getInput() != null && getInput().trim().length() > 0) {
         if(ret.trim().length() > 0) {
            ret += ": ";
         }
         ret += getInput();
      }
      for(int i = 0; i < getAssignedModifiers().size(); i++) {
         mod = (Modifier)getAssignedModifiers().elementAt(i);
         ret += ", ".concat(mod.getAlias());
      }
      ret += " (";
      ret += getMaxRange(parent) + "\"; ";
      if(getSelectedOption() != null) {
         ret += getSelectedOption().getAlias();
         ret += "; ";
      }
      ret += getFraction(val) + ")";
      if(adderString.trim().length() > 0) {
         if(ret.trim().length() > 0) {
            ret += ", ";
         }
         ret += adderString;
      }
      return ret;
   }
   
   /**
    * A non-blank superclass message is returned first. Otherwise only a Power with a range value
    * other than zero passes, and the blank result means accepted.
    */
   public String included(GenericObject o) {
      Power p;
      String ret = super.included(o);
      if(ret.trim().length() > 0)
         return ret;
      if(o instanceof Power) {
         p = (Power)o;
         if(p.getRangeValue() == 0)
            return getDisplay() + " can only be applied to Ranged Powers.";
         else
            return ret;
      }
      else {
         return getDisplay() + " can only be applied to Powers.";
      }
   }
}
