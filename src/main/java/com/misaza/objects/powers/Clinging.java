/*
 * Displays Clinging as a strength total by adding the power's levels to the primary and secondary
 * values of the active hero's characteristic 1. That text is then wrapped with the name, input,
 * option, adders, modifiers and END note in the same way as other powers.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.characteristics.Characteristic;
import com.misaza.ui.dialog.ClingingDialog;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.util.Rounder;

import org.jdom.Element;

public class Clinging extends Power {
    private static String xmlID = "CLINGING";
    
    public Clinging(Element xml){
        super(xml, xmlID);
    }

    public String getColumn2Output(){
        String viewString = "";
        String power = this.getAlias()+" (";
        
        // With zero levels, the text shows normal STR instead of a number.
        if (this.getLevels() == 0)
            viewString = power+"normal STR)";
        else {
        	int levels = this.getLevels();
            
            Characteristic chara = 
                (Characteristic)HeroDesigner.getActiveHero().getCharacteristic(1);

            double primary = chara.getPrimaryValue();
            double secondary = chara.getSecondaryValue();
            // Both totals are shown only when they differ. For example, 5 levels with primary 15
            // and secondary 10 give 20/15. When the values match, a single total is shown.
            if (primary != secondary)
                viewString = power+Rounder.roundHalfUp(levels+primary)
                					+"/"+Rounder.roundHalfUp(levels+secondary)+" STR)";
            else
            	viewString = power+Rounder.roundHalfUp(levels+primary)+" STR)";
        }
        
        if (getName().trim().length() > 0)
            viewString = "<i>"+getName()+":</i>  " + viewString;
        
        if (getInput()!=null && getInput().trim().length() > 0)
            viewString += ":  "+getInput();
        
        // The option alias and the adder text share one pair of parentheses, separated by a
        // semicolon.
        if (getSelectedOption()!=null) {
            viewString += " (";
            viewString += getSelectedOption().getAlias();
            String adders = this.getAdderString();
            if (adders.trim().length() > 0)
                viewString += "; "+adders;
            viewString += ")";
        } else {
            String adders = this.getAdderString();
            if (adders.trim().length() > 0)
                viewString += " ("+adders+")";
        }
        
        // add the modifiers
        viewString += this.getModifierString();
        
        // Added only when the power uses END, the hero has ENDURANCERESERVE, there is no
        // ENDRESERVEOREND modifier, and the WG preference is off.
        if (getEndUsage() > 0)
        	if (this.findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null)
        		if (this.findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null) {
        			if (!HeroDesigner.getInstance().getPrefs().useWG()) {
        				if (getUseENDReserve()){
        					viewString += " (uses END Reserve)";
        				} else {
        					viewString += " (uses Personal END)";
        				}
        			}
        		}
        return viewString;
    }

    public GenericDialog getDialog(boolean open, boolean auto) {
        return new ClingingDialog(this, open, auto);
    }
    
    public String getDamageDisplay(){
        // Shows only the bonus from the levels, for example "+5 STR", not the total with the
        // characteristic.
        return "+"+Rounder.roundHalfUp(this.getLevels())+" STR";
    }
}
