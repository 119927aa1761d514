package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Power;

import org.jdom.Element;

/**
 * Damage Shield modifier.
 * <p><b>Damage Shield can only be applied to Powers, and not to Instant Powers.</b></p>
 */
public class DamageShield extends Modifier
{
  private static String xmlID = "DAMAGESHIELD";

  /**
   * Instantiates a DamageShield modifier based on the given XML Element.
   * @param X XML Element that represents the generic modifier definition.
   */
  public DamageShield(Element X)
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
	  // A superclass error is returned before the Power checks run.
	  String error = super.included(whichObject);
	  if (error.trim().length()>0)
		  return (error);
	  
	  // Non-Powers are always rejected. Among Powers, every duration except INSTANT is accepted.
	  if (whichObject instanceof Power)
	  {
		  if (((Power)whichObject).getDuration().equals("INSTANT"))
			  return (this.getDisplay() + " can only be applied to Constant, Persistent, or Inherent Powers (or Powers with the Continuous Advantage).");
		  else
			return "";
	  }
	  else
		  return (this.getDisplay() + " can only be applied to Powers.");
  }  
}
