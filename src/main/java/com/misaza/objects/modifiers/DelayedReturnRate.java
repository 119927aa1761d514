package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Healing;

import org.jdom.Element;

/**
 * Delayed Return Rate modifier. Cannot be applied to Healing, whose effects are permanent.
 */
public class DelayedReturnRate extends Modifier
{
  private static String xmlID = "DELAYEDRETURNRATE";

  /**
   * Instantiates a DelayedReturnRate modifier based on the given XML Element.
   * @param X XML Element that represents the generic modifier definition.
   */
  public DelayedReturnRate(Element X)
  {
    super(X,xmlID);
  }

  /**
   * Determines if an object can have this modifier applied to it.
   * <br><b>NOTE: You cannot add this to any Healing powers.</b>
   * <i>This method returns an error String if one exists or an empty String if the object is ok</i>
   * @param whichObject GenericObject to test for
   * @return  String with error message or empty on success.
   */
  public String included(GenericObject whichObject)
  {
	  String error = super.included(whichObject);
	  if (error.trim().length()>0)
		  return (error);
	  
	  // Any Healing is rejected, but only after the superclass rules have passed.
	  if (whichObject instanceof Healing)
		  return (whichObject.getDisplay() + " has no return/fade rate (its effects are permanent).");
	  
	 return "";
  }
  
  /**
   * Used to get the output in the second column. The output is in the format
   * <br>&nbsp;&nbsp;&nbsp;modifier (option input, modifiers; comment; cost), adders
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
  		// Adders are listed by their own getColumn2Output() rather than their alias, unlike the
  		// other modifiers.
  		realData += (thisAdder.getColumn2Output() + " ("+getFraction(thisAdder.getBaseCost())+")");
  		
  	    //lower the total cost by the adder cost. This returns as a double
  	  	remaining-=thisAdder.getBaseCost();
  	}
  	    	
  	// Holds the alias followed by an opening parenthesis and, if present, the selected option's
  	// alias.
  	String thisMod = "";

  	//STEP 2: Set the Base name of the modifier
  	if (getSelectedOption() != null)
		thisMod += ( getAlias() + " ("+ getSelectedOption().getAlias());
	else
		thisMod += ( getAlias() + " (");
	
	//STEP 2a: Add in the input if it applies
	if (getInput()!= null && getInput().trim().length() > 0)
	{
		if (thisMod.trim().length() > 0)
			thisMod += " ";
	    thisMod += getInput();
	}
	
//STEP 2b: Add in the any modifiers that are associated with it
	for (int i=0;i < getAssignedModifiers().size(); i++)
	{
		Modifier tempMod = (Modifier) getAssignedModifiers().elementAt(i);
		thisMod += ", "+ tempMod.getAlias();
	}
	
	//STEP 2c: Close the tag if appropriate
    int open =0;
    int pos = 0;
    
    while (thisMod.indexOf("(", pos) >= 0)
    {
    	open += 1;
    	pos = thisMod.indexOf("(", pos) + 1;
    }

    pos = 0;

	while (thisMod.indexOf(")", pos) >= 0)
    {
    	open -= 1;
    	pos = thisMod.indexOf(")", pos) + 1;
    }

    if (open <= 0)
		thisData =thisMod + " (";
	else
		thisData =thisMod + "; ";
	
    //STEP 3: Add the the end of the modifier name, the comments & close the tag
	if (getComments().trim().length() > 0)
		thisData +=(""+getComments() + "; ");
	
	// One unmatched parenthesis is closed by the cost's ")", and the loop closes the rest. For
	// example, "Alias (Opt (x" counts 2: the cost closes one and the loop adds one more. With a
	// count of 0, a new " (" is opened and the result drops to -1, so the loop adds nothing.
	open -= 1;
	thisData +=(""+getFraction(remaining) + ")");
	while (open > 0)
	{
		thisData+=")";
		open-=1;
	}
  	    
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

}
