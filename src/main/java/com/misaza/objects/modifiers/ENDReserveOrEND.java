package com.misaza.objects.modifiers;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.CompoundPower;
import com.misaza.objects.powers.EnduranceReserve;
import com.misaza.objects.powers.EnduranceReserveRecovery;

import org.jdom.Element;

/**
 * Modifier for abilities that can draw their END either from an Endurance Reserve or from
 * the character's own END. Requires the character to have an Endurance Reserve.
 */
public class ENDReserveOrEND extends Modifier
{
  private static String xmlID = "ENDRESERVEOREND";

  /**
   * Instantiates an Endurance Reserve or END modifier based on the given XML Element.
   * @param X XML Element that represents the generic modifier definition.
   */
  public ENDReserveOrEND(Element X)
  {
    super(X,xmlID);
  }

  /**
   * Determines if an object can have this modifier applied to it based on whether the hero has an Endurance Reserve.<br>
   * <i>This method returns an error String if one exists or an empty String if the object is ok.</i>
   * @param whichObject GenericObject to test for
   * @return  String with error message or empty on success.
   */
  public String included(GenericObject whichObject)
  {
	  	// The superclass error is not returned first. The reserve, recovery and END-cost checks
	  	// take priority, and the superclass error is only reached through the final return.
	  	String error = super.included(whichObject);
		if (whichObject instanceof EnduranceReserve)
		  return (this.getDisplay() + " cannot be applied to an " + whichObject.getDisplay());
		else if (whichObject instanceof EnduranceReserveRecovery)
		  return (this.getDisplay() + " cannot be applied to an " + whichObject.getDisplay());
		else if (whichObject.getEndUsage()==0)
			return (getDisplay() + " can only be applied to abilities which cost END.");
		else if (error.trim().length()==0)
		{
			// The error is preset and cleared only when an Endurance Reserve is found. With no
			// powers at all, this message is returned.
			error = this.getDisplay() + " can only be applied to abilities on characters that have an Endurance Reserve.";
	    	GenericObject thisObject = null;
			CompoundPower tempPower = null;
	    	
			//Scan the heroes abilties looking to see if they have an End Reserve
    		for (int i=0;i < HeroDesigner.getActiveHero().getPowers().size(); i++)
    		{
    			thisObject = (GenericObject)HeroDesigner.getActiveHero().getPowers().elementAt(i);
    			if (thisObject instanceof EnduranceReserve)
    			{
    				error = "";
    				return error;
    			}
    			else if (thisObject instanceof CompoundPower)
    			{
    				tempPower = (CompoundPower)thisObject;
    				for (int j = 0;j < tempPower.getPowers().size(); j++)
    				{
    					if (tempPower.getPowers().get(j) instanceof EnduranceReserve)
    					{
    						error = "";
    						return error;
    					}
    				}
    			}
    		}
		}
	  	return error;
  }
}
