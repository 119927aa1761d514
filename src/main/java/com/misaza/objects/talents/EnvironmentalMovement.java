/*
 * Builds the single display line for the Environmental Movement talent. It prefixes the name in
 * italics and adds the input in parentheses. Then come the option and adders, the modifiers, the
 * roll, and a note on which END source is used.
 */
package com.misaza.objects.talents;

import com.misaza.HeroDesigner;

import org.jdom.Element;

public class EnvironmentalMovement extends Talent {

	private static String xmlID = "ENVIRONMENTAL_MOVEMENT";
	
	public EnvironmentalMovement(Element xmlElement) {
		super(xmlElement, xmlID);
	}
	
	public String getColumn2Output() {
		String str = getAlias();
		if (getName() != null && getName().trim().length() > 0)
			str = "<i>" + getName() + ":</i>  " + str;
		if (getInput() != null && getInput().trim().length() > 0)
			str += " (" + getInput() + ")";
		// With an option selected the text is "(option; adders)"; without one, "(adders)" is added
		// only if adders exist.
		if (getSelectedOption() != null) {
			str += " (";
			str += getSelectedOption().getAlias();
			String adders = getAdderString();
			if (adders.trim().length() > 0)
				str += "; "+adders;
			str += ")";
		}
		else {
			String adders = getAdderString();
			if (adders.trim().length() > 0)
				str += " ("+adders+")";
		}
		str+=getModifierString();
		// The roll is added only when it is non-blank.
		if (getRoll() != null && getRoll().trim().length() > 0)
			str += " "+getRoll();
		// The END note requires END use, an ENDURANCERESERVE power on the hero, no ENDRESERVEOREND
		// modifier, and WG off.
		if (getEndUsage() > 0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null && findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null && HeroDesigner.getInstance().getPrefs().useWG() == false) {
			if (getUseENDReserve())
				str += " (uses END Reserve)";
			else
				str += " (uses Personal END)";
		}					
		return str;
	}
}
