/*
 * Shows the active hero's descriptive text in editable fields and writes each edit straight back
 * to that hero. The widgets are filled from the hero once, at construction. One shared document
 * listener then copies all ten text fields into the hero on every change. The image button picks a
 * JPEG and stores its path on the hero and its folder in the preferences. The template supplies
 * the row labels when the layout is built.
 */
package com.misaza.ui;

import com.misaza.HeroDesigner;
import com.misaza.Hero;
import com.misaza.Template;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

/**
 * The "Basic Info." tab: the character's name, player and campaign details, the longer texts
 * (personality, quote, tactics, campaign use), the character image and the points configuration.
 * Each field is labelled by the template; a field whose label the template clears is hidden.
 */
public class BasicInfoPanel extends JPanel {
  /**
   * Single-line fields for the character data.
   */
  private JTextField characterNameField, alternateIDsField, playerNameField,
                     campaignNameField, genreField, gmField, imageField;

  /**
   * Multiline areas for the longer texts.
   */
  private JTextArea personalityArea, quoteArea, tacticsArea, campaignUseArea;

  /**
   * Opens the image chooser.
   */
  private JButton imageButton;

  /**
   * Points, experience and totals.
   */
  private BasicConfigurationPanel configurationPanel;

  /**
   * The order matters: the listeners attach to widgets that initWidgets creates, and
   * layoutComponent places those same widgets. Adding listeners before the fields exist would
   * throw a NullPointerException.
   */
  public BasicInfoPanel() {
    super(new GridBagLayout());
    initWidgets();
    initListeners();
    layoutComponent();
  }

  private void initWidgets() {
    // The fields keep a snapshot of the hero taken at this point. Later changes made to the hero
    // elsewhere do not reach them.
    Hero hero = HeroDesigner.getActiveHero();
    characterNameField = new JTextField(hero.getCharacterName(), 30);
    alternateIDsField = new JTextField(hero.getAlternateIdentities(), 30);
    playerNameField = new JTextField(hero.getPlayerName(), 30);
    campaignNameField = new JTextField(hero.getCampaignName(), 30);
    genreField = new JTextField(hero.getGenre(), 30);
    gmField = new JTextField(hero.getGm(), 30);
    imageField = new JTextField(hero.getImagePath(), 30);
    // The path changes only through the chooser, so this field gets no document listener and
    // updateHero never reads it.
    imageField.setEditable(false);
    imageButton = new JButton("Choose...");
    personalityArea = createArea(hero.getPersonality());
    quoteArea = createArea(hero.getQuote());
    tacticsArea = createArea(hero.getTactics());
    campaignUseArea = createArea(hero.getCampaignUse());
    configurationPanel = new BasicConfigurationPanel();
  }

  /**
   * Each area starts at 4 rows by 40 columns and wraps at word boundaries. The scroll pane added
   * in layoutComponent handles text longer than that.
   */
  private JTextArea createArea(String text) {
    JTextArea area = new JTextArea(text, 4, 40);
    area.setLineWrap(true);
    area.setWrapStyleWord(true);
    area.setTabSize(3);
    return area;
  }

  /**
   * Copies every field into the active hero. Its setters ignore unchanged values, so only the
   * edited one marks the hero dirty.
   */
  private void updateHero() {
    // The hero is looked up again on every call, so edits go to whichever hero is active at that
    // moment.
    Hero hero = HeroDesigner.getActiveHero();
    hero.setCharacterName(characterNameField.getText());
    hero.setAlternateIdentities(alternateIDsField.getText());
    hero.setPlayerName(playerNameField.getText());
    hero.setCampaignName(campaignNameField.getText());
    hero.setGenre(genreField.getText());
    hero.setGm(gmField.getText());
    hero.setPersonality(personalityArea.getText());
    hero.setQuote(quoteArea.getText());
    hero.setTactics(tacticsArea.getText());
    hero.setCampaignUse(campaignUseArea.getText());
  }

