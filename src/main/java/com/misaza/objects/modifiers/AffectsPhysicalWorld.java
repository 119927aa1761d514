/*
 * Allows the modifier only on abilities aimed at others, for a hero who owns Desolidification.
 * included runs the superclass check first and accepts a NakedModifier parent. It rejects SELFONLY
 * and N/A targets and rejects Desolidification itself. Otherwise it scans the active hero's
 * powers, going one level into CompoundPower entries, and returns an empty string at the first
 * Desolidification it finds.
 */
package com.misaza.objects.modifiers;

import java.util.Vector;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.CompoundPower;
import com.misaza.objects.powers.Desolidification;
import com.misaza.objects.powers.NakedModifier;

import org.jdom.Element;

public class AffectsPhysicalWorld extends Modifier {
    private static String xmlID = "AFFECTSPHYSICALWORLD";

    public AffectsPhysicalWorld(Element node) {
        super(node, xmlID);
    }

    public String included(GenericObject parent) {
        //may not be included in characters which don't have Desolidification
        //may not be applied to self-only powers
        String results = super.included(parent);
        if (results.length() > 0) return results;
        if (parent instanceof NakedModifier)
            return "";
        if ((!parent.getTarget().equals("SELFONLY")) && (!parent.getTarget().equals("N/A"))) {
            if (parent instanceof Desolidification)
                return getDisplay() + " cannot be applied to Desolidification.  It should be applied to the actual Powers/abilities that will affect the physical world while the character is Desolidified.";
            else if (results.trim().length() == 0) {
                // This message is the default answer and survives only if the scan below finds no
                // Desolidification.
                results = getDisplay() + " may only be purchased by characters who have Desolidification.";
                // Ownership is judged from HeroDesigner's active hero, not from anything on the
                // parent.
                Vector powers = HeroDesigner.getActiveHero().getPowers();
                for(int loop=0;loop<powers.size();loop++) {
                    GenericObject pow = (GenericObject) powers.elementAt(loop);
                    if (pow instanceof  Desolidification) {
                        return "";
                    }
                    else if (pow instanceof CompoundPower) {
                        CompoundPower cpow = (CompoundPower) pow;
                        // Only direct children of a CompoundPower are checked, so a
                        // Desolidification nested two compounds deep is not seen.
                        for(int loop2=0;loop2<cpow.getPowers().size();loop2++) {
                            GenericObject lpow = (GenericObject) cpow.getPowers().get(loop2);
                            if (lpow instanceof  Desolidification) {
                                return "";
                            }
                        }
                    }
                }
            }
            return results;
        }
        else
            return getDisplay() + " can only be applied to Powers which affect others.";
    }

}
