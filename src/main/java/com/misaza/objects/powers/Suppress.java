/*
 * Builds display text for a suppress power in this order: name, alias, input and damage, then a
 * variable-effect clause, option, adders and modifiers. The VARIABLEEFFECT modifier is taken out
 * of the modifier list while getModifierString runs, so it shows only in its own clause, and is
 * appended back afterwards.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.modifiers.Modifier;

import org.jdom.Element;

public class Suppress extends Power 
{
	private static String xmlID = "SUPPRESS";

	public Suppress(Element thePower)
	{
		super(thePower, xmlID);
	}

	public String getColumn2Output()
	{
		String outString = "";

		outString += getAlias();

		// Add the name to the output string
		if (getName().trim().length() > 0)
			outString = "<i>" + getName() + ":</i>" + "  " + outString;

		//Get the input.  Cap the input in the output string.
		if (getInput() != null && getInput().trim().length() > 0)
			outString+= " "+getInput();

		outString+= " ";

		outString+= getDamageDisplay();

		// Removes the trailing space left when getDamageDisplay returns an empty string.
		outString = outString.trim();

		//Check for variable effect
		Modifier varEffect = null;
		for (int varIndex = 0; varIndex < getAssignedModifiers().size(); varIndex++)
		{
			Modifier theMod = (Modifier)getAssignedModifiers().get(varIndex);
			if (theMod.getXMLID().equals("VARIABLEEFFECT"))
			{
				// Shows the chosen option's alias with the modifier's total value written as a
				// fraction.
				outString+= ", "+theMod.getSelectedOption().getAlias()+ " ("+theMod.getFraction(theMod.getTotalValue())+")";
				varEffect = theMod;
				getAssignedModifiers().removeElementAt(varIndex);
				// The loop stops right after the removal, so the shifted indexes are never
				// visited; only the first VARIABLEEFFECT is handled.
				break;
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
			outString+= ", "+adderString;

		outString += getModifierString();

		if (varEffect != null)
		{
			// Re-added at the end of the list rather than at its old index, so the modifier order
			// can change between calls.
			getAssignedModifiers().addElement(varEffect);
		}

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
