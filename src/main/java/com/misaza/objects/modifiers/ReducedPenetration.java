/*
 * Modifier bound to the REDUCEDPENETRATION XML ID, inheriting all behaviour from Modifier.
 */
package com.misaza.objects.modifiers;

import org.jdom.Element;

public class ReducedPenetration extends Modifier{

	private static String xmlID = "REDUCEDPENETRATION";

	public ReducedPenetration(Element rootNode) {
		super(rootNode, xmlID);
	}
	
}
