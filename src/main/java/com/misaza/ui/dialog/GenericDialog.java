/*
 * Provides a modal Swing editor for one GenericObject, such as a power, skill or piece of
 * equipment, and writes each edit straight into that object. The constructor builds no widgets.
 * init() must run before display(): it seeds required adders on new objects, selects a default
 * option, and calls initWidgets, initListeners and layoutComponent. It then calls
 * layoutExtrasPanel to fill the scrolling area with adder, custom adder, multiplier and modifier
 * panels. Each listener updates the object, stamps GenericObject.lastEdit and usually calls
 * updateValues, which refreshes costs, visibility and the exclusion and requirement locks on every
 * child panel. Because edits land in the object as they happen, the button that closed the dialog
 * only changes the value display() returns.
 */
package com.misaza.ui.dialog;

import com.misaza.HeroDesigner;
import com.misaza.model.DoubleDocument;
import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.objects.Multipower;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.objects.powers.Entangle;
import com.misaza.objects.powers.ExtraLimbs;
import com.misaza.objects.powers.Power;
import com.misaza.objects.powers.Sense;
import com.misaza.objects.powers.SenseAdder;
import com.misaza.ui.widgets.AdderPanel;
import com.misaza.ui.widgets.CustomAdderPanel;
import com.misaza.ui.widgets.LevelTF;
import com.misaza.ui.widgets.ModifierPanel;
import com.misaza.ui.widgets.PopupMessage;
import com.misaza.util.Rounder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.jdom.Element;

/**
 *  Generic dialog for objects whose data can be edited inside the basic
 *  <code>GenericObject</code> structure.
 *
 * @see GenericObject
 */
public class GenericDialog extends JDialog {
	/**
	 * The object being edited; listeners modify it in place rather than working on a copy.
	 */
	protected GenericObject 	object;

	protected JTextField		displayTF;
	protected JLabel			displayLbl;
	public JLabel				optionsLbl;
	public JLabel				realCostLbl;
	protected JLabel			activePointsLbl;
	public JLabel				levelsLbl;
	public JLabel				pointsLbl;
	/**
	 * True for an object being created: init seeds its required adders, initWidgets resets their
	 * aliases, and the Delete button is hidden.
	 */
	protected boolean 			isNew;
	/**
	 * Forced to true when the object already reports itself as a power; layoutComponent uses it to
	 * decide whether the Ultra Slot box appears.
	 */
	protected boolean 			isPower;
	protected JPanel			adderPanel;
	protected JPanel			customAdderPanel;
	protected JPanel			modifierPanel;
	protected JPanel			privateModifierPanel;
	protected JPanel			multiplierPanel;
	/**
	 * AdderPanel children in insertion order; layoutExtrasPanel clears and refills it, and
	 * updateValues and hasAvailable walk it.
	 */
	protected Vector			adderPanels;
	/**
	 * Holds the panels for both multipliers and ordinary or private modifiers, since
	 * insertMultiplier and insertModifier add to this same list.
	 */
	protected Vector			modifierPanels;
	protected JCheckBox			displayActivePointsCB;
	protected JButton			okBtn;
	protected JButton			deleteBtn;
	protected JButton			cancelBtn;
	protected JButton			addModifierBtn;
	protected JButton			multiplierBtn;
	protected JButton			notesBtn;
	protected JButton			customAdderBtn;
	protected JButton			defineBtn;
	/**
	 * The three flags below are set together by the Cancel, OK and Delete buttons, so at most one
	 * is true; display() reads them after the modal dialog closes.
	 */
	public boolean				cancelButtonClicked;
	public boolean				deleteButtonClicked;
	public boolean				okButtonClicked;
	public JComboBox			optionsCB;
	protected JLabel			inputLbl;
	protected JComboBox			exampleCombo;
	protected LevelTF			levelTF;
	protected LevelTF			pointsTF;
	protected ItemListener		exampleItemListener;
	protected DocumentListener	exampleDocumentListener;
	/**
	 * Kept in fields so updateValues can detach and reattach it while it refills the options combo
	 * for a SenseAdder.
	 */
	public ItemListener			optionListener;
	public DocumentListener   	optionAliasListener;
	protected DocumentListener	displayListener;
	protected JPanel			extrasPanel;
	protected JScrollPane		extrasScroll;
	protected JLabel			nameLbl;
	protected JTextField		nameTF;
	protected JCheckBox			ultraCB;
	protected JPanel			equipmentPanel;
	protected JCheckBox			carriedCB;
	protected JTextField		priceTF;
	protected JLabel			priceLbl;
	protected JTextField		weightTF;
	protected JLabel			weightLbl;
	protected JLabel			endSourceLbl;
	protected JComboBox			endSourceCombo;
	/**
	 * Parallel to requiredAdderAdders: the combo at index i edits the options of the adder at
	 * index i.
	 */
	protected Vector			requiredAdderCombos;
	protected Vector			requiredAdderAdders;

	/**
	 *  Generic dialog for any power, skill, perk, etc. object.
	 *
	 *@param  object The object that this dialog configures.
	 */
	public GenericDialog( GenericObject object, boolean isNew, boolean isPower ) {
		// Makes the dialog modal, owned by the main window and titled with the object's display
		// text, so setVisible(true) in display() blocks until the dialog is hidden.
		super( HeroDesigner.getInstance(), object.getDisplay(), true );
		this.object = object;
		object.setPower( isPower );
		this.isNew = isNew;
		this.isPower = isPower;
		if(object.isPower()) {
			this.isPower = true;
		}
		// Closing from the window frame hides the dialog without setting any button flag, so
		// display() then returns 0.
		setDefaultCloseOperation( JDialog.HIDE_ON_CLOSE );
	}

	/**
	 * Shows the modal dialog and blocks until it is hidden, then maps the closing button to 1 for
	 * OK, -1 for Delete and 0 for Cancel or a window close. The cancel flag is checked first.
	 */
	public int display() {
		setVisible( true );
		if ( cancelButtonClicked ) {
			return 0;
		}
		else {
			if ( deleteButtonClicked ) {
				return -1;
			}
			else {
				if ( okButtonClicked ) {
					return 1;
				}
				else {
					return 0;
				}
			}
		}
	}
	
	/**
	 * Get an adder from an existing vector based on its XMLID value
	 * @param xmlID the XMLID value to find
	 * @param adders the vector to search
	 * @return the first Adder with a matching XMLID or null if none are found
	 */
	public Adder getAdderFromList(String xmlID, Vector adders) {
		// Performs a depth-first search that compares trimmed, upper-cased XMLIDs and searches an
		// adder's children before its later siblings. For example, searching "x" in [A with child
		// X, X2] returns A's child X. An adder with a null XMLID is not matched, but its children
		// are still searched.
		for (int i = 0; i < adders.size(); i++) {
			Adder adder = (Adder)adders.elementAt(i);
			
			if(adder.getXMLID() != null && adder.getXMLID().trim().toUpperCase().equals(xmlID.trim().toUpperCase())) {
				return adder;
			} else {
				if(adder.getAssignedAdders().size() > 0) {
					Adder test = getAdderFromList(xmlID, adder.getAssignedAdders());
					if(test != null) {
						return test;
					}
				}
			}
		}
		
		
		return null;
	}

	/**
	 * Get a vector with the child adder panels.
	 *
	 *@return    the vector of adder panels
	 */
	public Vector getAdderPanels() {
		return adderPanels;
	}


	/**
	 * Get a vector with the child modifier panels.
	 *
	 *@return    the vector of modifier panels
	 */
	public Vector getModifierPanels() {
		return modifierPanels;
	}


	/**
	 * Get the GenericObject associated with this dialog
	 *
	 * @return the GenericObject associated with this dialog
	 */
	public GenericObject getObject() {
		return object;
	}


