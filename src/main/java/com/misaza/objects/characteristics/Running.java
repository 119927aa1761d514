/*
 * Models the Running characteristic: init fixes its cost constants, the display methods format its
 * values in inches, and the END methods work out how much endurance it costs. getBaseEND turns the
 * effective level (base, boosts from other characteristics, own levels, capped at maxVal) into END
 * through the level cost and any END-related modifiers. getPrimaryEND and getSecondaryEND both
 * start from that base and add END from the active hero's powers and equipment that also raise
 * this characteristic. getDisplayNotes shows the two results together. Every END figure reads the
 * global active hero from HeroDesigner, so results change whenever that hero's lists change.
 */
package com.misaza.objects.characteristics;

import com.misaza.HeroDesigner;
import com.misaza.objects.CharAffectingObject;
import com.misaza.objects.GenericObject;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.objects.powers.CompoundPower;
import com.misaza.util.Rounder;

import java.util.Vector;

import org.jdom.Element;

public class Running extends Characteristic {

	/**
	 * Static because it is passed to the superclass constructor, where instance fields are not yet
	 * usable.
	 */
	private static String xmlID = "RUNNING";


	/**
	 * Constructor passes xml to Characteristic for processing.  
	 *
	 */
	public Running (Element el) {
		super(el, xmlID);
	}

	/**
	 * These constants are assigned before super.init(el), so they are already set when the
	 * superclass processes the element. Each level costs 2 points per 1 level of value, so 6
	 * levels cost 12.
	 */
	public void init(Element el) {
		display = "Running";
		levelCost = 2;
		levelValue = 1;
		minimumCost = 2;
		baseCost = 0;

		super.init(el);
	}

	public boolean verified() {
		return true;
	}

	


	/**
	 * Primary and secondary values are each rounded half up and marked in inches; the secondary is
	 * shown only when it differs, so 12 and 6 give 12"/6" and 12 and 12 give 12".
	 */
	public String getTotalDisplay() {
		double pVal = getPrimaryValue();
		double sVal = getSecondaryValue();

		String out = "" + Rounder.roundHalfUp(pVal) + "\"";

		if (pVal != sVal) {
			out += "/" + Rounder.roundHalfUp(sVal) + "\"";
		}


		return out;
	}

	/**
	 * The plus sign appears only for positive levels that affect the total. Three such levels give
	 * " +3\"", and negative levels keep their own minus sign, as in " -2\"".
	 */
	public String getDamageDisplay() {
	  	String out = "";
	  	if (getAffectTotal() && (getLevels()>0)) {
	  		out += " +";
	  	} else {
	  		out += " ";
	  	}
		out += getLevels() + "\"";
		return out;
	}

	/**
	 * This code is what getIncreaseLevels, getIncreaseValue and checkFigured receive to pick out
	 * boosts aimed at this characteristic.
	 */
	public int getType() {
		return 17;
	}

	public String getRoll() {
		return "";
	}
	
	/**
	 * The text is built in this order: italic name, alias and levels, input, total, then either
	 * the option with its adders after a semicolon or the adders after a comma, then modifiers and
	 * the END source.
	 */
	public String getColumn2Output() {
		String output = getAlias() + " " + getDamageDisplay(); 
		if (getName().trim().length() > 0) {
			output = "<i>" + getName() + ":</i>  " + output;
		}
		if (getInput() != null &&  getInput().trim().length() > 0) {
			output += ":  " + getInput();
		}
		
		if (getAffectTotal()) {
			output += " (" + getTotalDisplay() + " total)";
		}
		
		if (getSelectedOption() != null) {
			output += " (" + getSelectedOption().getAlias();
			String adders =  getAdderString();
			if (adders.trim().length() > 0) {
				output += "; " + adders;
			}
			output += ")";
		} else {
			String adders =  getAdderString();
			if (adders.trim().length() > 0) {
				output += ", " + adders;
			}
		}
		
		output += getModifierString();
		// The END source note is added only when this costs END, the hero has an ENDURANCERESERVE
		// power, no ENDRESERVEOREND modifier is assigned, and the useWG preference is off.
		if (getEndUsage() > 0 && GenericObject.findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null) {
			if (GenericObject.findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null) {
				if (!HeroDesigner.getInstance().getPrefs().useWG()) {
					if (getUseENDReserve()) {
						output += " (uses END Reserve)";
					} else {
						output += " (uses Personal END)";
					}
				}
			}
		} 

		return output;
	}
	public String getValueDisplay() {
    	if (getPrimaryValue() != getSecondaryValue()) {
    		return "" + Rounder.roundHalfUp(getPrimaryValue()) + "\"/" + Rounder.roundHalfUp(getSecondaryValue()) + "\"";
    	} 
    	return "" + "" + Rounder.roundHalfUp(getPrimaryValue()) + "\"";
    }
	
