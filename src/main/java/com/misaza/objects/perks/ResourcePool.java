package com.misaza.objects.perks;

import com.misaza.HeroDesigner;
import com.misaza.objects.List;
import com.misaza.objects.Multipower;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.ResourcePoolDialog;
import com.misaza.util.Rounder;
import com.misaza.util.XMLUtility;

import java.util.Vector;

import org.jdom.Element;

public class ResourcePool extends Perk {

	protected static String xmlID = "RESOURCE_POOL";

	private int freePoints = 0;


	/**
	 * Constructor
	 */
	public ResourcePool( Element e) {
		super( e, xmlID );
	}


	public void setFreePoints( int free ) {
		freePoints = free;
	}

	public int getFreePoints() {
		return freePoints;
	}



	/**
	 * This method assigns whatever default values and attributes as well as options to the Resource Pool
	 * by parsing the XmlElement
	 */
	public void init( Element e ) {
		init();

		super.init( e );

	}


	private void init() {
		baseCost = 0;
		minimumCost = 0;
		maxCost = 999;

		levels = 0;
		minimumLevel = 0;
		levelValue = 1;
		levelCost = 5;
		levelPower = 1;
		minSet = true;
		maxCost = 999;
		maxSet = false;
		freePoints = 0;

		types = new Vector();

		userInput = false;
		otherInputAllowed = false;
		optionLbl = "Type";

		abbreviation = "Resource Pool";
		name = "";

		allowsOtherModifiers = true;
		allowsOtherAdders = true;
	}


	/**
	 * Restores the saved data, clears the available modifiers and reads the free points
	 */
	public void restoreFromSave( Element inE ) {
		super.restoreFromSave( inE );

		availableModifiers = new Vector(); // Maintains the list of Available Modifiers

		String tmpString;
		tmpString = XMLUtility.getValue( inE, "FREE_POINTS" );
		if( tmpString != null && tmpString.trim().length() > 0 ) {
			try {
				freePoints = Integer.parseInt( tmpString );
			} catch( Exception ex ) {
				freePoints = 0;
			}
		}

	}


	public Element getSaveXML() {
		Element returnVal = super.getSaveXML();

		returnVal.setAttribute( "FREE_POINTS", "" + getFreePoints() );

		return returnVal;
	}




	public GenericDialog getDialog( boolean newObject, boolean inactive ) {
		return new ResourcePoolDialog( this, newObject, inactive );
	}




	public String getColumn2Output() {
		// The selected option's alias replaces the alias if that exists
		String returnVal = getAlias();

		if( getSelectedOption() != null && getSelectedOption().getAlias().trim().length() > 0 ) {
			returnVal = getSelectedOption().getAlias();
		}

		if( getName() != null && getName().trim().length() > 0 ) {
			returnVal = "<i>" + getName() + ":</i>  " + returnVal;
		}


		if( getInput() != null && getInput().trim().length() > 0 ) {
			returnVal += " (" + getInput() + ")";
		}

		returnVal += ": " + (getLevels()+getFreePoints());

		String adderString = getAdderString();
		if( adderString.trim().length() > 0 ) {
			returnVal += "; " + adderString;
		}

		returnVal += getModifierString();

		return returnVal;
	}


	public double getRealCostPreList() {
		if( getLevels() == 0 ) {
			enhancerApplied = null;


			double arrayCost = getActiveCost();

			// If a modifier applied to our attack and reduced cost we round down
			boolean round_down = false;

			// Only negative Modifiers lower the cost
			double totalAdvantages = 0;
			// We have to look at each negative Modifier and add up their effects
			for( int i=0; i<getAssignedModifiers().size(); i++ ) {
				Modifier tmpNew = (Modifier)getAssignedModifiers().get(i);
				if( tmpNew.getTotalValue() < 0 ) {
					totalAdvantages += tmpNew.getTotalValue();

					round_down = true;
				}
			}

			// Negative modifiers on the parent list also count
			List parentList = getParentList();
			if( getMainPower() != null ) {
				parentList = getMainPower().getParentList();
			}
			if( parentList != null ) {
				Vector tempmodifier_array = parentList.getAssignedModifiers();
				for( int i=0; i<tempmodifier_array.size(); i++ ) {
					Modifier limit = (Modifier)tempmodifier_array.get(i);
					// Don't count charges if we're a multi-power
					if( !limit.getTypes().contains( "VPP" ) && !(limit.getXMLID().equals("CHARGES") && getParentList() instanceof Multipower ) ) {
						if( limit.getTotalValue() < 0 ) {
							// Modifiers already applied to the item itself are not counted again,
							//   but generic and custom modifiers always count
							if( findObjectByID(assignedModifiers, limit.getXMLID()) == null || limit.getXMLID().equals("GENERIC_OBJECT") || limit.getXMLID().equals("CUSTOM_MODIFIER") || limit.getXMLID().equals("MODIFIER") ) {
								totalAdvantages += limit.getTotalValue();
								round_down = true;
							}
						}
					}
				}
			}


			double returnValue = arrayCost / (1+Math.abs(totalAdvantages));

			if( round_down ) {
				returnValue = Rounder.roundHalfDown(returnValue);
			}



			if( HeroDesigner.getActiveHero() != null && HeroDesigner.getActiveHero().getRules().multiplierAllowed() && getMultiplier() != 1 ) {
				returnValue = Rounder.roundHalfDown(returnValue * getMultiplier());
			} else if( HeroDesigner.getActiveHero() != null && HeroDesigner.getActiveHero().getRules().multiplierAllowed() && parentList != null && parentList.getMultiplier() != 1 ) {
				returnValue = Rounder.roundHalfDown(returnValue * parentList.getMultiplier());
			}
			return returnValue;
		} else {
			return super.getRealCostPreList();
		}

	}




}