	/**
	 * Builds the header form. GridBagLayout orders rows by gridy value and leaves no space for
	 * unused values, so the code uses sparse row numbers: 10 name, 20 display, 24 options, 25-29
	 * required adders, 30 points, 40 input, 70 levels, 91 END source and 99 equipment. The
	 * equipment sub-panel is filled on each call, so this method is called once, from
	 * layoutComponent.
	 */
	protected JPanel getTopPanel() {
		GridBagConstraints c = new GridBagConstraints();
		JPanel panel;

		// setup
		c.gridx = 0;
		// Sets the equipment panel's own rows: 10 carried, 11 weight, 12 price.
		c.gridy = 10;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets( 2, 5, 5, 2 );
		
		// add equipment stuff
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 3;
		c.weightx = 0.0;
		equipmentPanel.add(carriedCB, c);
		
		c.gridy++;
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth = 1;
		equipmentPanel.add(weightLbl, c);
		
		c.gridx = 1;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 0.0;
		equipmentPanel.add(weightTF, c);
		c.gridx = 2;
		c.weightx = 1.0;
		// The weight unit label follows the metric preference at build time and does not change
		// while the dialog is open.
		equipmentPanel.add(new JLabel(HeroDesigner.getInstance().getPrefs().isMetric()?"kg":"lbs"), c);
		
		c.gridy++;
		c.gridx = 0;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0.0;
		equipmentPanel.add(priceLbl, c);
		
		c.gridx = 1;
		c.anchor = GridBagConstraints.WEST;
		// The rules decide whether the currency unit label goes before or after the price field;
		// both branches otherwise use the same layout.
		if(HeroDesigner.getActiveHero().getRules().isEquipmentUnitsPrefix()) {
			c.gridwidth = 2;
			c.weightx = 1;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets( 2, 0, 5, 2 );
			panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			panel.add(new JLabel(HeroDesigner.getActiveHero().getRules().getEquipmentCostUnits()));
			panel.add(priceTF);
			equipmentPanel.add(panel, c);
			// Restores the default insets, because the shared constraints object is reused for the
			// rest of the panel.
			c.insets = new Insets( 2, 5, 5, 2 );
		} else {
			c.gridwidth = 2;
			c.weightx = 1;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets( 2, 0, 5, 2 );
			panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			panel.add(priceTF);
			panel.add(new JLabel(HeroDesigner.getActiveHero().getRules().getEquipmentCostUnits()));
			equipmentPanel.add(panel, c);
			c.insets = new Insets( 2, 5, 5, 2 );
		}
		
		equipmentPanel.setBorder(BorderFactory.createTitledBorder("Equipment Info."));
		
		
		// setup
		c.gridx = 0;
		c.gridy = 10;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets( 2, 5, 5, 2 );

		panel = new JPanel( new GridBagLayout() );
		panel.add( nameLbl, c );
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 2;
		panel.add( nameTF, c );

		c.gridy = 20;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		panel.add( displayLbl, c );

		c.gridy = 24;
		// The options label and combo appear only when the object has options, and both use this
		// same test.
		if ( object.getOptions().size() > 0 ) {
			panel.add( optionsLbl, c );
		}
		
		// Starts from row 24, so at most five required adders fill rows 25 to 29 and never reach
		// the points row at 30. Any required adders beyond five get no row.
		for (int i = 0; i < requiredAdderAdders.size() && i < 5; i++) {
			c.gridy++;
			Adder adder = (Adder)requiredAdderAdders.elementAt(i);
			panel.add( new JLabel(adder.getAlias()), c);
		}
		

		c.gridy = 30;
		// The points row is shown only for a real cost range with both ends set. pointsTF exists
		// whenever min differs from max, so both it and the row depend on this test.
		if ( object.getMinimumCost() != object.getMaxCost() && object.isMinSet() && object.isMaxSet() ) {
			panel.add( pointsLbl, c );
		}

		// The levels row is shown for ExtraLimbs, or when both the level cost and the level value
		// are positive; the same test places levelTF below.
		if ( object instanceof ExtraLimbs || ( object.getLevelCost() > 0 && object.getLevelValue() > 0 ) ) {
			c.gridy = 70;
			panel.add( levelsLbl, c );
		}

		// Second pass over the same rows, filling column 1 with fields that stretch horizontally
		// next to the labels added above.
		c.gridy = 20;
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		c.gridwidth = 2;
		panel.add( displayTF, c );

		c.gridy = 24;
		if ( object.getOptions().size() > 0 ) {
			panel.add( optionsCB, c );
		}
		
		// Restarts from row 24, so each combo lands on the same row as its label from the first
		// pass.
		for (int i = 0; i < requiredAdderCombos.size() && i < 5; i++) {
			c.gridy++;
			JComboBox temp = (JComboBox)requiredAdderCombos.elementAt(i);
			panel.add(temp, c);
		}
		c.gridy = 30;
		if ( object.getMinimumCost() != object.getMaxCost() && object.isMinSet() && object.isMaxSet() ) {
			// A fill of NONE keeps the points field at its preferred width; HORIZONTAL is restored
			// for the rows that follow.
			c.fill = GridBagConstraints.NONE;
			panel.add( pointsTF, c );
			c.fill = GridBagConstraints.HORIZONTAL;
		}


		// The input label and example combo appear only for objects that take free or chosen
		// input.
		if ( object.isUserInput() ) {
			c.gridy = 40;
			c.gridx = 0;
			c.gridwidth = 1;
			c.anchor = GridBagConstraints.EAST;

      c.fill = GridBagConstraints.NONE;
			c.weightx = 0.0;
			panel.add( inputLbl, c );

			c.gridx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1;
			c.gridwidth = 2;
			panel.add( exampleCombo, c );
		}

		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 1;
		c.weightx = 0.0;
		if ( object instanceof ExtraLimbs || ( object.getLevelCost() > 0 && object.getLevelValue() > 0 ) ) {
			c.gridy = 70;
			panel.add( levelTF, c );
		}
		
		// add the end usage source
		c.gridx = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		
		// Always added to the form; initWidgets and updateValues set whether the END source row is
		// visible.
		c.gridy = 91;
		c.gridx = 0;
		
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		panel.add(endSourceLbl, c);
		
		c.gridx = 1;
		c.gridwidth =  GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		panel.add(endSourceCombo, c);
		
		// add the equipment panel
		c.gridy = 99;
		c.gridx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		// The equipment block spans every column and is added only for equipment objects.
		if ( object.isEquipment() ) {
			panel.add( equipmentPanel, c );
		}
		
		
		return panel;
	}

	/**
	 * Sets up the dialog in a fixed order. Required adders are seeded before initWidgets so their
	 * combos are built, and listeners are added after the widgets exist. updateValues runs once
	 * before layoutExtrasPanel, when no child panels exist yet, and once after, so the exclusion
	 * and requirement locks reach the new panels.
	 */
	protected void init() {
		/* Add required adders */
		if(isNew) {
			// For a new object, each required available adder is cloned, selected and given its
			// display as its alias. The clone replaces every assigned adder with the same XMLID,
			// or is appended if none matches. If cloning fails, that adder is skipped.
			Vector assignedAdders = object.getAssignedAdders();
			Vector availableAdders = object.getAvailableAdders();
			for(int i = 0; i < availableAdders.size(); i++) {
				Adder adder = (Adder) availableAdders.get(i);
				if(adder.isRequired()) {
					Adder assignedAdder;
					try {
						assignedAdder = (Adder) adder.clone();
						assignedAdder.setSelected(true);
						assignedAdder.setAlias(assignedAdder.getDisplay());
						
						boolean replaced = false;
						for(int j = 0; j < assignedAdders.size(); j++) {
							if(((Adder)assignedAdders.elementAt(j)).getXMLID().equals(assignedAdder.getXMLID())) {
								assignedAdders.setElementAt(assignedAdder, j);
								replaced = true;
							}
						}
						
						if(!replaced) {
							assignedAdders.addElement(assignedAdder);
						}
					} catch (CloneNotSupportedException e) {
					}
				}
			}
		}

		/* If an option is required, select the first one */
		if ( object.getOptions().size() > 0 ) {
			// Selects the first option for a new object, or for an existing one with no option, so
			// optionsCB and the cost always have a selection to show.
			if ( isNew || object.getSelectedOption() == null ) {
				Adder first = ( Adder ) object.getOptions().elementAt( 0 );
				object.setSelectedOption( first );
			}
		}
		initWidgets();

		if ( object.getSelectedOption() != null ) {
			// Seeds the points field with the base cost rounded half up; pointsTF is null when the
			// object has no cost range.
			double cost = object.getBaseCost();

			String alias = object.getSelectedOption().getAlias();
			optionsCB.setSelectedItem( object.getSelectedOption() );
			( ( JTextField ) optionsCB.getEditor().getEditorComponent() ).setText( alias );
			if ( pointsTF != null ) {
				pointsTF.setCurrent( ( int ) Rounder.roundHalfUp( cost ) );
			}
		}

		// Packs before sizing so the dialog has a preferred size to fall back on below.
		this.pack();

		// The saved dialog size is used only if both saved sides exceed 50 pixels, and the saved
		// position only if both coordinates are positive. For example, a saved size of 40 by 600
		// falls back to the preferred size. setVisible writes these values when the dialog is
		// hidden.
		if ( HeroDesigner.getInstance().getPrefs().isRememberDialogPosition() ) {
			// set the initial size and location
			if(HeroDesigner.getInstance().getPrefs().getDialogX() > 50 && 
					HeroDesigner.getInstance().getPrefs().getDialogY() > 50) {
				this.setSize( new Dimension( HeroDesigner.getInstance().getPrefs().getDialogX(), HeroDesigner.getInstance().getPrefs().getDialogY() ) );
			} else {
				this.setSize( this.getPreferredSize() );
			}
			if(HeroDesigner.getInstance().getPrefs().getDialogScreenX() > 0 && 
					HeroDesigner.getInstance().getPrefs().getDialogScreenY() > 0) {
				this.setLocation( HeroDesigner.getInstance().getPrefs().getDialogScreenX(), HeroDesigner.getInstance().getPrefs().getDialogScreenY() );
			} else {
				this.setLocationRelativeTo( HeroDesigner.getInstance() );
			}
		} else {
			// Without remembered positions, the dialog always opens at 700 by 550, centered on the
			// main window.
			this.setSize( new Dimension( 700, 550 ) );
			this.setLocationRelativeTo( HeroDesigner.getInstance() );
		}
		this.initListeners();
		this.layoutComponent();
		this.updateValues();
		// When the alias contains a '[' followed later by ']', that span including both brackets
		// is selected so the user can type over it. For "Blast [target]", '[' is at 6 and ']' at
		// 13, so the selection is 6 to 14.
		if ( object.getAlias().indexOf( '[' ) >= 0 && object.getAlias().indexOf( ']', object.getAlias().indexOf( '[' ) ) > 0 ) {
			displayTF.setSelectionStart( object.getAlias().indexOf( '[' ) );
			displayTF.setSelectionEnd( object.getAlias().indexOf( ']', object.getAlias().indexOf( '[' ) ) + 1 );
			displayTF.requestFocus();
		}
		// The Cost Multiplier button follows the active hero's rules; it is always created and
		// later placed in the bottom row.
		if ( !HeroDesigner.getActiveHero().getRules().multiplierAllowed() ) {
			multiplierBtn.setVisible( false );
		} else {
			multiplierBtn.setVisible( true );
		}
		this.layoutExtrasPanel();
		this.updateValues();
	}

