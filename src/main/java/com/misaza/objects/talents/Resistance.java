package com.misaza.objects.talents;

import org.jdom.Element;

public class Resistance extends Talent {

	private static String xmlID = "RESISTANCE";
	
	public Resistance(Element xmlElement) {
		super(xmlElement, xmlID);
		setLevels(getLevels());
	}

	public void setLevels(int levels) {
		boolean changeAlias = false;
		
		// If the alias is the default Resistance string, change the
		// alias to reflect the appropriate change in value
		if (getAlias().equals(getDisplay()))
			changeAlias = true;
		else {
			// Only the default alias, or one with the old point count, is rewritten; a custom
			// alias is kept. For example, "Resistance (1 point)" at 3 levels becomes "Resistance
			// (3 points)".
			if (getAlias().equals(getDisplay() + " (" + getLevels() + " point" + (getLevels() > 1 ? "s)" : ")")))
				changeAlias = true;
		}
		super.setLevels(levels);
		
		if (changeAlias)
			setAlias(getDisplay() + " (" + getLevels() + " point" + (getLevels() > 1 ? "s)" : ")"));
	}
}
