package com.misaza.objects.modifiers;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.MindLink;

import org.jdom.Element;

/**
*The class that represents the Not Through MindLink Modifier.
*/
public class NotThroughMindLink extends Modifier {
	/**
	*The id of the NotThroughMindLink Modifier.
	*/
	private static String xmlID = "NOTTHROUGHMINDLINK";

	public NotThroughMindLink(Element element) {
		super(element,xmlID);
	}

	/**
	*Note that Not Through Mind Link cannot be applied if the Hero takes a Based on CON Advantage as well.
	*/
	public String included(GenericObject source) {
		String requirements=super.included(source);
		if (requirements.trim().length()>0) return requirements;
		
		if (source instanceof MindLink) {
			requirements+=getDisplay()+" cannot be applied to Mind Link.";
		} else {
			requirements+=getDisplay()+" can only be applied if the character has Mind Link.";
			if (HeroDesigner.getActiveHero()!=null) {
				for (int i=0;i<HeroDesigner.getActiveHero().getPowers().size();i++) {
					if (HeroDesigner.getActiveHero().getPowers().elementAt(i) instanceof MindLink) {
						requirements="";
						break;
					}
				}
			}

			if (requirements.trim().length()==0 &&
					findObjectByID(source.getAssignedModifiers(),"BASEDONCON")!=null) {
				requirements+=getDisplay()+" cannot be applied to an ability with Based On CON.";
			}
		}
		
		return requirements;
	}
}
