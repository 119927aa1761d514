/*
 * Builds the ECV display note by adding up ECV contributions from the active hero's
 * characteristics, powers and equipment. Characteristics count with any nonzero increase, on both
 * primary and secondary values; powers and equipment count only when they are Power instances with
 * a positive increase that checkFigured accepts for this type, and add to the primary total only
 * if they affect primary.
 */
package com.misaza.objects.characteristics;

import com.misaza.HeroDesigner;
import com.misaza.objects.CharAffectingObject;
import com.misaza.objects.powers.Power;
import com.misaza.util.Rounder;

import org.jdom.Element;

public class Ego extends Characteristic {
  private static String xmlID = "EGO";
  
  public Ego(Element xmlElement) {
    super(xmlElement, xmlID);
  }

  /** Return the characteristic type. */
  public int getType() {
    return 6;
  }

  /** Gets the string of display notes. */
  public String getDisplayNotes() {
    double primaryECV = 0.0;
    double secondaryECV = 0;
    CharAffectingObject c;

    if (HeroDesigner.getActiveHero() != null) {
      // Resets the inherited base-level fields to origBaseLevel each time the notes are built.
      baseLevel = origBaseLevel;
      doubleBase = origBaseLevel;

      // Characteristic affecting ecv
      for (int i = 0; i < HeroDesigner.getActiveHero().getCharacteristics().size(); i++) {
        Characteristic characteristic = (Characteristic)HeroDesigner.getActiveHero().getCharacteristics().elementAt(i);
        if(characteristic.getEcvIncreaseLevels() > 0) {
          if (characteristic.getEcvIncrease() != 0.0) {
            // With a primary value of 15, an ECV increase of 1 and an interval of 3, this adds
            // 15*1/3 = 5.
            primaryECV = primaryECV + ((double)characteristic.getPrimaryValue()*characteristic.getEcvIncrease())/(double)characteristic.getEcvIncreaseLevels();
            secondaryECV = secondaryECV + ((double)characteristic.getSecondaryValue()*characteristic.getEcvIncrease())/(double)characteristic.getEcvIncreaseLevels();
          }
        }
      }

      // Power affecting ecv
      for (int i = 0; i < HeroDesigner.getActiveHero().getPowers().size(); i++) {
        if (HeroDesigner.getActiveHero().getPowers().elementAt(i) instanceof Power) {
          c = (CharAffectingObject)HeroDesigner.getActiveHero().getPowers().elementAt(i);
          if(c.getEcvIncreaseLevels() > 0  && checkFigured(c, getType())) {
            if (c.getEcvIncrease() > 0.0) {
              // Power ECV uses the object's levels rather than a characteristic value, and always
              // feeds the secondary total.
              double ecv = (c.getLevels()*c.getEcvIncrease())/(double)c.getEcvIncreaseLevels();
              if (c.getAffectPrimary()) {
                primaryECV += ecv;
              }
              secondaryECV += ecv;
            }
          }
        }
      }

      // Equipment affecting ecv
      for (int i = 0; i < HeroDesigner.getActiveHero().getEquipment().size(); i++) {
        if (HeroDesigner.getActiveHero().getEquipment().elementAt(i) instanceof Power) {
          c = (CharAffectingObject)HeroDesigner.getActiveHero().getEquipment().elementAt(i);
          if(c.getEcvIncreaseLevels() > 0 && checkFigured(c, getType())) {
            if (c.getEcvIncrease() > 0.0) {
              double ecv = (c.getLevels()*c.getEcvIncrease())/(double)c.getEcvIncreaseLevels();
              if (c.getAffectPrimary()) {
                primaryECV += ecv;
              }
              secondaryECV += ecv;
            }
          }
        }
      }
    }

    // With no active hero both totals stay 0; the secondary part is shown only when the totals
    // differ.
    String notes = "";
    notes = "ECV: " + Rounder.roundHalfUp(primaryECV);
    if (primaryECV != secondaryECV) {
      notes = notes + "/" + Rounder.roundHalfUp(secondaryECV);
    }
    return notes;
  }
}
