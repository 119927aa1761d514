package com.misaza.objects.modifiers;

import org.jdom.Element;

/**
* This class represents the No Conscious Control modifier.
*/
public class NoConsciousControl extends Modifier {
	/**
	*The id of the NoConsciousControl Modifier.
	*/
	private static String xmlID = "NOCONSCIOUSCONTROL";

	public NoConsciousControl(Element element) {
		super(element,xmlID);
	}
}
