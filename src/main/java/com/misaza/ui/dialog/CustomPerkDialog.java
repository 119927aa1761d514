/*
 * Edits a custom perk in a dialog built on GenericDialog, relabelling the level field as a cost
 * and adding a roll field whose changes are written straight into the CustomPerk. getTopPanel
 * builds a fresh panel instead of extending the inherited one. It first fills the shared equipment
 * panel with carried, weight and price rows, then stacks name, display, options, cost, roll and
 * user-input rows. The equipment panel is attached at the bottom only for equipment, and the
 * options and input rows appear only when the perk has options or takes user input.
 */
package com.misaza.ui.dialog;

import com.misaza.HeroDesigner;
import com.misaza.objects.perks.CustomPerk;
import com.misaza.ui.widgets.LevelTF;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CustomPerkDialog extends GenericDialog {

	public JLabel rollLbl;
	public LevelTF rollTF;
	
	public CustomPerkDialog(CustomPerk parent, boolean editing, boolean create) {
		super(parent, editing, create);
		init();
	}

	protected void initWidgets() {
		super.initWidgets();
		levelsLbl.setText("Cost:");
		// A roll of 0 means the perk has no roll, which matches the field's low bound of 0.
		rollLbl = new JLabel("Roll (0 for none):");
		rollTF = new LevelTF(((CustomPerk)object).getRollValue(),99,0);
	}

	protected void initListeners() {
		super.initListeners();
		// The cast relies on object being the CustomPerk passed to the constructor.
		rollTF.addPropertyChangeListener("Level",new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				((CustomPerk)object).setRoll(rollTF.getCurrent());
			}
		});
	}

	public void updateValues() {
		super.updateValues();
	}

	protected JPanel getTopPanel() {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 10;
		c.weightx = 0;
		c.weighty = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 5, 5, 2);

		// The carried checkbox spans three columns on the first equipment row; weight and price
		// follow on the next two rows through gridy++.
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 3;
		c.weightx = 0;
		equipmentPanel.add(carriedCB,c);
		c.gridy++;
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth = 1;
		equipmentPanel.add(weightLbl,c);
		c.gridx = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 0;
		equipmentPanel.add(weightTF,c);
		c.gridx = 2;
		c.weightx = 1;
		// Unit label after the weight field: kg when preferences are metric, otherwise lbs;
		// weightx 1 lets this column take the spare width.
		equipmentPanel.add(new JLabel(HeroDesigner.getInstance().getPrefs().isMetric() ? "kg" : "lbs"), c);
		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0;
		equipmentPanel.add(priceLbl,c);
		c.gridx = 1;
		c.anchor = GridBagConstraints.WEST;
		// The rules decide whether the currency unit is shown before the price or after it; both
		// branches wrap field and label in a left-aligned flow panel spanning two columns.
		if (HeroDesigner.getActiveHero().getRules().isEquipmentUnitsPrefix()){
			c.gridwidth = 2;
			c.weightx = 1;
			c.anchor = GridBagConstraints.WEST;
			// Left inset drops to 0 for this cell only and is restored after adding, so later rows
			// keep the default spacing.
			c.insets = new Insets(2, 0, 5, 2);
			JPanel tfPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			tfPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			tfPanel.add(new JLabel(HeroDesigner.getActiveHero().getRules().getEquipmentCostUnits()));
			tfPanel.add(priceTF);
			equipmentPanel.add(tfPanel,c);
			c.insets = new Insets(2, 5, 5, 2);
		} else {
			c.gridwidth = 2;
			c.weightx = 1;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(2, 0, 5, 2);
			JPanel tfPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			tfPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			tfPanel.add(priceTF);
			tfPanel.add(new JLabel(HeroDesigner.getActiveHero().getRules().getEquipmentCostUnits()));
			equipmentPanel.add(tfPanel,c);
			c.insets = new Insets(2, 5, 5, 2);
		}
		equipmentPanel.setBorder(BorderFactory.createTitledBorder("Equipment Info."));
	
		
		// Constraints are reset to label defaults, since the equipment rows left gridx, gridwidth,
		// weightx and anchor changed.
		c.gridx = 0; 
		c.gridy = 10;
		c.weightx = 0;
		c.weighty = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 5, 5, 2);
		
		// The panel is new rather than inherited, so this method fixes every row: name 10, display
		// 20, options 25, cost 30, roll 31, input 40, equipment 99.
		JPanel topPanel = new JPanel(new GridBagLayout());
		topPanel.add(nameLbl,c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 2;
		topPanel.add(nameTF,c);
		c.gridy = 20;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		topPanel.add(displayLbl,c);
		c.gridy = 25;
		// The options label and combo are added only when the perk has at least one option;
		// otherwise row 25 stays empty.
		if (object.getOptions().size() > 0) {
			topPanel.add(optionsLbl,c);
		}
		c.gridy = 30;
		topPanel.add(levelsLbl,c);
		c.gridy = 31;
		topPanel.add(rollLbl,c);
		c.gridy = 20;
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1;
		c.gridwidth = 2;
		topPanel.add(displayTF,c);
		c.gridy = 25;
		if (object.getOptions().size() > 0) {
			topPanel.add(optionsCB,c);
		}
		c.gridy = 30;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		// Cost and roll fields keep their preferred width because fill is NONE, instead of
		// stretching like the display field.
		topPanel.add(levelTF,c);
		c.gridy = 31;
		topPanel.add(rollTF,c);
		if (object.isUserInput()) {
			c.gridy = 40;
			c.gridx = 0;
			c.gridwidth = 1;
			c.anchor = GridBagConstraints.EAST;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 0;
			topPanel.add(inputLbl,c);
			c.gridx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1;
			c.gridwidth = 2;
			topPanel.add(exampleCombo,c);
		}
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.weightx = 0;
		c.gridy = 99;
		c.gridx = 0;
		// The equipment panel spans every remaining column and is attached only for equipment,
		// though its rows were filled above either way.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		if (object.isEquipment()) topPanel.add(equipmentPanel,c);
		return topPanel;
	}

}
