/*
 * Modifier read from an XML element under ID TIMEDELAY, nothing more.
 */
package com.misaza.objects.modifiers;

import org.jdom.Element;

public class TimeDelay extends Modifier
{
	private static String xmlID = "TIMEDELAY";

	public TimeDelay (Element inElement)
	{
		super (inElement, xmlID);
	}

}
