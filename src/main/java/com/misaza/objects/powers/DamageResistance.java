/*
 * A damage resistance power that splits its levels across five defense types, PD, ED, Mental,
 * Flash and Power, each held in its own field. Every setter and restoreFromSave push the sum of
 * the five to the superclass through setLevels, while getLevels recomputes that sum directly.
 * getSaveXML and restoreFromSave use one attribute per type, and getColumn2Output lists the
 * nonzero types inside parentheses.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.ui.dialog.DamageResistanceDialog;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.util.XMLUtility;

import org.jdom.Element;

/**
 * Class for handling DamageResistance powers in their entirety including output and the like
 *
 */

public class DamageResistance extends Power {

	private static String xmlID = "DAMAGERESISTANCE";

	
	/**
	 * Level counts per defense type; nothing here rejects negative values, and their sum is the
	 * power's level total.
	 */
	private int pdLevels;
	private int edLevels;
	private int mdLevels;
	private int fdLevels;
	private int powdLevels;

	public DamageResistance(Element xml) {
		super(xml,xmlID);
		
	}

	/**
	 * Each count is saved as a decimal integer under the attribute name restoreFromSave reads.
	 */
	public Element getSaveXML() {
		Element element = super.getSaveXML();
		element.setAttribute("PDLEVELS",""+pdLevels);
		element.setAttribute("EDLEVELS",""+edLevels);
		element.setAttribute("MDLEVELS",""+mdLevels);
		element.setAttribute("FDLEVELS",""+fdLevels);
		element.setAttribute("POWDLEVELS",""+powdLevels);

		return element;
	}

    public void restoreFromSave(Element source) {
        super.restoreFromSave(source);

        // A missing, blank or non-integer attribute leaves that count unchanged; Integer.parseInt
        // does not trim, so a value with surrounding spaces is ignored too.
        String val = XMLUtility.getValue(source,"PDLEVELS");
        if (val != null && val.trim().length() > 0) {
            try {
                pdLevels = Integer.parseInt(val);
            } catch (NumberFormatException nfe) {
            }
        }
        val = XMLUtility.getValue(source,"EDLEVELS");
        if (val != null && val.trim().length() > 0) {
            try {
                edLevels = Integer.parseInt(val);
            } catch (NumberFormatException nfe) {
            }
        }
        val = XMLUtility.getValue(source, "MDLEVELS");
        if (val != null && val.trim().length() > 0) {
            try {
                mdLevels = Integer.parseInt(val);
            } catch (NumberFormatException nfe) {
            }
        }
        val = XMLUtility.getValue(source,"FDLEVELS");
        if (val != null && val.trim().length() > 0) {
            try {
                fdLevels = Integer.parseInt(val);
            } catch (NumberFormatException nfe) {
            }
        }
        val = XMLUtility.getValue(source,"POWDLEVELS");
        if (val != null && val.trim().length() > 0) {
            try {
                powdLevels = Integer.parseInt(val);
            } catch (NumberFormatException nfe) {
            }
        }
        // The superclass total is refreshed only after all five counts are read, so it reflects
        // the restored values.
        setLevels(pdLevels+edLevels+mdLevels+fdLevels+powdLevels);
    }

	public String getDamageDisplay()
	{
		return "";
	}

    public GenericDialog getDialog(boolean mod, boolean cost) {
    	return new DamageResistanceDialog(this,mod,cost);
    }

	public String getColumn2Output()
	{
	    // getDamageDisplay is empty, so this is the alias plus a trailing space, and the
	    // parenthesis below opens right after it.
	    String output = getAlias()+" "+getDamageDisplay();

	    if (getName().trim().length() > 0)
	        output = "<i>" + getName() + ":</i>  " + output;
		// A slash is written before a type only when an earlier type is nonzero. Example: PD 5,
		// Flash 2 and the rest 0 gives (5 PD/2 Flash Def.); with all five at zero the parentheses
		// are still written, empty.
		output += "(";
		if (pdLevels > 0)
			output += pdLevels+" PD";
		if (edLevels > 0) {
			if (pdLevels > 0)
				output += "/";
			output += edLevels+" ED";
		}
		if (mdLevels > 0) {
			if (pdLevels > 0 || edLevels > 0)
				output += "/";
			output += mdLevels+" Mental Def.";
		}
		if (fdLevels > 0) {
		    if (pdLevels > 0 || edLevels > 0 || mdLevels > 0)
                output += "/";
		    output += fdLevels+" Flash Def.";
		}
		if (powdLevels > 0) {
			if (pdLevels > 0 || edLevels > 0 || mdLevels > 0 || fdLevels > 0)
				output += "/";
			output += powdLevels+" Power Def.";
		}
		output += ")";

	    if (getInput() != null && getInput().trim().length() > 0)
	        output += ":  " + getInput();

	    // With a selected option, its alias and the adders share one parenthesis separated by a
	    // semicolon; otherwise the adders get their own, omitted when there are none.
	    if (getSelectedOption() != null)
	    {
	        output += " (";
	        output += getSelectedOption().getAlias();

	        String adders = getAdderString();
	        if (adders.trim().length() > 0)
	            output += "; " + adders;
	        
	        output += ")";
	    }
	    else {
		    String adders = getAdderString();
		    if (adders.trim().length() > 0)
		        output += " (" + adders + ")";
	    }

	    output += getModifierString();

	    // The END-source note needs an END-using power, a hero with ENDURANCERESERVE, no
	    // ENDRESERVEOREND modifier and the useWG preference off.
	    if (getEndUsage() > 0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(),"ENDURANCERESERVE") != null && findObjectByID(getAssignedModifiers(),"ENDRESERVEOREND") == null) {
	        if (!HeroDesigner.getInstance().getPrefs().useWG()) {
	        	if (getUseENDReserve())
	        		output += " (uses END Reserve)";
	        	else
	        		output += " (uses Personal END)";
	        }
	    }

	    return output;
	}

	public int getLevels() {
		return pdLevels + edLevels + mdLevels + fdLevels + powdLevels;
	}

    public int getPdLevels() {
        return pdLevels;
    }

    public int getEdLevels() {
		return edLevels;
	}

	public int getFdLevels() {
		return fdLevels;
	}

	public int getMdLevels()
	{
		return mdLevels;
	}

	public int getPowdLevels() {
		return powdLevels;
	}

	/**
	 * Each setter stores its count and then pushes the new five-way sum to setLevels, keeping the
	 * superclass total in step with the fields.
	 */
	public void setPowdLevels(int levels) {
		powdLevels = levels;
		setLevels(pdLevels+edLevels+mdLevels+fdLevels+powdLevels);
	}
	
    public void setPdLevels(int levels) {
        pdLevels = levels;
        setLevels(pdLevels+edLevels+mdLevels+fdLevels+powdLevels);
    }

    public void setMdLevels(int levels) {
        mdLevels = levels;
        setLevels(pdLevels+edLevels+mdLevels+fdLevels+powdLevels);
    }

    public void setFdLevels(int levels) {
        fdLevels = levels;
        setLevels(pdLevels+edLevels+mdLevels+fdLevels+powdLevels);
    }

    public void setEdLevels(int levels) {
        edLevels = levels;        
        setLevels(pdLevels+edLevels+mdLevels+fdLevels+powdLevels);
    }
    
	
	
}
