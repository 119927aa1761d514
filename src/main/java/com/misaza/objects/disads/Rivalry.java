package com.misaza.objects.disads;

import org.jdom.Element;

/**
 * Rivalry differs from Disadvantage only in its adder separator.
 */
public class Rivalry extends Disadvantage {
	
	public Rivalry(Element rivalry) {
		super(rivalry);
	}
	
	/**
	 * Used between adders while a parenthesis opened by an earlier adder is unclosed, so a group
	 * "(a" then "b" reads " (a, b)" rather than " (a; b)".
	 */
	public String getAdderSeparator() {
		return ",";
	}
	
}
