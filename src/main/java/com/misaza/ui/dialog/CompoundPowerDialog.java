/*
 * Builds and runs a modal-style editor for a compound power, which edits the power object
 * inherited from GenericDialog directly as the user types or toggles, rather than on OK. init
 * creates the widgets, wires listeners that write each field back to that object, lays everything
 * out, then sizes and places the window from saved preferences. Changes from the embedded power
 * panel, the multiplier dialog and the notes dialog all funnel into updateValues, which refreshes
 * the cost labels and notes button text. The OK, Delete and Cancel buttons only set one of three
 * flags and hide the window, and display turns those flags into 1, -1 or 0 for the caller.
 */
package com.misaza.ui.dialog;

import com.misaza.HeroDesigner;
import com.misaza.model.DoubleDocument;
import com.misaza.objects.GenericObject;
import com.misaza.objects.Multipower;
import com.misaza.objects.powers.CompoundPower;
import com.misaza.ui.CompoundPowerPanel;
import com.misaza.ui.GenericObjectList;
import com.misaza.ui.widgets.PopupMessage;
import com.misaza.util.Rounder;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
  * Displays a dialog box for Compound Powers. It lets the user edit the name, equipment info,
  * cost display, Ultra slot and the powers making up the Compound Power.
  */
public class CompoundPowerDialog extends GenericDialog {
   /** the widget for showing the slot / power / modifer list and the edit box for creating them. */
   CompoundPowerPanel powerPanel;

   public CompoundPowerDialog(GenericObject power, boolean isNew) {
      // The third argument is passed through to GenericDialog unchanged; its meaning is defined
      // there.
      super(power, isNew, true);
      init();
   }

   /**
     * Initializes all variables and actions for this dialog.
     */
   protected void init() {
      // The order matters: listeners attach to widgets that initWidgets creates, and layout adds
      // those same widgets, so swapping these calls would hit null fields.
      initWidgets();
      initListeners();
      layoutComponent();
      // pack runs before any sizing so getPreferredSize below reflects the laid-out content.
      pack();

      if (HeroDesigner.getInstance().getPrefs().isRememberDialogPosition()) {
         // A remembered width or height of 50 or less is treated as unset, and the dialog falls
         // back to its packed preferred size instead of a tiny window.
         if (HeroDesigner.getInstance().getPrefs().getDialogX() <= 50 || HeroDesigner.getInstance().getPrefs().getDialogY() <= 50) {
            setSize(getPreferredSize());
         } else {
            setSize(new Dimension(HeroDesigner.getInstance().getPrefs().getDialogX(), HeroDesigner.getInstance().getPrefs().getDialogY()));
         }

         // A screen coordinate of zero or below counts as no saved position, so the dialog is
         // centred on the main window.
         if (HeroDesigner.getInstance().getPrefs().getDialogScreenX() <= 0 || 
            HeroDesigner.getInstance().getPrefs().getDialogScreenY() <= 0) {
            setLocationRelativeTo(HeroDesigner.getInstance());
         } else {
            setLocation(HeroDesigner.getInstance().getPrefs().getDialogScreenX(), HeroDesigner.getInstance().getPrefs().getDialogScreenY());
         }
      } else {
         setSize(getPreferredSize());
         setLocationRelativeTo(HeroDesigner.getInstance());
      }

      // multiplierBtn is created in initWidgets, so this must come after it; the button is only
      // shown when the active hero's rules allow cost multipliers.
      if(!HeroDesigner.getActiveHero().getRules().multiplierAllowed())        
         multiplierBtn.setVisible(false);
      else
         multiplierBtn.setVisible(true);
      
      updateValues();
   }

   public void layoutExtrasPanel() {
      // there is no extras panel
   }

