package com.misaza.objects.modifiers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.ElementalControl;
import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.objects.Multipower;
import com.misaza.objects.VariablePowerPool;
import com.misaza.objects.powers.CompoundPower;
import com.misaza.objects.powers.Power;
import com.misaza.ui.dialog.ModifierDialog;
import com.misaza.util.XMLUtility;

import java.util.Vector;

import org.jdom.Element;

/**
 * This links an ability to another power on the character
 */
public class Linked extends Modifier
{

	/**
	 * The xmlID for this Modifier
	 */
	private static String xmlID = "LINKED";
	
	/**
	 * The ID of the power that this ability is linked to (used for reference for getting the value)
	 */
	private long linkedToID;
	
	/**
	 * The value that should be used for an active cost if the linked power has a lower cost than this power
	 */
	private double lesserValue;
	
	/**
	 * The base cost of this object as specified in the XML
	 */
	private double origBase;

	public Linked(Element modifierElement)
	{
		super(modifierElement, xmlID);
	}
	
	/**
	 * This loads up the generic attributes for a Modifier
	 * @param modifierElement The Element to load from
	 */
	protected void init(Element modifierElement)
	{
		super.init(modifierElement);
		
		// Default for the linked-to-cheaper case, kept when LESSERVALUE is absent, blank or not a
		// number.
		lesserValue = -.25;
		// Taken after super.init so it holds the base cost read from the XML; getBaseCost switches
		// between this and lesserValue.
		origBase = baseCost;

		String val = XMLUtility.getValue(modifierElement,"LESSERVALUE"); 
		
		if ( val != null && val.trim().length() > 0 )
		{
			try
			{
				lesserValue = Double.parseDouble(val);
			}
			catch ( NumberFormatException e )
			{}
		}
	}
	
	/**
	 * Stores the chosen option's ID as the link target (-1 when the option is null or its ID is
	 * not positive), then picks the base cost.
	 */
	public void setSelectedOption(Adder givenAdder)
	{
		// Save the ID
		
		if ( givenAdder != null && givenAdder.getID() > 0 )
			linkedToID = givenAdder.getID();
		else
			linkedToID = -1;
		
		super.setSelectedOption(givenAdder);
		
		// Set the base to this
		
		if ( givenAdder == null )
			return;
		
		// The option's base cost holds the candidate's active cost (see getOptionVector); only a
		// strictly greater cost keeps the full base.
		if ( givenAdder.getBaseCost() > parent.getActiveCost() )
			setBaseCost(origBase);
		else
			setBaseCost(lesserValue);
	}
	
