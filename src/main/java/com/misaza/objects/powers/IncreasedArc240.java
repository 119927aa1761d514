/*
 * Sense adder registered under INCREASEDARC240; its damage display is always an empty string.
 */
package com.misaza.objects.powers;

import org.jdom.Element;

public class IncreasedArc240 extends SenseAdder {
	private static String xmlID = "INCREASEDARC240";

	public IncreasedArc240(Element e) {
		super(e, xmlID);
	}

	public String getDamageDisplay() {
		return "";
	}
}
