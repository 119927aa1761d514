/*
 * Manages the active hero's purchased skills: it decides what may be pasted, regroups skills under
 * the skill enhancer applied to them, and checks additions and replacements against the campaign
 * rules. Every method works on the hero's skills Vector and the copy buffer, both reached through
 * HeroDesigner. After an add or a data reset, setEnhancerLists re-sorts that Vector so that each
 * enhancer is followed by the skills it enhances.
 */
package com.misaza.ui;

import com.misaza.HeroDesigner;
import com.misaza.Rules;
import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.objects.enhancers.Enhancer;
import com.misaza.objects.skills.Skill;
import com.misaza.ui.widgets.PopupMessage;

import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

/**
 * @class SkillList
 * Class that controls the list of acquired Skills
 */
public class SkillList extends GenericObjectList {
	/**
	 * Constructor
	 */
	public SkillList() {
		// The active hero must already exist here, because its skills Vector is read to become
		// this list's data.
		super("Skills", "Cost", "Skill", null, HeroDesigner.getActiveHero().getSkills());
	}
	/**
	* Check to see if the selected item on the copy buffer can be pasted. 
	* false for skill enhancer already added 
	* false for non-skills
	* true for Skill
	* @return Returns true if pastable, false if not.
	*/
	public boolean checkPaste() {
		boolean pastable = false;
		// An enhancer is pastable only if no item in the hero's skills has its XMLID, so the hero
		// keeps at most one of each, and it matches one of the template's skill enhancers.
		if(HeroDesigner.getCopyBuffer() instanceof Enhancer) {
			for(int j = 0; j < HeroDesigner.getActiveHero().getSkills().size(); j++) {
				if(((GenericObject)HeroDesigner.getActiveHero().getSkills().elementAt(j)).getXMLID().equals(HeroDesigner.getCopyBuffer().getXMLID()))
					return false;
			}
			for(int i = 0; i < HeroDesigner.getInstance().getActiveTemplate().getSkillEnhancers().size(); i++) {
				if(((Enhancer)HeroDesigner.getInstance().getActiveTemplate().getSkillEnhancers().get(i)).getXMLID().equals(HeroDesigner.getCopyBuffer().getXMLID()))
					pastable = true;
			}
		}
		else if (HeroDesigner.getCopyBuffer() instanceof List) {
			// A pasted List is accepted only when every object in it is a Skill. An empty List
			// passes, since the loop never runs.
			List pastedList = ((List)HeroDesigner.getCopyBuffer());
			for(int i = 0; i < pastedList.getObjects().size(); i++) {
				if(!(pastedList.getObjects().get(i) instanceof Skill))
					return false;
			}
			return true;
		}
		else if(HeroDesigner.getCopyBuffer() instanceof Skill)
			return true;
		// Any other buffer content, including null (which fails every instanceof test), returns
		// false.
		return pastable;
	}
	
