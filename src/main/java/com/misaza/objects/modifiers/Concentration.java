/*
 * Concentration modifier that drops the CONTINUOUSCONCENTRATION sub-modifier when applied to an
 * INSTANT Power lacking EXTRATIME. Both the available and the assigned lists are filtered this
 * way, but only while modifier intelligence is on in the preferences. getColumn2Output counts
 * unclosed brackets in the alias and input text, so its details join a bracket already open rather
 * than starting a new one. At the end it closes every bracket still open.
 */
package com.misaza.objects.modifiers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.powers.Power;

import java.util.Vector;

public class Concentration extends Modifier {

	private static String xmlID = "CONCENTRATION"; 
	
	public Concentration(org.jdom.Element props) {
		super(props, xmlID);
	}

	/**
	 * Works on a clone, so removing the entry leaves the parent's list untouched. Only the first
	 * matching entry is removed before returning.
	 */
	public Vector getAvailableModifiers() {
		Vector modifiers = (Vector)super.getAvailableModifiers().clone();
		if (getProgenitor() != null) {
			if (getProgenitor() instanceof Power) {
				// Here the preference is checked after the progenitor tests, while
				// getAssignedModifiers checks it first; either way the list comes back unfiltered
				// when intelligence is off.
				if (HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn() == false) {
					return modifiers;
				}
				Power applyTo = (Power)getProgenitor();
				if (applyTo.getDuration().equals("INSTANT")) {
					if (findObjectByID(applyTo.getAssignedModifiers(), "EXTRATIME") == null) {
						for (int i=0;i<modifiers.size();i++) {
							Modifier aModifier = (Modifier) modifiers.get(i);
							if (aModifier.getXMLID().equals("CONTINUOUSCONCENTRATION")) {
								modifiers.remove(i);
								return modifiers;
							}
						}
					}
				}
			}
		}		
		return modifiers;		
	}
	
	/**
	 * No clone is taken here, so the removal acts on whatever Vector the parent returns.
	 */
	public Vector getAssignedModifiers() {
		Vector modifiers = super.getAssignedModifiers();
		if (HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn() == false) {
			return modifiers;
		}
		if (getProgenitor() != null) {
			if (getProgenitor() instanceof Power) {
				Power applyTo = (Power)getProgenitor();
				if (applyTo.getDuration().equals("INSTANT")) {
					if (findObjectByID(applyTo.getAssignedModifiers(), "EXTRATIME") == null) {
						for (int i=0;i<modifiers.size();i++) {
							Modifier aModifier = (Modifier) modifiers.get(i);
							if (aModifier.getXMLID().equals("CONTINUOUSCONCENTRATION")) {
								modifiers.remove(i);
								return modifiers;
							}
						}
					}
				}
			}
		}
		return modifiers;
	}

public String getColumn2Output() {
		String adders = "";
		String output = "";
		
		if (showOptionOnly == false) {
			output = output + getAlias();
		}
		double cost = getTotalValue();
		if (getInput() != null) {
			if (getInput().trim().length() > 0) {
				if (output.trim().length() > 0) {
					output = output + " ";
				}
				output = output + getInput();
			}
		}
		output = output.trim();
		for (int i=0;i<getAssignedModifiers().size();i++) {
			Modifier aModifier = (Modifier)getAssignedModifiers().elementAt(i);
			output = output + ", " + aModifier.getAlias();
		}
		
		// count unclosed brackets so the details go inside an already open one
		int idx = 0;
		// Counts every "(" minus every ")" in the text built so far; a positive level means a
		// bracket is still open.
		int bracketLevel = 0;
		while ((idx = output.indexOf("(", idx)) >= 0) {
			idx = idx + 1;
			bracketLevel = bracketLevel + 1;
		}
		idx = 0;
		while ((idx = output.indexOf(")", idx)) >= 0) {
			idx = idx + 1;
			bracketLevel = bracketLevel - 1;
		}
		// Example: "Concentration (0 DCV" gives level 1, so "; " continues that bracket;
		// "Concentration" gives level 0, so a new " (" opens.
		if (bracketLevel <= 0) {
			output = output + " (";
		}
		else {
			output = output + "; ";
		}
		
		if (getSelectedOption() != null) {
			if (getSelectedOption().displayInString()) {
				if (getSelectedOption().getAlias().trim().length() > 0) {
					output = output + getSelectedOption().getAlias();
					output = output + "; ";
				}
			}
		}
		for (int i=0;i<getAssignedAdders().size();i++) {
			Adder anAdder = (Adder)getAssignedAdders().get(i);
			if (anAdder.isSelected()) {
				if (anAdder.getColumn2Output().trim().length() > 0) {
					output = output + anAdder.getColumn2Output().trim() + "; ";
				}
			}
		}
		if (getComments().trim().length() > 0) {
			output = output + getComments() + "; ";
		}
		// Each bound applies only when its flag is set. Max is tested first, so if both bounds
		// apply the minimum wins.
		if ((cost > maxCost) && maxSet) {
			cost = maxCost;
		}
		if ((cost < minimumCost) && minSet) {
			cost = minimumCost;
		}
		
		output = output + getFraction(cost);
		
		output = output + ")";
		// The ")" just added closes the bracket in use, and the loop closes any others. Example:
		// level 2 adds one more ")". Level 0 becomes -1, so the loop does not run.
		bracketLevel = bracketLevel - 1;
		while (bracketLevel > 0) {
			output = output + ")";
			bracketLevel = bracketLevel - 1;
		}
		if (adders.trim().length() > 0) {
			if (output.trim().length() > 0) {
				output = output + ", ";
			}
			output = output + adders;
		}

		return output;
	} 


	

}
