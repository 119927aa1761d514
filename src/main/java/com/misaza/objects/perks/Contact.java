/*
 * Models a contact perk whose roll number comes from its level count. The display line is built
 * from name, alias, input, option, adders, modifiers and that roll. A dialog of its own edits it.
 */
package com.misaza.objects.perks;

import com.misaza.HeroDesigner;
import com.misaza.ui.dialog.ContactDialog;
import com.misaza.ui.dialog.GenericDialog;

import org.jdom.Element;

public class Contact extends Perk {
    private static String xmlID = "CONTACT";

    public Contact(Element element) {
        super(element, xmlID);
    }

    /**
     * Level 1 gives "8-", levels 0 and 2 give "11-", and each level above 2 adds one: level 4
     * gives 11 + (4 - 2) = 13, so "13-".
     */
    public String getRoll() {
        String roll = "11-";
        int number = 11;
        if (getLevels() == 1) {
            number = 8;
        } else if (getLevels() > 2) {
            number += (getLevels() - 2);
        }
        roll = number + "-";

        return roll;
    }

    /**
     * Unlike the Perk version, shows the selected option whether or not showOption is set.
     */
    public String getColumn2Output() {
        String tmp = getAlias();

        if (getName() != null && getName().trim().length() > 0) {
            tmp = "<i>" + getName() + ":</i>  " + tmp;
        }
        if (getInput() != null && getInput().trim().length() > 0) {
            tmp += ":  " + getInput();
        }
        if (getSelectedOption() != null) {
            tmp += ":  ";
            tmp += getSelectedOption().getAlias();
            String adder = getAdderString();
            if (adder.trim().length() > 0) {
                tmp += "; " + adder;
            }
        } else {
            String adder = getAdderString();
            if (adder.trim().length() > 0) {
                tmp += " (" + adder + ")";
            }
        }

        tmp += getModifierString();
        // getRoll is never empty here, so a roll is always appended.
        if (getRoll() != null && getRoll().trim().length() > 0) {
            tmp += " " + getRoll();
        }

        // The END note appears only when END is used, the hero has an ENDURANCERESERVE power, this
        // perk has no ENDRESERVEOREND modifier and the useWG preference is off.
        if (getEndUsage() > 0) {
            Object er = findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE");
            if (er != null) {
                Object mod = findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND");
                if (mod == null && !HeroDesigner.getInstance().getPrefs().useWG()) {
                    if (getUseENDReserve()) {
                        tmp += " (uses END Reserve)";
                    } else {
                        tmp += " (uses Personal END)";
                    }
                }
            }
        }

        return tmp;
    }

    public GenericDialog getDialog(boolean editable, boolean loadDefaults) {
        return new ContactDialog(this, editable, loadDefaults);
    }
}