	/**
	 * Wires every widget to the object. Most handlers stamp GenericObject.lastEdit and call
	 * updateValues so costs and locks stay current while the user types.
	 */
	protected void initListeners() {
		
		endSourceCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ie) {
				// Index 1 is "END Reserve" and index 0 is "Personal END", matching the fixed list
				// built in initWidgets.
				object.setUseENDReserve(endSourceCombo.getSelectedIndex() == 1);
			}
		});
		
		multiplierBtn.addActionListener(
			new ActionListener() {
				public void actionPerformed( ActionEvent event ) {
					// The multiplier dialog is modal, so show() blocks until it closes. It is then
					// disposed, and updateValues picks up the new multiplier.
					MultiplierDialog dialog = new MultiplierDialog( GenericDialog.this );
					dialog.setLocationRelativeTo( GenericDialog.this );
					dialog.show();
					dialog.dispose();
					GenericObject.lastEdit = System.currentTimeMillis();
          			updateValues();
				}
			} );

		carriedCB.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent event ) {
				object.setCarried(carriedCB.isSelected());
				GenericObject.lastEdit = System.currentTimeMillis();
			}
		});

		// A blank price means 0; otherwise the text is parsed as a double. All three document
		// events do the same thing, so any edit, including a deletion, updates the object.
		priceTF.getDocument().addDocumentListener(
			new DocumentListener() {
				public void changedUpdate( DocumentEvent event ) {
					if(priceTF.getText().trim().length() == 0) {
						object.setPrice(0);
					} else {
						object.setPrice(Double.parseDouble(priceTF.getText()));
					}
					GenericObject.lastEdit = System.currentTimeMillis();
				}
				public void insertUpdate( DocumentEvent event ) {
					if(priceTF.getText().trim().length() == 0) {
						object.setPrice(0);
					} else {
						object.setPrice(Double.parseDouble(priceTF.getText()));
					}
					GenericObject.lastEdit = System.currentTimeMillis();
				}
				public void removeUpdate( DocumentEvent event ) {
					if(priceTF.getText().trim().length() == 0) {
						object.setPrice(0);
					} else {
						object.setPrice(Double.parseDouble(priceTF.getText()));
					}
					GenericObject.lastEdit = System.currentTimeMillis();
				}
			} );
		// The weight field works like the price field: blank means 0 and any other text is parsed.
		weightTF.getDocument().addDocumentListener(
			new DocumentListener() {
				public void changedUpdate( DocumentEvent event ) {
					if(weightTF.getText().trim().length() == 0) {
						object.setWeight(0);
					} else {
						object.setWeight(Double.parseDouble(weightTF.getText()));
					}
					GenericObject.lastEdit = System.currentTimeMillis();
				}
				public void insertUpdate( DocumentEvent event ) {
					if(weightTF.getText().trim().length() == 0) {
						object.setWeight(0);
					} else {
						object.setWeight(Double.parseDouble(weightTF.getText()));
					}
					GenericObject.lastEdit = System.currentTimeMillis();
				}
				public void removeUpdate( DocumentEvent event ) {
					if(weightTF.getText().trim().length() == 0) {
						object.setWeight(0);
					} else {
						object.setWeight(Double.parseDouble(weightTF.getText()));
					}
					GenericObject.lastEdit = System.currentTimeMillis();
				}
			} );
		
		// Pairs each required combo with its adder by index; the listener also wires the combo's
		// editor text to that adder's option alias.
		for(int i = 0; i < requiredAdderCombos.size(); i++) {
			JComboBox temp = (JComboBox)requiredAdderCombos.elementAt(i);
			Adder adder = (Adder)requiredAdderAdders.elementAt(i);
			
			temp.addItemListener(new RequiredAdderComboListener(adder, temp));
		}
		
		displayActivePointsCB.addActionListener(
			new ActionListener() {
				public void actionPerformed( ActionEvent event ) {
					object.setDisplayActiveCost( displayActivePointsCB.isSelected() );
					GenericObject.lastEdit = System.currentTimeMillis();
				}
			} );
			
		// Toggling Ultra calls updateValues, unlike the Display Active Points box, so the cost
		// labels are recomputed.
		ultraCB.addActionListener(
			new ActionListener() {
				public void actionPerformed( ActionEvent event ) {
					object.setUltra( ultraCB.isSelected() );
					GenericObject.lastEdit = System.currentTimeMillis();
					updateValues();
				}
			} );

		nameTF.getDocument().addDocumentListener(
			new DocumentListener() {
				public void changedUpdate( DocumentEvent event ) {
					object.setName( nameTF.getText() );
					GenericObject.lastEdit = System.currentTimeMillis();
				}
				public void insertUpdate( DocumentEvent event ) {
					object.setName( nameTF.getText() );
					GenericObject.lastEdit = System.currentTimeMillis();
				}
				public void removeUpdate( DocumentEvent event ) {
					object.setName( nameTF.getText() );
					GenericObject.lastEdit = System.currentTimeMillis();
				}
			} );
		// The alias and display are read before setSelectedOption, because updateValues and
		// layoutExtrasPanel run in between. The saved alias is then written back. The editor shows
		// that alias if the option's display is unchanged, and its new display otherwise.
		optionListener =
			new ItemListener() {
				public void itemStateChanged( ItemEvent event ) {
					if ( optionsCB.getSelectedItem() instanceof Adder ) {
						Adder adder = ( Adder ) optionsCB.getSelectedItem();
						String alias = adder.getAlias();
						String display = adder.getDisplay();
						object.setSelectedOption( adder );
						GenericObject.lastEdit = System.currentTimeMillis();
						updateValues();
						layoutExtrasPanel();
						if ( object.getSelectedOption() != null ) {
							object.getSelectedOption().setAlias( alias );
							if ( object.getSelectedOption().getDisplay().equals( display ) ) {
								( ( JTextField ) optionsCB.getEditor().getEditorComponent() ).setText( alias );
							}
							else {
								( ( JTextField ) optionsCB.getEditor().getEditorComponent() ).setText( object.getSelectedOption().getDisplay() );
							}
						}
					}
				}
			};
		optionsCB.addItemListener( optionListener );

		// Copies the options editor text into the selected option's alias as the user types.
		// changedUpdate is left empty because plain-text documents fire it only for attribute
		// changes.
		optionAliasListener =
			new DocumentListener() {
				public void changedUpdate( DocumentEvent event ) {
			  }
				public void insertUpdate( DocumentEvent event ) {
					if ( object.getSelectedOption() != null ) {
						object.getSelectedOption().setAlias( ( ( JTextField ) optionsCB.getEditor().getEditorComponent() ).getText() );
					}
					GenericObject.lastEdit = System.currentTimeMillis();
				}
				public void removeUpdate( DocumentEvent event ) {
					if ( object.getSelectedOption() != null ) {
						object.getSelectedOption().setAlias( ( ( JTextField ) optionsCB.getEditor().getEditorComponent() ).getText() );
					}
					GenericObject.lastEdit = System.currentTimeMillis();
				}
			};
        ( ( JTextField ) optionsCB.getEditor().getEditorComponent() ).getDocument().addDocumentListener( optionAliasListener );
		// Creates a selected, non-exclusive custom adder with zero base cost from a fresh ADDER
		// element and appends it to the assigned adders. layoutExtrasPanel shows it under Custom
		// Adders, and validate runs first so the scroll uses up-to-date bounds.
		customAdderBtn.addActionListener(
			new ActionListener() {
				public void actionPerformed( ActionEvent event ) {
					Adder adder = new Adder( new Element( "ADDER" ) );
					adder.setDisplay( "Custom Adder" );
					adder.setAlias( "Custom Adder" );
					adder.setBaseCost( 0.0 );
					adder.setSelected( true );
					adder.setExclusive( false );
					object.getAssignedAdders().addElement( adder );
					GenericObject.lastEdit = System.currentTimeMillis();
					layoutExtrasPanel();
					validate();
					customAdderPanel.scrollRectToVisible( customAdderPanel.getBounds() );
					updateValues();
				}
			} );
		// Keeps the object's alias equal to the display field. The updateValues call does not
		// write back to the field, because it only sets the text when the two differ.
		displayListener =
			new DocumentListener() {
				public void changedUpdate( DocumentEvent event ) {
					object.setAlias( displayTF.getText() );
					GenericObject.lastEdit = System.currentTimeMillis();
					updateValues();
				}
				public void insertUpdate( DocumentEvent event ) {
					object.setAlias( displayTF.getText() );
					GenericObject.lastEdit = System.currentTimeMillis();
					updateValues();
				}
				public void removeUpdate( DocumentEvent event ) {
					object.setAlias( displayTF.getText() );
					GenericObject.lastEdit = System.currentTimeMillis();
					updateValues();
				}
			};

		displayTF.getDocument().addDocumentListener( displayListener );
		// Uses the selected example's string form as the object's input.
		exampleItemListener = 
				new ItemListener() {
			public void itemStateChanged( ItemEvent event ) {
				String input = exampleCombo.getSelectedItem().toString();
				object.setInput( input );
				GenericObject.lastEdit = System.currentTimeMillis();
				updateValues();
			}
		};

		exampleCombo.addItemListener( exampleItemListener );
		// A free-text listener is added only when other input is allowed, since the example combo
		// is editable only in that case.
		if ( object.isOtherInputAllowed() ) {
			exampleDocumentListener = new DocumentListener() {
						public void changedUpdate( DocumentEvent event ) {
							String input = ( ( JTextField ) exampleCombo.getEditor().getEditorComponent() ).getText();
							object.setInput( input );
							GenericObject.lastEdit = System.currentTimeMillis();
							updateValues();
						}
						public void insertUpdate( DocumentEvent event ) {
							String input = ( ( JTextField ) exampleCombo.getEditor().getEditorComponent() ).getText();
							object.setInput( input );
							GenericObject.lastEdit = System.currentTimeMillis();
							updateValues();
						}
						public void removeUpdate( DocumentEvent event ) {
							String input = ( ( JTextField ) exampleCombo.getEditor().getEditorComponent() ).getText();
							object.setInput( input );
							GenericObject.lastEdit = System.currentTimeMillis();
							updateValues();
						}
					};
			( ( JTextField ) exampleCombo.getEditor().getEditorComponent() ).getDocument().addDocumentListener( exampleDocumentListener );
		}

		// Returns early when the object already has the field's level, so no edit is stamped.
		// Level changes on a SenseAdder or Entangle also rebuild the extras panel.
		levelTF.addPropertyChangeListener( "Level",
				new PropertyChangeListener() {
			public void propertyChange( PropertyChangeEvent event ) {
				if ( object.getLevels() == levelTF.getCurrent() ) {
					return;
				}
				object.setLevels( levelTF.getCurrent() );
				GenericObject.lastEdit = System.currentTimeMillis();
				updateValues();
				if ( object instanceof SenseAdder || object instanceof Entangle ) {
					layoutExtrasPanel();
				}
			}
		} );
		// Does nothing when there is no definition or only blank text; otherwise shows it in a
		// popup anchored at the Define button.
		defineBtn.addActionListener(
			new ActionListener(){
				public void actionPerformed( ActionEvent event ){
					if(object == null) {
						return;
					}
					if(object.getDefinition() == null) {
						return;
					}
					if(object.getDefinition().trim().length() == 0) {
						return;
					}
					PopupMessage.getInstance( HeroDesigner.getInstance(), defineBtn, object.getDefinition(), false ).setVisible( true );
				}
			});
		// This class's setVisible(false) saves the position and disposes the dialog; display()
		// then returns 0.
		cancelBtn.addActionListener(
			new ActionListener() {
				public void actionPerformed( ActionEvent event ) {
					cancelButtonClicked = true;
					deleteButtonClicked = false;
					okButtonClicked = false;
					setVisible( false );
				}
			} );
		okBtn.addActionListener(
			new ActionListener() {
				public void actionPerformed( ActionEvent event ) {
					// Only OK stamps lastEdit among the three closing buttons.
					GenericObject.lastEdit = System.currentTimeMillis();
					cancelButtonClicked = false;
					deleteButtonClicked = false;
					okButtonClicked = true;
					setVisible( false );
				}
			} );
		// updateValues runs after hiding, so it refreshes widgets on a dialog that setVisible has
		// already disposed.
		deleteBtn.addActionListener(
			new ActionListener() {
				public void actionPerformed( ActionEvent event ) {
					cancelButtonClicked = false;
					deleteButtonClicked = true;
					okButtonClicked = false;
					setVisible( false );
					updateValues();
				}
			} );
		notesBtn.addActionListener(
			new ActionListener() {
				public void actionPerformed( ActionEvent event ) {
					// The notes dialog opens at this dialog's size. The updateValues call
					// afterwards switches the button between "Create Notes..." and "Edit
					// Notes...".
					NotesDialog nd = new NotesDialog( object, GenericDialog.this );
					nd.setSize( getSize() );
					nd.setLocationRelativeTo( GenericDialog.this );
					nd.setVisible( true );
					updateValues();
				}
			} );
		addModifierBtn.addActionListener(
			new ActionListener() {
				public void actionPerformed( ActionEvent event ) {
					// get a modifier and add it
					AvailableModifiersDialog amd = new AvailableModifiersDialog( object, GenericDialog.this );
					amd.setVisible( true );
					GenericObject.lastEdit = System.currentTimeMillis();
				}
			} );

		// Uses the same test as getTopPanel's points row, so a listener is attached only when
		// pointsTF is on screen. The chosen integer becomes the base cost.
		if ( object.getMinimumCost() != object.getMaxCost() && object.isMinSet() && object.isMaxSet() ) {
			pointsTF.addPropertyChangeListener( "Level",
					new PropertyChangeListener() {
				public void propertyChange( PropertyChangeEvent event ) {
					object.setBaseCost( pointsTF.getCurrent() );
					GenericObject.lastEdit = System.currentTimeMillis();
					updateValues();
				}
			} );
		}
	}

	/**
	 * Unticks each modifier panel whose modifier's XMLID is no longer among the object's assigned
	 * modifiers, then refreshes the locks and costs.
	 */
	public void resetMods() {
		Vector mods = object.getAssignedModifiers();
		for ( int i = 0; i < modifierPanels.size(); i++ ) {
			if ( GenericObject.findObjectByID( mods, ( ( ModifierPanel ) modifierPanels.get( i ) ).getModifier().getXMLID() ) == null ) {
				( ( ModifierPanel ) modifierPanels.get( i ) ).setSelected( false );
			}
		}
		updateValues();
	}

	/**
	 * Rebuilds the extras area and validates it so the modifier panel has real bounds. It then
	 * scrolls to the rectangle just beneath that panel: bounds at y 100 with height 50 give a
	 * target from 150 to 200.
	 */
	public void recalc() {
		layoutExtrasPanel();
		this.validate();
		Rectangle bounds = this.modifierPanel.getBounds();
		Rectangle newBounds = new Rectangle( bounds.x, bounds.y + bounds.height, bounds.width, bounds.height );
		this.modifierPanel.scrollRectToVisible( newBounds );
		updateValues();
	}

	/**
	 * @see Component#setVisible(boolean)
	 */
	public void setVisible( boolean visible ) {
		// Runs on every show or hide: clears the app-adjusted mark and, for senses, stamps
		// Power.lastSenseEdit.
		this.object.setAppAdjusted( false );
		if ( this.object instanceof Sense || this.object instanceof SenseAdder ) {
			Power.lastSenseEdit = System.currentTimeMillis();
		}
		// The location must be read while the dialog is still showing, because getLocationOnScreen
		// fails on a hidden component. These values are what init reads the next time a dialog
		// opens.
		if ( !visible && this.isShowing() ) {
			// if we are hiding the dialog, save the current coordinates
			HeroDesigner.getInstance().getPrefs().setDialogScreenX( ( int ) this.getLocationOnScreen().getX() );
			HeroDesigner.getInstance().getPrefs().setDialogScreenY( ( int ) this.getLocationOnScreen().getY() );
			HeroDesigner.getInstance().getPrefs().setDialogX( this.getSize().width );
			HeroDesigner.getInstance().getPrefs().setDialogY( this.getSize().height );
		}
		// Hiding a visible dialog also disposes it, releasing its native window; any other call
		// goes straight to the superclass.
		if ( !visible && this.isVisible() ) {
			super.setVisible( false );
			this.dispose();
		} else {
			super.setVisible( visible );
		}
	}

	/**
	 * Creates every widget from the object's current state; initListeners and getTopPanel depend
	 * on all of them existing, including the ones that stay hidden.
	 */
	protected void initWidgets() {
		multiplierBtn = new JButton( "Cost Multiplier" );

		equipmentPanel = new JPanel(new GridBagLayout());
		
		carriedCB = new JCheckBox("Carried");
		carriedCB.setSelected(object.isCarried());
		
		priceLbl = new JLabel("Price: ");
		weightLbl = new JLabel("Weight: ");
		
		// The price is shown at the rules' number of decimal places, rounded half up; for example,
		// 3.14159 at two places shows as 3.14. Weight always uses two places.
		BigDecimal bd = new BigDecimal(object.getPrice()).setScale(HeroDesigner.getActiveHero().getRules().getEquipmentCostDecimalPlaces(), BigDecimal.ROUND_HALF_UP);
		priceTF = new JTextField( new DoubleDocument( 9.9999999999E10, -9.9999999999E10 ), bd.toString(), 6 );
		bd = new BigDecimal(object.getWeight()).setScale(2, BigDecimal.ROUND_HALF_UP);
		weightTF = new JTextField( new DoubleDocument( 9.9999999999E10, -9.9999999999E10 ), bd.toString(), 6 );
		
		requiredAdderCombos = new Vector(); 
		requiredAdderAdders = new Vector();
		// Builds one editable combo for each required assigned adder, preset to its selected
		// option and showing that option's alias. New objects first reset the adder's alias to its
		// display.
		for(int i = 0; i < object.getAssignedAdders().size(); i++) {
			Adder adder = (Adder)object.getAssignedAdders().elementAt(i);
			
			if(adder.isRequired()) {
				if(isNew) {
					adder.setAlias(adder.getDisplay());
				}
				
				JComboBox temp = new JComboBox(adder.getOptions());
				temp.setEditable(true);
				temp.setSelectedItem(adder.getSelectedOption());
				((JTextField)temp.getEditor().getEditorComponent()).setText(adder.getSelectedOption().getAlias());
				requiredAdderCombos.addElement(temp);
				requiredAdderAdders.addElement(adder);
			}
		}
		
		adderPanels = new Vector();
		modifierPanels = new Vector();
		optionsLbl = new JLabel( object.getOptionLabel() + ":" );
		// An editable combo, so the text can be changed into an alias while the option objects
		// stay the combo's items.
		optionsCB = new JComboBox( object.getOptions() );

		optionsCB.setEditable( true );

		displayLbl = new JLabel( "Display:" );
		levelsLbl = new JLabel( object.getLevelsLabel() );
		inputLbl = new JLabel( object.getInputLabel() );
		activePointsLbl = new JLabel( "Active Point:  " + Rounder.roundUp( object.getActiveCost() ) );
		realCostLbl = new JLabel( "Real Cost:  " + Rounder.roundUp( object.getRealCost() ) );
		displayActivePointsCB = new JCheckBox( "Display Active Points" );
		displayActivePointsCB.setSelected( object.getDisplayActiveCost() );
		displayTF = new JTextField( object.getAlias(), 20 );
		// LevelTF is built from the object's current, maximum and minimum levels in that argument
		// order; updateValues later refreshes the limits.
		levelTF = new LevelTF( object.getLevels(), object.getMaxLevel(), object.getMinimumLevel() );
		// Free typing is allowed only when the object accepts other input; any existing input is
		// preselected.
		exampleCombo = new JComboBox( object.getExamples() );
		exampleCombo.setEditable( object.isOtherInputAllowed() );
		exampleCombo.setFont( displayTF.getFont() );
		if ( object.getInput() != null ) {
			exampleCombo.setSelectedItem( object.getInput() );
		}
		extrasPanel = new JPanel( new GridBagLayout() );
		extrasPanel.setBackground( Color.white );
		extrasPanel.setOpaque( true );
		extrasScroll = new JScrollPane(extrasPanel);
		extrasScroll.getVerticalScrollBar().setUnitIncrement(10);
		extrasScroll.setPreferredSize(new Dimension(650, 150));
		extrasScroll.getVerticalScrollBar().setUnitIncrement(5);
		extrasScroll.getViewport().setBackground(Color.white);
		extrasScroll.getViewport().setOpaque(true);
		
		customAdderPanel = new JPanel( new GridBagLayout() );
		customAdderPanel.setBorder( BorderFactory.createTitledBorder( "Custom Adders" ) );
		customAdderPanel.setOpaque(false);
		adderPanel = new JPanel( new GridBagLayout() );
		adderPanel.setBorder( BorderFactory.createTitledBorder( "Adders" ) );
		adderPanel.setOpaque(false);
		modifierPanel = new JPanel( new GridBagLayout() );
		// A List gets the "Common Modifiers" title because its private modifiers go in the
		// separate Private Modifiers panel.
		modifierPanel.setBorder( BorderFactory.createTitledBorder( ( object instanceof List ? "Common " : "" ) + "Modifiers" ) );
		modifierPanel.setOpaque(false);
		
		privateModifierPanel = new JPanel( new GridBagLayout() );
		privateModifierPanel.setBorder( BorderFactory.createTitledBorder( "Private Modifiers") );
		privateModifierPanel.setOpaque(false);		
		
		multiplierPanel = new JPanel( new GridBagLayout() );
		multiplierPanel.setBorder( BorderFactory.createTitledBorder( "Cost Multipliers" ) );
		multiplierPanel.setOpaque(false);
		customAdderBtn = new JButton( "Custom Adder" );
		// These two buttons' visibility is set here and again on each updateValues call.
		customAdderBtn.setVisible( object.allowsOtherAdders() );
		addModifierBtn = new JButton( "Add Modifier..." );
		addModifierBtn.setVisible( object.allowsOtherModifiers() );
		notesBtn = new JButton( "Notes..." );
		okBtn = new JButton( "OK" );
		deleteBtn = new JButton( "Delete" );
		deleteBtn.setVisible( !isNew );
		cancelBtn = new JButton( "Cancel" );
		defineBtn = new JButton( "Define" );
		// Define is enabled only when the object has a non-blank definition; its handler checks
		// the same condition again.
		if(object.getDefinition() != null && object.getDefinition().trim().length() > 0) {
			defineBtn.setEnabled(true);
		} else {
			defineBtn.setEnabled(false);
		}


		// pointsTF and pointsLbl are created only when the cost has a range; otherwise they stay
		// null, which is why later code checks pointsTF for null.
		if ( object.getMinimumCost() != object.getMaxCost() ) {
			pointsLbl = new JLabel( "Points:" );
			pointsTF = new LevelTF( ( int ) object.getBaseCost(), ( int ) object.getMaxCost(), ( int ) object.getMinimumCost() );
		}
		nameLbl = new JLabel("Name:");
		nameTF = new JTextField(object.getName());
		Font font = nameTF.getFont();
		// The name is shown in italic, in the same font family and size.
		Font boldFont = new Font(font.getFontName(), Font.ITALIC, font.getSize());
		nameTF.setFont(boldFont);
		
		ultraCB = new JCheckBox("Ultra Slot");
		ultraCB.setSelected(object.isUltra());
		
		endSourceLbl = new JLabel("END Source:");
		// The order of these two strings fixes the indices read by the END source listener.
		Vector values = new Vector();
		values.addElement("Personal END");
		values.addElement("END Reserve");
		endSourceCombo = new JComboBox(values);
			
		if(object.getUseENDReserve()) {
			endSourceCombo.setSelectedIndex(1);
		} else {
			endSourceCombo.setSelectedIndex(0);
		}
		
		// Hides the END source choice when the object uses no END, when the hero has no
		// ENDURANCERESERVE among its powers or equipment, or when the object carries an
		// ENDRESERVEOREND modifier. updateValues repeats this test and can show the choice again.
		if(object.getEndUsage() == 0 || 
				(GenericObject.findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") == null &&
						GenericObject.findObjectByID(HeroDesigner.getActiveHero().getEquipment(), "ENDURANCERESERVE") == null) ||
				GenericObject.findObjectByID(object.getAssignedModifiers(), "ENDRESERVEOREND") != null
				) {
			endSourceLbl.setVisible(false);
			endSourceCombo.setVisible(false);
		}
	}


	/**
	 * Returns true if any adder panel whose adder XMLID matches the text exactly, with case
	 * counted, reports that it has available items.
	 */
	public boolean hasAvailable(String text) {
		for ( int j = 0; j < this.adderPanels.size(); j++ ) {
			AdderPanel adder = ( AdderPanel ) this.adderPanels.get( j );
			if(adder.getAdder().getXMLID().equals(text)) {
				if(adder.hasAvailable()) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Adds a panel for this adder and then, recursively, for each of its available children,
	 * indented 20 pixels per level. The shared constraints carry gridy through the recursion, so
	 * every panel gets its own row. Required adders directly under the edited object are skipped
	 * because the top combos handle them; nested required adders are still shown.
	 */
	private void insertAdder(Adder adder, GenericObject object, AdderPanel appliedTo, GridBagConstraints c, int depth) {
		if(adder.isRequired() && !(object instanceof Adder) && !(object instanceof Modifier)) {
			return;
		}

		c.insets = new Insets( 0, depth*20, 0, 0 );

		AdderPanel adderPanel_ = new AdderPanel( object, adder, appliedTo, this );
		adderPanels.addElement( adderPanel_ );
		this.adderPanel.add( adderPanel_, c );
		c.gridy += 1;

		if ( adder.getAvailableAdders() != null ) {
			// go through all available adders (and children)
			for ( int j = 0; j < adder.getAvailableAdders().size(); j++ ) {
				try {
					// Each available child is cloned, unselected and aliased to its display. The
					// available-check flag is on only while the clone is compared with assigned
					// children. Each matching assigned child is inserted with its own subtree; if
					// none matches, the clone is inserted unselected.
					Adder adder2 = ( Adder ) ( ( Adder ) adder.getAvailableAdders().elementAt( j ) ).clone();
					adder2.setAlias( adder2.getDisplay() );
					adder2.setSelected( false );
					adder2.setAvailableCheck(true);
					boolean match = false;
					
					// is it assigned?
					for ( int k = 0; k < adder.getAssignedAdders().size(); k++ ) {
						Adder assigned = ( Adder ) adder.getAssignedAdders().elementAt( k );
						if ( assigned.equals( adder2 ) ) {
							insertAdder(assigned, adder, adderPanel_, c, depth + 1);
							match = true;
						}
					}
					
					adder2.setAvailableCheck(false);
					if(!match) {
						insertAdder(adder2, adder, adderPanel_, c, depth + 1);
					}
				}
				catch ( Exception e ) {
					// A failure on one child is printed, and the loop moves on to the next child.
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Unlike insertAdder, this increments gridy before adding. The panel is built for the dialog's
	 * object, not the object parameter, and private modifiers go to their own panel.
	 */
	private void insertModifier(Modifier modifier, GenericObject object, GridBagConstraints c, int depth) {
		c.insets = new Insets( 0, depth*20, 0, 0 );

		ModifierPanel modifierPanel_ = new ModifierPanel( this.object, ( Modifier ) modifier, this );
		modifierPanels.addElement( modifierPanel_ );
		c.gridy += 1;
		if(modifier.isPrivate()) {
			this.privateModifierPanel.add( modifierPanel_, c );
		} else {
			this.modifierPanel.add( modifierPanel_, c );
		}
	}
	
	/**
	 * Multipliers always go to the multiplier panel and share the modifierPanels list with
	 * ordinary modifiers.
	 */
	private void insertMultiplier(Modifier modifier, GenericObject object, GridBagConstraints c, int depth) {
		c.insets = new Insets( 0, depth*20, 0, 0 );

		ModifierPanel modifierPanel_ = new ModifierPanel( this.object, ( Modifier ) modifier, this );
		modifierPanels.addElement( modifierPanel_ );
		c.gridy += 1;
		this.multiplierPanel.add( modifierPanel_, c );
	}

	/**
	 * Layout the components
	 */
	protected void layoutComponent() {
		GridBagConstraints c = new GridBagConstraints();

		// setup
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets( 0, 0, 0, 0 );
		
		c.weighty = 0.0;
		extrasPanel.add( adderPanel, c );
		c.gridy++;
		this.extrasPanel.add( customAdderPanel, c);
		c.gridy++;
		c.weighty = 0.0;

		c.fill = GridBagConstraints.HORIZONTAL;
		this.extrasPanel.add( multiplierPanel, c );
		c.gridy++;
		this.extrasPanel.add( modifierPanel, c );
		
		c.gridy++;
		this.extrasPanel.add(privateModifierPanel, c);
		
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		JPanel fillerPanel = new JPanel(); fillerPanel.setOpaque(true); fillerPanel.setBackground(Color.white);
		extrasPanel.add(fillerPanel, c);
		
		extrasPanel.setOpaque(true);
		extrasPanel.setBackground(Color.white);

		// setup
		c.gridy = 0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 5, 5, 5);
		
		JPanel mainPanel = new JPanel(new GridBagLayout());
		mainPanel.add( getTopPanel(), c );

		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		c.gridy++;
		mainPanel.add( activePointsLbl, c );
		c.gridx = 1;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.CENTER;
		JPanel carryPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		carryPanel.add(displayActivePointsCB);
		// The Ultra Slot box is offered only for a power whose parent list is a Multipower.
		if(isPower && object.getParentList() != null && object.getParentList() instanceof Multipower) {
			carryPanel.add(ultraCB);
		}
		mainPanel.add(carryPanel, c);
		c.gridx = 3;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		mainPanel.add( realCostLbl, c );

		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;

		c.gridy++;
				
		c.gridx = 0;
		c.weighty = 1.0;
		c.weightx = 1.0f;
		c.fill = GridBagConstraints.BOTH;
		
		mainPanel.add(this.extrasScroll, c);

		c.gridy++;
		c.weighty = 0.0;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTH;
		JPanel extrasButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		extrasButtonPanel.add(customAdderBtn);
		extrasButtonPanel.add(addModifierBtn);
		mainPanel.add( extrasButtonPanel, c );

		c.gridy++;
		c.anchor = GridBagConstraints.SOUTH;
		// gridy is incremented twice, but GridBagLayout collapses the unused row, so the buttons
		// sit directly below the extras buttons.
		c.gridy++;
		JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		southPanel.add( notesBtn );
		southPanel.add( multiplierBtn );
		southPanel.add( okBtn );
		southPanel.add(deleteBtn);
		southPanel.add(cancelBtn);
		southPanel.add(defineBtn);
			
		mainPanel.add( southPanel, c );

		// Wrapping the main panel in a scroll pane keeps every control reachable when the dialog
		// is smaller than its contents.
		setContentPane( new JScrollPane(mainPanel) );
	}

	/**
	 * Rebuilds all extras sections from the object's current available and assigned lists. It
	 * first clears the panels and the adderPanels and modifierPanels lists, so these lists always
	 * match what is on screen. verifyModifiers runs first so the lists it reads are up to date.
	 */
	public void layoutExtrasPanel() {
		object.verifyModifiers();
		this.adderPanel.removeAll();
		this.customAdderPanel.removeAll();
		this.modifierPanel.removeAll();
		this.privateModifierPanel.removeAll();
		this.multiplierPanel.removeAll();

		this.adderPanels.clear();
		this.modifierPanels.clear();

		GridBagConstraints c = new GridBagConstraints();

		// setup
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets( 0, 0, 0, 0 );
		boolean found;

		Adder adder;
		// Collects the assigned adders that are shown as standard adder panels; the custom section
		// below shows every other non-required assigned adder.
		Vector applied = new Vector();
		
		for ( int i = 0; i < object.getAvailableAdders().size(); i++ ) {
			try {
				adder = ( Adder ) object.getAvailableAdders().elementAt( i );

				if(adder.isRequired() == true) {
					// this is handled by the combo boxes at the top
					continue;
				}

				Adder copy = ( Adder ) adder.clone();
				copy.setSelected( false );
				found = false;
				for ( int k = 0; k < object.getAssignedAdders().size(); k++ ) {
					Adder assigned = ( Adder ) object.getAssignedAdders().elementAt( k );
					// An assigned adder matches an available one by XMLID and display text.
					// Generic ADDER and GENERIC_OBJECT entries are never matched, so they fall
					// through to the Custom Adders section. Several assigned adders can match one
					// available adder, and each gets its own panel.
					if ( assigned.getXMLID().equals( copy.getXMLID() ) && assigned.display.equals( copy.display ) ) {
						if(assigned.getXMLID().equals("ADDER")) {
							continue;
						}
						if(assigned.getXMLID().equals("GENERIC_OBJECT")) {
							continue;
						}
						found = true;
						copy = assigned;
						applied.addElement( copy );
						insertAdder( copy, object, null, c, 0 );
					}
				}

				if ( !found ) {
					insertAdder( copy, object, null, c, 0 );
				}
			}
			catch ( Exception e ) {
				e.printStackTrace();
			}

		}


		// insertAdder advances gridy once per panel, so a positive gridy means at least one adder
		// panel was added.
		if ( c.gridy > 0 ) {
			adderPanel.setVisible( true );
		}
		else {
			adderPanel.setVisible( false );
		}

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets( 0, 0, 0, 0 );

		for ( int i = 0; i < object.getAssignedAdders().size(); i++ ) {
			adder = ( Adder ) object.getAssignedAdders().elementAt( i );
			if(adder.isRequired() == true) {
				// this is handled by the combo boxes at the top
				continue;
			}
			// Vector.contains compares with equals, so an assigned adder counts as already shown
			// if it equals any entry in applied.
			if ( !applied.contains( adder ) ) {
				if ( !adder.isRequired() ) {
					CustomAdderPanel cap = new CustomAdderPanel( object, adder, this );
					customAdderPanel.add( cap, c );
					c.gridy++;
				}
			}
			
		}

		if ( c.gridy > 0 ) {
			customAdderPanel.setVisible( true );
		}
		else {
			customAdderPanel.setVisible( false );
		}

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets( 0, 0, 0, 0 );

		// All three modifier sections start hidden; each becomes visible only when something is
		// inserted into it.
		multiplierPanel.setVisible( false );
		modifierPanel.setVisible( false );
		privateModifierPanel.setVisible( false );
		int panelCount = 0;
		int privatePanelCount = 0;
		
		Modifier mod;
		// A shallow copy, so adding a List's private modifiers does not change the object's own
		// assigned list.
		Vector assigned = (Vector)object.getAssignedModifiers().clone();
		if(object instanceof List) {
			assigned.addAll(((List)object).getPrivateMods());
		}
		// show multipliers independently, disregarding assigned mods
		for ( int j = 0; j < object.getAvailableModifiers().size(); j++ ) {
			mod = ( Modifier ) object.getAvailableModifiers().elementAt( j );
			if ( mod.useMultiplier() ) {
				// A non-blank included() result means the multiplier is already part of the
				// object, so it gets no panel.
				if(mod.included(object).trim().length() > 0) {
					continue;
				}
				try {
					mod = (Modifier)mod.clone();
				} catch(Exception e) {
					
				}
				mod.setAlias(mod.getDisplay());
				mod.setAvailableCheck(true);
				// When an assigned modifier equals the available multiplier, with available-check
				// on for both during the comparison, the assigned instance is shown, so ticking
				// and editing act on the object's own modifier.
				for(int i = 0; i < assigned.size(); i++) {
					Modifier test = (Modifier)assigned.get(i);
					test.setAvailableCheck(true);
					if(test.equals(mod)) {
						mod = test;
						mod.setAvailableCheck(false);
						break;
					}
					test.setAvailableCheck(false);
				}
				mod.setAvailableCheck(false);
				
				insertMultiplier( mod, object, c, 0 );
				multiplierPanel.setVisible( true );
			}
		}

		for ( int j = 0; j < assigned.size(); j++ ) {
			mod = ( Modifier ) assigned.get(j);
			mod.setAvailableCheck(true);
			// Assigned multipliers that match an available one were already shown above and are
			// skipped here. GENERIC_OBJECT and CUSTOM_MODIFIER multipliers, and assigned
			// multipliers with no available match, are always shown here.
			if ( mod.useMultiplier() && !mod.getXMLID().equals("GENERIC_OBJECT") && !mod.getXMLID().equals("CUSTOM_MODIFIER")) {
				found = false;
				for ( int k = 0; k < object.getAvailableModifiers().size(); k++ ) {
					Modifier avail  =(Modifier)object.getAvailableModifiers().elementAt(k);
					avail.setAvailableCheck(true);
					if ( avail.equals(mod) ) {
						found = true;
						avail.setAvailableCheck(false);
						break;
					}
					avail.setAvailableCheck(false);
				}
				if ( found ) {
					// already shown with the available multipliers; leave without setting to false
					mod = null;
				}
			}
			if(mod != null) {
				mod.setAvailableCheck(false);
				if ( mod.useMultiplier() ) {
					insertMultiplier( mod, object, c, 0 );
					multiplierPanel.setVisible( true );
				}
				else {
					insertModifier( mod, object, c, 0 );

					if(mod.isPrivate()) {
						privatePanelCount++;
					} else {
						panelCount++;
					}
			
				}
			}
		}

		if ( panelCount > 0 ) {
			modifierPanel.setVisible( true );
		}
		
		if(privatePanelCount > 0) {
			privateModifierPanel.setVisible(true);
		}

		// Revalidates from the inner panels out to the scroll pane, so the viewport picks up the
		// new preferred height.
		modifierPanel.revalidate();
		privateModifierPanel.revalidate();
		extrasPanel.revalidate();
		this.extrasScroll.revalidate();
	}

	/**
	 * Shows or hides the name label and field together.
	 */
	public void setNameVisible(boolean visible) {
		nameTF.setVisible(visible);
		nameLbl.setVisible(visible);
	}
	
	/**
	 *  Update the values displayed.
	 */
	public void updateValues() {
		// Applies the same END source test as initWidgets, but can also show the choice again when
		// an END reserve or END usage appears.
		if(object.getEndUsage() == 0 || 
				(GenericObject.findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") == null &&
						GenericObject.findObjectByID(HeroDesigner.getActiveHero().getEquipment(), "ENDURANCERESERVE") == null) ||
				GenericObject.findObjectByID(object.getAssignedModifiers(), "ENDRESERVEOREND") != null
				) {
			endSourceLbl.setVisible(false);
			endSourceCombo.setVisible(false);
		} else {
			endSourceLbl.setVisible(true);
			endSourceCombo.setVisible(true);
		}
		
		if ( object.getNotes() != null && object.getNotes().trim().length() > 0 ) {
			notesBtn.setText( "Edit Notes..." );
		}
		else {
			notesBtn.setText( "Create Notes..." );
		}
		if ( levelTF != null ) {
			levelTF.setMin( object.getMinimumLevel() );
			levelTF.setMax( object.getMaxLevel() );
		}

		// Parsed as (active equals total and real equals total) or the object is a Modifier; in
		// either case the Display Active Points box is hidden.
		if ( object.getActiveCost() == object.getTotalCost() && object.getRealCost() == object.getTotalCost() || object instanceof Modifier ) {
			displayActivePointsCB.setVisible( false );
		}
		else {
			displayActivePointsCB.setVisible( true );
		}
		customAdderBtn.setVisible( object.allowsOtherAdders() );
		addModifierBtn.setVisible( object.allowsOtherModifiers() );
		// The points field is refreshed only while it is on screen, that is, when getTopPanel
		// placed the points row; limits and value are rounded half up.
		if ( pointsTF != null && pointsTF.isShowing() ) {
			pointsTF.setMin( (int)Rounder.roundHalfUp( object.getMinimumCost() ) );
			pointsTF.setMax( (int)Rounder.roundHalfUp( object.getMaxCost() ) );
			pointsTF.setCurrent((int)Rounder.roundHalfUp( object.getBaseCost() ) );
		}
		// The two cost labels are rounded up, so a real cost of 7.2 shows as 8.
		activePointsLbl.setText( "Active Points: " + Rounder.roundUp( object.getActiveCost() ) );
		realCostLbl.setText( "Real Cost: " + Rounder.roundUp( object.getRealCost() ) );
		// Writing only when the texts differ means the display listener's own call finds them
		// equal and never rewrites the document it is being notified from.
		if ( !object.getAlias().equals( displayTF.getText() ) ) {
			try
			{
			this.displayTF.setText( object.getAlias() );
			} catch(Exception e) {
				// swallow on purpose
			}
		}

		AdderPanel adderCheck;
		
		// update locked status
		Vector excludes = new Vector();
		for ( int i = 0; i < adderPanels.size(); i++ ) {
			AdderPanel tempAdder = ( ( AdderPanel ) adderPanels.elementAt( i ) );
			if(tempAdder.isSelected()) {
				for(int j = 0; j < tempAdder.getAdder().getExcludes().size(); j++) {
					excludes.addElement(tempAdder.getAdder().getExcludes().elementAt(j).toString().toUpperCase().trim());
				}
			}
		}
		
		for ( int i = 0; i < this.adderPanels.size(); i++ ) {
			adderCheck = ( AdderPanel ) this.adderPanels.get( i );
			
			if(excludes.size() > 0) {
				// An excluded panel is locked and unticked. For example, a selected adder
				// excluding "b" locks a panel whose XMLID is "b ", because both become "B".
				if(excludes.contains(adderCheck.getAdder().getXMLID().toUpperCase().trim())) {
					adderCheck.setSelectionLocked(true);
					adderCheck.setSelected(false);
				} else {
					adderCheck.setSelectionLocked(false);
				}
			} else {
				adderCheck.setSelectionLocked(false);
			}
			
			boolean met = true;
			// With no requirements, the adder counts as met. Otherwise one listed XMLID must
			// resolve, searching nested assigned adders, to a selected adder. Because this runs
			// after the exclusion pass, a met requirement unlocks a panel even if an exclusion has
			// just locked it.
			if(adderCheck.getAdder().getRequires().size() == 0) {
				met = true;
			} else {
				met = false;
			}
			for(int j = 0; j < adderCheck.getAdder().getRequires().size(); j++) {
				String test = adderCheck.getAdder().getRequires().elementAt(j).toString().toUpperCase().trim();
				Adder adder = getAdderFromList(test, object.getAssignedAdders());
				if(adder != null && adder.isSelected()) {
					met = true;
					adderCheck.setSelectionLocked(false);
					adderCheck.setEnabled(true);
					break;
				}
			}
			// An unmet requirement locks, unticks and disables the panel. Panels are re-enabled
			// only through a met requirement.
			if(!met) {
				adderCheck.setSelectionLocked(true);
				adderCheck.setSelected(false);
				adderCheck.setEnabled(false);
			}
			adderCheck.updateValues();
		}
		
		// Works like the adder pass above, but for the selected modifier panels' exclusions.
		Vector modExcludes = new Vector();
		for ( int i = 0; i < modifierPanels.size(); i++ ) {
			ModifierPanel tempMod = ( ( ModifierPanel ) modifierPanels.elementAt( i ) );
			if(tempMod.isSelected()) {
				for(int j = 0; j < tempMod.getModifier().getExcludes().size(); j++) {
					modExcludes.addElement(tempMod.getModifier().getExcludes().elementAt(j).toString().toUpperCase().trim());
				}
			}
		}
		
		ModifierPanel modifierCheck;
		for ( int i = 0; i < this.modifierPanels.size(); i++ ) {
			modifierCheck = ( ModifierPanel ) this.modifierPanels.get( i );

			
			if(modExcludes.size() > 0) {
				if(modExcludes.contains(modifierCheck.getModifier().getXMLID().toUpperCase().trim())) {
					modifierCheck.setSelectionLocked(true);
					modifierCheck.setSelected(false);
				} else {
					modifierCheck.setSelectionLocked(false);
				}
			} else {
				modifierCheck.setSelectionLocked(false);
			}
			
			boolean met = true;
			if(modifierCheck.getModifier().getRequires().size() == 0) {
				met = true;
			} else {
				met = false;
			}
			// A modifier requirement is met when any top-level assigned modifier's trimmed,
			// upper-cased XMLID equals the upper-cased requirement.
			for(int j = 0; j < modifierCheck.getModifier().getRequires().size(); j++) {
				String test = modifierCheck.getModifier().getRequires().elementAt(j).toString().toUpperCase().trim();
				
				Modifier found = null;
				for(int k = 0; k < object.getAssignedModifiers().size(); k++) {
					Modifier mod2 = (Modifier)object.getAssignedModifiers().elementAt(k);
					if(mod2.getXMLID().trim().toUpperCase().equals(test)) {
						found = mod2;
						break;
					}
				}
				
				if(found != null) {
					met = true;
					modifierCheck.setSelectionLocked(false);
					modifierCheck.setEnabled(true);
					break;
				}
			}
			if(!met) {
				modifierCheck.setSelectionLocked(true);
				modifierCheck.setSelected(false);
				modifierCheck.setEnabled(false);
			}
			modifierCheck.updateValues();
		}
		
		// Sense adder options can change with the object's state, so the combo is refilled and the
		// previous selection restored. Both option listeners are detached first so the refill
		// neither changes the selection in the object nor overwrites an alias.
		if ( object instanceof SenseAdder ) {
			optionsCB.removeItemListener( optionListener );
			( ( JTextField ) optionsCB.getEditor().getEditorComponent() ).getDocument().removeDocumentListener( optionAliasListener );

			Vector options = object.getOptions();
			optionsCB.removeAllItems();
			Adder selected = object.getSelectedOption();
			for ( int i = 0; i < options.size(); i++ ) {
				optionsCB.addItem( options.get( i ) );
			}
			optionsCB.setSelectedItem( selected );

			optionsCB.addItemListener( optionListener );
			( ( JTextField ) optionsCB.getEditor().getEditorComponent() ).getDocument().addDocumentListener( optionAliasListener );
		}

		// The same bracket selection as init, applied to the selected option's alias in the
		// options editor.
		if (object.getSelectedOption() != null && object.getOptions().size() > 0 && object.getSelectedOption().getAlias().indexOf( '[' ) >= 0 && object.getSelectedOption().getAlias().indexOf( ']', object.getSelectedOption().getAlias().indexOf( '[' ) ) > 0 ) {
			// Typing in another text field keeps its focus.
			if ( !( KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() instanceof JTextComponent ) ) {
				(( JTextField ) optionsCB.getEditor().getEditorComponent()).requestFocus();
			}
			((JTextField)optionsCB.getEditor().getEditorComponent()).setSelectionStart( object.getSelectedOption().getAlias().indexOf( '[' ) );
			((JTextField)optionsCB.getEditor().getEditorComponent()).setSelectionEnd( object.getSelectedOption().getAlias().indexOf( ']', object.getSelectedOption().getAlias().indexOf( '[' ) ) + 1 );
		}

		// Relayouts after the visibility and text changes above.
		this.validate();
	}

	/**
	 * Centers relative to a component only when dialog positions are not remembered; otherwise the
	 * call leaves the location unchanged.
	 */
	public void setLocationRelativeTo( java.awt.Component component ) {
		if ( !HeroDesigner.getInstance().getPrefs().isRememberDialogPosition() ) {
			super.setLocationRelativeTo( component );
		}

	}
	/*
	 * Dialog for cost multiplier
	 */
	protected static class MultiplierDialog extends JDialog {
		private JLabel multiplierLbl;
		JTextField multiplierTF;
		private JLabel notesLbl;
		private JButton closeBtn;
		MultiplierDialog dialogRef;
		final GenericDialog owner;

		/**
		 * Modal child dialog that edits the owner's cost multiplier; the owner disposes it after
		 * show() returns.
		 */
		public MultiplierDialog( GenericDialog dialog ) {
			super( dialog, "Cost Multiplier", true );
			this.owner = dialog;
			this.dialogRef = this;
			initWidgets();
			initListeners();
			layoutComponent();
			pack();
		}

		private void initWidgets() {
			multiplierLbl = new JLabel( "Cost Multiplier: " );
			// The field starts at the object's multiplier, and its DoubleDocument is given the
			// bounds 500.0 and 0.0.
			multiplierTF = new JTextField( new DoubleDocument( 500.0, 0.0 ), owner.object.getMultiplier() + "", 6 );
			notesLbl = new JLabel( "<html>" + "<b>Note:</b>  A cost multiplier is intended as a convenience item only." + "<br>It is not an official part of the Hero System 5th Edition rules" + "<br>and should only be used with GM permission." );
			closeBtn = new JButton( "Close" );
		}

		/**
		 * Every text change updates the owner's object at once: blank text resets the multiplier
		 * to 1.0, and any other text is parsed. owner.updateValues then refreshes the parent's
		 * cost labels.
		 */
		private void initListeners() {
			multiplierTF.getDocument().addDocumentListener(
					new DocumentListener() {
				public void changedUpdate( DocumentEvent event ) {
					if ( multiplierTF.getText().trim().length() > 0 ) {
						owner.object.setMultiplier( Double.parseDouble( multiplierTF.getText() ) );
					}
					else {
						owner.object.setMultiplier( 1.0 );
					}
					owner.updateValues();
				}
				public void insertUpdate( DocumentEvent event ) {
					if ( multiplierTF.getText().trim().length() > 0 ) {
						owner.object.setMultiplier( Double.parseDouble( multiplierTF.getText() ) );
					}
					else {
						owner.object.setMultiplier( 1.0 );
					}
					owner.updateValues();
				}
				public void removeUpdate( DocumentEvent event ) {
					if ( multiplierTF.getText().trim().length() > 0 ) {
						owner.object.setMultiplier( Double.parseDouble( multiplierTF.getText() ) );
					}
					else {
						owner.object.setMultiplier( 1.0 );
					}
					owner.updateValues();
				}
			} );
			closeBtn.addActionListener(
					new ActionListener() {
				public void actionPerformed( ActionEvent event ) {
					// Only hides the dialog; the owner's multiplier button handler then disposes
					// it and refreshes.
					dialogRef.setVisible( false );
				}
			} );
		}

		/**
		 * Places the label and the field that stretches on row 0, the note spanning both columns
		 * with the spare height on row 1, and the Close button on row 2.
		 */
		private void layoutComponent() {
			JPanel mainPanel = new JPanel( new GridBagLayout() );
			GridBagConstraints c = new GridBagConstraints();

			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 1;
			c.weightx = 0.0;
			c.weighty = 0.0;
			c.anchor = GridBagConstraints.EAST;
			c.insets = new Insets( 5, 5, 5, 5 );
			mainPanel.add( multiplierLbl, c );

			c.gridx = 1;
			c.weightx = 1.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			mainPanel.add( multiplierTF, c );

			c.gridx = 0;
			c.gridy = 1;
			c.gridwidth = 2;
			c.weightx = 0.0;
			c.insets = new Insets( 5, 15, 5, 15 );
			c.weighty = 1.0;
			mainPanel.add( notesLbl, c );

			c.gridy = 2;
			c.insets = new Insets( 5, 5, 5, 5 );
			c.anchor = GridBagConstraints.SOUTH;
			c.fill = GridBagConstraints.NONE;
			mainPanel.add( closeBtn, c );

			this.setContentPane( mainPanel );

		}
	}
	/**
	 * Listen to the required adders
	 */
	private class RequiredAdderComboListener implements ItemListener {
		Adder adder = null;
		JComboBox combo = null;
		DocumentListener listener = null;

		/**
		 * Ties one required adder to its combo. The document listener copies whatever the user
		 * types in the editor into the adder's selected option alias.
		 */
		public RequiredAdderComboListener(Adder adder, JComboBox temp) {
			this.adder = adder;
			this.combo = temp;
			
			listener = 
			new DocumentListener() {
				public void changedUpdate( DocumentEvent event ) {
					if ( adder.getSelectedOption() != null ) {
						adder.getSelectedOption().setAlias( ( ( JTextField ) combo.getEditor().getEditorComponent() ).getText() );
					}
				}
				public void insertUpdate( DocumentEvent event ) {
					if ( adder.getSelectedOption() != null ) {
						adder.getSelectedOption().setAlias( ( ( JTextField ) combo.getEditor().getEditorComponent() ).getText() );
					}
				}
				public void removeUpdate( DocumentEvent event ) {
					if ( adder.getSelectedOption() != null ) {
						adder.getSelectedOption().setAlias( ( ( JTextField ) combo.getEditor().getEditorComponent() ).getText() );
					}
				}
			};
			( ( JTextField ) this.combo.getEditor().getEditorComponent() ).getDocument().addDocumentListener( listener );

		}
		
		/**
		 * A typed entry can leave a non-Adder item selected, which is ignored. The document
		 * listener is detached while the option changes, so setting the editor text does not write
		 * into an option early. The new option's alias is saved before setSelectedOption and the
		 * relayout, then written back to the editor and the option, and the listener is
		 * reattached.
		 */
		public void itemStateChanged( ItemEvent event ) {
			if ( combo.getSelectedItem() == null ) return;
			if ( combo.getSelectedItem() instanceof Adder ) {
				((JTextField)combo.getEditor().getEditorComponent()).getDocument().removeDocumentListener( listener );
				Adder newAdder = ( Adder ) combo.getSelectedItem();
				String alias = newAdder.getAlias();
				adder.setSelectedOption (newAdder);
				updateValues();
				layoutExtrasPanel();	
				(( JTextField ) ((JTextField)combo.getEditor().getEditorComponent())).setText(alias);
				adder.getSelectedOption().setAlias(alias);
				((JTextField)combo.getEditor().getEditorComponent()).getDocument().addDocumentListener( listener );
			}
		}
	}
}
