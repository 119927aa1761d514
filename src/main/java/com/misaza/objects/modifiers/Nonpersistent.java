/*
 * Allows the Nonpersistent modifier only on Powers whose duration is Persistent, returning a blank
 * string when allowed and a message otherwise.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Power;

import org.jdom.Element;

/**
*The class that represents the Nonpersistent Modifier.
*/
public class Nonpersistent extends Modifier {
	/**
	*The id of the Nonpersistent Modifier.
	*/
	private static String xmlID = "NONPERSISTENT";

	public Nonpersistent(Element element) {
		super(element,xmlID);
	}
	
	public String included(GenericObject source) {
		String requirements=super.included(source);
		if (requirements.trim().length()>0) return requirements;
		
		if (source instanceof Power) {
			Power sourcePower=(Power)source;
			// The duration must equal "PERSISTENT" exactly; the comparison is case-sensitive, so
			// any other value is refused.
			if (!sourcePower.getDuration().equals("PERSISTENT")) requirements+=getDisplay()+" can only be applied to Powers which are Persistent.";
		} else requirements+=getDisplay()+" can only be applied to Powers.";
			
		
		return requirements;
	}
}
