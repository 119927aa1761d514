/*
 * Models the Speed characteristic of the active hero. It derives its base from contributions by
 * the hero's other characteristics, powers and equipment, then builds an NCM value and a secondary
 * (total) value from that base and caps each at maxVal. The shared fields doubleBase, baseValue,
 * ncmCharValue and secondaryValue are written by the calc methods, and each calc method stamps the
 * time it ran. The display notes turn the rounded primary and secondary values into phase lists.
 * The total cost combines the level cost, an NCM surcharge, adders clamped by minimum and maximum
 * cost, and an Automaton multiplier.
 */
package com.misaza.objects.characteristics;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.CharAffectingObject;
import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Automaton;
import com.misaza.objects.powers.CompoundPower;
import com.misaza.util.Rounder;

import java.math.BigDecimal;

import org.jdom.Element;

public class Speed extends Characteristic {
  private static String xmlID = "SPD";

  public Speed(Element el) {
    super(el, xmlID);
    // doubleBase starts equal to baseLevel once the superclass constructor has run; calcBaseValue
    // and calcNCMCharValue then add contributions to it.
    doubleBase = baseLevel;
  }

  //base value plus contributions from other characteristics, powers and equipment that increase Speed
  protected void calcBaseValue() {
    // cost collects only this call's contributions, so baseValue is rebuilt from baseLevel each
    // time rather than from the running doubleBase.
    double cost = 0;

    // With no active hero nothing is added, and baseValue is just baseLevel subject to the cap
    // below.
    if (HeroDesigner.getActiveHero() != null) {
      for (int i = 0; i < HeroDesigner.getActiveHero().getCharacteristics().size(); i++) {
        Characteristic tempchar = (Characteristic) HeroDesigner.getActiveHero().getCharacteristics().elementAt(i);

        // Speed's own entry is skipped so it never feeds itself; any other characteristic
        // contributes its value scaled by its increase-per-levels ratio for this type.
        if (!tempchar.getXMLID().equals(getXMLID()) && tempchar.getIncreaseLevels(getType()) > 0 && tempchar.getIncrease(getType()) != 0) {

          double randomval = tempchar.getCharacteristicValue() * (tempchar.getIncrease(getType()) / tempchar.getIncreaseLevels(getType()));
          doubleBase += randomval;
          cost += randomval;
        }
      }

      for (int i = 0; i < HeroDesigner.getActiveHero().getPowers().size(); i++) {
        // Only objects whose XMLID differs from Speed's are considered; a compound power is
        // searched one level deep for Characteristic members.
        if (!((GenericObject) HeroDesigner.getActiveHero().getPowers().elementAt(i)).getXMLID().equals(getXMLID())) {
          if (HeroDesigner.getActiveHero().getPowers().elementAt(i) instanceof CompoundPower) {
            CompoundPower tempcp = (CompoundPower) HeroDesigner.getActiveHero().getPowers().elementAt(i);

            for (int k = 0; k < tempcp.getPowers().size(); k++) {
              if (!((GenericObject) tempcp.getPowers().elementAt(k)).getXMLID().equals(getXMLID()) && tempcp.getPowers().elementAt(k) instanceof Characteristic) {
                CharAffectingObject tempchar = (CharAffectingObject) tempcp.getPowers().elementAt(k);

                // A member counts only if it raises this type, affects both the primary and the
                // total values, and passes checkFigured; its amount comes from getIncreaseValue
                // with the flag set to true.
                if (tempchar.getIncreaseLevels(getType()) > 0 && tempchar.getIncrease(getType()) != 0 && tempchar.getAffectPrimary() && checkFigured(tempchar, getType()) && tempchar.getAffectTotal()) {
                  double randomval = tempchar.getIncreaseValue(getType(), true);
                  doubleBase += randomval;
                  cost += randomval;
                }
              }
            }
          }
          else if (HeroDesigner.getActiveHero().getPowers().elementAt(i) instanceof Characteristic) {
            // A standalone Characteristic power is filtered by the same five conditions as a
            // compound member.
            CharAffectingObject tempchar = (CharAffectingObject) HeroDesigner.getActiveHero().getPowers().elementAt(i);

            if (tempchar.getIncreaseLevels(getType()) > 0 && tempchar.getIncrease(getType()) != 0 && tempchar.getAffectPrimary() && checkFigured(tempchar, getType()) && tempchar.getAffectTotal()) {
              double randomval = tempchar.getIncreaseValue(getType(), true);
              doubleBase += randomval;
              cost += randomval;
            }
          }
        }
      }

      for (int i = 0; i < HeroDesigner.getActiveHero().getEquipment().size(); i++) {
        // Equipment is scanned exactly like powers, including one level of compound nesting.
        if (!((GenericObject) HeroDesigner.getActiveHero().getEquipment().elementAt(i)).getXMLID().equals(getXMLID())) {
          if (HeroDesigner.getActiveHero().getEquipment().elementAt(i) instanceof CompoundPower) {
            CompoundPower tempcp = (CompoundPower) HeroDesigner.getActiveHero().getEquipment().elementAt(i);

            for (int k = 0; k < tempcp.getPowers().size(); k++) {
              if (!((GenericObject) tempcp.getPowers().elementAt(k)).getXMLID().equals(getXMLID()) && tempcp.getPowers().elementAt(k) instanceof Characteristic) {
                CharAffectingObject tempchar = (CharAffectingObject) tempcp.getPowers().elementAt(k);

                if (tempchar.getIncreaseLevels(getType()) > 0 && tempchar.getIncrease(getType()) != 0 && tempchar.getAffectPrimary() && checkFigured(tempchar, getType()) && tempchar.getAffectTotal()) {
                  double randomval = tempchar.getIncreaseValue(getType(), true);

                  doubleBase += randomval;
                  cost += randomval;
                }
              }
            }
          }
          else if (HeroDesigner.getActiveHero().getEquipment().elementAt(i) instanceof Characteristic) {
            CharAffectingObject tempchar = (CharAffectingObject) HeroDesigner.getActiveHero().getEquipment().elementAt(i);

            if (tempchar.getIncreaseLevels(getType()) > 0 && tempchar.getIncrease(getType()) != 0 && tempchar.getAffectPrimary() && checkFigured(tempchar, getType()) && tempchar.getAffectTotal()) {
              double randomval = tempchar.getIncreaseValue(getType(), true);
              doubleBase += randomval;
              cost += randomval;
            }
          }
        }
      }
    }

    // The cap test uses the rounded-down sum, but the stored value keeps the fraction: baseLevel 2
    // plus cost 1.6 rounds down to 3, and if that is within maxVal, baseValue becomes 3.6.
    if (Rounder.roundDown(baseLevel + cost) <= maxVal) {
      baseValue = baseLevel + cost;
    }
    else {
      baseValue = maxVal;
    }

    // Records when the base value was last computed.
    baseValueCalcTime = System.currentTimeMillis();
  }

