/*
 * A modal picker that adds a new sub-power to a CompoundPower. It lists the active template's
 * powers, leaving out any whose XMLID is COMPOUNDPOWER, so a compound power cannot contain
 * another. When Select is pressed, the chosen entry is cloned, linked to parent as its main power
 * and opened in its own editor. Only if that editor closes with OK is the clone added to parent's
 * powers, stored in selection, and the picker hidden. Cancel, or closing the window, leaves
 * selection as it was: null unless a power was added before.
 */
package com.misaza.ui.dialog;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.objects.powers.CompoundPower;
import com.misaza.ui.SelectionList;
import com.misaza.ui.widgets.PopupMessage;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class AvailablePowersDialog extends JDialog {
	
	CompoundPower parent;
	SelectionList selectList;
	JButton selectBtn;
	JButton cancelBtn;
	JButton defineBtn;
	/**
	 * Holds the power that was last added, so the caller can read it after the modal dialog
	 * returns.
	 */
	GenericObject selection;
	
	public AvailablePowersDialog(CompoundPower inparent, JDialog owner) {
		super(owner, "Available Powers", true);
		parent = inparent;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		initWidgets();
		initListeners();
		layoutComponent();
		pack();
		// setSize after pack replaces the packed size with a fixed 400x500.
		setSize(400,500);
		setLocationRelativeTo(owner);
	}
	
	private void initWidgets() {
		// all template powers except compound powers
		Vector choices = new Vector();
		for (int i=0;i<HeroDesigner.getActiveTemplate().getPowers().size();i++) {
			GenericObject temp = (GenericObject)HeroDesigner.getActiveTemplate().getPowers().elementAt(i);
			if (!temp.getXMLID().equals("COMPOUNDPOWER")) {
				choices.addElement(temp);
			}
		}
		selectList = new SelectionList(choices);
		selectBtn = new JButton("Select");
		selectBtn.setEnabled(false);
		cancelBtn = new JButton("Cancel");
		defineBtn = new JButton("Define");
		defineBtn.setEnabled(false);
	}
	private void initListeners() {
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		defineBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectList.getSelection() == null) return;
				GenericObject temptalent = selectList.getSelection();
				if (temptalent.getDefinition() == null) return;
				if (temptalent.getDefinition().trim().length() == 0) return;
				PopupMessage.getInstance(HeroDesigner.getInstance(), defineBtn, temptalent.getDefinition(), false).setVisible(true);
			}
		});
		// List entries are group nodes, so Select and Define stay disabled for them and for an
		// empty selection. Define is also disabled when the definition is null or blank.
		selectList.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				if (selectList.getSelection() == null || selectList.getSelection() instanceof List) {
					selectBtn.setEnabled(false);
					defineBtn.setEnabled(false);
				}
				else {
					selectBtn.setEnabled(true);
					GenericObject temptalent = selectList.getSelection();
					defineBtn.setEnabled(temptalent.getDefinition() != null && temptalent.getDefinition().trim().length() > 0);
				}
			}
		});
		selectList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					// A double-click goes through selectBtn, so it is subject to the same checks
					// as a press of Select.
					selectBtn.doClick();
				}
			}	
		});
		selectBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (selectList.getSelection() == null || selectList.getSelection() instanceof List) {
					return;
				}
				else {
					try {
						// Edits are made on the clone, and the clone is what gets added to parent.
						GenericObject newPower = (GenericObject)selectList.getSelection().clone();
						newPower.setDisplayActiveCost(HeroDesigner.getInstance().getPrefs().displayActivePoints());
						newPower.setMainPower(parent);
						// The editor dialog is modal, so okButtonClicked can be read as soon as
						// setVisible returns.
						GenericDialog in = newPower.getDialog(true, newPower.isPower());
						in.setLocationRelativeTo(AvailablePowersDialog.this);
						in.setVisible(true);
						if (in.okButtonClicked) {
							parent.getPowers().addElement(newPower);
							selection = newPower;
							setVisible(false);
						}
					} catch (CloneNotSupportedException e1) { }
				}
			}
		});
	}
	private void layoutComponent() {
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0; c.gridy = 0; c.weightx = 1.0; c.weighty = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = 1;
		c.insets = new Insets(0, 0, 5, 0);
		// The tree takes all the extra space, while the button row below keeps its height with
		// weighty 0.
		p.add(selectList.getTree(), c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.0; c.gridwidth = 1;
		c.gridy++; c.weighty = 0.0;
		JPanel bPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		bPanel.add(selectBtn); bPanel.add(defineBtn); bPanel.add(cancelBtn);
		bPanel.setOpaque(false);
		p.add(bPanel, c);
		p.setOpaque(true);
		setContentPane(p);
		
	}
	
}
