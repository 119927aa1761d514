package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;

import org.jdom.Element;

public class Mobile extends Modifier
{

	/**
	 * The xmlID for this Modifier
	 */
	private static String xmlID = "MOBILE";

	public boolean isLimitation()
	{
		return false;
	}

	public Mobile(Element modifierElement)
	{
		super(modifierElement, xmlID);
	}

	/**
	 * This allows a Modifier to reject having this object included
	 * @param givenObject The Object to test against
	 * @return The reason for rejection (empty if no reason)
	 */
	public String included(GenericObject givenObject)
	{
		String answer = super.included(givenObject);
		
		if ( answer.trim().length() > 0 )
			return answer;
		
		if ( !givenObject.getTarget().equals("HEX") )
			return getDisplay() + " can only be applied to Powers which already affect an area.";
		
		return "";
	}
}
