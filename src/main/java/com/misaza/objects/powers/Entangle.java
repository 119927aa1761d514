/*
 * Models an entangle power whose dice and defense come from its levels plus its ADDITIONALBODY and
 * ADDITIONALDEF adders. setLevels caps both adders' maximum level at the power's level, in the
 * available and in the assigned list. init and restoreFromSave call it again so the cap holds
 * after building or loading from XML. getDamageDisplay sums the adders and applies pips, half dice
 * and the NODEFENSE modifier. getColumn2Output wraps that text with the name, input, option,
 * adders, modifiers and an END note.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.util.Rounder;

import org.jdom.Element;

public class Entangle extends Power {
	private static String xmlID = "ENTANGLE";

	public Entangle(Element e){
		super(e, xmlID);
	}

	@Override
	protected void init(Element e) {
		super.init(e);
		// Reapplies the caps on the extra BODY and DEF adders for the current level count.
		setLevels(getLevels());
	}

	@Override
	public void restoreFromSave(Element e) {
		super.restoreFromSave(e);
		setLevels(getLevels());
	}
	
	public void setLevels(int level){
		super.setLevels(level);
		// Both lists are updated so that an adder not yet chosen and one already assigned get the
		// same cap; either adder may be absent.
		Adder a = (Adder)findObjectByID(this.availableAdders, "ADDITIONALBODY");
		Adder b = (Adder)findObjectByID(this.availableAdders, "ADDITIONALDEF");
		if (a!=null) a.setMaxLevel(level);
		if (b!=null) b.setMaxLevel(level);
		a = (Adder)findObjectByID(this.assignedAdders, "ADDITIONALBODY");
		b = (Adder)findObjectByID(this.assignedAdders, "ADDITIONALDEF");
		if (a!=null) a.setMaxLevel(level);
		if (b!=null) b.setMaxLevel(level);
	}

	public String getColumn2Output() {
		String myOutput = getAlias()+" "+getDamageDisplay();
		if (this.getName().trim().length() > 0)
			myOutput="<i>"+getName()+":</i>  "+myOutput;
		if (this.getInput()!= null && this.getInput().trim().length()>0){
			myOutput = myOutput + ":  "+this.getInput();
		}
		if (this.getSelectedOption()!=null){
			myOutput = myOutput + " (";
			myOutput = myOutput+this.getSelectedOption().getAlias();
			String adderString = this.getAdderString();
			if (adderString.trim().length()>0)
				myOutput=myOutput+"; "+adderString;
			myOutput = myOutput+")";
		} else {
			String adderString = this.getAdderString();
			if (adderString.trim().length()>0)
				myOutput=myOutput+" ("+adderString+")";
		}
		
		myOutput=myOutput + this.getModifierString();
		
		// With no active hero the END note is skipped. Otherwise it needs END use, an
		// ENDURANCERESERVE power, no ENDRESERVEOREND modifier and useWG off.
		if (this.getEndUsage()>0){
			// if we have an endurance reserve, say so
			if (HeroDesigner.getActiveHero()!= null && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE")!= null){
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

	public String getDamageDisplay() {
		String returnString = ""+this.getLevels()+"d6";
		int bodyLevels = this.getLevels();
		int plusOnes = 0;
		int helps = 0;
		// Base defense is the levels divided by the level value, rounded down; ADDITIONALDEF
		// levels are added to it in the loop below.
		int defense = (int)Rounder.roundDown(this.getLevels()/this.getLevelValue());
		
		for (int x=this.getAssignedAdders().size()-1; x>=0; x--){
			Adder a = (Adder) getAssignedAdders().elementAt(x);
			if (a.getXMLID().equals("ADDITIONALDEF")){
				defense = defense+a.getLevels();
				a.setDisplayInString(false);
			} else if (a.getXMLID().equals("ADDITIONALBODY")){
				bodyLevels = bodyLevels+a.getLevels();
				helps = helps + a.getLevels();
				a.setDisplayInString(false);
			}
		}

		// The dice count includes extra BODY, so 4 levels with 2 ADDITIONALBODY levels gives
		// "6d6".
		returnString = ""+(this.getLevels()+helps)+"d6";
		
		// pip and half die adders work on the dice including the extra BODY
		int myLevels = this.getLevels()+helps;
		int plusX = 0;
		// PLUSONEPIP and MINUSONEPIP move plusX by +1 and -1, so having both leaves no suffix. For
		// example, 6 dice with PLUSONEPIP reads "6d6 + 1", and with MINUSONEPIP reads "7d6 - 1".
		for (int x=0; x<this.getAssignedAdders().size(); x++){
			Adder a = (Adder) getAssignedAdders().elementAt(x);
			if (a.getXMLID().equals("PLUSONEPIP")){
				a.setDisplayInString(false);
				returnString=myLevels+"d6";
				plusX=1;
				plusOnes=plusOnes+1;
			}
			if (a.getXMLID().equals("PLUSONEHALFDIE")){
				a.setDisplayInString(false);
				returnString=myLevels+" 1/2d6";
				plusOnes=plusOnes+1;
			}
			if (a.getXMLID().equals("MINUSONEPIP")){
				a.setDisplayInString(false);
				returnString=""+(this.getLevels()+1);
				returnString=(myLevels+1)+"d6";
				plusX=plusX-1;
				plusOnes=plusOnes+1;
			}
		}
		
		if (plusX!=0){
			if (plusX>0)
				returnString=returnString+" + ";
			else
				returnString=returnString+" - ";
			returnString=returnString+""+Math.abs(plusX);
		}
		
		// Any NODEFENSE modifier zeroes the defense, including the ADDITIONALDEF levels.
		for (int x=this.getAssignedModifiers().size()-1; x>=0; x--){
			Modifier m = (Modifier)this.getAssignedModifiers().elementAt(x);
			if (m.getXMLID().equals("NODEFENSE"))
				defense=0;
		}
				
		returnString = returnString+", "+defense+" DEF";
		// Standard effect BODY counts base and extra BODY levels plus one for each pip or half-die
		// adder.
		if (this.useStandardEffect()) {
			returnString += " (standard effect: "+(bodyLevels+plusOnes)+" BODY, "+defense+" DEF)";
		}
		return returnString;
	}
}
