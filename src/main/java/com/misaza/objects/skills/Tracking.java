/*
 * A Skill subtype whose constructor forwards the element and XML id, and whose init sets fixed
 * values.
 */
package com.misaza.objects.skills;

import org.jdom.Element;

public class Tracking extends Skill {

	/**
	 * Static fields can be passed to super(...), whereas instance fields cannot.
	 */
	private static String xmlID = "TRACKING";
	
	public Tracking(Element d) {
		super(d, xmlID);
	}

	public void init(Element d) {
		characteristic = 5;
		
		display = "Tracking";
		
		alias = "Tracking";
		
		baseCost = 3;
		levelCost = 2;
		levelValue = 1;
		minimumCost = 1;
		minimumLevel = 8;
	
		super.init(d);
	}
	
}
