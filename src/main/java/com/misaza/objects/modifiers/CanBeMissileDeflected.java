/*
 * Modifier accepted only on targets aimed at DCV, HEX or ECV. A damaging ability against NORMAL
 * defense on DCV is refused as already deflectable.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;

public class CanBeMissileDeflected extends Modifier {

	private static String xmlID = "CANBEMISSILEDEFLECTED"; 
	
	public CanBeMissileDeflected(org.jdom.Element props) {
		super(props, xmlID);
	}
	
	public String included(GenericObject top) {
		String retval = super.included(top);
		if (retval.trim().length() > 0) {
			return retval;
		}
		
		if (top.doesDamage()) {
			if (top.getDefense().equals("NORMAL")) {
				if (top.getTarget().equals("DCV")) {
					return top.getDisplay() + " can already be Missile Deflected.";
				}
			}
		}
		
		// Damaging abilities with other defenses also reach this check, so DCV with non-NORMAL
		// defense passes.
		if ((top.getTarget().equals("DCV")) || (top.getTarget().equals("HEX")) || (top.getTarget().equals("ECV"))) {
			return "";
		}
		return getDisplay() + " can only be applied to Attack Powers which are targeted on an opponent.";
	}

}