   /**
     * Overrides display() to return values for 'added', 'deleted', or 'cancelled'.
     */
   public int display() {
      // The flags are read right after setVisible returns, so the result reflects a button press
      // only when that call blocks until the dialog is hidden, as a modal dialog's does. If the
      // window is closed without any button having set a flag, the final branch yields 0, the same
      // as Cancel.
      setVisible(true);
      if (cancelButtonClicked)
         return 0;
      else if (deleteButtonClicked)
         return -1;
      else if (okButtonClicked)
         return 1;
      else
         return 0;
   }

   protected void initWidgets() {
      multiplierBtn = new JButton("Cost Multiplier");

      // The panel is built around the same object cast to CompoundPower, so the dialog must only
      // be given a CompoundPower or this cast throws.
      powerPanel = new CompoundPowerPanel((CompoundPower) object);
      equipmentPanel = new JPanel(new GridBagLayout());
      carriedCB = new JCheckBox("Carried");

      carriedCB.setSelected(object.isCarried());
      priceLbl = new JLabel("Price: ");
      weightLbl = new JLabel("Weight: ");

      // For the price text field give it a DoubleDocument so only numbers can be typed into it, and insure
      // we are always using the correct number of decimal places.
      BigDecimal decimals = new BigDecimal(object.getPrice()).setScale(HeroDesigner.getActiveHero().getRules().getEquipmentCostDecimalPlaces(), BigDecimal.ROUND_HALF_UP);
      // The price is shown rounded half-up to the number of decimal places the active rules ask
      // for; for example a price of 7.5 with zero places becomes "8".
      priceTF = new JTextField(new DoubleDocument(9.9999999999E10, -9.9999999999E10), decimals.toString(), 6);
      // Weight always uses two places, so a weight of 3.125 shows as "3.13". It gets the same
      // DoubleDocument limits as the price field.
      decimals = new BigDecimal(object.getWeight()).setScale(2, BigDecimal.ROUND_HALF_UP);
      weightTF = new JTextField(new DoubleDocument(9.9999999999E10, -9.9999999999E10), decimals.toString(), 6);

      activePointsLbl = new JLabel("Active Point:  " + Rounder.roundUp(object.getActiveCost()));
      realCostLbl = new JLabel("Real Cost:  " + Rounder.roundUp(object.getRealCost()));
      displayActivePointsCB = new JCheckBox("Display Cost Totals");
      displayActivePointsCB.setSelected(object.getDisplayActiveCost());

      notesBtn = new JButton("Notes...");

      okBtn = new JButton("OK");
      deleteBtn = new JButton("Delete");
      deleteBtn.setVisible(!isNew);
      cancelBtn = new JButton("Cancel");
      defineBtn = new JButton("Define");

      // Define is enabled only when the object has a non-blank definition; its listener repeats
      // the same checks before showing anything.
      if (object.getDefinition() == null || object.getDefinition().trim().length() <= 0)
         defineBtn.setEnabled(false);
      else
         defineBtn.setEnabled(true);

      nameLbl = new JLabel("Name:");
      nameTF = new JTextField(object.getName());
      Font font = nameTF.getFont();
      Font italic = new Font(font.getFontName(), Font.ITALIC, font.getSize());
      nameTF.setFont(italic);

      ultraCB = new JCheckBox("Ultra Slot");
      ultraCB.setSelected(object.isUltra());
   }

