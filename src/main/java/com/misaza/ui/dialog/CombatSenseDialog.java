/*
 * Edits a CombatSense talent through the shared GenericDialog form. It adds a characteristic
 * choice and a roll label and hides the inherited points label and field. When the talent offers
 * exactly one characteristic choice, that choice's costs and levels are copied onto the skill and
 * shown as fixed text. With several choices a combo box is shown, preset to the skill's current
 * characteristic. Every change of choice writes the characteristic back to the skill, refreshes
 * the roll text, and then defers to GenericDialog.updateValues.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.skills.CharacteristicChoice;
import com.misaza.objects.talents.CombatSense;
import com.misaza.util.Constants;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The <CODE>CombatSenseDialog</CODE> is a <CODE>GenericDialog</CODE> that
 * provides the skill owner with a way to modify the CombatSense.
 *
 */
public class CombatSenseDialog extends GenericDialog {

	/**
	 * The CombatSense being displayed
	 */
	protected CombatSense skill;

	private JLabel characteristicLbl;
	private JLabel rollLbl;

	private JComboBox characteristicCombo;

	/**
	 * Creates a new <CODE>CombatSenseDialog</CODE> for the specified skill.
	 */
	public CombatSenseDialog (CombatSense skill, boolean isNewSkill, boolean isEditable) {
		super (skill, isNewSkill, isEditable);

		// The skill is stored before init(); initWidgets, initListeners and getTopPanel below all
		// dereference it, so any of them running earlier would see null.
		this.skill = skill;

		init ();

		// turn off the pointsLbl and textfield
		if (this.pointsLbl != null) {
			this.pointsLbl.setVisible (false);
		}
		
		if (this.pointsTF != null) {
			this.pointsTF.setVisible (false);
		}
	}

	/**
	 * Initialize all of the components contained in the <CODE>Dialog</CODE>.
	 */
	protected void initWidgets () {
		super.initWidgets ();

		characteristicLbl = new JLabel ("Characteristic:");
		rollLbl = new JLabel ("Roll:");

		// The combo is built from the skill's choice list even when that list holds a single
		// entry, which getTopPanel then shows as a plain label instead.
		characteristicCombo = new JComboBox (skill.getCharacteristicChoices ());

		levelTF.setEnabled (true);
		levelsLbl.setEnabled (true);
		
		if (skill.getCharacteristicChoices () != null && skill.getCharacteristicChoices ().size () > 0) {
			if (skill.getCharacteristicChoices ().size () == 1) {
				CharacteristicChoice choice = (CharacteristicChoice)skill.getCharacteristicChoices ().elementAt (0);
				
				// Negative values, and a minimum cost of -999 or less, mean the choice does not
				// override that property; the skill keeps its current value.
				if (choice.getBaseCost () >= 0) {
					skill.setBaseCost (choice.getBaseCost ());
				}
				
				skill.setCharacteristic (choice.getCharacteristic ());
				
				if (choice.getLevelCost () >= 0) {
					skill.setLevelCost (choice.getLevelCost ());
				}
				
				if (choice.getLevelValue () >= 0) {
					skill.setLevelValue (choice.getLevelValue ());
				}
				
				if (choice.getMinimumCost () > -999) {
					skill.setMinimumCost (choice.getMinimumCost ());
				}

				if (choice.getMinimumLevel () >= 0) {
					skill.setMinimumLevel (choice.getMinimumLevel ());
				}
				
				updateValues ();
			}
			else {
				// try to find the previous characteristic in the combo
				for (int i = 0; i < skill.getCharacteristicChoices ().size (); i++) {
					CharacteristicChoice choice = (CharacteristicChoice)skill.getCharacteristicChoices ().elementAt (i);
					
					if (choice.getCharacteristic () == skill.getCharacteristic ()) {
						characteristicCombo.setSelectedIndex (i);
						break;
					}
				}
				
				updateValues ();
			}
		}
	}

	/**
	 * Initializes the listeners for each of the widgets in the <CODE>Dialog</CODE>.
	 */
	protected void initListeners () {
		super.initListeners ();

		// JComboBox fires one event for the deselected item and one for the newly selected one, so
		// updateValues runs twice per change; the second pass sees the final selection.
		characteristicCombo.addItemListener (new ItemListener () {
			public void itemStateChanged (ItemEvent event) {
				updateValues ();
			}
		});
	}

	/**
	 * Call to update the level, cost and all informational fields whenever a valid
	 * change is made.
	 */
	public void updateValues () {
		// Null when the combo is empty; the skill's characteristic is then left unchanged.
		CharacteristicChoice choice = (CharacteristicChoice)characteristicCombo.getSelectedItem ();
		
		if (choice != null) {
			skill.setCharacteristic (choice.getCharacteristic ());
		}
		
		// The roll is refreshed before super.updateValues, from the characteristic just set on the
		// skill.
		rollLbl.setText (skill.getRoll ());
		
		super.updateValues ();
	}

	/**
	 * Creates and returns the <CODE>JPanel</CODE> containing the top portion
	 * of the <CODE>Dialog</CODE>.
	 *
	 * @return <CODE>JPanel</CODE> containing the "top" portion of the <CODE>Dialog</CODE>
	 */
	protected JPanel getTopPanel () {
		JPanel topPanel = super.getTopPanel ();

		GridBagConstraints gbc = new GridBagConstraints ();
		gbc.gridx = 0;
		// Row numbers 50, 70 and 80 are fixed grid positions inside the panel that
		// super.getTopPanel builds.
		gbc.gridy = 50;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets (5, 5, 5, 5);

		if (skill.getCharacteristicChoices () != null && skill.getCharacteristicChoices ().size () > 0) {
			topPanel.add (characteristicLbl, gbc);
		}

		gbc.gridx++;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0;
		if (skill.getCharacteristicChoices () != null && skill.getCharacteristicChoices ().size () > 0) {
			// For a single choice, the same overrides as in initWidgets are applied again here
			// before the characteristic's name is shown as a fixed label.
			if (skill.getCharacteristicChoices ().size () == 1) {
				CharacteristicChoice choice = (CharacteristicChoice)skill.getCharacteristicChoices ().elementAt (0);
				
				if (choice.getBaseCost () >= 0) {
					skill.setBaseCost (choice.getBaseCost ());
				}
				
				skill.setCharacteristic (choice.getCharacteristic ());
				
				if (choice.getLevelCost () >= 0) {
					skill.setLevelCost (choice.getLevelCost ());
				}
				
				if (choice.getLevelValue () >= 0) {
					skill.setLevelValue (choice.getLevelValue ());
				}
				
				if (choice.getMinimumCost () > -999) {
					skill.setMinimumCost (choice.getMinimumCost ());
				}

				if (choice.getMinimumLevel () >= 0) {
					skill.setMinimumLevel (choice.getMinimumLevel ());
				}

				updateValues ();

				topPanel.add (new JLabel (Constants.getCharacteristicString (choice.getCharacteristic ())), gbc);
			}
			else {
				topPanel.add (characteristicCombo, gbc);
			}
		}

		gbc.gridy = 70;
		gbc.gridx = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1;
		// The roll label is added only if the skill's roll is non-blank when the panel is built;
		// later updates change its text but cannot add it.
		if (skill.getRoll ().trim ().length () > 0) {
			topPanel.add (rollLbl, gbc);
		}
		
		gbc.gridy = 80;
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weighty = 0.0;
		gbc.weightx = 0.0;

		return topPanel;
	}
}
