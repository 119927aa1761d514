package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Power;

import org.jdom.Element;

public class Instant extends Modifier {
   private static String xmlId = "INSTANT";
   
	public Instant(Element root) {
		super(root, xmlId);
	}
   
   /**
    * Allowed only on powers with CONSTANT duration; anything that is not a Power is refused.
    */
   public boolean included(GenericObject o) {
      Power p;
      boolean ret = super.included(o);
      if(!ret)
         return ret;
      if(o instanceof Power) {
         p = (Power)o;
         if(!p.getDuration().equals("CONSTANT"))
            return false;
         else 
            return ret;
      }
      else {
         return false;
      }
   }
}
