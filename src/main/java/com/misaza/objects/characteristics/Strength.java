/*
 * Models the characteristic stored under the "STR" id, turning its value into hand-to-hand damage
 * dice and an endurance (END) cost for display. getDisplayNotes builds the dice text from the
 * primary and secondary values, then adds an END bracket taken from getPrimaryEND and
 * getSecondaryEND. Both END methods start from getBaseEND and add END from the active hero's
 * powers and equipment, one level deep into compound powers. getBaseEND reads the active hero's
 * other characteristics and rules, plus the modifiers on this object and its parent list.
 */
package com.misaza.objects.characteristics;

import com.misaza.HeroDesigner;
import com.misaza.objects.CharAffectingObject;
import com.misaza.objects.GenericObject;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.objects.powers.CompoundPower;
import com.misaza.util.Rounder;

import java.util.Vector;

import org.jdom.Element;

public class Strength extends Characteristic {
   
   /**
    * Shared id passed to the superclass constructor; the XMLID comparisons below rely on it.
    */
   private static String xmlID = "STR";
   
   public Strength(Element obj) {
      super(obj,xmlID);
   }
   
   /**
    * Type code passed to the increase, value and checkFigured lookups below, so other objects can
    * target this characteristic.
    */
   public int getType() {
      return 1;
   }
   
   /**
    * Returns text like "HTH Damage 4 1/2d6/3d6  END [2/1]", with the second dice and second END
    * shown only when they differ from the first.
    */
   public String getDisplayNotes() {
      String notes = "HTH Damage ";
      String roll = "";
      // Each full 5 points gives one d6. For 23, 23 % 5 is 3, so hthDice is (23 - 3) / 5 = 4.
      double hthDice = (getPrimaryValue()-((int)getPrimaryValue()%5))/5.0;
  
      // A remainder of 3 or 4 adds a half die, so 23 gives "4 1/2d6", while 22 (remainder 2) falls
      // to the plain branch and gives "4d6".
      if (((int)getPrimaryValue()%5) > 2 && hthDice > 0) {
            String drollz = "";
            drollz = new StringBuffer().append(drollz).append(Rounder.roundHalfUp(hthDice)).append(" 1/2").toString();
            roll = new StringBuffer().append(drollz).append("d6").toString();
      } else if (((int)getPrimaryValue()%5) > 2) {
            roll = "1/2d6";
      } else {
         String drollz = "";            
            drollz = new StringBuffer().append(drollz).append(Rounder.roundHalfUp(hthDice)).toString();
         roll = new StringBuffer().append(drollz).append("d6").toString();
      }
      
      String roll2 = "";
      // The secondary value is rounded down before the remainder is taken; the primary branch
      // above casts to int instead.
      hthDice = (getSecondaryValue()-((int)Rounder.roundDown(getSecondaryValue())%5))/5.0;
      
      if (((int)Rounder.roundDown(getSecondaryValue())%5) > 2 && hthDice > 0) {
            String drollz = "";
            drollz = new StringBuffer().append(drollz).append(Rounder.roundHalfUp(hthDice)).append(" 1/2").toString();
            roll2 = new StringBuffer().append(drollz).append("d6").toString();
      } else if (((int)Rounder.roundDown(getSecondaryValue())%5) > 2) {
            roll2 = "1/2d6";
      } else {
         String drollz = "";
         drollz = new StringBuffer().append(drollz).append(Rounder.roundHalfUp(hthDice)).toString();
            roll2 = new StringBuffer().append(drollz).append("d6").toString();
      }
      notes = new StringBuffer().append(notes).append(roll).toString();
      // Shows the secondary dice after a slash only when they differ, so identical values print
      // once.
      if (!roll.equals(roll2)) {
         notes = new StringBuffer().append(notes).append("/").append(roll2).toString();
      }
      notes = new StringBuffer().append(notes).append("  END [").toString();
      int primEND = getPrimaryEND();
      notes = new StringBuffer().append(notes).append(primEND).toString();
      int secoEND = getSecondaryEND();
      // Same rule for END: one number when both agree, otherwise "primary/secondary".
      if (primEND != secoEND) {
         notes = new StringBuffer().append(notes).append("/").append(secoEND).append("]").toString();
      } else {
         notes = new StringBuffer().append(notes).append("]").toString();
      }
      return notes;
   }
   
