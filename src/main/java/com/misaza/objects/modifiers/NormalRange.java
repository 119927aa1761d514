/*
 * Allows the Normal Range modifier only on Powers whose range value marks them Line Of Sight,
 * returning a blank string when allowed.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Power;

import org.jdom.Element;

/**
*The class that represents the Normal Range Modifier.
*/
public class NormalRange extends Modifier {
	/**
	*The id of the NormalRange Modifier.
	*/
	private static String xmlID = "NORMALRANGE";

	public NormalRange(Element element) {
		super(element,xmlID);
	}

	public String included(GenericObject source) {
		String requirements=super.included(source);
		if (requirements.trim().length()>0) return requirements;

		if (source instanceof Power) {
			Power sourcePower=(Power)source;
			// Only a range value of exactly -1 passes; 0 and positive values both produce the
			// message.
			if (sourcePower.getRangeValue()!=-1) requirements+=getDisplay()+" can only be applied to Line Of Sight Powers.";
		} else requirements+=getDisplay()+" can only be applied to Powers.";
			

		return requirements;
	}
}
