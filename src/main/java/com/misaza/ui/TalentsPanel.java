/*
 * Fills in AbilityPanel's hooks for the Talents tab. The selected side is a TalentsList over the
 * active hero's talents. The available side comes from the active template's talents and the
 * prefab talents. Talents are flagged as neither equipment nor powers.
 */
package com.misaza.ui;

import com.misaza.HeroDesigner;

import java.util.Vector;

public class TalentsPanel extends AbilityPanel {

	protected GenericObjectList createSelectionList() {
		return new TalentsList();
	}

	protected String getAvailableLabel() {
		return "Talents";
	}

	protected Vector getAvailableObjects() {
		HeroDesigner.getInstance();
		return HeroDesigner.getActiveTemplate().getTalents();
	}

	protected Vector getAvailablePrefabs() {
		return HeroDesigner.getInstance().getPrefabTalents();
	}

	protected Vector getObjects() {
		return HeroDesigner.getActiveHero().getTalents();
	}

	protected boolean isEquipment() {
		return false;
	}

	protected boolean isPower() {
		return false;
	}

	/**
	 * The index check is handed to the TalentsList.
	 */
	protected void checkIndices() {
		selectionList.checkIndices();
	}
	/**
	 * Points both lists at the current hero's and template's talents again, so this must be called
	 * after the active hero or template changes.
	 */
	public void reset() {
		selectionList.setData(HeroDesigner.getActiveHero().getTalents());
		availableList.setAvailableList(HeroDesigner.getActiveTemplate().getTalents());
	}

}
