/*
 * Formats a Detect sense: the selected option, any EXTRA adders joined as prose, a perception roll
 * from the hero's INT plus this power's levels, the group when more than one is available, the
 * other adders, the modifiers and an endurance note.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.characteristics.Intelligence;
import com.misaza.util.Rounder;

import java.util.Vector;

import org.jdom.Element;

public class Detect extends Sense {
  private static String xmlID  = "DETECT";

  public Detect(Element nodeToLoad) {
    super(nodeToLoad, xmlID);
  }

  public String getDamageDisplay() {
		String result = "";

		int perceptionBase_primary = 0;
		int perceptionBase_secondary = 0;
		// without an INT characteristic, derive one from the template's general level
		Intelligence INT = (Intelligence)HeroDesigner.getActiveHero().getCharacteristic(5);
		if ( INT == null ) {
			INT = new Intelligence( new Element("INT"));
			INT.setLevels( (int)Rounder.roundHalfDown(HeroDesigner.getActiveTemplate().getGeneralLevel() - INT.getBaseValue() ));
		}
		// The roll is INT's primary and secondary PER roll, each plus levels. It prints as "14-",
		// or as "14-/12-" when the two differ.
		perceptionBase_primary = INT.getPrimaryPERRoll() + getLevels();
		perceptionBase_secondary = INT.getSecondaryPERRoll() + getLevels();
		result = ""+perceptionBase_primary+"-";
		if ( perceptionBase_primary != perceptionBase_secondary )
			result += "/"+perceptionBase_secondary+"-";

		return result;
	}


	public String getColumn2Output() {
    String result = getAlias();
		if ( getName().trim().length() > 0 )
      result = "<i>"+getName()+":</i>  "+result;

		result += " "+getSelectedOption().getAlias();

		boolean has_extra = false;
		Vector adders = getAssignedAdders();
		// Each EXTRA adder is appended as ", alias" and hidden from the later adder string.
		for (int i=0; i<adders.size(); i++) {
			Adder a = (Adder) adders.get(i);
			if ( a.getXMLID().equals("EXTRA") ) {
				result += ", " + a.getAlias();
				has_extra = true;
				a.setDisplayInString(false);
			}
		}

		if ( has_extra ) {
			// Replaces the last comma with " and": "Detect Magic, Heat, Cold" becomes "Detect
			// Magic, Heat and Cold", and a single extra gives "Detect Magic and Heat".
			result = result.substring(0, result.lastIndexOf(","))+" and"+result.substring(result.lastIndexOf(",")+1, result.length());
		}

		result += " " + getDamageDisplay();

		// The group is shown only when more than one group is available. No group gives "(Unusual
		// Group)".
		if ( getGroup() != null && getAvailableGroups().size() > 1 )
			result += " ("+getGroup().getAlias()+")";
		else if ( getGroup() == null && getAvailableGroups().size() > 1 )
			result += " (Unusual Group)";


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
