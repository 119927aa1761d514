package com.misaza.objects.skills;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.util.Constants;

import java.util.Vector;

import org.jdom.Element;

/**
 * Defines the Transport Familiarity skill.
 */
public class TransportFamiliarity extends Skill {
	private static String xmlID = "TRANSPORT_FAMILIARITY";
	private boolean combatDrivingDiscounted = false;
	private boolean combatPilotingDiscounted = false;
	private boolean ridingDiscounted = false;

	public TransportFamiliarity(final Element xmlObject) {
		super(xmlObject,xmlID);
		alias = "TF";
	}

	/**
	 * Returns true if any adder of this type costs exactly 1. It searches inside unselected adders
	 * that hold their own adders, but not inside selected ones.
	 */
	private boolean checkForBonus(String bonus, Vector adders) {
		Adder a;
		
		for (int i=0;i<adders.size();i++) {
			a = (Adder)adders.elementAt(i);
			if (a.containsType(bonus) && a.getTotalCost() == 1) {
				return true;
			}
			if (a.getAssignedAdders() != null && a.getAssignedAdders().size() > 0 && !a.isSelected()) {
				if (checkForBonus(bonus, a.getAssignedAdders())) {
					return true;
				}
			}
			
		}
		
		return false;
	}
	
	public double getTotalCost() {
		// The bonus discounts come off the cost the superclass has already computed.
		double value = super.getTotalCost();
		boolean combatDriving = false;
		boolean combatPiloting = false;
		boolean riding = false;
		
		Vector adders = getAssignedAdders();
		
		// check to see if we found/selected any adders
		combatDriving = checkForBonus("DRIVING", adders);
		combatPiloting = checkForBonus("PILOTING", adders);
		riding = checkForBonus("RIDING", adders);
		
		// Now check to see if they have Combat Driving/Piloting/Riding
		if (combatDriving) {
			combatDriving = false;
			Vector skills = HeroDesigner.getActiveHero().getSkills();
			for (int i=0;i<skills.size();i++) {
				if (skills.elementAt(i) instanceof CombatDriving) {
					combatDriving = true;
				}
			}
		}
		
		if (combatPiloting) {
			combatPiloting = false;
			Vector skills = HeroDesigner.getActiveHero().getSkills();
			for (int i=0;i<skills.size();i++) {
				if (skills.elementAt(i) instanceof CombatPiloting) {
					combatPiloting = true;
				}
			}
		}
		
		if (riding) {
			riding = false;
			Vector skills = HeroDesigner.getActiveHero().getSkills();
			for (int i=0;i<skills.size();i++) {
				if (skills.elementAt(i) instanceof Riding) {
					riding = true;
				}
			}
		}
		
		// But if we got this far, did they also get their Combat Driving/Piloting/Riding from
		// another transport familiarity?
		if (combatDriving || combatPiloting || riding) {
			Vector skills = HeroDesigner.getActiveHero().getSkills();
			TransportFamiliarity tf;
			for (int i=0;i<skills.size();i++) {
				if (skills.elementAt(i) instanceof TransportFamiliarity) {
					tf = (TransportFamiliarity)skills.elementAt(i);
					if (tf != this) {
						if (tf.isCombatDrivingDiscounted()) {
							combatDriving = false;
						}
						if (tf.isCombatPilotingDiscounted()) {
							combatPiloting = false;
						}
						if (tf.isRidingDiscounted()) {
							riding = false;
						}
					}
				}
			}
		}
		
		// Each discount subtracts 1 point and marks this instance as the one that took it.
		combatDrivingDiscounted = combatDriving;
		combatPilotingDiscounted = combatPiloting;
		ridingDiscounted = riding;
		if (combatDriving) {
			combatDrivingDiscounted = true;
			value += -1;
		}
		if (combatPiloting) {
			combatPilotingDiscounted = true;
			value += -1;
		}
		if (riding) {
			ridingDiscounted = true;
			value += -1;
		}
		
		return value;
	}

	/**
	 * @return whether this skill took the Combat Driving discount.
	 */
	private boolean isCombatDrivingDiscounted() {
		return combatDrivingDiscounted;
	}
	/**
	 * @return whether this skill took the Combat Piloting discount.
	 */
	private boolean isCombatPilotingDiscounted() {
		return combatPilotingDiscounted;
	}
	/**
	 * @return whether this skill took the Riding discount.
	 */
	private boolean isRidingDiscounted() {
		return ridingDiscounted;
	}
	
	/** Transport Familiarity does not have a roll */
	public String getRoll() {
		return "";
	}

	/** Transport Familiarity has no third column output */
	public String getColumn3Output() {
		return "";
	}
    
	/** Returns the second column of the output. */
	public String getColumn2Output() {
		// Builds the line "alias:  input (characteristic-based):  adders modifiers", leaving out
		// any empty part.
		String output = getAlias();
		if (getInput() != null && getInput().trim().length() > 0) {
			output += ":  " + getInput();
		}
		if (!HeroDesigner.getInstance().getPrefs().useWG()) {
			// The characteristic is shown only when more than one choice exists and one is set.
			if (getCharacteristicChoices() != null && getCharacteristicChoices().size() > 1 && getCharacteristic() != 0) {
				output += " (" + Constants.getCharacteristicString(getCharacteristic()) + "-based)";
			}
		}
		String s = getAdderString();
		if (s.trim().length() > 0) {
			output += ":  " + s;
		}
		if (getModifierString().trim().length() > 0) {
			output += " " + getModifierString();
		}
		if (getEndUsage() > 0) {
			// Make sure we have an endurance reserve
			if (findObjectByID(HeroDesigner.getActiveHero().getPowers(),"ENDURANCERESERVE") != null && findObjectByID(getAssignedModifiers(),"ENDRESERVEOREND") == null) {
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


}
