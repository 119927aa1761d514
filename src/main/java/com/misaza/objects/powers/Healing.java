/*
 * Healing power listing line, with a regeneration form when the REGENEXTRATIME modifier is
 * assigned. It totals a googerdoop figure from dice and adders. It also swaps out INCREASEDMAX
 * adders while the shared getAdderString runs, so they are left out, and then restores the full
 * list.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;

import java.util.Vector;

import org.jdom.Element;

public class Healing extends Power {
	private static String xmlID = "HEALING";

	public Healing(Element e) {
		super(e, xmlID);
	}

	public String getColumn2Output() {
		boolean isREGEN=false;
		if(findObjectByID(getAssignedModifiers(), "REGENEXTRATIME")!=null) isREGEN=true;
		String output = getAlias();

		// add the damage display
		if(!isREGEN){
			if(getInput().trim().length() > 0)
				output = output + " " + getInput();

			output = output + " " + getDamageDisplay();
		}else{//ONLY FOR REGENERATION
			output = output + " "+getLevels()+" BODY";
		}

		// add the name
		if(getName().trim().length() > 0) {
			output = "<i>" + getName() + ":</i>  " + output;
		}
		// googerdoop is six per level, plus 3 for a half die or a minus pip, 1 for a plus pip, and
		// each INCREASEDMAX adder's levels; 2 levels with a half die give 15.
		int googerdoop=(getLevels()*6);
		if(findObjectByID(getAssignedAdders(), "PLUSONEHALFDIE")!=null) googerdoop+=3;
		if(findObjectByID(getAssignedAdders(), "MINUSONEPIP")!=null) googerdoop+=3;
		if(findObjectByID(getAssignedAdders(), "PLUSONEPIP")!=null) googerdoop+=1;
		Adder adder;
		Vector nonEE = new Vector(); 
		for(int i=0; i<getAssignedAdders().size(); i++) {
			
			adder = (Adder)getAssignedAdders().elementAt(i);

			if(adder.getXMLID().equals("INCREASEDMAX")) {
				googerdoop+=adder.getLevels();
			}else{
				nonEE.addElement(adder);
			}
		}
		// The original list is put back right after getAdderString, so later calls see all adders
		// again.
		Vector hopefullyEmpty=this.assignedAdders;
		this.setAssignedAdders(nonEE);
		String adderString = getAdderString();
		this.setAssignedAdders(hopefullyEmpty);
		// append the adders, if there are any
		
		if(getSelectedOption() != null) {
			output = output + ", " + getSelectedOption().getAlias();

			if(adderString.trim().length() > 0)
				output = output + "; "+ adderString;
		} else {
			if(adderString.trim().length() > 0)
				output = output + ", " + adderString;
		}

		output = output + getModifierString();
		
		if (getEndUsage()>0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE")!=null &&
				findObjectByID(getAssignedModifiers(),"ENDRESERVEOREND")==null && !HeroDesigner.getInstance().getPrefs().useWG())
		{
			if (getUseENDReserve())
				output = output + " (uses END Reserve)";
			else
				output = output + " (uses Personal END)";
		}
		
		return output;
	}
}
