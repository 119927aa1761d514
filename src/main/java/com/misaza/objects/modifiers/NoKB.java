package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;

import org.jdom.Element;

/**
*The class that represents the No Knockback Modifier.
*/
public class NoKB extends Modifier {
	/**
	*The id of the NoKB Modifier.
	*/
	private static String xmlID = "NOKB";

	public NoKB(Element element) {
		super(element,xmlID);
	}
	
	public String included(GenericObject source) {
		String requirements=super.included(source);
		if (requirements.trim().length()>0) return requirements;
		if (!source.doesKnockback()) return getDisplay()+" can only be applied to abilities which do Knockback.";
		else return "";
	}
}
