package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;
import com.misaza.util.Rounder;

import org.jdom.Element;

/**
 * Delayed Effect modifier.
 */
public class DelayedEffect extends Modifier
{
	private static String xmlID = "DELAYEDEFFECT";

  /**
   * Instantiates a Delayed Effect modifier based on the given XML Element.
   * @param X XML Element that represents the generic modifier definition.
   */
	public DelayedEffect(Element X)
	{
		super(X,xmlID);
	}

 /**
  *	Method used to obtain the level information about this modifier when it's displayed on
  *	the screen.<br>
  *	<i>The multiplier is the level power raised to the number of Levels.</i>
  *	@return	String containing the multiplier of the number active, or empty if there are no levels
  */
	public String getLevelInfo()
	{
		// Zero or negative levels give an empty string. getColumn2Output() also calls this only
		// when levels > 0.
		if (getLevels() <= 0)
			return "";
		
		//To make this more precise, we're going to remove the decimal from the next calculation
		int number = (int)Rounder.roundHalfUp(Math.pow(getLevelPower(),getLevels()));
		
		return ("x"+number + " number active");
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
  	// Adder base costs are taken off this total below, so the trailing cost excludes them.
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
  	// The level info segment appears only when levels > 0, so a zero-level modifier shows no
  	// multiplier.
  	if (getLevels() > 0)
  		thisData+=(""+getLevelInfo() + "; ");
	if (getInput() != null && getInput().trim().length() > 0)
		thisData+=getInput()+"; ";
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
}
