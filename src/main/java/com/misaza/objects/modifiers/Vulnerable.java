/*
 * Formats the display line for a modifier that opens a parenthesis around its selected option. It
 * then appends input and attached modifiers. The selected adders, comments and clamped total go
 * inside that same group, and closing parentheses are added for every group left open.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;

import org.jdom.Element;

public class Vulnerable extends Modifier 
{
	private static String xmlID = "VULNERABLE";

	public Vulnerable(Element el)
	{
		super(el,xmlID);
	}
	
	public String getColumn2Output()
	{
		String final_output = "";
		String add_text = "";
		String addition = "";
		addition = addition + this.getAlias();
		double total_value = getTotalValue();
		if(this.getSelectedOption() != null)
		{
			// This parenthesis is left open on purpose. The counting below then finds one unclosed
			// group, so the details follow with "; " rather than a second " (". For example
			// "Vulnerable (Fire" continues as "Vulnerable (Fire; " and the final ")" closes it.
			addition += " (" + this.getSelectedOption().getAlias();
		}
		if(this.getInput() != null && this.getInput().trim().length() > 0)
		{
			if(addition.trim().length() > 0 ) addition += " ";
			addition = addition + this.getInput();
		}
		// Trimming removes the leading space when the alias is blank.
		addition = addition.trim();
		for (int i = 0; i < getAssignedModifiers().size(); i++) 
		{
		  	Modifier m = ((Modifier)getAssignedModifiers().elementAt(i));
			addition = addition + ", " + m.getAlias();		
		}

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
		
		// Selected adders with non-blank text are written inside the open group, each ending in ";
		// ".
		for(int j = 0; j < this.getAssignedAdders().size(); j++)
		{
			Adder a = ((Adder)this.getAssignedAdders().get(j));
			
			if(a.isSelected() && a.getColumn2Output().trim().length() > 0)
			{
				final_output += a.getColumn2Output().trim() + "; ";
			}
		}
		
		if(this.getComments().trim().length() > 0) final_output += this.getComments() + "; ";
		
		// The printed total is clamped first to the maximum and then to the minimum, each only
		// when its flag is set.
		if(total_value > this.maxCost && maxSet) total_value = this.maxCost;
		if(total_value < this.minimumCost && minSet) total_value = this.minimumCost;
		
		final_output = final_output + getFraction(total_value) +")";	
		
		// The single ")" above closes the innermost group, so only the groups beyond it are closed
		// here; with no selected option open_level goes negative and nothing extra is added.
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
