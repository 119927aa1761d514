/*
 * Shows and edits the active hero's perk list: it decides what may be pasted in, checks campaign
 * rules before an add or a replace, and groups enhancers with the perks they enhance. Every
 * successful addObject and every setData ends in setEnhancerLists. That method stores each perk's
 * index as its position, moves enhanced perks off stale parents, sorts the hero's perk vector so
 * children follow their parent, and then moves each enhancer's perks to just behind it. The rule
 * checks share one pattern: a response of 0 turns a check off, 1 warns but allows, and any other
 * positive value blocks. Only the first failing check shows a popup.
 */
package com.misaza.ui;

import com.misaza.HeroDesigner;
import com.misaza.Rules;
import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.objects.enhancers.Enhancer;
import com.misaza.objects.perks.Perk;
import com.misaza.ui.widgets.PopupMessage;

import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

public class PerksList extends GenericObjectList {

	public PerksList() {
		// Works on the hero's perk vector itself, which the methods below also read and reorder
		// through HeroDesigner.getActiveHero().
		super("Perks", "Cost", "Perk", null, HeroDesigner.getActiveHero().getPerks());
	}

	@Override
	public boolean checkPaste() {
		if (HeroDesigner.getCopyBuffer() instanceof Enhancer) {
			// Check if we already have the chosen enhancer
			for (int i = 0; i < HeroDesigner.getActiveHero().getPerks().size(); i++) {
				// Matching is by XMLID, so only one enhancer of each XMLID can be pasted.
				if (((GenericObject)HeroDesigner.getActiveHero().getPerks().elementAt(i)).getXMLID().equals(HeroDesigner.getCopyBuffer().getXMLID())) {
					return false;
				}
			}
			
			// Check if the enhancer is available in the template
			boolean valid = false;
			for (int i = 0; i < HeroDesigner.getInstance().getActiveTemplate().getSkillEnhancers().size(); i++) {
				Enhancer obj = (Enhancer)HeroDesigner.getInstance().getActiveTemplate().getSkillEnhancers().get(i);
				// The loop keeps scanning after a match; valid can only change from false to true.
				if (obj.getXMLID().equals(HeroDesigner.getCopyBuffer().getXMLID())) valid = true;
			}
			return valid;
			
		} else if (HeroDesigner.getCopyBuffer() instanceof List) {
			// Verify list contents are all Perks
			List list = (List)HeroDesigner.getCopyBuffer();
			for (int i = 0; i < list.getObjects().size(); i++) {
				if (!(list.getObjects().get(i) instanceof Perk)) return false;
			}
			return true;
		} else if (HeroDesigner.getCopyBuffer() instanceof Perk) return true;
		   
		return false;
	}
	
