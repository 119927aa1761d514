package com.misaza.ui;

import com.misaza.HeroDesigner;
import com.misaza.ui.widgets.LevelTF;
import com.misaza.util.Rounder;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel for viewing the basic point-related information
 * of the hero, which includes: base and disadvantage point
 * totals, confirmation of legal number of disadvantage points,
 * experience spent and unspent, and total points spent.
 */
public class BasicConfigurationPanel extends JPanel {
  /**
   * Labels that aren't in need of a widget
   * of their own.
   */
  private JLabel experienceEarnedLabel, experienceSpentLabel, unspentExperienceLabel,
                 basePointsLabel, maxDisadPointsLabel, totalPointsSpentLabel,
                 totalSpentValueLabel;

  /**
   * Text field for the hero's experience.
   */
  private LevelTF experienceField;

  /**
   * These labels are provided to show the
   * user what the experience spent in the
   * character and how much remains.
   */
  private JLabel spentValueLabel, unspentValueLabel;

  /**
   * Text field for the hero's base points.
   */
  private LevelTF basePointsField;

  /**
   * Text field for the hero's disadvantage points.
   */
  private LevelTF disadPointsField;

  /**
   * Caption for the number of disadvantage points used.
   */
  private JLabel disadPointsUsedLabel;

  /**
   * Label for the number of disadvantage points used.
   */
  private JLabel disadsUsedValueLabel;

  /**
   * Constructs and lays out this panel.
   */
  public BasicConfigurationPanel(){
    super(new GridBagLayout());

    initWidgets();
    initListeners();
    layoutComponent();
  }

  /**
   * Instantiates the widgets that will be used
   * in this panel and sets their states.
   */
  public void initWidgets() {
    experienceEarnedLabel   = new JLabel("Experience Earned:");
    experienceSpentLabel    = new JLabel("Experience Spent:");
    unspentExperienceLabel  = new JLabel("Unspent Experience:");
    basePointsLabel         = new JLabel("Base Points:");
    maxDisadPointsLabel     = new JLabel("Max. Disad. Points:");
    totalPointsSpentLabel   = new JLabel("Total Points Spent");
    totalSpentValueLabel    = new JLabel("");
    experienceField         = new LevelTF(HeroDesigner.getActiveHero().getExperience(), 9999, 0);
    spentValueLabel         = new JLabel("");
    unspentValueLabel       = new JLabel("");
    disadPointsUsedLabel    = new JLabel("Disad. Points Used:");
    disadsUsedValueLabel    = new JLabel("");
    basePointsField         = new LevelTF(HeroDesigner.getActiveHero().getBasePoints(), 9999, -9999);
    disadPointsField        = new LevelTF(HeroDesigner.getActiveHero().getDisadPoints(), 9999, 0);

    // Needs the value labels created above. Fills them before first display.
    updateSummary();
  }

  /**
   * Calculate the character's summary information and update
   * the labels of this panel to reflect those values
   */
  private void updateSummary(){
    int experience      = HeroDesigner.getActiveHero().getExperience();
    int base            = HeroDesigner.getActiveHero().getBasePoints();
    int disad           = HeroDesigner.getActiveHero().getDisadPoints();
    // The spent total goes through Rounder.roundUp before the int cast.
    int totalSpent      = (int) Rounder.roundUp(HeroDesigner.getActiveHero().getSpentTotal());
    int disadsUsed      = HeroDesigner.getActiveHero().getDisadsUsed();
    // Experience spent is whatever the total exceeds base points plus disadvantages used. For
    // example, a total of 230 with base 200 and 25 disads used gives 5. With 10 experience, 5
    // remains.
    int expSpent        = totalSpent - (base + disadsUsed);

    // Clamped so a total below base plus disadvantages shows 0 spent, never a negative.
    if(expSpent < 0 ){
      expSpent = 0;
    }

    int unspent = experience - expSpent;

    // Unspent never shows negative. Overspending is flagged in red instead.
    if(unspent < 0){
      unspent = 0;
    }

    spentValueLabel.setText("" + expSpent);
    unspentValueLabel.setText("" + unspent);

    // Tests the unclamped difference, because unspent above is already floored at 0 and would hide
    // the overspend.
    if((experience - expSpent) < 0){
      spentValueLabel.setForeground(Color.red);
    }
    else {
      spentValueLabel.setForeground(Color.black);
    }

    disadsUsedValueLabel.setText("" + disadsUsed);

    // Turns red when more disadvantage points are used than the hero's disadvantage allowance.
    if(disadsUsed > disad){
      disadsUsedValueLabel.setForeground(Color.red);
    }
    else {
      disadsUsedValueLabel.setForeground(Color.black);
    }

    totalSpentValueLabel.setText("" + totalSpent);

    // Same overspend test as the spent label, so both turn red together.
    if(expSpent > experience){
      totalSpentValueLabel.setForeground(Color.red);
    }
    else {
      totalSpentValueLabel.setForeground(Color.black);
    }
  }

