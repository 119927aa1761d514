/*
 * Modifier bound to the LIMITEDCLASSOFMINDS XML ID, adding nothing to the base.
 */
package com.misaza.objects.modifiers;

import org.jdom.Element;

public class LimitedClassOfMinds extends Modifier {
   private static String xmlId = "LIMITEDCLASSOFMINDS";
   
	public LimitedClassOfMinds(Element root) {
		super(root, xmlId);
	}
}
