/*
 * Defines the Jack of All Trades enhancer under the JACK_OF_ALL_TRADES XML id. Its init sets its
 * name and a base cost of 3, then calls Enhancer.init.
 */
package com.misaza.objects.enhancers;

import org.jdom.Element;

public class JackOfAllTrades extends Enhancer {
	private static String xmlID="JACK_OF_ALL_TRADES";
	
	public
	JackOfAllTrades(Element e) { super(e, xmlID); }
	
	protected void
	init(Element e) {
		display="Jack of All Trades";
		alias="Jack of All Trades";
		baseCost=3.0;
		levelCost=0.0;
		levelValue=0.0;
		minimumCost=3.0;
		minimumLevel=0;

        super.init(e);
	}	
}
