/*
 * Modifier read from an XML element under ID SENSEAFFECTEDASOTHERSENSE that always reports itself
 * as a limitation.
 */
package com.misaza.objects.modifiers;

import org.jdom.Element;

public class SenseAffectedAsOtherSense extends Modifier
{
	private static String xmlID = "SENSEAFFECTEDASOTHERSENSE";

	public SenseAffectedAsOtherSense (Element inElement)
	{
		super (inElement, xmlID);
	}

	/**
	 * Is modifier a limitation?
	 */
	public boolean isLimitation ()
	{
		return true;
	}

}
