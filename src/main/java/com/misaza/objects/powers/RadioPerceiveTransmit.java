/*
 * Radio perceive-and-transmit sense bound to the RADIOPERCEIVETRANSMIT template ID, showing no
 * dice or points text.
 */
package com.misaza.objects.powers;

import org.jdom.Element;

public class RadioPerceiveTransmit extends Sense {
    private static String xmlID = "RADIOPERCEIVETRANSMIT";

    public RadioPerceiveTransmit(Element xmlRecord) {
        super(xmlRecord,xmlID);
    }
    
    public String getDamageDisplay() {
    	return "";
    }    
}
