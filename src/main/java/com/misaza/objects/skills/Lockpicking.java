package com.misaza.objects.skills;

import org.jdom.Element;

/**
 * Lockpicking
 */
public class Lockpicking extends Skill {

	/** Our XML header ID to compare against in the load process */
	private static String xmlID="LOCKPICKING";
	
	public Lockpicking(Element template) {
		super(template, xmlID);
	}

	/**
	 * We need to initialize certain values to set up this class
	 */
	public void init(Element element) {
		// These defaults are assigned before super.init, so any value super.init sets replaces
		// them.
		characteristic = 2;
		display = "Lockpicking";
		alias = "Lockpicking";

		baseCost = 3.0;
		levelCost = 2.0;
		levelValue = 1.0;

		minimumLevel = 8;
		minimumCost = 1.0;

		super.init(element);
	}
}
