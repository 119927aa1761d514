package com.misaza.objects.modifiers;

import org.jdom.Element;

/**
* This class represents the No Noncombat modifier.
*/
public class NoNoncombat extends Modifier {
	/**
	*The id of the NoNoncombat Modifier.
	*/
	private static String xmlID = "NONONCOMBAT";

	public NoNoncombat(Element element) {
		super(element,xmlID);
	}
}
