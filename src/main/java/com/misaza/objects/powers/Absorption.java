/*
 * Renders an Absorption power as the single line of text shown in the power list. The line is
 * built in a fixed order: name, alias and dice, then any option and input, an absorb maximum, the
 * remaining adders, modifiers and an END source note. The maximum comes from the level count plus
 * certain assigned adders. INCREASEDMAX adders are counted into that maximum instead of being
 * listed. To build the adder text, the assigned-adder list is briefly swapped for a filtered copy
 * and then restored.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;

import java.util.Vector;

import org.jdom.Element;

public class Absorption extends Power {
    
    private static String xmlID = "ABSORPTION";
    
    public Absorption(Element el) {
        
        super(el, xmlID);
        
    }

    public String getColumn2Output() {

        // display power
        String output = getAlias() + " " + getDamageDisplay();

        // check for naming
        if (getName().trim().length() > 0) {

            output = "<i>" + getName() + ":</i>  " + output;

        }

        // check for options/input
        if ((getInput() != null) && (getInput().trim().length() > 0)) {

            // Option and input are shown only when input text exists; an option with no input
            // prints nothing here.
            output += "  (";

            // check for options
            if (getSelectedOption() != null) {

                output += getSelectedOption().getAlias() + ", ";

            }

            // check for input
            output += getInput() + ")";

        }

        // parse for increased max
        int maxPoints = (getLevels() * 6);

        // Starts at six points per level, and each die adder present adds a fixed amount. For
        // example, 2 levels with PLUSONEHALFDIE give 12 + 3 = 15 before any INCREASEDMAX is
        // counted.
        if (findObjectByID(getAssignedAdders(), "PLUSONEHALFDIE") != null) {

            maxPoints += 3;

        }

        if (findObjectByID(getAssignedAdders(), "MINUSONEPIP") != null) {

            maxPoints += 3;

        }

        if (findObjectByID(getAssignedAdders(), "PLUSONEPIP") != null) {

            maxPoints += 1;

        }
        
        Vector adders = new Vector();
        boolean hasAdders = false;

        for (int i = 0; i < getAssignedAdders().size(); i++) {

            Adder add = (Adder)getAssignedAdders().elementAt(i);

            // An INCREASEDMAX adder's levels go straight into the maximum, so 15 plus an
            // INCREASEDMAX of 5 gives 20. Every other adder is copied for the adder text below.
            if (add.getXMLID().equals("INCREASEDMAX")) {

                maxPoints += add.getLevels();
                hasAdders = true;

            } else {

            	adders.addElement(add);

            }

        }

        // The maximum is printed only if at least one INCREASEDMAX adder exists, even when die
        // adders changed it.
        if (hasAdders) {
        	
        	output += ", Can Absorb Maximum Of " + maxPoints + " Points'";

        	// check for specific damage
            if (getSelectedOption() != null) {

            	output += " Worth Of ";
            	String power = getSelectedOption().getAlias();
            	// Upper-cases the first letter of the option alias for the "Worth Of ... Damage"
            	// phrase.
            	power = power.substring(0, 1).toUpperCase() + power.substring(1, power.length());
            	output += power + " Damage";
            	
            }
        	
        }
        
        // Swaps in the filtered list so getAdderString leaves out INCREASEDMAX, then puts the full
        // list back so the power keeps every adder afterward.
        Vector currentAdders = assignedAdders;
        setAssignedAdders(adders);
        String adderString = getAdderString();
        setAssignedAdders(currentAdders);
        
        // check for adders
        if (adderString.trim().length() > 0) {

            output += ", " + adderString;

        }

        // add modifiers
        output += getModifierString();

        // check for max END use
        if (getEndUsage() > 0) {

            // check for ENDURANCE Reserve present
            if (findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null) {

                // check for END reserve modifiers/adders
                if ((findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null) && !HeroDesigner.getInstance().getPrefs().useWG()) {

                    // Reached only when the power uses END, the active hero owns an
                    // ENDURANCERESERVE power, this power lacks the ENDRESERVEOREND modifier and
                    // the useWG preference is off; getUseENDReserve picks which source is named.
                    if (getUseENDReserve()) {
                    	
                        output += " (uses END Reserve)";
                        
                    } else {
                    	
                        output += " (uses Personal END)";
                        
                    }

                }
                
            }
            
        }

        return output;

    } // end getColumn2Output()
    
}
