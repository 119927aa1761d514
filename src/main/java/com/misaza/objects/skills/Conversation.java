/*
 * Conversation skill: the constructor passes the template and key CONVERSATION to Skill, and init
 * sets its values.
 */
package com.misaza.objects.skills;

import org.jdom.Element;

public class Conversation extends Skill {
    private static String skillKey = "CONVERSATION";

    public Conversation(Element template) {
	super(template, skillKey);
    }

    public void init(Element origElem) {
	characteristic = 7;
	display = "Conversation";
	alias = "Conversation";
	baseCost = 3;
	levelCost = 2;
	levelValue = 1;
	minimumCost = 1;
	minimumLevel = 8;
	
	// Runs once the fields above hold this skill's values, so Skill.init sees them.
	super.init(origElem);
    }

}
