/*
 * Holds the characteristic stored under the "STUN" id with type code 14; its roll and display
 * notes are empty strings.
 */
package com.misaza.objects.characteristics;

import org.jdom.Element;

public class Stun extends Characteristic {
   
   private static String xmlID = "STUN";
   
   public Stun(Element obj) {
      super(obj,xmlID);
   }
   
   public int getType() {
      return 14;
   }
   
   public String getRoll() {
      return "";
   }

   public String getDisplayNotes() {
      return "";
   }
}
