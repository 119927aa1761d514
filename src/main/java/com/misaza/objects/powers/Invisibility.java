/*
 * Sense-affecting power registered under INVISIBILITY; its damage display is always an empty
 * string.
 */
package com.misaza.objects.powers;

import org.jdom.Element;

public class Invisibility extends SenseAffectingPower {
	private static String xmlID = "INVISIBILITY";

	public Invisibility(Element e) {
		super(e, xmlID);
	}

	public String getDamageDisplay() {
		return "";
	}
}
