/*
 * Radio perception sense bound to the RADIOPERCEPTION template ID, showing no dice or points text.
 */
package com.misaza.objects.powers;

import org.jdom.Element;

public class RadioPerception extends Sense {
    private static String xmlID = "RADIOPERCEPTION";

    public RadioPerception(Element xmlRecord) {
        super(xmlRecord,xmlID);
    }
    
    public String getDamageDisplay() {
    	return "";
    }    
}
