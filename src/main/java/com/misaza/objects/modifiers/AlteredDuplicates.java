/*
 * Builds the display text for the modifier, with extra work to close brackets correctly.
 * getColumn2Output writes the alias and the input, then the sub-modifier aliases, then an opening
 * bracket with the selected option's alias. It counts the brackets so far to choose between
 * continuing that open bracket and opening a new one for comments and the value. It then closes
 * any brackets still left open, and ends with the adders and their costs.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;

import org.jdom.Element;

public class AlteredDuplicates extends Modifier {
    private static String xmlID = "ALTEREDDUPLICATES";

    public AlteredDuplicates(Element node) {
        super(node, xmlID);
    }

    public String getColumn2Output() {
        String addersData = "";
        String data = "" + getAlias();
        double tempValue = getTotalValue();
        for (int loop = 0; loop < getAssignedAdders().size(); loop++) {
            Adder adder = (Adder) getAssignedAdders().elementAt(loop);
            if (addersData.length() > 0) addersData = addersData + ", ";
            // Adders are shown by their own column output, not just their alias.
            addersData = addersData + adder.getColumn2Output() + " (" + getFraction(adder.getBaseCost()) + ")";
            tempValue -= adder.getBaseCost();
        }
        if (getInput() != null)
            if (getInput().trim().length() > 0) {
                if (data.trim().length() > 0) data += " ";
                data += getInput();
            }
        for (int loop = 0; loop < getAssignedModifiers().size(); loop++) {
            Modifier mod = (Modifier) getAssignedModifiers().elementAt(loop);
            data += ", " + mod.getAlias();
        }

        if (getSelectedOption() != null)
            data += " (" + getSelectedOption().getAlias();

        int leftParens = 0;
        int leftparenIndex = 0;
        int rightParens = 0;
        int rightparenIndex = 0;
        // Counting covers brackets from the input and aliases too, not only the one opened for the
        // option.
        while (data.indexOf("(",leftparenIndex)>=0) {
            leftparenIndex = data.indexOf("(",leftparenIndex)+1;
            leftParens++;
        }
        while (data.indexOf(")",rightparenIndex)>=0) {
            rightparenIndex = data.indexOf(")",rightparenIndex)+1;
            rightParens++;
        }
        // Example: "Alias (Opt" has 1 left and 0 right, so "; " continues it, giving "Alias (Opt;
        // v)"; with no option, 0 and 0 open a fresh " (".
        if (leftParens > rightParens)
            data += "; ";
        else
            data += " (";
        if (getComments().trim().length() > 0)
            data += getComments() + "; ";
        data += getFraction(tempValue) + ")";
        // The ")" just added is not counted in rightParens, so one left bracket is dropped to
        // match it.
        leftParens--;
        // Example: input "x (y" plus an option gives 2 left and 0 right; after the value's ")" and
        // the decrement, one more ")" is added, giving "x (y (Opt; v))".
        while (leftParens>rightParens)
        {
            data += ")"; rightParens++;
        }
        
        if (addersData.trim().length() > 0) {
            if (data.trim().length() > 0) data += ", ";
            data += addersData;
        }
        return data;
    }


}
