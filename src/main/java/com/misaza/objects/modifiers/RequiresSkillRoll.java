/*
 * Prices a modifier that demands one or two rolls, and keeps its displayed name in step with the
 * names of those rolls. getBaseCost picks the cost by the selected option. For BASICRSR it also
 * goes by the roll type, using a per-roll table that init fills from defaults and XML overrides.
 * TWOROLLS adds a background surcharge unless both rolls are skills. getSaveXML and
 * restoreFromSave write and read type, characteristic and roll names only for BASICRSR and
 * TWOROLLS. setRollAlias and setRoll2Alias rewrite the alias around the old roll name and switch
 * "A" and "An" to fit the new one.
 */
package com.misaza.objects.modifiers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.characteristics.Characteristic;
import com.misaza.objects.characteristics.Intelligence;
import com.misaza.ui.dialog.ModifierDialog;
import com.misaza.ui.dialog.RequiresSkillRollDialog;
import com.misaza.util.Rounder;
import com.misaza.util.XMLUtility;

import java.util.Vector;

import org.jdom.Element;

public class RequiresSkillRoll extends Modifier {
	/**
	 * Codes stored in type and type2; getType and getType2 turn any value outside 0..3 back into
	 * skillType when read.
	 */
	public static final int skillType = 0;
	public static final int backgroundType = 1;
	public static final int charType = 2;
	public static final int perType = 3;
	
	/**
	 * Roll names spliced into the alias text by setRollAlias and setRoll2Alias; a null value is
	 * read back as "Skill".
	 */
	private String rollAlias = "Skill";
	private String rollAlias2 = "Skill";
	private int type;
	private int type2;
	private int characteristic;
	private int characteristic2;
	/**
	 * Cost adjustments per roll value, chosen by getRollAdjustment: roll8 covers 8 or less and
	 * roll15 covers 15 or more; init sets defaults that the element may override.
	 */
	private double roll8;
	private double roll9;
	private double roll10;
	private double roll11;
	private double roll12;
	private double roll13;
	private double roll14;
	private double roll15;
	/**
	 * Added to the base cost for a background-skill roll, and in TWOROLLS whenever either roll is
	 * not a plain skill.
	 */
	private double backgroundSkill;
	private static String xmlID = "REQUIRESASKILLROLL";
	/**
	 * One-shot flag, cleared by refreshAddersOnUpdate when it is read.
	 */
	private boolean refreshOnUpdate = false;
	
	public RequiresSkillRoll(Element element) {
		super(element,xmlID);
	}
	
	/**
	 * With no option, BASICRSR or TWOROLLS, the shared list is returned as is; any other option
	 * gets a copy without the VARIABLERSR and SKILLVSSKILL adders.
	 */
	public Vector getAvailableAdders() {
		if (getSelectedOption() == null ||
				getSelectedOption().getXMLID().equals("BASICRSR") || 
				getSelectedOption().getXMLID().equals("TWOROLLS")) 
			return availableAdders;
		
		// Cloning leaves availableAdders itself untouched, and the loop runs backwards so a
		// removal doesn't shift entries not yet checked.
		Vector adds = (Vector)availableAdders.clone();
		for (int i = adds.size()-1; i >=0; i--) {
			Adder a = (Adder)adds.elementAt(i);
			if (a.getXMLID().equals("VARIABLERSR") || a.getXMLID().equals("SKILLVSSKILL"))
				adds.removeElementAt(i);
		}
		return adds;
	}
	
