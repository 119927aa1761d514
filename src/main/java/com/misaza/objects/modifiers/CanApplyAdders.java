/*
 * Modifier bound to XML ID "CANAPPLYADDERS"; all behaviour comes from Modifier.
 */
package com.misaza.objects.modifiers;

public class CanApplyAdders extends Modifier {

	private static String xmlID = "CANAPPLYADDERS"; 
	
	public CanApplyAdders(org.jdom.Element props) {
		super(props, xmlID);
	}

}
