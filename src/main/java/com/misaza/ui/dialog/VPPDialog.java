/*
 * Builds the editing dialog for a VariablePowerPool on top of GenericDialog. It relabels the
 * inherited name and level fields and adds a second button for pool-only modifiers. It also lays
 * everything out in its own content panel. Each override calls super first and then extends it, so
 * the extra button exists before a listener is attached to it and before it is placed.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.VariablePowerPool;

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

public class VPPDialog extends GenericDialog
{
	private JButton privateModBtn;

	public VPPDialog(VariablePowerPool pool, boolean b, boolean editable)
	{
		super(pool, b, editable);
		
		// b marks a new pool, which gets a fixed title; an existing pool shows its alias instead.
		if (b)
		{
			setTitle("New Variable Power Pool");
		}
		else
		{
			setTitle(pool.getAlias());
		}
		
		init();

		// Relabels the inherited name and level labels for a pool once init() has run.
		displayLbl.setText("VPP Name:");
		levelsLbl.setText("Pool Points:");
 	}

	@Override
	protected void initWidgets()
	{
		super.initWidgets();
		
		addModifierBtn.setText("Add Common Modifier...");
		// Created here because initListeners and layoutComponent both use it after calling super.
		privateModBtn = new JButton("Add VPP-only Modifier...");
	}

	@Override
	protected void initListeners()
	{
		super.initListeners();
		privateModBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) 
			{
				// Each click opens a fresh picker for the pool being edited, with this dialog
				// passed as its second argument.
				AvailableModifiersDialog dialog = new AvailableModifiersDialog(object, VPPDialog.this, true);
				dialog.setVisible(true);
			}});
		
		displayTF.getDocument().addDocumentListener(new DocumentListener(){

			public void changedUpdate(DocumentEvent arg0) {
				// All three callbacks apply the same test, so any insert, removal or attribute
				// change re-checks it. For example, a name of "  " trims to length 0 and disables
				// OK.
				okBtn.setEnabled(!(displayTF.getText().trim().length() == 0));
			}

			public void insertUpdate(DocumentEvent arg0) {
				okBtn.setEnabled(!(displayTF.getText().trim().length() == 0));
			}

			public void removeUpdate(DocumentEvent arg0) {
				okBtn.setEnabled(!(displayTF.getText().trim().length() == 0));
			}});
	}

	@Override
	protected void layoutComponent()
	{
		// extrasPanel is filled first as one column of four stacked panels. Only the last,
		// privateModifierPanel, gets weighty 1, so spare height goes to it while it stays anchored
		// to the top.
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
		gbc.insets = new Insets(0,0,0,0);

		extrasPanel.add(adderPanel,gbc);
		gbc.gridy++;
		extrasPanel.add(customAdderPanel,gbc);
		gbc.gridy++;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		extrasPanel.add(modifierPanel,gbc);
		gbc.weighty = 1;
		gbc.gridy++;
		gbc.anchor = GridBagConstraints.NORTH;
		extrasPanel.add(privateModifierPanel,gbc);

		// The same constraints object is reused for the outer panel. gridwidth is still REMAINDER
		// from above, so the top panel spans the full width of row 0.
		gbc.gridy = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(5,5,5,5);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(getTopPanel(),gbc);
		
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		// Row 1 splits into three single cells: the label, the check box and the real cost.
		gbc.gridwidth = 1;
		gbc.gridy++;
		panel.add(activePointsLbl,gbc);
		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		panel.add(displayActivePointsCB,gbc);
		gbc.gridx = 2;
		gbc.anchor = GridBagConstraints.EAST;
		panel.add(realCostLbl, gbc);
		// Set back to REMAINDER so the scroll area below spans all three columns and, with both
		// weights at 1, takes the remaining space.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridy++;
		gbc.gridx = 0;
		
		gbc.weighty = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.BOTH;
		panel.add(extrasScroll,gbc);

		gbc.gridy++;
		gbc.weighty = 0;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTH;
		
		JPanel empty = new JPanel(new FlowLayout(FlowLayout.CENTER));
		empty.add(customAdderBtn);
		empty.add(addModifierBtn);
		empty.add(privateModBtn);
		panel.add(empty, gbc);
		
		gbc.gridy++;
		gbc.anchor = GridBagConstraints.SOUTH;

		// gridy advances twice, so the action buttons land in row 5. Row 4 holds nothing, and
		// GridBagLayout gives it no height.
		gbc.gridy++;
		empty = new JPanel(new FlowLayout(FlowLayout.CENTER));
		empty.add(notesBtn);
		empty.add(multiplierBtn);
		empty.add(okBtn);
		empty.add(deleteBtn);
		empty.add(cancelBtn);
		empty.add(defineBtn);

		panel.add(empty,gbc);
		
		this.setContentPane(panel);
	}
	
}
