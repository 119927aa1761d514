/*
 * Describes a sense-related power whose text reads as a penalty of some number of levels to PER
 * Rolls against a chosen sense group or single sense. getOptions builds the choices,
 * getAutomaticAdders offers further groups and senses beside the chosen one, and getAssignedAdders
 * prunes and reprices adders already picked. All three apply the same rule: a group or sense
 * qualifies only if some owned sense in it is active or has a built-in TRANSMIT adder, and it does
 * not already carry this power's XMLID as a built-in sense adder. Prices come from the inherited
 * groupCost, senseCost, allCost, levelValue and levels fields, either as a flat base cost or
 * scaled by levels.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;

import java.util.Vector;

import org.jdom.Element;

public class Concealed extends SenseAdder {
	/**
	 * Handed to the SenseAdder constructor together with the XML element.
	 */
	private static String xmlID = "CONCEALED";

	public Concealed (Element conceptElement) {
		super (conceptElement, xmlID);
	}

	/**
	 * Builds the text as optional italic name, alias, then the penalty clause, the input text, the
	 * modifiers and an END note.
	 */
	public String getColumn2Output () {
		String totalString = getAlias ();
		if (getName ().trim ().length () > 0) {
			totalString = "<i>" + getName () + ":</i>  " + totalString;
		}
		// For example, levels 3, option alias "Sight Group" and adder string "Hearing Group,
		// Smell" give " (-3 to Sight Group, Hearing Group and Smell PER Rolls)".
		String addString = " (-" + getLevels () + " to ";
		Adder selectedOption = getSelectedOption ();
		if (selectedOption != null) {
			addString += selectedOption.getAlias ();
			String adderString = getAdderString ();
			if (adderString.trim ().length () > 0) {
				addString += ", " + adderString;
				// Splices " and" in place of the last comma, so only the final pair is joined by
				// "and" and earlier entries keep their commas.
				addString = addString.substring (0, addString.lastIndexOf (",")) + " and" + addString.substring (addString.lastIndexOf (",") + 1, addString.length ());
			}
		} else {
			// With no selected option the adders follow "to" directly, and the comma-to-"and" swap
			// happens only when the adder string itself holds at least two entries.
			String adderString = getAdderString ();
			if (adderString.trim ().length () > 0) {
				addString += " " + adderString;
				if (addString.indexOf (", ") > 0) {
					addString = addString.substring (0, addString.lastIndexOf (",")) + " and" + addString.substring (addString.lastIndexOf (",") + 1, addString.length ());
				}
			}
		}
		totalString += addString + " PER Rolls)";
		if (getInput () != null && getInput ().trim ().length () > 0) {
			totalString += ":  " + getInput ();
		}
		totalString += getModifierString ();

		// The END source note appears only when END is used, the hero owns an ENDURANCERESERVE
		// power, this power has no ENDRESERVEOREND modifier and the useWG preference is off.
		int endCost = getEndUsage ();
		if (endCost > 0) {
			boolean hasEndReserve = (findObjectByID (HeroDesigner.getActiveHero ().getPowers (), "ENDURANCERESERVE") != null);
			boolean hasEndReserveOrEnd = (findObjectByID (getAssignedModifiers (), "ENDRESERVEOREND") != null);
			if (!hasEndReserveOrEnd && hasEndReserve && !HeroDesigner.getInstance ().getPrefs ().useWG ()) {
				if (getUseENDReserve ()) {
					totalString += " (uses END Reserve)";
				} else {
					totalString += " (uses Personal END)";
				}
			}
		}
		return totalString;
	}

	/**
	 * This power has no damage text.
	 */
	public String getDamageDisplay () {
		return "";
	}

	/**
	 * Returns fresh Adder objects for groups and senses not yet covered by the selected option or
	 * by getSenseGroups; the list is empty when no option is selected.
	 */
	protected Vector getAutomaticAdders () {
		Vector autoAdders = new Vector ();

		Vector senseGroups = getSenseGroups ();
		Vector ownedSenses = Sense.getOwnedSenses ();

		// add group option if not All Sense Groups
		if (getSelectedOption () != null) {
			if (getSelectedOption ().getXMLID () != null) {
				// Group adders are offered only when groups have a price and the selected option
				// is not "ALL", which already covers every group.
				if (groupCost > 0 && !getSelectedOption ().getXMLID ().equals ("ALL")) {
					Vector ownedGroups = SenseGroup.getOwnedGroups ();
					Vector alreadyPurchasedGroups = getSenseGroups ();

					// go through all owned groups and add in ones not found in alreadyPurchasedGroups
					for (int i = 0; i < ownedGroups.size (); i++) {
						SenseGroup tempGroup = (SenseGroup) ownedGroups.get (i);
						// UNUSUALGROUP and NOGROUP are never offered, nor are groups already in
						// getSenseGroups.
						if (!tempGroup.getXMLID ().equals ("UNUSUALGROUP") && !tempGroup.getXMLID ().equals ("NOGROUP") && !alreadyPurchasedGroups.contains (tempGroup.getXMLID ())) {
							boolean senseFound = false;
							// make sure this group has an owned sense that is active or can transmit
							for (int j = 0; j < ownedSenses.size (); j++) {
								Sense tempSense = (Sense) ownedSenses.get (j);
								if (tempSense.getGroup ().equals (tempGroup) && (tempSense.isActive () || tempSense.getBuiltInSenseAdders ().contains ("TRANSMIT"))) {
									senseFound = true;
									break;
								}
							}
							if (senseFound) {
								// A group that already has this power as a built-in sense adder
								// for this ID needs no extra purchase.
								if (!tempGroup.getSenseAdders (getID ()).contains (getXMLID ())) {
									Adder tempAdder = new Adder (tempGroup);
									tempAdder.setAvailableAdders (new Vector ());
									tempAdder.setAssignedAdders (new Vector ());
									tempAdder.setExclusive (true);
									// Flat pricing when levelValue is below 1; otherwise the cost
									// scales, for example groupCost 2 at 3 levels gives a base
									// cost of 6.
									if (levelValue < 1) {
										tempAdder.setBaseCost (groupCost);
									} else {
										tempAdder.setLevelValue (-1);
										tempAdder.setBaseCost (groupCost * levels);
									}
									autoAdders.add (tempAdder);
								}
							}
						}
					}
				}
				// add in single purchase senses
				if (senseCost > 0) {
					// Senses already listed in getSenses are skipped, except DETECT, since several
					// Detects can be owned and are told apart only by their display text.
					Vector existingIDs = getSenses ();
					for (int i = 0; i < ownedSenses.size (); i++) {
						Sense tempSense = (Sense) ownedSenses.get (i);
						// if it's already item in senses or its Sense Group is chosen then skip it, unless it's DET.
						if (!existingIDs.contains (tempSense.getXMLID ()) || tempSense.getXMLID ().equals ("DETECT")) {
							// A sense whose group is already purchased is covered by that group.
							if (!senseGroups.contains (tempSense.getGroup ().getXMLID ())) {
								if (tempSense.getXMLID ().equals ("DETECT")) {
									// A Detect is skipped when its display text equals the
									// selected option or any assigned adder, so each Detect
									// appears at most once.
									String text = getDetectDisplay ((Detect) tempSense);
									if (text.equals (getSelectedOption ().getDisplay ())) {
										continue;
									}
									Vector assignedAdders = getAssignedAdders ();
									boolean found = false;
									for (int j = 0; j < assignedAdders.size (); j++) {
										Adder tempAdder = (Adder) assignedAdders.get (j);
										if (tempAdder.getDisplay ().equals (text)) {
											found = true;
											break;
										}
									}
									if (found) {
										continue;
									}
								}
								Vector builtInSenseAdders = tempSense.getBuiltInSenseAdders (getID ());
								if (!builtInSenseAdders.contains (getXMLID ()) && (tempSense.isActive () || builtInSenseAdders.contains ("TRANSMIT"))) {
									Adder tempAdder = new Adder (tempSense);
									// Detect adders take their text from getDetectDisplay and drop
									// their own options and level settings, so they are priced
									// only by the base cost set below.
									if (tempSense.getXMLID ().equals ("DETECT")) {
										tempAdder.setDisplay (getDetectDisplay ((Detect) tempSense));
										tempAdder.setAlias (getDetectDisplay ((Detect) tempSense));
										tempAdder.setOptions (new Vector ());
										tempAdder.setLevelValue (-1);
										tempAdder.setLevelCost (-1);
										tempAdder.setSelectedOption (null);
									}
									tempAdder.setExclusive (true);
									tempAdder.setAvailableAdders (new Vector ());
									tempAdder.setAssignedAdders (new Vector ());
									if (levelValue < 1) {
										tempAdder.setBaseCost (senseCost);
									} else {
										tempAdder.setBaseCost (senseCost * levels);
									}
									autoAdders.add (tempAdder);
								}
							}
						}
					}
				}
			}
		}

		return autoAdders;
	}

	public Vector getAssignedAdders () {
	// drop adders that repeat the selected option or are no longer available, and update their costs
		Vector assignedAdders = super.getAssignedAdders ();
		Vector senseGroups = getSenseGroups ();
		Vector ownedSenses = Sense.getOwnedSenses ();
		// An empty vector keeps the contains checks below from failing when no groups are set.
		if (senseGroups == null) {
			senseGroups = new Vector ();
		}
		// Flat-cost versions with no selected option are returned without filtering or repricing.
		if (levelValue < 1 && getSelectedOption () == null) {
			return assignedAdders;
		}

		// Walks backwards so removeElementAt(i) never shifts entries that are still to be visited.
		for (int i = assignedAdders.size ()-1; i >= 0; i--) {
			Adder tempAdder = (Adder) assignedAdders.get (i);
			// Four shapes are handled: a "GROUP" adder holding a group as its option, an adder
			// that is itself a group (XMLID ending in GROUP), a "SINGLE" adder holding a sense,
			// and an adder that is itself a sense.
			if (tempAdder.getXMLID ().equals ("GROUP") && tempAdder.getSelectedOption () != null) {
				// An adder that repeats the selected group is dropped.
				if (tempAdder.getSelectedOption ().getXMLID ().equals (getSelectedOption ().getXMLID ())) {
					assignedAdders.removeElementAt (i);
					continue;
				} else {
					Vector allGroups = SenseGroup.getAllGroups ();
					for (int j = 0; j < allGroups.size (); j++) {
						SenseGroup tempGroup = (SenseGroup) allGroups.get (j);
						if (tempGroup.getXMLID ().equals (tempAdder.getSelectedOption ().getXMLID ())) {
							Vector groupSenseAdders = tempGroup.getSenseAdders (getID ());
							// Dropped when the group already has this power built in for this ID.
							if (groupSenseAdders.contains (getXMLID ())) {
								assignedAdders.removeElementAt (i);
								break;
							}
							// get rid of the adder if it's no longer available
							boolean senseFound = false;
							// make sure this group has an owned sense that is active or can transmit
							for (int k = 0; k < ownedSenses.size (); k++) {
								Sense tempSense = (Sense) ownedSenses.get (k);
								if (tempSense.getGroup ().equals (tempGroup) && (tempSense.isActive () || tempSense.getBuiltInSenseAdders ().contains ("TRANSMIT"))) {
									senseFound = true;
									break;
								}
							}
							if (!senseFound) {
								assignedAdders.removeElementAt (i);
								break;
							}
							// A group that still qualifies is repriced, so any change to levels or
							// groupCost reaches it.
							if (levelValue < 1) {
								tempAdder.setBaseCost (groupCost);
								break;
							} else {
								tempAdder.setBaseCost (groupCost * levels);
								break;
							}
						}
					}
				}
			} else if (tempAdder.getXMLID ().endsWith ("GROUP")) {
				// Same checks as above, but the group is identified by the adder's own XMLID.
				if (tempAdder.getXMLID ().equals (getSelectedOption ().getXMLID ())) {
					assignedAdders.removeElementAt (i);
					continue;
				} else {
					Vector allGroups = SenseGroup.getAllGroups ();
					for (int j = 0; j < allGroups.size (); j++) {
						SenseGroup tempGroup = (SenseGroup) allGroups.get (j);
						if (tempGroup.getXMLID ().equals (tempAdder.getXMLID ())) {
							Vector groupSenseAdders = tempGroup.getSenseAdders (getID ());
							if (groupSenseAdders.contains (getXMLID ())) {
								assignedAdders.removeElementAt (i);
								break;
							}
							// get rid of the adder if it's no longer available
							boolean senseFound = false;
							// make sure this group has an owned sense that is active or can transmit
							for (int k = 0; k < ownedSenses.size (); k++) {
								Sense tempSense = (Sense) ownedSenses.get (k);
								if (tempSense.getGroup ().equals (tempGroup) && (tempSense.isActive () || tempSense.getBuiltInSenseAdders ().contains ("TRANSMIT"))) {
									senseFound = true;
									break;
								}
							}
							if (!senseFound) {
								assignedAdders.removeElementAt (i);
								break;
							}
							if (levelValue < 1) {
								tempAdder.setBaseCost (groupCost);
								break;
							} else {
								tempAdder.setBaseCost (groupCost * levels);
								break;
							}
						}
					}
				}
			} else if (tempAdder.getXMLID ().equals ("SINGLE") && tempAdder.getSelectedOption () != null) {
				if (tempAdder.getSelectedOption ().getXMLID ().equals (getSelectedOption ().getXMLID ())) {
					assignedAdders.removeElementAt (i);
					continue;
				}
				boolean senseFound = false;
				for (int j = 0; j < ownedSenses.size (); j++) {
					Sense tempSense = (Sense) ownedSenses.get (j);
					if (tempSense.getXMLID ().equals (tempAdder.getSelectedOption ().getXMLID ())) {
						senseFound = true;
						// Dropped when the sense's group is already purchased, since the group
						// covers it.
						if (senseGroups.contains (tempSense.getGroup ().getXMLID ())) {
							assignedAdders.removeElementAt (i);
							break;
						}
						Vector senseAdds = tempSense.getBuiltInSenseAdders (getID ());
						if (senseAdds.contains (getXMLID ())) {
							assignedAdders.removeElementAt (i);
							break;
						} else if (tempSense.isActive () || findObjectByID (senseAdds, "TRANSMIT") != null) {
							if (levelValue < 1) {
								tempAdder.setBaseCost (senseCost);
								break;
							} else {
								tempAdder.setBaseCost (senseCost * levels);
								break;
							}
						} else {
							assignedAdders.removeElementAt (i);
							break;
						}
					}
				}
				// Dropped when no owned sense matches, for example after the sense is removed from
				// the character.
				if (!senseFound) {
					assignedAdders.removeElementAt (i);
				}
			} else {
				// Both XMLID and display must match, so one Detect can be the selected option
				// while a different Detect stays as an adder.
				if (tempAdder.getXMLID ().equals (getSelectedOption ().getXMLID ()) && tempAdder.getDisplay ().equals (getSelectedOption ().getDisplay ())) {
					assignedAdders.removeElementAt (i);
					continue;
				}
				boolean senseFound = false;
				for (int j = 0; j < ownedSenses.size (); j++) {
					Sense tempSense = (Sense) ownedSenses.get (j);
					if (tempSense.getXMLID ().equals (tempAdder.getXMLID ())) {
						// Among several owned Detects, only the one whose display equals the
						// adder's counts as a match; the others are passed over with continue.
						if (tempSense.getXMLID ().equals ("DETECT")) {
							String text = getDetectDisplay ((Detect) tempSense);
							if (!text.equals (tempAdder.getDisplay ())) {
								continue;
							}
						}
						senseFound = true;
						if (tempSense.getGroup () != null && senseGroups.contains (tempSense.getGroup ().getXMLID ())) {
							assignedAdders.removeElementAt (i);
							break;
						}
						Vector senseAdds = tempSense.getBuiltInSenseAdders (getID ());
						if (senseAdds.contains (getXMLID ())) {
							assignedAdders.removeElementAt (i);
							break;
						} else if (tempSense.isActive () || findObjectByID (senseAdds, "TRANSMIT") != null) {
							if (levelValue < 1) {
								tempAdder.setBaseCost (senseCost);
								break;
							} else {
								tempAdder.setBaseCost (senseCost * levels);
								break;
							}
						} else {
							assignedAdders.removeElementAt (i);
							break;
						}
					}
				}
				if (!senseFound) {
					assignedAdders.removeElementAt (i);
				}
			}
		}

		return assignedAdders;
	}
	/**
	 * Lists purchasable choices in order: "all Sense Groups" first when offered, then qualifying
	 * owned groups, then qualifying single senses.
	 */
	public Vector getOptions () {
		Vector options = new Vector ();
		Vector ownedSenses = Sense.getOwnedSenses ();

		// sense groups
		int groups = 0;
		if (groupCost > 0) {
			Vector ownedGroups = SenseGroup.getOwnedGroups ();
			for (int i = 0; i < ownedGroups.size (); i++) {
				SenseGroup tempGroup = (SenseGroup) ownedGroups.get (i);
				// Groups are de-duplicated by XMLID.
				if (findObjectByID (options, tempGroup.getXMLID ()) == null) {
					Vector senseAdders = tempGroup.getSenseAdders ();
					if (!senseAdders.contains (getXMLID ())) {
						boolean found = false;
						Vector groupSenses = ownedSenses;
						for (int j = 0; j < groupSenses.size (); j++) {
							Sense tempSense = (Sense) groupSenses.get (j);
							if (tempSense.getGroup ().equals (tempGroup)) {
								if (tempSense.isActive () || tempSense.getBuiltInSenseAdders ().contains ("TRANSMIT")) {
									found = true;
									break;
								}
							}
						}
						if (found) {
							Adder tempAdder = new Adder (tempGroup);
							// With levels in use the group price is charged per level; otherwise
							// it is a flat base cost.
							if (levelValue > 0) {
								tempAdder.setLevelCost (groupCost);
							} else {
								tempAdder.setBaseCost (groupCost);
							}
							options.add (tempAdder);
							groups++;
						}
					}
				}
			}
		}
		// All Sense Groups
		if (groups > 1 && allCost > 0) {
			if (findObjectByID (options, "ALL") == null) {
				// Built from a bare ADDER element, with its identity and text set by hand.
				Element dummyElement = new Element ("ADDER");
				Adder allAdder = new Adder (dummyElement);
				allAdder.setXMLID ("ALL");
				if (levelValue > 0) {
					allAdder.setLevelCost (allCost);
				} else {
					allAdder.setBaseCost (allCost);
				}
				allAdder.setDisplay ("all Sense Groups");
				allAdder.setAlias ("all Sense Groups");
				// Inserted at index 0 so it is listed ahead of the groups.
				options.insertElementAt (allAdder, 0);
			}
		}

		// add single purchase senses
		if (senseCost > 0) {
			for (int i = 0; i < ownedSenses.size (); i++) {
				Sense sense = (Sense) ownedSenses.get (i);
				Vector senseAdders = sense.getBuiltInSenseAdders ();
				if (!senseAdders.contains (getXMLID ())) {
					String text = sense.getDisplay ();
					if (sense.getXMLID ().equals ("DETECT")) {
						text = getDetectDisplay ((Detect) sense);
					}
					// Duplicates are matched by display text rather than XMLID, so each owned
					// Detect with distinct text gets its own entry.
					boolean found = false;
					// make sure it's not already present
					for (int j = 0; j < options.size (); j++) {
						Adder tempAdder = (Adder) options.get (j);
						if (tempAdder.getDisplay ().equals (text)) {
							found = true;
							break;
						}
					}
					if (!found) {
						if (sense.isActive () || senseAdders.contains ("TRANSMIT")) {
							Adder tempAdder = new Adder (sense);
							// Level pricing puts the whole cost in the per-level price; flat
							// pricing clears the level settings and uses senseCost as the base
							// cost.
							if (levelValue > 0) {
								tempAdder.setBaseCost (0);
								tempAdder.setLevelCost (senseCost);
							} else {
								tempAdder.setLevelCost (0);
								tempAdder.setLevelValue (-1);
								tempAdder.setBaseCost (senseCost);
							}
							// Detect options carry their computed text and empty adder lists.
							if (sense.getXMLID ().equals ("DETECT")) {
								tempAdder.setDisplay (text);
								tempAdder.setAlias (text);
								tempAdder.setAvailableAdders (new Vector ());
								tempAdder.setAssignedAdders (new Vector ());
							}
							options.add (tempAdder);
						}
					}
				}
			}
		}

		return options;
	}
}
