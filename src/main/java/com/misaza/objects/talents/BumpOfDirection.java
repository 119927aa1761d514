/*
 * Bump Of Direction talent, cost 3 and exclusive, built from an XML element under the identifier
 * it passes to Talent.
 */
package com.misaza.objects.talents;

import org.jdom.Element;

public class BumpOfDirection extends Talent {

	private static String xmlID = "BUMP_OF_DIRECTION";

	public BumpOfDirection(Element template) {
		super(template, xmlID);
	}

	public void init(Element template) {
		display = "Bump Of Direction";
		baseCost = 3;
		exclusive = true;
		super.init(template);
	}

}