	// Helper method to set the lists for perks enhancers
	public void setEnhancerLists() {
		// setList turns true once any enhancer or newly regrouped perk is seen; if it stays false,
		// the insertion pass at the end is skipped.
		boolean setList = false;

		// Iterate through the perks, keeping enhancers and enhanced perks in like arrays
		Hashtable<String, Vector> enhancedPerks = new Hashtable<String, Vector>();
		Vector<GenericObject> enhancers = new Vector<GenericObject>();
		// Walks from the end so each stored position is the current index. As a result each
		// per-enhancer vector fills in descending index order: perks at 2 and 5 give [5, 2].
		for (int i = HeroDesigner.getActiveHero().getPerks().size()-1; i >= 0; i--) {
			GenericObject obj = (GenericObject)HeroDesigner.getActiveHero().getPerks().elementAt(i);
			obj.setPosition(i);
			if (obj instanceof Enhancer) {
				enhancers.addElement(obj);
				setList = true;
			} else if (obj.getEnhancerApplied() != null) {
				Enhancer enhancer = obj.getEnhancerApplied();
				// Only perks not already under this enhancer are regrouped, and parent lists are
				// compared by ID. A perk with no parent list is queued but not re-parented here;
				// the insertion pass sets its parent.
				if (obj.getParentList() == null || obj.getParentList().getID() != enhancer.getID()) {
					if (obj.getParentList() != null) {
						// The old parent drops the perk before the new parent is set, so the perk
						// is not listed under two enhancers.
						obj.getParentList().getObjects().remove(obj);
						obj.setParent(enhancer);
					}
					setList = true;

					// Add to list for later processing
					Vector vector = null;
					// Groups pending perks by enhancer XMLID, so two enhancers with the same XMLID
					// would share one group.
					if (enhancedPerks.get(enhancer.getXMLID()) == null) {
						vector = new Vector();
						enhancedPerks.put(enhancer.getXMLID(), vector);
					} else {
						vector = enhancedPerks.get(enhancer.getXMLID());
					}
					vector.addElement(obj);
				}
			}
		}
		
		// Siblings sort by column-two text, items under different parents sort by comparing the
		// parents, and top-level items sort by the position stored above, so each child lands
		// after its parent. The comparator recurses up the parent chain, so that chain must end at
		// an object with no parent.
		Collections.sort(HeroDesigner.getActiveHero().getPerks(), new Comparator() {
			public int compare(Object arg0, Object arg1) {
				if (arg0 instanceof GenericObject && arg1 instanceof GenericObject) {
					GenericObject obj1 = (GenericObject)arg0;
					GenericObject obj2 = (GenericObject)arg1;
					if (obj1.getParentList() != null) {
						if (obj2.getParentList() != null) {
							if (obj1.getParentList().equals(obj2.getParentList())) {
								return obj1.getColumn2Output().compareTo(obj2.getColumn2Output());
							} else {
								return compare(obj1.getParentList(), obj2.getParentList());
							}
						} else {
							if (obj1.getParentList().equals(arg1)) return 1;
							else return compare(obj1.getParentList(), arg1);
						}
					} else {
						if (obj2.getParentList() != null) {
							if (arg0.equals(obj2.getParentList())) return -1;
							else return compare(arg0, obj2.getParentList());
						} else {
							return obj1.getPosition() - obj2.getPosition();
						}
					}
				} else {
					// Entries that are not GenericObjects fall back to string order.
					return arg0.toString().compareTo(arg1.toString());
				}
			}
			public boolean equals(Object obj) {
				return false;
			}
		});

		// Iterate through enhancer array
		for (int i = 0; i < enhancers.size() && setList; i++) {
			Enhancer enhancer = (Enhancer)enhancers.elementAt(i);
			// Enhancers are top-level items, so any parent they had is cleared.
			enhancer.setParent(null);
			
			// Get start point to insert enhanced perks
			int newPos = enhancer.getPosition() + 1;

			// Check if there are targets for this enhancer
			if (enhancedPerks.get(enhancer.getXMLID()) != null) {
				Vector enhancedVector = (Vector)enhancedPerks.get(enhancer.getXMLID());
				// Reading the descending vector backwards restores ascending order. For [5, 2],
				// the perk from index 2 goes to newPos, then the one from index 5 goes to newPos +
				// 1.
				for (int j = enhancedVector.size()-1; j >= 0; j--) {
					GenericObject obj = (GenericObject)enhancedVector.elementAt(j);
					// The contains check stops a perk from being added twice to the enhancer's
					// objects.
					if (!enhancer.getObjects().contains(obj)) enhancer.addObject(obj);
					obj.setParent(enhancer);
					obj.setPosition(newPos);

					// Removing before inserting keeps one copy of the perk; when newPos is at or
					// past the end, the perk is appended instead.
					HeroDesigner.getActiveHero().getPerks().removeElement(obj);
					if (HeroDesigner.getActiveHero().getPerks().size() > newPos) HeroDesigner.getActiveHero().getPerks().insertElementAt(obj, newPos);
					else HeroDesigner.getActiveHero().getPerks().addElement(obj);
					newPos++;
				}
			}
		}
	}

