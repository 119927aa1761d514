package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;

import org.jdom.Element;

/**
 * Double Knockback modifier. Can only be applied to abilities which do Knockback.
 * The amount of the Knockback increase is chosen from the Options list.
 */
public class DoubleKB extends Modifier
{
  private static String xmlID = "DOUBLEKB";

  /**
   * Instantiates a Double KB modifier based on the given XML Element.
   * @param X XML Element that represents the generic modifier definition.
   */
  public DoubleKB(Element X)
  {
    super(X,xmlID);
  }
  
  /**
   * Determines if an object can have this modifier applied to it.<br>
   * <i>This method returns an error String if one exists or an empty String if the object is ok</i>
   * @param whichObject GenericObject to test for
   * @return  String with error message or empty on success.
   */
  public String included(GenericObject whichObject)
  {
	  String error = super.included(whichObject);
	  if (error.trim().length()>0)
		  return (error);

	  // Only abilities that already do Knockback qualify.
	  if (!whichObject.doesKnockback())
		  return (this.getDisplay() + " can only be applied to abilities which do Knockback.");
	
	  return "";
  }
  
  public void setSelectedOption(Adder X)
  {
	  // The parent stores the option first, and the alias is then overridden for ONEANDAHALFTIMES.
	  // Other options, and null, put the display text back while the alias is still that text.
	  super.setSelectedOption(X);
	  if (X != null && X.getXMLID().equals("ONEANDAHALFTIMES"))
		  this.setAlias("Does x1 1/2 Knockback");
	  else if ("Does x1 1/2 Knockback".equals(getAlias()))
		  this.setAlias(getDisplay());
  }
  
  /**
   * Used to get the output in the second column. The output is in the format
   * <br>&nbsp;&nbsp;&nbsp;modifier alias:  input, modifiers (comment; cost), adders
   * @return String to be displayed
   */
        public String getColumn2Output()
        {
      	String realData = "";
      	
     	String thisData = ""+getAlias();
      	// Adder base costs are subtracted from this total, so the closing cost shows only the
      	// modifier's own share.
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
