/*
 * Characteristic bound to the BODY XML element, reporting type code 4 and inheriting everything
 * else.
 */
package com.misaza.objects.characteristics;

import org.jdom.Element;

public class Body extends Characteristic {
  private static String xmlID = "BODY";
  
  public Body(Element xmlElement) {
    super(xmlElement, xmlID);
  }

  /** Return the characteristic type. */
  public int getType() {
    return 4;
  }
}