	@Override
	public void addObject(GenericObject object) {
		// Prefab heroes skip every campaign rule. Each later check runs only if no earlier one has
		// shown a popup, and add ends false only when the reporting check's response is not 1.
		if (HeroDesigner.getActiveHero().isPrefab()) {
			super.addObject(object);
			return;
		}
		
		boolean add = true;
		boolean outputMessage = false;
		
		// Check for available campaign rules violations
		Rules rules = HeroDesigner.getInstance().getActiveHero().getRules();
		if (rules.getPerkMaxResponse() > 0) {
			// Sums getRealCostPreList over the current perks; an object with zero or negative cost
			// never trips this check.
			double total = 0;
			for (int i = 0; i < HeroDesigner.getActiveHero().getPerks().size(); i++) {
				total += ((GenericObject)HeroDesigner.getActiveHero().getPerks().get(i)).getRealCostPreList();
			}
			// The first branch covers a total already over the limit; the second covers an add
			// that crosses it, e.g. limit 10, total 8 and cost 3 give 11 > 10.
			if (total > rules.getPerkMaxValue() && object.getRealCostPreList() > 0) { // Over the limit
				outputMessage = true;
				add = rules.getPerkMaxResponse() == 1;
				PopupMessage.getInstance(HeroDesigner.getInstance(), this, "Total points of purchased Perks exceeds allowed maximum.", add).setVisible(true);
			} else if (total + object.getRealCostPreList() > rules.getPerkMaxValue() && object.getRealCostPreList() > 0) { // This object puts us over
				outputMessage = true;
				add = rules.getPerkMaxResponse() == 1;
				PopupMessage.getInstance(HeroDesigner.getInstance(), this, "This purchase puts the total Perks points used over the allowable limit.", add).setVisible(true);
			}
		}

		// Available points
		if (!outputMessage && rules.getAvailTotalPointsResponse() > 0) {
			double cost = object.getRealCostPreList();
			// The available total is base + disad + experience points, e.g. 150 + 100 + 10 = 260,
			// so spent 255 plus cost 6 fails.
			if (cost > 0 && HeroDesigner.getActiveHero().getSpentTotal() + cost > (HeroDesigner.getActiveHero().getBasePoints() + HeroDesigner.getActiveHero().getDisadPoints() + HeroDesigner.getActiveHero().getExperience())) {

				PopupMessage.getInstance(HeroDesigner.getInstance(), this, "This purchase puts the total points used over the available total for the character.", rules.getAvailTotalPointsResponse() == 1).setVisible(true);
				outputMessage = true;
				add = rules.getAvailTotalPointsResponse() == 1;
			}
		}

		// The attack and defense caps compare active cost, not real cost, and apply only when the
		// object's types contain the matching tag.
		if (!outputMessage && rules.getAttackAPMaxResponse() > 0 && object.getTypes().contains("ATTACK") && object.getActiveCost() > rules.getAttackAPMaxValue()) {
			outputMessage = true;
			PopupMessage.getInstance(HeroDesigner.getInstance(), this, "This Attack exceeds the maximum Active Points for an Attack set in the campaign rules.", rules.getAttackAPMaxResponse() == 1).setVisible(true);
			add = rules.getAttackAPMaxResponse() == 1;
		}
		
		if (!outputMessage && rules.getDefenseAPMaxResponse() > 0 && object.getTypes().contains("DEFENSE") && object.getActiveCost() > rules.getDefenseAPMaxValue()) {
			outputMessage = true;
			PopupMessage.getInstance(HeroDesigner.getInstance(), this, "This Defense ability exceeds the maximum Active Points for a Defense ability set in the campaign rules.", rules.getDefenseAPMaxResponse() == 1).setVisible(true);
			add = rules.getDefenseAPMaxResponse() == 1;
		}
		
		// Regrouping right after the add places a new enhancer or enhanced perk under its parent
		// at once.
		if (add) {
			super.addObject(object);
			setEnhancerLists();
		}
	}
	
