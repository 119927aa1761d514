package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Power;

import org.jdom.Element;

/**
 * Dropped modifier. Powers with no range cannot take it.
 */
public class Dropped extends Modifier
{
  private static String xmlID = "DROPPED";

  /**
   * Instantiates a Dropped modifier based on the given XML Element.
   * @param X XML Element that represents the generic modifier definition.
   */
  public Dropped(Element X)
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
	  
	  // Only a Power with a range value of 0 is rejected. Non-Power objects pass this check.
	  if (whichObject instanceof Power && ((Power)whichObject).getRangeValue() == 0)
		  return (this.getDisplay() + " can only be applied to a ranged attack.");

	  return "";
  }
}
