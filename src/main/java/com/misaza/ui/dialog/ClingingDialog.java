/*
 * Extends the power editor for Clinging by relabeling the inherited levels field as STR levels and
 * adding a label with the power's damage display. updateValues refreshes that label after each
 * change. getTopPanel adds the label only when the power has a positive level cost and level
 * value.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.powers.Clinging;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *  Editor for Clinging powers
 *
 */
public class ClingingDialog extends PowerDialog {

    // labels
    protected JLabel damageLbl;

    public ClingingDialog (final Clinging clingingPower, final boolean isNewObject, final boolean hasPairedObjectList) {
        super (clingingPower, isNewObject, hasPairedObjectList);
    }

    protected void initWidgets() {

        super.initWidgets();
        this.damageLbl = new JLabel (this.power.getDamageDisplay());

        // Reuses the inherited levels widgets for STR levels rather than adding a new field.
        this.levelsLbl.setText ("STR Levels:");
    }

    protected void initListeners() {
        /*
         *  -------------------------------------------------------------------------
         *  protected void initListeners()
         *
         *  Purpose - initializes listener objects
         *  Arguments - none
         *  Return Value - void
         *  -------------------------------------------------------------------------
         */
        super.initListeners();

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

        // The text is refreshed whether or not getTopPanel added the label to the panel.
        this.damageLbl.setText (this.power.getDamageDisplay());
    }

    protected JPanel getTopPanel() {

        GridBagConstraints gridBagConstraints;
        final JPanel pointPanel = super.getTopPanel();
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;

        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets (2, 5, 5, 2);

        // Only these later values take effect, plus the weights, gridheight and insets set above:
        // the label goes in column 2 of row 70, left aligned.
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.gridy = 70;

        // This is checked once, when the panel is built. A power whose level cost or level value
        // is zero at that moment never shows the damage label, even if updateValues later changes
        // its text.
        if (this.power.getLevelCost() > 0 && this.power.getLevelValue() > 0) {
            pointPanel.add (this.damageLbl, gridBagConstraints);
        }

        return pointPanel;
    }

}
