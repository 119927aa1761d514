/*
 * Disguise skill: the constructor gives Skill the template and key DISGUISE, and init sets its
 * values.
 */
package com.misaza.objects.skills;

import org.jdom.Element;

public class Disguise extends Skill {
    private static String skillKey = "DISGUISE";

    public Disguise(Element template) {
	super(template, skillKey);
    }

    public void init(Element origElem) {
	characteristic = 5;
	display = "Disguise";
	alias = "Disguise";
	baseCost = 3;
	levelCost = 2;
	levelValue = 1;
	minimumCost = 1;
	minimumLevel = 8;
	
	// Called last, after this skill's values have been assigned above.
	super.init(origElem);
    }

}
