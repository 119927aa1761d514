/*
 * Extends the power dialog for a Sense, adding an Active/Passive choice and a sense-group choice.
 * For each choice, an editable combo appears only when more than one value is possible; otherwise
 * a fixed label appears. Both combo listeners update the sense, stamp lastEdit, refresh values and
 * re-lay out the extras panel.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.powers.Sense;
import com.misaza.objects.powers.SenseGroup;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SenseDialog extends PowerDialog 
{
	protected JLabel groupLbl;
	protected JComboBox groupCombo;
	protected JLabel groupValueLbl;
	
	protected JLabel activeLbl;
	protected JComboBox activeCombo;
	protected JLabel activeValueLbl;

	public SenseDialog(Sense sense, boolean isnew, boolean internal)
	{
		super(sense, isnew, internal);
	}
	
	protected void initWidgets()
	{
		super.initWidgets();
		
		groupLbl = new JLabel("Sense Group:");
		// The inherited object field is cast to Sense throughout, which holds because the
		// constructor accepts only a Sense.
		groupCombo = new JComboBox(((Sense)object).getAvailableGroups());
		groupCombo.setSelectedItem(((Sense)object).getGroup());
		
		groupValueLbl = new JLabel(((Sense)object).getGroup().getDisplay());
		
		activeLbl = new JLabel("Type:");
		activeValueLbl = new JLabel(((Sense)object).isActive()?"Active":"Passive");
		
		String[] items = { "Active", "Passive" };
		activeCombo = new JComboBox(items);
		activeCombo.setSelectedItem(((Sense)object).isActive()?"Active":"Passive");
	}
	
	protected void initListeners()
	{
		super.initListeners();
		
		groupCombo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// A null selection is ignored, so nothing is written to the sense or stamped.
				if(groupCombo.getSelectedItem() != null)
				{
					SenseGroup sg = (SenseGroup)groupCombo.getSelectedItem();
					((Sense)object).setGroup(sg);
					object.lastEdit = System.currentTimeMillis();
					updateValues();
					layoutExtrasPanel();
				}
			}
		});
		
		activeCombo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if(activeCombo.getSelectedItem() != null)
				{
					((Sense)object).setActive(activeCombo.getSelectedItem().toString().equals("Active"));
					object.lastEdit = System.currentTimeMillis();
					updateValues();
					layoutExtrasPanel();
				}
			}
		});
	}
	
	protected JPanel getTopPanel()
	{
		// These constraints are built before the superclass panel exists and are independent of
		// the ones PowerDialog uses.
		GridBagConstraints g = new GridBagConstraints();
		g.gridx = 0; g.gridy = 10;
		g.weightx = 0.0; g.weighty = 0.0;
		g.gridwidth = 1; g.gridheight = 1;
		g.fill = GridBagConstraints.NONE;
		g.anchor = GridBagConstraints.EAST;
		g.insets = new Insets(2, 5, 5, 2);

		JPanel panel = super.getTopPanel();
		// Rows 22 and 23 have lower gridy than PowerDialog's rows 70 to 75, so they appear above
		// them.
		g.gridy = 22; panel.add(activeLbl, g);
		g.gridx = 1; g.anchor = GridBagConstraints.WEST; g.weightx = 1.0;
		g.gridwidth = 2;
		
		if(((Sense)object).isActiveSelectable())
		{
			panel.add(activeCombo, g);
		}
		else
		{
			panel.add(activeValueLbl, g);
		}
		
		g.gridy = 23; g.gridx = 0; g.anchor = GridBagConstraints.EAST;
		g.gridwidth = 1; g.weightx = 0.0;
		(panel).add(groupLbl, g);
		g.gridx = 1; g.anchor = GridBagConstraints.WEST; g.weightx = 1.0;
		g.gridwidth = 2;
		// With one available group there is nothing to choose, so only its display text is shown.
		if(((Sense)object).getAvailableGroups().size() > 1)
		{
			(panel).add(groupCombo, g);
		}
		else 
		{
			(panel).add(groupValueLbl, g);
		}
		
		return panel;
	}
}
