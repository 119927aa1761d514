/*
 * Builds the Swing editor for a custom power by adding END, visibility, damage, range, duration,
 * target and defense controls to the inherited dialog. initWidgets loads each widget from the
 * power's current values. initListeners writes every widget change straight back into that same
 * power object. getTopPanel places the inherited and new widgets on a single grid. The END source
 * row is shown only when the power costs END, the active hero owns an ENDURANCERESERVE power or
 * equipment item, and the power has no ENDRESERVEOREND modifier; initWidgets and updateValues both
 * apply this test.
 */
package com.misaza.ui.dialog;

import com.misaza.HeroDesigner;
import com.misaza.objects.powers.CustomPower;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CustomPowerDialog extends GenericDialog {
    /**
     * Same object handed to the superclass, kept as a CustomPower so its power-specific getters
     * and setters can be called.
     */
    protected CustomPower power;

    protected JLabel rangeLbl, durationLbl, targetLbl;
    protected JCheckBox usesENDCB, visibleCB;
    protected JComboBox rangeCombo, durationCombo, targetCombo;
    protected JLabel endSourceLbl;
    protected JComboBox endSourceCombo;
    protected JCheckBox doesBODYCB;
    protected JCheckBox doesDamageCB;
    protected JCheckBox doesKnockbackCB;
    protected JCheckBox killingCB;
    protected JLabel defenseLbl;
    protected JComboBox defenseCombo;

    public CustomPowerDialog(CustomPower p, boolean details, boolean editable){
        super(p, details, editable);
        // Must be assigned before init() runs, because the widget and listener setup reads and
        // writes this field; during the super constructor it is still null.
        this.power = p;
        init();
    }

    protected void initWidgets() {
        super.initWidgets();

        // Reuses the inherited levels row as the base cost entry by relabelling it.
        levelsLbl.setText("Base Cost:");

        rangeLbl = new JLabel("Range:");
        durationLbl = new JLabel("Duration:");
        targetLbl = new JLabel("Target:");

        usesENDCB = new JCheckBox("Uses END");
        // Checked whenever the power spends any active points per END; a value of 0 leaves it
        // unchecked.
        usesENDCB.setSelected((power.getAPPerEnd() == 0) ? false : true);

        visibleCB = new JCheckBox("Visible");
        visibleCB.setSelected(power.isVisible());

        Vector items = new Vector();
        items.addElement("Self Only");
        items.addElement("None");
        items.addElement("Ranged");
        items.addElement("Line of Sight");
        rangeCombo = new JComboBox(items);
        // Maps the stored range code to a combo index: SELF→0, NO→1, YES→2, LOS→3. SELF is matched
        // as written, while the other codes are compared after upper-casing. Any other code leaves
        // the combo on its default first entry, "Self Only", without changing the power.
        if(power.getRange().equals("SELF")) rangeCombo.setSelectedIndex(0);
        else if(power.getRange().toUpperCase().equals("NO")) rangeCombo.setSelectedIndex(1);
        else if(power.getRange().toUpperCase().equals("YES")) rangeCombo.setSelectedIndex(2);
        else if(power.getRange().toUpperCase().equals("LOS")) rangeCombo.setSelectedIndex(3);

        items = new Vector();
        items.addElement("Instant");
        items.addElement("Constant");
        items.addElement("Persistent");
        items.addElement("Inherent");
        durationCombo = new JComboBox(items);
        // Duration codes are upper-cased before matching; an unknown code leaves "Instant", the
        // first entry, selected.
        if(power.getDuration().toUpperCase().equals("INSTANT")) durationCombo.setSelectedIndex(0);
        else if(power.getDuration().toUpperCase().equals("CONSTANT")) durationCombo.setSelectedIndex(1);
        else if(power.getDuration().toUpperCase().equals("PERSISTENT")) durationCombo.setSelectedIndex(2);
        else if(power.getDuration().toUpperCase().equals("INHERENT")) durationCombo.setSelectedIndex(3);

        items = new Vector();
        items.addElement("N/A");
        items.addElement("Self Only");
        items.addElement("DCV");
        items.addElement("ECV");
        items.addElement("HEX");
        targetCombo = new JComboBox(items);
        // The displayed "Self Only" corresponds to the stored code SELFONLY, with no space;
        // unknown targets leave "N/A" selected.
        if(power.getTarget().toUpperCase().equals("N/A")) targetCombo.setSelectedIndex(0);
        else if(power.getTarget().toUpperCase().equals("SELFONLY")) targetCombo.setSelectedIndex(1);
        else if(power.getTarget().toUpperCase().equals("DCV")) targetCombo.setSelectedIndex(2);
        else if(power.getTarget().toUpperCase().equals("ECV")) targetCombo.setSelectedIndex(3);
        else if(power.getTarget().toUpperCase().equals("HEX")) targetCombo.setSelectedIndex(4);

        endSourceLbl = new JLabel("END Source:");
        items = new Vector();
        items.addElement("Personal END");
        items.addElement("END Reserve");
        endSourceCombo = new JComboBox(items);
        // Index 1 is "END Reserve"; the listener relies on the same index.
        if(power.getUseENDReserve()) {endSourceCombo.setSelectedIndex(1);}
        else endSourceCombo.setSelectedIndex(0);
        // Hides the END source row if the power uses no END, if neither the hero's powers nor
        // their equipment contain an ENDURANCERESERVE, or if an ENDRESERVEOREND modifier is
        // assigned.
        if((power.getEndUsage() == 0) || (CustomPower.findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") == null && CustomPower.findObjectByID(HeroDesigner.getActiveHero().getEquipment(), "ENDURANCERESERVE") == null ) ||
                CustomPower.findObjectByID(power.getAssignedModifiers(), "ENDRESERVEOREND") != null){
            endSourceLbl.setVisible(false);
            endSourceCombo.setVisible(false);
        }

        doesDamageCB = new JCheckBox("Does Damage");
        doesDamageCB.setSelected(power.doesDamage());

        doesBODYCB = new JCheckBox("Does BODY");
        doesBODYCB.setSelected(power.doesBODY());
        // BODY and killing can be changed only while the power does damage; when disabled, their
        // checked state is kept rather than cleared.
        doesBODYCB.setEnabled(power.doesDamage());

        doesKnockbackCB = new JCheckBox("Does Knockback");
        doesKnockbackCB.setSelected(power.doesKnockback());

        killingCB = new JCheckBox("Does Killing Damage");
        killingCB.setSelected(power.isKilling());
        killingCB.setEnabled(power.doesDamage());

        Vector defenseItems = new Vector();
        defenseItems.add("None");
        defenseItems.add("Normal");
        defenseItems.add("Mental");
        defenseItems.add("Power");
        defenseItems.add("Flash");
        defenseLbl = new JLabel("Defense:");
        defenseCombo = new JComboBox(defenseItems);
        // Codes here are compared case-sensitively; the listener stores the upper-cased display
        // text, e.g. "Mental" becomes MENTAL, which matches these codes on the next load.
        if(power.getDefense().equals("NONE")) defenseCombo.setSelectedIndex(0);
        else if(power.getDefense().equals("NORMAL")) defenseCombo.setSelectedIndex(1);
        else if(power.getDefense().equals("MENTAL")) defenseCombo.setSelectedIndex(2);
        else if(power.getDefense().equals("POWER")) defenseCombo.setSelectedIndex(3);
        else if(power.getDefense().equals("FLASH")) defenseCombo.setSelectedIndex(4);

    }

    /**
     * Each listener updates the power immediately when its widget changes, rather than collecting
     * values later.
     */
    protected void initListeners(){
        super.initListeners();

        doesBODYCB.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                power.setDoesBODY(doesBODYCB.isSelected());
            }
        });

        doesDamageCB.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                power.setDoesDamage(doesDamageCB.isSelected());
                // Toggling damage changes only whether BODY and killing can be edited; their
                // stored flags on the power stay as they were.
                doesBODYCB.setEnabled(doesDamageCB.isSelected());
                killingCB.setEnabled(doesDamageCB.isSelected());
            }
        });

        doesKnockbackCB.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                power.setDoesKnockback(doesKnockbackCB.isSelected());
            }
        });

        killingCB.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                power.setKilling(killingCB.isSelected());
            }
        });

        defenseCombo.addItemListener(new ItemListener(){
            // ItemListener fires once for the deselected item and once for the selected one. Both
            // calls read the current selection, so both write the new value.
            public void itemStateChanged(ItemEvent e){power.setDefense(defenseCombo.getSelectedItem().toString().toUpperCase());}
        });

        visibleCB.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){ power.setVisible(visibleCB.isSelected()); }
        });

        usesENDCB.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                if(usesENDCB.isSelected()) power.usesEnd(true);
                else power.usesEnd(false);
                // Turning END use on or off can change the END usage, so the END source row's
                // visibility is recomputed.
                updateValues();
            }
        });

        endSourceCombo.addItemListener(new ItemListener(){
            // Index 1 ("END Reserve") means the reserve is used; index 0 means personal END.
            public void itemStateChanged(ItemEvent e){ power.setUseENDReserve(endSourceCombo.getSelectedIndex() == 1); }
        });

        rangeCombo.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent e){
                // Reverse of the mapping in initWidgets. If the order of the items vector changes,
                // these indexes must change with it, or the wrong code is stored.
                if(rangeCombo.getSelectedIndex() == 0) power.setRange("SELF");
                else if(rangeCombo.getSelectedIndex() == 1) power.setRange("NO");
                else if(rangeCombo.getSelectedIndex() == 2) power.setRange("YES");
                else if(rangeCombo.getSelectedIndex() == 3) power.setRange("LOS");
            }
        });
        durationCombo.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent e){
                if(durationCombo.getSelectedIndex() == 0) power.setDuration("INSTANT");
                else if(durationCombo.getSelectedIndex() == 1) power.setDuration("CONSTANT");
                else if(durationCombo.getSelectedIndex() == 2) power.setDuration("PERSISTENT");
                else if(durationCombo.getSelectedIndex() == 3) power.setDuration("INHERENT");
            }
        });
        targetCombo.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent e){
                // Index 1 writes SELFONLY to match the code that initWidgets reads back.
                if(targetCombo.getSelectedIndex() == 0) power.setTarget("N/A");
                else if(targetCombo.getSelectedIndex() == 1) power.setTarget("SELFONLY");
                else if(targetCombo.getSelectedIndex() == 2) power.setTarget("DCV");
                else if(targetCombo.getSelectedIndex() == 3) power.setTarget("ECV");
                else if(targetCombo.getSelectedIndex() == 4) power.setTarget("HEX");
            }
        });
    }

    /**
     * Runs the inherited refresh, then repeats the END source test. Unlike initWidgets, it can
     * also show the row again once the conditions allow it.
     */
    public void updateValues(){
        super.updateValues();

        if((power.getEndUsage() == 0) || (CustomPower.findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") == null &&
                CustomPower.findObjectByID(HeroDesigner.getActiveHero().getEquipment(), "ENDURANCERESERVE") == null) ||
                CustomPower.findObjectByID(power.getAssignedModifiers(), "ENDRESERVEOREND") != null){
            endSourceLbl.setVisible(false);
            endSourceCombo.setVisible(false);
        } else {
            endSourceLbl.setVisible(true);
            endSourceCombo.setVisible(true);
        }
    }

    protected JPanel getTopPanel(){
        // The gridy values act only as ordering keys. GridBagLayout gives unused row numbers no
        // space, so gaps such as 10, 20, 25 and 30 do not leave blank rows.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0; constraints.gridy = 10;
        constraints.weightx = 0.0; constraints.weighty = 0.0;
        constraints.gridwidth = 1; constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(2, 5, 5, 2);

        // Equipment Panel
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = 3; constraints.weightx = 0.0;
        // The carried checkbox spans all three columns of the inherited equipment panel's first
        // row.
        equipmentPanel.add(carriedCB, constraints);
        constraints.gridy++;

        constraints.anchor = GridBagConstraints.EAST;
        constraints.gridwidth = 1;
        equipmentPanel.add(weightLbl, constraints);
        constraints.gridx = 1; constraints.anchor = GridBagConstraints.WEST; constraints.weightx = 0.0;
        equipmentPanel.add(weightTF, constraints);
        constraints.gridx = 2; constraints.weightx = 1.0;
        // The weight unit label follows the metric preference: kg when metric, lbs otherwise.
        equipmentPanel.add(new JLabel(HeroDesigner.getInstance().getPrefs().isMetric() ? "kg" : "lbs"), constraints);
        constraints.gridy++;

        constraints.gridx = 0; constraints.anchor = GridBagConstraints.EAST; constraints.weightx = 0.0;
        equipmentPanel.add(priceLbl, constraints);
        constraints.gridx = 1; constraints.anchor = GridBagConstraints.WEST;
        // units label goes before the price when the rules use a prefix (<units><value>), after otherwise (<value><units>)
        if (HeroDesigner.getActiveHero().getRules().isEquipmentUnitsPrefix()) {
            // Both branches build the same left-flowing panel spanning two columns and differ only
            // in whether the units label comes before or after the price field. The left inset is
            // zeroed so the flow panel's own gap sets the spacing.
            constraints.gridwidth = 2; constraints.weightx = 1.0; constraints.anchor = GridBagConstraints.WEST;
            constraints.insets = new Insets(2, 0, 5, 2);
            JPanel pricePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            pricePanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            pricePanel.add(new JLabel(HeroDesigner.getActiveHero().getRules().getEquipmentCostUnits()));
            pricePanel.add(priceTF);
            equipmentPanel.add(pricePanel, constraints);
            // Restores the default insets so later additions get the usual left padding.
            constraints.insets = new Insets(2, 5, 5, 2);
        } else {
            constraints.gridwidth = 2; constraints.weightx = 1.0; constraints.anchor = GridBagConstraints.WEST;
            constraints.insets = new Insets(2, 0, 5, 2);
            JPanel pricePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            pricePanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            pricePanel.add(priceTF);
            pricePanel.add(new JLabel(HeroDesigner.getActiveHero().getRules().getEquipmentCostUnits()));
            equipmentPanel.add(pricePanel, constraints);
            constraints.insets = new Insets(2, 5, 5, 2);
        }
        equipmentPanel.setBorder(BorderFactory.createTitledBorder("Equipment Info."));

        // Resets every constraint the equipment section changed before laying out the main grid.
        constraints.gridx = 0; constraints.gridy = 10;
        constraints.weightx = 0.0; constraints.weighty = 0.0;
        constraints.gridwidth = 1; constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(2, 5, 5, 2);
        JPanel topPanel = new JPanel(new GridBagLayout());

        topPanel.add(nameLbl, constraints);
        constraints.gridx = 1; constraints.fill = GridBagConstraints.HORIZONTAL; constraints.gridwidth = 2;
        topPanel.add(nameTF, constraints);
        constraints.gridy = 20; constraints.gridwidth = 1; constraints.fill = GridBagConstraints.NONE; constraints.gridx = 0;
        topPanel.add(displayLbl, constraints);
        // The options row is added only when the edited object has at least one option; otherwise
        // row 25 stays empty and takes no space.
        constraints.gridy = 25; if(object.getOptions().size() > 0) topPanel.add(optionsLbl, constraints);
        constraints.gridy = 30;
        topPanel.add(levelsLbl, constraints);
        constraints.gridy = 37;
        // The END source label is always added. GridBagLayout skips invisible components, so when
        // initWidgets or updateValues hides it, row 37 collapses.
        topPanel.add(endSourceLbl, constraints);
        constraints.gridy = 38;
        topPanel.add(rangeLbl, constraints);
        constraints.gridy = 39;
        topPanel.add(durationLbl, constraints);
        constraints.gridy = 40;
        topPanel.add(targetLbl, constraints);
        constraints.gridy = 41;
        topPanel.add(defenseLbl, constraints);

        // Switches to the value column: fields start at column 1, span two columns and absorb the
        // extra width.
        constraints.gridy = 20; constraints.gridx = 1; constraints.fill = GridBagConstraints.HORIZONTAL; constraints.anchor = GridBagConstraints.WEST; constraints.weightx = 1.0; constraints.gridwidth = 2;
        topPanel.add(displayTF, constraints);
        constraints.gridy = 25; if(object.getOptions().size() > 0) topPanel.add(optionsCB, constraints);
        // Fill is switched off so the text field, checkboxes and combos keep their natural width
        // instead of stretching.
        constraints.gridy = 30; constraints.fill = GridBagConstraints.NONE; constraints.anchor = GridBagConstraints.WEST;
        topPanel.add(levelTF, constraints);
        constraints.gridy = 31;
        topPanel.add(usesENDCB, constraints);
        constraints.gridy = 32;
        topPanel.add(visibleCB, constraints);
        constraints.gridy = 33;
        topPanel.add(doesDamageCB, constraints);
        constraints.gridy = 34;
        topPanel.add(doesBODYCB, constraints);
        constraints.gridy = 35;
        topPanel.add(killingCB, constraints);
        constraints.gridy = 36;
        topPanel.add(doesKnockbackCB, constraints);
        constraints.gridy = 37;
        topPanel.add(endSourceCombo, constraints);
        constraints.gridy = 38;
        topPanel.add(rangeCombo, constraints);
        constraints.gridy = 39;
        topPanel.add(durationCombo, constraints);
        constraints.gridy = 40;
        topPanel.add(targetCombo, constraints);
        constraints.gridy = 41;
        topPanel.add(defenseCombo, constraints);

        // User-input objects get one more row, directly after defense, with the input label and
        // example combo.
        if(object.isUserInput()){
            constraints.gridy = 42;
            constraints.gridx = 0;
            constraints.gridwidth = 1;
            constraints.anchor = GridBagConstraints.EAST;
            constraints.fill = GridBagConstraints.NONE;
            constraints.weightx = 0.0;
            topPanel.add(inputLbl, constraints);

            constraints.gridx = 1; constraints.fill = GridBagConstraints.HORIZONTAL; constraints.weightx = 1; constraints.gridwidth = 2;
            topPanel.add(exampleCombo, constraints);
        }

        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST; constraints.gridwidth = 1;
        constraints.weightx = 0.0;
        // Row 99 places the equipment panel below everything else, and REMAINDER lets it span the
        // full width; it is added only for equipment.
        constraints.gridy = 99; constraints.gridx = 0; constraints.gridwidth = GridBagConstraints.REMAINDER; constraints.fill = GridBagConstraints.HORIZONTAL;
        if(object.isEquipment()) topPanel.add(equipmentPanel, constraints);
        return topPanel;
    }
}
