/*
 * A power that shows its distance in whole inches, sets affectsPrimary, and reports itself as
 * summable.
 */
package com.misaza.objects.powers;

import com.misaza.util.Rounder;

import org.jdom.Element;

public class Swinging extends Power 
{
	private static String xmlID = "SWINGING";

	public Swinging(Element thePower)
	{
		super(thePower, xmlID);
		affectsPrimary = true;
	}

	public String getDamageDisplay()
	{
		// Levels divided by the level value, rounded down; for example, 10 / 2 shows 5".
		int damage = (int)Rounder.roundDown(getLevels() / getLevelValue());
		return ""+damage+"\"";
	}

	public boolean isSummable()
	{
		return true;
	}

}
