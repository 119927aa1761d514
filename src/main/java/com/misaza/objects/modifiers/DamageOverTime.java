/*
 * Defines a cost modifier that accepts only damaging attack powers, mental powers, or adjustment
 * powers that target others, and describes itself for the summary table. getTotalValue keeps the
 * increment and time-between adders apart so sub-modifiers can scale them. It applies positive
 * sub-modifiers as a multiplier and negative ones as a divisor, then rounds to quarters and
 * clamps. getColumn2Output ends its text with that value, clamped again, as a fraction.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.NakedModifier;
import com.misaza.util.Rounder;

import java.util.Vector;

import org.jdom.Element;

public class DamageOverTime extends Modifier {
	/**
	 * The XMLID for the Damage Over Time modifier
	 */
	private static String xmlID = "DAMAGEOVERTIME";
	
	/**
	 * Constructor.  Assigns the known values and then passes
	 * the XML information along to the parent class for further 
	 * parsing.
	 * 
	 */
	public DamageOverTime(Element xml) {
		super(xml, xmlID);
	}
	
    /**
     * Returns a list of anything that would make this Modifier not be included
     * in the GenericObject it is supposed to be applied to.
     */
    public String included(GenericObject cto) {
        
        // The parent's checks run first; any non-blank error is returned unchanged, and forceAllow
        // bypasses the type test below.
        String error = super.included(cto);
        
        if (error.trim().length() > 0)
            return error;
        
        if (forceAllow())
            return error;
        
        // Naked Modifiers are always accepted
        if (cto instanceof NakedModifier) {
            return "";
        }
        
        // Passes for a damaging ATTACK whose target is neither SELFONLY nor N/A, for any MENTAL
        // power, or for an ADJUSTMENT aimed at others.
        if (((cto.getTypes().contains("ATTACK") && (!cto.getTarget().equals("SELFONLY") && 
        		!cto.getTarget().equals("N/A") && cto.doesDamage())) ||
        		cto.getTypes().contains("MENTAL")) ||
        		(cto.getTypes().contains("ADJUSTMENT") && 
        				(!cto.getTarget().equals("SELFONLY") && !cto.getTarget().equals("N/A"))))
            return "";
        
        return getDisplay() + " can only be applied to Attack Powers " +
        		"and Powers which affect others.";
    }
    
	/**
	 * Returns the String containing the information about the Modifiers
	 * and Adders that will appear in column 2 of the summary table
	 */
	public String getColumn2Output() {
	    
	    String output2 = "";
	    String output = "";

	    if (!showOptionOnly)
	    	output += "" + getAlias();

	    double val = getTotalValue();
        
        if ((getSelectedOption() != null) && getSelectedOption().displayInString() && 
        		(getSelectedOption().getAlias().trim().length() > 0))
            output = (output + " " + getSelectedOption().getAlias()).trim();
        
        if ((getInput() != null) && (getInput().trim().length() > 0)) {
            
            if (output.trim().length() > 0)
                output += " ";
            
            output += getInput();
        }
        
        output = output.trim();
        
        for (Modifier m:(Vector<Modifier>)getAssignedModifiers()) {
        	
        	output += ", " + m.getAlias();
        }
        
        // Counts unclosed parentheses in the text so far. Example: "Foo (Bar" leaves 1, so the
        // adder details continue inside it after "; " instead of opening " (".
        int parenCount = 0;
        int pos = 0;
        
        while (output.indexOf("(", pos) >= 0) {
        	parenCount++;
        	pos = output.indexOf("(", pos) + 1;
        }
        
        pos = 0;
        while (output.indexOf(")", pos) >= 0) {
        	parenCount--;
        	pos = output.indexOf(")", pos) + 1;
        }
        
        if (parenCount <= 0)
        	output += " (";
        else
        	output += "; ";
        
        // INCREMENTS is written first and TIMEBETWEEN second, whatever their order in the vector,
        // without checking isSelected.
        for (Adder a:(Vector<Adder>)getAssignedAdders()) {
            
            if (a.getXMLID().equals("INCREMENTS")) {
                output += a.getSelectedOption().getAlias() + " damage increments, ";
            }
        }
        
        for (Adder a:(Vector<Adder>)getAssignedAdders()) {
            
            if (a.getXMLID().equals("TIMEBETWEEN")) {
                output += "damage occurs every " + a.getSelectedOption().getAlias() + ", ";
            }
        }
        
        // Other adders are listed only when selected and only if their own output is non-blank.
        for (Adder a:(Vector<Adder>)getAssignedAdders()) {
            if (a.isSelected() && !a.getXMLID().equals("INCREMENTS") && !a.getXMLID().equals("TIMEBETWEEN")) {
            	String temp = a.getColumn2Output().trim();
            	
                if (temp.length() > 0)
                    output += temp + ", ";
            }
        }
        
        if (getComments().trim().length() > 0)
            output += getComments() + "; ";
        
        // The display uses the same limits as getTotalValue, so the shown fraction respects any
        // set maximum or minimum.
        if ((val > maxCost) && maxSet)
        	val = maxCost;
        
        if ((val < minimumCost) && minSet)
        	val = minimumCost;
        
        output += getFraction(val) + ")";
        
        // The ")" just written closed one level, so each remaining open parenthesis gets its own
        // ")". With a count of 0, " (" was opened and closed, leaving -1 and no extra ")".
        parenCount--;
        
        while (parenCount > 0) {
        	output += ")";
        	
        	parenCount--;
        }
        
        if (output2.trim().length() > 0) {
            if (output.trim().length() > 0)
                output += ", ";
            
            output += output2;
        }
        
        return output;
    }
	
	public double getTotalValue() {
		
		double val = getBaseCost();
		double increments = 0.0;
		double timeBetween = 0.0;
		double mods = 0.0;
		
		// A repeated INCREMENTS or TIMEBETWEEN adder replaces the earlier value rather than adding
		// to it.
		for (Adder a:(Vector<Adder>)getAssignedAdders()) {
			if (a.getXMLID().equals("INCREMENTS"))
				increments = a.getDoubleTotal();
			else if (a.getXMLID().equals("TIMEBETWEEN"))
				timeBetween = a.getDoubleTotal();
			else
				val += a.getDoubleTotal();
		}
		
        // Level cost is levels divided by levelValue times levelCost; it is skipped when
        // levelValue is not positive, which avoids dividing by zero.
        if (getLevelValue() > 0)
            val += ((double)getLevels() / getLevelValue()) * getLevelCost();
        
        for (Modifier m:(Vector<Modifier>)getAssignedModifiers()) {
        	
        	if (m.getXMLID().equals("ONEDEFENSE"))
        		increments *= 2;
        	else if (m.getXMLID().equals("LOCKOUT")) {
        		// LOCKOUT zeroes a positive time-between value and doubles one that is zero or
        		// negative.
        		if (timeBetween > 0)
        			timeBetween = 0;
        		else
        			timeBetween *= 2;
        	} else {
	        	if (m.getTotalValue() > 0)
	        		mods += m.getTotalValue();
        	}
        }
        // Example: base 1, increments 0.5, time-between 0.25, positive modifiers 0.5 give (1 + 0.5
        // + 0.25) × 1.5 = 2.625.
        val = (val + increments + timeBetween) * (1.0 + mods);
        
        mods = 0.0;
        
        for (Modifier m:(Vector<Modifier>)getAssignedModifiers()) {
        	
        	if (!(m.getXMLID().equals("ONEDEFENSE") || m.getXMLID().equals("LOCKOUT"))) {
        		if (m.getTotalValue() < 0)
        			mods += Math.abs(m.getTotalValue());
        	}
        }
        
		// Negative modifiers divide by their summed magnitudes; with one modifier worth -1, 2.625
		// becomes 1.3125.
		double val2 = val / (1.0 + mods);
	
		int sign = 1;
		
		// The value is scaled to quarters and rounded on its magnitude with the sign restored, so
		// negatives round symmetrically with positives.
		val2 *= 4;
		if (val2 < 0)
			sign = -1;
		val = (double)Rounder.roundHalfUp(val2 * sign) * sign / 4.0;
    
        // The minimum is tested before the maximum, so if both are set and the value lies below
        // the minimum, the minimum is returned.
        if ((val < getMinimumCost()) && isMinSet())
            return getMinimumCost();
        
        if ((val > getMaxCost()) && isMaxSet())
            return getMaxCost();
        
        return val;
    }
}
