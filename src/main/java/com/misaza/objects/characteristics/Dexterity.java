/*
 * Shows DEX-related combat values by summing, over every characteristic of the active hero, the
 * OCV and DCV each contributes per level interval. Two passes run the same sums, once on primary
 * values and once on secondary values, and the secondary figure is appended only when it differs.
 */
package com.misaza.objects.characteristics;

import com.misaza.HeroDesigner;
import com.misaza.util.Rounder;

import org.jdom.Element;

public class Dexterity extends Characteristic {
  private static String xmlID = "DEX";
  
  public Dexterity(Element xmlElement) {
    super(xmlElement, xmlID);
  }

  /** Return the characteristic type. */
  public int getType() {
    return 2;
  }

  /** Gets the string of display notes. */
  public String getDisplayNotes() {
    String notes = "";
    Characteristic c;
    double primaryOCVMods = 0.0;
    double primaryDCVMods = 0.0;

    // Requires an active hero; characteristics with a zero increase interval are skipped, which
    // also avoids dividing by zero.
    for (int i = 0; i < HeroDesigner.getActiveHero().getCharacteristics().size(); i++) {
      c = (Characteristic)HeroDesigner.getActiveHero().getCharacteristics().elementAt(i);

      if (c.getOcvIncreaseLevels() != 0) {
        int sign;
        if (c.getOcvIncrease() < 0) {
          sign = -1;
        }
        else {
          sign = 1;
        }

        double val = 0d;
        // Multiplying by sign twice cancels out, so each term is increase * value / interval: an
        // OCV increase of 1 every 3 points with a primary value of 15 adds 5.
        val = (sign*c.getOcvIncrease())*((double)c.getPrimaryValue()/(double)c.getOcvIncreaseLevels());
        primaryOCVMods = primaryOCVMods + val*sign;
      }

      if (c.getDcvIncreaseLevels() != 0) {
        int sign;
        if (c.getDcvIncrease() < 0) {
          sign = -1;
        }
        else {
          sign = 1;
        }

        double dcv = 0d;
        dcv = (sign*c.getDcvIncrease())*((double)c.getPrimaryValue()/(double)c.getDcvIncreaseLevels());
        primaryDCVMods = primaryDCVMods + dcv*sign;
      }
    }

    double secondaryOCVMods = 0.0;
    double secondaryDCVMods = 0.0;

    // Same sums as the first loop, but on getSecondaryValue.
    for (int i = 0; i < HeroDesigner.getActiveHero().getCharacteristics().size(); i++) {
      c = (Characteristic)HeroDesigner.getActiveHero().getCharacteristics().elementAt(i);

      if (c.getOcvIncreaseLevels() != 0) {
        int sign;
        if (c.getOcvIncrease() < 0) {
          sign = -1;
        }
        else {
          sign = 1;
        }
        double val = 0d;
        val = (sign*c.getOcvIncrease())*((double)c.getSecondaryValue()/(double)c.getOcvIncreaseLevels());
        secondaryOCVMods = secondaryOCVMods + val*sign;
      }

      if (c.getDcvIncreaseLevels() != 0) {
        int sign;
        if (c.getDcvIncrease() < 0) {
          sign = -1;
        }
        else {
          sign = 1;
        }
        double dcv = 0d;
        dcv = (sign*c.getDcvIncrease())*((double)c.getSecondaryValue()/(double)c.getDcvIncreaseLevels());
        secondaryDCVMods = secondaryDCVMods + dcv*sign;
      }
    }

    notes = "OCV " + Rounder.roundHalfUp(primaryOCVMods);
    // An exact double comparison decides whether the secondary total is shown after a slash.
    if (!(primaryOCVMods == secondaryOCVMods)) {
      notes = notes + "/" + Rounder.roundHalfUp(secondaryOCVMods);
    }

    notes = notes + " DCV " + Rounder.roundHalfUp(primaryDCVMods);
    if (!(primaryDCVMods == secondaryDCVMods)) {
      notes = notes + "/" + Rounder.roundHalfUp(secondaryDCVMods);
    }
    return notes;
  }
}
