/*
 * Edits a modifier that needs one or two rolls, each picked from one list of three fixed roll
 * kinds followed by the active template's characteristics. initWidgets builds the labels and
 * editable combos, getTopPanel places them at rows 47 and 48, and initListeners connects them so
 * each selection or typed alias is written straight into the modifier before updateValues runs.
 * For an existing modifier, the constructor maps the stored type codes back to combo indexes and
 * restores each alias. The options combo decides which rolls are shown.
 */
package com.misaza.ui.dialog;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.characteristics.Characteristic;
import com.misaza.objects.modifiers.RequiresSkillRoll;
import com.misaza.util.Constants;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edits a Requires Skill Roll modifier. It has up to two editable roll combos, whose visibility
 * follows the selected option adder.
 */
public class RequiresSkillRollDialog extends ModifierDialog 
{
	
	/**
	 * Selecting an index here fires the item listeners, so the type is written back through the
	 * same index mapping. Setting the alias text afterwards fires the document listeners, which
	 * store it again when its trimmed length is over one.
	 */
	public RequiresSkillRollDialog(RequiresSkillRoll mod, boolean isNew, GenericObject owner) 
	{
		super(mod, isNew, owner);
		
		mod.setSelectedOption(mod.getSelectedOption());
		
		if(!isNew)
		{
			Vector characteristics = (HeroDesigner.getActiveTemplate().getCharacteristics());
			RequiresSkillRoll rsrm = (RequiresSkillRoll)modifier;
			String r = mod.getRollAlias();
			String r2 = mod.getRoll2Alias();
			
			// combo order: Skill, Background Skill, PER, then the characteristics
			if(rsrm.getType() == 0) { rollCombo.setSelectedIndex(0); }
			else if(rsrm.getType() == 1) { rollCombo.setSelectedIndex(1); }
			else if(rsrm.getType() == 3) { rollCombo.setSelectedIndex(2); }
			else if(rsrm.getType() == 2)
			{
				// Characteristic entries start at combo index 3, so template index i maps to index
				// i + 3. For example, the first characteristic is index 3. The loop has no break,
				// so if several characteristics match, the last one wins.
				for (int i = 0; i < characteristics.size(); i++)
				{
					Characteristic ch = (Characteristic)characteristics.get(i);
					if(ch.getType() == rsrm.getCharacteristic())
					{
						// If no characteristic matches, the selection set earlier is left as it
						// is.
						rollCombo.setSelectedIndex(i + 3);
					}
				}
			}
			else
			{
				// Any unrecognized type code falls back to Skill.
				rollCombo.setSelectedIndex(0);
			}
			
			((JTextField)rollCombo.getEditor().getEditorComponent()).setText(r);
			
			// The second roll repeats the first roll's mapping, using getType2 and
			// getCharacteristic2.
			if(rsrm.getType2() == 0) { rollCombo2.setSelectedIndex(0); }
			else if(rsrm.getType2() == 1) { rollCombo2.setSelectedIndex(1); }
			else if(rsrm.getType2() == 3) { rollCombo2.setSelectedIndex(2); }
			else if(rsrm.getType2() == 2)
			{
				for (int i = 0; i < characteristics.size(); i++)
				{
					Characteristic ch = (Characteristic)characteristics.get(i);
					if(ch.getType() == rsrm.getCharacteristic2())
					{
						rollCombo2.setSelectedIndex(i + 3);
					}
				}
			}
			else
			{
				rollCombo2.setSelectedIndex(0);
			}
			
			((JTextField)rollCombo2.getEditor().getEditorComponent()).setText(r2);
		}
		
		// Refresh once the saved roll settings are restored.
		updateValues();
	}
	
