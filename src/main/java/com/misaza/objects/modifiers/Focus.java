/*
 * Describes a focus modifier whose mobility, breakability and expendability adders become
 * descriptor words after the name rather than separately priced items. Other adders are listed
 * after the main text with their own base cost, which is subtracted from the shown total. The name
 * is the selected option's alias when one is chosen, otherwise the modifier's alias.
 * setSelectedOption hands the choice to the superclass.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;

import org.jdom.Element;

public class Focus extends Modifier {
	static private String xmlID = "FOCUS";

	public Focus(Element xmlElement) {
		super(xmlElement, xmlID);
	}

	public String getColumn2Output() {
		String thisText = "";
		String output = "" + getAlias();
		if (getSelectedOption() != null)
			output = getSelectedOption().getAlias();
		String focusClass = "";
		String focusWeight = "";
		String cannotDrop = "";
		String dropOption = "";
		double total = getTotalValue();

		for (int i = 0; i < getAssignedAdders().size(); i++) {
			Adder thisAdder = (Adder) getAssignedAdders().elementAt(i);

			// The three descriptor adders supply their selected option's alias. If two share an
			// XMLID, the later one's word wins.
			if (thisAdder.getXMLID().equals("MOBILITY"))
				focusClass = thisAdder.getSelectedOption().getAlias();
			else if (thisAdder.getXMLID().equals("BREAKABILITY"))
				focusWeight = thisAdder.getSelectedOption().getAlias();
			else if (thisAdder.getXMLID().equals("EXPENDABILITY")) {
				cannotDrop = "Expendable";
				dropOption = thisAdder.getSelectedOption().getAlias();
			} else {
				if (thisText.length() > 0)
					thisText += ", ";
				thisText += thisAdder.getAlias() + " (" + getFraction(thisAdder.getBaseCost()) + ")";

				total -= thisAdder.getBaseCost();
			}
		}

		if (getInput() != null && getInput().trim().length() > 0) {
			if (output.trim().length() > 0)
				output += ":  ";
			output += getInput();
		}

		// Each descriptor is appended after a space and the result trimmed, so an empty one adds
		// nothing.
		output += " " + focusClass;
		output = output.trim();

		output += " " + focusWeight;
		output = output.trim();

		output += " " + cannotDrop;
		output = output.trim();

		for (int i = 0; i < getAssignedModifiers().size(); i++) {
			Modifier thisMod = (Modifier) this.getAssignedModifiers().elementAt(i);
			output += ", " + thisMod.getAlias();
		}

		output += " (";

		// The alias goes inside the group only when it differs from the display name, since the
		// option's alias may have replaced it as the name.
		if (getAlias().equals(getDisplay()) == false) {
			output += getAlias();
			output += "; ";
		}

		if (dropOption.trim().length() > 0)
			output += dropOption + "; ";

		if (getComments().trim().length() > 0)
			output += getComments() + "; ";

		// The cost here is not held to the min or max bounds.
		output += getFraction(total) + ")";

		if (thisText.trim().length() > 0) {
			if (output.trim().length() > 0)
				output += ", ";
			output += thisText;
		}

		return output;
	}
	
	public void setSelectedOption(Adder option) {
		// Set my display if there isn't one
		if (getAlias() == null)
			getDisplay();
		
		String dispName = "";
		if (getSelectedOption() != null) { 
			if (getSelectedOption().getAlias() == null)
				dispName = getSelectedOption().getDisplay();
		}
		
		super.setSelectedOption(option);
	}
}
