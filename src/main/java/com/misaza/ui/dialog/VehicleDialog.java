/*
 * Edits a Vehicle perk. It hides PerkDialog's generic points, input, example and level widgets and
 * substitutes three integer fields for base points, disad points and number of multiples. Each
 * field writes straight into the Vehicle and refreshes the dialog. getTopPanel places the fields
 * as label-field rows inside the superclass panel.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.perks.Vehicle;
import com.misaza.ui.widgets.LevelTF;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class VehicleDialog extends PerkDialog
{
	private JLabel basePointsLbl, disadPointsLbl, numberLbl;
	LevelTF basePointsTF, disadPointsTF, numberTF;
	
	public VehicleDialog(Vehicle v, boolean b, boolean editable)
	{
		super(v, b, editable);
	}
	
	protected void initWidgets()
	{
		super.initWidgets();
		
		// Each inherited widget is null-checked before it is hidden, so this step does not fail
		// when the superclass left one uncreated.
		if (pointsLbl != null)
			pointsLbl.setVisible(false);
		if (pointsTF != null)
			pointsTF.setVisible(false);
		if (inputLbl != null)
			inputLbl.setVisible(false);
		if (exampleCombo != null)
			exampleCombo.setVisible(false);
		if (levelsLbl != null)
			levelsLbl.setVisible(false);
		if (levelTF != null)
			levelTF.setVisible(false);
		
		basePointsLbl = new JLabel("Base Points:");
		disadPointsLbl = new JLabel("Disad Points:");
		numberLbl = new JLabel("Number of Multiples:");
		
		// The casts rely on perk being the Vehicle handed to the constructor. Each field starts
		// from that Vehicle's stored value.
		basePointsTF = new LevelTF(((Vehicle)perk).getBasePoints(), 9999, 0);
		disadPointsTF = new LevelTF(((Vehicle)perk).getDisadPoints(), 9999, 0);
		numberTF = new LevelTF(((Vehicle)perk).getMultiples(), 9999, 1);
	}
	
	protected void initListeners()
	{
		super.initListeners();
		
		// Each listener reacts to its field's "Level" property, copies the new value into the
		// matching Vehicle setter, and then calls updateValues.
		basePointsTF.addPropertyChangeListener("Level", new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent arg0) {
				((Vehicle)perk).setBasePoints(basePointsTF.getCurrent());
				updateValues();
			}});
		disadPointsTF.addPropertyChangeListener("Level", new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent arg0) {
				((Vehicle)perk).setDisadPoints(disadPointsTF.getCurrent());
				updateValues();
			}});
		numberTF.addPropertyChangeListener("Level", new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent arg0) {
				((Vehicle)perk).setMultiples(numberTF.getCurrent());
				updateValues();
			}});
		
	}

	protected JPanel getTopPanel()
	{
		JPanel panel = super.getTopPanel();
		GridBagConstraints gbc = new GridBagConstraints();
		
		// Labels go in column 0 anchored east and fields in column 1 anchored west, so each label
		// sits against its field.
		gbc.gridx = 0;
		// Rows 30, 40 and 50 only order these rows against the superclass rows. GridBagLayout
		// sorts rows by number and gives unused rows no height.
		gbc.gridy = 30;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(2,5,5,2);
		
		panel.add(basePointsLbl, gbc);
		gbc.gridy = 40;
		panel.add(disadPointsLbl, gbc);
		gbc.gridy = 50;
		panel.add(numberLbl, gbc);
		
		// Rewinds to row 30 for the second column so each field shares its label's row.
		gbc.gridy = 30;
		gbc.gridx++;
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(basePointsTF, gbc);
		gbc.gridy = 40;
		panel.add(disadPointsTF, gbc);
		gbc.gridy = 50;
		panel.add(numberTF, gbc);
		
		return panel;
	}
}
