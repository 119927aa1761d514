/*
 * Computes the active hero's Physical Defense by scanning the hero's characteristics, powers,
 * equipment and talents, looking one level deep into CompoundPower entries. calcBaseValue counts
 * figured increases from other characteristics and characteristic-type items. calcPrimaryValue
 * adds direct PD purchases, Combat Luck and other characteristic-affecting items.
 * calcSecondaryValue builds on the superclass result with Combat Luck that skips the primary
 * value. The resistant side works in layers: calcResistantTotal sums resistant powers and Combat
 * Luck, then adds Damage Resistance levels from getPdResistance, capped by getNonresistantTotal,
 * which reads the primary or secondary value. getDisplayNotes joins these cached totals into one
 * PD/rPD summary string.
 */
package com.misaza.objects.characteristics;

import com.misaza.HeroDesigner;
import com.misaza.objects.CharAffectingObject;
import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Automaton;
import com.misaza.objects.powers.CompoundPower;
import com.misaza.objects.powers.DamageResistance;
import com.misaza.objects.powers.Power;
import com.misaza.objects.talents.CombatLuck;
import com.misaza.util.Rounder;

import org.jdom.Element;

/**
 * Physical Defense characteristic. Base, primary, secondary and resistant totals are each cached
 * with a timestamp and rebuilt once GenericObject.lastEdit is later than that timestamp.
 */
public class PhysicalDefense extends Characteristic {
	
	/**
	 * Identifier handed to the Characteristic constructor for every PD instance; being static, it
	 * is shared by all of them.
	 */
	private static String xmlID = "PD";
	

	// Resistant PD granted by Damage Resistance
	protected int pdResistance;
	/**
	 * Zero until the first calcPdResistance run, which makes getPdResistance compute on first use
	 * even if lastEdit has never been set.
	 */
	protected long pdResistanceCalcTime;
	
	/**
	 * Resistant PD counting only items flagged to affect the primary value, already rounded half
	 * up to an int.
	 */
	protected int primaryResistantTotal;
	protected long primaryResistantTotalCalcTime;
	/**
	 * Resistant PD counting qualifying items whatever their affect-primary flag, so it is at least
	 * as large as the primary figure when the same items are present.
	 */
	protected int secondaryResistantTotal;
	protected long secondaryResistantTotalCalcTime;

