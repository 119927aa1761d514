/*
 * Power with no hit locations that has no damage text and is edited through the general
 * PowerDialog. getColumn2Output builds its summary from name, alias, input, option, adders and
 * modifiers, and adds an END-source note when a reserve applies.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.PowerDialog;

import org.jdom.Element;

public class NoHitLocations extends Power {

	private static String xmlID = "NOHITLOCATIONS";
	
	public NoHitLocations(Element basic) {
		super(basic, xmlID );
	}

	public String getColumn2Output() {
		
		String t = getAlias();
		
		if ( getName().trim().length() > 0 )
			t = "<i>" + getName() + ":</i>  " + t;
		
		// Input follows the alias after a colon only when it is not blank.
		if ( getInput() != null && getInput().trim().length() > 0 )
			t += ":  " + getInput();
		
		// Option and adders share one pair of parentheses, separated by "; ". Adders alone get
		// their own parentheses, and nothing is added when both are absent.
		if ( getSelectedOption() != null ) {
			
			t += " (";
			
			t += getSelectedOption().getAlias();
			
			String adders = getAdderString();
			if ( adders.trim().length() > 0 )
				t += "; " + adders;
			
			t += ")";
			
		} else {
			
			String adders = getAdderString();
			if ( adders.trim().length() > 0 )
				t += " (" + adders + ")";
			
		}

		
		
		t += this.getModifierString();
		
		// Requires an active hero; the note needs END cost, an ENDURANCERESERVE power, no
		// ENDRESERVEOREND modifier and useWG off.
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

	public GenericDialog getDialog(boolean editMode, boolean viewMode ) {
		
		return new PowerDialog(this, editMode, viewMode );
		
	}

	public String getDamageDisplay() {
		
		return "";
		
	}

	
}
