/*
 * Implements the autofire modifier: it limits which parents may take it, computes its value and
 * builds summary text with a shot count. getTotalValue combines adders, levels and sub-modifiers
 * and rounds to a quarter. As a side effect it recomputes the surcharge flag from the parent
 * power. surchargeIncluded calls it first so the flag is current, and AreaEffect reads that method
 * when sizing an area. The surcharge adds 1 to the value only when the application's
 * modifier-intelligence preference is on.
 */
package com.misaza.objects.modifiers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.characteristics.Strength;
import com.misaza.objects.martialarts.Maneuver;
import com.misaza.objects.powers.Aid;
import com.misaza.objects.powers.Dispel;
import com.misaza.objects.powers.Drain;
import com.misaza.objects.powers.Healing;
import com.misaza.objects.powers.NakedModifier;
import com.misaza.objects.powers.Power;
import com.misaza.objects.powers.Succor;
import com.misaza.objects.powers.Suppress;
import com.misaza.objects.powers.Transfer;
import com.misaza.objects.powers.Transform;
import com.misaza.util.Rounder;

import java.util.Vector;

import org.jdom.Element;

/**
 * Autofire modifier
 */
public class Autofire extends Modifier
{
	private static String xmlID = "AUTOFIRE";

	/**
	 * Set on every getTotalValue call, so it is current only right after such a call.
	 */
	private boolean surcharge;

	public Autofire(Element e)
	{
		super(e, xmlID);
	}

	public boolean surchargeIncluded()
	{
		// recalculates the surcharge flag
		getTotalValue();

		// ODDPOWER makes this report true even though getTotalValue clears the flag, so the value
		// gets no +1 while callers are told the surcharge applies.
		if (findObjectByID(getAssignedAdders(), "ODDPOWER") != null)
			return true;

		return surcharge;
	}

	@Override
	public String included(GenericObject parent)
	{
		String s = super.included(parent);
		if (s.trim().length() > 0)
			return s;

		if (parent instanceof Strength)
			return "";
		else if (parent instanceof Maneuver)
			return "";
		else if (parent instanceof Power)
		{
			// Powers with a SELFONLY target are refused. Any other Power, as well as Strength and
			// Maneuver, is accepted.
			if (((Power) parent).getTarget().equals("SELFONLY"))
			{
				return getDisplay() + " can only be applied to Powers which require an Attack Roll";
			}
			return "";
		}
		else
			return getDisplay() + " can only be applied to Powers.";
	}

	@Override
	public String getColumn2Output()
	{
		String output = "";

		String baseOutput = "";
		baseOutput += getAlias();

		// Shot count is the selected option's levels times the DOUBLE adder's levelPower^levels;
		// for example, 5 levels with power 2 at 1 level gives 10 shots.
		int numShots = getSelectedOption().getLevels();
		int multiplier = 1;

		double cost = getTotalValue();

		for (int i = 0; i < getAssignedAdders().size(); i++)
		{
			Adder adder = (Adder) getAssignedAdders().elementAt(i);
			if (adder.getXMLID().equals("DOUBLE"))
				multiplier = (int) Math.pow(adder.getLevelPower(), adder.getLevels());
			else
			{
				if (output.length() > 0)
					output += ", ";
				output += adder.getAlias() + " (" + getFraction(adder.getBaseCost()) + ")";
				cost -= adder.getBaseCost();
			}
		}

		if (getInput() != null && getInput().trim().length() > 0)
		{
			if (baseOutput.trim().length() > 0)
				baseOutput += ":  ";
			baseOutput += getInput();
		}

		for (int i = 0; i < getAssignedModifiers().size(); i++)
		{
			Modifier m = (Modifier) getAssignedModifiers().elementAt(i);
			baseOutput += ", " + m.getAlias();
		}

		String sub = baseOutput + " (" + (numShots * multiplier) + " shots;";

		sub += " ";

		if (getComments().trim().length() > 0)
			sub += getComments() + "; ";

		sub += getFraction(cost) + ")";

		if (output.trim().length() > 0)
		{
			if (sub.trim().length() > 0)
				sub += ", ";
			sub += output;
		}

		return sub;
	}

