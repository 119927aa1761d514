/*
 * Represents a disadvantage read from an XML element: it picks the subclass for that element and
 * produces the disadvantage's summary text, save element and point total. getInstance dispatches
 * on the element's XMLID to one of the specialised subclasses, which mostly override
 * getAdderSeparator or getColumn2Output. getColumn2Output reads the assigned modifiers, the
 * object's own input and the assigned adders in a fixed order to build one display string. It uses
 * getAdderSeparator between items that fall inside an unclosed parenthesis. getTotalCost sums the
 * base cost, the level cost and the assigned adder costs, then clamps the total to the minimum or
 * maximum when that bound is set.
 */
package com.misaza.objects.disads;

import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.ui.dialog.DisadDialog;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.util.XMLUtility;

import org.jdom.Element;

public class Disadvantage extends GenericObject {
	
	/**
	 * Compares the trimmed, upper-cased XMLID, so " hunted " yields a Hunted; a null, blank or
	 * unmatched XMLID falls back to a plain Disadvantage.
	 */
	public static Disadvantage getInstance(Element data) {
		String xmlid = XMLUtility.getValue(data,"XMLID");
		if ((xmlid == null) || (xmlid.trim().length() == 0))
			return new Disadvantage(data);
		if (xmlid.trim().toUpperCase().equals("ACCIDENTALCHANGE"))
			return new AccidentalChange(data);
		if (xmlid.trim().toUpperCase().equals("DEPENDENCE"))
			return new Dependence(data);
		if (xmlid.trim().toUpperCase().equals("DISTINCTIVEFEATURES"))
			return new DistinctiveFeatures(data);
		if (xmlid.trim().toUpperCase().equals("ENRAGED"))
			return new Enraged(data);
		if (xmlid.trim().toUpperCase().equals("HUNTED"))
			return new Hunted(data);
		if (xmlid.trim().toUpperCase().equals("MONEYDISAD"))
			return new Money(data);
		if (xmlid.trim().toUpperCase().equals("PHYSICALLIMITATION"))
			return new PhysicalLimitation(data);
		if (xmlid.trim().toUpperCase().equals("PSYCHOLOGICALLIMITATION"))
			return new PsychologicalLimitation(data);
		if (xmlid.trim().toUpperCase().equals("REPUTATION"))
			return new Reputation(data);
		if (xmlid.trim().toUpperCase().equals("RIVALRY"))
			return new Rivalry(data);
		if (xmlid.trim().toUpperCase().equals("SOCIALLIMITATION"))
			return new SocialLimitation(data);
		if (xmlid.trim().toUpperCase().equals("SUSCEPTIBILITY"))
			return new Susceptibility(data);
		if (xmlid.trim().toUpperCase().equals("UNLUCK"))
			return new Unluck(data);
		if (xmlid.trim().toUpperCase().equals("VULNERABILITY"))
			return new Vulnerability(data);
		else
			return new Disadvantage(data);
	}
	
	protected Disadvantage(Element disad) {
		super(disad);
	}
	
	public boolean allowsOtherModifiers() {
		return false;
	}
	
	/**
	 * Used between adders only while a parenthesis opened by an earlier adder is still unclosed;
	 * outside one, adders are joined with ", ".
	 */
	public String getAdderSeparator() {
		return ";";
	}
	
	/**
	 * Builds "Alias: ", then each modifier's text, then the object's input, then the adders,
	 * appending left to right; a trailing colon is removed at the end when nothing followed the
	 * alias.
	 */
	public String getColumn2Output() {
		String output = "";
		output = getAlias();
		output += ": ";	
		// The first modifier is prefixed with a space and later ones with a comma; a modifier's
		// text is kept only if it is more than whitespace.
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
		// openParenCount counts adder texts that opened "(" without closing it; adderStart marks
		// where the adder section begins, so the first adder gets a plain space instead of a
		// separator.
		int openParenCount = 0;
		int adderStart = output.length();
		// Shows assigned adders in the order of the available list, using the assigned instance
		// found through contains and indexOf, so the match rests on Adder equality.
		for (int i=0;i<getAvailableAdders().size();i++) {
			Adder available = (Adder)getAvailableAdders().elementAt(i);
			if (getAssignedAdders().contains(available)) {
				Adder add = (Adder)getAssignedAdders().get(getAssignedAdders().indexOf(available));
				// A required adder prints only its selected option's alias, and prints nothing
				// when it has no option or a blank one.
				if (add.isRequired() && (add.getSelectedOption() != null) && (add.getSelectedOption().getAlias().trim().length()>0)) {
					// Text starting with "(" gets a space and opens a group if it has no ")";
					// otherwise the first adder gets a space, getAdderSeparator is used inside an
					// open group, and ", " is used elsewhere. For example, "(Frequently" then
					// "Minor" gives " (Frequently; Minor", and the closing loop adds ")".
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
					// A non-required adder prints its alias, then its option alias and its input,
					// each joined by a colon and two spaces, as in "Alias:  Option:  input".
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
		// Assigned adders absent from the available list come after the others, in assignment
		// order, and are formatted like non-required adders whether or not they are required.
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
		// Appends one ")" for each "(" that was still open.
		for (;openParenCount>0;openParenCount--) {
			output += ")";
		}
		// With no modifiers, input or adders the text is "Alias: ", which trims to "Alias:" and
		// becomes "Alias"; this step also drops trailing whitespace.
		if (output.trim().endsWith(":")) {
			String temp = output.trim();
			output = temp.substring(0,temp.length()-1);
		}
		return output;
	}
	
	public GenericDialog getDialog(boolean newObject, boolean isViewer) {
		return new DisadDialog(this,newObject);
	}
	
	/**
	 * Reuses the general save element and renames it DISAD.
	 */
	public Element getSaveXML() {
		Element root = getGeneralSaveXML();
		root.setName("DISAD");
		return root;
	}
	
	public double getTotalCost() {
		enhancerApplied = null;
		double total = getBaseCost();
		// The level term is skipped when the level value is zero, so no division by zero occurs;
		// for example, 10 levels with level value 5 and level cost 2 add 4.
		if (getLevelValue()!=0) {
			total += (getLevels()/getLevelValue())*getLevelCost();
		}
		// Required adders are summed before non-required ones; the two tests are opposites, so
		// each assigned adder's real cost is added exactly once.
		for (int i=0;i<getAssignedAdders().size();i++) {
			Adder add = (Adder)getAssignedAdders().elementAt(i);
			if (add.isRequired()) {
				total += add.getRealCost();
			}
		}
		for (int i=0;i<getAssignedAdders().size();i++) {
			Adder add = (Adder)getAssignedAdders().elementAt(i);
			if (!add.isRequired()) {
				total += add.getRealCost();
			}
		}
		// The minimum is tested first, and a bound applies only when it is set; for example, a
		// total of 25 with a set maximum of 20 returns 20.
		if ((total<getMinimumCost())&&(isMinSet())) {
			total = getMinimumCost();
		}
		else if ((total>getMaxCost())&&(isMaxSet())) {
			total = getMaxCost();
		}
		return total;
	}
	
}
