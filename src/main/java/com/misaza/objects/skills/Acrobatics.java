package com.misaza.objects.skills;

import org.jdom.Element;

/**
 * A representation of the Acrobatics skill.
 */

public class Acrobatics extends Skill implements Cloneable {

  private static String xmlName = "ACROBATICS";

  /** Construct a Acrobatics based on the passed XML template data. */
  public Acrobatics (Element template) {
    super(template,xmlName);
  }

  /**
   * Initialize internal variables. When overriding this class, make sure
   * to set the real variables, then call this method before returning.
   */
  @Override
  public void init(Element element) {
    // Cost is base 3 plus 2 per level at levelValue 1, with minimumCost 1. These values must be
    // set before super.init runs.
    this.characteristic = 2;
    this.display = "Acrobatics";
    this.alias = "Acrobatics";
    this.baseCost = 3.0;
    this.levelCost = 2.0;
    this.levelValue = 1.0;
    this.minimumCost = 1.0;
    this.minimumLevel = 8;
    super.init(element);
  }

}
