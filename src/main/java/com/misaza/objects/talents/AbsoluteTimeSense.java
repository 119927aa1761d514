/*
 * Absolute Time Sense talent with base cost 3, marked exclusive; these defaults are set before
 * Talent's init receives the template.
 */
package com.misaza.objects.talents;

import org.jdom.Element;

public class AbsoluteTimeSense extends Talent {

	private static String xmlID = "ABSOLUTE_TIME_SENSE";

	public AbsoluteTimeSense(Element template) {
		super(template, xmlID);
	}

	public void init(Element template) {
		display = "Absolute Time Sense";

		baseCost = 3;
		exclusive = true;

		super.init(template);
	}
}
