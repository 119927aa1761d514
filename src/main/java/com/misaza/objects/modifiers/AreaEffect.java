/*
 * Implements the area-of-effect modifier. It decides whether a parent object may take it, turns
 * the parent's active cost and its size adders into a shape description, and builds the bracketed
 * summary text. getColumn2Output calls getArea on the parent field, so the area text is recomputed
 * each time output is built. getArea can remove or lower a DOUBLEAREA adder as a side effect.
 * setSelectedOption clears the size adders whenever the shape option changes, so sizes never carry
 * over from one shape to another.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.LifeSupport;
import com.misaza.objects.powers.NakedModifier;
import com.misaza.ui.dialog.AOEDialog;
import com.misaza.ui.dialog.ModifierDialog;
import com.misaza.util.Rounder;

import org.jdom.Element;

/**
 * Area Effect modifier
 */
public class AreaEffect extends Modifier
{
	private static String xmlID = "AOE";

	/**
	 * Holds the most recent dialog made by getDialog and is replaced on every call.
	 */
	private ModifierDialog dialog;

	public AreaEffect(Element e)
	{
		super(e, xmlID);
	}

	@Override
	public String included(GenericObject parent)
	{
		// Base-class rules run first, and any non-blank message from them is returned unchanged.
		String s = super.included(parent);
		if (s.trim().length() > 0)
			return s;

		// NakedModifier and LifeSupport parents are accepted outright. Other parents are judged by
		// their target: HEX is refused, DCV or ECV is accepted unless an EXPLOSION modifier is
		// already assigned, and any other target is refused.
		if (parent instanceof NakedModifier || parent instanceof LifeSupport)
			return "";
		else if (parent.getTarget().equals("HEX"))
		{
			return getDisplay() + " cannot be applied to Powers which already affect an area.";
		}
		else if (parent.getTarget().equals("DCV") ||
						 parent.getTarget().equals("ECV"))
		{
			if (findObjectByID(parent.getAssignedModifiers(), "EXPLOSION") != null)
				return getDisplay()
							 + " cannot be applied to abilities which already affect an area.";
			else
				return "";
		}
		else
			return getDisplay() + " can only be applied to Powers which are targeted on others.";
	}

	/* Figure out how big the area of effect will be for this power */
	public String getArea(GenericObject object)
	{
		String result = "";

		if (object == null)
			return "";

		Adder activeAdder = getSelectedOption();
		if (activeAdder == null)
			return "";

		int multiplier = 1;
		// The area is sized from the parent field's active cost, not from the object argument,
		// which is only checked for null.
		double total = parent.getActiveCost(getXMLID());

		// When the parent's Autofire reports its surcharge, the parent's total cost is subtracted
		// from the sizing figure.
		if (findObjectByID(parent.getAssignedModifiers(), "AUTOFIRE") != null)
			if (((Autofire) findObjectByID(parent.getAssignedModifiers(), "AUTOFIRE")).surchargeIncluded())
				total -= parent.getTotalCost();

		// For a NakedModifier the sizing figure is its power cost, and the text gets an "up to "
		// prefix.
		if (parent instanceof NakedModifier)
		{
			total = ((NakedModifier) parent).getPowerCost();
			result = "up to ";
		}

		double penalties = 0;
		for (int i = 0; i < parent.getAssignedModifiers().size(); i++)
		{
			Modifier m = (Modifier) parent.getAssignedModifiers().elementAt(i);
			if (m.getTotalValue() < 0)
				penalties += m.getTotalValue();
		}

		Adder doubleArea = null;

		// Only the first DOUBLEAREA adder counts, with multiplier = levelPower^levels; for
		// example, power 2 with 2 levels gives 4.
		for (int i = 0; i < getAssignedAdders().size(); i++)
		{
			Adder a = (Adder) getAssignedAdders().elementAt(i);

			if (a.getXMLID().equals("DOUBLEAREA"))
			{
				doubleArea = a;
				multiplier = (int) Math.pow(a.getLevelPower(), a.getLevels());
				break;
			}
		}

		int value = 1, radius = 1, cone = 1;

		// round to nearest full hex (ugly)
		radius = (int) Rounder.roundHalfUp((total / 10.0));

		if (radius < 1)
			radius = 1;

		// never less than a single hex
		value = (int) Rounder.roundHalfUp((double) multiplier * radius);
		if (value < 1)
		{
			radius = 1;
			value = 1;
		}

		// Cone values are measured in a slightly different way
		cone = (int) Rounder.roundHalfUp(multiplier * (total / 5.0));
		if (total < 5)
			cone = (int) Rounder.roundHalfUp(multiplier * (1.0));

		if (activeAdder.getXMLID().equals("HEX"))
		{
			// For a HEX shape the multiplier must stay below the radius. If it does not (total 30,
			// radius 3, multiplier 4), the DOUBLEAREA level count is lowered by one, or the adder
			// is dropped at one level, and the whole calculation reruns, here giving 2" radius.
			// This changes the stored adders.
			if (multiplier > 1)
			{
				if (multiplier < radius) {
					result += multiplier + "\" radius";
					}
				else
				{
					if (doubleArea != null && doubleArea.getLevels() == 1)
						getAssignedAdders().remove(doubleArea);
					doubleArea.setLevels(doubleArea.getLevels() - 1);
					return getArea(object);
				}
			}
			else
				result += "One Hex";
		}
		else if (activeAdder.getXMLID().equals("RADIUS"))
		{
			// Radius is multiplier times radius, so a total of 30 with DOUBLEAREA at 2^1 gives 6"
			// Radius.
			result += value + "\" Radius";
		}
		else if (activeAdder.getXMLID().equals("CONE"))
		{
			result += (1 + cone) + "\" Cone";
		}
		else if (activeAdder.getXMLID().equals("LINE"))
		{
			// A line is twice the cone figure in length, so a total of 30 gives 12".
			result += (cone * 2) + "\"";
			if (findObjectByID(getAssignedAdders(), "DOUBLELENGTH") != null)
			{
				Adder dl = ((Adder) findObjectByID(getAssignedAdders(), "DOUBLELENGTH"));
				// Without DOUBLEAREA the multiplier of 1 becomes 0 so that it adds nothing, and
				// the length factor is levelPower^levels. For example, (0 + 2) * 30 / 5 = 12,
				// shown as 24".
				int mod = multiplier;

				if (mod == 1)
					mod = 0;

				value = (int) Rounder.roundHalfUp((mod + (int) Math.pow(dl.getLevelPower(), dl.getLevels()))
										 * (total / 5.0));

				result = (parent instanceof NakedModifier ? "up to " : "") + (value * 2) + "\"";
			}

			// When only one of height and width is set, the text shows the other as 1". With
			// neither set, only the length is shown.
			if (findObjectByID(getAssignedAdders(), "DOUBLEHEIGHT") != null)
			{
				Adder h = ((Adder) findObjectByID(getAssignedAdders(), "DOUBLEHEIGHT"));

				value = (int) Math.pow(h.getLevelPower(), h.getLevels());
				result += " Long, " + value + "\" Tall";
			}

			if (findObjectByID(getAssignedAdders(), "DOUBLEWIDTH") != null)
			{
				Adder h = ((Adder) findObjectByID(getAssignedAdders(), "DOUBLEWIDTH"));

				value = (int) Math.pow(h.getLevelPower(), h.getLevels());
				if (findObjectByID(getAssignedAdders(), "DOUBLEHEIGHT") != null)
					result += ", " + value + "\" Wide";
				else
					result += " Long, 1\" Tall, " + value + "\" Wide";
			}
			else if (findObjectByID(getAssignedAdders(), "DOUBLEHEIGHT") != null)
			{
				result += ", 1\" Wide";
			}

			result += " Line";
		}
		else if (activeAdder.getXMLID().equals("ANY"))
		{
			result += value + "\" Any Area";
		}

		return result;
	}



