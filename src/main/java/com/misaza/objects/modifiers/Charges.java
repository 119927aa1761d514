/*
 * Prices and describes a CHARGES limitation whose cost comes from its selected option and from the
 * option-step adders CLIPS, CONTINUING, BOOSTABLE and RECOVERABLE. setSelectedOption drives the
 * pricing: it resets currentLevels, walks the assigned adders in list order and prices each one as
 * the base-cost difference between two options, advancing currentLevels by the steps it uses, then
 * prices the unassigned adders at the final offset. updateClips works the same way for clips,
 * counting how many clipsLevel strides fit in a clips cost to build its "N clips" label.
 * getAvailableAdders, cleanAssignedAdders and validationCheck hide or drop CONTINUING and FUEL
 * adders on INSTANT powers without LINGERING, and getTotalValue caps the value using
 * parentUsesEND.
 */
package com.misaza.objects.modifiers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.ElementalControl;
import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.objects.characteristics.Characteristic;
import com.misaza.objects.powers.Power;
import com.misaza.objects.talents.Talent;
import com.misaza.util.XMLUtility;

import java.util.Vector;

import org.jdom.Element;

public class Charges extends Modifier {

	/**
	 * Number of option steps in one clips stride; updateClips moves through the option list in
	 * strides of this size. Default 1, read from CLIPSLEVEL.
	 */
	private int clipsLevel;
	/**
	 * Label factor for each counted stride that lands on a negative-cost option; default 2.
	 */
	private int clipsMultiplier;
	/**
	 * Label factor for each counted stride that lands on a non-negative-cost option; default 4.
	 */
	private int clipsAdvantageMultiplier;
	/**
	 * Option steps consumed by BOOSTABLE; default 1.
	 */
	private int boostableLevel;
	/**
	 * Option steps consumed by RECOVERABLE; default 1.
	 */
	private int recoverableLevel;
	/**
	 * Raised when setSelectedOption sees a different option; read and cleared by
	 * refreshAddersOnUpdate.
	 */
	private boolean refreshOnUpdate = false;
	/**
	 * Offset in option steps already used by adders priced earlier in the current
	 * setSelectedOption pass. It is reset to 0 at the start of that pass and grows with each
	 * assigned CLIPS, CONTINUING, BOOSTABLE and RECOVERABLE, so each later adder is priced from
	 * further up the option list.
	 */
	private int currentLevels = 0;
	/**
	 * Rebuilt on every getAvailableAdders call; holds only the last result.
	 */
	private Vector availAds = new Vector();
	private static String xmlID = "CHARGES";
	/**
	 * Time in milliseconds of the last setSelectedOption call that passed the one-second check; it
	 * starts at 0, so the first call always passes.
	 */
	long lastCall = 0;

	/**
	 * No per-level cost: the value comes from the selected option's base cost, which
	 * setSelectedOption copies into baseCost, together with the adders.
	 */
	public double getLevelCost() {
		return 0.0;
	}
	
	public double getLevelValue() {
		return -1;
	}
	
	public Charges(Element e) {
		super(e,xmlID);
	}

	/**
	 * When the parent has LINGERING, the CONTINUING adder is replaced by one
	 * that mirrors the LINGERING selection
	 */
	public Vector getAssignedAdders() {
		// The vector from super is changed in place and returned.
		Vector v = super.getAssignedAdders();

		if (parent != null && findObjectByID(parent.getAssignedModifiers(),
				"LINGERING") != null) {
			Modifier l = (Modifier) findObjectByID(parent
					.getAssignedModifiers(), "LINGERING");
			// The assigned CONTINUING is dropped so that only the mirrored copy added below is
			// listed.
			Adder a = (Adder) findObjectByID(v, "CONTINUING");
			if (a != null)
				v.remove(a);

			// Taken from the filtered available list; when CONTINUING is absent there, the result
			// has no CONTINUING at all.
			a = (Adder) findObjectByID(getAvailableAdders(), "CONTINUING");
			if (a == null)
				return v;

			Adder b = new Adder(a);
			// The copy gets a cloned option vector, so clearing it below empties only that Vector.
			b.setOptions((Vector) b.getOptions().clone());
			// Options are matched by position: if LINGERING's second option is selected,
			// CONTINUING's second option is chosen and the copy's list is cut to that one option.
			// Both lists must therefore be in the same order.
			for (int i = 0; i < l.getOptions().size(); i++) {
				if (l.getOptions().get(i).equals(l.getSelectedOption())) {
					b.setSelectedOption((Adder) b.getOptions().get(i));
					b.getOptions().clear();
					b.getOptions().add(b.getSelectedOption());
				}
			}
			b.setSelected(true);

			v.add(b);

			return v;
		}

		return v;
	}

	/**
	 * Assigned CLIPS replaces the available one; CONTINUING and FUEL are
	 * dropped for instant powers without LINGERING
	 */
	public Vector getAvailableAdders() {
		// A new vector on each call, built from availableAdders with substitutions from
		// assignedAdders.
		availAds = new Vector();
		for (int i = 0; i < availableAdders.size(); i++) {
			Adder a = (Adder) availableAdders.get(i);
			// An assigned CLIPS takes the place of the available template, so the priced and
			// labelled instance is listed. Only the first assigned CLIPS is used, because setting
			// j to the size ends the loop.
			if (a.getXMLID().equals("CLIPS")) {
				for (int j = 0; j < assignedAdders.size(); j++) {
					Adder b = (Adder) assignedAdders.get(j);
					if (b.getXMLID().equals("CLIPS")) {
						availAds.addElement(b);
						a = null;
						j = assignedAdders.size();
					}
				}
				// Skips the template once it has been replaced; with no assigned CLIPS the
				// template falls through and the final branch adds it.
				if (a == null) {
					continue;
				}
			}

			// Any ID that contains FUEL matches, as well as CONTINUING.
			if (a.getXMLID().equals("CONTINUING")
					|| a.getXMLID().indexOf("FUEL") >= 0) {
				// These adders are always kept while a hero is loading, with no parent or with no
				// active hero; the duration test applies only outside loading.
				if (parent != null && HeroDesigner.getActiveHero() != null
						&& !HeroDesigner.getActiveHero().isLoading()) {
					if (parent instanceof Power) {
						Power p = (Power) parent;
						// On an INSTANT power they are offered only when the power has LINGERING.
						// Every other duration and every non-Power parent keeps them.
						if (p.getDuration().equals("INSTANT")) {
							if (findObjectByID(p.getAssignedModifiers(),
									"LINGERING") != null)
								availAds.addElement(a);
						} else {
							availAds.addElement(a);
						}
					} else {
						availAds.addElement(a);
					}
				} else
					availAds.addElement(a);
			} else {
				availAds.addElement(a);
			}
		}
		return availAds;
	}

