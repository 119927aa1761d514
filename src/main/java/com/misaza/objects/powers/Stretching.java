/*
 * Stretching shows its levels divided by the level value, rounded down, with an inch mark, so 7
 * levels at 2 per unit display as 3".
 */
package com.misaza.objects.powers;

import com.misaza.util.Rounder;

import org.jdom.Element;

public class Stretching extends Power {
	private static String xmlID = "STRETCHING";
	
	public Stretching(Element e) {
		super(e, xmlID);
	}
	
	public String getDamageDisplay() {
		int i = (int)Rounder.roundDown(getLevels() / getLevelValue());
		return "" + i + "\"";
	}
}