	/**
	 * Mirrors addObject's checks for an edit from oldPerk to newPerk, but each check fires only
	 * when the edit raises a cost. An edit that keeps or lowers a cost passes even if the hero is
	 * already over a limit.
	 */
	protected boolean checkReplace(GenericObject newPerk, GenericObject oldPerk) {
		if (HeroDesigner.getActiveHero().isPrefab()) return true;
		
		boolean replace = true;
		boolean outputMessage = false;
		
		// Check for available campaign rules violations
		Rules rules = HeroDesigner.getInstance().getActiveHero().getRules();
		if (rules.getPerkMaxResponse() > 0) {
			double total = 0;
			for (int i = 0; i < HeroDesigner.getActiveHero().getPerks().size(); i++) {
				total += ((GenericObject)HeroDesigner.getActiveHero().getPerks().get(i)).getRealCostPreList();
			}
			// Example: limit 10, total 9, old 2, new 4. 9 is not over, but 9 - 2 + 4 = 11 is, so
			// the second branch fires; with new 1, neither branch fires.
			if (total > rules.getPerkMaxValue() && newPerk.getRealCostPreList() > oldPerk.getRealCostPreList()) { // Over the limit
				outputMessage = true;
				replace = rules.getPerkMaxResponse() == 1;
				PopupMessage.getInstance(HeroDesigner.getInstance(), this, "This edit puts the total Perks points used over the allowed limit.", replace).setVisible(true);
			} else if (total - oldPerk.getRealCostPreList() + newPerk.getRealCostPreList() > rules.getPerkMaxValue() && newPerk.getRealCostPreList() > oldPerk.getRealCostPreList()) {
				outputMessage = true;
				replace = rules.getPerkMaxResponse() == 1;
				PopupMessage.getInstance(HeroDesigner.getInstance(), this, "This edit puts the total Perks points used over the allowed limit.", replace).setVisible(true);
			}
			
		}
		
		if (!outputMessage && rules.getAvailTotalPointsResponse() > 0) {
			// Spent total minus the old cost plus the new cost is compared with base + disad +
			// experience, only when the cost goes up.
			double costChange = newPerk.getRealCostPreList() - oldPerk.getRealCostPreList();
			if (costChange > 0 && HeroDesigner.getActiveHero().getSpentTotal() - oldPerk.getRealCostPreList() + newPerk.getRealCostPreList() > (HeroDesigner.getActiveHero().getBasePoints() + HeroDesigner.getActiveHero().getDisadPoints() + HeroDesigner.getActiveHero().getExperience())) {
				PopupMessage.getInstance(HeroDesigner.getInstance(), this, "This edit puts the total points used over the available total for the character.", rules.getAvailTotalPointsResponse() == 1).setVisible(true);
				replace = rules.getAvailTotalPointsResponse() == 1;
				outputMessage = true;
			}
		}

		// The AP caps also require the new active cost to be above the old one, so an ability
		// already over the cap can still be edited without raising it.
		if (!outputMessage && rules.getAttackAPMaxResponse() > 0 && newPerk.getTypes().contains("ATTACK") && newPerk.getActiveCost() > rules.getAttackAPMaxValue() && newPerk.getActiveCost() > oldPerk.getActiveCost()) {
			outputMessage = true;
			PopupMessage.getInstance(HeroDesigner.getInstance(), this, "This Attack exceeds the maximum Active Points for an Attack set in the campaign rules.", rules.getAttackAPMaxResponse() == 1).setVisible(true);
			replace = rules.getAttackAPMaxResponse() == 1;
		}
		
		if (!outputMessage && rules.getDefenseAPMaxResponse() > 0 && newPerk.getTypes().contains("DEFENSE") && newPerk.getActiveCost() > rules.getDefenseAPMaxValue() && newPerk.getActiveCost() > oldPerk.getActiveCost()) {
			outputMessage = true;
			PopupMessage.getInstance(HeroDesigner.getInstance(), this, "This Defense ability exceeds the maximum Active Points for a Defense ability set in the campaign rules.", rules.getDefenseAPMaxResponse() == 1).setVisible(true);
			replace = rules.getDefenseAPMaxResponse() == 1;
		}

		// Unlike addObject, this method only decides; it neither replaces nor regroups.
		return replace;
	}
	
	/**
	 * Loads the new data, then regroups so enhanced perks sit under their enhancers.
	 */
	public void setData(Vector obj) {
		super.setData(obj);

		setEnhancerLists();
	}
}
