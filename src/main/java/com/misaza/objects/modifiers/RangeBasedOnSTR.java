/*
 * Checks whether the Range Based On Strength modifier may be applied, returning a blank string
 * when allowed and a refusal message otherwise.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.ElementalControl;
import com.misaza.objects.GenericObject;
import com.misaza.objects.Multipower;
import com.misaza.objects.powers.Power;

import org.jdom.Element;

/**
*This class represents the Range Based On Strength modifier.
*/
public class RangeBasedOnSTR extends Modifier {
	/**
	*The id of the RangeBasedOnSTR Modifier.
	*/
	private static String xmlID = "RANGEBASEDONSTR";

	public RangeBasedOnSTR(Element element) {
		super(element,xmlID);
	}
	
	public String included(GenericObject source) {
		String requirements=super.included(source);
		if (requirements.trim().length()>0) return requirements;
		
		// Multipower and Elemental Control frameworks are accepted without the Power checks below.
		if ((source instanceof Multipower) || (source instanceof ElementalControl)) return "";
		else {
			if (source instanceof Power) {
				Power sourcePower=(Power)source;
				// A Power with the Ranged advantage is refused first, pointing the user at that
				// advantage's options; otherwise a range value of exactly 0 counts as not ranged.
				if (findObjectByID(sourcePower.getAssignedModifiers(),"RANGED")!=null)	
					requirements+=getDisplay()+" cannot be applied to Powers that have taken the Ranged Advantage.  Use the options on the Ranged Advantage instead.";
				else if (sourcePower.getRangeValue()==0) requirements+=getDisplay()+" can only be applied to Ranged Powers.";
			} else requirements+=getDisplay()+" can only be applied to Powers.";
		}
		
		return requirements;
	}
}
