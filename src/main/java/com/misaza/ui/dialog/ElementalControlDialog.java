/*
 * Edits an Elemental Control through the generic dialog, with its own labels and its own layout.
 * The OK button is enabled only while the name field holds non-blank text. layoutComponent
 * rebuilds the whole content pane: the top panel, a row with active points, the checkbox and real
 * cost, a scrolling extras area holding the adder and modifier panels, the add-modifier buttons
 * and the action buttons.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.ElementalControl;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ElementalControlDialog extends GenericDialog {

	public ElementalControlDialog(ElementalControl ec, boolean isNew) {
		super(ec, isNew, true);
		
		// A new object has no alias yet, so it gets a fixed title; an existing one is titled by
		// its alias.
		if(isNew)
			setTitle("New Elemental Control");
		else
			setTitle(ec.getAlias());
		
		init();
		
		// These labels are changed after init(), which builds the inherited widgets.
		displayLbl.setText("EC Name:");
		pointsLbl.setText("Base Points:");
	}
	
	protected void initWidgets()
	{
		// This must be called first
		super.initWidgets();
		
		addModifierBtn.setText("Add Common Modifier...");
	}
	
	protected void initListeners()
	{
		super.initListeners();
		
		displayTF.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				// All three document events apply the same rule: text that is empty after
				// trimming, such as only spaces, disables OK.
				okBtn.setEnabled((displayTF.getText().trim()).length() > 0);
			}

			public void insertUpdate(DocumentEvent e) {
				okBtn.setEnabled((displayTF.getText().trim()).length() > 0);
			}

			public void removeUpdate(DocumentEvent e) {
				okBtn.setEnabled((displayTF.getText().trim()).length() > 0);
			}
		});
	}

	protected void layoutComponent()
	{
		// The extras panel is prepared first, so the adder and modifier panels below are added to
		// it.
		layoutExtrasPanel();
		
		JPanel mainPanel = null;
		GridBagConstraints con = new GridBagConstraints();
		con.gridx = 0;
		con.gridy = 0;
		con.weightx = 1;
		con.weighty = 0;
		con.gridwidth = GridBagConstraints.REMAINDER;
		con.gridheight = 1;
		con.fill = GridBagConstraints.BOTH;
		con.anchor = GridBagConstraints.WEST;
		con.insets = new Insets(0,0,0,0);
		
		extrasPanel.add(adderPanel, con);
		con.gridy++;
		extrasPanel.add(customAdderPanel, con);
		con.gridy++;
		// Only the modifier panel gets vertical weight, so any extra height in the extras panel
		// goes to it.
		con.weighty = 1;
		con.fill = GridBagConstraints.HORIZONTAL;
		extrasPanel.add(modifierPanel, con);
		
		con.gridy = 0;
		con.weighty = 0;
		con.fill = GridBagConstraints.BOTH;
		con.insets = new Insets(5,5,5,5);
		mainPanel = new JPanel(new GridBagLayout());
		
		mainPanel.add(getTopPanel(), con);
		con.anchor = GridBagConstraints.WEST;
		con.fill = GridBagConstraints.NONE;
		// The active points label takes one cell; the checkbox and real cost follow in columns 1
		// and 2.
		con.gridwidth = 1;
		con.gridy++;
		mainPanel.add(activePointsLbl, con);
		con.gridx = 1;
		con.anchor = GridBagConstraints.CENTER;
		mainPanel.add(displayActivePointsCB, con);
		con.gridx = 2;
		con.anchor = GridBagConstraints.EAST;
		mainPanel.add(realCostLbl, con);
		con.gridwidth = GridBagConstraints.REMAINDER;
		con.anchor = GridBagConstraints.WEST;
		con.gridy++;
		con.gridx = 0;
		// The scroll pane takes all the remaining width and height, so it is the part that grows
		// when the dialog is resized.
		con.weighty = 1.0;
		con.weightx = 1.0;
		con.fill = GridBagConstraints.BOTH;
		mainPanel.add(extrasScroll, con);
		
		con.gridy++;
		con.weighty = 0;
		con.weightx = 0;
		con.fill = GridBagConstraints.NONE;
		con.anchor = GridBagConstraints.NORTH;
		
		JPanel addModPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		addModPanel.add(customAdderBtn);
		addModPanel.add(addModifierBtn);
		mainPanel.add(addModPanel, con);
		
		// gridy is advanced twice, which leaves an empty row that GridBagLayout gives no height,
		// so the buttons follow straight after the add-modifier row.
		con.gridy++;
		con.anchor = GridBagConstraints.SOUTH;
		con.gridy++;
		
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		btnPanel.add(notesBtn);
		btnPanel.add(multiplierBtn);
		btnPanel.add(okBtn);
		btnPanel.add(deleteBtn);
		btnPanel.add(cancelBtn);
		btnPanel.add(defineBtn);
		
		mainPanel.add(btnPanel, con);
		
		setContentPane(mainPanel);
	}

}
