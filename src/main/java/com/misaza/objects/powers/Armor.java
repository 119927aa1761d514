package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.ui.dialog.ArmorDialog;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.util.XMLUtility;

import org.jdom.Element;

public class Armor extends Power {
    
    private static String xmlID = "ARMOR";
    
    /**
     * The two values split the power's levels. The inherited level count is always kept equal to
     * their sum.
     */
    private int edLevels, pdLevels;

    public Armor(Element el){
    
        super(el, xmlID);
        canAffectPrimary = true;
        
    } // end constructor

    // returns whether or not this power increase stats
    public boolean affectsCharacteristics(){
        
        return true;
        
    }

    public String getColumn2Output(){

        String output = getAlias() + " " + getDamageDisplay();

        // check for naming
        if (getName().trim().length() > 0) {

            output = "<i>" + getName() + ":</i>  " + output;

        }

        // display levels
        output += "(" + pdLevels + " PD/" + edLevels + " ED)";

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

    // returns damage display
    public String getDamageDisplay(){
        
        return "";
        
    }

    public GenericDialog getDialog(boolean cancel, boolean readOnly){
    
        return (new ArmorDialog(this, cancel, readOnly));
        
    }

    // returns how much ED power will increase
    public double getEdIncrease(){
        
        return (double)getEdLevels();
        
    }

    // returns how many levels this power grants for ED
    public int getEdIncreaseLevels(){
        
        // Reports the combined PD and ED total, not just the ED share. For example, 5 PD and 3 ED
        // gives 8 here but 3.0 from getEdIncrease.
        return getLevels();
        
    }

    public int getEdLevels(){
        
        return edLevels;
        
    }

    public int getLevels(){
        
        // Total levels are the sum of the split, so 5 PD and 3 ED gives 8.
        return (pdLevels + edLevels);
        
    }
    
    // returns how much PD power will increase
    public double getPdIncrease(){
        
        return (double)getPdLevels();
        
    }
    
    // returns how many levels this power grants for PD
    public int getPdIncreaseLevels(){
        
        // Reports the combined total, as getEdIncreaseLevels does. getPdIncrease returns only the
        // PD share.
        return getLevels();
        
    }

    public int getPdLevels(){
        
        return pdLevels;
        
    }

    public Element getSaveXML(){
    
        Element el = super.getSaveXML();
        // Written under the same attribute names that restoreFromSave reads back.
        el.setAttribute("PDLEVELS", "" + pdLevels);
        el.setAttribute("EDLEVELS", "" + edLevels);
        return el;
        
    }
    
    // returns whether or not defenses are resistant
    public boolean resistantDefenses(){
        
        return true;
        
    }

    public void restoreFromSave(Element el){
        
        super.restoreFromSave(el);

        // read PD levels
        String levels = XMLUtility.getValue(el, "PDLEVELS");

        // A missing or non-numeric attribute leaves the current value unchanged.
        if ((levels != null) && (levels.trim().length() > 0)) {

            try {

                pdLevels = Integer.parseInt(levels);

            } catch (NumberFormatException nfe) {}

        }

        // read ED levels
        levels = XMLUtility.getValue(el, "EDLEVELS");

        if ((levels != null) && (levels.trim().length() > 0)) {

            try {

                edLevels = Integer.parseInt(levels);

            } catch (NumberFormatException nfe) {}

        }
        
        // Runs after both values are read, so the inherited levels match the split whatever
        // super.restoreFromSave set.
        setLevels(edLevels + pdLevels);
        
    }

    public void setEdLevels(int i){
        
        edLevels = i;
        // Keeps the inherited level count equal to PD plus ED after every change.
        setLevels(getPdLevels() + getEdLevels());
        
    }

    public void setPdLevels(int i){
        
        pdLevels = i;
        setLevels(getPdLevels() + getEdLevels());
        
    }
    
} // end class
