/*
 * Formats a density increase as mass, STR, PD/ED and knockback bonuses, each derived from the
 * level count. getLevels caps that count at 50, so every derived value stops growing past 50
 * levels. getStrIncrease returns zero when a NOSTRINCREASE modifier is present.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;
import com.misaza.util.Rounder;

import java.math.BigDecimal;
import java.text.NumberFormat;

import org.jdom.Element;

public class DensityIncrease extends Power {
  private static String xmlID  = "DENSITYINCREASE";

  public DensityIncrease(Element nodeToLoad) {
    super(nodeToLoad, xmlID);
  }


  /**
   * getDamageDisplay uses this value, so a NOSTRINCREASE modifier shows as "+0 STR".
   */
  public double getStrIncrease() {
		if ( GenericObject.findObjectByID(this.getAssignedModifiers(), "NOSTRINCREASE") != null )
			return 0;
		else
			return strIncrease;
	}


  public String getDamageDisplay() {

		// Figure out weight adder
		long hero_weight = Rounder.roundHalfUp(
													HeroDesigner.getActiveHero().getWeight() * 453.5924
													);
		if ( HeroDesigner.getInstance().getPrefs().isMetric() )
			hero_weight = HeroDesigner.getActiveHero().getWeight()*1000;
		// The multiplier is applied to the weight before the cast. With a multiplier of 2
		// every 5 levels, 7 levels gives 2^1.4 ≈ 2.64 times the weight.
		long weight_adder = (long)(Math.pow(massMultiplier, (double)getLevels()/massMultiplierLevels) * hero_weight);
		// Grams divided by 100000 are rounded half up (rounding mode 4) and multiplied by 100,
		// which gives kilograms rounded to the nearest hundred: 264,000 g becomes 2.64, then 3,
		// then 300 kg.
		BigDecimal mass = new BigDecimal((double)weight_adder/100000).setScale(0,4);
		mass = new BigDecimal(mass.doubleValue() * 100).setScale(0,4);
		String result = NumberFormat.getInstance().format(mass.doubleValue()) + " kg mass";

		// figure out strength adder
		BigDecimal bd = new BigDecimal( ((double)getStrIncrease()*Rounder.roundHalfUp((double)getLevels()/(double)strIncreaseLevels))).setScale(0,4);
		result += ", +"+ bd.toString() +" STR";

		// figure out defense adder
		int def = (int)Rounder.roundHalfUp(pdIncrease * Rounder.roundHalfUp((double)getLevels()/pdIncreaseLevels));
		result += ", +"+ def +" PD/ED";

		// def is reused for knockback. A negative value already carries its minus sign, so only a
		// non-negative value gets "+".
		def = (int)Rounder.roundHalfUp(kbIncrease * Rounder.roundHalfUp((double)getLevels()/kbIncreaseLevels));
		if ( def < 0 )
			result += ", "+ def +"\" KB";
		else
			result += ", +"+ def +"\" KB";

		return result;
	}


 public String getColumn2Output() {
    String result = getAlias() + " ("+getDamageDisplay()+")";

		if ( getName().trim().length() > 0 )
      result = "<i>"+getName()+":</i>  "+result;

		if ( getInput() != null && getInput().trim().length() > 0 )
	    result += ":  "+getInput();

    // show adders
    String adderString = getAdderString();
		if (adderString.trim().length() > 0)
			result += ", "+adderString;

		// show extra modifiers for powers
		result += getModifierString();

		// if endurance reserve is available then "uses endurance reserve"
		if ( getEndUsage() > 0
				&& GenericObject.findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null
				&& GenericObject.findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null
				&& !HeroDesigner.getInstance().getPrefs().useWG()) {
			if ( getUseENDReserve() )
				result += " (uses END Reserve)";
			else
				result += " (uses Personal END)";
		}

    return result;
  }


	/**
	 * Capped at 50 levels for every calculation in this class.
	 */
	public int getLevels() {
		if ( super.getLevels() > 50 )
			return 50;
		else
			return super.getLevels();
	}
}
