/*
 * Defines the Computer Link perk under the COMPUTER_LINK type key, with fixed display names and
 * cost limits.
 */
package com.misaza.objects.perks;

import org.jdom.Element;

//ComputerLink
public class ComputerLink extends Perk
{
    private static String type = "COMPUTER_LINK";

	public ComputerLink(Element template)
	{
		super(template, type);
	}

	public void init(Element element)
	{
		display = "Computer Link";
		alias = "Computer Link";
        baseCost = 3;
        levelCost = 0;
        levelValue = 0;
        // The minimum of 1 sits below the base cost of 3, while the maximum allows up to 10.
        minimumCost = 1;
        maxCost = 10;
		super.init(element);
	}

}

//End of File
