/*
 * Defines the GROUNDS perk: init presets its display name, costs and level scaling, then passes
 * the element to Perk's init.
 */
package com.misaza.objects.perks;

import org.jdom.Element;

public class Grounds extends Perk
{
	private static String xmlId = "GROUNDS";

	public Grounds(Element template)
	{
		super(template, xmlId);
	}

	public void init(Element element)
	{
		display = "Grounds";
		alias = "Grounds";
		baseCost = 0;
		this.levelCost = 1;
		this.levelValue = 1;
		this.levelPower = 2;
		this.minimumCost = 0;
		this.maxCost = 50;
		// Called only after every preset above is assigned.
		super.init(element);
	}
}
