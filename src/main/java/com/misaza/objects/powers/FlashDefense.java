/*
 * Builds the display text for a defense against sense-affecting powers. It derives a point figure
 * from the level count, then assembles one line from the selected sense group, any extra group or
 * sense adders, the name, the input, the remaining adders, the modifiers and an END source note.
 * getColumn2Output marks each group or sense adder it uses as hidden before calling
 * getAdderString. Those adders are therefore listed once, in the group and sense lists, and not
 * again in the adder text.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.util.Rounder;

import java.util.Vector;

import org.jdom.Element;

public class FlashDefense extends SenseAffectingPower
{
	private static String xmlID = "FLASHDEFENSE";
	public FlashDefense(Element xml)
	{
		super(xml, xmlID);
	}
	
	public String getDamageDisplay()
	{
		// Levels divided by level value, cast to int. For example, 10 levels at level value 5 give
		// 2 and the text "(2 points)"; a result of 1 or less shows nothing.
		int pointCost = (int)Rounder.roundDown((double)getLevels()/getLevelValue());
		String points = "(" + pointCost + " points)";
		if (pointCost > 1)
			return points;
		return "";
	}
	
	public String getColumn2Output()
	{
		// Get the base name, of groups and senses, since it can have a bunch of garbage at the end
		String output = "";
		Vector addedGroups = new Vector();
		Vector addedSenses = new Vector();
		Vector allSenses = Sense.getAllSenses();
		// Cuts the alias at the first case-insensitive "GROUP" found after position 0, so "Sight
		// Group" becomes "Sight " with its trailing space; an alias that starts with GROUP, or has
		// no GROUP, is kept whole.
		String selectedOption = getSelectedOption().getAlias();
		if (selectedOption.toUpperCase().indexOf("GROUP") > 0)
			selectedOption = selectedOption.substring(0,selectedOption.toUpperCase().indexOf("GROUP"));
		addedGroups.addElement(selectedOption);
		for (int i=0; i<getAssignedAdders().size(); i++)
		{
			Adder oneAdder = (Adder)getAssignedAdders().get(i);
			// ADDITIONAL_GROUP is tested before the general endsWith("GROUP") branch because it
			// also ends in GROUP; it takes its name from the chosen option, while the other group
			// adders use their own alias.
			if (oneAdder.getXMLID().equals("ADDITIONAL_GROUP"))
			{
				oneAdder.setDisplayInString(false);
				String groupName = oneAdder.getSelectedOption().getAlias();
				if (groupName.toUpperCase().indexOf("GROUP") > 0)
					groupName = groupName.substring(0,groupName.toUpperCase().indexOf("GROUP"));
				addedGroups.addElement(groupName);
			}
			else if (oneAdder.getXMLID().endsWith("GROUP"))
			{
				oneAdder.setDisplayInString(false);
				String groupName = oneAdder.getAlias();
				if (groupName.toUpperCase().indexOf("GROUP") > 0)
					groupName = groupName.substring(0,groupName.toUpperCase().indexOf("GROUP"));
				addedGroups.addElement(groupName);
			}
			else if (oneAdder.getXMLID().equals("ADDITIONAL_SENSE"))
			{
				oneAdder.setDisplayInString(false);
				addedSenses.addElement(oneAdder.getSelectedOption().getAlias());
			}
			else if (findObjectByID(allSenses, oneAdder.getXMLID()) != null)
			{
				oneAdder.setDisplayInString(false);
				addedSenses.addElement(oneAdder.getAlias());
			}
		}
		
		// Joins the groups as "A, B and C" and then adds a singular or plural noun; three groups
		// give "A, B and C Groups".
		for (int i=0; i<addedGroups.size(); i++)
		{
			if ((i>0) && (i<(addedGroups.size() - 1)))
				output += ", ";
			else if ((i == (addedGroups.size() - 1)) && (i>0))
				output += " and ";
			output += addedGroups.get(i).toString();
		}
		if (addedGroups.size() > 1)
			output += " Groups";
		else
			output += " Group";
		for (int i=0; i<addedSenses.size(); i++)
		{
			if (i < (addedSenses.size() - 1))
				output += ", ";
			else
				output += " and ";
			output += addedSenses.get(i).toString();
		}
		if (getName().trim().length() > 0)
			output = "<i>" + getName() + ":</i>  " + output;
		output += " " + getAlias();
		output += " " + getDamageDisplay();
		if ((getInput() != null) && (getInput().trim().length() > 0))
			output += ":  " + getInput();
		
		String adderOutput = getAdderString();
		if (adderOutput.trim().length() > 0)
			output += ", " + adderOutput;
			
		output += getModifierString();
		
		// The END source note is added only when the power costs END, the active hero owns an
		// ENDURANCERESERVE power, this power has no ENDRESERVEOREND modifier and the useWG
		// preference is off.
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
}
