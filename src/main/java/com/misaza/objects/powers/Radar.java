/*
 * Radar sense bound to the RADAR template ID, showing no dice or points text.
 */
package com.misaza.objects.powers;

import org.jdom.Element;

public class Radar extends Sense {
    private static String xmlID = "RADAR";

    public Radar(Element xmlRecord) {
        super(xmlRecord,xmlID);
    }
    
    public String getDamageDisplay() {
    	return "";
    }
}
