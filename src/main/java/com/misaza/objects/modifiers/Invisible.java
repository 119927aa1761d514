/*
 * Modifier whose summary puts extra sense adders into its selected option's text, rather than
 * listing them as adders with their own cost.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;

import org.jdom.Element;

public class Invisible extends Modifier {
   private static String xmlId = "INVISIBLE";
   
	public Invisible(Element root) {
		super(root, xmlId);
	}

   public String getColumn2Output() {
      Adder ad;
      String adderString = "";
      String ret = "";
      ret += getAlias();
      // The senses text starts with the main option's alias, or is empty when no option is set.
      String senses = getSelectedOption() != null ? getSelectedOption().getAlias() : "";
      double val = getTotalValue();
      for(int i = 0; i < getAssignedAdders().size(); i++) {
         ad = (Adder)getAssignedAdders().elementAt(i);
         // These two adder kinds join the senses text, and their cost stays inside the value in
         // parentheses. All other adders are listed after it, and their cost is subtracted.
         if(ad.getXMLID().equals("ADDITIONALGROUP") || ad.getXMLID().equals("ADDITIONALSENSE")) {
            senses += ", " + ad.getSelectedOption().getAlias();
         }
         else {
            if(adderString.length() > 0) {
               adderString += ", ";
            }
            adderString += ad.getAlias() + " (" + getFraction(ad.getBaseCost()) + ")";
            val -= ad.getBaseCost();
         }
      }
      if(getInput() != null && getInput().trim().length() > 0) {
         if(ret.trim().length() > 0) {
            ret += ": ";
         }
         ret += getInput();
      }
      for(int i = 0; i < getAssignedModifiers().size(); i++) {
         Modifier mod = (Modifier)getAssignedModifiers().elementAt(i);
         ret += ", ".concat(mod.getAlias());
      }
      ret += " (";
      // The senses text, extra senses included, appears only when a main option is selected.
      if(getSelectedOption() != null) {
         ret += senses;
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
}
