package com.misaza.objects.skills;

import org.jdom.Element;

/**
* A representation of the Bureaucratics skill.
*/

public class Bureaucratics extends Skill {

  private static String xmlName = "BUREAUCRATICS";

  /** Construct a Bureaucratics based on the passed XML template data. */
  public Bureaucratics (Element template) {
    super(template,xmlName);
  }

  /**
   * Initialize internal variables. When overriding this class, make sure
   * to set the real variables, then call this method before returning.
   */
  @Override
  public void init(Element element) {
    // Base cost 3 plus 2 per level at levelValue 1, with minimumCost 1. These defaults must be set
    // before super.init runs.
    this.characteristic = 7;
    this.display = "Bureaucratics";
    this.alias = "Bureaucratics";
    this.baseCost = 3.0;
    this.levelCost = 2.0;
    this.levelValue = 1.0;
    this.minimumCost = 1.0;
    this.minimumLevel = 8;
    super.init(element);
  }

}
