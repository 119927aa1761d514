package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;

import org.jdom.Element;

/**
 * Difficult To Dispel modifier.
 */
public class DifficultToDispel extends Modifier
{
  private static String xmlID = "DIFFICULTTODISPEL";

  /**
   * Instantiates a Difficult To Dispel modifier based on the given XML Element.
   * @param X XML Element that represents the generic modifier definition.
   */
  public DifficultToDispel(Element X)
  {
    super(X,xmlID);
  }

  /**
   * Overrides the parent method to return level information based on the Difficult to Dispel levels.
   * @return String with the Active Points multiplier (ie: x2 Active Points).
   */
    public String getLevelInfo()
    {
    	// Prints the levels directly as the multiplier, so levels 2 gives "x2 Active Points".
    	return ("x"+getLevels() + " Active Points");
    }

    /**
     * Used to get the output in the second column. The output is in the format
     * <br>&nbsp;&nbsp;&nbsp;modifier alias:  input, modifiers (level info; option; comment; cost), adders
     * @return String to be displayed
     */
        public String getColumn2Output()
        {
      	String realData = "";
      	
      	String thisData = ""+getAlias();
      	double remaining = getTotalValue();
      	
      	//STEP 1: Get any adders.  They get remove before calculating modifier cost
      	for (int i=0;i < getAssignedAdders().size(); i++)
      	{
      		Adder thisAdder = (Adder) getAssignedAdders().elementAt(i);
      		if (realData.length() > 0)
      			realData += ", ";
      		// Each adder's base cost is subtracted here, so the closing cost shows the modifier
      		// alone.
      		realData += (thisAdder.getAlias() + " ("+getFraction(thisAdder.getBaseCost())+")");
      		
      	    //lower the total cost by the adder cost. This returns as a doulbe
      	  	remaining-=thisAdder.getBaseCost();
      	}
      	    	
      	//STEP 2a: Format the modifier's name
      	if (getInput()!= null && getInput().trim().length() > 0)
      	{
      		// Input is joined to the alias with a colon and two spaces.
      		if (thisData.trim().length() > 0)
      			thisData += ":  ";
      	    thisData += getInput();
      	}
      	
 		//STEP 2b: Add in the any modifiers that are associated with it
    	for (int i=0;i < getAssignedModifiers().size(); i++)
    	{
    		Modifier tempMod = (Modifier) getAssignedModifiers().elementAt(i);
    		thisData +=", "+ tempMod.getAlias();
    	}
      	
    	//STEP 2c: Format the modifier's name
      	thisData+=" (";
      	// Level info is always included, even at zero levels, unlike the level-gated modifiers.
      	thisData+=(""+getLevelInfo() + "; ");
      	// The option alias sits inside the parentheses, after the level info.
      	if (getSelectedOption() != null)
      		thisData+=(""+getSelectedOption().getAlias() + "; ");
      	if (getComments().trim().length() > 0)
      		thisData+=(""+getComments()+"; ");
    	thisData += (""+getFraction(remaining)+")");	
      	
       	 //STEP 3: Format everything together.
      	//Add the info to what we've got thus far
      	if (realData.trim().length() > 0)
      	{
      	    if (thisData.trim().length() > 0)
      	    	thisData+=", ";
      	    thisData += realData;
      	}
      	return (thisData);
    }
}