	/**
	 * This returns the vector of options available to the Linked modifier
	 * @param parentGiven The parent the modifier is attached to
	 * @return The vector of options to show
	 */
	private Vector getOptionVector(GenericObject parentGiven)
	{
		// Candidates come from the active hero's top-level powers, their CompoundPower children
		// and the parent's main power; each becomes an Adder carrying the candidate's ID and
		// active cost.
		Vector optionsTemp = new Vector();
		Vector IDsInList = new Vector();

		for ( int i = 0 ; i < HeroDesigner.getActiveHero().getPowers().size() ; i++ )
		{
			GenericObject testObject = (GenericObject)HeroDesigner.getActiveHero().getPowers().elementAt(i);
			
			// Check the parent for Multi/ECV
			if ( parentGiven.getParentList() != null && (parentGiven.getParentList() instanceof Multipower || parentGiven.getParentList() instanceof ElementalControl || parentGiven.getParentList() instanceof VariablePowerPool)
				&& testObject.getParentList() != null && (testObject.getParentList() instanceof Multipower || testObject.getParentList() instanceof ElementalControl || testObject.getParentList() instanceof VariablePowerPool) )
				continue;
			
			// Check this object...if it's a list, we don't need to check it
			if ( testObject instanceof List )
				continue;
			
			// See if we linked to ourselves
			if ( testObject.getID() == parentGiven.getID() )
				continue;
			
			// Now check for Linked Modifiers
			
			GenericObject mod = this.findObjectByID(testObject.getAssignedModifiers(),"LINKED");
			
			// Skips a power whose own Linked modifier is linked to the parent.
			if ( mod != null && ((Linked)mod).linkedToID == parentGiven.getID() )
				continue;
			
			// Add to results
			
			Adder tAdder = new Adder();
			
			tAdder.setDisplay(testObject.getAlias());
			
			if ( testObject.getName().trim().length() > 0 )
				tAdder.setDisplay(testObject.getName());
			
			tAdder.setBaseCost(testObject.getActiveCost());
			tAdder.setXMLID(testObject.getXMLID());
			
			tAdder.setID(testObject.getID());
			
			optionsTemp.addElement(tAdder);
			// IDs are kept as strings only for the duplicate check in the framework pass; the two
			// passes above do not check for duplicates.
			IDsInList.addElement("" + testObject.getID());
			
			// Loop through the CompoundPower structure if need be
			
			if ( testObject instanceof CompoundPower )
			{
				CompoundPower compPower = (CompoundPower)testObject;
				
				for ( int j = 0 ; j < compPower.getPowers().size() ; j++ )
				{
					GenericObject power = (GenericObject)compPower.getPowers().get(j);
					
					// Check this object...if it's a list, we don't need to check it
					if ( power instanceof List )
						continue;
					
					// See if we linked to ourselves
					if ( power.getID() == parentGiven.getID() )
						continue;
					
					// Check for Linked stuff
					
					mod = this.findObjectByID(power.getAssignedModifiers(),"LINKED");
					
					if ( mod != null && ((Linked)mod).linkedToID == parentGiven.getID() )
						continue;
					
					// Add to results
					
					tAdder = new Adder();
					
					tAdder.setDisplay(power.getAlias());
					
					if ( power.getName().trim().length() > 0 )
						tAdder.setDisplay(power.getName());
					
					tAdder.setBaseCost(power.getActiveCost());
					tAdder.setXMLID(power.getXMLID());
					
					tAdder.setID(power.getID());
					
					optionsTemp.addElement(tAdder);
					IDsInList.addElement("" + power.getID());
				}
			}
		}
		
		// Check for Framework if need be
		
		if ( parentGiven.getMainPower() != null )
		{
			// Assumes the main power is a CompoundPower; any other type throws ClassCastException.
			CompoundPower compPower = (CompoundPower)parentGiven.getMainPower();
			
			for ( int j = 0 ; j < compPower.getPowers().size() ; j++ )
			{
				GenericObject power = (GenericObject)compPower.getPowers().get(j);
				
				// Check this object...if it's a list, we don't need to check it
				if ( power instanceof List )
					continue;
				
				// See if we linked to ourselves
				if ( power.getID() == parentGiven.getID() )
					continue;
				
				// Check for Linked stuff
				
				GenericObject mod = this.findObjectByID(power.getAssignedModifiers(),"LINKED");
				
				if ( mod != null && ((Linked)mod).linkedToID == parentGiven.getID() )
					continue;
				
				// Add to results
				
				Adder tAdder = new Adder();
				
				tAdder.setDisplay(power.getAlias());
				
				if ( power.getName().trim().length() > 0 )
					tAdder.setDisplay(power.getName());
				
				tAdder.setBaseCost(power.getActiveCost());
				tAdder.setXMLID(power.getXMLID());
				
				tAdder.setID(power.getID());
				
				// Make sure this isn't already in the list
				if ( !IDsInList.contains(""+power.getID()) )
				{
					optionsTemp.addElement(tAdder);
					IDsInList.addElement(""+power.getID());
				}
			}
		}
		
		return optionsTemp;
	}
	
	/**
	 * This method returns the object that this Linked references
	 * @return The object (null if none)
	 */
	public GenericObject getValue()
	{
		// Search order is top-level powers, then each CompoundPower's children, then the parent's
		// main power; the first ID match wins.
		if ( HeroDesigner.getActiveHero() == null )
			return null;
		
		// First look for top-level
		
		for ( int i = 0 ; i < HeroDesigner.getActiveHero().getPowers().size() ; i++ )
		{
			GenericObject power = (GenericObject)HeroDesigner.getActiveHero().getPowers().elementAt(i);
			
			if ( power.getID() == linkedToID )
				return power;
			
			// See if this is compound
			
			if ( power instanceof CompoundPower )
			{
				CompoundPower compPower = (CompoundPower)power;
				
				for ( int j = 0 ; j < compPower.getPowers().size() ; j++ )
				{
					GenericObject temp = (GenericObject)compPower.getPowers().get(j);
					
					if ( temp.getID() == linkedToID )
						return temp;
				}
			}
		}
		
		// Now check Framework
		
		if ( parent != null && parent.getMainPower() != null )
		{
			CompoundPower compPower = (CompoundPower)parent.getMainPower();
			
			for ( int j = 0 ; j < compPower.getPowers().size() ; j++ )
			{
				GenericObject temp = (GenericObject)compPower.getPowers().elementAt(j);
				
				if ( temp.getID() == linkedToID )
					return temp;
			}
		}
		
		return null;
	}
	
