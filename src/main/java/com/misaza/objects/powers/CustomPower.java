/*
 * Models a power whose base cost, range, duration, target, defense and damage flags are set
 * directly. init seeds defaults and forces a nonzero base cost. getSaveXML writes these settings
 * as element attributes, and restoreFromSave reads the same names back. Costing has two stages.
 * getActiveCost adds adders to baseCost, clamps the result, and applies advantages from the power
 * and its parent list. getRealCostPreList then divides by limitations, floors the cost at one
 * point and applies any multiplier.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.ElementalControl;
import com.misaza.objects.Multipower;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.ui.dialog.CustomPowerDialog;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.util.Rounder;
import com.misaza.util.XMLUtility;

import java.util.Collections;
import java.util.Vector;

import org.jdom.Element;

/**
 * Generic custom power object.
 */

public class CustomPower extends Power {

	private static String xmlID = "CUSTOMPOWER";
	
	public CustomPower(Element xml) {
		super(xml,xmlID);
		
	}

	protected void init(Element xml)
	{
		// Defaults are set before super.init runs, so anything the superclass init assigns to
		// these fields takes precedence.
		duration = "INSTANT";
		target = "SELFONLY";
		range = "SELF";
		end = 10;
        display = "Custom Power";
		super.init(xml);
		
		// A zero base cost left after super.init is raised to one, so a new custom power starts at
		// one point instead of nothing.
		if (baseCost == 0.0)
			baseCost = 1.0;

	    minimumLevel = -999;
	    
	    // Collections.sort uses the adders' natural ordering, so every entry must be Comparable or
	    // the sort throws ClassCastException.
	    Collections.sort(availableAdders);
	}	
	
	/**
	 * Booleans are written as Yes or No, and BASECOST as the double's string form, for example
	 * 5.0; restoreFromSave decodes these same attribute names.
	 */
	public Element getSaveXML() {
		Element element = super.getSaveXML();
		element.setAttribute("DOESBODY", (doesBODY ? "Yes" : "No"));
		element.setAttribute("DOESDAMAGE", (doesDamage ? "Yes" : "No"));
		element.setAttribute("DOESKNOCKBACK", (doesKnockback ? "Yes" : "No"));
		element.setAttribute("KILLING", (killing ? "Yes" : "No"));
		element.setAttribute("DEFENSE", getDefense());
		element.setAttribute("END", (usesEND ? "Yes" : "No"));
		element.setAttribute("VISIBLE", (visible ? "Yes" : "No"));
		element.setAttribute("RANGE", range);
		element.setAttribute("DURATION", duration);
		element.setAttribute("TARGET", target);
		element.setAttribute("BASECOST", ""+baseCost);

		return element;
	}
	
	public void restoreFromSave(Element source) {
		super.restoreFromSave(source);
        
        // END is only overwritten when the attribute is present and not blank, so a save without
        // it keeps the current usesEND; upper-casing accepts yes as well as Yes.
        String val = XMLUtility.getValue(source,"END");
        if (val != null && val.trim().length() > 0) {
            if (val.trim().toUpperCase().startsWith("Y"))
                usesEND = true;
            else
                usesEND = false;
        }

        // Unlike END, a missing DOESBODY resets the flag to false, and the test is case-sensitive,
        // so only a capital Y counts as true; the next three flags work the same way.
        val = XMLUtility.getValue(source,"DOESBODY");
        doesBODY = val != null && val.trim().startsWith("Y");

        val = XMLUtility.getValue(source,"DOESDAMAGE");
        doesDamage = val != null && val.trim().startsWith("Y");

        val = XMLUtility.getValue(source,"DOESKNOCKBACK");
        doesKnockback = val != null && val.trim().startsWith("Y");

        val = XMLUtility.getValue(source,"KILLING");
        killing = val != null && val.trim().startsWith("Y");

        // A missing or blank DEFENSE falls back to NONE rather than keeping the previous value,
        // while range, duration and target below keep theirs.
        val = XMLUtility.getValue(source,"DEFENSE");
        if (val != null && val.trim().length() > 0)
            defense = val;
        else
            defense = "NONE";
        
        val = XMLUtility.getValue(source,"RANGE");
        if (val != null && val.trim().length() > 0)
            range = val;
        
        val = XMLUtility.getValue(source,"DURATION");
        if (val != null && val.trim().length() > 0)
            duration = val;
        
        val = XMLUtility.getValue(source,"TARGET");
        if (val != null && val.trim().length() > 0)
            target = val;
        
        // saved as a double (e.g. "5.0"), so parse it as one
        val = XMLUtility.getValue(source, "BASECOST");
        if (val != null && val.trim().length() > 0) {
        	// A BASECOST that does not parse is ignored, leaving baseCost as it stood before this
        	// point.
        	try {
				baseCost = Double.parseDouble(val);
			} catch (NumberFormatException nfe) {
			}
        }
	}

