/*
 * A skill read from XML under CRAMMING whose roll text is always empty.
 */
package com.misaza.objects.skills;

import org.jdom.Element;

public class Cramming extends Skill {
	private static final String xmlID = "CRAMMING";

	public Cramming(Element xmlElement) {
		super(xmlElement, xmlID);
	}

	public String getRoll() {
		return "";
	}
}
