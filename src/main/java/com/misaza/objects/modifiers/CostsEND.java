/*
 * Costs END modifier, accepted only when the target carries no other END modifier and uses no END.
 * Its display line opens a bracket for a shown selected option, then fills that bracket with
 * adders, comments and the clamped cost. For INSTANT Powers, getOptions and getSelectedOption drop
 * the option and reset baseCost to origBaseCost. Because of that, an instant power never shows or
 * prices an option.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Power;

import java.util.Vector;

public class CostsEND extends Modifier {

	private static String xmlID = "COSTSEND"; 
	
	public CostsEND(org.jdom.Element props) {
		super(props, xmlID);
	}
	

public String getColumn2Output() {
		String adders = "";
		String output = "";
		
		output = output + getAlias();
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
		// Opening " (" here for a shown option makes the bracket count below find level 1 and add
		// "; ". Example: "Costs END (Half; getFraction(cost))".
		if (getSelectedOption() != null) {
			if (getSelectedOption().displayInString()) {
				if (getSelectedOption().getAlias().trim().length() > 0) {
					output = output + " (";
					output = output + getSelectedOption().getAlias();
				}
			}
		}		
		// count unclosed brackets so the details go inside an already open one
		int idx = 0;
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
		// With no option shown and balanced text, level is 0 and a fresh " (" opens for the
		// details instead.
		if (bracketLevel <= 0) {
			output = output + " (";
		}
		else {
			output = output + "; ";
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
		// Each bound applies only when its flag is set; if both apply the minimum, tested last,
		// wins.
		if ((cost > maxCost) && maxSet) {
			cost = maxCost;
		}
		if ((cost < minimumCost) && minSet) {
			cost = minimumCost;
		}
		
		output = output + getFraction(cost);
		
		output = output + ")";
		// Closes any brackets left open beyond the one closed above; a level of 0 drops to -1 and
		// adds nothing.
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

	public String included(GenericObject top) {
		String retval = super.included(top);
		if (retval.trim().length() > 0) {
			return retval;
		}		
		// Checks run in a fixed order, so when several conflicts exist only the first message is
		// returned.
		if (GenericObject.findObjectByID(top.getAssignedModifiers(), "REDUCEDEND") != null) {
			return getDisplay() + " cannot be applied to an ability with Reduced END.";
		}		
		if (GenericObject.findObjectByID(top.getAssignedModifiers(), "COSTSENDONLYTOACTIVATE") != null) {
			return getDisplay() + " cannot be applied to an ability with Costs END Only To Activate.";
		}		
		if (GenericObject.findObjectByID(top.getAssignedModifiers(), "COSTSENDTOMAINTAIN") != null) {
			return getDisplay() + " cannot be applied to an ability with Costs END To Maintain.";
		}		
		// Zero END usage is the only accepted case; any END use is refused.
		if (top.getEndUsage() == 0) {
			return "";
		}
		else {
			return getDisplay() + " cannot be applied to an ability which already costs END.";
		}
	}
	
	/**
	 * Calling this on an INSTANT progenitor has side effects: it clears the selection and restores
	 * baseCost before returning a fresh empty Vector.
	 */
	public Vector getOptions() {
		Vector adders = (Vector)super.getOptions();
		if (getProgenitor() != null) {
			if (getProgenitor() instanceof Power) {
				Power applyTo = (Power)getProgenitor();
				if (applyTo.getDuration().equals("INSTANT")) {
					setSelectedOption(null);
					baseCost = origBaseCost;
					return new Vector();
				}
			}
		}
		return adders;
	}
	
	/**
	 * For an INSTANT progenitor this returns null whatever is stored, and resets baseCost on every
	 * call. getColumn2Output reads the option through here, so no option text appears for such
	 * powers.
	 */
	public Adder getSelectedOption() {
		Adder adder = super.getSelectedOption();
		if (getProgenitor() != null) {
			if (getProgenitor() instanceof Power) {
				Power applyTo = (Power)getProgenitor();
				if (applyTo.getDuration().equals("INSTANT")) {
					baseCost = origBaseCost;
					return null;
				}
			}
		}
		return adder;
	}


}