  protected void calcNCMCharValue() {
    // Starts from levels plus origBaseLevel rather than baseLevel, so only other characteristics'
    // NCM values are layered on top.
    double ncmCharValue = getLevels() + origBaseLevel;
    if (HeroDesigner.getActiveHero() != null) {
      for (int i = 0; i < HeroDesigner.getActiveHero().getCharacteristics().size(); i++) {
        Characteristic tempchar = (Characteristic) HeroDesigner.getActiveHero().getCharacteristics().elementAt(i);

        if (!tempchar.getXMLID().equals(getXMLID()) && tempchar.getIncreaseLevels(getType()) > 0 && tempchar.getIncrease(getType()) != 0) {
          // Uses each contributor's NCM value rather than its ordinary value, with the same ratio
          // as in calcBaseValue.
          double randomval = tempchar.getNCMCharValue() * (tempchar.getIncrease(getType()) / tempchar.getIncreaseLevels(getType()));

          doubleBase += randomval;
          ncmCharValue += randomval;
        }
      }

      // A value equal to maxVal stores maxVal either way. Without an active hero, neither
      // ncmCharValue nor its timestamp changes.
      if (ncmCharValue < maxVal) {
        this.ncmCharValue = ncmCharValue;
      }
      else {
        this.ncmCharValue = maxVal;
      }

      ncmCharValueCalcTime = System.currentTimeMillis();
    }
  }

