/*
 * Modifier "CONDITIONALPOWER" that always reports itself as a limitation.
 */
package com.misaza.objects.modifiers;

public class ConditionalPower extends Modifier {

	private static String xmlID = "CONDITIONALPOWER"; 
	
	public ConditionalPower(org.jdom.Element props) {
		super(props, xmlID);
	}
	
	public boolean isLimitation() {
		return true;
	}


}
