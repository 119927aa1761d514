/*
 * Edits a Skill in the generic dialog by adding a characteristic picker, a roll readout and three
 * check boxes: levels-only, familiarity and everyman. initWidgets creates the widgets and seeds
 * them and the skill from the skill's flags and characteristic choices. initListeners writes each
 * user change into the skill and then calls updateValues. updateValues is the single step that
 * reconciles everything: it copies the selected characteristic, works out from the skill's flags
 * which widgets are enabled or visible, refreshes the roll and hands off to the base dialog.
 * getTopPanel adds each optional row only when the skill allows it.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.skills.CharacteristicChoice;
import com.misaza.objects.skills.Skill;
import com.misaza.util.Constants;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *		A dialog to allow the creation and modification of skills.
 */
public class SkillDialog extends GenericDialog
{
	private JLabel	characteristicLbl;
	private JLabel	rollLbl;

	/**
	 * The same object the superclass receives, kept as a Skill so its flag and cost setters are
	 * reachable.
	 */
	protected Skill	skill;
	/**
	 * Items are cast to CharacteristicChoice wherever they are read.
	 */
	JComboBox 		characteristicCombo;
	JCheckBox		familiarityCheck;
	JCheckBox		everymanCheck;
	JCheckBox		levelsOnlyCheck;


