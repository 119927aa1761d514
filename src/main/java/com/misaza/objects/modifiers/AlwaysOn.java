/*
 * Accepts the modifier only on Powers: after the superclass checks, it rejects a parent carrying
 * FOCUS, any non-Power, durations other than PERSISTENT or INHERENT, and any END usage above zero.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Power;

import org.jdom.Element;

public class AlwaysOn extends Modifier {
	private static String xmlID = "ALWAYSON";

	public AlwaysOn(Element node) {
		super(node, xmlID);
	}

	public String included(GenericObject parent) {
		String results = super.included(parent);
		if (results.trim().length() > 0)
			return results;
		// Focus is tested before the Power type, so a non-Power carrying Focus gets the Focus
		// message.
		if (findObjectByID(parent.getAssignedModifiers(),"FOCUS") != null)
			return getDisplay()+ " may not be applied to abilities with the Focus Limitation.";
		if (!(parent instanceof Power))
			return getDisplay()+ " may only be applied to Powers.";
		Power pow = (Power) parent;
		if ((!pow.getDuration().equals("PERSISTENT")) && (!pow.getDuration().equals("INHERENT")))
			return getDisplay()+ " may only be applied to Powers which are either Persistent or Inherent";
		if (pow.getEndUsage() > 0)
		    return getDisplay()+ " may not be applied to Powers which use END";
		return "";
	}
}
