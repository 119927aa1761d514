/*
 * Prices and formats a reputation perk that works in one of two modes. If it has options, the
 * parent class supplies the level cost and an old-style output line. With no options, the level
 * cost is the sum of the HOWWELL and HOWWIDE adders' base costs. restoreFromSave runs the parent
 * restore, then makes sure both of those adders are assigned and picks their selected options from
 * the saved OPTIONID or OPTION text. getTotalCost and getColumn2Output then read those adders, and
 * getColumn2Output needs both of them assigned with a selected option.
 */
package com.misaza.objects.perks;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.powers.Automaton;
import com.misaza.util.Rounder;
import com.misaza.util.XMLUtility;

import org.jdom.Element;

public class Reputation extends Perk {

	private static String xmlID = "REPUTATION";
	
	public double getBaseCost() {
		return baseCost;
	}
	
	public double getLevelCost() {
		// A non-empty option list marks the old mode. An empty list switches to cost by adders, so
		// the same object never mixes the two pricing rules.
		if (getOptions().size() > 0) {
			//Old School Reputation
			return super.getLevelCost();
		} else {
			//New School Reputation, level cost comes from the HOWWELL and HOWWIDE adders
			double levcost = 0.0;
			
			for (int i = 0; i < getAssignedAdders().size(); i++) {
				Adder adder = (Adder)getAssignedAdders().get(i);
				if (adder.getXMLID().equals("HOWWELL")) {
					levcost += adder.getBaseCost();
				} else if (adder.getXMLID().equals("HOWWIDE")) {
					levcost += adder.getBaseCost();
				}
			}
			
			// With neither adder assigned, or with their costs summing to less than 1 (0.5, say),
			// the level cost is raised to 1.
			if (levcost < 1) {
				levcost = 1.0;
			}
			
			return levcost;
		}
	}
	
	public double getTotalCost() {
		double totalCost = getBaseCost();
		
		//levels
		if (getLevelValue() != 0) {
			// For example, 6 levels with a level value of 3 and a level cost of 2 adds 6/3*2 = 4.
			totalCost += getLevels()/getLevelValue()*getLevelCost();
			
			// Rounding is applied only when a level costs less than its level value. For example,
			// a level cost of 1 against a value of 2 with 1 level gives 0.5, which becomes 1.
			if (getLevelCost() < getLevelValue()) {
				//points below 1 for 1, 1+ get rounded half down
				if (totalCost > 0 && totalCost < 1) {
					totalCost = 1;
				} else {
					totalCost = Rounder.roundHalfDown(totalCost);
				}
			}
		}
		
		//Required Adders
		for (int i = 0; i < getAssignedAdders().size(); i++) {
			Adder adder = (Adder)getAssignedAdders().elementAt(i);
			if (adder.isRequired()) {
				// HOWWELL and HOWWIDE are skipped here because getLevelCost already counts their
				// cost.
				if (!adder.getXMLID().equals("HOWWELL") &&
					!adder.getXMLID().equals("HOWWIDE")) {
					totalCost += adder.getRealCost();
				}
			}
		}
		
		//Optional Positive Adders, first
		for (int i = 0; i < getAssignedAdders().size(); i++) {
			Adder adder = (Adder)getAssignedAdders().elementAt(i);
			if (!adder.isRequired()) {
				if (adder.getRealCost() > 0) {
					totalCost += adder.getRealCost();
				}
			}
		}
		
		//Minimum and Max Adjustments
		if (totalCost < getMinimumCost() && isMinSet()) {
			totalCost = getMinimumCost();
		} else if (totalCost > getMaxCost() && isMaxSet()) {
			totalCost = getMaxCost();
		}
		
		//Optional Negative adders
		for (int i = 0; i < getAssignedAdders().size(); i++) {
			Adder adder = (Adder)getAssignedAdders().elementAt(i);
			
			if (!adder.isRequired()) {
				if (adder.getRealCost() < 0) {
					totalCost += adder.getRealCost();
				}
			}
		}
		
		//Automaton with a NOSTUN option applies its defense cost multiplier
		if (getTypes().contains("DEFENSE") && HeroDesigner.getActiveHero() != null &&
				findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON") != null) {
			//this object is a Defense, so we apply the reduction to it
			Automaton auto = (Automaton)findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON");
			// This assumes the automaton has a selected option. The check is on its XMLID,
			// upper-cased, beginning with NOSTUN.
			if (auto.getSelectedOption().getXMLID().toUpperCase().startsWith("NOSTUN")) {
				totalCost *= auto.getDefenseCostMultiplier();
			}
		}
		
		return totalCost;
	}

	public Reputation(Element xmlRoot) {
		super(xmlRoot, xmlID);
	}

