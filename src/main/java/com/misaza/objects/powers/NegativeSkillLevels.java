/*
 * Power for negative skill levels, shown as a minus value against a skill group. getDamageDisplay
 * gives the level count and the selected option alias, and getColumn2Output places that text in
 * parentheses after the alias. Adders, modifiers and an optional END-source note follow.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;

import org.jdom.Element;

public class NegativeSkillLevels extends Power {

	private static String xmlID = "NEGATIVESKILLLEVELS";
	
	public NegativeSkillLevels(Element basic) {
		super(basic, xmlID );
	}
	
	
	public String getColumn2Output() {
		
		String t = getAlias();
		
		if ( getName().trim().length() > 0 )
			t = "<i>" + getName() + ":</i>  " + t;
		
		t += " (" + getDamageDisplay() + ")";
		
		String adders = getAdderString();
		if ( adders.trim().length() > 0 )
			t += ", " + adders;
			
		t += this.getModifierString();
		
		if ( this.getEndUsage() > 0 && GenericObject.findObjectByID( HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null 
				&& GenericObject.findObjectByID( this.getAssignedModifiers(), "ENDRESERVEOREND" ) == null 
				&& !HeroDesigner.getInstance().getPrefs().useWG() ) {
			if ( getUseENDReserve() )
				t += " (uses END Reserve)";
			else
				t += " (uses Personal END)";
		}
		
		return t;
		
	}

	
	public String getDamageDisplay() {
		
		// Example: 2 levels and no option give "-2 with  ??? Skills".
		String t = "-" + this.getLevels() + " with ";
		
		if ( getSelectedOption() != null ) {
			
			t += getSelectedOption().getAlias();
			
		} else {
			
			t += " ??? Skills";
			
		}
		
		return t;
		
	}
	
}
