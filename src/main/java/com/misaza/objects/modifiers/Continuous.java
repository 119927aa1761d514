/*
 * Modifier accepted only on Powers. SUPPRESS is always allowed and CONSTANT duration is refused.
 * INHERENT and PERSISTENT durations are refused unless the power carries the matching INHERENT or
 * PERSISTENT modifier.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Power;

public class Continuous extends Modifier {
	

	private static String xmlID = "CONTINUOUS"; 
	
	public Continuous(org.jdom.Element props) {
		super(props, xmlID);
	}

	public String included(GenericObject top) {
		String retval = super.included(top);
		if (retval.trim().length() > 0) {
			return retval;
		}		
		if (top instanceof Power) {
			Power power = (Power)top;
			// SUPPRESS returns before any duration check, so it passes whatever its duration.
			if (power.getXMLID().equals("SUPPRESS")) {
				return "";
			}
			if (power.getDuration().equals("CONSTANT")) { 
				return power.getDisplay() + " is already Constant in duration.";
			}
			if (power.getDuration().equals("INHERENT")) {
				// An Inherent duration passes only when an INHERENT modifier is assigned to the
				// power; Persistent is handled the same way below.
				if (findObjectByID(power.getAssignedModifiers(), "INHERENT") == null) { 
					return power.getDisplay() + " is an Inherent ability.";
				}
			}
			if (power.getDuration().equals("PERSISTENT")) {
				if (findObjectByID(power.getAssignedModifiers(), "PERSISTENT") == null) { 
					return power.getDisplay() + " is already Persistent in duration.";
				}
			}
		}
		else {
			return getDisplay() + " can only be applied to Powers.";
		}
		return "";
	}

}
