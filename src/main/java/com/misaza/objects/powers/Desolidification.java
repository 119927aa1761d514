/*
 * Formats desolidification text with no numeric effect: the alias, an optional italic name, the
 * input as "affected by", the selected option and adders, the modifiers and an endurance note.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;

import org.jdom.Element;

public class Desolidification extends Power {
  private static String xmlID  = "DESOLIDIFICATION";


  public Desolidification(Element nodeToLoad) {
    super(nodeToLoad, xmlID);
  }


  /**
   * Always empty, so getColumn2Output appends only a trailing space after the alias.
   */
  public String getDamageDisplay() {
		String result = "";

		return result;
	}


  public String getColumn2Output() {
    String result = getAlias() + " "+getDamageDisplay();

		if ( getName().trim().length() > 0 )
      result = "<i>"+getName()+":</i>  "+result;

		if ( getInput() != null && getInput().trim().length() > 0 )
	    result += " (affected by "+getInput()+")";


	  // With an option selected, the adders follow it after a semicolon ("Alias, Option; adders");
	  // without one, they follow a comma.
	  if ( getSelectedOption() != null ) {
			result += ", ";
			result += getSelectedOption().getAlias();

	    // show adders
	    String adderString = getAdderString();
			if (adderString.trim().length() > 0)
				result += "; "+adderString;
		}
		else {
			// show adders
			String adderString = getAdderString();
			if (adderString.trim().length() > 0)
				result += ", "+adderString;
		}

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
