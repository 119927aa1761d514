/*
 * Edits a Power in a dialog built on GenericDialog. It adds a damage readout, a "Use Standard
 * Effect" checkbox and a combo that picks how the power counts toward totals. initWidgets builds
 * these controls from the power's current state. The listeners write user choices straight back
 * into the power and refresh the display. getTopPanel places them in rows 70, 71 and 75 of the
 * inherited grid-bag panel.
 */
package com.misaza.ui.dialog;

import com.misaza.HeroDesigner;
import com.misaza.objects.powers.Power;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PowerDialog extends GenericDialog 
{
	/**
	 * The same object passed to the superclass constructor, kept here with its Power type so the
	 * Power-specific calls need no cast.
	 */
	protected Power power;
	
	protected JLabel damageLbl;
	
	protected JCheckBox useStandardEffectCB;
	protected JComboBox affectsCombo;
	protected JLabel affectsLbl;
	
	public PowerDialog(Power pow, boolean isNew, boolean internal) 
	{
		super(pow, isNew, internal);
		
		// Only a new power whose standard effect is allowed gets the active hero's rules default;
		// an existing power keeps the setting it already has.
		if(isNew && pow.standardEffectAllowed())
		{
			pow.setUseStandardEffect(HeroDesigner.getActiveHero().getRules().defaultStandardEffect());
		}
		
		power = pow;
		
		init();
	}
	
	protected void initWidgets()
	{
		super.initWidgets();
		
		damageLbl = new JLabel(power.getDamageDisplay());
		
		affectsLbl = new JLabel("Totaling Options:");
		
		// The index meaning shifts with canAffectPrimary: when true, 0 is Primary, 1 is Secondary
		// and 2 is None; when false, 0 is Secondary and 1 is None.
		Vector<String> options = new Vector<String>();
		if(power.canAffectPrimary())
		{
			options.addElement("Add to Primary Value");
		}
		
		options.addElement("Add to Secondary Value");
		options.addElement("Do not add to Totals");
		
		affectsCombo = new JComboBox(options);
		// Maps the power's flags to an index. A primary-capable power with getAffectPrimary true
		// selects 0. A primary-capable power with only getAffectTotal true selects 1 (Secondary).
		// A power that cannot affect primary and has affectTotal false selects 1 (None).
		if(power.canAffectPrimary() && power.getAffectPrimary()) { affectsCombo.setSelectedIndex(0); }
		else if(!power.canAffectPrimary() && power.getAffectTotal()) { affectsCombo.setSelectedIndex(0); }
		else 
		{ 
			if(power.getAffectTotal()) { affectsCombo.setSelectedIndex(1); }
			else if(!power.canAffectPrimary()) { affectsCombo.setSelectedIndex(1); }
			else { affectsCombo.setSelectedIndex(2); }
		}
		
		// Non-summable powers start with the totaling controls hidden; updateValues shows or hides
		// them again after later edits.
		if(!power.isSummable())
		{
			affectsLbl.setVisible(false);
			affectsCombo.setVisible(false);
		}
		
		useStandardEffectCB = new JCheckBox("Use Standard Effect");
		useStandardEffectCB.setSelected(power.useStandardEffect());
	}
	
	protected void initListeners()
	{
		super.initListeners();
		
		useStandardEffectCB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				power.setUseStandardEffect(useStandardEffectCB.isSelected());
				
				// Refreshes the damage text and totaling visibility, which may depend on the
				// standard-effect setting just changed.
				updateValues();
			}
		});
		
		affectsCombo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// Reverses the index mapping used when the combo was built. In the primary-capable
				// layout, index 0 sets both flags true. In the reduced layout, index 0 means
				// Secondary, so it sets only affectTotal.
				if(power.canAffectPrimary())
				{
					if(affectsCombo.getSelectedIndex() == 1)
					{
						power.setAffectPrimary(false);
						power.setAffectTotal(true);
					}
					else if(affectsCombo.getSelectedIndex() == 2)
					{
						power.setAffectPrimary(false);
						power.setAffectTotal(false);
					}
					else
					{
						power.setAffectPrimary(true);
						power.setAffectTotal(true);
					}
				}
				else
				{
					if(affectsCombo.getSelectedIndex() == 0)
					{
						power.setAffectPrimary(false);
						power.setAffectTotal(true);
					}
					else
					{
						power.setAffectPrimary(false);
						power.setAffectTotal(false);
					}
				}
			}
		});
	}
	
	public void updateValues()
	{
		super.updateValues();
		
		damageLbl.setText(power.getDamageDisplay());
		
		if(power.isSummable())
		{
			affectsLbl.setVisible(true);
			affectsCombo.setVisible(true);
		}
		else
		{
			affectsLbl.setVisible(false);
			affectsCombo.setVisible(false);
		}
		
		
	}
	
	protected JPanel getTopPanel()
	{
		JPanel panel = super.getTopPanel();
		GridBagConstraints g = new GridBagConstraints();
		g.gridx = 0; g.gridy = 10;
		g.weightx = 1.0; g.weighty = 1.0;
		g.gridwidth = 1; g.gridheight = 1;
		g.fill = GridBagConstraints.NONE;
		g.anchor = GridBagConstraints.EAST;
		g.insets = new Insets(2, 5, 5, 2);
		
		g.gridx = 2; g.gridwidth = 1; g.anchor = GridBagConstraints.WEST; 
		g.fill = GridBagConstraints.HORIZONTAL; g.gridy = 70;
		
		// The damage label is added only when both level cost and level value are positive; a cost
		// of 0 leaves it out of the layout entirely.
		if(!(power.getLevelCost() > 0) || !(power.getLevelValue() > 0))
		{
			//don't add it, not needed here.
		}
		else
		{
			panel.add(damageLbl, g);
		}
		
		g.gridy = 71; g.gridx = 0; g.fill = GridBagConstraints.NONE; g.gridwidth = GridBagConstraints.REMAINDER;
		// The checkbox needs both the active hero's rules and this power to allow standard effect;
		// otherwise it is never placed in the panel.
		if(!HeroDesigner.getActiveHero().getRules().isStandardEffectAllowed() || !power.standardEffectAllowed())
		{
			//don't add it, not needed here.
		}
		else
		{
			panel.add(useStandardEffectCB, g);
		}
		
		// Row 75 always holds the totaling controls, with the label in column 0 and the combo
		// spanning columns 1 and 2; visibility, not placement, decides whether they show.
		g.gridwidth = 1; g.gridx = 0; g.gridy = 75; 
		g.weightx = 0.0; g.weighty = 0.0;
		panel.add(affectsLbl, g); g.gridx = 1;
		g.gridwidth = 2; g.gridheight = 1;
		g.fill = GridBagConstraints.NONE; g.anchor = GridBagConstraints.WEST; 
		panel.add(affectsCombo, g);
		
		return panel;
	}
}
