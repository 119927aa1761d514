/*
 * Disadvantage variant that joins adders with a comma inside an unclosed parenthesis.
 */
package com.misaza.objects.disads;

import org.jdom.Element;

public class Dependence extends Disadvantage {
	
	public Dependence(Element dependence) {
		super(dependence);
	}
	
	public String getAdderSeparator() {
		return ",";
	}
	
}
