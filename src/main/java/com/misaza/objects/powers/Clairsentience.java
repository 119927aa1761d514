/*
 * Models a sense-perceiving power whose price depends on the sense groups and single senses chosen
 * for it. getOptions offers the known sense groups, other than two excluded IDs, as the primary
 * option. When no groups exist it sets oldMethod, and every other override then falls back to its
 * parent's behavior, so restoreFromSave calls getOptions first. getAssignedAdders and
 * getAvailableAdders rebuild group and sense adders priced from the four costs read in init;
 * getAssignedAdders also writes its result back into assignedAdders, so calling either one changes
 * shared state. getColumn2Output walks the assigned adders to build the display line.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.util.Rounder;
import com.misaza.util.XMLUtility;

import java.util.Collections;
import java.util.Vector;

import org.jdom.Element;

public class Clairsentience extends Power
{
	/**
	 * Each of the four costs stays -1 unless init parses a value from the XML, and every pricing
	 * branch tests for >= 0, so -1 means that kind of group or sense is not re-priced or offered.
	 */
	protected double targetingGroupCost;
	protected double targetingSenseCost;
	protected double nontargetingGroupCost;
	protected double nontargetingSenseCost;
	/**
	 * Passed to the parent constructor as this power's XML identifier.
	 */
	private static String xmlID = "CLAIRSENTIENCE";
	/**
	 * Set to true only by getOptions when no sense groups exist; once true it is never reset, and
	 * it makes the overrides return the parent's results unchanged.
	 */
	private boolean oldMethod;
	public Clairsentience(Element e) { super(e,xmlID);	}

	/**
	 * Default duration, target, END, display and a flat cost of 20 are assigned before
	 * super.init(e) runs. The four cost fields are reset after it, so they never carry values from
	 * an earlier init.
	 */
	protected void init(Element e)
	{
		duration = "CONSTANT";
		target = "HEX";
		range = "Yes";
		end = 10;
		display = "Clairsentience";

		levelCost = 0;
		levelValue = 0;

		minimumCost = 20;
		baseCost = 20;


		super.init(e);
		// Each cost is read independently: a missing, blank or unparsable value leaves it at -1
		// because the parse exception is swallowed.
		targetingGroupCost = -1;
		targetingSenseCost = -1;
		nontargetingGroupCost = -1;
		nontargetingSenseCost = -1;
		oldMethod = false;
		String tempString = XMLUtility.getValue(e,"TARGETINGGROUPCOST");
		if (tempString != null && tempString.trim().length()>0)
		{
			try {
				targetingGroupCost = Double.parseDouble(tempString);
			}
			catch (Exception ex) { }
		}
		tempString = XMLUtility.getValue(e,"NONTARGETINGGROUPCOST");
		if (tempString != null && tempString.trim().length()>0)
		{
			try {
				nontargetingGroupCost = Double.parseDouble(tempString);
			}
			catch (Exception ex) { }
		}
		tempString = XMLUtility.getValue(e,"TARGETINGSENSECOST");
		if (tempString != null && tempString.trim().length()>0)
		{
			try {
				targetingSenseCost = Double.parseDouble(tempString);
			}
			catch (Exception ex) { }
		}

		tempString = XMLUtility.getValue(e,"NONTARGETINGSENSECOST");
		if (tempString != null && tempString.trim().length()>0)
		{
			try {
				nontargetingSenseCost = Double.parseDouble(tempString);
			}
			catch (Exception ex) { }
		}
	}

	/**
	 * Builds the display line: any time prefixes, then the alias, then the groups and senses in
	 * parentheses, the input text, range and other adders, modifiers, and an END source note.
	 */
	public String getColumn2Output()
	{
		String output = getAlias();
		boolean hasTime = false;
		Vector groups = new Vector();
		Vector sensegroups = new Vector();
		String group = "[Unknown]";
		if (getSelectedOption()!= null) group = getSelectedOption().getAlias();
		// Cuts the word GROUP and everything after it only when it is not at the start, so "Sight
		// Group" becomes "Sight " with its trailing space, while "GROUPX" stays whole.
		if (group.toUpperCase().indexOf("GROUP")>0) group = group.substring(0, group.toUpperCase().indexOf("GROUP"));
		groups.addElement(group);

		String range = "";
		// Each recognised adder is hidden from the generic adder string, so getAdderString further
		// down lists only what this loop does not render itself.
		for(int i=0; i<getAssignedAdders().size(); i++)
		{
			Adder anadder = (Adder)getAssignedAdders().get(i);
			if (anadder.getXMLID().equals("INCREASEDRANGE"))
			{
				anadder.setDisplayInString(false);
				getAssignedAdders().remove(i);
				// The shown distance is five times the active cost times levelPower raised to
				// levels, rounded half up; for an active cost of 20, levelPower 2 and 1 level this
				// gives 200, followed by a double-quote mark.
				range += anadder.getAlias()+" ("+Rounder.roundHalfUp(5*getActiveCost()*Math.pow(anadder.getLevelPower(),anadder.getLevels()))+"\")";
				getAssignedAdders().insertElementAt(anadder,i);
			}
			// Time prefixes are prepended, so the later one comes first: a past adder followed by
			// a future one yields "Precognitive, Retrocognitive <alias>", the comma being added
			// because hasTime was already set.
			if (anadder.getXMLID().equals("PERCEIVEPAST"))
			{
				anadder.setDisplayInString(false);
				String time = "Retrocognitive";
				if (hasTime) time +=",";
				time += " ";
				output = time + output;
				hasTime = true;
			}
			else if (anadder.getXMLID().equals("PERCEIVEFUTURE"))
			{
				anadder.setDisplayInString(false);
				String time = "Precognitive";
				if (hasTime) time +=",";
				time += " ";
				output = time + output;
				hasTime = true;
			}
			else if (anadder.getXMLID().equals("ADDITIONAL_GROUP") && anadder.getSelectedOption() != null)
			{
				anadder.setDisplayInString(false);
				group = anadder.getSelectedOption().getAlias();
				if (group.toUpperCase().indexOf("GROUP")>0) group = group.substring(0, group.toUpperCase().indexOf("GROUP"));
				groups.addElement(group);
			}
			else if (anadder.getXMLID().equals("ADDITIONAL_SENSE") && anadder.getSelectedOption() != null)
			{
				anadder.setDisplayInString(false);
				sensegroups.addElement(anadder.getSelectedOption().getAlias());
			}
			else if (anadder.getXMLID().endsWith("GROUP"))
			{
				anadder.setDisplayInString(false);
				group = anadder.getAlias();
				if (group.toUpperCase().indexOf("GROUP")>0) group = group.substring(0, group.toUpperCase().indexOf("GROUP"));
				groups.addElement(group);
			}
			else if (Sense.getSenseByID(anadder.getXMLID())!= null)
			{
				anadder.setDisplayInString(false);
				sensegroups.addElement(anadder.getAlias());
			}
		}

		// The name is prepended after the time prefixes, so it always leads the line in italics.
		if (this.getName().trim().length()>0)
		{
			output = "<i>"+getName()+":</i>  " + output;
		}
		String list = output+" (";
		// Two or more groups are joined as "A, B And C"; a single group gets no separator, and the
		// plural word Groups is used only when there is more than one.
		for (int i=0; i<groups.size(); i++)
		{
			if (i>0 && i<groups.size()-1) list += ", ";
			else if (i==groups.size()-1 && i>0) list += " And ";
			list += groups.get(i).toString();
		}
		if (groups.size()>1) list += " Groups";
		else list += " Group";
		// Every sense is preceded by a separator, the last by " And ", so one extra sense renders
		// as "Sight Group And Touch" and two as "Sight Group, Smell And Touch".
		for (int i=0; i<sensegroups.size(); i++)
		{
			if (i<sensegroups.size()-1) list += ", ";
			else list += " And ";
			list += sensegroups.get(i).toString();
		}
		list += ")";
		if (super.getInput()!=null && super.getInput().trim().length()>0)
		{
			list += ":  "+super.getInput();
		}
		// Increased-range text and the remaining adder string are joined with a comma, and the
		// combined text is appended only when non-empty.
		String temp = getAdderString();
		if (temp.trim().length()>0)
		{
			if (range.trim().length()>0) range += ", ";
			range += temp;
		}
		if (range.trim().length()>0)
		{
			list += ", "+range;
		}
		list += super.getModifierString();

		// The END source note appears only when the power costs END, the active hero owns an
		// ENDURANCERESERVE power, no ENDRESERVEOREND modifier is assigned and the useWG preference
		// is off.
		if (this.getEndUsage()>0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(),"ENDURANCERESERVE")!=null
			&& findObjectByID(getAssignedModifiers(),"ENDRESERVEOREND")==null && !HeroDesigner.getInstance().getPrefs().useWG())
		{
			if (this.getUseENDReserve())
			{
				list += " (uses END Reserve)";
			}
			else
			{
				list += " (uses Personal END)";
			}
		}

		return list;
	}


	//restore from save
	public void restoreFromSave(Element e)
	{
		// getOptions must run before the oldMethod check because it is what sets that flag when no
		// sense groups exist.
		super.restoreFromSave(e);
		getOptions();
		if (oldMethod) return;


		// Build the full list of sense adders to match the saved adders against,
		// leaving the current available adders untouched.
		Vector savedAvailable = availableAdders;
		// With both lists emptied, getAvailableAdders builds its candidates without counting
		// anything already assigned; the previous available list is put back afterward, and
		// assignedAdders stays empty until the restored list replaces it.
		assignedAdders = new Vector();
		availableAdders = new Vector();
		Vector mysenseadders = this.getAvailableAdders();
		availableAdders = savedAvailable;

		Vector senseadders = new Vector();
		for(Object element : e.getChildren("ADDER"))
		{
			Element tempE = (Element)element;
			String tempID = XMLUtility.getValue(tempE,"XMLID");
			// Only these sense and group IDs go through option matching; every other saved adder
			// skips to the generic restore below.
			if (tempID != null && (tempID.trim().equals("SINGLE") || tempID.trim().equals("GROUP")
				|| tempID.trim().equals("ADDITIONAL_GROUP") || tempID.trim().equals("ADDITIONAL_SENSE")
				|| tempID.trim().equals("SENSEGROUP")
				|| tempID.trim().equals("SENSE")))
			{
				String tempOption = null;
				String optionValue = XMLUtility.getValue(tempE,"OPTIONID");
				if (optionValue != null && optionValue.trim().length()>0)
				{
					tempOption = optionValue;
				}
				else
				{
					optionValue = XMLUtility.getValue(tempE,"OPTION");
					if (optionValue != null && optionValue.trim().length()>0)
					{
						tempOption = optionValue;
					}
				}

				if (tempOption != null && tempOption.trim().length()>0)
				{
					// Group-type IDs get a group suffix added in the case style of the option, so
					// "SIGHT" becomes "SIGHTGROUP" and "Sight" becomes "Sight Group".
					if (tempID.indexOf("GROUP")>=0 && tempOption.toUpperCase().indexOf("GROUP")<0)
					{
						if (tempOption.equals(tempOption.toUpperCase()))
						{
							tempOption = tempOption + "GROUP";
						}
						else
						{
							tempOption = tempOption.trim()+" Group";
						}
					}

					// Only all-upper-case options are treated as IDs and mapped through
					// translateSense; mixed-case text is matched against display names as is.
					if (tempOption.equals(tempOption.toUpperCase()))
					{
						tempOption = translateSense(tempOption);
					}

					// A candidate matches when either upper-cased ID is a prefix of the other or
					// its display equals the option; the first match is cloned and marked
					// selected.
					boolean found = false;
					for(int i=0; i<mysenseadders.size(); i++)
					{
						Adder go = (Adder)mysenseadders.get(i);
						if (go.getXMLID().startsWith(tempOption.trim().toUpperCase())
								|| tempOption.trim().toUpperCase().startsWith(go.getXMLID())
								|| go.getDisplay().equals(tempOption))
						{
							try {
								Adder theAdder;
								theAdder = (Adder)go.clone();
								theAdder.setSelected(true);
								senseadders.add(theAdder);
								found = true;
								break;
							}
							catch(Exception ex) { }
						}
					}

					// As a fallback the saved option is compared with the power's own selected
					// option using the same three tests.
					if (!found)
					{
						Adder checkOption = (Adder)this.getSelectedOption();
						if (checkOption != null && (checkOption.getXMLID().startsWith(tempOption.trim().toUpperCase())
								|| tempOption.trim().toUpperCase().startsWith(checkOption.getXMLID())
								|| checkOption.getDisplay().equals(tempOption)))
						{
							try {
								Adder theAdder;
								theAdder = (Adder)checkOption.clone();
								theAdder.setSelected(true);
								senseadders.add(theAdder);
								found = true;
							}
							catch(Exception ex) { }
						}
					}

					// A matched adder has already been added, so it must not also be rebuilt from
					// XML; a failed clone leaves found false and the adder is rebuilt below.
					if (found) continue;
				}
			}

			// Unmatched adders are rebuilt straight from their XML, non-exclusive and without the
			// availability check.
			Adder tempAd = new Adder(tempE);
			tempAd.setExclusive(false);
			tempAd.setAvailableCheck(false);
			tempAd.restoreFromSave(tempE);
			senseadders.add(tempAd);
		}
		// The assigned list now holds the restored adders in the saved order.
		assignedAdders = senseadders;



		String optionID = null;
		String tempID = XMLUtility.getValue(e, "OPTIONID");
		if (tempID != null && tempID.trim().length()>0)
		{
			optionID = tempID;
		}
		else
		{
			tempID = XMLUtility.getValue(e, "OPTION");
			if (tempID != null && tempID.trim().length()>0)
			{
				optionID = tempID;
			}
		}

		// The primary option is resolved in up to three passes, stopping at the first hit: a
		// two-way prefix match on translated ID or display, then a display match on OPTION_ALIAS,
		// then the first option whose base cost equals this power's base cost.
		if (optionID != null)
		{
			String ID = translateSense(optionID);
			Vector options = getOptions();

			boolean found = false;
			for(int i=0; i< options.size(); i++)
			{
				Adder theOption = (Adder)options.get(i);
				if (theOption.getXMLID().startsWith(ID) || ID.startsWith(theOption.getXMLID()) ||
						 theOption.getDisplay().toUpperCase().startsWith(ID.toUpperCase()) ||
						 ID.toUpperCase().startsWith(theOption.getDisplay().toUpperCase()))
				{
					setSelectedOption(theOption);
					found = true;
					break;

				}
			}

			if (!found)
			{
				tempID = XMLUtility.getValue(e, "OPTION_ALIAS");

				if (tempID != null && tempID.trim().length()>0)
				{
					for(int i=0; i< options.size(); i++)
					{
						Adder theOption = (Adder)options.get(i);
						if (theOption.getDisplay().toUpperCase().startsWith(tempID.trim().toUpperCase()) ||
								tempID.trim().toUpperCase().startsWith(theOption.getDisplay().toUpperCase()))
						{
							setSelectedOption(theOption);
							found = true;
							break;
						}

					}
				}


			}
			// When levelValue is zero or less, getOptions gives every option this power's base
			// cost, so this pass picks the first option in sorted order.
			if (!found)
			{
				for(int i=0; i< options.size(); i++)
				{
					Adder theOption = (Adder)options.get(i);
					if (theOption.getBaseCost()==this.baseCost)
					{
						setSelectedOption(theOption);
						found = true;
						break;
					}

				}
			}

		}

		// Called for its side effect: getAssignedAdders rewrites assignedAdders into its
		// converted, de-duplicated form before the selected option is applied again.
		this.getAssignedAdders();
		this.setSelectedOption(getSelectedOption());

	}

	/**
	 * Filters conditional adders, re-prices group and sense adders from the configured costs,
	 * removes duplicates, stores the result in assignedAdders and returns it.
	 */
	public Vector getAssignedAdders()
	{
		Vector adders = super.getAssignedAdders();

		// Walks backward so removing an element does not shift the ones still to be visited.
		for(int i=adders.size()-1; i>=0; i--)
		{
			Adder anAdder = (Adder)adders.get(i);
			if (anAdder.getXMLID().equals("CONCEALED"))
			{
				if (findObjectByID(adders,"TRANSMIT")!=null)
				{
					anAdder.setDisplay("Concealed (-[LVL] with "+this.getAlias()+" PER Rolls)");
					anAdder.setAlias(anAdder.getDisplay());
				}
				else
				{
					adders.removeElementAt(i);
				}
			}
			else if (anAdder.getXMLID().equals("ANALYZESENSE"))
			{
				if (findObjectByID(adders,"DISCRIMINATORY")==null)
				{
					adders.removeElementAt(i);
				}
			}
		}

		// With oldMethod set, only the filtering above applies.
		if (oldMethod) return adders;

		// Change primary group or sense adders to alternative adders based on
		// the targeting and nontargeting costs
		Vector temp = new Vector();
		Vector senseGroups = SenseGroup.getAllGroups();
		Vector allSenses = Sense.getAllSenses();
		for(int i=0; i<adders.size(); i++)
		{
			Adder anAdder = (Adder)adders.get(i);
			if (anAdder.getXMLID().equals("ADDITIONAL_GROUP") ||
					anAdder.getXMLID().equals("GROUP") ||
					anAdder.getXMLID().equals("SENSEGROUP"))
			{
				Adder theAdder = null;
				if (anAdder.getSelectedOption()==null)
				{
					temp.add(anAdder);
					continue;
				}
				for(int j=0; j<senseGroups.size(); j++)
				{
					SenseGroup aSG = (SenseGroup)senseGroups.get(j);
					if (aSG.getXMLID().equals(anAdder.getSelectedOption().getXMLID()))
					{
						// A group matching the selected option's ID is replaced by a fresh
						// exclusive adder priced at the targeting or nontargeting group cost,
						// depending on whether its default sense adders include TARGETINGSENSE; if
						// that cost is -1, or no group matches, no adder is added for it.
						if (aSG.getDefaultSenseAdders().contains("TARGETINGSENSE") && targetingGroupCost>=0)
						{
							theAdder = new Adder(aSG);
							theAdder.setLevelCost(-1);
							theAdder.setLevelValue(-1);
							theAdder.setAvailableAdders(new Vector());
							theAdder.setBaseCost(targetingGroupCost);
							theAdder.setExclusive(true);
							theAdder.setAlias(anAdder.getSelectedOption().getAlias());
							theAdder.setSelected(true);
							temp.add(theAdder);
						}
						else if (!aSG.getDefaultSenseAdders().contains("TARGETINGSENSE") && nontargetingGroupCost>=0)
						{
							theAdder = new Adder(aSG);
							theAdder.setLevelCost(-1);
							theAdder.setLevelValue(-1);
							theAdder.setAvailableAdders(new Vector());
							theAdder.setBaseCost(nontargetingGroupCost);
							theAdder.setExclusive(true);
							theAdder.setAlias(anAdder.getSelectedOption().getAlias());
							theAdder.setSelected(true);
							temp.add(theAdder);
						}
					}
				}
			}
			else if (anAdder.getXMLID().equals("ADDITIONAL_SENSE") ||
					anAdder.getXMLID().equals("SINGLE"))
			{
				Adder theAdder = null;
				if (anAdder.getSelectedOption()==null)
				{
					temp.add(anAdder);
					continue;
				}
				// Senses are matched after translateSense and stop at the first hit, using the
				// same targeting split against the sense's built-in adders and the two sense
				// costs.
				for(int j=0; j<allSenses.size(); j++)
				{
					Sense aS = (Sense)allSenses.get(j);
					if (aS.getXMLID().equals(translateSense(anAdder.getSelectedOption().getXMLID())))
					{
						if (aS.getBuiltInSenseAdders().contains("TARGETINGSENSE") && targetingSenseCost>=0)
						{
							theAdder = new Adder(aS);
							theAdder.setLevelCost(-1);
							theAdder.setLevelValue(-1);
							theAdder.setAvailableAdders(new Vector());
							theAdder.setBaseCost(targetingSenseCost);
							theAdder.setAlias(anAdder.getSelectedOption().getAlias());
							theAdder.setSelected(true);
							theAdder.setExclusive(true);
							temp.add(theAdder);
						}
						else if (!aS.getBuiltInSenseAdders().contains("TARGETINGSENSE") && nontargetingSenseCost>=0)
						{
							theAdder = new Adder(aS);
							theAdder.setLevelCost(-1);
							theAdder.setLevelValue(-1);
							theAdder.setAvailableAdders(new Vector());
							theAdder.setBaseCost(nontargetingSenseCost);
							theAdder.setAlias(anAdder.getSelectedOption().getAlias());
							theAdder.setSelected(true);
							theAdder.setExclusive(true);
							temp.add(theAdder);
						}
						break;
					}
				}
			}
			else temp.add(anAdder);
		}

		// Check for duplicate senses and groups and remove them.
		Vector addedGroups = new Vector();

		// The primary option's group is counted first, so any extra adder for that same group is
		// removed.
		SenseGroup sg = null;
		if (selectedOption != null)
		{
			sg = SenseGroup.getGroupByID(selectedOption.getXMLID());
			if (sg != null) addedGroups.add(sg);
		}

		// remove duplicate groups
		for(int i=temp.size()-1; i>=0; i--)
		{
			// Scanning from the end keeps the last occurrence of each group: for two SIGHTGROUP
			// adders at positions 0 and 1, position 1 is recorded and position 0 removed.
			Adder anAdder = (Adder)temp.get(i);
			if (anAdder.getXMLID().endsWith("GROUP"))
			{
				sg = SenseGroup.getGroupByID(anAdder.getXMLID());
				if (sg != null)
				{
					if (addedGroups.contains(sg))
						temp.removeElementAt(i);
					else
						addedGroups.add(sg);
				}
			}
		}

		// remove senses associated with this group
		for(int i=temp.size()-1; i>=0; i--)
		{
			// A single sense is dropped when its whole group is already taken, either as the
			// primary option or as a group adder.
			Adder anAdder = (Adder)temp.get(i);
			if (!anAdder.getXMLID().endsWith("GROUP"))
			{
				Sense as = Sense.getSenseByID(anAdder.getXMLID());
				if (as != null && addedGroups.contains(as.getGroup()))
				{
					temp.removeElementAt(i);
				}
			}
		}

		// Both the field and the return value point to the rebuilt list.
		adders = temp;
		this.assignedAdders = adders;
		return adders;
	}


	/**
	 * Builds the selectable list: the assigned sense adders first, then general sense adders, then
	 * extra groups and senses priced from the configured costs.
	 */
	public Vector getAvailableAdders()
	{
		Vector adders = (Vector)super.getAvailableAdders().clone();
		if (oldMethod) return adders;
		Vector specialAdders = new Vector();
		Vector availableSenseAdders = new Vector();
		Vector temp = SenseAdder.getAllSenseAdders();
		// This call also rewrites assignedAdders, as getAssignedAdders does on every call.
		Vector personalAdders = getAssignedAdders();
		Vector theAdders = new Vector();
		for (int i=0; i<personalAdders.size(); i++)
		{
			// Assigned adders not already in the parent's list are kept to be shown first, and
			// their IDs are recorded so the catalogue pass below does not offer them again.
			Adder anAdder = (Adder)personalAdders.get(i);
			if (!anAdder.getXMLID().equals("GENERIC_OBJECT") && findObjectByID(adders, anAdder.getXMLID())==null)
			{
				theAdders.add(anAdder);
				availableSenseAdders.add(anAdder.getXMLID());
			}
		}

		// RANGE, CONCEALED, MAKEASENSE and INCREASEDARC240 are never offered from the catalogue.
		for(int i=0; i<temp.size(); i++)
		{
			GenericObject go = (GenericObject)temp.get(i);
			if (go.getXMLID().equals("RANGE") ||
					go.getXMLID().equals("CONCEALED") ||
					go.getXMLID().equals("MAKEASENSE")) continue;
			if (availableSenseAdders.contains(go.getXMLID()))
			{
				if (!availableSenseAdders.contains(go.getXMLID()))
				{
					Adder specialAd = new Adder(go);
					specialAd.setAlias(specialAd.getAlias()+" (built in)");
					specialAd.setBaseCost(0.0);
					specialAd.setLevelCost(0.0);
					specialAd.setSelected(false);
					specialAd.setSelectable(false);
					specialAdders.add(specialAd);

				}
				continue;
			}
			if (go.getXMLID().equals("INCREASEDARC240")) continue;
			Adder theAd = new Adder(go);
			if (go instanceof SenseAdder)
			{
				theAd.setExclusive(true);
				if (go.getXMLID().equals("ANALYZESENSE"))
				{
					theAd.getRequires().add("DISCRIMINATORY");
				}
				else if (theAd.getXMLID().equals("ENHANCEDPERCEPTION"))
				{
					theAd.setDisplay("+[LVL] to PER Roll");
					theAd.setAlias(theAd.getDisplay());
				}
				// A sense adder's cost goes into levelCost when it has a positive level value,
				// otherwise into baseCost.
				SenseAdder sa = (SenseAdder)go;
				if (sa.getLevelValue()>0)
				{
					theAd.setLevelCost(sa.senseCost);
				}
				else
				{
					theAd.setBaseCost(sa.senseCost);
				}
			}
			adders.add(theAd);
			availableSenseAdders.add(theAd.getXMLID());
		}
		// The entries from specialAdders come first, then the assigned adders, then the sorted
		// catalogue; adders then refers to the same vector, so later additions to specialAdders
		// appear in it too.
		specialAdders.addAll(theAdders);
		Collections.sort(adders);
		specialAdders.addAll(adders);
		adders = specialAdders;

		// Add groups as available for single out
		temp = new Vector();
		// temp is reused to hold the IDs of groups already taken, by assigned adders or, just
		// below, by the selected option.
		for(int i=0; i<personalAdders.size(); i++)
		{
			Adder anAdder = (Adder)personalAdders.get(i);
			if (!availableSenseAdders.contains(anAdder.getXMLID()))
			{
				availableSenseAdders.add(anAdder.getXMLID());
			}
			if (anAdder.getXMLID().endsWith("GROUP"))
			{
				temp.add(anAdder.getXMLID());
			}
		}

		Vector allgroups = SenseGroup.getAllGroups();
		Vector allsenses = Sense.getAllSenses();
		Adder selectedGroup = this.getSelectedOption();
		if (selectedGroup != null)
		{
			temp.add(selectedGroup.getXMLID());
		}
		// A group is offered only when the cost for its kind is configured, it is not taken, and
		// it is neither UNUSUALGROUP nor NOGROUP; offered adders have no options or sub-adders of
		// their own.
		if (targetingGroupCost>=0 || nontargetingGroupCost>=0)
		{
			for(int i=0; i<allgroups.size(); i++)
			{
				SenseGroup theGroup = (SenseGroup)allgroups.get(i);
				if (temp.contains(theGroup.getXMLID()) || theGroup.getXMLID().equals("UNUSUALGROUP") || theGroup.getXMLID().equals("NOGROUP")) continue;
				if (theGroup.getDefaultSenseAdders().contains("TARGETINGSENSE") && targetingGroupCost>=0)
				{
					Adder theAdder = new Adder(theGroup);
					theAdder.setAlias(theGroup.getDisplay());
					theAdder.setOptions(new Vector());
					theAdder.setSelectedOption(null);
					theAdder.setAvailableAdders(new Vector());
					theAdder.setExclusive(true);
					theAdder.setLevelCost(-1);
					theAdder.setLevelValue(-1);
					theAdder.setBaseCost(targetingGroupCost);
					theAdder.setSelected(true);
					specialAdders.add(theAdder);
					availableSenseAdders.add(theGroup.getXMLID());
				}
				else if (!theGroup.getDefaultSenseAdders().contains("TARGETINGSENSE") && nontargetingGroupCost>=0)
				{
					Adder theAdder = new Adder(theGroup);
					theAdder.setAlias(theGroup.getDisplay());
					theAdder.setOptions(new Vector());
					theAdder.setSelectedOption(null);
					theAdder.setAvailableAdders(new Vector());
					theAdder.setExclusive(true);
					theAdder.setLevelCost(-1);
					theAdder.setLevelValue(-1);
					theAdder.setBaseCost(nontargetingGroupCost);
					theAdder.setSelected(true);
					specialAdders.add(theAdder);
					availableSenseAdders.add(theGroup.getXMLID());
				}
			}
		}
		if (targetingSenseCost>=0 || nontargetingSenseCost>=0)
		{
			for(int i=0; i<allsenses.size(); i++)
			{
				Sense theSense = (Sense)allsenses.get(i);
				// A sense is skipped when its ID is already listed or its whole group is taken.
				if (availableSenseAdders.contains(theSense.getXMLID()) || temp.contains(theSense.getGroup().getXMLID())) continue;
				if (theSense.getBuiltInSenseAdders().contains("TARGETINGSENSE") && targetingSenseCost>=0)
				{
					Adder theAdder = new Adder(theSense);
					theAdder.setAlias(theSense.getDisplay());
					theAdder.setOptions(new Vector());
					theAdder.setSelectedOption(null);
					theAdder.setAvailableAdders(new Vector());
					theAdder.setExclusive(true);
					theAdder.setLevelCost(-1);
					theAdder.setLevelValue(-1);
					theAdder.setBaseCost(targetingSenseCost);
					theAdder.setSelected(true);
					specialAdders.add(theAdder);
					availableSenseAdders.add(theSense.getXMLID());
				}
				else if (!theSense.getBuiltInSenseAdders().contains("TARGETINGSENSE") && nontargetingSenseCost>=0)
				{
					Adder theAdder = new Adder(theSense);
					theAdder.setAlias(theSense.getDisplay());
					theAdder.setOptions(new Vector());
					theAdder.setSelectedOption(null);
					theAdder.setAvailableAdders(new Vector());
					theAdder.setExclusive(true);
					theAdder.setLevelCost(-1);
					theAdder.setLevelValue(-1);
					theAdder.setBaseCost(nontargetingSenseCost);
					theAdder.setSelected(true);
					specialAdders.add(theAdder);
					availableSenseAdders.add(theSense.getXMLID());
				}
			}
		}


		adders = specialAdders;
		return adders;
	}



	private String translateSense(String optionID)
	{
		// Maps short or older sense IDs to current ones, for example "IR" to "INFRAREDPERCEPTION";
		// any other ID, or any ID at all when oldMethod is set, is returned unchanged.
		String ID = optionID;

		if (oldMethod) return ID;

		 //Check for old senses
		if (optionID.equals("HEARING")) ID = "NORMALHEARING";
		if (optionID.equals("SONAR")) ID = "ACTIVESONAR";
		if (optionID.equals("MA")) ID = "MENTALAWARENESS";
		if (optionID.equals("MS")) ID = "MINDSCAN";
		if (optionID.equals("RP")) ID = "RADIOPERCEPTION";
		if (optionID.equals("RT")) ID = "RADIOPERCEIVETRANSMIT";
		if (optionID.equals("RADIOTRANSMISSION")) ID = "RADIOPERCEIVETRANSMIT";
		if (optionID.equals("SIGHT")) ID = "NORMALSIGHT";
		if (optionID.equals("SMELL")) ID = "NORMALSMELL";
		if (optionID.equals("TASTE")) ID = "NORMALTASTE";
		if (optionID.equals("TOUCH")) ID = "NORMALTOUCH";
		if (optionID.equals("IR")) ID = "INFRAREDPERCEPTION";
		if (optionID.equals("IRPERCEPTION")) ID = "INFRAREDPERCEPTION";
		if (optionID.equals("NRAY")) ID = "NRAYPERCEPTION";
		if (optionID.equals("SENSORYTALENTS")) ID = "DANGER_SENSE";
		if (optionID.equals("UV")) ID = "ULTRAVIOLETPERCEPTION";
		if (optionID.equals("UVPERCEPTION")) ID = "ULTRAVIOLETPERCEPTION";
		if (optionID.equals("ULTRASONIC")) ID = "ULTRASONICPERCEPTION";

		return ID;
	}

	/**
	 * Builds one option per sense group except UNUSUALGROUP and NOGROUP, returned sorted.
	 */
	public Vector getOptions()
	{
		Vector groupOptions = new Vector();
		Vector senseGroups = SenseGroup.getAllGroups();
		for(int i=0; i<senseGroups.size(); i++)
		{
			SenseGroup aGroup = (SenseGroup)senseGroups.get(i);
			// Both later branches build the option the same way, so the TARGETINGSENSE test does
			// not change the option's cost.
			if (aGroup.getXMLID().equals("UNUSUALGROUP")
					|| aGroup.getXMLID().equals("NOGROUP")) continue;
			else if (aGroup.getDefaultSenseAdders().contains("TARGETINGSENSE"))
			{
				Adder anAdder = new Adder(aGroup);
				// With levelValue zero or less the option costs the flat baseCost and has no
				// levels; otherwise it costs levelCost per level with no base cost.
				if (this.levelValue <= 0)
				{
					anAdder.setBaseCost(baseCost);
					anAdder.setLevelCost(-1);
					anAdder.setLevelValue(-1);
				}
				else
				{
					anAdder.setBaseCost(0);
					anAdder.setLevelCost(this.levelCost);
					anAdder.setLevelValue(this.levelValue);
				}

				groupOptions.addElement(anAdder);
			}
			else if (!aGroup.getDefaultSenseAdders().contains("TARGETINGSENSE"))
			{
				Adder anAdder = new Adder(aGroup);
				if (this.levelValue <= 0)
				{
					anAdder.setBaseCost(baseCost);
					anAdder.setLevelCost(-1);
					anAdder.setLevelValue(-1);
				}
				else
				{
					anAdder.setBaseCost(0);
					anAdder.setLevelCost(this.levelCost);
					anAdder.setLevelValue(this.levelValue);
				}

				groupOptions.addElement(anAdder);
			}
		}
		// An empty group list switches this power to the parent's options for the rest of its life
		// by setting oldMethod.
		if (groupOptions.size()==0)
		{
			oldMethod = true;
			return super.getOptions();
		}
		Collections.sort(groupOptions);
		return groupOptions;
	}

}