	/**
	 * Align enhancers with their enhanced skills, based on XMLID
	 */
	public void setEnhancerLists() {
		// Maps an enhancer's XMLID to the skills that must be moved under that enhancer.
		Hashtable newLists = new Hashtable();
		Vector enhancers = new Vector();
		boolean tryAgain = false;
		HeroDesigner.getInstance();
		// Walks backward and stores each item's current index as its position; the sort uses that
		// index to order top-level items.
		for(int j = HeroDesigner.getActiveHero().getSkills().size() - 1; j >= 0; j--) {
			GenericObject skill = (GenericObject)HeroDesigner.getActiveHero().getSkills().elementAt(j);
			skill.setPosition(j);
			if(skill instanceof Enhancer) {
				enhancers.addElement(skill);
				tryAgain = true;
			}
			else if(skill.getEnhancerApplied() != null) {
				Enhancer enhancer = skill.getEnhancerApplied();
				// A skill is regrouped when it has no parent list, or when its parent's ID differs
				// from that of its applied enhancer.
				if(skill.getParentList() == null || skill.getParentList().getID() != enhancer.getID()) {
					// The skill is unlinked from its old parent before it is pointed at the
					// enhancer, so it is not listed under two parents.
					if(skill.getParentList() != null) {
						skill.getParentList().getObjects().remove(skill);
						skill.setParent(enhancer);
					}
					tryAgain = true;
					Vector newList;
					if(newLists.get(enhancer.getXMLID()) == null) {
						newList = new Vector();
						newLists.put(enhancer.getXMLID(), newList);
					}
					else
						newList = (Vector)newLists.get(enhancer.getXMLID());
					// Because the outer loop runs backward, each list holds skills in reverse
					// Vector order. For example, skills at indices 3 and 5 give the list [5, 3].
					newList.addElement(skill);
				}
			}
		}
		// Ordering rules: children of the same parent sort by column-2 text, and a parent comes
		// before its own child. Items with different parents compare by recursing up to their
		// parents. Top-level items keep their recorded positions.
		Collections.sort(HeroDesigner.getActiveHero().getSkills(), new Comparator() {
			public int compare(Object o1, Object o2) {
				if(o1 instanceof GenericObject && o2 instanceof GenericObject) {
					GenericObject g1 = (GenericObject)o1;
					GenericObject g2 = (GenericObject)o2;
					if(g1.getParentList() != null) {
						if(g2.getParentList() != null) {
							// Siblings sort alphabetically by their second-column output.
							if(g1.getParentList().equals(g2.getParentList()))
								return g1.getColumn2Output().compareTo(g2.getColumn2Output());
							else
								return compare(g1.getParentList(), g2.getParentList());
						}
						else {
							// g2 is g1's parent, so the child g1 sorts after it.
							if(g1.getParentList().equals(g2))
								return 1;
							else
								return compare(g1.getParentList(), g2);
						}
					}
					else {
						// When neither item has a parent, position difference decides; otherwise
						// g1 is compared against g2's parent.
						if(g2.getParentList() != null) {
							// g1 is g2's parent, so the parent sorts first.
							if(g1.equals(g2.getParentList()))
								return -1;
							else
								return compare(g1, g2.getParentList());
						}
						else
							return g1.getPosition() - g2.getPosition();
					}
				}
				else
					return o1.toString().compareTo(o2.toString());
			}
		
			// Comparator.equals only affects comparing comparators with each other, not the sort
			// result.
			public boolean equals(Object o) {
				return false;
			}
		});
		// tryAgain is set whenever an enhancer was collected, so every enhancer in this loop
		// passes the check.
		for(int i = 0; i < enhancers.size(); i++) {
			if(tryAgain) {
				Enhancer enhancer = (Enhancer)enhancers.elementAt(i);
				// Enhancers always sit at the top level.
				enhancer.setParent(null);
				// Children are placed from the slot right after the enhancer's recorded position.
				int pos = enhancer.getPosition() + 1;
				if(newLists.get(enhancer.getXMLID()) != null) {
					Vector newList = (Vector)newLists.get(enhancer.getXMLID());
					// Iterating from the end restores the original order. With the list [5, 3],
					// skill 3 goes to pos and skill 5 to pos+1.
					for(int k = newList.size() - 1; k >= 0; k--) {
						GenericObject newEnhanced = (GenericObject)newList.elementAt(k);
						// Keeps the enhancer from listing the same child twice.
						if(!enhancer.getObjects().contains(newEnhanced))
							enhancer.addObject(newEnhanced);
						newEnhanced.setParent(enhancer);
						newEnhanced.setPosition(pos);
						// The child is removed and then reinserted at pos, or appended when pos is
						// past the end of the Vector.
						HeroDesigner.getActiveHero().getSkills().removeElement(newEnhanced);
						if(pos < HeroDesigner.getActiveHero().getSkills().size())
							HeroDesigner.getActiveHero().getSkills().insertElementAt(newEnhanced, pos);
						else
							HeroDesigner.getActiveHero().getSkills().addElement(newEnhanced);
						pos++;
					}
				}
			}
		}
	}
	/**
	* {@inheritDoc}
	*/
	public void addObject(GenericObject o) {
		// Prefab heroes skip every rule check and the enhancer regrouping.
		if(HeroDesigner.getActiveHero().isPrefab())
			super.addObject(o);
		else {
			// Once a rule triggers, checked becomes true and the later rules are skipped, so one
			// add shows at most one popup.
			boolean allow = true;
			boolean checked = false;
			HeroDesigner.getInstance();
			Rules rules = HeroDesigner.getActiveHero().getRules();
			// A response of 0 disables a rule. A response of 1 warns but still allows the add. Any
			// other positive response blocks it.
			if(rules.getSkillMaxResponse() > 0) {
				// The total covers the skills already held and does not include o.
				double total = 0;
				for(int i = 0; i < HeroDesigner.getActiveHero().getSkills().size(); i++) {
					total += ((GenericObject)HeroDesigner.getActiveHero().getSkills().get(i)).getRealCostPreList();
				}
				int max = rules.getSkillMaxValue();
				// With a max of 20, a total of 22 and a cost of 3, the first message shows. With a
				// total of 18 and a cost of 3, the sum of 21 triggers the second message. A
				// zero-cost item never triggers either one.
				if(total > max && o.getRealCostPreList() > 0) {
					checked = true;
					PopupMessage.getInstance(HeroDesigner.getInstance(), this, "Total points of purchased Skills exceeds allowed maximum.", (rules.getSkillMaxResponse() == 1)).setVisible(true);
					allow = (rules.getSkillMaxResponse() == 1);
				}
				else if(total + o.getRealCostPreList() > max && o.getRealCostPreList() > 0) {
					checked = true;
					PopupMessage.getInstance(HeroDesigner.getInstance(), this, "This purchase puts the total Skills points used over the allowable limit.", (rules.getSkillMaxResponse() == 1)).setVisible(true);
					allow = (rules.getSkillMaxResponse() == 1);
				}
			}
			// The limit is base plus disadvantage points plus experience. For example,
			// 100+50+5=155; with 150 spent, a cost of 6 gives 156 and triggers the warning.
			if(checked == false && rules.getAvailTotalPointsResponse() > 0) {
				double cost = o.getRealCostPreList();
				if(cost > 0 && 		   HeroDesigner.getActiveHero().getSpentTotal() + cost 
									> (HeroDesigner.getActiveHero().getBasePoints() + HeroDesigner.getActiveHero().getDisadPoints() + HeroDesigner.getActiveHero().getExperience())
					) {
					checked = true;
					PopupMessage.getInstance(HeroDesigner.getInstance(), this, "This purchase puts the total points used over the available total for the character.", (rules.getAvailTotalPointsResponse() == 1)).setVisible(true);
					allow = (rules.getAvailTotalPointsResponse() == 1);
				}
			}
			if(checked == false && rules.getAttackAPMaxResponse() > 0) {
				// Only items typed ATTACK are checked, and their active cost is compared with the
				// campaign maximum.
				if(o.getTypes().contains("ATTACK") && o.getActiveCost() > rules.getAttackAPMaxValue()) {
					checked = true;
					PopupMessage.getInstance(HeroDesigner.getInstance(), this, "This Attack exceeds the maximum Active Points for an Attack set in the campaign rules.", (rules.getAttackAPMaxResponse() == 1)).setVisible(true);
					allow = (rules.getAttackAPMaxResponse() == 1);
				}
			}
			if(checked == false && rules.getDefenseAPMaxResponse() > 0) {
				if(o.getTypes().contains("DEFENSE") && o.getActiveCost() > rules.getDefenseAPMaxValue()) {
					checked = true;
					PopupMessage.getInstance(HeroDesigner.getInstance(), this, "This Defense ability exceeds the maximum Active Points for a Defense ability set in the campaign rules.", (rules.getDefenseAPMaxResponse() == 1)).setVisible(true);
					allow = (rules.getDefenseAPMaxResponse() == 1);
				}
			}
			// Only allowed items reach the superclass and are then regrouped under their
			// enhancers.
			if(allow) {
				super.addObject(o);
				setEnhancerLists();
			}
		}
	}
	
