/*
 * Implements a cost modifier whose price depends on its level count compared with an area computed
 * from the active hero's characteristic at index 15. getArea scales a base area by that
 * characteristic's height and width increases, and getSizeLevels steps the characteristic value
 * down until the area no longer exceeds the levels. getTotalValue turns those steps into cost,
 * together with the assigned adders and modifiers. getColumn2Output renders the description with
 * that cost, and included limits what the modifier may be applied to.
 */
package com.misaza.objects.modifiers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.characteristics.Body;
import com.misaza.objects.characteristics.Characteristic;
import com.misaza.objects.characteristics.Def;
import com.misaza.objects.powers.Clairsentience;
import com.misaza.util.Rounder;

import java.util.Vector;

import org.jdom.Element;

public class PartialCoverage extends Modifier {
	private static String xmlID = "PARTIALCOVERAGE";

	public PartialCoverage(Element newXMLElement) {
		super(newXMLElement, PartialCoverage.xmlID);
	}

	public String getColumn2Output() {
		String add = "";
		String out = "";
		String total;
		if (!showOptionOnly) { out+=getAlias(); }
		double mod = getTotalValue();
		if ((getInput()!= null) && (getInput().trim().length() > 0)) {
			if (out.trim().length() > 0) { out+=" "; }
			out+=getInput();
		}
		out=out.trim();
	
		for (Modifier mod2:(Vector<Modifier>)getAssignedModifiers()) {
			out += ", "+mod2.getAlias();
		}
		
		// Parentheses are counted so the text either opens a new group or continues one already
		// left open by the alias, input or sub-modifiers; the loop further down closes any extra
		// unclosed groups.
		int numOpen=0;
		int startSearch=0;
		while (out.indexOf("(", startSearch) >= 0) {
			startSearch = out.indexOf("(", startSearch)+1;
			numOpen++;
		}
		int numClose=0;
		startSearch=0;
		while (out.indexOf(")", startSearch) >= 0) {
			startSearch = out.indexOf(")", startSearch)+1;
			numClose++;
		}
		if (numOpen-numClose <= 0) {
			out+=" (";
		} else {
			out+="; ";
		}
		out+="covers "+getLevels()+" Hexes; ";

		if ((getSelectedOption() != null) && (getSelectedOption().displayInString())) {
			if (getSelectedOption().getAlias().trim().length() > 0) {
				out+=getSelectedOption().getAlias()+"; ";
			}
		}
		
		for (Adder add2:(Vector<Adder>)getAssignedAdders()) {
			if ((add2.isSelected()) && (add2.getColumn2Output().trim().length() > 0)) {
				out+=add2.getColumn2Output().trim()+"; ";
			}
		}
		
		if (getComments().trim().length() > 0) {
			out+=getComments()+"; ";
		}
		// The displayed cost is clamped to the set bounds before being shown as a fraction.
		if ((mod > maxCost) && (maxSet)) { mod = maxCost; }
		if ((mod < minimumCost) && (minSet)) { mod = minimumCost; }
		out+=getFraction(mod)+")";
		for (int x=1; x<numOpen-numClose; x++) { out+=")"; }
		if (add.trim().length() > 0) {
			if (out.trim().length() > 0) { out+=", "; }
			out+=add;			
		}
		total = out;
		
		return total;
	}

	/**
	 * The base area is 4 by 2, giving 8 when back is 0; otherwise each side grows by its increase
	 * raised to back divided by its increase levels. The cast avoids integer division in the
	 * exponent.
	 */
	private double getArea(int back) {
		Characteristic mindChar;
		mindChar=HeroDesigner.getActiveHero().getCharacteristic(15);
	
		double height = 4;		// base height, scaled by the characteristic's height increase
		if (back!=0) {
			height = height * Math.pow(mindChar.getHeightIncrease(), (double)back/mindChar.getHeightIncreaseLevels());
		}

		double width = 2;		// base width, scaled by the characteristic's width increase
		if (back!=0) {
			width = width * Math.pow(mindChar.getWidthIncrease(), (double)back/mindChar.getWidthIncreaseLevels());
		}
		return height*width;
	}
	
	/**
	 * The result is how many steps below the rounded characteristic value the area first stops
	 * exceeding the levels, dropping one step if that area falls strictly below the levels. For
	 * example, with levels 8 and back 0 the area is 8, so the loop never runs and 0 is returned.
	 */
	private int getSizeLevels() {
		int back;

		back = (int) Rounder.roundHalfUp(HeroDesigner.getActiveHero().getCharacteristic(15).getPrimaryValue());
		double altArea = getArea(back);
		int base=0;
		while (getLevels() < altArea) {
			base++;
			altArea = getArea(back-base);
		}
		if (getArea(back-base) < getLevels()) { base--; }
		if (base < 0) { base = 0; }
		
		return base;
	}
	
	public double getTotalValue() {
		double mod = getBaseCost();
		double total;
		
		for (Adder add:(Vector<Adder>)getAssignedAdders()) {
			mod+=add.getDoubleTotal();
		}
		
		// The guard skips level cost when the level value is zero, avoiding division by zero.
		if (getLevelValue() > 0) {
			mod+=getSizeLevels()/getLevelValue()*getLevelCost();
		}
		
		double activeMod;
		activeMod=0;
		for (Modifier mod2:(Vector<Modifier>)getAssignedModifiers()) {	// active point cost
			if (mod2.getTotalValue() > 0) {
				activeMod+=mod2.getTotalValue();
			}
		}
		// Positive modifiers multiply the cost, while the magnitudes of negative ones divide it.
		mod = mod*(1+activeMod);
		activeMod=0;
		for (Modifier mod2:(Vector<Modifier>)getAssignedModifiers()) {	// real point cost
			if (mod2.getTotalValue() < 0) {
				activeMod+=Math.abs(mod2.getTotalValue());
			}
		}
		
		// rounded to the nearest quarter below
		mod = mod/(1+activeMod)*4;
		int negative=1;
		
		// Rounding is applied to the magnitude and the sign restored afterwards, so negative costs
		// round the same way as positive ones.
		if (mod < 0) { negative=-1; }

		total = ((double) Rounder.roundHalfUp(mod*negative)*negative)/4;
		if ((total < getMinimumCost()) && (isMinSet())) { return getMinimumCost(); }
		if ((total > getMaxCost()) && (isMaxSet())) { return getMaxCost(); }
		return total;
	}

	/**
	 * The maximum level is the rounded area at the unreduced characteristic value.
	 */
	public int getMaxLevel() {
		int back;
		
		back = (int) Rounder.roundHalfUp(HeroDesigner.getActiveHero().getCharacteristic(15).getPrimaryValue());

		double max1 = getArea(back);
		
		return (int) Rounder.roundHalfUp(max1);
	}

	public String included(GenericObject pwr) {
		String out=super.included(pwr);
		// A message from the superclass takes precedence over this class's own type restriction.
		if (out.trim().length() > 0) { return out; }
		
		if ((!(pwr instanceof Body)) && (!(pwr instanceof Def)) && (!(pwr instanceof Clairsentience)) && (!(pwr.getTypes().contains("DEFENSE")))) {
			return getDisplay()+" may only be applied to BODY, Clairsentience, and Defense Powers.";
		}

		return "";
	}
}
