/*
 * Keeps the active hero's Talents list and checks each add, edit or paste of a talent against the
 * campaign Rules. addObject and checkReplace run the same series of checks: a cap on total Talent
 * points, the character's available points, and Active Point caps for talents typed ATTACK or
 * DEFENSE. Each check is on only when its response value is above 0. A response of 1 shows a
 * warning and lets the change through. Any other positive response shows the popup and blocks the
 * change. Once one popup has been shown, the later checks are skipped, so the user sees at most
 * one message per change.
 */
package com.misaza.ui;

import com.misaza.HeroDesigner;
import com.misaza.Rules;
import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.objects.talents.Talent;
import com.misaza.ui.widgets.PopupMessage;

public class TalentsList extends GenericObjectList {
	
	public TalentsList() {
		super("Talents", "Cost", "Talent", null, HeroDesigner.getActiveHero().getTalents());
	}
	
	/**
	 * Allows a paste only when the copy buffer holds one Talent or a List whose elements are all
	 * Talents. An empty List passes, because the loop never runs.
	 */
	protected boolean checkPaste() {
		if (HeroDesigner.getCopyBuffer() instanceof List) {
			List temporary = (List)HeroDesigner.getCopyBuffer();
			for (int i=0;i<temporary.getObjects().size();i++) {
				if (!(temporary.getObjects().get(i) instanceof Talent))
					return false;
			}
			return true;
		}
		else if (HeroDesigner.getCopyBuffer() instanceof Talent) {
			return true;
		}
		return false;
	}
	
	/**
	 * A prefab hero skips every rule check, and the talent is added straight away.
	 */
	public void addObject(GenericObject temptalent) {
		if (HeroDesigner.getActiveHero().isPrefab()) {
			super.addObject(temptalent);
			return;
		}
		boolean popupDisplayed = false;
		boolean proceed = true;
		HeroDesigner.getInstance();
		Rules currentRules = HeroDesigner.getActiveHero().getRules();
		// talPoints sums the talents already on the hero, not counting temptalent. For example,
		// with a max of 20, existing talents worth 15 and a new one costing 8, the total is
		// 15+8=23, which is over 20, so the second message is shown.
		if (currentRules.getTalentMaxResponse() > 0) {
			double talPoints = 0.0;
			for (int i=0;i<HeroDesigner.getActiveHero().getTalents().size();i++) {
				GenericObject talTemp = (GenericObject)HeroDesigner.getActiveHero().getTalents().get(i);
				talPoints += talTemp.getRealCostPreList();
			}
			int maxTals = currentRules.getTalentMaxValue();
			// The first branch covers a total that is already over the cap. Its second condition
			// lets talents with a cost of zero or less through even then.
			if (talPoints > maxTals && temptalent.getRealCostPreList() > 0) {
				PopupMessage.getInstance(HeroDesigner.getInstance(), this, "Total points of purchased Talents exceeds allowed maximum.", currentRules.getTalentMaxResponse() == 1).setVisible(true);
				popupDisplayed = true;
				// Response 1 only warns: the popup is built with its flag true and proceed stays
				// true.
				if (currentRules.getTalentMaxResponse() != 1) {
					proceed = false;
				}
			}
			else if (talPoints+temptalent.getRealCostPreList() > maxTals && temptalent.getRealCostPreList() > 0) {
				PopupMessage.getInstance(HeroDesigner.getInstance(), this, "This purchase puts the total Talents points used over the allowable limit.", currentRules.getTalentMaxResponse() == 1).setVisible(true);
				popupDisplayed = true;
				if (currentRules.getTalentMaxResponse() != 1) {
					proceed = false;
				}
			}
		}
		// The available total is base points plus disadvantage points plus experience, and it is
		// compared with the spent total plus the new cost.
		if (!popupDisplayed && currentRules.getAvailTotalPointsResponse() > 0) {
			// check against the character's available points
			double newTal = temptalent.getRealCostPreList();
			if (newTal > 0 && HeroDesigner.getActiveHero().getSpentTotal()+newTal >
				HeroDesigner.getActiveHero().getBasePoints()+
				HeroDesigner.getActiveHero().getDisadPoints()+
				HeroDesigner.getActiveHero().getExperience()) {
				PopupMessage.getInstance(HeroDesigner.getInstance(), this, "This purchase puts the total points used over the available total for the character.", currentRules.getAvailTotalPointsResponse() == 1).setVisible(true);
				popupDisplayed = true;
				if (currentRules.getAvailTotalPointsResponse() != 1) {
					proceed = false;
				}
			}

		}
		// The Attack and Defense checks look at the talent's Active Cost, not its real cost, and
		// run only when its types contain the matching tag.
		if (!popupDisplayed && currentRules.getAttackAPMaxResponse() > 0 &&
			temptalent.getTypes().contains("ATTACK")) {
			// get AP
			if (temptalent.getActiveCost() > currentRules.getAttackAPMaxValue()) {
				PopupMessage.getInstance(HeroDesigner.getInstance(), this, "This Attack exceeds the maximum Active Points for an Attack set in the campaign rules.", currentRules.getAttackAPMaxResponse() == 1).setVisible(true);
				popupDisplayed = true;
				if (currentRules.getAttackAPMaxResponse() != 1) {
					proceed = false;
				}
			}
		}
		if (!popupDisplayed && currentRules.getDefenseAPMaxResponse() > 0 &&
			temptalent.getTypes().contains("DEFENSE")) {
			// get AP
			if (temptalent.getActiveCost() > currentRules.getDefenseAPMaxValue()) {
				PopupMessage.getInstance(HeroDesigner.getInstance(), this, "This Defense ability exceeds the maximum Active Points for a Defense ability set in the campaign rules.", currentRules.getDefenseAPMaxResponse() == 1).setVisible(true);
				popupDisplayed = true;
				if (currentRules.getDefenseAPMaxResponse() != 1) {
					proceed = false;
				}
			}
		}
		// proceed is false only when some check fired with a blocking response.
		if (proceed) {
			super.addObject(temptalent);
		}
	}
	
