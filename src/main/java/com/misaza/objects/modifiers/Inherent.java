/*
 * Modifier allowed only on Powers that use no END and have a PERSISTENT duration.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Power;

import org.jdom.Element;

public class Inherent extends Modifier {
   private static String xmlId = "INHERENT";
   
	public Inherent(Element root) {
		super(root, xmlId);
	}
   
   /**
    * Checks run in this order: superclass, Power type, END usage, duration. The first failure's
    * message is returned, and a blank result means the power qualifies. A Power that costs END is
    * rejected before its duration is looked at.
    */
   public String included(GenericObject o) {
      Power p;
      String ret = super.included(o);
      if(ret.trim().length() > 0)
         return ret;
      if(o instanceof Power) {
         p = (Power)o;
         if(p.getEndUsage() > 0) 
            return getDisplay() + " can only be applied to Powers which cost no END.";
         else {
            if(!p.getDuration().equals("PERSISTENT"))
               return getDisplay() + " can only be applied to Persistent Powers.";
            else
               return ret;
         }
      }
      else {
         return getDisplay() + " can only be applied to Powers.";
      }
   }
}
