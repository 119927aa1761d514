/*
 * Range sense adder bound to the RANGE template ID, shown with no dice or points text.
 */
package com.misaza.objects.powers;

import org.jdom.Element;

public class Range extends SenseAdder {
    private static String xmlID = "RANGE";

    public Range(Element xmlRecord) {
       super(xmlRecord,xmlID);
    }
   
    public String getDamageDisplay() {
    	return "";
    }
}
