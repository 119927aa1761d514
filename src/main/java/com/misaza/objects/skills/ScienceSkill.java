package com.misaza.objects.skills;

import org.jdom.Element;

/**
 * Science Skill
 */
public class ScienceSkill extends Skill {

	/** Our XML header ID to compare against in the load process */
	private static String xmlID="SCIENCE_SKILL";
	
	public ScienceSkill(Element template) {
		super(template, xmlID);
	}

	/**
	 * We need to initialize certain values to set up this class
	 */
	public void init(Element element) {
		characteristic = 0;
		display = "Science Skill";
		alias = "Science Skill";

		baseCost = 2.0;
		levelCost = 1.0;
		levelValue = 1.0;

		minimumLevel = 8;
		minimumCost = 1.0;

		super.init(element);

		// Set after super.init so the abbreviation always replaces the long default and any
		// template alias.
		alias = "SS";
	}
}
