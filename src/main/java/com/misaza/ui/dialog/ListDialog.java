/*
 * Dialog for creating or renaming a List. The top panel holds only the name field, and the body
 * stacks the adder panels and modifier panel in a scroll area above two button rows. For a new
 * list, OK stays disabled until the name field holds non-blank text, checked again on every
 * document change.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.List;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ListDialog extends GenericDialog
{
	public ListDialog(List list, boolean isNewObject)
	{
		super(list, isNewObject, false);
		
		if(isNewObject)
		{
			setTitle("New List");
		}
		else
		{
			setTitle(list.getAlias());
		}
		
		init();
		
		displayLbl.setText("List Name:");
		if(isNewObject)
		{
			// A new list starts with an empty name, so OK begins disabled. For existing lists OK
			// is left as the base dialog set it.
			okBtn.setEnabled(false);
		}
	}
	
	protected void initWidgets()
	{
		super.initWidgets();
		addModifierBtn.setText("Add Common Modifier...");
	}
	
	protected void initListeners()
	{
		super.initListeners();
		
		displayTF.getDocument().addDocumentListener(new DocumentListener()
			{
				public void changedUpdate(DocumentEvent e)
				{
					// Trimmed text decides, so a name of only spaces such as "   " still leaves OK
					// disabled.
					okBtn.setEnabled(!displayTF.getText().trim().equals(""));
				}
				
				public void insertUpdate(DocumentEvent e)
				{
					okBtn.setEnabled(!displayTF.getText().trim().equals(""));
				}
				
				public void removeUpdate(DocumentEvent e)
				{
					okBtn.setEnabled(!displayTF.getText().trim().equals(""));
				}
			});
	}
	
	protected void layoutComponent()
	{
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
		// Adder, custom adder and modifier panels stack in rows 0 to 2 of the extras panel, and
		// only the modifier row takes vertical weight.
		extrasPanel.add(adderPanel, gbc);
		gbc.gridy++;
		extrasPanel.add(customAdderPanel, gbc);
		gbc.gridy++;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		extrasPanel.add(modifierPanel, gbc);
		
		gbc.gridy = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(5,5,5,5);

		
		JPanel cp = new JPanel(new GridBagLayout());
			// In the content pane the top panel sits at row 0. gridy then advances to place the
			// extras scroll at row 2, the adder buttons at row 3 and the main buttons at row 5.
			cp.add(getTopPanel(), gbc);
		
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		
		gbc.gridwidth = 2;
		gbc.gridy++;
		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		
		gbc.gridx = 2;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.WEST;

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.weighty = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.BOTH;
		// The scroll area is the only row with weight in both directions, so it absorbs resizing
		// of the dialog.
		cp.add(extrasScroll, gbc);
		
		gbc.gridy++;
		gbc.weighty = 0;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTH;
		JPanel bp = new JPanel(new FlowLayout(FlowLayout.CENTER));
			bp.add(customAdderBtn);
			bp.add(addModifierBtn);
		cp.add(bp, gbc);
		
		gbc.gridy++;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.gridy++;
		bp = new JPanel(new FlowLayout(FlowLayout.CENTER));
			bp.add(notesBtn);
			bp.add(multiplierBtn);
			bp.add(okBtn);
			bp.add(deleteBtn);
			bp.add(cancelBtn);
			bp.add(defineBtn);
		cp.add(bp, gbc);
		
		setContentPane(cp);
	}
	
	protected JPanel getTopPanel()
	{
		// Builds its own panel instead of extending the base one, holding just the name label and
		// a field spanning two columns at row 20.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 20;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;

		gbc.insets = new Insets(2,5,5,2);
			
		JPanel topPanel = new JPanel(new GridBagLayout());
		topPanel.add(displayLbl, gbc);
		
		gbc.gridy = 20;
		gbc.gridx = 1;
		
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1;
		gbc.gridwidth = 2;
		
		topPanel.add(displayTF, gbc);
			
		return topPanel;
	}
}