	public double getBaseCost() {
		// Re-applying the current option copies its cost into baseCost before the superclass cost
		// is taken; with no option setSelectedOption returns early and baseCost stays as it is.
		setSelectedOption(getSelectedOption());
		double base = super.getBaseCost();
		if (getSelectedOption() == null || getSelectedOption().getXMLID().equals("BASICRSR")) {
			// Only the skill and background branches build on base; the PER and characteristic
			// branches return a table value alone.
			if (type == RequiresSkillRoll.skillType) {
				return base;
			}
			else if (type == RequiresSkillRoll.backgroundType) {
				return base+backgroundSkill;
			}
			else if (type == RequiresSkillRoll.perType) {
				if (HeroDesigner.getActiveHero() != null) {
					// Characteristic slot 5 is cast to Intelligence and its primary PER roll picks
					// the table entry; with no active hero or no characteristic the result falls
					// back to roll11.
					Intelligence i = (Intelligence)(HeroDesigner.getActiveHero().getCharacteristic(5));
					if (i != null) {
						return getRollAdjustment(i.getPrimaryPERRoll());
					}
				}
				return roll11;
			}
			else if (HeroDesigner.getActiveHero() != null) {
				Characteristic c = 
					HeroDesigner.getActiveHero().getCharacteristic(characteristic);
				if (c != null) {
					// Roll is 9 plus the characteristic value over 5, rounded by
					// Rounder.roundHalfUp; a value of 18 gives 3.6, rounded to 4, roll 13, so
					// roll13 (-0.75 by default), while 10 gives roll 11 and -1.0.
					return 
						getRollAdjustment((int)(9+Rounder.roundHalfUp(c.getPrimaryValue()/5.0)));
				}
			}
			return roll11;
		}
		else if (getSelectedOption().getXMLID().equals("TWOROLLS")) {
			// Two plain skills cost base; any other pairing adds backgroundSkill once, not once
			// per roll.
			if (type == RequiresSkillRoll.skillType && type2 == RequiresSkillRoll.skillType) {
				return base;
			}
			else 
				return base+backgroundSkill;
		}
		// Any other option, such as the luck options named in setSelectedOption, uses the base
		// cost unchanged.
		return base;
	}

	public int getCharacteristic() {
		return characteristic;
	}
	
	public int getCharacteristic2() {
		return characteristic2;
	}

	/**
	 * Builds "alias:  input, modifier aliases (adders comments; fraction)", where the ":  "
	 * separator appears only when the alias isn't blank.
	 */
	public String getColumn2Output() {
		String out = "";
		String adds = "";
		out += getAlias();
		// Taken before the text is built; getFraction turns it into the value shown at the end of
		// the parentheses.
		double modifyingPoints = getTotalValue();
		for (int i = 0; i < getAssignedAdders().size(); i++) {
			Adder a = (Adder)getAssignedAdders().elementAt(i);
			if (adds.length() > 0) {
				adds += ", ";
			}
			adds += a.getAlias();
		}
		if (getInput() != null && getInput().trim().length() > 0) {
			if (out.trim().length() > 0) {
				out += ":  ";
			}
			out += getInput();
		}
		for (int i = 0; i < getAssignedModifiers().size(); i++) {
			Modifier m = (Modifier)getAssignedModifiers().elementAt(i);
			out += ", "+m.getAlias();
		}
		// The parentheses are always present: adders end with a space, comments with "; ", and the
		// fraction closes them.
		String start = out+" (";
		if (adds.trim().length() > 0) {
			start += adds+" ";
		}
		if (getComments().trim().length() > 0) {
			start += getComments()+"; ";
		}
		
		out = start+getFraction(modifyingPoints)+")";
		return out;
	}
	
	public ModifierDialog getDialog(GenericObject o, boolean edit) {
		return new RequiresSkillRollDialog(this,edit,o);
	}	
	public String getRoll2Alias() {
		if (rollAlias2 == null) {
			rollAlias2 = "Skill";
		}
		return rollAlias2;
	}
	
	
	/**
	 * Walks upward through the thresholds, so 7 gives roll8, 12 gives roll12 and 18 gives roll15;
	 * by default 12 and 13 share -0.75.
	 */
	private double getRollAdjustment(int roll) {
		if (roll <= 8) 
			return roll8;
		if (roll <= 9) 
			return roll9;
		if (roll <= 10) 
			return roll10;
		if (roll <= 11) 
			return roll11;
		if (roll <= 12) 
			return roll12;
		if (roll <= 13) 
			return roll13;
		if (roll <= 14) 
			return roll14;
		return roll15;
	}
	//getRollAdjustment
	
