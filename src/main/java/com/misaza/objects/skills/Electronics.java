/*
 * A skill loaded from an XML element under the ELECTRONICS ID.
 */
package com.misaza.objects.skills;

import org.jdom.Element;

public class Electronics extends Skill {
	private static final String xmlID = "ELECTRONICS";

	public Electronics(Element xmlElement) {
		super(xmlElement, xmlID);
	}
}
