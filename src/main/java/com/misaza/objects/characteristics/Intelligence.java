/*
 * Works out perception rolls for the INT characteristic from its primary and secondary values plus
 * the Enhanced Perception levels on the active hero's powers and equipment. getPERRoll builds the
 * text that getDisplayNotes shows, while getPrimaryPERRoll and getSecondaryPERRoll return the same
 * two numbers as ints. All three repeat the same scan on their own, so any change to the bonus
 * rules must be made in each. Nothing is cached: each call reads whichever hero
 * HeroDesigner.getActiveHero() returns at that moment.
 */
package com.misaza.objects.characteristics;

import com.misaza.HeroDesigner;
import com.misaza.objects.powers.EnhancedPerception;
import com.misaza.util.Rounder;

import org.jdom.Element;

/**
 * Type code 5; its notes show the PER roll, adjusted by Enhanced Perception powers and equipment.
 */
public class Intelligence extends Characteristic {
  /**
   * Passed to the superclass constructor as this characteristic's identifier.
   */
  private static String xmlID = "INT";
  
  public Intelligence(Element xmlElement) {
    super(xmlElement, xmlID);
  }

  /** Return the characteristic type. */
  public int getType() {
    return 5;
  }

  /** Gets the string of display notes. */
  public String getDisplayNotes() {
    String notes = "";
    notes = notes + "PER Roll "+getPERRoll();
    return notes;
  }

  /** Returns a string showing the PER roll. */
  public String getPERRoll() {
    // The base roll is 9 plus a fifth of INT. Example: INT 10 gives 11.
    int percieveBase1 = 9 + (int)Rounder.roundHalfUp(getPrimaryValue()/5);
    // The secondary roll uses the same formula, applied to the secondary value.
    int percieveBase2 = 9 + (int)Rounder.roundHalfUp(getSecondaryValue()/5);
    int senseBonus = 0;
    int sightHearingBonus = 0;

    // HeroDesigner.getActiveHero() is looked up again on every pass, so it must return a hero for
    // the whole loop.
    for (int i = 0; i < HeroDesigner.getActiveHero().getPowers().size(); i++) {
      if (HeroDesigner.getActiveHero().getPowers().elementAt(i) instanceof EnhancedPerception) {
        EnhancedPerception e = (EnhancedPerception)HeroDesigner.getActiveHero().getPowers().elementAt(i);
        // Option "ALL" raises both rolls. Any other option, or none selected, raises only the
        // secondary roll.
        if (e.getSelectedOption() != null && e.getSelectedOption().getXMLID().equals("ALL")) {
          senseBonus = senseBonus + e.getLevels();
        }
        else {
           sightHearingBonus = sightHearingBonus + e.getLevels();
        }
      }
    }

    // Equipment is scanned with the same rule as powers, so Enhanced Perception counts the same
    // whichever list holds it.
    for (int i = 0; i < HeroDesigner.getActiveHero().getEquipment().size(); i++) {
      if (HeroDesigner.getActiveHero().getEquipment().elementAt(i) instanceof EnhancedPerception) {
        EnhancedPerception e = (EnhancedPerception)HeroDesigner.getActiveHero().getEquipment().elementAt(i);
        if (e.getSelectedOption() != null && e.getSelectedOption().getXMLID().equals("ALL")) {
          senseBonus = senseBonus + e.getLevels();
        }
        else {
           sightHearingBonus = sightHearingBonus + e.getLevels();
        }
      }
    }

    // Output looks like "11-", or "11-/13-" when the two rolls differ.
    percieveBase1 = percieveBase1 + senseBonus;
    // Only the secondary roll gets the non-ALL bonus. Example: INT 10 on both values, one ALL
    // power with 2 levels and one other with 3 gives 11+2=13 and 11+2+3=16, shown as "13-/16-".
    percieveBase2 = percieveBase2 + senseBonus + sightHearingBonus;

    String notes = "";
    notes = notes + percieveBase1 + "-";
    // With equal values and no non-ALL levels the rolls match, so only one number is shown, such
    // as "11-".
    if (!(percieveBase1 == percieveBase2)) {
      notes = notes + "/" + percieveBase2+"-";
    }
    return notes;
  }

  /** Returns the primary value of the PER roll. */
  public int getPrimaryPERRoll() {
    // Same base as the first roll in getPERRoll; the secondary value and non-ALL levels are
    // ignored.
    int percieveBase1 = 9 + (int)Rounder.roundHalfUp(getPrimaryValue()/5);
    int senseBonus = 0;

    for (int i = 0; i < HeroDesigner.getActiveHero().getPowers().size(); i++) {
      if (HeroDesigner.getActiveHero().getPowers().elementAt(i) instanceof EnhancedPerception) {
        EnhancedPerception e = (EnhancedPerception)HeroDesigner.getActiveHero().getPowers().elementAt(i);
        if (e.getSelectedOption() != null && e.getSelectedOption().getXMLID().equals("ALL")) {
          // Only ALL-sense bonuses apply here, taken from the power's levels.
          senseBonus = senseBonus + e.getLevels();
        }
      }
    }

    for (int i = 0; i < HeroDesigner.getActiveHero().getEquipment().size(); i++) {
      if (HeroDesigner.getActiveHero().getEquipment().elementAt(i) instanceof EnhancedPerception) {
        EnhancedPerception e = (EnhancedPerception)HeroDesigner.getActiveHero().getEquipment().elementAt(i);
        if (e.getSelectedOption() != null && e.getSelectedOption().getXMLID().equals("ALL")) {
          senseBonus = senseBonus + e.getLevels();
        }
      }
    }
    // Equals the first number in the getPERRoll text.
    return percieveBase1 + senseBonus;
  }

  /** Returns the secondary value of the PER roll. */
  public int getSecondaryPERRoll() {
    // Uses the secondary value and, below, both bonus kinds, as getPERRoll does.
    int percieveBase2 = 9 + (int)Rounder.roundHalfUp(getSecondaryValue()/5);
    int senseBonus = 0;
    int sightAndHearingBonus = 0;

    for (int i = 0; i < HeroDesigner.getActiveHero().getPowers().size(); i++) {
      if (HeroDesigner.getActiveHero().getPowers().elementAt(i) instanceof EnhancedPerception) {
        EnhancedPerception e = (EnhancedPerception)HeroDesigner.getActiveHero().getPowers().elementAt(i);
        if (e.getSelectedOption() != null && e.getSelectedOption().getXMLID().equals("ALL")) {
          senseBonus = senseBonus + e.getLevels();
        }
        else {
          sightAndHearingBonus = sightAndHearingBonus + e.getLevels();
        }
      }
    }

    for (int i = 0; i < HeroDesigner.getActiveHero().getEquipment().size(); i++) {
      if (HeroDesigner.getActiveHero().getEquipment().elementAt(i) instanceof EnhancedPerception) {
        EnhancedPerception e = (EnhancedPerception)HeroDesigner.getActiveHero().getEquipment().elementAt(i);
        if (e.getSelectedOption() != null && e.getSelectedOption().getXMLID().equals("ALL")) {
          senseBonus = senseBonus + e.getLevels();
        }
        else {
          sightAndHearingBonus = sightAndHearingBonus + e.getLevels();
        }
      }
    }
    // Equals the second number in the getPERRoll text, even when getPERRoll shows only one number
    // because both rolls match.
    return percieveBase2 + sightAndHearingBonus + senseBonus;
  }
}
