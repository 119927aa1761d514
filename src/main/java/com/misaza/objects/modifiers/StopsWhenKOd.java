/*
 * Modifier read from an XML element under ID STOPSWHENKOD; no added behavior.
 */
package com.misaza.objects.modifiers;

import org.jdom.Element;

public class StopsWhenKOd extends Modifier
{
	private static String xmlID = "STOPSWHENKOD";

	public StopsWhenKOd (Element inElement)
	{
		super (inElement, xmlID);
	}

}
