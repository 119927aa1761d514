/*
 * Formats combat levels for display as a signed level count with the selected option's alias,
 * followed by the optional name, input, base characteristic, adders, modifiers and an END source
 * note; its roll text is always empty.
 */
package com.misaza.objects.skills;

import com.misaza.HeroDesigner;
import com.misaza.util.Constants;

import org.jdom.Element;

public class CombatLevels extends Skill {
	private static final String xmlID = "COMBAT_LEVELS";

	public CombatLevels(Element xmlElement) {
		super(xmlElement, xmlID);
	}

	public String getColumn2Output() {
		// Levels of zero or more get an explicit plus, so 3 gives "+3 alias", 0 gives "+0 alias"
		// and -2 keeps its own minus as "-2 alias". An option must be selected.
		String text1 = (getLevels() >= 0 ? "+" : "") + getLevels() + " " + getSelectedOption().getAlias();
		String text2, text3;

		if (getName() != null && getName().trim().length() > 0)
			text1 = "<i>" + getName() + ":</i>  " + text1;
		if (getInput() != null && getInput().trim().length() > 0)
			text1 += ":  " + getInput();
		if (HeroDesigner.getInstance().getPrefs().useWG() == false && 
				this.getCharacteristicChoices() != null &&
				this.getCharacteristicChoices().size() > 1 && 
				this.getCharacteristic() != 0)

			text1 += " (" + Constants.getCharacteristicString(this.getCharacteristic()) + "-based)";

		text2 = getAdderString();

		// Add the adders if there are any
		if (text2.trim().length() > 0)
			text2 = text1 + " (" + text2 + ")";
		else 
			text2 = text1;

		text3 = text2 + getModifierString();

		// Display END Reserve components
		if (this.getEndUsage() > 0) {
			Object endReserve = findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE");

			if (endReserve != null) {
				// If important to display, display the character as using the END Reserve or Personal End.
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

	/**
	 * The empty roll keeps any roll number out of the display for combat levels.
	 */
	public String getRoll() {
		return "";
	}
}
