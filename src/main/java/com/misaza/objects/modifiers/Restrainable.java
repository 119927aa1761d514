/*
 * Restrainable modifier read from an XML element; its only custom behavior is the summary text
 * built by getColumn2Output.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;

import org.jdom.Element;

public class Restrainable extends Modifier
{
	private static String xmlID = "RESTRAINABLE";

	public Restrainable (Element inElement)
	{
		super (inElement, xmlID);
	}

	/**
	 * Get the Column2 Output.
	 */
	public String getColumn2Output ()
	{
		// The result is built as follows. First the alias. Then ':  ' and the input, but only when
		// the input is non-blank; the separator is added only if the alias is non-blank too. Then
		// ', ' and each assigned modifier's alias. Last comes a parenthesis holding the adders,
		// the comments and the fraction of the total value. Example: alias Restr, input x, adder
		// A, modifier M and no comments give 'Restr:  x, M (A; <fraction>)'.
		String adderList = "";
		String rvString = "" + getAlias ();
		double totalValue = getTotalValue ();
		// First build up adder list if any.
		for (int i = 0; i < getAssignedAdders ().size (); i++)
		{
			Adder adder = (Adder)getAssignedAdders ().elementAt (i);
			if (adderList.length () > 0)
			{
				adderList += ", ";
			}
			adderList += adder.getAlias ();
		}
		if ((getInput () != null) && (getInput ().trim ().length () > 0))
		{
			if (rvString.trim ().length () > 0)
			{
				rvString += ":  ";
			}
			rvString += getInput ();
		}
		// Now if there are Modifiers.
		for (int i = 0; i < getAssignedModifiers ().size (); i++)
		{
			Modifier modifier = (Modifier)getAssignedModifiers ().elementAt (i);
			rvString += ", " + modifier.getAlias ();
		}
		rvString += " (";
		// Now build up adderlist if any.
		if (adderList.trim ().length () > 0)
		{
			// Each part inside the parenthesis ends with '; ' so the fraction can follow directly.
			rvString += adderList + "; ";
		}
		// Now potential comment.
		if (getComments ().trim ().length () > 0)
		{
			rvString += getComments () + "; ";
		}
		rvString += getFraction (totalValue) + ")";
		return rvString;
	}
}