	public String getRollAlias() {
		if (rollAlias == null) {
			rollAlias = "Skill";
		}
		return rollAlias;
	}
	//getRollAlias
	
	public Element getSaveXML() {
		// Calls getXMLID on the selected option directly, so an option must be set. CHARACTERISTIC
		// is written only when its roll is charType, and other options add nothing beyond the
		// superclass attributes.
		Element el = super.getSaveXML();
		if (getSelectedOption().getXMLID().equals("BASICRSR")) {
			el.setAttribute("TYPE",type+"");
			if (type == RequiresSkillRoll.charType) {
				el.setAttribute("CHARACTERISTIC",characteristic+"");
			}
			el.setAttribute("ROLLALIAS",rollAlias);
		}
		else if (getSelectedOption().getXMLID().equals("TWOROLLS")) {
			el.setAttribute("TYPE",type+"");
			el.setAttribute("TYPE2",type2+"");
			if (type == RequiresSkillRoll.charType) {
				el.setAttribute("CHARACTERISTIC",characteristic+"");
			}
			if (type2 == RequiresSkillRoll.charType) {
				el.setAttribute("CHARACTERISTIC2",characteristic2+"");
			}
			el.setAttribute("ROLLALIAS",rollAlias);
			el.setAttribute("ROLLALIAS2",rollAlias2);
		}
		return el;
	}
	//getSaveXML
	
	public int getType() {
		// Stores the corrected value, so an unknown code read from a save is rewritten as
		// skillType on first read.
		if (type < RequiresSkillRoll.skillType || type > RequiresSkillRoll.perType) {
			type = RequiresSkillRoll.skillType;
		}
		return type;
	}	
	public int getType2() {
		if (type2 < RequiresSkillRoll.skillType || type2 > RequiresSkillRoll.perType) {
			type2 = RequiresSkillRoll.skillType;
		}
		return type2;
	}	
	
	protected void init(Element e) {
		// Table defaults go in first; each value below replaces its default only when the element
		// gives a non-blank, parsable number, and otherwise the default stays without any error.
		backgroundSkill = .25;
		roll8 = -2.0;
		roll9 = -1.5;
		roll10 = -1.25;
		roll11 = -1.0;
		roll12 = -.75;
		roll13 = -.75;
		roll14 = -.5;
		roll15 = -.25;
		rollAlias = "Skill";
		type = RequiresSkillRoll.skillType;
		type2 = RequiresSkillRoll.skillType;
		super.init(e);
		String out = XMLUtility.getValue(e,"BACKGROUNDSKILL");
		if (out != null && out.trim().length() > 0) {
			try {
				backgroundSkill = Double.parseDouble(out);
			}
			catch (java.lang.NumberFormatException n) {}
		}
		out = XMLUtility.getValue(e,"ROLL8");
		if (out != null && out.trim().length() > 0) {
			try {
				roll8 = Double.parseDouble(out);
			}
			catch (java.lang.NumberFormatException n) {}
		}
		out = XMLUtility.getValue(e,"ROLL9");
		if (out != null && out.trim().length() > 0) {
			try {
				roll9 = Double.parseDouble(out);
			}
			catch (java.lang.NumberFormatException n) {}
		}
		out = XMLUtility.getValue(e,"ROLL10");
		if (out != null && out.trim().length() > 0) {
			try {
				roll10 = Double.parseDouble(out);
			}
			catch (java.lang.NumberFormatException n) {}
		}
		out = XMLUtility.getValue(e,"ROLL11");
		if (out != null && out.trim().length() > 0) {
			try {
				roll11 = Double.parseDouble(out);
			}
			catch (java.lang.NumberFormatException n) {}
		}
		out = XMLUtility.getValue(e,"ROLL12");
		if (out != null && out.trim().length() > 0) {
			try {
				roll12 = Double.parseDouble(out);
			}
			catch (java.lang.NumberFormatException n) {}
		}
		out = XMLUtility.getValue(e,"ROLL13");
		if (out != null && out.trim().length() > 0) {
			try {
				roll13 = Double.parseDouble(out);
			}
			catch (java.lang.NumberFormatException n) {}
		}
		out = XMLUtility.getValue(e,"ROLL14");
		if (out != null && out.trim().length() > 0) {
			try {
				roll14 = Double.parseDouble(out);
			}
			catch (java.lang.NumberFormatException n) {}
		}
		out = XMLUtility.getValue(e,"ROLL15");
		if (out != null && out.trim().length() > 0) {
			try {
				roll15 = Double.parseDouble(out);
			}
			catch (java.lang.NumberFormatException n) {}
		}
	}
	//init
	