   protected void initListeners() {
      multiplierBtn.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            GenericDialog.MultiplierDialog dialog = new GenericDialog.MultiplierDialog(CompoundPowerDialog.this);
            dialog.setLocationRelativeTo(CompoundPowerDialog.this);
            dialog.show();
            dialog.dispose();

            updateValues();
         }
      });

      // UpdateListener is an inner class of the selection list, so it is created through that list
      // instance. Any change in the power panel re-runs updateValues to refresh the totals.
      powerPanel.addUpdateListener(powerPanel.getSelectionList().new UpdateListener() {
         public void updatePerformed() {
            updateValues();
         }
      });
      carriedCB.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            object.setCarried(carriedCB.isSelected());
         }
      });
      // All three callbacks do the same work: they re-parse the whole field text on every edit.
      // Blank or whitespace-only text stores 0 rather than parsing; otherwise the untrimmed text
      // goes to Double.parseDouble.
      priceTF.getDocument().addDocumentListener(new DocumentListener() {
         public void changedUpdate(DocumentEvent e) {
            if (priceTF.getText().trim().length() == 0) {
               object.setPrice(0);
            } else {
               object.setPrice(Double.parseDouble(priceTF.getText()));
            }
         }
         public void insertUpdate(DocumentEvent e) {
            if (priceTF.getText().trim().length() == 0) {
               object.setPrice(0);
            } else {
               object.setPrice(Double.parseDouble(priceTF.getText()));
            }
         }
         public void removeUpdate(DocumentEvent e) {
            if (priceTF.getText().trim().length() == 0) {
               object.setPrice(0);
            } else {
               object.setPrice(Double.parseDouble(priceTF.getText()));
            }
         }
      });
      // Same pattern as the price field: the weight is written to the object on every keystroke,
      // with an empty field meaning 0.
      weightTF.getDocument().addDocumentListener(new DocumentListener() {
         public void changedUpdate(DocumentEvent e) {
            if (weightTF.getText().trim().length() == 0) {
               object.setWeight(0);
            } else {
               object.setWeight(Double.parseDouble(weightTF.getText()));
            }
         }
         public void insertUpdate(DocumentEvent e) {
            if (weightTF.getText().trim().length() == 0) {
               object.setWeight(0);
            } else {
               object.setWeight(Double.parseDouble(weightTF.getText()));
            }
         }
         public void removeUpdate(DocumentEvent e) {
            if (weightTF.getText().trim().length() == 0) {
               object.setWeight(0);
            } else {
               object.setWeight(Double.parseDouble(weightTF.getText()));
            }
         }
      });
      displayActivePointsCB.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            object.setDisplayActiveCost(displayActivePointsCB.isSelected());
         }
      });
      ultraCB.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            object.setUltra(ultraCB.isSelected());
         }
      });
      // The name is copied to the object on every insert, remove or attribute change, so the
      // object always matches the field without waiting for OK.
      nameTF.getDocument().addDocumentListener(new DocumentListener() {
         public void changedUpdate(DocumentEvent e) {
            object.setName(nameTF.getText());
         }
         public void insertUpdate(DocumentEvent e) {
            object.setName(nameTF.getText());
         }
         public void removeUpdate(DocumentEvent e) {
            object.setName(nameTF.getText());
         }
      });

      defineBtn.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // if no object, or not definition, nothing to show, return
            if (object == null)
               return;

            if (object.getDefinition() == null)
               return;

            if (object.getDefinition().trim().length() == 0)
               return;

            // show definition in a popup
            PopupMessage message = PopupMessage.getInstance(HeroDesigner.getInstance(), defineBtn, object.getDefinition(), false);
            message.setVisible(true);
         }
      });

      cancelBtn.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // Each button clears the other two flags so display sees exactly one of them set, even
            // if the dialog is shown again after an earlier choice.
            cancelButtonClicked = true;
            deleteButtonClicked = false;
            okButtonClicked = false;
            setVisible(false);
         }
      });
      okBtn.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            cancelButtonClicked = false;
            deleteButtonClicked = false;
            okButtonClicked = true;
            setVisible(false);
         }
      });
      deleteBtn.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            //
            // Get confirmation before deleting
            //
            int i = JOptionPane.showConfirmDialog(CompoundPowerDialog.this,
                                                  "Are you sure you want to delete this " + "Compound Power" + "?",
                                                  "Confirm Delete", JOptionPane.YES_NO_OPTION);
            // Answering No leaves every flag untouched and the dialog stays open.
            if (i == JOptionPane.YES_OPTION) {
               cancelButtonClicked = false;
               deleteButtonClicked = true;
               okButtonClicked = false;
               setVisible(false);

               updateValues();
            }
         }
      });
      notesBtn.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // Notes are edited on the same object; updateValues afterwards switches the button
            // between "Create Notes..." and "Edit Notes..." to match.
            NotesDialog dialog = new NotesDialog(object, CompoundPowerDialog.this);
            dialog.setLocationRelativeTo(CompoundPowerDialog.this);
            dialog.setVisible(true);

            updateValues();
         }
      });
   }

   /**
     * Sets the values for all the labels in this component. As objects get added/deleted/changed.
     * The active/real costs might change.
     * NOTE: If the dialog isn't showing nothing is updated.
     */
   public void updateValues() {
      // Nothing is refreshed until the dialog is on screen, so listeners firing before display, or
      // after it is hidden, leave the labels as they are.
      if (isShowing() == false) return;

      // Null or blank notes both count as having no notes.
      if (object.getNotes() == null || object.getNotes().trim().length() <= 0)
         notesBtn.setText("Create Notes...");
      else
         notesBtn.setText("Edit Notes...");

      activePointsLbl.setText("Active Points: " + Rounder.roundUp(object.getActiveCost()));
      realCostLbl.setText("Real Cost: " + Rounder.roundUp(object.getRealCost()));

      // validate re-lays out the dialog because the new label and button texts may change their
      // widths.
      validate();
   }

   /**
     * Lays out all the components of this dialog box.
     */
   protected void layoutComponent() {
      // These defaults are mostly overwritten below; the grid ends up with the top panel on row 0,
      // the cost row on row 1, the power panel on row 2 and the buttons on row 5.
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1;
      constraints.weighty = 0;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets = new Insets(0, 0, 0, 0);

      // build the top panel
      constraints.gridy = 0;
      constraints.weighty = 0;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.insets = new Insets(5, 5, 5, 5);

      JPanel tempPanel = new JPanel(new GridBagLayout());
      // gridwidth REMAINDER makes the top panel span the full row above the four-column cost row.
      tempPanel.add(getTopPanel(), constraints);

      // put the active points label below the top panel
      constraints.anchor = GridBagConstraints.WEST;
      constraints.fill = GridBagConstraints.NONE;
      constraints.gridwidth = 1;
      constraints.gridy++;
      tempPanel.add(activePointsLbl, constraints);

      // put display active points to right
      constraints.gridx = 1;
      constraints.gridwidth = 2;
      constraints.anchor = GridBagConstraints.CENTER;
      // The checkboxes share a flow panel so the optional Ultra box can sit beside the
      // display-totals box in the same two grid columns.
      JPanel chekboxpanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      chekboxpanel.add(displayActivePointsCB);
      // add the ultra check
      if (isPower && object.getParentList() != null && object.getParentList() instanceof Multipower) {
         chekboxpanel.add(ultraCB);
      }

      tempPanel.add(chekboxpanel, constraints);

      // put real cost to right of active points
      constraints.gridx = 3;
      constraints.gridwidth = 1;
      constraints.anchor = GridBagConstraints.EAST;
      tempPanel.add(realCostLbl, constraints);

      // put the compound power panel below the costs
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.gridy++;
      constraints.gridx = 0;
      // The power panel is the only child with a non-zero weighty, so it takes all extra vertical
      // space when the dialog is resized.
      constraints.weighty = 1.0;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.BOTH;
      tempPanel.add(powerPanel, constraints);

      // build the bottom panel with the buttons
      constraints.gridy++;
      constraints.weighty = 0;
      constraints.weightx = 0;
      constraints.fill = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.NORTH;

      // gridy is advanced three times in total, leaving rows 3 and 4 empty; GridBagLayout gives
      // empty rows no height, so the buttons sit directly below the power panel.
      constraints.gridy++;
      constraints.anchor = GridBagConstraints.SOUTH;
      constraints.gridy++;
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      buttonPanel.add(notesBtn);
      buttonPanel.add(multiplierBtn);
      buttonPanel.add(okBtn);
      buttonPanel.add(deleteBtn);
      buttonPanel.add(cancelBtn);
      buttonPanel.add(defineBtn);
      tempPanel.add(buttonPanel, constraints);

      // The built panel replaces the whole content pane.
      setContentPane(tempPanel);
   }

   protected JPanel getTopPanel() {
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      // Row numbers start at 10 and the equipment panel is later placed at row 99; only their
      // relative order matters to GridBagLayout.
      constraints.gridy = 10;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.EAST;
      constraints.insets = new Insets(2, 5, 5, 2);

      // build the equipment panel
      constraints.anchor = GridBagConstraints.WEST;
      constraints.gridwidth = 3;
      constraints.weightx = 0;
      // This fills the equipmentPanel field created in initWidgets, so getTopPanel must run after
      // initWidgets.
      equipmentPanel.add(carriedCB, constraints);

      constraints.gridy++;
      constraints.anchor = GridBagConstraints.EAST;
      constraints.gridwidth = 1;
      equipmentPanel.add(weightLbl, constraints);

      constraints.gridx = 1;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.weightx = 0;
      equipmentPanel.add(weightTF, constraints);
      constraints.gridx = 2;
      constraints.weightx = 1;
      // The weight unit follows the global metric preference, not the hero's rules.
      equipmentPanel.add(new JLabel(HeroDesigner.getInstance().getPrefs().isMetric() ? "kg" : "lbs"), constraints);

      // check to see if equipment is prefixed with units, like $
      constraints.gridy++;
      constraints.gridx = 0;
      constraints.anchor = GridBagConstraints.EAST;
      constraints.weightx = 0;
      equipmentPanel.add(priceLbl, constraints);

      constraints.gridx = 1;
      constraints.anchor = GridBagConstraints.WEST;
      // Both branches build the same price row and differ only in order: when the rules say units
      // are a prefix, the unit label comes before the price field; otherwise it comes after.
      if (HeroDesigner.getActiveHero().getRules().isEquipmentUnitsPrefix() == true) {
         constraints.gridwidth = 2;
         constraints.weightx = 1;
         constraints.anchor = GridBagConstraints.WEST;
         constraints.insets = new Insets(2, 0, 5, 2);
         JPanel tmpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
         tmpPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
         tmpPanel.add(new JLabel(HeroDesigner.getActiveHero().getRules().getEquipmentCostUnits()));
         tmpPanel.add(priceTF);
         equipmentPanel.add(tmpPanel, constraints);
         // The insets are reset after the price row so later cells use the standard spacing again.
         constraints.insets = new Insets(2, 5, 5, 2);
      } else {
         constraints.gridwidth = 2;
         constraints.weightx = 1;
         constraints.anchor = GridBagConstraints.WEST;
         constraints.insets = new Insets(2, 0, 5, 2);
         JPanel tmpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
         tmpPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
         tmpPanel.add(priceTF);
         tmpPanel.add(new JLabel(HeroDesigner.getActiveHero().getRules().getEquipmentCostUnits()));
         equipmentPanel.add(tmpPanel, constraints);
         constraints.insets = new Insets(2, 5, 5, 2);
      }
      equipmentPanel.setBorder(BorderFactory.createTitledBorder("Equipment Info."));

      // create the panel with the name of the power
      constraints.gridx = 0;
      // The constraints are fully reset because the name panel is a separate grid, and the earlier
      // equipment settings would otherwise carry over.
      constraints.gridy = 10;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.EAST;
      constraints.insets = new Insets(2, 5, 5, 2);
      JPanel namePanel = new JPanel(new GridBagLayout());
      namePanel.add(nameLbl, constraints);
      constraints.gridx = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridwidth = 2;
      constraints.weightx = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      namePanel.add(nameTF, constraints);

      constraints.gridy = 99;
      constraints.gridx = 0;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      // The equipment panel is built in every case but only shown for objects that are equipment,
      // so price and weight fields stay hidden for other powers.
      if (object.isEquipment()) {
         namePanel.add(equipmentPanel, constraints);
      }

      return namePanel;
   }
}
