/*
 * Extends the perk dialog with a Free Points row for a Resource Pool. The field starts from the
 * pool's current free points and accepts 0 to 999. Each level change writes the new value back
 * into the pool, stamps GenericObject.lastEdit and recalculates the dialog. getTopPanel places the
 * label and field in the superclass's top panel.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.GenericObject;
import com.misaza.objects.perks.ResourcePool;
import com.misaza.ui.widgets.LevelTF;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Resource Pool perk dialog. Besides the bought levels it edits the pool's free points, which
 * add to the pool's size but not to its cost.
 */
public class ResourcePoolDialog extends PerkDialog {
	private JLabel freePointsLbl;
	LevelTF freePointsTF;

	public ResourcePoolDialog(ResourcePool pool, boolean newObject, boolean allowRemove) {
		super(pool, newObject, allowRemove);
	}

	protected void initWidgets() {
		super.initWidgets();
		freePointsLbl = new JLabel("Free Points:");
		freePointsTF = new LevelTF(((ResourcePool)perk).getFreePoints(), 999, 0);
	}

	protected void initListeners() {
		super.initListeners();
		freePointsTF.addPropertyChangeListener("Level", new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent e) {
				((ResourcePool)perk).setFreePoints(freePointsTF.getCurrent());
				GenericObject.lastEdit = System.currentTimeMillis();
				updateValues();
			}});
	}

	protected JPanel getTopPanel() {
		JPanel panel = super.getTopPanel();
		GridBagConstraints gbc = new GridBagConstraints();
		// Row 71, just below the levels row.
		gbc.gridx = 0;
		gbc.gridy = 71;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(2,5,5,2);
		panel.add(freePointsLbl, gbc);
		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(freePointsTF, gbc);
		return panel;
	}
}
