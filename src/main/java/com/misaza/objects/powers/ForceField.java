/*
 * Holds a defense power whose level count is the sum of four separately stored defense amounts.
 * Each setter writes its field and then pushes the new sum through setLevels, and getLevels
 * returns the same sum, so the stored level count and the per-type amounts stay in step. The
 * per-type amounts travel through four save attributes, are edited through ForceFieldDialog and
 * are listed by getColumn2Output in one slash-separated parenthesis.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.ui.dialog.ForceFieldDialog;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.util.XMLUtility;

import java.util.Vector;

import org.jdom.Element;

public class ForceField extends Power
{
	private static String xmlID = "FORCEFIELD";
	/**
	 * PD, ED, mental and power defense amounts; each starts at 0, and only positive ones are
	 * shown.
	 */
	private int pdLevels, edLevels, mdLevels, powdLevels;
	
	public ForceField(Element xml)
	{
		super(xml, xmlID);
		canAffectPrimary = true;
	}
	
	public Element getSaveXML()
	{
		Element xml = super.getSaveXML();
		xml.setAttribute("PDLEVELS",pdLevels + "");
		xml.setAttribute("EDLEVELS",edLevels + "");
		xml.setAttribute("MDLEVELS",mdLevels + "");
		xml.setAttribute("POWDLEVELS",powdLevels + "");
		return xml;
	}
	
	public void restoreFromSave(Element xml)
	{
		// The base state is restored first. Each attribute that is missing, blank or not an
		// integer leaves its field at its prior value, and the closing call sets the level count
		// to the total of all four.
		super.restoreFromSave(xml);
		String value = XMLUtility.getValue(xml,"PDLEVELS");
		if ((value != null) && (value.trim().length() > 0))
		{
			try
			{
				pdLevels = Integer.parseInt(value);
			}
			catch (NumberFormatException e) {}
		}
		value = XMLUtility.getValue(xml,"EDLEVELS");
		if ((value != null) && (value.trim().length() > 0))
		{
			try
			{
				edLevels = Integer.parseInt(value);
			}
			catch (NumberFormatException e) {}
		}
		setLevels(edLevels + pdLevels);
		value = XMLUtility.getValue(xml,"MDLEVELS");
		if ((value != null) && (value.trim().length() > 0))
		{
			try
			{
				mdLevels = Integer.parseInt(value);
			}
			catch (NumberFormatException e) {}
		}
		setLevels(edLevels + pdLevels);
		value = XMLUtility.getValue(xml,"POWDLEVELS");
		if ((value != null) && (value.trim().length() > 0))
		{
			try
			{
				powdLevels = Integer.parseInt(value);
			}
			catch (NumberFormatException e) {}
		}
		setLevels(edLevels + pdLevels + mdLevels + powdLevels);
	}
	
	public String getDamageDisplay()
	{
		return "";
	}
	
	public boolean resistantDefenses()
	{
		return true;
	}
	
	public boolean affectsCharacteristics()
	{
		return true;
	}
	
	public GenericDialog getDialog(boolean editable, boolean modal)
	{
		return new ForceFieldDialog(this, editable, modal);
	}
	
	public String getColumn2Output()
	{
		String output = getAlias();
		output += " " + getDamageDisplay();
		if (getName().trim().length() > 0)
			output = "<i>" + getName() + ":</i>  " + output;
			
		// Lists each positive amount in a fixed order; for example, 10 PD and 5 ED give "(10 PD/5
		// ED)". selectItem records whether a slash is needed before the next item.
		output += "(";
		boolean selectItem = false;
		if (getPdLevels() > 0)
		{
			if (selectItem)
				output += "/";
			output += getPdLevels() + " PD";
			selectItem = true;
		}
		if (getEdLevels() > 0)
		{
			if (selectItem)
				output += "/";
			output += getEdLevels() + " ED";
			selectItem = true;
		}
		if (getMdLevels() > 0)
		{
			if (selectItem)
				output += "/";
			output += getMdLevels() + " Mental Defense";
			selectItem = true;
		}
		if (getPowdLevels() > 0)
		{
			if (selectItem)
				output += "/";
			output += getPowdLevels() + " Power Defense";
			selectItem = true;
		}
		Vector allAdders = getAssignedAdders();
		Vector cloneAdders = (Vector)allAdders.clone();
		// Walks the copy from the end so that removeElementAt never shifts an entry not yet
		// visited; as a result, flash defense adders are listed last-first inside the parenthesis.
		for (int i=cloneAdders.size() - 1; i>=0; i--)
		{
			Adder oneAdder = (Adder)cloneAdders.get(i);
			if (oneAdder.getXMLID().equals("FLASHDEFENSE"))
			{
				if (selectItem)
					output += "/";
				output += oneAdder.getLevels() + " " + oneAdder.getAlias() + ":  " + oneAdder.getSelectedOption().getAlias();
				selectItem = true;
				cloneAdders.removeElementAt(i);
			}
		}
		// The copy without flash defense adders is installed only while getAdderString runs, and
		// then the full list is put back. This keeps those adders out of the adder text while the
		// power keeps all of its adders.
		setAssignedAdders(cloneAdders);
		String adderString = getAdderString();
		setAssignedAdders(allAdders);

		output += ")";
		if ((getInput() != null) && (getInput().trim().length() > 0))
			output += ":  " + getInput();
		
		if (getSelectedOption() != null)
		{
			output += " (";
			output += getSelectedOption().getAlias();
			if (adderString.trim().length() > 0)
				output += "; " + adderString;
			output += ")";
		}
		else if (adderString.trim().length() > 0)
			output += " (" + adderString + ")";
		
		output += getModifierString();
		
		if ((getEndUsage() > 0) && (findObjectByID(HeroDesigner.getActiveHero().getPowers(),"ENDURANCERESERVE") != null) 
		&& (findObjectByID(getAssignedModifiers(),"ENDRESERVEOREND") == null) && (!HeroDesigner.getInstance().getPrefs().useWG()))
		{
			if (getUseENDReserve())
				output += " (uses END Reserve)";
			else
				output += " (uses Personal END)";
		}
		
		return output;
	}
	
	public int getLevels()
	{
		return pdLevels + edLevels + mdLevels + powdLevels;
	}
	
	public int getPdLevels()
	{
		return pdLevels;
	}
	
	public void setPdLevels(int levels)
	{
		pdLevels = levels;
		setLevels(getPdLevels() + getEdLevels() + getMdLevels() + getPowdLevels());
	}
	
	public int getEdLevels()
	{
		return edLevels;
	}
	
	public void setEdLevels(int levels)
	{
		edLevels = levels;
		setLevels(getPdLevels() + getEdLevels() + getMdLevels() + getPowdLevels());
	}
	
	public double getPdIncrease()
	{
		return getPdLevels();
	}
	
	/**
	 * PD and ED increases report their own amounts, but their level count is the combined total of
	 * all four types.
	 */
	public int getPdIncreaseLevels()
	{
		return getLevels();
	}
	
	public double getEdIncrease()
	{
		return getEdLevels();
	}
	
	public int getEdIncreaseLevels()
	{
		return getLevels();
	}
	
	public int getMdLevels()
	{
		return mdLevels;
	}
	
	public void setMdLevels(int levels)
	{
		mdLevels = levels;
		setLevels(getPdLevels() + getEdLevels() + getMdLevels() + getPowdLevels());
	}
	
	public int getPowdLevels()
	{
		return powdLevels;
	}
	
	public void setPowdLevels(int levels)
	{
		powdLevels = levels;
		setLevels(getPdLevels() + getEdLevels() + getMdLevels() + getPowdLevels());
	}
}
