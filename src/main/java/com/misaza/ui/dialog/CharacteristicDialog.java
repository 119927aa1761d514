/*
 * Builds a Swing editor for a Characteristic on top of GenericDialog. It adds a totaling-options
 * combo box, an "add modifiers to base" check box and an END source combo box. initWidgets sets
 * each widget from the characteristic's current flags, and the listeners from initListeners write
 * the user's choices straight back into that same characteristic. updateValues refreshes the
 * inherited display and decides whether the END source row is visible. getTopPanel places the new
 * widgets in rows added to the panel the superclass builds.
 */
package com.misaza.ui.dialog;

import com.misaza.HeroDesigner;
import com.misaza.objects.characteristics.Characteristic;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *  Editor for characteristics
 *
 */
public class CharacteristicDialog extends GenericDialog {

    // displayed object
    protected Characteristic characteristic;

    // Total widgets

    protected JComboBox affectsCombo;
    protected JLabel affectsLbl;
    /**
     * Its selected state mirrors the characteristic's addModifiersToBase flag, and toggling it
     * also triggers updateValues.
     */
    protected JCheckBox addModifiersToBaseCB;
    // End Source Widgets
    protected JLabel endSourceLbl;
    /**
     * Index 0 means personal END and index 1 means END reserve; it is shown only when there is a
     * reserve the characteristic could draw from.
     */
    protected JComboBox endSourceCombo;

    public CharacteristicDialog (final Characteristic char01, final boolean isNewObject, final boolean hasPairedObjectList) {
        super (char01, isNewObject, hasPairedObjectList);
        // Must be assigned before init below, since initWidgets and the listeners read this field.
        characteristic = char01;
        this.init();
    }

