package com.misaza.objects.talents;

import org.jdom.Element;

public class Ambidexterity extends Talent {

	/**
	 * Static, so it already holds its value when the constructor hands it to Talent.
	 */
	private static String xmlID = "AMBIDEXTERITY";

	public Ambidexterity(Element template) {
		super(template, xmlID);
	}

	/**
	 * Sets only the name and a base cost of 0 before Talent's init, leaving exclusive unset here.
	 */
	public void init(Element template) {
		display = "Ambidexterity";
		baseCost = 0;
		super.init(template);
	}

}
