/*
 * A Swing row for attaching one modifier to an object and editing its alias, option, level and
 * cost. Ticking the checkbox adds the modifier to the parent's assigned modifiers. A private
 * modifier goes to the private list of the dialog's List object instead. Selecting also clears
 * other panels whose XMLID the modifier excludes. For a non-exclusive modifier it opens a nested
 * child row holding an unselected clone with a reset ID. Edits are written straight into the
 * Modifier, then updateValues resyncs the row and dispatch notifies registered listeners later on
 * the event thread. The constructor registers one listener, which calls the dialog's updateValues.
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * modifier panel for attaching a modifier to an object
 */
public class ModifierPanel extends JPanel {
    /**
     * Replaced by the edited clone when the Edit dialog is confirmed, so getModifier returns the
     * new instance from then on.
     */
    Modifier modifier;
    /**
     * Object whose assigned-modifier Vector non-private modifiers are added to and removed from;
     * also handed to child rows and the edit dialog.
     */
    GenericObject parent;
    /**
     * Owning dialog: supplies getObject for private lists and the panel list scanned for
     * exclusions, and receives updateValues and resetMods calls.
     */
    GenericDialog main;
    JCheckBox checkbox;
    FractionTF fractionTF;
    LevelTF levelTF;
    JLabel valueLbl;
    JTextField aliasTF;
    /**
     * ActionListeners notified by dispatch, in registration order.
     */
    Vector listeners;
    /**
     * Kept in a field so updateValues can detach and reattach it around syncing the checkbox.
     */
    ActionListener checkboxListener;
    JButton editBtn;
    JButton helpBtn;
    JComboBox combo;
    /**
     * Created on the first selection of a non-exclusive modifier; afterwards only shown or hidden,
     * never removed.
     */
    ModifierPanel childPanel;

    boolean selectionLocked = false;

    /**
     * Builds every widget and wires its listeners, then lays out one GridBag row. Which widgets
     * are added depends on the modifier.
     */
    public ModifierPanel(GenericObject parent, Modifier modifier,
                         GenericDialog main) {
        super(new GridBagLayout());
        setOpaque(true);
        listeners = new Vector();
        setBackground(Color.white);
        this.modifier = modifier;
        this.parent = parent;
        this.main = main;

        aliasTF = new JTextField(this.modifier.getAlias());
        aliasTF.setOpaque(false);
        aliasTF.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Every document change writes the alias back to the modifier, including the programmatic
        // setText in updateValues, so there is no separate commit step.
        aliasTF.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                ModifierPanel.this.modifier
                        .setAlias(aliasTF.getText());
            }

            public void insertUpdate(DocumentEvent e) {
                ModifierPanel.this.modifier
                        .setAlias(aliasTF.getText());
            }

