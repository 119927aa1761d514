package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;

import org.jdom.Element;

/**
*The class that represents the Others Only Modifier.
*/
public class OthersOnly extends Modifier {
	/**
	*The id of the OthersOnly Modifier.
	*/
	private static String xmlID = "OTHERSONLY";

	public OthersOnly(Element element) {
		super(element,xmlID);
	}
	
	public String included(GenericObject source) {
		String requirements=super.included(source);
		if (requirements.trim().length()>0) return requirements;
		
		if (source.getTarget().equals("SELFONLY") || source.getTarget().equals("N/A")) {
			requirements+=getDisplay()+" can only be applied to Powers which are capable of affecting others.";
		}		
		
		return requirements;
	}
}
