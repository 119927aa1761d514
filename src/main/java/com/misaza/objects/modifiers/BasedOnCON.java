/*
 * Builds the bracketed summary text for a modifier with no acceptance rules beyond the base class.
 * Alias and input come first, then sub-modifier aliases. Selected adder output, the selected
 * option's alias, comments and the clamped cost share one bracket.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;

import org.jdom.Element;

public class BasedOnCON extends Modifier
{
	private static String xmlID = "BASEDONCON";

	public BasedOnCON(Element e)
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

		// Counts unclosed '(' so that a bracket already open in the text is reused with "; " and
		// closed, and any further open ones get their own closers. With none open, a new bracket
		// is opened and closed once.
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

		if (getSelectedOption() != null && getSelectedOption().getAlias().trim().length() > 0)
			baseOutput += getSelectedOption().getAlias() + "; ";

		if (getComments().trim().length() > 0)
			baseOutput += getComments() + "; ";

		// The limits apply only when their flags are set.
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
}
