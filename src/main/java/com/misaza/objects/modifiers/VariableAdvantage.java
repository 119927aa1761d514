/*
 * Builds the display line for a modifier whose value is not edited directly but changed through
 * VariableAdvantageDialog. getColumn2Output puts the alias, free-text input and the aliases of
 * attached modifiers ahead of a parenthesised block. That block holds the advantage amount, the
 * aliases of the adders, any comments and the total value from getTotalValue.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.ui.dialog.ModifierDialog;
import com.misaza.ui.dialog.VariableAdvantageDialog;

import org.jdom.Element;

public class VariableAdvantage extends Modifier 
{
	private static String xmlID = "VARIABLEADVANTAGE";

	public VariableAdvantage(Element el)
	{
		super(el,xmlID);
	}
	
	public String getColumn2Output()
	{
		String final_output = "";
		String add_text = "";
		
		String addition = "";
		double total_value = getTotalValue();
		
		addition = addition + this.getAlias();
			
		for(int i = 0; i < this.getAssignedAdders().size(); i++)
		{
			Adder a = ((Adder)this.getAssignedAdders().elementAt(i));
			if(add_text.length() > 0) add_text = add_text + ", ";				
			add_text += a.getAlias();
		}
		if(this.getInput() != null && this.getInput().trim().length() > 0)
		{
			// The two-space colon goes in only when an alias is already present, so input alone is
			// not preceded by a separator.
			if(addition.trim().length() > 0 ) addition += ":  ";
			addition += this.getInput();
		}
			
		for (int i = 0; i < getAssignedModifiers().size(); i++) 
		{
		  	Modifier m = ((Modifier)getAssignedModifiers().elementAt(i));
			addition = addition + ", " + m.getAlias();		
		}

		final_output += addition + " (";
		
		// The advantage amount is the base cost divided by the cost per level value; for example
		// base 1, level cost 0.5 and level value 1 give 1 / 0.5 = 2.
		final_output += getFraction(this.getBaseCost() / (this.getLevelCost() / this.getLevelValue())) + 
						" " + "Advantages" + "; ";

		if(add_text.trim().length() > 0) final_output += add_text + "; ";
		
		if(this.getComments().trim().length() > 0) final_output += this.getComments() + "; ";
		
		final_output += getFraction(total_value) + ")";	
				
		return final_output;
	}

	@Override
	public boolean isValueModifiable()
	{
		return false;
	}
	
	@Override
	public boolean noDisplayDialog()
	{
		return false;
	}
	
	public ModifierDialog getDialog(GenericObject holder, boolean edit)
	{
		return new VariableAdvantageDialog(this, edit, holder);
	}
}