	/**
	 * Make assigned adders match available adders
	 */
	private void cleanAssignedAdders() {
		// Uses the same filter as getAvailableAdders on the adders already assigned. A non-Power
		// parent keeps CONTINUING and FUEL adders only when it is a Characteristic, Talent or
		// List; any other parent type loses them.
		Vector cleanedAdders = new Vector();
		for (int i = 0; i < assignedAdders.size(); i++) {
			Adder a = (Adder) assignedAdders.get(i);

			if (a.getXMLID().equals("CONTINUING")
					|| a.getXMLID().indexOf("FUEL") >= 0) {
				if (parent != null && HeroDesigner.getActiveHero() != null
						&& !HeroDesigner.getActiveHero().isLoading()) {
					if (parent instanceof Power) {
						Power p = (Power) parent;
						if (p.getDuration().equals("INSTANT")) {
							if (findObjectByID(p.getAssignedModifiers(),
									"LINGERING") != null)
								cleanedAdders.addElement(a);
						} else {
							cleanedAdders.addElement(a);
						}
					} else if (parent instanceof Characteristic) {
						cleanedAdders.addElement(a);
					} else if (parent instanceof Talent) {
						cleanedAdders.addElement(a);
					} else if (parent instanceof List) {
						cleanedAdders.addElement(a);
					}
				} else
					cleanedAdders.addElement(a);
			} else {
				cleanedAdders.addElement(a);
			}
		}
		// Replaces the field with the filtered vector; the old vector is not modified.
		assignedAdders = cleanedAdders;
	}

	protected void init(Element e) {
		// Defaults are set before super.init and stay in place whenever the XML value is absent,
		// blank or not an integer, since the NumberFormatException is ignored.
		clipsLevel = 1;
		clipsMultiplier = 2;
		clipsAdvantageMultiplier = 4;
		boostableLevel = 1;
		recoverableLevel = 1;
		super.init(e);

		String temp = XMLUtility.getValue(e, "CLIPSLEVEL");
		if (temp != null && temp.trim().length() > 0) {
			try {
				clipsLevel = Integer.parseInt(temp);
			} catch (NumberFormatException nfe) {
			}
		}

		temp = XMLUtility.getValue(e, "CLIPSMULTIPLIER");
		if (temp != null && temp.trim().length() > 0) {
			try {
				clipsMultiplier = Integer.parseInt(temp);
			} catch (NumberFormatException nfe) {
			}
		}

		temp = XMLUtility.getValue(e, "CLIPSADVANTAGEMULTIPLIER");
		if (temp != null && temp.trim().length() > 0) {
			try {
				clipsAdvantageMultiplier = Integer.parseInt(temp);
			} catch (NumberFormatException nfe) {
			}
		}

		temp = XMLUtility.getValue(e, "BOOSTABLELEVEL");
		if (temp != null && temp.trim().length() > 0) {
			try {
				boostableLevel = Integer.parseInt(temp);
			} catch (NumberFormatException nfe) {
			}
		}

		temp = XMLUtility.getValue(e, "RECOVERABLELEVEL");
		if (temp != null && temp.trim().length() > 0) {
			try {
				recoverableLevel = Integer.parseInt(temp);
			} catch (NumberFormatException nfe) {
			}
		}

		if (availableAdders == null)
			availableAdders = new Vector();

		// Available CLIPS templates start at zero in every cost field; updateClips later works out
		// their real cost from the selected option.
		for (int i = 0; i < availableAdders.size(); i++) {
			Adder a = (Adder) availableAdders.elementAt(i);
			if (a.getXMLID().equals("CLIPS")) {
				a.setLevelCost(0.0);
				a.setBaseCost(0.0);
				a.setMinimumCost(0.0);
				a.setMaxCost(0.0);
			}
		}
	}

