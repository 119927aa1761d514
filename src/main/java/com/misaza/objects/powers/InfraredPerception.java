/*
 * Sense registered under INFRAREDPERCEPTION; its damage display is always an empty string.
 */
package com.misaza.objects.powers;

import org.jdom.Element;

public class InfraredPerception extends Sense {
	private static String xmlID = "INFRAREDPERCEPTION";

	public InfraredPerception(Element e) {
		super(e, xmlID);
	}

	public String getDamageDisplay() {
		return "";
	}
}
