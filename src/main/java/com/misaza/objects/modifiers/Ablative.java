/*
 * Ties the ABLATIVE XML identifier to the Modifier superclass behaviour without overrides.
 */
package com.misaza.objects.modifiers;

import org.jdom.Element;

public class Ablative extends Modifier {
	private static String xmlID = "ABLATIVE";

	public Ablative(Element node) {
		super(node, xmlID);
	}
}