	/**
	 * Called from the cut and paste routines
	 * Check to see if replacing the cut item respects the maximums and limits.
	 * @param newItem the item to be added
	 * @param oldItem the item replaced
	 * @return true if allowed.
	 */
	protected boolean checkReplace(GenericObject newItem, GenericObject oldItem) {
		// Prefab heroes may replace anything without checks.
		if(HeroDesigner.getActiveHero().isPrefab())
			return true;
		boolean allow = true;
		boolean checked = false;
		HeroDesigner.getInstance();
		Rules rules = HeroDesigner.getActiveHero().getRules();
		if(rules.getSkillMaxResponse() > 0) {
			double total = 0;
			for(int i = 0; i < HeroDesigner.getActiveHero().getSkills().size(); i++) {
				total += ((GenericObject)HeroDesigner.getActiveHero().getSkills().get(i)).getRealCostPreList();
			}
			int max = rules.getSkillMaxValue();
			// The total still includes oldItem. If it is already over max, any increase in cost
			// warns.
			if(total > max && newItem.getRealCostPreList() > oldItem.getRealCostPreList()) {
				checked = true;
				PopupMessage.getInstance(HeroDesigner.getInstance(), this, "This edit puts the total Skills points used over the allowed limit.", (rules.getSkillMaxResponse() == 1)).setVisible(true);
				allow = (rules.getSkillMaxResponse() == 1);
			}
			else if(total - oldItem.getRealCostPreList() + newItem.getRealCostPreList() > max && newItem.getRealCostPreList() > oldItem.getRealCostPreList()) {
				// Reached through the else branch, where swapping the costs pushes the total over
				// max. For example, with a total of 18 and a max of 20, replacing a 2-point item
				// with a 5-point one gives 21.
				checked = true;
				PopupMessage.getInstance(HeroDesigner.getInstance(), this, "This edit puts the total Skills points used over the allowed limit.", (rules.getSkillMaxResponse() == 1)).setVisible(true);
				allow = (rules.getSkillMaxResponse() == 1);
			}
		}
		if(checked == false && rules.getAvailTotalPointsResponse() > 0) {
			double cost = oldItem.getRealCostPreList();
			double newCost = newItem.getRealCostPreList();
			// Only an increase is checked, using the spent total with the old cost swapped for the
			// new one.
			if(newCost > cost && 	  HeroDesigner.getActiveHero().getSpentTotal() - cost + newCost 
								> (HeroDesigner.getActiveHero().getBasePoints() + HeroDesigner.getActiveHero().getDisadPoints() + HeroDesigner.getActiveHero().getExperience())
				) {
				checked = true;
				PopupMessage.getInstance(HeroDesigner.getInstance(), this, "This edit puts the total points used over the available total for the character.", (rules.getAvailTotalPointsResponse() == 1)).setVisible(true);
				allow = (rules.getAvailTotalPointsResponse() == 1);
			}
		}
		if(checked == false && rules.getAttackAPMaxResponse() > 0) {
			// A replacement warns only when it raises the active cost and also exceeds the
			// maximum, so an over-limit attack replaced by a cheaper one passes.
			if(newItem.getTypes().contains("ATTACK") && newItem.getActiveCost() > rules.getAttackAPMaxValue() && newItem.getActiveCost() > oldItem.getActiveCost()) {
				checked = true;
				PopupMessage.getInstance(HeroDesigner.getInstance(), this, "This Attack exceeds the maximum Active Points for an Attack set in the campaign rules.", (rules.getAttackAPMaxResponse() == 1)).setVisible(true);
				allow = (rules.getAttackAPMaxResponse() == 1);
			}
		}
		if(checked == false && rules.getDefenseAPMaxResponse() > 0) {
			if(newItem.getTypes().contains("DEFENSE") && newItem.getActiveCost() > rules.getDefenseAPMaxValue() && newItem.getActiveCost() > oldItem.getActiveCost()) {
				checked = true;
				PopupMessage.getInstance(HeroDesigner.getInstance(), this, "This Defense ability exceeds the maximum Active Points for a Defense ability set in the campaign rules.", (rules.getDefenseAPMaxResponse() == 1)).setVisible(true);
				allow = (rules.getDefenseAPMaxResponse() == 1);
			}
		}
		// true unless some rule with a response other than 1 triggered.
		return allow;
	}
	
	public void setData(Vector data) {
		super.setData(data);
		// New data may break the grouping of enhancers and their skills, so it is rebuilt here.
		setEnhancerLists();
	}
}
