/*
 * Modifier with XML ID "BOECV" that refuses targets whose target is SELFONLY, N/A or already ECV.
 * It also builds its own display line. The line holds the alias and any sub-modifier aliases, then
 * a bracket with the input, option, comments and a cost with adder base costs removed, then the
 * adders.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;

public class BasedOnECV extends Modifier {

	private static String xmlID = "BOECV"; 

	public BasedOnECV(org.jdom.Element props) {
		super(props, xmlID);
	}	

	/**
	 * The parent check runs first and its message wins. A blank string means the modifier may be
	 * applied.
	 */
	public String included(GenericObject top) {
		String retval = super.included(top);
		if (retval.trim().length() > 0) {
			return retval;
		}		
		if ((top.getTarget().equals("SELFONLY")) || (top.getTarget().equals("N/A"))) {
			return this.getDisplay() + " cannot be applied to self-only abilities.";
		}
		if (top.getTarget().equals("ECV")) {
			return this.getDisplay() + " cannot be applied to abilities which already target ECV.";
		}		
		return "";
	}

/**
 * Example: a total value of 1 with one adder "X" of base cost 0.25 leaves cost 0.75, so the line
 * ends "(getFraction(0.75)), X (getFraction(0.25))". No min/max clamp is applied here.
 */
public String getColumn2Output() {
		String adders = "";
		String output = "";
		
		output = output + getAlias();
		double cost = getTotalValue();
		for (int i=0;i<getAssignedAdders().size();i++) {
			Adder anAdder = (Adder)getAssignedAdders().elementAt(i);

			if (adders.length() > 0) {
				adders = adders + ", ";
			}
			adders = adders + anAdder.getAlias() + " (" + getFraction(anAdder.getBaseCost()) + ")";
			cost = cost - anAdder.getBaseCost();
		}
		for (int i=0;i<getAssignedModifiers().size();i++) {
			Modifier aModifier = (Modifier)getAssignedModifiers().elementAt(i);
			output = output + ", " + aModifier.getAlias();
		}
		output = output + " (";
		if (getInput() != null) {
			if (getInput().trim().length() > 0) {
				output = output + getInput();
				output = output + "; ";
			}
		}
		if (getSelectedOption() != null) {
			if (getSelectedOption().getAlias().trim().length() > 0) {
				output = output + getSelectedOption().getAlias();
				output = output + "; ";
			}
		}
		if (getComments().trim().length() > 0) {
			output = output + getComments() + "; ";
		}
		output = output + getFraction(cost);
		output = output + ")";
		if (adders.trim().length() > 0) {
			if (output.trim().length() > 0) {
				output = output + ", ";
			}
			output = output + adders;
		}
		
		return output;
	} 



}
