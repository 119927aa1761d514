package com.misaza.objects.talents;

import com.misaza.HeroDesigner;
import com.misaza.objects.characteristics.Characteristic;
import com.misaza.objects.skills.CharacteristicChoice;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.SimulateDeathDialog;
import com.misaza.util.Constants;
import com.misaza.util.Rounder;
import com.misaza.util.XMLUtility;

import java.util.List;
import java.util.Vector;

import org.jdom.Element;

/**
 * A class for a "Simulate Death" talent.
 */
public class SimulateDeath extends Talent {
	private static String xmlID = "SIMULATE_DEATH";
	protected int characteristic;
	protected Vector characteristicChoices;
		
	public SimulateDeath(Element inElement) {
		super(inElement, xmlID);	
	}

	/**
	 * Defaults are set before super.init, so any values super.init assigns replace them. These
	 * fields have no initializers, so values set here are not reset if init runs during the
	 * superclass constructor.
	 */
	protected void init(Element inElement) {
		this.display = "Simulate Death";
		this.baseCost = 15.0;
		this.levelCost = 1.0;
		this.levelValue = 1;
		this.exclusive = true;
		
		this.characteristicChoices = new Vector();
		this.characteristic = 0;
		
		super.init(inElement);

		// Grab the characteristic selection list, if it exists.
		Element charChoiceList = inElement.getChild("CHARACTERISTIC_CHOICE");
		if (charChoiceList != null) {
			List topList = charChoiceList.getChildren("ITEM");
			// Each non-null ITEM becomes one choice, kept in document order. Duplicates are kept.
			for (Element currentItem : (List<Element>) topList) {
				if (currentItem == null) {
					continue;
				}

				CharacteristicChoice newChoice = new CharacteristicChoice(currentItem);
				this.characteristicChoices.addElement(newChoice);
			}
		}
	}

	/**
	 * Restore any additional data, such as the chosen characteristic.
	 */
	public void restoreFromSave(Element saveElement) {
		super.restoreFromSave(saveElement);
		// A missing or blank value keeps the current characteristic. A value that matches no
		// choice is ignored by setCharacteristic.
		String qualities = XMLUtility.getValue(saveElement, "CHARACTERISTIC");
		if (qualities != null && qualities.trim().length() > 0) {
			this.setCharacteristic(Constants.getCharacteristicInteger(qualities));
		}
	}

	/**
	 * Get an XML version of the data for this talent.
	 */
	public Element getSaveXML() {
		Element saveElement = super.getSaveXML();
		saveElement.setAttribute("CHARACTERISTIC", Constants.getCharacteristicString(this.getCharacteristic()));
		return saveElement;
	}

	/**
	 * Get the characteristic.
	 */
	public int getCharacteristic() { return this.characteristic; }

	/**
	 * Get the characteristic choices.
	 */
	public Vector getCharacteristicChoices() { return this.characteristicChoices; }

	/**
	 * Set the characteristic; affects the costs, level value and minimums.
	 */
	public void setCharacteristic(int newQuality) {
		// Only a value found among the choices is applied. With no match, the characteristic and
		// costs stay unchanged. If several choices match, each is applied in turn, so the last
		// match wins.
		for (int loop = 0; loop < this.getCharacteristicChoices().size(); loop++) {
			CharacteristicChoice currentChoice = (CharacteristicChoice)this.getCharacteristicChoices().elementAt(loop);
			if (currentChoice.getCharacteristic() == newQuality) {
				this.characteristic = newQuality;
				
				// A negative value in a choice means "leave this setting as it is".
				if (currentChoice.getBaseCost() >= 0) { this.setBaseCost(currentChoice.getBaseCost()); }
				if (currentChoice.getLevelCost() >= 0) { this.setLevelCost(currentChoice.getLevelCost()); }
				if (currentChoice.getLevelValue() >= 0) { this.setLevelValue(currentChoice.getLevelValue()); }
				// Minimum cost uses -999 as its "unset" marker, so zero and small negative
				// minimums still apply.
				if (currentChoice.getMinimumCost() > -999) { this.setMinimumCost(currentChoice.getMinimumCost()); }
				if (currentChoice.getMinimumLevel() >= 0) { this.setMinimumLevel(currentChoice.getMinimumLevel()); }
			}
		}
	}

