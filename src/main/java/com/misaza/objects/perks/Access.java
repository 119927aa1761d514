/*
 * Restores an access perk, reading a saved base cost as its level count while keeping the cost
 * defined by its template element.
 */
package com.misaza.objects.perks;

import org.jdom.Element;

public class Access extends Perk {
    private static String xmlID = "ACCESS";

    public Access(Element element) {
        super(element, xmlID);
    }

    public void restoreFromSave(Element element) {
        double baseCost = this.baseCost;

        super.restoreFromSave(element);

        // A saved cost of zero or less leaves the levels as restored.
        if (this.baseCost > 0) {
            this.levels = (int) this.baseCost;
        }

        // Puts the template cost back, so the saved value only sets levels.
        this.baseCost = baseCost;

    }
}
