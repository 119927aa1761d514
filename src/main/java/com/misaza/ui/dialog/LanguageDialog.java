/*
 * Skill dialog for languages that relabels the base display and options fields and adds a Native
 * Tongue checkbox. Changing the checkbox is written straight into the Language, followed by
 * updateValues.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.skills.Language;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class LanguageDialog extends SkillDialog
{
	private JCheckBox nativeTongueCB;
	
	public LanguageDialog(Language object, boolean isNewObject, boolean viewOnly)
	{
		super(object, isNewObject, viewOnly);
		
		// The checkbox is hidden when this language is not marked native but
		// nativeTongueSelected() reports true. A language marked native keeps it visible.
		if(!object.isNativeTongue() && object.nativeTongueSelected())
		{
			nativeTongueCB.setVisible(false);
		}
	}
	
	protected void initWidgets()
	{
		super.initWidgets();
			
			displayLbl.setText("Display:");
				displayTF.setColumns(6);
			optionsLbl.setText("Level:");
						
		nativeTongueCB = new JCheckBox("Native Tongue");
			nativeTongueCB.setSelected(((Language) object).isNativeTongue());
	}
	
	protected void initListeners()
	{
		super.initListeners();
		
		// Values are refreshed once before the checkbox listener is attached.
		updateValues();
		
		nativeTongueCB.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					((Language) object).setNativeTongue(nativeTongueCB.isSelected());
					updateValues();
				}
			});
	}
	
	protected JPanel getTopPanel()
	{
		JPanel topPanel = super.getTopPanel();

		GridBagConstraints ginc = new GridBagConstraints();
			// Placed at row 82 in column 1, spanning to the end of the row, left-aligned and not
			// stretched.
			ginc.gridy = 82;
			ginc.gridx = 1;
			ginc.weightx = 1;
			ginc.gridwidth = GridBagConstraints.REMAINDER;
			ginc.fill = GridBagConstraints.NONE;
			ginc.anchor = GridBagConstraints.WEST;
			ginc.weighty = 0;
			ginc.weightx = 0;
			
			topPanel.add(nativeTongueCB, ginc);
		
		return topPanel;
	}
}
