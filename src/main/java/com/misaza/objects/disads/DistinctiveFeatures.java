package com.misaza.objects.disads;

import org.jdom.Element;

/**
 * Distinctive Features differs from Disadvantage only in its adder separator.
 */
public class DistinctiveFeatures extends Disadvantage {
	
	public DistinctiveFeatures(Element distinctiveFeatures) {
		super(distinctiveFeatures);
	}
	
	/**
	 * Used between adders while a parenthesis opened by an earlier adder is unclosed, so a group
	 * "(a" then "b" reads " (a, b)" rather than " (a; b)".
	 */
	public String getAdderSeparator() {
		return ",";
	}
	
}
