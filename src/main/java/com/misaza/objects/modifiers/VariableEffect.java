/*
 * Formats the display line for a modifier that shows its selected option, input and attached
 * modifiers, then its value. Each adder is listed after the main text with its own cost. That cost
 * is taken out of the total shown in the parentheses. Parentheses already open in the leading text
 * are counted, so the value goes inside them rather than in a new pair.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;

import org.jdom.Element;

public class VariableEffect extends Modifier 
{
	private static String xmlID = "VARIABLEEFFECT";

	public VariableEffect(Element el)
	{
		super(el,xmlID);
	}
	
	public String getColumn2Output()
	{
		String final_output = "";
		String add_text = "";
		String addition = "";
		// With no selected option, the text starts from the input alone.
		if(this.getSelectedOption() != null)
			addition = addition + this.getSelectedOption().getAlias();
		double total_value = getTotalValue();
		for(int i = 0; i < this.getAssignedAdders().size(); i++)
		{
			Adder a = ((Adder)getAssignedAdders().elementAt(i));
			if(add_text.length() > 0) add_text += ", ";				
			add_text += a.getColumn2Output() + " (" + getFraction(a.getBaseCost()) + ")";
			// Adder costs are subtracted because each one is already printed beside its adder in
			// add_text, so the bracketed figure shows only the remainder.
			total_value -= a.getBaseCost();
		}
		if(this.getInput() != null && this.getInput().trim().length() > 0)
		{
			if(addition.trim().length() > 0 ) addition += " ";
			addition = addition + this.getInput();
		}
		for (int i = 0; i < getAssignedModifiers().size(); i++) 
		{
		  	Modifier m = ((Modifier)getAssignedModifiers().elementAt(i));
			addition = addition + ", " + m.getAlias();		
		}

		int open_paren = 0;
		int start_index = 0;
		
		// Counts every "(" in the leading text; the next loop counts every ")", and the difference
		// says how many groups are still open.
		do
		{
			int find = addition.indexOf("(", start_index);
			if(find >= 0) 
			{
				open_paren++;
				start_index = find + 1;
			}
			else start_index = -1;
		}while(start_index >= 0);
				
		int close_paren = 0;
		start_index = 0;
		
		do
		{
			int find = addition.indexOf(")",start_index);
			if(find >= 0)
			{
				close_paren++;
				start_index = find + 1;
			}
			else start_index = -1;
		}while(start_index >= 0);
		
		int open_level = open_paren - close_paren;
		// An unclosed group, as in input "Fire (hot", is carried on with "; " rather than a new "
		// (" opening. The ")" below closes the innermost group, and the loop after it closes any
		// others. For example two opens and no closes give open_level 2, so one ")" here and one
		// more in the loop.
		if(open_level <= 0)
			final_output = addition + " (";
		else
		{
			final_output = addition + "; ";
		}
		
		if(this.getComments().trim().length() > 0) final_output += this.getComments() + "; ";
		
		final_output = final_output + getFraction(total_value) +")";

		// When open_level was 0 or less, decrementing makes it negative, so the loop adds nothing
		// beyond the single ")" that closes the " (" opened above.
		open_level--;
		while(open_level > 0)
		{	
			final_output += ")";
			open_level--;
		}
		
		if(add_text.trim().length() > 0)
		{
			if(final_output.trim().length() > 0) final_output += ", ";
			final_output += add_text;
		}
				
		return final_output;
	}
	
}
