/*
 * Builds the one-line display text for a summon power. The text runs in this order: the alias, an
 * optional creature count taken from an INCREASETOTAL adder, the point size, the name, then the
 * input or a default noun. It ends with the selected option, the remaining adders, the modifiers
 * and, where it applies, an endurance reserve note.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;

import org.jdom.Element;

public class Summon extends Power 
{
	private static String xmlID = "SUMMON";

	public Summon(Element thePower)
	{
		super(thePower, xmlID);
	}

	public String getColumn2Output()
	{
		String outString = getAlias();

		//Check for multiple objects
		int numSummon = 1;
		for (int i = 0; i < getAssignedAdders().size(); i++)
		{
			Adder theAdder = (Adder)getAssignedAdders().get(i);
			if (theAdder.getXMLID().equals("INCREASETOTAL"))
			{
				// Kept out of getAdderString because its count is printed right after the alias
				// instead; the flag stays set on the adder after this method returns.
				theAdder.setDisplayInString(false);
				//Get the base number
				numSummon = theAdder.getLevels() * theAdder.getLevelMultiplier();
				// With a level power above 1 the count grows geometrically instead: multiplier 1,
				// power 2 and 3 levels give 1 × 2³ = 8.
				if (theAdder.getLevelPower() > 1)
				{
					numSummon = (int)((double)theAdder.getLevelMultiplier() * Math.pow(theAdder.getLevelPower(), theAdder.getLevels()));
				}
			}
		}
		// A count of one is left out of the text.
		if (numSummon > 1)
		{
			outString+= " "+ numSummon;
		}

		outString+= " "+getLevels()+"-point";

		// Add the name to the output string
		if (getName().trim().length() > 0)
			outString = "<i>" + getName() + ":</i>" + "  " + outString;

		//Get the input.  Cap the input in the output string.
		if (getInput() != null && getInput().trim().length() > 0)
			outString+= " "+getInput();
		else
			outString+= " creatures";

		// First check for the selected option.
		if (getSelectedOption() != null)
		{
			outString+= " (";
			outString+= getSelectedOption().getAlias();

			String adderString = getAdderString();
			if (adderString.trim().length() > 0)
				outString+= "; "+adderString;

			outString+= ")";
		}
		else
		{
			String adderString = getAdderString();
			if (adderString.trim().length() > 0)
				outString+= " ("+adderString +")";
		}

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

	/**
	 * Levels followed by the raw input; unlike getColumn2Output, no default noun is used when the
	 * input is empty.
	 */
	public String getDamageDisplay()
	{
		return getLevels()+"-point "+getInput();
	}

}