	public boolean refreshAddersOnUpdate() {
		// Read-and-clear: only the first call after setRefreshAddersOnUpdate(true) returns true.
		boolean out = refreshOnUpdate;
		refreshOnUpdate = false;
		return out;
	}
	//refreshAddersOnUpdate
	
	public void restoreFromSave(Element e) {
		// Reads back only what getSaveXML writes for the selected option, so the superclass must
		// restore the option before it is checked here.
		super.restoreFromSave(e);
		if (getSelectedOption().getXMLID().equals("BASICRSR")) {
			String out2 = XMLUtility.getValue(e,"TYPE");
			if (out2 != null && out2.trim().length() > 0) {
				try {
					type = Integer.parseInt(out2);
				}
				catch (java.lang.NumberFormatException n) {}
			}
			out2 = XMLUtility.getValue(e,"CHARACTERISTIC");
			if (out2 != null && out2.trim().length() > 0) {
				try {
					characteristic = Integer.parseInt(out2);
				}
				catch (java.lang.NumberFormatException n) {}
			}
			out2 = XMLUtility.getValue(e,"ROLLALIAS");
			if (out2 != null && out2.trim().length() > 0) {
				rollAlias = out2;
			}
			else {
				// With no saved ROLLALIAS the name comes from the type; an unknown type code
				// leaves rollAlias as it was.
				if (type == RequiresSkillRoll.skillType) {
					rollAlias = "Skill";
				}
				else if (type == RequiresSkillRoll.backgroundType) {
					rollAlias = "Background Skill";
				}
				else if (type == RequiresSkillRoll.perType) {
					rollAlias = "PER";
				}
				else if (type == RequiresSkillRoll.charType) {
					rollAlias = "Characteristic";
				}
			}
		}
		else if (getSelectedOption().getXMLID().equals("TWOROLLS")) {
			String out2 = XMLUtility.getValue(e,"TYPE");
			if (out2 != null && out2.trim().length() > 0) {
				try {
					type = Integer.parseInt(out2);
				}
				catch (java.lang.NumberFormatException n) {}
			}
			out2 = XMLUtility.getValue(e,"CHARACTERISTIC");
			if (out2 != null && out2.trim().length() > 0) {
				try {
					characteristic = Integer.parseInt(out2);
				}
				catch (java.lang.NumberFormatException n) {}
			}
			out2 = XMLUtility.getValue(e,"ROLLALIAS");
			if (out2 != null && out2.trim().length() > 0) {
				rollAlias = out2;
			}
			else {
				if (type == RequiresSkillRoll.skillType) {
					rollAlias = "Skill";
				}
				else if (type == RequiresSkillRoll.backgroundType) {
					rollAlias = "Background Skill";
				}
				else if (type == RequiresSkillRoll.perType) {
					rollAlias = "PER";
				}
				else if (type == RequiresSkillRoll.charType) {
					rollAlias = "Characteristic";
				}
			}
			// The second roll uses the same parse and fallback rules as the first.
			out2 = XMLUtility.getValue(e,"TYPE2");
			if (out2 != null && out2.trim().length() > 0) {
				try {
					type2 = Integer.parseInt(out2);
				}
				catch (java.lang.NumberFormatException n) {}
			}
			out2 = XMLUtility.getValue(e,"CHARACTERISTIC2");
			if (out2 != null && out2.trim().length() > 0) {
				try {
					characteristic2 = Integer.parseInt(out2);
				}
				catch (java.lang.NumberFormatException n) {}
			}
			out2 = XMLUtility.getValue(e,"ROLLALIAS2");
			if (out2 != null && out2.trim().length() > 0) {
				rollAlias2 = out2;
			}
			else {
				if (type2 == RequiresSkillRoll.skillType) {
					rollAlias2 = "Skill";
				}
				else if (type2 == RequiresSkillRoll.backgroundType) {
					rollAlias2 = "Background Skill";
				}
				else if (type2 == RequiresSkillRoll.perType) {
					rollAlias2 = "PER";
				}
				else if (type2 == RequiresSkillRoll.charType) {
					rollAlias2 = "Characteristic";
				}
			}
		}
		// Read last, so a saved non-blank alias wins over any alias set while the option and roll
		// names were restored.
		String out = XMLUtility.getValue(e,"ALIAS");
		if (out != null && out.trim().length() > 0) {
			setAlias(out);
		}
	}
	//restoreFromSave
	
