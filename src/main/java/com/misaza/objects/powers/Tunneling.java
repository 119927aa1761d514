/*
 * Formats a Tunneling power for display, folding DEFBONUS adders into its DEF range instead of
 * listing them as adders. getColumn2Output assembles the name, alias, range, input, option,
 * adders, modifiers and an END source note, and getDamageDisplay supplies the range.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;

import java.util.Vector;

import org.jdom.Element;

public class Tunneling extends Power {
	private static final String xmlID = "TUNNELING";

	public Tunneling(Element xmlElement) {
		super(xmlElement, xmlID);

		this.affectsPrimary = true;
	}

	public String getColumn2Output() {
		// getDamageDisplay runs here, before the adders are swapped below, so its maximum still
		// counts the DEFBONUS levels.
		String text1 = getAlias() + " " + getDamageDisplay();
		String text2, text3;

		if (this.getName().trim().length() > 0)
			text1 = "<i>" + this.getName() + ":</i>  " + text1; 
		if (this.getInput() != null && this.getInput().trim().length() > 0)
			text1 += ":  " + this.getInput();

		// Make sure to not display the DEFBONUSes
		Vector origAdders = this.getAssignedAdders();
		// The Vector clone is a shallow copy, so DEFBONUS adders can be dropped from the list that
		// getAdderString reads and the original list put back afterwards. Walking backwards keeps
		// each removal from shifting indexes that are still to be visited.
		Vector nonBonuses = (Vector)origAdders.clone();

		for (int loop=nonBonuses.size()-1; loop>=0; loop--)
			if ( ((Adder)nonBonuses.get(loop)).getXMLID().equals("DEFBONUS"))
				nonBonuses.remove(loop);
		this.setAssignedAdders(nonBonuses);

		text2 = getAdderString();

		// Restore the adders the user expects to see.
		setAssignedAdders(origAdders);

		if (getSelectedOption() != null) {
			String adderText = text2;

			// With an option selected, the text reads "text1 (optionAlias; adders)", and the
			// semicolon part is left out when no adders remain.
			text2 = text1 + " (" + this.getSelectedOption().getAlias();

			if (adderText.trim().length() > 0)
				text2 += "; " + adderText;
			text2 += ")";
			
		} else if (text2.trim().length() > 0) {
			text2 = text1 + ", " + text2;
		} else {
			text2 = text1;
		}
		text3 = text2 + getModifierString();
		
		// Display END Reserve components
		if (this.getEndUsage() > 0) {
			// The END note appears only when END is used, the active hero has an ENDURANCERESERVE
			// power, no ENDRESERVEOREND modifier is assigned and the useWG preference is off.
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
	
	public String getDamageDisplay() {
		int minDamage = getLevels();
		int maxDamage = getLevels();

		for (int loop=0; loop < getAssignedAdders().size(); loop++) {
			Adder currentAdder = (Adder)getAssignedAdders().get(loop);

			if (currentAdder.getXMLID().equals("DEFBONUS"))
				maxDamage += currentAdder.getLevels();
		}

		// For example, 2 levels plus one DEFBONUS adder of 3 levels gives 2" through 5 DEF
		// material.
		String newText = minDamage + "\" through " + maxDamage + " DEF material";
		
		return newText;
	}

	public boolean isSummable() {
		return true;
	}
}
