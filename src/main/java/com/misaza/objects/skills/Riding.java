package com.misaza.objects.skills;

import org.jdom.Element;

/**
 * Riding
 */
public class Riding extends Skill {

	/** Our XML header ID to compare against in the load process */
	private static String xmlID="RIDING";
	
	public Riding(Element template) {
		super(template, xmlID);
	}

	/**
	 * We need to initialize certain values to set up this class
	 */
	public void init(Element element) {
		// These defaults come before super.init, so any value super.init sets replaces them.
		characteristic = 2;
		display = "Riding";
		alias = "Riding";

		baseCost = 3.0;
		levelCost = 2.0;
		levelValue = 1.0;

		minimumLevel = 8;
		minimumCost = 1.0;

		super.init(element);

	}
}
