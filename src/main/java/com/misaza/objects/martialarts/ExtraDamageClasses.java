/*
 * Models extra hand-to-hand damage classes bought by level, with no other modifiers or adders
 * allowed. The second-column text joins the alias, input, adders, modifiers and an optional END
 * note, and the object saves under EXTRADC.
 */
package com.misaza.objects.martialarts;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.GenericObjectDialog;

import org.jdom.Element;

public class ExtraDamageClasses extends GenericObject {

   private static String xmlID = "EXTRADC";

   public
   ExtraDamageClasses(Element e) {
     super(e, xmlID);
   }

   /**
    * The boolean is ignored; only the element is passed to the parent.
    */
   public
   ExtraDamageClasses(Element e, boolean alt) {
     super(e);
   }

   public boolean
   allowsOtherModifiers() { return false; }

   public boolean
   allowsOtherAdders() { return false; }

   protected void
   init(Element e) {
     display = "+[LVL] HTH Damage Class(es)";
     alias = "";
     baseCost = 0.0;
     // Each level of 1 costs 4 points, with a minimum of level 1 at a cost of 4.
     levelCost = 4.0;
     levelValue = 1.0;
     minimumCost = 4.0;
     minimumLevel = 1;

     super.init(e);
   }

   //----------------------
   // Various inherited methods
   //----------------------

   public String
   getColumn2Output() {
		String output = getAlias();
		if ((getInput()!=null)&&(getInput().trim().length()>0)) output+=":  "+getInput();

		String temp = getAdderString();
		if (temp.trim().length()>0) output+=":  "+temp;
		if (getModifierString().trim().length()>0) output+=" "+getModifierString();
		// The END note is added only when END is used, the active hero has an ENDURANCERESERVE
		// power, no ENDRESERVEOREND modifier is assigned and the useWG preference is off.
		// getUseENDReserve then picks which of the two texts is shown.
		if ((getEndUsage()>0)&&
			(findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE")!=null)&&
			(findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND")==null)&&
			(!HeroDesigner.getInstance().getPrefs().useWG()))
		{
			if (getUseENDReserve()) output+=" (uses END Reserve)";
			else output+=" (uses Personal END)";
		}

		return output;
	}   

   public Element
   getSaveXML() {
     Element e = getGeneralSaveXML();
     // The element is renamed to EXTRADC, the same id the main constructor passes.
     e.setName("EXTRADC");
     return e;
   }

   public void
   restoreFromSave(Element e) {
     super.restoreFromSave(e);
   }

   /**
    * @return A GenericObjectDialog with the name field hidden.
    */
   public GenericDialog
   getDialog(boolean allowSwitch, boolean newObject) {
     GenericObjectDialog tempDialog = new GenericObjectDialog(this, allowSwitch, newObject);
	 tempDialog.setNameVisible(false);

	 return tempDialog;
   }

}
