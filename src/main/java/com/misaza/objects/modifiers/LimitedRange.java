/*
 * Modifier that can only be used on Powers with a range value other than zero.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Power;

import org.jdom.Element;

public class LimitedRange extends Modifier {
   private static String xmlId = "LIMITEDRANGE";
   
	public LimitedRange(Element root) {
		super(root, xmlId);
	}
   
   /**
    * Returns the superclass message if it is not blank. Otherwise it returns a rejection naming
    * the display text, or the blank result when the power has a range.
    */
   public String included(GenericObject o) {
      Power p;
      String ret = super.included(o);
      if(ret.trim().length() > 0)
         return ret;
      if(o instanceof Power) {
         p = (Power)o;
         if(p.getRangeValue() == 0)
            return getDisplay() + " can only be applied to Ranged Powers.";
         else
            return ret;
      }
      else {
         return getDisplay() + " can only be applied to Powers.";
      }
   }
}
