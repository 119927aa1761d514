/*
 * Builds an editing dialog for a Danger Sense talent on top of GenericDialog. It keeps the level
 * field enabled, hides the points widgets after init(), and shows the talent's roll text. The roll
 * label is refreshed in updateValues and appears in the top panel only when that text is not
 * blank.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.talents.DangerSense;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DangerSenseDialog extends GenericDialog
	{
	protected DangerSense skill;
	private JLabel rollLbl;
	
	public DangerSenseDialog(DangerSense skill,boolean editable,boolean modal)
		{
		super(skill,editable,modal);
		this.skill=skill;

		init();
		
		// The points widgets are hidden only if they exist, after init() has built the dialog.
		if(pointsLbl!=null) pointsLbl.setVisible(false);
		if(pointsTF!=null)pointsTF.setVisible(false);
		}

	protected void initWidgets()
		{
		super.initWidgets();

		rollLbl=new JLabel("Roll:");
		levelTF.setEnabled(true);
		levelsLbl.setEnabled(true);
		// updateValues sets rollLbl's text, so it is called only after rollLbl has been created.
		updateValues();
		}
	
	protected void initListeners()
		{
		super.initListeners();
		}
	
	public void updateValues()
		{
		// The label's "Roll:" caption is replaced by the talent's own roll text.
		rollLbl.setText(skill.getRoll());	
		super.updateValues();
		}

	protected JPanel getTopPanel()
		{
		JPanel panel=super.getTopPanel();
		GridBagConstraints gc=new GridBagConstraints();
		gc.gridx=0; gc.gridy=50;
		gc.weightx=0; gc.weighty=0; gc.gridwidth=1; gc.gridheight=1;
		gc.fill=GridBagConstraints.NONE;
		gc.anchor=GridBagConstraints.EAST;
		gc.insets=new Insets(5,5,5,5);

		gc.gridx=1;
		gc.fill=GridBagConstraints.NONE;
		gc.anchor=GridBagConstraints.WEST;
		gc.weightx=0;
		gc.gridy=70;
		gc.gridx=2;
		gc.anchor=GridBagConstraints.WEST;
		gc.weightx=1;
		// The roll label is placed at row 70, column 2, only when the roll text has something
		// besides whitespace.
		if(skill.getRoll().trim().length()>0)
			panel.add(rollLbl,gc);
		gc.gridy=80;
		gc.gridx=1;
		gc.weightx=1;
		gc.gridwidth=GridBagConstraints.REMAINDER;
		gc.fill=GridBagConstraints.NONE;
		gc.anchor=GridBagConstraints.WEST;
		gc.weighty=0; gc.weightx=0;
		return panel;
		}
	}
