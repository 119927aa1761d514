/*
 * Decides whether the REDUCEDEND modifier fits an object and formats its cost text. included
 * rejects objects carrying any END-cost limitation and accepts frameworks, as well as custom or
 * naked powers with a nonzero AP per END. Any other object is accepted only if it uses END, judged
 * with its CHARGES modifier detached. getTotalValue doubles the value when the parent has
 * AUTOFIRE, and getColumn2Output prints that value, clamped to the set limits, inside the
 * bracketed description.
 */
package com.misaza.objects.modifiers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.ElementalControl;
import com.misaza.objects.GenericObject;
import com.misaza.objects.Multipower;
import com.misaza.objects.characteristics.Characteristic;
import com.misaza.objects.characteristics.Strength;
import com.misaza.objects.powers.CustomPower;
import com.misaza.objects.powers.NakedModifier;

import org.jdom.Element;

public class ReducedEND extends Modifier{

	private static String xmlID = "REDUCEDEND";

	public ReducedEND(Element rootNode) {
		super(rootNode, xmlID);
	}

	
	public String included(GenericObject sourceObject) {
	    String result = super.included(sourceObject);
	    if(result.trim().length() > 0) return result;
	    
		// The three END limitations are checked in order, and the first match decides the message.
		if(GenericObject.findObjectByID(sourceObject.getAssignedModifiers(),"COSTSEND") != null) {
			 return this.getDisplay() + " cannot be applied to an ability with the Costs END Limitation.";
		}
		if(GenericObject.findObjectByID(sourceObject.getAssignedModifiers(),"COSTSENDONLYTOACTIVATE") != null) {
			 return this.getDisplay() + " cannot be applied to an ability with Costs END Only To Activate.";
		}
		if(GenericObject.findObjectByID(sourceObject.getAssignedModifiers(),"COSTSENDTOMAINTAIN") != null) {
			 return this.getDisplay() + " cannot be applied to an ability with Costs END To Maintain.";
		}
		if((sourceObject instanceof Multipower) || (sourceObject instanceof ElementalControl)) return "";
		if(sourceObject instanceof NakedModifier || sourceObject instanceof CustomPower) {
			// A zero AP per END does not reject here; it falls through to the END usage test
			// below.
			if(sourceObject.getAPPerEnd() != 0) return "";
		}
		// Charges are taken off temporarily so the END usage is computed without them
		Modifier charges = (Modifier)findObjectByID(sourceObject.getAssignedModifiers(),"CHARGES");
		// From here every return puts charges back first; add appends it, so it ends up last in
		// the modifier list.
		if(charges != null) sourceObject.getAssignedModifiers().remove(charges);
		
		if(sourceObject instanceof Characteristic) {
			Characteristic characteristicSource = (Characteristic)sourceObject;
			// When modifiers apply to the base, the hero's characteristic of the same type also
			// counts: either it or this object using END is enough.
			if(characteristicSource.addModifiersToBase() && HeroDesigner.getActiveHero() != null) {
				Characteristic base = HeroDesigner.getActiveHero().getCharacteristic(characteristicSource.getType());				
				int endUsage = base.getEndUsage();
				// Strength reports its END through getPrimaryEND rather than getEndUsage.
				if(base instanceof Strength) endUsage = ((Strength)base).getPrimaryEND();
				if(endUsage != 0 || sourceObject.getEndUsage() != 0) {
					if(charges != null) sourceObject.getAssignedModifiers().add(charges);
					return "";
				} else {
					if(charges != null) sourceObject.getAssignedModifiers().add(charges);
					return sourceObject.getDisplay() + " does not cost END.";
				}
			}
			if(sourceObject.getEndUsage() != 0) {
					if(charges != null) sourceObject.getAssignedModifiers().add(charges);
				return "";
			} else {
					if(charges != null) sourceObject.getAssignedModifiers().add(charges);
				return sourceObject.getDisplay() + " does not cost END.";
			}
		}
		if(sourceObject.getEndUsage() != 0) {
				if(charges != null) sourceObject.getAssignedModifiers().add(charges);
			return "";
		} else {
				if(charges != null) sourceObject.getAssignedModifiers().add(charges);
			return sourceObject.getDisplay() + " does not cost END.";
		}
	}

	
	
	public String getColumn2Output() {
		   String powerList = "";
		   String alias = ""+this.getAlias();
		   double value = this.getTotalValue();	   
		   // The bracket opens right after the alias, so the count below normally sees at least
		   // one open parenthesis.
		   String output = alias + " (";
		   if(this.getSelectedOption() != null) {
			   output += this.getSelectedOption().getAlias();
		   }
		   if(this.getInput() != null && this.getInput().trim().length() > 0) {
			   if(output.trim().length() > 0) output += " ";
			   output += this.getInput(); 
		   }
		   alias = output.trim();
		   for(int i=0; i<this.getAssignedModifiers().size();i++) {
			   Modifier modifier = (Modifier)this.getAssignedModifiers().elementAt(i);
			   alias += ", " + modifier.getAlias();
		   }
			int openParens = 0;
			// With "Reduced Endurance (0 END" the count is 1, so "; " is used and the final ")"
			// closes it; each further open one gets its own ")".
			for(int i=0; alias.indexOf("(", i)>= 0; i= alias.indexOf("(", i) + 1) {
				openParens ++;
			}
			for(int i=0; alias.indexOf(")", i)>= 0; i= alias.indexOf(")", i) + 1) {
				openParens --;
			}
		   if(openParens <= 0) {
			   alias = alias + " (";
		   } else {
			   alias = alias + "; ";
		   }
			for(int i=0; i<this.getAssignedAdders().size(); i++) {
				Adder adder = (Adder)this.getAssignedAdders().get(i);
				// Only selected adders with non-blank output are listed, each followed by "; "
				// inside the bracket.
				if(adder.isSelected()) {
					if(adder.getColumn2Output().trim().length() > 0) {
						alias += adder.getColumn2Output().trim() + "; ";
					}
				}
			}
		   if(this.getComments().trim().length() > 0) alias += this.getComments() + "; ";
		   // Clamping applies only when the matching flag is set: a value of 1.0 with maxCost 0.5
		   // and maxSet prints as 0.5.
		   if(value > this.maxCost && this.maxSet) value = this.maxCost;
		   if(value < this.minimumCost && this.minSet) value = this.minimumCost;
		   alias += this.getFraction(value) + ")";
		   openParens--;
		   while(openParens > 0) {
		      alias += ")";
		      openParens--;
		   }
		   if(powerList.trim().length() > 0) {
			   if(alias.trim().length() > 0) alias += ", ";
			   alias += powerList;
		   }
		   return alias;
		}

	/**
	 * Autofire on the parent doubles the cost, so 0.25 becomes 0.5; with no parent the base value
	 * is returned.
	 */
	public double getTotalValue() {
		double value = super.getTotalValue();
		if(this.parent != null) {
			if(findObjectByID(this.parent.getAssignedModifiers(), "AUTOFIRE")!= null) {
				value *= 2;
			}
		}
		return value;		
	}
}
