/*
 * Shows a martial-arts maneuver's phase, OCV, DCV, range and effect as read-only labels, and lets
 * the user switch between empty-hand and weapon use. The widgets are filled from the maneuver. The
 * type combo writes the choice back into the maneuver and refreshes the effect text. getTopPanel
 * adds these rows to the panel that the parent dialog builds. The name field and the custom adder
 * button are hidden, and the modifier button appears only for maneuvers with a positive cost.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.martialarts.Maneuver;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ManeuverDialog extends GenericDialog {
	protected Maneuver maneuver;
	private JLabel typeLbl;
	JComboBox typeCombo;
	private JLabel phaseLbl;
	private JLabel phaseValueLbl;
	private JLabel ocvLbl;
	private JLabel ocvValueLbl;
	private JLabel dcvLbl;
	private JLabel dcvValueLbl;
	private JLabel rangeLbl;
	private JLabel rangeValueLbl;
	private JLabel effectLbl;
	private JLabel effectValueLbl;

	public ManeuverDialog(Maneuver maneuver, boolean newObject, boolean allowRemove) {
		super (maneuver, newObject, allowRemove);
		this.maneuver = maneuver;
		init();
		customAdderBtn.setVisible(false);
		// Any effective active cost of zero or less hides the modifier button.
		addModifierBtn.setVisible(maneuver.getEffectiveActiveCost() > 0);
		pack();
	}
	protected void initWidgets() {
		super.initWidgets();

		typeLbl = new JLabel("Type");
		// Index 0 is "Empty Hand" and index 1 is "Weapon"; both the preselection below and the
		// item listener depend on this order.
		Vector v = new Vector();
		v.addElement("Empty Hand");
		v.addElement("Weapon");
		typeCombo = new JComboBox(v);
		// Without this call the combo keeps its default first item, so a weapon maneuver would
		// wrongly show "Empty Hand".
		if (maneuver.useWeapon()) {
			typeCombo.setSelectedIndex(1);
		}
		phaseLbl = new JLabel("Phase:");
		phaseValueLbl = new JLabel(maneuver.getPhase());
		ocvLbl = new JLabel("OCV:");
		ocvValueLbl = new JLabel(maneuver.getOCV());
		dcvLbl = new JLabel("DCV:");
		dcvValueLbl = new JLabel(maneuver.getDCV());
		rangeLbl = new JLabel("Range:");
		// negative values already carry their own sign
		rangeValueLbl = new JLabel(
				""+(maneuver.getRange() >= 0 ? "+" : "")+maneuver.getRange()
		);
		effectLbl = new JLabel("Effect:");
		// The effect text follows the same weapon-flag rule that updateValues applies later.
		effectValueLbl = new JLabel(
				maneuver.useWeapon() ?	
					maneuver.getWeaponEffect()
				:	maneuver.getEffect()
		);

		setNameVisible(false);
	}
	protected void initListeners() {
		super.initListeners();
		typeCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Only index 1 sets weapon use; any other selection clears it.
				maneuver.setUseWeapon(typeCombo.getSelectedIndex() == 1);
				updateValues();
			}
		});
	}

	/**
	 * Only the effect label depends on the weapon flag, so it is the only one re-read here; phase,
	 * OCV, DCV and range keep the values from initWidgets.
	 */
	public void updateValues() {
		super.updateValues();
		if (maneuver.useWeapon()) {
			effectValueLbl.setText(maneuver.getWeaponEffect());
		}
		else {
			effectValueLbl.setText(maneuver.getEffect());
		}
	}

	protected JPanel getTopPanel() {
		JPanel p = super.getTopPanel();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		// GridBagLayout only orders rows by gridy, and an empty row has zero height, so 22 and
		// 41–45 just set where these rows fall among the panel's other rows.
		gbc.gridy = 22;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(2, 5, 5, 2);

		// The type row is added only when there is a non-blank weapon effect; for example, "  "
		// trims to an empty string and hides the choice.
		if (maneuver.getWeaponEffect() != null && maneuver.getWeaponEffect().trim().length() > 0) {
			p.add(typeLbl, gbc);
			gbc.gridx++;
			gbc.anchor = GridBagConstraints.WEST;
			p.add(typeCombo, gbc);
		}

		gbc.gridx = 0;
		gbc.gridy = 41;
		gbc.anchor = GridBagConstraints.EAST;
		p.add(phaseLbl, gbc);
		gbc.gridy = 42;
		p.add(ocvLbl, gbc);
		gbc.gridy = 43;
		p.add(dcvLbl, gbc);
		gbc.gridy = 44;
		// The range row appears only for the "Ranged" category, in any letter case; getCategory()
		// must return a non-null value here.
		if (maneuver.getCategory().equalsIgnoreCase("Ranged")) {
			p.add(rangeLbl, gbc);
		}
		gbc.gridy = 45;
		p.add(effectLbl, gbc);

		// Values go in column 1, anchored WEST, next to the EAST-anchored labels in column 0, so
		// each label sits flush against its value.
		gbc.gridy = 41;
		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		p.add(phaseValueLbl, gbc);
		gbc.gridy = 42;
		p.add(ocvValueLbl, gbc);
		gbc.gridy = 43;
		p.add(dcvValueLbl, gbc);
		gbc.gridy = 44;
		// This matches the test at the label, so a range value never appears without its "Range:"
		// label.
		if (maneuver.getCategory().equalsIgnoreCase("Ranged")) {
			p.add(rangeValueLbl, gbc);
		}
		gbc.gridy = 45;
		p.add(effectValueLbl, gbc);
		return p;
	}

}