  //primary value plus levels from powers and equipment that affect only the total
  protected void calcSecondaryValue() {
    double secondaryValue = 0;

    for (int i = 0; i < HeroDesigner.getActiveHero().getPowers().size(); i++) {
      // Any power sharing Speed's XMLID is cast to Characteristic; it adds its raw levels only
      // when it affects the total but not the primary value.
      if (((GenericObject) HeroDesigner.getActiveHero().getPowers().elementAt(i)).getXMLID().equals(getXMLID())) {
        Characteristic tempchar = (Characteristic) HeroDesigner.getActiveHero().getPowers().elementAt(i);

        if (!tempchar.getAffectPrimary() && tempchar.getAffectTotal()) {
          secondaryValue += tempchar.getLevels();
        }
      }
      else if (HeroDesigner.getActiveHero().getPowers().elementAt(i) instanceof CharAffectingObject) {
        CharAffectingObject tempcharaffect = (CharAffectingObject) HeroDesigner.getActiveHero().getPowers().elementAt(i);

        if (tempcharaffect.getIncreaseLevels(getType()) > 0 && checkFigured(tempcharaffect, getType())) {
          // Other objects that raise this type add their non-primary increase value, rounded down
          // per object before summing.
          secondaryValue += Rounder.roundDown(tempcharaffect.getIncreaseValue(getType(), false));
        }
      }
    }

    for (int i = 0; i < HeroDesigner.getActiveHero().getEquipment().size(); i++) {
      if (((GenericObject) HeroDesigner.getActiveHero().getEquipment().elementAt(i)).getXMLID().equals(getXMLID())) {
        Characteristic tempchar = (Characteristic) HeroDesigner.getActiveHero().getEquipment().elementAt(i);

        if (!tempchar.getAffectPrimary() && tempchar.getAffectTotal()) {
          secondaryValue += tempchar.getLevels();
        }
      }
      else if (HeroDesigner.getActiveHero().getEquipment().elementAt(i) instanceof CharAffectingObject) {
        CharAffectingObject tempcharaffect = (CharAffectingObject) HeroDesigner.getActiveHero().getEquipment().elementAt(i);

        if (tempcharaffect.getIncreaseLevels(getType()) > 0 && checkFigured(tempcharaffect, getType())) {
          secondaryValue += Rounder.roundDown(tempcharaffect.getIncreaseValue(getType(), false));
        }
      }
    }

    // Example: a primary value of 3 with extras of 2 gives 5, which is then capped at maxVal.
    secondaryValue = Rounder.roundDown(getPrimaryValue() + secondaryValue);

    if (secondaryValue < maxVal) {
      this.secondaryValue = secondaryValue;
    }
    else {
      this.secondaryValue = maxVal;
    }

    secondaryValueCalcTime = System.currentTimeMillis();
  }

  public String getCharacteristicBase() {
    // Shows the base with one decimal place, rounded half-up, so a base of 3.25 displays as "3.3".
    return new BigDecimal(getBaseValue()).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
  }

  public double getCharacteristicValue() {
    // Base plus levels, rounded down: a base of 2.6 with 1 level gives 3.
    return Rounder.roundDown(getBaseValue() + (double) getLevels());
  }

