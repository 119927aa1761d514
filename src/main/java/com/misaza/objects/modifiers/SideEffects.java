package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;
import com.misaza.objects.powers.Power;
import com.misaza.util.XMLUtility;

import org.jdom.Element;

public class SideEffects extends Modifier
{
	private static String xmlID = "SIDEEFFECTS";
	/**
	 * Added to the base cost when the parent power is Constant, Persistent or Inherent and has
	 * Activation Roll or Requires Skill Roll. The value in the XML overrides this default.
	 */
	private double constantPowerWithActivation = -0.25;

	public SideEffects (Element inElement)
	{
		super (inElement, xmlID);
	}

	/**
	 * Initialize variables from the element.
	 */
	protected void init (Element inElement)
	{
		super.init (inElement);
		// Save value for constant power with activation roll or Requires Skill Roll.
		String tValue = XMLUtility.getValue (inElement, "CONSTANTPOWERWITHACTIVATION");
		// A missing or blank value keeps the default.
		if ((tValue != null) && (tValue.trim ().length () > 0))
		{
			try
			{
				// An unparseable value is ignored and the default is kept.
				constantPowerWithActivation = Double.parseDouble (tValue);
			}
			catch (NumberFormatException t)
			{
			}
		}
	}

	/**
	 * Get the Column2 Output.
	 */
	public String getColumn2Output ()
	{
		String adderList = "";
		String rvString = "" + getAlias ();
		double totalValue = getTotalValue ();
		// First build up adder list if any.
		for (int i = 0; i < getAssignedAdders ().size (); i++)
		{
			Adder adder = (Adder)getAssignedAdders ().elementAt (i);
			if (adderList.length () > 0)
			{
				adderList += ", ";
			}
			adderList += adder.getAlias ();
		}
		if ((getInput () != null) && (getInput ().trim ().length () > 0))
		{
			if (rvString.trim ().length () > 0)
			{
				rvString += ":  ";
			}
			rvString += getInput ();
		}
		// Now if there are Modifiers.
		for (int i = 0; i < getAssignedModifiers ().size (); i++)
		{
			Modifier modifier = (Modifier)getAssignedModifiers ().elementAt (i);
			rvString += ", " + modifier.getAlias ();
		}
		rvString += " (";
		// Now build up adderlist if any.
		if (adderList.trim ().length () > 0)
		{
			rvString += adderList + "; ";
		}
		// Now potential comment.
		if (getComments ().trim ().length () > 0)
		{
			rvString += getComments () + "; ";
		}
		rvString += getFraction (totalValue) + ")";
		return rvString;
	}

	/**
	 * Get the base cost.
	 */
	public double getBaseCost ()
	{
		double baseCost = super.getBaseCost();
		// If constant Power with Activation Roll or Requires Skill Roll adjustment.
		if (parent instanceof Power)
		{
			Power parentPower = (Power)parent;
			// Both conditions must hold: one of the three durations, and at least one of the two
			// roll modifiers.
			if ((parentPower.getDuration ().equals ("CONSTANT") || parentPower.getDuration ().equals ("PERSISTENT") || parentPower.getDuration ().equals ("INHERENT")) &&
					((findObjectByID (parentPower.getAssignedModifiers (), "ACTIVATIONROLL") != null) || (findObjectByID (parentPower.getAssignedModifiers (), "REQUIRESSKILLROLL") != null)))
			{
				// For example, a base cost of -0.5 becomes -0.75 with the default adjustment.
				baseCost += constantPowerWithActivation;
			}
		}
		return baseCost;
	}
}