	public void usesEnd(boolean uses)
	{
	    usesEND = uses;
	}

	public void setRange(String range)
	{
	    this.range = range;
	}

	public void setDuration(String dur)
	{
	    duration = dur;
	}

	public void setTarget(String target)
	{
	    this.target = target;
	}

	public String getDamageDisplay()
	{
	    return "";
	}

	/**
	 * Levels and base cost are one number for this power, so setting levels replaces baseCost
	 * outright; getLevels reads it back through Rounder.roundUp because restoreFromSave can store
	 * a fraction.
	 */
	public void setLevels(int levels) {
		this.baseCost = levels;
	}

    public int getLevels() {
    	return (int) Rounder.roundUp(this.baseCost);
    }

    /**
     * Same steps as getActiveCost(), except that any modifier on this power or its parent list
     * whose XMLID equals modExc is left out; a null modExc excludes nothing.
     */
    public double getActiveCost(String modExc)
    {
        double cost = baseCost;

        // Adders go in three passes around the min/max clamp: required ones, positive optional
        // ones, the clamp, then negative optional ones. Example: baseCost 10, a required 5,
        // optional +3 and -4, and a maximum of 15 give 18, then 15, then 11. Because the negative
        // pass follows the clamp, it can drop the cost below a set minimum.
        for (int i = 0; i < getAssignedAdders().size(); i++) {
            Adder addr = (Adder)getAssignedAdders().elementAt(i);
            if (addr.isRequired())
                cost += addr.getRealCost();
        }
        
        for (int i = 0; i < getAssignedAdders().size(); i++) {
            Adder addr = (Adder)getAssignedAdders().elementAt(i);
            if (!addr.isRequired() && addr.getRealCost() > 0.00)
                cost += addr.getRealCost();
        }

        if (cost < getMinimumCost() && isMinSet())
            cost = getMinimumCost();
        else if (cost > getMaxCost() && isMaxSet())
            cost = getMaxCost();

        for (int i = 0; i < getAssignedAdders().size(); i++) {
            Adder addr = (Adder)getAssignedAdders().elementAt(i);
            if (!addr.isRequired() && addr.getRealCost() < 0.00)
                cost += addr.getRealCost();
        }

        double modCost = 0.00;
        boolean roundNeeded = false;

        // Only positive values, the advantages, count here; negatives are applied in
        // getRealCostPreList. With no advantage counted, roundNeeded stays false and the cost is
        // returned unrounded.
        for (int i = 0; i < assignedModifiers.size(); i++) {
        	Modifier mod = (Modifier)assignedModifiers.elementAt(i);
            if (mod.getTotalValue() > 0.00 && !mod.getXMLID().equals(modExc)) {
                modCost += mod.getTotalValue();
                roundNeeded = true;
            }
        }

        // A parent-list advantage counts only if it is not a VPP type and the power has no
        // modifier with its XMLID, though GENERIC_OBJECT and CUSTOM_MODIFIER may repeat. The
        // parent must also be neither a Multipower nor an ElementalControl, so under those parents
        // no parent advantage is added.
        if (getParentList() != null) {
        	Vector items = getParentList().getAssignedModifiers();
        	for (int i = 0; i < items.size(); i++) {
        		Modifier mod = (Modifier)items.elementAt(i);
        		if (mod.getTypes().contains("VPP"))
        		    continue;
        		if (mod.getXMLID().equals("CHARGES") && getParentList() instanceof Multipower)
        		    continue;
        		if (mod.getTotalValue() > 0.00 && !mod.getXMLID().equals(modExc)) {
        		    if (findObjectByID(assignedModifiers,mod.getXMLID()) == null || mod.getXMLID().equals("GENERIC_OBJECT") || mod.getXMLID().equals("CUSTOM_MODIFIER")) {
                        if (!(getParentList() instanceof Multipower))
                            if (!(getParentList() instanceof ElementalControl)) {
                                modCost += mod.getTotalValue();
                                roundNeeded = true;
                            }
        		    }
        		}
        	}
        }

		// Advantages add before multiplying: +1/2 on the power and +1/4 from the list turn 11 into
		// 11 times 1.75, 19.25, which Rounder.roundHalfDown then rounds.
		cost = cost * (1.00 + modCost);
		if (roundNeeded)
			cost = Rounder.roundHalfDown(cost);
		
		return cost;
    }

