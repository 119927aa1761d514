/*
 * Builds display text for a transform power. It starts with the alias and damage, then a
 * parenthesised note that joins the input with the option of a HEALEDBY adder. The selected option
 * is then placed in front, with the name before that. Adders, modifiers and an endurance reserve
 * note follow.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;

import org.jdom.Element;

public class Transform extends Power 
{
	private static String xmlID = "TRANSFORM";

	public Transform(Element thePower)
	{
		super(thePower, xmlID);
	}

	public String getColumn2Output()
	{
		String outString = getAlias();

		outString += " "+getDamageDisplay();

		String tmp = "";
		//Check for healed by
		for (int i = 0; i < getAssignedAdders().size(); i++)
		{
			Adder theAdder = (Adder)getAssignedAdders().get(i);
			if (theAdder.getXMLID().equals("HEALEDBY"))
			{
				// Kept out of getAdderString because its option appears in the parenthesised note;
				// if there are several HEALEDBY adders, the last one wins.
				theAdder.setDisplayInString(false);
				tmp = theAdder.getSelectedOption().getAlias();
			}
		}

		if ((getInput() != null && getInput().trim().length() > 0) || tmp.trim().length() > 0)
		{
			outString+= " (";
			if (getInput() != null)
				outString += getInput();
			// A comma goes in only when both parts are non-blank; for example, input "to frog" and
			// "magic" give "(to frog, magic)".
			if (getInput() != null && getInput().trim().length() > 0 && tmp.trim().length() > 0)
				outString+= ", ";
			outString+= tmp;
			// Trims first so that trailing spaces never sit just inside the closing bracket.
			outString = outString.trim()+")";
		}
		if (getSelectedOption() != null)
		{
			// The option comes before the alias but after the name, which is added next.
			outString = getSelectedOption().getAlias()+" "+outString;
		}
		// Add the name to the output string
		if (getName().trim().length() > 0)
			outString = "<i>" + getName() + ":</i>" + "  " + outString;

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
