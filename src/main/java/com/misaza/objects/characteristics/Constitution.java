/*
 * Characteristic bound to the CON XML element; it reports type code 3 and inherits all other
 * behavior.
 */
package com.misaza.objects.characteristics;

import org.jdom.Element;

public class Constitution extends Characteristic {
  private static String xmlID = "CON";
  
  public Constitution(Element xmlElement) {
    super(xmlElement, xmlID);
  }

  /** Return the characteristic type. */
  public int getType() {
    return 3;
  }
}
