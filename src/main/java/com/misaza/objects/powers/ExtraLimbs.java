/*
 * Formats an extra limbs entry: the alias with an optional name, a singular form for one limb, the
 * count in parentheses, then input, option, adders, modifiers and an END note. Its damage text is
 * empty.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;

import org.jdom.Element;

public class ExtraLimbs extends Power {
	private static String xmlID = "EXTRALIMBS";
	
	public ExtraLimbs(Element e){
		super(e, xmlID);
	}

	public String getDamageDisplay() {
		return "";
	}

	public String getColumn2Output() {
		String myOutput = getAlias()+" "+getDamageDisplay();
		if (this.getName().trim().length() > 0)
			myOutput="<i>"+getName()+":</i>  "+myOutput;		
		if (this.getLevels()==1){
			// a single limb drops the trailing plural S, e.g. Tails to Tail
			myOutput = myOutput.trim();
			// Trimming first removes the trailing space left by the empty damage text, so the S
			// check sees the alias's last letter.
			if (myOutput.trim().toUpperCase().endsWith("S")){
				myOutput = myOutput.substring(0, myOutput.length()-1);
			}
		}
		// Zero levels shows no count; with 2 levels the text gets " (2)".
		if (this.getLevels()>0)
			myOutput=myOutput+" ("+getLevels()+")";
		if (this.getInput()!= null && this.getInput().trim().length()>0){
			myOutput = myOutput + ":  "+this.getInput();
		}
		if (this.getSelectedOption()!=null){
			myOutput = myOutput + " (";
			myOutput = myOutput+this.getSelectedOption().getAlias();
			myOutput = myOutput+")";
		}
		String adderString = this.getAdderString();
		if (adderString.trim().length()>0)
			myOutput=myOutput + ", "+adderString;
		
		myOutput=myOutput + this.getModifierString();
		
		// The END note needs END use, an ENDURANCERESERVE power on the active hero, no
		// ENDRESERVEOREND modifier and useWG off.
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