            public void removeUpdate(DocumentEvent e) {
                ModifierPanel.this.modifier
                        .setAlias(aliasTF.getText());
            }
        });
        checkbox = new JCheckBox();
        checkbox.setOpaque(false);

        // Initial check state mirrors list membership. A private modifier casts main.getObject()
        // to List, which throws ClassCastException if the object is anything else.
        if (!this.modifier.isPrivate()) {
            checkbox.setSelected(this.parent.getAssignedModifiers().contains(
                    this.modifier));
        } else {
            checkbox.setSelected(((List) this.main.getObject()).getPrivateMods()
                    .contains(this.modifier));
        }
        aliasTF.setFont(checkbox.getFont());
        checkboxListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (checkbox.isSelected()) {

                    //loop through the elements and deselect any that are exclusive
                    for (int i = 0; i < ModifierPanel.this.modifier.getExcludes().size(); i++) {
                        // Exclude entries and XMLIDs are compared trimmed and upper-cased, so an
                        // entry " fast" matches XMLID "FAST".
                        String itemToFind = (ModifierPanel.this.modifier.getExcludes().elementAt(i))
                                .toString().trim().toUpperCase();
                        Modifier mod = null;
                        // A clone of the assigned Vector is extended with the private mods, so the
                        // object's own list is not changed by the addAll.
                        Vector com = (Vector) main.getObject()
                                .getAssignedModifiers().clone();
                        if (main.getObject() instanceof List) {
                            com.addAll(((List) main.getObject()).getPrivateMods());
                        }
                        for (int k = 0; k < com.size(); k++) {
                            Modifier temp = (Modifier) com.get(k);
                            if (temp.getXMLID().trim().toUpperCase().equals(itemToFind)) {
                                mod = temp;
                                break;
                            }
                        }
                        // Panels are touched only if an excluded modifier is actually assigned.
                        // Every panel with that XMLID is then cleared through setSelected(false),
                        // which also removes its modifier from its list.
                        if (mod != null) {
                            for (int j = 0; j < main.getModifierPanels().size(); j++) {
                                ModifierPanel mp = (ModifierPanel) main
                                        .getModifierPanels().elementAt(j);
                                if (mp.getModifier().getXMLID().trim()
                                        .toUpperCase().equals(itemToFind)) {
                                    //if it's exclusive, deselect
                                    mp.setSelected(false);
                                }
                            }
                        }
                    }

                    addToParent();
                    // The child row sits at gridy 1 spanning the whole row. It starts unchecked,
                    // so ticking it adds the clone as a second, separate instance.
                    if (!ModifierPanel.this.modifier.isExclusive()) {
                        if (childPanel == null) {
                            try {
                                GridBagConstraints c = new GridBagConstraints();
                                c.gridx = 0;
                                c.gridy = 1;
                                c.gridwidth = GridBagConstraints.REMAINDER;
                                c.fill = GridBagConstraints.HORIZONTAL;
                                c.anchor = GridBagConstraints.WEST;
                                Modifier mod = (Modifier) ModifierPanel.this.modifier
                                        .clone();
                                mod.resetID();
                                childPanel = new ModifierPanel(parent, mod,
                                        main);
                                childPanel.setSelected(false);
                                add(childPanel, c);
                            } catch (CloneNotSupportedException err) {
                                //Should never see this!!!
                            }
                        } else {
                            childPanel.setVisible(true);
                        }
                    } else {
                        // Exclusive modifiers never create a child here, but an existing child is
                        // shown again.
                        if (childPanel != null) {
                            childPanel.setVisible(true);
                        }
                    }
                } else {
                    // The child is hidden only when it is not itself checked, so a selected copy
                    // stays visible under a cleared row.
                    removeFromParent();
                    if (childPanel != null && !childPanel.isSelected()) {
                        childPanel.setVisible(false);
                    }
                }

                // When the parent reports an invalid modifier set after the change, the dialog's
                // resetMods is called.
                if (!parent.verifyModifiers()) {
                    main.resetMods();
                }

                // Revalidation lets an added or hidden child row change the layout. Listeners run
                // later through dispatch.
                revalidate();
                dispatch();
            }
        };
        checkbox.addActionListener(checkboxListener);

        this.combo = new JComboBox(this.modifier.getOptions());
        combo.setBackground(Color.white);
        if (this.modifier.getSelectedOption() != null) {
            combo.setSelectedItem(this.modifier.getSelectedOption());
        }
        // Only Adder selections are applied. Null or typed String items from the editable combo
        // are ignored, so the option changes only when a list entry is picked.
        combo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (combo.getSelectedItem() == null) {
                    return;
                }
                if (!(combo.getSelectedItem() instanceof Adder)) {
                    return;
                }
                Adder add = (Adder) combo.getSelectedItem();
                ModifierPanel.this.modifier.setSelectedOption(add);
                updateValues();
                dispatch();
            }
        });
        // With options present but none stored, the first entry becomes the modifier's option, so
        // later code can read getSelectedOption.
        if (this.modifier.getSelectedOption() == null && combo.getItemCount() > 0) {
            this.modifier.setSelectedOption((Adder) combo.getItemAt(0));
        }
        // In the editable combo the editor text is the alias of the selected option, seeded from
        // it here.
        combo.setEditable(true);
        if (this.modifier.getSelectedOption() != null) {
            ((JTextField) combo.getEditor().getEditorComponent())
                    .setText(this.modifier.getSelectedOption().getAlias());
        }
        ((JTextField) combo.getEditor().getEditorComponent()).getDocument()
                .addDocumentListener(new DocumentListener() {
                    // Typing in the combo renames the currently selected Adder rather than
                    // choosing another option; all three document callbacks do the same.
                    public void changedUpdate(DocumentEvent e) {
                        if (ModifierPanel.this.modifier.getSelectedOption() != null) {
                            ModifierPanel.this.modifier.getSelectedOption().setAlias(
                                    ((JTextField) combo.getEditor()
                                            .getEditorComponent()).getText());
                        }
                    }

                    public void insertUpdate(DocumentEvent e) {
                        if (ModifierPanel.this.modifier.getSelectedOption() != null) {
                            ModifierPanel.this.modifier.getSelectedOption().setAlias(
                                    ((JTextField) combo.getEditor()
                                            .getEditorComponent()).getText());
                        }
                    }

                    public void removeUpdate(DocumentEvent e) {
                        if (ModifierPanel.this.modifier.getSelectedOption() != null) {
                            ModifierPanel.this.modifier.getSelectedOption().setAlias(
                                    ((JTextField) combo.getEditor()
                                            .getEditorComponent()).getText());
                        }
                    }
                });

        // Bounded by the modifier's minimum level and 999. A "Level" change stores the level,
        // refreshes this row and notifies listeners.
        levelTF = new LevelTF(this.modifier.getLevels(), 999, this.modifier
                .getMinimumLevel());
        levelTF.addPropertyChangeListener("Level", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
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

        // Shown only for a non-blank definition. The click handler repeats the checks before
        // opening the popup.
        if (this.modifier.getDefinition() != null
                && this.modifier.getDefinition().trim().length() > 0) {
            helpBtn.setVisible(true);
        } else {
            helpBtn.setVisible(false);
        }
        helpBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (ModifierPanel.this.modifier == null) {
                    return;
                }
                if (ModifierPanel.this.modifier.getDefinition() == null) {
                    return;
                }
                if (ModifierPanel.this.modifier.getDefinition().trim().length() == 0) {
                    return;
                }
                // getInstance caches popups by message text, so repeated clicks reuse one window
                // anchored to this button.
                PopupMessage.getInstance(HeroDesigner.getInstance(), helpBtn,
                        ModifierPanel.this.modifier.getDefinition(), false).setVisible(true);
            }
        });
        // Shows the total value formatted by getFraction, in parentheses.
        this.valueLbl = new JLabel(
                "("
                        + this.modifier.getFraction(this.modifier.getTotalValue())
                        + ")");
        // Sized to the text "(+9 1/2)" so right-aligned values line up across rows.
        valueLbl.setPreferredSize(new JLabel("(+9 1/2)").getPreferredSize());
        valueLbl.setHorizontalTextPosition(JLabel.RIGHT);
        valueLbl.setHorizontalAlignment(JLabel.RIGHT);

        // Bounded by the modifier's minimum and maximum cost. A change sets the base cost and
        // updates the whole dialog directly, without dispatch.
        fractionTF = new FractionTF(this.modifier.getTotalValue(), this.modifier
                .getMaxCost(), this.modifier.getMinimumCost());
        fractionTF.addPropertyChangeListener("Level", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                ModifierPanel.this.modifier.setBaseCost(fractionTF.getCurrent());
                main.updateValues();
            }
        });
        editBtn = new JButton("Edit");
        editBtn.setOpaque(false);
        editBtn.setMargin(new Insets(0, 0, 0, 0));
        editBtn.setBorderPainted(false);
        editBtn.setFocusPainted(false);
        editBtn.setContentAreaFilled(false);
        editBtn.setForeground(Color.blue);
        editBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (ModifierPanel.this.modifier.noDisplayDialog()) {
                    return;
                }
                try {
                    // The dialog edits a clone carrying the same ID, so Cancel leaves the original
                    // modifier and its list untouched.
                    Modifier mod = (Modifier) ModifierPanel.this.modifier.clone();
                    mod.setID(ModifierPanel.this.modifier.getID());

                    ModifierDialog dialog = mod.getDialog(parent, false);
                    dialog.setLocationRelativeTo(editBtn);
                    dialog.setVisible(true);
                    // On OK the clone replaces the original at its index in the assigned list. If
                    // it is not there and the parent is a List, the private list is searched
                    // instead. If it is found in neither, only this panel's field changes.
                    if (dialog.okButtonClicked) {
                        Vector tree = parent.getAssignedModifiers();
                        int index = tree.indexOf(ModifierPanel.this.modifier);
                        if (index >= 0) {
                            tree.setElementAt(mod, index);
                        } else if (parent instanceof List) {
                            List list = (List) parent;
                            tree = list.getPrivateMods();
                            index = tree.indexOf(ModifierPanel.this.modifier);
                            if (index >= 0) {
                                tree.setElementAt(mod, index);
                            }
                        }

                        ModifierPanel.this.modifier = mod;
                        main.updateValues();
                    }
                } catch (CloneNotSupportedException err) {
                    //Should never see this!!!
                }
            }
        });

        // Checkbox at column 0, then the alias field, which takes all spare width (weightx 1).
        // Later controls take successive gridx values; the column also advances past Edit when
        // Edit is not shown.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(0, 5, 0, 3);
        add(checkbox, c);
        c.gridx++;
        c.insets = new Insets(0, 0, 0, 3);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(aliasTF, c);
        c.gridx++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;

        if (!this.modifier.noDisplayDialog()) {
            add(editBtn, c);
        }

        c.gridx++;
        c.insets = new Insets(0, 5, 0, 10);
        if (this.modifier.getOptions().size() > 0) {
            add(combo, c);
            c.gridx++;
        }

        add(helpBtn, c);
        c.gridx++;

        // The level field is shown only when level value and level cost are both nonzero and the
        // modifier has no display dialog.
        if (this.modifier.getLevelValue() != 0
                && this.modifier.getLevelCost() != 0
                && this.modifier.noDisplayDialog()) {
            add(levelTF, c);
            c.gridx++;
        }
        // Both widgets are built, but fixed-value modifiers show only the read-only label and
        // others only the editable fraction field.
        if (this.modifier.isFixedValue()) {
            add(valueLbl, c);
        } else {
            add(fractionTF, c);
        }

        // Every dispatch from this row ends in a full dialog update.
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                main.updateValues();
            }
        });

    }

    /**
     * Toggles only the checkbox, value label and alias field. The combo, buttons and numeric
     * fields keep their own state.
     */
    public void setEnabled(boolean value) {
        this.checkbox.setEnabled(value);
        this.valueLbl.setEnabled(value);
        this.aliasTF.setEnabled(value);
    }

    public void setSelectionLocked(boolean value) {
        this.selectionLocked = value;
    }

    /**
     * Changes list membership without the exclusion pass, child-row handling, verification or
     * dispatch that a user click triggers.
     */
    public void setSelected(boolean value) {
        this.checkbox.setSelected(value);
        if (value) {
            addToParent();
        } else {
            removeFromParent();
        }
    }

    /**
     * With the action listener detached, the checkbox is synced from current list membership, so
     * syncing never runs the add/remove logic.
     */
    public void updateValues() {
        this.checkbox.removeActionListener(this.checkboxListener);
        if (!this.modifier.isPrivate()) {
            this.checkbox.setSelected(this.parent.getAssignedModifiers()
                    .contains(this.modifier));
        } else {
            this.checkbox.setSelected(((List) this.main.getObject())
                    .getPrivateMods().contains(this.modifier));
        }
        this.checkbox.addActionListener(this.checkboxListener);
        // TimeLimit modifiers take their base cost from the selected option, so picking a new
        // option changes their cost.
        if (modifier instanceof TimeLimit)
            modifier.setBaseCost(modifier.getSelectedOption().getBaseCost());
        if (this.valueLbl != null) {
            this.valueLbl.setText("("
                    + modifier.getFraction(modifier.getTotalValue()) + ")");
        }
        aliasTF.setText(this.modifier.getAlias());
    }

    /**
     * a property listener to determine when to recalc or refresh
     *
     * @param listener
     *            a new property listener
     */
    public void addActionListener(ActionListener listener) {
        listeners.addElement(listener);
    }

    /**
     * dispatch the event to any/all listeners
     */
    private void dispatch() {
        // Deferred with invokeLater so listeners run after the current event finishes. Each
        // receives a null ActionEvent and must not read it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (int i = 0; i < listeners.size(); i++) {
                    ((ActionListener) listeners.elementAt(i))
                            .actionPerformed(null);
                }
            }
        });
    }

    /**
     * An exclusive modifier is added only when absent. A non-exclusive one is appended on every
     * call, so the same instance can appear more than once.
     */
    private void addToParent() {
        if (!modifier.isPrivate()) {
            if (parent.getAssignedModifiers().contains(modifier)
                    && modifier.isExclusive()) {
                //skip, it's already in the list
            } else {
                parent.getAssignedModifiers().add(modifier);
            }
        } else {
            if (((List) main.getObject()).getPrivateMods().contains(modifier)
                    && modifier.isExclusive()) {
                //skip, it's already there
            } else {
                ((List) main.getObject()).getPrivateMods().add(modifier);
            }
        }
    }

    /**
     * Vector.remove drops only the first occurrence. Private modifiers are removed through parent
     * cast to List.
     */
    private void removeFromParent() {
        if (!modifier.isPrivate()) {
            parent.getAssignedModifiers().remove(modifier);
        } else {
            ((List) parent).getPrivateMods().remove(modifier);
        }
    }

    public boolean isSelected() {
        return this.checkbox.isSelected();
    }

    public Modifier getModifier() {
        return this.modifier;
    }
}
