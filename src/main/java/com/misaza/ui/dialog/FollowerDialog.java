/*
 * Edits a Follower perk by hiding the parent dialog's generic points, example and level widgets
 * and showing three numeric fields instead: base points, disadvantage points and number of
 * followers. Each field writes its value into the perk as soon as it fires a Level change, then
 * calls updateValues so the shown values are recalculated. getTopPanel adds the three rows at rows
 * 30, 40 and 50 of the inherited top panel, with labels in column 0 and fields in column 1.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.perks.Follower;
import com.misaza.ui.widgets.LevelTF;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class FollowerDialog extends PerkDialog {

	private JLabel basePointsLbl;
	private JLabel disadPointsLbl;
	private JLabel numberLbl;
	
	LevelTF basePointsTF;
	LevelTF disadPointsTF;
	LevelTF numberTF;
	
	
	public FollowerDialog(Follower perk, boolean isNew, boolean showButtons) {
		super(perk, isNew, showButtons);
	}
	
	protected void initWidgets()
	{
		super.initWidgets();
		
		// The widgets are hidden rather than removed, so inherited code that refers to them still
		// works; each check skips a widget the parent left null.
		if(pointsLbl != null)
			pointsLbl.setVisible(false);
		if(pointsTF != null)
			pointsTF.setVisible(false);
		if(inputLbl != null)
			inputLbl.setVisible(false);
		if(exampleCombo != null)
			exampleCombo.setVisible(false);
		if(levelsLbl != null)
			levelsLbl.setVisible(false);
		if(levelTF != null)
			levelTF.setVisible(false);
		
		basePointsLbl = new JLabel("Base Points:");
		disadPointsLbl = new JLabel("Disad Points:");
		numberLbl = new JLabel("Number Followers:");
		
		// The fields start from the perk's stored values; the follower count field uses 99999 and
		// 1 where the point fields use 9999 and 0.
		basePointsTF = new LevelTF(((Follower)perk).getBasePoints(), 9999, 0);
		disadPointsTF = new LevelTF(((Follower)perk).getDisadPoints(), 9999, 0);
		numberTF = new LevelTF(((Follower)perk).getMultiples(), 99999, 1);
	}
	
	protected void initListeners()
	{
		super.initListeners();
		
		basePointsTF.addPropertyChangeListener("Level", new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent e) {
				((Follower)perk).setBasePoints(basePointsTF.getCurrent());
				// The setter runs before updateValues, so the recalculation sees the new base
				// points.
				updateValues();
			}});
		
		disadPointsTF.addPropertyChangeListener("Level", new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent e) {
				((Follower)perk).setDisadPoints(disadPointsTF.getCurrent());
				updateValues();
			}});
		
		numberTF.addPropertyChangeListener("Level", new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent e) {
				((Follower)perk).setMultiples(numberTF.getCurrent());
				updateValues();
			}});
	}
	
	public void updateValues()
	{
		super.updateValues();
	}
	
	protected JPanel getTopPanel()
	{
		JPanel newPanel = super.getTopPanel();
		GridBagConstraints con = new GridBagConstraints();
		con.gridx = 0;
		con.gridy = 30;
		con.weightx = 0;
		con.weighty = 0;
		con.gridwidth = 1;
		con.gridheight = 1;
		con.fill = GridBagConstraints.NONE;
		con.anchor = GridBagConstraints.EAST;
		con.insets = new Insets(2,5,5,2);
		newPanel.add(basePointsLbl, con);
		con.gridy = 40;
		newPanel.add(disadPointsLbl, con);
		con.gridy = 50;
		newPanel.add(numberLbl, con);
		
		con.gridy = 30;
		con.gridx = 1;
		con.anchor = GridBagConstraints.WEST;
		newPanel.add(basePointsTF, con);
		con.gridy = 40;
		newPanel.add(disadPointsTF, con);
		con.gridy = 50;
		newPanel.add(numberTF, con);
		
		return newPanel;
	}

}
