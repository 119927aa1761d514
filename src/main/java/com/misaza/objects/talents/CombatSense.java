/*
 * Models the Combat Sense talent, whose roll can be based on one characteristic picked from
 * choices read out of the XML. init sets the base figures, runs super.init, and then loads the
 * CHARACTERISTIC_CHOICE items. Picking a characteristic through setCharacteristic copies that
 * choice's cost and level figures onto the talent. getRoll derives the roll from the active hero's
 * characteristic, and getColumn2Output joins alias, input, base, adders, modifiers and roll into
 * one display line.
 */
package com.misaza.objects.talents;

import com.misaza.HeroDesigner;
import com.misaza.objects.characteristics.Characteristic;
import com.misaza.objects.skills.CharacteristicChoice;
import com.misaza.ui.dialog.CombatSenseDialog;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.util.Constants;
import com.misaza.util.Rounder;
import com.misaza.util.XMLUtility;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

public class CombatSense extends Talent {

	private static String xmlID = "COMBAT_SENSE";

	protected int characteristic;
	protected Vector characteristicChoices;
	
	public CombatSense(Element xmlElement) {
		super(xmlElement, xmlID);
	}

	protected void init(Element elem) {
		display = "Combat Sense";
		baseCost = 15.0;
		levelCost = 1.0;
		levelValue = 1.0;
		exclusive = true;
		
		characteristicChoices = new Vector();
		characteristic = 0;
		
		super.init(elem);
		
		// With no CHARACTERISTIC_CHOICE element the list stays empty, so setCharacteristic can
		// never match and the characteristic stays 0.
		Element choiceElement = elem.getChild("CHARACTERISTIC_CHOICE");
		if (choiceElement != null) {
			List choiceList = choiceElement.getChildren("ITEM");
			for (Iterator iter = choiceList.iterator(); iter.hasNext();) {
				Element item = (Element) iter.next();
				if (item == null) continue;
				CharacteristicChoice choice = new CharacteristicChoice(item);
				characteristicChoices.addElement(choice);
			}
		}
	}
	
	public void restoreFromSave(Element xmlElement) {
		// A blank or missing CHARACTERISTIC keeps the current one; the choice's figures are
		// applied before the superclass restore runs.
		String val = XMLUtility.getValue(xmlElement, "CHARACTERISTIC");
		if (val != null && val.trim().length() > 0) {
			int ch = Constants.getCharacteristicInteger(val);
			setCharacteristic(ch);
		}
		super.restoreFromSave(xmlElement);
	}

	public Element getSaveXML() {
		Element saveElement = super.getSaveXML();
		saveElement.setAttribute("CHARACTERISTIC", Constants.getCharacteristicString(getCharacteristic()));
		saveElement.setAttribute("LEVELS", getLevels() + "");
		return saveElement;
	}

	public int getCharacteristic() {
		return characteristic;
	}
	
	public Vector getCharacteristicChoices() {
		return characteristicChoices;
	}

	/**
	 * Only a value found among the choices is accepted; anything else leaves the talent untouched.
	 * Negative figures, or a minimum cost of -999 or less, mean "keep the current value". The loop
	 * does not stop at a match, so with duplicate entries the last one wins.
	 */
	public void setCharacteristic(int characteristic) {
		for (int i = 0; i < getCharacteristicChoices().size(); i++) {
			CharacteristicChoice choice = (CharacteristicChoice) getCharacteristicChoices().elementAt(i);
			if (choice.getCharacteristic() == characteristic) {
				this.characteristic = characteristic; 
				if (choice.getBaseCost() >= 0.0)
					setBaseCost(choice.getBaseCost());
				if (choice.getLevelCost() >= 0.0)
					setLevelCost(choice.getLevelCost());
				if (choice.getLevelValue() >= 0.0)
					setLevelValue(choice.getLevelValue());
				if (choice.getMinimumCost() > -999.0)
					setMinimumCost(choice.getMinimumCost());
				if (choice.getMinimumLevel() >= 0)
					setMinimumLevel(choice.getMinimumLevel());
			}
		}
	}
	
	public String getColumn2Output() {
		String text = getAlias();
		if (getName() != null && getName().trim().length() > 0)
			text = "<i>" + getName() + ":</i>  " + text;
		if (getInput() != null && getInput().trim().length() > 0)
			text += ":  " + getInput();
		// The "-based" note appears only outside the WG preference, with more than one choice, and
		// once a characteristic is set.
		if (HeroDesigner.getInstance().getPrefs().useWG() == false && getCharacteristicChoices() != null && getCharacteristicChoices().size() > 1 && getCharacteristic() != 0)
			text += " (" + Constants.getCharacteristicString(getCharacteristic()) + "-based)";
		String adders = getAdderString();
		if (adders.trim().length() > 0) { 
			text += " (";
			text += adders;
			text += ")";
		}
		text+=getModifierString();
		text += " "+getRoll();
		// The END source is named only if the talent uses END, the hero owns an ENDURANCERESERVE
		// power, no ENDRESERVEOREND modifier is assigned, and WG is off.
		if (getEndUsage() > 0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null && findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null && HeroDesigner.getInstance().getPrefs().useWG() == false) {
			if (getUseENDReserve())
				text += " (uses END Reserve)";
			else
				text += " (uses Personal END)";
		}					
		return text;
	}
	
	public String getRoll() {
		String result = "";
		if (HeroDesigner.getActiveHero() != null) {
			Characteristic ch = HeroDesigner.getActiveHero().getCharacteristic(characteristic);
			// Both rolls start at 11 plus levels times level value, which is the result when no
			// characteristic applies; for example, 2 levels at value 1 gives "13-".
			int pr = (int)Rounder.roundHalfUp(11 + (getLevels() * getLevelValue()));
			int sr = (int)Rounder.roundHalfUp(11 + (getLevels() * getLevelValue()));
			
			// Negative levels replace only the primary roll with the minimum level; the secondary
			// keeps its 11-based value.
			if (getLevels() < 0)
				pr = getMinimumLevel();
			else if (ch != null && ch.getXMLID().equals("GENERAL") == false) {
				// For example, primary 18, secondary 23 and 1 level at value 1 give 9 + (4 + 1) =
				// 14 and 9 + (5 + 1) = 15, shown as "14-/15-".
				pr = 9 + (int)(Rounder.roundHalfUp(ch.getPrimaryValue() / 5.0) + (getLevels() * getLevelValue()));
				sr = 9 + (int)(Rounder.roundHalfUp(ch.getSecondaryValue() / 5.0) + (getLevels() * getLevelValue()));				
			}
			else if (ch != null && ch.getXMLID().equals("GENERAL")) {
				// GENERAL uses the template's general level for both rolls.
				pr = 9 + (int) (Rounder.roundHalfUp(HeroDesigner.getActiveTemplate().getGeneralLevel() / 5.0) + (getLevels() * getLevelValue()));
				sr = pr;
			}
			
			result = pr + "-";
			// The second figure is appended only when the primary and secondary rolls differ.
			if (pr != sr)
				result += "/" + sr + "-";			
		}
		else
			result = "11-";
		return result;
	}

	@Override
	public GenericDialog getDialog(boolean forPreview, boolean gmView) {
		return new CombatSenseDialog(this, forPreview, gmView);
	}
}
