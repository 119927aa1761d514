package com.misaza.objects.skills;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.enhancers.Enhancer;

import java.util.Vector;

import org.jdom.Element;

/** Defines the Survival skill.
*/
public class Survival extends Skill {
	private static String xmlID = "SURVIVAL";

	/** Constructor
		@param xmlSkill: the JDOM element defining the object
		*/
	public Survival(final Element xmlSkill) {
		super(xmlSkill,xmlID);
	}

	/** Returns the total cost of the Survival skill */
	public double getTotalCost() {
		double value = 0.0;
		enhancerApplied = null;
		value = getBaseCost();
		if (getLevelValue() != 0.0) {
			// Level cost scales by whole level steps: 4 levels, level value 2 and level cost 2 add
			// 4. The guard keeps a zero level value from dividing.
			value += getLevels() / getLevelValue() * getLevelCost();
		}
		
		Adder add;
		for (int i=0;i<getAssignedAdders().size();i++) {
			add = (Adder)getAssignedAdders().elementAt(i);
			if (add.getRealCost() > 0) {
				if (!isFamiliarity()) {
					value += add.getRealCost();
				} else {
					// As a Familiarity, each positive adder costs the lesser of its minimum and
					// its real cost.
					if (add.getMinimumCost() < add.getRealCost()) {
						value += add.getMinimumCost();
					} else {
						value += add.getRealCost();
					}
				}
			}
		}

		// Set a minimum/maximum cost, if needed
		if (value<getMinimumCost() && isMinSet()) {
			value = getMinimumCost();
		} else if (value>getMaxCost() && isMaxSet()) {
			value = getMaxCost();
		}

		// Now that we know the minimum/maximum, reapply any negative point modifiers
		for (int i=0;i<getAssignedAdders().size();i++) {
			add = (Adder)getAssignedAdders().elementAt(i);
			if (add.getRealCost() < 0) {
				value += add.getRealCost();
			}
		}

		// Check for any Enhancers that might apply
		if (getTypes() != null && getTypes().size() > 0) {
			Enhancer enhance;
			Vector v = HeroDesigner.getActiveHero().getSkills();
			for (int i=0;i<v.size();i++) {
				if (v.elementAt(i) instanceof Enhancer) {
					enhance = (Enhancer)v.elementAt(i);
					for (int y=0; y<getTypes().size(); y++) {
						if (enhance.appliesToType(getTypes().elementAt(y).toString())) {
							enhancerApplied = enhance;
							// Only the first matching Enhancer applies. If its savings would take
							// a positive total to zero or below, the total becomes 1 instead, so 3
							// with savings 3 gives 1.
							if (value > enhance.getCostSavings()) {
								return value - enhance.getCostSavings();
							} else {
								if (value > 0) {
									value = 1;
								}
								return value;
							}
						}
					}
				}
			}
		}
		return value;
	}

	/** Returns true, as Survival can be purchased as a Familiarity */
	public boolean includeFamiliarity() {
		return true;
	}
}
