/*
 * Shows a naked modifier in the power dialog and renames the levels field to a maximum base cost.
 * getTopPanel replaces the parent's top panel rather than extending it. It first fills the
 * inherited equipment panel with carried, weight and price rows. It then builds a new panel with
 * name, display, levels and END source rows. Options, user input and the equipment panel are added
 * only when the object has options, takes user input or is equipment. initListeners and
 * updateValues only defer to the parent.
 */
package com.misaza.ui.dialog;

import com.misaza.HeroDesigner;
import com.misaza.objects.powers.NakedModifier;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NakedModifierDialog extends PowerDialog {
	public NakedModifierDialog(NakedModifier modifier, boolean newObject, boolean allowRemove) {
		super(modifier, newObject, allowRemove);
	}
	protected void initWidgets() {
		super.initWidgets();
		levelsLbl.setText("Max. Base Cost:");
	}
	protected void initListeners() {
		super.initListeners();
	}
	public void updateValues() {
		super.updateValues();
	}
	protected JPanel getTopPanel() {
		// super.getTopPanel() is never called, so only the rows built here appear in the top
		// panel.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 10;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(2, 5, 5, 2);

		// Equip panel
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 3;
		gbc.weightx = 0;
		// The carried checkbox spans three columns, matching the width of the weight field plus
		// its units label below.
		equipmentPanel.add(carriedCB, gbc);
		gbc.gridy++;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridwidth = 1;
		equipmentPanel.add(weightLbl, gbc);
		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0;
		equipmentPanel.add(weightTF, gbc);
		gbc.gridx = 2;
		gbc.weightx = 1;
		// The unit is read from preferences each time the panel is built: "kg" when metric,
		// otherwise "lbs". weightx 1 on this last column takes up the spare width.
		equipmentPanel.add(new JLabel(HeroDesigner.getInstance().getPrefs().isMetric() ? "kg" : "lbs"), gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0;
		equipmentPanel.add(priceLbl, gbc);
		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		// The active hero's rules decide whether the cost units label goes before the price field
		// or after it. Both branches use the same constraints and then restore insets of 2,5,5,2,
		// so later rows keep the standard padding.
		if (HeroDesigner.getActiveHero().getRules().isEquipmentUnitsPrefix()) {
			gbc.gridwidth = 2;
			gbc.weightx = 1;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(2, 0, 5, 2);

			JPanel priceUnitsP = new JPanel(new FlowLayout(FlowLayout.LEFT));
			priceUnitsP.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			priceUnitsP.add(new JLabel(HeroDesigner.getActiveHero().getRules().getEquipmentCostUnits()));
			priceUnitsP.add(priceTF);
			equipmentPanel.add( priceUnitsP, gbc);

			gbc.insets = new Insets(2, 5, 5, 2);
		}
		else  {
			gbc.gridwidth = 2;
			gbc.weightx = 1;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(2, 0, 5, 2);

			JPanel priceUnitsP = new JPanel(new FlowLayout(FlowLayout.LEFT));
			priceUnitsP.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			priceUnitsP.add(priceTF);
			priceUnitsP.add(new JLabel(HeroDesigner.getActiveHero().getRules().getEquipmentCostUnits()));
			equipmentPanel.add( priceUnitsP, gbc);

			gbc.insets = new Insets(2, 5, 5, 2);
		}


		equipmentPanel.setBorder(BorderFactory.createTitledBorder("Equipment Info."));

		// Constraints are reset to their starting values for the new top panel, so no settings
		// left over from the equipment panel carry across.
		gbc.gridx = 0;
		gbc.gridy = 10;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(2, 5, 5, 2);
		JPanel p = new JPanel(new GridBagLayout());

		p.add(nameLbl, gbc);
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 2;
		p.add(nameTF, gbc);

		gbc.gridy = 20;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 0;
		p.add(displayLbl, gbc);			
		gbc.gridy = 25;
		// The options label and combo are both guarded by this test, so row 25 is either complete
		// or absent.
		if (object.getOptions().size() > 0) {
			p.add(optionsLbl, gbc);
		}
		gbc.gridy = 30;
		p.add(levelsLbl, gbc);
		gbc.gridy = 32;

		gbc.gridy = 20;
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1;
		gbc.gridwidth = 2;
		p.add(displayTF, gbc);
		gbc.gridy = 25;
		if (object.getOptions().size() > 0) {
			p.add(optionsCB, gbc);
		}
		gbc.gridy = 30;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		p.add(levelTF, gbc);
		gbc.gridy = 31;
		// Rows 31 and 40 only order the rows; the input label and example combo go in row 40,
		// below levels and above END source.
		if (object.isUserInput()) {

			gbc.gridy = 40;
			gbc.gridx = 0;
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.weightx = 0;
			p.add(inputLbl, gbc);
			gbc.gridx = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1;
			gbc.gridwidth = 2;
			p.add(exampleCombo, gbc);
		}

		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.gridy= 91;
		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		p.add(endSourceLbl, gbc);
		gbc.gridx = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.WEST;
		// REMAINDER lets the END source combo take every column after the label.
		p.add(endSourceCombo, gbc);

		gbc.gridy= 99;
		gbc.gridx = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// The equipment panel is filled on every call, but it is shown across the full width only
		// for equipment.
		if (object.isEquipment()) {
			p.add(equipmentPanel, gbc);
		}

		return p;
	}

}
