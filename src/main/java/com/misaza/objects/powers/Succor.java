package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;

import java.util.Vector;

import org.jdom.Element;

public class Succor extends Power 
{
	private static String xmlID = "SUCCOR";

	public Succor(Element thePower)
	{
		super(thePower, xmlID);
	}

	public String getColumn2Output()
	{
		String outString = getAlias();

		//Get the input.  Cap the input in the output string.
		if (getInput() != null && getInput().trim().length() > 0)
			outString+= "  "+getInput();
		outString+= " ";

		outString+= getDamageDisplay();

		// Add the name to the output string
		if (getName().trim().length() > 0)
			outString = "<i>" + getName() + ":</i>" + "  " + outString;

		// Start with a total of six points per level
		int totalPointsToAdd = getLevels() * 6;
		// Each level gives 6 points. A half die adds 3, minus one pip also adds 3, and plus one
		// pip adds 1. For example, 4 levels with PLUSONEHALFDIE gives 27.
		if (findObjectByID(getAssignedAdders(), "PLUSONEHALFDIE") != null)
		{
			totalPointsToAdd += 3;
		}
		if (findObjectByID(getAssignedAdders(), "MINUSONEPIP") != null)
		{
			totalPointsToAdd += 3;
		}
		if (findObjectByID(getAssignedAdders(), "PLUSONEPIP") != null)
		{
			totalPointsToAdd++;
		}
		boolean addStr = false;
		Vector newAdders = new Vector();

		// Next, go through and see if we can add extra points
		for (int i = 0; i < getAssignedAdders().size(); i++)
		{
			Adder theAdder = (Adder)getAssignedAdders().elementAt(i);
			// INCREASEDMAX levels raise the maximum and are left out of newAdders, so the adder
			// text does not list them again.
			if (theAdder.getXMLID().equals("INCREASEDMAX"))
			{
				addStr = true;
				totalPointsToAdd += theAdder.getLevels();
			}
			else
				newAdders.addElement(theAdder);
		}

		// The maximum is shown whenever an INCREASEDMAX adder exists, even one with zero levels.
		if (addStr)
		{
			outString+= ", Can Add Maximum Of "+totalPointsToAdd+" Points";
		}
		
		// Store the real adders for a moment
		Vector realAdders = assignedAdders;
		
		// Set in our "edited" adders for a moment
		setAssignedAdders(newAdders);
		
		// Get the adder string
		String adderString = getAdderString();

		// Restore the real adders just in case
		setAssignedAdders(realAdders);
		
		// First check for the selected option.
		if (getSelectedOption() != null)
		{
			outString+= " (";
			outString+= getSelectedOption().getAlias();
			if (adderString.trim().length() > 0)
				outString+= "; "+adderString;
			outString+= ")";
		}
		else if (adderString.trim().length() > 0)
		{
			outString+= " ("+adderString +")";
		}
		
		outString += getModifierString();

		//Check for ENDURANCE RESERVE usage
		if (getEndUsage() > 0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null && findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null && !HeroDesigner.getInstance().getPrefs().useWG())
		{
			// This is added only when the power uses END, the hero has an Endurance Reserve, there
			// is no ENDRESERVEOREND modifier and the useWG preference is off.
			if (getUseENDReserve())
				outString += " (uses END Reserve)";
			else
				outString += " (uses Personal END)";	
		}

		return outString;
	}

}
