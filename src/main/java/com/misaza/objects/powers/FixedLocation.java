/*
 * Represents a fixed location power whose damage text reads "(n Locations)" for its level count.
 */
package com.misaza.objects.powers;

import org.jdom.Element;

public class FixedLocation extends Power {
	
	private static String xmlID = "FIXEDLOCATION";
	
	public FixedLocation(Element e){
		super(e, xmlID);
	}

	public String getDamageDisplay() {
		return "("+getLevels()+" Locations)";
	}

}
