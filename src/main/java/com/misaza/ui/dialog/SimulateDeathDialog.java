/*
 * Adds a characteristic picker and a roll readout to the generic editing dialog for a
 * SimulateDeath object. initWidgets builds the widgets and syncs the object to its characteristic
 * choices. initListeners sends every combo change to updateValues, and getTopPanel lays out the
 * extra rows. updateValues is the shared refresh step: it writes the selected characteristic into
 * the object, reloads the roll text and then runs the base dialog's refresh. With one choice the
 * characteristic is fixed and shown as plain text, with several it is picked from the combo, and
 * with none the characteristic row is left out.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.skills.CharacteristicChoice;
import com.misaza.objects.talents.SimulateDeath;
import com.misaza.util.Constants;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *		A dialog to allow the creation and modification of the Simulate Death talent.
 */
public class SimulateDeathDialog extends GenericDialog
{
	private JLabel	characteristicLbl;
	private JLabel	rollLbl;

	/**
	 * Raw combo over the object's characteristic choice list; its items are cast back to
	 * CharacteristicChoice wherever they are read.
	 */
	private JComboBox characteristicCombo;

	/**
	 * The same object handed to the superclass, kept under its concrete type so its cost setters
	 * and getRoll can be called.
	 */
	protected SimulateDeath	skill;


	public SimulateDeathDialog( SimulateDeath skill, boolean cloned, boolean ro_dialog )
	{
		super( skill, cloned, ro_dialog );
		// Stored before init() because the overridden methods below all read skill.
		this.skill = skill;

		init();

		// The points label and field are hidden once init() has returned; the null checks cover a
		// base dialog that did not create them.
		if( pointsLbl != null )
			pointsLbl.setVisible( false );
		if( pointsTF != null )
			pointsTF.setVisible( false );
	}

	protected void initWidgets()
	{
		super.initWidgets();

		characteristicLbl	= new JLabel( "Characteristic:" );
		rollLbl				= new JLabel( "Roll:" );
		// With a non-empty list the combo starts with its first item selected, which decides the
		// outcome when the matching loop below finds nothing.
		characteristicCombo = new JComboBox<>( skill.getCharacteristicChoices() );

		// Level entry is switched on here, and nothing else in this class switches it off.
		levelTF.setEnabled( true );
		levelsLbl.setEnabled( true );

		if( skill.getCharacteristicChoices() != null && skill.getCharacteristicChoices().size() > 0 )
		{
			if( skill.getCharacteristicChoices().size() == 1 )
			{
				CharacteristicChoice	choice = (CharacteristicChoice)skill.getCharacteristicChoices().elementAt( 0 );

				// With a single choice its values are copied into the object, each only when it is
				// set. A negative base cost, level cost, level value or minimum level, or a
				// minimum cost of -999.0 or below, leaves the object's own value. The
				// characteristic is copied unconditionally.
				if( choice.getBaseCost() >= 0 )
					skill.setBaseCost( choice.getBaseCost() );
				skill.setCharacteristic( choice.getCharacteristic() );
				if( choice.getLevelCost() >= 0 )
					skill.setLevelCost( choice.getLevelCost() );
				if( choice.getLevelValue() >= 0 )
					skill.setLevelValue( choice.getLevelValue() );
				if( choice.getMinimumCost() > -999.0 )
					skill.setMinimumCost( choice.getMinimumCost() );
				if( choice.getMinimumLevel() >= 0 )
					skill.setMinimumLevel( choice.getMinimumLevel() );
				updateValues();
			}
			else
			{
				// Selects the entry whose characteristic equals the object's current one. If none
				// matches, the combo keeps its first item, and the following updateValues writes
				// that item's characteristic into the object.
				for( int i = 0 ; i < skill.getCharacteristicChoices().size() ; i++ )
				{
					if( ((CharacteristicChoice)skill.getCharacteristicChoices().elementAt( i )).getCharacteristic() == skill.getCharacteristic() )
					{
						characteristicCombo.setSelectedIndex( i );
						break;
					}
				}

				updateValues();
			}
		}
	}

