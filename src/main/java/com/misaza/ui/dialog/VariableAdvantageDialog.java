/*
 * Edits a VariableAdvantage by hiding the inherited value and level inputs and showing one
 * fractional field for how many advantages must be taken. The field converts to and from the
 * modifier's base cost through the cost per level value. Its row is appended to the superclass top
 * panel.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.GenericObject;
import com.misaza.objects.modifiers.VariableAdvantage;
import com.misaza.ui.widgets.FractionTF;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class VariableAdvantageDialog extends ModifierDialog
{
	FractionTF advantageTF;
	private JLabel advantageLbl;
	
	public VariableAdvantageDialog(VariableAdvantage v, boolean b,GenericObject o)
	{	
		super(v, b, o);
	}

	@Override
	protected void initWidgets()
	{
		super.initWidgets();
		
		advantageLbl = new JLabel("<html>Advantages that must be taken:</html>");
		
		// The shown value is baseCost divided by levelCost/levelValue. For example, a baseCost of
		// 0.5 with levelCost 0.25 and levelValue 1 gives 2.0.
		advantageTF = new FractionTF(modifier.getBaseCost()/(modifier.getLevelCost()/modifier.getLevelValue()), 10.0, 0.25);
		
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
				// Reverses the initial conversion: 2.0 × (0.25 / 1) writes back a base cost of
				// 0.5, and then updateValues refreshes the dialog.
				modifier.setBaseCost(advantageTF.getCurrent()*(modifier.getLevelCost()/modifier.getLevelValue()));
				updateValues();
			}});
	}

	protected JPanel getTopPanel()
	{
		JPanel panel = super.getTopPanel();
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx = 0;
		// Row 52 only orders this row against the rows the superclass panel uses. GridBagLayout
		// sorts rows by number and gives empty ones no height.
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
