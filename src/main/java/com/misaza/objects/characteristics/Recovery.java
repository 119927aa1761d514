/*
 * Characteristic bound to the REC XML element; reports type code 12 and returns an empty string as
 * its roll.
 */
package com.misaza.objects.characteristics;

import org.jdom.Element;

public class Recovery extends Characteristic {
  private static String xmlID = "REC";
  
  public Recovery(Element xmlElement) {
    super(xmlElement, xmlID);
  }

  /** Return the characteristic type. */
  public int getType() {
    return 12;
  }

  /** Return the roll. */
  public String getRoll() {
    return "";
  }
}
