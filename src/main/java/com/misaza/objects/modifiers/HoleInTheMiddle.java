/*
 * Restricts this modifier to area abilities and describes it. Other modifiers' aliases follow its
 * own, then a group holds the input, comments and cost. Every adder is listed afterwards, with its
 * own base cost taken out of the group's total.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;

import org.jdom.Element;

public class HoleInTheMiddle extends Modifier {
	static private String xmlID = "HOLEINTHEMIDDLE";

	public HoleInTheMiddle(Element xmlElement) {
		super(xmlElement, xmlID);
	}

	/**
	 * Returns an empty string when the modifier may be applied and a message otherwise. The
	 * superclass check runs first and its message wins. Any object whose target is not "HEX" is
	 * rejected.
	 */
	public String included(GenericObject object) {
		String parentResults = super.included(object);
		if (parentResults.trim().length() > 0)
			return parentResults;

		if (object.getTarget().equals("HEX") == false)
			return getDisplay() + " can only be applied to abilities which affect an area.";

		return "";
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

		for (int i = 0; i < getAssignedModifiers().size(); i++) {
			Modifier thisMod = (Modifier) getAssignedModifiers().elementAt(i);
			output += ", " + thisMod.getAlias();
		}

		output += " (";

		if (getInput() != null && getInput().trim().length() > 0) {
			output += getInput() + "; ";
		}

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
