/*
 * A Skill subtype tied to its XML id, whose init assigns fixed values before the base init runs.
 */
package com.misaza.objects.skills;

import org.jdom.Element;

public class Tactics extends Skill {

	/**
	 * Must be static to be usable as an argument to super(...).
	 */
	private static String xmlID = "TACTICS";

	public Tactics(Element d) {
		super(d, xmlID);
	}

	public void init(Element d) {
		characteristic = 5;

		display = "Tactics";

		alias = "Tactics";

		baseCost = 3;
		levelCost = 2;
		levelValue = 1;
		minimumCost = 1;
		minimumLevel = 8;

		super.init(d);
	}

}
