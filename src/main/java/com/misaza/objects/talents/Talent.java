package com.misaza.objects.talents;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.TalentDialog;

import org.jdom.Element;

/**
 * This class is a "Talent".
 */
public class Talent extends GenericObject {
	public Talent(Element inElement, String nameToFind) {
		super(inElement, nameToFind);
	}
	public Talent(Element inElement) {
		super(inElement);
	}
	
	/**
	 * Get an XML version of the data for this talent.
	 */
	public Element getSaveXML() {
		// Every talent subclass is saved under the element name TALENT.
		Element saveElement = getGeneralSaveXML();
		saveElement.setName("TALENT");
		return saveElement;
	}

	/**
	 * Get the dialog to use to request values for the talent.  This method should
	 * be overridden by all children that have special values.
	 */
	public GenericDialog getDialog(boolean readOnly, boolean forInitialAdd) {		
		GenericDialog dialog = new TalentDialog(this, readOnly, forInitialAdd);
		return dialog;
	}	

	/**
	 * Get the talent's roll for column 3.  By default there's none
	 */
	public String getRoll() {
		// An empty roll means getColumn2Output appends nothing for it.
		return "";
	}
	
	/**
	 * Get the talent's output for column 2.
	 */
	public String getColumn2Output() {
		String output = this.getAlias();

		// Add specifics from the user.
		if (this.getName() != null && this.getName().trim().length() > 0) { output = "<i>" + this.getName() + ":</i>  " + output; }
		
		// Add user input (if available).
		if (this.getInput() != null && this.getInput().trim().length() > 0) { output += ":  " + this.getInput() ; }

		// With a selected option, its alias and the adders share one parenthesis, separated by ";
		// ". Without one, the adders get their own parenthesis, or none if they are blank.
		if (this.getSelectedOption() != null) {
			output += " (";
			output += this.getSelectedOption().getAlias();
			String adders = getAdderString();
			if (adders.trim().length() > 0) {
				output += "; " + adders;
			}
			output += ")";
		} else {
			String adders = getAdderString();
			if (adders.trim().length() > 0) {
				output += " (" ;
				output += adders;
				output += ")";
			}
		}

		output += getModifierString() ;
		
		// Subclasses that override getRoll have their roll appended here.
		if (this.getRoll() != null && this.getRoll().trim().length() > 0) { output += " " + this.getRoll(); }

		// The END note is added only outside WG mode, when the hero has an ENDURANCERESERVE power
		// and no ENDRESERVEOREND modifier is assigned.
		if (this.getEndUsage() > 0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null && findObjectByID(this.getAssignedModifiers(), "ENDRESERVEOREND") == null && !HeroDesigner.getInstance().getPrefs().useWG()) {
			if (this.getUseENDReserve()) {
				output += " (uses END Reserve)";
			} else {
				output += " (uses Personal END)";
			}
		}
		
		return output;
	}
}
