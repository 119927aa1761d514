/*
 * Allows the Personal Immunity modifier only on Powers whose target is not self-only, returning a
 * blank string when allowed.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Power;

import org.jdom.Element;

/**
*The class that represents the PersonalImmunity Modifier.
*/
public class PersonalImmunity extends Modifier {
	/**
	*The id of the PersonalImmunity Modifier.
	*/
	private static String xmlID = "PERSONALIMMUNITY";

	public PersonalImmunity(Element element) {
		super(element,xmlID);
	}
	
	public String included(GenericObject source) {
		String requirements=super.included(source);
		if (requirements.trim().length()>0) return requirements;
			
		if (source instanceof Power) {
			Power sourcePower=(Power)source;
			// Only a target of exactly "SELFONLY" is refused; an "N/A" target passes, unlike the
			// check in OthersOnly.
			if (sourcePower.getTarget().equals("SELFONLY"))
				requirements+=getDisplay()+" cannot be applied to self-only Powers.";
		} else requirements+=getDisplay()+" can only be applied to Powers.";
			
		
		return requirements;
	}
}
