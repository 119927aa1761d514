/*
 * Modifier bound to the LIMITEDPOWER XML ID, with nothing added to the base.
 */
package com.misaza.objects.modifiers;

import org.jdom.Element;

public class LimitedPower extends Modifier {
   private static String xmlId = "LIMITEDPOWER";
   
	public LimitedPower(Element root) {
		super(root, xmlId);
	}
}
