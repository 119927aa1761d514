/*
 * Modifier read from an XML element under ID STOPSWHENSTUNNED; no added behavior.
 */
package com.misaza.objects.modifiers;

import org.jdom.Element;

public class StopsWhenStunned extends Modifier
{
	private static String xmlID = "STOPSWHENSTUNNED";

	public StopsWhenStunned (Element inElement)
	{
		super (inElement, xmlID);
	}

}
