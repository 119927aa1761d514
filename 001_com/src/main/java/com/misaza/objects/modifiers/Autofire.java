/*
 * Works out the Autofire modifier's value and its summary text. getTotalValue adds the adders,
 * level cost and nested modifiers, rounds to the nearest quarter, then may add +1 when the parent
 * power meets any of several conditions, such as not targeting DCV, being mental, carrying NND or
 * AVLD, or being one of several listed power types. The surcharge field is only refreshed by
 * getTotalValue, so surchargeIncluded calls it first. getColumn2Output builds the display string,
 * with a shot count taken from the selected option and scaled by a DOUBLE adder.
 */
package com.misaza.objects.modifiers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.characteristics.Strength;
import com.misaza.objects.martialarts.Maneuver;
import com.misaza.objects.powers.Absorption;
import com.misaza.objects.powers.Aid;
import com.misaza.objects.powers.Dispel;
import com.misaza.objects.powers.Drain;
import com.misaza.objects.powers.Healing;
import com.misaza.objects.powers.Images;
import com.misaza.objects.powers.NakedModifier;
import com.misaza.objects.powers.Power;
import com.misaza.objects.powers.Succor;
import com.misaza.objects.powers.Suppress;
import com.misaza.objects.powers.Transfer;
import com.misaza.objects.powers.Transform;
import com.misaza.util.Rounder;

import java.util.ArrayList;

import org.jdom.Element;

public class Autofire extends Modifier {
	private static String xmlID = "AUTOFIRE";
	/**
	 * Written only by getTotalValue, so it is stale until that method has run for the current
	 * parent.
	 */
	private boolean surcharge;

	public Autofire(Element node) {
		super(node, xmlID);
	}


	public boolean surchargeIncluded() {
		// Called only to refresh the surcharge field; the returned value is discarded.
		getTotalValue();
		// An ODDPOWER adder reports true here, while getTotalValue clears the flag for it, so the
		// +1 is not added a second time.
		if (findObjectByID(getAssignedAdders(), "ODDPOWER") != null)
			return true;
		return surcharge;
	}

	public String included(GenericObject parent) {
		String retval = super.included(parent);
		if (retval.trim().length() > 0)
			return retval;
		if (forceAllow())
			return retval;

		// Strength, Maneuver and Absorption parents are accepted without the target check below.
		if (parent instanceof Strength)
			return "";
		if (parent instanceof Maneuver)
			return "";
		if (parent instanceof Absorption)
			return "";

		// Any other parent is rejected when its target is SELFONLY or N/A.
		if (parent.getTarget().equals("SELFONLY") || parent.getTarget().equals("N/A"))
			return getDisplay() + " can only be applied to abilities which require an Attack Roll";
		return "";
	}


	public String getColumn2Output() {
		String strAdd = "";
		String output = "" + getAlias();
		int shots = getSelectedOption().getLevels();
		// Digits are read from the front of the alias only when it differs from the display. A
		// non-digit at index 0 is skipped, and a later one stops the scan, so "x10" and "10 shots"
		// both give 10.
		if (!getSelectedOption().getAlias().equals(getSelectedOption().getDisplay())) {
			String nums = "";
			for (int i = 0; i < getSelectedOption().getAlias().length(); i++) {
				if (Character.isDigit(getSelectedOption().getAlias().charAt(i)))
					nums = nums + getSelectedOption().getAlias().charAt(i);
				else if (i > 0)
					break;
			}
			if (nums.length() > 0)
				shots = Integer.parseInt(nums);
		}
		int multi = 1;
		double tot = getTotalValue();
		// A DOUBLE adder sets the multiplier to levelPower^levels, for example 2^2 = 4, so 5 shots
		// shows as 20. When there are several, the last one wins.
		for (Adder add : getAssignedAdders()) {
			if (add.getXMLID().equals("DOUBLE")) {
				double amt = add.getLevelPower();
				int lvl = add.getLevels();
				multi = (int) Math.pow(amt, lvl);
			} else {
				if (strAdd.length() > 0)
					strAdd += ", ";
				strAdd += add.getAlias() + " (" + getFraction(add.getBaseCost()) + ")";
				// Other adders are listed separately with their own cost and taken out of the
				// total shown in the brackets.
				tot -= add.getBaseCost();
			}
		}

		if (getInput() != null && getInput().trim().length() > 0) {
			if (output.trim().length() > 0)
				output += ":  ";
			output += getInput();
		}
		for (Modifier add : getAssignedModifiers()) {
			output += ", " + add.getAlias();
		}
		output += " (";
		output += (shots * multi) + " shots;";
		output += " ";
		if (getComments().trim().length() > 0)
			output += getComments() + "; ";
		output += getFraction(tot) + ")";

		if (strAdd.trim().length() > 0) {
			if (output.trim().length() > 0)
				output += ", ";
			output += strAdd;
		}

		return output;
	}

