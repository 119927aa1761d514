/*
 * Subject To Range Modifier that allows itself only on Powers whose range value is exactly -1.
 * Refusals are reported by included as messages.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Power;

import org.jdom.Element;

public class SubjectToRangeModifier extends Modifier
{
	private static String xmlID = "SUBJECTTORANGEMODIFIER";

	public SubjectToRangeModifier (Element inElement)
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
		else if (inPower instanceof Power)
		{
			Power tPower = (Power)inPower;
			// Any value but -1 is refused; the message calls the allowed Powers Line Of Sight
			// Powers.
			if (tPower.getRangeValue () != -1)
			{
				return getDisplay () + " can only be applied to Line Of Sight Powers.";
			}
		}
		else
		{
			return getDisplay () + " can only be applied to Powers.";
		}
		return "";
	}

}
