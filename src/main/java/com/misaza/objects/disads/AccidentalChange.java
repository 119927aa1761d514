package com.misaza.objects.disads;

import org.jdom.Element;

/**
 * Accidental Change differs from Disadvantage only in its adder separator.
 */
public class AccidentalChange extends Disadvantage {
	
	public AccidentalChange(Element accidentalChange) {
		super(accidentalChange);
	}
	
	/**
	 * Used between adders while a parenthesis opened by an earlier adder is unclosed, so a group
	 * "(a" then "b" reads " (a, b)" rather than " (a; b)".
	 */
	public String getAdderSeparator() {
		return ",";
	}
	
}
