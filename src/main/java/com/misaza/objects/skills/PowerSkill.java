package com.misaza.objects.skills;

import org.jdom.Element;

/**
 * Power Skill
 */
public class PowerSkill extends Skill {

	/** Our XML header ID to compare against in the load process */
	private static String xmlID="POWERSKILL";
	
	public PowerSkill(Element template) {
		super(template, xmlID);
	}

	/**
	 * We need to initialize certain values to set up this class
	 */
	public void init(Element element) {
		// These defaults come before super.init, so any value super.init sets replaces them.
		characteristic = 0;
		display = "Power";
		alias = "Power";

		baseCost = 3.0;
		levelCost = 2.0;
		levelValue = 1.0;
		minimumCost = 1.0;
		minimumLevel = 8;

		super.init(element);
	}
}
