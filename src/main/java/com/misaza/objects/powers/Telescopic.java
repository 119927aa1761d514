/*
 * Builds display text for a telescopic sense as a bonus against the range modifier. It is followed
 * by a " for " clause naming the selected option and the adders, then the input, the modifiers and
 * an endurance reserve note. The column text uses neither the alias nor getDamageDisplay.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;

import org.jdom.Element;

public class Telescopic  extends SenseAdder
{
	private static String xmlID = "TELESCOPIC";

	public Telescopic(Element thePower)
	{
		super(thePower, xmlID);
	}

	public String getDamageDisplay()
	{
		// Starts with a space, unlike the prefix that getColumn2Output builds for itself.
		return " +"+""+getLevels()+" versus Range Modifier";
	}
	
	public String getColumn2Output()
	{
		String outString = "+"+getLevels()+" versus Range Modifier";

		// Add the name to the output string
		if (getName().trim().length() > 0)
			outString = "<i>" + getName() + ":</i>" + "  " + outString;

		String adderString = " for ";
		if (getSelectedOption() != null)
		{
			adderString+= getSelectedOption().getAlias();
			String nameString = getAdderString();
			if (nameString.trim().length() > 0)
			{
				adderString+= ", "+nameString;
				// Turns the last comma into " and"; for example, " for Sight, A, B" becomes " for
				// Sight, A and B".
				adderString = adderString.substring(0,adderString.lastIndexOf(","))+" and"+adderString.substring(adderString.lastIndexOf(",")+1,adderString.length());
			}
		}
		else
		{
			String nameString = getAdderString();
			if (nameString.trim().length() > 0)
			{
				adderString += " "+nameString;
				// With no option, only a list that already contains a comma is rewritten; for
				// example, " for A, B" becomes " for A and B", while a single adder stays as it
				// is.
				if (adderString.indexOf(", ") > 0)
				{
					adderString = adderString.substring(0,adderString.lastIndexOf(","))+" and"+adderString.substring(adderString.lastIndexOf(",")+1,adderString.length());
				}
			}
		}
		
		// Only append when something followed the " for " prefix
		if (!adderString.equals(" for "))
			outString+= adderString;

		//Get the input.  Cap the input in the output string.
		if (getInput() != null && getInput().trim().length() > 0)
			outString+= ":  "+getInput();
		
		outString += getModifierString();

		//Check for ENDURANCE RESERVE usage
		if (getEndUsage() > 0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null && findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null && !HeroDesigner.getInstance().getPrefs().useWG())
		{
			if (getUseENDReserve())
				outString += " (uses END Reserve)";
			else
				outString += " (uses Personal END)";	
		}

		return outString;
	}
}
