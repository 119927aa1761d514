/*
 * Combat Piloting skill: the constructor hands the template and key COMBAT_PILOTING to Skill, and
 * init sets its values.
 */
package com.misaza.objects.skills;

import org.jdom.Element;

public class CombatPiloting extends Skill {
    private static String skillKey = "COMBAT_PILOTING";

    public CombatPiloting(Element template) {
	super(template, skillKey);
    }

    public void init(Element origElem) {
	characteristic = 2;
	display = "Combat Piloting";
	alias = "Combat Piloting";
	baseCost = 3;
	levelCost = 2;
	levelValue = 1;
	minimumCost = 1;
	minimumLevel = 8;
	
	// Called last, so Skill.init runs after the values above are assigned.
	super.init(origElem);
    }

}
