/*
 * Images power listing line: it names the sense groups and single senses affected, then area and
 * shape, input, the remaining adders and modifiers. getShape turns the INCREASEDRADIUS and
 * ALTEREDSHAPE modifiers into text. getColumn2Output flags the group and sense adders it has
 * already shown as not displayed before calling getAdderString. It also drops the radius and shape
 * modifiers from a copy of the modifier list, which is swapped in only for getModifierString
 * before the original is put back.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.modifiers.Modifier;

import java.util.Vector;

import org.jdom.Element;

public class Images extends SenseAffectingPower {
	private static String xmlID = "IMAGES";

	public Images(Element e) {
		super(e, xmlID);
	}

	public String getDamageDisplay() {
		return "";
	}

	/**
	 * Radius defaults to 1; with INCREASEDRADIUS it becomes levelPower raised to levels, so 2 and
	 * 3 give 8, and the modifier's own text replaces the default prefix.
	 */
	private String getShape() {
		String output = "";
		String pre = "1\" radius";
		String shape = "";

		// default radius = 1"
		int radius = 1;

		// if there is a radius modifier, account for that
		if(findObjectByID(getAssignedModifiers(), "INCREASEDRADIUS") != null) {
			Modifier radiusM;

			radiusM = (Modifier)findObjectByID(getAssignedModifiers(), "INCREASEDRADIUS");
			radius = (int)(Math.pow(radiusM.getLevelPower(), radiusM.getLevels()));
			pre = radiusM.getColumn2Output();
		}

		Modifier shapeM = null;
		if(findObjectByID(getAssignedModifiers(), "ALTEREDSHAPE") != null) {
			shapeM = (Modifier)findObjectByID(getAssignedModifiers(), "ALTEREDSHAPE");
			if(shapeM != null && shapeM.getSelectedOption() != null
					&& shapeM.getSelectedOption().getXMLID().equals("CONE")) {
				shape = shape + " ("+ (radius*2) + "\" Cone; +0)";
			} else if(shapeM != null && shapeM.getSelectedOption() != null
					&& shapeM.getSelectedOption().getXMLID().equals("LINE")) {
				int width = 1;

				// if there is a width adder, we need to add that in
				if(findObjectByID(shapeM.getAssignedAdders(), "DOUBLEWIDTH") != null) {
					Adder widthA = (Adder)findObjectByID(shapeM.getAssignedAdders(), "DOUBLEWIDTH");
					// Width is levelPower raised to the adder's levels, so 2 and 1 give a width of
					// 2.
					width = (int)(Math.pow(widthA.getLevelPower(), widthA.getLevels()));
				}

				// a width of 1 is the plain line
				if(width == 1) {
					shape = shape + " ("+(radius*2)+"\" Line; +0)";
				} else {
					// A widened line shows the shape modifier's total value as a fraction.
					shape = shape + " ("+(radius*2)+"\" long and "+width+"\" wide Line; "+shapeM.getFraction(shapeM.getTotalValue())+")";
				}
			} else if(shapeM != null && shapeM.getSelectedOption() != null
					&& shapeM.getSelectedOption().getXMLID().equals("ANY")) {
				shape = shape + " ("+radius+"\" Any Area; +0)";
			}
			output = pre + shape;
		} else {
			output = pre + shape;
		}

		return output;
	}

	public String getColumn2Output() {
		String output = "";
		String basePowerName = "";
		Vector v = new Vector();
		Vector senseNames = new Vector();
		Vector senses = Sense.getAllSenses();

		// add sense selected for base option
		String temp = "";
		if(getSelectedOption() != null) {
			basePowerName = getSelectedOption().getAlias();

			// check for the word group in there (and remove if present)
			if(basePowerName.toUpperCase().indexOf("GROUP") > 0) {
				basePowerName = basePowerName.substring(0, basePowerName.toUpperCase().indexOf("GROUP"));
			}
			v.addElement(basePowerName);
		}

		// now cycle through for group and sense adders
		for(int i=0; i<getAssignedAdders().size(); i++) {
			Adder a = (Adder)getAssignedAdders().get(i);

			// ADDITIONAL_GROUP is tested before the general GROUP suffix because it too ends in
			// GROUP; its name comes from its selected option.
			if(a.getXMLID().equals("ADDITIONAL_GROUP")) {
				// Adders shown here are flagged not to display so getAdderString below does not
				// repeat them.
				a.setDisplayInString(false);

				temp = a.getSelectedOption().getAlias();

				if(temp.toUpperCase().indexOf("GROUP") > 0) {
					temp = temp.substring(0, temp.toUpperCase().indexOf("GROUP"));
				}
				v.addElement(temp);
			} else if(a.getXMLID().endsWith("GROUP")) {
				a.setDisplayInString(false);

				temp = a.getAlias();

				if(temp.toUpperCase().indexOf("GROUP") > 0) {
					temp = temp.substring(0, temp.toUpperCase().indexOf("GROUP"));
				}
				v.addElement(temp);
			} else if(a.getXMLID().equals("ADDITIONAL_SENSE")) {
				a.setDisplayInString(false);

				senseNames.addElement(a.getSelectedOption().getAlias());
			} else if(findObjectByID(senses, a.getXMLID()) != null) {
				// add the sense
				a.setDisplayInString(false);

				senseNames.addElement(a.getAlias());
			}
		}

		// now, build the output
		String group = "";
		// Groups join as A, B and C; with no groups at all the text is just a leading space and
		// Group.
		for(int i=0; i<v.size(); i++) {
			if(i>0 && i<v.size()-1) {
				group = group + ", ";
			} else if(i == v.size()-1 && i>0) {
				// use an and
				group = group + " and ";
			}

			group = group + v.get(i).toString();
		}

		if(v.size() > 1) {
			group = group + " Groups";
		} else {
			group = group + " Group";
		}

		// time to add in senses, if any
		for(int i=0; i<senseNames.size(); i++) {
			if(i < senseNames.size()-1)
				group = group + ", ";
			else
				group = group + " and ";

			group = group + senseNames.get(i).toString();
		}

		// add the name, if present
		if(getName().trim().length() > 0) {
			group = "<i>" + getName() + ":</i>  " + group;
		}

		output = group + " " + getAlias()+" "+getShape();

		// add the input, if present
		if(getInput() != null && getInput().trim().length() > 0) {
			output = output + ":  " + getInput();
		}

		String adderString = getAdderString();

		if(adderString.trim().length() > 0) {
			output = output + ", "+adderString;
		}

		// remove the radius and shape modifiers from the list
		// because we already output them
		Vector mods = getAssignedModifiers();
		// The shallow clone lets the two modifiers be dropped for getModifierString without
		// changing the power's own list, which is restored right after.
		Vector modsTemp = (Vector)mods.clone();

		if(findObjectByID(modsTemp, "INCREASEDRADIUS") != null) {
			modsTemp.remove(findObjectByID(modsTemp, "INCREASEDRADIUS"));
		}
		if(findObjectByID(modsTemp, "ALTEREDSHAPE") != null) {
			modsTemp.remove(findObjectByID(modsTemp, "ALTEREDSHAPE"));
		}
		setAssignedModifiers(modsTemp);
		
		output = output + getModifierString();

		// now, set the modifiers back to the original
		setAssignedModifiers(mods);
		
		if (getEndUsage()>0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE")!=null &&
				findObjectByID(getAssignedModifiers(),"ENDRESERVEOREND")==null && !HeroDesigner.getInstance().getPrefs().useWG())
		{
			if (getUseENDReserve())
				output = output + " (uses END Reserve)";
			else
				output = output + " (uses Personal END)";
		}

		return output;
	}
}
