/*
 * Sticky modifier that allows itself only on Powers targeted on others and writes its own summary
 * text. included returns a blank string when allowed, or a message otherwise. getColumn2Output
 * joins the alias, input, nested modifier aliases, selected option, selected adders, comments and
 * the clamped value into one string. It reuses any parenthesis the earlier text left open.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;

import org.jdom.Element;

public class Sticky extends Modifier
{
	private static String xmlID = "STICKY";

	public Sticky (Element inElement)
	{
		super (inElement, xmlID);
	}

	/**
	 * Is modifier included for this Power.
	 */
	public String included (GenericObject inPower)
	{
		String rvString = "";
		rvString = super.included (inPower);
		if (rvString.trim ().length () > 0)
		{
			return rvString;
		}
		else
		{
			// Need to be affecting others.
			if (inPower.getTarget ().equals ("DCV") || inPower.getTarget ().equals ("ECV") || inPower.getTarget ().equals ("HEX"))
			{
				// If mental must have Based On CON
				if (inPower.getTypes ().contains ("MENTAL"))
				{
					// This check is reached only for Mental types with a DCV, ECV or HEX target;
					// every other target is refused by the else branch.
					if (GenericObject.findObjectByID (inPower.getAssignedModifiers (), "BASEDONCON") == null)
					{
						return getDisplay () + " cannot be applied to Mental Powers unless Based On CON is purchased.";
					}
				}
			}
			else
			{
				return getDisplay () + " can only be applied to Powers which affect/are targeted on others.";
			}
		}
		return "";
	}

	/**
	 * Get the Column2 Output.
	 */
	public String getColumn2Output ()
	{
		String adderList = "";
		String rvString = "";
		String tvString = "";
		int tvIndex = 0;
		int posCount = 0;
		// First add the abbrev to the string.
		if (!showOptionOnly)
		{
			rvString += getAlias ();
		}
		double totalValue = getTotalValue ();
		if ((getInput () != null) && (getInput ().trim ().length () > 0))
		{
			if (rvString.trim ().length () > 0)
			{
				rvString += " ";
			}
			rvString += getInput ();
		}
		// Counting runs on tvString, which also holds the nested modifier aliases, so a
		// parenthesis opened anywhere in them is seen.
		tvString = rvString.trim ();
		// Now if there are Modifiers.
		for (int i = 0; i < getAssignedModifiers ().size (); i++)
		{
			Modifier modifier = (Modifier)getAssignedModifiers ().elementAt (i);
			tvString += ", " + modifier.getAlias ();
		}
		// Are there outstanding open parenthesis, if so mark.
		posCount = 0;
		tvIndex = 0;
		while (tvIndex >= 0)
		{
			// Step past each match; the loop ends when indexOf returns -1. Together with the next
			// loop, posCount ends as opens minus closes.
			tvIndex = tvString.indexOf ("(", tvIndex);
			if (tvIndex >= 0)
			{
				posCount++;
				tvIndex++;
			}
		}
		tvIndex = 0;
		while (tvIndex >= 0)
		{
			tvIndex = tvString.indexOf (")", tvIndex);
			if (tvIndex >= 0)
			{
				posCount--;
				tvIndex++;
			}
		}
		// With nothing left open, a new parenthesis starts; otherwise the text continues inside
		// the open one. Example: input 'Foo (bar' gives posCount 1, so the output runs 'Foo (bar;
		// ...'.
		if (posCount <= 0)
		{
			rvString = tvString;
			rvString += " (";
		}
		else
		{
			rvString = tvString;
			rvString += "; ";
		}
		// Now potential Option
		if ((getSelectedOption () != null) && getSelectedOption ().displayInString () && (getSelectedOption ().getAlias ().trim ().length () > 0))
		{
			rvString += getSelectedOption ().getAlias () + "; ";
		}
		for (int i = 0; i < getAssignedAdders ().size (); i++)
		{
			Adder adder = (Adder)getAssignedAdders ().get (i);
			if (adder.isSelected ())
			{
				if (adder.getColumn2Output ().trim ().length () > 0)
				{
					rvString += adder.getColumn2Output ().trim () + "; ";
				}
			}
		}
		if (getComments ().trim ().length () > 0)
		{
			rvString += getComments () + "; ";
		}
		// A bound applies only when its flag is set. For example, a total of 0.5 with maxCost 0.25
		// set shows 0.25.
		if (totalValue > maxCost && maxSet) {
			totalValue = maxCost;
		}
		if (totalValue < minimumCost && minSet) {
			totalValue = minimumCost;
		}
		rvString += getFraction (totalValue) + ")";
		// Now need to add tailing parenthesis if needed.
		posCount--;
		while (posCount > 0)
		{
			posCount--;
			rvString += ")";
		}
		// Add external parts if needed.
		if (adderList.trim ().length () > 0)
		{
			if (rvString.trim ().length () > 0)
			{
				rvString += ", ";
			}
			rvString += adderList;
		}
		return rvString;
	}

}
