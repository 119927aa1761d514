/*
 * Inventor skill: the constructor passes the template and key INVENTOR to Skill, and init sets its
 * values.
 */
package com.misaza.objects.skills;

import org.jdom.Element;

public class Inventor extends Skill {
    private static String skillKey = "INVENTOR";

    public Inventor(Element template) {
	super(template, skillKey);
    }

    public void init(Element origElem) {
	characteristic = 5;
	display = "Inventor";
	alias = "Inventor";
	baseCost = 3;
	levelCost = 2;
	levelValue = 1;
	minimumCost = 1;
	minimumLevel = 8;
	
	// Called last, so Skill.init sees the values assigned above.
	super.init(origElem);
    }

}