    // Constructor
    public PhysicalDefense(Element e) {
        // Passes the XML element and the "PD" identifier to Characteristic, which is left to read
        // the stored values.
        super(e, xmlID);
    }

    
    /**
     * Rebuilds baseValue from origBaseLevel plus figured increases from other characteristics,
     * then from non-PD Characteristic entries among powers and equipment, capping the sum at
     * maxVal. Direct PD purchases, Combat Luck and non-characteristic modifiers are left to
     * calcPrimaryValue. doubleBase keeps an unrounded running figure alongside the partly rounded
     * val.
     */
    protected void calcBaseValue(){
    	
    	double val = 0;
    	// Stays 1.0 unless the hero has an Automaton whose selected option starts with NOSTUN;
    	// then non-defense contributions are divided by it, so a contribution of 12 with a divisor
    	// of 3 becomes 4.
    	double denomenator = 1.0;
        
        // Edge case: Automaton
        if (HeroDesigner.getActiveHero()!= null && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON") != null) {
        	Automaton a = (Automaton)findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON");
        	// Upper-casing makes the prefix test case-insensitive, so "NoStun..." and "NOSTUN..."
        	// both switch on the divisor.
        	if (a.getSelectedOption().getXMLID().toUpperCase().startsWith("NOSTUN")) {
        		denomenator = a.getBasePDEDDenomenator();
        	}
        }
    	
        if (HeroDesigner.getActiveHero() != null) {
        	// Resetting both fields first keeps repeated recalculations from stacking earlier
        	// increases on top of each other.
        	baseLevel = origBaseLevel; 
        	doubleBase = origBaseLevel;

        	// First, get all the increases due to characteristics.  Note that these live separately.
        	for (int x=0; x < HeroDesigner.getActiveHero().getCharacteristics().size();x++){
        		Characteristic rawchar = (Characteristic) HeroDesigner.getActiveHero().getCharacteristics().elementAt(x);
        		// PD itself is skipped so it cannot feed its own base, and the positive levels and
        		// nonzero increase checks keep the division on the next line from dividing by
        		// zero.
        		if (!rawchar.getXMLID().equals(getXMLID()) && rawchar.getIncreaseLevels(getType())>0 && rawchar.getIncrease(getType())!=0){
        			if (checkFigured(rawchar, getType())) {
        				// Scales the source characteristic's value by increase over
        				// increase-levels; with an increase of 4 over 2 levels, a source value of
        				// 6 yields 12.
        				double tempval = (rawchar.getCharacteristicValue()*(rawchar.getIncrease(getType())/rawchar.getIncreaseLevels(getType())));
        				// Sources typed as DEFENSE keep their full contribution; only other
        				// characteristics are divided by the Automaton divisor.
        				if (!rawchar.getTypes().contains("DEFENSE")) {
        					tempval /= denomenator;
        				}
        				doubleBase += tempval;
        				// Each characteristic's share is rounded half up on its own before
        				// summing, while doubleBase keeps the unrounded figure, so the two can
        				// drift apart by fractions.
        				val += Rounder.roundHalfUp(tempval);
        			}
        		}
        	}
        	
        	// Next, get any increases due to powers
        	for (int x=0; x < HeroDesigner.getActiveHero().getPowers().size();x++){
        		// Entries whose XMLID is PD are direct purchases and are counted in
        		// calcPrimaryValue instead, so skipping them here avoids counting them twice.
        		if (!((GenericObject) HeroDesigner.getActiveHero().getPowers().elementAt(x)).getXMLID().equals(getXMLID())){
		    		if (HeroDesigner.getActiveHero().getPowers().elementAt(x) instanceof CompoundPower) {
		    			CompoundPower power = (CompoundPower) HeroDesigner.getActiveHero().getPowers().elementAt(x);
		    			for (int z=0; z < power.getPowers().size();z++){
		    	        	// Inside a compound power, only Characteristic children other than PD
		    	        	// are considered; other child types are ignored by the base
		    	        	// calculation.
		    	        	if (!((GenericObject) power.getPowers().elementAt(z)).getXMLID().equals(getXMLID()) && power.getPowers().elementAt(z) instanceof Characteristic){
		    		    		CharAffectingObject rawchar = (CharAffectingObject) power.getPowers().elementAt(z);
		    		    		// Only items flagged to affect the primary value and carrying a
		    		    		// real PD increase reach the figured check.
		    		    		if (rawchar.getIncreaseLevels(getType())>0 && rawchar.getIncrease(getType())!=0 && rawchar.getAffectPrimary()){
				   		        	if (checkFigured(rawchar, getType())) {
				   		        		// Unlike the characteristic loop, these contributions are
				   		        		// divided by the divisor but not rounded, and they are
				   		        		// added only when the item also affects the total.
				   		        		if (rawchar.getAffectTotal()) {	
				   		        			double tempval = rawchar.getIncreaseValue(getType(), true);
				   		        			doubleBase += (tempval/denomenator);
				   		        			val += (tempval/denomenator);
				   		        		}
				   		    		}
		    		    		}
		    	        	}
		    	        }
		    		}
		    		else if (HeroDesigner.getActiveHero().getPowers().elementAt(x) instanceof Characteristic){
			    		CharAffectingObject rawchar = (CharAffectingObject) HeroDesigner.getActiveHero().getPowers().elementAt(x);
			    		if (rawchar.getIncreaseLevels(getType())>0 && rawchar.getIncrease(getType())!=0 && rawchar.getAffectPrimary()){
			    			if (checkFigured(rawchar, getType())) {
			    				if (rawchar.getAffectTotal()) {	
					    			double tempval = rawchar.getIncreaseValue(getType(), true);
					    			doubleBase += (tempval/denomenator);
					    			val += (tempval/denomenator);
			    				}
			    			}
			    		}
		    		}
        		}
	    	}
        	
        	// Last, get any increases due to equipment
        	for (int x=0; x < HeroDesigner.getActiveHero().getEquipment().size();x++){
        		// Mirrors the powers loop for equipment, with the same PD skip, compound
        		// unpacking, flag checks and divisor.
        		if (!((GenericObject) HeroDesigner.getActiveHero().getEquipment().elementAt(x)).getXMLID().equals(getXMLID())){
		    		if (HeroDesigner.getActiveHero().getEquipment().elementAt(x) instanceof CompoundPower) {
		    			CompoundPower power = (CompoundPower) HeroDesigner.getActiveHero().getEquipment().elementAt(x);
		    			for (int z=0; z < power.getPowers().size();z++){
		    	        	if (!((GenericObject) power.getPowers().elementAt(z)).getXMLID().equals(getXMLID()) && power.getPowers().elementAt(z) instanceof Characteristic){
		    		    		CharAffectingObject rawchar = (CharAffectingObject) power.getPowers().elementAt(z);
		    		    		if (rawchar.getIncreaseLevels(getType())>0 && rawchar.getIncrease(getType())!=0 && rawchar.getAffectPrimary()){
				   		        	if (checkFigured(rawchar, getType())) {
				   		        		if (rawchar.getAffectTotal()) {	
				   		        			double tempval = rawchar.getIncreaseValue(getType(), true);
				   		        			doubleBase += (tempval/denomenator);
				   		        			val += (tempval/denomenator);
				   		        		}
				   		    		}
		    		    		}
		    	        	}
		    	        }
		    		}
		    		else if (HeroDesigner.getActiveHero().getEquipment().elementAt(x) instanceof Characteristic){
			    		CharAffectingObject rawchar = (CharAffectingObject) HeroDesigner.getActiveHero().getEquipment().elementAt(x);
			    		if (rawchar.getIncreaseLevels(getType())>0 && rawchar.getIncrease(getType())!=0 && rawchar.getAffectPrimary()){
			    			if (checkFigured(rawchar, getType())) {
			    				if (rawchar.getAffectTotal()) {	
					    			double tempval = rawchar.getIncreaseValue(getType(), true);
					    			doubleBase += (tempval/denomenator);
					    			val += (tempval/denomenator);
			    				}
			    			}
			    		}
		    		}
        		}
	    	}
        	
        }
        
        // Don't return more than the max value
		if ((baseLevel+val)<maxVal) {
			baseValue = baseLevel+val;
		}
		else {
			baseValue = maxVal;
		}
		
		// Stamping the time after the value is stored lets a cache check compare it against
		// GenericObject.lastEdit.
		baseValueCalcTime = System.currentTimeMillis();
		return;
	}
    
    
    /**
     * Sums getPdLevels from every DamageResistance among powers and equipment, including children
     * of CompoundPower entries. Unlike calcBaseValue, it reads the active hero without a null
     * check, so it needs one to be set.
     */
    protected void calcPdResistance() {
        int val = 0;    		

        for (int x=0; x < HeroDesigner.getActiveHero().getPowers().size();x++){
    		if (HeroDesigner.getActiveHero().getPowers().elementAt(x) instanceof DamageResistance){
	    		DamageResistance rawpower = (DamageResistance) HeroDesigner.getActiveHero().getPowers().elementAt(x);
				val+=rawpower.getPdLevels();
    		}
    		else if (HeroDesigner.getActiveHero().getPowers().elementAt(x) instanceof CompoundPower) {
    			CompoundPower power = (CompoundPower) HeroDesigner.getActiveHero().getPowers().elementAt(x);
    			for (int z=0; z < power.getPowers().size();z++){
    	        	if (power.getPowers().elementAt(z) instanceof DamageResistance){
    		    		DamageResistance rawpower = (DamageResistance) power.getPowers().elementAt(z);
    					val+=rawpower.getPdLevels();
    	        	}
    	        }
    		}
	    }        
        for (int x=0; x < HeroDesigner.getActiveHero().getEquipment().size();x++){
    		if (HeroDesigner.getActiveHero().getEquipment().elementAt(x) instanceof DamageResistance){
	    		DamageResistance rawpower = (DamageResistance) HeroDesigner.getActiveHero().getEquipment().elementAt(x);
				val+=rawpower.getPdLevels();
    		}
    		else if (HeroDesigner.getActiveHero().getEquipment().elementAt(x) instanceof CompoundPower) {
    			CompoundPower power = (CompoundPower) HeroDesigner.getActiveHero().getEquipment().elementAt(x);
    			for (int z=0; z < power.getPowers().size();z++){
    	        	if (power.getPowers().elementAt(z) instanceof DamageResistance){
    		    		DamageResistance rawpower = (DamageResistance) power.getPowers().elementAt(z);
    					val+=rawpower.getPdLevels();
    	        	}
    	        }
    		}
	    }
        
		// Stored as a raw level count; capping against non-resistant PD happens later in
		// calcResistantTotal.
		pdResistance = val; 
		pdResistanceCalcTime = System.currentTimeMillis();
	}
    
    
    /**
     * Starts from getCharacteristicValue and adds three kinds of source from powers and equipment:
     * direct PD entries at one point per level, Combat Luck by its PD ratio, and
     * non-Characteristic CharAffectingObjects through the figured rules and Automaton divisor.
     * Combat Luck talents are added last. Non-PD Characteristic entries are not counted here
     * because calcBaseValue already covers them.
     */
    protected void calcPrimaryValue() {
    	double val = getCharacteristicValue();
    	double denomenator = 1.0;
    	
    	// Edge case: Automaton
        if (HeroDesigner.getActiveHero()!= null && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON") != null) {
        	Automaton a = (Automaton)findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON");
        	if (a.getSelectedOption().getXMLID().toUpperCase().startsWith("NOSTUN")) {
        		denomenator = a.getBasePDEDDenomenator();
        	}
        }
        
    	
        // First, get any increases due to powers
    	for (int x=0; x < HeroDesigner.getActiveHero().getPowers().size();x++){
    		// A PD entry matched by XMLID is added level for level and is never divided by the
    		// Automaton divisor.
    		if (((GenericObject) HeroDesigner.getActiveHero().getPowers().elementAt(x)).getXMLID().equals(getXMLID())){
    			Characteristic rawchar = (Characteristic) HeroDesigner.getActiveHero().getPowers().elementAt(x);
    			if (rawchar.getAffectPrimary() && rawchar.getAffectTotal()){
        			val+=rawchar.getLevels();
        			doubleBase+=rawchar.getLevels();
        		}
    		}
    		else if (HeroDesigner.getActiveHero().getPowers().elementAt(x) instanceof CompoundPower) {
    			CompoundPower power = (CompoundPower) HeroDesigner.getActiveHero().getPowers().elementAt(x);
    			for (int z=0; z < power.getPowers().size();z++){
    	            if (((GenericObject) power.getPowers().elementAt(z)).getXMLID().equals(getXMLID())){
	    	            Characteristic rawchar = (Characteristic) power.getPowers().elementAt(z);
	    	            if (rawchar.getAffectPrimary() && rawchar.getAffectTotal()){
	    	                val+=rawchar.getLevels();
	    	                doubleBase+=rawchar.getLevels();
	    	            }
    	            }
    	            else if (power.getPowers().elementAt(z) instanceof CombatLuck) {
    	            	CombatLuck rawpower = (CombatLuck) power.getPowers().elementAt(z);
    	    		    		
    	                if (rawpower.getPdIncreaseLevels()>0 && rawpower.getAffectPrimary() && rawpower.getAffectTotal()) {
    	                	// Increase times levels over increase-levels, rounded half up; an
    	                	// increase of 3 per 2 levels with 3 levels gives 4.5, stored as 5.
    	                	val+=Rounder.roundHalfUp(rawpower.getPdIncrease() * (rawpower.getLevels()/(double) rawpower.getPdIncreaseLevels()));
    	                }
                	}
	    	    	else if (power.getPowers().elementAt(z) instanceof CharAffectingObject && !(power.getPowers().elementAt(z) instanceof Characteristic)) {
	    	    		CharAffectingObject rawchar = (CharAffectingObject) power.getPowers().elementAt(z);
	    	    		if (rawchar.getIncreaseLevels(getType())>0 && rawchar.getIncrease(getType())!=0 && rawchar.getAffectPrimary()){
		   		        	if (checkFigured(rawchar, getType())) {
		   		        		if (rawchar.getAffectTotal()) {	
		   		        			double tempval = rawchar.getIncreaseValue(getType(), true);
		   		        			doubleBase += (tempval/denomenator);
		   		                	val+=(tempval/denomenator);	
		   		        		}
		   		        	}
	    	    		}
	    	    	}
    	        }
    		}
    		else if (HeroDesigner.getActiveHero().getPowers().elementAt(x) instanceof CombatLuck) {
    		    // Top-level Combat Luck uses the same ratio and half-up rounding as the compound
    		    // case; a zero increase-levels value skips the entry before any division.
    		    CombatLuck rawpower = (CombatLuck) HeroDesigner.getActiveHero().getPowers().elementAt(x);
    		    		
                if (rawpower.getPdIncreaseLevels()>0 && rawpower.getAffectPrimary() && rawpower.getAffectTotal()) {
                	val+=Rounder.roundHalfUp(rawpower.getPdIncrease() * (rawpower.getLevels()/(double) rawpower.getPdIncreaseLevels()));
                }
        	}
	    	else if (HeroDesigner.getActiveHero().getPowers().elementAt(x) instanceof CharAffectingObject && !(HeroDesigner.getActiveHero().getPowers().elementAt(x) instanceof Characteristic)) {
	    		CharAffectingObject rawchar = (CharAffectingObject) HeroDesigner.getActiveHero().getPowers().elementAt(x);
	    		if (rawchar.getIncreaseLevels(getType())>0 && rawchar.getIncrease(getType())!=0 && rawchar.getAffectPrimary()){
		        	if (checkFigured(rawchar, getType())) {
		        		if (rawchar.getAffectTotal()) {	
		        			double tempval = rawchar.getIncreaseValue(getType(), true);
		        			doubleBase += (tempval/denomenator);
		                	val+=(tempval/denomenator);	
		        		}
		        	}
	    		}
	    	}
    	}
    	
    	// Next, get any increases due to equipment
    	for (int x=0; x < HeroDesigner.getActiveHero().getEquipment().size();x++){
    		// The equipment loop repeats the powers logic branch for branch, so a PD item counts
    		// the same whether it was bought as a power or as gear.
    		if (((GenericObject) HeroDesigner.getActiveHero().getEquipment().elementAt(x)).getXMLID().equals(getXMLID())){
    			Characteristic rawchar = (Characteristic) HeroDesigner.getActiveHero().getEquipment().elementAt(x);
    			if (rawchar.getAffectPrimary() && rawchar.getAffectTotal()){
        			val+=rawchar.getLevels();
        			doubleBase+=rawchar.getLevels();
        		}
    		}
    		else if (HeroDesigner.getActiveHero().getEquipment().elementAt(x) instanceof CompoundPower) {
    			CompoundPower power = (CompoundPower) HeroDesigner.getActiveHero().getEquipment().elementAt(x);
    			for (int z=0; z < power.getPowers().size();z++){
    	            if (((GenericObject) power.getPowers().elementAt(z)).getXMLID().equals(getXMLID())){
	    	            Characteristic rawchar = (Characteristic) power.getPowers().elementAt(z);
	    	            if (rawchar.getAffectPrimary() && rawchar.getAffectTotal()){
	    	                val+=rawchar.getLevels();
	    	                doubleBase+=rawchar.getLevels();
	    	            }
    	            }
    	            else if (power.getPowers().elementAt(z) instanceof CombatLuck) {
    	            	CombatLuck rawpower = (CombatLuck) power.getPowers().elementAt(z);
    	                if (rawpower.getPdIncreaseLevels()>0 && rawpower.getAffectPrimary() && rawpower.getAffectTotal()) {
    	                    val+=Rounder.roundHalfUp(rawpower.getPdIncrease() * (rawpower.getLevels()/(double) rawpower.getPdIncreaseLevels()));
    	                }
                	}
	    	    	else if (power.getPowers().elementAt(z) instanceof CharAffectingObject && !(power.getPowers().elementAt(z) instanceof Characteristic)) {
	    	    		CharAffectingObject rawchar = (CharAffectingObject) power.getPowers().elementAt(z);
	    	    		if (rawchar.getIncreaseLevels(getType())>0 && rawchar.getIncrease(getType())!=0 && rawchar.getAffectPrimary()){
		   		        	if (checkFigured(rawchar, getType())) {
		   		        		if (rawchar.getAffectTotal()) {	
		   		        			double tempval = rawchar.getIncreaseValue(getType(), true);
		   		        			doubleBase += (tempval/denomenator);
		   		                	val+=(tempval/denomenator);	
		   		        		}
		   		        	}
	    	    		}
	    	    	}
    	        }
    		}
    		else if (HeroDesigner.getActiveHero().getEquipment().elementAt(x) instanceof CombatLuck) {
    		    CombatLuck rawpower = (CombatLuck) HeroDesigner.getActiveHero().getEquipment().elementAt(x);
                if (rawpower.getPdIncreaseLevels()>0 && rawpower.getAffectPrimary() && rawpower.getAffectTotal()) {
                    val+=Rounder.roundHalfUp(rawpower.getPdIncrease() * (rawpower.getLevels()/(double) rawpower.getPdIncreaseLevels()));
                }
        	}
	    	else if (HeroDesigner.getActiveHero().getEquipment().elementAt(x) instanceof CharAffectingObject && !(HeroDesigner.getActiveHero().getEquipment().elementAt(x) instanceof Characteristic)) {
	    		CharAffectingObject rawchar = (CharAffectingObject) HeroDesigner.getActiveHero().getEquipment().elementAt(x);
	    		if (rawchar.getIncreaseLevels(getType())>0 && rawchar.getIncrease(getType())!=0 && rawchar.getAffectPrimary()){
		        	if (checkFigured(rawchar, getType())) {
		        		if (rawchar.getAffectTotal()) {	
		        			double tempval = rawchar.getIncreaseValue(getType(), true);
		        			doubleBase += (tempval/denomenator);
		                	val+=(tempval/denomenator);	
		        		}
		        	}
	    		}
	    	}
    	}
    	
    	// Next, get any increases due to talents
    	for (int x=0; x < HeroDesigner.getActiveHero().getTalents().size();x++){
		    if (HeroDesigner.getActiveHero().getTalents().elementAt(x) instanceof CombatLuck) {
		        CombatLuck rawpower = (CombatLuck) HeroDesigner.getActiveHero().getTalents().elementAt(x);
		        if (rawpower.getPdIncreaseLevels()>0 && rawpower.getAffectPrimary() && rawpower.getAffectTotal()) {
		            val+=Rounder.roundHalfUp(rawpower.getPdIncrease() * (rawpower.getLevels()/(double) rawpower.getPdIncreaseLevels()));
		        }
			}
	    }
    	
    	// Kept as a double; rounding and the maxVal cap happen in getNonresistantTotal.
    	primaryValue = val;
    	primaryValueCalcTime = System.currentTimeMillis();
    	return;
    }
    
    
    /**
     * Builds one resistant total at a time: primary when the flag is true, secondary when it is
     * false. It sums Powers that report resistantDefenses and all Combat Luck from powers,
     * equipment and talents, each term rounded half up. Damage Resistance is then added, limited
     * by the matching non-resistant total.
     */
    protected void calcResistantTotal(boolean primary){
    	double val = 0;
    	int ndef = 0;
    	int resist = 0;

        // Get all the Resistant Defense items in Powers
        for (int x=0; x < HeroDesigner.getActiveHero().getPowers().size(); x++){
            if (HeroDesigner.getActiveHero().getPowers().elementAt(x) instanceof CompoundPower){
                CompoundPower rawpower = (CompoundPower) HeroDesigner.getActiveHero().getPowers().elementAt(x);
                    for (int z=0; z < rawpower.getPowers().size();z++){
                    	if (rawpower.getPowers().elementAt(z) instanceof Power){
                    		Power powe = (Power) rawpower.getPowers().elementAt(z);
                    		// When primary is false, the affect-primary test passes for every
                    		// item, so the secondary total also counts primary-only items; the
                    		// affect-total flag is always required.
                    		if (powe.getPdIncreaseLevels()>0 && powe.resistantDefenses() 
                    				&& (powe.getAffectPrimary() || primary == false) && powe.getAffectTotal())
                    			val+=Rounder.roundHalfUp((powe.getPdIncrease() * (powe.getLevels()/(double) powe.getPdIncreaseLevels())));
                    	} 
                    	else if (rawpower.getPowers().elementAt(z) instanceof CombatLuck) {
                    		CombatLuck rawmil = (CombatLuck) rawpower.getPowers().elementAt(z);
                    		if (rawmil.getPdIncreaseLevels()>0 && (rawmil.getAffectPrimary() || primary == false) && rawmil.getAffectTotal())
                    			val+=Rounder.roundHalfUp(rawmil.getPdIncrease() * (rawmil.getLevels()/(double) rawmil.getPdIncreaseLevels()));
                        	}
                    }
            }
            else if (HeroDesigner.getActiveHero().getPowers().elementAt(x) instanceof Power){
                Power power = (Power) HeroDesigner.getActiveHero().getPowers().elementAt(x);
                if (power.getPdIncreaseLevels()>0 && power.resistantDefenses() 
                		&& (power.getAffectPrimary() || primary == false) && power.getAffectTotal()){
                    val+=Rounder.roundHalfUp(power.getPdIncrease() * (power.getLevels()/(double) power.getPdIncreaseLevels()));
                } 
            }
            else if (HeroDesigner.getActiveHero().getPowers().elementAt(x) instanceof CombatLuck) {
                CombatLuck rawpower = (CombatLuck) HeroDesigner.getActiveHero().getPowers().elementAt(x);
                if (rawpower.getPdIncreaseLevels()>0 && (rawpower.getAffectPrimary() || primary == false) && rawpower.getAffectTotal())
                    val+=Rounder.roundHalfUp(rawpower.getPdIncrease() * (rawpower.getLevels()/(double) rawpower.getPdIncreaseLevels()));
            }
		}
        
        // Get all the Resistant Defense items in Equipment
        for (int x=0; x < HeroDesigner.getActiveHero().getEquipment().size(); x++){
            // Equipment repeats the powers scan with the same filters and rounding.
            if (HeroDesigner.getActiveHero().getEquipment().elementAt(x) instanceof CompoundPower){
                CompoundPower rawpower = (CompoundPower) HeroDesigner.getActiveHero().getEquipment().elementAt(x);
                    for (int z=0; z < rawpower.getPowers().size();z++){
                    	if (rawpower.getPowers().elementAt(z) instanceof Power){
                    		Power powe = (Power) rawpower.getPowers().elementAt(z);
                    		if (powe.getPdIncreaseLevels()>0 && powe.resistantDefenses() 
                    				&& (powe.getAffectPrimary() || primary == false) && powe.getAffectTotal())
                    			val+=Rounder.roundHalfUp((powe.getPdIncrease() * (powe.getLevels()/(double) powe.getPdIncreaseLevels())));
                    	} 
                    	else if (rawpower.getPowers().elementAt(z) instanceof CombatLuck) {
                    		CombatLuck rawmil = (CombatLuck) rawpower.getPowers().elementAt(z);
                    		if (rawmil.getPdIncreaseLevels()>0 && (rawmil.getAffectPrimary() || primary == false) && rawmil.getAffectTotal())
                    			val+=Rounder.roundHalfUp(rawmil.getPdIncrease() * (rawmil.getLevels()/(double) rawmil.getPdIncreaseLevels()));
                        	}
                    }
            }
            else if (HeroDesigner.getActiveHero().getEquipment().elementAt(x) instanceof Power){
                Power power = (Power) HeroDesigner.getActiveHero().getEquipment().elementAt(x);
                if (power.getPdIncreaseLevels()>0 && power.resistantDefenses() 
                		&& (power.getAffectPrimary() || primary == false) && power.getAffectTotal()){
                    val+=Rounder.roundHalfUp(power.getPdIncrease() * (power.getLevels()/(double) power.getPdIncreaseLevels()));
                } 
            }
            else if (HeroDesigner.getActiveHero().getEquipment().elementAt(x) instanceof CombatLuck) {
                CombatLuck rawpower = (CombatLuck) HeroDesigner.getActiveHero().getEquipment().elementAt(x);
                if (rawpower.getPdIncreaseLevels()>0 && (rawpower.getAffectPrimary() || primary == false) && rawpower.getAffectTotal())
                    val+=Rounder.roundHalfUp(rawpower.getPdIncrease() * (rawpower.getLevels()/(double) rawpower.getPdIncreaseLevels()));
            }
		}
        
        // Get all the Combat Luck items in Talents
        for (int x=0; x < HeroDesigner.getActiveHero().getTalents().size();x++){
        	if (HeroDesigner.getActiveHero().getTalents().elementAt(x) instanceof CombatLuck) {
        		CombatLuck rawlevels = (CombatLuck) HeroDesigner.getActiveHero().getTalents().elementAt(x);
        		if (rawlevels.getPdIncreaseLevels()>0 && (rawlevels.getAffectPrimary() || primary == false) && rawlevels.getAffectTotal())
        			val+=Rounder.roundHalfUp(rawlevels.getPdIncrease() * (rawlevels.getLevels()/(double) rawlevels.getPdIncreaseLevels()));
    		}
        }  
        // getPdResistance may recompute, and getNonresistantTotal reads the primary or secondary
        // value, so calling this can trigger several other recalculations.
        resist = getPdResistance();
        ndef = getNonresistantTotal(primary);
        
        // Add the Damage Resistance, capped at the non-resistant total
        if (resist<=ndef){
            val += resist;
        }
        else if (ndef>0){
            val += ndef;
        }
                 
        // Store the new resistant total
        if (primary) {
			// The total is rounded half up once more and truncated to int; each per-item term was
			// already rounded, so only the uncapped Damage Resistance part is whole by
			// construction.
			primaryResistantTotal = (int) Rounder.roundHalfUp(val);
			primaryResistantTotalCalcTime = System.currentTimeMillis();	
		}
    	else {
    		secondaryResistantTotal = (int) Rounder.roundHalfUp(val);
    		secondaryResistantTotalCalcTime = System.currentTimeMillis();
    	}
        
    }
    
    
    /**
     * Runs the superclass calculation first and then reads the secondaryValue it left behind, so
     * the superclass call must come first. It adds Combat Luck from talents, powers and equipment
     * that affects the total but not the primary value. These terms are added unrounded, unlike in
     * the primary calculation.
     */
    protected void calcSecondaryValue() {
    	super.calcSecondaryValue();
    	// Copies the field set by the superclass call; reading it before that call would pick up
    	// the previous result.
    	double val = this.secondaryValue;
    	
    	// Add in any secondary CombatLuck items from talents
        for (int x=0; x < HeroDesigner.getActiveHero().getTalents().size();x++){
    	    if (HeroDesigner.getActiveHero().getTalents().elementAt(x) instanceof CombatLuck) {
    	        CombatLuck rawchar = (CombatLuck) HeroDesigner.getActiveHero().getTalents().elementAt(x);
    	        // Only non-primary Combat Luck is added here; primary Combat Luck is counted in
    	        // calcPrimaryValue, so neither method counts it twice.
    	        if (!rawchar.getAffectPrimary() && rawchar.getAffectTotal())
    	        	val+=rawchar.getPdIncrease() * (rawchar.getLevels()/(double) rawchar.getPdIncreaseLevels());
    		           
    		}
    	}   
        // Next, get any increases due to powers
    	for (int x=0; x < HeroDesigner.getActiveHero().getPowers().size();x++){
    		if (HeroDesigner.getActiveHero().getPowers().elementAt(x) instanceof CombatLuck) {
    			CombatLuck rawchar = (CombatLuck) HeroDesigner.getActiveHero().getPowers().elementAt(x);
    			if (!rawchar.getAffectPrimary() && rawchar.getAffectTotal()){
        			val+=rawchar.getPdIncrease() * (rawchar.getLevels()/(double) rawchar.getPdIncreaseLevels());
        		}
    		}
    		else if (HeroDesigner.getActiveHero().getPowers().elementAt(x) instanceof CompoundPower) {
    			CompoundPower rawpower = (CompoundPower) HeroDesigner.getActiveHero().getPowers().elementAt(x);
    	            for (int z=0; z < rawpower.getPowers().size();z++){
    	   	            if (rawpower.getPowers().elementAt(z) instanceof CombatLuck) {
    	   	            	CombatLuck rawchar = (CombatLuck) rawpower.getPowers().elementAt(z);
    	   	            	if (!rawchar.getAffectPrimary() && rawchar.getAffectTotal()){
    	   	                	val+=rawchar.getPdIncrease() * (rawchar.getLevels()/(double) rawchar.getPdIncreaseLevels());
    	   	            	}
   	           	        }
    	            }
    		}
    	}
    	
    	// Next, get any increases due to equipment
    	for (int x=0; x < HeroDesigner.getActiveHero().getEquipment().size();x++){
    		// Equipment follows the same rule as powers: only Combat Luck that leaves the primary
    		// value alone is counted.
    		if (HeroDesigner.getActiveHero().getEquipment().elementAt(x) instanceof CombatLuck) {
    			CombatLuck rawchar = (CombatLuck) HeroDesigner.getActiveHero().getEquipment().elementAt(x);
    			if (!rawchar.getAffectPrimary() && rawchar.getAffectTotal()){
        			val+=rawchar.getPdIncrease() * (rawchar.getLevels()/(double) rawchar.getPdIncreaseLevels());
        		}
    		}
    		else if (HeroDesigner.getActiveHero().getEquipment().elementAt(x) instanceof CompoundPower) {
    			CompoundPower rawpower = (CompoundPower) HeroDesigner.getActiveHero().getEquipment().elementAt(x);
    	            for (int z=0; z < rawpower.getPowers().size();z++){
   	   	            if (rawpower.getPowers().elementAt(z) instanceof CombatLuck) {
   	   	            	CombatLuck rawchar = (CombatLuck) rawpower.getPowers().elementAt(z);
   	   	            	if (!rawchar.getAffectPrimary() && rawchar.getAffectTotal()){
   	                       val+=rawchar.getPdIncrease() * (rawchar.getLevels()/(double) rawchar.getPdIncreaseLevels());
   	   	            	}
   	           	        }
   	            	}
   	            }
    	}
    	
	    // Overwrites the value the superclass stored, so it now includes the Combat Luck
	    // additions.
	    this.secondaryValue = val;
	    secondaryValueCalcTime = System.currentTimeMillis();
	    return;
	}
    
    
    /**
     * Builds text such as "10/12 PD (5 rPD)": a slash and the secondary figure appear only when
     * they differ from the primary. Equal primary and secondary values of 10 and resistant values
     * of 5 give "10 PD (5 rPD)".
     */
    public String getDisplayNotes(){
    	int resistantTotalPrimary = getResistantTotal(true);
		int resistantTotalSecondary = getResistantTotal(false);
		
		int nonresistantTotalPrimary = getNonresistantTotal(true);
		int nonresistantTotalSecondary = getNonresistantTotal(false);
    	
		String base = nonresistantTotalPrimary+"";
		if (nonresistantTotalPrimary != nonresistantTotalSecondary) base+="/"+nonresistantTotalSecondary;
		
		base += " PD (" + resistantTotalPrimary;
		if (resistantTotalPrimary != resistantTotalSecondary) base+="/"+resistantTotalSecondary;
		base+= " rPD)";
    	
    	return base;
    }
    
    
    /**
     * Picks the primary or secondary value, then returns maxVal if the value reaches it, or
     * otherwise rounds half up; 7.5 becomes 8.
     */
    public int getNonresistantTotal(boolean primary){
		// Get all the Non-Resistant Defense items
		double val = 0;
		
		if (primary) {
			val+=getPrimaryValue();
		} else {
			val+=getSecondaryValue();
		}
		
		// Comparing before rounding means a value just under maxVal can round up to maxVal, but it
		// can never go past the cap.
		if (val<maxVal) {
			return (int)Rounder.roundHalfUp(val);
		} else {
			return maxVal;
		}
    }
    
    
    /**
     * Recomputes when no result exists yet or when any object was edited after the last
     * calculation, so the value is never older than the latest edit.
     */
    public int getPdResistance() {
		if (pdResistanceCalcTime <= 0 || pdResistanceCalcTime < GenericObject.lastEdit) {
			calcPdResistance();
		}
		
		return pdResistance;
	}
    
    
    /**
     * Each flag has its own cache and timestamp, so refreshing the primary total leaves a stale
     * secondary total to be rebuilt on its own next read.
     */
    public int getResistantTotal(boolean primary){
    	if (primary) {
    		if (primaryResistantTotalCalcTime <= 0 || primaryResistantTotalCalcTime < GenericObject.lastEdit){
    			calcResistantTotal(primary);
    		}
    		return primaryResistantTotal;
    	} else {
    		if (secondaryResistantTotalCalcTime <= 0 || secondaryResistantTotalCalcTime < GenericObject.lastEdit){
    			calcResistantTotal(primary);
    		}
    		return secondaryResistantTotal;
    	}
    }
    
    
    /**
     * Returns an empty string rather than null, so callers can concatenate the result without a
     * null check.
     */
    public String getRoll(){
        return "";
    }
    

	/**
	 * This type code is passed to getIncrease, getIncreaseLevels, getIncreaseValue and
	 * checkFigured throughout the class to select the increases aimed at this characteristic.
	 */
	public int getType() {
		return 9;
	}


}
