/*
 * A user-defined skill that carries its own integer roll, saves it as a ROLL attribute, reloads
 * it, and opens a CustomSkillDialog for editing.
 */
package com.misaza.objects.skills;

import com.misaza.ui.dialog.CustomSkillDialog;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.util.XMLUtility;

import org.jdom.Element;

public class CustomSkill extends Skill {
	private static final String xmlID = "CUSTOMSKILL";

	private int roll;

	public CustomSkill(Element xmlElement) {
		super(xmlElement, xmlID);

		// It is assigned after the parent constructor runs, so this value wins over any set there.
		minimumLevel = -999;
	}

	public void setRoll(int value) { roll = value; }
	public int getRollValue() { return roll; }

	// Save/reload methods
	public Element getSaveXML() {
		Element xmlElement;

		xmlElement = super.getSaveXML();

		xmlElement.setAttribute("ROLL", roll+"");

		return xmlElement;
	}
	public String getRoll() {
		// For example, a roll of 11 shows as "11-".
		String text = getRollValue() + "-";

		// A roll of 0 is not displayed
		if (roll == 0)
			text = "";

		return text;
	}

	// Reload method
	public void restoreFromSave(Element xmlElement)  {
		String text;
		super.restoreFromSave(xmlElement);

		text = XMLUtility.getValue(xmlElement, "ROLL");

		// A missing, blank or non-numeric ROLL value leaves the roll at 0, which getRoll shows as
		// no text.
		if (text != null && text.trim().length() > 0) {
			try {
				roll = Integer.parseInt(text);
			} catch (NumberFormatException e) {
				roll = 0;
			}
		} else  {
			roll = 0;
		}
	}

	// Dialog methods
	public GenericDialog getDialog(boolean statusDialog, boolean loadDialog) {
		return new CustomSkillDialog(this, statusDialog, loadDialog);
	}
}
