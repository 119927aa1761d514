/*
 * Validates where the Ranged modifier may be attached and builds its display text. included runs
 * the superclass check, then accepts Powers other than Duplication, and rejects a power that
 * already has range unless a UOO modifier is assigned. getColumn2Output joins the alias, option,
 * input and child modifier aliases, closes them with the cost in parentheses, then lists the
 * adders.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Duplication;
import com.misaza.objects.powers.Power;

import org.jdom.Element;

public class Ranged extends Modifier{

	private static String xmlID = "RANGED";

	public Ranged(Element rootNode) {
		super(rootNode, xmlID);
	}

	public String included(GenericObject sourceObject) {
	      String result = super.included(sourceObject);
	      // A non-blank superclass message is a rejection and takes precedence over the checks
	      // below; an empty string means allowed.
	      if(result.trim().length() > 0) return result;
	      
	      if(sourceObject instanceof Duplication) {
	    	  result = this.getDisplay() + " cannot be applied to Duplication.";
	      } else
	      if(sourceObject instanceof Power) {
	    	  Power power = (Power)sourceObject;
	    	  if(findObjectByID(power.getAssignedModifiers(),"UOO") != null) {
	    		  result = "";
	    	  } else
	    	  if(power.getRangeValue() != 0) {
	    		  result = sourceObject.getDisplay() + " is already Ranged.";
	    	  } else {
	    		  result = "";
	    	  }
	      } else {
	    	  result = this.getDisplay() + " can only be applied to Powers.";
	      }
    	  return result;
	}
	
	public String getColumn2Output() {
	   String powerList = "";
	   String alias = ""+this.getAlias();
	   if(this.getSelectedOption() != null) alias = this.getSelectedOption().getAlias();	   
	   double value = this.getTotalValue();
	   for(int i=0; i<this.getAssignedAdders().size(); i++) {
		   Adder source = (Adder)this.getAssignedAdders().elementAt(i);
		   if(powerList.length() > 0) powerList += ", ";
		   // Subtracting each adder's base cost leaves only this modifier's own share for the
		   // bracketed figure.
		   powerList += source.getColumn2Output() + " (" + this.getFraction(source.getBaseCost()) + ")";
		   value -= source.getBaseCost();
	   }
	   if(this.getInput() != null && this.getInput().trim().length() > 0) {
		   if(alias.trim().length() > 0) alias += " ";
		   alias += this.getInput();
	   }
	   for(int i=0; i<this.getAssignedModifiers().size();i++) {
		   Modifier modifier = (Modifier)this.getAssignedModifiers().elementAt(i);
		   alias += ", " + modifier.getAlias();
	   }
		int openParens = 0;
		// Counts unclosed parentheses: for "Ranged (Foo" the count is 1, so "; " joins and one ")"
		// closes it; at 0 a fresh " (" is opened instead.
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
	   if(this.getComments().trim().length() > 0) alias += this.getComments() + "; ";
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
}
