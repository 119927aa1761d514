package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.MindScan;
import com.misaza.objects.powers.Power;
import com.misaza.objects.powers.Sense;
import com.misaza.ui.dialog.MegascaleDialog;
import com.misaza.ui.dialog.ModifierDialog;
import com.misaza.util.XMLUtility;

import java.text.NumberFormat;

import org.jdom.Element;

public class Megascale extends Modifier
{

	/**
	 * The xmlID for this Modifier
	 */
	private static String xmlID = "MEGASCALE";
	
	/**
	 * The scale value to use with this ability (as text)
	 */
	private String scale;
	
	public Megascale(Element modifierElement)
	{
		super(modifierElement, xmlID);
	}
	
	/**
	 * This provides the output string to use when outputting the ability to a table
	 * @return The output string
	 */
	public String getColumn2Output()
	{
		String output2 = "";
		
		String outputString = "";
		
		outputString = outputString + getAlias();
		
		// Add the adders into the display string
		
		double remaining = getTotalValue();
		
		for ( int i = 0 ; i < getAssignedAdders().size() ; i++ )
		{
			Adder tempAdd = (Adder)getAssignedAdders().elementAt(i);
			
			if ( output2.length() > 0 )
				output2 = output2 + ", ";
			
			// Adders show their own column output; remaining ends as the total less each adder's
			// base cost.
			output2 = output2 + tempAdd.getColumn2Output() + " (" + getFraction(tempAdd.getBaseCost()) + ")";
			
			remaining -= tempAdd.getBaseCost();
		}
		
		// Append the input text
		
		if ( getInput() != null && getInput().trim().length() > 0 )
		{
			if ( outputString.trim().length() > 0 )
				outputString = outputString + ":  ";
			
			outputString = outputString + getInput();
		}
		
		for ( int i = 0 ; i < getAssignedModifiers().size() ; i++ )
		{
			Modifier modifier = (Modifier)getAssignedModifiers().elementAt(i);

			outputString = outputString + ", ";
			
			outputString = outputString + modifier.getAlias();
		}
		
		outputString = outputString + " (";
		
		// Scale
		
		outputString = outputString + getScale();
		
		outputString = outputString + "; ";
		
		// Option
		
		if ( getSelectedOption() != null )
		{
			outputString = outputString + getSelectedOption().getAlias();
			
			outputString = outputString + "; ";
		}
		
		// Comments
		
		if ( getComments().trim().length() > 0 )
			outputString = outputString + getComments() + "; ";
		
		// Append the "left over"
		
		outputString = outputString + getFraction(remaining) + ")";
		
		// Add the Adders
		
		if ( output2.trim().length() > 0 )
		{
			if ( outputString.trim().length() > 0 )
				outputString = outputString + ", ";
			
			outputString = outputString + output2;
		}
		
		return outputString;
	}
	
	/**
	 * This applies a new scale value
	 * @param scaleGiven The scale to use
	 */
	public void setScale(String scaleGiven)
	{
		// A null or blank scale stores the computed text instead.
		if ( scaleGiven != null && scaleGiven.trim().length() > 0 )
			scale = scaleGiven;
		else
			scale = getScaleValue();
	}
	
	/**
	 * This provides the scale that is currently assigned
	 * @return The scale text (the computed scale if none is set)
	 */
	public String getScale()
	{
		String baseString = getScaleValue();

		// Custom text is returned only when it differs from the computed scale, so a stored copy
		// of the computed text keeps tracking the levels.
		if ( scale == null || scale.trim().length() == 0 || scale.equals(baseString) )
			return baseString;
		else
			return scale;
	}

