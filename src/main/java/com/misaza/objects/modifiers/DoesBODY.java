package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;

import org.jdom.Element;

/**
 * Does BODY modifier. Can only be applied to damaging abilities that don't already do BODY.
 */
public class DoesBODY extends Modifier
{
  private static String xmlID = "DOESBODY";

  /**
   * Instantiates a Does BODY modifier based on the given XML Element.
   * @param X XML Element that represents the generic modifier definition.
   */
  public DoesBODY(Element X)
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

	  // This runs before the damage check, so an ability that already does BODY gets this message
	  // first.
	  if (whichObject.doesBODY())
		  return (whichObject.getDisplay() + " already does BODY Damage.");
	  
	  // Only damaging abilities qualify.
	  if (!whichObject.doesDamage())
		  return (this.getDisplay() + " can only be applied to abilities which damage the target.");
	  
	  return "";
  }
}
