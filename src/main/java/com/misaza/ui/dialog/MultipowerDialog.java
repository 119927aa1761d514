/*
 * Edits a Multipower: its name, its base points, and two groups of modifiers added through
 * separate buttons, "common" and "MP-only". It reuses the parent dialog's widgets and renames two
 * labels and the add-modifier button. A second button opens the available-modifiers picker with
 * its flag set to true. layoutComponent builds the whole content pane itself. OK is enabled only
 * while the name field holds non-blank text.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.Multipower;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class MultipowerDialog extends GenericDialog {
	private JButton privateModBtn;
	public MultipowerDialog(Multipower multipower, boolean newObject) {
		// Removal is always allowed for a multipower.
		super(multipower, newObject, true);
		if (newObject) {
			setTitle("New Multipower");
		}
		else {
			setTitle(multipower.getAlias());
		}
		// The label texts are changed after init(), so displayLbl and pointsLbl must already exist
		// once init() returns.
		init();
		displayLbl.setText("Multipower Name:");
		pointsLbl.setText("Base Points:");
	}
	protected void initWidgets() {
		super.initWidgets();
		addModifierBtn.setText("Add Common Modifier...");
		privateModBtn = new JButton("Add MP-only Modifier...");
	}
	protected void initListeners() {
		super.initListeners();
		privateModBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each click opens a new picker owned by this dialog, with the third argument
				// true.
				new AvailableModifiersDialog(object, MultipowerDialog.this, true).setVisible(true);
			}
		});
		// Trimming means a name made only of spaces keeps OK disabled. OK's starting state is not
		// set here; it stays as it was until the first edit to the name.
		displayTF.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				okBtn.setEnabled(displayTF.getText().trim().length() > 0);
			}
			public void insertUpdate(DocumentEvent e) {
				okBtn.setEnabled(displayTF.getText().trim().length() > 0);
			}
			public void removeUpdate(DocumentEvent e) {
				okBtn.setEnabled(displayTF.getText().trim().length() > 0);
			}
		});
	}
	/**
	 * Builds the extras panel as four stacked rows: adders, custom adders, modifiers and MP-only
	 * modifiers. The last row gets weighty 1 and NORTH, so spare height falls below it and the
	 * panels stay packed at the top.
	 */
	protected void layoutComponent() {
		layoutExtrasPanel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 0, 0, 0);

		extrasPanel.add(adderPanel, gbc);
		gbc.gridy++;
		extrasPanel.add(customAdderPanel, gbc);
		gbc.gridy++;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		extrasPanel.add(modifierPanel, gbc);
		gbc.gridy++;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTH;
		extrasPanel.add(privateModifierPanel, gbc);

		// gridx is still 0 and gridwidth is still REMAINDER, so the top panel spans the full width
		// of the first row.
		gbc.gridy = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(5, 5, 5, 5);
		JPanel main = new JPanel(new GridBagLayout());
		main.add(getTopPanel(), gbc);

		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		// Active points, the display checkbox and real cost share one row, in columns 0, 1 and 2.
		gbc.gridwidth = 1;
		gbc.gridy++;
		main.add(activePointsLbl, gbc);
		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		main.add(displayActivePointsCB, gbc);
		gbc.gridx = 2;
		gbc.anchor = GridBagConstraints.EAST;
		main.add(realCostLbl, gbc);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridy++;
		gbc.gridx = 0;
		gbc.weighty = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.BOTH;
		// Only the scroll pane has weight 1 on both axes, so resizing the dialog grows the extras
		// area and nothing else.
		main.add(extrasScroll, gbc);

		gbc.gridy++;
		gbc.weighty = 0;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTH;
		JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
		p.add(customAdderBtn);
		p.add(addModifierBtn);
		p.add(privateModBtn);
		main.add(p, gbc);

		// gridy is raised twice, which skips a row; an empty row has zero height, so no gap
		// appears above the button bar.
		gbc.gridy++;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.gridy++;
		p = new JPanel(new FlowLayout(FlowLayout.CENTER));
		p.add(notesBtn);
		p.add(multiplierBtn);
		p.add(okBtn);
		p.add(deleteBtn);
		p.add(cancelBtn);
		p.add(defineBtn);
		main.add(p, gbc);
		setContentPane(main);
	}
}
