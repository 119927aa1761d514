/*
 * Builds the Shrinking power's summary of the hero's reduced size: height, mass and the STR, BODY,
 * STUN, PER, DCV, KB and reach changes. Each change scales with levels through an increment and a
 * level step inherited from the superclass. getDamageDisplay wraps the text in html, and
 * getColumn2Output embeds the plain text in the full display line.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.PowerDialog;
import com.misaza.util.Rounder;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.jdom.Element;

public class Shrinking extends Power {
	private static String xmlID = "SHRINKING";
	
	public Shrinking(Element e) {
		super(e, xmlID);
	}
	
	public String getDamageDisplay() {
		return "<html>" + getPlainDamageDisplay() + "</html>";
	}
	
	private String getPlainDamageDisplay() {
		DecimalFormat df = new DecimalFormat("#.###E0");
		HeroDesigner hd = HeroDesigner.getInstance();
		// Hero weight is taken as pounds and converted to grams, or as kilograms when metric is
		// on.
		double weight = HeroDesigner.getActiveHero().getWeight() * 453.5924;
		if (HeroDesigner.getInstance().getPrefs().isMetric()) {
			weight = HeroDesigner.getActiveHero().getWeight() * 1000;
		}
		// Mass shrinks geometrically: if the multiplier were 0.5 per 5 levels, 10 levels would
		// turn 100000 g into 100000 × 0.25 = 25000 g, shown as 25 kg.
		double w = weight * Math.pow(massMultiplier, (double)getLevels() / getMassMultiplierLevels());
		BigDecimal mass = new BigDecimal(w / 1000);
		BigDecimal finalMass = mass.setScale(4, BigDecimal.ROUND_HALF_UP);
		// Masses above 0.00009 kg are shown with up to four decimals, smaller ones in scientific
		// notation.
		if (w / 1000 > 0.00009) {
			df = new DecimalFormat("#.####");
		}
		String str = df.format(w / 1000) + " kg mass, ";

		// Calculate increases based on levels
		String strIncrease = "";
		if (getStrIncrease() != 0) {
			double increment = getStrIncrease();
			// Levels are divided into steps and rounded half up before multiplying, so 7 levels at
			// 5 per step count as 1 step; the result prints as a decimal, such as +5.0 STR.
			double mult = Rounder.roundHalfUp((double)getLevels() / strIncreaseLevels);
			strIncrease = "+" + increment * mult + " STR, ";
		}
		// BODY, KB, STUN, DCV and PER follow the same rounded-step rule, each part being left out
		// when it comes to 0.
		int i = (int)Rounder.roundHalfUp(bodyIncrease * Rounder.roundHalfUp((double)getLevels() / bodyIncreaseLevels));
		String bodyIncrease = "";
		if (i != 0) {
			bodyIncrease = "+" + i + " BODY, ";
		}
		i = (int)Rounder.roundHalfUp(kbIncrease * Rounder.roundHalfUp((double)getLevels() / kbIncreaseLevels));
		String KBIncrease = "";
		if (i != 0) {
			// A negative knockback value already carries its minus sign, so "+" is added only for
			// positive values.
			if (i < 0) {
				KBIncrease = "takes ";
			} else {
				KBIncrease = "takes +";
			}
			KBIncrease = KBIncrease + i + "\" KB, ";
		}
		i = (int)Rounder.roundHalfUp(stunIncrease * Rounder.roundHalfUp((double)getLevels() / stunIncreaseLevels));
		String stunIncrease = "";
		if (i != 0) {
			stunIncrease = "+" + i + " STUN, ";
		}
		i = (int)Rounder.roundHalfUp(dcvIncrease * Rounder.roundHalfUp((double)getLevels() / dcvIncreaseLevels));
		String dcvIncrease = "";
		if (i != 0) {
			if (i < 0) {
				dcvIncrease = "";
			} else {
				dcvIncrease = "+";
			}
			dcvIncrease = dcvIncrease + i + " DCV, ";
		}
		i = (int)Rounder.roundHalfUp(perIncrease * Rounder.roundHalfUp((double)getLevels() / perIncreaseLevels));
		String perIncrease = "";
		if (i != 0) {
			if (i < 0) {
				perIncrease = "" + i + " PER Rolls to perceive character, ";
			} else {
				perIncrease = "+" + i + " PER Rolls to perceive character, ";
			}
		}
		// Height is taken as inches and converted to centimetres, or as centimetres when metric is
		// on, and is scaled only once levels reach one full height step.
		double height = HeroDesigner.getActiveHero().getHeight() * 2.54;
		if (getLevels() >= getHeightIncreaseLevels()) {
			height = HeroDesigner.getActiveHero().getHeight() * 2.54 * Math.pow(getHeightIncrease(), (double)getLevels() / heightIncreaseLevels);
		}
		if (HeroDesigner.getInstance().getPrefs().isMetric()) {
			height = HeroDesigner.getActiveHero().getHeight();
			if (getLevels() >= getHeightIncreaseLevels()) {
				height = HeroDesigner.getActiveHero().getHeight() * Math.pow(getHeightIncrease(), (double)getLevels() / heightIncreaseLevels);
			}
		}
		BigDecimal mheight = new BigDecimal(height / 100);
		BigDecimal fheight = new BigDecimal(height / 200);
		
		BigDecimal finalHeight = mheight.setScale(3, BigDecimal.ROUND_HALF_UP);
		BigDecimal fFinalHeight = fheight.setScale(3, BigDecimal.ROUND_HALF_UP);
		df = new DecimalFormat("#.###E0");
		// Heights above 0.0009 m use up to four decimals, smaller ones scientific notation.
		if (mheight.doubleValue() > 0.0009) {
			df = new DecimalFormat("#.####");
		}
		String mHeight = df.format(height / 100) + " m tall, ";
		df = new DecimalFormat("#.###E0");
		if (fheight.doubleValue() > 0.0009) {
			df = new DecimalFormat("#.####");
		}
		
		// The power result is truncated to an int, so a value below 1 gives 0 and the reach part
		// is left out.
		i = (int)Math.pow(reachIncrease, (double)getLevels() / reachIncreaseLevels);
		String reachIncrease = "";
		if (i != 0) {
			reachIncrease = i + "\" reach, ";
		}
		
		String totalIncrease = mHeight + str + strIncrease + bodyIncrease + stunIncrease + perIncrease + dcvIncrease + KBIncrease + reachIncrease;
		// Every part ends with ", ", and the height part is never empty, so dropping the last two
		// characters removes only the final separator.
		return totalIncrease.substring(0, totalIncrease.length()-2);		
	}
	
	/**
	 * Uses the plain text without html tags inside parentheses; a selected option and the adder
	 * string then share a second parenthesis, separated by "; ".
	 */
	public String getColumn2Output() {
		String dispDamage = getPlainDamageDisplay();
		
		String text = getAlias() + " (" + dispDamage + ")";
		if (getName().trim().length() > 0) {
			text = "<i>" + getName() + ":</i>  " + text;
		}
		if (getInput() != null && getInput().trim().length() > 0) {
			text += ":  " + getInput();
		}
		
		String outString = "";
		
		if (getSelectedOption() != null) {
			outString = " (" + getSelectedOption().getAlias();
			String temp = getAdderString();
			if (temp.trim().length() > 0) {
				outString += "; " + temp;
			}
			outString += ")";
			text += outString;			
		} else {
			outString = getAdderString();
			if (outString.trim().length() > 0) {
				text += " (" + outString + ")";
			}
		}
		String str = text + getModifierString();
		if (getEndUsage() > 0) {
			// See if they own END Reserve
			if (findObjectByID(HeroDesigner.getActiveHero().getPowers(),"ENDURANCERESERVE") != null) {
				if (findObjectByID(getAssignedModifiers(),"ENDRESERVEOREND") == null) {
					if (!HeroDesigner.getInstance().getPrefs().useWG()) {
						// Add text showing usage
						if (getUseENDReserve()) {
							str += " (uses END Reserve)";
						} else {
							str += " (uses Personal END)";
						}
					}
				}
			}
		}
		return str;
	}
	
	public GenericDialog getDialog(boolean isDefaults, boolean adding) {
		PowerDialog pd = new PowerDialog(this, isDefaults, adding);
		// Widens the standard power dialog by 100 pixels and keeps its height.
		pd.setSize(pd.getSize().width + 100, pd.getSize().height);
		return pd;
	}
	
}
