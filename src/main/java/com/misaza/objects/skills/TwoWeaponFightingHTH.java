package com.misaza.objects.skills;

import org.jdom.Element;

public class TwoWeaponFightingHTH extends Skill {
    /**
     * Skill takes this as the XML identifier of this skill.
     */
    private static String xmlID = "TWO_WEAPON_FIGHTING_HTH";

    public TwoWeaponFightingHTH(final Element xmlObject) {
        super(xmlObject,xmlID);
    }

    /** Two-Weapon Fighting does not have a roll */
    public String getRoll() {
        return "";
    }

}