    /**
     * Repeats the steps of getActiveCost(String) with no exclusion, so a change to the costing
     * rules has to be made in both.
     */
    public double getActiveCost()
    {
        double cost = baseCost;

        for (int i = 0; i < getAssignedAdders().size(); i++) {
            Adder addr = (Adder)getAssignedAdders().elementAt(i);
            if (addr.isRequired())
                cost += addr.getRealCost();
        }

        for (int i = 0; i < getAssignedAdders().size(); i++) {
            Adder addr = (Adder)getAssignedAdders().elementAt(i);
            if (!addr.isRequired() && addr.getRealCost() > 0.00)
                cost += addr.getRealCost();
        }

        if (cost < getMinimumCost() && isMinSet())
            cost = getMinimumCost();
        else if (cost > getMaxCost() && isMaxSet())
            cost = getMaxCost();

        for (int i = 0; i < getAssignedAdders().size(); i++) {
            Adder addr = (Adder)getAssignedAdders().elementAt(i);
            if (!addr.isRequired() && addr.getRealCost() < 0.00)
                cost += addr.getRealCost();
        }

        double modCost = 0.00;
        boolean roundNeeded = false;

        for (int i = 0; i < assignedModifiers.size(); i++) {
        	Modifier mod = (Modifier)assignedModifiers.elementAt(i);
            if (mod.getTotalValue() > 0.00) {
                modCost += mod.getTotalValue();
                roundNeeded = true;
            }
        }

        if (getParentList() != null) {
        	Vector items = getParentList().getAssignedModifiers();
        	for (int i = 0; i < items.size(); i++) {
        		Modifier mod = (Modifier)items.elementAt(i);
        		if (mod.getTypes().contains("VPP"))
        		    continue;
        		if (mod.getXMLID().equals("CHARGES") && getParentList() instanceof Multipower)
        		    continue;
        		if (mod.getTotalValue() > 0.00) {
        		    if (findObjectByID(assignedModifiers,mod.getXMLID()) == null || mod.getXMLID().equals("GENERIC_OBJECT") || mod.getXMLID().equals("CUSTOM_MODIFIER")) {
                        if (!(getParentList() instanceof Multipower))
                            if (!(getParentList() instanceof ElementalControl)) {
                                modCost += mod.getTotalValue();
                                roundNeeded = true;
                            }
        		    }
        		}
        	}
        }

		cost = cost * (1.00 + modCost);
		if (roundNeeded)
			cost = Rounder.roundHalfDown(cost);
		
		return cost;
    }
    
