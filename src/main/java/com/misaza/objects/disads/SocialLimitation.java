package com.misaza.objects.disads;

import org.jdom.Element;

public class SocialLimitation extends Disadvantage
{
	// Public Methods //

	// CONSTRUCTOR
	public SocialLimitation(Element element)
	{
		super(element);
	}

	/**
	 * Separator this limitation places between its adders: a comma.
	 */
	public String getAdderSeparator()
	{
		return (",");
	}
	
}
