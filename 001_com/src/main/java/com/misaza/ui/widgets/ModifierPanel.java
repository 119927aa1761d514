/*
 * Builds one Swing row that lets the user turn a Modifier on or off for a GenericObject, rename
 * it, pick one of its options, and set its level or cost. Checking the box unchecks panels whose
 * modifier matches an exclude id, then adds the modifier to the parent's assigned list (or the
 * List's private list). For a non-exclusive modifier it also adds a child row holding a clone, so
 * another copy can be applied. Changes reach registered ActionListeners later on the event thread
 * through dispatch, and the constructor registers one that calls main.updateValues(). updateValues
 * copies model state back into the widgets with the checkbox and combo listeners detached.
 */
package com.misaza.ui.widgets;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.objects.modifiers.TimeLimit;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.ModifierDialog;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ModifierPanel extends JPanel {
	private static final long	serialVersionUID		= -2429582580726557971L;

	/**
	 * Model edited by this row; accepting the Edit dialog replaces it with the edited clone, so an
	 * object returned earlier by getModifier() is no longer the one shown.
	 */
	Modifier					modifier;
	GenericObject				parent;
	GenericDialog				main;
	JCheckBox					checkbox;
	FractionTF					fractionTF;
	LevelTF						levelTF;
	JLabel						valueLbl;
	JTextField					aliasTF;

	/**
	 * Called in registration order by dispatch, each with a null event.
	 */
	ArrayList<ActionListener>	listeners;
	/**
	 * Kept in fields so updateValues can detach and reattach them.
	 */
	ActionListener				checkboxListener;
	ItemListener				comboListener;
	DocumentListener			comboDocListener;

	JButton						editBtn;
	JButton						helpBtn;
	JComboBox					combo;
	/**
	 * Created on the first selection of a non-exclusive modifier and placed in grid row 1,
	 * spanning every column under this row.
	 */
	ModifierPanel				childPanel;
	boolean						selectionLocked			= false;

	public ModifierPanel(GenericObject parent, Modifier modifier, GenericDialog main) {
		super(new GridBagLayout());
		this.setOpaque(true);
		listeners = new ArrayList<ActionListener>();
		setBackground(Color.white);
		this.modifier = modifier;
		this.parent = parent;
		this.main = main;
		aliasTF = new JTextField(this.modifier.getAlias());
		aliasTF.setOpaque(false);
		aliasTF.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		// Each insert or removal writes the whole field text into the modifier's alias, so the
		// model never lags the field.
		aliasTF.getDocument().addDocumentListener(new DocumentListener() {

			/*
			 * (non-Javadoc)
			 * @see
			 * javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
			 */
			@Override
			public void changedUpdate(DocumentEvent e) {
				ModifierPanel.this.modifier.setAlias(aliasTF.getText());
			}

			/*
			 * (non-Javadoc)
			 * @see
			 * javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
			 */
			@Override
			public void insertUpdate(DocumentEvent e) {
				ModifierPanel.this.modifier.setAlias(aliasTF.getText());
			}

			/*
			 * (non-Javadoc)
			 * @see
			 * javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
			 */
			@Override
			public void removeUpdate(DocumentEvent e) {
				ModifierPanel.this.modifier.setAlias(aliasTF.getText());
			}

		});
		checkbox = new JCheckBox();
		checkbox.setOpaque(false);
		// A private modifier on a List starts checked when it is in the dialog object's private
		// list; any other modifier when it is in the parent's assigned list.
		if (this.modifier.isPrivate() && this.parent instanceof List)
			checkbox.setSelected(((List) this.main.getObject()).getPrivateMods().contains(this.modifier));
		else
			checkbox.setSelected(this.parent.getAssignedModifiers().contains(this.modifier));
		aliasTF.setFont(checkbox.getFont());
		checkboxListener = new ActionListener() {

			/*
			 * (non-Javadoc)
			 * @see
			 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			@Override
			public void actionPerformed(ActionEvent e) {
				if (checkbox.isSelected()) {

					// Exclude ids are trimmed and upper-cased before comparison, so an exclude of
					// " abc " matches an XMLID of "Abc".
					for (int cnt = 0; cnt < ModifierPanel.this.modifier.getExcludes().size(); cnt++) {
						String id = ((String) ModifierPanel.this.modifier.getExcludes().get(cnt)).trim().toUpperCase();
						Modifier found = null;
						// Works on a copy, so appending the List's private modifiers leaves the
						// real assigned list unchanged.
						ArrayList source = (ArrayList) main.getObject().getAssignedModifiers().clone();

						if (main.getObject() instanceof List)
							source.addAll(((List) main.getObject()).getPrivateMods());

						for (int cnt2 = 0; cnt2 < source.size(); cnt2++) {
							Modifier temp = (Modifier) source.get(cnt2);
							if (temp.getXMLID().trim().toUpperCase().equals(id)) {
								found = temp;
								break;
							}
						}
						// Panels are unchecked only when a matching modifier is actually applied;
						// every panel in the dialog with that XMLID is then unchecked through
						// setSelected(false), which also removes its modifier from the parent.
						if (found != null) {
							for (int cnt2 = 0; cnt2 < main.getModifierPanels().size(); cnt2++) {
								ModifierPanel panel = (ModifierPanel) main.getModifierPanels().get(cnt2);
								if (panel.getModifier().getXMLID().trim().toUpperCase().equals(id))
									panel.setSelected(false);
							}
						}
					}

					// Runs after the exclusions are cleared, so the new modifier is not removed
					// along with the ones it excludes.
					addToParent();
					if (!ModifierPanel.this.modifier.isExclusive() && childPanel == null) {
						GridBagConstraints gbc = new GridBagConstraints();
						gbc.gridx = 0;
						gbc.gridy = 1;
						gbc.gridwidth = GridBagConstraints.REMAINDER;
						gbc.fill = GridBagConstraints.HORIZONTAL;
						gbc.anchor = GridBagConstraints.WEST;

						// The clone gets a fresh ID from resetID so it counts as a separate copy;
						// its panel starts unchecked and waits for the user.
						Modifier child = ModifierPanel.this.modifier.clone();
						child.resetID();
						childPanel = new ModifierPanel(parent, child, main);
						childPanel.setSelected(false);
						add(childPanel, gbc);
					}
					else if (childPanel != null)
						childPanel.setVisible(true);
				}
				else {
					// The child row is hidden only if it is unchecked, so a copy the user has
					// applied stays visible.
					removeFromParent();
					if (childPanel != null && !childPanel.isSelected())
						childPanel.setVisible(false);
				}
				// When the parent rejects the current set of modifiers, the dialog rebuilds its
				// modifier panels.
				if (!parent.verifyModifiers()) {
					main.resetMods();
				}
				// Needed because a child panel may just have been added to the layout.
				revalidate();
				dispatch();
			}
		};
		checkbox.addActionListener(checkboxListener);

		// The initial selection is made before comboListener is attached, so it does not write
		// back to the model or dispatch.
		combo = new JComboBox(modifier.getOptions().toArray());
		combo.setBackground(Color.white);
		if (modifier.getSelectedOption() != null)
			combo.setSelectedItem(modifier.getSelectedOption());

		comboListener = new ItemListener() {

			/*
			 * (non-Javadoc)
			 * @see
			 * java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
			 */
			@Override
			public void itemStateChanged(ItemEvent e) {
				Adder option;
				// Skips anything that is not an Adder, such as plain text from the editable
				// editor.
				if (combo.getSelectedItem() != null && combo.getSelectedItem() instanceof Adder) {
					option = (Adder) combo.getSelectedItem();
					ModifierPanel.this.modifier.setSelectedOption(option);
					updateValues();
					dispatch();
				}
			}

		};
		combo.addItemListener(comboListener);
		// With no chosen option, the first one becomes the model's choice; a combo built from a
		// non-empty array already shows its first item, so model and combo agree.
		if (modifier.getSelectedOption() == null && combo.getItemCount() > 0)
			modifier.setSelectedOption((Adder) combo.getItemAt(0));

		// Editable so the user can rename the chosen option; the editor shows the option's alias
		// rather than its toString text.
		combo.setEditable(true);
		if (modifier.getSelectedOption() != null)
			((JTextField) combo.getEditor().getEditorComponent()).setText(modifier.getSelectedOption().getAlias());
		comboDocListener = new DocumentListener() {

			/*
			 * (non-Javadoc)
			 * @see
			 * javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
			 */
			@Override
			public void changedUpdate(DocumentEvent e) {
				if (ModifierPanel.this.modifier.getSelectedOption() != null)
					ModifierPanel.this.modifier.getSelectedOption().setAlias(((JTextField) combo.getEditor().getEditorComponent()).getText());
			}

			/*
			 * (non-Javadoc)
			 * @see
			 * javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
			 */
			@Override
			public void insertUpdate(DocumentEvent e) {
				if (ModifierPanel.this.modifier.getSelectedOption() != null)
					ModifierPanel.this.modifier.getSelectedOption().setAlias(((JTextField) combo.getEditor().getEditorComponent()).getText());
			}

			/*
			 * (non-Javadoc)
			 * @see
			 * javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
			 */
			@Override
			public void removeUpdate(DocumentEvent e) {
				if (ModifierPanel.this.modifier.getSelectedOption() != null)
					ModifierPanel.this.modifier.getSelectedOption().setAlias(((JTextField) combo.getEditor().getEditorComponent()).getText());
			}

		};
		((JTextField) combo.getEditor().getEditorComponent()).getDocument().addDocumentListener(comboDocListener);
		// Level range runs from the modifier's minimum up to 999; each "Level" change stores the
		// new level, refreshes this row and notifies listeners.
		levelTF = new LevelTF(modifier.getLevels(), 999, modifier.getMinimumLevel());
		levelTF.addPropertyChangeListener("Level", new PropertyChangeListener() {

			/*
			 * (non-Javadoc)
			 * @see
			 * java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
			 */
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				ModifierPanel.this.modifier.setLevels(levelTF.getCurrent());
				updateValues();
				dispatch();
			}
		});
		helpBtn = new JButton(" ? ");
		helpBtn.setOpaque(false);
		helpBtn.setMargin(new Insets(0, 0, 0, 0));
		helpBtn.setBorderPainted(false);
		helpBtn.setFocusPainted(false);
		helpBtn.setContentAreaFilled(false);
		helpBtn.setForeground(Color.blue);
		// Shown only when the definition has text; the handler checks again because Edit can swap
		// in a different modifier.
		if (modifier.getDefinition() != null && modifier.getDefinition().trim().length() > 0)
			helpBtn.setVisible(true);
		else
			helpBtn.setVisible(false);
		helpBtn.addActionListener(new ActionListener() {

			/*
			 * (non-Javadoc)
			 * @see
			 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			@Override
			public void actionPerformed(ActionEvent e) {
				if (ModifierPanel.this.modifier == null)
					return;
				if (ModifierPanel.this.modifier.getDefinition() == null)
					return;
				if (ModifierPanel.this.modifier.getDefinition().trim().length() == 0)
					return;
				PopupMessage.getInstance(HeroDesigner.getAppFrame(), helpBtn, ModifierPanel.this.modifier.getDefinition(), false).setVisible(true);
			}
		});
		// Shows getFraction of the total value in parentheses; the preferred size is fixed to the
		// width of "(+9 1/2)" so values line up across rows.
		valueLbl = new JLabel("(" + modifier.getFraction(modifier.getTotalValue()) + ")");
		valueLbl.setPreferredSize(new JLabel("(+9 1/2)").getPreferredSize());
		valueLbl.setHorizontalTextPosition(SwingConstants.RIGHT);
		valueLbl.setHorizontalAlignment(SwingConstants.RIGHT);
		// Only non-fixed modifiers get an editable cost field; for fixed ones fractionTF stays
		// null, which updateValues checks.
		if (!modifier.isFixedValue()) {
			fractionTF = new FractionTF(modifier.getTotalValue(), modifier.getMaxCost(), modifier.getMinimumCost(), modifier.useMultiplier());
			fractionTF.addPropertyChangeListener(new PropertyChangeListener() {

				/*
				 * (non-Javadoc)
				 * @see
				 * java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
				 */
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					// Stores the new base cost and refreshes the whole dialog directly instead of
					// going through dispatch.
					ModifierPanel.this.modifier.setBaseCost(fractionTF.getCurrent());
					main.updateValues();
				}

			});
		}
		editBtn = new JButton("Edit");
		editBtn.setOpaque(false);
		editBtn.setMargin(new Insets(0, 0, 0, 0));
		editBtn.setBorderPainted(false);
		editBtn.setFocusPainted(false);
		editBtn.setContentAreaFilled(false);
		editBtn.setForeground(Color.blue);
		editBtn.addActionListener(new ActionListener() {

			/*
			 * (non-Javadoc)
			 * @see
			 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!ModifierPanel.this.modifier.noDisplayDialog()) {
					// The dialog edits a clone carrying the same ID, so Cancel leaves the original
					// untouched.
					Modifier mod = ModifierPanel.this.modifier.clone();
					mod.setID(ModifierPanel.this.modifier.getID());
					ModifierDialog dialog = mod.getDialog(parent, false);
					dialog.setLocationRelativeTo(editBtn);
					dialog.setVisible(true);
					if (!dialog.okButtonClicked)
						return;
					else {
						// On OK, the clone takes the original's index in the parent's assigned
						// list, or failing that in the List's private list; either index is found
						// with indexOf.
						ArrayList assigned = parent.getAssignedModifiers();
						int index = assigned.indexOf(ModifierPanel.this.modifier);
						if (index >= 0)
							assigned.set(index, mod);
						else if (parent instanceof List) {
							assigned = ((List) parent).getPrivateMods();
							index = assigned.indexOf(ModifierPanel.this.modifier);
							if (index >= 0)
								assigned.set(index, mod);
						}
						ModifierPanel.this.modifier = mod;
						main.updateValues();
					}
				}
			}
		});

		// Row 0 holds the checkbox, the alias field (which takes the spare width), Edit, the
		// options combo, help, the level field, and then the value label or cost field.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 3);
		add(checkbox, gridBagConstraints);
		gridBagConstraints.gridx++;
		gridBagConstraints.insets = new Insets(0, 0, 0, 3);
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1;
		add(aliasTF, gridBagConstraints);
		gridBagConstraints.gridx++;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		// Edit appears only for modifiers with a display dialog, and the combo only when options
		// exist.
		if (!modifier.noDisplayDialog())
			add(editBtn, gridBagConstraints);
		gridBagConstraints.gridx++;
		gridBagConstraints.insets = new Insets(0, 5, 0, 10);
		if (modifier.getOptions().size() > 0) {
			add(combo, gridBagConstraints);
			gridBagConstraints.gridx++;
		}
		add(helpBtn, gridBagConstraints);
		gridBagConstraints.gridx++;
		// The level field appears only when level value and level cost are both non-zero and there
		// is no dialog to edit levels in.
		if (modifier.getLevelValue() != 0 && modifier.getLevelCost() != 0 && modifier.noDisplayDialog()) {
			add(levelTF, gridBagConstraints);
			gridBagConstraints.gridx++;
		}
		if (modifier.isFixedValue())
			add(valueLbl, gridBagConstraints);
		else
			add(fractionTF, gridBagConstraints);
		// Makes every dispatch end in a refresh of the whole dialog.
		this.addActionListener(new ActionListener() {
			/*
			 * (non-Javadoc)
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			@Override
			public void actionPerformed(ActionEvent e) {
				main.updateValues();
			}

		});
	}

	public void addActionListener(ActionListener listener) {
		listeners.add(listener);
	}

	/**
	 * An exclusive modifier is added only if absent; a non-exclusive one is appended even when
	 * present, so its list can hold duplicates.
	 */
	private void addToParent() {
		if (modifier.isPrivate() && parent instanceof List) {
			if (!((List) main.getObject()).getPrivateMods().contains(modifier) || !modifier.isExclusive())
				((List) main.getObject()).getPrivateMods().add(modifier);
		}
		else {
			if (!parent.getAssignedModifiers().contains(modifier) || !modifier.isExclusive())
				parent.getAssignedModifiers().add(modifier);
		}
	}

	/**
	 * Deferred with invokeLater, so listeners run after the current event has finished and the
	 * layout has been revalidated.
	 */
	private void dispatch() {
		SwingUtilities.invokeLater(new Runnable() {
			/*
			 * (non-Javadoc)
			 * @see java.lang.Runnable#run()
			 */
			@Override
			public void run() {
				for (int cnt = 0; cnt < listeners.size(); cnt++)
					listeners.get(cnt).actionPerformed(null);
			}
		});
	}

	/**
	 * @return the modifier
	 */
	public Modifier getModifier() {
		return modifier;
	}

	/**
	 * Reports the checkbox state, not whether the model lists contain the modifier.
	 */
	public boolean isSelected() {
		return checkbox.isSelected();
	}

	/**
	 * A private modifier on a List leaves the parent's private list; otherwise the first equal
	 * entry leaves the assigned list.
	 */
	private void removeFromParent() {
		if (modifier.isPrivate() && parent instanceof List)
			((List) parent).getPrivateMods().remove(modifier);
		else
			parent.getAssignedModifiers().remove(modifier);
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.Component#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// Affects only the checkbox, value label and alias field; Edit, combo, level and cost
		// controls keep their state.
		checkbox.setEnabled(enabled);
		valueLbl.setEnabled(enabled);
		aliasTF.setEnabled(enabled);
	}

	/**
	 * JCheckBox.setSelected fires no ActionEvent, so the model list changes here without
	 * exclusions, child panels or verification.
	 */
	public void setSelected(boolean selected) {
		checkbox.setSelected(selected);
		if (selected)
			addToParent();
		else
			removeFromParent();
	}

	/**
	 * @param selectionLocked the selectionLocked to set
	 */
	public void setSelectionLocked(boolean selectionLocked) {
		this.selectionLocked = selectionLocked;
	}

	public void updateValues() {
		// The checked state is recomputed from the same lists the constructor reads, with the
		// action listener detached.
		checkbox.removeActionListener(checkboxListener);
		if (modifier.isPrivate() && parent instanceof List)
			checkbox.setSelected(((List) main.getObject()).getPrivateMods().contains(modifier));
		else
			checkbox.setSelected(parent.getAssignedModifiers().contains(modifier));
		checkbox.addActionListener(checkboxListener);

		// Clearing and refilling the combo fires item events; with the listeners detached these
		// neither change the chosen option, dispatch again, nor overwrite its alias.
		combo.removeItemListener(comboListener);
		((JTextField) combo.getEditor().getEditorComponent()).getDocument().removeDocumentListener(comboDocListener);

		combo.removeAllItems();
		for (int cnt = 0; cnt < modifier.getOptions().size(); cnt++) {
			Adder option = (Adder) modifier.getOptions().get(cnt);
			combo.addItem(option);
			// Matched by XMLID because the option objects may be copies; a selected option must
			// exist whenever options exist.
			if (option.getXMLID().equals(modifier.getSelectedOption().getXMLID()))
				combo.setSelectedIndex(cnt);
		}

		combo.addItemListener(comboListener);
		((JTextField) combo.getEditor().getEditorComponent()).getDocument().addDocumentListener(comboDocListener);

		// A TimeLimit takes its base cost from the chosen option.
		if (modifier instanceof TimeLimit)
			modifier.setBaseCost(modifier.getSelectedOption().getBaseCost());

		if (valueLbl != null)
			valueLbl.setText("(" + modifier.getFraction(modifier.getTotalValue()) + ")");
		if (fractionTF != null)
			fractionTF.setCurrent(modifier.getTotalValue());
		if (levelTF != null)
			levelTF.setCurrent(modifier.getLevels());
		// Setting the text fires the alias listener, which writes the same alias back.
		aliasTF.setText(modifier.getAlias());
	}
}