	public void restoreFromSave(Element xmlRoot) {
		super.restoreFromSave(xmlRoot);
		
		//now restore levels, if we have them
		if (getOptions().size() == 0 &&
			findObjectByID(getAvailableAdders(), "HOWWELL") != null &&
			findObjectByID(getAvailableAdders(), "HOWWIDE") != null) {
			// We need to set the correct dice levels
			Adder dieLevel = (Adder)findObjectByID(getAvailableAdders(), "HOWWELL");
			
			// If the adder is already assigned, that instance is reused, so the option chosen
			// below lands on the adder that costing reads. Otherwise the available adder itself is
			// added to the assigned list.
			if (findObjectByID(getAssignedAdders(), "HOWWELL") != null) {
				dieLevel = (Adder)findObjectByID(getAssignedAdders(), "HOWWELL");
			} else {
				this.getAssignedAdders().add(dieLevel);
			}
			
			Adder typeLevel = (Adder)findObjectByID(getAvailableAdders(), "HOWWIDE");
			
			if (findObjectByID(getAssignedAdders(), "HOWWIDE") != null) {
				typeLevel = (Adder)findObjectByID(getAssignedAdders(), "HOWWIDE");
			} else {
				this.getAssignedAdders().add(typeLevel);
			}
			
			String optionID = XMLUtility.getValue(xmlRoot, "OPTIONID");
            String aliasStr = XMLUtility.getValue(xmlRoot, "OPTION_ALIAS");
            String firstStr = aliasStr;
            String secondStr = "";
            
            // The alias is split at the last separator, and the separator stays at the front of
            // the second part. For example, "Heroic; Local" gives "Heroic" and "; Local". A
            // separator at index 0 causes no split, and a semicolon takes priority over a comma.
            if (aliasStr.indexOf(";") > 0) {
                //we need to differentiate between the two possibilities
                firstStr = aliasStr.substring(0, aliasStr.lastIndexOf(";"));                
                secondStr = aliasStr.substring(aliasStr.lastIndexOf(";"),aliasStr.length());
            } else if (aliasStr.indexOf(",") > 0) {
                //we need to differentiate between the two possibilities
                firstStr = aliasStr.substring(0, aliasStr.lastIndexOf(","));                
                secondStr = aliasStr.substring(aliasStr.lastIndexOf(","),aliasStr.length());
            } 
			
            // The HOWWIDE option whose XMLID begins OPTIONID takes the first alias part. The
            // HOWWELL option whose XMLID ends it takes the second. In each loop the first match
            // wins.
            if (optionID != null && optionID.trim().length() > 0) {
				
				for (int i = 0; i < typeLevel.getOptions().size(); i++) {
					Adder opt = (Adder)typeLevel.getOptions().get(i);
					
					if (optionID.startsWith(opt.getXMLID())) {
						opt.setAlias(firstStr);
						typeLevel.setSelectedOption(opt);
						break;
					}
				}
				
				for (int i = 0; i < dieLevel.getOptions().size(); i++) {
					Adder opt = (Adder)dieLevel.getOptions().get(i);
					
					if (optionID.endsWith(opt.getXMLID())) {
						opt.setAlias(secondStr);
						dieLevel.setSelectedOption(opt);
						break;
					}
				}
			} else {
				// Without OPTIONID, the OPTION text is matched the same way, but against display
				// names instead of XMLIDs.
				optionID = XMLUtility.getValue(xmlRoot, "OPTION");
				
				if (optionID != null && optionID.trim().length() > 0) {
					
					for (int i = 0; i < typeLevel.getOptions().size(); i++) {
						Adder opt = (Adder)typeLevel.getOptions().get(i);
						
						if (optionID.startsWith(opt.getDisplay())) {
							opt.setAlias(firstStr);
							typeLevel.setSelectedOption(opt);
							break;
						}
					}
					
					for (int i = 0; i < dieLevel.getOptions().size(); i++) {
						Adder opt = (Adder)dieLevel.getOptions().get(i);
						
						if (optionID.endsWith(opt.getDisplay())) {
							opt.setAlias(secondStr);
							dieLevel.setSelectedOption(opt);
							break;
						}
					}
				}
			}
		}
	}

	
	/**
	 * Builds the old-mode line: the italic name, alias and input, then the selected option's alias
	 * and the adder string in parentheses, then the levels as "+N/+Nd6", then the modifiers.
	 */
	public String getOldColumn2Output() {
		String retVal = getAlias();
		
		if (getName() != null && getName().trim().length() > 0) {
			retVal = "<i>" + getName() + ":</i>  " + retVal;
		}
		
		if (getInput() != null &&
			getInput().trim().length() > 0) {
			retVal += ":  " + getInput();
		}
		
		retVal += " (";
		retVal += getSelectedOption().getAlias();
		
		String adders = getAdderString();
		if (adders.trim().length() > 0) {
			retVal += "; " + adders;
		}
		
		retVal += ")";
		retVal += " +" + getLevels() + "/+" + getLevels() + "d6";
		retVal += getModifierString();
		
		return retVal;
	}

	public String getColumn2Output() {
		if (getOptions().size() > 0) {
			//old school version, use the returned value
			return getOldColumn2Output();
		}
		
		String retVal = getAlias();
		
		if (getName() != null && getName().trim().length() > 0) {
			retVal = "<i>" + getName() + ":</i>  " + retVal;
		}
		
		if (getInput() != null &&
			getInput().trim().length() > 0) {
			retVal += ":  " + getInput();
		}
		
		Adder dieLevel = (Adder)findObjectByID(getAssignedAdders(), "HOWWELL");
		Adder typeLevel = (Adder)findObjectByID(getAssignedAdders(), "HOWWIDE");
		// This hides both level adders from getAdderString below, because their aliases are
		// printed separately. The flag stays set on the adders after this call.
		dieLevel.setDisplayInString(false);
		typeLevel.setDisplayInString(false);
						
		retVal += " (";
		retVal += typeLevel.getSelectedOption().getAlias();
		retVal += ")";
		
		retVal += " " + dieLevel.getSelectedOption().getAlias();
		
		retVal += ", +" + getLevels() + "/+" + getLevels() + "d6";
		
		String adders = getAdderString();
		if (adders.trim().length() > 0) {
			retVal += " (" + adders + ")";
		}
		
		retVal += getModifierString();
		
		// The END note appears only when the perk uses END, the hero has an ENDURANCERESERVE
		// power, no ENDRESERVEOREND modifier is assigned, and the useWG preference is off.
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
