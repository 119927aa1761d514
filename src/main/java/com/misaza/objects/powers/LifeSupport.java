/*
 * Shows Life Support as its alias, an optional ":  input" and the option alias in its own
 * parentheses. It then lists the selected adders in a separate group joined by semicolons,
 * followed by the modifier text and the END source note. It builds its adder list by hand instead
 * of calling getAdderString.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;

import java.util.Collections;

import org.jdom.Element;

public class LifeSupport extends Power 
{
	private static String xmlID = "LIFESUPPORT";
	
	public LifeSupport(Element xml) 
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
		
		if (getInput() != null
				&& getInput().trim().length() > 0)
			output += ":  " + getInput();
		
		if (getSelectedOption() != null)
		{
			output += " (";
			output += getSelectedOption().getAlias();
			output += ")";
		}
		
		// Collections.sort reorders the list that getAssignedAdders returns, in place, so the
		// adders are listed in their natural order.
		Collections.sort(this.getAssignedAdders());
		String str = "";
		for (int j = 0; j < this.getAssignedAdders().size(); j++)
		{
			Adder add = (Adder) this.getAssignedAdders().get(j);
			// An adder is listed only if it is selected, marked for display and produces non-blank
			// text. A semicolon goes before every entry after the first.
			if (add.displayInString() && add.isSelected() && add.getColumn2Output().trim().length() > 0)
			{
				if (str.trim().length() > 0)
					str += "; "; 
				str += add.getColumn2Output();
			}
		}
		if (str.trim().length() > 0)
			output += " (" + str + ")";
			
		output += this.getModifierString();
		
		// The note appears only when END is used, the hero has ENDURANCERESERVE, ENDRESERVEOREND
		// is absent and WG is off.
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
