/*
 * Describes a disadvantage loaded from a JDOM element and handled through the GenericObject base.
 * It builds a one-line summary of its alias, input, adders and modifiers. It computes its point
 * cost from base, levels and adders within optional bounds, and writes itself back as a DISAD
 * element for saving. It is edited through a DisadDialog.
 */
package com.misaza.objects;

import com.misaza.objects.modifiers.Modifier;
import com.misaza.ui.dialog.DisadDialog;
import com.misaza.ui.dialog.GenericDialog;

import org.jdom.Element;

public class Disadvantage extends GenericObject {
    public Disadvantage(org.jdom.Element root) {
        super(root);
    }

    /**
     * Returning false tells callers that this disadvantage accepts no further modifiers.
     */
    public boolean allowsOtherModifiers() {
        return false;
    }

    /**
     * The isPower flag is not consulted; a DisadDialog is built in both cases, with isNew passed
     * through.
     */
    public GenericDialog getDialog(boolean isNew,
            boolean isPower) {
        return new DisadDialog(this, isNew);
    }

    /**
     * Joins parts with commas in this order: the alias with any non-blank input after a colon, the
     * selected options of required adders, each optional adder's alias, option and input joined by
     * colons, then each modifier with its input, nested modifiers, option in parentheses and adder
     * aliases. For example, alias Foo, input Bar and a required adder whose option alias is Big
     * give "Foo: Bar, Big".
     */
    public String getColumn2Output() {
        String ret = getAlias();
        if (getInput() != null && getInput().trim().length() > 0) {
            ret += ": " + getInput();
        }
        for (int i = 0; i < getAssignedAdders().size(); i++) {
            Adder ad = (Adder) getAssignedAdders().elementAt(i);
            if (ad.isRequired() && ad.getSelectedOption() != null) {
                ret += ", " + ad.getSelectedOption().getAlias();
            }
        }
        // An optional adder still gets a leading comma even when its alias, option and input are
        // all empty.
        for (int i = 0; i < getAssignedAdders().size(); i++) {
            Adder ad = (Adder) getAssignedAdders().elementAt(i);
            if (!ad.isRequired()) {
                String alias = ad.getAlias();
                if (ad.getSelectedOption() != null) {
                    if (alias.trim().length() > 0)
                        alias += ": ";
                    alias += ad.getSelectedOption().getAlias();
                }
                if (ad.getInput() != null && ad.getInput().trim().length() > 0) {
                    if (alias.trim().length() > 0)
                        alias += ": ";
                    alias += ad.getInput();
                }
                ret += ", " + alias;
            }
        }
        for (int i = 0; i < getAssignedModifiers().size(); i++) {
            Modifier mod = (Modifier) getAssignedModifiers().elementAt(i);
            String adderString = "";
            ret += ", " + mod.getAlias();
            double val = mod.getTotalValue();
            for (int j = 0; j < mod.getAssignedAdders().size(); j++) {
                Adder ad = (Adder) mod.getAssignedAdders().elementAt(j);
                if (adderString.length() > 0) {
                    adderString += ", ";
                }
                adderString += ad.getAlias();

                val -= ad.getBaseCost();
            }

            if (mod.getInput() != null && mod.getInput().trim().length() > 0) {
                if (ret.trim().length() > 0) {
                    ret += ": ";
                }
                ret += mod.getInput();
            }
            for (int j = 0; j < mod.getAssignedModifiers().size(); j++) {
                Modifier mod2 = (Modifier) mod.getAssignedModifiers().elementAt(j);
                ret += ", " + mod2.getAlias();
            }
            if (mod.getSelectedOption() != null) {
                ret += " (";
                ret += mod.getSelectedOption().getAlias();
                ret += ")";
            }
            if (adderString.trim().length() > 0) {
                if (ret.trim().length() > 0) {
                    ret += ", ";
                }
                ret += adderString;
            }
        }
        return ret;
    }

    /**
     * Adds to the base cost the level cost once for each step of the level value, then the real
     * cost of every assigned adder, required ones first. For example, base 5, levels 10, level
     * value 5 and level cost 5 give 5 + 10/5*5 = 15 before adders.
     */
    public double getTotalCost() {
        enhancerApplied = null;
        double total = getBaseCost();

        // A level value of zero skips the level term, which also avoids dividing by zero.
        if (getLevelValue() != 0) {
            total += getLevels() / getLevelValue()
                    * getLevelCost();
        }

        for (int i = 0; i < getAssignedAdders().size(); i++) {
            Adder ad = (Adder) getAssignedAdders().elementAt(i);
            if (ad.isRequired()) {
                total += ad.getRealCost();
            }
        }

        for (int i = 0; i < getAssignedAdders().size(); i++) {
            Adder ad = (Adder) getAssignedAdders().elementAt(i);
            if (!ad.isRequired()) {
                total += ad.getRealCost();
            }
        }

        // The minimum is checked first, so the maximum clamp applies only when the total is not
        // below an enabled minimum.
        if (total < getMinimumCost() && isMinSet()) {
            total = getMinimumCost();
        } else if (total > getMaxCost() && isMaxSet()) {
            total = getMaxCost();
        }

        return total;
    }

    /**
     * LEVELS is written only when nonzero, PARENTID only when positive and INPUT only when
     * present; adders and modifiers are added to the element by the inherited helpers.
     */
    public Element getSaveXML() {
        Element root = new org.jdom.Element("DISAD");

        root.setAttribute("XMLID", getXMLID());
        root.setAttribute("POSITION", "" + getPosition());
        root.setAttribute("ID", "" + getID());
        root.setAttribute("ALIAS", getAlias());
        Element notes = new org.jdom.Element("NOTES");
        if (getLevels() != 0) {
            root.setAttribute("LEVELS", "" + getLevels());
        }
        notes.setText(getNotes());
        root.addContent(notes);
        root.setAttribute("INCLUDE_NOTES_IN_PRINTOUT",
                isIncludeNotesInPrintout() ? "Yes" : "No");
        if (getInput() != null) {
            root.setAttribute("INPUT", getInput());
        }
        root.setAttribute("BASECOST", "" + getBaseCost());
        if (getParentID() > 0) {
            root.setAttribute("PARENTID", "" + getParentID());
        }
        if (getSelectedOption() != null) {
            root.setAttribute("OPTION", getSelectedOption().getXMLID());
            root.setAttribute("OPTION_ALIAS", getSelectedOption().getAlias());
        }
        if (getName() != null) {
            root.setAttribute("NAME", getName());
        }
        getAdderSaveXML(root);
        getModifierSaveXML(root);

        return root;
    }
}
