/*
 * Sense adder registered under INCREASEDARC360; its damage display is always an empty string.
 */
package com.misaza.objects.powers;

import org.jdom.Element;

public class IncreasedArc360 extends SenseAdder {
	private static String xmlID = "INCREASEDARC360";

	public IncreasedArc360(Element e) {
		super(e, xmlID);
	}

	public String getDamageDisplay() {
		return "";
	}
}
