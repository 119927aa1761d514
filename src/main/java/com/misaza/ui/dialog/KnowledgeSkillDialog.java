/*
 * Skill dialog for knowledge skills that adds a type chooser listing only the categories the skill
 * makes available. Picking a type stores it on the skill, rebuilds the example list and relabels
 * the input field to match. getTopPanel replaces the display field's cell with a sub-panel holding
 * the field, the type label and the combo. init keeps an existing skill's alias across the base
 * initialisation.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.skills.KnowledgeSkill;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class KnowledgeSkillDialog extends SkillDialog
{		
		JComboBox typeCombo;
		private JLabel typeLbl;
		
	public KnowledgeSkillDialog(KnowledgeSkill skill, boolean isNewObject, boolean viewOnly)
	{
		super(skill, isNewObject, viewOnly);
	}
	
	protected void init()
	{
		// The alias is read before super.init() and written back for an existing skill, so
		// reopening it keeps the alias it had rather than what the base initialisation leaves. New
		// skills keep the initialised value.
		String initDisplay = skill.getAlias();
		
		super.init();
		
		if(!isNew)
		{
			skill.setAlias(initDisplay);
		}
	}
	
	protected void initWidgets()
	{
		// Types are added in the fixed order groups, people, places, things, skipping unavailable
		// ones. With none available the combo is empty, its selection is null, and the null checks
		// below skip all type handling.
		Vector types = new Vector();
		
		if(((KnowledgeSkill) skill).isGroupsAvailable())
		{
			types.addElement(((KnowledgeSkill) skill).getGroupsDisplay());
		}
		
		if(((KnowledgeSkill) skill).isPeopleAvailable())
		{
			types.addElement(((KnowledgeSkill) skill).getPeopleDisplay());
		}
		
		if(((KnowledgeSkill) skill).isPlacesAvailable())
		{
			types.addElement(((KnowledgeSkill) skill).getPlacesDisplay());
		}
		
		if(((KnowledgeSkill) skill).isThingsAvailable())
		{
			types.addElement(((KnowledgeSkill) skill).getThingsDisplay());
		}
		
		// The combo and its label are created before the base widgets are built.
		typeCombo = new JComboBox(types);
		typeLbl = new JLabel("Type:");
		
		super.initWidgets();
		
		displayLbl.setText("Display:");
			displayTF.setColumns(6);
	}
	
	protected void initListeners()
	{
		super.initListeners();
		
		typeCombo.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent ie)
				{
					if(typeCombo.getSelectedItem() != null)
					{
						((KnowledgeSkill) skill).setSelectedTypeByDisplay(typeCombo.getSelectedItem().toString());
						updateExamples();
						updateValues();
					}
				}
			});
		
		((KnowledgeSkill) skill).setSelectedType(((KnowledgeSkill) skill).getSelectedType());
		// The listener is attached before the stored type is selected, so the selection can drive
		// it. JComboBox fires an item event only when the selection changes, so no event fires if
		// the stored display is already the first item, which is why updateValues() is also called
		// directly.
		typeCombo.setSelectedItem(((KnowledgeSkill) skill).getSelectedDisplay());
		
		updateValues();
	}
	
	public void updateValues()
	{
		// The input label follows the chosen display text. A null or unmatched selection leaves
		// the label unchanged before the base update.
		if(typeCombo.getSelectedItem() != null)
		{
			if(typeCombo.getSelectedItem().toString().equals(((KnowledgeSkill) skill).getGroupsDisplay()))
			{
				inputLbl.setText("Group:");
			}
			else if(typeCombo.getSelectedItem().toString().equals(((KnowledgeSkill) skill).getPeopleDisplay()))
			{
				inputLbl.setText("People:");
			}
			else if(typeCombo.getSelectedItem().toString().equals(((KnowledgeSkill) skill).getPlacesDisplay()))
			{
				inputLbl.setText("Place:");
			}
			else if(typeCombo.getSelectedItem().toString().equals(((KnowledgeSkill) skill).getThingsDisplay()))
			{
				inputLbl.setText("Thing:");
			}
		}
		
		super.updateValues();
	}
	
	protected void updateExamples()
	{
		// The input and whether it is one of the examples are captured before the combo is emptied
		// and refilled.
		String input = object.getInput();
		boolean preset = object.getExamples().contains(input);
		
		exampleCombo.removeAllItems();
		for(int i=0; i<object.getExamples().size(); i++)
		{
			exampleCombo.addItem(object.getExamples().get(i));
		}
		
		// When free input is allowed and the current input is not a listed example, it is put back
		// into the editable combo's text so the rebuild does not lose it.
		if(object.isOtherInputAllowed() && !preset)
		{
			((JTextField) exampleCombo.getEditor().getEditorComponent()).setText(input);
		}
	}
	
	protected JPanel getTopPanel()
	{
		JPanel topPanel = super.getTopPanel();
		// GridBagLayout.getConstraints returns a copy, so the display field's original cell can be
		// reused for the sub-panel after the field is removed.
		GridBagConstraints displayGBC = ((GridBagLayout) topPanel.getLayout()).getConstraints(displayTF);
		topPanel.remove(displayTF);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		// Inside the sub-panel the display field and type combo share spare width (weightx 1
		// each), while the type label keeps its natural size.
		JPanel displayPanel = new JPanel(new GridBagLayout());
		displayPanel.add(displayTF, gbc);
		
		gbc.gridx = 1;
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		displayPanel.add(typeLbl, gbc);
		
		gbc.gridx = 2;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		displayPanel.add(typeCombo, gbc);
		
		// Weight 1 lets the sub-panel widen within the display field's former cell.
		displayGBC.weightx = 1;
		topPanel.add(displayPanel, displayGBC);
		
		return topPanel;
	}
}
