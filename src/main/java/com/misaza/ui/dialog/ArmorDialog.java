/*
 * An editor for Armor powers that hides the base dialog's single level field and its labels, and
 * shows separate PD and ED level fields instead. Each field writes its value back into the Armor
 * whenever it fires a "Level" change, then calls updateValues so costs and display are recomputed.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.powers.Armor;
import com.misaza.ui.widgets.LevelTF;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ArmorDialog extends PowerDialog {
	
	private JLabel pdLbl;
	LevelTF pdLevelTF;
	private JLabel edLbl;
	LevelTF edLevelTF;
	
	public ArmorDialog(Armor insitpower, boolean newObject, boolean needActiveCost) {
		super(insitpower, newObject, needActiveCost);
		// power is set before init() so that initWidgets can cast it to Armor and read its current
		// PD and ED levels.
		power = insitpower;
		init();
	}

	protected void initWidgets() {
		super.initWidgets();
		levelTF.setVisible(false);
		damageLbl.setVisible(false);
		levelsLbl.setVisible(false);
		pdLbl = new JLabel("PD:");
		edLbl = new JLabel("ED:");
		// Each field starts from the Armor's stored levels and gets the bounds 999 and 0.
		pdLevelTF = new LevelTF(((Armor)power).getPdLevels(), 999, 0);
		edLevelTF = new LevelTF(((Armor)power).getEdLevels(), 999, 0);
	}

	protected void initListeners() {
		super.initListeners();
		pdLevelTF.addPropertyChangeListener("Level", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				((Armor)power).setPdLevels(pdLevelTF.getCurrent());
				updateValues();
			}
		});
		edLevelTF.addPropertyChangeListener("Level", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				((Armor)power).setEdLevels(edLevelTF.getCurrent());
				updateValues();
			}
		});
	}

	protected JPanel getTopPanel() {
		JPanel panel = super.getTopPanel();
		GridBagConstraints c = new GridBagConstraints();
				
		c.gridx = 0; c.gridy = 10; c.weightx = 0.0; c.weighty = 0.0;
		c.gridwidth = 1; c.gridheight = 1; c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 5, 5, 2);

		// Labels go in column 0 at rows 70 and 71, below the base rows. The fields go in column 1
		// on the same rows: gridy-- moves back from the ED row to the PD row.
		c.gridy = 70;
		panel.add(pdLbl, c);
		c.gridy++;
		panel.add(edLbl, c);
		c.gridx = 1;
		c.anchor = GridBagConstraints.WEST;
		panel.add(edLevelTF, c);
		c.gridy--;
		panel.add(pdLevelTF, c);
		
		return panel;
	}

}
