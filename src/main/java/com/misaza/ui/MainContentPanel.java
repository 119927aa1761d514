/*
 * Builds the main tabbed view of the active hero with one tab per editor panel, reopening the tab
 * last used and recording each new choice on the hero. Switching tabs refreshes the totals of the
 * panel shown, while updatePrefabs and updateCharacteristics let other code refresh panels without
 * a tab change.
 */
package com.misaza.ui;

import com.misaza.HeroDesigner;

import java.awt.event.KeyEvent;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * All of the panels go in here
 */

public class MainContentPanel extends JTabbedPane {
	private BasicInfoPanel basicInfoPanel;
	private CharacteristicsPanel characteristicsPanel;
	private BackgroundPanel backgroundPanel;
	private SkillsPanel skillsPanel;
	private ManeuversPanel maneuversPanel;
	private PerksPanel perksPanel;
	private TalentsPanel talentsPanel;
	private PowersPanel powersPanel;
	private EquipmentPanel equipmentPanel;
	private DisadsPanel disadsPanel;

	MainContentPanel selfRef = this;

	/**
	 * Creates a new instance of MainContentPanel
	 */
	public MainContentPanel() {
		super(SwingConstants.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
		System.gc();
		createPanels();
		initListeners();
		// Read before any tab is added, because adding the first tab selects it and the listener
		// installed above would store 0 over the saved value.
		int index = HeroDesigner.getActiveHero().getLastTabIndex();
		addTab("Basic Info.", new JScrollPane(basicInfoPanel));
		// Tab order fixes the indices the listener and mnemonics rely on: 0 is Basic Info through
		// 8 Disadvantages, with Equipment at 9 only when the rules allow it.
		addTab("Background", backgroundPanel);
		addTab("Characteristics", new JScrollPane(characteristicsPanel));
		addTab("Skills", new JScrollPane(skillsPanel));
		addTab("Perks", new JScrollPane(perksPanel));
		addTab("Talents", new JScrollPane(talentsPanel));
		addTab("Martial Arts", new JScrollPane(maneuversPanel));
		addTab("Powers", new JScrollPane(powersPanel));
		addTab("Disadvantages", new JScrollPane(disadsPanel));
		if (HeroDesigner.getActiveHero().getRules().isEquipmentAllowed())
			addTab("Equipment", new JScrollPane(equipmentPanel));
		// Index 9 exists only when Equipment is allowed, so a saved 9 is reapplied only then.
		if (index <= 8 || HeroDesigner.getActiveHero().getRules().isEquipmentAllowed())
			setSelectedIndex(index);
			// Keys 1 to 9 reach tabs 0 to 8, and 0 reaches Equipment when that tab is present.
			setMnemonicAt(0, (int)'1');
			setMnemonicAt(1, (int)'2');
			setMnemonicAt(2, (int)'3');
			setMnemonicAt(3, (int)'4');
			setMnemonicAt(4, (int)'5');
			setMnemonicAt(5, (int)'6');
			setMnemonicAt(6, (int)'7');
			setMnemonicAt(7, (int)'8');
			setMnemonicAt(8, (int)'9');
			if (HeroDesigner.getActiveHero().getRules().isEquipmentAllowed())
				setMnemonicAt(9, (int)KeyEvent.VK_0);

	}
/**
 * initializes the panels
 */
	private void createPanels() {
		basicInfoPanel = new BasicInfoPanel();
		characteristicsPanel = new CharacteristicsPanel();
		backgroundPanel = new BackgroundPanel();
		skillsPanel = new SkillsPanel();
		maneuversPanel = new ManeuversPanel();
		perksPanel = new PerksPanel();
		talentsPanel = new TalentsPanel();

		powersPanel = new PowersPanel();
		equipmentPanel = new EquipmentPanel();
		disadsPanel = new DisadsPanel();
	}
	/**
	 * Adds a ChangeListener to the panel
	 * It updates the Panel when a tab is changed
	 * @see ChangeListener
	 */
	public void initListeners() {
		addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0) {
				int sel = selfRef.getSelectedIndex();
				// Only indices 0 to 9 are stored, so a -1 from an empty selection never overwrites
				// the saved tab.
				if (sel >= 0 && sel <= 9)
					HeroDesigner.getActiveHero().setLastTabIndex(sel);
				// Each tab refreshes its own panel's total when shown; the Background tab at index
				// 1 has no refresh.
				if (sel == 0) {
					basicInfoPanel.updateTotal();
				} else if (sel == 2) {
					characteristicsPanel.updateTotal();
				} else if (sel == 3) {
					skillsPanel.updateTotal();
				} else if (sel == 4) {
					perksPanel.updateTotal();
				} else if (sel == 5) {
					talentsPanel.updateTotal();
				} else if (sel == 6) {
					maneuversPanel.updateTotal();
				} else if (sel == 7) {
					powersPanel.updateTotal();
				} else if (sel == 8) {
					disadsPanel.updateTotal();
				}
				else if (sel == 9) {
					equipmentPanel.updateTotal();
				}
			}
		});
	}
	/**
	 * updates all of the list panels
	 */
	public void updatePrefabs(){
		// Refreshes the seven list panels but not Basic Info or Characteristics; the equipment
		// panel is created even when its tab is hidden, so its call always has a target.
		skillsPanel.updateTotal();
		maneuversPanel.updateTotal();
		perksPanel.updateTotal();
		talentsPanel.updateTotal();
		powersPanel.updateTotal();
		equipmentPanel.updateTotal();
		disadsPanel.updateTotal();
	}
	/**
	 * Updates the Characteristics panel, which is the only one that it touches
	 */
	public void updateCharacteristics(){
		if (characteristicsPanel != null)
			characteristicsPanel.updateTotal();
	}
}