	public SkillDialog( Skill skill, boolean cloned, boolean ro_dialog )
	{
		super( skill, cloned, ro_dialog );
		// Stored before init() because every override below reads skill.
		this.skill = skill;

		init();

		// The points label and field are hidden after init() has returned; the null checks cover a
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
		// A non-empty list leaves the first item selected, which the matching loop below falls
		// back on.
		characteristicCombo = new JComboBox<>( skill.getCharacteristicChoices() );

		levelsOnlyCheck = new JCheckBox( "Skill Levels Only (do not purchase actual Skill)" );
		if( skill.levelsOnly() )
			levelsOnlyCheck.setSelected( true );
		else
			levelsOnlyCheck.setSelected( false );

		familiarityCheck = new JCheckBox( "Familiarity Only" );
		// Familiarity forces the level count to 0 in both the skill and the level field and locks
		// the field. The levels-only box stays usable only if levels-only is already set.
		if( skill.isFamiliarity() )
		{
			familiarityCheck.setSelected( true );
			levelsOnlyCheck.setEnabled( skill.levelsOnly() );
			skill.setLevels( 0 );
			levelTF.setCurrent( 0 );
			levelTF.setEnabled( false );
			levelsLbl.setEnabled( false );
		}
		else
		{
			familiarityCheck.setSelected( false );
			levelTF.setEnabled( true );
			levelsLbl.setEnabled( true );
		}
		everymanCheck = new JCheckBox( "Everyman Skill" );
		// Everyman is offered only together with familiarity. Without it the box is hidden and
		// unchecked, and the skill's everyman flag is left unchanged.
		if( skill.isFamiliarity() )
		{
			everymanCheck.setVisible( true );
			everymanCheck.setSelected( skill.isEveryman() );
		}
		else
		{
			everymanCheck.setVisible( false );
			everymanCheck.setSelected( false );
		}

		if( skill.getCharacteristicChoices() != null && skill.getCharacteristicChoices().size() > 0 )
		{
			// With one choice there is nothing to pick, so its costs are copied into the skill. A
			// negative value, or a minimum cost the choice does not set, keeps the skill's own value.
			if( skill.getCharacteristicChoices().size() == 1 )
			{
				CharacteristicChoice	choice = (CharacteristicChoice)skill.getCharacteristicChoices().elementAt( 0 );

				if( choice.getBaseCost() >= 0 )
					skill.setBaseCost( choice.getBaseCost() );
				skill.setCharacteristic( choice.getCharacteristic() );
				if( choice.getLevelCost() >= 0 )
					skill.setLevelCost( choice.getLevelCost() );
				if( choice.getLevelValue() >= 0 )
					skill.setLevelValue( choice.getLevelValue() );
				if( choice.isMinSet() )
					skill.setMinimumCost( choice.getMinimumCost() );
				if( choice.getMinimumLevel() >= 0 )
					skill.setMinimumLevel( choice.getMinimumLevel() );
				updateValues();
			}
			else
			{
				// Selects the entry matching the skill's current characteristic. With no match the
				// first item stays selected, and updateValues then copies that item's
				// characteristic into the skill.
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
				// One combo change fires a deselect and a select event, so updateValues runs
				// twice.
				updateValues();
			}
		} );
		levelsOnlyCheck.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				// Choosing levels-only disables familiarity, hides everyman and reopens level
				// entry. Clearing it only re-enables familiarity here, and updateValues sorts out
				// the rest.
				skill.setLevelsOnly( levelsOnlyCheck.isSelected() );
				familiarityCheck.setEnabled( !levelsOnlyCheck.isSelected() );
				if( levelsOnlyCheck.isSelected() )
				{
					everymanCheck.setVisible( false );
					levelTF.setEnabled( true );
					levelsLbl.setEnabled( true );
				}
				updateValues();
			}
		} );
		familiarityCheck.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				// Only the level field is toggled here; updateValues brings the levels label into
				// line.
				levelTF.setEnabled( !familiarityCheck.isSelected() );
				everymanCheck.setVisible( familiarityCheck.isSelected() );
				skill.setFamiliarity( familiarityCheck.isSelected() );
				// updateValues never touches the levels-only box, so its enabled state is set only
				// here, in the levels-only path above and in initWidgets.
				if( familiarityCheck.isSelected() )
					levelsOnlyCheck.setEnabled( false );
				else
					levelsOnlyCheck.setEnabled( true );
				updateValues();
			}
		} );
		everymanCheck.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				// Only the skill's flag changes here; the box is visible only while familiarity is
				// on.
				skill.setEveryman( everymanCheck.isSelected() );
				updateValues();
			}
		} );
	}

	public void updateValues()
	{
		CharacteristicChoice cc = (CharacteristicChoice)characteristicCombo.getSelectedItem();

		// Skipped when the combo is empty, which keeps the skill's characteristic.
		if( cc != null )
			skill.setCharacteristic( cc.getCharacteristic() );

		// Levels-only wins over familiarity. If both flags are set, familiarity is disabled,
		// everyman is hidden and levels stay enabled. Otherwise level entry is the inverse of
		// familiarity and everyman visibility follows it.
		if( skill.levelsOnly() )
		{
			familiarityCheck.setEnabled( false );
			everymanCheck.setVisible( false );
			levelTF.setEnabled( true );
			levelsLbl.setEnabled( true );
		}
		else
		{
			familiarityCheck.setEnabled( true );
			levelTF.setEnabled( !skill.isFamiliarity() );
			levelsLbl.setEnabled( !skill.isFamiliarity() );
			everymanCheck.setVisible( skill.isFamiliarity() );
		}

		// The characteristic is set above first so that the roll text reflects it.
		rollLbl.setText( skill.getRoll() );

		super.updateValues();
	}

	protected JPanel getTopPanel()
	{
		JPanel			topPanel = super.getTopPanel();
		GridBagConstraints	constraints = new GridBagConstraints();


		constraints.gridx		= 0;
		// GridBagLayout orders rows by gridy value and gives empty rows no height, so using 50, 70
		// and 80 leaves no visible gaps.
		constraints.gridy		= 50;
		constraints.weightx 	= 0;
		constraints.weighty 	= 0;
		constraints.gridwidth 	= 1;
		constraints.gridheight 	= 1;
		constraints.fill 		= GridBagConstraints.NONE;
		constraints.anchor 		= GridBagConstraints.EAST;
		// These insets stay on the shared constraints object for every later add.
		constraints.insets 		= new Insets( 5, 5, 5, 5 );

		if( skill.getCharacteristicChoices() != null && skill.getCharacteristicChoices().size() > 0 )
			topPanel.add( characteristicLbl, constraints );

		constraints.gridx		= 1;
		constraints.fill 		= GridBagConstraints.NONE;
		constraints.anchor 		= GridBagConstraints.WEST;
		constraints.weightx 	= 0;

		if( skill.getCharacteristicChoices() != null && skill.getCharacteristicChoices().size() > 0 )
		{
			// Repeats the single-choice copy from initWidgets, then shows the characteristic's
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
				if( choice.isMinSet() )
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

		// The roll label is added only if the roll is non-blank when the panel is built; text set
		// later by updateValues does not add it.
		if( skill.getRoll().trim().length() > 0 )
			topPanel.add( rollLbl, constraints );

		// These settings are used for the optional check-box rows below, each spanning the rest of
		// its row from column 1.
		constraints.gridy		= 80;
		constraints.gridx		= 1;
		constraints.weightx 	= 1;
		constraints.gridwidth 	= GridBagConstraints.REMAINDER;
		constraints.fill 		= GridBagConstraints.NONE;
		constraints.anchor 		= GridBagConstraints.WEST;
		constraints.weighty 	= 0;
		constraints.weightx 	= 0;

		// If skill levels may be bought without the skill itself, show the option
		if( skill.levelsOnlyAllowed() )
		{
			// gridy moves to 81 only after the levels-only row is added. With it, familiarity sits
			// at 81; without it, familiarity takes 80. Everyman is always at 82.
			topPanel.add( levelsOnlyCheck, constraints );
			constraints.gridy = 81;
		}

		// If this skill includes familiarity, show the check boxes for it
		if( skill.includeFamiliarity() )
		{
			topPanel.add( familiarityCheck, constraints );
			constraints.gridy = 82;
			topPanel.add( everymanCheck, constraints );
		}

		return( topPanel );
	}
}
