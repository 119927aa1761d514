/*
 * Lightning Calculator talent: it passes its static XML identifier to Talent, and init sets the
 * name, cost 3 and exclusivity before Talent's init.
 */
package com.misaza.objects.talents;

import org.jdom.Element;

public class LightningCalculator extends Talent {

	private static String xmlID = "LIGHTNING_CALCULATOR";

	public LightningCalculator(Element template) {
		super(template, xmlID);
	}

	public void init(Element template) {
		display = "Lightning Calculator";

		baseCost = 3;
		exclusive = true;
		
		super.init(template);
	}

}
