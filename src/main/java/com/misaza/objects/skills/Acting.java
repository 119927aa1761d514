package com.misaza.objects.skills;

import org.jdom.Element;

/**
* A representation of the Acting skill.
*/

public class Acting extends Skill {

  private static String xmlName = "ACTING";

  /** Construct a Acting based on the passed XML template data. */
  public Acting (Element template) {
    super(template,xmlName);
  }

  /**
   * Initialize internal variables. When overriding this class, make sure
   * to set the real variables, then call this method before returning.
   */
  @Override
  public void init(Element element) {
    // Base cost 3 plus 2 per level at levelValue 1. These defaults must be in place before
    // super.init runs.
    this.characteristic = 7;
    this.display = "Acting";
    this.alias = "Acting";
    this.baseCost = 3.0;
    this.levelCost = 2.0;
    this.levelValue = 1.0;
    this.minimumCost = 1.0;
    this.minimumLevel = 8;
    super.init(element);
  }

}
