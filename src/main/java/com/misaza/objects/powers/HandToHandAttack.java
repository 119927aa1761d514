/*
 * Hand-to-hand attack power that shows its damage as dice. When an available modifier shares the
 * power's XMLID, the power keeps exactly one copy of it in its modifier list. getAssignedModifiers
 * adds or deduplicates that copy on every read, and getDamageDisplay reads the list back when it
 * checks for STUNONLY. getDamageDisplay also folds pip and half-die adders into the dice text and
 * hides them from the adder list; getColumn2Output prints that text after a plus sign.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.modifiers.Modifier;

import java.util.Vector;

import org.jdom.Element;

public class HandToHandAttack extends Power {	
	private static String xmlID = "HANDTOHANDATTACK";

	public HandToHandAttack(Element e) {
		super(e, xmlID);
	}

	public Vector getAssignedModifiers() {
		Vector mys = super.getAssignedModifiers();
		Modifier istat = null;
		Modifier current = null;
		
		// first find the modifier sharing this power's XMLID
		for(int i=0; i<availableModifiers.size(); i++) {
			current = (Modifier)availableModifiers.elementAt(i);
			
			if(current.getXMLID().equals(getXMLID())) {
				istat = current;
			}
		}
		
		if(istat != null) {
			boolean flag = false;
			
			// keep a single copy of the modifier in the list
			for(int i=mys.size()-1; i>=0; i--) {			
				current = (Modifier)mys.elementAt(i);
				
				if(current.getXMLID().equals(istat.getXMLID())) {
					if(flag) {
						mys.removeElementAt(i);
					}
					
					flag = true;
				}
			}
			
			// When no copy is present, a clone is appended, so the shared available template is
			// not placed in the list itself; if cloning fails, the list is returned without it.
			if(!flag) {
				try {
					mys.addElement(istat.clone());
				} catch(CloneNotSupportedException e) {
					
				}
			}
		}
		
		return mys;
	}
	
	public String getColumn2Output() {
		// The damage text follows a plus sign, for example an alias followed by +4d6.
		String output = getAlias() + " +"+getDamageDisplay();

		// add the name, if present
		if(getName().trim().length() > 0) {
			output = "<i>" + getName() + ":</i>  " + output;
		}

		// add the input, if present
		if(getInput() != null && getInput().trim().length() > 0) {
			output = output + ":  " + getInput();
		}

		// process assigned option separately from normal adders
		if(getSelectedOption() != null) {
			output = output + " (";

			output = output + getSelectedOption().getAlias();
			String adderString = getAdderString();

			if(adderString.trim().length() > 0)
				output = output + "; "+ adderString;

			output = output +")";
		} else {
			String adderString = getAdderString();

			if(adderString.trim().length() > 0)
				output = output + " (" + adderString + ")";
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

	/**
	 * Each pip or half-die adder rewrites the dice text, so when several are assigned the last in
	 * adder order wins, and each one adds one to additionalEffects. For example, 4 levels with
	 * PLUSONEPIP give 4d6+1, and with MINUSONEPIP they give 5d6-1.
	 */
	public String getDamageDisplay() {
		String dice = ""+getLevels()+"d6";
		Adder adder;
		int additionalEffects=0;
		// check adders for +1 pip, -1 pip, and +1/2 die
		for(int i=0; i<getAssignedAdders().size(); i++) {
			adder = (Adder)getAssignedAdders().elementAt(i);
			if(adder.getXMLID().equals("PLUSONEPIP")) { // 1pt damage may be Plus 1 PIPS without dice
				adder.setDisplayInString(false);
				// With zero levels, a plus-one pip alone reads as 1 point.
				if (getLevels()>0) dice=""+getLevels()+"d6+1";
				else dice="1 point";
				additionalEffects++;
			}
			if(adder.getXMLID().equals("PLUSONEHALFDIE")) {
				adder.setDisplayInString(false);
				dice = ""+getLevels()+" 1/2d6";
				additionalEffects++;
			}
			if(adder.getXMLID().equals("MINUSONEPIP")) {
				adder.setDisplayInString(false);
				dice=""+(getLevels()+1)+"d6-1";
				additionalEffects++;
			}
		}
		// Standard effect is 3 STUN per die plus one per extra effect, and BODY equals the dice
		// plus extras unless STUNONLY is assigned; 4 levels with one pip give 13 STUN and 5 BODY.
		if (useStandardEffect()) {
			dice += " (standard effect: "+(getLevels()*3+additionalEffects)+" STUN";
			if (findObjectByID(getAssignedModifiers(), "STUNONLY")==null) dice+=", "+(getLevels()+additionalEffects)+" BODY";
			dice+=")";
		}

		return dice;
	}
}
