package com.misaza.ui.dialog;

import com.misaza.objects.GenericObject;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.ui.widgets.FractionTF;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog for a modifier. It edits the modifier only; the caller adds it to the parent (or puts it
 * back in place) when okButtonClicked is set.
 */
public class ModifierDialog extends GenericDialog {
	protected Modifier		modifier;
	protected GenericObject	parent;
	protected FractionTF	valueTF;
	private JLabel			valueLbl;

	public ModifierDialog( Modifier modifier, boolean isNew, GenericObject parent ) {
		super( modifier, isNew, false );
		// Set before init() so the subclasses' initWidgets read them.
		this.modifier = modifier;
		this.parent = parent;
		init();
	}

	/**
	 * The value field sets the base cost and is shown only when the modifier's value may be
	 * edited. The name, the integer points field and Delete do not apply to a modifier.
	 */
	protected void initWidgets() {
		super.initWidgets();
		valueLbl = new JLabel( "Value:" );
		valueTF = new FractionTF( modifier.getBaseCost(), modifier.getMaxCost(), modifier.getMinimumCost() );
		valueLbl.setVisible( modifier.isValueModifiable() );
		valueTF.setVisible( modifier.isValueModifiable() );
		setNameVisible( false );
		if ( pointsTF != null ) {
			pointsLbl.setVisible( false );
			pointsTF.setVisible( false );
		}
		realCostLbl.setVisible( false );
		deleteBtn.setVisible( false );
	}

	protected void initListeners() {
		super.initListeners();
		valueTF.addPropertyChangeListener( "Level",
				new PropertyChangeListener() {
			public void propertyChange( PropertyChangeEvent event ) {
				modifier.setBaseCost( valueTF.getCurrent() );
				GenericObject.lastEdit = System.currentTimeMillis();
				updateValues();
			}
		} );
	}

	protected JPanel getTopPanel() {
		JPanel panel = super.getTopPanel();
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 50;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets( 2, 5, 5, 2 );
		panel.add( valueLbl, c );

		c.gridx = 1;
		c.anchor = GridBagConstraints.WEST;
		panel.add( valueTF, c );

		return panel;
	}

	/**
	 * The cost label shows the modifier's total value instead of active points.
	 */
	public void updateValues() {
		super.updateValues();
		activePointsLbl.setText( "Total Value: " + modifier.getFraction( modifier.getTotalValue() ) );
	}
}
