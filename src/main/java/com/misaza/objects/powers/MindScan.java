/*
 * Builds the list text for a Mind Scan power. The text holds the alias and damage display and an
 * optional italic name, then the classes of minds from the input and the MULTIPLECLASSES adders.
 * The option in parentheses, the adder text, the modifiers and an END source note follow.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;

import java.util.Vector;

import org.jdom.Element;

public class MindScan extends Power {
    private static String xmlID = "MINDSCAN";

    public MindScan(Element element) {
        super(element, xmlID);
    }

    public String getColumn2Output() {
        String output = getAlias() + " " + getDamageDisplay();
        if (getName().trim().length() > 0) {
            output = "<i>" + getName() + ":</i>  " + output;
        }
        // Collects the non-blank input text and then each MULTIPLECLASSES adder's alias as class
        // names.
        Vector ClassesOfMinds = new Vector();
        if (getInput() != null) {
            if (getInput().trim().length() > 0) {
                ClassesOfMinds.add(getInput());
            }
        }
        for (int i = 0; i < getAssignedAdders().size(); i++) {
            Adder a = (Adder) getAssignedAdders().get(i);
            if (a.getXMLID().equals("MULTIPLECLASSES")) {
                // Set before getAdderString is called below, so the flag is already in place when
                // the adder text is built.
                a.setDisplayInString(false);
                ClassesOfMinds.add(a.getAlias());
            }
        }
        if (ClassesOfMinds.size() > 0) {
            output = output + " ( ";
            for (int i = 0; i < ClassesOfMinds.size(); i++) {
                // Joined with commas and " and " before the last; e.g. A, B and C give "( A, B and
                // C classes of minds)". A single name uses "class of minds".
                if (i > 0 && i < ClassesOfMinds.size() - 1) {
                    output = output + ", ";
                } else if (i > 0) {
                    output = output + " and ";
                }
                output = output + ClassesOfMinds.get(i).toString();
            }
            if (ClassesOfMinds.size() > 1) {
                output = output + " classes of minds)";
            } else {
                output = output + " class of minds)";
            }
        }
        if (getSelectedOption() != null) {
            output = output + " (";
            output = output + getSelectedOption().getAlias();
            output = output + ")";
        }
        String adders = getAdderString();
        if (adders.trim().length() > 0) {
            // Adder text follows after a comma rather than in parentheses.
            output = output + ", " + adders;
        }
        output = output + getModifierString();
        // The END note needs END use, an ENDURANCERESERVE power on the hero, no ENDRESERVEOREND
        // modifier and useWG off.
        if (getEndUsage() > 0) {
            if (findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null) {
                if (findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null) {
                    if (!HeroDesigner.getInstance().getPrefs().useWG()) {
                        if (getUseENDReserve()) {
                            output = output + " (uses END Reserve)";
                        } else {
                            output = output + " (uses Personal END)";
                        }
                    }
                }
            }
        }
        return output;
    }
}
