/*
 * Modifier bound to the RAPIDNONCOMBATMOVEMENT XML ID, with no behaviour beyond its superclass.
 */
package com.misaza.objects.modifiers;

import org.jdom.Element;

public class RapidNoncombatMovement extends Modifier {

	private static String xmlID = "RAPIDNONCOMBATMOVEMENT";

	public RapidNoncombatMovement(Element rootNode) {
		super(rootNode, xmlID);
	}

}