	/**
	 * Prices the CLIPS adders and sets their labels. The available CLIPS (clips) is always priced.
	 * An assigned CLIPS (clipsAdvantage) is priced from its own cost, and its stride count is then
	 * added to currentLevels.
	 */
	private void updateClips() {
		try {
			Adder clips = null;
			Adder clipsAdvantage = null;
			Vector available = availableAdders;
			Vector assigned = assignedAdders;

			// Takes the first CLIPS in each list; setting i to the size ends the loop.
			for (int i = 0; i < available.size(); i++) {
				Adder a = (Adder) available.elementAt(i);
				if (a.getXMLID().equals("CLIPS")) {
					clips = a;
					i = available.size();
				}
			}

			for (int i = 0; i < assigned.size(); i++) {
				Adder a = (Adder) assigned.elementAt(i);
				if (a.getXMLID().equals("CLIPS")) {
					clipsAdvantage = a;
					i = assigned.size();
				}
			}


			// With no selected option nothing is priced or labelled.
			if (getSelectedOption() != null) {
				int multiplier = 0;
				int advant = 0;
				int advantageMultiplier = 0;
				int advantageAdvant = 0;

				// A selected option that is not in the list counts as position 0.
				int valuePosition = getOptions().indexOf(getSelectedOption());
				if (valuePosition < 0)
					valuePosition = 0;

				double totalValue = 0;
				double increment = 0;

				// increment is the cost of one stride at the top of the list and is used to extend
				// costs past its end; a non-positive span falls back to 0.25. Example: final costs
				// -0.5 and -0.25 with clipsLevel 1 give 0.25. With fewer than clipsLevel+1 options
				// the index goes negative and the catch below absorbs the exception.
				Adder endOfArray = (Adder) getOptions().elementAt(
						getOptions().size() - 1);
				Adder endOfArray2 = (Adder) getOptions().elementAt(
						(getOptions().size()) - clipsLevel - 1);
				increment = endOfArray.getBaseCost() - endOfArray2.getBaseCost();
				if (increment <= 0)
					increment = .25;


				// Minimum cost for both CLIPS adders: one stride measured from the current offset
				// when that stride fits in the list, otherwise the top-of-list increment.
				double maxIncrement = increment;
				if (valuePosition < getOptions().size() - clipsLevel
						- currentLevels) {
					Adder max1 = (Adder) getOptions().elementAt(
							valuePosition + currentLevels + clipsLevel);
					Adder max2 = (Adder) getOptions().elementAt(
							valuePosition + currentLevels);
					maxIncrement = max1.getBaseCost() - max2.getBaseCost();
				}

				// Target cost: the option at the current offset plus the clips cost. The selected
				// option is used instead when the offset lies past the end of the list.
				double maxCost = getSelectedOption().getBaseCost()
						+ clips.getBaseCost();

				if (valuePosition + currentLevels < getOptions().size())
					maxCost = ((Adder)getOptions().elementAt(valuePosition + currentLevels)).getBaseCost() + clips.getBaseCost();
				boolean amalgamMultiplier = false;
				// Counts strides from the offset while the option cost stays below the target;
				// strides on non-negative costs are also counted in advantageAdvant. Example:
				// costs [-2, -1.5, -1, -0.75], clipsLevel 1, offset 0, clips cost 1 give a target
				// of -1. Then -2 and -1.5 count and -1 stops the loop, so advantageMultiplier is 2
				// and advantageAdvant is 0.
				for (int i = valuePosition + currentLevels; i < getOptions()
						.size()
						&& i >= 0; i += clipsLevel) {
					double advantTest = ((Adder) getOptions().elementAt(i))
							.getBaseCost();
					if (advantTest < maxCost) {
						advantageMultiplier++;
						if (advantTest >= 0)
							advantageAdvant++;
					} else {
						amalgamMultiplier = true;
						i = getOptions().size();
					}
				}

				// If the list ran out before the target was reached, counting continues past the
				// last option in steps of increment. Example: last cost -0.25, increment 0.25,
				// target 0.5: 0 and 0.25 count, both non-negative, and 0.5 does not.
				if (!amalgamMultiplier) {
					double advantTest = endOfArray.getBaseCost();
					while (advantTest < maxCost) {
						advantTest += increment;
						if (advantTest < maxCost) {
							advantageMultiplier++;
							if (advantTest >= 0) {
								advantageAdvant++;
							}
						}
					}
				}
				// The same counting for the assigned CLIPS, using its own cost, goes into
				// multiplier and advant.
				if (clipsAdvantage != null) {
					maxCost = getSelectedOption().getBaseCost()
							+ clipsAdvantage.getBaseCost();
					if (valuePosition + currentLevels < getOptions().size())
						maxCost = ((Adder)getOptions().elementAt(valuePosition + currentLevels)).getBaseCost() + clipsAdvantage.getBaseCost();

					amalgamMultiplier = false;
					for (int i = valuePosition + currentLevels; i < getOptions()
							.size(); i += clipsLevel) {
						double advantTest = ((Adder) getOptions().elementAt(i))
								.getBaseCost();
						if (advantTest < maxCost) {
							multiplier++;
							if (advantTest >= 0)
								advant++;
						} else {
							amalgamMultiplier = true;
							i = getOptions().size();
						}
					}

					if (!amalgamMultiplier) {
						double advantTest = endOfArray.getBaseCost();
						while (advantTest < maxCost) {
							advantTest += increment;
							if (advantTest < maxCost) {
								multiplier++;
								if (advantTest >= 0) {
									advant++;
								}
							}
						}
					}
				} // end if clipsAdvantage != null

				// adjust costs for clips
				if (valuePosition < getOptions().size() - currentLevels
						- clipsLevel * advantageMultiplier && valuePosition >= 0) {
					// When all counted strides fit, the cost is the real difference across them.
					// In the example above, options 0 and 2 give -1 - (-2) = 1.
					Adder max1 = (Adder) getOptions().elementAt(
							valuePosition + currentLevels);
					Adder max2 = (Adder) getOptions().elementAt(
							valuePosition + currentLevels + clipsLevel
									* advantageMultiplier);
					clips.setBaseCost(max2.getBaseCost() - max1.getBaseCost());
					clips.setLevelCost(0.0);
					clips.setMinimumCost(maxIncrement);
					clips.setMaxCost(10);
				} else if (valuePosition < getOptions().size() - currentLevels
						- clipsLevel) {
					// When the strides run past the end, each stride is priced at the last full
					// stride below the offset-adjusted end, times the count.
					Adder max1 = (Adder) getOptions().elementAt(
							(getOptions().size() - clipsLevel - currentLevels)
									- 1);
					Adder max2 = (Adder) getOptions().elementAt(
							(getOptions().size() - currentLevels) - 1);
					clips
							.setBaseCost((max2.getBaseCost() - max1
									.getBaseCost())
									* advantageMultiplier);
					clips.setLevelCost(0.0);
					clips.setMinimumCost(maxIncrement);
					clips.setMaxCost(10);
				} else {
					// When not even one stride fits after the offset, the list's final stride is
					// used, times the count.
					Adder max1 = (Adder) getOptions().elementAt(
							(getOptions().size() - clipsLevel) - 1);
					Adder max2 = (Adder) getOptions().elementAt(
							getOptions().size() - 1);

					clips
							.setBaseCost((max2.getBaseCost() - max1
									.getBaseCost())
									* advantageMultiplier);
					clips.setLevelCost(0.0);
					clips.setMinimumCost(maxIncrement);
					clips.setMaxCost(10);
				}

				// The assigned CLIPS is priced by the same three cases, using multiplier.
				if (clipsAdvantage != null) {
					if (valuePosition < getOptions().size() - currentLevels
							- clipsLevel * multiplier) {
						Adder max1 = (Adder) getOptions().elementAt(
								valuePosition + currentLevels);
						Adder max2 = (Adder) getOptions().elementAt(
								valuePosition + currentLevels + clipsLevel
										* multiplier);
						clipsAdvantage.setBaseCost(max2.getBaseCost()
								- max1.getBaseCost());
						clipsAdvantage.setLevelCost(0.0);
						clipsAdvantage.setMinimumCost(maxIncrement);
						clipsAdvantage.setMaxCost(10);
					} else if (valuePosition < getOptions().size()
							- currentLevels - clipsLevel) {
						Adder max1 = (Adder) getOptions().elementAt(
								(getOptions().size() - currentLevels
										- clipsLevel) - 1);
						Adder max2 = (Adder) getOptions().elementAt(
								(getOptions().size() - currentLevels) - 1);
						clipsAdvantage
								.setBaseCost((max2.getBaseCost() - max1
										.getBaseCost())
										* multiplier);
						clipsAdvantage.setLevelCost(0.0);
						clipsAdvantage.setMinimumCost(maxIncrement);
						clipsAdvantage.setMaxCost(10);
					} else {
						Adder max1 = (Adder) getOptions().elementAt(
								(getOptions().size() - clipsLevel) - 1);
						Adder max2 = (Adder) getOptions().elementAt(
								((getOptions().size())) - 1);

						clipsAdvantage
								.setBaseCost((max2.getBaseCost() - max1
										.getBaseCost())
										* multiplier);
						clipsAdvantage.setLevelCost(0.0);
						clipsAdvantage.setMinimumCost(maxIncrement);
						clipsAdvantage.setMaxCost(10);
					}
				}

				// build names for clips
				int calcMultiplier = 1;
				// Label count: clipsMultiplier for each stride on a negative cost and
				// clipsAdvantageMultiplier for each stride on a non-negative one; the compound
				// assignment casts the double product back to int. Example with the defaults, 3
				// strides and 1 non-negative: 2^2 × 4 = 16, giving "16 clips".
				calcMultiplier *= Math.pow((double) clipsMultiplier, advantageMultiplier
						- advantageAdvant);
				if (advantageAdvant > 0)
					calcMultiplier *= Math.pow((double) clipsAdvantageMultiplier,
							advantageAdvant);
				clips.setDisplay(calcMultiplier + " clips");
				clips.setAlias(clips.getDisplay());
				if (clipsAdvantage != null) {
					calcMultiplier = 1;
					calcMultiplier *= Math.pow((double) clipsMultiplier,
							multiplier - advant);
					if (advant > 0)
						calcMultiplier *= Math.pow(
								(double) clipsAdvantageMultiplier, advant);
					clipsAdvantage.setDisplay(calcMultiplier + " clips");
					clipsAdvantage.setAlias(clipsAdvantage.getDisplay());

					// Only an assigned CLIPS uses up option steps. Adders priced after it in
					// setSelectedOption start this many steps further up.
					currentLevels += clipsLevel * multiplier;
				}
			}
		} catch (Exception e) {
			// Any exception, such as a missing available CLIPS or an option list too short for the
			// stride, is printed and discarded. Costs already set before it stay as they are.
			e.printStackTrace();
		}
	}

