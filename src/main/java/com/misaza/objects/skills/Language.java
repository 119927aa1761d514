/*
 * Models a language skill whose cost depends on the other languages the active hero has bought.
 * init reads LANGUAGE entries from the XML into a static chart, and each entry lists the languages
 * that are one, two, three or four points similar to it. getRealCostPreList takes native-tongue
 * and literacy credits off the inherited cost. It then finds this language's chart entry by its
 * input text and asks getDiscountingLanguage for the most similar other language on the hero to
 * discount against. The static globalExclude and numberLanguagesPurchased are shared by every
 * instance and rewritten during that pass, and discountedBy records which language gave the
 * discount so two languages can see each other's choice.
 */
package com.misaza.objects.skills;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.LanguageDialog;
import com.misaza.util.Rounder;
import com.misaza.util.XMLUtility;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

public class Language extends Skill
{
	/**
	 * Shared by all Language instances and replaced by a new empty Vector on every init, so the
	 * most recently loaded definition supplies the chart for every language's cost lookup.
	 */
	private static Vector chart;
	/**
	 * Input text of the language currently settling an equal-cost pairing; while it is non-empty,
	 * the nested cost pass on the other language skips the equal-cost block, which stops the two
	 * calls from recursing into each other.
	 */
	private static String globalExclude;
	/**
	 * Count of Language skills on the active hero, rebuilt by each scan in getDiscountingLanguage
	 * and nativeTongueExistsInGroup; a count of one or less means no similarity discount is
	 * applied.
	 */
	private static int numberLanguagesPurchased;
	private static String xmlID = "LANGUAGES";

	/**
	 * Input text of the language that discounted this one in the last cost pass; other languages
	 * compare it with their own input to avoid being discounted by a language they themselves
	 * discount.
	 */
	private String discountedBy;
	private boolean nativeTongue;

	public Language(Element xmlObj)
	{
		super(xmlObj, xmlID);
	}

	/**
	 * Builds the display text from an optional italic name prefix, the alias, the input after a
	 * colon, and then in parentheses the selected option's alias and the adder list joined by a
	 * semicolon, followed by the modifiers. For example, alias A, input X, option alias O and no
	 * adders give A:  X (O).
	 */
	public String getColumn2Output()
	{
		String text = getAlias();
		if (getName() != null && getName().trim().length() > 0)
			text = "<i>" + getName() + ":</i>  " + text;
		if (getInput() != null && getInput().trim().length() > 0)
			text += ":  " + getInput();
		if (getSelectedOption() != null)
		{
			String adders = " (" + getSelectedOption().getAlias();

			String addersList = getAdderString();
			if (addersList.trim().length() > 0)
			{
				adders += "; ";
				adders += addersList;
			}
			text += adders;
			text += ")";
		}
		else
		{
			String addersList = getAdderString();
			if (addersList.trim().length() > 0)
			{
				text += " (";
				text += addersList;
				text += ")";
			}
		}

		text += getModifierString();

		// The END source note appears only when the skill uses END, the hero owns an
		// ENDURANCERESERVE power, no ENDRESERVEOREND modifier already names the source, and the
		// useWG preference is off.
		if (getEndUsage() > 0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null && findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null && !HeroDesigner.getInstance().getPrefs().useWG())
		{
			if (getUseENDReserve())
				text += " (uses END Reserve)";
			else
				text += " (uses Personal END)";
		}
		return text.trim();
	}

	public GenericDialog getDialog(boolean newOne, boolean editable)
	{
		return new LanguageDialog(this, newOne, editable);
	}

	/**
	 * Null-safe accessor, so the equals comparisons on another language's discounter never see
	 * null.
	 */
	private String getDiscountedBy()
	{
		if (discountedBy == null)
			return "";
		else
			return discountedBy;
	}

