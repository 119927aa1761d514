/*
 * Swimming is a characteristic with fixed per-level costs, display strings for a character sheet,
 * and an endurance (END) cost. getBaseEND takes the base level, bonuses granted by other
 * characteristics and this object's own levels, converts that to END, and applies the END-related
 * modifiers of this object and its parent list. getPrimaryEND and getSecondaryEND start from that
 * base and add END from matching entries in the active hero's powers and equipment, walking one
 * level into compound powers. getDisplayNotes joins the two results. Every END method reads shared
 * state through HeroDesigner.getActiveHero(), so results change whenever the hero's lists change.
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

public class Swimming extends Characteristic {
	/**
	 * Identifier handed to the Characteristic constructor for every Swimming instance.
	 */
	private static String xmlID = "SWIMMING";

	public Swimming(Element e) {
		super(e, xmlID);
	}

	/**
	 * The display name and cost constants are assigned before super.init(e) runs, so the
	 * superclass initialisation sees the Swimming values rather than defaults.
	 */
	public void init(Element e) {
		display = "Swimming";

		levelCost  	= 		 1;
		levelValue 	=		 1;
		minimumCost = 		 1;
		baseCost   	=      	 0;

		super.init(e);
	}
	
	/**
	 * No validation is done; every Swimming object is reported as verified.
	 */
	public boolean verified() { return true; }

	/**
	 * Builds the levels text plus an optional total; for example, with 2 levels, affect-total set,
	 * and primary 4 versus secondary 6, the result is +2" followed by the two rounded totals as a
	 * slash pair in parentheses with the word total.
	 */
	public String getDamageDisplay() {
		double primaryValue   = getPrimaryValue();
	    double secondaryValue = getSecondaryValue();

	    String returnValue = Rounder.roundHalfUp(primaryValue) + "\"";
	    if (primaryValue != secondaryValue) {
	         returnValue += "/" + Rounder.roundHalfUp(secondaryValue) + "\"";                  
	    }
	    // The plus sign is added only for positive levels with affect-total set; negative levels
	    // keep their own minus sign and zero shows as 0" with no sign.
	    return ((getLevels() > 0 && getAffectTotal()) ? "+":"") + getLevels() + "\"" +
	           (getAffectTotal() ? " (" + returnValue + " total)" : "");        
	}

	/**
	 * Type code passed to getIncreaseLevels, getIncrease and getIncreaseValue so other objects can
	 * report bonuses aimed at this characteristic.
	 */
	public int getType() {
		return 18;
	}

	/**
	 * Swimming has no roll, so an empty string is returned.
	 */
	public String getRoll() {	
		return "";					
	}
	
	public String getColumn2Output() {
		String returnValue = getAlias() + " " + getDamageDisplay();
		String extra = "";
		// The search requires the parenthesis to be after position 0; the text before it is
		// trimmed and the parenthesised tail is re-attached after a single space.
		if (returnValue.indexOf("(") > 0) {
			extra  = " " + returnValue.substring(returnValue.indexOf("("), returnValue.length());
			returnValue = returnValue.substring(0, returnValue.indexOf("(")).trim();	
		}
		returnValue += extra;

		// A non-blank name is put in front in italic HTML markup, followed by a colon.
		if (getName().trim().length() > 0) { returnValue = "<i>" + getName() + ":</i>  " + returnValue; }
		if (getInput() != null && getInput().trim().length() > 0) {
			returnValue += ":  " + getInput();		
		}

		// When an option is selected, its alias and any adders share one parenthesis, separated by
		// a semicolon; otherwise the adders get their own parenthesis only if they are non-blank.
		if (getSelectedOption() != null) {
			returnValue += " (" + getSelectedOption().getAlias();		
			String adders = getAdderString();			
			if (adders.trim().length() > 0) {
				returnValue += "; " + adders;
			}
			returnValue += ")";
		}
		else {
			String adders = getAdderString();			
			if (adders.trim().length() > 0) {
				returnValue += " (" + adders + ")";
			}
		}

		returnValue += getModifierString();

		// The END-source note appears only when all of these hold: END usage is positive, the hero
		// has a power with ID ENDURANCERESERVE, this object has no ENDRESERVEOREND modifier, and
		// the useWG preference is off.
		if (getEndUsage() > 0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null && findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null && !HeroDesigner.getInstance().getPrefs().useWG()) {
			if (getUseENDReserve()) {
				returnValue += " (uses END Reserve)";	
			}
			else {
				returnValue += " (uses Personal END)";						
			}
		}
		return returnValue;
	}

	/**
	 * Shows one rounded value, or primary/secondary as a slash pair when the two differ.
	 */
	public String getValueDisplay() {
		if (getPrimaryValue() != getSecondaryValue()) {
			return Rounder.roundHalfUp(getPrimaryValue()) + "\"/" + Rounder.roundHalfUp(getSecondaryValue()) + "\"";        
		}
		else {
			return "" + Rounder.roundHalfUp(getPrimaryValue()) + "\"";
		}
	}
	
	/**
	 * With primary 2 and secondary 3, the result is "  END [2/3]"; when the two are equal only one
	 * number appears. Each call to getPrimaryEND repeats the full scan of powers and equipment.
	 */
	public String getDisplayNotes() {
		String ret = "";
		ret += "  END [" + getPrimaryEND();
		if (getPrimaryEND() != getSecondaryEND()) {
			ret += "/" + getSecondaryEND() + "]";
		}
		else {
			ret += "]";
		}
		return ret;
	}

	/**
	 * Differs from getPrimaryEND in three ways. Top-level entries with the same XMLID need only
	 * affect-total. Top-level CharAffectingObjects need no affect-primary flag, count both
	 * increase values, and are rounded per object before they are added.
	 */
	public int getSecondaryEND() {
		double endcost = getBaseEND();
		//Go through power list.  If there is a power with a matching type, add it's END usage, too.
		double levelBonus = 0;
		if (endcost < 0) { endcost = 0; }
		for (int i = 0; i < HeroDesigner.getActiveHero().getPowers().size(); i++) {
			// Every power must be a GenericObject, and any power with this XMLID must be a
			// Characteristic, or the casts throw ClassCastException.
			if (((GenericObject)HeroDesigner.getActiveHero().getPowers().elementAt(i)).getXMLID().equals(getXMLID())) {
				Characteristic c = (Characteristic)HeroDesigner.getActiveHero().getPowers().elementAt(i);
				if (c.getAffectTotal()) {
					endcost += c.getEndUsage();
				}
			}
			else if (HeroDesigner.getActiveHero().getPowers().elementAt(i) instanceof CompoundPower) {
				// Inside a compound power, child entries must have affect-primary set before their
				// END counts.
				CompoundPower c = (CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(i);
				for (int cpI = 0; cpI < c.getPowers().size(); cpI++) {
					if (((GenericObject)c.getPowers().get(cpI)).getXMLID().equals(getXMLID())) {
						Characteristic temp = (Characteristic)c.getPowers().get(cpI);
						if (temp.getAffectPrimary()) { // this only affects base characteristics
							if (temp.getAffectTotal()) {
								endcost += temp.getEndUsage(); 
							}
						}
					}
					else if (c.getPowers().get(cpI) instanceof CharAffectingObject) {
						CharAffectingObject temp = (CharAffectingObject)c.getPowers().get(cpI);
						if (temp.getIncreaseLevels(getType()) > 0) {
							if (temp.getAffectPrimary()) { // this only affects base characteristics
								if (checkFigured(temp, getType()) && temp.getAffectTotal()) {
									// Compound children use only the increase value with flag
									// true.
									levelBonus = temp.getIncreaseValue(getType(), true);
									if (getAPPerEnd() > 0) {
										// The fraction is added without rounding; for example, a
										// bonus of 4 with level cost 1 and 10 per END adds 0.4,
										// and rounding happens only on the final total.
										endcost += (levelBonus*getLevelCost()/getAPPerEnd());
									}
								}
							}
						}
					}
				}
			}
			else if (HeroDesigner.getActiveHero().getPowers().elementAt(i) instanceof CharAffectingObject) {						
				CharAffectingObject temp = (CharAffectingObject)HeroDesigner.getActiveHero().getPowers().elementAt(i);
				if (temp.getIncreaseLevels(getType()) > 0) {
					if (checkFigured(temp, getType()) && temp.getAffectTotal()) {
						levelBonus = temp.getIncreaseValue(getType(), false) + temp.getIncreaseValue(getType(), true);
						if (getAPPerEnd() > 0) {
							endcost += Rounder.roundHalfDown(levelBonus*getLevelCost()/getAPPerEnd());
						}
					}
				}
			}
			// Reset so that no bonus from one element carries over to the next.
			levelBonus = 0;
		}

		// The equipment list is scanned with the same rules as the power list.
		for (int i = 0; i < HeroDesigner.getActiveHero().getEquipment().size(); i++) {
			if (((GenericObject)HeroDesigner.getActiveHero().getEquipment().elementAt(i)).getXMLID().equals(getXMLID())) {
				Characteristic c = (Characteristic)HeroDesigner.getActiveHero().getEquipment().elementAt(i);
				if (c.getAffectTotal()) {
					endcost += c.getEndUsage();
				}
			}
			else if (HeroDesigner.getActiveHero().getEquipment().elementAt(i) instanceof CompoundPower) {
				CompoundPower c = (CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(i);
				for (int cpI = 0; cpI < c.getPowers().size(); cpI++) {
					if (((GenericObject)c.getPowers().get(cpI)).getXMLID().equals(getXMLID())) {
						Characteristic temp = (Characteristic)c.getPowers().get(cpI);
						if (temp.getAffectPrimary()) { // this only affects base characteristics
							if (temp.getAffectTotal()) {
								endcost += temp.getEndUsage(); 
							}
						}
					}
					else if (c.getPowers().get(cpI) instanceof CharAffectingObject) {
						CharAffectingObject temp = (CharAffectingObject)c.getPowers().get(cpI);
						if (temp.getIncreaseLevels(getType()) > 0) {
							if (temp.getAffectPrimary()) { // this only affects base characteristics
								if (checkFigured(temp, getType()) && temp.getAffectTotal()) {
									levelBonus = temp.getIncreaseValue(getType(), true);
									if (getAPPerEnd() > 0) {
										endcost += (levelBonus*getLevelCost()/getAPPerEnd());
									}
								}
							}
						}
					}
				}
			}
			else if (HeroDesigner.getActiveHero().getEquipment().elementAt(i) instanceof CharAffectingObject) {						
				CharAffectingObject temp = (CharAffectingObject)HeroDesigner.getActiveHero().getEquipment().elementAt(i);
				if (temp.getIncreaseLevels(getType()) > 0) {
					if (checkFigured(temp, getType()) && temp.getAffectTotal()) {
						levelBonus = temp.getIncreaseValue(getType(), false) + temp.getIncreaseValue(getType(), true);
						if (getAPPerEnd() > 0) {
							endcost += Rounder.roundHalfDown(levelBonus*getLevelCost()/getAPPerEnd());
						}
					}
				}
			}
			levelBonus = 0;
		}
		// The accumulated double is rounded half down, then cast to int.
		return (int)(Rounder.roundHalfDown(endcost));						
	}

	/**
	 * Same scan as getSecondaryEND, but every contribution here requires affect-primary. Top-level
	 * CharAffectingObjects use only the true increase value, and their fraction is added without
	 * rounding per object.
	 */
	public int getPrimaryEND() {
		double endcost = getBaseEND();

		//Go through power list.  If there is a power with a matching type, add it's END usage, too.
		double levelBonus = 0;
		if (endcost < 0) { endcost = 0; }
		for (int i = 0; i < HeroDesigner.getActiveHero().getPowers().size(); i++) {
			if (((GenericObject)HeroDesigner.getActiveHero().getPowers().elementAt(i)).getXMLID().equals(getXMLID())) {
				Characteristic c = (Characteristic)HeroDesigner.getActiveHero().getPowers().elementAt(i);
				if (c.getAffectPrimary() && c.getAffectTotal()) {
					endcost += c.getEndUsage();
				}
			}
			else if (HeroDesigner.getActiveHero().getPowers().elementAt(i) instanceof CompoundPower) {
				CompoundPower c = (CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(i);
				for (int cpI = 0; cpI < c.getPowers().size(); cpI++) {
					if (((GenericObject)c.getPowers().get(cpI)).getXMLID().equals(getXMLID())) {
						Characteristic temp = (Characteristic)c.getPowers().get(cpI);
						if (temp.getAffectPrimary()) { // this only affects base characteristics
							if (temp.getAffectTotal()) {
								endcost += temp.getEndUsage(); 
							}
						}
					}
					else if (c.getPowers().get(cpI) instanceof CharAffectingObject) {
						CharAffectingObject temp = (CharAffectingObject)c.getPowers().get(cpI);
						if (temp.getIncreaseLevels(getType()) > 0) {
							if (temp.getAffectPrimary()) { // this only affects base characteristics
								if (checkFigured(temp, getType()) && temp.getAffectTotal()) {
									levelBonus = temp.getIncreaseValue(getType(), true);
									if (getAPPerEnd() > 0) {
										endcost += (levelBonus*getLevelCost()/getAPPerEnd());
									}
								}
							}
						}
					}
				}
			}
			else if (HeroDesigner.getActiveHero().getPowers().elementAt(i) instanceof CharAffectingObject) {						
				CharAffectingObject temp = (CharAffectingObject)HeroDesigner.getActiveHero().getPowers().elementAt(i);
				if (temp.getIncreaseLevels(getType()) > 0) {
					if (temp.getAffectPrimary()) { // this only affects base characteristics
						if (checkFigured(temp, getType()) && temp.getAffectTotal()) {
							levelBonus = temp.getIncreaseValue(getType(), true);
							if (getAPPerEnd() > 0) {
								endcost += (levelBonus*getLevelCost()/getAPPerEnd());
							}
						}
					}
				}
			}
			levelBonus = 0;
		}

		for (int i = 0; i < HeroDesigner.getActiveHero().getEquipment().size(); i++) {
			if (((GenericObject)HeroDesigner.getActiveHero().getEquipment().elementAt(i)).getXMLID().equals(getXMLID())) {
				Characteristic c = (Characteristic)HeroDesigner.getActiveHero().getEquipment().elementAt(i);
				if (c.getAffectPrimary() && c.getAffectTotal()) {
					endcost += c.getEndUsage();
				}
			}
			else if (HeroDesigner.getActiveHero().getEquipment().elementAt(i) instanceof CompoundPower) {
				CompoundPower c = (CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(i);
				for (int cpI = 0; cpI < c.getPowers().size(); cpI++) {
					if (((GenericObject)c.getPowers().get(cpI)).getXMLID().equals(getXMLID())) {
						Characteristic temp = (Characteristic)c.getPowers().get(cpI);
						if (temp.getAffectPrimary()) { // this only affects base characteristics
							if (temp.getAffectTotal()) {
								endcost += temp.getEndUsage(); 
							}
						}
					}
					else if (c.getPowers().get(cpI) instanceof CharAffectingObject) {
						CharAffectingObject temp = (CharAffectingObject)c.getPowers().get(cpI);
						if (temp.getIncreaseLevels(getType()) > 0) {
							if (temp.getAffectPrimary()) { // this only affects base characteristics
								if (checkFigured(temp, getType()) && temp.getAffectTotal()) {
									levelBonus = temp.getIncreaseValue(getType(), true);
									if (getAPPerEnd() > 0) {
										endcost += (levelBonus*getLevelCost()/getAPPerEnd());
									}
								}
							}
						}
					}
				}
			}
			else if (HeroDesigner.getActiveHero().getEquipment().elementAt(i) instanceof CharAffectingObject) {						
				CharAffectingObject temp = (CharAffectingObject)HeroDesigner.getActiveHero().getEquipment().elementAt(i);
				if (temp.getIncreaseLevels(getType()) > 0) {
					if (temp.getAffectPrimary()) { // this only affects base characteristics
						if (checkFigured(temp, getType()) && temp.getAffectTotal()) {
							levelBonus = temp.getIncreaseValue(getType(), true);
							if (getAPPerEnd() > 0) {
								endcost += (levelBonus*getLevelCost()/getAPPerEnd());
							}
						}
					}
				}
			}
			levelBonus = 0;
		}
		return (int)(Rounder.roundHalfDown(endcost));						
	}

	/**
	 * Computes END from this characteristic alone plus bonuses from the hero's other
	 * characteristics. It is clamped to zero or above, and raised to 1 whenever a positive cost
	 * would round to nothing.
	 */
	public int getBaseEND() {
		double levelBonus = 0;
		double modifiedValue = 0;
		double endcost = 0;
		int apPerEnd = 0;
		double finalCost = 0;
		// With no active hero, modifiedValue stays 0 instead of starting from origBaseLevel.
		if (HeroDesigner.getActiveHero() != null) {
			modifiedValue = origBaseLevel;
			for (int i = 0; i < HeroDesigner.getActiveHero().getCharacteristics().size(); i++) {
				Characteristic c = (Characteristic)HeroDesigner.getActiveHero().getCharacteristics().elementAt(i);
				if (!c.getXMLID().equals(getXMLID())) {
					// The increaseLevels check keeps the division at 338 from dividing by zero.
					// For example, value 20, increase 1 and 5 levels gives a bonus of 4.
					if (c.getIncreaseLevels(getType()) > 0) {
						if (c.getIncrease(getType()) != 0) {
							levelBonus = c.getValue(true, getType())*c.getIncrease(getType())/c.getIncreaseLevels(getType()); 
							modifiedValue += levelBonus;
						}
					}
				}
			}
		}
		// If the base plus levels would exceed maxVal, the value becomes exactly maxVal rather
		// than being reduced by the excess.
		if (modifiedValue + getLevels() > maxVal) {
			modifiedValue = maxVal;
		}
		else {
			modifiedValue = modifiedValue + getLevels();
		}

		// init sets level value and level cost to 1, so endcost equals modifiedValue unless those
		// fields change; for example, 6 gives 6.
		endcost = modifiedValue/getLevelValue()*getLevelCost();	        
		apPerEnd = getAPPerEnd();

		double modifier = 1;
		// The Vector is cloned so that adding the parent list's modifiers does not alter this
		// object's own modifier list.
		Vector adders = (Vector)this.getAssignedModifiers().clone();
		if (this.getParentList() != null) {
			adders.addAll(getParentList().getAssignedModifiers());
		}	        
		// Order matters because later checks overwrite apPerEnd. CHARGES zeroes it, COSTSEND
		// replaces it with the rules value, and REDUCEDEND then doubles it or zeroes it.
		if (GenericObject.findObjectByID(adders, "CHARGES") != null) {
			apPerEnd = 0;
		}
		if (GenericObject.findObjectByID(adders, "COSTSEND") != null) {
			apPerEnd = HeroDesigner.getActiveHero().getRules().getAPPerEND(); 
		}
		if (GenericObject.findObjectByID(adders, "REDUCEDEND") != null) {
			// HALFEND doubles the points per END, which halves the cost; any other selected option
			// sets it to 0, which removes the cost.
			if (((Modifier)GenericObject.findObjectByID(adders, "REDUCEDEND")).getSelectedOption().getXMLID().equals("HALFEND")) {
				apPerEnd = apPerEnd*2;
			}
			else {
				apPerEnd = 0;
			}
		}
		if (GenericObject.findObjectByID(adders, "INCREASEDEND") != null) {
			Modifier temp = (Modifier)GenericObject.findObjectByID(adders, "INCREASEDEND");
			// The multiplier taken from the INCREASEDEND option's level value is skipped when that
			// modifier carries a CIRCUMSTANCE adder.
			if (GenericObject.findObjectByID(temp.getAssignedAdders(), "CIRCUMSTANCE") == null) {
				modifier = temp.getSelectedOption().getLevelValue();
			}				
		}	
		// A zero apPerEnd leaves finalCost at 0 and avoids dividing by zero.
		if (apPerEnd != 0) {
			finalCost = endcost/apPerEnd;	
		}	
		finalCost = finalCost*modifier;

		if (finalCost < 0) { finalCost = 0; }

		// Guarantees at least 1 END for a real cost; for example, endcost 3 with 10 per END gives
		// 0.3, which is raised to 1.
		if (Rounder.roundHalfDown(finalCost) == 0 && endcost > 0 && apPerEnd != 0) {
			finalCost = 1;
		}
		return (int)(Rounder.roundHalfDown(finalCost));
	}

}
