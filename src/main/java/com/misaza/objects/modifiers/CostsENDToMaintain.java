/*
 * Modifier accepted only on Powers whose duration is not INSTANT, that cost END and that have no
 * REDUCEDEND, COSTSEND or COSTSENDONLYTOACTIVATE. Each check returns its message at once; an empty
 * string means allowed.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Power;

public class CostsENDToMaintain extends Modifier {

	private static String xmlID = "COSTSENDTOMAINTAIN"; 
	
	public CostsENDToMaintain(org.jdom.Element props) {
		super(props, xmlID);
	}
	

	public String included(GenericObject top) {
		String retval = super.included(top);
		if (retval.trim().length() > 0) {
			return retval;
		}		
		// Non-Powers are refused before any modifier checks run.
		if (top instanceof Power) {
			Power power = (Power)top;
			// Only INSTANT is refused here; every other duration value passes this check.
			if (power.getDuration().equals("INSTANT")) {
				return getDisplay() + " can only be applied to Powers which are Constant in duration.";
			}
		}
		else {
			return getDisplay() + " can only be applied to Powers.";
		}
		if (GenericObject.findObjectByID(top.getAssignedModifiers(), "REDUCEDEND") != null) {
			return getDisplay() + " cannot be applied to an ability with Reduced END.";
		}		
		if (GenericObject.findObjectByID(top.getAssignedModifiers(), "COSTSEND") != null) {
			return getDisplay() + " cannot be applied to an ability with Costs END.";
		}		
		if (GenericObject.findObjectByID(top.getAssignedModifiers(), "COSTSENDONLYTOACTIVATE") != null) {
			return getDisplay() + " cannot be applied to an ability with Costs END Only To Activate (use Costs END instead).";
		}		
		// Runs last, so a modifier conflict is reported ahead of zero END usage.
		if (top.getEndUsage() == 0) {
			return getDisplay() + " cannot be applied to an ability which does not cost END.";
		}
		return "";
	}

}
