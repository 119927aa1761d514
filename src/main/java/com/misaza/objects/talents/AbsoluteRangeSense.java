/*
 * Absolute Range Sense talent: it passes its XML identifier to Talent, then init sets its name,
 * base cost 3 and exclusivity before Talent's own init runs.
 */
package com.misaza.objects.talents;

import org.jdom.Element;

public class AbsoluteRangeSense extends Talent {
	private static String xmlID = "ABSOLUTE_RANGE_SENSE";

	public AbsoluteRangeSense(Element template) {
		super(template, xmlID);
	}

	public void init(Element template) {
		display = "Absolute Range Sense";

		baseCost = 3;
		exclusive = true;

		super.init(template);
	}


}
