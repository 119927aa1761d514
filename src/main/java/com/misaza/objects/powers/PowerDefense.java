/*
 * Power Defense power bound to the POWERDEFENSE template ID, listed with its levels as points
 * instead of dice and with the selected option and adders grouped in one parenthesis.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;

import org.jdom.Element;

public class PowerDefense extends Power {
    private static String xmlID = "POWERDEFENSE";

    public PowerDefense(Element xmlRecord) {
        super(xmlRecord, xmlID);
    }

    public String getDamageDisplay() {
    	// Levels are shown as points, e.g. 10 levels gives "10 points".
    	return getLevels() + " points";
    }
    
    public String getColumn2Output() {
        // Unlike Power, the amount sits in parentheses, and adders join the option's parenthesis
        // after a semicolon, e.g. "(option; adders)", or get their own parentheses when no option
        // is selected.
        String result = getAlias() + " (" + getDamageDisplay() + ")";

        if (getName().trim().length() > 0) {
            result = "<i>" + getName() + ":</i>  " + result;
        }

        if (getInput()!=null && getInput().trim().length() > 0) {
            result += ":  " + getInput();
        }
        if (getSelectedOption() != null) {
            result += " (" + getSelectedOption().getAlias();

            String adderString = getAdderString();
            if (adderString.trim().length() > 0) {
                result += "; " + adderString;
            }
            result += ")";
        } else {
            String adderString = getAdderString();
            if (adderString.trim().length() > 0) {
                result += " (" + adderString + ")";
            }
        }

        result += getModifierString();
        // Same END source note as Power, with the same need for an active hero.
        if (getEndUsage() > 0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null
                && findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null && !HeroDesigner.getInstance().getPrefs().useWG()) {
            if (getUseENDReserve()) {
                result += " (uses END Reserve)";
            } else {
                result += " (uses Personal END)";
            }
        }

        return result;
    }

}
