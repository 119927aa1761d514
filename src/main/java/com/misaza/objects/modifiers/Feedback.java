/*
 * Describes a limitation modifier whose adders are treated two ways. Required adders are hidden
 * from the generic string, written inside the main group, and their totals are added to the cost.
 * Other adders are appended after the main text with their own base cost, which is taken out of
 * the shown total.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;

import org.jdom.Element;

public class Feedback extends Modifier {
	static private String xmlID = "FEEDBACK";

	public boolean isLimitation() {
		return true;
	}

	public Feedback(Element xmlElement) {
		super(xmlElement, xmlID);
	}

	public String getColumn2Output() {
		String thisText = "";
		String output = "" + getAlias();
		double total = getTotalValue();
		
		for (int i = 0; i < getAssignedAdders().size(); i++) {
			Adder thisAdder = (Adder) getAssignedAdders().elementAt(i);

			// if required, just mark it, it'll already be in the array
			if (thisAdder.isRequired()) {
				thisAdder.setDisplayInString(false);
			}
			// otherwise, simply output the text
			else {
				if (thisText.length() > 0)
					thisText += ", ";
				thisText += thisAdder.getColumn2Output() + " (" + getFraction(thisAdder.getBaseCost()) + ")";
	
				// With a total of 1 and one optional adder of base cost 0.25, the group shows 0.75
				// and the adder shows 0.25 after it.
				total -= thisAdder.getBaseCost();
			}
		}

		if (getInput() != null && getInput().trim().length() > 0) {
			if (output.trim().length() > 0)
				output += " ";
			output += getInput();
		}

		for (int i = 0; i < getAssignedModifiers().size(); i++) {
			Modifier thisMod = (Modifier) this.getAssignedModifiers().elementAt(i);
			output += ", " + thisMod.getAlias();
		}

		// An unmatched "(" in the alias, input or modifier aliases makes the cost group reuse that
		// open group with "; ". The loop at the end adds one ")" for each extra "(" beyond the
		// first.
		int openParan = 0;
		int loc = 0;
		while (output.indexOf("(", loc) >= 0) {
			openParan++;
			loc = output.indexOf("(", loc) + 1;
		}

		loc = 0;
		while (output.indexOf(")", loc) >= 0) {
			openParan--;
			loc = output.indexOf(")", loc) + 1;
		}

		if (openParan <= 0)
			output += " (";
		else
			output += "; "; // second open parenthese needs to be handled by an add-on

		if (getSelectedOption() != null)
			output += getSelectedOption().getAlias() + "; ";

		// loop through any required Add-ons and add those in too
		for (int i = 0; i < getAssignedAdders().size(); i++) {
			Adder thisAdder = (Adder) getAssignedAdders().get(i);

			if (thisAdder.isRequired()) {
				thisAdder.setDisplayInString(false);
				output += thisAdder.getColumn2Output() + "; ";
				// Required adders are both shown and priced inside the main group.
				total += thisAdder.getDoubleTotal(false);
			}
		}

		if (getComments().trim().length() > 0)
			output += getComments() + "; ";

		if (total > maxCost && maxSet)
			total = maxCost;

		if (total < minimumCost && minSet)
			total = minimumCost;

		output += getFraction(total) + ")";

		// tack in any open parenthese from the add-ons
		openParan--;
		while (openParan > 0) {
			output += ")";
			openParan--;
		}

		if (thisText.trim().length() > 0) {
			if (output.trim().length() > 0)
				output += ", ";
			output += thisText;
		}

		return output;
	}
}
