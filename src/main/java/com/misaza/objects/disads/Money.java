package com.misaza.objects.disads;

import org.jdom.Element;

/**
 * Money (the MONEYDISAD disadvantage) differs from Disadvantage only in its adder separator.
 */
public class Money extends Disadvantage {
	
	public Money(Element money) {
		super(money);
	}
	
	/**
	 * Used between adders while a parenthesis opened by an earlier adder is unclosed, so a group
	 * "(a" then "b" reads " (a, b)" rather than " (a; b)".
	 */
	public String getAdderSeparator() {
		return ",";
	}
	
}
