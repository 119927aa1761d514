package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.characteristics.Strength;

import org.jdom.Element;

/**
*The class that represents the Penetrating Modifier.
*/
public class Penetrating extends Modifier {
	/**
	*The id of the Penetrating Modifier.
	*/
	private static String xmlID = "PENETRATING";

	public Penetrating(Element element) {
		super(element,xmlID);
	}


	/**
	*Output:  Name (Input; Comments; Total Cost) Adders
	* point totals include option and level multipliers as well as those from assigned Adders.
	*/
	public String getColumn2Output() {
		String output="";
		String adderOutput="";
		output+=getAlias();
		double totalPoints=getTotalValue();
		double addersTotal=totalPoints;
		
		for (int i=0;i<getAssignedAdders().size();i++) {
			Adder tempAdder=(Adder)getAssignedAdders().elementAt(i);

			if (adderOutput.length()>0) adderOutput+=", ";
			adderOutput+=tempAdder.getAlias()+" ("+getFraction(tempAdder.getBaseCost())+")";
			
			addersTotal-=tempAdder.getBaseCost();
		}
		
		if (getInput()!=null && getInput().trim().length()>0) {
			if (output.trim().length()>0) output+=":  ";
			output+=getInput();
		}
		
		for (int i=0;i<getAssignedModifiers().size();i++) {
			Modifier tempModifier=(Modifier)getAssignedModifiers().elementAt(i);
			output+=", "+tempModifier.getAlias();
		}
		
		output+=" (";

		if (getLevels()>1) output+="x"+getLevels()+"; ";
		
		if (getSelectedOption()!=null) output+=getSelectedOption().getAlias()+"; ";
		
		if (getComments().trim().length()>0)	
			output+=getComments()+"; ";
		
		output+=getFraction(addersTotal)+")";
		if (adderOutput.trim().length()>0) {
			if (output.trim().length()>0) output+=", ";
			output+=adderOutput;
		}
		
		return output;
	}
	
	/**
	*The Penetrating Advantage is always allowed on Strength.  Otherwise it
	* requires an ability that affects others and cannot be combined with No Normal Defense.
	*/
	public String included(GenericObject source) {
		String requirements=super.included(source);
		if (requirements.trim().length()>0) return requirements;
		
		//If this is a strength, then Penetrating is allowed.
		if (source instanceof Strength) {
			requirements="";
		} else if (source.getTarget().equals("SELFONLY") || source.getTarget().equals("N/A")) {
			requirements+=getDisplay()+" can only be applied to abilities which require an Attack Roll.";
		}else if (findObjectByID(source.getAssignedModifiers(),"NND")!=null) {
			requirements+=getDisplay()+" cannot be applied to No Normal Defense Attacks.";
		}
		
		
		return requirements;
	}
}
