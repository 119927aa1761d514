/*
 * Limits the modifier to parents aimed at others: after the superclass checks, it accepts a
 * NakedModifier parent and any target other than SELFONLY or N/A, and otherwise returns a message.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.NakedModifier;

import org.jdom.Element;

public class AffectsDesolid extends Modifier {
    private static String xmlID = "AFFECTSDESOLID";

    public AffectsDesolid(Element node) {
        super(node, xmlID);
    }

    public String included(GenericObject parent) {
        //may not be applied to self-only powers
        String results = super.included(parent);
        if (results.trim().length() > 0) return results;
        if (parent instanceof NakedModifier)
            return "";
        if ((!parent.getTarget().equals("SELFONLY")) && (!parent.getTarget().equals("N/A")))
            return "";
        else
            return getDisplay() + " can only be applied to Powers which affect others.";
    }

}
