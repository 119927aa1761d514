/*
 * Builds a Swing editor for Combat Luck on top of GenericDialog. It hides the inherited points
 * widgets, enables the level widgets and shows a PD/ED bonus label derived from the level count.
 * It also offers a totaling-options combo whose choices are written back to the skill. The skill
 * must be stored before init runs, because initWidgets ends by calling updateValues, which reads
 * the skill's levels and bonus rates. updateValues computes the label text first and then defers
 * to the superclass.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.talents.CombatLuck;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CombatLuckDialog extends GenericDialog {

    /**
     * This is the same object handed to the superclass, kept with its CombatLuck type for the
     * bonus and totaling accessors.
     */
    protected CombatLuck skill;

    // Total widgets
    protected JComboBox affectsCombo;
    protected JLabel affectsLbl;
    private JLabel rollLbl;

    public CombatLuckDialog (final CombatLuck skill01, final boolean isNewObject, final boolean hasPairedObjectList) {
        super (skill01, isNewObject, hasPairedObjectList);
        this.skill = skill01;

        this.init();

        // Done after init so the inherited points widgets stay hidden; each one is checked for
        // null first.
        if (this.pointsLbl != null) {
            this.pointsLbl.setVisible (false);
        }
        if (this.pointsTF != null) {
            this.pointsTF.setVisible (false);
        }
    }

    protected void initWidgets() {

        super.initWidgets();

        this.rollLbl = new JLabel ("Roll:");
        // Enables the inherited level field and label so the number of levels, which drives the
        // PD/ED bonus, can be edited.
        this.levelTF.setEnabled (true);
        this.levelsLbl.setEnabled (true);

        this.affectsLbl = new JLabel ("Totaling Options:");

        final Vector selectionVector = new Vector();
        // The order differs from the characteristic editor: index 0 is secondary, 1 is no totals
        // and 2 is primary. Both this setup and the item listener use that mapping.
        selectionVector.addElement ("Add to Secondary Value");
        selectionVector.addElement ("Do not add to Totals");
        selectionVector.addElement ("Add to Primary Value");

        this.affectsCombo = new JComboBox (selectionVector);
        // Primary is tested first, so a skill with affectPrimary set selects index 2 whatever its
        // total flag is.
        if (this.skill.getAffectPrimary()) {
            this.affectsCombo.setSelectedIndex (2);
        } else if (this.skill.getAffectTotal()) {
            this.affectsCombo.setSelectedIndex (0);
        } else {
            this.affectsCombo.setSelectedIndex (1);
        }
        // Called only after rollLbl and affectsCombo exist, because updateValues writes to
        // rollLbl.
        this.updateValues();
    }

    protected void initListeners() {
        super.initListeners();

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
                // Index 0 gives (primary false, total true), index 1 gives (false, false) and
                // index 2 gives (true, true).
                if (CombatLuckDialog.this.affectsCombo.getSelectedIndex() == 0) {
                    CombatLuckDialog.this.skill.setAffectPrimary (false);
                    CombatLuckDialog.this.skill.setAffectTotal (true);
                } else if (CombatLuckDialog.this.affectsCombo.getSelectedIndex() == 1) {   // Do not add to totals
                    CombatLuckDialog.this.skill.setAffectPrimary (false);
                    CombatLuckDialog.this.skill.setAffectTotal (false);
                } else {  // affectsCombo.getSelectedIndex() == 2
                    CombatLuckDialog.this.skill.setAffectPrimary (true);
                    CombatLuckDialog.this.skill.setAffectTotal (true);
                }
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
        final int pdIncrease = this.skill.getPdIncrease() * (this.skill.getLevels() / this.skill.getPdIncreaseLevels());
        // Each bonus is its per-step increase times the number of whole steps, using integer
        // division. For example, with 5 levels, 2 levels per step and 3 PD per step, PD is 3 * (5
        // / 2) = 6. A levels-per-step value of zero throws ArithmeticException.
        final int edIncrease = this.skill.getEdIncrease() * (this.skill.getLevels() / this.skill.getEdIncreaseLevels());
        // The label reads like "6 PD/3 ED" and is set before the superclass update runs.
        this.rollLbl.setText (new StringBuffer().append (pdIncrease).append (" PD/").append (edIncrease).append (" ED").toString());
        super.updateValues();
    }

    protected JPanel getTopPanel() {

        GridBagConstraints gridBagConstraints;
        final JPanel topPanel = super.getTopPanel();
        gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 50;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets (5, 5, 5, 5);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.0;

        gridBagConstraints.gridy = 70;
        gridBagConstraints.gridx = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        // The roll label sits in column 2 of row 70 with weightx 1.0, so it takes the extra
        // horizontal space.
        topPanel.add (this.rollLbl, gridBagConstraints);

        gridBagConstraints.gridy = 80;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.weightx = 0.0;

        // Totalling options
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 75;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        // Reset to 1 because the preceding constraints used REMAINDER; the 5-pixel insets set
        // earlier still apply.
        gridBagConstraints.gridwidth = 1;
        topPanel.add (this.affectsLbl, gridBagConstraints);
        gridBagConstraints.gridx = 1;
        // The combo spans columns 1 and 2, beside its label in column 0.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        topPanel.add (this.affectsCombo, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.EAST;

        return topPanel;
    }

}
