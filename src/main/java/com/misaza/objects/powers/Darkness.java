/*
 * Builds the one-line character-sheet text for a sense-affecting power. getColumn2Output collects
 * the selected sense group and any group or sense adders into two lists. It turns off display for
 * those adders, then joins the lists into prose and appends the radius and shape from
 * getDamageDisplay, the input, the remaining adders, the modifiers and an endurance note. The
 * ALTEREDSHAPE modifier is taken out of the assigned modifiers while getModifierString runs and is
 * added back afterward, because getDamageDisplay already describes the shape.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.modifiers.Modifier;

import java.util.Vector;

import org.jdom.Element;

public class Darkness extends SenseAffectingPower {
  /**
   * Passed to the superclass constructor as the XML identifier of this power.
   */
  private static String xmlID = "DARKNESS";


  public Darkness(Element nodeToLoad) {
    super(nodeToLoad, xmlID);
  }

  public String getColumn2Output() {
    String result = getAlias();

		Vector<String> groups = new Vector<String>();
		Vector<String> senses = new Vector<String>();

		Vector<GenericObject> allSenses = Sense.getAllSenses();

		// Placeholder text used when no sense group option is selected.
		String group = "[Unknown]";
		if ( getSelectedOption() != null)
			group = getSelectedOption().getAlias();

		// Cuts the name at the word "Group", so "Sight Group" becomes "Sight " with its space; a
		// name that starts with "GROUP" (index 0) is kept whole.
		if ( group.toUpperCase().indexOf("GROUP") > 0 )
			group = group.substring(0, group.toUpperCase().indexOf("GROUP"));

		groups.addElement(group);

		// are there any senses or groups also added in?
		for (int j=0; j<getAssignedAdders().size(); j++) {
			Adder a = (Adder) getAssignedAdders().get(j);
			if ( a.getXMLID().equals("ADDITIONAL_GROUP")
					&& a.getSelectedOption() != null ) {
				// Display is switched off here, before getAdderString runs below, so the group is
				// named in the group list instead.
				a.setDisplayInString(false);
				group = a.getSelectedOption().getAlias();
				if ( group.toUpperCase().indexOf("GROUP") > 0 )
					group = group.substring(0, group.toUpperCase().indexOf("GROUP"));
				groups.addElement(group);
			}
			else if ( a.getXMLID().endsWith("GROUP") ) {
				a.setDisplayInString(false);
				group = a.getAlias();
				if ( group.toUpperCase().indexOf("GROUP") > 0 )
					group = group.substring(0, group.toUpperCase().indexOf("GROUP"));
				groups.addElement(group);
			}
			else if ( a.getXMLID().equals("ADDITIONAL_SENSE")
					&& a.getSelectedOption() != null ) {
				a.setDisplayInString(false);
				senses.addElement(a.getSelectedOption().getAlias());
			}
			else {
				// An adder whose XML ID matches a known sense is listed as a sense; an adder with
				// no match stays displayed.
				GenericObject sense = GenericObject.findObjectByID(allSenses, a.getXMLID());
				if ( sense != null ) {
					a.setDisplayInString(false);
					senses.addElement(a.getAlias());
				}
			}
		}

		if ( getName().trim().length() > 0 )
      result = "<i>"+getName()+":</i>  "+result;

    result += " to ";
		// Groups are joined with commas and a final " and ": [Sight, Hearing, Smell] gives "Sight,
		// Hearing and Smell".
		for (int i=0; i<groups.size(); i++) {
			if ( i > 0 && i < groups.size()-1 )
				result += ", ";
			else if ( i == groups.size()-1 && i > 0 )
				result += " and ";
			result += groups.get(i).toString();
		}

		if ( groups.size() > 1 )
			result += " Groups";
		else
			result += " Group";

		// Each sense gets ", " before it and the last gets " and ", so groups Sight plus senses X
		// and Y give "Sight Group, X and Y".
		for (int s=0; s<senses.size(); s++) {
			if ( s < senses.size()-1 )
				result += ", ";
			else
				result += " and ";
			result += senses.get(s).toString();
		}

		result += " "+getDamageDisplay();

		if ( getInput() != null && getInput().trim().length() > 0 )
	    result += ":  "+getInput();

    // show adders
    String adderString = getAdderString();
		if (adderString.trim().length() > 0)
			result += ", "+adderString;

		Modifier altered = (Modifier) GenericObject.findObjectByID(getAssignedModifiers(), "ALTEREDSHAPE");
		if ( altered != null ) {
			getAssignedModifiers().remove(altered);
		}

		// show extra modifiers for powers
		result += getModifierString();

		if ( altered != null ) {
			getAssignedModifiers().add(altered);
		}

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



  public String getDamageDisplay() {
		String result = "";

		// The radius in inches equals the level count.
		result = getLevels()+"\" radius";
		String damDisplay = "";
		Modifier alteredShape = null;

		// With no ALTEREDSHAPE modifier, only the radius is returned.
		if ( GenericObject.findObjectByID(getAssignedModifiers(), "ALTEREDSHAPE") == null )
			return result;
		else {
			alteredShape = (Modifier) GenericObject.findObjectByID(getAssignedModifiers(), "ALTEREDSHAPE");
			if ( alteredShape != null
					&& alteredShape.getSelectedOption() != null
					&& alteredShape.getSelectedOption().getXMLID().equals("CONE") ) {
				// A cone is twice the levels long: 3 levels gives "3\" radius (6\" Cone; +0)".
				result += " ("+getLevels()*2+"\" Cone; +0)";
			}
			else if ( alteredShape != null
					&& alteredShape.getSelectedOption() != null
					&& alteredShape.getSelectedOption().getXMLID().equals("LINE") ) {
					int width = 1;
					if ( GenericObject.findObjectByID(alteredShape.getAssignedAdders(),"DOUBLEWIDTH") != null ) {
						Adder dw = (Adder) GenericObject.findObjectByID(alteredShape.getAssignedAdders(),"DOUBLEWIDTH");
						// The width is levelPower raised to levels. A power of 2 at 2 levels gives
						// 4" wide and the modifier's fractional value; a width of 1 keeps the +0
						// line. Any other shape option adds nothing.
						width = (int)Math.pow(dw.getLevelPower(),dw.getLevels());
					}
					if ( width == 1)
						result += " ("+getLevels()*2+"\" Line; +0)";
					else
						result += " ("+getLevels()*2+"\" long and "+width+"\" wide Line; "+alteredShape.getFraction(alteredShape.getTotalValue())+")";
			}
			else if ( alteredShape != null
					&& alteredShape.getSelectedOption() != null
					&& alteredShape.getSelectedOption().getXMLID().equals("ANY") )
				result += " ("+getLevels()+"\" Any Area; +0)";
		}


		return result;
	}
}
