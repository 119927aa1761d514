/*
 * Formats a find weakness power. Its damage text is a roll target of 11 plus whole level steps,
 * and its column text adds the name, input, a " with " option, adders, modifiers and an END source
 * note.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.util.Rounder;

import org.jdom.Element;

public class FindWeakness extends Power {
	
	private static String xmlID = "FINDWEAKNESS";
	
	public FindWeakness(Element e){
		super(e, xmlID);
	}

	public String getDamageDisplay() {
		// Levels equal to twice the level value give 11+2, shown as "13-".
		int add = (int)Rounder.roundDown(getLevels()/this.getLevelValue());
		int defense = 11+add;
		String myOutput = ""+defense+"-";
		return myOutput;
	}

	public String getColumn2Output() {
		String myOutput = getAlias()+" "+getDamageDisplay();
		if (this.getName().trim().length() > 0)
			myOutput="<i>"+getName()+":</i>  "+myOutput;
		if (this.getInput()!= null && this.getInput().trim().length()>0){
			myOutput = myOutput + ":  "+this.getInput();
		}
		if (this.getSelectedOption()!=null){
			myOutput = myOutput + " with ";
			myOutput = myOutput+this.getSelectedOption().getAlias();
		}
		String adderString = this.getAdderString();
		if (adderString.trim().length()>0)
			myOutput=myOutput + ", "+adderString;
		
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

}