  /**
   * Initializes the listeners for this panel.
   */
  public void initListeners() {
    // Each edit stores the field's current value on the hero and recomputes every summary label,
    // since all three inputs feed the same totals.
    experienceField.addPropertyChangeListener("Level", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent event) {
        HeroDesigner.getActiveHero().setExperience(experienceField.getCurrent());
        updateSummary();
      }
    });

    basePointsField.addPropertyChangeListener("Level", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent event) {
        HeroDesigner.getActiveHero().setBasePoints(basePointsField.getCurrent());
        updateSummary();
      }
    });

    disadPointsField.addPropertyChangeListener("Level", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent event) {
        HeroDesigner.getActiveHero().setDisadPoints(disadPointsField.getCurrent());
        updateSummary();
      }
    });
  }

  /**
   * Lays out this panel.
   */
  public void layoutComponent() {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = gbc.gridy = 0;

    gbc.gridwidth   = 1;
    gbc.gridheight  = 1;
    gbc.weightx     = 0.0;
    gbc.weighty     = 0.0;
    gbc.anchor      = GridBagConstraints.EAST;
    gbc.fill        = GridBagConstraints.NONE;
    gbc.insets      = new Insets(5, 5, 5, 5);

    // left column
    add(basePointsLabel, gbc);
    // Rows 0 to 5 on the left line up with the fields and values added in the same order on the
    // right.
    gbc.gridy++;
    add(maxDisadPointsLabel, gbc);
    gbc.gridy++;
    add(disadPointsUsedLabel, gbc);
    gbc.gridy++;
    add(experienceEarnedLabel, gbc);
    gbc.gridy++;
    add(experienceSpentLabel, gbc);
    gbc.gridy++;
    add(unspentExperienceLabel, gbc);

    // right column
    gbc.gridy = 0;
    gbc.gridx = 1;
    gbc.weightx = 1.0;
    gbc.anchor = GridBagConstraints.WEST;
    add(basePointsField, gbc);
    gbc.gridy++;
    add(disadPointsField, gbc);
    gbc.gridy++;
    add(disadsUsedValueLabel, gbc);
    gbc.gridy++;
    add(experienceField, gbc);
    gbc.gridy++;
    add(spentValueLabel, gbc);
    gbc.gridy++;
    add(unspentValueLabel, gbc);
    gbc.gridy++;
    // Only the last row has vertical weight, so spare height collects below it and the NORTH
    // anchors keep the rows at the top.
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    add(totalSpentValueLabel, gbc);

    // Added after its value so it inherits row 6 and that row's vertical weight.
    gbc.gridx = 0;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    add(totalPointsSpentLabel, gbc);

    setBorder(BorderFactory.createTitledBorder("Basic Configuration"));
  }

  /**
   * Public hook so callers outside this panel can refresh the summary labels from the active hero.
   */
  public void updateTotal() {
    updateSummary();
  }
}