	/**
	 * Scans the hero's skills for the other language most similar to this one under the given
	 * entry. Excluded entries, cheaper languages by base cost and languages with the same input
	 * are skipped. Each remaining language goes into the highest similarity list that holds its
	 * upper-cased, trimmed input, and within a list the higher base cost wins. The four-point list
	 * is preferred, then three, two and one. Returns null when nothing matches or this language
	 * has no input.
	 */
	private Language getDiscountingLanguage(Vector excludes, ChartEntry entry)
	{
		Language level1 = null;
		Language level2 = null;
		Language level3 = null;
		Language level4 = null;

		// Reset before counting; the loop then counts every Language skill, excluded ones
		// included, because the increment comes before the skip checks.
		numberLanguagesPurchased = 0;

		if (getInput() == null || getInput().trim().length() == 0)
			return null;

		for (int i = 0; i < HeroDesigner.getActiveHero().getSkills().size(); i++)
		{
			if (HeroDesigner.getActiveHero().getSkills().get(i) instanceof Language)
			{
				numberLanguagesPurchased++;

				Language lang = (Language)HeroDesigner.getActiveHero().getSkills().get(i);
				if (excludes.contains(lang))
					continue;

				// Only languages costing at least as much as this one may discount it; an equal
				// base cost is allowed here and is settled later in getRealCostPreList.
				if (lang.getBaseCost() < getBaseCost())
					continue;

				if (lang.getInput().equals(getInput()))
					continue;

				// Lookups use the upper-cased, trimmed input, so a chart list entry matches only
				// when it is stored as upper-case text.
				if (entry.getLevel4().contains(lang.getInput().toUpperCase().trim()))
				{
					if (level4 != null)
					{
						if (lang.getBaseCost() > level4.getBaseCost())
							level4 = lang;
					}
					else
						level4 = lang;
				}
				else if (entry.getLevel3().contains(lang.getInput().toUpperCase().trim()))
				{
					if (level3 != null)
					{
						if (lang.getBaseCost() > level3.getBaseCost())
							level3 = lang;
					}
					else
						level3 = lang;
				}
				else if (entry.getLevel2().contains(lang.getInput().toUpperCase().trim()))
				{
					if (level2 != null)
					{
						if (lang.getBaseCost() > level2.getBaseCost())
							level2 = lang;
					}
					else
						level2 = lang;
				}
				else if (entry.getLevel1().contains(lang.getInput().toUpperCase().trim()))
				{
					if (level1 != null)
					{
						if (lang.getBaseCost() > level1.getBaseCost())
							level1 = lang;
					}
					else
						level1 = lang;
				}
			}
		}
		// Similarity level decides first and cost only breaks ties within a level, so a cheap
		// four-point match beats an expensive two-point one.
		if (level4 != null)
			return level4;
		else if (level3 != null)
			return level3;
		else if (level2 != null)
			return level2;
		else if (level1 != null)
			return level1;
		return null;
	}

