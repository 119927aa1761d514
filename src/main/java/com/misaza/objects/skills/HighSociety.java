/*
 * High Society skill: the constructor passes the template and key HIGH_SOCIETY to Skill, and init
 * sets its values.
 */
package com.misaza.objects.skills;

import org.jdom.Element;

public class HighSociety extends Skill {
    private static String skillKey = "HIGH_SOCIETY";

    public HighSociety(Element template) {
	super(template, skillKey);
    }

    public void init(Element origElem) {
	characteristic = 7;
	display = "High Society";
	alias = "High Society";
	baseCost = 3;
	levelCost = 2;
	levelValue = 1;
	minimumCost = 1;
	minimumLevel = 8;
	
	// Called once the fields above are assigned, so Skill.init sees them.
	super.init(origElem);
    }

}
