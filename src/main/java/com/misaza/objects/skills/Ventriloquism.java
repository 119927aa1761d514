/*
 * A Skill subtype that passes its XML id to Skill and assigns fixed cost and level values in init.
 */
package com.misaza.objects.skills;

import org.jdom.Element;

public class Ventriloquism extends Skill {

	/**
	 * Static, so the constructor can pass it to super(...) before the instance exists.
	 */
	private static String xmlID = "VENTRILOQUISM";
	
	public Ventriloquism(Element d) {
		super(d, xmlID);
	}

	public void init(Element d) {
		characteristic = 5;
		
		display = "Ventriloquism";
		
		alias = "Ventriloquism";
		
		baseCost = 3;
		levelCost = 2;
		levelValue = 1;
		minimumCost = 1;
		minimumLevel = 8;
	
		super.init(d);
	}
	
}
