/*
 * Naked modifier power: advantages or limitations bought for a stated number of base points rather
 * than for a real power. Its cost base is the powerCost field, which setLevels fills and getLevels
 * returns. getActiveCost and getRealCostPreList combine that base with its own modifiers and those
 * of a parent list. Range, duration, target, END use and powerCost are written as XML attributes
 * by getSaveXML and read back by restoreFromSave. getColumn2Output builds the display line from
 * these.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.ElementalControl;
import com.misaza.objects.GenericObject;
import com.misaza.objects.Multipower;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.NakedModifierDialog;
import com.misaza.util.Rounder;
import com.misaza.util.XMLUtility;

import java.util.Vector;

import org.jdom.Element;

public class NakedModifier extends Power {

	private static String xmlID = "NAKEDMODIFIER";
	
	/**
	 * Base points the modifiers apply to; kept separate from the inherited levels, which setLevels
	 * forces to zero.
	 */
	private int powerCost;
	
	public NakedModifier(Element basic) {
		super(basic, xmlID );
	}

	public Element getSaveXML() {
		
		Element basic = super.getSaveXML();
		
		// END is written as "Yes" or "No", which restoreFromSave reads back through its leading
		// "Y" test.
		basic.setAttribute("END", (usesEND ? "Yes" : "No" ) );
		basic.setAttribute("RANGE", this.range );
		basic.setAttribute("DURATION", this.duration );
		basic.setAttribute("TARGET", this.target );
		basic.setAttribute("POWERCOST", "" + this.powerCost );
		
		return basic;
		
	}
	
	public void restoreFromSave(Element basics) {
		
		super.restoreFromSave(basics);

		// Missing or blank attributes leave the current values untouched, so older saves without
		// these attributes keep whatever the constructor set.
		String endval = XMLUtility.getValue(basics, "END" );
		if ( endval != null && endval.trim().length() > 0 ) {
			// Case-insensitive after trimming: "yes" or "Y" turns END use on, and any other
			// non-blank value such as "No" turns it off.
			if ( endval.trim().toUpperCase().startsWith("Y") )
				usesEND = true;
			else
				usesEND = false;
		}

		String range = XMLUtility.getValue(basics, "RANGE" );
		if ( range != null && range.trim().length() > 0 ) {
			this.range = range;
		}
		
		String duration = XMLUtility.getValue(basics, "DURATION" );
		if ( duration != null && duration.trim().length() > 0 ) {
			this.duration = duration;
		}
		
		String target = XMLUtility.getValue(basics, "TARGET" );
		if ( target != null && target.trim().length() > 0 ) {
			this.target = target;
		}
		
		String powercost = XMLUtility.getValue(basics, "POWERCOST" );
		if ( powercost != null && powercost.trim().length() > 0 ) {
			// A non-numeric POWERCOST is ignored and the previous powerCost stays in place.
			try {
				int cost = Integer.parseInt(powercost);
				this.powerCost = cost;
			} catch (NumberFormatException e) {
			}
		}

	}
	
	public void usesEnd(boolean endUser) {
		this.usesEND = endUser;
	}

	public void setRange(String range ) {
		this.range = range;
	}

	public void setDuration(String duration ) {
		this.duration = duration;
	}
	
	public void setTarget(String target ) {
		this.target = target;
	}

	public String getDamageDisplay() {
		
		return "";
		
	}

	/**
	 * Returns powerCost instead of the inherited levels, so callers asking for levels get the base
	 * points.
	 */
	public int getLevels() {
		
		return powerCost;
		
	}

	/**
	 * Returns only the extra points advantages add, not base plus extra. Local modifiers of zero
	 * or more count. Parent modifiers count only when positive, not VPP, and either not duplicated
	 * locally or of the GENERIC_OBJECT or CUSTOM_MODIFIER kind, which may repeat. Example:
	 * powerCost 10 with advantages totalling 0.5 gives 10*1.5-10 = 5.
	 */
	public double getActiveCost() {
		double t = 0;
		double totalActiveAdders = 0;
		
		for (int i=0; i<this.getAssignedModifiers().size(); i++ ) {
			Modifier m = (Modifier) getAssignedModifiers().get(i);
			if ( m.getTotalValue() >= 0 ) {
				totalActiveAdders += m.getTotalValue();
			}
		}
		
		if ( this.getParentList() != null ) {
			
			Vector modifiers = this.getParentList().getAssignedModifiers();
			
			for ( int i=0; i<modifiers.size(); i++ ) {
				Modifier m = (Modifier) modifiers.elementAt(i);
				
				// VPP modifiers of the parent list do not apply here
				if ( m.getTypes().contains("VPP") )
					continue;
				
				// CHARGES on a Multipower parent is skipped before the positive-value test.
				if ( m.getXMLID().equals("CHARGES") && this.getParentList() instanceof Multipower )
					continue;
				
				// Only positive parent modifiers add to the active cost
				if ( m.getTotalValue() > 0 ) {
					
					// Need to check if already referenced in the local modifier list.
					if ( GenericObject.findObjectByID(this.assignedModifiers, m.getXMLID() ) == null || 
							m.getXMLID().equals("GENERIC_OBJECT") || m.getXMLID().equals("CUSTOM_MODIFIER") ) {
						
						// Multipower and Elemental Control modifiers are not part of the active cost
						if ( getParentList() instanceof Multipower )
							continue;
						
						// Under a Multipower or Elemental Control parent every parent modifier is
						// skipped, so only local ones count.
						if ( getParentList() instanceof ElementalControl )
							continue;
						
						totalActiveAdders += m.getTotalValue();
					}
				}
			}
			
		}
		
		if ( totalActiveAdders > 0 ) {
			// If no advantages are found the result stays 0, even when powerCost is nonzero.
			t = Rounder.roundHalfDown( (powerCost*(1+totalActiveAdders)) - powerCost );
		}
		
		return t;
		
	}
	
	public int getPowerCost() {
		
		return powerCost;
		
	}

	
	/**
	 * Same calculation as getActiveCost(), except modifiers whose XML ID equals excludedModifier
	 * are dropped from both the local and the parent list.
	 */
	public double getActiveCost(String excludedModifier) {
		double t = 0;
		double totalActiveAdders = 0;
		
		for (int i=0; i<this.getAssignedModifiers().size(); i++ ) {
			
			Modifier m = (Modifier) getAssignedModifiers().get(i);
			
			if ( m.getTotalValue() >= 0 && !m.getXMLID().equals(excludedModifier) ) {
				totalActiveAdders += m.getTotalValue();
			}
		}
		
		if ( this.getParentList() != null ) {
			
			Vector modifiers = this.getParentList().getAssignedModifiers();
			
			for ( int i=0; i<modifiers.size(); i++ ) {
				
				Modifier m = (Modifier) modifiers.elementAt(i);
				
				// VPP modifiers of the parent list do not apply here
				if ( m.getTypes().contains("VPP") )
					continue;
				
				if ( m.getXMLID().equals("CHARGES") && this.getParentList() instanceof Multipower )
					continue;
				
				// Only positive parent modifiers add to the active cost
				if ( m.getTotalValue() > 0 && !m.getXMLID().equals(excludedModifier) )  {
					
					// A parent modifier with the same XML ID as a local one is not counted twice,
					// apart from GENERIC_OBJECT and CUSTOM_MODIFIER entries.
					if ( GenericObject.findObjectByID(this.assignedModifiers, m.getXMLID() ) == null || 
							m.getXMLID().equals("GENERIC_OBJECT") || m.getXMLID().equals("CUSTOM_MODIFIER") ) {
						
						// Multipower and Elemental Control modifiers are not part of the active cost
						if ( getParentList() instanceof Multipower )
							continue;
						
						if ( getParentList() instanceof ElementalControl )
							continue;
						
						totalActiveAdders += m.getTotalValue();
					}
				}
			}
			
		}
		
		if ( totalActiveAdders > 0 ) {
			t = Rounder.roundHalfDown( (powerCost*(1+totalActiveAdders)) - powerCost );
		}
		
		return t;
		
	}
	
	/**
	 * Real cost of the modifiers before any list-level handling. Negative values are summed as
	 * limitations and zero or positive ones as advantages. Unlike getActiveCost, parent modifiers
	 * are not skipped for Multipower or Elemental Control parents.
	 */
	public double getRealCostPreList() {
		
		double totalActiveAdders = 0;
		double totalActiveLimits = 0;

		double actual = 0;
		
		for (int i=0; i<this.getAssignedModifiers().size(); i++ ) {
			Modifier m = (Modifier) getAssignedModifiers().get(i);
			if ( m.getTotalValue() >= 0 ) {
				totalActiveAdders += m.getTotalValue();
			} else {
				totalActiveLimits += m.getTotalValue();
			}
		}
		
		if ( this.getParentList() != null ) {
			
			Vector modifiers = this.getParentList().getAssignedModifiers();
			
			for ( int i=0; i<modifiers.size(); i++ ) {
				Modifier m = (Modifier) modifiers.elementAt(i);
				
				// VPP modifiers of the parent list do not apply here
				if ( m.getTypes().contains("VPP") )
					continue;
					
				if ( m.getXMLID().equals("CHARGES") && this.getParentList() instanceof Multipower )
					continue;


				
				
				// Every parent modifier not filtered above passes this duplicate test, whatever
				// its sign.
				if ( GenericObject.findObjectByID(this.assignedModifiers, m.getXMLID() ) == null || 
						m.getXMLID().equals("GENERIC_OBJECT") || m.getXMLID().equals("CUSTOM_MODIFIER") ) {
					if ( m.getTotalValue() < 0 ) {
						totalActiveLimits += m.getTotalValue();
					} else {
						totalActiveAdders += m.getTotalValue();
					}
				}
			}
			
		}
		
		// Example: powerCost 10, advantages 0.5 and limitations -0.25 give active extra 5, then
		// 5/1.25 = 4.
		if ( totalActiveAdders > 0 ) {
			if ( totalActiveLimits != 0 ) {
				double total1 = Rounder.roundHalfDown( (powerCost*(1+totalActiveAdders)) - powerCost ); // Active Points is first rounded
				double total2 = Rounder.roundHalfDown( total1 / (1 + Math.abs(totalActiveLimits) ));
				actual = total2;
			} else {
				
				actual = Rounder.roundHalfDown( (powerCost*(1+totalActiveAdders)) - powerCost );
			}
				
		} else if ( totalActiveLimits != 0 ) {
			
			// With only limitations the result is negative: powerCost 10 and limitations -1 give
			// 10/2-10 = -5.
			actual = Rounder.roundHalfDown( powerCost / (1 + Math.abs(totalActiveLimits) ) - powerCost );
			
		}
		
		// The power's own multiplier takes precedence; the parent's is used only when the own
		// multiplier is 1. Both require an active hero whose rules allow multipliers.
		if ( HeroDesigner.getActiveHero() != null && HeroDesigner.getActiveHero().getRules().multiplierAllowed() && this.getMultiplier() != 1 ) {
			actual = Rounder.roundHalfDown( actual * this.getMultiplier() );
		} else if ( HeroDesigner.getActiveHero() != null && HeroDesigner.getActiveHero().getRules().multiplierAllowed() && this.getParentList() != null && this.getParentList().getMultiplier() != 1 ) {
			actual = Rounder.roundHalfDown( actual * getParentList().getMultiplier() );
		}
		
		return actual;
		
	}
	
	public GenericDialog getDialog(boolean editMode, boolean viewMode ) {
		
		return new NakedModifierDialog(this, editMode, viewMode );
		
	}

	/**
	 * The number given is stored as base points, and levels is zeroed.
	 */
	public void setLevels(int numLevels) {
		this.levels = 0;
		this.powerCost = numLevels;
	}
	
	public String getColumn2Output() {
		
		String t = getAlias() + " " + getDamageDisplay();
		
		if ( getName().trim().length() > 0 )
			t = "<i>" + getName() + ":</i>  " + t;
		
		// Trimming drops the trailing space left by the empty damage display after the alias.
		t = t.trim();
		
		if ( getInput() != null && getInput().trim().length() > 0 )
			t += ":  " + getInput();
		
		if ( getSelectedOption() != null ) {
			
			t += " (";
			
			t += getSelectedOption().getAlias();
			
			String adders = getAdderString();
			if ( adders.trim().length() > 0 )
				t += "; " + adders;
			
			t += ")";
			
		} else {
			
			String adders = getAdderString();
			if ( adders.trim().length() > 0 )
				t += " (" + adders + ")";
			
		}

		
		
		t += this.getModifierString();
		
		// This version checks that an active hero exists before looking up its powers.
		if ( this.getEndUsage() > 0 && HeroDesigner.getActiveHero() != null && GenericObject.findObjectByID( HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null 
				&& GenericObject.findObjectByID( this.getAssignedModifiers(), "ENDRESERVEOREND" ) == null 
				&& !HeroDesigner.getInstance().getPrefs().useWG() ) {
			if ( getUseENDReserve() )
				t += " (uses END Reserve)";
			else
				t += " (uses Personal END)";
		}
		
		return t;
		
	}

	
}