	/**
	 * Selects an option and re-prices every option-step adder from it; a must be non-null, because
	 * its base cost is read. Order matters: the assigned adders are walked in list order and each
	 * one advances currentLevels, so an adder's cost depends on which adders come before it. The
	 * available adders are then priced at the final offset without advancing it.
	 */
	public void setSelectedOption(Adder a) {
		currentLevels = 0;
		long thisCall = System.currentTimeMillis();
		Adder oldAdder = getSelectedOption();
		// Both lists are fetched before the selection changes; getAvailableAdders also rebuilds
		// availAds.
		Vector assigned = getAssignedAdders();
		Vector available = getAvailableAdders();
		// Only a call made more than a second after the last counted one is checked. In that case
		// a different option raises refreshOnUpdate, and an option with the same XMLID as the
		// current one returns without re-pricing. Calls inside the one-second window always
		// re-price.
		if ((thisCall - lastCall) > 1000) {
			lastCall = thisCall;
			if (a != null && !a.equals(oldAdder))
				refreshOnUpdate = true;
			else if (oldAdder != null && oldAdder.getXMLID().equals(a.getXMLID()))
				return;
		}
		super.setSelectedOption(a);

		int selectedIndex = getOptions().indexOf(a);
		if (selectedIndex < 0)
			selectedIndex = 0;
		// The modifier's own base cost follows the chosen option.
		baseCost = a.getBaseCost();
		boolean clipsUpdated = false;
		for (int i = 0; i < assigned.size(); i++) {
			Adder b = (Adder) assigned.elementAt(i);
			if (b.getXMLID().equals("CLIPS")) {
				// updateClips reads currentLevels as it stands at this point and may increase it.
				updateClips();
				clipsUpdated = true;
			} else if (b.getXMLID().equals("CONTINUING")
					&& b.getSelectedOption() != null) {
				// CONTINUING uses as many option steps as the level value of its selected option.
				int currentLevel = (int) b.getSelectedOption().getLevelValue();
				double highestValue = ((Adder) getOptions().elementAt(
						getOptions().size() - 1)).getBaseCost();
				double nextHighestValue = ((Adder) getOptions().elementAt(
						getOptions().size() - 2)).getBaseCost();

				double levelValue = 0;

				// Cost of those steps from the offset. Past the end of the list, the gap up to the
				// top option is taken and each extra step is priced at the gap between the two
				// highest options. Needs at least two options. Example: costs [-2, -1.5, -1,
				// -0.75, -0.5], index 3, offset 0, level 3 give 0.25 plus 2 × 0.25 = 0.75.
				if (selectedIndex + currentLevel + currentLevels < getOptions().size()) {
					Adder max1 = (Adder) getOptions().elementAt(
							selectedIndex + currentLevel + currentLevels);
					Adder max2 = (Adder) getOptions().elementAt(selectedIndex + currentLevels);
					levelValue = max1.getBaseCost() - max2.getBaseCost();
				} else if (selectedIndex + currentLevels < getOptions().size() - 1) {
					levelValue += highestValue
							- ((Adder) getOptions().elementAt(selectedIndex + currentLevels))
									.getBaseCost();
					int diff = selectedIndex + currentLevel + currentLevels - (getOptions().size() - 1);
					for (int x = 0; x < diff; x++) {
						levelValue += highestValue - nextHighestValue;
					}
				} else {
					for (int x = 0; x < currentLevel; x++) {
						levelValue += highestValue - nextHighestValue;
					}
				}

				b.getSelectedOption().setBaseCost(levelValue);

				// Every CONTINUING option is priced the same way for its own level value, relative
				// to the current selection.
				for (int j = 0; j < b.getOptions().size(); j++) {
					Adder a2 = (Adder) b.getOptions().elementAt(j);
					int currentLevel2 = (int) a2.getLevelValue();
					levelValue = 0;
					if (selectedIndex + currentLevel2 + currentLevels < getOptions()
							.size()) {
						Adder max1 = (Adder) getOptions().elementAt(
								selectedIndex + currentLevel2 + currentLevels);
						Adder max2 = (Adder) getOptions()
								.elementAt(selectedIndex + currentLevels);
						levelValue = max1.getBaseCost() - max2.getBaseCost();
					} else if (selectedIndex + currentLevels < getOptions().size() - 1) {
						levelValue += highestValue
								- ((Adder) getOptions().elementAt(selectedIndex + currentLevels))
										.getBaseCost();
						int diff = selectedIndex + currentLevel2 + currentLevels - (getOptions().size() - 1);
						for (int x = 0; x < diff; x++) {
							levelValue += highestValue - nextHighestValue;
						}
					} else {
						for (int x = 0; x < currentLevel2; x++) {
							levelValue += highestValue - nextHighestValue;
						}
					}
					a2.setBaseCost(levelValue);
				}
				// Re-applies the current choice after the option costs have changed.
				b.setSelectedOption(b.getSelectedOption());
				currentLevels += currentLevel;
			} else if (b.getXMLID().equals("BOOSTABLE")) {
				// BOOSTABLE can be chosen only when the selected option's level value is at least
				// 2.
				if (a.getLevelValue() < 2) {
					b.setSelectable(false);
				} else
					b.setSelectable(true);
				// Fixed cost: base, minimum and maximum all equal the difference across
				// boostableLevel steps from the offset. When that runs past the end, the last
				// boostableLevel steps of the list are used.
				if (selectedIndex < getOptions().size() - boostableLevel
						- currentLevels) {
					Adder max1 = (Adder) getOptions().elementAt(
							selectedIndex + currentLevels);
					Adder max2 = (Adder) getOptions().elementAt(
							selectedIndex + boostableLevel + currentLevels);
					b.setBaseCost(max2.getBaseCost() - max1.getBaseCost());
					b.setMinimumCost(max2.getBaseCost() - max1.getBaseCost());
					b.setMaxCost(max2.getBaseCost() - max1.getBaseCost());
				} else {
					Adder max1 = (Adder) getOptions().elementAt(
							getOptions().size() - boostableLevel - 1);
					Adder max2 = (Adder) getOptions().elementAt(
							getOptions().size() - 1);
					b.setBaseCost(max2.getBaseCost() - max1.getBaseCost());
					b.setMinimumCost(max2.getBaseCost() - max1.getBaseCost());
					b.setMaxCost(max2.getBaseCost() - max1.getBaseCost());
				}
				currentLevels += boostableLevel;
			} else if (b.getXMLID().equals("RECOVERABLE")) {
				// RECOVERABLE is priced the same way, using recoverableLevel.
				if (selectedIndex < getOptions().size() - recoverableLevel
						- currentLevels) {
					Adder max1 = (Adder) getOptions().elementAt(
							selectedIndex + currentLevels);
					Adder max2 = (Adder) getOptions().elementAt(
							selectedIndex + recoverableLevel + currentLevels);
					b.setBaseCost(max2.getBaseCost() - max1.getBaseCost());
					b.setMinimumCost(max2.getBaseCost() - max1.getBaseCost());
					b.setMaxCost(max2.getBaseCost() - max1.getBaseCost());
				} else {
					Adder max1 = (Adder) getOptions().elementAt(
							getOptions().size() - recoverableLevel - 1);
					Adder max2 = (Adder) getOptions().elementAt(
							getOptions().size() - 1);
					b.setBaseCost(max2.getBaseCost() - max1.getBaseCost());
					b.setMinimumCost(max2.getBaseCost() - max1.getBaseCost());
					b.setMaxCost(max2.getBaseCost() - max1.getBaseCost());
				}
				currentLevels += recoverableLevel;
			}
		}    

		// An assigned CLIPS also shows up here, because getAvailableAdders substitutes it.
		// clipsUpdated stops updateClips from running a second time and adding its strides to
		// currentLevels again.
		for (int i = 0; i < available.size(); i++) {
			Adder b = (Adder) available.elementAt(i);
			if (b.getXMLID().equals("CLIPS")) {
				if (!clipsUpdated) {
					updateClips();
					clipsUpdated = true;
				}
			} else if (b.getXMLID().equals("CONTINUING")) {
				// Unlike in the assigned pass, an available CONTINUING must already have a
				// selected option.
				int currentLevel = (int) b.getSelectedOption().getLevelValue();
				double highestValue = ((Adder) getOptions().elementAt(
						getOptions().size() - 1)).getBaseCost();
				double nextHighestValue = ((Adder) getOptions().elementAt(
						getOptions().size() - 2)).getBaseCost();

				double levelValue = 0;

				if (selectedIndex + currentLevel + currentLevels < getOptions().size()) {
					Adder max1 = (Adder) getOptions().elementAt(
							selectedIndex + currentLevel + currentLevels);
					Adder max2 = (Adder) getOptions().elementAt(selectedIndex + currentLevels);
					levelValue = max1.getBaseCost() - max2.getBaseCost();
				} else if (selectedIndex + currentLevels < getOptions().size() - 1) {
					levelValue += highestValue
							- ((Adder) getOptions().elementAt(selectedIndex + currentLevels))
									.getBaseCost();
					int diff = selectedIndex + currentLevel + currentLevels - (getOptions().size() - 1);
					for (int x = 0; x < diff; x++) {
						levelValue += highestValue - nextHighestValue;
					}
				} else {
					for (int x = 0; x < currentLevel; x++) {
						levelValue += highestValue - nextHighestValue;
					}
				}

				b.getSelectedOption().setBaseCost(levelValue);

				for (int j = 0; j < b.getOptions().size(); j++) {
					Adder a2 = (Adder) b.getOptions().elementAt(j);
					int currentLevel2 = (int) a2.getLevelValue();
					levelValue = 0;
					if (selectedIndex + currentLevel2 + currentLevels < getOptions()
							.size()) {
						Adder max1 = (Adder) getOptions().elementAt(
								selectedIndex + currentLevel2 + currentLevels);
						Adder max2 = (Adder) getOptions()
								.elementAt(selectedIndex + currentLevels);
						levelValue = max1.getBaseCost() - max2.getBaseCost();
					} else if (selectedIndex + currentLevels < getOptions().size() - 1) {
						levelValue += highestValue
								- ((Adder) getOptions().elementAt(selectedIndex + currentLevels))
										.getBaseCost();
						int diff = selectedIndex + currentLevel2 + currentLevels - (getOptions().size() - 1);
						for (int x = 0; x < diff; x++) {
							levelValue += highestValue - nextHighestValue;
						}
					} else {
						for (int x = 0; x < currentLevel2; x++) {
							levelValue += highestValue - nextHighestValue;
						}
					}
					a2.setBaseCost(levelValue);
				}
				b.setSelectedOption(b.getSelectedOption());
			} else if (b.getXMLID().equals("BOOSTABLE")) {
				if (a.getLevelValue() < 2) {
					b.setSelectable(false);
				} else
					b.setSelectable(true);
				if (selectedIndex < getOptions().size() - boostableLevel
						- currentLevels) {
					Adder max1 = (Adder) getOptions().elementAt(
							selectedIndex + currentLevels);
					Adder max2 = (Adder) getOptions().elementAt(
							selectedIndex + boostableLevel + currentLevels);
					b.setBaseCost(max2.getBaseCost() - max1.getBaseCost());
					b.setMinimumCost(max2.getBaseCost() - max1.getBaseCost());
					b.setMaxCost(max2.getBaseCost() - max1.getBaseCost());
				} else {
					// Here the fallback window is shifted down by currentLevels, while the
					// assigned pass uses the top of the list.
					Adder max1 = (Adder) getOptions().elementAt(
							getOptions().size() - boostableLevel - currentLevels
									- 1);
					Adder max2 = (Adder) getOptions().elementAt(
							getOptions().size() - currentLevels - 1);
					b.setBaseCost(max2.getBaseCost() - max1.getBaseCost());
					b.setMinimumCost(max2.getBaseCost() - max1.getBaseCost());
					b.setMaxCost(max2.getBaseCost() - max1.getBaseCost());
				}
			} else if (b.getXMLID().equals("RECOVERABLE")) {
				if (selectedIndex < getOptions().size() - recoverableLevel
						- currentLevels) {
					Adder max1 = (Adder) getOptions().elementAt(
							selectedIndex + currentLevels);
					Adder max2 = (Adder) getOptions().elementAt(
							selectedIndex + recoverableLevel + currentLevels);
					b.setBaseCost(max2.getBaseCost() - max1.getBaseCost());
					b.setMinimumCost(max2.getBaseCost() - max1.getBaseCost());
					b.setMaxCost(max2.getBaseCost() - max1.getBaseCost());
				} else {
					// Fallback indices that would be negative keep the last and second-to-last
					// options instead.
					Adder max1 = (Adder) getOptions().elementAt(
							getOptions().size() - 1);
					if (getOptions().size() - recoverableLevel - currentLevels
							- 1 >= 0)
						max1 = (Adder) getOptions().elementAt(
								getOptions().size() - recoverableLevel
										- currentLevels - 1);
					Adder max2 = (Adder) getOptions().elementAt(
							getOptions().size() - 2);
					if (getOptions().size() - currentLevels - 1 >= 0)
						max2 = (Adder) getOptions().elementAt(
								getOptions().size() - currentLevels - 1);
					b.setBaseCost(max2.getBaseCost() - max1.getBaseCost());
					b.setMinimumCost(max2.getBaseCost() - max1.getBaseCost());
					b.setMaxCost(max2.getBaseCost() - max1.getBaseCost());
				}
			}
		}
	}

