/*
 * Modifier bound to XML ID "CANNOTUSETARGETING"; all behaviour comes from Modifier.
 */
package com.misaza.objects.modifiers;

public class CannotUseTargeting extends Modifier {

	private static String xmlID = "CANNOTUSETARGETING"; 
	
	public CannotUseTargeting(org.jdom.Element props) {
		super(props, xmlID);
	}

}
