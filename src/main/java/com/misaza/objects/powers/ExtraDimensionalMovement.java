/*
 * Represents an extra-dimensional movement power whose damage text is always an empty string.
 */
package com.misaza.objects.powers;

import org.jdom.Element;

public class ExtraDimensionalMovement extends Power {
	private static String xmlID = "EXTRADIMENSIONALMOVEMENT";
	
	public ExtraDimensionalMovement(Element e){
		super(e, xmlID);
	}

	public String getDamageDisplay() {
		return "";
	}

}
