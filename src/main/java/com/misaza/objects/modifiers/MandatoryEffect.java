/*
 * A Modifier subclass whose only code of its own passes its XML element and the MANDATORYEFFECT ID
 * upward.
 */
package com.misaza.objects.modifiers;

import org.jdom.Element;

public class MandatoryEffect extends Modifier
{

	/**
	 * The xmlID for this Modifier
	 */
	private static String xmlID = "MANDATORYEFFECT";

	public MandatoryEffect(Element modifierElement)
	{
		super(modifierElement, xmlID);
	}
}
