/*
 * Edits a Force Field power by hiding the parent dialog's single level field and its damage and
 * levels labels, and by adding one numeric field for each of four defenses: PD, ED, mental defense
 * and power defense. Each field pushes its value into the power on a Level change and then calls
 * updateValues. getTopPanel puts the four rows at rows 70 to 73 of the inherited top panel.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.powers.ForceField;
import com.misaza.ui.widgets.LevelTF;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ForceFieldDialog extends PowerDialog {
	
	JLabel pdLbl;
	LevelTF pdLevelTF;
	
	JLabel edLbl;
	LevelTF edLevelTF;
	
	JLabel mdLbl;
	LevelTF mdLevelTF;
	
	JLabel powdLbl;
	LevelTF powdLevelTF;

	public ForceFieldDialog(ForceField forceField, boolean isNew, boolean showButtons)
	{
		super(forceField, isNew, showButtons);
		
		// power is assigned before init(), so the fields created there read the force field's
		// current levels.
		power = forceField;		
		init();
	}
	
	protected void initWidgets()
	{
		super.initWidgets();
		
		// There are no null checks here, so these calls need the superclass to have created the
		// widgets already.
		levelTF.setVisible(false);
		damageLbl.setVisible(false);
		levelsLbl.setVisible(false);
		
		pdLbl = new JLabel("PD:");
		edLbl = new JLabel("ED:");
		mdLbl = new JLabel("Mental Def.:");
		powdLbl = new JLabel("Power Def.:");
		
		// Each field starts from the matching defense level stored in the power.
		pdLevelTF = new LevelTF(((ForceField)power).getPdLevels(), 999, 0);
		edLevelTF = new LevelTF(((ForceField)power).getEdLevels(), 999, 0);
		mdLevelTF = new LevelTF(((ForceField)power).getMdLevels(), 999, 0);
		powdLevelTF = new LevelTF(((ForceField)power).getPowdLevels(), 999, 0);
	}
	
	protected void initListeners()
	{
		super.initListeners();
		
		pdLevelTF.addPropertyChangeListener("Level", new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent e) {
				((ForceField)power).setPdLevels(pdLevelTF.getCurrent());
				updateValues();
			}});
		
		edLevelTF.addPropertyChangeListener("Level", new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent e) {
				((ForceField)power).setEdLevels(edLevelTF.getCurrent());
				updateValues();
			}});
		
		mdLevelTF.addPropertyChangeListener("Level", new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent e) {
				((ForceField)power).setMdLevels(mdLevelTF.getCurrent());
				updateValues();
			}});
		
		powdLevelTF.addPropertyChangeListener("Level", new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent e) {
				((ForceField)power).setPowdLevels(powdLevelTF.getCurrent());
				updateValues();
			}});
	}

	public void updateValues()
	{
		super.updateValues();
	}
	
	protected JPanel getTopPanel()
	{
		JPanel topPanel = super.getTopPanel();
		GridBagConstraints con = new GridBagConstraints();
		con.gridx = 0;
		con.gridy = 10;
		con.weightx = 0;
		con.weighty = 0;
		con.gridwidth = 1;
		con.gridheight = 1;
		con.fill = GridBagConstraints.NONE;
		con.anchor = GridBagConstraints.EAST;
		con.insets = new Insets(2,5,5,2);
		
		// The labels fill rows 70 to 73 going down, and the fields are then added going back up
		// from 73, so each field lands on its label's row: powdLevelTF sits at 73 beside powdLbl,
		// and pdLevelTF at 70 beside pdLbl.
		con.gridy = 70;
		topPanel.add(pdLbl, con);
		++con.gridy;
		topPanel.add(edLbl, con);
		++con.gridy;
		topPanel.add(mdLbl, con);
		++con.gridy;
		topPanel.add(powdLbl, con);

		con.gridx = 1;
		con.anchor = GridBagConstraints.WEST;
		topPanel.add(powdLevelTF, con);
		--con.gridy;
		topPanel.add(mdLevelTF, con);
		--con.gridy;
		topPanel.add(edLevelTF, con);
		--con.gridy;
		topPanel.add(pdLevelTF, con);
		
		return topPanel;
	}

}
