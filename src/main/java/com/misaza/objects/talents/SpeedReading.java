/*
 * A Speed Reading talent whose alias shows a multiplier, the level power raised to the level
 * count, rebuilt whenever levels change.
 */
package com.misaza.objects.talents;

import org.jdom.Element;

/**
 * A class for a "Speed Reading" talent.
 */
public class SpeedReading extends Talent {
	private static String xmlID = "SPEED_READING";
		
	public SpeedReading(Element inElement) {
		super(inElement, xmlID);
		// Re-applies the loaded level count so the alias is built once construction finishes.
		this.setLevels(this.getLevels());
	}

	public void setLevels(int newLevel) {	
		super.setLevels(newLevel);
		// With a level power of 10 and 2 levels, the alias ends in " (x100)".
		this.setAlias(getDisplay() + " (x" + (long)Math.pow(getLevelPower(), this.getLevels()) + ")");
	}

}
