/*
 * Edits a martial-arts maneuver in a dialog built on GenericDialog. It reuses the inherited top
 * panel and adds rows for phase, OCV, DCV, range and effect. Each widget starts from the
 * maneuver's current value in initWidgets, and the listeners set up in initListeners write every
 * change straight back into the same maneuver object, with no separate commit step in this class.
 * The constructor hides the extras, custom-adder and modifier controls and repacks, so only the
 * inherited fields and the rows added in getTopPanel remain.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.martialarts.Maneuver;
import com.misaza.ui.widgets.LevelTF;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CustomManeuverDialog extends GenericDialog {

	/**
	 * Same object handed to the superclass, kept typed as Maneuver so the phase, CV, range and
	 * effect accessors need no casts.
	 */
	protected Maneuver maneuver;

	private JLabel phaseLbl;
	JComboBox phaseCombo;
	
	private JLabel ocvLbl;
	LevelTF ocvTF;

	private JLabel dcvLbl;
	LevelTF dcvTF;

	private JLabel rangeLbl;
	LevelTF rangeTF;

	private JLabel rangeInstructions;
	
	private JLabel effectLbl;
	JTextField effectTF;

	public CustomManeuverDialog(Maneuver parent, boolean editing, boolean create) {
		super(parent, editing, create);
		// initWidgets dereferences maneuver, so this must be set before any widget setup runs.
		this.maneuver = parent;
		init();
		extrasPanel.setVisible(false);
		extrasScroll.setVisible(false);
		customAdderBtn.setVisible(false);
		addModifierBtn.setVisible(false);
		// Repacks after hiding so the window shrinks to the remaining controls.
		pack();
	}

	protected void initWidgets() {
		super.initWidgets();
		pointsLbl.setText("Cost:");
		phaseLbl = new JLabel("Phase:");
		// Fixed phase choices; setSelectedItem below only takes effect if the maneuver's phase
		// string equals one of these entries, otherwise the combo keeps its default selection.
		Vector<String> phases = new Vector<String>();
		phases.addElement("1/2");
		phases.addElement("1");
		phases.addElement("1+1");
		phases.addElement("var.");		
		phaseCombo = new JComboBox(phases);
		phaseCombo.setSelectedItem(maneuver.getPhase());
		ocvLbl = new JLabel("OCV:");
		ocvTF = new LevelTF(maneuver.getOCVValue(),10,-10);
		dcvLbl = new JLabel("DCV:");
		dcvTF = new LevelTF(maneuver.getDCVValue(),10,-10);
		rangeLbl = new JLabel("Range:");
		// Range allows -1 as its low value, the sentinel the instruction label below describes as
		// no range.
		rangeTF = new LevelTF(maneuver.getRange(),10,-1);
		rangeInstructions = new JLabel("Use -1 for No Range");
		effectLbl = new JLabel("Effect:");
		effectTF = new JTextField(maneuver.getEffect());
		setNameVisible(false);
	}

	protected void initListeners() {
		super.initListeners();
		phaseCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Fires on deselection as well as selection; both write the currently selected
				// entry, so the maneuver ends up holding the new choice.
				maneuver.setPhase(phaseCombo.getSelectedItem().toString());
			}
		});
		ocvTF.addPropertyChangeListener("Level",new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				int ocv = ocvTF.getCurrent();
				// Stored as a signed string: 3 becomes "+3", 0 becomes "+0", and -2 stays "-2"
				// because the minus is already present.
				String str = ocv+"";
				if (ocv >= 0) str = "+"+str;
				maneuver.setOCV(str);
			}
		});
		dcvTF.addPropertyChangeListener("Level",new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				int dcv = dcvTF.getCurrent();
				String str = dcv+"";
				if (dcv >= 0) str = "+"+str;
				maneuver.setDCV(str);
			}
		});
		rangeTF.addPropertyChangeListener("Level",new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				maneuver.setRange(rangeTF.getCurrent());
			}
		});
		// All three document callbacks copy the whole text, so typing, deleting and attribute
		// changes each leave the maneuver's effect matching the field.
		effectTF.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				maneuver.setEffect(effectTF.getText());
			}
			public void insertUpdate(DocumentEvent e) {
				maneuver.setEffect(effectTF.getText());
			}
			public void removeUpdate(DocumentEvent e) {
				maneuver.setEffect(effectTF.getText());
			}			
		});
	}

	public void updateValues() {
		super.updateValues();
	}

	protected JPanel getTopPanel() {
		JPanel topPanel = super.getTopPanel();
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 22;
		c.weightx = 0;
		c.weighty = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(2, 5, 5, 2);
		c.gridx = 0; 
		// High row numbers keep these rows after any lower-numbered rows already in the inherited
		// panel; column 0 holds right-anchored labels and column 1 the left-anchored editors.
		c.gridy = 41;
		c.anchor = GridBagConstraints.EAST;
		topPanel.add(phaseLbl,c);
		c.gridy = 42;
		topPanel.add(ocvLbl,c);
		c.gridy = 43;
		topPanel.add(dcvLbl,c);
		c.gridy = 44;
		topPanel.add(rangeLbl,c);
		c.gridy = 45;
		topPanel.add(effectLbl,c);
		c.gridy = 41;
		c.gridx = 1;
		c.anchor = GridBagConstraints.WEST;
		topPanel.add(phaseCombo,c);
		c.gridy = 42;
		topPanel.add(ocvTF,c);
		c.gridy = 43;
		topPanel.add(dcvTF,c);
		c.gridy = 44;
		topPanel.add(rangeTF,c);
		// The instructions sit in column 2 of the range row, beside the range field.
		c.gridx = 2;
		topPanel.add(rangeInstructions,c);
		c.gridx = 1;
		c.gridy = 45;
		// Effect spans columns 1 and 2 and stretches horizontally, the only editor here that fills
		// its cell.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 2;
		topPanel.add(effectTF,c);
		return topPanel;
	}

}
