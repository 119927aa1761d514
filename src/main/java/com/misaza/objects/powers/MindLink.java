/*
 * Builds the list text for a Mind Link power, which has an empty damage display. The classes of
 * minds, the option and the adders are all separated by commas rather than wrapped in parentheses,
 * followed by the modifiers and an END source note.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;

import java.util.Vector;

import org.jdom.Element;

public class MindLink extends Power {
    private static String xmlID = "MINDLINK";

    public MindLink(Element element) {
        super(element, xmlID);
    }

    /**
     * Always empty, so the output begins with the alias followed by one space.
     */
    public String getDamageDisplay() {
        String DamageDisplay = "";
        return DamageDisplay;
    }

    public String getColumn2Output() {
        String output = getAlias() + " " + getDamageDisplay();
        if (getName().trim().length() > 0) {
            output = "<i>" + getName() + ":</i>  " + output;
        }
        // Class names come from the non-blank input and from each MULTIPLECLASSES adder's alias.
        Vector ClassesOfMinds = new Vector();
        if (getInput() != null) {
            if (getInput().trim().length() > 0) {
                ClassesOfMinds.add(getInput());
            }
        }
        for (int i = 0; i < getAssignedAdders().size(); i++) {
            Adder a = (Adder) getAssignedAdders().get(i);
            if (a.getXMLID().equals("MULTIPLECLASSES")) {
                // Marked before getAdderString is called below, so the flag is in place when the
                // adder text is built.
                a.setDisplayInString(false);
                ClassesOfMinds.add(a.getAlias());
            }
        }
        if (ClassesOfMinds.size() > 0) {
            // Unlike the other mind powers here, the class list follows a comma with no
            // parentheses; e.g. A, B and C give ", A, B and C classes of minds".
            output = output + ", ";
            for (int i = 0; i < ClassesOfMinds.size(); i++) {
                if (i > 0 && i < ClassesOfMinds.size() - 1) {
                    output = output + ", ";
                } else if (i > 0) {
                    output = output + " and ";
                }
                output = output + ClassesOfMinds.get(i).toString();
            }
            if (ClassesOfMinds.size() > 1) {
                output = output + " classes of minds";
            } else {
                output = output + " class of minds";
            }
        }
        // The selected option's alias follows a comma, with no parentheses.
        if (getSelectedOption() != null) {
            output = output + ", ";
            output = output + getSelectedOption().getAlias();
        }
        String adders = getAdderString();
        if (adders.trim().length() > 0) {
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
