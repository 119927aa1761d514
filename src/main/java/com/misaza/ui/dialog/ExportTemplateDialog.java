/*
 * Lets the user choose an export template file and reports the choice to the caller. The
 * constructor reads the template directory from the preferences once. It opens each .hde file with
 * HTMLWriter to fill parallel vectors of names, descriptions and paths. The list shows the names,
 * and its selection drives both the description area and the Select button. Select, Other... and
 * Cancel each set selectedPath or canceled and then hide the dialog, so a caller shows it and,
 * once the modal setVisible returns, reads canceled() before getSelectedPath().
 */
package com.misaza.ui.dialog;

import com.misaza.HeroDesigner;
import com.misaza.util.HTMLWriter;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

/**
 * Modal picker for an export template (.hde). It lists the templates in the export template
 * directory by name and shows the selected one's description; Other... picks any .hde file.
 */
public class ExportTemplateDialog extends JDialog {
	private JList templateList;
	private JTextArea descriptionTA;
	private JButton selectBtn;
	private JButton otherBtn;
	private JButton cancelBtn;
	/** Paths and descriptions, parallel to the names in templateList. */
	private Vector paths;
	private Vector descriptions;
	private String selectedPath;
	/**
	 * Starts true, so closing the window before any choice is made reports a cancel.
	 */
	private boolean canceled = true;

	public ExportTemplateDialog() {
		super( HeroDesigner.getInstance(), "Select Export Template", true );
		// Hiding instead of disposing keeps the fields readable after the modal setVisible call
		// returns.
		setDefaultCloseOperation( HIDE_ON_CLOSE );
		// The widgets must exist before listeners attach to them and before the layout places
		// them; pack then sizes the window to the laid-out contents.
		initWidgets();
		initListeners();
		layoutComponent();
		pack();
	}

	private void initWidgets() {
		Vector names = new Vector();
		paths = new Vector();
		descriptions = new Vector();
		// listFiles gives null when the directory is missing or not a directory; the loop
		// condition then skips every step and the list stays empty.
		File[] files = new File( HeroDesigner.getInstance().getPrefs().getExportTemplateDir() ).listFiles();
		for ( int i = 0; files != null && i < files.length; i++ ) {
			// Lower-casing first makes the match case-insensitive, so a file ending in .HDE is
			// listed too.
			if ( !files[i].getName().toLowerCase().endsWith( ".hde" ) ) {
				continue;
			}
			try {
				HTMLWriter writer = new HTMLWriter( files[i] );
				names.addElement( writer.getName() );
				descriptions.addElement( writer.getDescription() );
				paths.addElement( files[i].getAbsolutePath() );
			} catch ( Exception e ) {
				// an unreadable template is left out of the list
			}
		}
		templateList = new JList( names );
		templateList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		descriptionTA = new JTextArea( 5, 30 );
		descriptionTA.setEditable( false );
		descriptionTA.setLineWrap( true );
		descriptionTA.setWrapStyleWord( true );
		selectBtn = new JButton( "Select" );
		// Stays disabled until the list has a selection, because Select needs an index into paths.
		selectBtn.setEnabled( false );
		otherBtn = new JButton( "Other..." );
		cancelBtn = new JButton( "Cancel" );
	}

	private void initListeners() {
		templateList.addListSelectionListener( new ListSelectionListener() {
			public void valueChanged( ListSelectionEvent e ) {
				int index = templateList.getSelectedIndex();
				selectBtn.setEnabled( index >= 0 );
				// An index of -1 means nothing is selected, which clears the text; resetting the
				// caret scrolls a long description back to its top.
				descriptionTA.setText( index >= 0 ? ( String ) descriptions.elementAt( index ) : "" );
				descriptionTA.setCaretPosition( 0 );
			}
		} );
		selectBtn.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				int index = templateList.getSelectedIndex();
				if ( index < 0 ) {
					return;
				}
				selectedPath = ( String ) paths.elementAt( index );
				canceled = false;
				setVisible( false );
			}
		} );
		otherBtn.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				JFileChooser chooser = new JFileChooser( HeroDesigner.getInstance().getPrefs().getExportTemplateDir() );
				chooser.setFileFilter( new FileFilter() {
					public boolean accept( File file ) {
						// Directories pass the filter so the user can navigate into them.
						return file.isDirectory() || file.getName().toLowerCase().endsWith( ".hde" );
					}
					public String getDescription() {
						return "Export Templates (*.hde)";
					}
				} );
				// Cancelling the chooser returns without touching the fields, and this dialog
				// stays open.
				if ( chooser.showOpenDialog( ExportTemplateDialog.this ) != JFileChooser.APPROVE_OPTION ) {
					return;
				}
				selectedPath = chooser.getSelectedFile().getAbsolutePath();
				canceled = false;
				setVisible( false );
			}
		} );
		cancelBtn.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				canceled = true;
				setVisible( false );
			}
		} );
		// Closing the window counts as Cancel, also when the dialog is shown again after a choice.
		addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent e ) {
				canceled = true;
			}
		} );
	}

	private void layoutComponent() {
		JPanel panel = new JPanel( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		// Only the list row gets weighty 1, so it takes all extra height while the description row
		// keeps its five-line size.
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets( 5, 5, 5, 5 );
		panel.add( new JScrollPane( templateList ), gbc );

		gbc.gridy++;
		gbc.weighty = 0;
		panel.add( new JScrollPane( descriptionTA ), gbc );

		gbc.gridy++;
		gbc.fill = GridBagConstraints.NONE;
		JPanel buttons = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
		buttons.add( selectBtn );
		buttons.add( otherBtn );
		buttons.add( cancelBtn );
		panel.add( buttons, gbc );

		setContentPane( panel );
	}

	/**
	 * True when the dialog was closed without choosing a template.
	 */
	public boolean canceled() {
		return canceled;
	}

	/**
	 * Meaningful only when canceled() is false; Cancel does not clear a path chosen during an
	 * earlier showing.
	 */
	public String getSelectedPath() {
		return selectedPath;
	}
}
