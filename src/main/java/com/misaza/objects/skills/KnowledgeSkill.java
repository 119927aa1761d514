/*
 * Models a knowledge skill with four categories (groups, people, places, things), each with a
 * label, a type string, example texts and an availability flag, all read from the template element
 * in init. The chosen category is held in selectedType and selectedDisplay. Changing category can
 * rewrite alias and display to KS, CuK or AK, but only when the current alias is still the default
 * for the old category. Saving writes the chosen label under TYPE, and restoreFromSave maps that
 * label back through setSelectedTypeByDisplay.
 */
package com.misaza.objects.skills;

import com.misaza.HeroDesigner;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.KnowledgeSkillDialog;
import com.misaza.util.Constants;
import com.misaza.util.XMLUtility;

import java.util.List;
import java.util.Vector;

import org.jdom.Element;

public class KnowledgeSkill extends Skill{
	
	/**
	 * Each category keeps a label matched against selectedDisplay, a type string matched against
	 * selectedType, its examples, and whether the template defined it.
	 */
	private String groupsDisplay;
	private String groupsType;
	private Vector groupsExamples;
	private boolean groupsAvailable;

	private String peopleDisplay;
	private String peopleType;
	private Vector peopleExamples;
	private boolean peopleAvailable;

	private String placesDisplay;
	private String placesType;
	private Vector placesExamples;
	private boolean placesAvailable;

	private String thingsDisplay;
	private String thingsType;
	private Vector thingsExamples;
	private boolean thingsAvailable;

	/**
	 * Only setSelectedTypeByDisplay updates both fields together; setSelectedType changes
	 * selectedType alone.
	 */
	private String selectedType;
	private String selectedDisplay;

	private static String xmlID = "KNOWLEDGE_SKILL";

	public KnowledgeSkill(Element e) {
		super(e, xmlID);
	}

	/**
	 * Builds the summary from the name, alias, input and selected option, then adders, modifiers
	 * and roll. For example, name "Tech", alias "KS" and input "Computers" give "<i>Tech:</i>  KS:
	 * Computers" before the later parts are appended.
	 */
	public String getColumn2Output() {

		if (levelsOnly) {
			return getLevelOnlyOutput();
		}

		String output = getAlias();

		if (getName() != null && getName().trim().length() > 0) {
			output = "<i>" + getName() + ":</i>  " + output;
		}
		if (getInput() != null && getInput().trim().length() > 0) {
			output += ": " + getInput();
		}
		if (getSelectedOption() != null) {
			output += ": " + getSelectedOption().getAlias();
		}
		// The "-based" suffix appears only when the WG preference is off, more than one
		// characteristic can be chosen, and the characteristic is not 0, which is the value init
		// assigns.
		if (!HeroDesigner.getInstance().getPrefs().useWG() && getCharacteristicChoices() != null && getCharacteristicChoices().size() > 1 && getCharacteristic() != 0) {
			output += " (" + Constants.getCharacteristicString(getCharacteristic()) + "-based)";
		}

		String adderOutput = getAdderString();
		if (adderOutput.trim().length() > 0) {
			output += " (" + adderOutput + ")";
		}

		output += getModifierString();
		output = output + " " + getRoll();
		// The END note needs positive END use, an ENDURANCERESERVE power on the active hero, and
		// no ENDRESERVEOREND modifier; with the WG preference on, nothing is appended.
		if (getEndUsage() > 0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null && findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null) {
			if (HeroDesigner.getInstance().getPrefs().useWG()) {
			} else if (getUseENDReserve()) {
				output += " (uses END Reserve)";
			} else {
				output += " (uses Personal END)";
			}
		}

		return output;
	}