	/**
	 * Read-and-clear: returns true at most once for each time the flag is raised.
	 */
	public boolean refreshAddersOnUpdate() {
		boolean temp = refreshOnUpdate;
		refreshOnUpdate = false;
		return temp;
	}

	public void setRefreshAddersOnUpdate(boolean b) {
		refreshOnUpdate = b;
	}

	/**
	 * Uses getProgenitor rather than parent. On an INSTANT Power without LINGERING, it removes
	 * CONTINUING and FUEL-containing adders from the vector getAssignedAdders returns. Walking
	 * from the end means a removal never shifts indexes that have not yet been visited.
	 */
	private void validationCheck() {
		if (getProgenitor() == null)
			return;
		if (findObjectByID(getProgenitor().getAssignedModifiers(), "LINGERING") != null)
			return;
		if (getProgenitor() instanceof Power
				&& ((Power) getProgenitor()).getDuration().equals("INSTANT")) {
			for (int i = getAssignedAdders().size() - 1; i >= 0; i--) {
				Adder a = (Adder) getAssignedAdders().get(i);
				if (a.getXMLID().equals("CONTINUING"))
					getAssignedAdders().remove(i);
				else if (a.getXMLID().indexOf("FUEL") >= 0)
					getAssignedAdders().remove(i);
			}
		}
	}

