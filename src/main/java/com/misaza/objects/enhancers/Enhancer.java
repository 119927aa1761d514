/*
 * Holds the shared behaviour of enhancers, which are lists read from and written to XML elements.
 * init assigns generic defaults, runs the parent init and then reads the COSTSAVINGS value.
 * Children are labelled in the second column by their position relative to this list.
 * objectAllowed returns false for every object passed to it.
 */
package com.misaza.objects.enhancers;

import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.util.Rounder;
import com.misaza.util.XMLUtility;

import org.jdom.Element;

public class Enhancer extends List {

    protected int costSavings;    


    public
    Enhancer(Element e, String eName) { super(e, eName); }

    public int
    getCostSavings() { return costSavings; }

    public boolean
    appliesToType(String s) { return types.contains(s); }
    
	protected void 
	init(Element e) {
		display="Generic Enhancer";
		alias="Generic Enhancer";
		baseCost=3.0;
		levelCost=0.0;
		levelValue=0.0;
		minimumCost=3.0;
		minimumLevel=0;


		super.init(e);

        // A missing, blank or non-integer COSTSAVINGS yields 1. For example, "2" gives 2, but " 2
        // " passes the trim check and then fails Integer.parseInt, so it gives 1.
        String costString=XMLUtility.getValue(e, "COSTSAVINGS");
        if ((costString!=null)&&(costString.trim().length()>0)) {
			try { costSavings=Integer.parseInt(costString); }
			catch (Exception ex) { costSavings=1; }
		}
		else { costSavings=1; }

    }
	
	public Element
	getSaveXML() {
		Element e = getGeneralSaveXML();
		e.setName(getXMLID());
		return e;
	}
	public void
    restoreFromSave(Element e) {
		super.restoreFromSave(e);
		// After a restore, alias is made equal to the restored display name.
		alias=display;
	}
	
    /**
     * Retrieves column1 output.
     */
	public String
    getColumn1Output() {
        // The real cost is rounded with roundHalfDown before it is turned into text.
        return ""+ Rounder.roundHalfDown(getRealCost());
    }

    /**
     * Retrieves column1 suffix string.
     */
    public String
    getColumn1Suffix(GenericObject go) {
        return "";
    }

    /**
     * Retrieves column2 prefix string.
     */
	public String
    getColumn2Prefix(GenericObject go) {
        // Child positions are refreshed first, so the offsets below come from current positions.
        updateChildPositions();
        int index=getObjects().indexOf(go);
        // The label is the child's position minus this list's position. A list at 5 with a child
        // at 7 gives "2)  ".
        return (go.getPosition()-getPosition())+")  ";
    }

    public boolean
    objectAllowed(GenericObject go, boolean highJump) { return false; }
    
    public String
    getRejectionMessage() { return ""; }
}
