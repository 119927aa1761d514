/*
 * Demolitions skill: the constructor passes the template and key DEMOLITIONS to Skill, and init
 * assigns its values.
 */
package com.misaza.objects.skills;

import org.jdom.Element;

public class Demolitions extends Skill {
    private static String skillKey = "DEMOLITIONS";

    public Demolitions(Element template) {
	super(template, skillKey);
    }

    public void init(Element origElem) {
	characteristic = 5;
	display = "Demolitions";
	alias = "Demolitions";
	baseCost = 3;
	levelCost = 2;
	levelValue = 1;
	minimumCost = 1;
	minimumLevel = 8;
	
	// Runs after the fields above are set, so Skill.init sees these values.
	super.init(origElem);
    }

}
