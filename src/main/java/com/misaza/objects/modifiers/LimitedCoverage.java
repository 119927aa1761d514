package com.misaza.objects.modifiers;

/**
 * Modifier with XML id LIMITEDCOVERAGE; all behaviour is inherited from Modifier.
 */
public class LimitedCoverage extends Modifier {

	private static String xmlID = "LIMITEDCOVERAGE"; 
	
	public LimitedCoverage(org.jdom.Element props) {
		super(props, xmlID);
	}

}
