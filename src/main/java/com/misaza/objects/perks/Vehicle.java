/*
 * Prices a vehicle or base bought with points. init sets defaults and then reads the overflow and
 * multiplier rates from the definition XML. restoreFromSave reads the copy count, base points and
 * disad points, and getSaveXML writes the same three values as attributes. getTotalCost charges
 * the vehicle's points against the active hero's total, adds a cost for each multiple of copies,
 * applies adders, rounding and the min/max clamp, and then at most one enhancer reduction.
 * getDialog hands editing to VehicleDialog, and getColumn2Output builds the summary text.
 */
package com.misaza.objects.perks;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.enhancers.Enhancer;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.VehicleDialog;
import com.misaza.util.Rounder;
import com.misaza.util.XMLUtility;

import java.util.Vector;

import org.jdom.Element;

public class Vehicle extends Perk {

	private static String xmlID = "VEHICLE_BASE";
	
	/**
	 * Rate for vehicle points beyond the hero's own total: overCost points per overVal points, 1
	 * per 1 by default.
	 */
	private int overCost = 1;
	private int overVal = 1;
	
	/**
	 * Cost per multiplierVal-fold increase in copies, 5 per doubling by default.
	 */
	private int multiplierCost = 5;
	private int multiplierVal = 2;
	
	/**
	 * The number of copies, saved as NUMBER.
	 */
	private int multiples = 1;
	
	private int basePoints = 0;
	private int disadPoints = 0;
	
	public Vehicle(Element xmlRoot) {
		super(xmlRoot, xmlID);
	}
	
	/**
	 * These defaults give 1 point per 5 vehicle points, and a cost bounded between 1 and 10 when
	 * the minimum and maximum are set.
	 */
	protected void init(Element xmlRoot) {
		display = "Vehicles & Bases";
		alias = "Vehicle";
		baseCost = 0.0;
		levelCost = 1.0;
		levelValue = 5;
		minimumCost = 1.0;
		maxCost = 10.0;
		super.init(xmlRoot);
		
		String tempVal = XMLUtility.getValue(xmlRoot, "OVERCOST");
		if (tempVal != null && tempVal.trim().length() > 0) {
			try {
				// A value that fails to parse is ignored, and the default above is kept.
				overCost = Integer.parseInt(tempVal);
			} catch (Exception e) {
			}
		}
		
		tempVal = XMLUtility.getValue(xmlRoot, "OVERVAL");
		if (tempVal != null && tempVal.trim().length() > 0) {
			try {
				overVal = Integer.parseInt(tempVal);
			} catch (Exception e) {
			}
		}
		
		tempVal = XMLUtility.getValue(xmlRoot, "MULTIPLIERCOST");
		if (tempVal != null && tempVal.trim().length() > 0) {
			try {
				multiplierCost = Integer.parseInt(tempVal);
			} catch (Exception e) {
			}
		}
		
		tempVal = XMLUtility.getValue(xmlRoot, "MULTIPLIERVAL");
		if (tempVal != null && tempVal.trim().length() > 0) {
			try {
				multiplierVal = Integer.parseInt(tempVal);
			} catch (Exception e) {
			}
		}
	}
	
	public double getTotalCost() {
		// Cleared on every call, so it names only an enhancer used by the latest pricing.
		enhancerApplied = null;
		double pointCost = getBaseCost();
		
		int totalPoints = HeroDesigner.getActiveHero().getBasePoints() +
						  HeroDesigner.getActiveHero().getDisadPoints() +
						  HeroDesigner.getActiveHero().getExperience();
		
		// For example, with a hero total of 100, base 120 and disad 10, the overflow is 30 at 1
		// per 1, giving 30. The base portion is capped at 100, giving 100/5*1 = 20, for 50 in all.
		// With a total of 200 and base 50, the cost is just 50/5*1 = 10.
		if (basePoints + disadPoints <= totalPoints) {
			pointCost += basePoints / levelValue * levelCost;
		} else {
			int usedPoints = totalPoints;
			if (usedPoints >= getBasePoints()) {
				usedPoints = getBasePoints();
			}
			
			pointCost += (double) (getBasePoints() + getDisadPoints() - totalPoints) / overVal * overCost;
			pointCost += usedPoints / levelValue * levelCost;
		}
		
		//now we do our multiples
		int multPower = 0;
		double multiples = this.multiples;
		
		// This counts how many divisions it takes to bring the copies down to 1 or less. For
		// example, 8 copies at 2 take 3 divisions and add 15 points, and 3 copies take 2. A single
		// copy adds nothing.
		while (multiples > 1) {
			multiples = multiples / getMultiplierVal();
			multPower++;
		}
		
		pointCost += multPower * getMultiplierCost();
		
		//Add on positive Adders first
		for (int i = 0; i < getAssignedAdders().size(); i++) {
			Adder adder = (Adder)getAssignedAdders().elementAt(i);
			
			if (adder.getRealCost() > 0) {
				pointCost += adder.getRealCost();
			}
		}
		
		//rounding and minimum cost handled here
		pointCost = Rounder.roundHalfDown(pointCost);
		
		if (pointCost < minimumCost && minSet) {
			pointCost = getMinimumCost();
		} else if (pointCost > maxCost && maxSet) {
			pointCost = getMaxCost();
		}
		
		for (int i = 0; i < getAssignedAdders().size(); i++) {
			Adder adder = (Adder)getAssignedAdders().elementAt(i);
			
			if (adder.getRealCost() < 0) {
				pointCost += adder.getRealCost();
			}
		}
		
		//finally we check for enhancers, as this 'should' be the last cost value
		if (getTypes() != null && getTypes().size() > 0) {
			//Check all the skills for possible enhancers
			Vector skills = HeroDesigner.getActiveHero().getSkills();
			for (int i = 0; i < skills.size(); i++) {
				if (skills.elementAt(i) instanceof Enhancer) {
					Enhancer enhancer = (Enhancer)skills.elementAt(i);
					
					for (int j = 0; j < getTypes().size(); j++) {
						if (enhancer.appliesToType(getTypes().elementAt(j).toString())) {
							
							enhancerApplied = enhancer;
							
							if (pointCost > enhancer.getCostSavings()) {
								pointCost -= enhancer.getCostSavings();
							} else if (pointCost > 0) {
								pointCost = 1;
							}
							
							return pointCost;
						}
					}
				}
			}
		}
		
		return pointCost;
	}
	