	/**
	 * Works in stages: native-tongue credit, literacy credit, the inherited cost, then for
	 * non-native languages under the similarity rule a chart lookup, a discount from the best
	 * similar language or a penalty, a floor, and the multiplier. A call also rewrites
	 * discountedBy and may recompute another language's cost.
	 */
	public double getRealCostPreList()
	{
		// Cleared first so a discounter from an earlier pass is never reported while the discount
		// is being recalculated.
		discountedBy = "";

		int nativeAdder = 0;

		if (nativeTongue)
		{
			// Native credit is capped at 4 points, or at the IDIOMATIC option's base cost if that
			// option exists. The credit is the selected option's cost when it is below the cap,
			// and the cap otherwise. With cap 4, a selected option costing 3 credits 3 and one
			// costing 5 credits 4.
			double Nmax = 4;
			// the IDIOMATIC option's cost replaces the default native credit
			for (int i = 0; i < getOptions().size(); i++)
			{
				Adder adder = (Adder)getOptions().get(i);
				if (adder.getXMLID().equals("IDIOMATIC"))
					Nmax = (int)adder.getBaseCost();
			}
			if (getSelectedOption() != null && getSelectedOption().getBaseCost() < Nmax)
				nativeAdder += getSelectedOption().getBaseCost();
			else
				nativeAdder += Nmax;

			//pay for the free literacy we may be eating
			if (findObjectByID(getAssignedAdders(), "LITERACY") != null)
			{
				Adder adder = (Adder)findObjectByID(getAssignedAdders(), "LITERACY");
				// A selected LITERACY adder is credited when native literacy is free; otherwise it
				// is credited whenever literacy is free in general, selected or not.
				if (adder.isSelected() && HeroDesigner.getInstance().getActiveHero().getRules().isNativeLiteracyFree())
					nativeAdder += adder.getTotalCost();
				else if (HeroDesigner.getInstance().getActiveHero().getRules().isLiteracyFree())
					nativeAdder += adder.getTotalCost();
			}

		}

		// The credits gathered above are taken off this inherited cost only afterwards, with a
		// floor of 0: inherited 5 with credit 4 gives 1, and inherited 3 with credit 4 gives 0.
		double cost = super.getRealCostPreList();

		if (nativeTongue)
		{
			cost -= nativeAdder;
			if (cost < 0)
				cost = 0;
		}
		else if (HeroDesigner.getActiveHero().getRules().isLiteracyFree() && findObjectByID(getAssignedAdders(), "LITERACY") != null)
		{
			Adder adder = (Adder)findObjectByID(getAssignedAdders(), "LITERACY");
			if (adder.isSelected() && HeroDesigner.getInstance().getActiveHero().getRules().isNativeLiteracyFree())
				cost -= adder.getTotalCost();
			else if (HeroDesigner.getInstance().getActiveHero().getRules().isLiteracyFree())
				cost -= adder.getTotalCost();
			if (cost < 0)
				cost = 0;
		}

		// Native tongues always leave here, so they never get a similarity discount. Before each
		// return, the skill's own multiplier takes precedence over its parent list's; either is
		// applied only when the rules allow multipliers and it differs from 1.0, and the result is
		// rounded with roundHalfDown.
		if (cost <= 0 || !HeroDesigner.getActiveHero().getRules().isLanguageSimilaritiesUsed() || nativeTongue)
		{
			// If the cost doesn't need discounting due to similarities, or
			// all of the costs have been discounted, just return what we've got.
			if (HeroDesigner.getActiveHero() != null && HeroDesigner.getActiveHero().getRules().multiplierAllowed() && getMultiplier() != 1.0)
				cost = Rounder.roundHalfDown(cost * getMultiplier());
			else if (HeroDesigner.getActiveHero() != null && HeroDesigner.getActiveHero().getRules().multiplierAllowed() && getParentList() != null && getParentList().getMultiplier() != 1.0)
				cost = Rounder.roundHalfDown(cost * getParentList().getMultiplier());
			return cost;
		}

		// Languages that may not be used to discount this one
		Vector excludes = new Vector();
		if (globalExclude != null && globalExclude.trim().length() > 0)
			excludes.add(globalExclude);

		// We want to search the entire language archive here, and see if a
		// language is in any of the lists in the relevant entry. If so,
		// we will reduce the price. If not, no reduction

		// First, see if this language is actually on the list
		ChartEntry entry = null;
		// Entries are matched on display text against the trimmed input, ignoring case, and the
		// first match wins.
		for (int i = 0; i < chart.size(); i++)
		{
			ChartEntry test = (ChartEntry)chart.get(i);
			if (test.getDisplay().equalsIgnoreCase(getInput().trim()))
			{
				entry = test;
				break;
			}
		}

		// Not on the chart, so no similarity discount applies
		if (entry == null)
		{
			if (HeroDesigner.getActiveHero() != null && HeroDesigner.getActiveHero().getRules().multiplierAllowed() && getMultiplier() != 1.0)
				cost = Rounder.roundHalfDown(cost * getMultiplier());
			else if (HeroDesigner.getActiveHero() != null && HeroDesigner.getActiveHero().getRules().multiplierAllowed() && getParentList() != null && getParentList().getMultiplier() != 1.0)
				cost = Rounder.roundHalfDown(cost * getParentList().getMultiplier());
			return cost;
		}

		// Find the best discount or highest cost language to use as a discount
		int level4Discount = 0; // no discounts so far
		// Only one (the best) similar language is used to discount this one.
		// A language must not end up discounting itself through another one.

		Language discountingLanguage = getDiscountingLanguage(excludes, entry); // find the best one
		// Skip languages that are themselves discounted by this one
		while (discountingLanguage != null && discountingLanguage.getDiscountedBy().equals(getInput()))
		{
			// Each rejected candidate joins the exclusions so the next scan returns the next-best
			// one; the loop ends when no candidate remains.
			excludes.add(discountingLanguage);
			discountingLanguage = getDiscountingLanguage(excludes, entry);
		}

		// If a language at the same point level is found, check the two
		// against each other to see which one should discount the other
		if (discountingLanguage != null && discountingLanguage.getBaseCost() == getBaseCost() && (globalExclude == null || globalExclude.trim().length() == 0))
		{
			// Tentatively names the other language as this one's discounter, so the nested
			// recomputation below skips this language as a candidate. Setting globalExclude makes
			// that nested call skip this equal-cost block.
			discountedBy = discountingLanguage.getInput();
			globalExclude = getInput();
			discountingLanguage.getRealCostPreList(); // recompute the other language's discount
			// If the other language ends up with no discounter, this one drops its tentative claim
			// and rescans, so its discounter comes from a fresh search rather than from the
			// pairing.
			if (discountingLanguage.getDiscountedBy() == null || discountingLanguage.getDiscountedBy().trim().length() == 0)
			{
				// There were only two that had the same level, so we need to make sure we use the highest discounting
				// level, so let's find out from the other
				discountedBy = "";
				excludes.add(null);
				discountingLanguage = getDiscountingLanguage(excludes, entry); // find the best one

				while (discountingLanguage != null && discountingLanguage.getDiscountedBy().equals(getInput()))
				{
					excludes.add(discountingLanguage);
					discountingLanguage = getDiscountingLanguage(excludes, entry);
				}
			}
			// Cleared so later cost passes can run the equal-cost comparison again.
			globalExclude = "";
		}

		// Last set by the scans above, this holds the hero's Language count; with one language or
		// none there is nothing to discount against.
		if (numberLanguagesPurchased <= 1)
		{
			// No other language to discount against
			if (HeroDesigner.getActiveHero() != null && HeroDesigner.getActiveHero().getRules().multiplierAllowed() && getMultiplier() != 1.0)
				cost = Rounder.roundHalfDown(cost * getMultiplier());
			else if (HeroDesigner.getActiveHero() != null && HeroDesigner.getActiveHero().getRules().multiplierAllowed() && getParentList() != null && getParentList().getMultiplier() != 1.0)
				cost = Rounder.roundHalfDown(cost * getParentList().getMultiplier());
			return cost;
		}

		// The reduction depends on which list of this entry holds the discounter. Four-point
		// similarity subtracts half the discounter's base cost, rounded half down, only when that
		// half exceeds 1: base 4 subtracts 2, while base 2 subtracts nothing. Three- and two-point
		// similarity subtract 1, and one-point subtracts nothing but still avoids the penalty
		// below.
		if (discountingLanguage != null)
		{
			// Reduce this one
			discountedBy = discountingLanguage.getInput(); // keep track of what the max discount is

			// Check the discount level and adjust cost
			if (entry.getLevel4().contains(discountingLanguage.getInput().toUpperCase().trim()))
			{
				level4Discount = 1; // no cost point!
				if (discountingLanguage.getBaseCost() / 2.0 > 1)
					cost -= Rounder.roundHalfDown(discountingLanguage.getBaseCost() / 2.0);
				else
					cost -= 0;
			}
			else if (entry.getLevel3().contains(discountingLanguage.getInput().toUpperCase().trim()))
				cost -= 1;
			else if (entry.getLevel2().contains(discountingLanguage.getInput().toUpperCase().trim()))
				cost -= 1;
			else if (entry.getLevel1().contains(discountingLanguage.getInput().toUpperCase().trim()))
				cost += 0;
		}
		// Not discounted, and no native tongue in the group? +1 Point for the lack of a source
		else if (cost >= 1 && entry != null && HeroDesigner.getActiveHero().getRules().penalizeNoLevel1() && !nativeTongueExistsInGroup(entry))
			cost = cost + 1;

		// The floor is 1 point, or 0 after a four-point discount: a cost of 1 reduced to 0 by a
		// three-point discount is raised back to 1, while a cost of 2 reduced to 0 by a four-point
		// discount stays 0.
		int costMin = 1;
		if (level4Discount != 0)
			costMin = 0; // a four point similarity may make the language free
		// never go below the minimum cost
		if (cost < costMin)
			cost = costMin;

		if (HeroDesigner.getActiveHero() != null && HeroDesigner.getActiveHero().getRules().multiplierAllowed() && getMultiplier() != 1.0)
			cost = Rounder.roundHalfDown(cost * getMultiplier());
		else if (HeroDesigner.getActiveHero() != null && HeroDesigner.getActiveHero().getRules().multiplierAllowed() && getParentList() != null && getParentList().getMultiplier() != 1.0)
			cost = Rounder.roundHalfDown(cost * getParentList().getMultiplier());
		return cost;
	}

