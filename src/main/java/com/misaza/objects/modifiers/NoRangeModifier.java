/*
 * Checks whether the No Range Modifier modifier can be applied, returning a blank string when it
 * can and a refusal message otherwise.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.ElementalControl;
import com.misaza.objects.GenericObject;
import com.misaza.objects.Multipower;
import com.misaza.objects.powers.Power;

import org.jdom.Element;

/**
*The class that represents the No Range Modifier Modifier.
*/
public class NoRangeModifier extends Modifier {
	/**
	*The id of the NoRangeModifier Modifier.
	*/
	private static String xmlID = "NORANGEMODIFIER";

	public NoRangeModifier(Element element) {
		super(element,xmlID);
	}
	
	public String included(GenericObject source) {
		String requirements=super.included(source);
		if (requirements.trim().length()>0) return requirements;
		
		if ((source instanceof Multipower) || (source instanceof ElementalControl)) return "";
		else {
			if (source instanceof Power) {
				Power sourcePower=(Power)source;
				// Any range value of zero or below is refused, so a value of -1, which NormalRange
				// accepts as Line Of Sight, fails here as well.
				if (sourcePower.getRangeValue()<=0) requirements+=getDisplay()+" can only be applied to Ranged Powers.";
			} else requirements+=getDisplay()+" can only be applied to Powers.";
		}
		
		return requirements;
	}
}
