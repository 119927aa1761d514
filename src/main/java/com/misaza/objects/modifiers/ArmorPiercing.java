/*
 * Implements a modifier allowed only on certain parents and on Powers that target others and act
 * against a defense, and builds its bracketed summary text. The text starts from the alias,
 * selected option, input, sub-modifier aliases and level count. Adder output, comments and the
 * clamped cost then go into one bracket, balancing any parenthesis opened earlier.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.characteristics.Strength;
import com.misaza.objects.martialarts.Maneuver;
import com.misaza.objects.powers.NakedModifier;
import com.misaza.objects.powers.Power;
import com.misaza.objects.powers.Teleportation;

import org.jdom.Element;

public class ArmorPiercing extends Modifier
{
	private static String xmlID = "ARMORPIERCING";

	public ArmorPiercing(Element e)
	{
		super(e, xmlID);
	}

	@Override
	public String getColumn2Output()
	{
		String output = "";

		String baseOutput = "";
		double cost = getTotalValue();

		baseOutput += getAlias();

		if (getSelectedOption() != null)
		{
			baseOutput += " " + getSelectedOption().getAlias();
		}

		if (getInput() != null && getInput().trim().length() > 0)
		{
			if (baseOutput.trim().length() > 0)
				baseOutput += " ";
			baseOutput += getInput();
		}

		baseOutput = baseOutput.trim();

		for (int i = 0; i < getAssignedModifiers().size(); i++)
		{
			Modifier m = (Modifier) getAssignedModifiers().elementAt(i);
			baseOutput += ", " + m.getAlias();
		}

		// This leaves a bracket open, for example " (x2", which the parenthesis count below picks
		// up.
		if (getLevels() > 1)
			baseOutput = baseOutput + " (x" + getLevels();

		// Counts '(' minus ')' in the text so far. With levels 2 the count is 1, so details join
		// the open bracket with "; " and the text ends "(x2; ...)" with no extra closers. With a
		// count of 0, a new " (" is opened and closed once.
		int parenCount = 0;
		for (int i = 0; (baseOutput.indexOf("(", i) >= 0); i = baseOutput.indexOf("(", i) + 1)
			parenCount++;
		for (int i = 0; (baseOutput.indexOf(")", i) >= 0); i = baseOutput.indexOf(")", i) + 1)
			parenCount--;

		if (parenCount <= 0)
			baseOutput += " (";
		else
			baseOutput += "; ";

		for (int i = 0; i < getAssignedAdders().size(); i++)
		{
			Adder adder = (Adder) getAssignedAdders().get(i);
			if (adder.isSelected() && adder.getColumn2Output().trim().length() > 0)
				baseOutput += adder.getColumn2Output().trim() + "; ";
		}

		if (getComments().trim().length() > 0)
			baseOutput += getComments() + "; ";

		// Cost is clamped to the maximum and minimum only when those limits are set.
		if (cost > maxCost && maxSet)
			cost = maxCost;

		if (cost < minimumCost && minSet)
			cost = minimumCost;

		output = baseOutput + getFraction(cost) + ")";

		parenCount--;

		while (parenCount > 0)
		{
			output += ")";
			parenCount--;
		}

		String suffix = "";

		if (suffix.trim().length() > 0)
		{
			if (output.trim().length() > 0)
				output += ", ";
			output += suffix;
		}

		return output;
	}

	@Override
	public String included(GenericObject parent)
	{
		String s = super.included(parent);
		if (s.trim().length() > 0)
			return s;

		// Strength, Teleportation, Maneuver and NakedModifier parents are accepted before the
		// Power rule is reached.
		if (parent instanceof Strength)
			return "";
		else if (parent instanceof Teleportation)
			return "";
		else if (parent instanceof Maneuver)
			return "";
		else if (parent instanceof NakedModifier)
			return "";
		else if (parent instanceof Power)
		{
			// A Power is refused when it targets SELFONLY or N/A, or when its defense is NONE.
			if (parent.getTarget().equals("SELFONLY") || parent.getTarget().equals("N/A"))
				return getDisplay() + " can only be applied to Powers which affect/are targeted on others.";
			else if (parent.getDefense().equals("NONE"))
			{
				return getDisplay()
							 + " can only be applied to Powers which act against a target's defenses.";
			}
			else
				return "";
		}
		else
			return getDisplay() + " can only be applied to Powers.";
	}
}