	/**
	 * Get the talent's output for column 2.
	 */
	public String getColumn2Output() {
		String output = this.getAlias();
		
		// Add specifics from the user.
		if (this.getName() != null && this.getName().trim().length() > 0) { output = "<i>" + this.getName() + ":</i>  " + output; }

		// Add the levels bought onto the roll.
		if (this.getLevels() != 0) { output += " (+" + this.getLevels() + " to roll)"; }
		
		// Add user input (if available).
		if (this.getInput() != null && this.getInput().trim().length() > 0) { output += ":  " + this.getInput() ; }
		
		// Add the characteristic the roll is based on.
		if (!HeroDesigner.getInstance().getPrefs().useWG() && this.getCharacteristicChoices() != null && this.getCharacteristicChoices().size() > 1 && this.getCharacteristic() != 0) {
			// Shown only outside WG mode, when there is a real choice (more than one entry) and
			// the characteristic is not 0.
			output += " (" + Constants.getCharacteristicString(this.getCharacteristic()) + "-based)";
		}
		
		String adders = getAdderString();
		if (adders.trim().length() > 0) {
			output += " (" ;
			output += adders;
			output += ")";
		}

		output += getModifierString() ;

		// The END note appears only when the hero has an ENDURANCERESERVE power and this talent
		// has no ENDRESERVEOREND modifier.
		if (this.getEndUsage() > 0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null && findObjectByID(this.getAssignedModifiers(), "ENDRESERVEOREND") == null && !HeroDesigner.getInstance().getPrefs().useWG()) {
			if (this.getUseENDReserve()) {
				output += " (uses END Reserve)";
			} else {
				output += " (uses Personal END)";
			}
		}

		return output;
	}

	/**
	 * Get the talent's roll for column 3.
	 */
	public String getRoll() {
		String roll = "";
		
		// Find the base characteristic.
		if (HeroDesigner.getActiveHero() != null) {
			Characteristic baseCharacteristic = HeroDesigner.getActiveHero().getCharacteristic(this.characteristic);
			
			// The default is 11 plus levels times level value, rounded half up. For example, 2
			// levels at value 1 gives 13. This default stands when no characteristic is found.
			int value = (int)Rounder.roundHalfUp(11 + (this.getLevels() * this.getLevelValue()));
			
			// With negative levels, use the minimum level.
			if (this.getLevels() < 0) {
				// Negative levels ignore the characteristic and show the minimum level instead.
				value = this.getMinimumLevel();
			} else if (baseCharacteristic != null && !baseCharacteristic.getXMLID().equals("GENERAL")) {
				// If we have a base characteristic, base it on 9 + characteristic score / 5
				value = 9 + (int)(Rounder.roundHalfUp(baseCharacteristic.getPrimaryValue() / 5.0) + (this.getLevels() * this.getLevelValue()));
			} else if (baseCharacteristic != null && baseCharacteristic.getXMLID().equals("GENERAL")) {
				// For a general characteristic, base it on the template's general level.
				value = 9 + (int)(Rounder.roundHalfUp(HeroDesigner.getActiveTemplate().getGeneralLevel() / 5.0) + (this.getLevels() * this.getLevelValue()));
			}			
			roll = roll + value + "-";
		} else {
			// With no active hero, a fixed 11- is shown.
			roll = "11-";
		}

		return roll;
	}

	/**
	 * Get the dialog to use to request values for the talent.  This method should
	 * be overridden by all children that have special values.
	 */
	public GenericDialog getDialog(boolean readOnly, boolean forInitialAdd) {		
		GenericDialog dialog = new SimulateDeathDialog(this, readOnly, forInitialAdd);
		
		return dialog;
	}
}
