/*
 * Edits a force wall power. The single generic level field is hidden and replaced by separate
 * level fields for four defences, plus length and height. Each field's "Level" change writes its
 * value into the power and calls updateValues. updateValues hides and zeroes any defence named by
 * a TRANSPARENT modifier, copies the remaining visible fields back into the power, then runs the
 * base update. getTopPanel adds the six label and field pairs to the base top panel.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.modifiers.Modifier;
import com.misaza.objects.powers.ForceWall;
import com.misaza.ui.widgets.LevelTF;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ForceWallDialog extends PowerDialog
{
	private JLabel pdLbl;
	    LevelTF pdLevelTF;
	private JLabel edLbl;
	    LevelTF edLevelTF;
	private JLabel mdLbl;
	    LevelTF mdLevelTF;
	private JLabel powdLbl;
	    LevelTF powdLevelTF;
	private JLabel lengthLbl;
	    LevelTF lengthLevelTF;
	private JLabel heightLbl;
	    LevelTF heightLevelTF;
	
	public ForceWallDialog(ForceWall power, boolean isNewPower, boolean viewOnly)
	{
		super(power, isNewPower, viewOnly);
		// Assigned before init() because initWidgets and the listeners read the defence and size
		// values through this field with ForceWall casts.
		this.power = power;
		
		init();
	}
	
	protected void initWidgets()
	{
		super.initWidgets();
		
		// The single level field and its labels are hidden because this power is sized through the
		// six fields built below.
		levelTF.setVisible(false);
			damageLbl.setVisible(false);
			levelsLbl.setVisible(false);
			
		pdLbl = new JLabel("PD:");
		edLbl = new JLabel("ED:");
		mdLbl = new JLabel("Mental Def.:");
		powdLbl = new JLabel("Power Def.:");
		
		lengthLbl = new JLabel("Length:");
		heightLbl = new JLabel("Height:");
			
		// Each field starts from the value stored in the power, so reopening an existing wall
		// shows its saved levels.
		pdLevelTF = new LevelTF(((ForceWall) power).getPdLevels(), 999, 0);
		edLevelTF = new LevelTF(((ForceWall) power).getEdLevels(), 999, 0);
		mdLevelTF = new LevelTF(((ForceWall) power).getMdLevels(), 999, 0);
		powdLevelTF = new LevelTF(((ForceWall) power).getPowdLevels(), 999, 0);
			
		lengthLevelTF = new LevelTF(((ForceWall) power).getLength(), 999, 1);
		heightLevelTF = new LevelTF(((ForceWall) power).getHeight(), 999, 1);
	}
	
	protected void initListeners()
	{
		super.initListeners();
			
		// Every listener follows the same pattern: it stores the field's current value into the
		// power, then calls updateValues() so the transparency rules and the base update are
		// applied again.
		pdLevelTF.addPropertyChangeListener("Level", new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent evt)
				{
					((ForceWall) power).setPdLevels(pdLevelTF.getCurrent());
					updateValues();
				}
			});
				
		edLevelTF.addPropertyChangeListener("Level", new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent evt)
				{
					((ForceWall) power).setEdLevels(edLevelTF.getCurrent());
					updateValues();
				}
			});	
				
		mdLevelTF.addPropertyChangeListener("Level", new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent evt)
				{
					((ForceWall) power).setMdLevels(mdLevelTF.getCurrent());
					updateValues();
				}
			});
					
		powdLevelTF.addPropertyChangeListener("Level", new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent evt)
				{
					((ForceWall) power).setPowdLevels(powdLevelTF.getCurrent());
					updateValues();
				}
			});
					
		lengthLevelTF.addPropertyChangeListener("Level", new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent evt)
				{
					((ForceWall) power).setLength(lengthLevelTF.getCurrent());
					updateValues();
				}
			});
					
		heightLevelTF.addPropertyChangeListener("Level", new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent evt)
				{
					((ForceWall) power).setHeight(heightLevelTF.getCurrent());
					updateValues();
				}
			});		
	}
	
	public void updateValues()
	{
		boolean pdVisible = true;
		boolean edVisible = true;
		boolean mdVisible = true;
		boolean powdVisible = true;
		
		Modifier tempMod;
			
		// Visibility starts as true for all four defences and is cleared only by matching
		// modifiers, so with no modifiers assigned every defence field stays shown.
		for(int i=0; i<power.getAssignedModifiers().size(); i++)
		{
			tempMod = (Modifier) power.getAssignedModifiers().elementAt(i);
			
			// Only a TRANSPARENT modifier matters here, and its selected option names the defence
			// to drop. For example, with option ED, edVisible becomes false and the power's ED
			// levels are set to 0, while PD, MD and Power Def. keep their field values.
			if(tempMod.getXMLID().equals("TRANSPARENT"))
			{
				if(tempMod.getSelectedOption().getXMLID().equals("PD"))
				{
					pdVisible = false;
					((ForceWall) power).setPdLevels(0);
				}
				else if(tempMod.getSelectedOption().getXMLID().equals("ED"))
				{
					edVisible = false;
					((ForceWall) power).setEdLevels(0);
				}
				else if(tempMod.getSelectedOption().getXMLID().equals("MD"))
				{
					mdVisible = false;
					((ForceWall) power).setMdLevels(0);
				}
				else if(tempMod.getSelectedOption().getXMLID().equals("POWD"))
				{
					powdVisible = false;
					((ForceWall) power).setPowdLevels(0);
				}
			}
		}
		
		// A hidden field keeps its number, so if the transparency is later removed, the next
		// update writes that old value back into the power.
		powdLevelTF.setVisible(powdVisible);
		powdLbl.setVisible(powdVisible);
		if(powdVisible)
		{
			((ForceWall) power).setPowdLevels(powdLevelTF.getCurrent());
		}
		
		pdLevelTF.setVisible(pdVisible);
		pdLbl.setVisible(pdVisible);
		if(pdVisible)
		{
			((ForceWall) power).setPdLevels(pdLevelTF.getCurrent());
		}
		
		edLevelTF.setVisible(edVisible);
		edLbl.setVisible(edVisible);
		if(edVisible)
		{
			((ForceWall) power).setEdLevels(edLevelTF.getCurrent());
		}
		
		mdLevelTF.setVisible(mdVisible);
		mdLbl.setVisible(mdVisible);
		if(mdVisible)
		{
			((ForceWall) power).setMdLevels(mdLevelTF.getCurrent());
		}
		
		// The base update runs last, after the defence levels stored in the power are final.
		super.updateValues();
	}
		
	protected JPanel getTopPanel()
	{
		JPanel topPanel = super.getTopPanel();
			
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 10;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;

		gbc.insets = new Insets(2,5,5,2);
			
		// Labels take rows 70 to 75 in column 0, in the order PD, ED, Mental Def., Power Def.,
		// Length, Height. The larger top inset on Length sets the size rows apart from the
		// defences.
		gbc.gridy = 70;
		topPanel.add(pdLbl, gbc);
		gbc.gridy++;
		topPanel.add(edLbl, gbc);
		gbc.gridy++;
		topPanel.add(mdLbl, gbc);
		gbc.gridy++;
		topPanel.add(powdLbl, gbc);
			
		gbc.insets = new Insets(10,5,5,2);
		gbc.gridy++;
		topPanel.add(lengthLbl, gbc);			
		gbc.gridy++;
		gbc.insets = new Insets(2,5,5,2);
		topPanel.add(heightLbl, gbc);
			
		// Fields go in column 1, walking back up from row 75 to 70, so each one lands beside its
		// label. Length again gets the larger inset to match its label.
		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		topPanel.add(heightLevelTF, gbc);
		gbc.gridy--;
		gbc.insets = new Insets(10,5,5,2);
		topPanel.add(lengthLevelTF, gbc);
		gbc.gridy--;
		gbc.insets = new Insets(2,5,5,2);
		topPanel.add(powdLevelTF, gbc);
		gbc.gridy--;
		topPanel.add(mdLevelTF, gbc);
		gbc.gridy--;
		topPanel.add(edLevelTF, gbc);
		gbc.gridy--;
		topPanel.add(pdLevelTF, gbc);

		return topPanel;
	}

}
