/*
 * Decides whether the No Normal Defense modifier may go on an ability and builds its display text.
 * included returns any non-blank base-class message unchanged; otherwise it reports only the first
 * of three rules that fails, and a blank result means allowed. getColumn2Output writes the alias,
 * the aliases of nested modifiers, and a parenthetical with input, comments and the modifier's own
 * cost, followed by the adders.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;

import org.jdom.Element;

/**
*The class that represents the No Normal Defense Modifier.
*/
public class NND extends Modifier {
	/**
	*The id of the NND Modifier.
	*/
	private static String xmlID = "NND";

	public NND(Element element) {
		super(element,xmlID);
	}
	
	public String included(GenericObject source) {
		String requirements=super.included(source);
		if (requirements.trim().length()>0) return requirements;
		
		// Self-only or N/A targets fail here first, so the defense and Penetrating checks are
		// never reached for them.
		if (source.getTarget().equals("SELFONLY") || source.getTarget().equals("N/A")) {
			requirements+=getDisplay()+" can only be applied to abilities which affect others.";
		} 
		else if (source.getDefense().equals("NONE")) {
			requirements+=getDisplay()+" can only be applied to abilities which act against one of the standard Defense types (Normal, Power, Flash, Mental).";
		}
		else if (findObjectByID(source.getAssignedModifiers(),"PENETRATING")!=null) {
			requirements+=getDisplay()+" cannot be applied to abilities with the Penetrating Advantage.";
		}
		
		return requirements;
	}

	/**
	*Output:  Name (Input; Comments; Total Cost) Adders
	* point totals include option and level multipliers as well as those from assigned Adders.
	*/
	public String getColumn2Output() {
		String output="";
		String adderOutput="";
		output+=getAlias();
		// The parenthetical shows the total minus each adder's base cost; e.g. a total of 1.0 with
		// one adder costing 0.25 shows 0.75, and the adder is listed after it with 0.25.
		double totalPoints=getTotalValue();
		double addersTotal=totalPoints;
		
		for (int i=0;i<getAssignedAdders().size();i++) {
			Adder tempAdder=(Adder)getAssignedAdders().elementAt(i);

			if (adderOutput.length()>0) adderOutput+=", ";
			adderOutput+=tempAdder.getAlias()+" ("+getFraction(tempAdder.getBaseCost())+")";
			
			addersTotal-=tempAdder.getBaseCost();
		}
		
		for (int i=0;i<getAssignedModifiers().size();i++) {
			Modifier tempModifier=(Modifier)getAssignedModifiers().elementAt(i);
			output+=", "+tempModifier.getAlias();
		}
		
		output+=" (";

		if (getInput()!=null && getInput().trim().length()>0) 
			output+=getInput()+"; ";

		if (getComments().trim().length()>0)	
			output+=getComments()+"; ";
		
		output+=getFraction(addersTotal)+")";
		if (adderOutput.trim().length()>0) {
			if (output.trim().length()>0) output+=", ";
			output+=adderOutput;
		}
		
		return output;
	}
}
