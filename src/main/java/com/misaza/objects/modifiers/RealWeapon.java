/*
 * Restricts the REALWEAPON modifier, once the superclass check passes, to penalty or combat skill
 * levels and to objects whose type list contains ATTACK; any other object gets a message naming
 * the allowed targets.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;
import com.misaza.objects.skills.CombatLevels;
import com.misaza.objects.skills.PenaltySkillLevels;

import org.jdom.Element;

public class RealWeapon extends Modifier {

	private static String xmlID = "REALWEAPON";

	public RealWeapon(Element rootNode) {
		super(rootNode, xmlID);
	}
	
	
	public String included(GenericObject sourceObject) {
	    String result = super.included(sourceObject);
	    if(result.trim().length() > 0) return result;
	    
		if((sourceObject instanceof PenaltySkillLevels) || (sourceObject instanceof CombatLevels)) return "";
		if(sourceObject.getTypes().contains("ATTACK")) return "";
		return this.getDisplay() + " can only be applied to Attack Powers or CSLs/PSLs.";		

	}

	
}
