/*
 * Modifier read from an XML element under ID SKINCONTACTREQUIRED, with no added behavior.
 */
package com.misaza.objects.modifiers;

import org.jdom.Element;

public class SkinContactRequired extends Modifier
{
	private static String xmlID = "SKINCONTACTREQUIRED";

	public SkinContactRequired (Element inElement)
	{
		super (inElement, xmlID);
	}

}
