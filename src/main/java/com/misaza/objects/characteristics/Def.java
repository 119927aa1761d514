package com.misaza.objects.characteristics;

import org.jdom.Element;

/**
 * Type code 16 and an empty roll string.
 */
public class Def extends Characteristic {
  private static String xmlID = "DEF";
  
  public Def(Element xmlElement) {
    super(xmlElement, xmlID);
  }

  /** Return the characteristic type. */
  public int getType() {
    return 16;
  }

  /** Return the roll. */
  public String getRoll() {
    return "";
  }
}
