/*
 * Cryptography skill: the constructor gives Skill the template and key CRYPTOGRAPHY, and init sets
 * its field values.
 */
package com.misaza.objects.skills;

import org.jdom.Element;

public class Cryptography extends Skill {
    private static String skillKey = "CRYPTOGRAPHY";

    public Cryptography(Element template) {
	super(template, skillKey);
    }

    public void init(Element origElem) {
	characteristic = 5;
	display = "Cryptography";
	alias = "Cryptography";
	baseCost = 3;
	levelCost = 2;
	levelValue = 1;
	minimumCost = 1;
	minimumLevel = 8;
	
	// Called after the assignments, so Skill.init works with these values in place.
	super.init(origElem);
    }

}
