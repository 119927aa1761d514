/*
 * Describes a hardened modifier: alias, input after a colon and other modifiers' aliases, then a
 * group with the selected option, level multiplier, comments and cost. Every adder is listed after
 * the group with its own base cost, which is subtracted from the group's total.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;

import org.jdom.Element;

public class Hardened extends Modifier {
	static private String xmlID = "HARDENED";

	public Hardened(Element xmlElement) {
		super(xmlElement, xmlID);
	}

	public String getColumn2Output() {
		String thisText = "";
		String output = "" + getAlias();
		double total = getTotalValue();

		for (int i = 0; i < getAssignedAdders().size(); i++) {
			Adder thisAdder = (Adder) getAssignedAdders().elementAt(i);

			if (thisText.length() > 0)
				thisText += ", ";
			thisText += thisAdder.getAlias() + " (" + getFraction(thisAdder.getBaseCost()) + ")";

			total -= thisAdder.getBaseCost();
		}

		if (getInput() != null && getInput().trim().length() > 0) {
			if (output.trim().length() > 0)
				output += ":  ";
			output += getInput();
		}

		for (int i = 0; i < getAssignedModifiers().size(); i++) {
			Modifier thisMod = (Modifier) getAssignedModifiers().elementAt(i);
			output += ", " + thisMod.getAlias();
		}

		// The group always opens here, because parentheses before it are not counted.
		output += " (";

		if (getSelectedOption() != null) {
			output += getSelectedOption().getAlias();
			output += "; ";
		}

		// A single level shows no multiplier, while three levels add "x3; ".
		if (getLevels() > 1)
			output += "x" + getLevels() + "; ";

		if (getComments().trim().length() > 0)
			output += getComments() + "; ";

		output += getFraction(total) + ")";

		if (thisText.trim().length() > 0) {
			if (output.trim().length() > 0)
				output += ", ";
			output += thisText;
		}

		return output;
	}
}
