/*
 * Modifier bound to XML ID "CANNOTBEUSEDWITHMPA"; all behaviour is inherited from Modifier.
 */
package com.misaza.objects.modifiers;

public class CannotBeUsedWithMPA extends Modifier {
	
	private static String xmlID = "CANNOTBEUSEDWITHMPA"; 
	
	public CannotBeUsedWithMPA(org.jdom.Element props) {
		super(props, xmlID);
	}
	
}
