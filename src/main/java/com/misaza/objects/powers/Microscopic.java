/*
 * Microscopic sense adder that selects its first option at construction and shows its
 * magnification as a power of the level base.
 */
package com.misaza.objects.powers;

import com.misaza.objects.Adder;

import org.jdom.Element;

public class Microscopic extends SenseAdder {
    private static String xmlID = "MICROSCOPIC";

    public Microscopic(Element element) {
        super(element, xmlID);
        if (options != null) {
            if (options.size() > 0) {
                setSelectedOption((Adder) options.get(0));
            }
        }
    }

    public String getDamageDisplay() {
        String DamageDisplay = "";
        // Computes getLevelPower raised to the levels and casts the result to int; e.g. base 10 at
        // 2 levels gives " x100".
        DamageDisplay = " x" + DamageDisplay + String.valueOf((int) Math.pow(getLevelPower(), getLevels()));
        return DamageDisplay;
    }
}
