/*
 * Contortionist skill: the constructor gives Skill the template and key CONTORTIONIST, and init
 * assigns its field values.
 */
package com.misaza.objects.skills;

import org.jdom.Element;

public class Contortionist extends Skill {
    private static String skillKey = "CONTORTIONIST";

    public Contortionist(Element template) {
	super(template, skillKey);
    }

    public void init(Element origElem) {
	characteristic = 2;
	display = "Contortionist";
	alias = "Contortionist";
	baseCost = 3;
	levelCost = 2;
	levelValue = 1;
	minimumCost = 1;
	minimumLevel = 8;
	
	// Placed after the assignments so Skill.init runs with these values already set.
	super.init(origElem);
    }

}
