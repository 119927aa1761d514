/*
 * A sense stored under ULTRASONICPERCEPTION whose damage display is always empty, so no rating
 * text is shown.
 */
package com.misaza.objects.powers;

import org.jdom.Element;

public class UltrasonicPerception extends Sense {
	private static final String xmlID = "ULTRASONICPERCEPTION";

	public UltrasonicPerception(Element xmlElement) {
		super(xmlElement, xmlID);
	}

	public String getDamageDisplay() {
		String text = "";		

		return text;
	}
}
