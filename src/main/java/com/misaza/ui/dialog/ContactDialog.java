package com.misaza.ui.dialog;

import com.misaza.objects.perks.Contact;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
  * Displays a dialog box for entering information about a contact, including its roll.
  */
public class ContactDialog extends PerkDialog {
   private JLabel rollLbl;

   /**
    * pointsLbl and pointsTF are null-checked, but levelsLbl must exist once the parent constructor
    * returns.
    */
   public ContactDialog(Contact perk, boolean showTypeCombo, boolean showBuySkill) {
      super(perk, showTypeCombo, showBuySkill);

      // hide the points widgets; the levels label is shown as points instead
      if (pointsLbl != null)
         pointsLbl.setVisible(false);
      if (pointsTF != null)
         pointsTF.setVisible(false);
      levelsLbl.setText("Points:");
   }

   protected void initWidgets() {
      super.initWidgets();

      rollLbl = new JLabel("Roll:");
   }

   protected void initListeners() {
      super.initListeners();
   }

   /**
    * rollLbl must already exist, since the roll text is set before the parent's update runs.
    */
   public void updateValues() {
      rollLbl.setText("Roll: " + perk.getRoll());

      super.updateValues();
   }

   protected JPanel getTopPanel() {
      // get the parent's top panel and add the roll label to it
      JPanel topPanel = super.getTopPanel();

      GridBagConstraints constraints = new GridBagConstraints();
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(5, 5, 5, 5);
      constraints.fill = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.WEST;

      // The roll label goes at row 70, column 2 of the parent's top panel; weightx 1 gives its
      // column any spare width.
      constraints.gridy = 70;
      constraints.gridx = 2;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.weightx = 1;
      topPanel.add(rollLbl, constraints);

      return topPanel;
   }
}
