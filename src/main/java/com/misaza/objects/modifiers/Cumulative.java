package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Absorption;
import com.misaza.objects.powers.Aid;
import com.misaza.objects.powers.Healing;
import com.misaza.objects.powers.Succor;
import com.misaza.objects.powers.Transform;

import org.jdom.Element;

/**
 * Cumulative modifier. Cannot be applied to abilities that do damage, that have their own
 * rules for adding Character Points, or that don't act against a target's Defenses.
 */
public class Cumulative extends Modifier
{
    private static String xmlID = "CUMULATIVE";

    /**
     * Instantiates a Cumulative modifier based on the given XML Element.
     * @param xmlElement XML Element that represents the cumulative modifier definition.
     */
    public Cumulative(Element xmlElement)
    {
        super(xmlElement,xmlID);
    }

    /**
     * Overridden method to return the level information for cumulative. The points are based 
     * on the number of levels and, if present, the levels of the progenitor.
     * @see #getLevels()
     * @return String for level information (ie: 12 points)
     */
    public String getLevelInfo()
    {
    	// Points are (levels + 1), scaled by six times the progenitor's levels when a progenitor
    	// exists. For example, levels 1 with no progenitor gives "2 points", and levels 1 with
    	// progenitor levels 2 gives 2 * 6 * 2 = "24 points".
    	int points = getLevels()+1;
    	if (this.getProgenitor() != null)
    		points = (getProgenitor().getLevels() * 6) * points;
        return (points + " points");
    }

    /**
     * Used to get the output in the second column. The output is in the format
     * <br>&nbsp;&nbsp;&nbsp;modifier (level info; input; comment; cost)
     * @return String to be displayed
     */
    public String getColumn2Output()
    {
    	String realData = "";
    	
    	String thisData = ""+getAlias();
    	// Starts from the full value. Each adder's base cost is subtracted so that the closing
    	// cost shows only the modifier's own share. For example, a total of 1 with a 1/4 adder
    	// displays 3/4.
    	double remaining = getTotalValue();
    	
    	//STEP 1: Get any adders.  They get remove before calculating modifier cost
    	for (int i=0;i < getAssignedAdders().size(); i++)
    	{
    		Adder thisAdder = (Adder) getAssignedAdders().elementAt(i);
    		if (realData.length() > 0)
    			realData += ", ";
    		realData += (thisAdder.getAlias() + " ("+getFraction(thisAdder.getBaseCost())+")");
    		
    	    //lower the total cost by the adder cost. This returns as a doulbe
    	  	remaining-=thisAdder.getBaseCost();
    	}
    	    	
		//STEP 2: Add in any other modifiers
		for (int i=0;i < getAssignedModifiers().size(); i++)
		{
			Modifier thisMod = (Modifier) getAssignedModifiers().elementAt(i);
			thisData +=", "+ thisMod.getAlias();
		}
    	
		//STEP 3: Format the modifier's name
	    thisData+=" (";
    	// Level info is added only for positive levels.
    	if (getLevels() > 0)
    		thisData+=(""+getLevelInfo() + "; ");
		if (getInput() != null && getInput().trim().length() > 0)
			thisData+=getInput()+"; ";
    	// getComments() must not return null here, because only getInput() is null-checked.
    	if (getComments().trim().length() > 0)
    		thisData+=(""+getComments()+"; ");
    	thisData += (""+getFraction(remaining)+")");
		
    	 //STEP 4: Format everything together.
    	//Add the info to what we've got thus far
    	if (realData.trim().length() > 0)
    	{
    	    if (thisData.trim().length() > 0)
    	    	thisData+=", ";
    	    thisData += realData;
    	}
    	return (thisData);
    }
    
	 /**
	   * Overridden method to determine if a given object can have this modifier applied to it.<br>
	   * <i>This method returns an error String if one exists or an empty String if the object is ok</i>
	   * @param whichObject GenericObject to test for
	   * @return  String with error message or empty on success.
 	  */
	  public String included(GenericObject whichObject)
	  {
		  // The superclass rules run first, and their message wins over every check below.
		  String error = super.included(whichObject);
		  if (error.trim().length()>0)
			  return (error);

		  // The checks return the first failure, so these power types get their specific message
		  // even when a later rule would also reject them.
		  if (whichObject instanceof Absorption || 
				  whichObject instanceof Aid || 
				  whichObject instanceof Healing ||
				  whichObject instanceof Succor)
			  return(whichObject.getDisplay() + " cannot have Cumulative applied to it, since it already has its own rules for how many Character points can be added to a particular Characteristic or Power and how and at what rate they're added.");
	
		  if (whichObject instanceof Transform)
			  return (whichObject.getDisplay() + " is already cumulative in nature.");
		  
		  if (whichObject.doesDamage())
		  	return (this.getDisplay() + " cannot be applied to abilities that cause STUN or BODY damage.");
	
		  // getDefense() and getTarget() must be non-null, since their results are compared with
		  // equals().
		  if (whichObject.getDefense().equals("NONE"))
			  return (this.getDisplay() + " can only be applied to abilities which act against a target's Defenses");
		
		  if (whichObject.getTarget().equals("SELFONLY") || whichObject.getTarget().equals("N/A"))
			  return (this.getDisplay() + " can only be applied to abilities which require an Attack Roll.");
		  
		return "";
	  }
}
