/*
 * Multiform power that reports its endurance cost and builds its HTML-tagged summary for the
 * second output column. getEndUsage forces the inherited usesEND flag on while either a
 * COSTSENDTOCHANGE or a COSTSEND modifier is assigned, then restores it. getColumn2Output joins
 * name, alias, point total, input, option, adders and modifier text, and calls getEndUsage to
 * decide whether to add an endurance-source note.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;

import org.jdom.Element;

public class Multiform extends Power {

private static String xmlID = "MULTIFORM";

	public Multiform(Element basic) {
		super(basic, xmlID);
	}
	
	public int getEndUsage() {
		
		// Changing forms costs END: compute the usage as if the power used END, then restore the flag
		if ( GenericObject.findObjectByID(this.getAssignedModifiers(), "COSTSENDTOCHANGE") != null ) {
			
			// The flag is saved, forced on for the superclass calculation, and restored, so the
			// stored setting is left as it was. Without the restore the power would stay marked as
			// using END after one call.
			boolean usesEND = this.usesEND;
			this.usesEND = true;
			int end = super.getEndUsage();
			this.usesEND = usesEND;
			return end;
		
		} else if ( GenericObject.findObjectByID(this.getAssignedModifiers(), "COSTSEND") != null ) {
			
			boolean usesEND = this.usesEND;
			this.usesEND = true;
			int end = super.getEndUsage();
			this.usesEND = usesEND;
			return end;
		
		}
		
		return super.getEndUsage();
		
	}
	
	public String getDamageDisplay() {
		
		// Example: 60 levels gives "60 Character Points in the most expensive form".
		return getLevels() + " Character Points in the most expensive form";
		
	}

	
	public String getColumn2Output() {
		
		String t = getAlias() + " (" + getDamageDisplay() + ")";
		
		if ( getName().trim().length() > 0 )
			t = "<i>" + getName() + ":</i>  " + t;
		
		if ( getInput() != null && getInput().trim().length() > 0 )
			t += ":  " + getInput();
		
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
		
		// The note appears only when the power costs END, the active hero owns an ENDURANCERESERVE
		// power, no ENDRESERVEOREND modifier is assigned, and the useWG preference is off. An
		// active hero must exist when this runs.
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

	
}
