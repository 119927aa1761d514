/*
 * Allows the REDUCEDBYRANGE modifier, once the superclass check passes, on Multipowers, Elemental
 * Controls and Powers whose range value is nonzero.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.ElementalControl;
import com.misaza.objects.GenericObject;
import com.misaza.objects.Multipower;
import com.misaza.objects.powers.Power;

import org.jdom.Element;

public class ReducedByRange extends Modifier {

	private static String xmlID = "REDUCEDBYRANGE";

	public ReducedByRange(Element rootNode) {
		super(rootNode, xmlID);
	}

	
	public String included(GenericObject sourceObject) {
	    String result = super.included(sourceObject);
	    if(result.trim().length() > 0) return result;
	    
		// Multipower and ElementalControl are accepted before the Power branch, so their range is
		// never examined.
		if((sourceObject instanceof Multipower) || (sourceObject instanceof ElementalControl)) return "";
		if(sourceObject instanceof Power) {
			if(((Power)sourceObject).getRangeValue() != 0) return "";
			return this.getDisplay() + " can only be applied to Ranged Powers.";
		} else {
			return this.getDisplay() + " can only be applied to Powers.";
		}
	}
	

}
