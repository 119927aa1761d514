/*
 * Formats an enhanced perception entry as an optional name, "+levels PER", the senses it covers
 * joined with "and", the input after a colon, the modifiers and an END source note. Its damage
 * text is always empty.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;

import org.jdom.Element;

public class EnhancedPerception extends SenseAdder {
	private static String xmlID = "ENHANCEDPERCEPTION";

	public EnhancedPerception(Element e){
		super(e, xmlID);
	}

	public String getColumn2Output() {
		String myOutput = "";
		if (this.getName().trim().length() > 0)
			myOutput="<i>"+this.getName()+":</i>  "+myOutput;
		myOutput=myOutput+"+"+getLevels()+" PER";
		String what = " with ";
		if (this.getSelectedOption()!=null){
			what = what + this.getSelectedOption().getAlias();
			String adderString = this.getAdderString();
			// change the last comma to an and
			if (adderString.trim().length()>0){
				// Replacing the last comma joins the final item with "and", so " with Sight,
				// Hearing" becomes " with Sight and Hearing".
				what = what + ", "+adderString;
				what = what.substring(0, what.lastIndexOf(","))+ " and"+what.substring(what.lastIndexOf(",")+1, what.length());
			}
		} else {
			String adderString = this.getAdderString();
			if (adderString.trim().length()>0)
				what=what+" "+adderString;
			if(what.indexOf(", ")>0)
				what = what.substring(0, what.lastIndexOf(","))+ " and"+what.substring(what.lastIndexOf(",")+1, what.length());
		}
		// If neither an option nor adders added anything, the bare " with " is left off.
		if (!what.equals(" with "))
			myOutput = myOutput + what;
		if (this.getInput()!= null && this.getInput().trim().length()>0){
			myOutput = myOutput+":  "+this.getInput();
		}
		
		myOutput=myOutput + this.getModifierString();
		
		// The END note needs END use, an ENDURANCERESERVE power on the active hero, no
		// ENDRESERVEOREND modifier on this power, and useWG off.
		if (this.getEndUsage()>0){
			// if we have an endurance reserve, say so
			if (findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE")!= null){
				if (findObjectByID(this.getAssignedModifiers(), "ENDRESERVEOREND") == null) { 
					if (!HeroDesigner.getInstance().getPrefs().useWG()) {
						if (this.getUseENDReserve()) {
							myOutput=myOutput+" (uses END Reserve)";
						} else {
							myOutput=myOutput+" (uses Personal END)";
						}
					}
				}
			} 
		} 			

		return myOutput;
	}

	public String getDamageDisplay() {
		return "";
	}

}