	/**
	 * Builds the summary text in this order: the clips label plus "of", the option alias, the
	 * BOOSTABLE, RECOVERABLE, CONTINUING and FUEL aliases, its own alias, the duration and
	 * recovery phrases, the input and the sub-modifiers. User adders, comments and the value
	 * fraction follow in parentheses. Example: clips "4 clips", option "8", alias "Charges" and
	 * nothing else give "4 clips of 8 Charges (" + fraction + ")".
	 */
	public String getColumn2Output() {
		// Runs first, so CONTINUING and FUEL adders it removes do not appear in the text.
		validationCheck();
		String adderOutput = "";
		String clipsOutput = "";
		String boostableOutput = "";
		String recoverableOutput = "";
		String continueOutput = "";
		String durationColumn = "";
		String fuelOutput = "";
		String recoverOutput = "";
		String userOutput = "";
		String selectedOption = "";
		boolean plural = true;

		// Singular only when the option alias parses as exactly 1; a non-numeric alias or a null
		// option leaves the plural wording.
		try {
			if (Integer.parseInt(getSelectedOption().getAlias()) == 1)
				plural = false;
		} catch (Exception e) {
		}
		double totalCost = getTotalValue();

		Adder a = null;
		for (int i = 0; i < getAssignedAdders().size(); i++) {
			a = (Adder) getAssignedAdders().elementAt(i);
			if (a.getXMLID().equals("CLIPS")) {
				clipsOutput = a.getAlias() + " of";
			} else if (a.getXMLID().equals("CONTINUING")) {
				continueOutput = a.getAlias();
				if (plural)
					durationColumn = "lasting "
							+ a.getSelectedOption().getAlias() + " each";
				else
					durationColumn = "lasting " + a.getSelectedOption().getAlias();
			} else if (a.getXMLID().equals("FUEL")) {
				// FUEL is matched exactly here; other IDs that contain FUEL fall through to the
				// displayInString branch.
				fuelOutput = a.getAlias();
			} else if (a.getXMLID().equals("BOOSTABLE")) {
				boostableOutput = a.getAlias();
			} else if (a.getXMLID().equals("RECOVERABLE")) {
				recoverableOutput = a.getAlias();
			} else if (a.getXMLID().equals("INCREASEDTIME")) {
				if (plural)
					recoverOutput = "which Recover every "
							+ a.getSelectedOption().getAlias();
				else
					recoverOutput = "which Recovers every "
							+ a.getSelectedOption().getAlias();
			} else if (a.getXMLID().equals("NEVERRECOVER")) {
				// INCREASEDTIME and NEVERRECOVER both write recoverOutput, so whichever comes
				// later in the list wins.
				recoverOutput = "which Never Recover";
			} else if (a.displayInString()) {
				if (userOutput.length() > 0) {
					userOutput += "; ";
				}
				userOutput += a.getAlias();
			}
		}
		// Each part is appended after a space and then trimmed, so empty parts leave no doubled
		// spaces.
		clipsOutput = clipsOutput.trim();
		if (getSelectedOption() != null) {
			clipsOutput += " " + getSelectedOption().getAlias();
		}
		clipsOutput += " " + boostableOutput;
		clipsOutput = clipsOutput.trim();
		clipsOutput += " " + recoverableOutput;
		clipsOutput = clipsOutput.trim();
		clipsOutput += " " + continueOutput;
		clipsOutput = clipsOutput.trim();
		clipsOutput += " " + fuelOutput;
		clipsOutput = clipsOutput.trim();
		// With a count of 1, a trailing S in either case is dropped from the alias, so "Charges"
		// becomes "1 Charge".
		if (plural == false && getAlias().trim().toUpperCase().endsWith("S")) {
			clipsOutput += " "
					+ getAlias().substring(0, getAlias().length() - 1);
		} else {
			clipsOutput += " " + getAlias();
		}
		clipsOutput = clipsOutput.trim();
		clipsOutput += " " + durationColumn;
		clipsOutput = clipsOutput.trim();
		clipsOutput += " " + recoverOutput;
		clipsOutput = clipsOutput.trim();

		if (getInput() != null && getInput().trim().length() > 0) {
			if (clipsOutput.trim().length() > 0) {
				clipsOutput += ":  ";
			}
			clipsOutput += getInput();
		}

		for (int i = 0; i < getAssignedModifiers().size(); i++) {
			Modifier m = (Modifier) getAssignedModifiers().elementAt(i);
			clipsOutput += ", " + m.getAlias();
		}
		adderOutput += clipsOutput + " (";
		if (userOutput.trim().length() > 0) {
			adderOutput += userOutput + "; ";
		}
		if (getComments().trim().length() > 0) {
			adderOutput += getComments() + "; ";
		}

		adderOutput += getFraction(totalCost) + ")";

		return adderOutput;
	}