	/**
	 * Category, cost and naming defaults are assigned before super.init(e), so that call runs with
	 * them already set; the category children are read afterwards.
	 */
	protected void init(Element e) {
		groupsDisplay = "Groups";
		groupsType = "KNOWLEDGE";
		groupsAvailable = true;

		peopleDisplay = "People";
		peopleType = "AREA";
		peopleAvailable = true;

		placesDisplay = "Places";
		placesType = "AREA";
		placesAvailable = true;

		thingsDisplay = "Things";
		thingsType = "KNOWLEDGE";
		thingsAvailable = true;

		selectedType = "KNOWLEDGE";
		selectedDisplay = "Groups";

		characteristic = 0;
		display = "Knowledge Skill";
		alias = "KS";
		baseCost = 2;
		levelCost = 1;
		levelValue = 1;
		minimumCost = 1;
		minimumLevel = 8;

		super.init(e);

		// A missing GROUPS child marks the category unavailable and leaves its examples null. A
		// blank DISPLAY or TYPE keeps the default, and EXAMPLE children whose trimmed text is
		// empty are skipped.
		Element groups = e.getChild("GROUPS");
		if (groups != null) {
			groupsAvailable = true;
			String temp = XMLUtility.getValue(groups, "DISPLAY");
			if (temp != null && temp.trim().length() > 0) {
				groupsDisplay = temp;
			}
			temp = XMLUtility.getValue(groups, "TYPE");
			if (temp != null && temp.trim().length() > 0) {
				groupsType = temp;
			}
			List list = groups.getChildren("EXAMPLE");
			groupsExamples = new Vector();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					Element tempElement = (Element) list.get(i);
					if (tempElement.getTextTrim().length() > 0) {
						groupsExamples.add(tempElement.getTextTrim());
					}
				}
			}
		} else {
			groupsAvailable = false;
		}

		// Same rules as GROUPS.
		Element people = e.getChild("PEOPLE");
		if (people != null) {
			peopleAvailable = true;
			String temp = XMLUtility.getValue(people, "DISPLAY");
			if (temp != null && temp.trim().length() > 0) {
				peopleDisplay = temp;
			}
			temp = XMLUtility.getValue(people, "TYPE");
			if (temp != null && temp.trim().length() > 0) {
				peopleType = temp;
			}
			List list = people.getChildren("EXAMPLE");
			peopleExamples = new Vector();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					Element tempElement = (Element) list.get(i);
					if (tempElement.getTextTrim().length() > 0) {
						peopleExamples.add(tempElement.getTextTrim());
					}
				}
			}
		} else {
			peopleAvailable = false;
		}

		// Same rules as GROUPS.
		Element places = e.getChild("PLACES");
		if (places != null) {
			placesAvailable = true;
			String temp = XMLUtility.getValue(places, "DISPLAY");
			if (temp != null && temp.trim().length() > 0) {
				placesDisplay = temp;
			}
			temp = XMLUtility.getValue(places, "TYPE");
			if (temp != null && temp.trim().length() > 0) {
				placesType = temp;
			}
			List list = places.getChildren("EXAMPLE");
			placesExamples = new Vector();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					Element tempElement = (Element) list.get(i);
					if (tempElement.getTextTrim().length() > 0) {
						placesExamples.add(tempElement.getTextTrim());
					}
				}
			}
		} else {
			placesAvailable = false;
		}

		// Same rules as GROUPS.
		Element things = e.getChild("THINGS");
		if (things != null) {
			thingsAvailable = true;
			String temp = XMLUtility.getValue(things, "DISPLAY");
			if (temp != null && temp.trim().length() > 0) {
				thingsDisplay = temp;
			}
			temp = XMLUtility.getValue(things, "TYPE");
			if (temp != null && temp.trim().length() > 0) {
				thingsType = temp;
			}
			List list = things.getChildren("EXAMPLE");
			thingsExamples = new Vector();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					Element tempElement = (Element) list.get(i);
					if (tempElement.getTextTrim().length() > 0) {
						thingsExamples.add(tempElement.getTextTrim());
					}
				}
			}
		} else {
			thingsAvailable = false;
		}

	}

	/**
	 * The saved TYPE holds a category label, so it is resolved by label rather than by type
	 * string.
	 */
	public void restoreFromSave(Element e) {
		super.restoreFromSave(e);
		String type = XMLUtility.getValue(e, "TYPE");
		if (type != null && type.trim().length() > 0) {
			setSelectedTypeByDisplay(type);
		}
	}

	public Element getSaveXML() {
		// The label is saved instead of the type because types repeat across categories: by
		// default people and places are both AREA, and groups and things are both KNOWLEDGE.
		Element e = super.getSaveXML();
		e.setAttribute("TYPE", getSelectedDisplay());
		return e;
	}

	/**
	 * Falls back lazily to the groups type when nothing is selected.
	 */
	public String getSelectedType() {
		if (selectedType == null) {
			selectedType = getGroupsType();
		}
		return selectedType;
	}

	/**
	 * Returns the selected type, plus "ATTACK" when a UOO modifier is assigned and its selected
	 * option has the XML ID "UAA".
	 */
	public Vector getTypes() {
		Vector result = new Vector();
		result.addElement(getSelectedType());
		if (findObjectByID(getAssignedModifiers(), "UOO") != null) {
			Modifier m = (Modifier) findObjectByID(getAssignedModifiers(), "UOO");
			if (m.getSelectedOption() != null && m.getSelectedOption().getXMLID().equals("UAA")) {
				result.add("ATTACK");
			}
		}
		return result;
	}

	/**
	 * The alias counts as default if it is "Knowledge Skill" or matches the old category's
	 * abbreviation. Because types are matched in the order groups, people, places, things,
	 * setSelectedType("AREA") from type KNOWLEDGE with alias KS sets CuK, never AK. A custom alias
	 * such as "Lore" is left alone.
	 */
	public void setSelectedType(String s) {
		boolean originalIsDefault = false;
		String thisAlias = getAlias();
		if (thisAlias.equals("Knowledge Skill")) {
			originalIsDefault = true;
		}
		if (getSelectedType().equals(groupsType) && thisAlias.equals("KS")) {
			originalIsDefault = true;
		} else if (getSelectedType().equals(peopleType) && thisAlias.equals("CuK")) {
			originalIsDefault = true;
		} else if (getSelectedType().equals(placesType) && thisAlias.equals("AK")) {
			originalIsDefault = true;
		} else if (getSelectedType().equals(thingsType) && thisAlias.equals("KS")) {
			originalIsDefault = true;
		}
		selectedType = s;
		if (s.equals(groupsType)) {
			if (originalIsDefault) {
				alias = "KS";
				display = "KS";
			}
		} else if (s.equals(peopleType)) {
			if (originalIsDefault) {
				alias = "CuK";
				display = "CuK";
			}
		} else if (s.equals(placesType)) {
			if (originalIsDefault) {
				alias = "AK";
				display = "AK";
			}
		} else if (s.equals(thingsType)) {
			if (originalIsDefault) {
				alias = "KS";
				display = "KS";
			}
		}
	}

	/**
	 * Unlike setSelectedType, this does not treat the alias "Knowledge Skill" as default. Example:
	 * the type is AREA and the alias is AK. The people check fails because AK is not CuK, and the
	 * places check succeeds, so choosing "Groups" sets type KNOWLEDGE and alias KS. An unknown
	 * label still updates selectedDisplay but leaves the type and alias unchanged.
	 */
	public void setSelectedTypeByDisplay(String s) {
		boolean originalIsDefault = false;
		String thisAlias = getAlias();
		if (getSelectedType().equals(groupsType) && thisAlias.equals("KS")) {
			originalIsDefault = true;
		} else if (getSelectedType().equals(peopleType) && thisAlias.equals("CuK")) {
			originalIsDefault = true;
		} else if (getSelectedType().equals(placesType) && thisAlias.equals("AK")) {
			originalIsDefault = true;
		} else if (getSelectedType().equals(thingsType) && thisAlias.equals("KS")) {
			originalIsDefault = true;
		}
		selectedDisplay = s;
		if (s.equals(groupsDisplay)) {
			selectedType = groupsType;
			if (originalIsDefault) {
				alias = "KS";
				display = "KS";
			}
		} else if (s.equals(peopleDisplay)) {
			selectedType = peopleType;
			if (originalIsDefault) {
				alias = "CuK";
				display = "CuK";
			}
		} else if (s.equals(placesDisplay)) {
			selectedType = placesType;
			if (originalIsDefault) {
				alias = "AK";
				display = "AK";
			}
		} else if (s.equals(thingsDisplay)) {
			selectedType = thingsType;
			if (originalIsDefault) {
				alias = "KS";
				display = "KS";
			}
		}
	}

	public boolean isGroupsAvailable() {
		return groupsAvailable;
	}

	public String getGroupsDisplay() {
		return groupsDisplay;
	}

	public String getGroupsType() {
		return groupsType;
	}

	/** Returns the peopleAvailable. */
	public boolean isPeopleAvailable() {
		return peopleAvailable;
	}

	/** Returns the peopleType. */
	public String getPeopleType() {
		return peopleType;
	}

	/** Returns the peopleDisplay. */
	public String getPeopleDisplay() {
		return peopleDisplay;
	}

	/** Returns the placesDisplay. */
	public String getPlacesDisplay() {
		return placesDisplay;
	}

	/** Returns the placesAvailable. */
	public boolean isPlacesAvailable() {
		return placesAvailable;
	}

	/** Returns the placesType. */
	public String getPlacesType() {
		return placesType;
	}

	/** Returns the thingsAvailable. */
	public boolean isThingsAvailable() {
		return thingsAvailable;
	}

	/** Returns the thingsDisplay. */
	public String getThingsDisplay() {
		return thingsDisplay;
	}

	/** Returns the thingsType. */
	public String getThingsType() {
		return thingsType;
	}

	/**
	 * Both flags pass straight through to the dialog.
	 */
	public GenericDialog getDialog(boolean b1, boolean b2) {
		return new KnowledgeSkillDialog(this, b1, b2);
	}

	/**
	 * This starts as "Groups" from init and is not updated when GROUPS supplies a different
	 * DISPLAY label.
	 */
	public String getSelectedDisplay() {
		return selectedDisplay;
	}

	/**
	 * Categories are matched by label, and the first match wins. A copy is returned, so callers
	 * can change it without touching the stored examples. A null or empty list falls through to
	 * the superclass examples.
	 */
	public Vector getExamples() {
		if (getSelectedDisplay().equals(groupsDisplay)) {
			if (groupsExamples != null && groupsExamples.size() > 0) {
				return (Vector) groupsExamples.clone();
			}
		} else if (getSelectedDisplay().equals(peopleDisplay)) {
			if (peopleExamples != null && peopleExamples.size() > 0) {
				return (Vector) peopleExamples.clone();
			}
		} else if (getSelectedDisplay().equals(placesDisplay)) {
			if (placesExamples != null && placesExamples.size() > 0) {
				return (Vector) placesExamples.clone();
			}
		} else if (getSelectedDisplay().equals(thingsDisplay)) {
			if (thingsExamples != null && thingsExamples.size() > 0) {
				return (Vector) thingsExamples.clone();
			}
		}

		return super.getExamples();
	}
}
