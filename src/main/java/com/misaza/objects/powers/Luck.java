/*
 * Describes a power that sets fixed defaults (persistent, self-only, zero endurance, five cost per
 * level, minimum five) and then passes the XML element to the parent init.
 */
package com.misaza.objects.powers;

import org.jdom.Element;

public class Luck extends Power {

	private static String xmlId = "LUCK";
	
	public Luck(Element element) {
		super(element, Luck.xmlId);
	}
	
	@Override
	public void init(Element element) {
		this.duration = "PERSISTENT";
		this.target = "SELFONLY";
		this.range = "SELF";
		this.end = 0;
		this.display = "Luck";
		this.levelCost = 5.0;
		this.levelValue = 1.0;
		this.minimumCost = 5.0;
		this.baseCost = 0;
		// The defaults are assigned before this call, so they are already in place when the parent
		// init runs.
		super.init(element);
	}

	public boolean verified() {
		return true;
	}
}