	public boolean useMultiplier() {
		return false;
	}

	public boolean isLimitation() {
		return true;
	}
	
	/**
	 * Sets a cap before delegating. bonus is 1 when the parent spends END and 0 otherwise, plus
	 * any BOOSTABLE total. The cap is applied when the parent spends no END or no CONTINUING is
	 * assigned. Example: END parent, no CONTINUING, BOOSTABLE total 0.25 give setMaxCost(1.25)
	 * with maxSet true. minSet is always cleared.
	 */
	public double getTotalValue() {
		if (parent == null) return 0.0;
		double bonus = 1;
		boolean neverRecover = false;
		if (!parentUsesEND()) {
			bonus = 0;
			neverRecover = true;
		}
		if (findObjectByID(getAssignedAdders(), "BOOSTABLE") != null)
			bonus += ((Adder) findObjectByID(getAssignedAdders(), "BOOSTABLE")).getTotalCost();
		if (findObjectByID(getAssignedAdders(), "CONTINUING") == null)
			neverRecover = true;
		if (neverRecover) {
			maxSet = true;
			setMaxCost(bonus);
		} else maxSet = false;
		minSet = false;
		return super.getTotalValue();
	}

	/**
	 * The assigned CLIPS cost is written as a CLIPS_COST attribute, which restoreFromSave reads
	 * back.
	 */
	public Element getSaveXML() {
		Element e = super.getSaveXML();
		if (findObjectByID(getAssignedAdders(), "CLIPS") != null) {
			Adder a = (Adder) findObjectByID(getAssignedAdders(), "CLIPS");
			e.setAttribute("CLIPS_COST", ""+a.getBaseCost());
		}
		return e;
	}
	
