/*
 * Describes a base-size characteristic, read from the BASESIZE XML element, whose starting length,
 * width and DCV come from optional XML values and grow with levels. init fills the three start
 * fields, the level-interval overrides keep the growth divisors from being zero, and
 * getDisplayNotes combines them into a one-line length, width, area and DCV summary.
 */
package com.misaza.objects.characteristics;

import com.misaza.util.Rounder;
import com.misaza.util.XMLUtility;

import org.jdom.Element;

public class BaseSize extends Characteristic {
  private static String xmlID = "BASESIZE";
  
  public BaseSize(Element xmlElement) {
    super(xmlElement, xmlID);
  }

  /** Initialize class data. */
  protected void init(Element xmlElement) {
    super.init(xmlElement);
    // Defaults stand whenever an XML value is missing, blank or not a number; the empty catch
    // blocks keep the default instead of failing.
    startWidth = 0.5;
    startLength = 1.0;
    startDCV = -4;
    String temp;
    temp = XMLUtility.getValue(xmlElement, "STARTWIDTH");
    if (temp != null && temp.trim().length() > 0) {
      try {
        startWidth = Double.parseDouble(temp);
      } catch (NumberFormatException e) {
      }
    }
    // The STARTHEIGHT value feeds startLength, which getDisplayNotes reports as Length.
    temp = XMLUtility.getValue(xmlElement, "STARTHEIGHT");
    if (temp != null && temp.trim().length() > 0) {
      try {
        startLength = Double.parseDouble(temp);
      } catch (NumberFormatException e) {
      }
    }
    temp = XMLUtility.getValue(xmlElement, "STARTDCV");
    if (temp != null && temp.trim().length() > 0) {
      try {
        startDCV = Integer.parseInt(temp);
      } catch (NumberFormatException e) {
      }
    }
  }

  /** Return the characteristic type. */
  public int getType() {
    return 15;
  }

  /** Return the roll. */
  public String getRoll() {
    return "";
  }

  /** Gets the levels between each increase to the height of the target.
   *  BaseSize will always use levels even if none is specified in the xml.
   */
  public int getHeightIncreaseLevels() {
    // Returning 1 for an unset value keeps the exponent in getDisplayNotes from dividing by zero;
    // with 1, each level applies the full height increase once.
    if(super.getHeightIncreaseLevels() == 0) {
      return 1;
    }
    return super.getHeightIncreaseLevels();
  }

  /** Gets the levels between each increase to the width of the target.
   *  BaseSize will always use levels even if none is specified in the xml.
   */
  public int getWidthIncreaseLevels() {
    if(super.getWidthIncreaseLevels() == 0) {
      return 1;
    }
    return super.getWidthIncreaseLevels();
  }

  /** Gets the string of display notes. */
  public String getDisplayNotes() {
    double height = startLength;
    double width = startWidth;
    long kgWholeMassVal = 0;

    // Length and width
    if (getLevels() != 0) {
      // Growth is geometric: with startLength 1.0, height increase 2, 5 levels and 5 levels per
      // increase, height is 1.0 * 2^(5/5) = 2.0, while 3 levels gives the fractional power 2^0.6.
      height = height
         * Math.pow(getHeightIncrease(),
            ((double)getLevels()/getHeightIncreaseLevels()));
      width = width
         * Math.pow(getWidthIncrease(),
            (double)getLevels()/getWidthIncreaseLevels());
    }
    double area = height * width;

    // Mass
    int massDigitsMultiplierSteps = 0;
    int totalMassDigits = 0;
    long totalMassFraction = 100;
    if (getLevels() != 0) {
      massDigitsMultiplierSteps =
         getLevels()/getMassMultiplierLevels();
      kgWholeMassVal =
         (int)Rounder.roundHalfUp(
            Math.pow(getMassMultiplier(), (double)massDigitsMultiplierSteps));
      totalMassDigits =
         (int)Rounder.roundHalfUp(
            Math.pow(getMassMultiplier(), (double)massDigitsMultiplierSteps + 1))
         - (int)kgWholeMassVal;
      double digits = Rounder.roundHalfUp(
           Math.pow(getMassMultiplier(), (double)massDigitsMultiplierSteps));
      digits = (digits + (double)totalMassDigits
         * (((double)getLevels()%(double)getMassMultiplierLevels())
            / (double)getMassMultiplierLevels()));
      totalMassFraction = totalMassFraction * (long)digits;
    }

    // DCV
    int dcv = startDCV;
    int sign;
    if (getDcvIncrease() < 0) {
      sign = -1;
    }
    else {
      sign = 1;
    }
    // DCV changes only when its interval is set; the magnitude is rounded down by
    // Rounder.roundDown and the sign restored, so with startDCV -4, increase -1, 3 levels and 2
    // per step, 1.5 rounds to 1 and DCV becomes -5.
    if (getDcvIncreaseLevels() != 0) {
      dcv = dcv + sign*(int)Rounder.roundDown(
         sign*getDcvIncrease()*((double)getLevels()/(double)getDcvIncreaseLevels()));
    }
    String notes = "";
    // new BigDecimal(double) keeps the exact binary value, which is then rounded half-up to two
    // places; area uses the unrounded height and width, so it can differ from the product of the
    // shown figures.
    java.math.BigDecimal heightDecimal = new java.math.BigDecimal(height);
    heightDecimal = heightDecimal.setScale(2, java.math.BigDecimal.ROUND_HALF_UP);
    java.math.BigDecimal widthDecimal = new java.math.BigDecimal(width);
    widthDecimal = widthDecimal.setScale(2, java.math.BigDecimal.ROUND_HALF_UP);
    java.math.BigDecimal areaDecimal = new java.math.BigDecimal(area);
    areaDecimal = areaDecimal.setScale(2, java.math.BigDecimal.ROUND_HALF_UP);
    notes = new StringBuffer().append(notes).append("Length ").append(heightDecimal.toString()).append("\",  Width ").append(widthDecimal.toString()).append("\",   Area ").append(areaDecimal.toString()).append("\"   ").append("DCV ").append(dcv).toString();
    return notes;
  }

  private double startWidth;
  private double startLength;
  private int startDCV;
}
