/*
 * Builds a Swing panel for the active hero's characteristics: a header row, one CharacteristicRow
 * per characteristic, an optional NCM control line and a points-total line, all placed on one
 * GridBagLayout. The constructor creates the components, attaches listeners and then lays them
 * out. Values are read from HeroDesigner.getActiveHero() on each refresh rather than cached.
 * Toggling the NCM checkbox adds or removes the hero's NCM adder in its disadvantages and then
 * calls updateTotal, which refreshes the total, every row and the NCM widgets.
 */
package com.misaza.ui;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.characteristics.Characteristic;
import com.misaza.util.Rounder;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CharacteristicsPanel extends JPanel
{
	private JLabel totalLabel;
	private JLabel valueHeader, charHeader, baseHeader, costHeader, rollHeader, notesHeader;
	private Vector rows;
	private JLabel totalPointsLabel, totalPointsValue;
	private JCheckBox ncmCheckBox;
	private JLabel ncmLabel, ncmCostLabel;
	private JComboBox ncmOptions;

	/**
	 * The call order matters: addListeners checks the NCM fields that createComponents sets, and
	 * layoutComponents uses rows.size() to find the grid rows below the characteristics.
	 */
	public CharacteristicsPanel()
	{
		super(new GridBagLayout());
		createComponents();
		addListeners();
		layoutComponents();
	}

	private void createComponents()
	{
		rows = new Vector();
		totalLabel = new JLabel("Total");
		valueHeader = new JLabel("Value");
		charHeader = new JLabel("Char");
		baseHeader = new JLabel("Base");
		costHeader = new JLabel("Cost");
		rollHeader = new JLabel("Roll");
		notesHeader = new JLabel("Notes");

		totalPointsLabel = new JLabel("Total Characteristics Points:");
		// The first text shows only the characteristics total; the "(Total Spent: ...)" suffix
		// appears after the first updateTotal or updateCosts.
		totalPointsValue = new JLabel(""+Rounder.roundUp(HeroDesigner.getActiveHero().getCharacteristicsTotal()));

		for(int i=0;i<HeroDesigner.getActiveHero().getCharacteristics().size();i++)
		{
			Characteristic ch = (Characteristic)HeroDesigner.getActiveHero().getCharacteristics().elementAt(i);
			// The grid row is i+1 because row 0 holds the headers, so eight characteristics use
			// rows 1 to 8.
			CharacteristicRow row = new CharacteristicRow(this,ch,(GridBagLayout)this.getLayout(),i+1);
			rows.addElement(row);
		}

		//add cost of NCM
		Adder ncm = HeroDesigner.getActiveHero().getNCMObject();
		// With no NCM object, every NCM widget stays null, and each later use checks for that.
		if(ncm!=null)
		{
			ncmCheckBox = new JCheckBox();
			ncmCheckBox.setSelected(HeroDesigner.getActiveHero().isNCMSelected());
			ncmLabel = new JLabel(ncm.getDisplay());
//
//			NCM should float in and out of the active hero dynamically as the user
//			selects the checkbox - this mimics using a disadvantage without actually
//			using one.
//
			ncmCostLabel = new JLabel(""+Rounder.roundHalfUp(ncm.getBaseCost())+" point"+(ncm.getBaseCost()!=1?"s":""));

			// The combo is built only for a non-empty option list. It is editable so the user can
			// type an alias, and its editor starts with the selected option's alias rather than
			// its display text.
			if(ncm.getOptions()!=null && ncm.getOptions().size()>0)
			{
				ncmOptions = new JComboBox(ncm.getOptions());
				ncmOptions.setEditable(true);
				ncmOptions.setSelectedItem(ncm.getSelectedOption());
				((JTextField)ncmOptions.getEditor().getEditorComponent()).setText(ncm.getSelectedOption().getAlias());
			}
		}
	}

	private void addListeners()
	{
		if(ncmCheckBox!=null)
		{
			ncmCheckBox.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
			{
				HeroDesigner.getActiveHero().setNCMSelected(ncmCheckBox.isSelected());
				// Marks the hero changed and lets the cached totals recompute.
				HeroDesigner.getActiveHero().setDirty(true);
				if(ncmCheckBox.isSelected())
				{
					// Adding only when no object with ID "NCM" is in the disadvantages keeps
					// repeated checks from inserting it twice.
					if(GenericObject.findObjectByID(HeroDesigner.getActiveHero().getDisads(),"NCM")==null)
						HeroDesigner.getActiveHero().getDisads().addElement(HeroDesigner.getActiveHero().getNCMObject());
				}
				else if(GenericObject.findObjectByID(HeroDesigner.getActiveHero().getDisads(),"NCM")!=null)
				{
					HeroDesigner.getActiveHero().getDisads().removeElement(HeroDesigner.getActiveHero().getNCMObject());
				}
				CharacteristicsPanel.this.updateTotal();
			}});
		}

		if(ncmOptions!=null)
		{
			ncmOptions.addItemListener(new ItemListener()
			{
			public void itemStateChanged(ItemEvent e)
			{
				// An editable combo can report a typed string as its selected item, so only Adder
				// selections change the NCM option and its cost.
				if(!(ncmOptions.getSelectedItem() instanceof Adder))
					return;
				HeroDesigner.getActiveHero().getNCMObject().setSelectedOption((Adder)ncmOptions.getSelectedItem());
				ncmCostLabel.setText(""+Rounder.roundHalfUp(HeroDesigner.getActiveHero().getNCMObject().getBaseCost())+" point"+(HeroDesigner.getActiveHero().getNCMObject().getBaseCost()!=1?"s":""));
				CharacteristicsPanel.this.updateTotal();
				Adder ad = (Adder)ncmOptions.getSelectedItem();
				// Choosing an option resets the editor to that option's display text and stores it
				// as the alias, replacing any earlier alias.
				String holder = ad.getDisplay();
				((JTextField)ncmOptions.getEditor().getEditorComponent()).setText(holder);
				HeroDesigner.getActiveHero().getNCMObject().getSelectedOption().setAlias(holder);
			}});
			((JTextField)ncmOptions.getEditor().getEditorComponent()).getDocument().addDocumentListener(new DocumentListener()
			{
			// Each edit of the editor text, including the setText in the item listener, copies the
			// whole text into the alias of the currently selected option.
			public void changedUpdate(DocumentEvent e) {
				HeroDesigner.getActiveHero().getNCMObject().getSelectedOption().setAlias(((JTextField)ncmOptions.getEditor().getEditorComponent()).getText());
			}
			public void insertUpdate(DocumentEvent e) {
				HeroDesigner.getActiveHero().getNCMObject().getSelectedOption().setAlias(((JTextField)ncmOptions.getEditor().getEditorComponent()).getText());
			}
			public void removeUpdate(DocumentEvent e) {
				HeroDesigner.getActiveHero().getNCMObject().getSelectedOption().setAlias(((JTextField)ncmOptions.getEditor().getEditorComponent()).getText());
			}
			});
		}
	}

	private void layoutComponents()
	{
		// The header row sits at gridy 0 in columns 0 to 6, and only the Notes column takes extra
		// width.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = gbc.CENTER;
		gbc.fill = gbc.NONE;
		gbc.insets = new Insets(3,5,3,5);

		add(valueHeader,gbc);
		gbc.gridx++;
		add(charHeader,gbc);
		gbc.gridx++;
		add(baseHeader,gbc);
		gbc.gridx++;
		add(costHeader,gbc);
		gbc.gridx++;
		add(totalLabel,gbc);
		gbc.gridx++;
		add(rollHeader,gbc);
		gbc.gridx++;
		gbc.weightx = 1.0;
		gbc.anchor = gbc.WEST;
		add(notesHeader,gbc);
		// This skips past the rows used by the characteristics; with eight rows, gridy becomes 8
		// and then 9 for the NCM line.
		gbc.gridy+=rows.size();
		gbc.gridy++;
		gbc.gridx=0;
		gbc.anchor=gbc.WEST;
		gbc.gridwidth=gbc.REMAINDER;
		if(ncmCheckBox!=null)
		{
			JPanel ncmPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			ncmPanel.add(ncmCheckBox);
			ncmPanel.add(ncmLabel);
			if(ncmOptions!=null)
				ncmPanel.add(ncmOptions);
			ncmPanel.add(ncmCostLabel);
			add(ncmPanel,gbc);
		}
		// The total line always moves down one row, even when no NCM line was added. Its label
		// spans columns 0 to 5 aligned right, and the value starts at column 6. Its weighty of 1.0
		// pushes the content toward the top.
		gbc.gridy++;
		gbc.gridwidth=6;
		gbc.gridx = 0;
		gbc.weighty = 1.0;
		gbc.weightx = 0.0;
		gbc.anchor = gbc.NORTHEAST;
		gbc.insets = new Insets(3,0,3,0);
		add(totalPointsLabel,gbc);
		gbc.gridx=6;
		gbc.insets = new Insets(3,0,3,0);
		gbc.gridwidth=gbc.REMAINDER;
		gbc.anchor=gbc.NORTHWEST;
		gbc.weightx = 1.0;
		add(totalPointsValue,gbc);
	}

	public void updateTotal()
	{
		// Both figures go through Rounder.roundUp, while NCM costs use roundHalfUp.
		totalPointsValue.setText(""+Rounder.roundUp(HeroDesigner.getActiveHero().getCharacteristicsTotal())+" (Total Spent: "+Rounder.roundUp(HeroDesigner.getActiveHero().getSpentTotal())+")");

		for(int i=0;i<rows.size();i++)
		{
			CharacteristicRow row = (CharacteristicRow)rows.elementAt(i);
			row.update();
		}

		// Re-reading the hero's NCM flag keeps the checkbox in step when the flag is changed
		// somewhere other than this panel.
		if(ncmCheckBox!=null)
			ncmCheckBox.setSelected(HeroDesigner.getActiveHero().isNCMSelected());
		if(ncmCostLabel!=null && HeroDesigner.getActiveHero().getNCMObject()!=null)
			ncmCostLabel.setText(""+Rounder.roundHalfUp(HeroDesigner.getActiveHero().getNCMObject().getBaseCost())+" point"+(HeroDesigner.getActiveHero().getNCMObject().getBaseCost()!=1?"s":""));
	}

	/**
	 * Refreshes the points total after a row has updated itself.
	 */
	public void updateCosts()
	{
		totalPointsValue.setText(""+Rounder.roundUp(HeroDesigner.getActiveHero().getCharacteristicsTotal())+" (Total Spent: "+Rounder.roundUp(HeroDesigner.getActiveHero().getSpentTotal())+")");
	}

	/**
	 * Refreshes the row of the characteristic of the given type.
	 */
	public void update(int type)
	{
		for(int i=0;i<rows.size();i++)
		{
			CharacteristicRow row = (CharacteristicRow)rows.elementAt(i);
			// Each row whose characteristic type matches is refreshed; if no type matches, nothing
			// happens.
			if(row.getCharacteristic().getType()==type)
				row.update();
		}
	}
}