	public void restoreFromSave(Element e) {
		super.restoreFromSave(e);
		// Order: the saved CLIPS cost is set first so updateClips starts from it. Then
		// cleanAssignedAdders drops the CONTINUING and FUEL adders the parent does not allow.
		// Finally the current option is passed back through setSelectedOption.
		if (findObjectByID(getAssignedAdders(), "CLIPS") != null) {
			Adder a = (Adder) findObjectByID(getAssignedAdders(), "CLIPS");
			String temp = XMLUtility.getValue(e, "CLIPS_COST");
			if (temp != null && temp.trim().length() > 0) {
				try {
					a.setBaseCost(Double.parseDouble(temp));
					updateClips();
				}
				catch (NumberFormatException nfe) {}
			}
		}
		cleanAssignedAdders();
		setSelectedOption(getSelectedOption());
	}
	
	/**
	 * Asks a list member whether it spends END with its CHARGES modifiers removed and its list
	 * link cleared, then puts both back. A member with LINGERING counts as not using END. The
	 * clones leave the original vector intact so it can be restored.
	 */
	private boolean childUsesEND(GenericObject car) {
		if (car == null) return false;
		if (findObjectByID(car.getAssignedModifiers(),"LINGERING") != null) return false;
		List parentList = car.getParentList();
		Vector oldCarModifiers = (Vector)car.getAssignedModifiers().clone();
		Vector carModifiers = (Vector)car.getAssignedModifiers().clone();
		for (int i = carModifiers.size()-1; i >= 0; i--) {
			Modifier m = (Modifier)carModifiers.get(i);
			if (m.getXMLID().equals("CHARGES")) carModifiers.removeElementAt(i);
		}
		car.setParent(null);
		car.setAssignedModifiers(carModifiers);
		boolean end = car.usesEND();
		car.setParent(parentList);
		car.setAssignedModifiers(oldCarModifiers);
		return end;
	}
	
	private boolean parentUsesEND() {
		if (parent == null) return false;
		// LINGERING returns false before any other check, so COSTSEND cannot override it.
		if (findObjectByID(parent.getAssignedModifiers(),"LINGERING") != null) return false;
		// A List parent spends END when any of its members does.
		if (parent instanceof List) {
			List l = (List)parent;
			for (int i = 0; i < l.getObjects().size(); i++){
				if (childUsesEND((GenericObject)l.getObjects().get(i))) return true;
			}
			return false;
		}
		// The first modifier with this XMLID is removed from a copy of the parent's modifiers
		// while usesEND is asked, and the original vector is restored afterwards.
		Vector oldParentModifiers = parent.getAssignedModifiers();
		Vector parentModifiers = (Vector)oldParentModifiers.clone();
		if (findObjectByID(oldParentModifiers,getXMLID()) != null)
			parentModifiers.remove(findObjectByID(oldParentModifiers,getXMLID()));
		parent.setAssignedModifiers(parentModifiers);
		boolean end = parent.usesEND();
		parent.setAssignedModifiers(oldParentModifiers);
		// With an active hero, END use also requires the rules' AP per END to be above 0.
		if (end && HeroDesigner.getActiveHero() != null) {
			end = (HeroDesigner.getActiveHero().getRules().getAPPerEND() > 0);
		}
		// parent's modifiers plus those inherited from its list
		Vector relevantModifiers = (Vector)parent.getAssignedModifiers().clone();
		if (parent.getParentList() != null) {
			Vector v = parent.getParentList().getAssignedModifiers();
			for (int i = 0; i < v.size(); i++) {
				Modifier m = (Modifier)v.elementAt(i);
				if (m.getXMLID().equals("CHARGES")) continue;
				// List CHARGES modifiers are always skipped; under ElementalControl, only list
				// modifiers with a negative total value are inherited.
				if (parent.getParentList() instanceof ElementalControl) {
					if (m.getTotalValue() < 0)	relevantModifiers.addElement(m);
				} else relevantModifiers.addElement(m);
			}
		}
		// COSTSEND forces true, even when the AP-per-END rule said false. REDUCEDEND is checked
		// last and wins: the HALFEND option gives true and any other option gives false.
		if (GenericObject.findObjectByID(relevantModifiers,"COSTSEND") != null) end = true;
		if (GenericObject.findObjectByID(relevantModifiers,"REDUCEDEND") != null) {
			Modifier m = (Modifier)GenericObject.findObjectByID(relevantModifiers,"REDUCEDEND");
			if (m.getSelectedOption().getXMLID().equals("HALFEND")) end = true;
			else end = false;
		}	
		return end;	
	}
}
