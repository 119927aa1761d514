/*
 * Disadvantage whose summary text lifts the BERSERK adder out of the adder list and prints it just
 * before the object's input. getColumn2Output repeats the base formatting of modifiers, input and
 * adders, with one change. When the input is non-blank and a BERSERK adder is assigned, its alias
 * is written ahead of the input, its display flag is set to false, and the available-adder pass
 * skips that same instance. Separators, parenthesis counting and trailing-colon removal work as in
 * Disadvantage.
 */
package com.misaza.objects.disads;

import com.misaza.objects.Adder;
import com.misaza.objects.modifiers.Modifier;

import org.jdom.Element;

public class Enraged extends Disadvantage {
	
	public Enraged(Element disad) {
		super(disad);
	}
	
	/**
	 * Example: alias "Enraged", input "when insulted" and an assigned, non-required, available
	 * BERSERK adder with alias "Berserk" and no other adders gives "Enraged:  Berserk when
	 * insulted".
	 */
	public String getColumn2Output() {
		String output = "";
		output = getAlias();
		output += ": ";	
		// Modifier text is built exactly as in the base class.
		for (int i=0;i<getAssignedModifiers().size();i++) {
			Modifier mod = (Modifier)getAssignedModifiers().elementAt(i);
			String adder = "";
			String mods = "";
			if (i>0)
				mods += ", ";
			else
				mods += " ";
			double baseValue = mod.getTotalValue();
			for (int j=0;j<mod.getAssignedAdders().size();j++) {
				Adder add = (Adder)mod.getAssignedAdders().elementAt(j);
				if (adder.length()>0) {
					adder += ", ";
				}
				adder += add.getAlias();
				baseValue -= add.getBaseCost();
			}
			if ((mod.getInput()!=null)&&(mod.getInput().trim().length()>0)) {
				if (mods.trim().length()>0) {
					mods += ":  ";
				}
				mods += mod.getInput();
			}
			for (int j=0;j<mod.getAssignedModifiers().size();j++) {
				Modifier mod2 = (Modifier)mod.getAssignedModifiers().elementAt(j);
				mods += ", "+mod2.getAlias();
			}
			if (mod.getSelectedOption()!=null) {
				mods += mod.getSelectedOption().getAlias();
			}
			if (adder.trim().length()>0) {
				if (mods.trim().length()>0)
					mods += ", ";
				mods += adder;
			}
			if (mods.trim().length()>0) {
				output += mods;
			}
		}
		// Holds the adder already printed before the input; it stays null when the input is blank,
		// so BERSERK is then listed among the adders like any other.
		Adder berserkShown = null;
		if ((getInput()!=null)&&(getInput().trim().length()>0)) {
			// the berserk adder is shown here, ahead of the input, instead of in the adder list
			if (findObjectByID(getAssignedAdders(),"BERSERK")!=null) {
				Adder berserk = (Adder)findObjectByID(getAssignedAdders(),"BERSERK");
				// This flag change stays on the adder after the method returns.
				berserk.setDisplayInString(false);
				output += " "+berserk.getAlias();
				berserkShown = berserk;
			}
			output += " "+getInput();
		}
		// adderStart is taken after BERSERK and the input, so the first remaining adder still gets
		// a plain space.
		int openParenCount = 0;
		int adderStart = output.length();
		for (int i=0;i<getAvailableAdders().size();i++) {
			Adder available = (Adder)getAvailableAdders().elementAt(i);
			if (getAssignedAdders().contains(available)) {
				Adder add = (Adder)getAssignedAdders().get(getAssignedAdders().indexOf(available));
				if (add.isRequired() && (add.getSelectedOption() != null) && (add.getSelectedOption().getAlias().trim().length()>0)) {
					if (add.getSelectedOption().getAlias().trim().startsWith("(")) {
						output += " ";
						if (add.getSelectedOption().getAlias().indexOf(")")<0)
							openParenCount++;
					}
					else if (output.length()==adderStart) {
						output += " ";
					} else if (openParenCount>0) {
						output += getAdderSeparator() + " ";
					} else
						output += ", ";
					output += add.getSelectedOption().getAlias();
				} else if (!add.isRequired() && add != berserkShown) {
					String use = add.getAlias();
					if (add.getSelectedOption()!=null) {
						if (use.trim().length()>0) {
							use += ":  ";
						}
						use += add.getSelectedOption().getAlias();
					}
					if ((add.getInput()!=null)&&(add.getInput().trim().length()>0)) {
						if (use.trim().length()>0) {
							use += ":  ";
						}
						use += add.getInput();
					}
					if (use.trim().length()!=0) {
						if (use.trim().startsWith("(")) {
							output += " ";
							if (use.indexOf(")")<0)
								openParenCount++;
						}
						else if (output.length()==adderStart) {
							output += " ";
						} else if (openParenCount>0) {
							output += getAdderSeparator() + " ";
						} else
							output += ", ";
						output += use;
					}
				}
			}
		}
		// Adders outside the available list follow in assignment order, formatted like
		// non-required adders.
		for (int i=0;i<getAssignedAdders().size();i++) {
			Adder add = (Adder)getAssignedAdders().elementAt(i);
			if (!getAvailableAdders().contains(add)) {
				String use = add.getAlias();
				if (add.getSelectedOption()!=null) {
					if (use.trim().length()>0) {
						use += ":  ";
					}
					use += add.getSelectedOption().getAlias();
				}
				if ((add.getInput()!=null)&&(add.getInput().trim().length()>0)) {
					if (use.trim().length()>0) {
						use += ":  ";
					}
					use += add.getInput();
				}
				if (use.trim().length()!=0) {
					if (use.trim().startsWith("(")) {
						output += " ";
						if (use.indexOf(")")<0)
							openParenCount++;
					}
					else if (output.length()==adderStart) {
						output += " ";
					} else if (openParenCount>0) {
						output += getAdderSeparator() + " ";
					} else
						output += ", ";
					output += use;
				}
			}
		}
		// Closes each group that an adder opened without a ")".
		for (;openParenCount>0;openParenCount--) {
			output += ")";
		}
		// A bare "Enraged: " with nothing after it ends up as "Enraged".
		if (output.trim().endsWith(":")) {
			String temp = output.trim();
			output = temp.substring(0,temp.length()-1);
		}
		return output;
	}
	
}
