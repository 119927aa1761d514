package com.misaza.ui;

import com.misaza.HeroDesigner;
import com.misaza.ui.widgets.LevelTF;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The panel that is used to display and edit
 * the appearance attributes of your hero:
 * height, weight, hair color, eye color, and
 * a description of his/her appearance.
 */
public class AppearancePanel extends JPanel {
  /**
   * Labels for the panel
   */
  private JLabel heightLabel, heightValueLabel, weightLabel,
                 weightValueLabel, eyeColorLabel, hairColorLabel, descriptionLabel;

  /**
   * Text fields for the entry of appearance
   * data.
   */
  private LevelTF heightField, weightField;

  /**
   * Text fields for the entry of appearance
   * data.
   */
  private JTextField eyeColorField, hairColorField;

  /**
   * Multiline area for an appearance description.
   */
  private JTextArea appearanceArea;

  /**
   * Allows the description to scroll while
   * staying inside this panel.
   */
  private JScrollPane appearanceScroll;

  /**
   * Construct the Appearance Panel and
   * afford a GridBag.
   */
  public AppearancePanel() {
    // Widgets must exist before listeners attach to their documents and before layout adds them,
    // so these three steps must run in this order.
    super(new GridBagLayout());
    initWidgets();
    initListeners();
    layoutComponent();
  }

  /**
   * Instantiate the widgets of this panel.
   */
  private void initWidgets() {
    heightLabel = new JLabel("Height (in.):");
    heightValueLabel = new JLabel("");
    weightLabel = new JLabel("Weight (lbs.):");
    weightValueLabel = new JLabel("");
    eyeColorLabel = new JLabel("Eye Color:");
    hairColorLabel = new JLabel("Hair Color:");
    descriptionLabel = new JLabel("Description:");
    // The hero's height and weight are in centimetres and kilograms in metric mode.
    if (HeroDesigner.getInstance().getPrefs().isMetric()) {
      heightLabel.setText("Height (cm):");
      weightLabel.setText("Weight (kg):");
    }

    // Fields are seeded from the active hero before initListeners runs, so filling them does not
    // write back to the hero.
    heightField = new LevelTF(HeroDesigner.getActiveHero().getHeight(), 999999, 1);
    weightField = new LevelTF(HeroDesigner.getActiveHero().getWeight(), 999999, 1);
    eyeColorField = new JTextField(HeroDesigner.getActiveHero().getEyeColor(), 20);
    hairColorField = new JTextField(HeroDesigner.getActiveHero().getHairColor(), 20);
    appearanceArea = new JTextArea(HeroDesigner.getActiveHero().getAppearance(), 5, 40);
    appearanceArea.setLineWrap(true);
    appearanceArea.setWrapStyleWord(true);
    appearanceArea.setTabSize(3);
    appearanceScroll = new JScrollPane(appearanceArea);

    setBackground(Color.white);
    setOpaque(false);

    // Fields the template disallows are hidden rather than left out, so layoutComponent can still
    // add every component unchanged.
    if(! HeroDesigner.getActiveTemplate().isHeightAllowed()){
      heightLabel.setVisible(false);
      heightValueLabel.setVisible(false);
      heightField.setVisible(false);
    }

    if(! HeroDesigner.getActiveTemplate().isWeightAllowed()){
      weightLabel.setVisible(false);
      weightValueLabel.setVisible(false);
      weightField.setVisible(false);
    }

    if(! HeroDesigner.getActiveTemplate().isEyeColorAllowed()){
      eyeColorLabel.setVisible(false);
      eyeColorField.setVisible(false);
    }

    if(! HeroDesigner.getActiveTemplate().isHairColorAllowed()){
      hairColorLabel.setVisible(false);
      hairColorField.setVisible(false);
    }

    // Needs the value labels created above. Fills them for the starting height and weight.
    updateValues();
  }

  /**
   * Update the height and weight values to reflect
   * changes in the hero's values.
   */
  public void updateValues() {
    int in  = HeroDesigner.getActiveHero().getHeight();
    int lbs = HeroDesigner.getActiveHero().getWeight();

    // In metric mode the hero gives centimetres and kilograms, so the labels show feet, inches
    // and pounds instead. For 200 cm this gives 6' 7", and 100 kg gives 220 lbs.
    if (HeroDesigner.getInstance().getPrefs().isMetric()) {
      int inMetric = (int)Math.round(in / 2.54);
      heightValueLabel.setText("" + inMetric / 12 + "\' " + inMetric % 12 + "\"");
      weightValueLabel.setText("(" + Math.round(lbs / 0.4535924) + " lbs)");
      return;
    }

    // For 70 in this gives 5 ft 10 in, and 177.8 cm shown as 1.78 m. For 180 lbs it gives
    // 81646.632 g, shown as 81.65 kg.
    int feet    = (int)in/12;
    int inches  = (int)in % 12;
    double cm   = in * 2.54;
    double g    = lbs * 453.5924;

    // setScale rounds the double to two decimals for display only. The hero keeps whole inches and
    // pounds.
    BigDecimal hght = new BigDecimal(cm/100);
    hght = hght.setScale(2, BigDecimal.ROUND_HALF_UP);

    BigDecimal wght = new BigDecimal(g/1000);
    wght = wght.setScale(2, BigDecimal.ROUND_HALF_UP);

    String height = "" + feet + "\' " + inches + "\" (" + hght.toString() + " m)";
    String weight = "(" + wght.toString() + " kg)";

    heightValueLabel.setText(height);
    weightValueLabel.setText(weight);
  }

