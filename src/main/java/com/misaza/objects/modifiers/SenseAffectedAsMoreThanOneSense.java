/*
 * Modifier read from an XML element under ID SENSEAFFECTEDASMORETHANONESENSE, with no behavior of
 * its own.
 */
package com.misaza.objects.modifiers;

import org.jdom.Element;

public class SenseAffectedAsMoreThanOneSense extends Modifier
{
	private static String xmlID = "SENSEAFFECTEDASMORETHANONESENSE";

	public SenseAffectedAsMoreThanOneSense (Element inElement)
	{
		super (inElement, xmlID);
	}

}
