/*
 * Formats drain text: the alias, the input and the damage display, then an italic name prefix,
 * then the selected option in parentheses, the adders, the modifiers and an endurance note.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;

import org.jdom.Element;

public class Drain extends Power {
  private static String xmlID  = "DRAIN";

  public Drain(Element nodeToLoad) {
    super(nodeToLoad, xmlID);
  }

  public String getColumn2Output() {
    String result = getAlias();

		if ( getInput() != null && getInput().trim().length() > 0 )
	    result += " "+getInput();

		result += " "+getDamageDisplay();

		// Prefixing the name after the damage display keeps the italic name at the very start of
		// the text.
		if ( getName().trim().length() > 0 )
      result = "<i>"+getName()+":</i>  "+result;

		if ( getSelectedOption() != null )
			result += " ("+getSelectedOption().getAlias()+")";

    // show adders
    String adderString = getAdderString();
		if (adderString.trim().length() > 0)
			result += ", "+adderString;

		// show extra modifiers for powers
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