    protected void initWidgets() {
        super.initWidgets();

        this.affectsLbl = new JLabel ("Totaling Options:");

        final Vector selectionVector = new Vector();
        selectionVector.addElement ("Add to Primary Value");
        selectionVector.addElement ("Add to Secondary Value");
        selectionVector.addElement ("Do not add to Totals");

        this.affectsCombo = new JComboBox (selectionVector);
        // The primary flag is checked first, so a characteristic with affectPrimary set shows "Add
        // to Primary Value" whatever its total flag is; affectTotal alone gives index 1, and
        // neither flag gives index 2, matching the mapping the item listener writes back.
        if (this.characteristic.getAffectPrimary()) {
            this.affectsCombo.setSelectedIndex (0);
        } else if (this.characteristic.getAffectTotal()) {
            this.affectsCombo.setSelectedIndex (1);
        } else {
            this.affectsCombo.setSelectedIndex (2);
        }

        this.addModifiersToBaseCB = new JCheckBox ("Add Modifiers to Base Characteristic");
        // The check box starts unselected unless the characteristic already adds modifiers to
        // base.
        if (this.characteristic.addModifiersToBase()) {
            this.addModifiersToBaseCB.setSelected (true);
        }

        // end source code

        this.endSourceLbl = new JLabel ("END Source:");

        final Vector sourceVector = new Vector();
        sourceVector.addElement ("Personal END");
        sourceVector.addElement ("END Reserve");

        this.endSourceCombo = new JComboBox (sourceVector);

        // useENDReserve true selects index 1 and false selects index 0, the same mapping the item
        // listener uses.
        if (this.characteristic.getUseENDReserve()) {
            this.endSourceCombo.setSelectedIndex (1);
        } else {
            this.endSourceCombo.setSelectedIndex (0);
        }

        // only show the source combobox if it's possible that END could be drawn from either source
        if ((this.characteristic.getEndUsage() != 0 &&
             (Characteristic.findObjectByID (HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null ||
              Characteristic.findObjectByID (HeroDesigner.getActiveHero().getEquipment(), "ENDURANCERESERVE") != null)) &&
            ((Characteristic.findObjectByID (this.characteristic.getAssignedModifiers(), "ENDRESERVEOREND") == null))) {
            // When the test above passes, the label and combo keep their default visibility;
            // otherwise both are hidden. updateValues repeats this test with the same terms, so
            // later changes can show or hide the row.
            return;
        } else {
            this.endSourceLbl.setVisible (false);
            this.endSourceCombo.setVisible (false);
        }

    }

    protected void initListeners() {
        super.initListeners();

        this.endSourceCombo.addItemListener (new ItemListener() {
            /*
             *  -------------------------------------------------------------------------
             *  public void itemStateChanged (final ItemEvent evt)
             *
             *  Parameters - ItemEvent - event that occured
             *  Return Value -  void
             *  -------------------------------------------------------------------------
             */
            public void itemStateChanged (final ItemEvent evt) {
                // Index 1 is "END Reserve", so any other selection stores false and means personal
                // END.
                CharacteristicDialog.this.characteristic.setUseENDReserve ((CharacteristicDialog.this.endSourceCombo.getSelectedIndex() == 1));
            }
        });

        this.affectsCombo.addItemListener (new ItemListener() {
            /*
             *  -------------------------------------------------------------------------
             *  public void itemStateChanged (final ItemEvent evt)
             *
             *  Parameters - ItemEvent - event that occured
             *  Return Value -  void
             *  -------------------------------------------------------------------------
             */
            public void itemStateChanged (final ItemEvent evt) {
                // Each choice sets both flags, and primary implies total: index 0 gives (primary
                // true, total true), index 1 gives (false, true) and index 2 gives (false, false).
                if (CharacteristicDialog.this.affectsCombo.getSelectedIndex() == 0) {
                    CharacteristicDialog.this.characteristic.setAffectPrimary (true);
                    CharacteristicDialog.this.characteristic.setAffectTotal (true);
                } else if (CharacteristicDialog.this.affectsCombo.getSelectedIndex() == 1) {   // Add to secondary value
                    CharacteristicDialog.this.characteristic.setAffectPrimary (false);
                    CharacteristicDialog.this.characteristic.setAffectTotal (true);
                } else {  // affectsCombo.getSelectedIndex() == 2
                    CharacteristicDialog.this.characteristic.setAffectPrimary (false);
                    CharacteristicDialog.this.characteristic.setAffectTotal (false);
                }
            }
        });

        this.addModifiersToBaseCB.addActionListener (new ActionListener() {
            /*
            *   ----------------------------------------------------------------------------------------------------------
            *   public void actionPerformed (final ActionEvent evt)
            *
            *   Parameters - ActionEvent, contains source of click and type of action
            *   Return Value - void
            *   ----------------------------------------------------------------------------------------------------------
            */
            public void actionPerformed (final ActionEvent evt) {
                // The check box state is stored first so that the following updateValues call
                // recomputes the display from the new flag.
                CharacteristicDialog.this.characteristic.setAddModifiersToBase (CharacteristicDialog.this.addModifiersToBaseCB.isSelected());

                CharacteristicDialog.this.updateValues();
            }
        });
    }

    public void updateValues() {
        /*
         *  -------------------------------------------------------------------------
         *  public void updateValues()
         *
         *  Purpose - Based on modification of data, updates display to reflect necessary changes
         *  Arguments - none
         *  Return Value - void
         *  -------------------------------------------------------------------------
         */

        super.updateValues();

        // only show the source combobox if it's possible that END could be drawn from either source
        if ((this.characteristic.getEndUsage() != 0 &&
             (Characteristic.findObjectByID (HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null ||
              Characteristic.findObjectByID (HeroDesigner.getActiveHero().getEquipment(), "ENDURANCERESERVE") != null) &&
             (Characteristic.findObjectByID (this.characteristic.getAssignedModifiers(), "ENDRESERVEOREND") == null))) {
            // This is the same condition as in initWidgets: END usage is nonzero, an
            // ENDURANCERESERVE exists among the active hero's powers or equipment, and this
            // characteristic has no ENDRESERVEOREND modifier. Unlike initWidgets, both branches
            // set visibility explicitly, so the row can reappear after being hidden.
            this.endSourceLbl.setVisible (true);
            this.endSourceCombo.setVisible (true);
        } else {
            this.endSourceLbl.setVisible (false);
            this.endSourceCombo.setVisible (false);
        }

    }

    protected JPanel getTopPanel() {

        GridBagConstraints gridBagConstraints;

        // The superclass panel is reused. The gridy values 75, 76 and 91 only fix the order of
        // these rows relative to each other and to the superclass rows, because unused row numbers
        // take no space in a GridBagLayout.
        final JPanel topPanel = super.getTopPanel();
        gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 75;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        topPanel.add (this.affectsLbl, gridBagConstraints);
        gridBagConstraints.gridx = 1;
        // The combo spans columns 1 and 2, next to its label in column 0.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        topPanel.add (this.affectsCombo, gridBagConstraints);

        // second line
        gridBagConstraints.gridy = 76;
        gridBagConstraints.gridx = 0;
        // The check box spans all three columns and is centered; the 10-pixel top inset separates
        // it from the totaling row.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.insets = new Insets (10, 2, 2, 5);
        topPanel.add (this.addModifiersToBaseCB, gridBagConstraints);

        // Source Combo Box
        gridBagConstraints.gridy = 91;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        // Constraints carry over from the previous row, so gridwidth is reset to 1 here, while the
        // insets set for the check box still apply to the END source row.
        gridBagConstraints.gridwidth = 1;
        topPanel.add (this.endSourceLbl, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        // REMAINDER lets the combo take the rest of its row after the label.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        topPanel.add (this.endSourceCombo, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets (2, 5, 5, 2);

        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridy = 70;

        return topPanel;
    }

}
