/*
 * Modifier dialog that adds a read-only line showing the maximum range this modifier gives its
 * parent object, recomputed on every update.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.GenericObject;
import com.misaza.objects.modifiers.IncreasedMaxRange;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class IncreasedMaxRangeDialog extends ModifierDialog
{
	private JLabel rangeLbl;
		private JLabel rangeValueLbl;
		
	public IncreasedMaxRangeDialog(IncreasedMaxRange modifier, boolean isNewModifier, GenericObject parent)
	{
		super(modifier, isNewModifier, parent);
	}
	
	protected void initWidgets()
	{
		super.initWidgets();
		
		rangeLbl = new JLabel("Max Range:");
		// Formats getMaxRange(parent) with the default-locale number format and appends a
		// double-quote character, so 1500 shows as 1,500" in an English locale.
		rangeValueLbl = new JLabel("" + NumberFormat.getInstance().format(((IncreasedMaxRange) modifier).getMaxRange(parent)) + "\"");
	}
	
	public void updateValues()
	{
		// The base update runs first, then the label text is rebuilt the same way as in
		// initWidgets so it follows the modifier's current settings.
		super.updateValues();
		rangeValueLbl.setText("" + NumberFormat.getInstance().format(((IncreasedMaxRange) modifier).getMaxRange(parent)) + "\"");
	}
	
	protected JPanel getTopPanel()
	{
		JPanel topPanel = super.getTopPanel();
			
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 10;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;

		gbc.insets = new Insets(5,5,5,5);
		// Label and value share row 10, with the label right-aligned in column 0 and the value
		// left-aligned in column 1.
		topPanel.add(rangeLbl, gbc);
			
		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		topPanel.add(rangeValueLbl, gbc);
			
		return topPanel;
	}
}