	@Override
	public void setSelectedOption(Adder a)
	{
		boolean sameOption = false;
		// Whether the option changes must be read before the base call replaces it.
		if (getSelectedOption() != null && getSelectedOption().equals(a))
			sameOption = true;

		super.setSelectedOption(a);

		if (sameOption)
			return;

		// A new shape drops every size adder, since getArea reads DOUBLEAREA, DOUBLELENGTH,
		// DOUBLEWIDTH and DOUBLEHEIGHT against the current shape.
		if (findObjectByID(getAssignedAdders(), "DOUBLEAREA") != null)
			getAssignedAdders().remove(findObjectByID(getAssignedAdders(), "DOUBLEAREA"));

		if (findObjectByID(getAssignedAdders(), "DOUBLELENGTH") != null)
			getAssignedAdders().remove(findObjectByID(getAssignedAdders(), "DOUBLELENGTH"));

		if (findObjectByID(getAssignedAdders(), "DOUBLEWIDTH") != null)
			getAssignedAdders().remove(findObjectByID(getAssignedAdders(), "DOUBLEWIDTH"));

		if (findObjectByID(getAssignedAdders(), "DOUBLEHEIGHT") != null)
			getAssignedAdders().remove(findObjectByID(getAssignedAdders(), "DOUBLEHEIGHT"));
	}

	@Override
	public ModifierDialog getDialog(GenericObject parent, boolean editing)
	{
		dialog = new AOEDialog(this, editing, parent);

		return dialog;
	}

	@Override
	public String getColumn2Output()
	{
		String output = "";

		String area = getArea(parent);

		String baseOutput = getAlias();
		double cost = getTotalValue();

		// ACCURATE and NONSELECTIVETARGET are named after the alias and stay inside the main cost,
		// and DOUBLEAREA adds no text because its effect is already in the area. Every other adder
		// is listed after the bracket with its base cost taken out of the main figure; for
		// example, a total of 1.0 with a 0.25 adder shows 0.75 inside and 0.25 beside it.
		for (int i = 0; i < getAssignedAdders().size(); i++)
		{
			Adder adder = (Adder) getAssignedAdders().elementAt(i);

			if (adder.getXMLID().equals("ACCURATE"))
			{
				baseOutput += " " + adder.getAlias();
				adder.setDisplayInString(false);
			}
			else if (adder.getXMLID().equals("NONSELECTIVETARGET"))
			{
				baseOutput += " " + adder.getAlias();
			}
			else if (adder.getXMLID().equals("DOUBLEAREA"))
			{

			}
			else
			{
				cost -= adder.getBaseCost();
				if (output.trim().length() > 0)
					output += ", ";
				output += adder.getAlias() + " (" + getFraction(adder.getBaseCost()) + ")";
			}
		}

		if (getInput() != null && getInput().trim().length() > 0)
		{
			if (baseOutput.trim().length() > 0)
				baseOutput += ":  ";
			baseOutput += getInput();
		}

		// The bracket reads area, then any comments, then the cost, with the separately listed
		// adders appended after a comma.
		String sub = baseOutput + " (" + area + "; ";

		if (getComments().trim().length() > 0)
			sub += getComments() + "; ";

		sub = sub + getFraction(cost) + ")";

		if (output.trim().length() > 0)
			output = sub + ", " + output;
		else
			output = sub;

		return output;
	}
}