	/**
	 * This is the base cost for the object
	 */
	public double getBaseCost()
	{
		// Example with lesserValue -0.25: a linked power of 30 active cost on a parent of 60 gives
		// -0.25; at 60 or more it gives origBase.
		GenericObject temp = getValue();
		
		// If we didn't find the reference, use ourselves
		if ( temp == null )
			return origBase;
		
		// If we don't have a parent, use ourselves
		if ( parent == null )
			return origBase;
		
		// Find ourselves in the parent's list and remove ourselves (avoid infinite loops)
		
		int index = 0;
		Linked mod = null;
		
		// The first modifier with this XML ID is taken off before parent.getActiveCost() and put
		// back at the same index afterwards, so the parent's modifier order is unchanged.
		for ( int i = 0 ; i < parent.getAssignedModifiers().size() ; i++ )
		{
			Modifier temp2 = (Modifier)parent.getAssignedModifiers().elementAt(i);
			
			if ( temp2.getXMLID().equals(getXMLID()) )
			{
				mod = (Linked)temp2;
				parent.getAssignedModifiers().removeElementAt(i);
				index = i;
				break;
			}
		}

		double outputBase = lesserValue;

		// If we're equal or greater, then use the original base
		if ( temp.getActiveCost() >= parent.getActiveCost() )
			outputBase = origBase;
		
		// Add the Modifier in if it exists
		if ( mod != null )
		{
			parent.getAssignedModifiers().add(index,mod);
		}
		
		return outputBase;
	}
	
	/**
	 * This provides the total value of the object
	 */
	public double getTotalValue()
	{
		// First get the base cost
		double baseCost = getBaseCost();
		
		// Add in the Adders
		
		for ( int i = 0 ; i < getAssignedAdders().size() ; i++ )
			baseCost += ((Adder)getAssignedAdders().elementAt(i)).getDoubleTotal();
		
		// Next add levels in if there are any
		
		if ( getLevelValue() > 0f )
			baseCost += (double)getLevels()/getLevelValue()*getLevelCost();
		
		// Now handle plus Modifiers
		
		double addModifiers = 0f;

		// Loop through the Modifiers
		
		for ( int i = 0 ; i < getAssignedModifiers().size() ; i++ )
		{
			Modifier tempMod = (Modifier)getAssignedModifiers().elementAt(i);
			
			// A modifier whose total is exactly zero falls into neither the multiplying nor the
			// dividing sum.
			if ( tempMod.getTotalValue() > 0 )
				addModifiers += tempMod.getTotalValue();
		}
		
		// Set things straight
		baseCost = baseCost * ( 1 + addModifiers);
		
		// Now handle minus Modifiers
		
		double subModifiers = 0f;

		// Loop through the Modifiers
		
		for ( int i = 0 ; i < assignedModifiers.size() ; i++ )
		{
			// Positive modifiers multiply and negative ones divide: a base of -0.5 with +0.5 and
			// -0.25 gives -0.5 × 1.5 = -0.75, then -0.75 / 1.25 = -0.6.
			Modifier tempMod = (Modifier)assignedModifiers.elementAt(i);
			
			if ( tempMod.getTotalValue() < 0 )
				subModifiers += Math.abs(tempMod.getTotalValue());
		}
		
		// Set things straight
		baseCost = baseCost/( 1 + subModifiers);
		
		// Clamp to the minimum and maximum
		if ( baseCost < getMinimumCost() && isMinSet() )
			return getMinimumCost();
		// Each bound applies only when its flag is set; the minimum check runs first.
		if ( baseCost > getMaxCost() && isMaxSet() )
			return getMaxCost();
		
		return baseCost;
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
		
		// Either isPower() or being a Power instance is enough to pass.
		if ( !(givenObject.isPower()) && !(givenObject instanceof Power ) )
			return getDisplay() + " can only be applied to Powers.";
		
		// Rejects when getOptionVector finds no candidate among the active hero's powers.
		if ( getOptionVector(givenObject).size() <= 0 )
			return "There are no other abilities on the character that can be Linked to.";
		
		return "";
	}

