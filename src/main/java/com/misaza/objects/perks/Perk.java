/*
 * Serves as the base for all perk kinds. It builds the display line, opens the default dialog,
 * saves under the PERK element and restores a saved base cost. Subclasses override the roll, the
 * display text, the dialog or the cost.
 */
package com.misaza.objects.perks;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.PerkDialog;
import com.misaza.util.XMLUtility;

import org.jdom.Element;

public class Perk extends GenericObject {
    /**
     * Holds the identifier passed to the two-argument constructor. The one-argument constructor
     * keeps "GENERIC_PERK".
     */
    protected String xmlID = "GENERIC_PERK";

    public Perk(Element element) {
        super(element);
    }

    public Perk(Element element, String xmlID) {
        super(element, xmlID);
        this.xmlID = xmlID;
    }

    /**
     * Parts come in this order: italic name, alias, input, option alias (only when showOption is
     * on), adders, modifiers, roll and END note.
     */
    public String getColumn2Output() {
		String tmp = getAlias();

		if (getName() != null && getName().trim().length() > 0) {
			tmp = "<i>" + getName() + ":</i>  " + tmp;
		}
		if (getInput() != null && getInput().trim().length() > 0) {
			tmp += ":  " + getInput();
		}
		if (getSelectedOption() != null && showOption) {
			tmp += ":  ";
			tmp += getSelectedOption().getAlias();
			String adder = getAdderString();
			// With an option shown, adders follow a semicolon. Otherwise they go in parentheses.
			if (adder.trim().length() > 0) {
				tmp += "; " + adder;
			}
		} else {
		    String adder = getAdderString();
		    if (adder.trim().length() > 0) {
		    	tmp += " (" + adder + ")";
		    }
		}
		
		tmp += getModifierString();
	    if (getRoll() != null && getRoll().trim().length() > 0) {
	    	tmp += " " + getRoll();
	    }
	    
		if (getEndUsage() > 0) {
		    Object er = findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE");
		    if (er != null) {
		    	Object mod = findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND");
		    	if (mod == null && !HeroDesigner.getInstance().getPrefs().useWG()) {
		    		if (getUseENDReserve()) {
		    			tmp += " (uses END Reserve)";
		    		} else {
		    			tmp += " (uses Personal END)";
		    		}
		    	}
		    }
		}
		
		return tmp;
    }


    public GenericDialog getDialog(boolean editable, boolean loadDefaults) {
        return new PerkDialog(this, editable, loadDefaults);
    }

    /**
     * No roll by default. Contact and CustomPerk override this.
     */
    public String getRoll() {
        return "";
    }

    public Element getSaveXML() {
        Element baseElement = getGeneralSaveXML();
        // Every perk subclass is saved under the same PERK tag.
        baseElement.setName("PERK");

        return baseElement;
    }

    public void restoreFromSave(Element element) {
        super.restoreFromSave(element);

        String tmp;

        // A saved BASECOST overwrites the current cost, and an unparsable value keeps it. Access
        // reads this value after the call.
        tmp = XMLUtility.getValue(element, "BASECOST");
        if (tmp != null && tmp.trim().length() > 0) {
            try {
                baseCost = Double.parseDouble(tmp);
            } catch (Exception e) {
            }
        }

    }
}
