/*
 * Builds the description of a gradual-effect modifier. It starts with the alias (left out when
 * showOptionOnly is set), the input and other modifiers' aliases. A parenthesised group follows
 * with the displayed option, selected adders, comments and the bounded cost, each followed by ";
 * ".
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;

import org.jdom.Element;

public class GradualEffect extends Modifier {
	static private String xmlID = "GRADUALEFFECT";

	public GradualEffect(Element xmlElement) {
		super(xmlElement, xmlID);
	}

	public String getColumn2Output() {
		String thisText = "";
		String output = "";
		if (showOptionOnly == false) {
			output += getAlias();
		}
		double total = getTotalValue();

		if (getInput() != null && getInput().trim().length() > 0) {
			if (output.trim().length() > 0)
				output += " ";
			output += getInput();
		}

		output = output.trim();
		for (int i = 0; i < getAssignedModifiers().size(); i++) {
			Modifier thisMod = (Modifier) getAssignedModifiers().elementAt(i);

			output += ", " + thisMod.getAlias();
		}

		// If the text already holds an unmatched "(", as in an alias "Gradual Effect (1 Turn", the
		// count is 1 and the group continues with "; " instead of opening a new one. After the
		// closing ")" the count drops to 0 and nothing more is added.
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
		// The option shows only if it is flagged for display and has a non-blank alias.
		if (getSelectedOption() != null && getSelectedOption().displayInString() && getSelectedOption().getAlias().trim().length() > 0) {
			output += getSelectedOption().getAlias() + "; ";
		}
		for (int i = 0; i < getAssignedAdders().size(); i++) {
			Adder thisAdder = (Adder) getAssignedAdders().get(i);

			if (thisAdder.isSelected() && thisAdder.getColumn2Output().trim().length() > 0) {
				output += thisAdder.getColumn2Output().trim() + "; ";
			}
		}

		if (getComments().trim().length() > 0) {
			output += getComments() + "; ";
		}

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