	/**
	 * This get the dialog that will be used
	 * @param parentGiven The parent that the adder applies to 
	 * @param newOne Whether or not this is a new object
	 * @return The ModifierDialog object (may be an override)
	 */
	public ModifierDialog getDialog(GenericObject parentGiven, boolean newOne)
	{
		// Set before building options so later setSelectedOption calls can compare against this
		// parent's active cost.
		parent = parentGiven;
		
		Vector optionsTemp = getOptionVector(parentGiven);
		
		setOptions(optionsTemp);

		// Make a new one and modify the label
		
		ModifierDialog adDialog = super.getDialog(parentGiven, newOne);
		
		adDialog.optionsLbl.setText("Linked To:");
		adDialog.optionsCB.setEditable(false);
		
		// Reset the selection
		
		int index = 0;
		
		// If no option matches linkedToID, index stays 0 and the first option is preselected.
		for ( int i = 0 ; i < optionsTemp.size() ; i++ )
		{
			GenericObject testObject = (GenericObject)optionsTemp.elementAt(i);
			if ( testObject.getID() == linkedToID )
			{
				index = i;
				break;
			}
		}
		
		// Guards against an empty or shorter combo box.
		if ( index >= 0 && index < adDialog.optionsCB.getItemCount() )
			adDialog.optionsCB.setSelectedIndex(index);
		
		return adDialog;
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
			
			output2 = output2 + tempAdd.getAlias() + " (" + getFraction(tempAdd.getBaseCost()) + ")";
			
			// remaining ends as the total less each adder's base cost, e.g. a total of -0.25 with
			// one adder whose base is 0.25 shows -0.5.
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
		
		// Link To
		
		String linkString = "???";
		// "???" is shown when the link cannot be resolved; a blank name falls back to the alias.
		GenericObject tempLink = getValue();
		if ( tempLink != null )
		{
			linkString = tempLink.getName();
			if ( linkString.trim().length() <= 0 )
				linkString = tempLink.getAlias();
		}
		
		outputString = outputString + linkString;
		
		outputString = outputString + "; ";
		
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
	 * This returns the XML element for saving
	 * @return The ablity's portion of the save tree
	 */
	public Element getSaveXML()
	{
		Element Modifier = super.getSaveXML();
		
		getValue();
		
		// linkedToID is written as it stands, so an unset link saves as -1.
		Modifier.setAttribute("LINKED_ID",""+linkedToID);
		
		return Modifier;
	}
	
	/**
	 * This loads up the specific stuff needed by an ability
	 * @param abilityElement The Element to load from
	 */
	public void restoreFromSave(Element abilityElement)
	{
		super.restoreFromSave(abilityElement);

		String val = XMLUtility.getValue(abilityElement,"LINKED_ID"); 

		// A blank LINKED_ID means no link (-1); an unparseable value leaves the previous ID in
		// place.
		if ( val != null && val.trim().length() > 0 )
		{
			try
			{
				linkedToID = Long.parseLong(val);
			}
			catch ( NumberFormatException e )
			{}
		}
		else
			linkedToID = -1;
	}

	/**
	 * This function clones the object
	 * @return The cloned object
	 */
	public Object clone() throws CloneNotSupportedException
	{
		Linked mod = (Linked)super.clone();
		
		// setSelectedOption resets the ID (to -1 for a null or non-positive option) and the base
		// cost, so the original ID is copied after it.
		mod.setSelectedOption(getSelectedOption());
		
		mod.setLinkedToID(linkedToID);
		
		return mod;
	}
	
	/**
	 * This allows the ID to be set by the linked power
	 * @param foo The ID of the linked power
	 */
	public void setLinkedToID(long foo)
	{
		linkedToID = foo;
	}
}
