/*
 * Shows Lack of Weakness as the alias followed by the level count negated in parentheses, plus the
 * input, the option, adders, modifiers and END source, the same way as other powers.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;

import org.jdom.Element;

public class LackOfWeakness extends Power 
{
	private static String xmlID = "LACKOFWEAKNESS";
	
	public LackOfWeakness(Element xml) 
	{
		super(xml, xmlID);

	}

	public String getDamageDisplay() {
		return "";
	}
	
	public String getColumn2Output() {
		String output = getAlias() + " " + this.getDamageDisplay();
		if (this.getName().trim().length() > 0)
			output = "<i>" + getName() + ":</i>  " + output;
		
		// Attached right after the trailing space from the empty damage text, so 5 levels read
		// "Alias (-5)".
		output += "(-" + this.getLevels() + ")";
		if (getInput() != null
				&& getInput().trim().length() > 0)
			output += " for " + getInput();
		
		if (getSelectedOption() != null)
		{
			output += " (";
			output += getSelectedOption().getAlias();
			String str = this.getAdderString();
			if (str.trim().length() > 0)
				output += "; " + str;
			output += ")";
		}
		else
		{
			String str = this.getAdderString(); 
			if (str.trim().length()>0)
				output += " (" + str + ")";
		}
		
		output += this.getModifierString();
		
		// The END source is noted only with an Endurance Reserve power, END use, no
		// ENDRESERVEOREND modifier, and WG off.
		if (this.getEndUsage() > 0
				&& this.findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null
				&& this.findObjectByID(this.getAssignedModifiers(), "ENDRESERVEOREND") == null
				&& ! HeroDesigner.getInstance().getPrefs().useWG())
		{
			if (this.getUseENDReserve())
				output += " (uses END Reserve)";
			else
				output += " (uses Personal END)";
		}
		
		return output;
	}
}