    /**
     * Counts every matching top-level characteristic and every top-level char-affecting object
     * whether or not it affects the primary value. Nested items in compound powers still need the
     * primary flag. Differs from getPrimaryEND only in those top-level checks.
     */
    public int getSecondaryEND() {
      Characteristic tempChar;
      CompoundPower tempCP;
      CharAffectingObject tempCA;
      // A negative base is raised to zero so it cannot cancel END added below.
      double temp = getBaseEND();
      if (temp < 0.0) {
         temp = 0.0;
      }
      
      for (int m = 0; m < HeroDesigner.getActiveHero().getPowers().size(); m++) {
         // An item with this characteristic's XMLID is cast to Characteristic before the compound
         // and char-affecting checks run, so the order of these branches matters.
         if (((GenericObject)HeroDesigner.getActiveHero().getPowers().elementAt(m)).getXMLID().equals(getXMLID())) {
            tempChar = (Characteristic)HeroDesigner.getActiveHero().getPowers().elementAt(m);
            if (tempChar.getAffectTotal()) {
               temp += tempChar.getEndUsage();
            }
         } else if ((HeroDesigner.getActiveHero().getPowers().elementAt(m) instanceof CompoundPower)) {
                tempCP = (CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(m);
            for (int n = 0; n < tempCP.getPowers().size(); n++) {
               if (((GenericObject)tempCP.getPowers().get(n)).getXMLID().equals(getXMLID())) {
                  tempChar = (Characteristic)tempCP.getPowers().get(n);
                  if ((tempChar.getAffectPrimary()) && (tempChar.getAffectTotal())) {
                     temp += tempChar.getEndUsage();
                  }
               } else if ((tempCP.getPowers().get(n) instanceof CharAffectingObject)) {
                  tempCA = (CharAffectingObject)tempCP.getPowers().get(n);
                  // The positive APPerEnd check keeps the division from running with a zero
                  // divisor; only the primary-affecting increase value is converted to END here.
                  if ((getAPPerEnd() > 0 ) && (tempCA.getIncreaseLevels(getType()) > 0) && (tempCA.getAffectPrimary()) && (checkFigured(tempCA,getType())) && (tempCA.getAffectTotal())) {
                     temp += tempCA.getIncreaseValue(getType(), true)*getLevelCost()/getAPPerEnd();
                  }
               }
            }
         } else if ((HeroDesigner.getActiveHero().getPowers().elementAt(m) instanceof CharAffectingObject)) {
                tempCA = (CharAffectingObject)HeroDesigner.getActiveHero().getPowers().elementAt(m);
            if ((getAPPerEnd() > 0 ) && (tempCA.getIncreaseLevels(getType()) > 0) && (checkFigured(tempCA,getType())) && (tempCA.getAffectTotal())) {
               // Top-level objects add both increase values, false and true, converted to END and
               // rounded half down on their own before they are summed.
               temp += Rounder.roundHalfDown((tempCA.getIncreaseValue(getType(),false) + tempCA.getIncreaseValue(getType(),true))*getLevelCost()/getAPPerEnd());
            }
         }
      }
      // Equipment is scanned with the same rules as powers, so END from both lists adds together.
      for (int m = 0; m < HeroDesigner.getActiveHero().getEquipment().size(); m++) {
         if (((GenericObject)HeroDesigner.getActiveHero().getEquipment().elementAt(m)).getXMLID().equals(getXMLID())) {
            tempChar = (Characteristic)HeroDesigner.getActiveHero().getEquipment().elementAt(m);
            if (tempChar.getAffectTotal()) {
               temp += tempChar.getEndUsage();
            }
         } else if ((HeroDesigner.getActiveHero().getEquipment().elementAt(m) instanceof CompoundPower)) {
                tempCP = (CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(m);
            for (int n = 0; n < tempCP.getPowers().size(); n++) {
               if (((GenericObject)tempCP.getPowers().get(n)).getXMLID().equals(getXMLID())) {
                  tempChar = (Characteristic)tempCP.getPowers().get(n);
                  if ((tempChar.getAffectPrimary()) && (tempChar.getAffectTotal())) {
                     temp += tempChar.getEndUsage();
                  }
               } else if ((tempCP.getPowers().get(n) instanceof CharAffectingObject)) {
                  tempCA = (CharAffectingObject)tempCP.getPowers().get(n);
                  if ((getAPPerEnd() > 0 ) && (tempCA.getIncreaseLevels(getType()) > 0) && (tempCA.getAffectPrimary()) && (checkFigured(tempCA,getType())) && (tempCA.getAffectTotal())) {
                     temp += tempCA.getIncreaseValue(getType(),true)*getLevelCost()/getAPPerEnd();
                  }
               }
            }
         } else if ((HeroDesigner.getActiveHero().getEquipment().elementAt(m) instanceof CharAffectingObject)) {
                tempCA = (CharAffectingObject)HeroDesigner.getActiveHero().getEquipment().elementAt(m);
            if ((getAPPerEnd() > 0 ) && (tempCA.getIncreaseLevels(getType()) > 0) && (checkFigured(tempCA,getType())) && (tempCA.getAffectTotal())) {
               temp += Rounder.roundHalfDown((tempCA.getIncreaseValue(getType(),false) + tempCA.getIncreaseValue(getType(),true))*getLevelCost()/getAPPerEnd());
            }
         }
      }
      // The sum of fractional END from all sources is rounded only once, here.
      return (int)Rounder.roundHalfDown(temp);
   }
   
   /**
    * Like getSecondaryEND, but every source must affect the primary value, and top-level
    * char-affecting objects add only their primary increase, unrounded.
    */
   public int getPrimaryEND() {
      Characteristic tempChar;
      CompoundPower tempCP;
      CharAffectingObject tempCA;
      double temp = getBaseEND();
      if (temp < 0.0) {
         temp = 0.0;
      }
      
      for (int m = 0; m < HeroDesigner.getActiveHero().getPowers().size(); m++) {
         if (((GenericObject)HeroDesigner.getActiveHero().getPowers().elementAt(m)).getXMLID().equals(getXMLID())) {
            tempChar = (Characteristic)HeroDesigner.getActiveHero().getPowers().elementAt(m);
            // Unlike the secondary total, a top-level match must also affect the primary value.
            if ((tempChar.getAffectPrimary()) && (tempChar.getAffectTotal())) {
               temp += tempChar.getEndUsage();
            }
         } else if ((HeroDesigner.getActiveHero().getPowers().elementAt(m) instanceof CompoundPower)) {
                tempCP = (CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(m);
            for (int n = 0; n < tempCP.getPowers().size(); n++) {
               if (((GenericObject)tempCP.getPowers().get(n)).getXMLID().equals(getXMLID())) {
                  tempChar = (Characteristic)tempCP.getPowers().get(n);
                  if ((tempChar.getAffectPrimary()) && (tempChar.getAffectTotal())) {
                     temp += tempChar.getEndUsage();
                  }
               } else if ((tempCP.getPowers().get(n) instanceof CharAffectingObject)) {
                  tempCA = (CharAffectingObject)tempCP.getPowers().get(n);
                  if ((getAPPerEnd() > 0 ) && (tempCA.getIncreaseLevels(getType()) > 0) && (tempCA.getAffectPrimary()) && (checkFigured(tempCA,getType())) && (tempCA.getAffectTotal())) {
                     temp += tempCA.getIncreaseValue(getType(), true)*getLevelCost()/getAPPerEnd();
                  }
               }
            }
         } else if ((HeroDesigner.getActiveHero().getPowers().elementAt(m) instanceof CharAffectingObject)) {
                tempCA = (CharAffectingObject)HeroDesigner.getActiveHero().getPowers().elementAt(m);
            // Only the increase value for the true flag is used, so a boost that affects just the
            // secondary value adds nothing here.
            if ((getAPPerEnd() > 0 ) && (tempCA.getIncreaseLevels(getType()) > 0) && (tempCA.getAffectPrimary()) && (checkFigured(tempCA,getType())) && (tempCA.getAffectTotal())) {
               temp += tempCA.getIncreaseValue(getType(), true)*getLevelCost()/getAPPerEnd();
            }
         }
      }
      for (int m = 0; m < HeroDesigner.getActiveHero().getEquipment().size(); m++) {
         if (((GenericObject)HeroDesigner.getActiveHero().getEquipment().elementAt(m)).getXMLID().equals(getXMLID())) {
            tempChar = (Characteristic)HeroDesigner.getActiveHero().getEquipment().elementAt(m);
            if ((tempChar.getAffectPrimary()) && (tempChar.getAffectTotal())) {
               temp += tempChar.getEndUsage();
            }
         } else if ((HeroDesigner.getActiveHero().getEquipment().elementAt(m) instanceof CompoundPower)) {
                tempCP = (CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(m);
            for (int n = 0; n < tempCP.getPowers().size(); n++) {
               if (((GenericObject)tempCP.getPowers().get(n)).getXMLID().equals(getXMLID())) {
                  tempChar = (Characteristic)tempCP.getPowers().get(n);
                  if ((tempChar.getAffectPrimary()) && (tempChar.getAffectTotal())) {
                     temp += tempChar.getEndUsage();
                  }
               } else if ((tempCP.getPowers().get(n) instanceof CharAffectingObject)) {
                  tempCA = (CharAffectingObject)tempCP.getPowers().get(n);
                  if ((getAPPerEnd() > 0 ) && (tempCA.getIncreaseLevels(getType()) > 0) && (tempCA.getAffectPrimary()) && (checkFigured(tempCA,getType())) && (tempCA.getAffectTotal())) {
                     temp += tempCA.getIncreaseValue(getType(),true)*getLevelCost()/getAPPerEnd();
                  }
               }
            }
         } else if ((HeroDesigner.getActiveHero().getEquipment().elementAt(m) instanceof CharAffectingObject)) {
                tempCA = (CharAffectingObject)HeroDesigner.getActiveHero().getEquipment().elementAt(m);
            if ((getAPPerEnd() > 0 ) && (tempCA.getIncreaseLevels(getType()) > 0) && (tempCA.getAffectPrimary()) && (checkFigured(tempCA,getType())) && (tempCA.getAffectTotal())) {
               temp += tempCA.getIncreaseValue(getType(), true)*getLevelCost()/getAPPerEnd();
            }
         }
      }
      // Rounds the accumulated fractional END half down to a whole number.
      return (int)Rounder.roundHalfDown(temp);
   }

   /**
    * Works out END from the total levels, the cost per level and the active points per END, after
    * adjusting for the assigned modifiers.
    */
   public int getBaseEND() {
      double tempLevels = 0;
      double tempBase = 0;
      
      // With no active hero, the base level and the boosts from other characteristics stay zero,
      // so only getLevels() counts.
      if (HeroDesigner.getActiveHero() != null) {
         tempBase = origBaseLevel;
         for (int m = 0; m < HeroDesigner.getActiveHero().getCharacteristics().size(); m++) {
            Characteristic tempChar = (Characteristic)HeroDesigner.getActiveHero().getCharacteristics().elementAt(m);
            if (!tempChar.getXMLID().equals(getXMLID())) {
                if (tempChar.getIncreaseLevels(getType()) > 0) {
                  if (tempChar.getIncrease(getType()) != 0) {
                    // Each other characteristic that raises this type adds its value times
                    // increase divided by increaseLevels; the surrounding checks keep the divisor
                    // positive and skip a zero increase.
                    tempLevels = tempLevels + tempChar.getValue(true, getType()) * tempChar.getIncrease(getType()) / tempChar.getIncreaseLevels(getType());
                  }
                }
            }          
         }
      }
      // The total is capped at maxVal, so levels beyond the cap cost no END.
      if (tempBase + tempLevels + getLevels() > maxVal) {
         tempLevels = maxVal;
      } else {
         tempLevels = tempBase + tempLevels + getLevels();
      }
      // Converts levels into a cost: levels divided by levelValue, times levelCost.
      double baseCost = tempLevels/getLevelValue() * getLevelCost();
      int ENDcalc = getAPPerEnd();
      double temp = 0.0;
      double multiply = 1.0;
      // Works on a copy, so adding the parent list's modifiers does not change this object's own
      // modifier list.
      Vector mods = (Vector) this.getAssignedModifiers().clone();
      if (this.getParentList() != null) {
         mods.addAll(this.getParentList().getAssignedModifiers());
      }
      
      // Charges remove the END cost by setting the divisor to zero.
      if(GenericObject.findObjectByID(mods, "CHARGES") != null) { 
         ENDcalc = 0; 
      } 
      // Checked after charges, so a costs-END modifier resets the divisor to the rules' value (or
      // getAPPerEnd without a hero) even when charges are present.
      if(GenericObject.findObjectByID(mods, "COSTSEND") != null) { 
         ENDcalc = (HeroDesigner.getActiveHero() != null) ? HeroDesigner.getActiveHero().getRules().getSTRAPPerEND() : getAPPerEnd(); 
      } 
      // Checked last: the half option doubles the divisor, so cost 20 over 10 becomes 20 over 20,
      // giving 1 instead of 2; any other option removes END.
      if(GenericObject.findObjectByID(mods, "REDUCEDEND") != null) { 
         if (((Modifier)GenericObject.findObjectByID(mods, "REDUCEDEND")).getSelectedOption().getXMLID().equals("HALFEND")) {
            ENDcalc *= 2;
         } else { 
            ENDcalc = 0; 
         } 
      }
      // A circumstance adder leaves the multiplier at 1.
      if(GenericObject.findObjectByID(mods, "INCREASEDEND") != null) { 
         Modifier tempMod = (Modifier)GenericObject.findObjectByID(mods, "INCREASEDEND"); 
         if (GenericObject.findObjectByID(tempMod.getAssignedAdders(), "CIRCUMSTANCE") == null) {
            multiply = tempMod.getSelectedOption().getLevelValue();
         } 
      }
      // A zero divisor leaves temp at 0, meaning the power costs no END.
      if (ENDcalc != 0) {
         temp = baseCost/ENDcalc;
      }
      temp *= multiply;
      if (temp < 0) {
         temp = 0.0;
      }
      // a positive cost that costs END uses at least 1 END
      if ((Rounder.roundHalfDown(temp) == 0) && (baseCost > 0) && (ENDcalc != 0)) {
         temp = 1.0;
      }
      // For example, a base cost of 20 with ENDcalc 10 and no multiplier returns 2.
      return (int) Rounder.roundHalfDown(temp);
   }
   

}
