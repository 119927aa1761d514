/*
 * Sets this modifier's cost from the parent's AVLD defense. getBaseCost returns nonStandardCost
 * when the parent's AVLD defense is not NORMAL and the parent is not a NakedModifier, and returns
 * the inherited baseCost otherwise. init fills nonStandardCost from the NONSTANDARDDEFENSE XML
 * value, keeping 0.75 if that value is absent or unparsable. included adds target and defense
 * rules after the superclass checks. getColumn2Output renders the alias, the sub-modifiers and a
 * bracketed value, then lists the adders.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.NakedModifier;
import com.misaza.util.XMLUtility;

import org.jdom.Element;

public class AVLD extends Modifier {
    private static String xmlID = "AVLD";
    private double nonStandardCost = 0.75;

    public AVLD(Element node) {
        super(node, xmlID);
    }

   /**
    * Any null parent, NakedModifier parent or NORMAL defense falls through to baseCost; a
    * non-NORMAL parent gets 0.75 unless the XML gave another figure.
    */
   public double getBaseCost() {
        if (parent != null)
            if (!parent.getDefense("AVLD").equals("NORMAL"))
                if (!(parent instanceof NakedModifier))
                    return nonStandardCost;
        return baseCost;
    }

    protected void init(Element node) {
        super.init(node);
        availableCheck = false;
        String tempStr = XMLUtility.getValue(node, "NONSTANDARDDEFENSE");
        // A missing or blank value leaves nonStandardCost untouched, and a value that doesn't
        // parse resets it to 0.75.
        if (tempStr != null)
            if (tempStr.trim().length() > 0) {
                try {
                    nonStandardCost = Double.parseDouble(tempStr);
                } catch (Exception error) {
                    nonStandardCost = 0.75;
                }
            }
    }

    public String included(GenericObject parent) {
        String results = super.included(parent);
        if (results.trim().length() > 0) return results;
        if (parent instanceof NakedModifier)
            return "";
        // SELFONLY and N/A targets are refused outright; any other target passes unless the
        // parent's defense is NONE.
        if ((!parent.getTarget().equals("SELFONLY")) && (!parent.getTarget().equals("N/A"))) {
            if (parent.getDefense().equals("NONE"))
                return getDisplay() + " can only be applied to abilities which act against one of the standard Defense types (Normal, Power, Flash, Mental).";
            else
                return "";
        }
        else
            return getDisplay() + " can only be applied to abilities which affect others.";
    }

    public String getColumn2Output() {
        String addersData = "";
        String data = "" + getAlias();
        double tempValue = getTotalValue();
        for (int loop = 0; loop < getAssignedAdders().size(); loop++) {
            Adder adder = (Adder) getAssignedAdders().elementAt(loop);
            if (addersData.length() > 0) addersData = addersData + ", ";
            addersData = addersData + adder.getAlias() + " (" + getFraction(adder.getBaseCost()) + ")";
            // Each adder's cost is taken out of the total, so the bracketed figure is the
            // modifier's own part; for example a total of 1 with a 0.25 adder shows
            // getFraction(0.75), and the adder then appears after it with its 0.25.
            tempValue -= adder.getBaseCost();
        }
        for (int loop = 0; loop < getAssignedModifiers().size(); loop++) {
            Modifier mod = (Modifier) getAssignedModifiers().elementAt(loop);
            data += ", " + mod.getAlias();

        }
        // Bracket layout is input, then comments, each followed by "; ", then the remaining value.
        data += " (";
        if (getInput() != null)
            if (getInput().trim().length() > 0)
                data += getInput() + "; ";
        if (getComments().trim().length() > 0)
            data += getComments() + "; ";
        data += getFraction(tempValue) + ")";
        if (addersData.trim().length() > 0) {
            if (data.trim().length() > 0) data += ", ";
            data += addersData;
        }
        return data;
    }
}
