/*
 * Uncontrolled modifier accepted only on Powers whose duration is not INSTANT. This is checked by
 * included after the base rules.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Power;

import org.jdom.Element;

public class Uncontrolled extends Modifier
{
	private static String xmlID = "UNCONTROLLED";

	public Uncontrolled (Element inElement)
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
		else if (!(inPower instanceof Power))
		{
			// A non-Power is refused before its duration is ever read.
			return getDisplay () + " can only be applied to Powers.";
		}
		else
		{
			if (((Power)inPower).getDuration ().equals ("INSTANT"))
			{
				return getDisplay () + " cannot be applied to Instant Powers.";
			}
		}
		// Reached only when every check passed, so this is the blank base result.
		return rvString;
	}

}