  private void initListeners() {
    // Any insert, removal or attribute change in any of the ten documents copies all ten fields at
    // once. Typing one character therefore calls ten setters.
    DocumentListener listener = new DocumentListener() {
      public void changedUpdate(DocumentEvent event) {
        updateHero();
      }
      public void insertUpdate(DocumentEvent event) {
        updateHero();
      }
      public void removeUpdate(DocumentEvent event) {
        updateHero();
      }
    };
    characterNameField.getDocument().addDocumentListener(listener);
    alternateIDsField.getDocument().addDocumentListener(listener);
    playerNameField.getDocument().addDocumentListener(listener);
    campaignNameField.getDocument().addDocumentListener(listener);
    genreField.getDocument().addDocumentListener(listener);
    gmField.getDocument().addDocumentListener(listener);
    personalityArea.getDocument().addDocumentListener(listener);
    quoteArea.getDocument().addDocumentListener(listener);
    tacticsArea.getDocument().addDocumentListener(listener);
    campaignUseArea.getDocument().addDocumentListener(listener);

    imageButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileFilter() {
          public boolean accept(File file) {
            // Directories are accepted so the user can browse into them. Matching is
            // case-insensitive, so "A.JPG" passes, but ".jpeg" names do not.
            return file.isDirectory() || file.getName().toLowerCase().endsWith(".jpg");
          }
          public String getDescription() {
            return "JPEG Image Files";
          }
        });
        // When no image folder is saved, or it is only blanks, the chooser opens in its own
        // default directory.
        String dir = HeroDesigner.getInstance().getPrefs().getImageDir();
        if (dir != null && dir.trim().length() > 0) {
          chooser.setCurrentDirectory(new File(dir));
        }
        // Cancelling or closing the chooser leaves the hero, the preferences and the field
        // unchanged.
        if (chooser.showOpenDialog(HeroDesigner.getInstance()) != JFileChooser.APPROVE_OPTION) {
          return;
        }
        File file = chooser.getSelectedFile();
        // The chosen file's folder is saved so the next chooser opens there.
        HeroDesigner.getInstance().getPrefs().setImageDir(file.getParent());
        HeroDesigner.getActiveHero().setImagePath(file.getAbsolutePath());
        // This display update fires no listener. The hero's path was already set on the line
        // above.
        imageField.setText(file.getAbsolutePath());
      }
    });
  }

  /**
   * Adds a label in column 0 and its field in column 1 of the given row. Both are hidden when the
   * template gives the label as null.
   */
  private void addRow(String label, JComponent field, int row, boolean area) {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = row;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    // NORTHEAST keeps an area's label level with the area's first line instead of centred in the
    // tall row.
    gbc.anchor = area ? GridBagConstraints.NORTHEAST : GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(5, 5, 5, 5);
    // The label is built before the null check, so a null label becomes the text "null:". That
    // label is hidden below and never shown.
    JLabel jlabel = new JLabel(label + ":");
    add(jlabel, gbc);

    gbc.gridx = 1;
    gbc.weightx = 1.0;
    // Only area rows get vertical weight, so extra height is shared among the four areas while
    // single-line rows keep their preferred height.
    gbc.weighty = area ? 1.0 : 0.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = area ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
    // The areas span the configuration panel's column as well.
    if (area) {
      gbc.gridwidth = GridBagConstraints.REMAINDER;
    }
    add(field, gbc);

    if (label == null) {
      jlabel.setVisible(false);
      field.setVisible(false);
    }
  }

  /**
   * Rows 0 to 6 hold the single-line fields and the image, with the configuration panel beside
   * them; rows 7 to 10 hold the areas.
   */
  private void layoutComponent() {
    Template template = HeroDesigner.getActiveTemplate();
    addRow(template.getCharacterNameLabel(), characterNameField, 0, false);
    addRow(template.getAlternateIDsLabel(), alternateIDsField, 1, false);
    addRow(template.getPlayerNameLabel(), playerNameField, 2, false);
    addRow(template.getCampaignNameLabel(), campaignNameField, 3, false);
    addRow(template.getGenreLabel(), genreField, 4, false);
    addRow(template.getGmLabel(), gmField, 5, false);

    JPanel image = new JPanel(new BorderLayout(5, 0));
    image.add(imageField, BorderLayout.CENTER);
    image.add(imageButton, BorderLayout.EAST);
    // This label is fixed rather than taken from the template, so the image row is never hidden.
    addRow("Image", image, 6, false);

    addRow(template.getPersonalityLabel(), new JScrollPane(personalityArea), 7, true);
    addRow(template.getQuoteLabel(), new JScrollPane(quoteArea), 8, true);
    addRow(template.getTacticsLabel(), new JScrollPane(tacticsArea), 9, true);
    addRow(template.getCampaignUseLabel(), new JScrollPane(campaignUseArea), 10, true);

    GridBagConstraints gbc = new GridBagConstraints();
    // Column 2 starting at row 0 with a height of 7 places the panel beside rows 0 through 6, next
    // to the single-line fields.
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.gridheight = 7;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(5, 5, 5, 5);
    add(configurationPanel, gbc);
  }

  /**
   * Refreshes the points configuration from the active hero.
   */
  public void updateTotal() {
    // Only the configuration panel is refreshed. The text fields are not reloaded from the hero.
    configurationPanel.updateTotal();
  }
}
