/*
 * Criminology skill: the constructor passes the template and key CRIMINOLOGY to Skill, and init
 * assigns its values.
 */
package com.misaza.objects.skills;

import org.jdom.Element;

public class Criminology extends Skill {
    private static String skillKey = "CRIMINOLOGY";

    public Criminology(Element template) {
	super(template, skillKey);
    }

    public void init(Element origElem) {
	characteristic = 5;
	display = "Criminology";
	alias = "Criminology";
	baseCost = 3;
	levelCost = 2;
	levelValue = 1;
	minimumCost = 1;
	minimumLevel = 8;
	
	// The base initialisation runs last, after the values above have been set.
	super.init(origElem);
    }

}
