/*
 * Edits a Duplication power in a dialog that hides the parent dialog's generic points, example and
 * level widgets and shows two numeric fields instead: one for the duplicate's points and one for
 * the number of multiples. Editing either field writes the value straight into the power and then
 * calls updateValues so the shown values follow. A points change can also re-lay the modifier list
 * through checkMods. getTopPanel places the two new rows in the inherited top panel.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Duplication;
import com.misaza.ui.widgets.LevelTF;
import com.misaza.ui.widgets.ModifierPanel;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DuplicationDialog extends PowerDialog
{
	private JLabel dupPointsLbl;
	private JLabel numberLbl;
	
	LevelTF dupPointsTF;
	LevelTF numberTF;
	
	public DuplicationDialog(Duplication power, boolean isNew)
	{
		super(power, isNew, true);
	}

	protected void initWidgets()
	{
		super.initWidgets();
		
		// The inherited widgets are hidden rather than removed, so inherited code can still refer
		// to them; each check skips a widget the parent left null.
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
		
		dupPointsLbl = new JLabel("Duplicate Points:");
		numberLbl = new JLabel("Number of Multiples:");
		
		// Both fields start from the power's stored values; the multiples field is given 1 where
		// the points field is given 0.
		dupPointsTF = new LevelTF(((Duplication)power).getPoints(), 9999, 0);
		numberTF = new LevelTF(((Duplication)power).getMultiples(), 9999, 1);
	}
	
	void checkMods()
	{
		boolean update = false;
		
		ModifierPanel pan;
		// The extras panel is re-laid only when some modifier is assigned to the power while its
		// panel is not selected, so the panels and the model disagree; the loop stops at the first
		// such mismatch.
		for(int i=0;i<modifierPanels.size();i++) {
			pan = (ModifierPanel)modifierPanels.get(i);
			if(GenericObject.findObjectByID(power.getAssignedModifiers(), pan.getModifier().getXMLID()) != null &&
					!pan.isSelected()){
				update = true;
				break;
			}
		}
		
		if(update)
			layoutExtrasPanel();
	}
	
	protected void initListeners()
	{
		super.initListeners();
		
		dupPointsTF.addPropertyChangeListener("Level", new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent e) {
				((Duplication)power).setPoints(dupPointsTF.getCurrent());
				// The setter runs before updateValues, so the recalculation sees the new points.
				updateValues();
				checkMods();				
			}});
			
			numberTF.addPropertyChangeListener("Level", new PropertyChangeListener(){
				public void propertyChange(PropertyChangeEvent e) {
					((Duplication)power).setMultiples(numberTF.getCurrent());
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
		// Rows 30 and 50 are placed by order among the superclass rows; GridBagLayout gives rows
		// without components no height, so the gap adds no space.
		con.gridy = 30;
		con.weightx = 0;
		con.weighty = 0;
		con.gridwidth = 1;
		con.gridheight = 1;
		con.fill = GridBagConstraints.NONE;
		con.anchor = GridBagConstraints.EAST;
		con.insets = new Insets(2,5,5,2);
		newPanel.add(dupPointsLbl, con);
		con.gridy = 40;
		con.gridy = 50;
		newPanel.add(numberLbl, con);
		
		con.gridy = 30;
		con.gridx = 1;
		con.anchor = GridBagConstraints.WEST;
		newPanel.add(dupPointsTF, con);
		con.gridy = 40;
		con.gridy = 50;
		newPanel.add(numberTF, con);
		
		return newPanel;
	}
	
	
}
