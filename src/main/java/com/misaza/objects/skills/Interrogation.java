/*
 * Interrogation skill: the constructor gives Skill the template and key INTERROGATION, and init
 * fills in its fields.
 */
package com.misaza.objects.skills;

import org.jdom.Element;

public class Interrogation extends Skill {
    private static String skillKey = "INTERROGATION";

    public Interrogation(Element template) {
	super(template, skillKey);
    }

    public void init(Element origElem) {
	characteristic = 7;
	display = "Interrogation";
	alias = "Interrogation";
	baseCost = 3;
	levelCost = 2;
	levelValue = 1;
	minimumCost = 1;
	minimumLevel = 8;
	
	// Comes after the assignments, so Skill.init runs with these values set.
	super.init(origElem);
    }

}
