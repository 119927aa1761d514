package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.objects.powers.CustomPower;
import com.misaza.objects.powers.NakedModifier;

import org.jdom.Element;

/**
 * Increased END modifier.
 */
public class IncreasedEND extends Modifier {

    private static String xmlId = "INCREASEDEND";


    /**
     * Constructor for the objected. Just identifies the xml Identifier and
     * sends up to the Modifier object.
     * 
     * @param parent The XML object for the file this object originated from
     */
    public IncreasedEND(Element parent) {

        super(parent, xmlId);
    }

    //Determines if this modifier is even allowed to be added
    public String included(GenericObject parent) {

        // The base Modifier rules are checked first and always win when they reject.
        String ret = super.included(parent);
        if (ret.trim().length() > 0)
            return ret;

        //A naked modifier or custom power must have an AP per END value to
        //even be considered.
        if (parent instanceof NakedModifier || parent instanceof CustomPower) {
            // NakedModifier and CustomPower are judged by their AP per END instead of END usage,
            // and zero rejects them. Lists pass whenever the base check does, regardless of END.
            if (parent.getAPPerEnd() != 0)
                return ret;
            else
                return getDisplay() + " can only be applied to abilities which cost END.";
        }

        //Lists are always allowed
        else if (parent instanceof List)
            return "";

        else {
            // Every other object needs nonzero END usage to take this modifier.
            GenericObject p = parent;

            //If this does not apply to objects who use no END, bail out
            if (p.getEndUsage() == 0)
                return getDisplay() + " can only be applied to abilities which cost END.";
        }
        return ret;
    }

}
