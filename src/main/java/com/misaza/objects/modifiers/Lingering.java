package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Power;

import org.jdom.Element;

public class Lingering extends Modifier
{

	/**
	 * The xmlID for this Modifier
	 */
	private static String xmlID = "LINGERING";

	/**
	 * Always false, so this modifier is never counted as a limitation.
	 */
	public boolean isLimitation()
	{
		return false;
	}

	public Lingering(Element modifierElement)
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
		
		if ( givenObject instanceof Power )
		{
			Power power = (Power)givenObject;
			
			// The duration must equal INSTANT exactly; anything that is not a Power is rejected in
			// the else branch.
			if ( !power.getDuration().equals("INSTANT") )
				return getDisplay() + " can only be placed on Instant Powers.";
		}
		else
			return getDisplay() + " can only be placed on Powers.";
		
		return "";
	}
}
