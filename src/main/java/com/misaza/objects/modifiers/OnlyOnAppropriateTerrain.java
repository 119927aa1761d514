package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;

import org.jdom.Element;

/**
*This class represents the Only On Appropriate Terrain modifier.
*/
public class OnlyOnAppropriateTerrain extends Modifier {
	/**
	*The id of the OnlyOnAppropriateTerrain Modifier.
	*/
	private static String xmlID = "ONLYONAPPROPRIATETERRAIN";

	public OnlyOnAppropriateTerrain (Element element) {
		super(element,xmlID);
	}

	/**
	* This modifier is always a limitation.
	*/
	public boolean isLimitation() {
		return true;
	}
	
	public String getColumn2Output() {
		String output="";
		String outputWithformat="";
		String adderOutput="";
		
		output+=getAlias();
		
		double totalPoints=getTotalValue();
		double addersTotal=totalPoints;
		
		for (int i=0;i<getAssignedAdders().size();i++) {
			Adder tempAdder=(Adder)getAssignedAdders().elementAt(i);

			//Required adders are shown inside the parentheses rather than after them.
			if (tempAdder.isRequired()){
				tempAdder.setDisplayInString(false);
			} else {
				if (adderOutput.length()>0) adderOutput+=", ";
				adderOutput+=tempAdder.getColumn2Output()+" ("+getFraction(tempAdder.getBaseCost())+")";
				
				addersTotal-=tempAdder.getBaseCost();
			}
		}
		
		//Append the selected option, if any.
		if (getSelectedOption()!=null) {
			output+=" "+getSelectedOption().getAlias();
		}
		
		if (getInput()!=null && getInput().trim().length()>0) {
			if (output.trim().length()>0) output+=" ";
			output+=getInput();
		}
		
		for (int i=0;i<getAssignedModifiers().size();i++) {
			Modifier tempModifier=(Modifier)getAssignedModifiers().elementAt(i);
			output+=", "+tempModifier.getAlias();
		}
		
		//Count the parentheses left open in the output.  If none are open, start a new
		// parenthetical element; otherwise continue the open one with a semicolon and
		// close the remaining levels at the end.
		int parenLevel=0;
		
		int loc=0;
		while(output.indexOf("(",loc)!=-1){
			parenLevel++;
			loc=output.indexOf("(",loc)+1;
		}
		
		loc=0;
		while(output.indexOf(")",loc)!=-1){
			parenLevel--;
			loc=output.indexOf(")",loc)+1;
		}
		

		
		if (parenLevel<=0) {
			outputWithformat=output+" (";
		} else {
			outputWithformat=output+"; ";
		}
		
		//Now add in whatever Required Adders there are.
		
		for (int j=0;j<getAssignedAdders().size();j++) {
			Adder tempAdder=(Adder)getAssignedAdders().get(j);

			if (tempAdder.isRequired()){
				tempAdder.setDisplayInString(false);
				outputWithformat+=tempAdder.getColumn2Output()+"; ";

				//Make sure to keep a tally of total points
				addersTotal+=tempAdder.getDoubleTotal(false);
			}
		}
		
		if (getComments().trim().length()>0)
			outputWithformat+=getComments()+"; ";
		
		if (addersTotal>maxCost && maxSet) {
			addersTotal=maxCost;
		}
			
		if (addersTotal<minimumCost && minSet) {
			addersTotal=minimumCost;
		}
			
		outputWithformat+=getFraction(addersTotal)+")";
		parenLevel--;
		while (parenLevel>0) {
			outputWithformat+=")";
			parenLevel--;
		} 
	
		if (adderOutput.trim().length()>0) {
			if (outputWithformat.trim().length()>0) outputWithformat+=", ";
			outputWithformat+=adderOutput;
		}
		
		return outputWithformat;
	}
}
