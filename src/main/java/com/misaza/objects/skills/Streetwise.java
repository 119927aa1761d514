/*
 * A Skill subtype whose init fills in fixed values, then hands the same element on to the base
 * init.
 */
package com.misaza.objects.skills;

import org.jdom.Element;

public class Streetwise extends Skill {

	private static String xmlID = "STREETWISE";
	
	public Streetwise(Element d) {
		super(d, xmlID);
	}

	public void init(Element d) {
		characteristic = 7;
		
		display = "Streetwise";
		
		alias = "Streetwise";
		
		baseCost = 3;
		levelCost = 2;
		levelValue = 1;
		minimumCost = 1;
		minimumLevel = 8;
	
		// Called last, so the base init sees the values assigned above.
		super.init(d);
	}
	
}
