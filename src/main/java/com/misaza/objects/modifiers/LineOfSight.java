package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Power;

import org.jdom.Element;

public class LineOfSight extends Modifier
{

	/**
	 * The xmlID for this Modifier
	 */
	private static String xmlID = "LOS";

	public LineOfSight(Element modifierElement)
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
		
		if ( !(givenObject instanceof Power) )
			return getDisplay() + " can only be applied to Powers.";
		
		Power power = (Power)givenObject;
		
		// A power carrying both UOO and RANGED modifiers is accepted here, before the range
		// checks, even if its range value is zero.
		if ( this.findObjectByID(power.getAssignedModifiers(),"UOO") != null && this.findObjectByID(power.getAssignedModifiers(),"RANGED") != null )
			return "";
		if ( power.getRangeValue() == 0 )
			return getDisplay() + " can only be applied to Ranged Powers.";
		// A negative range value is read as a power that is already line of sight.
		if ( power.getRangeValue() < 0 )
			return getDisplay() + " is already Line Of Sight.";
		
		return "";
	}
}
