/*
 * A modal dialog for editing an object's free-text notes and whether they appear in the printout.
 * The constructor builds the widgets, then adds listeners, then lays them out and packs. Listeners
 * and layout both use the widgets created in initWidgets. Each keystroke and checkbox click is
 * written straight to the object, with nothing to undo it. Close only hides the dialog.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.GenericObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NotesDialog extends JDialog {
	JTextArea notesTA;
	private JScrollPane notesScroll;
	JCheckBox includeInPrintoutCheck;
	JButton closeBtn;
	
	GenericObject object;
	public NotesDialog(GenericObject object, JDialog dialog) {
		// Passing true makes the dialog modal over its owner, so the caller waits in
		// setVisible(true) until the dialog is hidden.
		super(dialog, "Notes for "+object.getDisplay(), true);
		this.object = object;
		// This applies only to closing the window frame; the Close button hides the dialog instead
		// of disposing it.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		initWidgets();
		initListeners();
		layoutComponent();
		pack();
	}
	private void initWidgets() {
		// 6 rows by 20 columns sets the text area's preferred size.
		notesTA = new JTextArea(object.getNotes(), 6, 20);
		notesTA.setWrapStyleWord(true);
		notesTA.setLineWrap(true);
		notesScroll = new JScrollPane(notesTA);
		// Fixing the scroll pane to the text area's starting size keeps pack from growing the
		// dialog when the notes are long.
		notesScroll.setPreferredSize(notesTA.getPreferredSize());
		includeInPrintoutCheck = new JCheckBox("Include in print out");
		includeInPrintoutCheck.setSelected(object.isIncludeNotesInPrintout());
		closeBtn = new JButton("Close");
	}
	private void initListeners() {
		// Each callback copies the full text, so the object always matches the text area after any
		// insert, removal or change.
		notesTA.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				object.setNotes(notesTA.getText());
			}
			public void insertUpdate(DocumentEvent e) {
				object.setNotes(notesTA.getText());
			}
			public void removeUpdate(DocumentEvent e) {
				object.setNotes(notesTA.getText());
			}
		});
		includeInPrintoutCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				object.setIncludeNotesInPrintout(includeInPrintoutCheck.isSelected());
			}
		});
		closeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
	}
	private void layoutComponent() {
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(5,5,5,5);
		p.add(notesScroll, gbc);
		
		// The checkbox and Close button have no weight, so all spare space goes to the notes area
		// above them.
		gbc.gridy++;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		p.add(includeInPrintoutCheck, gbc);
		gbc.gridy++;
		p.add(closeBtn, gbc);

		setContentPane(p);
	}
}
