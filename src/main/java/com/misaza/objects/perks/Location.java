/*
 * Defines the LOCATION perk: init sets zero base and level costs with a 40 maximum, then passes
 * the element to Perk's init.
 */
package com.misaza.objects.perks;

import org.jdom.Element;

public class Location extends Perk
{
	private static String xmlId = "LOCATION";

	public Location(Element template)
	{
		super(template, xmlId);
	}

	public void init(Element element)
	{
		display = "Location";
		alias = "Location";
		baseCost = 0;
		this.levelCost = 0;
		this.levelValue = 0;
		this.minimumCost = 0;
		this.maxCost = 40;
		super.init(element);
	}
}
