/*
 * Gliding power that marks itself as affecting the primary value and is summable. Its damage
 * display is levels divided by level value, rounded down, followed by a quote mark.
 */
package com.misaza.objects.powers;

import com.misaza.util.Rounder;

import org.jdom.Element;

public class Gliding extends Power {	
	private static String xmlID = "GLIDING";

	public Gliding(Element e) {
		super(e, xmlID);

		affectsPrimary = true;
	}

	public String getDamageDisplay() {
		int distance = (int)(Rounder.roundDown(getLevels()/getLevelValue()));

		return distance+"\"";
	}

	public boolean isSummable() {
		return true;
	}
}
