/*
 * Sense for the NRAYPERCEPTION ID that shows no damage text, returning an empty display string.
 */
package com.misaza.objects.powers;

import org.jdom.Element;

public class NRayPerception extends Sense {

	private static String xmlID = "NRAYPERCEPTION";
	
	public NRayPerception(Element basic) {
		super(basic, xmlID );
	}

	public String getDamageDisplay() {
		
		return "";
		
	}

	
}