	/**
	 * Languages show no roll, so this column is blank.
	 */
	public String getRoll()
	{
		return "";
	}

	/**
	 * Saves like the parent but drops the CHARACTERISTIC attribute and stores the native flag as
	 * Yes or No, which restoreFromSave reads back.
	 */
	public Element getSaveXML()
	{
		Element me = super.getSaveXML();

		me.removeAttribute("CHARACTERISTIC");

		me.setAttribute("NATIVE_TONGUE", nativeTongue ? "Yes" : "No");
		return me;
	}

	/**
	 * Zeroes the cost fields and starts a fresh shared chart before the parent init reads the XML.
	 */
	protected void init(Element xmlObj)
	{
		display = "Language";
		levelCost = baseCost = levelValue = minimumCost = 0;
		minimumLevel = 0;

		chart = new Vector();

		super.init(xmlObj);

		alias = "Language"; // done after parent call so it isn't overridden

		// Each LANGUAGE child becomes a chart entry. Entries without DISPLAY text are dropped, and
		// an entry with the same display text as one already in the chart is kept only once. Each
		// newly added display name is also offered as an example, and the examples are sorted
		// afterwards.
		List children = xmlObj.getChildren("LANGUAGE");
		Iterator iterator = children.iterator();
		while (iterator.hasNext())
		{
			Element node = (Element)iterator.next();
			ChartEntry entry = new ChartEntry(node);
			if (entry.included() && !chart.contains(entry))
			{
				chart.add(entry);
				if (!examples.contains(entry.getDisplay()))
					examples.add(entry.getDisplay());
			}
		}

		Collections.sort(examples);
	}

