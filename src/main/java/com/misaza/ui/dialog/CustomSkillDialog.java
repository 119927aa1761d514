/*
 * Builds an editing dialog for a custom skill on top of GenericDialog. It relabels the inherited
 * levels field as a cost and adds a roll field whose changes are written straight back to the
 * skill. It lays out its own top panel rather than extending the superclass one. The roll widgets
 * created in initWidgets are used by both initListeners and getTopPanel, so they must exist before
 * either runs.
 */
package com.misaza.ui.dialog;

import com.misaza.HeroDesigner;
import com.misaza.objects.skills.CustomSkill;
import com.misaza.objects.skills.Skill;
import com.misaza.ui.widgets.LevelTF;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CustomSkillDialog extends GenericDialog
	{
	private JLabel rollLbl;
	/**
	 * Roll entry, built in initWidgets from the skill's stored roll with the limits 99 and 0; the
	 * label tells the user that 0 means no roll.
	 */
	private LevelTF rollTF;
	
	public CustomSkillDialog(CustomSkill skill,boolean editable,boolean modal)
		{
		super(skill,editable,modal);
		// init() runs once the superclass has been constructed, so the overridden methods below
		// act on the object passed in.
		init();
		}

	protected void initWidgets()
		{
		super.initWidgets();
		
		// For custom skills the inherited level field holds the cost, so only its label changes
		// and levelTF itself is reused.
		levelsLbl.setText("Cost:");
		rollLbl=new JLabel("Roll (0 for none):");
		rollTF=new LevelTF(((Skill)object).getRollValue(),99,0);
		}

	protected void initListeners()
		{
		super.initListeners();
		
		// Every "Level" change from rollTF is copied into the skill at once; no updateValues call
		// follows, so nothing else on screen is refreshed.
		rollTF.addPropertyChangeListener("Level",new PropertyChangeListener()
			{public void propertyChange(PropertyChangeEvent event)
				{
				((CustomSkill)object).setRoll(rollTF.getCurrent());
				}});
		}

	public void updateValues()
		{
		super.updateValues();
		}

	/**
	 * Fills equipmentPanel first (carried box, weight, price), then places the name, display,
	 * options, cost, roll and input rows on a new GridBag panel. equipmentPanel is added last, and
	 * only for equipment.
	 */
	protected JPanel getTopPanel()
		{
		GridBagConstraints	gc = new GridBagConstraints();
		gc.gridx=0; gc.gridy=10;
		gc.weightx=0; gc.weighty=0; gc.gridwidth=1; gc.gridheight=1;
		gc.fill=GridBagConstraints.NONE;
		gc.anchor=GridBagConstraints.EAST;
		gc.insets=new Insets(2,5,5,2);

		// The EAST anchor set above is replaced before the first add, so the carried checkbox
		// spans three columns, anchored west.
		gc.anchor=GridBagConstraints.WEST;
		gc.gridwidth=3;
		gc.weightx=0;
		equipmentPanel.add(carriedCB,gc);
		gc.gridy++;
		gc.anchor=GridBagConstraints.EAST;
		gc.gridwidth=1;
		equipmentPanel.add(weightLbl,gc);
		gc.gridx=1;
		gc.anchor=GridBagConstraints.WEST;
		gc.weightx=0;
		equipmentPanel.add(weightTF,gc);
		gc.gridx=2;
		gc.weightx=1;
		// The weight unit follows the metric preference: kg when metric, otherwise lbs.
		equipmentPanel.add(new JLabel(HeroDesigner.getInstance().getPrefs().isMetric()?"kg":"lbs"),gc);
		gc.gridy++;
		gc.gridx=0;
		gc.anchor=GridBagConstraints.EAST;
		gc.weightx=0;
		equipmentPanel.add(priceLbl,gc);
		gc.gridx=1;
		gc.anchor=GridBagConstraints.WEST;

		// The rules decide whether the cost unit label comes before the price field or after it.
		// Both branches put the pair in a left-flowing panel that spans columns 1 and 2 with no
		// left inset.
		if(HeroDesigner.getActiveHero().getRules().isEquipmentUnitsPrefix())
			{
			gc.gridwidth=2;
			gc.weightx=1;
			gc.anchor=GridBagConstraints.WEST;
			gc.insets=new Insets(2,0,5,2);
			JPanel panel=new JPanel(new FlowLayout(FlowLayout.LEFT));
			panel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			panel.add(new JLabel(HeroDesigner.getActiveHero().getRules().getEquipmentCostUnits()));
			panel.add(priceTF);			
			equipmentPanel.add(panel,gc);
			gc.insets=new Insets(2,5,5,2);
			}
		else
			{
			gc.gridwidth=2;
			gc.weightx=1;
			gc.anchor=GridBagConstraints.WEST;
			gc.insets=new Insets(2,0,5,2);
			JPanel panel=new JPanel(new FlowLayout(FlowLayout.LEFT));
			panel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			panel.add(priceTF);
			panel.add(new JLabel(HeroDesigner.getActiveHero().getRules().getEquipmentCostUnits()));
			equipmentPanel.add(panel,gc);
			gc.insets=new Insets(2,5,5,2);
			}

		equipmentPanel.setBorder(BorderFactory.createTitledBorder("Equipment Info."));
		
		
		
		
		// gc still holds the equipment panel's values, so it is reset to the same defaults before
		// the second grid is built.
		gc.gridx=0; gc.gridy=10;
		gc.weightx=0; gc.weighty=0; gc.gridwidth=1; gc.gridheight=1;
		gc.fill=GridBagConstraints.NONE;
		gc.anchor=GridBagConstraints.EAST;
		gc.insets=new Insets(2,5,5,2);
		JPanel panel=new JPanel(new GridBagLayout());
		
		panel.add(nameLbl,gc);
		gc.gridx=1;
		gc.fill=GridBagConstraints.HORIZONTAL;
		gc.gridwidth=2;
		panel.add(nameTF,gc);
		
		// Row numbers jump (20, 25, 30, 31, 40, 99) so rows keep their order when optional ones
		// are left out; GridBagLayout gives unused row numbers no height.
		gc.gridy=20; gc.gridwidth=1;
		gc.fill=GridBagConstraints.NONE;
		gc.gridx=0;
		panel.add(displayLbl,gc);
		gc.gridy=25;
		// The options label and combo are added only when the object has at least one option,
		// otherwise row 25 stays empty.
		if(object.getOptions().size()>0)
			panel.add(optionsLbl,gc);
		gc.gridy=30;
		panel.add(levelsLbl,gc);
		gc.gridy=31;
		panel.add(rollLbl,gc);
		gc.gridy=20; gc.gridx=1;
		gc.fill=GridBagConstraints.HORIZONTAL;
		gc.anchor=GridBagConstraints.WEST;
		gc.weightx=1; gc.gridwidth=2;
		panel.add(displayTF,gc);
		gc.gridy=25;
		if(object.getOptions().size()>0)
			panel.add(optionsCB,gc);
		gc.gridy=30;
		gc.fill=GridBagConstraints.NONE;
		gc.anchor=GridBagConstraints.WEST;
		panel.add(levelTF,gc);
		gc.gridy=31;
		panel.add(rollTF,gc);

		if(object.isUserInput())
			{
			gc.gridy=40; gc.gridx=0;
			gc.gridwidth=1;
			gc.anchor=GridBagConstraints.EAST;
			gc.fill=GridBagConstraints.NONE;
			gc.weightx=0;
			panel.add(inputLbl,gc);
			gc.gridx=1;
			gc.fill=GridBagConstraints.HORIZONTAL;
			gc.weightx=1;
			gc.gridwidth=2;
			panel.add(exampleCombo,gc);
			}
		
		gc.fill=GridBagConstraints.NONE; gc.anchor=GridBagConstraints.WEST;
		gc.gridwidth=1; gc.weightx=0;
		// REMAINDER replaces the gridwidth of 1 set on the line above, so the equipment panel
		// spans every column of row 99.
		gc.gridy=99; gc.gridx=0; gc.gridwidth=GridBagConstraints.REMAINDER;
		gc.fill=GridBagConstraints.HORIZONTAL;

		if(object.isEquipment()) panel.add(equipmentPanel,gc);
		return panel;
		}
	}
