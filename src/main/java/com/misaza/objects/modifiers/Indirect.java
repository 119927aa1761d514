/*
 * Modifier that rejects anything that is not a Power, and rejects Powers whose target is SELFONLY.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Power;

import org.jdom.Element;

public class Indirect extends Modifier {
   private static String xmlId = "INDIRECT";
   
	public Indirect(Element root) {
		super(root, xmlId);
	}
   
   /**
    * A non-blank superclass message wins. When these checks pass, the blank superclass result is
    * returned, which means accepted.
    */
   public String included(GenericObject o) {
      Power p;
      String ret = super.included(o);
      if(ret.trim().length() > 0)
         return ret;
      if(o instanceof Power) {
         p = (Power)o;
         if(p.getTarget().equals("SELFONLY"))
            return getDisplay() + " cannot be applied to Self Only Powers.";
         else 
            return ret;
      }
      else {
         return getDisplay() + " can only be applied to Powers.";
      }
   }
}
