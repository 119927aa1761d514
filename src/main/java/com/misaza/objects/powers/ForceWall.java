/*
 * Prices and displays a wall power that has the same four summed defense amounts as a force field,
 * plus a length and a height. Defaults from init, the COSTPERINCH attribute and the saved length
 * and height levels feed getTotalCost, which adds a per-inch size charge on top of the parent's
 * cost. Dimensions are stored as levels one below the shown size, so a wall one inch long and one
 * inch tall adds no size cost. getColumn2Output lists the defenses, the flash defense adders and
 * any dimension beyond one inch in a single parenthesis.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.ui.dialog.ForceWallDialog;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.util.XMLUtility;

import java.util.Vector;

import org.jdom.Element;

public class ForceWall extends Power
{
	private static String xmlID = "FORCEWALL";
	private int pdLevels, edLevels, mdLevels, powdLevels;
	/**
	 * Size steps beyond the first inch; getLength and getHeight add 1 back.
	 */
	private int lengthLevels, heightLevels;
	/**
	 * Points per extra inch of length or height; 2 unless the COSTPERINCH attribute holds an
	 * integer.
	 */
	private int costPerInch;
	
	public ForceWall(Element xml)
	{
		super(xml, xmlID);
	}
	
	protected void init(Element xml)
	{
		// base level
		duration = "CONSTANT";
		target = "HEX";
		range = "Yes";
		end = 10;
		display = "Force Wall";
		levelCost = 5.0;
		levelValue = 2.0;
		minimumCost = 5.0;
		baseCost = 0.0;
		costPerInch = 2;
		// parent call
		super.init(xml);
		// Set after the parent call, so these values are the ones that remain whatever super.init
		// assigned.
		canAffectPrimary = true;
		String value = XMLUtility.getValue(xml,"COSTPERINCH");
		if ((value != null) && (value.trim().length() > 0))
		{
			try
			{
				costPerInch = Integer.parseInt(value);
			}
			catch (NumberFormatException e) {}
		}
	}
	
	public Element getSaveXML()
	{
		Element xml = super.getSaveXML();
		xml.setAttribute("PDLEVELS",pdLevels + "");
		xml.setAttribute("EDLEVELS",edLevels + "");
		xml.setAttribute("MDLEVELS",mdLevels + "");
		xml.setAttribute("POWDLEVELS",powdLevels + "");
		xml.setAttribute("LENGTHLEVELS",lengthLevels + "");
		xml.setAttribute("HEIGHTLEVELS",heightLevels + "");
		return xml;
	}
	
	public void restoreFromSave(Element xml)
	{
		// Unlike ForceField, parsing happens before the parent restore; a missing, blank or
		// non-integer attribute leaves its field unchanged.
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
		value = XMLUtility.getValue(xml,"LENGTHLEVELS");
		if ((value != null) && (value.trim().length() > 0))
		{
			try
			{
				lengthLevels = Integer.parseInt(value);
			}
			catch (NumberFormatException e) {}
		}
		value = XMLUtility.getValue(xml,"HEIGHTLEVELS");
		if ((value != null) && (value.trim().length() > 0))
		{
			try
			{
				heightLevels = Integer.parseInt(value);
			}
			catch (NumberFormatException e) {}
		}
		// The defense levels are read before the rest, so that the restored Transparent modifier
		// sees which types the wall can be transparent to.
		super.restoreFromSave(xml);
		// Runs after the parent restore, so the level count ends as the sum of all four defense
		// amounts.
		setLevels(edLevels + pdLevels + mdLevels + powdLevels);
	}
	
	public double getTotalCost()
	{
		double realCost = super.getTotalCost();
		int realCostPerInch = 1;
		// a no-STUN Automaton applies its defense cost multiplier to the size cost too
		if ((getTypes().contains("DEFENSE")) && (HeroDesigner.getActiveHero() != null) 
		&& ((findObjectByID(HeroDesigner.getActiveHero().getPowers(),"AUTOMATON") != null)))
		{
			Automaton theAuto = (Automaton)findObjectByID(HeroDesigner.getActiveHero().getPowers(),"AUTOMATON");
			if (theAuto.getSelectedOption().getXMLID().toUpperCase().startsWith("NOSTUN"))
				realCostPerInch = theAuto.getDefenseCostMultiplier();
		}
		// For example, cost per inch 2, length 4 (3 levels) and height 2 (1 level) add 2*3 + 2*1 =
		// 8 points at multiplier 1, or 16 at multiplier 2.
		realCost += costPerInch * lengthLevels * realCostPerInch;
		realCost += costPerInch * heightLevels * realCostPerInch;
		return realCost;
	}
	
	public String getDamageDisplay()
	{
		return "";
	}
	
	public GenericDialog getDialog(boolean editable, boolean modal)
	{
		return new ForceWallDialog(this, editable, modal);
	}
	
	public String getColumn2Output()
	{
		String output = getAlias();
		output += " " + getDamageDisplay();
		if (getName().trim().length() > 0)
			output = "<i>" + getName() + ":</i>  " + output;
			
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
		// As in ForceField's getColumn2Output, flash defense adders join the defense list in
		// reverse order and are kept out of getAdderString only while the trimmed copy is
		// installed.
		Vector allAdders = getAssignedAdders();
		Vector cloneAdders = (Vector)allAdders.clone();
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
		setAssignedAdders(cloneAdders);
		String adderString = getAdderString();
		setAssignedAdders(allAdders);
		
		// Dimensions appear only when either one exceeds one inch, e.g. "; 4" long and 2" tall".
		if ((getLength() > 1) || (getHeight() > 1))
			output += "; " + getLength() + "\" long and " + getHeight() + "\" tall";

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
	
	public int getLength()
	{
		// Length is stored as levels: setLength(4) stores 3 and this returns 4, while setLength(1)
		// stores 0, which adds no cost.
		return lengthLevels + 1;
	}
	
	public void setLength(int length)
	{
		lengthLevels = length - 1;
	}
	
	public int getHeight()
	{
		return heightLevels + 1;
	}
	
	public void setHeight(int height)
	{
		heightLevels = height - 1;
	}
}
