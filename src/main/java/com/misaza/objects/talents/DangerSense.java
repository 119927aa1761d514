/*
 * Models the Danger Sense talent. It removes the INTUITIONAL adder from both the assigned and the
 * available lists unless the area and sensitivity choices allow it. It builds a display line
 * giving distance and sensitivity in words. Its roll is derived from the hero's Intelligence
 * perception rolls.
 */
package com.misaza.objects.talents;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.characteristics.Characteristic;
import com.misaza.objects.characteristics.Intelligence;
import com.misaza.ui.dialog.DangerSenseDialog;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.util.Rounder;

import java.util.Vector;

import org.jdom.Element;

public class DangerSense extends Talent {

	private static String xmlID = "DANGER_SENSE";
	
	public DangerSense(Element xmlElement) {
		super(xmlElement, xmlID);
	}
	
	@SuppressWarnings("unchecked")
	public Vector getAssignedAdders() {
		// No copy is taken here, unlike in getAvailableAdders, so the removal acts on the vector
		// returned by the superclass.
		Vector vector = super.getAssignedAdders();
		Adder area = null;
		Adder sensitivity = null;
		Adder intuitional = null;
		if (findObjectByID(vector, "AREA") != null)
			area = (Adder)findObjectByID(vector, "AREA");
		if (findObjectByID(vector, "SENSITIVITY") != null)
			sensitivity = (Adder)findObjectByID(vector, "SENSITIVITY");
		if (findObjectByID(vector, "INTUITIONAL") != null)
			intuitional = (Adder)findObjectByID(vector, "INTUITIONAL");
		
		if (intuitional == null)
			return vector;
		else if (area != null && area.getSelectedOption().getXMLID().equals("IMMEDIATE_VICINITY") == false || 
				sensitivity != null && sensitivity.getSelectedOption().getXMLID().equals("OUT_OF_COMBAT") == false) {
            vector.remove(intuitional);
		}
		return vector;
	}

	@SuppressWarnings("unchecked")
	public Vector getAvailableAdders() {
		// The clone lets the removal below leave the superclass's vector as it was.
		Vector vector = (Vector) super.getAvailableAdders().clone();
		Adder area = null;
		Adder sensitivity = null;
		Adder intuitional = null;
		if (findObjectByID(vector, "AREA") != null)
			area = (Adder)findObjectByID(vector, "AREA");
		if (findObjectByID(vector, "SENSITIVITY") != null)
			sensitivity = (Adder)findObjectByID(vector, "SENSITIVITY");
		if (findObjectByID(vector, "INTUITIONAL") != null)
			intuitional = (Adder)findObjectByID(vector, "INTUITIONAL");
		
		if (intuitional == null)
			return vector;
		else if (area != null && area.getSelectedOption().getXMLID().equals("IMMEDIATE_VICINITY") == false || 
				sensitivity != null && sensitivity.getSelectedOption().getXMLID().equals("OUT_OF_COMBAT") == false) {
            vector.remove(intuitional);
		}
		return vector;
	}
	
	public String getColumn2Output() {
		String text = getAlias();
		// These defaults stand when the adder is absent or not selected.
		String distance = "self only";
		String sensitivity = "in combat";
		if (findObjectByID(getAssignedAdders(), "AREA") != null) {
			Adder adder = (Adder)findObjectByID(getAssignedAdders(), "AREA");
			// AREA and SENSITIVITY are flagged not to display in the string, because their text is
			// placed directly into the parentheses below. The flag is set on the adder itself on
			// each call.
			adder.setDisplayInString(false);
			if (adder.isSelected())
				distance = adder.getSelectedOption().getAlias();
		}
		if (findObjectByID(getAssignedAdders(), "SENSITIVITY") != null) {
			Adder adder = (Adder)findObjectByID(getAssignedAdders(), "SENSITIVITY");
			adder.setDisplayInString(false);
			if (adder.isSelected())
				sensitivity = adder.getSelectedOption().getAlias();
		}
		if (getName() != null && getName().trim().length() > 0)
			text = "<i>" + getName() + ":</i>  " + text;
		if (getInput() != null && getInput().trim().length() > 0)
			text += ":  " + getInput();
		// With nothing else selected, the line reads alias + " (self only, in combat)".
		text += " (" + distance + ", " + sensitivity;
		if (getSelectedOption() != null) {
			text += ", "+getSelectedOption().getAlias();
			String adders = getAdderString();
			if (adders.trim().length() > 0)
                text += ", "+adders;
        }
		else {
			String adders = getAdderString();
			if (adders.trim().length() > 0)
				text += ", "+adders;
		}
		text += ")";
		text+=getModifierString();
		if (getRoll() != null && getRoll().trim().length() > 0)
			text += " "+getRoll();
		if (getEndUsage() > 0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null && findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null && HeroDesigner.getInstance().getPrefs().useWG() == false) {
			if (getUseENDReserve())
				text += " (uses END Reserve)";
			else
				text += " (uses Personal END)";
		}					
		return text;
	}

	public GenericDialog getDialog(boolean forPreview, boolean gmView) {
		return new DangerSenseDialog(this, forPreview, gmView);
	}

	public String getRoll() {
		String result = "";
		if (HeroDesigner.getActiveHero() != null) {
			// characteristic 5 is Intelligence
			Characteristic ch = HeroDesigner.getActiveHero().getCharacteristic(5);
			int pr = 11;
			int sr = 11;
			if (ch != null) {
				// The cast requires characteristic slot 5 to hold an Intelligence object.
				Intelligence i = (Intelligence) ch;
				pr = i.getPrimaryPERRoll();
				sr = i.getSecondaryPERRoll();
			}
			// Levels are added to both perception rolls; for example, PER 12/14 with 2 levels at
			// value 1 gives "14-/16-".
			pr = (int)Rounder.roundHalfUp(pr + (getLevels() * getLevelValue()));
			sr = (int)Rounder.roundHalfUp(sr + (getLevels() * getLevelValue()));
			
			// Negative levels replace only the primary roll with the minimum level.
			if (getLevels() < 0)
				pr = getMinimumLevel();
			
			result = pr + "-";
			if (pr != sr)
				result += "/" + sr + "-";			
		}
		else
			result = "11-";
		return result;
	}
	
	public Element getSaveXML() {
		Element saveElement = super.getSaveXML();
		saveElement.setAttribute("LEVELS", getLevels() + "");
		return saveElement;
	}	
}
