/*
 * Power for negative combat skill levels whose display names the penalty imposed on an opponent.
 * getDamageDisplay builds the penalty text from the level count and the input, and
 * getColumn2Output places it in parentheses after the alias. Option and adders follow after commas
 * rather than inside parentheses.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;

import org.jdom.Element;

public class NegativeCombatSkillLevels extends Power {

private static String xmlID = "NEGATIVECOMBATSKILLLEVELS";
	
	public NegativeCombatSkillLevels(Element basic) {
		super(basic, xmlID );
	}
	
	
	public String getColumn2Output() {
		
		String t = getAlias();
		
		if ( getName().trim().length() > 0 )
			t = "<i>" + getName() + ":</i>  " + t;
		
		t += " (" + getDamageDisplay() + ")";
		
		if ( getSelectedOption() != null ) {
			
			// The option alias follows a comma, and adders follow it after "; "; nothing is
			// wrapped in parentheses here.
			t += ", ";
			
			t += getSelectedOption().getAlias();
			
			String adders = getAdderString();
			if ( adders.trim().length() > 0 )
				t += "; " + adders;
			
		} else {
			
			String adders = getAdderString();
			if ( adders.trim().length() > 0 )
				t += ", " + adders;
			
		}

		
		
		t += this.getModifierString();
		
		// Requires an active hero; adds the END-source note only when a reserve exists, no
		// ENDRESERVEOREND modifier is assigned and useWG is off.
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

	
	/**
	 * Input, when not blank, names what is penalised; otherwise OCV is used. Example: 3 levels and
	 * no input give "-3 to opponent's OCV".
	 */
	public String getDamageDisplay() {
		
		String t = "-" + this.getLevels() + " to opponent's ";
		
		if ( getInput() != null && getInput().trim().length() > 0 ) {
			
			t += this.getInput();
			
		} else {
			
			t += "OCV";
			
		}
		
		return t;
		
	}
	
}
