/*
 * A Modifier subclass whose only code of its own passes its XML element and the
 * LIMITEDSPECIALEFFECT ID to Modifier.
 */
package com.misaza.objects.modifiers;

import org.jdom.Element;

public class LimitedSpecialEffect extends Modifier
{

	/**
	 * The xmlID for this Modifier
	 */
	private static String xmlID = "LIMITEDSPECIALEFFECT";

	public LimitedSpecialEffect(Element modifierElement)
	{
		super(modifierElement, xmlID);
	}
}
