/*
 * Limitation-type modifier that can only be attached to a Power that has the ATTACK type and whose
 * duration is not INSTANT. An empty string from included means the placement is allowed. Otherwise
 * the message explains the refusal.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Power;

import org.jdom.Element;

public class VariableTarget extends Modifier
{
	 private static String xmlID = "VARIABLETARGETS";
	 
	 public boolean isLimitation()
	 {
		return true;
	 }
	 
	 public VariableTarget(Element el)
	 {
		super(el,xmlID);
	 }
	 
	 public String included(GenericObject go)
	 {
		// A message from the base checks takes priority and is returned unchanged.
		String val = super.included(go);
		
		if(val.trim().length() > 0) return val;
		
		if(go instanceof Power)
		{
			Power p = (Power)go;
			
			// An INSTANT duration and a missing ATTACK type both produce the same refusal message.
			if(p.getDuration().equals("INSTANT"))
			{
				return this.getDisplay() + " can only be applied to Constant Attack Powers.";
			}
						
			if(!p.getTypes().contains("ATTACK"))
			{
				return this.getDisplay() + " can only be applied to Constant Attack Powers.";
			}

		}
		else
		{
			return this.getDisplay() + " can only be placed on Powers.";
		}
		
		return "";
	 }
	  
}
