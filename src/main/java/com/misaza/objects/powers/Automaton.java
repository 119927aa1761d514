/*
 * Defines the Automaton power, which defaults to a self-only, inherent power with zero END, no
 * per-level cost and a 15-point base cost. init sets those defaults, passes the element to the
 * superclass, and then parses two optional integers: a PD/ED base-cost denominator and a defense
 * cost multiplier. The getters for both clamp non-positive values to 1. The list text joins name,
 * alias, input, option, adders, modifiers and an END source note without any dice, and editing
 * uses the generic power dialog.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.PowerDialog;
import com.misaza.util.XMLUtility;

import org.jdom.Element;

public class Automaton extends Power {
    
    private static String xmlID = "AUTOMATON";
    
    /**
     * Both default to 1 and are read from the BASEPDEDDENOMENATOR and DEFENSECOSTMULTIPLIER
     * attributes.
     */
    private int basePDEDDenomenator, defenseCostMultiplier;

    public Automaton(Element el){
    
        super(el, xmlID);

    } // end contstructor

    protected void init(Element el){
        
        // These are assigned before super.init(el), which receives the same element. minimumCost
        // is set equal to the 15-point base cost.
        duration = "INHERENT";
        target = "SELFONLY";
        range = "SELF";
        end = 0;
        display = "Automaton";
        levelCost = levelValue = 0;
        this.minimumCost = baseCost = 15;
        basePDEDDenomenator = 1;
        defenseCostMultiplier = 1;
        
        super.init(el);

        // check for base cost of PD/ED
        String temp = XMLUtility.getValue(el, "BASEPDEDDENOMENATOR");

        // A missing, blank or non-integer value keeps the default of 1. A parsed zero or negative
        // value is stored as is and corrected later by the getter.
        if ((temp != null) && (temp.trim().length() > 0)) {

            try {

                basePDEDDenomenator = Integer.parseInt(temp);

            } catch (NumberFormatException nfe) {}

        }

        // check for multiplier
        temp = XMLUtility.getValue(el, "DEFENSECOSTMULTIPLIER");

        if ((temp != null) && (temp.trim().length() > 0)) {

            try {

                defenseCostMultiplier = Integer.parseInt(temp);

            } catch (NumberFormatException nfe) {}

        }
        
    }

    /**
     * Name, alias and input come first. Option and adders then share one pair of parentheses,
     * joined by a semicolon when both exist.
     */
    public String getColumn2Output(){

        String output = getAlias();

        // check for naming
        if (getName().trim().length() > 0) {

            output = "<i>" + getName() + ":</i>  " + output;

        }

        // check for input
        if ((getInput() != null) && (getInput().trim().length() > 0)) {

            output += ":  " + getInput();

        }

        // check for options
        if (getSelectedOption() != null) {

            output += " (";
            output += getSelectedOption().getAlias();

            // check for adders
            String adderString = getAdderString();

            if (adderString.trim().length() > 0) {

                output += "; " + adderString;

            }

            output += ")";

        } else {

            // check for adders
            String adderString = getAdderString();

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

                    // Shown only when END is used, the hero owns an ENDURANCERESERVE,
                    // ENDRESERVEOREND is absent and useWG is off.
                    if (getUseENDReserve()) {
                    	
                        output += " (uses END Reserve)";
                        
                    } else {
                    	
                        output += " (uses Personal END)";
                        
                    }

                }
                
            }
            
        }

        return output;

    }

    public GenericDialog getDialog(boolean cancel, boolean readOnly){
        
        // Editing uses the generic PowerDialog.
        return (new PowerDialog(this, cancel, readOnly));
        
    }

    // returns damage display
    public String getDamageDisplay(){
        
        return "";
        
    }

    // returns cost multiplier for defenses
    public int getDefenseCostMultiplier(){
        
        // Clamps and stores the value, so a saved 0 or -2 becomes 1 on first read and stays 1.
        if (defenseCostMultiplier <= 0) {
            
            defenseCostMultiplier = 1;
            
        }
            
        return defenseCostMultiplier;
        
    }

    // returns denomenator for the base cost of PD/ED
    public int getBasePDEDDenomenator(){
        
        // Applies the same clamp, so a denominator of 0 from XML is returned as 1 and callers
        // never receive zero or a negative.
        if (basePDEDDenomenator <= 0) {
            
            basePDEDDenomenator = 1;
            
        }
            
        return basePDEDDenomenator;
        
    }

} // end class