	public boolean isNativeTongue()
	{
		return nativeTongue;
	}

	/**
	 * Reports whether some other Language on the hero is a native tongue whose upper-cased input
	 * appears in any of the entry's four similarity lists; languages with this one's input are
	 * skipped. The answer decides the one-point penalty for an undiscounted language. It also
	 * recounts numberLanguagesPurchased, but the count stops at the first match.
	 */
	private boolean nativeTongueExistsInGroup(ChartEntry entry)
	{
		numberLanguagesPurchased = 0;

		if (getInput() == null || getInput().trim().length() == 0)
			return false;

		for (int i = 0; i < HeroDesigner.getActiveHero().getSkills().size(); i++)
		{
			if (HeroDesigner.getActiveHero().getSkills().get(i) instanceof Language)
			{
				numberLanguagesPurchased++;

				Language lang = (Language)HeroDesigner.getActiveHero().getSkills().get(i);
				if (lang.getInput().equals(getInput()))
					continue;

				if (lang.isNativeTongue())
				{
					if (entry.getLevel4().contains(lang.getInput().toUpperCase().trim()))
						return true;
					else
						if (entry.getLevel3().contains(lang.getInput().toUpperCase().trim()))
							return true;
						else
							if (entry.getLevel2().contains(lang.getInput().toUpperCase().trim()))
								return true;
							else
								if (entry.getLevel1().contains(lang.getInput().toUpperCase().trim()))
									return true;
				}
			}
		}
		return false;
	}

