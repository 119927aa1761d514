/*
 * Defines the Traveler enhancer under the TRAVELER XML id. Its init sets its name and a base cost
 * of 3, then calls Enhancer.init.
 */
package com.misaza.objects.enhancers;

import org.jdom.Element;

public class Traveler extends Enhancer {
	private static String xmlID="TRAVELER";
	
	public
	Traveler(Element e) { super(e, xmlID); }

	protected void
	init(Element e) {
		display="Traveler";
		alias="Traveler";
		baseCost=3.0;
		levelCost=0.0;
		levelValue=0.0;
		minimumCost=3.0;
		minimumLevel=0;


        super.init(e);
	}	
}
