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
    * Allowed only on powers that use no endurance (end usage zero or less) and have PERSISTENT
    * duration; anything that is not a Power is refused.
    */
   public boolean included(GenericObject o) {
      Power p;
      boolean ret = super.included(o);
      if(!ret)
         return ret;
      if(o instanceof Power) {
         p = (Power)o;
         if(p.getEndUsage() > 0) 
            return false;
         else {
            if(!p.getDuration().equals("PERSISTENT"))
               return false;
            else
               return ret;
         }
      }
      else {
         return false;
      }
   }
}
