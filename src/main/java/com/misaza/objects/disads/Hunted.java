/*
 * Disadvantage whose adders are joined by commas inside an unclosed parenthesis and whose summary
 * text shortens the NCI adder's alias. getColumn2Output follows the base formatting of modifiers,
 * input and adders. In the pass over available adders, an assigned adder with XMLID NCI whose
 * alias still equals its display text has its alias set to "NCI" before it is formatted. That
 * rename is written back to the adder itself, so it persists, and later calls see an alias that no
 * longer matches the display text and leave it alone.
 */
package com.misaza.objects.disads;

import com.misaza.objects.Adder;
import com.misaza.objects.modifiers.Modifier;

import org.jdom.Element;

public class Hunted extends Disadvantage {
	
	public Hunted(Element hunted) {
		super(hunted);
	}
	
	/**
	 * Example: "(Infrequently" then "Less Powerful" yields " (Infrequently, Less Powerful)" rather
	 * than the base class's semicolon.
	 */
	public String getAdderSeparator() {
		return ",";
	}
	
	/**
	 * Same layout as the base class: alias, modifiers, input, then adders with parenthesis
	 * grouping.
	 */
	public String getColumn2Output() {
		String output = "";
		output = getAlias();
		output += ": ";	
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
		if ((getInput()!=null)&&(getInput().trim().length()>0)) {
			output += " "+getInput();
		}
		int openParenCount = 0;
		// The adder section begins after the input; the first adder shown gets a plain space.
		int adderStart = output.length();
		for (int i=0;i<getAvailableAdders().size();i++) {
			Adder available = (Adder)getAvailableAdders().elementAt(i);
			if (getAssignedAdders().contains(available)) {
				Adder add = (Adder)getAssignedAdders().get(getAssignedAdders().indexOf(available));
				// show the NCI adder by its short name while its alias is still the display text
				if ((add.getXMLID().equals("NCI")) && (add.getDisplay().equals(add.getAlias())))
					add.setAlias("NCI");
				// The rename above runs before this test, so it applies to required and
				// non-required NCI adders alike; a required one still prints only its option
				// alias.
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
				} else if (!add.isRequired()) {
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
		// Adders outside the available list are never renamed, because the NCI check sits only in
		// the pass above.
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
		// Appends one ")" for each group still open.
		for (;openParenCount>0;openParenCount--) {
			output += ")";
		}
		// With nothing after the alias, "Hunted: " style text trims to end in ":" and loses that
		// colon.
		if (output.trim().endsWith(":")) {
			String temp = output.trim();
			output = temp.substring(0,temp.length()-1);
		}
		return output;
	}
	
}
