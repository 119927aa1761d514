/*
 * Sense defined by the SPATIALAWARENESS XML ID whose damage display is always an empty string.
 */
package com.misaza.objects.powers;

import org.jdom.Element;

public class SpatialAwareness extends Sense {
	private static String xmlID = "SPATIALAWARENESS";
	
	public SpatialAwareness(Element e) {
		super(e, xmlID);
	}
	
	public String getDamageDisplay() {
		return "";
	}
}
