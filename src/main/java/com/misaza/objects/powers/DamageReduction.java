/*
 * A damage reduction power that reports its levels as dice, for example 3 levels as 3d6, and
 * builds its display line from name, input, option alias, adders and modifiers.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;

import org.jdom.Element;

public class DamageReduction extends Power {

	private static String xmlID = "DAMAGEREDUCTION";
	
	public DamageReduction(Element xml) {
		super(xml,xmlID);
		
	}

    public String getDamageDisplay()
    {
        return getLevels() + "d6";
    }

	public String getColumn2Output()
	{
	    String output = "";

	    if (getName().trim().length() > 0)
	        output += "<i>" + getName() + ":</i>  ";
	    if (getInput() != null && getInput().trim().length() > 0) {
	        // The input text is left out when the selected option's display mentions Mental.
	        if (getSelectedOption() == null || getSelectedOption().getDisplay().indexOf("Mental") < 0) {
	            output += getInput() + " ";
	        }
	    }

	    if (getSelectedOption() != null)
	        output += getSelectedOption().getAlias();
	    else
	        output += getAlias();

	    String adders = getAdderString();
	    if (adders.trim().length() > 0)
	        output += ", " + adders;

	    output += getModifierString();

	    // An END-source note is added only when the power uses END, the hero has an
	    // ENDURANCERESERVE power, no ENDRESERVEOREND modifier is assigned and the useWG preference
	    // is off.
	    if (getEndUsage() > 0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(),"ENDURANCERESERVE") != null && findObjectByID(getAssignedModifiers(),"ENDRESERVEOREND") == null) {
	        if (!HeroDesigner.getInstance().getPrefs().useWG()) {
	        	if (getUseENDReserve())
	        		output += " (uses END Reserve)";
	        	else
	        		output += " (uses Personal END)";
	        }
	    }

	    return output;
	}
}
