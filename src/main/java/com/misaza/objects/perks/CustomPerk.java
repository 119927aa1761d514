/*
 * Models a user-defined perk with a free roll number that is saved, restored and shown as "N-".
 */
package com.misaza.objects.perks;

import com.misaza.ui.dialog.CustomPerkDialog;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.util.XMLUtility;

import org.jdom.Element;

public class CustomPerk extends Perk {
	private static String xmlID = "CUSTOMPERK";
	
	
	/**
	 * Zero means no roll is shown.
	 */
	private int roll;
	
	public CustomPerk(Element element) {
		super(element, xmlID);
	}
	
	public void setRoll(int val) {
		roll = val;
	}
	
	public int getRollValue() {
		return roll;
	}
	
	public Element getSaveXML() {
		Element element = super.getSaveXML();
		
		// Written as text and read back by restoreFromSave.
		element.setAttribute("ROLL", roll + "");
		return element;
	}
	
	/**
	 * For example, 12 gives "12-" and 0 gives an empty string.
	 */
	public String getRoll() {
		String tmp = "";
		if (roll == 0) {
			tmp = "";
		} else {
			tmp = roll + "-";
		}
		
		return tmp;
	}
	
	public void restoreFromSave(Element element) {
		super.restoreFromSave(element);
		
		String tmp = XMLUtility.getValue(element, "ROLL");
		// A missing, blank or non-numeric ROLL becomes 0, clearing any earlier roll.
		if (tmp == null || tmp.trim().length() == 0) {
			roll = 0;
		} else {
			try {
				roll = Integer.parseInt(tmp);
			} catch (NumberFormatException e) {
				roll = 0;
			}
		}
	}
	
	public GenericDialog getDialog(boolean editable, boolean loadDefaults) {
		return new CustomPerkDialog(this, editable, loadDefaults);
	}

}
