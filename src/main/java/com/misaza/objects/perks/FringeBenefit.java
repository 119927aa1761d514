/*
 * Builds the display line for a fringe benefit perk. It follows the Perk layout except for how
 * adders and options are shown.
 */
package com.misaza.objects.perks;

import com.misaza.HeroDesigner;

import org.jdom.Element;

public class FringeBenefit extends Perk {
	private static String xmlID = "FRINGE_BENEFIT";
	
	public FringeBenefit(Element element) {
		super(element, xmlID);
	}
	
	public String getColumn2Output() {
		String tmp = getAlias();
		
		if (getName() != null && getName().trim().length() > 0) {
			tmp = "<i>" + getName() + ":</i>  " + tmp;
		}
		if (getInput() != null && getInput().trim().length() > 0) {
			tmp += ":  " + getInput();
		}
		// The selected option is shown whether or not showOption is set.
		if (getSelectedOption() != null) {
			tmp += ":  ";
			tmp += getSelectedOption().getAlias();
			String adder = getAdderString();
			if (adder.trim().length() > 0) {
				tmp += "; " + adder;
			}
		} else {
		    // Without an option, adders follow a ":  " separator rather than parentheses.
		    String adder = getAdderString();
		    if (adder.trim().length() > 0) {
		    	tmp += ":  " + adder;
		    }
		}
		
		tmp += getModifierString();
	    // Perk.getRoll returns an empty string, so nothing is added unless a subclass overrides
	    // it.
	    if (getRoll() != null && getRoll().trim().length() > 0) {
	    	tmp += " " + getRoll();
	    }
	    
		// The END note needs an ENDURANCERESERVE power, no ENDRESERVEOREND modifier and the useWG
		// preference off.
		if (getEndUsage() > 0) {
		    Object er = findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE");
		    if (er != null) {
		    	Object mod = findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND");
		    	if (mod == null && !HeroDesigner.getInstance().getPrefs().useWG()) {
		    		if (getUseENDReserve()) {
		    			tmp += " (uses END Reserve)";
		    		} else {
		    			tmp += " (uses Personal END)";
		    		}
		    	}
		    }
		}
		
		return tmp;
	}
	
}
