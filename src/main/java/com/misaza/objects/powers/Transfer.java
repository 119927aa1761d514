package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;

import java.util.Vector;

import org.jdom.Element;

public class Transfer extends Power
{
	private static String xmlID = "TRANSFER";

	public Transfer(Element thePower)
	{
		super(thePower, xmlID);
	}

	public String getColumn2Output()
	{
		String outString = getAlias()+" "+getDamageDisplay();

		// Add the name to the output string
		if (getName().trim().length() > 0)
			outString = "<i>" + getName() + ":</i>" + "  " + outString;

		//Get the input.  Cap the input in the output string.
		if (getInput() != null && getInput().trim().length() > 0)
			outString+= " ("+getInput()+")";

		// Start with a total of six points per level
		int totalPointsToAdd = getLevels() * 6;
		// Each level gives 6 points. A half die adds 3, minus one pip also adds 3, and plus one
		// pip adds 1. For example, 2 levels with PLUSONEPIP gives 13.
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
		// The base total is kept so the maximum appears only when INCREASEDMAX actually changed
		// it. An INCREASEDMAX adder with zero levels shows nothing.
		int origPoints = totalPointsToAdd;
		Vector newAdders = new Vector();

		// Next, go through and see if we can add extra points
		for (int i = 0; i < getAssignedAdders().size(); i++)
		{
			Adder theAdder = (Adder)getAssignedAdders().elementAt(i);
			// These levels are added to the maximum and left out of newAdders, so the adder text
			// does not repeat them.
			if (theAdder.getXMLID().equals("INCREASEDMAX"))
			{
				totalPointsToAdd += theAdder.getLevels();
			}
			else
				newAdders.addElement(theAdder);
		}

		if (totalPointsToAdd != origPoints)
		{
			outString+= ", Can Transfer Maximum Of "+totalPointsToAdd+" Points";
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
			if (getUseENDReserve())
				outString += " (uses END Reserve)";
			else
				outString += " (uses Personal END)";	
		}

		return outString;
	}
}
