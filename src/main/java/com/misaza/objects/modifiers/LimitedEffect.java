/*
 * Modifier bound to the LIMITEDEFFECT XML ID, with nothing added to the base.
 */
package com.misaza.objects.modifiers;

import org.jdom.Element;

public class LimitedEffect extends Modifier {
   private static String xmlId = "LIMITEDEFFECT";

	public LimitedEffect(Element root) {
		super(root, xmlId);
	}

}
