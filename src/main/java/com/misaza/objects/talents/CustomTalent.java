/*
 * Models a user-defined talent with a free roll number, saved as a ROLL attribute next to LEVELS.
 * minimumLevel is set to -999 after the superclass constructor runs.
 */
package com.misaza.objects.talents;

import com.misaza.ui.dialog.CustomTalentDialog;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.util.XMLUtility;

import org.jdom.Element;

public class CustomTalent extends Talent {

	private static String xmlID = "CUSTOMTALENT";
	private int roll;
	
	public CustomTalent(Element xmlElement) {
		super(xmlElement, xmlID);
		minimumLevel = -999;
	}
	
	public void setRoll(int val) {
		roll = val;
	}
	public int getRollValue() {
		return roll;
	}
	
	public String getRoll() {
		// A roll of zero means no roll and shows as an empty string; 12 shows as "12-".
		if (roll == 0)
			return "";
		return roll + "-";
	}
	
	public void restoreFromSave(Element element) {
		super.restoreFromSave(element);
		String val = XMLUtility.getValue(element, "ROLL");
		if (val != null && val.trim().length() > 0) {
			// A non-numeric or missing ROLL resets the roll to 0 rather than keeping an earlier
			// value.
			try {
				roll = Integer.parseInt(val);
			} catch (NumberFormatException e) {
				roll = 0;
			}
		}
		else
			roll = 0;
	}
	
	public GenericDialog getDialog(boolean forPreview, boolean gmView) {
		return new CustomTalentDialog(this, forPreview, gmView);
	}
	
	public Element getSaveXML() {
		Element saveElement = super.getSaveXML();
		saveElement.setAttribute("LEVELS", getLevels() + "");
		saveElement.setAttribute("ROLL", roll + "");
		return saveElement;
	}	
}
