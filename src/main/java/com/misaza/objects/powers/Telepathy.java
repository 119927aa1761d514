/*
 * Builds display text for a telepathy power in this order: alias and damage, then the name, then a
 * parenthesised list of mind classes. That list is gathered from the input and from the alias of
 * every MULTIPLECLASSES adder. After it come the selected option, the remaining adders, the
 * modifiers and an endurance reserve note when one applies.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;

import java.util.Vector;

import org.jdom.Element;

public class Telepathy extends Power
{
	private static String xmlID = "TELEPATHY";

	public Telepathy(Element thePower)
	{
		super(thePower, xmlID);
	}

	public String getColumn2Output()
	{
		String outString = getAlias()+" "+getDamageDisplay();

		// Add the name to the output string
		if (getName().trim().length() > 0)
			outString = "<i>" + getName() + ":</i>" + "  " + outString;
		
		Vector myStrings = new Vector();
		//Get the input.  Cap the input in the output string.
		if (getInput() != null && getInput().trim().length() > 0)
		{
			myStrings.add(getInput());
		}

		for (int i = 0; i < getAssignedAdders().size(); i++)
		{
			Adder theAdder = (Adder)getAssignedAdders().get(i);
			if (theAdder.getXMLID().equals("MULTIPLECLASSES"))
			{
				// Kept out of getAdderString because its alias is listed among the mind classes
				// instead.
				theAdder.setDisplayInString(false);
				myStrings.add(theAdder.getAlias());
			}
		}

		if (myStrings.size() > 0)
		{
			outString+= " ( ";
			for (int y = 0; y < myStrings.size(); y++)
			{
				// Joins the entries with commas and a final "and": A, B, C give "A, B and C", and
				// two entries give "A and B".
				if (y > 0 && y < (myStrings.size()-1))
				{
					outString+= ", ";
				}
				else if (y > 0)
				{
					outString+= " and ";
				}
				outString+= myStrings.get(y).toString();
			}

			// Uses the plural wording whenever more than one class is listed, counting the input
			// as a class.
			if (myStrings.size() > 1)
			{
				outString+= " classes of minds)";
			}
			else
			{
				outString+= " class of minds)";
			}
		}

		// First check for the selected option.
		if (getSelectedOption() != null)
		{
			outString+= " (";
			outString+= getSelectedOption().getAlias();

			outString+= ")";
		}
		
		String adderString = getAdderString();
		if (adderString.trim().length() > 0)
		{
			outString+= ", "+adderString;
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
}
