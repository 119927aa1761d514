/*
 * Lists the active hero's disadvantages and checks additions and edits against two campaign
 * limits: total disadvantage points and points per disadvantage type. Each limit is active when
 * its response is above zero. Response 1 warns but lets the change through, and other positive
 * responses warn and block it. Only the first limit that fires shows a popup, and a prefab hero
 * bypasses both.
 */
package com.misaza.ui;

import com.misaza.HeroDesigner;
import com.misaza.Rules;
import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.objects.disads.Disadvantage;
import com.misaza.ui.widgets.PopupMessage;

public class DisadsList extends GenericObjectList {
	
	public DisadsList() {
		super("Disadvantages", "Cost", "Disadvantage", null, HeroDesigner.getActiveHero().getDisads());
	}
	
	/**
	 * Accepts a lone Disadvantage, or a List whose every member is one. An empty List passes and
	 * an empty buffer fails.
	 */
	protected boolean checkPaste() {
		if(HeroDesigner.getCopyBuffer() instanceof List) {
			List l = (List)HeroDesigner.getCopyBuffer();
			for(int i = 0; i < l.getObjects().size(); i++) {
				if(!(l.getObjects().get(i) instanceof Disadvantage))
					return false;
			}
			return true;
		} else if(HeroDesigner.getCopyBuffer() instanceof Disadvantage)
			return true;
		return false;
	}
	
	public void addObject(GenericObject c) {
		if(HeroDesigner.getActiveHero().isPrefab()) {
			super.addObject(c);
			return;
		}
		
		boolean add = true;
		boolean check = false;
		Rules rule = HeroDesigner.getInstance().getActiveHero().getRules();
		//Check for max disad points to gain allowed.
		if (!check && rule.getAvailDisadPointsResponse() > 0) {
			int disadsUsed = HeroDesigner.getInstance().getActiveHero().getDisadsUsed();
			int disadPoints = HeroDesigner.getInstance().getActiveHero().getDisadPoints();
			// When the hero is already over its disadvantage points, any positive-cost addition is
			// flagged; otherwise the new cost is added to the used total. Example: limit 150, used
			// 140, new 15 gives 155 and a popup. Zero or negative costs pass both tests.
			if (disadsUsed > disadPoints && c.getRealCostPreList() > 0) {
				PopupMessage.getInstance(HeroDesigner.getInstance(), this,
						"Total points of purchased Disadvantages exceeds available total.",
						rule.getAvailDisadPointsResponse() == 1).setVisible(true); 
				check = true;
				add = rule.getAvailDisadPointsResponse() == 1;
			} else if (disadsUsed + c.getRealCostPreList() > disadPoints && c.getRealCostPreList() > 0) {
				PopupMessage.getInstance(HeroDesigner.getInstance(), this,
						"This Disadvantage puts the total Disadvantage points used over the available limit.", 
						rule.getAvailDisadPointsResponse() == 1).setVisible(true);
				check = true;
				add = rule.getAvailDisadPointsResponse() == 1;
			}
		}
		//Check for max points for one type of disad to gain allowed.
		if(!check && rule.getDisadCategoryMaxResponse() > 0) {
			String id = c.getXMLID();
			// Sums the cost of every existing disadvantage with the same XMLID, then adds the new
			// one. Example: maximum 20, existing 10 and 5, new 10 gives 25 and a popup.
			double newCost = c.getRealCostPreList();
			if(newCost > 0) {
				GenericObject compare;
				double temp, total = 0.0;
				for(int i = 0; i < HeroDesigner.getActiveHero().getDisads().size(); i++) {
					compare = (GenericObject)HeroDesigner.getActiveHero().getDisads().get(i);
					if(compare.getXMLID().equals(id)) {
						temp = compare.getRealCostPreList();
						total += temp;
					}
				}
				if(total + newCost > rule.getDisadCategoryMaxValue()) {
					PopupMessage.getInstance(HeroDesigner.getInstance(), this,
							"This Disadvantage puts the total Disadvantage points used for this type of disad " +
							"over the available limit.",
							rule.getDisadCategoryMaxResponse() == 1).setVisible(true);
					check = true;
					add = rule.getDisadCategoryMaxResponse() == 1;
				}
			}
		}
		
		if(add)
			super.addObject(c);
	}
	
	/**
	 * Mirrors addObject, but only cost increases are checked and the old cost is taken out of each
	 * total, so lowering a disadvantage always passes.
	 */
	protected boolean checkReplace(GenericObject c, GenericObject old) {
		if(HeroDesigner.getActiveHero().isPrefab())
			return true;
		
		boolean add = true;
		boolean check = false;
		Rules rule = HeroDesigner.getInstance().getActiveHero().getRules();
		
		//Check for max disad points to gain allowed.
		if (!check && rule.getAvailDisadPointsResponse() > 0) {
			// The first case flags an edit that raises the cost while the hero is already over the
			// limit. The second flags a total that exceeds the limit once old is replaced by new.
			// Example: limit 150, used 150, old 10, new 15 gives 155.
			int disadsUsed = HeroDesigner.getInstance().getActiveHero().getDisadsUsed();
			int disadPoints = HeroDesigner.getInstance().getActiveHero().getDisadPoints();
			if (disadsUsed > disadPoints 
					&& c.getRealCostPreList() > old.getRealCostPreList()) {
				PopupMessage.getInstance(HeroDesigner.getInstance(), this,
						"This edit puts the total Disadvantage points used over the available limit.  You must edit the Disadvantage to be of lower cost.",
						rule.getAvailDisadPointsResponse() == 1).setVisible(true); 
				check = true;
				add = rule.getAvailDisadPointsResponse() == 1;
			} else if (disadsUsed - old.getRealCostPreList() + c.getRealCostPreList() > disadPoints
					&& c.getRealCostPreList() > old.getRealCostPreList()) {
				PopupMessage.getInstance(HeroDesigner.getInstance(), this,
						"This edit puts the total Disadvantage points used over the available limit.", 
						rule.getAvailDisadPointsResponse() == 1).setVisible(true);
				check = true;
				add = rule.getAvailDisadPointsResponse() == 1;
			}
		}
		//Check for max points for one type of disad to gain allowed.
		if(!check && rule.getDisadCategoryMaxResponse() > 0) {
			String id = c.getXMLID();
			double oldCost = old.getRealCostPreList();
			double newCost = c.getRealCostPreList();
			if(newCost > oldCost) {
				GenericObject compare;
				double temp, total = 0.0;
				for(int i = 0; i < HeroDesigner.getActiveHero().getDisads().size(); i++) {
					compare = (GenericObject)HeroDesigner.getActiveHero().getDisads().get(i);
					if(compare.getXMLID().equals(id)) {
						temp = compare.getRealCostPreList();
						total += temp;
					}
				}
				// The summed total counts the old entry if it is in the hero's list, so oldCost is
				// taken off before newCost is added.
				if(total - oldCost + newCost > rule.getDisadCategoryMaxValue()) {
					PopupMessage.getInstance(HeroDesigner.getInstance(), this,
							"This edit puts the total Disadvantage points used for this type of disad " +
							"over the available limit.",
							rule.getDisadCategoryMaxResponse() == 1).setVisible(true);
					check = true;
					add = rule.getDisadCategoryMaxResponse() == 1;
				}
			}
		}
		
		return add;
	}
}
