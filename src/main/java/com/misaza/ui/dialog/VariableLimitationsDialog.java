/*
 * Edits a VariableLimitations modifier by hiding the inherited value and level inputs and showing
 * one fractional field for how many limitations must be taken. The field is derived from the
 * integer level count and writes back to it. Its row is appended to the superclass top panel.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.GenericObject;
import com.misaza.objects.modifiers.VariableLimitations;
import com.misaza.ui.widgets.FractionTF;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class VariableLimitationsDialog extends ModifierDialog
{
	FractionTF advantageTF;
	private JLabel advantageLbl;
	
	public VariableLimitationsDialog(VariableLimitations v, boolean b, GenericObject o)
	{	
		super(v, b, o);
	}

	@Override
	protected void initWidgets()
	{
		super.initWidgets();
		
		advantageLbl = new JLabel("<html>Limitations that must be taken:</html>");
		
		// The shown value is levels times levelCost. For example, 3 levels at -0.25 each gives
		// -0.75.
		advantageTF = new FractionTF(modifier.getLevels()*modifier.getLevelCost(), -0.25, -10.0);
		
		valueTF.setVisible(false);
		levelsLbl.setVisible(false);
		levelTF.setVisible(false);
	}
	
	@Override
	protected void initListeners()
	{
		super.initListeners();
		advantageTF.addPropertyChangeListener("Level", new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent arg0) {
				// Converts back by dividing by levelCost and truncating to int. So -0.75 / -0.25
				// gives 3, while -0.6 / -0.25 = 2.4 becomes 2.
				modifier.setLevels((int)(advantageTF.getCurrent()/modifier.getLevelCost()));
				updateValues();
			}});
	}

	@Override
	protected JPanel getTopPanel()
	{
		JPanel panel = super.getTopPanel();
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx = 0;
		// Row 52 only orders this row against the superclass rows. Row gaps take no height in
		// GridBagLayout.
		gbc.gridy = 52;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5,5,5,5);
		panel.add(advantageLbl, gbc);
		gbc.gridx++;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(advantageTF, gbc);
				
		return panel;
	}
}
