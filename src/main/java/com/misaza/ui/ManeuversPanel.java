/*
 * Martial arts tab of the ability editor. It gives AbilityPanel a ManeuversList and the active
 * hero's maneuvers, and offers the template's martial arts and the prefab maneuvers as the
 * available choices.
 */
package com.misaza.ui;

import com.misaza.HeroDesigner;

import java.util.Vector;

/**
 * ManeuversPanel is the GUI panel that allows the user to manage a character's
 * martial arts.
 */
public class ManeuversPanel extends AbilityPanel {
	protected GenericObjectList createSelectionList() {
		return new ManeuversList();
	}

	protected String getAvailableLabel() {
		return "Martial Arts";
	}

	protected Vector getAvailableObjects() {
		Vector available = HeroDesigner.getInstance().getActiveTemplate().getMartialArts();
		return available;
	}

	protected Vector getAvailablePrefabs() {
		return HeroDesigner.getInstance().getPrefabManeuvers();
	}

	protected Vector getObjects() {
		return HeroDesigner.getActiveHero().getManeuvers();
	}

	/**
	 * Both flags are false, so the base panel treats maneuvers as neither equipment nor powers.
	 */
	protected boolean isEquipment() {
		return false;
	}

	protected boolean isPower() {
		return false;
	}

	protected void checkIndices() {
		selectionList.checkIndices();
	}

	/**
	 * Rebinds both lists to the current active hero and template.
	 */
	public void reset() {
		selectionList.setData( HeroDesigner.getActiveHero().getManeuvers() );
		availableList.setAvailableList( HeroDesigner.getActiveTemplate()
				.getMartialArts() );
	}
}
