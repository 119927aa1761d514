package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Healing;

import org.jdom.Element;

/**
*The class that represents the Only To Starting Modifier.
*/
public class OnlyToStarting extends Modifier {
	/**
	*The id of the OnlyToStarting Modifier.
	*/
	private static String xmlID = "ONLYTOSTARTING";

	public OnlyToStarting(Element element) {
		super(element,xmlID);
	}
	
	public String included(GenericObject source) {
		String requirements=super.included(source);
		if (requirements.trim().length()>0) return requirements;
		
		if (source instanceof Healing) {
			requirements+=source.getDisplay()+" already restores only to starting values.";
		}

		
		return requirements;
	}
}
