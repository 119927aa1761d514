/*
 * A sense-adder power with the MAKEASENSE identifier whose damage text is always empty.
 */
package com.misaza.objects.powers;

import org.jdom.Element;

public class MakeASense extends SenseAdder {

	private static String xmlID = "MAKEASENSE";
	
	public MakeASense(Element xml) 
	{
		super(xml, xmlID);
	}

	public String getDamageDisplay() {
		return "";
	}

}
