/*
 * Builds the display text for an energy blast power. getColumn2Output starts from the alias plus
 * getDamageDisplay, then adds the name, the input, the selected option, the adders, the modifiers
 * and an END source note. getDamageDisplay runs first, so the pip and half-die adders it flags
 * with setDisplayInString(false) are already flagged when getAdderString is called afterwards.
 * Both methods read the active hero and the preferences through HeroDesigner.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;

import org.jdom.Element;

public class EnergyBlast extends Power {
	
	private static String xmlID = "ENERGYBLAST";
	
	public EnergyBlast(Element e){
		super(e, xmlID);
	}

	public String getColumn2Output() {
		String myOutput = getAlias()+" "+getDamageDisplay();
		if (this.getName().trim().length() > 0)
			myOutput="<i>"+getName()+":</i>  "+myOutput;		
		// The input target is shown only when the preferences' useWG flag is off.
		if (this.getInput()!= null && this.getInput().trim().length()>0 && 
				!HeroDesigner.getInstance().getPrefs().useWG()){
			myOutput = myOutput + " (vs. "+this.getInput()+")";
		}
		// With a selected option, the adders follow it after a semicolon, as in "..., Option;
		// adders". Without one, the adders follow the dice after a comma.
		if (this.getSelectedOption()!=null){
			myOutput = myOutput + ", ";
			myOutput = myOutput+this.getSelectedOption().getAlias();
			String adderString = this.getAdderString();
			if (adderString.trim().length()>0)
				myOutput=myOutput+"; "+adderString;
		} else {
			String adderString = this.getAdderString();
			if (adderString.trim().length()>0)
				myOutput=myOutput+", "+adderString;
		}
		
		myOutput=myOutput + this.getModifierString();
		
		// The END note appears only when the power uses END, the active hero has an
		// ENDURANCERESERVE power, this power has no ENDRESERVEOREND modifier, and useWG is off.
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

	public String getDamageDisplay() {
		String returnString = ""+this.getLevels()+"d6";
		int plusOnes = 0;
		for (int x=0; x<this.getAssignedAdders().size(); x++){
			Adder a = (Adder) getAssignedAdders().elementAt(x);
			if (a.getXMLID().equals("PLUSONEPIP")){
				a.setDisplayInString(false);
				// with no dice, the extra pip is shown as a single point
				if (this.getLevels()>0)
					returnString=this.getLevels()+"d6+1";
				else
					returnString="1 point";
				plusOnes=1;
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
		// Each pip or half-die adder counts one extra point. For example, 8 levels with PLUSONEPIP
		// gives "8d6+1 (standard effect: 25 STUN, 9 BODY)", and a STUNONLY modifier drops the BODY
		// part.
		if (this.useStandardEffect()) {
			returnString += " (standard effect: "+(this.getLevels()*3+plusOnes)+" STUN";
			if (findObjectByID(this.getAssignedModifiers(), "STUNONLY") == null) {
				returnString += ", "+(this.getLevels()+plusOnes)+" BODY";
			}
			returnString += ")";
		}
		return returnString;
	}
}
