/*
 * Double Jointed talent with base cost 4, marked exclusive; Talent's init runs only after these
 * values are set.
 */
package com.misaza.objects.talents;

import org.jdom.Element;

public class DoubleJointed extends Talent {

	private static String xmlID = "DOUBLE_JOINTED";

	public DoubleJointed(Element template) {
		super(template, xmlID);
	}

	public void init(Element template) {
		display = "Double Jointed";
		baseCost = 4;
		exclusive = true;
		super.init(template);
	}

}
