/*
 * Program talent with base cost 1, not exclusive; init fills these defaults before calling
 * Talent's init.
 */
package com.misaza.objects.talents;

import org.jdom.Element;

public class Program extends Talent {

	private static String xmlID = "PROGRAM";

	public Program(Element template) {
		super(template, xmlID);
	}

	public void init(Element template) {
		display = "Program";

		baseCost = 1;
		exclusive = false;

		super.init(template);
	}
	
}
