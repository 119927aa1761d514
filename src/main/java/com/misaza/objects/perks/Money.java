/*
 * Keeps a money perk's selected option cost in step with the perk's own base cost when setting and
 * restoring it.
 */
package com.misaza.objects.perks;

import com.misaza.objects.Adder;

import org.jdom.Element;

public class Money extends Perk {
    private static String xmlID = "MONEY";

    public Money(Element element) {
        super(element, xmlID);
    }

    public Element getSaveXML() {

        return super.getSaveXML();
    }

    public void restoreFromSave(Element element) {
        super.restoreFromSave(element);

        // Copies the restored cost into the option so both agree after loading.
        if (getSelectedOption() != null) {
            getSelectedOption().setBaseCost(getBaseCost());
        }
    }

    public void setBaseCost(double n) {
        super.setBaseCost(n);
        Adder ad = getSelectedOption();
        
        // The perk's cost is always set, but the option's only when n lies within the option's
        // minimum and maximum.
        if (ad.getMinimumCost() <= n && n <= ad.getMaxCost()) {
        	ad.setBaseCost(n);
        }
    }

}
