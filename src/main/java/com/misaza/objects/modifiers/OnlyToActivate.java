/*
 * Checks whether Only To Activate may be applied, judging the progenitor rather than the ability
 * passed in.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Power;

import org.jdom.Element;

/**
*The class that represents the Only To Activate Modifier.
*/
public class OnlyToActivate extends Modifier {
	/**
	*The id of the OnlyToActivate Modifier.
	*/
	private static String xmlID = "ONLYTOACTIVATE";

	public OnlyToActivate(Element element) {
		super(element,xmlID);
	}
	
	public String included(GenericObject source) {
		String requirements=super.included(source);
		if (requirements.trim().length()>0) return requirements;
			
		// With no progenitor no further rule applies, so the base-class result, blank here, is
		// returned.
		if (getProgenitor()!=null) {
			if ((getProgenitor() instanceof Power)) {
				Power sourcePower=(Power)getProgenitor();
				// Constant, Inherent and Persistent are the only accepted durations; any other
				// duration string is refused.
				if (!sourcePower.getDuration().equals("CONSTANT") && 
						!sourcePower.getDuration().equals("INHERENT") && 
						!sourcePower.getDuration().equals("PERSISTENT")){
					requirements+=getDisplay()+" can only be applied to Constant, Persistent, or Inherent Powers.";
				}
			} else requirements+=getDisplay()+" can only be applied to Powers.";
		}
			
		
		return requirements;
	}
}
