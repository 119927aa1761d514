package com.misaza.objects.skills;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.enhancers.Enhancer;

import java.util.Vector;

import org.jdom.Element;

public class Forgery extends Skill {
	private static final String xmlID = "FORGERY";

	public Forgery(Element xmlElement) {
		super(xmlElement, xmlID);
	}

	public double getTotalCost() {
		double enhancedCost, currentCost;

		// Reset Enhancer applied in this calculation cycle
		enhancerApplied = null;

		// The base cost is always included, even when adders have positive costs.
		currentCost = this.getBaseCost();
		if (this.getLevelValue() != 0) {
			//Calculate the cost based upon the number of levels
			currentCost += getLevels() / this.getLevelValue() * this.getLevelCost();
		}

		// Add cost of the adders
		for (int loop=0; loop < getAssignedAdders().size(); loop++) {
			Adder currentAdder = (Adder)getAssignedAdders().elementAt(loop);

			//Don't do anything if there is only the base cost
			if (currentAdder.getRealCost() > 0) {

				// For a familiarity, the first adder costs the lower of its minimum and real cost:
				// real 3, minimum 1 adds 1.
				if (loop == 0 && this.isFamiliarity() && currentAdder.getMinimumCost() < currentAdder.getRealCost())
					currentCost += currentAdder.getMinimumCost();
				else
					currentCost += currentAdder.getRealCost();
			}
		}

		//Factor in minimum and maximum costs
		if (currentCost < this.getMinimumCost() && this.isMinSet())
			currentCost = this.getMinimumCost();
		else if (currentCost > this.getMaxCost() && this.isMaxSet())
			currentCost = this.getMaxCost();

		// Now process the negative costing adders.
		for (int loop=0; loop < getAssignedAdders().size(); loop++) {
			// Negative adders are added after the min/max clamp, so they can take the total below
			// the minimum.
			Adder currentAdder = (Adder)getAssignedAdders().elementAt(loop);

			if (currentAdder.getRealCost() < 0)
				currentCost += currentAdder.getRealCost();
		}

		// See if any of the Enhancers effect this object
		// Figure out if there are any enhancers to apply
		if (getTypes() != null && getTypes().size() > 0) {
			// Enhancers are looked up only among the active hero's skills.
			Vector objects = HeroDesigner.getActiveHero().getSkills();

			// Check for enhancers to apply
			for (int loop=0; loop < objects.size(); loop++) {
				if (objects.elementAt(loop) instanceof Enhancer) {
					Enhancer enhancer = (Enhancer)objects.elementAt(loop);

					// Now loop through the enhancer types
					for (int loop2=0; loop2 < this.getTypes().size(); loop2++) {
						if (enhancer.appliesToType((this.getTypes().elementAt(loop2)).toString())) {
							// The first matching enhancer returns at once. A saving at or above
							// the cost leaves 1 when the cost is positive: cost 2 with savings 4
							// gives 1.
							enhancedCost = currentCost - enhancer.getCostSavings();

							// Keep track of this enhancer for display purposes
							this.enhancerApplied = enhancer;

							//Make sure they don't accidentally get a negative cost
							if (currentCost > enhancer.getCostSavings())
								return enhancedCost;
							else if (currentCost > 0)
								return 1;
							return currentCost;
						}
					}
				}
			}
		}

		return currentCost;
	}

	public boolean includeFamiliarity() {
		return true;
	}
}
