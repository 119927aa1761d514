/*
 * Builds a modal dialog that lists "--No Skin--" and the .zip file names in a Themes directory
 * relative to the working directory, with the skin currently set on the HeroDesigner instance
 * preselected. The constructor creates the widgets, wires the buttons, lays them out and fills the
 * list. OK stores the selected string and hides the dialog, while Cancel only hides it. Because
 * the dialog is modal, setVisible(true) blocks until it is hidden, and getSelection can be read
 * after that.
 */
package com.misaza.util;

import com.misaza.HeroDesigner;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Modal list of the skins: "--No Skin--" and the theme packs (.zip) in the Themes directory.
 * getSelection() gives the chosen entry, or null when the dialog was cancelled or closed.
 */
public class SkinChooser extends JDialog {
    private JList skinList;
    private JButton okButton;
    private JButton cancelButton;
    private String selection;

    public SkinChooser(HeroDesigner owner) {
        super(owner, "Set Skin", true);
        // Hiding rather than disposing lets the same dialog be shown again after refreshList.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        initWidgets();
        initListeners();
        layoutComponent();
        // This must come after initWidgets because it fills skinList, and its pack() sizes the
        // finished layout.
        refreshList();
    }

    private void initWidgets() {
        skinList = new JList();
        skinList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        okButton = new JButton("OK");
        cancelButton = new JButton("Cancel");
    }

    private void initListeners() {
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // If nothing is selected, getSelectedValue returns null, so OK gives the same
                // result as Cancel.
                selection = (String)skinList.getSelectedValue();
                setVisible(false);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
    }

    private void layoutComponent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(5, 5, 5, 5);
        panel.add(new JScrollPane(skinList), gbc);

        gbc.gridy++;
        // The list row takes all the extra height, and the button row keeps its preferred size.
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(okButton);
        buttons.add(cancelButton);
        panel.add(buttons, gbc);

        setContentPane(panel);
    }

    /**
     * Reads the Themes directory again and clears the last selection, so a dialog closed without
     * OK gives null.
     */
    public void refreshList() {
        selection = null;
        Vector skins = new Vector();
        skins.addElement("--No Skin--");
        File[] files = new File("Themes").listFiles();
        // listFiles returns null when Themes is missing or is not a directory, so only the no-skin
        // entry is left.
        for (int i = 0; files != null && i < files.length; i++) {
            // Lowercasing the name matches "Pack.ZIP" as well, and isFile skips subdirectories.
            if (files[i].isFile() && files[i].getName().toLowerCase().endsWith(".zip")) {
                skins.addElement(files[i].getName());
            }
        }
        skinList.setListData(skins);
        // If the current skin is not in the list, nothing ends up selected, because setListData
        // has cleared the old selection.
        skinList.setSelectedValue(HeroDesigner.getInstance().getSkin(), true);
        pack();
    }

    public String getSelection() {
        return selection;
    }
}