	/**
	 * The combos are added to the panel built by the superclass, in rows 47 and 48, which are
	 * separate from that panel's other rows.
	 */
	protected JPanel getTopPanel()
	{
		JPanel panel = super.getTopPanel();
		GridBagConstraints g = new GridBagConstraints();
		g.gridx = 0; g.gridy = 47;
		g.weightx = 0.0; g.weighty = 0.0;
		g.gridwidth = 1; g.gridheight = 1;
		g.fill = GridBagConstraints.NONE;
		g.anchor = GridBagConstraints.EAST;
		g.insets = new Insets(5, 5, 5, 5);

		// Labels go right-aligned in column 0 and combos in column 1. The second roll sits one row
		// below the first (rows 47 and 48).
		panel.add(rollLbl, g); g.gridy = 48;
		// GridBagLayout copies the constraints on each add, so one constraints object can be
		// changed between adds. From here on, column 1 gets weightx 1.0 with a horizontal fill, so
		// the combos take the extra width.
		panel.add(rollLbl2, g); g.gridx = 1; g.gridy = 47;
		g.weightx = 1.0; g.anchor = GridBagConstraints.WEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		panel.add(rollCombo, g); g.gridy = 48;
		panel.add(rollCombo2, g);
		
		return panel;
	}
	
	protected void initListeners()
	{
		super.initListeners();
		
		rollCombo.addItemListener(new ItemListener()
		{
			// PER maps to type 3, not 2, because 2 marks a characteristic roll. Swing fires this
			// listener for both the deselected and the selected item, so one change can call
			// updateValues twice.
			public void itemStateChanged(ItemEvent e)
			{
				// Characteristic entries are objects and the first three are strings. Typed text
				// gives index -1, which leaves the type unchanged.
				if(rollCombo.getSelectedItem() instanceof Characteristic)
				{
					Characteristic ch = (Characteristic)rollCombo.getSelectedItem();
					((RequiresSkillRoll)modifier).setType(2);
					((RequiresSkillRoll)modifier).setCharacteristic(Constants.getCharacteristicInteger(ch.getXMLID()));
				}
				else
				{
					if(rollCombo.getSelectedIndex() == 0) { ((RequiresSkillRoll)modifier).setType(0); }
					else if(rollCombo.getSelectedIndex() == 1) { ((RequiresSkillRoll)modifier).setType(1); }
					else if(rollCombo.getSelectedIndex() == 2) { ((RequiresSkillRoll)modifier).setType(3); }
				}
				
				updateValues();
			}
		});
		
		// Same as the first listener, but it writes type2 and characteristic2.
		rollCombo2.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if(rollCombo2.getSelectedItem() instanceof Characteristic)
				{
					Characteristic ch = (Characteristic)rollCombo2.getSelectedItem();
					((RequiresSkillRoll)modifier).setType2(2);
					((RequiresSkillRoll)modifier).setCharacteristic2(Constants.getCharacteristicInteger(ch.getXMLID()));
				}
				else
				{
					if(rollCombo2.getSelectedIndex() == 0) { ((RequiresSkillRoll)modifier).setType2(0); }
					else if(rollCombo2.getSelectedIndex() == 1) { ((RequiresSkillRoll)modifier).setType2(1); }
					else if(rollCombo2.getSelectedIndex() == 2) { ((RequiresSkillRoll)modifier).setType2(3); }
				}
				
				updateValues();
			}
		});
		
		((JTextField)rollCombo.getEditor().getEditorComponent()).getDocument().addDocumentListener(new DocumentListener()
		{
			// Any change to the editor's text runs this check, including text put there when a
			// list entry is picked. For example, typing "Acrobatics" stores nothing after "A",
			// then stores "Ac" and each longer prefix in turn.
			public void changedUpdate(DocumentEvent e) 
			{
				String text = ((JTextField)rollCombo.getEditor().getEditorComponent()).getText(); 
				// Trimmed text of one character or less is not stored, so clearing the field keeps
				// the previous alias.
				if(text.trim().length() > 1)
				{
					((RequiresSkillRoll)modifier).setRollAlias(text);
					updateValues();
				}
			}

			public void insertUpdate(DocumentEvent e) 
			{
				String text = ((JTextField)rollCombo.getEditor().getEditorComponent()).getText(); 
				if(text.trim().length() > 1)
				{
					((RequiresSkillRoll)modifier).setRollAlias(text);
					updateValues();
				}
			}

			public void removeUpdate(DocumentEvent e) 
			{
				String text = ((JTextField)rollCombo.getEditor().getEditorComponent()).getText(); 
				if(text.trim().length() > 1)
				{
					((RequiresSkillRoll)modifier).setRollAlias(text);
					updateValues();
				}
			}
		});
		
		((JTextField)rollCombo2.getEditor().getEditorComponent()).getDocument().addDocumentListener(new DocumentListener()
		{
			// Stores the second roll's alias under the same rule of more than one trimmed
			// character.
			public void changedUpdate(DocumentEvent e) 
			{
				String text = ((JTextField)rollCombo2.getEditor().getEditorComponent()).getText(); 
				if(text.trim().length() > 1)
				{
					((RequiresSkillRoll)modifier).setRoll2Alias(text);
					updateValues();
				}
			}

			public void insertUpdate(DocumentEvent e) 
			{
				String text = ((JTextField)rollCombo2.getEditor().getEditorComponent()).getText(); 
				if(text.trim().length() > 1)
				{
					((RequiresSkillRoll)modifier).setRoll2Alias(text);
					updateValues();
				}
			}

			public void removeUpdate(DocumentEvent e) 
			{
				String text = ((JTextField)rollCombo2.getEditor().getEditorComponent()).getText(); 
				if(text.trim().length() > 1)
				{
					((RequiresSkillRoll)modifier).setRoll2Alias(text);
					updateValues();
				}
			}
		});
		
		optionsCB.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// Selections that are not an Adder are ignored and leave visibility unchanged.
				if(!(optionsCB.getSelectedItem() instanceof Adder))
				{
					return;
				}
				
				// The adders refresh flag is set only when the selection is an Adder, after
				// visibility is updated.
				Adder adder = (Adder)optionsCB.getSelectedItem();
				// TWOROLLS shows both rolls, BASICRSR shows only the first, and any other option
				// hides both.
				if(adder.getXMLID().equals("TWOROLLS"))
				{
					rollLbl2.setVisible(true);
					rollCombo2.setVisible(true);
					
					rollLbl.setVisible(true);
					rollCombo.setVisible(true);
				}
				else if(adder.getXMLID().equals("BASICRSR"))
				{
					rollLbl2.setVisible(false);
					rollCombo2.setVisible(false);
					
					rollLbl.setVisible(true);
					rollCombo.setVisible(true);
				}
				else
				{
					rollLbl2.setVisible(false);
					rollCombo2.setVisible(false);
					
					rollLbl.setVisible(false);
					rollCombo.setVisible(false);
				}
				
				((RequiresSkillRoll)modifier).setRefreshAddersOnUpdate(true);
			}
		});
	}
	
	/**
	 * The label and combo for the first roll, shown for the TWOROLLS and BASICRSR options.
	 */
	JLabel rollLbl;
	JLabel rollLbl2;
	/**
	 * Both combos are built from the same options vector, so their entries and index meanings are
	 * the same.
	 */
	JComboBox rollCombo;
	JComboBox rollCombo2;
	
	/**
	 * The options list is three fixed strings followed by each template characteristic in template
	 * order. The constructor's i + 3 offset depends on this order.
	 */
	protected void initWidgets()
	{
		super.initWidgets();
		
		rollLbl = new JLabel("Roll:");
		rollLbl2 = new JLabel("2nd Roll:");
		optionsLbl.setText("Type:");
		
		// This order must stay in step with the type/index mapping in the constructor and the item
		// listeners.
		Vector<Object> options = new Vector<Object>();
		options.addElement("Skill");
		options.addElement("Background Skill");
		options.addElement("PER");
		
		Vector characteristics = (HeroDesigner.getActiveTemplate().getCharacteristics());
		for (int i = 0; i < characteristics.size(); i++)
		{
			options.addElement(characteristics.elementAt(i));
		}
		
		rollCombo = new JComboBox(options);
		// An editable combo lets the user type a free alias. Typed text that is not a list entry
		// gives a selected index of -1.
		rollCombo.setEditable(true);
		
		rollCombo2 = new JComboBox(options);
		rollCombo2.setEditable(true);
		
		RequiresSkillRoll rsr = (RequiresSkillRoll)modifier;
		// Only the second roll's visibility is set here. The first roll stays visible until the
		// options listener runs.
		if(rsr.getSelectedOption().getXMLID().equals("TWOROLLS"))
		{
			rollLbl2.setVisible(true);
			rollCombo2.setVisible(true);
		}
		else
		{
			rollLbl2.setVisible(false);
			rollCombo2.setVisible(false);
		}
	}
	
	/**
	 * Only delegates to the superclass. Every listener here calls it after changing the modifier.
	 */
	public void updateValues()
	{
		super.updateValues();
	}
}