	public double getTotalValue() {
		double base = getBaseCost();
		for (Adder add : getAssignedAdders()) {
			double doubleTotal = add.getDoubleTotal();
			base += doubleTotal;
		}

		if (getLevelValue() > 0)
			base += (getLevels() / getLevelValue()) * getLevelCost();

		double pos = 0;
		for (Modifier mod : getAssignedModifiers()) {
			if (mod.getTotalValue() > 0)
				pos += mod.getTotalValue();
		}
		base = base * (1 + pos);

		double neg = 0;
		for (Modifier mod : assignedModifiers) {
			if (mod.getTotalValue() < 0)
				neg += Math.abs(mod.getTotalValue());
		}

		base = base / (1 + neg);
		// The value is rounded to the nearest 0.25, with halves rounded away from zero: 0.6
		// becomes 2.4 quarters, which rounds to 2 and gives 0.5, and -0.6 gives -0.5.
		base = base * 4;
		double sign = 1;
		if (base < 0)
			sign = -1;
		base = Rounder.roundHalfUp(base * sign);
		base = sign * base;
		base = base / 4;

		surcharge = false;
		if (parent != null) {
			if ((parent instanceof Power && !(parent instanceof NakedModifier) && !(parent instanceof Images) && !(parent instanceof Absorption))) {
				Power p = (Power) parent;
				ArrayList<Modifier> itemMods = p.getAssignedModifiers();
				ArrayList<Modifier> mods = p.getAllAssignedModifiers();
				// The power's modifier list is briefly replaced with the full list from
				// getAllAssignedModifiers, so the NND and AVLD lookups can see every modifier. The
				// original list is put back right after.
				p.setAssignedModifiers(mods);
				if (!p.getTarget().equals("DCV"))
					surcharge = true;
				if (p.getTypes().contains("MENTAL"))
					surcharge = true;
				if (findObjectByID(p.getAssignedModifiers(), "NND") != null)
					surcharge = true;
				if (findObjectByID(p.getAssignedModifiers(), "AVLD") != null)
					surcharge = true;
				p.setAssignedModifiers(itemMods);
				if (p instanceof Drain)
					surcharge = true;
				if (p instanceof Transform)
					surcharge = true;
				if (p instanceof Transfer)
					surcharge = true;
				if (p instanceof Aid)
					surcharge = true;
				if (p instanceof Dispel)
					surcharge = true;
				if (p instanceof Healing)
					surcharge = true;
				if (p instanceof Succor)
					surcharge = true;
				if (p instanceof Suppress)
					surcharge = true;
			}

			// ODDPOWER overrides every condition above.
			if (findObjectByID(getAssignedAdders(), "ODDPOWER") != null)
				surcharge = false;

		}

		// The +1 is added after rounding and only while the preference is on, so with the
		// preference off the flag still changes what surchargeIncluded reports.
		if (surcharge && HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn())
			base++;

		// The minimum and maximum clamps apply only when they are set, and they act on the final
		// value, surcharge included.
		if (base < getMinimumCost() && isMinSet())
			return getMinimumCost();
		if (base > getMaxCost() && isMaxSet())
			return getMaxCost();
		return base;
	}
}
