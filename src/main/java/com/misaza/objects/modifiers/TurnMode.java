/*
 * Turn Mode modifier that refuses Flight and Gliding Powers once the base rules pass; otherwise it
 * returns a blank string.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Flight;
import com.misaza.objects.powers.Gliding;

import org.jdom.Element;

public class TurnMode extends Modifier
{
	private static String xmlID = "TURNMODE";

	public TurnMode (Element inElement)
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
		else if (inPower instanceof Flight || inPower instanceof Gliding)
		{
			// The message names the Power rather than this modifier.
			return inPower.getDisplay () + " already has a Turn Mode.";
		}
		return "";
	}

}
