/*
 * Deduction skill: the constructor hands the template and key DEDUCTION to Skill, and init fills
 * in its fields.
 */
package com.misaza.objects.skills;

import org.jdom.Element;

public class Deduction extends Skill {
    private static String skillKey = "DEDUCTION";

    public Deduction(Element template) {
	super(template, skillKey);
    }

    public void init(Element origElem) {
	characteristic = 5;
	display = "Deduction";
	alias = "Deduction";
	baseCost = 3;
	levelCost = 2;
	levelValue = 1;
	minimumCost = 1;
	minimumLevel = 8;
	
	// Kept after the assignments so Skill.init runs with the values above.
	super.init(origElem);
    }

}