	/**
	 * True as soon as any Language skill on the active hero is flagged as native.
	 */
	public boolean nativeTongueSelected()
	{
		for (int i = 0; i < HeroDesigner.getActiveHero().getSkills().size(); i++)
		{
			if (HeroDesigner.getActiveHero().getSkills().get(i) instanceof Language)
			{
				numberLanguagesPurchased++;
				if (((Language)HeroDesigner.getActiveHero().getSkills().get(i)).isNativeTongue())
					return true;
			}
		}
		return false;
	}

	public void restoreFromSave(Element obj)
	{
		super.restoreFromSave(obj);

		// Any trimmed value starting with Y, in either case, sets the flag; a missing attribute or
		// any other value clears it.
		String value = XMLUtility.getValue(obj, "NATIVE_TONGUE");
		if (value != null && value.trim().toUpperCase().startsWith("Y"))
			nativeTongue = true;
		else
			nativeTongue = false;
	}

	public void setNativeTongue(boolean nat)
	{
		nativeTongue = nat;
	}

	/**
	 * One chart row: a language's display name and the names that are one, two, three and four
	 * points similar to it.
	 */
	private class ChartEntry
	{
		private String display;

		private Vector level1;
		private Vector level2;
		private Vector level3;
		private Vector level4;

		private boolean included;

		public ChartEntry(Element xmlObj)
		{
			init(xmlObj);
		}

		/**
		 * Equality uses display text only, which is what lets init's contains check reject a
		 * second entry with the same name.
		 */
		public boolean equals(Object obj)
		{
			if (obj instanceof ChartEntry)
			{
				ChartEntry entry = (ChartEntry)obj;

				return getDisplay().equals(entry.getDisplay());
			}
			return false;
		}

		protected String getDiscountedBy()
		{
			if (Language.this.discountedBy == null)
				return "";
			else
				return Language.this.discountedBy;
		}

		public String getDisplay()
		{
			return display;
		}

		public Vector getLevel1()
		{
			return level1;
		}

		public Vector getLevel2()
		{
			return level2;
		}

		public Vector getLevel3()
		{
			return level3;
		}

		public Vector getLevel4()
		{
			return level4;
		}

		public boolean included()
		{
			return included;
		}

		/**
		 * Reads DISPLAY and the four similarity child lists, skipping blank entries. An entry with
		 * no DISPLAY text is marked as not included and returns with all four lists empty.
		 */
		private void init(Element xmlObj)
		{
			display = "";
			level1 = new Vector();
			level2 = new Vector();
			level3 = new Vector();
			level4 = new Vector();

			included = true;
			nativeTongue = false;

			display = XMLUtility.getValue(xmlObj, "DISPLAY");

			if (display == null || display.trim().length() == 0)
			{
				included = false;
				return;
			}

			List children = xmlObj.getChildren("ONEPOINTSIMILARITY");
			Iterator iterator = children.iterator();
			while (iterator.hasNext())
			{
				Element node = (Element)iterator.next();
				String key = node.getTextTrim();
				if (key != null && key.length() > 0)
					level1.add(key);
			}
			children = xmlObj.getChildren("TWOPOINTSIMILARITY");
			iterator = children.iterator();
			while (iterator.hasNext())
			{
				Element node = (Element)iterator.next();
				String key = node.getTextTrim();
				if (key != null && key.length() > 0)
					level2.add(key);
			}
			children = xmlObj.getChildren("THREEPOINTSIMILARITY");
			iterator = children.iterator();
			while (iterator.hasNext())
			{
				Element node = (Element)iterator.next();
				String key = node.getTextTrim();
				if (key != null && key.length() > 0)
					level3.add(key);
			}
			children = xmlObj.getChildren("FOURPOINTSIMILARITY");
			iterator = children.iterator();
			while (iterator.hasNext())
			{
				Element node = (Element)iterator.next();
				String key = node.getTextTrim();
				if (key != null && key.length() > 0)
					level4.add(key);
			}
		}
	}
}