	protected void initListeners()
	{
		super.initListeners();

		characteristicCombo.addItemListener( new ItemListener()
		{
			public void itemStateChanged( ItemEvent e )
			{
				// JComboBox fires a deselect and a select event for one change, so a single pick
				// runs updateValues twice.
				updateValues();
			}
		} );
	}

	public void updateValues()
	{
		// Null only when the combo is empty; the object's characteristic is then left alone.
		CharacteristicChoice cc = (CharacteristicChoice)characteristicCombo.getSelectedItem();

		if( cc != null )
			skill.setCharacteristic( cc.getCharacteristic() );

		// The characteristic is set first so that the roll text matches the new selection.
		rollLbl.setText( skill.getRoll() );

		super.updateValues();
	}

	protected JPanel getTopPanel()
	{
		JPanel			topPanel = super.getTopPanel();
		GridBagConstraints	constraints = new GridBagConstraints();


		constraints.gridx		= 0;
		// GridBagLayout orders rows by gridy value and gives empty rows no height, so rows 50 and
		// 70 need no rows in between.
		constraints.gridy		= 50;
		constraints.weightx 	= 0;
		constraints.weighty 	= 0;
		constraints.gridwidth 	= 1;
		constraints.gridheight 	= 1;
		constraints.fill 		= GridBagConstraints.NONE;
		constraints.anchor 		= GridBagConstraints.EAST;
		// These insets stay on the shared constraints object for every component added after this.
		constraints.insets 		= new Insets( 5, 5, 5, 5 );

		if( skill.getCharacteristicChoices() != null && skill.getCharacteristicChoices().size() > 0 )
			topPanel.add( characteristicLbl, constraints );

		constraints.gridx		= 1;
		constraints.fill 		= GridBagConstraints.NONE;
		constraints.anchor 		= GridBagConstraints.WEST;
		constraints.weightx 	= 0;

		if( skill.getCharacteristicChoices() != null && skill.getCharacteristicChoices().size() > 0 )
		{
			// Repeats the single-choice copy from initWidgets. It then shows the characteristic's
			// name as fixed text in column 1 instead of the combo.
			if( skill.getCharacteristicChoices().size() == 1 )
			{
				CharacteristicChoice choice = (CharacteristicChoice)skill.getCharacteristicChoices().elementAt( 0 );

				if( choice.getBaseCost() >= 0 )
					skill.setBaseCost( choice.getBaseCost() );
				skill.setCharacteristic( choice.getCharacteristic() );
				if( choice.getLevelCost() >= 0 )
					skill.setLevelCost( choice.getLevelCost() );
				if( choice.getLevelValue() >= 0 )
					skill.setLevelValue( choice.getLevelValue() );
				if( choice.getMinimumCost() > -999.0 )
					skill.setMinimumCost( choice.getMinimumCost() );
				if( choice.getMinimumLevel() >= 0 )
					skill.setMinimumLevel( choice.getMinimumLevel() );
				updateValues();
				topPanel.add( new JLabel( Constants.getCharacteristicString( choice.getCharacteristic() ) ), constraints );
			}
			else
			{
				topPanel.add( characteristicCombo, constraints );
			}

		}

		constraints.gridy		= 70;
		constraints.gridx		= 2;
		constraints.anchor 		= GridBagConstraints.WEST;
		constraints.weightx 	= 1;

		// The roll label is added only if the roll is non-blank when the panel is built. Later
		// text changes from updateValues do not add it.
		if( skill.getRoll().trim().length() > 0 )
			topPanel.add( rollLbl, constraints );

		constraints.gridy		= 80;
		constraints.gridx		= 1;
		constraints.weightx 	= 1;
		constraints.gridwidth 	= GridBagConstraints.REMAINDER;
		constraints.fill 		= GridBagConstraints.NONE;
		constraints.anchor 		= GridBagConstraints.WEST;
		constraints.weighty 	= 0;
		constraints.weightx 	= 0;

		return( topPanel );
	}
}
