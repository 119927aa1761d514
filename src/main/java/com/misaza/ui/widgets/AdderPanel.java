/*
 * A Swing row that edits one Adder belonging to a GenericObject parent. The row holds a checkbox
 * with an editable alias (or a plain label), and optionally an option combo, a user-input combo, a
 * level field, and a cost label or cost field. Each widget writes straight into the Adder, stamps
 * the lastEdit times and calls dispatch, which refreshes the cost text on the event thread and
 * then fires the registered listeners. Ticking the box deselects excluded panels in the dialog,
 * then adds the adder to its parent and climbs the parentPanel links. A selected, non-exclusive
 * adder can grow a chain of child panels, each holding a cleared clone, shown below it.
 * updateValues copies model state back into the widgets and recurses down that chain.
 */
package com.misaza.ui.widgets;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.objects.powers.ChangeEnvironment;
import com.misaza.objects.powers.Clairsentience;
import com.misaza.objects.powers.Entangle;
import com.misaza.objects.powers.Power;
import com.misaza.objects.powers.Sense;
import com.misaza.objects.powers.SenseAdder;
import com.misaza.objects.powers.SenseAffectingPower;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.util.Rounder;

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
import java.util.Vector;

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

public class AdderPanel extends JPanel {

	Adder adder;
	/**
	 * Panel of the enclosing adder when parent is itself an Adder, or the panel that created this
	 * one as a child; addToParent, removeFromParent and parentIsAvailable climb these links.
	 */
	AdderPanel parentPanel;
	/**
	 * The one follow-on panel created by addChild, placed in row 1 of this panel; null until then.
	 */
	AdderPanel childPanel;
	GenericObject parent;
	GenericDialog main;
	
	JCheckBox checkbox;
	JComboBox combo;
	JLabel inputLbl;
	JComboBox examples;
	LevelTF levelTF;
	FractionTF fractionTF;
	JTextField aliasTF;
	JLabel adderLbl;
	JButton helpBtn;

	/**
	 * Kept in a field so the listener can be detached and reattached around programmatic checkbox
	 * changes.
	 */
	ActionListener checkboxListener;
	
	JLabel pointsLbl;
	
	/**
	 * ActionListeners that dispatch calls with a null event, in registration order.
	 */
	Vector listeners;
	
	/**
	 * Editable base cost, built only when the adder is not fixed value.
	 */
	LevelTF valueTF;
	
	/**
	 * True for panels built by addChild; updateValues then does not force them disabled under a
	 * selected parent adder.
	 */
	boolean isChild;
	
	boolean selectionLocked = false;
	
	
	public AdderPanel(GenericObject parent, Adder adder, AdderPanel parentPanel, GenericDialog main) {
		this(parent, adder, parentPanel, main, false);
	}
	
