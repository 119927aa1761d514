/*
 * Rebuilds the alias on each level change by inserting "+N DEX to act first with" before "All
 * Actions" in the display text.
 */
package com.misaza.objects.talents;

import org.jdom.Element;

public class LightningReflexesAll extends Talent {

	public static String xmlID = "LIGHTNING_REFLEXES_ALL";
	
	public LightningReflexesAll(Element xmlElement) {
		super(xmlElement, xmlID);
		setLevels(getLevels());
	}
	
	public void setLevels(int levels) {
		super.setLevels(levels);
		String display = getDisplay();
		
		// indexOf > 0 requires "All Actions" to appear after the start of the display text; if it
		// is absent or at position 0, the alias is left as is. For example, display "Lightning
		// Reflexes: All Actions" at 3 levels gives "Lightning Reflexes: +3 DEX to act first with
		// All Actions".
		if (display.indexOf("All Actions") > 0) {
			String firstPart = display.substring(0, display.indexOf("All Actions"));
			String secondPart = display.substring(display.indexOf("All Actions"), display.length());
			
			setAlias(firstPart + "+" + getLevels() + " DEX to act first with " + secondPart);
		}
	}
}
