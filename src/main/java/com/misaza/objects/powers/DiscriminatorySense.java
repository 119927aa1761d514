/*
 * Declares a DISCRIMINATORY sense adder whose damage display is always empty.
 */
package com.misaza.objects.powers;

import org.jdom.Element;

public class DiscriminatorySense extends SenseAdder {
  private static String xmlID  = "DISCRIMINATORY";

  public DiscriminatorySense(Element nodeToLoad) {
    super(nodeToLoad, xmlID);
  }

  public String getDamageDisplay() {
		return "";
  }
}
