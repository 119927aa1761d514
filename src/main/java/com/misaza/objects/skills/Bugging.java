package com.misaza.objects.skills;

import org.jdom.Element;

/**
* A representation of the Bugging skill.
*/

public class Bugging extends Skill {

  private static String xmlName = "BUGGING";

  /** Construct a Bugging based on the passed XML template data. */
  public Bugging (Element template) {
    super(template,xmlName);
  }

  /**
   * Initialize internal variables. When overriding this class, make sure
   * to set the real variables, then call this method before returning.
   */
  @Override
  public void init(Element element) {
    // Base cost 3 plus 2 per level at levelValue 1. These defaults are set before super.init runs.
    this.characteristic = 5;
    this.display = "Bugging";
    this.alias = "Bugging";
    this.baseCost = 3.0;
    this.levelCost = 2.0;
    this.levelValue = 1.0;
    this.minimumCost = 1.0;
    this.minimumLevel = 8;
    super.init(element);
  }

}
