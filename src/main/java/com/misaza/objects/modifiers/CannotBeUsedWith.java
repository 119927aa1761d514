/*
 * Modifier bound to XML ID "CANNOTBEUSEDWITH"; all behaviour comes from Modifier.
 */
package com.misaza.objects.modifiers;

public class CannotBeUsedWith extends Modifier {
	
	private static String xmlID = "CANNOTBEUSEDWITH"; 
	
	public CannotBeUsedWith(org.jdom.Element props) {
		super(props, xmlID);
	}
	
}
