package com.misaza.objects.skills;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.enhancers.Enhancer;

import java.util.Vector;

import org.jdom.Element;

/** Defines the systems operation skill.
*/
public class SystemsOperation extends Skill {
	private static String xmlID = "SYSTEMS_OPERATION";

	/** Constructor
		@param xmlObject: the JDOM element defining the object
	*/
	public SystemsOperation(final Element xmlObject) {
		super(xmlObject, xmlID);
	}

	/** Returns the minimum cost of the skill: zero for Everyman skills, the
		familiarity cost for Familiarities, 2 when adders are assigned, and
		the configured minimum otherwise. */
	public double getMinimumCost() {
		if (isEveryman()) {
			return 0.0;
		} else {
			if (isFamiliarity()) {
				return familiarityCost;
			} else if (getAssignedAdders().size() > 0) {
				// This is checked after Everyman and Familiarity, so those keep their own floor
				// even when adders are assigned.
				return 2.0;
			} else {
				return minimumCost;
			}
		}
	}

	/** Returns the total cost of the skill */
	public double getTotalCost() {
		double value = 0.0;
		Adder add;
		boolean foundCost = false;
		enhancerApplied = null;
		if (getLevelValue() != 0.0) {
			value += getLevels() / getLevelValue() * getLevelCost();
		}

		// Sum the positive adders; the base cost is only used if no adder has a positive cost
		for (int i=0;i<getAssignedAdders().size();i++) {
			add = (Adder)getAssignedAdders().elementAt(i);
			if (add.getRealCost() > 0) {
				// Only the adder at index 0 can get the Familiarity minimum. If that adder has no
				// positive cost, no adder is discounted.
				if (i == 0 && isFamiliarity() && add.getMinimumCost() < add.getRealCost()) {
					value += add.getMinimumCost();
				} else {
					value += add.getRealCost();
				}
				foundCost = true;
			}
		}

		if (!foundCost) {
			value += getBaseCost();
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
							// Only the first matching Enhancer applies. A positive total that the
							// savings would wipe out becomes 1, and a total of zero or below is
							// returned unchanged.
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

	/** Returns true, as Systems Operation always can be selected as a Familiarity. */
	public boolean includeFamiliarity() {
		return true;
	}
}
