/*
 * Models a power whose summary line, cost and list of adders are all computed specially.
 * getColumn2Output builds its text from getDamageDisplay, then per-roll adders, other adders, the
 * option, modifiers and an END note. getTotalCost adds base, level and adder costs, clamps the
 * total, then applies discounts, enhancers and an automaton multiplier. When MULTIPLECOMBATEFFECTS
 * can be taken but is not assigned, getAssignedAdders, canAdd, getAvailableAdders and
 * noMoreEffects together limit the power to one selected effect. VARYINGCOMBATEFFECTS and LONG are
 * exempt from that limit. getAssignedAdders writes its trimmed list back into the shared
 * assignedAdders field, so later reads of that field see the trimmed list.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.enhancers.Enhancer;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.PowerDialog;

import java.util.Vector;

import org.jdom.Element;

public class ChangeEnvironment extends Power {
	private static String xmlID = "CHANGEENVIRONMENT";
	
	private GenericDialog dialog;
	
	public ChangeEnvironment(Element xml) {
		super(xml, xmlID);
	}

	public String getColumn2Output() {
		String text = getAlias()+" "+getDamageDisplay();
		
		if (getName().trim().length() > 0)
			text = "<i>"+getName()+":</i>  " + text;
		
		if (getInput()!=null && getInput().trim().length() > 0)
			text += ":  "+getInput();
		
		String adderString = "";
		for (int i = 0; i < getAssignedAdders().size(); i++) {
			Adder adder = (Adder)getAssignedAdders().get(i);
			// Per-roll adders get their own wording; for example, 2 levels become "-2 to <option
			// alias> PER Rolls". Each is flagged with setDisplayInString(false) before
			// getAdderString is called below.
			if (adder.getXMLID().equals("PERROLL") || adder.getXMLID().equals("PERROLLGROUP")) {
				if (adderString.trim().length() > 0)
					adderString += ", ";
				adderString += "-"+adder.getLevels()+" to "+adder.getSelectedOption().getAlias()+" PER Rolls";
				adder.setDisplayInString(false);
			}
		}
		String adders = getAdderString();
		if (adders.trim().length() > 0) {
			if (adderString.trim().length() > 0)
				adderString += ", ";
			adderString += adders;
		}
		// When an option is selected, its alias comes before the joined adder text; otherwise only
		// the adder text follows.
		if (getSelectedOption() != null) {
			text += ", "+getSelectedOption().getAlias();
			if (adderString.trim().length() > 0)
				text += ", "+adderString;
		} else if (adderString.trim().length() > 0)
			text += ", "+adderString;
			
		// the altered shape is already shown in the damage display
		Modifier save = (Modifier)this.findObjectByID(getAssignedModifiers(), "ALTEREDSHAPE");
		// ALTEREDSHAPE is taken out only while getModifierString runs and is then put back. The
		// re-add appends it, so it ends up last in the modifier list.
		if (save != null)
			this.getAssignedModifiers().remove(save);
		text += getModifierString();
		if (save != null)
			this.getAssignedModifiers().add(save);
		
        // The END note appears only if all of these hold: the power uses END, the active hero has
        // an ENDURANCERESERVE power, there is no ENDRESERVEOREND modifier, and the WG preference
        // is off.
        if (getEndUsage() > 0)
        	if (this.findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null)
        		if (this.findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null) {
        			if (!HeroDesigner.getInstance().getPrefs().useWG()) {
        				if (getUseENDReserve()){
        					text += " (uses END Reserve)";
        				} else {
        					text += " (uses Personal END)";
        				}
    				}
    			}
        
		return text; 
	}
	
	public String getDamageDisplay() {
		String text = "";
		
		// figure out the radius
		int radius = (int)Math.pow(getLevelPower(), getLevels()-1);
		text = radius+"\" radius";
		
		if (this.findObjectByID(getAssignedModifiers(), "ALTEREDSHAPE") != null) {		
			Modifier mod = (Modifier) this.findObjectByID(getAssignedModifiers(), "ALTEREDSHAPE");
			if (mod != null && mod.getSelectedOption() != null && mod.getSelectedOption().getXMLID().equals("CONE")){
				// A cone's length is twice the radius, so a radius of 8 gives a 16" cone.
				text += " ("+(radius*2)+"\" Cone; +0)";
			} else if (mod != null && mod.getSelectedOption() != null && mod.getSelectedOption().getXMLID().equals("LINE")){
				int width = 1;
				if (this.findObjectByID(mod.getAssignedAdders(), "DOUBLEWIDTH") != null) {
					Adder doubleWidth = (Adder)this.findObjectByID(mod.getAssignedAdders(), "DOUBLEWIDTH");
					// Width is the adder's levelPower raised to its levels. For example, 2 and 2
					// give a width of 4; with no DOUBLEWIDTH adder the width stays 1.
					width = (int)Math.pow(doubleWidth.getLevelPower(), doubleWidth.getLevels());
				}
				if (width == 1) {
					text += " ("+(radius*2)+"\" Line; +0)";
				} else {
					text += " ("+(radius*2)+"\" long and "+width+"\" wide Line; "+mod.getFraction(mod.getTotalValue())+")";
				}
			} else if (mod != null && mod.getSelectedOption() != null && mod.getSelectedOption().getXMLID().equals("ANY")){
				text += " ("+(radius)+"\" Any Area; +0)";
			}
		}
			
		return text;
	}
	
	public double getTotalCost() {
		// Cleared so that an enhancer from an earlier calculation is not reported if none applies
		// this time.
		this.enhancerApplied = null;
		
		// set the default cost
        double cost = this.getBaseCost();
        if (this.getLevelValue() != 0) {
			// Level cost is levels divided by levelValue, times levelCost. For example, 3 levels,
			// value 1 and cost 5 add 15.
			cost += (double)this.getLevels() / (double)this.getLevelValue() * this.getLevelCost();
		}

        // figure out the level adder with the lowest level cost ratio
        int lowIndex = -1;
        // Sentinel value: if no adder qualifies, lowIndex stays -1 and no first-level discount is
        // taken. Because the comparison is strict, the first of several equal ratios wins.
        double lowRatio = 99999;
        for (int i = 0; i < this.getAssignedAdders().size(); i++) {
            Adder adder = (Adder)this.getAssignedAdders().elementAt(i);
            if (adder.getRealCost() > 0 && adder.getLevelCost() > 0 && adder.getLevelValue() > 0) {
                if (adder.getLevelCost()/adder.getLevelValue() < lowRatio) {
                    lowIndex = i;
                    lowRatio = adder.getLevelCost()/adder.getLevelValue();
                }
            }
        }

        // add the costs of the adders (except for the lowest ratio)
        for (int i = 0; i < this.getAssignedAdders().size(); i++) {
            Adder adder = (Adder)this.getAssignedAdders().elementAt(i);
            if (adder.getRealCost() > 0) {
                cost += adder.getRealCost();
                // The lowest-ratio adder has its first level refunded. For example, realCost 6,
                // levelCost 2 and levelValue 1 adds 6 and then subtracts 2, for a net 4.
                if (i == lowIndex) {
                	// subtract cost for first level
                	cost = cost - adder.getLevelCost()/adder.getLevelValue();
                }
            }
        }

        // check min and max
        if (cost < this.getMinimumCost() && this.isMinSet()) {
            cost = this.getMinimumCost();
        } else if (cost > this.getMaxCost() && this.isMaxSet()) {
            cost = this.getMaxCost();
        }

        // add the discount adders
        for (int i = 0; i < this.getAssignedAdders().size(); i++) {
            Adder adder = (Adder)this.getAssignedAdders().elementAt(i);
            if (adder.getRealCost() < 0) {
                cost += adder.getRealCost();
            }
        }
        
        // enhancers
        // check enhancers only if we have value types
        if (this.getTypes() != null && this.getTypes().size() > 0) {
            // enhancers
            Vector skills = HeroDesigner.getActiveHero().getSkills();
            
            // The labelled break stops at the first skill enhancer that matches any type. The perk
            // loop below can then apply one more, so at most one skill and one perk enhancer are
            // used, and enhancerApplied ends up holding the later one.
            forLoop1:
            	for (int i = 0; i < skills.size(); i++) {
	                if (skills.elementAt(i) instanceof Enhancer) {
	                    Enhancer enhancer = (Enhancer)skills.elementAt(i);
	                    
	                    // loop through the types
	                    for (int j = 0; j < this.getTypes().size(); j++)
	                        if (enhancer.appliesToType(this.getTypes().elementAt(j).toString())) {
	                            this.enhancerApplied = enhancer;
	                            // When the savings would reach or exceed the cost, a positive cost
	                            // becomes 1 rather than 0 or a negative value. For example, cost 3
	                            // with savings 3 gives 1, and a cost of 0 stays 0.
	                            if (cost > enhancer.getCostSavings())
	                                cost -= enhancer.getCostSavings();
	                            else
	                            	if (cost > 0)
	                        			cost = 1;
	                            break forLoop1;
	                        }
	                }
            	}
            
            // perk enhancers
            Vector perks = HeroDesigner.getActiveHero().getPerks();

            forLoop2:
            	for (int i = 0; i < perks.size(); i++) {
                    if (perks.elementAt(i) instanceof Enhancer) {
                        Enhancer enhancer = (Enhancer)perks.elementAt(i);
                        // loop through the types
                        for (int j = 0; j < this.getTypes().size(); j++) {
	                        if (enhancer.appliesToType(this.getTypes().elementAt(j).toString())) {
	                            this.enhancerApplied = enhancer;
	                            if (cost > enhancer.getCostSavings())
	                                cost -= enhancer.getCostSavings();
	                            else
	                            	if (cost > 0)
                            			cost = 1;
	                            break forLoop2;
	                        }
                        }
                    }
            }
        }
        
        // is this no stun and this hero has automaton
        if (getTypes().contains("DEFENSE")) {
        	if (HeroDesigner.getActiveHero() != null)
        		if (findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON") != null) {
        			Automaton auto = (Automaton)findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON");
        			if (auto.getSelectedOption().getXMLID().toUpperCase().startsWith("NOSTUN"))
        				cost *= auto.getDefenseCostMultiplier();
        		}
        }
        
        return cost;
    }
	
	/**
	 * When MULTIPLECOMBATEFFECTS is offered but not assigned, any effect other than
	 * VARYINGCOMBATEFFECTS or LONG is refused once one selected effect is already assigned.
	 * Without that adder on offer, only the super check applies.
	 */
	public boolean canAdd(Adder adder) {
		if (!super.canAdd(adder))
			return false;
		
		if (this.findObjectByID(this.assignedAdders, "MULTIPLECOMBATEFFECTS") != null)
			return true;
		
		if (adder.getXMLID().equals("MULTIPLECOMBATEFFECTS") || adder.getXMLID().equals("VARYINGCOMBATEFFECTS") || adder.getXMLID().equals("LONG"))
			return true;
			
		if (this.findObjectByID(this.availableAdders, "MULTIPLECOMBATEFFECTS") == null)
			return true;
		
		// check for effects already selected
		for (int i = 0; i < this.assignedAdders.size(); i++) {
			Adder ad = (Adder)this.assignedAdders.get(i);
			if (ad.isSelected()) {
				if (!ad.getXMLID().equals("VARYINGCOMBATEFFECTS") && !ad.getXMLID().equals("LONG"))
					return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Returns a new Vector with the same adders in the same order. When MULTIPLECOMBATEFFECTS is
	 * offered, each effect not yet assigned is marked unselectable once an effect is taken.
	 * Calling getAssignedAdders here can also rewrite the assignedAdders field.
	 */
	public Vector getAvailableAdders() {
		Vector avail = super.getAvailableAdders();
		Vector<Adder> full = new Vector<Adder>();
		
		boolean set = noMoreEffects();
		Vector<Adder> assigned = getAssignedAdders();
		
		if (avail.size() == 0)
			return avail;
		
		if (this.findObjectByID(this.availableAdders, "MULTIPLECOMBATEFFECTS") == null)
			return avail;
		
		for (int i = 0; i < avail.size(); i++) {
			Adder ad = (Adder)avail.get(i);
			if (ad.getXMLID().equals("VARYINGCOMBATEFFECTS") || ad.getXMLID().equals("LONG") || ad.getXMLID().equals("MULTIPLECOMBATEFFECTS")) {
				full.addElement(ad);
			} else {
				if (this.findObjectByID(assigned, ad.getXMLID()) == null)
					ad.setSelectable(!set);
				full.addElement(ad);
			}
		}
		
		return full;
	}
	
	/**
	 * Reads the unfiltered super list, so it sees every assigned adder. It returns true only when
	 * MULTIPLECOMBATEFFECTS is offered but not assigned and some selected effect other than
	 * VARYINGCOMBATEFFECTS or LONG is present.
	 */
	private boolean noMoreEffects() {
		Vector<Adder> assigned = super.getAssignedAdders();
        if (assigned.size() == 0)
        	return false;
        
        if (this.findObjectByID(this.availableAdders, "MULTIPLECOMBATEFFECTS") == null)
        	return false;
        
        if (this.findObjectByID(assigned, "MULTIPLECOMBATEFFECTS") != null)
        	return false;
        
		for (int i = 0; i < assigned.size(); i++) {
			Adder ad = (Adder)assigned.get(i);
			if (ad.isSelected() && !ad.getXMLID().equals("VARYINGCOMBATEFFECTS") && !ad.getXMLID().equals("LONG"))
				return true;
		}

		return false;
	}
	
	public Vector getAssignedAdders() {
        Vector<Adder> adders = super.getAssignedAdders();
        Vector<Adder> assigned = new Vector<Adder>();
        
        Adder lastEffect = null;
        
        if (adders.size() == 0){
            return adders;
        }
        
        if (this.findObjectByID(this.availableAdders, "MULTIPLECOMBATEFFECTS") == null)
        	return adders;
        
        if (this.findObjectByID(adders, "MULTIPLECOMBATEFFECTS") != null)
        	return adders;
            
        // sort out the assigned adders so that they are just one MC select
        for (int i = 0; i < adders.size(); i++) {
        	Adder adder = (Adder)adders.get(i);
        	if (adder.isSelected()) {
            	if (adder.getXMLID().equals("VARYINGCOMBATEFFECTS") || adder.getXMLID().equals("LONG"))
            		assigned.addElement(adder);
            	else {
            		// keep the most expensive effect
            		if (lastEffect == null) {
            			lastEffect = adder;
            		} else if (lastEffect.getTotalCost() < adder.getTotalCost()) {
            			lastEffect = adder;
            		}
            	}
        	}
        }       
        
        if (lastEffect != null)
        	assigned.addElement(lastEffect);
        
        // Storing the result means the extra effects are removed for good, not just hidden from
        // this call.
        this.assignedAdders = assigned;
        return assigned;
    }

	public GenericDialog getDialog(boolean open, boolean auto) {
		// A new dialog is built on every call and kept in the field, replacing any earlier one.
		dialog = new PowerDialog(this, open, auto);
		return dialog;
	}
}
