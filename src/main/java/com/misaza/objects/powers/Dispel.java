/*
 * Formats dispel text: the alias, the input and the damage display come first, then the italic
 * name is prefixed, then the selected option is added in parentheses, followed by the adders, the
 * modifiers and an endurance note.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;

import org.jdom.Element;

public class Dispel extends Power {
  private static String xmlID  = "DISPEL";

  public Dispel(Element nodeToLoad) {
    super(nodeToLoad, xmlID);
  }


  public String getColumn2Output() {
    String result = getAlias();

		if ( getInput() != null && getInput().trim().length() > 0 )
	    result += " "+getInput();

		result += " "+getDamageDisplay();

		// The name is prefixed after the damage display is added, so the italic name leads the
		// whole string.
		if ( getName().trim().length() > 0 )
      result = "<i>"+getName()+":</i>  "+result;

		if ( getSelectedOption() != null )
			result += " ("+getSelectedOption().getAlias()+")";

    // show adders
    String adderString = getAdderString();
		if (adderString.trim().length() > 0)
			result += ", "+adderString;

		result += getModifierString();

		// if endurance reserve is available then "uses endurance reserve"
		if ( getEndUsage() > 0
				&& GenericObject.findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null
				&& GenericObject.findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null
				&& !HeroDesigner.getInstance().getPrefs().useWG()) {
			if ( getUseENDReserve() )
				result += " (uses END Reserve)";
			else
				result += " (uses Personal END)";
		}

    return result;
  }
}
