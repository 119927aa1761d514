/*
 * Models the Combat Luck talent as two boolean flags plus a level count. The flags and levels are
 * saved and restored as XML attributes. The alias is rebuilt on each setLevels call to show the PD
 * and ED granted. The constructor calls setLevels(getLevels()) once, so a freshly loaded talent
 * already shows its defence text.
 */
package com.misaza.objects.talents;

import com.misaza.ui.dialog.CombatLuckDialog;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.util.XMLUtility;

import org.jdom.Element;

public class CombatLuck extends Talent {

	private static String xmlID = "COMBAT_LUCK";
	
	protected boolean affectsPrimary; 
	protected boolean affectsTotal;
	
	public CombatLuck(Element xmlElement) {
		super(xmlElement, xmlID);
		setLevels(getLevels());
	}
	
	/**
	 * Setting primary forces the total flag on and writes that back to the field, so a save with
	 * primary Yes always records total Yes too.
	 */
	public boolean getAffectTotal() {
		if (affectsPrimary == true)
			affectsTotal = true;
		return affectsTotal;
	}
	public void setAffectTotal(boolean val) {
		affectsTotal = val;
	}
	
	public boolean getAffectPrimary() {
		return affectsPrimary;
	}
	public void setAffectPrimary(boolean val) {
		affectsPrimary = val;
	}
	
	public Element getSaveXML() {
		Element saveElement = super.getSaveXML();
		saveElement.setAttribute("LEVELS", getLevels() + "");
		saveElement.setAttribute("AFFECTS_PRIMARY", (getAffectPrimary() ? "Yes" : "No"));
		saveElement.setAttribute("AFFECTS_TOTAL", (getAffectTotal() ? "Yes" : "No"));
		return saveElement;
	}
	
	public void restoreFromSave(Element element) {
		super.restoreFromSave(element);
		String val = XMLUtility.getValue(element, "AFFECTS_PRIMARY");
		if (val != null && val.trim().length() > 0)
			affectsPrimary = ((val.trim().toUpperCase().startsWith("Y")) ? true : false);
		val = XMLUtility.getValue(element, "AFFECTS_TOTAL");
		if (val != null && val.trim().length() > 0)
			affectsTotal = ((val.trim().toUpperCase().startsWith("Y")) ? true : false);
	}
	
	public int getEdIncrease() {
		return 3;
	}
	public int getEdIncreaseLevels() {
		return 1;
	}
	public int getPdIncrease() {
		return 3;
	}
	public int getPdIncreaseLevels() {
		return 1;
	}
	
	public GenericDialog getDialog(boolean forPreview, boolean gmView) {
		return new CombatLuckDialog(this, forPreview, gmView);
	}
	
	public void setLevels(int levels) {
		super.setLevels(levels);
		String display = getDisplay();
		// Integer division by the one-level step; for example, 2 levels gives 3 * (2 / 1) = 6 PD
		// and 6 ED, so the alias ends with " (6 PD/6 ED)".
		int pd = getPdIncrease() * (getLevels() / getPdIncreaseLevels());
		int ed = getEdIncrease() * (getLevels() / getEdIncreaseLevels());
		setAlias(display + " (" + pd + " PD/" + ed + " ED)");
	}
}
