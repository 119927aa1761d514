/*
 * Fast Draw skill: the constructor passes the template and key FAST_DRAW to Skill, and init sets
 * its fields.
 */
package com.misaza.objects.skills;

import org.jdom.Element;

public class FastDraw extends Skill {
    private static String skillKey = "FAST_DRAW";

    public FastDraw(Element template) {
	super(template, skillKey);
    }

    public void init(Element origElem) {
	characteristic = 2;
	display = "Fast Draw";
	alias = "Fast Draw";
	baseCost = 3;
	levelCost = 2;
	levelValue = 1;
	minimumCost = 1;
	minimumLevel = 8;
	
	// Placed after the assignments so Skill.init sees these values.
	super.init(origElem);
    }

}
