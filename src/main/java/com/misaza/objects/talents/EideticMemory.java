/*
 * Eidetic Memory talent costing 5 and explicitly not exclusive; these defaults are assigned before
 * Talent's init gets the template.
 */
package com.misaza.objects.talents;

import org.jdom.Element;

public class EideticMemory extends Talent {

	private static String xmlID = "EIDETIC_MEMORY";

	public EideticMemory(Element template) {
		super(template, xmlID);
	}

	public void init(Element template) {
		display = "Eidetic Memory";

		baseCost = 5;
		exclusive = false;
		
		super.init(template);
	}

}
