/*
 * Adds one "Scale:" text field to the modifier dialog and binds it to a Megascale modifier's scale
 * string. Every edit to the field is written straight into the modifier. updateValues copies the
 * modifier's scale back into the field. getTopPanel places the labelled field as one more row in
 * the parent's top panel.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.GenericObject;
import com.misaza.objects.modifiers.Megascale;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class MegascaleDialog extends ModifierDialog {
	private JLabel scaleLbl;
	private JTextField scaleValueTF;
	public MegascaleDialog(Megascale modifier, boolean newObject, GenericObject power) {
		super(modifier, newObject, power);
	}
	protected void initWidgets() {
		super.initWidgets();
		scaleLbl = new JLabel("Scale:");
		// The 30 is the column count, which sets the field's preferred width.
		scaleValueTF = new JTextField(((Megascale)modifier).getScale(), 30);
	}
	protected void initListeners() {
		super.initListeners();
		// Each of the three callbacks copies the whole text, so typing, deleting or replacing a
		// selection all leave the modifier holding exactly what the field shows.
		scaleValueTF.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				((Megascale)modifier).setScale(scaleValueTF.getText());
			}
			public void insertUpdate(DocumentEvent e) {
				((Megascale)modifier).setScale(scaleValueTF.getText());
			}
			public void removeUpdate(DocumentEvent e) {
				((Megascale)modifier).setScale(scaleValueTF.getText());
			}
		});
	}
	public void updateValues() {
		super.updateValues();
		// setText on a text field removes and then inserts, so the listener above runs and writes
		// the value back into the modifier, passing through an empty string along the way.
		scaleValueTF.setText(((Megascale)modifier).getScale());
	}
	protected JPanel getTopPanel() {
		JPanel p = super.getTopPanel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 71;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(5, 5, 5, 5);

		p.add(scaleLbl, gbc);
		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		// REMAINDER with HORIZONTAL fill lets the field stretch across the rest of row 71.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		p.add(scaleValueTF, gbc);
		return p;
	}
}
