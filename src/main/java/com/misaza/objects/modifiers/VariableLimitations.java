/*
 * Represents a limitation-type modifier whose cost is a base value plus whole levels, each worth
 * level value times level cost. When a save is loaded, a stored base cost is turned back into a
 * level count. getTotalValue adds adders and levels, scales by attached modifiers, rounds to
 * quarters and clamps to any set limits. getColumn2Output prints the amount of limitations
 * required alongside that total.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.ui.dialog.ModifierDialog;
import com.misaza.ui.dialog.VariableLimitationsDialog;
import com.misaza.util.Rounder;

import org.jdom.Element;

public class VariableLimitations extends Modifier 
{
	private static String xmlID = "VARIABLELIMITATIONS";

	public boolean isLimitation()
	{
		return true;
	}
	
	public void restoreFromSave(Element e)
	{
		// The base cost from the definition is kept before super.restoreFromSave overwrites it
		// with the saved value, so the difference can be read as levels.
		double old_cost = this.baseCost;
		super.restoreFromSave(e);
		
		// a saved base cost that differs from the default is converted into levels
		if(this.baseCost != old_cost && 
		   getLevelValue() != 0 && 
		   getLevelCost() != 0)
		{
			// Example: default base 0.25, saved base 1, level value 1, level cost 0.25 gives (1 -
			// 0.25) / 0.25 = 3 levels. The base is then put back to 0.25 so the cost is not
			// counted twice.
			this.levels = (int) Rounder.roundDown((this.baseCost - old_cost) /
											       (getLevelValue() * getLevelCost()));
			this.baseCost = old_cost;
		}
	}
	
	public VariableLimitations(Element el)
	{
		super(el,xmlID);
	}
	
	@Override
	public boolean noDisplayDialog()
	{
		return false;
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
			if(addition.trim().length() > 0 ) addition += ":  ";
			addition += this.getInput();
		}
			
		for (int i = 0; i < getAssignedModifiers().size(); i++) 
		{
		  	Modifier m = ((Modifier)getAssignedModifiers().elementAt(i));
			addition = addition + ", " + m.getAlias();		
		}

		final_output += addition + " (";
		
 
		// The required amount is base cost over cost per level value, plus levels times level
		// cost. It is multiplied by 4, rounded with Rounder.roundDown and divided by 4, so it
		// falls on quarter steps.
		double add_in = (this.getBaseCost() / (this.getLevelCost() / this.getLevelValue()));
		add_in = add_in + (getLevels() * getLevelCost());
		add_in = Rounder.roundDown(4 * add_in) / 4.0;
		
		final_output += "requires " + getFraction(add_in) + " worth of Limitations; " ;
		
		if(add_text.trim().length() > 0)
			final_output += add_text + "; ";
		
		if(this.getComments().trim().length() > 0) final_output += this.getComments() + "; ";
		final_output += getFraction(total_value) + ")";	
		
		return final_output;
	}

	public int getLevels()
	{
		return this.levels;
	}

	public double getTotalValue()
	{
		// Adder totals are added to the base cost before the level and modifier steps.
		double add = getBaseCost();
		
		for(int i = 0; i < this.getAssignedAdders().size(); i ++)
		{
			Adder a = (Adder)this.getAssignedAdders().elementAt(i);
			add += a.getDoubleTotal();		  
		}
		if(getLevelCost() != 0)
		{
			int mod = 1;
			// When level value and level cost are both negative their product is positive, so mod
			// flips the level contribution back to negative.
			if(getLevelValue() < 0 && getLevelCost() < 0) mod = -1;
			
			double level_add = getLevels() * (getLevelValue() * getLevelCost());
			level_add = Rounder.roundDown(4 * level_add) / 4.0;
			add += level_add * mod;
		}
		
		// Positive modifier values are summed and multiply the cost. Negative ones are summed by
		// magnitude and divide it. For example add 1 with a +0.5 and a -0.5 modifier gives 1 × 1.5
		// / 1.5 = 1.
		double multiplier = 0;
		
		for(int i = 0; i < this.getAssignedModifiers().size(); i++)
		{
		  	Modifier m = (Modifier)this.getAssignedModifiers().elementAt(i);
		  
		  	if(m.getTotalValue() > 0) multiplier += m.getTotalValue();
		}
		
		add = add * (1 + multiplier);
		
		multiplier = 0;
		
		for(int i = 0; i < this.getAssignedModifiers().size(); i++)
		{
		  	Modifier m = (Modifier)this.getAssignedModifiers().elementAt(i);
		  
		  	if(m.getTotalValue() < 0) multiplier += Math.abs(m.getTotalValue());
		}
		
		add = add / (1 + multiplier);
		
		// Rounding is applied to the magnitude on a quarter scale and the sign is put back, so
		// negative totals round the same way as positive ones.
		add *= 4;
		
		int mult = 1;
		if(add < 0) mult = -1;
		add = Rounder.roundHalfUp((add * mult)) * mult;
		add /= 4.0;
						
		// The minimum is checked before the maximum, and each limit applies only when its flag is
		// set.
		if(add < getMinimumCost() && isMinSet()) return getMinimumCost();
		if(add > getMaxCost() && isMaxSet()) return getMaxCost();
		
		
		return add;
	}
	
	public boolean isValueModifiable()
	{
		return false;
	}
	
	public ModifierDialog getDialog(GenericObject holder, boolean edit)
	{
		return new VariableLimitationsDialog(this, edit, holder);
	}
}
