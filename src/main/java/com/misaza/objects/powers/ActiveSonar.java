/*
 * Models a power with fixed defaults of fifteen points, persistent, self-only and zero endurance,
 * and renders its second display column. init assigns these defaults before handing the element to
 * the parent init. getColumn2Output builds one HTML-tinted string from name, alias, input, option,
 * adders and modifiers, then may add an endurance source note.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;

import org.jdom.Element;

public class ActiveSonar extends Power {
	
	/** XML id of this power **/
	private static String baseId = "ACTIVESONAR"; 
	
	public ActiveSonar(Element r) {
		super(r,baseId);
	}

	public void init(Element r) {
		this.duration = "PERSISTENT";
		this.target = "SELFONLY";
		this.range = "SELF";
		this.end = 0;
		this.display = "Active Sonar";
		this.levelCost = 0;
		this.levelValue = 0;
		this.minimumCost = 15;
		this.baseCost = 15;
		super.init(r);
	}
	
	/**
	 * Always reports the power as valid, performing no checks.
	 */
	public boolean verified() {
		return true;
	}
	
	/** Generates the column 2 output for this power - name, base skill, level, shortened adders, modifiers
	 * 
	 * @return the column 2 output for this power
	 */
	public String getColumn2Output() {
		String ret = this.getAlias();
		if (this.getName().trim().length() > 0) {
			// A non-blank name comes first in italics, e.g. "<i>Ears:</i> Active Sonar".
			ret = "<i>" + this.getName() + ":</i> " + ret;
		}
		if (this.getInput() != null && this.getInput().trim().length() > 0) {
			ret += ": " + this.getInput();
		}
		if (this.getSelectedOption() != null) {
			// With an option selected, adders share its parentheses after a semicolon, as "(Opt;
			// adders)".
			ret += " (";
			ret += this.getSelectedOption().getAlias();
			String adderString = this.getAdderString();
			if (adderString.trim().length() > 0) {
				ret += "; " + adderString;
			}
			ret += ")";
		} else {
			String adderString = this.getAdderString();
			if (adderString.trim().length() > 0) {
				ret += " (";
				ret += adderString;
				ret += ")";
			}
		}
		ret += this.getModifierString();
		// The endurance note appears only when this power uses END, the active hero owns an
		// ENDURANCERESERVE power, and no ENDRESERVEOREND modifier is assigned.
		if (this.getEndUsage() > 0 && GenericObject.findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null && GenericObject.findObjectByID(this.getAssignedModifiers(),"ENDRESERVEOREND") == null) {
			if (this.getUseENDReserve()) {
				ret += " (uses END Reserve)";
			} else {
				ret += " (uses Personal END)";
			}
		}
		return ret;
	}
}
