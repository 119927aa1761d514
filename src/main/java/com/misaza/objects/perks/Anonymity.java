/*
 * Defines the Anonymity perk under the ANONYMITY type key, with fixed display names and a flat
 * cost range.
 */
package com.misaza.objects.perks;

import org.jdom.Element;

//Anonymity
public class Anonymity extends Perk
{
    private static String type = "ANONYMITY";

	/**
           * Create the Anonymity perk.
           */
	public Anonymity(Element template)
	{
		super(template, type);
	}

	public void init(Element element)
	{
	    display = "Anonymity";
        alias = "Anonymity";
        baseCost = 3;
        // Level cost and level value are zero, so levels add nothing and the base cost of 3
        // matches the minimum.
        levelCost = 0;
        levelValue = 0;
        minimumCost = 3;
        maxCost = 20;
		super.init(element);
	}
}

//End of File