	public void setCharacteristic(int characteristic) {
		this.characteristic = characteristic;		
	}	
	public void setCharacteristic2(int characteristic2) {
		this.characteristic2 = characteristic2;		
	}
	
	public void setRefreshAddersOnUpdate(boolean b) {
		refreshOnUpdate = b;
	}	
	public void setRoll2Alias(String str) {
		// Padding with spaces means old is null only when the previous name is blank; a null name
		// pads to " null ".
		String old = new String(" "+rollAlias2+" ");
		if (old.trim().length() == 0) {
			old = null;
		}
		rollAlias2 = str;
		// If the first roll name isn't in the alias (a custom alias), only rollAlias2 changes.
		if (old == null || getAlias().indexOf(getRollAlias()) < 0) {
			return;
		}

		// The alias is split at the first roll name; pref and suf hold the text before and after
		// it.
		String pref = getAlias().substring(0,getAlias().indexOf(getRollAlias()));
		String suf = getAlias().substring(getAlias().indexOf(getRollAlias()) + getRollAlias().length(),getAlias().length());
		String otherRoll = "";
		if (getSelectedOption() != null && getSelectedOption().getXMLID().equals("TWOROLLS")) {
			// Second name after the first: suf becomes the text between them, and otherRoll is
			// rebuilt with the new second name. For example, "Requires A Skill Roll And A Skill
			// Roll" set to "Acrobatics" gives suf " Roll And An" and the result "Requires A Skill
			// Roll And An Acrobatics Roll".
			if (getAlias().lastIndexOf(old) > getAlias().indexOf(getRollAlias())) {
				suf = getAlias().substring(getAlias().indexOf(getRollAlias()) + getRollAlias().length(), getAlias().lastIndexOf(old));
				otherRoll = getAlias().substring(getAlias().lastIndexOf(old) + old.length(), getAlias().length());
				otherRoll = " "+rollAlias2+" "+otherRoll;
				char c = rollAlias2.trim().toUpperCase().charAt(0);
				// A vowel, Y or H calls for "An"; any other letter cuts the text at its last N,
				// and the other branch appends an n after trimming, keeping one leading space.
				if (suf.trim().toUpperCase().endsWith("N") && c != 'A' && c != 'E' && c != 'I' && c != 'O' && c != 'U' && c != 'Y' && c != 'H') {
					suf = suf.substring(0,suf.toUpperCase().lastIndexOf("N"));
				}
				else if (suf.trim().toUpperCase().endsWith("A") && (c == 'A' || c == 'E' || c == 'I' || c == 'O' || c == 'U' || c == 'Y' || c == 'H')) {
					String x = "";
					if (suf.startsWith(" ")) {
						x = " ";
					}
					suf = suf.trim();
					suf = x+suf+"n";
				}
			}
			else if (getAlias().indexOf(old) >= 0) {
				pref = getAlias().substring(0,getAlias().indexOf(old));
				char c = rollAlias2.trim().toUpperCase().charAt(0);
				if (pref.trim().toUpperCase().endsWith("N") && c != 'A' && c != 'E' && c != 'I' && c != 'O' && c != 'U' && c != 'Y' && c != 'H') {
					pref = pref.substring(0,pref.toUpperCase().lastIndexOf("N"));
				}
				else if (pref.trim().toUpperCase().endsWith("A") && (c == 'A' || c == 'E' || c == 'I' || c == 'O' || c == 'U' || c == 'Y' || c == 'H')) {
					String x = "";
					if (pref.startsWith(" ")) {
						x = " ";
					}
					pref = pref.trim();
					pref = x+pref+"n";
				}
				pref = pref+" "+rollAlias2+" "+getAlias().substring(getAlias().indexOf(old)+old.length(), getAlias().indexOf(getRollAlias()));
				suf = getAlias().substring(getAlias().indexOf(getRollAlias()) + getRollAlias().length(), getAlias().length());
			}
		}
		
		// switch the article between "A" and "An" to match the roll name that follows
		char c = getRollAlias().trim().toUpperCase().charAt(0);
		if (pref.trim().toUpperCase().endsWith("N") && c != 'A' && c != 'E' && c != 'I' && c != 'O' && c != 'U' && c != 'Y' && c != 'H') {
			pref = pref.substring(0,pref.toUpperCase().lastIndexOf("N"));
		}
		else if (pref.trim().toUpperCase().endsWith("A") && (c == 'A' || c == 'E' || c == 'I' || c == 'O' || c == 'U' || c == 'Y' || c == 'H')) {
			String x = "";
			if (pref.startsWith(" ")) {
				x = " ";
			}
			pref = pref.trim();
			pref = x+pref+"n";
		}
		
		// Outside TWOROLLS otherRoll is empty, so only the first name's article can change.
		setAlias(pref+getRollAlias()+suf+otherRoll);
	}

