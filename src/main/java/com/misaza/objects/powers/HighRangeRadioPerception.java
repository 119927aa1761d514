/*
 * Sense registered under HRRP; its damage display is always an empty string.
 */
package com.misaza.objects.powers;

import org.jdom.Element;

public class HighRangeRadioPerception extends Sense {
	private static String xmlID = "HRRP";

	public HighRangeRadioPerception(Element e) {
		super(e, xmlID);
	}

	public String getDamageDisplay() {
		return "";
	}
}
