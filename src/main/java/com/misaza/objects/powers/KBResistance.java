/*
 * Power whose damage display is its levels as a negative quoted distance, so 3 levels show -3".
 */
package com.misaza.objects.powers;

import org.jdom.Element;

public class KBResistance extends Power {
	private static String xmlID = "KBRESISTANCE";

	public KBResistance(Element e) {
		super(e, xmlID);
	}

	public String getDamageDisplay() {
		return "-"+getLevels()+"\"";
	}
}