  /**
   * Listener for the various components of
   * this panel.
   */
  private void initListeners() {
    // Every change of a field's value, typed or stepped, copies it into the hero and refreshes the
    // metric labels. The field's "Level" event comes after the field has taken the new value.
    heightField.addPropertyChangeListener("Level", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent event) {
        HeroDesigner.getActiveHero().setHeight(heightField.getCurrent());
        updateValues();
      }
    });

    weightField.addPropertyChangeListener("Level", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent event) {
        HeroDesigner.getActiveHero().setWeight(weightField.getCurrent());
        updateValues();
      }
    });

    // Colour and description text is copied as typed on each edit. An emptied field is stored too.
    eyeColorField.getDocument().addDocumentListener(new DocumentListener() {
      public void changedUpdate(DocumentEvent event) {
        HeroDesigner.getActiveHero().setEyeColor(eyeColorField.getText());
      }
      public void insertUpdate(DocumentEvent event) {
        HeroDesigner.getActiveHero().setEyeColor(eyeColorField.getText());
      }
      public void removeUpdate(DocumentEvent event) {
        HeroDesigner.getActiveHero().setEyeColor(eyeColorField.getText());
      }
    });

    hairColorField.getDocument().addDocumentListener(new DocumentListener() {
      public void changedUpdate(DocumentEvent event) {
        HeroDesigner.getActiveHero().setHairColor(hairColorField.getText());
      }
      public void insertUpdate(DocumentEvent event) {
        HeroDesigner.getActiveHero().setHairColor(hairColorField.getText());
      }
      public void removeUpdate(DocumentEvent event) {
        HeroDesigner.getActiveHero().setHairColor(hairColorField.getText());
      }
    });

    appearanceArea.getDocument().addDocumentListener(new DocumentListener() {
      public void changedUpdate(DocumentEvent event) {
        HeroDesigner.getActiveHero().setAppearance(appearanceArea.getText());
      }
      public void insertUpdate(DocumentEvent event) {
        HeroDesigner.getActiveHero().setAppearance(appearanceArea.getText());
      }
      public void removeUpdate(DocumentEvent event) {
        HeroDesigner.getActiveHero().setAppearance(appearanceArea.getText());
      }
    });
  }

  /**
   * Lay out the appearance panel.
   */
  private void layoutComponent() {
    GridBagConstraints gbc= new GridBagConstraints();

    //labels

    gbc.gridx = 0;
    gbc.gridy = 0;

    gbc.gridwidth  = 1;
    gbc.gridheight = 1;

    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor  = GridBagConstraints.EAST;
    gbc.fill    = GridBagConstraints.NONE;
    gbc.insets  = new Insets(5, 5, 5, 5);

    add(heightLabel, gbc);

    gbc.gridx = 2;
    add(weightLabel, gbc);

    // gbc is reused, so each add depends on the values left by the previous one. Hair colour sits
    // at column 2 of row 1, and eye colour at column 0 of row 1.
    gbc.gridy = 1;
    add(hairColorLabel, gbc);

    gbc.gridx = 0;
    add(eyeColorLabel, gbc);

    gbc.gridy = 2;
    // A zero bottom inset here and a zero top inset on the scroll pane keep the description
    // caption against its text area.
    gbc.insets = new Insets(5, 5, 0, 5);
    add(descriptionLabel, gbc);

    //fields

    gbc.gridy = 0;
    gbc.gridx = 1;
    // Value columns 1 and 3 take all extra width. Fill NONE keeps each field at its preferred
    // size, anchored left.
    gbc.weightx = 1.0;
    gbc.insets = new Insets(5, 0, 5, 5);
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;

    // Each numeric field shares a cell with its converted value label.
    JPanel height = new JPanel(new FlowLayout(FlowLayout.LEFT));
    height.add(heightField);
    height.add(heightValueLabel);
    add(height, gbc);

    gbc.gridx = 3;
    JPanel weight = new JPanel(new FlowLayout(FlowLayout.LEFT));
    weight.add(weightField);
    weight.add(weightValueLabel);
    add(weight, gbc);

    gbc.gridy = 1;
    add(hairColorField, gbc);

    gbc.gridx = 1;
    add(eyeColorField, gbc);

    //description area, last row

    gbc.gridy = 3;
    gbc.gridx = 0;
    // Only the description row has vertical weight, so it takes the extra height. REMAINDER makes
    // it span all four columns.
    gbc.weighty = 1.0;
    gbc.fill    = GridBagConstraints.BOTH;
    gbc.insets  = new Insets(0, 5, 5, 5);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    add(appearanceScroll, gbc);

    setBorder(BorderFactory.createTitledBorder("Appearance"));
  }
}
