/*
 * Rapid sense adder for RAPID, shown as levelPower raised to levels, truncated, e.g. power 10, 2
 * levels gives " x100".
 */
package com.misaza.objects.powers;

import org.jdom.Element;

public class Rapid extends SenseAdder {
    private static String xmlID = "RAPID";

    public Rapid(Element xmlRecord) {
       super(xmlRecord,xmlID);
    }
   
    public String getDamageDisplay() {
    	return " x" + (int) Math.pow(getLevelPower(),getLevels());
    }
}
