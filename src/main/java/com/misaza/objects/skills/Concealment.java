/*
 * Concealment skill: the constructor passes the template and key CONCEALMENT to Skill, and init
 * fills in its fields.
 */
package com.misaza.objects.skills;

import org.jdom.Element;

public class Concealment extends Skill {
    private static String skillKey = "CONCEALMENT";

    public Concealment(Element template) {
	super(template, skillKey);
    }

    public void init(Element origElem) {
	characteristic = 5;
	display = "Concealment";
	alias = "Concealment";
	baseCost = 3;
	levelCost = 2;
	levelValue = 1;
	minimumCost = 1;
	minimumLevel = 8;
	
	// Comes after the assignments, so Skill.init sees the values set here.
	super.init(origElem);
    }

}
