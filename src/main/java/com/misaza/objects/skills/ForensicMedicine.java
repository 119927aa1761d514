/*
 * Forensic Medicine skill: the constructor hands the template and key FORENSIC_MEDICINE to Skill,
 * and init assigns its values.
 */
package com.misaza.objects.skills;

import org.jdom.Element;

public class ForensicMedicine extends Skill {
    private static String skillKey = "FORENSIC_MEDICINE";

    public ForensicMedicine(Element template) {
	super(template, skillKey);
    }

    public void init(Element origElem) {
	characteristic = 5;
	display = "Forensic Medicine";
	alias = "Forensic Medicine";
	baseCost = 3;
	levelCost = 2;
	levelValue = 1;
	minimumCost = 1;
	minimumLevel = 8;
	
	// Runs after the fields above are set, so Skill.init works with these values.
	super.init(origElem);
    }

}
