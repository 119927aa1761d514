package com.misaza.objects.modifiers;

import org.jdom.Element;

/**
* This class represents the Noncombat Acceleration modifier.
*/
public class NoncombatAcceleration extends Modifier {
	/**
	*The id of the NoncombatAcceleration Modifier.
	*/
	private static String xmlID = "NONCOMBATACCELERATION";

	public NoncombatAcceleration(Element element) {
		super(element,xmlID);
	}
}
