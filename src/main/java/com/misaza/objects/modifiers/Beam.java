/*
 * Modifier "BEAM" that is accepted only on Powers whose range value is not zero. The parent check
 * runs first and its message takes precedence.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Power;

public class Beam extends Modifier {

	private static String xmlID = "BEAM"; 

	public Beam(org.jdom.Element props) {
		super(props, xmlID);
	}	

	public String included(GenericObject top) {
		String retval = super.included(top);
		if (retval.trim().length() > 0) {
			return retval;
		}		
		// Any target that is not a Power is refused before its range is looked at.
		if (top instanceof Power) {
			Power power = (Power)top;
			if (power.getRangeValue() == 0) {
				return getDisplay() + " can only be applied to Ranged Attack Powers";
			}			
		}
		else {
			return getDisplay() + " can only be applied to Powers.";
		}

		return "";
	}

}
