/*
 * Power for negative penalty skill levels, describing how far a character's penalties increase.
 * getDamageDisplay merges input, selected option and level count into one sentence.
 * getColumn2Output shows that sentence in parentheses after the alias, followed by adders,
 * modifiers and an optional END-source note.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;

import org.jdom.Element;

public class NegativePenaltySkillLevels extends Power {

	private static String xmlID = "NEGATIVEPENALTYSKILLLEVELS";
	
	public NegativePenaltySkillLevels(Element basic) {
		super(basic, xmlID );
	}

	public String getColumn2Output() {
		
		String t = getAlias();
		
		if ( getName().trim().length() > 0 )
			t = "<i>" + getName() + ":</i>  " + t;
		
		// The selected option appears only through getDamageDisplay, not as a separate entry.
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
		
		// Example with no input and no option and 2 levels: "increase  Hit Location modifiers
		// character suffers with  ??? by -2", the fallback texts keeping their leading spaces.
		String t = "increase ";
		
		if ( getInput() != null && getInput().trim().length() > 0 ) {
			
			t += this.getInput();
			
		} else {
			
			t += " Hit Location modifiers";
			
		}
		
		t += " character suffers with ";
		
		if ( getSelectedOption() != null ) {
			
			t += getSelectedOption().getAlias();
			
		} else {
			
			t += " ???";
			
		}
		
		t += " by -" + this.getLevels();
		
		return t;
		
	}

	
}
