package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.ui.dialog.ModifierDialog;

import org.jdom.Element;

/**
 * Explosion modifier. Can only be applied to Powers targeted on others that don't already
 * affect an area. The levels set the fade rate (1 DC per X").
 */
public class Explosion extends Modifier
{
  private static String xmlID = "EXPLOSION";

  /**
   * Instantiates a Explosion modifier based on the given XML Element.
   * @param X XML Element that represents the generic modifier definition.
   */
  public Explosion(Element X)
  {
    super(X,xmlID);
  }

  /**
   * Overriding the parent method to build and display the required information.<br>
   * The format is
   * <br>&nbsp;&nbsp;&nbsp;alias:  input, modifiers (selected option; fade rate; comment; cost), adders<br>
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
  		realData += (thisAdder.getAlias() + " ("+getFraction(thisAdder.getBaseCost())+")");
  		
  	    //lower the total cost by the adder cost. This returns as a doulbe
  	  	remaining-=thisAdder.getBaseCost();
  	}
  	    	
  	//STEP 2a: Format the modifier's name
  	if (getInput()!= null && getInput().trim().length() > 0)
  	{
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
  	
  	//STEP 3: Format the modifier's name
  	thisData+=" (";
  	// The "Normal (Radius)" option is not shown, and neither is a blank option alias.
  	if (getSelectedOption() != null && getSelectedOption().getAlias().trim().length() > 0 && !getSelectedOption().getAlias().equals("Normal (Radius)"))
  		thisData+=(""+getSelectedOption().getAlias() + "; ");
  	//STEP 3a: Add in any levels
    if (getLevels() > 0)
    {
    	int thisLevel = getLevels();
    	// The selected option must be non-null whenever levels > 0. A multiplier of 0 leaves
    	// levels unscaled. For example, levels 2 with multiplier 2 prints -1 DC/4".
    	if (getSelectedOption().getLevelMultiplier()!= 0)
    		thisLevel *= getSelectedOption().getLevelMultiplier();
    	// A fade rate of exactly 1 is not printed.
    	if (thisLevel != 1)
    		thisData += "-1 DC/" + thisLevel + "\"; ";
    }

  	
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
   * Returns a dialog to allow the editing of the modifier, with the levels label
   * showing the fade rate.
   * @param owner GenericObject the modifier is applied to
   * @param isLimitation passed on to the dialog
   * @return ModifierDialog allowing the "special" editting of an Explosion modifier
   */
  public ModifierDialog getDialog(GenericObject owner, boolean isLimitation)
  {
	 ModifierDialog temp = new ModifierDialog(this, isLimitation, owner);
	// Relabels the generic levels field so that levels are entered as the fade rate.
	temp.levelsLbl.setText("Fade Rate (1 DC/ X\")");
	return temp;
  }

  /**
  * Determines if an object can have this modifier applied to it.<br>
  * <i>This method returns an error String if one exists or an empty String if the object is ok</i>
  * @param whichObject GenericObject to test for
  * @return  String with error message or empty on success.
  */
 public String included(GenericObject whichObject)
 {
	  String error = super.included(whichObject );
	  if (error.trim().length()>0)
		  return (error);
	  
	  // HEX is tested before the DCV/ECV rule, so area-affecting powers get this specific message
	  // instead of the targeting one.
	  if (whichObject.getTarget().equals("HEX"))
		  return (this.getDisplay() + " cannot be applied to Powers which already affect an area.");

	 if (!whichObject.getTarget().equals("DCV") && !whichObject.getTarget().equals("ECV"))
		  return (this.getDisplay() + " can only be applied to Powers which are targeted on others.");
	
	 // An AOE modifier already assigned also counts as affecting an area.
	 GenericObject thisObject = findObjectByID(whichObject.getAssignedModifiers(),"AOE");
	 if (thisObject != null)
		  return (this.getDisplay() + " cannot be applied to abilities which already affect an area.");
	 
	  return ("");
 }
}
