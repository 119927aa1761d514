/*
 * Modifier bound to the INDEPENDENT XML ID, with nothing added to the base.
 */
package com.misaza.objects.modifiers;

import org.jdom.Element;

public class Independent extends Modifier {
   private static String xmlId = "INDEPENDENT";
   
	public Independent(Element root) {
		super(root, xmlId);
	}
}
