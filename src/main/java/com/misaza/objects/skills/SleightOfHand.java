/*
 * A Skill subtype keyed by its XML id, whose init sets fixed cost and level values.
 */
package com.misaza.objects.skills;

import org.jdom.Element;

public class SleightOfHand extends Skill {
	private static String xmlID = "SLEIGHT_OF_HAND";	
	
	public SleightOfHand(Element d) {
		super(d, xmlID);
	}

	public void init(Element d) {
		characteristic = 2;
		
		display = "Sleight Of Hand";
		
		alias = "Sleight Of Hand";
		
		baseCost = 3;
		levelCost = 2;
		levelValue = 1;
		minimumCost = 1;
		minimumLevel = 8;
	
		// Runs after the assignments above, so the base init sees these values.
		super.init(d);
	}
	
}