	@Override
	public double getTotalValue()
	{
		// Retrieves base value of the modifier
		double result = getBaseCost();

		// add up the value of all adders
		for (int i = 0; i < getAssignedAdders().size(); i++)
			result += ((Adder) getAssignedAdders().elementAt(i)).getDoubleTotal();

		// add the per-level cost
		if (getLevelValue() > 0)
			result += ((double) getLevels() / (double) getLevelValue()) * getLevelCost();

		// Positive sub-modifier values are summed and multiply the result, while negative ones are
		// summed by magnitude and divide it. For example, +0.5 and -0.5 give result * 1.5 / 1.5.
		double amt = 0;

		for (int i = 0; i < getAssignedModifiers().size(); i++)
		{
			Modifier m = (Modifier) getAssignedModifiers().elementAt(i);
			if (m.getTotalValue() > 0)
				amt += m.getTotalValue();
		}

		result = result * (1 + amt);

		amt = 0;

		for (int i = 0; i < assignedModifiers.size(); i++)
		{
			Modifier m = (Modifier) assignedModifiers.elementAt(i);

			if (m.getTotalValue() < 0)
				amt += Math.abs(m.getTotalValue());
		}

		// round to the nearest quarter
		result = result / (1 + amt) * 4.0;

		// Rounding works on the magnitude and then restores the sign, so a negative value rounds
		// the same way as its positive twin. For example, 0.6 becomes 2.4, rounds to 2 and ends as
		// 0.5.
		double sign = 1;
		if (result < 0)
			sign = -1;

		result = (double) Rounder.roundHalfUp((result * sign)) * sign;

		result = result / 4.0;

		surcharge = false;
		if (parent != null)
		{
			if (parent instanceof Power && !(parent instanceof NakedModifier))
			{
				Power parentPower = (Power) parent;

				// The parent's modifier list is swapped for the full list so the NND and AVLD
				// lookups see every modifier, then restored before the class checks.
				Vector temp = parentPower.getAssignedModifiers();
				parentPower.setAssignedModifiers(parentPower.getAllAssignedModifiers());

				// The surcharge is set by any target other than DCV, a MENTAL type, NND or AVLD,
				// or a parent of one of the listed power classes. NakedModifier parents never set
				// it.
				if (!parentPower.getTarget().equals("DCV"))
					surcharge = true;
				if (parentPower.getTypes().contains("MENTAL"))
					surcharge = true;
				if (findObjectByID(parentPower.getAssignedModifiers(), "NND") != null)
					surcharge = true;
				if (findObjectByID(parentPower.getAssignedModifiers(), "AVLD") != null)
					surcharge = true;
				parentPower.setAssignedModifiers(temp);

				if (parentPower instanceof Drain)
					surcharge = true;
				if (parentPower instanceof Transform)
					surcharge = true;
				else if (parentPower instanceof Transfer)
					surcharge = true;
				else if (parentPower instanceof Aid)
					surcharge = true;
				else if (parentPower instanceof Dispel)
					surcharge = true;
				else if (parentPower instanceof Healing)
					surcharge = true;
				else if (parentPower instanceof Succor)
					surcharge = true;
				else if (parentPower instanceof Suppress)
					surcharge = true;
			}
			// ODDPOWER cancels the surcharge whatever the parent is.
			if (findObjectByID(getAssignedAdders(), "ODDPOWER") != null)
				surcharge = false;
		}

		if (surcharge && HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn())
			result = result + 1;

		// Clamping comes last, after the surcharge, so a set limit caps the final value.
		if (result < getMinimumCost() && isMinSet())
			return getMinimumCost();
		else if (result > getMaxCost() && isMaxSet())
			return getMaxCost();

		return result;
	}
}
