package com.misaza.objects.skills;

import org.jdom.Element;

/**
* A representation of the Analyze skill.
*/

public class Analyze extends Skill {

  private static String xmlName = "ANALYZE";

  /** Construct a Analyze based on the passed XML template data. */
  public Analyze (Element template) {
    super(template,xmlName);
  }

  /**
   * Initialize internal variables. When overriding this class, make sure
   * to set the real variables, then call this method before returning.
   */
  @Override
  public void init(Element element) {
    // Base cost 3 plus 2 per level. Unlike most skills here, this one also sets inputLabel before
    // super.init runs.
    this.characteristic = 5;
    this.display = "Analyze";
    this.alias = "Analyze";
    this.baseCost = 3.0;
    this.levelCost = 2.0;
    this.levelValue = 1.0;
    this.minimumCost = 1.0;
    this.minimumLevel = 8;
    this.inputLabel = "Analyze";
    super.init(element);
  }

}
