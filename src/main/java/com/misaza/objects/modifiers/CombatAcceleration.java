/*
 * Modifier bound to XML ID "COMBATACCELERATION"; all behaviour comes from Modifier.
 */
package com.misaza.objects.modifiers;

public class CombatAcceleration extends Modifier {

	private static String xmlID = "COMBATACCELERATION"; 
	
	public CombatAcceleration(org.jdom.Element props) {
		super(props, xmlID);
	}

}