	public void setRollAlias(String str) {
		String old2 = rollAlias;
		// The old name is searched with spaces around it, so a name inside a longer word isn't
		// matched; a missing match leaves the alias alone.
		String old = new String(" "+old2+" ");
		if (old.trim().length() == 0) {
			old = null;
		}
		rollAlias = str;
		if (old == null || getAlias().indexOf(old) < 0) {
			return;
		}

		// pref ends before the space that precedes the old name, which the final setAlias puts
		// back.
		String pref = getAlias().substring(0,getAlias().indexOf(old));
		String suf = getAlias().substring(getAlias().indexOf(old) + old.length(),getAlias().length());
		String otherRoll = "";
		if (getSelectedOption() != null && getSelectedOption().getXMLID().equals("TWOROLLS")) {
			String pad2 = " "+getRoll2Alias()+" ";
			// The second roll follows the first: suf is cut at it and otherRoll keeps it with its
			// article matched to the second name.
			if (getAlias().lastIndexOf(pad2) > getAlias().indexOf(old)) {
				suf = getAlias().substring(getAlias().indexOf(old) + old.length(), getAlias().lastIndexOf(pad2));
				otherRoll = getAlias().substring(getAlias().lastIndexOf(pad2) + pad2.length(), getAlias().length());
				otherRoll = " "+getRoll2Alias()+" "+otherRoll;
				char c = getRoll2Alias().trim().toUpperCase().charAt(0);
				if (suf.trim().toUpperCase().endsWith("N") && c != 'A' && c != 'E' && c != 'I' && c != 'O' && c != 'U' && c != 'Y' && c != 'H') {
					suf = suf.substring(0,suf.toUpperCase().lastIndexOf("N"));
				}
				else if (suf.trim().toUpperCase().endsWith("A") && (c == 'A' || c == 'E' || c == 'I' || c == 'O' || c == 'U' || c == 'Y' || c == 'H')) {
					String x = "";
					if (suf.startsWith(" ")) {
						x = " ";
					}
					suf = suf.trim();
					suf = x+suf+"n";
				}
			}
			else if (getAlias().indexOf(getRoll2Alias()) >= 0) {
				pref = getAlias().substring(0,getAlias().indexOf(getRoll2Alias()));
				char c = getRoll2Alias().trim().toUpperCase().charAt(0);
				if (pref.trim().toUpperCase().endsWith("N") && c != 'A' && c != 'E' && c != 'I' && c != 'O' && c != 'U' && c != 'Y' && c != 'H') {
					pref = pref.substring(0,pref.toUpperCase().lastIndexOf("N"));
				}
				else if (pref.trim().toUpperCase().endsWith("A") && (c == 'A' || c == 'E' || c == 'I' || c == 'O' || c == 'U' || c == 'Y' || c == 'H')) {
					String x = "";
					if (pref.startsWith(" ")) {
						x = " ";
					}
					pref = pref.trim();
					pref = x+pref+"n";
				}
				pref = pref+getRoll2Alias()+getAlias().substring(getAlias().indexOf(getRoll2Alias())+getRoll2Alias().length(), getAlias().indexOf(old));
				suf = "";
				otherRoll = getAlias().substring(getAlias().indexOf(old) + old.length(), getAlias().length());
			}
		}
		
		// switch the article between "A" and "An" to match the roll name that follows
		char c = rollAlias.trim().toUpperCase().charAt(0);
		if (pref.trim().toUpperCase().endsWith("N") && c != 'A' && c != 'E' && c != 'I' && c != 'O' && c != 'U' && c != 'Y' && c != 'H') {
			pref = pref.substring(0,pref.toUpperCase().lastIndexOf("N"));
		}
		else if (pref.trim().toUpperCase().endsWith("A") && (c == 'A' || c == 'E' || c == 'I' || c == 'O' || c == 'U' || c == 'Y' || c == 'H')) {
			String x = "";
			if (pref.startsWith(" ")) {
				x = " ";
			}
			pref = pref.trim();
			pref = x+pref+"n";
		}
		
		// For example, "Requires A Skill Roll" set to "Acrobatics" gives pref "Requires A",
		// changed to "Requires An", and the result "Requires An Acrobatics Roll".
		setAlias(pref+" "+rollAlias+" "+suf+otherRoll);
	}