	/**
	 * A primary of 2 and a secondary of 3 give "  END [2/3]"; equal values show just one number.
	 */
	public String getDisplayNotes() {
		String out = "";


		out += "  END [";
		int pEND = getPrimaryEND();		
		out += pEND;

		int sEND = getSecondaryEND();
		if (pEND != sEND) {
			out += "/" + sEND + "]";
		} else {
			out += "]";
		}

		return out;
	}

	/**
	 * Counts every boost that affects the total, whether or not it affects primary. Top-level
	 * matches of the same XMLID need only getAffectTotal. Top-level characteristic-affecting
	 * objects add both increase values and are rounded one by one.
	 */
	public int getSecondaryEND() {
		double end =  getBaseEND();

		// A negative base is clamped to zero before contributions are added, so they cannot be
		// cancelled out by it.
		if (end < 0) {
			end = 0;
		}
		// Each power is one of three cases: a copy of this characteristic, a compound power whose
		// sub-powers are checked the same way, or another object that raises this characteristic.
		for(int i=0;i<HeroDesigner.getActiveHero().getPowers().size();i++) {
			if (((GenericObject)HeroDesigner.getActiveHero().getPowers().elementAt(i)).getXMLID().equals(getXMLID())) {
				Characteristic cPow = (Characteristic)HeroDesigner.getActiveHero().getPowers().elementAt(i);
				if (cPow.getAffectTotal()) {
					end += (double)cPow.getEndUsage();
				}
			} else {
				if (HeroDesigner.getActiveHero().getPowers().elementAt(i) instanceof CompoundPower) {
					CompoundPower cp = (CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(i);
					for(int j=0;j<cp.getPowers().size();j++) {
						if (((GenericObject)cp.getPowers().get(j)).getXMLID().equals(getXMLID())) {
							Characteristic cPow = (Characteristic)cp.getPowers().get(j);

							if (cPow.getAffectPrimary() && cPow.getAffectTotal()) {
								end += (double)cPow.getEndUsage();
							}
						} else if (cp.getPowers().get(j) instanceof CharAffectingObject) {
							CharAffectingObject cPow = (CharAffectingObject)cp.getPowers().get(j);
							if ((cPow.getIncreaseLevels(getType()) > 0) && cPow.getAffectPrimary()) {
								if (checkFigured(cPow, getType())) {
									if (cPow.getAffectTotal()) {
										double val = cPow.getIncreaseValue(getType(), true);
			    						// A zero AP-per-END means this characteristic costs no
			    						// END, so the boost adds nothing and the division is
			    						// skipped. Otherwise 4 boosted levels at level cost 2 and
			    						// 10 AP per END add 0.8, left unrounded here.
			    						if (getAPPerEnd() > 0) {
			    							end += (val * getLevelCost() / getAPPerEnd());
			    						}
									}
								}

							}
						} 
					} 
				} else if (HeroDesigner.getActiveHero().getPowers().elementAt(i) instanceof CharAffectingObject) {
					CharAffectingObject cPow = (CharAffectingObject)HeroDesigner.getActiveHero().getPowers().elementAt(i);
					if (cPow.getIncreaseLevels(getType()) > 0) {
						if (checkFigured(cPow, getType())) {
							if (cPow.getAffectTotal()) {
    							// Unlike the compound branch, this adds both increase values and
    							// rounds each item's share before summing.
    							double val = cPow.getIncreaseValue(getType(), false) + cPow.getIncreaseValue(getType(), true);
    							if (getAPPerEnd() > 0) {
    								end += Rounder.roundHalfDown(val * getLevelCost() / getAPPerEnd());
    							}
    						}
							
						}
					}
				}
			}
		} 
		// Equipment is scanned with exactly the same rules as powers, so gear boosting Running
		// also raises the secondary END.
		for(int i=0;i<HeroDesigner.getActiveHero().getEquipment().size();i++) {
			if (((GenericObject)HeroDesigner.getActiveHero().getEquipment().elementAt(i)).getXMLID().equals(getXMLID())) {
				Characteristic cPow = (Characteristic)HeroDesigner.getActiveHero().getEquipment().elementAt(i);
				if (cPow.getAffectTotal()) {
					end += (double)cPow.getEndUsage();
				}
			} else {
				if (HeroDesigner.getActiveHero().getEquipment().elementAt(i) instanceof CompoundPower) {
					CompoundPower cp = (CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(i);
					for(int j=0;j<cp.getPowers().size();j++) {
						if (((GenericObject)cp.getPowers().get(j)).getXMLID().equals(getXMLID())) {
							Characteristic cPow = (Characteristic)cp.getPowers().get(j);

							if (cPow.getAffectPrimary() && cPow.getAffectTotal()) {
								end += (double)cPow.getEndUsage();
							}
						} else if (cp.getPowers().get(j) instanceof CharAffectingObject) {
							CharAffectingObject cPow = (CharAffectingObject)cp.getPowers().get(j);
							if ((cPow.getIncreaseLevels(getType()) > 0) && cPow.getAffectPrimary()) {
								if (checkFigured(cPow, getType())) {
									if (cPow.getAffectTotal()) {
										double val = cPow.getIncreaseValue(getType(), true);
			    						if (getAPPerEnd() > 0) {
			    							end += (val * getLevelCost() / getAPPerEnd());
			    						}
									}
								}

							}
						} 
					} 
				} else if (HeroDesigner.getActiveHero().getEquipment().elementAt(i) instanceof CharAffectingObject) {
					CharAffectingObject cPow = (CharAffectingObject)HeroDesigner.getActiveHero().getEquipment().elementAt(i);
					if (cPow.getIncreaseLevels(getType()) > 0) {
						if (checkFigured(cPow, getType())) {
							if (cPow.getAffectTotal()) {
    							double val = cPow.getIncreaseValue(getType(), false) + cPow.getIncreaseValue(getType(), true);
    							if (getAPPerEnd() > 0) {
    								end += Rounder.roundHalfDown(val * getLevelCost() / getAPPerEnd());
    							}
    						}
							
						}
					}
				}
			}
		} 

		// The fractional sum is rounded only once, at the end, and cast to int.
		return (int)Rounder.roundHalfDown(end);
	}

	/**
	 * Counts only boosts that affect both primary and total, including top-level copies of this
	 * characteristic. Each characteristic-affecting object adds only its increase value called
	 * with true, accumulated unrounded until the final rounding.
	 */
	public int getPrimaryEND() {
		double end =  getBaseEND(); 

		if (end < 0) {
			end = 0;
		}
		for(int i=0;i<HeroDesigner.getActiveHero().getPowers().size();i++) {
			if (((GenericObject)HeroDesigner.getActiveHero().getPowers().elementAt(i)).getXMLID().equals(getXMLID())) {
				Characteristic cPow = (Characteristic)HeroDesigner.getActiveHero().getPowers().elementAt(i);
				if (cPow.getAffectPrimary() && cPow.getAffectTotal()) {
					end += (double)cPow.getEndUsage();
				}
			} else {
				if (HeroDesigner.getActiveHero().getPowers().elementAt(i) instanceof CompoundPower) {
					CompoundPower cp = (CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(i);
					for(int j=0;j<cp.getPowers().size();j++) {
						if (((GenericObject)cp.getPowers().get(j)).getXMLID().equals(getXMLID())) {
							Characteristic cPow = (Characteristic)cp.getPowers().get(j);

							if (cPow.getAffectPrimary() && cPow.getAffectTotal()) {
								end += (double)cPow.getEndUsage();
							}
						} else if (cp.getPowers().get(j) instanceof CharAffectingObject) {
							CharAffectingObject cPow = (CharAffectingObject)cp.getPowers().get(j);
							if ((cPow.getIncreaseLevels(getType()) > 0) && cPow.getAffectPrimary()) {
								if (checkFigured(cPow, getType())) {
									if (cPow.getAffectTotal()) {
										double val = cPow.getIncreaseValue(getType(), true);
			    						if (getAPPerEnd() > 0) {
			    							end += (val * getLevelCost() / getAPPerEnd());
			    						}
									}
								}

							}
						} 
					} 
				} else if (HeroDesigner.getActiveHero().getPowers().elementAt(i) instanceof CharAffectingObject) {
					CharAffectingObject cPow = (CharAffectingObject)HeroDesigner.getActiveHero().getPowers().elementAt(i);
					if ((cPow.getIncreaseLevels(getType()) > 0) && cPow.getAffectPrimary()) {
						if (checkFigured(cPow, getType())) {
							if (cPow.getAffectTotal()) {
    							double val = cPow.getIncreaseValue(getType(), true);
    							if (getAPPerEnd() > 0) {
    								end += (val * getLevelCost() / getAPPerEnd());
    							}
    						}
						}
						
					}
				}
			}
		} 
		for(int i=0;i<HeroDesigner.getActiveHero().getEquipment().size();i++) {
			if (((GenericObject)HeroDesigner.getActiveHero().getEquipment().elementAt(i)).getXMLID().equals(getXMLID())) {
				Characteristic cEq = (Characteristic)HeroDesigner.getActiveHero().getEquipment().elementAt(i);
				if (cEq.getAffectPrimary() && cEq.getAffectTotal()) {
					end += (double)cEq.getEndUsage();
				}
			} else {
				if (HeroDesigner.getActiveHero().getEquipment().elementAt(i) instanceof CompoundPower) {
					CompoundPower cp = (CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(i);
					for(int j=0;j<cp.getPowers().size();j++) {
						if (((GenericObject)cp.getPowers().get(j)).getXMLID().equals(getXMLID())) {
							Characteristic cPow = (Characteristic)cp.getPowers().get(j);

							if (cPow.getAffectPrimary() && cPow.getAffectTotal()) {
								end += (double)cPow.getEndUsage();
							}
						} else if (cp.getPowers().get(j) instanceof CharAffectingObject) {
							CharAffectingObject cPow = (CharAffectingObject)cp.getPowers().get(j);
							if ((cPow.getIncreaseLevels(getType()) > 0) && cPow.getAffectPrimary()) {
								if (checkFigured(cPow, getType())) {
									if (cPow.getAffectTotal()) {
										double val = cPow.getIncreaseValue(getType(), true);
			    						if (getAPPerEnd() > 0) {
			    							end += (val * getLevelCost() / getAPPerEnd());
			    						}
									}
								}

							}
						} 
					} 
				} else if (HeroDesigner.getActiveHero().getEquipment().elementAt(i) instanceof CharAffectingObject) {
					CharAffectingObject cEq = (CharAffectingObject)HeroDesigner.getActiveHero().getEquipment().elementAt(i);
					if ((cEq.getIncreaseLevels(getType()) > 0) && cEq.getAffectPrimary()) {
						if (checkFigured(cEq, getType())) {
							if (cEq.getAffectTotal()) {
    							double val = cEq.getIncreaseValue(getType(), true);
    							if (getAPPerEnd() > 0) {
    								end += (val * getLevelCost() / getAPPerEnd());
    							}
    						}
						}
						
					}
				}
			}
		} 
		return (int)Rounder.roundHalfDown(end);
	}

	/**
	 * If no hero is active, the base level and the boosts from other characteristics stay zero, so
	 * only the own levels are costed.
	 */
	public int getBaseEND() {

    	double increase = 0;

    	double baseLevel = 0;
    	if (HeroDesigner.getActiveHero() != null) {
    		baseLevel = origBaseLevel;
    		for(int i=0;i<HeroDesigner.getActiveHero().getCharacteristics().size();i++) {
    			Characteristic ch = (Characteristic)HeroDesigner.getActiveHero().getCharacteristics().elementAt(i);
    			// Skipping this characteristic itself means its own levels are counted only once,
    			// through getLevels.
    			if (!ch.getXMLID().equals(getXMLID())) {
    				if (ch.getIncreaseLevels(getType()) > 0) {
    					if (ch.getIncrease(getType()) != 0) {
    						// Another characteristic's boost scales with its value. A value of 10
    						// with an increase of 1 per 5 levels adds 2.
    						increase += ch.getValue(true, getType()) * ch.getIncrease(getType()) / ch.getIncreaseLevels(getType());
    					}
    				}

    			}
    		}

    	}
    	double levels = 0;
    	// The sum is capped at maxVal, so cost and END stop growing beyond it.
    	if ((baseLevel + increase + getLevels()) > maxVal) {
    		levels = maxVal;
    	} else {
    		levels = baseLevel + increase + getLevels();
    	}
		
		// Eight effective levels give 8 / 1 * 2 = 16 points of cost.
		double cost = levels / getLevelValue() * getLevelCost();
		
		int apperend = getAPPerEnd();
		double end = 0.0;
		double multiplier = 1.0;
		// Cloning keeps the parent list's modifiers from being added to this object's own modifier
		// list.
		Vector mods = (Vector)getAssignedModifiers().clone();
		if (getParentList() != null) {
			mods.addAll(getParentList().getAssignedModifiers());
		}
		// Order matters here. CHARGES zeroes the rate, COSTSEND then resets it to the rules'
		// value, and REDUCEDEND doubles it for HALFEND or zeroes it otherwise.
		if (GenericObject.findObjectByID(mods,"CHARGES") != null) {
			apperend = 0;
		}
		if (GenericObject.findObjectByID(mods,"COSTSEND") != null) {
			apperend = HeroDesigner.getActiveHero().getRules().getAPPerEND();
		}
		if (GenericObject.findObjectByID(mods,"REDUCEDEND") != null) {
			if ((((Modifier)GenericObject.findObjectByID(mods,"REDUCEDEND"))).getSelectedOption().getXMLID().equals("HALFEND")) {
				apperend = apperend * 2;
			} else {
				apperend = 0;
			}
		}
		// INCREASEDEND multiplies END by its option's level value, unless it carries a
		// CIRCUMSTANCE adder.
		if (GenericObject.findObjectByID(mods,"INCREASEDEND") != null) {
			Modifier incEndMod = ((Modifier)GenericObject.findObjectByID(mods,"INCREASEDEND"));
			if (GenericObject.findObjectByID(incEndMod.getAssignedAdders(),"CIRCUMSTANCE") == null) {
				multiplier = incEndMod.getSelectedOption().getLevelValue();
			}
		}

		// A rate of zero leaves END at 0. Cost 16 at 10 per END gives 1.6, and a multiplier of 2
		// makes it 3.2.
		if (apperend != 0) {
			end = cost / apperend;
		}

		end = end * multiplier;

		if (end < 0) {
			end = 0;
		}
		
		// any positive cost uses at least 1 END
		if (Rounder.roundHalfDown(end) == 0 && cost > 0 && apperend != 0) {
			end = 1;
		}

		return (int)Rounder.roundHalfDown(end);
	}

}