	AdderPanel(GenericObject parent, Adder adder, AdderPanel parentPanel, GenericDialog main, boolean isChild) {
		super();
		setLayout(new GridBagLayout());
		setOpaque(true);
		listeners = new Vector();
		setBackground(Color.white);
		this.adder = adder;
		this.parent = parent;
		this.parentPanel = parentPanel;
		this.isChild = isChild;
		this.main = main;
		
		// Re-applies the stored level through setLevels before any widget reads the adder's
		// values.
		this.adder.setLevels(this.adder.getLevels());
		
		if (!adder.isSelectable()) {
			adderLbl = new JLabel(this.adder.getAlias());
			adderLbl.setOpaque(false);
			
		} else {
			aliasTF = new JTextField(adder.getAlias());
			aliasTF.setOpaque(false);
			aliasTF.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			// Every document change copies the whole field text into the alias, so partial typing
			// is stored as it is typed.
			aliasTF.getDocument().addDocumentListener(new DocumentListener() {
				public void changedUpdate(DocumentEvent arg0) {
					AdderPanel.this.adder.setAlias(aliasTF.getText());
					Adder.lastEdit = System.currentTimeMillis();
				}
				public void insertUpdate(DocumentEvent arg0) {
					AdderPanel.this.adder.setAlias(aliasTF.getText());
					Adder.lastEdit = System.currentTimeMillis();
				}
				public void removeUpdate(DocumentEvent arg0) {
					AdderPanel.this.adder.setAlias(aliasTF.getText());
					Adder.lastEdit = System.currentTimeMillis();
				}
			});
			
			checkbox = new JCheckBox();
			checkbox.setOpaque(false);		
			checkbox.setSelected(this.adder.isSelected());
			aliasTF.setFont(checkbox.getFont());
			// A panel built already ticked creates its child at once, unless the dialog reports an
			// available panel for the same XMLID; exclusive adders never get one.
			if (checkbox.isSelected() && !adder.isExclusive()) {
				if (childPanel == null) {
					if (!this.main.hasAvailable(adder.getXMLID())) {
						setChildVisibility(true);
					}
				}
			}
			
			checkboxListener = new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					if (checkbox.isSelected()) {
						// Exclusion ids are compared trimmed and upper-cased, so an entry "abc "
						// matches an XMLID of "ABC". Only excluded adders that are assigned and
						// selected cause the matching panels to be unticked, and
						// setSelected(false) also removes them from their parents.
						for (int k=0; k < adder.getExcludes().size(); k++) {
							String id = adder.getExcludes().elementAt(k).toString().trim().toUpperCase();
							Adder temp = main.getAdderFromList(id, main.getObject().getAssignedAdders());
							if (temp != null) {
								if (temp.isSelected()) {
									Vector v = main.getAdderPanels();
									for (int i=0; i < v.size(); i++) {
										AdderPanel ap = (AdderPanel)v.elementAt(i);
										if (ap.getAdder().getXMLID().trim().toUpperCase().equals(id)) {
											ap.setSelected(false);
										}
									}
								}
							}
						}
						addToParent();
					} else {
						removeFromParent();
					}
					// Runs after add or remove, so child creation sees the updated selection and
					// parent list.
					setChildVisibility(checkbox.isSelected());
					revalidate();
					// true makes a Modifier parent refresh its adders when the deferred update
					// runs.
					dispatch(true);

					if (AdderPanel.this.parent instanceof SenseAdder || AdderPanel.this.parent instanceof Sense) { 
						Power.lastSenseEdit = System.currentTimeMillis();
					}
					// Sense-related parents can change what the dialog offers, so the extras panel
					// is laid out again. The option combo is reset to the parent's option only
					// when it currently shows a different Adder.
					if (AdderPanel.this.parent instanceof SenseAdder || AdderPanel.this.parent instanceof Sense || 
							AdderPanel.this.parent instanceof SenseAffectingPower|| AdderPanel.this.parent instanceof Clairsentience ||
							AdderPanel.this.parent instanceof ChangeEnvironment) { 
						main.layoutExtrasPanel();
	
						if (main.optionsCB.getSelectedItem() instanceof Adder) {
							if (!((Adder)main.optionsCB.getSelectedItem()).equals(parent.getSelectedOption())) {
								main.optionsCB.setSelectedItem(parent.getSelectedOption());
							} 
						}
					}
					GenericObject.lastEdit = System.currentTimeMillis();
				}
			};
			checkbox.addActionListener(checkboxListener);
		}

		
		// The help button exists only for a non-blank definition; its listener checks the
		// definition again when clicked.
		if (this.adder.getDefinition() != null && this.adder.getDefinition().trim().length() > 0) {
			helpBtn = new JButton(" ? ");
			helpBtn.setOpaque(false);
			helpBtn.setMargin(new Insets(0,0,0,0));
			helpBtn.setBorderPainted(false);
			helpBtn.setFocusPainted(false);
			helpBtn.setContentAreaFilled(false);
			helpBtn.setForeground(Color.blue);
			helpBtn.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					if (adder == null) return;
					if (adder.getDefinition() == null) return;
					if (adder.getDefinition().trim().length() == 0) return;
					PopupMessage.getInstance(HeroDesigner.getInstance(), helpBtn, adder.getDefinition(), false).setVisible(true);
				}
			});
		}


		if (this.adder.getOptions().size() > 0) {
			combo = new JComboBox(this.adder.getOptions());
			combo.setBackground(Color.white);
			combo.addItemListener(new ItemListener(){
				public void itemStateChanged(ItemEvent arg0) {
					// Typed text in the editable combo is not an Adder, so only real option picks
					// change the selected option.
					if (!(combo.getSelectedItem() instanceof Adder)) return;
					Adder temp = (Adder)combo.getSelectedItem(); 
					AdderPanel.this.adder.setSelectedOption(temp);
					updateValues();
					dispatch(true);
					// Choosing an option resets that option's alias to its display text and shows
					// it in the editor.
					temp.setAlias(temp.getDisplay());
					((JTextField)combo.getEditor().getEditorComponent()).setText(temp.getDisplay());
					GenericObject.lastEdit = System.currentTimeMillis();
				}
			});
			combo.setSelectedItem(combo.getSelectedItem());

			// With the combo editable, typed text renames the selected option's alias, not the
			// adder's own alias.
			combo.setEditable(true);
			((JTextField)combo.getEditor().getEditorComponent()).getDocument().addDocumentListener(new DocumentListener(){
				public void changedUpdate(DocumentEvent arg0) {
					if (AdderPanel.this.adder.getSelectedOption() != null) {
						AdderPanel.this.adder.getSelectedOption().setAlias(((JTextField)combo.getEditor().getEditorComponent()).getText());
						GenericObject.lastEdit = System.currentTimeMillis();
					}
				}
				public void insertUpdate(DocumentEvent arg0) {
					if (AdderPanel.this.adder.getSelectedOption() != null) {
						AdderPanel.this.adder.getSelectedOption().setAlias(((JTextField)combo.getEditor().getEditorComponent()).getText());
						GenericObject.lastEdit = System.currentTimeMillis();
					}
				}
				public void removeUpdate(DocumentEvent arg0) {
					if (AdderPanel.this.adder.getSelectedOption() != null) {
						AdderPanel.this.adder.getSelectedOption().setAlias(((JTextField)combo.getEditor().getEditorComponent()).getText());
						GenericObject.lastEdit = System.currentTimeMillis();
					}
				}
			});
		}
		
		// The examples combo feeds the adder's input; each change dispatches without the Modifier
		// refresh flag.
		if (this.adder.isUserInput()) {
			inputLbl = new JLabel(this.adder.getInputLabel());
			if (this.adder.getExamples() != null) {
				examples = new JComboBox(this.adder.getExamples());
			} else {
				examples = new JComboBox();
			}
			examples.setBackground(Color.white);
			examples.addItemListener(new ItemListener(){
				public void itemStateChanged(ItemEvent arg0) {
					if (examples.getSelectedItem() != null) {
						String input = examples.getSelectedItem().toString();
						AdderPanel.this.adder.setInput(input);
						GenericObject.lastEdit = System.currentTimeMillis();
						dispatch(false);
					}
				}
			});
			// The editor is seeded after its listener is attached, so seeding itself writes the
			// input back and dispatches once.
			if (this.adder.otherInputAllowed()) {
				examples.setEditable(true);
				((JTextField)examples.getEditor().getEditorComponent()).getDocument().addDocumentListener(new DocumentListener(){
					public void changedUpdate(DocumentEvent arg0) {
						String input = ((JTextField)examples.getEditor().getEditorComponent()).getText();
						AdderPanel.this.adder.setInput(input);
						GenericObject.lastEdit = System.currentTimeMillis();
						dispatch(false);
					}
					public void insertUpdate(DocumentEvent arg0) {
						String input = ((JTextField)examples.getEditor().getEditorComponent()).getText();
						AdderPanel.this.adder.setInput(input);
						GenericObject.lastEdit = System.currentTimeMillis();
						dispatch(false);
					}
					public void removeUpdate(DocumentEvent arg0) {
						String input = ((JTextField)examples.getEditor().getEditorComponent()).getText();
						AdderPanel.this.adder.setInput(input);
						GenericObject.lastEdit = System.currentTimeMillis();
						dispatch(false);
					}
				});
				((JTextField)examples.getEditor().getEditorComponent()).setText(this.adder.getInput());
			} else {
				// On a non-editable JComboBox, a stored input that is not among the examples
				// leaves the selection unchanged.
				examples.setSelectedItem(this.adder.getInput());
			}
		}
		
		// A level field appears only when levels cost points and count for something. Entangle
		// parents cap it at the adder's maximum level; all others use 999.
		if (this.adder.getLevelCost() > 0 && this.adder.getLevelValue() != 0) {
			if (this.parent instanceof Entangle) {
				levelTF = new LevelTF(this.adder.getLevels(), this.adder.getMaxLevel(), this.adder.getMinimumLevel());
			} else { 
				levelTF = new LevelTF(this.adder.getLevels(), 999, this.adder.getMinimumLevel());
			}
			levelTF.addPropertyChangeListener("Level", new PropertyChangeListener(){
				public void propertyChange(PropertyChangeEvent evt) {
					AdderPanel.this.adder.setLevels(levelTF.getCurrent());
					GenericObject.lastEdit = System.currentTimeMillis();
					dispatch(false);
				}
			});
		}
		
		// Modifier parents get a fraction field when the cost can vary between minimum and
		// maximum; its changes dispatch with the refresh flag.
		if (this.parent instanceof Modifier && this.adder.getMinimumCost() != this.adder.getMaxCost()) {
			fractionTF = new FractionTF(this.adder.getBaseCost(), this.adder.getMaxCost(), this.adder.getMinimumCost());
			fractionTF.addPropertyChangeListener("Level", new PropertyChangeListener(){
				public void propertyChange(PropertyChangeEvent evt) {
					AdderPanel.this.adder.setBaseCost(fractionTF.getCurrent());
					GenericObject.lastEdit = System.currentTimeMillis();
					dispatch(true);
				}
			});
		}
			
		if (this.adder.isFixedValue()) {
			// Shows "(1 pt)" for a rounded cost of exactly 1 and "(N pts)" otherwise. The width is
			// taken from "(9999 pts)", so the column keeps a steady width as the value changes.
			pointsLbl = new JLabel("("+ Rounder.roundUp(this.adder.getTotalCost(true)) + (Rounder.roundUp(this.adder.getTotalCost(true)) != 1 ? " pts": " pt") + ")");
			pointsLbl.setPreferredSize(new JLabel("(9999 pts)").getPreferredSize());
			pointsLbl.setHorizontalTextPosition(SwingConstants.RIGHT);
			pointsLbl.setHorizontalAlignment(SwingConstants.RIGHT);
		} else {
			// The costs are truncated to int, so a base cost of 2.5 shows as 2.
			valueTF = new LevelTF((int)this.adder.getBaseCost(), (int)this.adder.getMaxCost(), (int)this.adder.getMinimumCost());
			valueTF.addPropertyChangeListener("Level", new PropertyChangeListener(){
				public void propertyChange(PropertyChangeEvent evt) {
					AdderPanel.this.adder.setBaseCost(valueTF.getCurrent());
					GenericObject.lastEdit = System.currentTimeMillis();
					dispatch(false);
				}
			});
		}

		if (this.parent instanceof Modifier && pointsLbl != null) {
			// Under a Modifier, the points label shows the modifier's fraction form of the
			// unselected total instead of points.
			pointsLbl.setText("(" + ((Modifier)this.parent).getFraction(this.adder.getDoubleTotal(false)) + ")");
		}
		
		// Row 0 is filled left to right: checkbox and alias or label, then combo, input label and
		// examples, level field, help button and cost column. Each present widget takes the next
		// gridx.
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 0;
		gc.weighty = 1;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.insets = new Insets(0,5,0,3);
		
		if (this.adder.isSelectable()) {
			add(checkbox, gc);
			gc.gridx++;
			gc.insets = new Insets(0,0,0,3);
			gc.fill = GridBagConstraints.BOTH;
			gc.weightx = 1;
			gc.weighty = 1;
			add(aliasTF, gc);
			gc.gridx++;
			gc.weightx = 0;
			gc.fill = GridBagConstraints.NONE;
		} else {
			gc.fill = GridBagConstraints.HORIZONTAL;
			gc.weightx = 1;
			add(adderLbl, gc);
			gc.insets = new Insets(0,0,0,3);
			gc.gridx++;
			gc.weightx = 0;
			gc.fill = GridBagConstraints.NONE;
		}
		
		// Both branches above have already advanced gridx, so one column index stays empty;
		// GridBagLayout gives an empty column no width.
		gc.gridx++;
		if (this.adder.getOptions().size() > 0) {
			add(combo, gc);
			gc.gridx++;
		}
		if (this.adder.isUserInput()) {
			add(inputLbl, gc);
			gc.gridx++;
			add(examples, gc);
			gc.gridx++;
		}
		if (this.adder.getLevelCost() > 0 && this.adder.getLevelValue() != 0) {
			add(levelTF, gc);
			gc.gridx++;
		}
		
		gc.insets = new Insets(0,10,0,10);
		if (this.adder.getDefinition() != null && this.adder.getDefinition().trim().length() > 0) {
			add(helpBtn, gc);
		}

		gc.gridx++;
		gc.insets = new Insets(0,10,0,5);
		// The cost column appears only on selectable rows. It holds the fraction field for a
		// Modifier without levels, otherwise the points label or the value field.
		if (this.adder.isSelectable()) {
			if (this.parent instanceof Modifier && !(this.adder.getLevelCost() > 0 && this.adder.getLevelValue() != 0) && fractionTF != null) {
				add(fractionTF, gc);
			} else if (this.adder.isFixedValue()) {
				add(pointsLbl, gc);
			} else {
				add(valueTF, gc);
			}
		}
			
		// Under a selected parent adder the row starts disabled and ticked, with the checkbox
		// listener detached; updateValues reattaches it later.
		if (parent instanceof Adder) {
			if (((Adder)parent).isSelected()) {
				setEnabled(false);
				if (checkbox != null) {
					checkbox.removeActionListener(checkboxListener);
					checkbox.setSelected(true);
				}
			} else {
				setEnabled(true);
			}
		}
		
		// Registered last in the constructor, so every dispatch ends with the dialog refreshing
		// its values.
		addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				main.updateValues();
			}
		});
		
		if (this.adder.getOptions().size() > 0) {
			// The alias is read before selecting because the item listener resets it to the
			// display text. Writing the saved text back into the editor then restores it through
			// the editor's document listener.
			String s = this.adder.getSelectedOption().getAlias();
			combo.setSelectedItem(this.adder.getSelectedOption());
			((JTextField)combo.getEditor().getEditorComponent()).setText(s);
		}
		this.adder.setSelectedOption(this.adder.getSelectedOption());
		
		// Non-selectable adders that carry a cost are shown greyed out, since isSelectable is
		// false here.
		if (!this.adder.isSelectable() && this.adder.getTotalCost(true) != 0) {
			setEnabled(this.adder.isSelectable());
		}
	}
	
	/**
	 * Toggles each widget that exists and cascades down the child chain. The help button is always
	 * re-enabled, so definitions stay readable on disabled rows, and pointsLbl exists exactly when
	 * the adder is fixed value.
	 */
	public void setEnabled(boolean b) {
		if (checkbox != null) checkbox.setEnabled(b);
		if (combo != null) combo.setEnabled(b);
		if (inputLbl != null) inputLbl.setEnabled(b);
		if (examples != null) examples.setEnabled(b);
		if (levelTF != null) levelTF.setEnabled(b);
		if (fractionTF != null) fractionTF.setEnabled(b);
		if (aliasTF != null) aliasTF.setEnabled(b);
		if (adderLbl != null) adderLbl.setEnabled(b);
		if (this.adder.getDefinition() != null && this.adder.getDefinition().trim().length() > 0) {
			helpBtn.setEnabled(true); 
		}
		if (this.adder.isFixedValue()) {
			pointsLbl.setEnabled(b);
		}
		if (childPanel != null) {
			childPanel.setEnabled(b);
		}
	}
	
	/**
	 * Prevents this AdderPanel from updating its own enabled state according
	 * to the state of its parent AdderPanel.
	 */
	public void setSelectionLocked(boolean b) {
		selectionLocked = b;
	}
	
	/**
	 * Used to untick excluded panels. JCheckBox.setSelected fires no ActionEvent, so
	 * checkboxListener does not run; the model and the parent list are updated here instead.
	 */
	public void setSelected(boolean b) {
		if (checkbox != null) {
			checkbox.setSelected(b);
		}

		adder.setSelected(b);
		if (b) addToParent(); else removeFromParent();

		if (parent instanceof SenseAdder || parent instanceof Sense) { 
			Power.lastSenseEdit = System.currentTimeMillis();
		}
	}

	
	public void updateValues() {
		// Pulls model state into the widgets. Detaching before each add keeps exactly one
		// registration of checkboxListener, even when the constructor left it detached.
		if (aliasTF != null) aliasTF.setText(adder.getAlias());
		if (parent instanceof Adder && !selectionLocked) {
			if (((Adder)parent).isSelected() && !isChild) {
				setEnabled(false);
				if (checkbox != null) {
					checkbox.removeActionListener(checkboxListener);
					checkbox.setSelected(true);
					checkbox.addActionListener(checkboxListener);
				}
			} else {
				setEnabled(true);
				if (checkbox != null) {
					checkbox.removeActionListener(checkboxListener);
					// Otherwise the box is ticked only when the adder is both in the parent's
					// assigned list and selected.
					checkbox.setSelected(parent.getAssignedAdders().contains(adder) && adder.isSelected());
					checkbox.addActionListener(checkboxListener);
				}
			}
		} else {
			if (checkbox != null) {
				checkbox.removeActionListener(checkboxListener);
				checkbox.setSelected(parent.getAssignedAdders().contains(adder) && adder.isSelected());
				checkbox.addActionListener(checkboxListener);
			}
		}
		
		// Selected adders under a Modifier show getDoubleTotal(); unselected ones show the total
		// without selection.
		if (parent instanceof Modifier) {
			if (adder.isSelected() && adder.isFixedValue()) {
				pointsLbl.setText("(" + ((Modifier)parent).getFraction(adder.getDoubleTotal()) + ")");
			} else if (adder.isFixedValue()) {
				pointsLbl.setText("(" + ((Modifier)parent).getFraction(adder.getDoubleTotal(false)) + ")");
			}
		} else {
			if (adder.isFixedValue()) {
				pointsLbl.setText("("+ Rounder.roundUp(adder.getTotalCost(true)) + (Rounder.roundUp(adder.getTotalCost(true)) != 1 ? " pts": " pt") + ")");
			} else if (valueTF != null && valueTF.getCurrent() != adder.getBaseCost()) {
				valueTF.setCurrent((int)adder.getBaseCost());
				valueTF.setMax((int)adder.getMaxCost());
				valueTF.setMin((int)adder.getMinimumCost());
			}
		}
		
		if (childPanel != null) {
			childPanel.updateValues();
		}
	}

	public void addActionListener(ActionListener l) {
		listeners.addElement(l);
	}
	
	/**
	 * Sets the Modifier refresh flag at once, but defers label updates and listeners with
	 * invokeLater. They then run after the current event, reading the model as the handler left
	 * it.
	 */
	private void dispatch(boolean includeMain) {
		if (parent instanceof Modifier) {
			Modifier m = (Modifier)parent;
			if (includeMain) m.setRefreshAddersOnUpdate(true);
		}

		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				if (parent instanceof Modifier) {
					if (adder.isSelected() && adder.isFixedValue()) {
						pointsLbl.setText("(" + ((Modifier)parent).getFraction(adder.getDoubleTotal()) + ")");
					} else if (adder.isFixedValue()) {
						pointsLbl.setText("(" + ((Modifier)parent).getFraction(adder.getDoubleTotal(false)) + ")");
					}
					Modifier m = (Modifier)parent;
					// A set flag makes the Modifier re-apply its own selected option so its adders
					// are rebuilt.
					if (m.refreshAddersOnUpdate()) {
						m.setSelectedOption(m.getSelectedOption());
					} 
				} else {
					if (adder.isFixedValue()) {
						pointsLbl.setText("("+ Rounder.roundUp(adder.getTotalCost(true)) + (Rounder.roundUp(adder.getTotalCost(true)) != 1 ? " pts": " pt") + ")");
					}
				}
				
				for (int i=0; i < listeners.size(); i++) {
					((ActionListener)listeners.elementAt(i)).actionPerformed(null);
				}
			}
		});
	}

	
	/**
	 * Add this adder to the parent's list of assigned adders, then traverse up the list of parent adders
	 * and recursively add them to their parents as well.
	 */
	private void addToParent() {
		// The selection comes from the checkbox, so label-only rows count as unselected. Removing
		// and then re-adding leaves the adder in the list once, at the end, with a fresh ID. It is
		// added only when canAdd allows.
		adder.setSelected(checkbox != null ? checkbox.isSelected() : false);
		if (parent.getAssignedAdders().contains(adder)) {
			parent.getAssignedAdders().remove(adder);
		}
		adder.resetID();
		if (this.parent.canAdd(adder)) {
			this.parent.getAssignedAdders().addElement(adder);
		}
		// The chain stops at the first parent that is not an Adder, and only that top call stamps
		// GenericObject.lastEdit.
		if (parent instanceof Adder) {
			parentPanel.addToParent();
		} else {
			GenericObject.lastEdit = System.currentTimeMillis();
		}
	}
	
	
	/**
	 * Traverse up the list of parent adders to the main object and remove this adder from their list of assigned
	 * adders.
	 */
	private void removeFromParent() {
		adder.setSelected(checkbox != null ? checkbox.isSelected() : false);

		// A ticked adder is left alone. An unticked one stays in the list while it still has
		// assigned sub-adders. Ancestors re-read their own checkboxes, so a ticked ancestor stays
		// selected and ends the climb.
		if (!adder.isSelected()) {
			if (adder.getAssignedAdders().size() == 0) {
				parent.getAssignedAdders().removeElement(adder);
			}
			if (parent instanceof Adder) {
				parentPanel.removeFromParent();
			}
		}
	}
	
	
	/**
	 * Showing always takes effect. Hiding is skipped while this adder or any adder down the child
	 * chain is selected.
	 */
	public void setVisible(boolean b) {
		if (b) super.setVisible(b);
		if (isChildSelected()) return;
		
		super.setVisible(b);
	}
	
	/**
	 * True when this adder or any adder down the childPanel chain is selected.
	 */
	private boolean isChildSelected() {
		if (adder.isSelected()) return true;
		if (childPanel != null) {
			return childPanel.isChildSelected();
		}
		return false;
	}
	

	/**
	 * Label-only rows have no checkbox and so always report false.
	 */
	public boolean isSelected() {
		if (checkbox != null) {
			return checkbox.isSelected();
		}
		return false;
	}
	
	
	/**
	 * @return Returns the adder.
	 */
	public Adder getAdder() {
		return adder;
	}
	
	
	/**
	 * True when this panel or any panel down the child chain is visible and unticked.
	 */
	public boolean hasAvailable() {
		if (!isSelected() && isVisible()) {
			return true;
		}
		if (childPanel != null) {
			return childPanel.hasAvailable();
		}
		return false;
	}
	
	
	/**
	 * Shows or hides the chain of child panels, creating a child panel when this adder is selected.
	 */
	private void setChildVisibility(boolean b) {
		// With no child yet, one is created only for a true request while ticked and while canAdd
		// allows. When hiding, an unticked child is hidden and the false request passes down the
		// chain.
		if (childPanel == null) {
			if (b && isSelected()) {
				if (parent.canAdd(adder)) {
					addChild();
				}
			}
		} else {
			if (!b) {
				if (!childPanel.isSelected()) {
					childPanel.setVisible(false);
				}
				childPanel.setChildVisibility(false);
			} else {
				// A shown child is visible only if canAdd allows and every panel up the
				// parentPanel chain is ticked. The chain continues only through a ticked child;
				// for example, with A ticked and its child B unticked, B shows and B's own child
				// is hidden.
				childPanel.setVisible(b && parent.canAdd(adder) && !parentIsAvailable());
				if (childPanel.isSelected()) {
					childPanel.setChildVisibility(b);
				} else {
					childPanel.setChildVisibility(false);
				}
			}
		}
	}

	
	/**
	 * Walks up the parentPanel links and returns true at the first unticked panel; a panel with no
	 * parentPanel gives false.
	 */
	private boolean parentIsAvailable() {
		AdderPanel temp = parentPanel;
		while (temp != null) {
			if (!temp.isSelected()) return true;
			temp = temp.parentPanel;
		}
		return false;
	}
	

	/**
	 * The child holds a clone with empty input, a new ID, no selection and zero levels. It keeps
	 * the same GenericObject parent, uses this panel as its parentPanel, and spans row 1 across
	 * all columns. If cloning fails, no child is made and childPanel stays null.
	 */
	private void addChild() {
		if (!adder.isExclusive()  && childPanel == null) {
			if (!main.hasAvailable(adder.getXMLID())) {
				try {
					GridBagConstraints gc = new GridBagConstraints();
					gc.gridx = 0;
					gc.gridy = 1;
					gc.gridwidth = GridBagConstraints.REMAINDER;
					gc.fill = GridBagConstraints.HORIZONTAL;
					gc.anchor = GridBagConstraints.WEST;
					Adder temp = (Adder)adder.clone();
					temp.setInput("");
					temp.resetID();
					temp.setSelected(false);
					temp.setLevels(0);
					childPanel = new AdderPanel(parent, temp, this, main, true); 
					add(childPanel, gc);
				} catch (CloneNotSupportedException ignore) { }
			}
		}
	}

}
