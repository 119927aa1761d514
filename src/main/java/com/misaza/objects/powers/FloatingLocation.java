/*
 * Shows the level count as a number of locations, e.g. 3 levels display as "(3 Locations)".
 */
package com.misaza.objects.powers;

import org.jdom.Element;

public class FloatingLocation extends Power
{
	private static String xmlID = "FLOATINGLOCATION";
	public FloatingLocation(Element xml)
	{
		super(xml, xmlID);
	}
	
	public String getDamageDisplay()
	{
		return "(" + getLevels() + " Locations)";
	}
}
