/*
 * Defines the Deep Cover perk under the DEEP_COVER type key, with fixed display names and costs.
 */
package com.misaza.objects.perks;

import org.jdom.Element;

//DeepCover
public class DeepCover extends Perk
{
    private static String type = "DEEP_COVER";

	public DeepCover(Element template)
	{
		super(template, type);
	}


	public void init(Element element)
	{
        display = "Deep Cover";
        alias = "Deep Cover";
        baseCost = 2;
        levelCost = 0;
        levelValue = 0;
        // Minimum and maximum both equal the base cost of 2, pinning the cost range to one value.
        minimumCost = 2;
        maxCost = 2;
		super.init(element);
	}

}

//End of File
