/*
 * Models a power bought with a chosen sense, sense group or "ALL" option, priced from the ALLCOST,
 * GROUPCOST and SENSECOST values read in init. Option lists and candidate adders are built from
 * the owned senses and groups. Assigned adders already covered by the chosen option, a covered
 * group or a built-in sense are filtered out. Each derived list is cached in a Saver/LastCalc pair
 * that is reused only while its timestamp is later than lastSenseEdit and lastSenseEdit is
 * positive. getDialog, setSelectedOption and restoreFromSave bump lastSenseEdit, which forces
 * every cache to rebuild on its next call.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.util.XMLUtility;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

public class SenseAdder extends Power {
	/**
	 * Static registry shared by every instance; an object is added only when its xmlID is
	 * non-blank.
	 */
	private static Vector allSenseAdders = new Vector();
	/**
	 * allCost, groupCost and senseCost start at -1 in init; every pricing branch tests them with >
	 * 0, so -1 turns that kind of option off.
	 */
	protected int allCost;
	/**
	 * Each *LastCalc holds the millisecond time its matching *Saver list was built; a list built
	 * in the same millisecond as an edit fails the > test and is rebuilt.
	 */
	private long assignedAddersLastCalc;
	private Vector assignedAddersSaver;
	private long automaticAddersLastCalc;
	private Vector automaticAddersSaver;
	private long availableAddersLastCalc;
	private Vector availableAddersSaver;
	protected int groupCost;
	private long optionsLastCalc;
	private Vector optionsSaver;
	public boolean selectedOptionLock;
	protected int senseCost;
	private long senseGroupsLastCalc;
	private Vector senseGroupsSaver;
	private long sensesLastCalc;
	private Vector sensesSaver;

	public SenseAdder(org.jdom.Element element) {
		super(element, "SENSEADDER");

		if (xmlID != null && xmlID.trim().length() > 0)
			allSenseAdders.add(this);
	}

	public SenseAdder(org.jdom.Element element, String s) {
		super(element, s);

		// Skips registration when an object with id s is already in the registry, so building
		// twice with the same id does not add a duplicate.
		if (findObjectByID(allSenseAdders, s) == null && xmlID != null &&
				xmlID.trim().length() > 0)
			allSenseAdders.add(this);
	}

	public static Vector getAllSenseAdders() {
		return allSenseAdders;
	}

	/**
	 * Builds "alias option" for a Detect sense and appends the alias of each EXTRA adder. The last
	 * comma becomes "and": option A with extras B and C gives "A, B, C", then "A, B and C". Side
	 * effect: each EXTRA adder is marked not to show in the adder string, because its alias is
	 * already in this text.
	 */
	public static String getDetectDisplay(Detect detect) {
		String alias = detect.getAlias();
		String option = detect.getSelectedOption().getAlias();
		boolean useAnd = false;
		Vector assigned = detect.assignedAdders;

		for(int i=0; i<assigned.size(); i++) {
			Adder adder = (Adder)assigned.get(i);
			if (adder.getXMLID().equals("EXTRA")) {
				option = option + ", " + adder.getAlias();
				useAnd = true;
				adder.setDisplayInString(false);
			}
		}

		// Runs only after at least one ", " was appended, so lastIndexOf finds a comma.
		if (useAnd)
			option = option.substring(0, option.lastIndexOf(",")) + " and" + option.substring(option.lastIndexOf(",")+1, option.length());

		return alias + " " + option;
	}

	/**
	 * Filters the inherited assigned adders in place and reprices the ones kept. An adder is
	 * dropped when it equals the selected option or is already covered, for example a sense in a
	 * covered group or a group or sense that lists this power as built in. A kept adder gets
	 * groupCost or senseCost as its base cost, times levels when levelValue is at least 1. An
	 * adder whose group or sense cannot be found is kept unchanged.
	 */
	public Vector getAssignedAdders() {
		if (assignedAddersSaver != null && assignedAddersLastCalc > lastSenseEdit && lastSenseEdit > 0)
			return assignedAddersSaver;

		Vector vector = super.getAssignedAdders();
		// Group XMLIDs come from getSenseGroups, which reads super.getAssignedAdders, so building
		// them does not call back into this method.
		Vector groups = getSenseGroups();
		if (groups == null) groups = new Vector();

		// Walks backwards so removeElementAt(k) shifts only elements that were already visited.
		adderLoop : for (int k=vector.size()-1; k>=0; k--) {
			Adder adder = (Adder)vector.get(k);

			// A GROUP adder names its group through its selected option's XMLID.
			if (adder.getXMLID().equals("GROUP") && adder.getSelectedOption() != null) {
				if (!adder.getSelectedOption().getXMLID().equals(getSelectedOption().getXMLID())) {
					// Look up the group this adder refers to
					Vector all = SenseGroup.getAllGroups();
					for (int y=0; y<all.size(); y++) {
						SenseGroup sg = (SenseGroup)all.get(y);
						if (sg.getXMLID().equals(adder.getSelectedOption().getXMLID())) {
							// The group already includes this power for this id, so buying it
							// again would be redundant.
							if (sg.getSenseAdders(getID()).contains(getXMLID())) {
								vector.removeElementAt(k);
								continue adderLoop;
							}
							else {
								// With levels, the price scales: groupCost 5 and levels 3 give a
								// base cost of 15.
								if (levelValue < 1)
									adder.setBaseCost(groupCost);
								else
									adder.setBaseCost(groupCost*levels);

								continue adderLoop;
							}
						}
					}
					// No group with that XMLID exists, so the adder stays as it is.
					continue;
				}
				else {
					// Same as the selected option; remove adder
					vector.removeElementAt(k);
					continue;
				}
			}
			else if (adder.getXMLID().endsWith("GROUP")) {
				if (!adder.getXMLID().equals(getSelectedOption().getXMLID())) {
					// Look up the group this adder refers to
					Vector all = SenseGroup.getAllGroups();
					for (int y=0; y<all.size(); y++) {
						SenseGroup sg = (SenseGroup)all.get(y);
						if (sg.getXMLID().equals(adder.getXMLID())) {
							if (sg.getSenseAdders(getID()).contains(getXMLID())) {
								vector.removeElementAt(k);
								continue adderLoop;
							}
							else {
								if (levelValue < 1)
									adder.setBaseCost(groupCost);
								else
									adder.setBaseCost(groupCost*levels);

								continue adderLoop;
							}
						}
					}
					continue;
				}
				else {
					// Remove adder
					vector.removeElementAt(k);
					continue;
				}
			}
			else if (adder.getXMLID().equals("SINGLE") && adder.getSelectedOption() != null) {
				if (!adder.getSelectedOption().getXMLID().equals(getSelectedOption().getXMLID())) {
					// Look up the sense this adder refers to
					Vector all = Sense.getAllSenses();
					for (int y=0; y<all.size(); y++) {
						Sense sense = (Sense)all.get(y);
						if (sense.getXMLID().equals(adder.getSelectedOption().getXMLID())) {
							// The sense belongs to a group that is already covered, so it is
							// removed.
							if (groups.contains(sense.getGroup().getXMLID())) {
								vector.removeElementAt(k);
								continue adderLoop;
							}
							else if (sense.getBuiltInSenseAdders(getID()).contains(getXMLID())) {
								vector.removeElementAt(k);
								continue adderLoop;
							}
							else {
								if (levelValue < 1)
									adder.setBaseCost(senseCost);
								else
									adder.setBaseCost(senseCost*levels);

								continue adderLoop;
							}
						}
					}
					continue;
				}
				else {
					// Remove adder
					vector.removeElementAt(k);
					continue;
				}
			}
			else {
				// Both XMLID and display must match to count as the selected option, because
				// Detect variants share one XMLID and differ only by display.
				if (!adder.getXMLID().equals(getSelectedOption().getXMLID()) ||
						!adder.getDisplay().equals(getSelectedOption().getDisplay())) {
					// Look up the sense this adder refers to
					Vector all = Sense.getAllSenses();
					for (int y=0; y<all.size(); y++) {
						Sense sense = (Sense)all.get(y);
						if (sense.getXMLID().equals(adder.getXMLID())) {
							// Several Detect senses can share the XMLID, so the search moves on to
							// the next sense until the computed display matches this adder.
							if (adder.getXMLID().equals("DETECT") && !getDetectDisplay((Detect)sense).equals(adder.getDisplay()))
								continue;

							if (sense.getGroup() != null && groups.contains(sense.getGroup().getXMLID())) {
								vector.removeElementAt(k);
								continue adderLoop;
							}
							else if (sense.getBuiltInSenseAdders(getID()).contains(getXMLID())) {
								vector.removeElementAt(k);
								continue adderLoop;
							}
							else {
								if (levelValue < 1)
									adder.setBaseCost(senseCost);
								else
									adder.setBaseCost(senseCost*levels);

								continue adderLoop;
							}
						}
					}
					continue;
				}
				else {
					// Remove adder
					vector.removeElementAt(k);
					continue;
				}
			}
		}

		assignedAddersSaver = vector;
		assignedAddersLastCalc = System.currentTimeMillis();
		return vector;
	}

	/**
	 * Builds exclusive candidate adders, one for each owned group and each owned sense not yet
	 * covered, priced like the assigned ones.
	 */
	protected Vector getAutomaticAdders() {
		if (automaticAddersSaver != null && automaticAddersLastCalc > lastSenseEdit && lastSenseEdit > 0)
			return automaticAddersSaver;

		Vector retValue = new Vector();
		Vector senseGroups = getSenseGroups();

		// Returns early without caching when no option is selected, so the list is rebuilt on
		// every call until one is chosen.
		if (getSelectedOption() == null || getSelectedOption().getXMLID() == null)
			return retValue;

		// Check all groups
		if (groupCost > 0 && !getSelectedOption().getXMLID().equals("ALL")) {
			Vector groups = getSenseGroups();
			Vector sg = SenseGroup.getOwnedGroups();
			for (int z=0; z<sg.size(); z++) {
				SenseGroup temp = (SenseGroup)sg.get(z);
				// UNUSUALGROUP and NOGROUP are never offered as group adders.
				if (temp.getXMLID().equals("UNUSUALGROUP") || temp.getXMLID().equals("NOGROUP"))
					continue;
				else {
					if (!groups.contains(temp.getXMLID())) {
						if (temp.getSenseAdders(getID()).contains(getXMLID()))
							continue;

						Adder add = new Adder(temp);
						add.setAvailableAdders(new Vector());
						add.setAssignedAdders(new Vector());
						add.setExclusive(true);

						if (levelValue < 1)
							add.setBaseCost(groupCost);
						else {
							// A level-priced group adder gets levelValue -1 and the level multiple
							// folded into its base cost.
							add.setLevelValue(-1);
							add.setBaseCost(groupCost*levels);
						}

						retValue.add(add);
					}
				}
			}
		}

		// Check all individual Senses
		if (senseCost > 0) {
			Vector senses = getSenses();
			Vector ownedSenses = Sense.getOwnedSenses();
			outer : for (int z=0; z<ownedSenses.size(); z++) {
				Sense temp = (Sense)ownedSenses.get(z);
				// Detect is not skipped here even when present, since different Detect variants
				// are told apart by display further down.
				if (senses.contains(temp.getXMLID()) && !temp.getXMLID().equals("DETECT"))
					continue;
				else if (senseGroups.contains(temp.getGroup().getXMLID()))
					continue;
				else {
					// Skips a Detect whose computed display equals the selected option's display
					// or an assigned adder's display.
					if (temp.getXMLID().equals("DETECT")) {
						String dis = getDetectDisplay((Detect)temp);
						if (dis.equals(getSelectedOption().getDisplay()))
							continue;

						// This can rebuild the assigned-adder cache, which in turn filters and
						// reprices the assigned list.
						Vector check = getAssignedAdders();
						for (int num=0; num<check.size(); num++) {
							Adder add = (Adder)check.get(num);
							if (add.getDisplay().equals(dis))
								continue outer;
						}
					}

					if (temp.getBuiltInSenseAdders(getID()).contains(getXMLID()))
						continue;


					Adder add = new Adder(temp);
					// A Detect candidate takes the computed display as both display and alias, has
					// no options, and has its level fields set to -1.
					if (temp.getXMLID().equals("DETECT")) {
						add.setDisplay(getDetectDisplay((Detect)temp));
						add.setAlias(getDetectDisplay((Detect)temp));
						add.setOptions(new Vector());
						add.setLevelValue(-1);
						add.setLevelCost(-1);
						add.setSelectedOption(null);
					}

					add.setExclusive(true);
					add.setAvailableAdders(new Vector());
					add.setAssignedAdders(new Vector());

					if (levelValue < 1)
						add.setBaseCost(senseCost);
					else
						add.setBaseCost(senseCost*levels);

					retValue.add(add);
				}
			}
		}

		automaticAddersSaver = retValue;
		automaticAddersLastCalc = System.currentTimeMillis();
		return retValue;
	}

	/**
	 * Returns the sorted assigned adders followed by the separately sorted unassigned candidates,
	 * so assigned ones always come first. The candidates are appended to the vector returned by
	 * super.getAvailableAdders.
	 */
	public Vector getAvailableAdders() {
		if (availableAddersSaver != null && availableAddersLastCalc > lastSenseEdit && lastSenseEdit > 0)
			return availableAddersSaver;

		Vector vector = super.getAvailableAdders();
		Vector vector1 = new Vector();
		vector1.addAll(getAssignedAdders());
		Collections.sort(vector1);

		Vector adders = getAutomaticAdders();
		for(int num=0; num<adders.size(); num++) {
			Adder adder1 = (Adder)adders.get(num);
			// Candidates are matched to assigned adders by XMLID, except Detect, which is matched
			// by display.
			if (findObjectByID(vector1, adder1.getXMLID()) == null)
				vector.add(adder1);
			else if (adder1.getXMLID().equals("DETECT")) {
				for (int test=0; test<vector1.size(); test++) {
					Adder assigned = (Adder)vector1.get(test);
					if (assigned.getDisplay().equals(adder1.getDisplay()))
						break;

					// Reached only when no earlier assigned adder matched the display, so the
					// Detect candidate is added once, on the last pass.
					if (test+1 == vector1.size())
						vector.add(adder1);
				}
			}
		}
		Collections.sort(vector);

		vector1.addAll(vector);
		availableAddersSaver = vector1;
		availableAddersLastCalc = System.currentTimeMillis();
		return vector1;
	}

	/**
	 * Builds the display line in this order: optional italic name, alias, optional input, a " with
	 * …" clause, the modifier string, and the END source. In the clause the last comma becomes
	 * "and": option A with adder string "B, C" gives " with A, B, C", then " with A, B and C".
	 */
	public String getColumn2Output() {
		String name = getAlias();
		if (getName().trim().length() > 0)
			name = "<i>" + getName() + ":</i>  " + name;
		if (getInput() != null && getInput().trim().length() > 0)
			name += ":  " + getInput();

		String additional = " with ";
		if (getSelectedOption() != null) {
			additional += getSelectedOption().getAlias();
			String adderString = getAdderString();
			if (adderString.trim().length() > 0) {
				adderString = additional + ", " + adderString;
				additional = adderString.substring(0, adderString.lastIndexOf(",")) + " and" + adderString.substring(adderString.lastIndexOf(",")+1, adderString.length());
			}
		}
		else {
			String adderString = getAdderString();
			if (adderString.trim().length() > 0) {
				additional += " " + adderString;
				// Without an option there may be one adder and no comma, so the "and" rewrite
				// happens only when ", " is present.
				if (additional.indexOf(", ") > 0)
					additional = additional.substring(0, additional.lastIndexOf(",")) + " and" + additional.substring(additional.lastIndexOf(",")+1, additional.length());
			}
		}

		// When nothing was added to " with ", the clause is left out entirely.
		if (!additional.equals(" with "))
			name += additional;

		String modifierString = name + getModifierString();
		// The END source is noted only when the power uses END, the active hero has an
		// ENDURANCERESERVE power, no ENDRESERVEOREND modifier is assigned and the useWG preference
		// is off.
		if (getEndUsage() > 0 &&
				findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null &&
				findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null &&
				!HeroDesigner.getInstance().getPrefs().useWG()) {
				if (getUseENDReserve())
					modifierString += " (uses END Reserve)";
				else
					modifierString += " (uses Personal END)";
				}

			return modifierString;
	}

	/**
	 * Opening the editor stamps lastSenseEdit, so every cached list is rebuilt while the power is
	 * being edited.
	 */
	public GenericDialog getDialog(boolean flag, boolean flag1) {
		lastSenseEdit = System.currentTimeMillis();
		return super.getDialog(flag, flag1);
	}

	/**
	 * Adds an ALL option, each owned group and each owned sense to the base options. The base list
	 * is cloned first, so these additions do not enter the inherited options vector.
	 */
	public Vector getOptions() {
		if (optionsSaver != null && options.size() > 0 && optionsLastCalc > lastSenseEdit && lastSenseEdit > 0)
			return optionsSaver;

		Vector vector = (Vector)super.getOptions().clone();
		if (allCost > 0 && findObjectByID(vector, "ALL") == null) {
			Adder adder = new Adder(new org.jdom.Element("ADDER"));
			adder.setXMLID("ALL");
			// With levels, the cost is charged per level; otherwise it is a flat base cost.
			if (levelValue > 0)
				adder.setLevelCost(allCost);
			else
				adder.setBaseCost(allCost);

			adder.setDisplay("all Sense Groups");
			adder.setAlias("all Sense Groups");
			vector.add(adder);
		}

		if (groupCost > 0) {
			Vector vector1 = SenseGroup.getOwnedGroups();
			for (int num=0; num<vector1.size(); num++) {
				SenseGroup temp = (SenseGroup)vector1.get(num);
				if (findObjectByID(vector, temp.getXMLID()) == null) {
					// A group that already includes this power is left out, unless the power has a
					// positive level cost.
					if (temp.getSenseAdders(getID()).contains(getXMLID()) && getLevelCost() <= 0)
						continue;

					Adder tempadder = new Adder(temp);
					if (levelValue > 0)
						tempadder.setLevelCost(groupCost);
					else
						tempadder.setBaseCost(groupCost);

					vector.add(tempadder);
				}
			}
		}

		if (senseCost > 0) {
			Vector vector1 = Sense.getOwnedSenses();
			for (int num=0; num<vector1.size(); num++) {
				Sense temp = (Sense)vector1.get(num);
				if (temp.getBuiltInSenseAdders(getID()).contains(getXMLID()) && getLevelCost() <= 0)
					continue;

				String dis = temp.getDisplay();
				if (temp.getXMLID().equals("DETECT"))
					dis = getDetectDisplay((Detect)temp);

				boolean found = false;
				// Compares by display rather than XMLID, so each Detect variant gets its own
				// option.
				for (int z=0; z<vector.size(); z++) {
					Adder av1 = (Adder)vector.get(z);
					if (av1.getDisplay().equals(dis)) {
						found = true;
						break;
					}
				}

				if (!found) {
					Adder adder = new Adder(temp);
					if (levelValue > 0) {
						adder.setBaseCost(0);
						adder.setLevelCost(senseCost);
					}
					else {
						// A flat-priced sense option has levelValue -1 and zero level cost, so
						// only senseCost is charged.
						adder.setLevelCost(0);
						adder.setLevelValue(-1);
						adder.setBaseCost(senseCost);
					}

					if (temp.getXMLID().equals("DETECT")) {
						adder.setDisplay(dis);
						adder.setAlias(dis);
						adder.setAvailableAdders(new Vector());
						adder.setAssignedAdders(new Vector());
					}

					vector.add(adder);
				}
			}
		}

		optionsSaver = vector;
		optionsLastCalc = System.currentTimeMillis();
		return vector;
	}

	public Adder getSelectedOption() {
		return super.getSelectedOption();
	}

	/**
	 * Lists the XMLIDs of the groups that are covered. For ALL this is every group; otherwise it
	 * is the selected group plus any group named by an assigned GROUP or *GROUP adder, each listed
	 * once.
	 */
	public Vector getSenseGroups() {
		if (senseGroupsSaver != null && senseGroupsLastCalc > lastSenseEdit && lastSenseEdit > 0)
			return senseGroupsSaver;

		Vector groups = new Vector();
		if (getSelectedOption() != null) {
			if (getSelectedOption().getXMLID().equals("ALL")) {
				Vector vector = SenseGroup.getAllGroups();
				for(int num=0; num<vector.size(); num++)
					groups.add(((SenseGroup)vector.get(num)).getXMLID());
				// ALL short-circuits: assigned group adders cannot add anything, so they are not
				// read.
				senseGroupsSaver = groups;
				senseGroupsLastCalc = System.currentTimeMillis();
				return groups;
			}
			else if (getSelectedOption().getXMLID().endsWith("GROUP"))
				groups.add(getSelectedOption().getXMLID());
		}

		Vector vector = super.getAssignedAdders();
		for (int num=0; num<vector.size(); num++) {
			Adder adder = (Adder)vector.get(num);
			if (adder.getXMLID().equals("GROUP")) {
				if (adder.getSelectedOption() != null && !groups.contains(adder.getSelectedOption().getXMLID()))
					groups.add(adder.getSelectedOption().getXMLID());
			}
			else if (adder.getXMLID().endsWith("GROUP") && !groups.contains(adder.getXMLID()))
				groups.add(adder.getXMLID());
		}
		senseGroupsSaver = groups;
		senseGroupsLastCalc = System.currentTimeMillis();
		return groups;
	}

	/**
	 * Lists the XMLIDs of the covered senses: the selected option unless it is a group, plus each
	 * non-group assigned adder. Adders with a selected option are listed by that option's XMLID,
	 * the rest by their own XMLID, and each XMLID appears once.
	 */
	public Vector getSenses() {
		if (sensesSaver != null && sensesLastCalc > lastSenseEdit && lastSenseEdit > 0)
			return sensesSaver;

		Vector vector = new Vector();
		if (getSelectedOption() != null && !getSelectedOption().getXMLID().endsWith("GROUP"))
			vector.add(getSelectedOption().getXMLID());

		Vector vector1 = super.getAssignedAdders();
		for (int num=0; num<vector1.size(); num++) {
			Adder adder = (Adder)vector1.get(num);
			if (!adder.getXMLID().endsWith("GROUP")) {
				if (adder.getSelectedOption() != null) {
					if (!vector.contains(adder.getSelectedOption().getXMLID()))
						vector.add(adder.getSelectedOption().getXMLID());
				}
				else {
					if (!vector.contains(adder.getXMLID()))
						vector.add(adder.getXMLID());
				}
			}
		}

		sensesSaver = vector;
		sensesLastCalc = System.currentTimeMillis();
		return vector;
	}

	/**
	 * Reads the three prices from XML; a blank value or one that fails to parse leaves that price
	 * at -1.
	 */
	protected void init(org.jdom.Element element) {
		super.init(element);


		allCost = -1;
		groupCost = -1;
		senseCost = -1;

		String temp = XMLUtility.getValue(element, "ALLCOST");
		if (temp != null && temp.trim().length() > 0)
			try { this.allCost = Integer.parseInt(temp); }
			catch (Exception exception1) {}

		temp = XMLUtility.getValue(element, "GROUPCOST");
		if (temp != null && temp.trim().length() > 0)
			try { this.groupCost = Integer.parseInt(temp); }
			catch (Exception exception1) {}

		temp = XMLUtility.getValue(element, "SENSECOST");
			if (temp != null && temp.trim().length() > 0)
				try { this.senseCost = Integer.parseInt(temp); }
				catch (Exception exception1) {}
		}

	/**
	 * Restores the selected option from OPTIONID, falling back to OPTION. Then it rebuilds the
	 * available adders and maps each saved ADDER child onto them.
	 */
	public void restoreFromSave(org.jdom.Element e) {
		super.restoreFromSave(e);
		lastSenseEdit = System.currentTimeMillis();

		String id = null;
		String temp = XMLUtility.getValue(e, "OPTIONID");
		if (temp != null && temp.trim().length() > 0)
			id = temp;
		else {
			temp = XMLUtility.getValue(e, "OPTION");
			if (temp != null && temp.trim().length() > 0)
				id = temp;
		}

		if (id != null) {
			// Candidate options come from all senses and groups, not only owned ones, and each is
			// priced with senseCost.
			Vector v = new Vector();
			v.addAll(Sense.getAllSenses());
			v.addAll(SenseGroup.getAllGroups());

			Vector options = new Vector();
			for(int i=0; i<v.size(); i++) {
				GenericObject obj = (GenericObject)v.get(i);
				Adder adder = new Adder(obj);
				if (levelValue > 0) {
					adder.setBaseCost(0);
					adder.setLevelCost(senseCost);
				}
				else {
					adder.setLevelCost(0);
					adder.setLevelValue(-1);
					adder.setBaseCost(senseCost);
				}
				options.add(adder);
			}

			if (allCost > 0 && findObjectByID(options, "ALL") == null) {
				Adder adder1 = new Adder(new org.jdom.Element("ADDER"));
				adder1.setXMLID("ALL");
				if (levelValue > 0)
					adder1.setLevelCost(allCost);
				else
					adder1.setBaseCost(allCost);

				adder1.setDisplay("all Sense Groups");
				adder1.setAlias("all Sense Groups");
				options.add(adder1);
			}

			boolean passed = false;
			for(int i=0; i<options.size(); i++) {
				Adder adder1 = (Adder)options.get(i);
				// First tries an exact XMLID match or a case-insensitive display match.
				if (adder1.getXMLID().equals(id) || adder1.getDisplay().toUpperCase().equals(id.toUpperCase())){
					setSelectedOption(adder1);
					passed = true;
					break;
				}
			}

			// No direct match: try the option alias, then the base cost
			if (!passed) {
				// Let's try to use the option alias first.
				temp = XMLUtility.getValue(e, "OPTION_ALIAS");
				if (temp != null && temp.trim().length() > 0) {
					for(int i=0; i<options.size(); i++) {
						Adder adder1 = (Adder)options.get(i);
						// Alias match accepts a prefix in either direction, ignoring case, so a
						// shortened or extended alias still finds its option.
						if (adder1.getDisplay().toUpperCase().startsWith(temp.trim().toUpperCase()) || temp.trim().toUpperCase().startsWith(adder1.getDisplay().toUpperCase())) {
							setSelectedOption(adder1);
							passed = true;
							break;
						}
					}
				}

				if (!passed) {
					// Fall back to an option with a matching base cost
					for(int i=0; i<options.size(); i++) {
						Adder adder1 = (Adder)options.get(i);
						// Last resort: the first option whose base cost equals this power's
						// restored base cost.
						if (adder1.getBaseCost() == this.baseCost) {
							setSelectedOption(adder1);
							passed = true;
							break;
						}
					}
				}
			}
		}

		// Clears both adder lists so getAvailableAdders computes candidates from scratch; the old
		// available list is then put back.
		Vector oldAssigned = availableAdders;
		assignedAdders = new Vector();
		availableAdders = new Vector();
		Vector available = getAvailableAdders();

		availableAdders = oldAssigned;
		// oldAssigned is reused from here on to collect the restored assigned adders.
		oldAssigned = new Vector();

		List assigned = (List)e.getChildren("ADDER");
		for(int i=0; i<assigned.size(); i++) {
			org.jdom.Element element = (org.jdom.Element)assigned.get(i);

			temp = XMLUtility.getValue(element, "XMLID");
			// Saved SINGLE and GROUP adders are matched to an available adder by XMLID prefix in
			// either direction, or by exact display. A selected clone of the match is used.
			if (temp != null && (temp.trim().equals("SINGLE") || temp.trim().equals("GROUP"))) {
				temp = null;
				String id1 = XMLUtility.getValue(element, "OPTIONID");
				if (id1 != null && id1.trim().length() > 0)
					temp = id1;
				else {
					id1 = XMLUtility.getValue(element, "OPTION");
					if (id1 != null && id1.trim().length() > 0)
						temp = id1;
				}

				if (temp != null && temp.trim().length() > 0) {
					boolean test = false;
					for (int j=0; j<available.size(); j++) {
						Adder adder1 = (Adder)available.get(j);
						if (adder1.getXMLID().startsWith(temp.trim().toUpperCase()) || temp.trim().toUpperCase().startsWith(adder1.getXMLID()) || adder1.getDisplay().equals(temp)) {
							try {
								Adder adder1a = (Adder)adder1.clone();
								adder1a.setSelected(true);
								oldAssigned.add(adder1a);
								test = true;
								break;
							}
							catch (Exception e1) { }
						}
					}

					// A failed clone leaves test false, so the adder is restored directly from its
					// element below.
					if (test) continue;
				}
			}

			// Any other adder is rebuilt from its saved element as non-exclusive and with its
			// availability check off.
			Adder adder2 = new Adder(element);
			adder2.setExclusive(false);
			adder2.setAvailableCheck(false);
			adder2.restoreFromSave(element);
			oldAssigned.add(adder2);

			// If no option could be restored, the first entry of getOptions is selected.
			Vector optionlist = getOptions();
			if (selectedOption == null && optionlist.size() > 0)
				setSelectedOption((Adder)optionlist.get(0));

		}

		assignedAdders = oldAssigned;
		// A final stamp invalidates any lists cached during the restore.
		lastSenseEdit = System.currentTimeMillis();
	}

	/**
	 * Sets the cost field for the kind of option chosen: ALL uses allCost, a group uses groupCost,
	 * and a sense uses senseCost. The cost goes into levelCost when levelValue is positive and
	 * into baseCost otherwise. A group option falls to senseCost when groupCost is not positive;
	 * with groupCost -1 and senseCost 3, a group option costs 3.
	 */
	public void setSelectedOption(Adder adder) {
		// Saves levelValue before the base class sets the option and puts it back afterwards.
		double value = levelValue;

		lastSenseEdit = System.currentTimeMillis();
		super.setSelectedOption(adder);
		// Keep the level value across the option change
		levelValue = value;

		if (adder != null) {
			if (adder.getXMLID().equals("ALL")) {
				if (levelValue > 0)
					levelCost = allCost;
				else baseCost = allCost;
			}
			else if (adder.getXMLID().endsWith("GROUP") && groupCost > 0) {
				if (levelValue > 0)
					levelCost = groupCost;
				else baseCost = groupCost;
			}
			else {
				if (levelValue > 0)
					levelCost = senseCost;
				else baseCost = senseCost;
			}
		}

		// Stamped again so the edit time is later than any cache rebuilt during the super call.
		lastSenseEdit = System.currentTimeMillis();
	}
}
