/*
 * Describes a Weapon Familiarity skill. The constructor sets the alias to "WF", getRoll returns an
 * empty string, and getColumn2Output builds one display line from the alias, the input, the
 * characteristic base, the adders, the modifiers and the END source.
 */
package com.misaza.objects.skills;

import com.misaza.HeroDesigner;
import com.misaza.util.Constants;

import org.jdom.Element;

/**
 * Defines the Weapon Familiarity skill.
 */
public class WeaponFamiliarity extends Skill {
	private static String xmlID = "WEAPON_FAMILIARITY";

	public WeaponFamiliarity(final Element xmlObject) {
		super(xmlObject,xmlID);
		alias = "WF";
	}

	/** Weapon Familiarity does not have a roll */
	public String getRoll() {
		return "";
	}

	/** Gets the second column output for the Weapon Familiarity skill */
	public String getColumn2Output() {
		// Parts are appended in a fixed order: alias WF, input "Swords" and adder string "Common
		// Melee" give "WF:  Swords:  Common Melee".
		String output = getAlias();
		if (getInput() != null && getInput().trim().length() > 0) {
			output += ":  " + getInput();
		}
		// The characteristic note is skipped when the useWG preference is on, when there is at
		// most one characteristic choice, or when the characteristic is 0.
		if (!HeroDesigner.getInstance().getPrefs().useWG()) {
			if (getCharacteristicChoices() != null && getCharacteristicChoices().size() > 1 && getCharacteristic() != 0) {
				output += " (" + Constants.getCharacteristicString(getCharacteristic()) + "-based)";
			}
		}
		String s = getAdderString();
		if (s.trim().length() > 0) {
			output += ":  " + s;
		}
		if (getModifierString().trim().length() > 0) {
			output += " " + getModifierString();
		}
		if (getEndUsage() > 0) {
			// Make sure we have an endurance reserve
			if (findObjectByID(HeroDesigner.getActiveHero().getPowers(),"ENDURANCERESERVE") != null && findObjectByID(getAssignedModifiers(),"ENDRESERVEOREND") == null) {
				if (!HeroDesigner.getInstance().getPrefs().useWG()) {
					if (getUseENDReserve()) {
						output += " (uses END Reserve)";					
					} else {
						output += " (uses Personal END)";
					}
				}
			}
		}
		return output;
	}


}
