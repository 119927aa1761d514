/*
 * Limits which modifiers can sit on this one. When the modifier intelligence preference is on and
 * the owning object is a Power with INSTANT duration, THROUGHOUT is dropped from both the offered
 * and the assigned modifier lists. With the preference off, both lists pass through unchanged.
 */
package com.misaza.objects.modifiers;

import com.misaza.HeroDesigner;
import com.misaza.objects.powers.Power;

import java.util.Vector;

import org.jdom.Element;

public class Gestures extends Modifier {
	static private String xmlID = "GESTURES";

	public Gestures(Element xmlElement) {
		super(xmlElement, xmlID);
	}

	public java.util.Vector getAvailableModifiers() {
		// A clone is filtered, so removing THROUGHOUT leaves the superclass's vector as it was.
		Vector standardModifiers = (Vector) super.getAvailableModifiers().clone();

		if (HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn() == false) {
			return standardModifiers;
		}

		// if I am on a power (or innate to an instant power), don't allow Throughout
		if (getProgenitor() != null 
			&& getProgenitor() instanceof Power
			&& ((Power) getProgenitor()).getDuration().equals("INSTANT")
			&& findObjectByID(standardModifiers, "THROUGHOUT") != null) {
			Object thisObject = findObjectByID(standardModifiers, "THROUGHOUT");
			standardModifiers.remove(thisObject);
		}

		return standardModifiers;
	}

	public java.util.Vector getAssignedModifiers() {
		// No clone is taken here, so the removal acts on the vector the superclass returned.
		Vector assignedModifiers = super.getAssignedModifiers();

		if (HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn() == false) {
			return assignedModifiers;
		}

		// if I am on a power (or innate to an instant power), don't allow Throughout
		if (getProgenitor() != null && getProgenitor() instanceof Power) {
			if (((Power) getProgenitor()).getDuration().equals("INSTANT")) {
				if (findObjectByID(assignedModifiers, "THROUGHOUT") != null) {
					Object thisObject = findObjectByID(assignedModifiers, "THROUGHOUT");

					assignedModifiers.remove(thisObject);
				}
			}
		}

		return assignedModifiers;
	}
}
