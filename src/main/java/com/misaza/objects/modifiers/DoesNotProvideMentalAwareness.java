package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;

import org.jdom.Element;

/**
 * Does Not Provide Mental Awareness limitation.
 * Mental Powers which are based on CON do not provide Mental Awareness.
 */
public class DoesNotProvideMentalAwareness extends Modifier
{
  private static String xmlID = "DOESNOTPROVIDEMENTALAWARENESS";

  /**
   * Instantiates a Does Not Provide Mental Awareness modifier based on the given XML Element.
   * @param X XML Element that represents the generic modifier definition.
   */
  public DoesNotProvideMentalAwareness(Element X)
  {
    super(X,xmlID);
  }

  /**
   * Rejects abilities that are based on CON.
   * @param whichObject GenericObject to test for
   * @return  String with error message or empty on success.
   */
  
  public String included(GenericObject whichObject)
  {
	  String error = super.included(whichObject);
	  if (error.trim().length() > 0)
		  return (error);
	  
	  GenericObject thisOne = null;
	  // Looks for a BASEDONCON modifier among those already assigned to the object. A null result
	  // means there is none, so the limitation is allowed.
	  thisOne = findObjectByID(whichObject.getAssignedModifiers(),"BASEDONCON");
	  
	  if (thisOne != null)
		  return ("Mental Powers which are based on CON do not provide Mental Awareness and cannot take this Limitation.");
	  
	  return ("");
  }
}
