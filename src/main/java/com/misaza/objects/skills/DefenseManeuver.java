/*
 * Formats a defense maneuver for display from its alias, optional name, input, option alias, base
 * characteristic, adders and modifiers, with a possible END source note, and saves it without a
 * CHARACTERISTIC attribute.
 */
package com.misaza.objects.skills;

import com.misaza.HeroDesigner;
import com.misaza.util.Constants;

import org.jdom.Element;

public class DefenseManeuver extends Skill {
	private static final String xmlID = "DEFENSE_MANEUVER";

	public DefenseManeuver(Element xmlElement) {
		super(xmlElement, xmlID);
	}

	// Display methods
	public String getColumn2Output() {
		String text1 = getAlias(), text2, text3;

		if (getName() != null && getName().trim().length() > 0)
			text1 = "<i>" + getName() + ":</i>  " + text1;
		if (getInput() != null && getInput().trim().length() > 0)
			text1 += ":  " + getInput();

		// Unlike the name and input, the option alias follows a plain space with no separator, and
		// it is skipped when no option is selected.
		if (getSelectedOption() != null)
			text1 += " " + getSelectedOption().getAlias();

		if (HeroDesigner.getInstance().getPrefs().useWG() == false && 
				this.getCharacteristicChoices() != null && this.getCharacteristicChoices().size() > 1 
				&& this.getCharacteristic() != 0)
			text1 += " (" + Constants.getCharacteristicString(this.getCharacteristic()) + "-based)";

		text2 = getAdderString();

		// Add the adders if there are any
		if (text2.trim().length() > 0)
			text2 = text1 + " (" + text2 + ")";
		else 
			text2 = text1;

		text3 = text2 + getModifierString() + " " + getRoll();

		// Display END Reserve components
		if (this.getEndUsage() > 0) {
			Object endReserve = findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE");

			if (endReserve != null) {
				if (findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null && !HeroDesigner.getInstance().getPrefs().useWG()) {
					if (getUseENDReserve())
						text3 += " (uses END Reserve)";
					else
						text3 += " (uses Personal END)";
				}
			}
		}
		
		return text3;
	}

	// Save/reload methods
	public Element getSaveXML() {
		Element xmlElement;

		xmlElement = super.getSaveXML();

		// Remove the Characteristic attribute from the element
		xmlElement.removeAttribute("CHARACTERISTIC");

		return xmlElement;
	}

	/**
	 * The empty roll text keeps any roll number out of the display.
	 */
	public String getRoll() {
		return "";
	}
}
