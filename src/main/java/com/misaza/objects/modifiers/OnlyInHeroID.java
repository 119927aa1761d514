package com.misaza.objects.modifiers;

import org.jdom.Element;

/**
*This class represents the Only In Hero ID modifier.
*/
public class OnlyInHeroID extends Modifier {
	/**
	*The id of the OnlyInHeroID Modifier.
	*/
	private static String xmlID = "OIHID";

	public OnlyInHeroID(Element element) {
		super(element,xmlID);
	}
}
