/*
 * Computes the point cost of the Weaponsmith skill. getTotalCost adds the base and level cost,
 * then the positive adders, and clamps the sum to the set minimum or maximum. It then adds the
 * negative adders and lets the first matching Enhancer among the active hero's skills reduce the
 * result. Each call resets the inherited enhancerApplied field and sets it again only if an
 * enhancer matches.
 */
package com.misaza.objects.skills;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.enhancers.Enhancer;

import java.util.Vector;

import org.jdom.Element;

public class Weaponsmith extends Skill {
	private static String xmlID = "WEAPONSMITH";

	public Weaponsmith(final Element xmlObject) {
		super(xmlObject,xmlID);
	}

	public double getTotalCost() {
		double value = 0.0;
		Adder add;
		enhancerApplied = null;
		value = getBaseCost();
		if (getLevelValue() != 0.0) {
			// Example: 4 levels with levelValue 2 and levelCost 3 add 6. A levelValue of 0 skips
			// this step and avoids dividing by zero.
			value += getLevels() / getLevelValue() * getLevelCost();
		}
		
		for (int i=0;i<getAssignedAdders().size();i++) {
			add = (Adder)getAssignedAdders().elementAt(i);
			if (add.getRealCost() > 0) {
				// Only the first adder of a skill that is not a Familiarity pays its real cost.
				// Later adders, and every adder of a Familiarity, pay the lower of their minimum
				// and real cost.
				if (i == 0 && !isFamiliarity()) {
					value += add.getRealCost();
				} else {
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
						// The first match on any type ends the search. Savings are subtracted when
						// the value exceeds them. Otherwise a positive value becomes 1, so value 2
						// with savings 3 returns 1.
						if (enhance.appliesToType(getTypes().elementAt(y).toString())) {
							enhancerApplied = enhance;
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
}
