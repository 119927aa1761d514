/*
 * Modifier accepted only on non-Mental abilities that cost END and carry none of REDUCEDEND,
 * COSTSEND or COSTSENDTOMAINTAIN. The first failing check's message is returned, and an empty
 * string means allowed.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;

public class CostsENDOnlyToActivate extends Modifier {

	private static String xmlID = "COSTSENDONLYTOACTIVATE"; 
	
	public CostsENDOnlyToActivate(org.jdom.Element props) {
		super(props, xmlID);
	}


	public String included(GenericObject top) {
		String retval = super.included(top);
		if (retval.trim().length() > 0) {
			return retval;
		}		
		// The Mental test comes before the modifier conflicts, so a Mental ability gets this
		// message even if it also has a conflicting modifier.
		if (top.getTypes().contains("MENTAL")) {
			return getDisplay() + " cannot be applied to Mental Powers.";
		}
		if (GenericObject.findObjectByID(top.getAssignedModifiers(), "REDUCEDEND") != null) {
			return getDisplay() + " cannot be applied to an ability with Reduced END.";
		}		
		if (GenericObject.findObjectByID(top.getAssignedModifiers(), "COSTSEND") != null) {
			return getDisplay() + " cannot be applied to an ability with Costs END.";
		}		
		if (GenericObject.findObjectByID(top.getAssignedModifiers(), "COSTSENDTOMAINTAIN") != null) {
			return getDisplay() + " cannot be applied to an ability with Costs END To Maintain (use Costs END instead).";
		}		
		// Zero END usage is refused here, the reverse of the rule Costs END applies.
		if (top.getEndUsage() == 0) {
			return getDisplay() + " cannot be applied to an ability which does not cost END.";
		}
		return "";
	}

}
