/*
 * Describes an incantations modifier and limits which modifiers can join it. The description is
 * the alias (unless showOptionOnly is set) and the input. One group follows with the displayed
 * option, assigned modifiers' aliases, selected adders, comments and the bounded cost, each ended
 * by "; ". When the modifier intelligence preference is on and the owning object is a Power with
 * INSTANT duration, CONSTANT is removed from both the offered and the assigned lists.
 */
package com.misaza.objects.modifiers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.powers.Power;

import java.util.Vector;

import org.jdom.Element;

public class Incantations extends Modifier {
	static private String xmlID = "INCANTATIONS";

	public Incantations(Element xmlElement) {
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

		// Parentheses are counted before any modifier alias is added, so brackets inside those
		// aliases are not balanced by the trailing loop.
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
		if (getSelectedOption() != null && getSelectedOption().displayInString() && getSelectedOption().getAlias().trim().length() > 0) {
			output += getSelectedOption().getAlias() + "; ";
		}
		// This calls the override below, so a CONSTANT removed there never appears in the group.
		for (int i = 0; i < getAssignedModifiers().size(); i++) {
			Modifier thisMod = (Modifier) getAssignedModifiers().elementAt(i);
			output += thisMod.getAlias() + "; ";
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

		// Each bound applies only when its flag is set; a total above maxCost with maxSet true is
		// shown as maxCost.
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

	public java.util.Vector getAvailableModifiers() {
		// Filtering a clone keeps the superclass's vector as it was.
		Vector standardModifiers = (Vector) super.getAvailableModifiers().clone();

		if (HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn() == false) {
			return standardModifiers;
		}

		// if I am on a power (or innate to an instant power), don't allow Constant
		if (getProgenitor() != null 
			&& getProgenitor() instanceof Power 
			&& ((Power) getProgenitor()).getDuration().equals("INSTANT")) {
			if (findObjectByID(standardModifiers, "CONSTANT") != null) {
				Object thisObject = findObjectByID(standardModifiers, "CONSTANT");

				standardModifiers.remove(thisObject);
			}
		}

		return standardModifiers;
	}

	public java.util.Vector getAssignedModifiers() {
		// The superclass's vector is edited in place, with no clone.
		Vector assignedModifiers = super.getAssignedModifiers();

		if (HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn() == false) {
			return assignedModifiers;
		}

		// if I am on a power (or innate to an instant power), don't allow Constant
		if (getProgenitor() != null && getProgenitor() instanceof Power) {
			if (((Power) getProgenitor()).getDuration().equals("INSTANT")) {
				if (findObjectByID(assignedModifiers, "CONSTANT") != null) {
					Object thisObject = findObjectByID(assignedModifiers, "CONSTANT");

					assignedModifiers.remove(thisObject);
				}
			}
		}

		return assignedModifiers;
	}
}
