/*
 * Checks where a Visible modifier may be placed. It defers first to the base rules. An object with
 * the MENTAL type but no BASEDONCON modifier is accepted at once. Otherwise the placement is
 * refused if INVISIBLE is present or a FOCUS modifier has a selected option whose XMLID starts
 * with "O".
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.GenericObject;

import org.jdom.Element;

public class Visible extends Modifier
{
	 private static String xmlID = "VISIBLE";
	 
	 public Visible(Element el)
	 {
		super(el,xmlID);
	 }
	 
	 public String included(GenericObject go)
	 {
		String val = super.included(go);
		
		if(val.trim().length() > 0) return val;
		
		// A MENTAL object lacking BASEDONCON returns early, so the Invisible and Focus checks
		// below apply to it only when BASEDONCON is present.
		if(go.getTypes().contains("MENTAL"))
		{
			Modifier basedoncon = (Modifier)findObjectByID(go.getAssignedModifiers(),"BASEDONCON");
		
			if(basedoncon == null) return "";
		}
		
		Modifier invisible = (Modifier)findObjectByID(go.getAssignedModifiers(),"INVISIBLE");
		
		if(invisible != null)	
		{	
			return this.getDisplay() + " cannot be applied to a Power/ability with the Invisible Advantage on it.";
		}
		
		Modifier f = (Modifier)findObjectByID(go.getAssignedModifiers(), "FOCUS");
		
		if(f != null)
		{
			Focus focus = (Focus)f;
			
			// A Focus with no selected option passes; only an option XMLID beginning with "O" is
			// refused, which the message describes as Obvious.
			if(focus.getSelectedOption() != null &&
			   focus.getSelectedOption().getXMLID().startsWith("O"))
			{
				return this.getDisplay() + " cannot be taken with the Limitation Focus if the Focus is Obvious.";
			}
		}
		
		return "";
	 }
}
