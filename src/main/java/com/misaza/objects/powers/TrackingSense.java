package com.misaza.objects.powers;

import org.jdom.Element;

public class TrackingSense extends SenseAdder
{
	private static String xmlID = "TRACKINGSENSE";

	public TrackingSense(Element thePower)
	{
		super(thePower, xmlID);
	}

	/**
	 * This sense shows no magnitude, so the display is always empty.
	 */
	public String getDamageDisplay()
	{
		return "";
	}
}
