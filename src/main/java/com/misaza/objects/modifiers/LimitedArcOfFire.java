package com.misaza.objects.modifiers;

/**
 * Modifier with XML id LIMITEDARCOFFIRE; all behaviour is inherited from Modifier.
 */
public class LimitedArcOfFire extends Modifier {

	private static String xmlID = "LIMITEDARCOFFIRE"; 
	
	public LimitedArcOfFire(org.jdom.Element props) {
		super(props, xmlID);
	}

}
