/*
 * Self Only modifier that limits where it may be applied. Its included override returns a blank
 * string when the modifier is allowed and an error message otherwise.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;
import com.misaza.objects.skills.Concealment;

import org.jdom.Element;

public class SelfOnly extends Modifier
{
	private static String xmlID = "SELFONLY";

	public SelfOnly (Element inElement)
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
		// Base rules are checked first. After them, Concealment always passes, and a target of
		// SELFONLY or N/A is refused.
		if (rvString.trim ().length () > 0)
		{
			return rvString;
		}
		else if (inPower instanceof Concealment)
		{
			return "";
		}
		else if (inPower.getTarget ().equals ("SELFONLY") || inPower.getTarget ().equals ("N/A"))
		{
			return getDisplay () + " can only be applied to Powers which are capable of affecting others.";
		}
		return "";
	}

}