	public void restoreFromSave(Element xmlRoot) {
		super.restoreFromSave(xmlRoot);
		
		String value = XMLUtility.getValue(xmlRoot, "NUMBER");
		
		if (value != null && value.trim().length() > 0) {
			try {
				multiples = Integer.parseInt(value);
			} catch (Exception ex) {
			}
		}
		
		value = XMLUtility.getValue(xmlRoot, "BASEPOINTS");
		
		if (value != null && value.trim().length() > 0) {
			try {
				basePoints = Integer.parseInt(value);
			} catch (Exception ex) {
			}
		}
		
		value = XMLUtility.getValue(xmlRoot, "DISADPOINTS");
		
		if (value != null && value.trim().length() > 0) {
			try {
				disadPoints = Integer.parseInt(value);
			} catch (Exception ex) {
			}
		}
	}
	
	public Element getSaveXML() {
		Element retVal = super.getSaveXML();
		
		// The attribute names match the keys read in restoreFromSave, so these values survive a
		// save and reload.
		retVal.setAttribute("NUMBER", "" + getMultiples());
		retVal.setAttribute("BASEPOINTS", "" + basePoints);
		retVal.setAttribute("DISADPOINTS", "" + disadPoints);
		
		return retVal;
	}
	
	public int getMultiples() {
		return multiples;
	}

	public int getMultiplierCost() {
		return multiplierCost;
	}

	public int getMultiplierVal() {
		return multiplierVal;
	}

	public int getOverCost() {
		return overCost;
	}

	public int getOverVal() {
		return overVal;
	}

	public void setOverVal(int overVal) {
		this.overVal = overVal;
	}

	public void setOverCost(int overCost) {
		this.overCost = overCost;
	}

	public void setMultiplierVal(int multiplierVal) {
		this.multiplierVal = multiplierVal;
	}

	public void setMultiplierCost(int multiplierCost) {
		this.multiplierCost = multiplierCost;
	}

	public void setMultiples(int multiples) {
		this.multiples = multiples;
	}

	public int getBasePoints() {
		return basePoints;
	}

	public int getDisadPoints() {
		return disadPoints;
	}

	public void setDisadPoints(int disadPoints) {
		this.disadPoints = disadPoints;
	}

	public void setBasePoints(int basePoints) {
		this.basePoints = basePoints;
	}

	public GenericDialog getDialog(boolean newAbility, boolean saveMode) {
		GenericDialog retVal = new VehicleDialog(this, newAbility, saveMode);

		return retVal;
	}
	
	/**
	 * Builds the summary: the italic name, the alias, the adders in parentheses and the modifiers,
	 * plus the same END Reserve note rule the reputation perk uses.
	 */
	public String getColumn2Output() {
		String retVal = getAlias();
		
		if (getName() != null && getName().trim().length() > 0) {
			retVal = "<i>" + getName() + ":</i>  " + retVal;
		}
		
		String adders = getAdderString();
		if (adders.trim().length() > 0) {
			retVal += " (" + adders + ")";
		}
		
		retVal += getModifierString();
		
		if (getEndUsage() > 0 &&
			findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null &&
			findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null &&
			!HeroDesigner.getInstance().getPrefs().useWG()) {
			if (getUseENDReserve()) {
				retVal += " (uses END Reserve)";
			} else {
				retVal += " (uses Personal END)";
			}
		}
		
		return retVal;
	}
}
