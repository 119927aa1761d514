/*
 * Checks whether the Persistent modifier may be applied to an ability, returning a blank string
 * when allowed and a message otherwise.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Power;

import org.jdom.Element;

/**
*The class that represents the Persistent Modifier.
*/
public class Persistent extends Modifier {
	/**
	*The id of the Persistent Modifier.
	*/
	private static String xmlID = "PERSISTENT";

	public Persistent(Element element) {
		super(element,xmlID);
	}

	public String included(GenericObject source) {
		String requirements=super.included(source);
		if (requirements.trim().length()>0) return requirements;
		
		// An assigned UOO modifier allows it at once, before the Power test, so even a non-Power
		// with UOO passes.
		if (findObjectByID(source.getAssignedModifiers(),"UOO")!=null) return "";
		
		if (source instanceof Power) {
			Power sourcePower=(Power)source;
			// Checks run in order: END cost, already Persistent, then Inherent; an Inherent Power
			// carrying its own INHERENT modifier is not refused.
			if (sourcePower.getEndUsage()>0)
				requirements+=getDisplay()+" cannot be applied to Powers which cost END.";
			else if (sourcePower.getDuration().equals("PERSISTENT"))
				requirements+=source.getDisplay()+" is already Persistent.";
			else if (sourcePower.getDuration().equals("INHERENT") && 
					findObjectByID(sourcePower.getAssignedModifiers(),"INHERENT")==null)
				requirements+=source.getDisplay()+" is already Inherent.";
		} else requirements+=getDisplay()+" can only be applied to Powers.";
		
		return requirements;
	}
}
