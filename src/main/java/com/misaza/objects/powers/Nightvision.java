/*
 * Sense for the NIGHTVISION ID that shows no damage text, returning an empty display string.
 */
package com.misaza.objects.powers;

import org.jdom.Element;

public class Nightvision extends Sense {

	private static String xmlID = "NIGHTVISION";
	
	public Nightvision(Element basic) {
		super(basic, xmlID );
	}

	public String getDamageDisplay() {
		
		return "";
		
	}

	
}
