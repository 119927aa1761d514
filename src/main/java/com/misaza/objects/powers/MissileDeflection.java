/*
 * Missile Deflection power whose range and target depend on its assigned modifiers and adders,
 * with an empty damage display.
 */
package com.misaza.objects.powers;

import org.jdom.Element;

public class MissileDeflection extends Power {
    private static String xmlID = "MISSILEDEFLECTION";

    public MissileDeflection(Element element) {
        super(element, xmlID);
    }

    public int getRangeValue() {
        // An ADJACENTHEX modifier forces a range value of 0. A RANGE modifier makes
        // super.getRangeValue run with the range field set to "Yes", and the field is restored
        // before returning.
        if (findObjectByID(getAssignedModifiers(), "ADJACENTHEX") != null) {
            return 0;
        } else {
            if (findObjectByID(getAssignedModifiers(), "RANGE") != null) {
                String Temp = range;
                range = "Yes";
                int NewValue = super.getRangeValue();
                range = Temp;
                return NewValue;
            } else {
                return super.getRangeValue();
            }
        }
    }

    public String getRange() {
        // getRangeValue runs first and its return value is not used; the text itself comes from
        // super.getRange.
        getRangeValue();
        return super.getRange();
    }

    public String getDamageDisplay() {
        String DamageDisplay = "";
        return DamageDisplay;
    }

    public String getTarget() {
        // A REFLECTION adder makes the target "DCV"; otherwise the inherited target applies.
        if (findObjectByID(getAssignedAdders(), "REFLECTION") != null) {
            return "DCV";
        } else {
            return super.getTarget();
        }
    }
}
