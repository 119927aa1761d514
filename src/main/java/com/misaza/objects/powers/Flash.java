/*
 * Models a flash power. getDamageDisplay turns the levels and any pip or half-die adders into dice
 * text, with an optional standard effect in segments. getColumn2Output puts the affected sense
 * groups and single senses ahead of the alias and dice. Group and sense adders are flagged with
 * setDisplayInString(false) before getAdderString is called, as are the pip adders inside
 * getDamageDisplay.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;

import java.util.Vector;

import org.jdom.Element;

public class Flash extends SenseAffectingPower {
	
	private static String xmlID = "FLASH";
	
	public Flash(Element e){
		super(e, xmlID);
	}

	public String getDamageDisplay() {
		String returnString = ""+this.getLevels()+"d6"; 
		int plusOnes=0;
		for (int x=0; x<this.getAssignedAdders().size(); x++){
			Adder a = (Adder) getAssignedAdders().elementAt(x);
			if (a.getXMLID().equals("PLUSONEPIP")){
				a.setDisplayInString(false);
				returnString=this.getLevels()+"d6+1";
				plusOnes=plusOnes+1;
				
			}
			if (a.getXMLID().equals("PLUSONEHALFDIE")){
				a.setDisplayInString(false);
				returnString=this.getLevels()+" 1/2d6";
				plusOnes=plusOnes+1;
			}
			
			if (a.getXMLID().equals("MINUSONEPIP")){
				a.setDisplayInString(false);
				returnString=""+(this.getLevels()+1);
				returnString=(this.getLevels()+1)+"d6-1";
				plusOnes=plusOnes+1;
			}
			
		}
		// The standard effect counts one segment per level plus one per pip or half-die adder, so
		// 3 levels with PLUSONEPIP gives "3d6+1 (standard effect: 4 Segments)".
		if (this.useStandardEffect()) {
			returnString += " (standard effect: "+(this.getLevels()+plusOnes)+" Segments)";
		}
		return returnString;
	}
	
	/**
	 * Lists the affected sense groups and single senses before the power's
	 * own alias and damage.
	 */
	public String getColumn2Output() {
		String groupsText = ""; 
		Vector groups = new Vector();
		Vector senseList = new Vector();
		Vector senses = Sense.getAllSenses();
		String myOutput = "";
		// A "Group" word found after the start of a name is cut off, so the word is added only
		// once after the whole list.
		String alias = this.getSelectedOption().getAlias();
		if (alias.toUpperCase().indexOf("GROUP")>0)
			alias = alias.substring(0, alias.toUpperCase().indexOf("GROUP"));
		
		groups.addElement(alias);
		// Adders are sorted by ID. ADDITIONAL_GROUP takes its option's alias, and other IDs ending
		// in GROUP take their own alias. ADDITIONAL_SENSE takes its option's alias, and IDs
		// matching a sense from Sense.getAllSenses take their own alias. Any other adder stays in
		// the adder string.
		for (int x=0; x<this.getAssignedAdders().size(); x++){
			Adder a = (Adder) getAssignedAdders().get(x);
			if (a.getXMLID().equals("ADDITIONAL_GROUP")){
				a.setDisplayInString(false);
				String newGroup = a.getSelectedOption().getAlias();
				if (newGroup.toUpperCase().indexOf("GROUP")>0)
					newGroup = newGroup.substring(0, newGroup.toUpperCase().indexOf("GROUP"));
				groups.addElement(newGroup);
			} else if (a.getXMLID().endsWith("GROUP")){
				a.setDisplayInString(false);
				String newGroup = a.getAlias();
				if (newGroup.toUpperCase().indexOf("GROUP")>0)
					newGroup = newGroup.substring(0, newGroup.toUpperCase().indexOf("GROUP"));
				groups.addElement(newGroup);				
			} else if (a.getXMLID().equals("ADDITIONAL_SENSE")){
				a.setDisplayInString(false);
				senseList.addElement(a.getSelectedOption().getAlias());
			}else if (findObjectByID(senses, a.getXMLID())!=null){
				a.setDisplayInString(false);
				senseList.addElement(a.getAlias());
			} 
		}
		
		// Joins the groups as "A, B and C", then appends " Groups" or " Group" according to their
		// count.
		for (int x=0; x<groups.size(); x++){
			if (x>0 && x<groups.size()-1){
				groupsText = groupsText + ", ";
			} else if (x==groups.size()-1 && x>0) {
				groupsText=groupsText+" and ";
			}
			groupsText = groupsText + groups.get(x).toString();
		}
		
		if (groups.size()>1)
			groupsText = groupsText + " Groups";
		else
			groupsText = groupsText + " Group";
			
		// Each sense is preceded by a separator, the last one by " and "; one group with senses X
		// and Y gives "... Group, X and Y".
		for (int x=0; x<senseList.size(); x++){
			if (x<senseList.size()-1)
				groupsText = groupsText + ", ";
			else
				groupsText=groupsText+" and ";
			groupsText=groupsText + senseList.get(x).toString();
		}
		
		if (this.getName().trim().length() > 0)
			groupsText="<i>"+getName()+":</i>  "+groupsText;
	
		// The name prefix was put on groupsText, so it heads the whole entry, ahead of the groups.
		myOutput = myOutput + groupsText + " ";
		
		myOutput = myOutput+this.getAlias()+" "+getDamageDisplay();
		if (this.getInput()!= null && this.getInput().trim().length()>0){
			myOutput = myOutput + ":  "+this.getInput();
		}
		String adderString = this.getAdderString();
		if (adderString.trim().length()>0)
			myOutput=myOutput + ", "+adderString;
		
		myOutput=myOutput + this.getModifierString();
		
		// The END note needs END use, an ENDURANCERESERVE power on the active hero, no
		// ENDRESERVEOREND modifier on this power, and useWG off.
		if (this.getEndUsage()>0){
			// if we have an endurance reserve, say so
			if (findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE")!= null){
				if (findObjectByID(this.getAssignedModifiers(), "ENDRESERVEOREND") == null) { 
					if (!HeroDesigner.getInstance().getPrefs().useWG()) {
						if (this.getUseENDReserve()) {
							myOutput=myOutput+" (uses END Reserve)";
						} else {
							myOutput=myOutput+" (uses Personal END)";
						}
					}
				}
			} 
		} 			
		return myOutput;
	}

}
