/*
 * Builds an editing dialog for a damage-resistance power on top of PowerDialog. The inherited
 * single level field is replaced by five separate defence level fields, each stored on the power
 * and followed by an updateValues refresh. Their labels and fields are added to the superclass top
 * panel at rows 70 to 74.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.powers.DamageResistance;
import com.misaza.ui.widgets.LevelTF;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DamageResistanceDialog extends PowerDialog
	{
	private JLabel pdLbl;
	/**
	 * The five level fields have package access, while their labels stay private.
	 */
	LevelTF pdLevelTF;
	private JLabel edLbl;
	LevelTF edLevelTF;
	private JLabel mdLbl;
	LevelTF mdLevelTF;
	private JLabel fdLbl;
	LevelTF fdLevelTF;
	private JLabel powdLbl;
	LevelTF powdLevelTF;
	
	public DamageResistanceDialog(DamageResistance power,boolean editable,boolean modal)
		{
		super(power,editable,modal);
		// power is set before init() because the casts in initWidgets and the listeners read it.
		this.power=power;

		init();
		}

	protected void initWidgets()
		{
		super.initWidgets();
		
		// The inherited level field and its labels are hidden because the five defence fields take
		// their place.
		levelTF.setVisible(false);
		damageLbl.setVisible(false);
		levelsLbl.setVisible(false);

		pdLbl=new JLabel("PD:");
		edLbl=new JLabel("ED:");
		mdLbl=new JLabel("Mental Def.:");
		fdLbl=new JLabel("Flash Def.:");
		powdLbl=new JLabel("Power Def.:");
		
		// Each defence field starts from the power's stored levels, with the limits 999 and 0.
		pdLevelTF=new LevelTF(((DamageResistance)power).getPdLevels(),999,0);
		edLevelTF=new LevelTF(((DamageResistance)power).getEdLevels(),999,0);
		mdLevelTF=new LevelTF(((DamageResistance)power).getMdLevels(),999,0);
		fdLevelTF=new LevelTF(((DamageResistance)power).getFdLevels(),999,0);
		powdLevelTF=new LevelTF(((DamageResistance)power).getPowdLevels(),999,0);
		}

	protected void initListeners()
		{
		super.initListeners();

		// Each listener stores one defence type's levels on the power and then calls updateValues,
		// so the displayed values follow every change.
		pdLevelTF.addPropertyChangeListener("Level",new PropertyChangeListener()
			{public void propertyChange(PropertyChangeEvent event)
				{
				((DamageResistance)power).setPdLevels(pdLevelTF.getCurrent());
				updateValues();
				}});
		edLevelTF.addPropertyChangeListener("Level",new PropertyChangeListener()
			{public void propertyChange(PropertyChangeEvent event)
				{
				((DamageResistance)power).setEdLevels(edLevelTF.getCurrent());
				updateValues();
				}});
		mdLevelTF.addPropertyChangeListener("Level",new PropertyChangeListener()
			{public void propertyChange(PropertyChangeEvent event)
				{
				((DamageResistance)power).setMdLevels(mdLevelTF.getCurrent());
				updateValues();
				}});
		fdLevelTF.addPropertyChangeListener("Level",new PropertyChangeListener()
			{public void propertyChange(PropertyChangeEvent event)
				{
				((DamageResistance)power).setFdLevels(fdLevelTF.getCurrent());
				updateValues();
				}});
		powdLevelTF.addPropertyChangeListener("Level",new PropertyChangeListener()
			{public void propertyChange(PropertyChangeEvent event)
				{
				((DamageResistance)power).setPowdLevels(powdLevelTF.getCurrent());
				updateValues();
				}});
		}

	public void updateValues()
		{
		super.updateValues();
		}
	
	protected JPanel getTopPanel()
		{
		// The defence rows are added to the superclass panel, not to a new one.
		JPanel panel=super.getTopPanel();

		GridBagConstraints gc=new GridBagConstraints();
		gc.gridx=0; gc.gridy=10;
		gc.weightx=0; gc.weighty=0; gc.gridwidth=1; gc.gridheight=1;
		gc.fill=GridBagConstraints.NONE;
		gc.anchor=GridBagConstraints.EAST;
		gc.insets=new Insets(2,5,5,2);

		gc.gridy=70;
		panel.add(pdLbl,gc);
		gc.gridy++; panel.add(edLbl,gc);
		gc.gridy++; panel.add(mdLbl,gc);
		gc.gridy++; panel.add(fdLbl,gc);
		gc.gridy++; panel.add(powdLbl,gc);
		
		gc.gridx=1;
		gc.anchor=GridBagConstraints.WEST;
		
		// After the label loop gridy is 74, so counting down pairs each field with its label:
		// Power Def. at 74 down to PD at 70.
		panel.add(powdLevelTF,gc);
		gc.gridy--; panel.add(fdLevelTF,gc);
		gc.gridy--; panel.add(mdLevelTF,gc);
		gc.gridy--; panel.add(edLevelTF,gc);
		gc.gridy--; panel.add(pdLevelTF,gc);
		
		return panel;
		}
	}
