package com.misaza.objects.modifiers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.ui.dialog.ModifierDialog;
import com.misaza.ui.dialog.UOODialog;

import java.util.Vector;

import org.jdom.Element;

public class UsableOnOthers extends Modifier
{
	private static String xmlID = "UOO";

	public UsableOnOthers (Element inElement)
	{
		super (inElement, xmlID);
	}


	/**
	 * If the selected option is not simultaneously, get rid of the targets adders.
	 */
	public Vector getAssignedAdders ()
	{
		Vector rvVector = super.getAssignedAdders ();
		// With modifier intelligence off, the adders are returned unfiltered.
		if (!HeroDesigner.getInstance ().getPrefs ().isModifierIntelligenceOn ())
		{
			return rvVector;
		}
		if (getSelectedOption () != null)
		{
			// Targets adders count only for the Simultaneously option. Any other option drops
			// them.
			if (!getSelectedOption ().getXMLID ().equals ("SIMULTANEOUSLY"))
			{
				for (int i = 0; i < rvVector.size (); i++)
				{
					Adder adder = (Adder)rvVector.get (i);
					if (adder.getXMLID ().equals ("TARGETS"))
					{
						rvVector.remove (adder);
					}
				}
			}
		}
		return rvVector;
	}

	/**
	 * Get the Column2 Output.
	 */
	public String getColumn2Output ()
	{
		String adderList = "";
		String rvString = "" + getAlias ();
		if ((getInput () != null) && (getInput ().trim ().length () > 0))
		{
			if (rvString.trim ().length () > 0)
			{
				rvString += ":  ";
			}
			rvString += getInput ();
		}
		if ((getSelectedOption () != null) && getSelectedOption ().getXMLID ().equals ("SIMULTANEOUSLY"))
		{
			// The count starts at 2 and is multiplied by levelPower^levels for each Targets adder.
			// For example, a level power of 2 with 3 levels gives 2 * 8 = 16.
			int targets = 2;
			for (int i = 0; i < getAssignedAdders ().size (); i++)
			{
				Adder adder = (Adder)getAssignedAdders ().get (i);
				if (adder.getXMLID ().equals ("TARGETS"))
				{
					// This hides the adder from the outside adder list built below. It changes the
					// adder's state.
					adder.setDisplayInString (false);
					// The cast to int drops any fractional part.
					targets = (int)(targets * Math.pow (adder.getLevelPower(), adder.getLevels ()));
				}
			}
			rvString += " (up to " + targets + " people at once; ";
		}
		else
		{
			rvString += " (";
		}
		double totalValue = getTotalValue ();
		// Now potential comment.
		if (getComments ().trim ().length () > 0)
		{
			rvString += getComments () + "; ";
		}
		rvString += getFraction (totalValue) + ")";
		// Now if there are Adders to be placed outside parenthesis.
		for (int i = 0; i < getAssignedAdders ().size (); i++)
		{
			Adder adder = (Adder)getAssignedAdders ().elementAt (i);
			// Only adders still shown go outside the parenthesis, after the value.
			if (adder.displayInString ())
			{
				if (adderList.length () > 0)
				{
					adderList += ", ";
				}
				adderList += adder.getAlias ();
			}
		}
		// Now if there are Modifiers.
		for (int i = 0; i < getAssignedModifiers ().size (); i++)
		{
			Modifier modifier = (Modifier)getAssignedModifiers ().elementAt (i);
			rvString += ", " + modifier.getAlias ();
		}
		// Now Add external parts if needed.
		if (adderList.trim ().length () > 0)
		{
			rvString += ", ";
			rvString += adderList;
		}
		return rvString;
	}

	/**
	 * Get the alias of the selected option.
	 */
	public String getAlias ()
	{
		// The alias comes from the selected option, or from this modifier when none is selected.
		if (getSelectedOption () == null)
		{
			return super.getAlias ();
		}
		return getSelectedOption().getAlias();
	}

	public ModifierDialog getDialog (GenericObject inObject, boolean before)
	{
		return new UOODialog (this, before, inObject);
	}

	/**
	 * Override method in order to box in options.
	 */
	public Vector getOptions ()
	{
		// The clone keeps the removals below from touching the inherited options vector.
		Vector rvVector = (Vector)super.getOptions().clone ();
		if (!HeroDesigner.getInstance ().getPrefs ().isModifierIntelligenceOn ())
		{
			return rvVector;
		}
		// The UAA option is removed when the parent has a defense or targets DCV or ECV.
		if ((parent != null) && (!parent.getDefense ().equals ("NONE") || parent.getTarget ().equals ("DCV") || parent.getTarget ().equals ("ECV")))
		{
			// The loop runs backward so that removing an entry does not shift the ones still to be
			// visited.
			for (int i = rvVector.size () - 1; i >= 0; i--)
			{
				if (((Adder)rvVector.get (i)).getXMLID ().equals ("UAA"))
				{
					rvVector.remove (i);
				}
			}
		}
		return rvVector;
	}

}
