/*
 * Formats text for the DOESNOTBLEED power, with the selected option and adders inside one
 * parenthesis. It supplies a PowerDialog for editing and has no damage display.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.PowerDialog;

import org.jdom.Element;

public class DoesNotBleed extends Power {
  private static String xmlID  = "DOESNOTBLEED";

  public DoesNotBleed(Element nodeToLoad) {
    super(nodeToLoad, xmlID);
  }


	public String getColumn2Output() {
    String result = getAlias();
		if ( getName().trim().length() > 0 )
      result = "<i>"+getName()+":</i>  "+result;

		if ( getInput() != null && getInput().trim().length() > 0 )
	    result += ":  "+getInput();

	  // With an option selected, the result is "(Option; adders)". Without one, the adders alone
	  // go in parentheses, and with no adders no parentheses appear.
	  if ( getSelectedOption() != null ) {
			result += " (";
			result += getSelectedOption().getAlias();

	    // show adders
	    String adderString = getAdderString();
			if (adderString.trim().length() > 0)
				result += "; "+adderString;

			result += ")";
		}
		else {
			// show adders
			String adderString = getAdderString();
			if (adderString.trim().length() > 0)
				result += " ("+adderString+")";
		}

		result += getModifierString();

    // if endurance reserve is available then "uses endurance reserve"
		if ( getEndUsage() > 0
				&& GenericObject.findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null
				&& GenericObject.findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null
				&& !HeroDesigner.getInstance().getPrefs().useWG()) {
			if ( getUseENDReserve())
				result += " (uses END Reserve)";
			else
				result += " (uses Personal END)";
		}

    return result;
  }


  /**
   * Builds a PowerDialog for this power, passing both flags through unchanged.
   */
  public GenericDialog getDialog(boolean hasRealCost, boolean allowPenalties) {
    PowerDialog pd = new PowerDialog(this, hasRealCost, allowPenalties);
    return pd;
  }

  /**
   * Always empty, since this power has no numeric effect to show.
   */
  public String getDamageDisplay() {
		return "";
	}
}
