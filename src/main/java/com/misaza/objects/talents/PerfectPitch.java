/*
 * Perfect Pitch talent costing 3, with level cost and level value zeroed and exclusive set, all
 * before Talent's init receives the template.
 */
package com.misaza.objects.talents;

import org.jdom.Element;

public class PerfectPitch extends Talent {

	private static String xmlID = "PERFECT_PITCH";

	public PerfectPitch(Element template) {
		super(template, xmlID);
	}

	public void init(Element template) {
		display = "Perfect Pitch";

		baseCost = 3;
		levelCost = 0;
		levelValue = 0;

		exclusive = true;
		
		super.init(template);
	}
}
