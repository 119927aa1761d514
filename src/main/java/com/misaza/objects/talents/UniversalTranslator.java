package com.misaza.objects.talents;

import com.misaza.HeroDesigner;
import com.misaza.objects.characteristics.Characteristic;
import com.misaza.objects.skills.CharacteristicChoice;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.UniversalTranslatorDialog;
import com.misaza.util.Constants;
import com.misaza.util.Rounder;
import com.misaza.util.XMLUtility;

import java.util.List;
import java.util.Vector;

import org.jdom.Element;

/**
 * A class for a "Universal Translator" talent.
 */
public class UniversalTranslator extends Talent {
	private static String xmlID = "UNIVERSAL_TRANSLATOR";
	protected int characteristic;
	protected Vector characteristicChoices;
		
	public UniversalTranslator(Element inElement) {
		super(inElement, xmlID);	
	}

	/**
	 * Defaults are set before super.init, so any values super.init assigns replace them. The
	 * default characteristic here is 5, unlike 0 for SimulateDeath.
	 */
	protected void init(Element inElement) {
		this.display = "Universal Translator";
		this.baseCost = 20.0;
		this.levelCost = 1.0;
		this.levelValue = 1;
		this.exclusive = true;
		
		this.characteristicChoices = new Vector();
		this.characteristic = 5;
		
		super.init(inElement);

		// Grab the characteristic selection list, if it exists.
		Element charChoiceList = inElement.getChild("CHARACTERISTIC_CHOICE");
		if (charChoiceList != null) {
			List topList = charChoiceList.getChildren("ITEM");
			// Each non-null ITEM becomes one choice, in document order. Duplicates are kept.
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
		// Levels are written out explicitly, in addition to whatever the superclass saves.
		saveElement.setAttribute("LEVELS", "" + getLevels());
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
		// Only a value found among the choices is applied. With no match, nothing changes. If
		// several choices match, the last match wins.
		for (int loop = 0; loop < this.getCharacteristicChoices().size(); loop++) {
			CharacteristicChoice currentChoice = (CharacteristicChoice)this.getCharacteristicChoices().elementAt(loop);
			if (currentChoice.getCharacteristic() == newQuality) {
				this.characteristic = newQuality;
				
				if (currentChoice.getBaseCost() >= 0) { this.setBaseCost(currentChoice.getBaseCost()); }
				if (currentChoice.getLevelCost() >= 0) { this.setLevelCost(currentChoice.getLevelCost()); }
				if (currentChoice.getLevelValue() >= 0) { this.setLevelValue(currentChoice.getLevelValue()); }
				// Minimum cost uses -999 as its "unset" marker. Other fields treat any negative
				// value as "leave as is".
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

		//Add the dice roll
		output+=" "+getRoll();
		
		// Add user input (if available).
		if (this.getInput() != null && this.getInput().trim().length() > 0) { output += ":  " + this.getInput() ; }
		
		// Add the characteristic the roll is based on.
		if (!HeroDesigner.getInstance().getPrefs().useWG() && this.getCharacteristicChoices() != null && this.getCharacteristicChoices().size() > 1 && this.getCharacteristic() != 0) {
			// Shown only outside WG mode, with more than one choice and a characteristic other
			// than 0.
			output += " (" + Constants.getCharacteristicString(this.getCharacteristic()) + "-based)";
		}
		
		String adders = getAdderString();
		if (adders.trim().length() > 0) {
			output += " (" ;
			output += adders;
			output += ")";
		}

		output += getModifierString() ;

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
			
			// Default to 11 plus levels.
			int primary = (int)Rounder.roundHalfUp(11 + (this.getLevels() * this.getLevelValue()));
			// Secondary starts equal to primary, so the "/" part is omitted unless a branch below
			// changes one of them.
			int secondary = (int)Rounder.roundHalfUp(11 + (this.getLevels() * this.getLevelValue()));
			// With negative levels, use the minimum level.
			if (this.getLevels() < 0) {
				// Negative levels replace only primary with the minimum level. Secondary keeps 11
				// plus levels.
				primary = this.getMinimumLevel();
			} else if (baseCharacteristic != null && !baseCharacteristic.getXMLID().equals("GENERAL")) {
				// If we have a base characteristic, base it on 9 + characteristic score / 5
				primary = 9 + (int)(Rounder.roundHalfUp(baseCharacteristic.getPrimaryValue() / 5.0) + (this.getLevels() * this.getLevelValue()));
				// Only this branch derives secondary from the characteristic. For example, a
				// primary value of 13 gives 9 + 3 = 12, and a secondary value of 8 gives 9 + 2 =
				// 11, so the roll reads "12-/11-".
				secondary = 9 + (int)(Rounder.roundHalfUp(baseCharacteristic.getSecondaryValue() / 5.0) + (this.getLevels() * this.getLevelValue()));
			} else if (baseCharacteristic != null && baseCharacteristic.getXMLID().equals("GENERAL")) {
				// For a general characteristic, base it on the template's general level.
				primary = 9 + (int)(Rounder.roundHalfUp(HeroDesigner.getActiveTemplate().getGeneralLevel() / 5.0) + (this.getLevels() * this.getLevelValue()));
				secondary = primary;
			}			
			roll = roll + primary + "-";
			// The second roll is appended only when the two values differ.
			if (primary!=secondary)
			{
				roll+="/"+secondary+"-";
			}
		} else {
			// With no active hero, a fixed 11- is shown, with no secondary roll.
			roll = "11-";
		}

		return roll;
	}

	/**
	 * Get the dialog to use to request values for the talent.  This method should
	 * be overridden by all children that have special values.
	 */
	public GenericDialog getDialog(boolean readOnly, boolean forInitialAdd) {		
		GenericDialog dialog = new UniversalTranslatorDialog(this, readOnly, forInitialAdd);
		
		return dialog;
	}
}