    /**
     * Divides the active cost by one plus the summed limitations. Example: active cost 30 with
     * -1/2 on the power and -1/4 from the list gives 30 / 1.75, about 17.14, before rounding.
     */
    public double getRealCostPreList() {
		enhancerApplied = null;

        double cost = getActiveCost();

        double modCost = 0.00;
        boolean roundNeeded = false;

        for (int i = 0; i < assignedModifiers.size(); i++) {
        	Modifier mod = (Modifier)assignedModifiers.elementAt(i);
            if (mod.getTotalValue() < 0.00) {
                modCost += mod.getTotalValue();
                roundNeeded = true;
            }
        }

        // Parent-list limitations follow the same VPP, CHARGES and duplicate-XMLID rules as
        // advantages. Unlike advantages, they are also taken from Multipower and ElementalControl
        // parents.
        if (getParentList() != null)
        {
        	Vector items = getParentList().getAssignedModifiers();
        	for (int i = 0; i < items.size(); i++) {
        		Modifier mod = (Modifier)items.elementAt(i);
        		if (mod.getTypes().contains("VPP"))
        		    continue;
        		if (mod.getXMLID().equals("CHARGES") && getParentList() instanceof Multipower)
        		    continue;
        		if (mod.getTotalValue() < 0.00 && (findObjectByID(assignedModifiers,mod.getXMLID()) == null || mod.getXMLID().equals("GENERIC_OBJECT") || mod.getXMLID().equals("CUSTOM_MODIFIER")))
        		{
        			modCost += mod.getTotalValue();
        			roundNeeded = true;
        		}
        	}
        }

		cost = cost / (1.00 + Math.abs(modCost));
		if (roundNeeded)
			cost = Rounder.roundHalfDown(cost);

        // Because && binds tighter than ||, the one-point floor applies when the active cost is
        // positive, or when there are levels, no adders and a non-negative base cost.
        if (cost < 1.00 && (getActiveCost() > 0.00 || getLevels() > 0 && getAssignedAdders().size() == 0 && getBaseCost() >= 0.00))
            cost = 1.00;

        // The power's own multiplier wins; the parent list's is used only when the power's is
        // exactly 1. Neither applies unless an active hero exists whose rules allow multipliers.
        if (HeroDesigner.getActiveHero() != null && HeroDesigner.getActiveHero().getRules().multiplierAllowed() && getMultiplier() != 1.00)
        	cost = Rounder.roundHalfDown(cost * getMultiplier());
        else if (HeroDesigner.getActiveHero() != null && HeroDesigner.getActiveHero().getRules().multiplierAllowed() && getParentList() != null && getParentList().getMultiplier() != 1.00)
        	cost = Rounder.roundHalfDown(cost * getParentList().getMultiplier());
		
		return cost;
    }


	public GenericDialog getDialog(boolean mod, boolean cost) {
		return new CustomPowerDialog(this,mod,cost);
	}

	/**
	 * Builds a new vector of the assigned adders' XMLIDs on each call, adding ATTACK when a UOO
	 * modifier has UAA selected.
	 */
	public Vector getTypes()
	{
    	Vector items = new Vector();
    	for (int i = 0; i < getAssignedAdders().size(); i++)
    		items.add(((Adder)getAssignedAdders().get(i)).getXMLID());
        if (findObjectByID(getAssignedModifiers(),"UOO") != null) {
            Modifier mod = (Modifier)findObjectByID(getAssignedModifiers(),"UOO");
            if (mod.getSelectedOption() != null) {
                if (mod.getSelectedOption().getXMLID().equals("UAA"))
                    items.add("ATTACK");
            }
    	}

	    return items;
	}

	public void setDefense(String def)
	{
	    defense = def;
	}

	public void setDoesBODY(boolean does)
	{
	    doesBODY = does;
	}

	public void setDoesDamage(boolean does)
	{
	    doesDamage = does;
	}

	public void setDoesKnockback(boolean does)
	{
	    doesKnockback = does;
	}

	public void setKilling(boolean does)
	{
	    killing = does;
	}
}