	/**
	 * This returns the scale for the level
	 */
	public String getScaleValue()
	{
		String scaleString = "1\" = ";
		
		double tempValue = 0;
		double tempValue2 = 0;

		int bonus = 0;
		
		// A MindScan progenitor shifts the exponent up by five levels.
		if ( getProgenitor() instanceof MindScan )
			bonus = 5;
		
		// The scale in km is levelPower^(levels-1+bonus); with a level power of 10, 1 level gives
		// 1 km and 3 levels give 100 km.
		tempValue = Math.pow(getLevelPower(),(double)(getLevels()-1+bonus));
		tempValue2 = Math.pow(getLevelPower(),(double)(getLevels()-2+bonus));
		
		// A non-positive result, or one below the previous level's (level power under 1), shows "a
		// LONG way".
		if ( tempValue <= 0 || tempValue < tempValue2 )
		{
			scaleString = scaleString + "a LONG way";
		}
		else if ( tempValue < 1000000 )
			scaleString = scaleString + NumberFormat.getIntegerInstance().format(tempValue) + " km";
		else if ( tempValue < 1000000000 )
			scaleString = scaleString + NumberFormat.getIntegerInstance().format(tempValue/1000000) + " million km";
		else if ( tempValue < 1000000000000d )
			scaleString = scaleString + NumberFormat.getIntegerInstance().format(tempValue/1000000000) + " billion km";
		else if ( tempValue < 10000000000000d )
			scaleString = scaleString + NumberFormat.getIntegerInstance().format(tempValue/1000000000000d) + " trillion km";
		else if ( tempValue < (10000000000000d * 1000000000000000000d) )
		{
			// One lightyear is taken as 10^13 km, so 10^14 km shows as 10 lightyears; from 10^31
			// km up the text is "a LONG way".
			double lights = tempValue/10000000000000d;
			
			// Integer formatting rounds, so values under 1.5 print as 1 and keep the singular.
			if ( lights < 1000000 )
				scaleString = scaleString + NumberFormat.getIntegerInstance().format(lights) + " lightyear" + ( lights < 1.5 ? "" : "s" );
			else if ( lights < (1000000 * 1000) )
				scaleString = scaleString + NumberFormat.getIntegerInstance().format(lights/(1000000d)) + " million lightyears";
			else if ( lights < (1000000000000d) )
				scaleString = scaleString + NumberFormat.getIntegerInstance().format(lights/(1000000000d)) + " billion lightyears";
			else if ( lights < (1000000000000000d) )
				scaleString = scaleString + NumberFormat.getIntegerInstance().format(lights/(1000000000000d)) + " trillion lightyears";
			else if ( lights < (1000000000000000d * 1000d) )
				scaleString = scaleString + NumberFormat.getIntegerInstance().format(lights/(1000000000000000d)) + " quadrillion lightyears";
		}
		else
			scaleString = scaleString + "a LONG way";
		
		return scaleString;
	}
	
	/**
	 * This get the dialog that will be used
	 * @param parent The parent that the adder applies to 
	 * @param newOne Whether or not this is a new object
	 * @return The ModifierDialog object (may be an override)
	 */
	public ModifierDialog getDialog(GenericObject parent, boolean newOne)
	{
		return new MegascaleDialog(this,newOne,parent);
	}
	
	/**
	 * This returns whether or not we should not display additional Options
	 */
	public boolean noDisplayDialog()
	{
		// Returns false, so the additional options are displayed.
		return false;
	}
	
	/**
	 * This allows a Modifier to reject having this object included
	 * @param givenObject The Object to test against
	 * @return The reason for rejection (empty if no reason)
	 */
	public String included(GenericObject givenObject)
	{
		String answer = super.included(givenObject);
		
		if ( answer.trim().length() > 0 )
			return answer;
		
		// Accepted are area powers (target HEX), movement except FTL and EXTRADIMENSIONALMOVEMENT,
		// ranged powers, Senses with a built-in RANGE adder, and MindScan.
		if ( givenObject.getTarget().equals("HEX") )
			return "";
		
		if ( givenObject.getTypes().contains("MOVEMENT") && !givenObject.getXMLID().equals("FTL") && !givenObject.getXMLID().equals("EXTRADIMENSIONALMOVEMENT") )
			return "";
		
		if ( givenObject instanceof Power )
		{
			Power power = (Power)givenObject;

			if ( power.getRangeValue() > 0 )
				return "";
			
			if ( power instanceof Sense )
			{
				Sense sense = (Sense)power;
				
				if ( sense.getBuiltInSenseAdders().contains("RANGE") )
					return "";
			}
			
			if ( power instanceof MindScan )
				return "";
		}
			
		return getDisplay() + " can only be applied to Powers which already affect an area" +
		", Movement Powers (except Extradimensional Movement and FTL Travel)" +
		", and Powers which work at Range.";
	}
	
	/**
	 * This provides a way to set the levels for the adder
	 * @param foo The number of levels to set
	 */
	public void setLevels(int foo)
	{
		// The computed scale is read before the level change, so a scale that still equals it
		// follows the new level while custom text is kept.
		String oldScale = getScaleValue();
		
		super.setLevels(foo);
		
		if ( scale == null || scale.trim().length() == 0 || scale.equals(oldScale) )
			setScale(getScaleValue());
	}

	/**
	 * This returns the XML element for saving
	 * @return The ablity's portion of the save tree
	 */
	public Element getSaveXML()
	{
		Element Modifier = super.getSaveXML();
		
		// getScale saves the computed text when no custom scale is set.
		Modifier.setAttribute("SCALE",getScale());
		
		return Modifier;
	}
	
	/**
	 * This loads up the specific stuff needed by an ability
	 * @param abilityElement The Element to load from
	 */
	public void restoreFromSave(Element abilityElement)
	{
		super.restoreFromSave(abilityElement);

		String val = XMLUtility.getValue(abilityElement,"SCALE"); 
		
		// A missing or blank SCALE leaves the current scale untouched.
		if ( val != null && val.trim().length() > 0 )
		{
			setScale(val);
		}
	}
}
