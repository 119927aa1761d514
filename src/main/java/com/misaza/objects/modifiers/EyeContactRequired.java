/*
 * Binds the inherited Modifier behavior to the EYECONTACTREQUIRED XML identifier and adds nothing
 * else.
 */
package com.misaza.objects.modifiers;

import org.jdom.Element;

public class EyeContactRequired extends Modifier {
	static private String xmlID = "EYECONTACTREQUIRED";

	public EyeContactRequired(Element xmlElement) {
		super(xmlElement, xmlID);
	}
}
