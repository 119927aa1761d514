package com.misaza.objects.skills;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.enhancers.Enhancer;

import java.util.Vector;

import org.jdom.Element;

public class ComputerProgramming extends Skill {
	private static final String xmlID = "COMPUTER_PROGRAMMING";

	public ComputerProgramming(Element xmlElement) {
		super(xmlElement, xmlID);
	}

	/**
	 * Everyman is free and a familiarity costs familiarityCost. Otherwise the floor becomes 2 once
	 * any adder is assigned.
	 */
	public double getMinimumCost() {
		// No cost if Everyman
		if (this.isEveryman())
			return 0;

		if (this.isFamiliarity())
			return familiarityCost;

		if (this.getAssignedAdders().size() > 0)
			return 2;
		else
			return this.minimumCost;
	}

	public double getTotalCost() {
		// Starts at 0 because the base cost is added only when no adder has a positive cost.
		double enhancedCost, currentCost = 0;
		boolean positiveCalculation = false;

		// Reset Enhancer applied in this calculation cycle
		enhancerApplied = null;

		// Calculate the cost based upon the number of levels
		if (getLevelValue() != 0)
			currentCost = getLevels() / this.getLevelValue() * this.getLevelCost();
		
		// Add cost of the positive adders
		for (int loop=0; loop < getAssignedAdders().size(); loop++) {
			Adder currentAdder = (Adder)getAssignedAdders().elementAt(loop);

			//Don't do anything if there is only the base cost
			if (currentAdder.getRealCost() > 0) {
				// For a familiarity, only the first adder may be charged at its lower minimum
				// cost.
				if (loop == 0 && this.isFamiliarity() && currentAdder.getMinimumCost() < currentAdder.getRealCost())
					currentCost += currentAdder.getMinimumCost();
				else
					currentCost += currentAdder.getRealCost();
				positiveCalculation = true;
			}
		}

		// Positive adders replace the base cost rather than adding to it. Base 3 with adders 2 and
		// 1 costs 3, not 6.
		if (!positiveCalculation)
			currentCost += this.getBaseCost();

		// The clamp uses getMinimumCost, so assigning any adder raises the floor to 2.
		if (currentCost < this.getMinimumCost() && this.isMinSet())
			currentCost = this.getMinimumCost();
		else if (currentCost > this.getMaxCost() && this.isMaxSet())
			currentCost = this.getMaxCost();

		//Now process the negative costing adders.
		for (int loop=0; loop < getAssignedAdders().size(); loop++) {
			// Negative adders are added after the clamp, so they can take the total below the
			// minimum.
			Adder currentAdder = (Adder)getAssignedAdders().elementAt(loop);

			if (currentAdder.getRealCost() < 0)
				currentCost += currentAdder.getRealCost();
		}

		// See if any of the Enhancers effect this object
		// Figure out if there are any enhancers to apply
		if (getTypes() != null && getTypes().size() > 0) {
			Vector objects = HeroDesigner.getActiveHero().getSkills();

			// Check for enhancers to apply
			for (int loop=0; loop < objects.size(); loop++) {
				if (objects.elementAt(loop) instanceof Enhancer) {
					Enhancer enhancer = (Enhancer)objects.elementAt(loop);

					// Now loop through the enhancer types
					for (int loop2=0; loop2 < this.getTypes().size(); loop2++) {
						if (enhancer.appliesToType((this.getTypes().elementAt(loop2)).toString())) {
							// The first matching enhancer returns at once. A saving at or above
							// the cost leaves 1 when the cost is positive.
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