	public void setSelectedOption(Adder a) {
		Adder old = getSelectedOption();
		super.setSelectedOption(a);
		if (a == null) {
			return;
		}
		// The option's own cost becomes baseCost, which is what getBaseCost relies on when it
		// re-applies the option.
		baseCost = a.getBaseCost();
		if (old == null || a.getXMLID() != old.getXMLID()) {
			// The alias is regenerated only when the option changes and the alias still starts
			// with "Requires", so a custom alias survives a change of option.
			if (getAlias().startsWith("Requires")) {
				if (a.getXMLID().equals("ONELUCK"))
					setAlias("Requires A Luck Roll");
				else if (a.getXMLID().equals("TWOLUCK"))
					setAlias("Requires Two Levels of Luck");
				else if (a.getXMLID().equals("THREELUCK"))
					setAlias("Requires Three Levels of Luck");
				else if (a.getXMLID().equals("TWOROLLS")) 
					setAlias("Requires A "+getRollAlias()+" Roll And A "+getRoll2Alias()+" Roll");
				else setAlias("Requires A "+getRollAlias()+" Roll");
			}
		}
	}

	/**
	 * No range check here; getType corrects an out-of-range value when it is read.
	 */
	public void setType(int type) {
		this.type = type;
	}
	public void setType2(int type) {
		this.type2 = type;
	}
}
