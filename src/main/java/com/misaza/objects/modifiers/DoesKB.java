package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;

import org.jdom.Element;

/** 
 * Does Knockback modifier. Can only be applied to abilities targeted on others
 * that don't already do Knockback.
 */
public class DoesKB extends Modifier
{
  private static String xmlID = "DOESKB";

  /**
   * Instantiates a Does Knockback modifier based on the given XML Element.
   * @param X XML Element that represents the generic modifier definition.
   */
  public DoesKB(Element X)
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

	  // An ability that already does Knockback is rejected before its target type is checked.
	  if (whichObject.doesKnockback())
		  return (whichObject.getDisplay() + " already does Knockback.");

	  // Only DCV, ECV and HEX targets are accepted. Any other target value, such as SELFONLY, is
	  // rejected.
	  if (!whichObject.getTarget().equals("DCV") && !whichObject.getTarget().equals("ECV") && !whichObject.getTarget().equals("HEX"))
		  return (this.getDisplay() + " can only be applied to abilities which are targeted on others.");
	  
	  return "";
  }
}