  public String getDisplayNotes() {
    String slotText = "";
    String notes = "";

    // Each whole value from 0 to 12 maps to its list of phases out of 12, and any other value
    // shows "???"; the same table is applied again to the secondary value.
    double truePrimData = Rounder.roundDown(getPrimaryValue());

    switch ((int) truePrimData) {
      case 0:
        slotText = "(none)";
        break;
      case 1:
        slotText = "7";
        break;
      case 2:
        slotText = "6, 12";
        break;
      case 3:
        slotText = "4, 8, 12";
        break;
      case 4:
        slotText = "3, 6, 9, 12";
        break;
      case 5:
        slotText = "3, 5, 8, 10, 12";
        break;
      case 6:
        slotText = "2, 4, 6, 8, 10, 12";
        break;
      case 7:
        slotText = "2, 4, 6, 7, 9, 11, 12";
        break;
      case 8:
        slotText = "2, 3, 5, 6, 8, 9, 11, 12";
        break;
      case 9:
        slotText = "2, 3, 4, 6, 7, 8, 10, 11, 12";
        break;
      case 10:
        slotText = "2, 3, 4, 5, 6, 8, 9, 10, 11, 12";
        break;
      case 11:
        slotText = "2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12";
        break;
      case 12:
        slotText = "1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12";
        break;
      default:
        slotText = "???";
    }

    notes = slotText;

    truePrimData = Rounder.roundDown(getSecondaryValue());

    switch ((int) truePrimData) {
      case 0:
        slotText = "(none)";
        break;
      case 1:
        slotText = "7";
        break;
      case 2:
        slotText = "6, 12";
        break;
      case 3:
        slotText = "4, 8, 12";
        break;
      case 4:
        slotText = "3, 6, 9, 12";
        break;
      case 5:
        slotText = "3, 5, 8, 10, 12";
        break;
      case 6:
        slotText = "2, 4, 6, 8, 10, 12";
        break;
      case 7:
        slotText = "2, 4, 6, 7, 9, 11, 12";
        break;
      case 8:
        slotText = "2, 3, 5, 6, 8, 9, 11, 12";
        break;
      case 9:
        slotText = "2, 3, 4, 6, 7, 8, 10, 11, 12";
        break;
      case 10:
        slotText = "2, 3, 4, 5, 6, 8, 9, 10, 11, 12";
        break;
      case 11:
        slotText = "2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12";
        break;
      case 12:
        slotText = "1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12";
        break;
      default:
        slotText = "???";
    }

    // Equal lists print once; otherwise primary 4 and secondary 6 give "Phases:  3, 6, 9, 12/2, 4,
    // 6, 8, 10, 12".
    if (slotText.equals(notes)) {
      return "Phases:  " + notes;
    }
    else {
      return "Phases:  " + notes + "/" + slotText;
    }
  }

  public String getRoll() {
    // Speed has no roll, so the text is empty.
    return "";
  }

