/*
 * A sense power whose damage text is always empty, so no figure is shown.
 */
package com.misaza.objects.powers;

import org.jdom.Element;

public class Transmit extends SenseAdder
{
	private static String xmlID = "TRANSMIT";

	public Transmit(Element thePower)
	{
		super(thePower, xmlID);
	}

	public String getDamageDisplay()
	{
		return "";
	}
}
