/*
 * Renders an Aid power as one line of list text. The order is alias, input, dice and name, then an
 * optional add maximum, then the option and non-INCREASEDMAX adders inside parentheses, modifiers
 * and an END source note. The maximum and the filtered adder text are built as in Absorption: the
 * assigned list is temporarily replaced and then restored.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;

import java.util.Vector;

import org.jdom.Element;

public class Aid extends Power {
    
    private static String xmlID = "AID";
    
    public Aid(Element el){
        
        super(el, xmlID);
        
    }

    public String getColumn2Output() {

        String output = getAlias();

        // check for input
        if (getInput() != null && getInput().trim().length() > 0) {

            output += "  " + getInput();

        }

        // display power
        output += " " + getDamageDisplay();

        // check for naming
        if (getName().trim().length() > 0) {

            output = "<i>" + getName() + ":</i>  " + output;

        }

        // parse for increased max
        int maxPoints = (getLevels() * 6);

        // The maximum is six per level plus die-adder bonuses. For example, 3 levels with
        // MINUSONEPIP and PLUSONEPIP give 18 + 3 + 1 = 22.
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

            // INCREASEDMAX levels are added to the maximum and kept out of the listed adders; all
            // other adders are collected for getAdderString.
            if (add.getXMLID().equals("INCREASEDMAX")) {

                maxPoints += add.getLevels();
                hasAdders = true;

            } else {
            	
            	adders.addElement(add);
            	
            }

        }

        // Without an INCREASEDMAX adder, the computed maximum is dropped and not shown.
        if (hasAdders) {

        	output += ", Can Add Maximum Of " + maxPoints + " Points";

        }

        // Restoring currentAdders right after getAdderString keeps the power's full adder list
        // intact.
        Vector currentAdders = assignedAdders;
        setAssignedAdders(adders);
        String adderString = getAdderString();
        setAssignedAdders(currentAdders);
        
        // check for options
        if (getSelectedOption() != null) {

        	// With an option, adders follow it inside the same parentheses after a semicolon, as
        	// "(option; adders)". Without an option, the adders get their own parentheses.
        	output += " (";
            output += getSelectedOption().getAlias();

            // check for adders
            if (adderString.trim().length() > 0) {

                output += "; " + adderString;

            }

            output += ")";

        } else {

            // check for adders
            if (adderString.trim().length() > 0) {

            	output += " (" + adderString + ")";

            }

        }

        // add modifiers
        output += getModifierString();

        // check for max END use
        if (getEndUsage() > 0) {

            // check for ENDURANCE Reserve present
            if (findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null) {

                // check for END reserve modifiers/adders
                if ((findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null) && !HeroDesigner.getInstance().getPrefs().useWG()) {

                    // Printed only when END is used, the hero owns an ENDURANCERESERVE, the
                    // ENDRESERVEOREND modifier is absent and useWG is off.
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
