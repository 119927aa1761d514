/*
 * Models the Size characteristic. init reads the starting width and length from the XML, and
 * getDisplayNotes derives length, width, area, mass and knockback from the level count. Length and
 * width grow geometrically with levels. Mass and knockback step through powers of their
 * multipliers, with linear interpolation between steps.
 */
package com.misaza.objects.characteristics;

import com.misaza.util.Rounder;
import com.misaza.util.XMLUtility;

import java.math.BigDecimal;

import org.jdom.Element;

public class Size extends Characteristic {

	private static String xmlID = "SIZE";
	
	/**
	 * Default to 0.5 and 1 and are replaced only by parseable STARTWIDTH and STARTHEIGHT values.
	 */
	private double startWidth, startLength;

	/**
	 * Constructor passes xml to Characteristic for processing.  
	 *
	 */
	public Size (Element el) {
		super(el, xmlID);
	}

	protected void init(Element el) {
								
		// Called first, so the defaults and parsed values below are set after the superclass has
		// processed the element. A malformed number is ignored and leaves the default.
		super.init(el);
		
		startWidth = 0.5;
		startLength = 1;
		String tmpString = XMLUtility.getValue(el, "STARTWIDTH");
		if (tmpString != null && tmpString.trim().length() > 0) {
			try {
				startWidth =  Double.parseDouble(tmpString);
			} catch (NumberFormatException e) {
				
			}
		}
		tmpString = XMLUtility.getValue(el, "STARTHEIGHT");
		if (tmpString != null && tmpString.trim().length() > 0) {
			try {
				startLength =  Double.parseDouble(tmpString);
			} catch (NumberFormatException e) {
				
			}
		}
		
	}

	
	public int getType() {
		return 15;
	}

	public String getRoll() {
		return "";
	}

	
	/**
	 * Falling back to 1 keeps the exponent division in getDisplayNotes from dividing by zero.
	 */
	public int getHeightIncreaseLevels() {
		if (super.getHeightIncreaseLevels() == 0) { //fall back to 1 when no value is set
			return 1;
		} else {
			return super.getHeightIncreaseLevels();
		}
	}
	
	public int getWidthIncreaseLevels() {
		if (super.getWidthIncreaseLevels() == 0) { //fall back to 1 when no value is set
			return 1;
		} else {
			return super.getWidthIncreaseLevels();
		}
	}
	
	public String getDisplayNotes() {
		
		String out = "";
		
		double height = startLength;
		if (getLevels() != 0) {
			// With an increase of 2 per 5 levels, 10 levels give 1 * 2^(10/5) = 4. The area uses
			// these scaled dimensions.
			height = height * Math.pow(getHeightIncrease(),  (double)getLevels() / getHeightIncreaseLevels());
		}
		
		double width = startWidth;
		if (getLevels() != 0) {
			width = width * Math.pow(getWidthIncrease(),  (double)getLevels() / getWidthIncreaseLevels());
		}
		
		double area = height * width;
		
		// Starts at 100 kg and multiplies by multiplier^steps, plus a linear share of the gap to
		// the next step. With a multiplier of 2 per 5 levels and 7 levels, that is 2 + 2 * 2/5 =
		// 2.8, truncated to 2 by the cast, giving 200 kg.
		long mass = 100;
		if (getLevels() != 0) {
			int massSteps = getLevels() / getMassMultiplierLevels();
			int tmpBase =  (int)(Rounder.roundHalfUp(Math.pow(getMassMultiplier(), massSteps)));
			int tmpIncrease = (int)(Rounder.roundHalfUp(Math.pow(getMassMultiplier(), massSteps + 1))) - tmpBase;
			mass = mass * (long)(Rounder.roundHalfUp(Math.pow(getMassMultiplier(), massSteps)) +  tmpIncrease * ((double)(getLevels() % getMassMultiplierLevels()) / getMassMultiplierLevels()));
		}
		String massStr = "";
		// Uses integer division: under 1000 kg shows kg, under a million shows tons to one
		// decimal, and anything larger shows kilotons.
		if (mass / 1000 < 1) {
			massStr = mass + " kg";
		} else if (mass / 1000 < 1000) {
			BigDecimal bd = new BigDecimal(mass / 1000.0);
			bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
			massStr = bd.toString() + " ton";
		} else  {
			BigDecimal bd = new BigDecimal(mass / 1000000.0);
			bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
			massStr = bd.toString() + " kton";
		}
		
		int dcvBonus = 0;
		int sign = 1;
		if (getDcvIncrease() < 0) {
			sign = -1;
		}
		if (getDcvIncreaseLevels() != 0 ) {
			
			dcvBonus = (int)Rounder.roundDown(Math.abs(getDcvIncrease()) * ((double)getLevels()/getDcvIncreaseLevels()));
		}
		dcvBonus = dcvBonus * sign;
		
		int kb = 0;
		if (getLevels() != 0 ) {
			// The increase is rounded half up and its sign is set aside. An increase of -1 per 5
			// levels at 7 levels gives 1 * 1 + 0 = 1, then -1.
			int kbSteps = getLevels() / getKbIncreaseLevels();
			
			int kbIncr = (int)Rounder.roundHalfUp(getKbIncrease());
			int kbSign = 1;
			if (kbIncr < 0) {
				kbSign = -1;
				kbIncr = Math.abs(kbIncr);
			}
			int tmpBase =  (int)(Rounder.roundHalfUp(Math.pow(kbIncr, kbSteps)));
			int tmpIncrease = (int)(Rounder.roundHalfUp(Math.pow(kbIncr, kbSteps + 1 ))) - tmpBase;
			kb = (int)(kbIncr * kbSteps + tmpIncrease * ((double)(getLevels() % getKbIncreaseLevels())/getKbIncreaseLevels()));
			kb = kb * kbSign;
		}
	
		
		// BigDecimal with half-up rounding fixes each dimension to two decimals, so 0.5 prints as
		// 0.50.
		BigDecimal bd = new BigDecimal(startLength);
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		String displayStartHeight = bd.toString();
		
		bd = new BigDecimal(startWidth);
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		String displayStartWidth = bd.toString();
		
		bd = new BigDecimal(area);
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		String displayArea = bd.toString();
		
		out += "Length " + displayStartHeight + "\"";

		
		out += ",  Width " + displayStartWidth + "\" ";  
			
		out += "  Area " + displayArea + "\"   ";
			
		out += "Mass " + massStr + "   ";

		out += "KB " + kb;
			
		return out;
	}
	
}
