/*
 * Prices a navigation skill in stages: base cost plus purchased levels, then positive adders, a
 * clamp to the minimum or maximum cost, then negative adders, and finally a saving from the first
 * enhancer on the active hero that applies to one of the skill's types. Adder index 0 is charged
 * at its real cost unless the skill is a familiarity; every other adder adds the lesser of its
 * minimum and real cost.
 */
package com.misaza.objects.skills;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.enhancers.Enhancer;

import java.util.Vector;

import org.jdom.Element;

public class Navigation extends Skill
{
	private static String xmlID = "NAVIGATION";

	public Navigation(Element xmlObj)
	{
		super(xmlObj, xmlID);
	}

	public double getTotalCost()
	{
		// Reset so enhancerApplied names an enhancer only when this call actually used one.
		enhancerApplied = null;

		double cost = getBaseCost();

		// Levels are bought in steps of levelValue: 4 levels with levelValue 2 and levelCost 3 add
		// (4 / 2) * 3 = 6. A levelValue of 0 skips this to avoid dividing by zero.
		if (getLevelValue() != 0)
			cost += (getLevels() / getLevelValue()) * getLevelCost();

		for (int i = 0; i < getAssignedAdders().size(); i++)
		{
			Adder adder = (Adder)getAssignedAdders().elementAt(i);

			if (adder.getRealCost() > 0)
			{
				if (i == 0 && !isFamiliarity())
					cost += adder.getRealCost();
				else
				{
					// Adds the lesser of the two costs: an adder with real cost 3 and minimum 1
					// adds 1.
					if (adder.getMinimumCost() < adder.getRealCost())
						cost += adder.getMinimumCost();
					else
						cost += adder.getRealCost();
				}
			}
		}

		// The clamp sits between the two adder loops, so positive adders are capped by the maximum
		// while negative adders can still take the cost below the minimum.
		if (cost < getMinimumCost() && isMinSet())
			cost = getMinimumCost();
		else
			if (cost > getMaxCost() && isMaxSet())
				cost = getMaxCost();

		for (int i = 0; i < getAssignedAdders().size(); i++)
		{
			Adder adder = (Adder)getAssignedAdders().elementAt(i);

			if (adder.getRealCost() < 0)
			{
				if (i == 0 && !isFamiliarity())
					cost += adder.getRealCost();
				else
				{
					if (adder.getMinimumCost() < adder.getRealCost())
						cost += adder.getMinimumCost();
					else
						cost += adder.getRealCost();
				}
			}
		}

		// Only the first Enhancer in the hero's skill list that applies to any of this skill's
		// types counts. Cost 5 with savings 2 returns 3, cost 2 with savings 2 returns 1, and cost
		// 0 stays 0.
		if (getTypes() != null && getTypes().size() > 0)
		{
			Vector list = HeroDesigner.getActiveHero().getSkills();
			for (int i = 0; i < list.size(); i++)
			{
				if (list.elementAt(i) instanceof Enhancer)
				{
					Enhancer enhancer = (Enhancer)list.elementAt(i);
					for (int j = 0; j < getTypes().size(); j++)
					{
						if (enhancer.appliesToType(getTypes().elementAt(j).toString()))
						{
							enhancerApplied = enhancer;
							// an enhanced skill with any cost still costs at least 1
							if (cost > enhancer.getCostSavings())
								return cost - enhancer.getCostSavings();
							else
								if (cost > 0)
									return 1;
								else
									return cost;
						}
					}
				}
			}
		}

		return cost;
	}

	public boolean includeFamiliarity()
	{
		return true;
	}
}
