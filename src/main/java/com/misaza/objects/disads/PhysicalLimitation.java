/*
 * Builds a disadvantage from a JDOM element and uses a comma as its adder separator.
 */
package com.misaza.objects.disads;

import org.jdom.Element;

public class PhysicalLimitation extends Disadvantage
{
	// Public Methods //

	// CONSTRUCTOR
	public PhysicalLimitation(Element element)
	{
		super(element);
	}

	public String getAdderSeparator()
	{
		return (",");
	}
	
}