	/**
	 * Returns whether newtalent may replace oldtalent, using the same checks as addObject but on
	 * the change in cost. Unlike addObject, it does not skip the checks for prefab heroes. A check
	 * fires only when the edit raises the cost. For example, with a hero total of 18, old at 3,
	 * new at 6 and a max of 20, the sum is 18-3+6=21, which is over 20.
	 */
	protected boolean checkReplace(GenericObject newtalent, GenericObject oldtalent) {
		boolean popupDisplayed = false;
		boolean proceed = true;
		HeroDesigner.getInstance();
		Rules currentRules = HeroDesigner.getActiveHero().getRules();
		if (currentRules.getTalentMaxResponse() > 0) {
			double talPoints = 0.0;
			// This sum includes oldtalent, which is why the second branch subtracts it before
			// adding newtalent.
			for (int i=0;i<HeroDesigner.getActiveHero().getTalents().size();i++) {
				GenericObject talTemp = (GenericObject)HeroDesigner.getActiveHero().getTalents().get(i);
				talPoints += talTemp.getRealCostPreList();
			}
			int maxTals = currentRules.getTalentMaxValue();
			if (talPoints > maxTals && newtalent.getRealCostPreList() > oldtalent.getRealCostPreList()) {
				PopupMessage.getInstance(HeroDesigner.getInstance(), this, "This edit puts the total Talents points used over the allowed limit.", currentRules.getTalentMaxResponse() == 1).setVisible(true);
				popupDisplayed = true;
				if (currentRules.getTalentMaxResponse() != 1) {
					proceed = false;
				}
			}
			else if (talPoints - oldtalent.getRealCostPreList()+newtalent.getRealCostPreList() > maxTals && newtalent.getRealCostPreList() > oldtalent.getRealCostPreList()) {
				PopupMessage.getInstance(HeroDesigner.getInstance(), this, "This edit puts the total Talents points used over the allowed limit.", currentRules.getTalentMaxResponse() == 1).setVisible(true);
				popupDisplayed = true;
				if (currentRules.getTalentMaxResponse() != 1) {
					proceed = false;
				}
			}
		}
		if (!popupDisplayed && currentRules.getAvailTotalPointsResponse() > 0) {
			// check against the character's available points
			double oldTal = oldtalent.getRealCostPreList();
			double newTal = newtalent.getRealCostPreList();
			// Edits that keep or lower the real cost never trigger this check, even if the
			// character is already over budget.
			if (newTal > oldTal && 
				(HeroDesigner.getActiveHero().getSpentTotal()-oldTal+newTal >
				HeroDesigner.getActiveHero().getBasePoints()+
				HeroDesigner.getActiveHero().getDisadPoints()+
				HeroDesigner.getActiveHero().getExperience())) {
				PopupMessage.getInstance(HeroDesigner.getInstance(), this, "This edit puts the total points used over the available total for the character.", currentRules.getAvailTotalPointsResponse() == 1).setVisible(true);
				popupDisplayed = true;
				if (currentRules.getAvailTotalPointsResponse() != 1) {
					proceed = false;
				}
			}
		}
		if (!popupDisplayed && currentRules.getAttackAPMaxResponse() > 0 &&
			newtalent.getTypes().contains("ATTACK")) {
			// get AP
			double ap = newtalent.getActiveCost();
			// A talent already over the AP cap can be edited without a popup, as long as its
			// Active Cost does not rise.
			if (ap > currentRules.getAttackAPMaxValue() && ap > oldtalent.getActiveCost()) {
				PopupMessage.getInstance(HeroDesigner.getInstance(), this, "This Attack exceeds the maximum Active Points for an Attack set in the campaign rules.", currentRules.getAttackAPMaxResponse() == 1).setVisible(true);
				popupDisplayed = true;
				if (currentRules.getAttackAPMaxResponse() != 1) {
					proceed = false;
				}
			}
		}
		if (!popupDisplayed && currentRules.getDefenseAPMaxResponse() > 0 &&
			newtalent.getTypes().contains("DEFENSE")) {
			// get AP
			double ap = newtalent.getActiveCost();
			if (ap > currentRules.getDefenseAPMaxValue() && ap > oldtalent.getActiveCost()) {
				PopupMessage.getInstance(HeroDesigner.getInstance(), this, "This Defense ability exceeds the maximum Active Points for a Defense ability set in the campaign rules.", currentRules.getDefenseAPMaxResponse() == 1).setVisible(true);
				popupDisplayed = true;
				if (currentRules.getDefenseAPMaxResponse() != 1) {
					proceed = false;
				}
			}
		}
		// The caller uses false to reject the edit.
		return proceed;
	}

}
