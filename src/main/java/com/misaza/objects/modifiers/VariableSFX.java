/*
 * Formats the display line for a modifier built from its alias, input and attached modifiers,
 * followed by a parenthesised block. That block holds the option, the selected adders, any
 * comments and the clamped total. If the leading text leaves parentheses unclosed, the block
 * continues inside them and the extra groups are closed at the end.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;

import org.jdom.Element;

public class VariableSFX extends Modifier 
{
	private static String xmlID = "VARIABLESFX";

	public VariableSFX(Element el)
	{
		super(el,xmlID);
	}
	
	public String getColumn2Output()
	{
		String final_output = "";
		String add_text = "";
		String addition = "";
		// When showOptionOnly is set the alias is left out and the line starts from the input.
		if(!showOptionOnly)
		{
			addition = addition + this.getAlias();
		}
		double total_value = getTotalValue();
		if(this.getInput() != null && this.getInput().trim().length() > 0)
		{
			if(addition.trim().length() > 0 ) addition += " ";
			addition = addition + this.getInput();
		}
		
		addition = addition.trim();
		for (int i = 0; i < getAssignedModifiers().size(); i++) 
		{
		  	Modifier m = ((Modifier)getAssignedModifiers().elementAt(i));
			addition = addition + ", " + m.getAlias();		
		}

		// Counts "(" and then ")" in the leading text; a surplus of opens means the value block
		// continues an existing group instead of starting one.
		int open_paren = 0;
		int start_index = 0;
		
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
		if(open_level <= 0)
			final_output = addition + " (";
		else
		{
			final_output = addition + "; ";
		}
		
		// The option alias is printed only when the option asks to be shown and its alias is not
		// blank.
		if(getSelectedOption() != null && getSelectedOption().displayInString() && getSelectedOption().getAlias().trim().length() > 0)
		{
			final_output += getSelectedOption().getAlias() + "; ";
		}
		
		// Only adders that are selected and produce non-blank text appear, each followed by "; ".
		for(int j = 0; j < this.getAssignedAdders().size(); j++)
		{
			Adder a = ((Adder)this.getAssignedAdders().get(j));
			
			if(a.isSelected() && a.getColumn2Output().trim().length() > 0)
			{
				final_output += a.getColumn2Output().trim() + "; ";
			}
		}
		
		if(this.getComments().trim().length() > 0) final_output += this.getComments() + "; ";
		
		// The printed value is clamped to the maximum and then the minimum, each only when its
		// flag is set.
		if(total_value > this.maxCost && maxSet) total_value = this.maxCost;
		if(total_value < this.minimumCost && minSet) total_value = this.minimumCost;
		
		final_output = final_output + getFraction(total_value) +")";

		// One ")" was already added above, so the count drops by one first and the loop closes
		// only the remaining open groups.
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