  public double getTotalCost() {
    double cost = getBaseCost();

    if (!isPower()) {
      double storevalue = getValue(false, getType());

      double basevalue = getBaseValue();

      // The base is rounded down only when the value falls below it, so a fractional base never
      // produces a fractional refund: a base of 3.6 with a value of 3 gives a difference of 0.
      if (storevalue < basevalue) {
        basevalue = Rounder.roundDown(basevalue);
      }

      double tempval = storevalue - basevalue;

      if (Math.abs(tempval) < 1 && tempval < 0) {
        tempval = 0;
      }

      // Example: a value of 5 over a base of 3.6 gives 1.4; with levelValue 1 and levelCost 10,
      // the cost rises by 14.
      cost += Rounder.roundHalfDown((tempval / levelValue) * levelCost);
    }
    else {
      // Purchased as a power, the cost is simply levels times the cost per level value.
      cost += getLevels() * getLevelCost() / getLevelValue();
    }

    //extra cost for levels above the NCM limit
    if (HeroDesigner.getActiveHero().isNCMSelected() &&
        HeroDesigner.getActiveTemplate().getNcmCostMultiplier() > 0 && !isPower() &&
        (getLevels() > 0 || getTrueBase() > getNCMLevel()) && getNCMCharValue() > getNCMLevel()) {
      double storevalue = Rounder.roundDown(getNCMCharValue());

      // basevalue is the NCM value without the bought levels, so tempval is the number of levels
      // bought toward the NCM value.
      double basevalue = getNCMCharValue() - getLevels();

      if (storevalue < basevalue) {
        basevalue = Rounder.roundDown(basevalue);
      }

      double tempval = storevalue - basevalue;

      if (Math.abs(tempval) < 1 && tempval < 0) {
        tempval = 0;
      }

      double tempval2 = storevalue - getNCMLevel();

      // When the true base sits below the NCM level, the surcharge covers at most the levels
      // actually bought. Example: NCM level 5, NCM value 7 and 3 levels give tempval 3 and
      // tempval2 2.
      if (tempval2 > tempval && getTrueBase() < getNCMLevel()) {
        tempval2 = tempval;
      }

      // Only the extra part, multiplier minus 1, is added, since the normal cost of those levels
      // is already counted.
      cost += tempval2 / levelValue * levelCost * (HeroDesigner.getActiveTemplate().getNcmCostMultiplier() - 1);
    }

    // Positive adders are added before the minimum/maximum clamp and negative ones after it, so
    // reductions can take the cost below minimumCost.
    for (int i = 0; i < getAssignedAdders().size(); i++) {
      Adder tempadd = (Adder) getAssignedAdders().elementAt(i);

      if (tempadd.getRealCost() > 0) {
        cost += tempadd.getRealCost();
      }
    }

    // Each bound applies only when its flag is set.
    if (cost < minimumCost && minSet) {
      cost = minimumCost;
    }
    else if (cost > maxCost && maxSet) {
      cost = maxCost;
    }

    for (int i = 0; i < getAssignedAdders().size(); i++) {
      Adder tempadd = (Adder) getAssignedAdders().elementAt(i);

      if (tempadd.getRealCost() < 0) {
        cost += tempadd.getRealCost();
      }
    }

    //Automaton defense cost multiplier
    if (getTypes().contains("DEFENSE") && HeroDesigner.getActiveHero() != null && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON") != null) {
      Automaton tempauto = (Automaton) findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON");

      // The multiplier applies only to objects typed DEFENSE, and only when the hero's Automaton
      // option XMLID starts with "NOSTUN", ignoring case.
      if (tempauto.getSelectedOption().getXMLID().toUpperCase().startsWith("NOSTUN")) {
        cost *= tempauto.getDefenseCostMultiplier();
      }
    }

    return cost;
  }

  public int getType() {
    // This type code is the key passed to every getIncrease, getIncreaseLevels and checkFigured
    // lookup in the class.
    return 11;
  }

  public double getValue(boolean specialFigured, int type) {
    // The figured base is used only when requested; either choice is rounded down before levels
    // are added.
    double figuredBase = specialFigured ? getFiguredBaseValue(type) : getBaseValue();

    figuredBase = Rounder.roundDown(figuredBase);

    // Clamping has a side effect: levels are rewritten from the unrounded base so that the stored
    // levels match the returned bound.
    if (figuredBase + getLevels() < minimumLevel) {
      setLevels((int) (minimumLevel - getBaseValue()));
      return minimumLevel;
    }
    else if (figuredBase + getLevels() <= maxVal) {
      return figuredBase + getLevels();
    }
    else {
      setLevels((int) (maxVal - getBaseValue()));
      return maxVal;
    }
  }

  public String getValueDisplay() {
    //if both Speed values are the same, show one; otherwise show both, separated by a slash

    if (getPrimaryValue() != getSecondaryValue()) {
      // The comparison uses unrounded values, so 3.2 and 3.0 both round down and display as "3/3".
      return (Rounder.roundDown(getPrimaryValue()) + "/" + Rounder.roundDown(getSecondaryValue()));
    }
    else {
      return ("" + Rounder.roundHalfUp(getPrimaryValue()));
    }

  }

  public void setValue(double newVal) {
    // Setting the current value again leaves levels untouched.
    if (newVal == getCharacteristicValue()) {
      return;
    }

    if (newVal < minimumLevel) {
      setLevels((int) Rounder.roundUp(minimumLevel - getBaseValue()));
    }
    else if (newVal <= maxVal) {
      // Levels are rounded up: with a base of 2.6 and a target of 5, 2.4 becomes 3 levels, and the
      // value reads back as roundDown(5.6), which is 5.
      setLevels((int) Rounder.roundUp(newVal - getBaseValue()));
    }
    else {
      setLevels((int) Rounder.roundUp(maxVal - getBaseValue()));
    }
  }
}
