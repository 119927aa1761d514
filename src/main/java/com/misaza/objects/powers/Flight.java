/*
 * Displays flight as a distance plus its option, adders and modifiers; the constructor marks it as
 * affecting primary values, and isSummable reports true.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.util.Rounder;

import org.jdom.Element;

public class Flight extends Power
{
	private static String xmlID = "FLIGHT";
	public Flight(Element xml)
	{
		super(xml, xmlID);
		affectsPrimary = true;
	}
	
	public boolean isSummable()
	{
		return true;
	}
	
	public String getColumn2Output()
	{
		String output = getAlias();
		output += " " + getDamageDisplay();
		if (getName().trim().length() > 0)
			output = "<i>" + getName() + ":</i>  " + output;
		if ((getInput() != null) && (getInput().trim().length() > 0))
			output += ":  " + getInput();
		// With a selected option, the adder text follows the option after a semicolon; without
		// one, it follows the distance after a comma.
		if (getSelectedOption() != null)
		{
			output += ", " + getSelectedOption().getAlias();
			String adderOutput = getAdderString();
			if (adderOutput.trim().length() > 0)
				output += "; " + adderOutput;
		}
		else
		{
			String adderOutput = getAdderString();
			if (adderOutput.trim().length() > 0)
				output += ", " + adderOutput;
		}
		
		output += getModifierString();
		
		if ((getEndUsage() > 0) && (findObjectByID(HeroDesigner.getActiveHero().getPowers(),"ENDURANCERESERVE") != null) 
		&& (findObjectByID(getAssignedModifiers(),"ENDRESERVEOREND") == null) && (!HeroDesigner.getInstance().getPrefs().useWG()))
		{
			if (getUseENDReserve())
				output += " (uses END Reserve)";
			else
				output += " (uses Personal END)";
		}
		
		return output;
	}
	
	public String getDamageDisplay()
	{
		// Levels divided by level value, cast to int and followed by an inch mark; for example, 10
		// levels at level value 2 show 5".
		int distance = (int)Rounder.roundDown((double)getLevels()/getLevelValue());
		String output = "";
		output += distance + "\"";
		return output;
	}
}
