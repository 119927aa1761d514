/*
 * Shows the levels as strength; for example, 20 levels display as "(20 STR)".
 */
package com.misaza.objects.powers;

import org.jdom.Element;

public class Telekinesis extends Power
{
	private static String xmlID = "TELEKINESIS";

	public Telekinesis(Element thePower)
	{
		super(thePower, xmlID);
	}

	public String getDamageDisplay()
	{
		return "("+getLevels()+" STR)";
	}
}
