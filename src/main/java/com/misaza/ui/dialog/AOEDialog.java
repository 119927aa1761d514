/*
 * A modifier dialog for AreaEffect that adds a centred label showing the area text worked out by
 * the modifier for parent. The label is refreshed on every updateValues call, so it follows other
 * edits in the dialog.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.GenericObject;
import com.misaza.objects.modifiers.AreaEffect;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class AOEDialog extends ModifierDialog {

	private JLabel areaLbl;

	
	public AOEDialog(AreaEffect inMod, boolean newObject, GenericObject inPower) {
		super(inMod, newObject, inPower);
	}
	
	protected void initWidgets() {
		super.initWidgets();
		areaLbl = new JLabel(((AreaEffect)modifier).getArea(parent));
	}
	
	/**
	 * The label text is set before the super call, so any refresh that super does sees the current
	 * area.
	 */
	public void updateValues() {
		areaLbl.setText(((AreaEffect)modifier).getArea(parent));
		super.updateValues();
	}
	
	protected JPanel getTopPanel() {
		JPanel panel = super.getTopPanel();
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.gridx = 0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.weightx = 0.0; constraints.weighty = 0.0;
		
		// Row 9 places the label below the rows that the base top panel lays out. GridBag sorts
		// cells by gridy value, not by the order they were added.
		constraints.gridy = 9;
		panel.add(areaLbl, constraints);

		return panel;
	}

}
