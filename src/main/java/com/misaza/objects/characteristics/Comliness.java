package com.misaza.objects.characteristics;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.powers.Automaton;

import org.jdom.Element;

/**
 * COM characteristic with its own cost rules: levels below base, NCM surcharge, then adders and
 * caps in a set order.
 */
public class Comliness extends Characteristic {
  private static String xmlID = "COM";
  
  public Comliness(Element xmlElement) {
    super(xmlElement, xmlID);
  }

  /**
   *  Gets the minimum value this characteristic can go to.
   *
   *@return   The minimum value.
   */
  public int getMinimumLevel() {
     return minimumLevel;
  }

  /** Return the characteristic type. */
  public int getType() {
    return 8;
  }

  /** Gets the total cost of the characteristic. Checks for NCM and minimum levels. */
  public double getTotalCost() {
    // Cleared at the start so nothing from an earlier call carries over.
    enhancerApplied = null;
    double cost = getBaseCost();

    // Levels below the base value are costed separately from the rest
    if(getLevelValue() != 0) {
      if(isPower() && getLevels() < 0) {
        cost = cost + (Math.abs(getLevels())/(double)getLevelValue())*getLevelCost();
      } else if(getLevels() < 0 && Math.abs(getLevels()) > (double)getBaseValue()) {
        // Levels further below zero than the base value are priced in two parts. Example: base 10,
        // levels -14, level value 1, cost 0.5 gives -5 + 2 = -3.
        cost = cost + (-1.0*(double)getBaseValue()/(double)getLevelValue())*getLevelCost() +
                      (Math.abs(getLevels()) - (double)getBaseValue())/(double)getLevelValue()*getLevelCost();
        if(HeroDesigner.getActiveHero().isNCMSelected() &&
           HeroDesigner.getActiveTemplate().getNcmCostMultiplier() > 0 &&
          !isPower() &&
           (getLevels() > 0 || getTrueBase() > getNCMLevel()) &&
           getNCMCharValue() > getNCMLevel()) {
          // Only points above the NCM level pay the extra multiplier. When the true base starts
          // below that level, owed is capped at the levels bought.
          double owed = getNCMCharValue() - getNCMLevel();
          if (owed > getLevels() && getTrueBase() < getNCMLevel()) {
            owed = getLevels();
          }
          cost = cost + (owed/(double)getLevelValue()*getLevelCost())*(HeroDesigner.getActiveTemplate().getNcmCostMultiplier() - 1);
        }
      } else {
        cost = cost + (getLevels()/(double)getLevelValue())*getLevelCost();
        if(HeroDesigner.getActiveHero().isNCMSelected() &&
           HeroDesigner.getActiveTemplate().getNcmCostMultiplier() > 0 &&
          !isPower() &&
           (getLevels() > 0 || getTrueBase() > getNCMLevel()) &&
           getNCMCharValue() > getNCMLevel()) {
          double owed = getNCMCharValue() - getNCMLevel();
          if (owed > getLevels() && getTrueBase() < getNCMLevel()) {
            owed = getLevels();
          }
          cost = cost + (owed/(double)getLevelValue()*getLevelCost())*(HeroDesigner.getActiveTemplate().getNcmCostMultiplier() - 1);
        }
      }
    }

    // Take into account any adders
    for(int i = 0; i < getAssignedAdders().size(); i++) {
      Adder a = (Adder) getAssignedAdders().elementAt(i);

      // Only effect cost if they are positive
      if (a.getRealCost() > 0) {
        cost = cost + a.getRealCost();
      }
    }

    // Check for minimum and maximum costs    
    if(cost < getMinimumCost() && isMinSet()){
      cost = getMinimumCost();     
    }
    else if(cost > getMaxCost() && isMaxSet()){
      cost = getMaxCost();
    }

    // Apply negative adders after min/max adjustments
    for (int i = 0; i < getAssignedAdders().size(); i++) {
      Adder adder = (Adder) getAssignedAdders().elementAt(i);

      // Only effect cost if they are negative
      if (adder.getRealCost() < 0) {
        cost += adder.getRealCost();
      }
    }

    // Automatons that take no STUN pay a different cost for defenses
    if(getTypes().contains("DEFENSE") && HeroDesigner.getActiveHero() != null &&
      findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON") != null) {
      Automaton a = (Automaton)findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON");
      // The prefix is compared in upper case, so any option ID starting with NOSTUN matches.
      if(a.getSelectedOption().getXMLID().toUpperCase().startsWith("NOSTUN")) {
        cost = cost * a.getDefenseCostMultiplier();
      }
    }

    return cost;
  }

}
