/*
 * Keeps the alias in step with the input text and the level count. setInput rebuilds the alias
 * from the display text, putting the input in place of "Single Action". setLevels edits the number
 * after "+" in the current alias. The constructor sets the input to "Single Action" so the alias
 * is built at load time.
 */
package com.misaza.objects.talents;

import com.misaza.HeroDesigner;

import org.jdom.Element;

public class LightningReflexesSingle extends Talent {

	public static String xmlID = "LIGHTNING_REFLEXES_SINGLE";
	
	public LightningReflexesSingle(Element xmlElement) {
		super(xmlElement, xmlID);
		setInput("Single Action");
	}
	
	public void setInput(String input) {
		super.setInput(input);
		String display = getDisplay();
		
		if (display.indexOf("Single Action") > 0) {
			// firstPart is the display text before "Single Action"; a match at position 0 or no
			// match leaves the alias unchanged.
			String firstPart = display.substring(0, display.indexOf("Single Action"));
			String secondPart = "";
			if (display.indexOf("SingleAction")+13 < display.length())
				secondPart = display.substring(display.indexOf("Single Action")+13, display.length());
			
			setAlias(firstPart + "+" + getLevels() + " DEX to act first with " + input + secondPart);
		}
	}
	
	public void setLevels(int levels) {
		// The current level count is read before super.setLevels changes it, so the old "+N" can
		// be located. The width of 2 or 3 characters covers one- or two-digit counts. For example,
		// "... +2 DEX ..." set to 4 becomes "... +4 DEX ...". If "+N" is not found, only the level
		// count changes.
		if (getAlias().indexOf("+" + getLevels()) > 0) {
			String f1 = getAlias().substring(0, getAlias().indexOf("+" + getLevels()));
			String f2 = "";
			if (getAlias().indexOf("+" + getLevels()) + (getLevels() < 10 ? 2 : 3) < getAlias().length())
				f2 = getAlias().substring(getAlias().indexOf("+" + getLevels()) + (getLevels() < 10 ? 2 : 3), getAlias().length());
			
			super.setLevels(levels);
			setAlias(f1 + "+" + getLevels() + f2);
		}
		else
			super.setLevels(levels);
	}
	
	/**
	 * Input is not appended here because setInput already puts it into the alias, and no roll is
	 * shown.
	 */
	public String getColumn2Output() {
		String str = getAlias();
		if (getName() != null && getName().trim().length() > 0)
			str = "<i>" + getName() + ":</i>  " + str;
		if (getSelectedOption() != null) {
			str += " (";
			str += getSelectedOption().getAlias();
			String adders = getAdderString();
			if (adders.trim().length() > 0)
				str += "; "+adders;
			str += ")";
		}
		else {
			String adders = getAdderString();
			if (adders.trim().length() > 0)
				str += " ("+adders+")";
		}
		str+=getModifierString();
		if (getEndUsage() > 0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null && findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null && HeroDesigner.getInstance().getPrefs().useWG() == false) {
			if (getUseENDReserve())
				str += " (uses END Reserve)";
			else
				str += " (uses Personal END)";
		}					
		return str;
	}
}
