/*
 * Characteristic bound to the END XML element; reports type code 13 and returns an empty string as
 * its roll.
 */
package com.misaza.objects.characteristics;

import org.jdom.Element;

public class Endurance extends Characteristic {
  private static String xmlID = "END";
  
  public Endurance(Element xmlElement) {
    super(xmlElement, xmlID);
  }

  /** Return the characteristic type. */
  public int getType() {
    return 13;
  }

  /** Return the roll. */
  public String getRoll() {
    return "";
  }
}
