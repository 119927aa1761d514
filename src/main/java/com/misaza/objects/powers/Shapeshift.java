/*
 * Builds the display line for the Shapeshift power: name, alias and input, then in parentheses the
 * groups and senses it covers and the chosen shapes, followed by the remaining adders, modifiers
 * and an END note. Adders that are folded into that parenthesised list are marked with
 * setDisplayInString(false) before getAdderString is called.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;

import java.util.Vector;

import org.jdom.Element;

public class Shapeshift extends SenseAffectingPower {
	private static String xmlID = "SHAPESHIFT";
	
	public Shapeshift(Element e) {
		super(e, xmlID);
	}
	
	public String getColumn2Output() {
		//Check for Damage display
		String text = getAlias() + " " + getDamageDisplay();
				
		if (getName().trim().length() > 0) {
			text = "<i>" + getName() + ":</i>  " + text;
		}
		if (getInput() != null && getInput().trim().length() > 0) {
			text += ":  " + getInput();
		}
		
		String outString = "";
		
		Vector groups = new Vector();
		Vector senses = new Vector();
		Vector allSenses = Sense.getAllSenses();
		// Stays as [Unknown] when no option is selected.
		String mainGroup = "[Unknown]";
		if (getSelectedOption() != null) {
			mainGroup = getSelectedOption().getAlias();
		}
		// Cuts the name from GROUP onward, so "Sight Group" becomes "Sight " with its trailing
		// space; because the test is > 0, a name that begins with GROUP is kept whole.
		if (mainGroup.toUpperCase().indexOf("GROUP") > 0) {
			mainGroup = mainGroup.substring(0,mainGroup.toUpperCase().indexOf("GROUP"));
		}
		groups.addElement(mainGroup);
		for (int z = 0; z < getAssignedAdders().size(); z++) {
			Adder a = (Adder)getAssignedAdders().get(z);
			// The chosen shapes text is held back and written after the senses, just before the
			// closing parenthesis.
			if (a.getXMLID().equals("SHAPES")) {
				if (a.getSelectedOption() != null) {
					a.setDisplayInString(false);
					outString = a.getSelectedOption().getAlias();
				}
			}
			// ADDITIONAL_GROUP takes its name from the selected option, other IDs ending in GROUP
			// from the adder's own alias, and ADDITIONAL_SENSE from its option; any other adder is
			// listed only if its ID is a known sense.
			if (a.getXMLID().equals("ADDITIONAL_GROUP")) {
				a.setDisplayInString(false);
				mainGroup = a.getSelectedOption().getAlias();
				if (mainGroup.toUpperCase().indexOf("GROUP") > 0) {
					mainGroup = mainGroup.substring(0,mainGroup.toUpperCase().indexOf("GROUP"));
				}
				groups.addElement(mainGroup);				
			} else if (a.getXMLID().endsWith("GROUP")) {
				a.setDisplayInString(false);
				mainGroup = a.getAlias();
				if (mainGroup.toUpperCase().indexOf("GROUP") > 0) {
					mainGroup = mainGroup.substring(0,mainGroup.toUpperCase().indexOf("GROUP"));
				}
				groups.addElement(mainGroup);
			} else if (a.getXMLID().equals("ADDITIONAL_SENSE")) {
				a.setDisplayInString(false);
				senses.addElement(a.getSelectedOption().getAlias());
			} else {
				// Additional Senses
				if (findObjectByID(allSenses,a.getXMLID()) != null) {
					a.setDisplayInString(false);
					senses.addElement(a.getAlias());
				}
			}
		}
		String str = text + " (";
		// Joins the names as A, then ", " before each middle name and " and " before the last, so
		// A, B, C gives "A, B and C".
		for (int x = 0; x < groups.size(); x++) {
			if (x > 0 && x < groups.size()-1) {
				str += ", ";
			} else if (x == groups.size()-1 && x > 0) {
				str += " and ";
			}
			str += groups.get(x).toString();
		}
		
		// One group ends the list with " Group", more than one with " Groups".
		if (groups.size() > 1) {
			str += " Groups";
		} else {
			str += " Group";
		}
		// Each sense gets ", " except the last, which gets " and ": one sense S yields "Group and
		// S", two senses S and T yield "Group, S and T".
		for (int x = 0; x < senses.size(); x++) {
			if (x < senses.size()-1) {
				str += ", ";
			} else {
				str += " and ";
			}
			str += senses.get(x).toString();
		}
		if (outString.trim().length() > 0) {
			str += ", " + outString;
		}
		str += ")";
		outString = getAdderString();
		if (outString.trim().length() > 0) {
			str += ", " + outString;
		}
		str += getModifierString();
		
		
		// The END note is added only when the power uses END, the hero owns an ENDURANCERESERVE,
		// no ENDRESERVEOREND modifier is assigned and the useWG preference is off.
		if (getEndUsage() > 0) {
			// See if they own END Reserve
			if (findObjectByID(HeroDesigner.getActiveHero().getPowers(),"ENDURANCERESERVE") != null) {
				if (findObjectByID(getAssignedModifiers(),"ENDRESERVEOREND") == null) {
					if (!HeroDesigner.getInstance().getPrefs().useWG()) {
						// Add text showing usage
						if (getUseENDReserve()) {
							str += " (uses END Reserve)";
						} else {
							str += " (uses Personal END)";
						}
					}
				}
			}
		}
		return str;
	}
	
	/**
	 * Always empty, so the alias part of the line ends in a single space.
	 */
	public String getDamageDisplay() {
		return "";
	}
}
