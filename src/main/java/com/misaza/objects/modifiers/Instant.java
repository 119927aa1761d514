/*
 * Defines the INSTANT modifier, which adds only a placement check on top of the inherited Modifier
 * behaviour.
 */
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
   public String included(GenericObject o) {
      Power p;
      String ret = super.included(o);
      // Any non-blank refusal from the superclass check is returned first, so it takes priority
      // over the duration test.
      if(ret.trim().length() > 0)
         return ret;
      if(o instanceof Power) {
         p = (Power)o;
         // A blank result means the modifier may be applied, so the superclass's blank result is
         // passed on unchanged.
         if(!p.getDuration().equals("CONSTANT"))
            return getDisplay() + " can only be applied to Constant Powers.";
         else 
            return ret;
      }
      else {
         return getDisplay() + " can only be applied to Powers.";
      }
   }
}
