/*
 * Keeps a shared registry of sense groups built from XML elements and works out which groups and
 * sense adders apply to the active hero. Each constructor that registers adds the group to the
 * static list, first dropping any equal entry, and seeds two placeholder groups through clear()
 * when the list is empty. getOwnedGroups and getSenseAdders scan the hero's powers and equipment,
 * including the direct children of compound powers, and reuse their last result for one second.
 * Equality is by XML ID, and both the replace-on-register loop and the Vector.contains checks
 * depend on it.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;
import com.misaza.util.XMLUtility;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import org.jdom.Element;

public class SenseGroup extends Power {
	/**
	 * Uppercased IDs of the senses this group provides by default, taken from PROVIDES children in
	 * init; created lazily, so every reader null-checks it first.
	 */
	private Vector senseAdders;
	/**
	 * Registry read by every static method; constructors keep one entry per XML ID, while addGroup
	 * appends without checking.
	 */
	private static Vector allGroups = new Vector();
	/**
	 * Time of the last full computation in getSenseAdders(); a call within 1000 ms of it returns
	 * senseAddersSaver instead of rescanning the hero.
	 */
	private long senseAddersLastCall = 0;
	/**
	 * Same one-second cache rule as senseAddersLastCall, applied to getOwnedGroups and shared by
	 * all instances.
	 */
	private static long ownedGroupsLastCall = 0;
	private Vector senseAddersSaver;
	private static Vector ownedGroupsSaver;
	
	public SenseGroup(Element e) {
		super(e);

		// Seeding on an empty list means the first group loaded is always preceded by UNUSUALGROUP
		// and NOGROUP.
		if (allGroups.size() == 0) {
			clear();
		}
		if (xmlID != null && xmlID.trim().length() > 0) {
			// equals compares XML IDs, so this loop removes an earlier group with the same ID and
			// the newest definition replaces it.
			while (allGroups.contains(this)) {
				allGroups.remove(this);
			}
			allGroups.add(this);
		}
	}
	
	/**
	 * With doAdd false the group is built without touching the registry; clear() relies on this,
	 * because the public constructor could call clear() again while the list is empty.
	 */
	protected SenseGroup(Element e, boolean doAdd) {
		super(e);

		if (doAdd) {
			if (allGroups.size() == 0) {
				clear();
			}
			if (xmlID != null && xmlID.trim().length() > 0) {
				while (allGroups.contains(this)) {
					allGroups.remove(this);
				}
				allGroups.add(this);
			}
		}
	}
	
	/**
	 * Appends directly, with no placeholder seeding and no removal of an existing group with the
	 * same ID.
	 */
	public static void addGroup(SenseGroup m) {
		allGroups.add(m);
	}
	
	/**
	 * Resets the registry to just the two placeholder groups; their display, alias and ID are set
	 * after construction because the empty SENSEGROUP element supplies none.
	 */
	public static void clear() {
		allGroups.clear();
		SenseGroup dummy = new SenseGroup(new Element("SENSEGROUP"),false);
		dummy.display = "Unusual Group";
		dummy.alias = "Unusual Group";
		dummy.xmlID = "UNUSUALGROUP";
		allGroups.add(dummy);
		dummy = new SenseGroup(new Element("SENSEGROUP"),false);
		dummy.display = "no Sense Group";
		dummy.alias = "no Sense Group";
		dummy.xmlID = "NOGROUP";
		allGroups.add(dummy);
	}
	
	public static Vector getAllGroups() {
		return allGroups;
	}
	
	/**
	 * Linear search by exact XML ID; returns null when no group matches.
	 */
	public static SenseGroup getGroupByID(String ID) {
		Vector v = getAllGroups();
		for (int x = 0; x < v.size(); x++) {
			SenseGroup m = (SenseGroup)v.get(x);
			if (m.getXMLID().equals(ID)) {
				return m;
			}
		}
		return null;
	}
	
	/**
	 * Returns the groups, never the two placeholders, that the hero uses: a group counts if an
	 * owned sense names it as its group, or, for MENTALGROUP only, if any power or equipment item,
	 * or a direct child of a compound one, has the type MENTAL.
	 */
	public static Vector getOwnedGroups() {
		long currentTime = System.currentTimeMillis();
		// Both a recent timestamp and a saved result are required, so the first call always
		// computes.
		if (currentTime - ownedGroupsLastCall < 1000 && ownedGroupsSaver != null) {
			return ownedGroupsSaver;
		}
		ownedGroupsLastCall = currentTime;
		Vector g = new Vector();
		if (allGroups == null) {
			allGroups = new Vector();
		}
		Vector ownedSenses = Sense.getOwnedSenses();
		for (int x = 0; x < allGroups.size(); x++) {
			SenseGroup m = (SenseGroup)allGroups.get(x);
			if (!m.getXMLID().equals("UNUSUALGROUP") && !m.getXMLID().equals("NOGROUP")) {
				// Skips a group already collected, so two registry entries with one XML ID
				// (possible through addGroup) appear once.
				if (findObjectByID(g,m.getXMLID()) == null) {
					boolean go = false;
					for (int y = 0; y < ownedSenses.size(); y++) {
						Sense s = (Sense)ownedSenses.get(y);
						if (s.getGroup() != null && s.getGroup().getXMLID().equals(m.getXMLID())) {
							g.add(m);
							go = true;
							break;
						}
					}
					if (!go) {
						// MENTALGROUP is the only group added without an owned sense pointing to
						// it, and only when a hero is active.
						if (m.getXMLID().equals("MENTALGROUP")) {
							if (HeroDesigner.getActiveHero() != null) {
								boolean add = false;
								for (int itc = 0; itc < HeroDesigner.getActiveHero().getPowers().size(); itc++) {
									GenericObject go2 = (GenericObject)HeroDesigner.getActiveHero().getPowers().get(itc);
									if (go2.getTypes().contains("MENTAL")) {
										add = true;
										break;
									}
									if (go2 instanceof CompoundPower) {
										CompoundPower ee = (CompoundPower)go2;
										for (int pc = 0; pc < ee.getPowers().size(); pc++) {
											go2 = (GenericObject)ee.getPowers().get(pc);
											if (go2.getTypes().contains("MENTAL")) {
												add = true;
												break;
											}
										}
										if (add) {
											break;
										}
									}
								}
								// Equipment is searched only when no power, or power inside a
								// compound power, matched.
								if (!add) {
									for (int itc = 0; itc < HeroDesigner.getActiveHero().getEquipment().size(); itc++) {
										GenericObject go2 = (GenericObject)HeroDesigner.getActiveHero().getEquipment().get(itc);
										if (go2.getTypes().contains("MENTAL")) {
											add = true;
											break;
										}
										if (go2 instanceof CompoundPower) {
											CompoundPower ee = (CompoundPower)go2;
											for (int pc = 0; pc < ee.getPowers().size(); pc++) {
												go2 = (GenericObject)ee.getPowers().get(pc);
												if (go2.getTypes().contains("MENTAL")) {
													add = true;
													break;
												}
											}
											if (add) {
												break;
											}
										}
									}
								}
								if (add) {
									g.add(m);
								}
							}						
						}
					}
				}
			}
		}
		// Sorted using the groups' natural ordering before being saved as the cached result.
		Collections.sort(g);
		ownedGroupsSaver = g;
		return g;
	}
	
	/**
	 * Groups are equal when their XML IDs match; the other fields are ignored.
	 */
	public boolean equals(Object o) {
		if (o instanceof SenseGroup) {
			SenseGroup s = (SenseGroup)o;
			if (s.getXMLID().equals(getXMLID())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the stored vector itself, so a caller adding to it changes this group's defaults for
	 * every later getSenseAdders call.
	 */
	public Vector getDefaultSenseAdders() {
		if (senseAdders == null) {
			senseAdders = new Vector();
		}
		return senseAdders;
	}
	
	/**
	 * Starts from a clone of the defaults and appends the XML ID of each SenseAdder among the
	 * hero's powers and equipment, and among direct children of compound powers, whose sense
	 * groups include this group's ID. Example: defaults [SIGHT] and one owned adder with ID X
	 * listing this group give [SIGHT, X].
	 */
	public Vector getSenseAdders() {
		long currentTime = System.currentTimeMillis();
		if (currentTime - senseAddersLastCall < 1000 && senseAddersSaver != null) {
			return senseAddersSaver;
		}
		senseAddersLastCall = currentTime;
		if (senseAdders == null) {
			senseAdders = new Vector();
		}
		// Cloning keeps the additions below out of the group's stored defaults.
		Vector v = (Vector)senseAdders.clone();
		// Returns before senseAddersSaver is set, so this result is not reused by the cache.
		if (HeroDesigner.getActiveHero() == null) {
			return v;
		}
		// Check powers
		for (int x = 0; x < HeroDesigner.getActiveHero().getPowers().size(); x++) {
			if (HeroDesigner.getActiveHero().getPowers().get(x) instanceof SenseAdder) {
				SenseAdder m = (SenseAdder)HeroDesigner.getActiveHero().getPowers().get(x);
				if (m.getSenseGroups().contains(getXMLID())) {
					// An adder ID already present, from defaults or an earlier match, is not added
					// twice.
					if (!v.contains(m.getXMLID())) {
						v.add(m.getXMLID());
					}
				}
			} else if (HeroDesigner.getActiveHero().getPowers().get(x) instanceof CompoundPower) {
				CompoundPower p = (CompoundPower)HeroDesigner.getActiveHero().getPowers().get(x);
				for (int y = 0; y < p.getPowers().size(); y++) {
					if (p.getPowers().get(y) instanceof SenseAdder) {
						SenseAdder m = (SenseAdder)p.getPowers().get(y);
						if (m.getSenseGroups().contains(getXMLID())) {
							if (!v.contains(m.getXMLID())) {
								v.add(m.getXMLID());
							}
						}
					}
				}
			}
		}

		// Check equipment
		for (int x = 0; x < HeroDesigner.getActiveHero().getEquipment().size(); x++) {
			if (HeroDesigner.getActiveHero().getEquipment().get(x) instanceof SenseAdder) {
				SenseAdder m = (SenseAdder)HeroDesigner.getActiveHero().getEquipment().get(x);
				if (m.getSenseGroups().contains(getXMLID())) {
					if (!v.contains(m.getXMLID())) {
						v.add(m.getXMLID());
					}
				}
			} else if (HeroDesigner.getActiveHero().getEquipment().get(x) instanceof CompoundPower) {
				CompoundPower p = (CompoundPower)HeroDesigner.getActiveHero().getEquipment().get(x);
				for (int y = 0; y < p.getPowers().size(); y++) {
					if (p.getPowers().get(y) instanceof SenseAdder) {
						SenseAdder m = (SenseAdder)p.getPowers().get(y);
						if (m.getSenseGroups().contains(getXMLID())) {
							if (!v.contains(m.getXMLID())) {
								v.add(m.getXMLID());
							}
						}
					}
				}
			}
		}
		senseAddersSaver = v;
		return v;
	}
	
	/**
	 * Same collection as getSenseAdders(), but leaves out any adder whose getID equals idToIgnore
	 * and neither reads nor updates the one-second cache, so the answer reflects the hero as it is
	 * now.
	 */
	public Vector getSenseAdders(long idToIgnore) {
		if (senseAdders == null) {
			senseAdders = new Vector();
		}
		Vector v = (Vector)senseAdders.clone();
		if (HeroDesigner.getActiveHero() == null) {
			return v;
		}
		// Check powers
		for (int x = 0; x < HeroDesigner.getActiveHero().getPowers().size(); x++) {
			if (HeroDesigner.getActiveHero().getPowers().get(x) instanceof SenseAdder) {
				SenseAdder m = (SenseAdder)HeroDesigner.getActiveHero().getPowers().get(x);
				if (m.getID() != idToIgnore) {
					if (m.getSenseGroups().contains(getXMLID())) {
						if (!v.contains(m.getXMLID())) {
							v.add(m.getXMLID());
						}
					}
				}
			} else if (HeroDesigner.getActiveHero().getPowers().get(x) instanceof CompoundPower) {
				CompoundPower p = (CompoundPower)HeroDesigner.getActiveHero().getPowers().get(x);
				for (int y = 0; y < p.getPowers().size(); y++) {
					if (p.getPowers().get(y) instanceof SenseAdder) {
						SenseAdder m = (SenseAdder)p.getPowers().get(y);
						if (m.getID() != idToIgnore) {
							if (m.getSenseGroups().contains(getXMLID())) {
								if (!v.contains(m.getXMLID())) {
									v.add(m.getXMLID());
								}
							}
						}
					}
				}
			}
		}

		// Check equipment
		for (int x = 0; x < HeroDesigner.getActiveHero().getEquipment().size(); x++) {
			if (HeroDesigner.getActiveHero().getEquipment().get(x) instanceof SenseAdder) {
				SenseAdder m = (SenseAdder)HeroDesigner.getActiveHero().getEquipment().get(x);
				if (m.getID() != idToIgnore) {
					if (m.getSenseGroups().contains(getXMLID())) {
						if (!v.contains(m.getXMLID())) {
							v.add(m.getXMLID());
						}
					}
				}
			} else if (HeroDesigner.getActiveHero().getEquipment().get(x) instanceof CompoundPower) {
				CompoundPower p = (CompoundPower)HeroDesigner.getActiveHero().getEquipment().get(x);
				for (int y = 0; y < p.getPowers().size(); y++) {
					if (p.getPowers().get(y) instanceof SenseAdder) {
						SenseAdder m = (SenseAdder)p.getPowers().get(y);
						if (m.getID() != idToIgnore) {
							if (m.getSenseGroups().contains(getXMLID())) {
								if (!v.contains(m.getXMLID())) {
									v.add(m.getXMLID());
								}
							}
						}
					}
				}
			}
		}
		return v;
	}

	/**
	 * Takes XMLID when the element has one, then adds each PROVIDES child's trimmed text,
	 * uppercased and without duplicates; for example a child containing " sight " becomes SIGHT.
	 */
	protected void init(Element e) {
		super.init(e);
		String temp = XMLUtility.getValue(e, "XMLID");
		if (temp != null) {
			xmlID = temp;
		}
		for (Iterator it = e.getChildren("PROVIDES").iterator(); it.hasNext(); ) {
			Element temp2 = (Element)it.next();
			String sensex = temp2.getTextTrim().toUpperCase();
			if (senseAdders == null) {
				senseAdders = new Vector();
			}
			if (!senseAdders.contains(sensex)) {
				senseAdders.add(sensex);
			}
		}
	}
}
