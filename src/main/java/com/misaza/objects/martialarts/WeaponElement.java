/*
 * Models a weapon element with a minimum cost of 1 that allows no other modifiers or adders. Its
 * adders are shown as a sorted, comma-separated list of their aliases, with "Common" entries
 * first, and this list feeds the second-column text. The object saves under WEAPON_ELEMENT, and
 * its dialog hides the name field.
 */
package com.misaza.objects.martialarts;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.GenericObjectDialog;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import org.jdom.Element;

public class WeaponElement extends GenericObject {
	private static String xmlID = "WEAPON_ELEMENT";

	public
	WeaponElement(Element e) {
		super(e, xmlID);
	}

	public
	WeaponElement(Element e, boolean alt) {
		// The boolean is ignored; only the element is passed to the parent.
		super(e);
	}

	public boolean
	allowsOtherModifiers() { return false; }

	public boolean
	allowsOtherAdders() { return false; }

	protected void
	init(Element e) {
		display = "Weapon Element";
		alias = "Weapon Element";
		baseCost = 0.0;
		levelCost = 0.0;
		levelValue = 0.0;
		minimumCost = 1.0;
		minimumLevel = 0;

		super.init(e);
		// Alias is set again after super.init, so the label stays "Weapon Element" whatever init
		// assigned.
		alias = "Weapon Element";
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

    public String
    getAdderString() {
       // Each assigned adder adds its own alias entries to this vector, which is then sorted and
       // joined.
       Vector aliases = new Vector();
       for (int z=0; z<assignedAdders.size(); z++) {
           ((Adder)assignedAdders.elementAt(z)).addAliasToVector(aliases);
       }
       // "Common" entries sort ahead of all others
       Collections.sort(aliases, new Comparator() {
           public int
           compare(Object go1, Object go2) {
               String name1=go1.toString();
               String name2=go2.toString();
               // The "COMMON" test ignores case and surrounding spaces. Ties within a group use
               // plain compareTo, which is case-sensitive and runs on the untrimmed strings.
               if (name1.toUpperCase().trim().startsWith("COMMON")) {
                   if (name2.toUpperCase().trim().startsWith("COMMON")) {
                       return name1.compareTo(name2);
                   }
                   else return -1;
               }
               else {
                   if (name2.toUpperCase().trim().startsWith("COMMON")) {
                       return 1;
                   }
                   else return name1.compareTo(name2);
               }
           }

           public boolean
           equals(Object obj) { return false; }
       });


       // For example, "Swords", "Common Melee Weapons" and "Axes" join as "Common Melee Weapons,
       // Axes, Swords".
       StringBuffer buffer = new StringBuffer();
       for (int z=0; z<aliases.size(); z++) {
           // Blank aliases are skipped, and a comma goes only between kept entries, so an empty
           // adder list returns "".
           if (aliases.elementAt(z).toString().trim().length()>0) {
               if (buffer.length()>0) buffer.append(", ");
               buffer.append(aliases.elementAt(z).toString().trim());
           }
       }
       return buffer.toString();
   }

	public Element
	getSaveXML() {
		Element e = getGeneralSaveXML();
		// The element is renamed to WEAPON_ELEMENT, matching xmlID.
		e.setName("WEAPON_ELEMENT");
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
