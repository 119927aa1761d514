/*
 * Builds the display text for a hand-to-hand killing attack: a one-line summary plus a damage
 * string. The summary embeds getDamageDisplay, then adds the target input, the option, the adder
 * and modifier text, and the END source. getDamageDisplay counts damage in pips, three per d6, and
 * applies the pip adders. Unless a modifier blocks it, it adds a bonus from the active hero's
 * characteristic 1 primary and secondary values. It can also append a standard-effect BODY and
 * STUN figure.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.characteristics.Characteristic;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.util.Rounder;

import org.jdom.Element;

public class KillingAttackHTH extends Power 
{
	private static String xmlID = "HKA";
	
	public KillingAttackHTH(Element xml) 
	{
		super(xml, xmlID);

	}

	/**
	 * The option alias and the adder string share one pair of parentheses as "(option; adders)";
	 * with no option, the adders get their own parentheses. The "vs." note is left out when the WG
	 * preference is on.
	 */
	public String getColumn2Output() 
	{
		String output = getAlias() + " " + this.getDamageDisplay(); 
		if (this.getName().trim().length() > 0)
			output = "<i>" + getName() + ":</i>  " + output;
		if (this.getInput() != null
				&& ! getInput().trim().equals("")
				&& ! HeroDesigner.getInstance().getPrefs().useWG())
			output += " (vs. " + getInput() + ")";
		
		if (getSelectedOption() != null)
		{
			output += " (";
			output += getSelectedOption().getAlias();
			String str = this.getAdderString();
			if (str.trim().length() > 0)
				output += "; " + str;
			output += ")";
		}
		else
		{
			String str = this.getAdderString();
			if (str.trim().length()>0)
				output += " (" + str + ")";
		}
		
		output += getModifierString();
		// The END note appears only when the power uses END, the hero owns an ENDURANCERESERVE
		// power, no ENDRESERVEOREND modifier is assigned, and WG is off.
		if (this.getEndUsage() > 0
				&& this.findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null
				&& this.findObjectByID(this.getAssignedModifiers(), "ENDRESERVEOREND") == null
				&& ! HeroDesigner.getInstance().getPrefs().useWG())
		{
			if (this.getUseENDReserve())
				output += " (uses END Reserve)";
			else
				output += " (uses Personal END)";
		}
		
		return output;
	}

	public String getDamageDisplay()
	{
		String output = "";
		
		int damage = getLevels() * 3;
		int damage2 = damage;
		int damage3 = damage;
		int minusPips = 0;
		// The STUN multiplier starts at 2 and moves by the levels of the increased or decreased
		// multiplier modifier.
		int stunMultiplierTotal = 2;
		int bodyAdjust = 0;
		
		if (this.findObjectByID(this.getAssignedModifiers(),"INCREASEDSTUNMULTIPLIER") != null)
		{
			Modifier mod = (Modifier) this.findObjectByID(this.getAssignedModifiers(), "INCREASEDSTUNMULTIPLIER");
			stunMultiplierTotal += mod.getLevels();
		}
		
		if (this.findObjectByID(this.getAssignedModifiers(),"DECREASEDSTUNMULTIPLIER") != null)
		{
			Modifier mod = (Modifier) this.findObjectByID(this.getAssignedModifiers(), "DECREASEDSTUNMULTIPLIER");
			stunMultiplierTotal -= mod.getLevels();
		}
		
		// These adders are hidden from the adder string because their effect appears in the dice
		// text.
		for (int i = 0; i < this.getAssignedAdders().size(); i++)
		{
			Adder add = (Adder) this.getAssignedAdders().elementAt(i);
			if (add.getXMLID().equals("PLUSONEPIP"))
			{
				add.setDisplayInString(false);
				damage ++;
			}
			
			if (add.getXMLID().equals("PLUSONEHALFDIE"))
			{
				add.setDisplayInString(false);
				damage += 2;
				bodyAdjust --;
			}
			
			// Minus one pip is stored as a full extra die (3 pips) and shown as "-1". With 1
			// level, 6 pips print as "2d6-1", and the STR base becomes 5.
			if (add.getXMLID().equals("MINUSONEPIP"))
			{
				add.setDisplayInString(false);
				damage += 3;
				minusPips = 1;
				bodyAdjust -= 2;
			}
		}
		
		// The str1 and body1 values follow the primary STR value; str2 and body2 follow the
		// secondary value.
		int str1 = damage - minusPips;
		int body1 = damage + bodyAdjust;
		
		int str2 = damage - minusPips;
		int body2 = damage + bodyAdjust;
		
		int minStr = 0;
		
		boolean noStr = false;
		if (this.findObjectByID(this.getAssignedModifiers(),"NOSTRBONUS") != null)
			noStr = true;
			
		// A minimum is read from the option alias as an integer. CANNOTADD, a missing option or an
		// alias that is not a number all turn off the STR bonus.
		if (this.findObjectByID(this.getAssignedModifiers(),"STRMINIMUM") != null)
		{
			Modifier mod = (Modifier) this.findObjectByID(this.getAssignedModifiers(), "STRMINIMUM");
			if (this.findObjectByID(mod.getAssignedAdders(),"CANNOTADD") != null)
				noStr = true;
			else if (mod.getSelectedOption() != null)
			{
				try
				{
					minStr = Integer.parseInt(mod.getSelectedOption().getAlias());
				}
				catch (Exception e)
				{
					noStr = true;
				}
			}
			else
				noStr = true;
		}
		
		if (! noStr)
		{
			/*
			 * Positive modifiers raise the STR needed per extra damage class;
			 * REDUCEDEND only reduces cost and is left out.
			 */
			
			double strMult = 1;
			for (int i = 0; i < getAssignedModifiers().size(); i++)
			{
				Modifier mod = (Modifier) getAssignedModifiers().get(i);
				if (mod.getTotalValue() > 0 && ! mod.getXMLID().equals("REDUCEDEND"))
					strMult += mod.getTotalValue();
			}
			
			// Each strPerDie of STR above the minimum adds one pip. One +1/2 modifier gives 5 ×
			// 1.5 = 7.5 STR per pip.
			double strPerDie = 5 * strMult;
			
			Characteristic str = HeroDesigner.getActiveHero().getCharacteristic(1);
			if (str != null)
			{
				double strLevels1 = str.getPrimaryValue() - minStr;
				if (strLevels1 < 0)
					strLevels1 = 0;
				
				double strLevels2 = str.getSecondaryValue() - minStr;
				if (strLevels2 < 0)
					strLevels2 = 0;
				
				// The bonus is capped at doubling. With 8 base pips and 15 STR at 5 per pip, 3 is
				// less than 8, so str1 becomes 11. A bonus of 8 or more gives 16.
				if (strLevels1 / strPerDie < damage - minusPips)
					str1 += Rounder.roundDown((strLevels1 / strPerDie));
				else
					str1 = (damage - minusPips) * 2;
				
				// A compound += of a double into an int truncates the sum toward zero.
				if (strLevels1 / strPerDie < body1)
					body1 += (strLevels1 / strPerDie);
				else
					body1 = body1 * 2;
				
				
				if (strLevels2 / strPerDie < damage - minusPips)
					str2 += (strLevels2 / strPerDie);
				else
					str2 = (damage - minusPips) * 2;
				
				if (strLevels2 / strPerDie < body2)
					body2 += (strLevels2 / strPerDie);
				else
					body2 = body2 * 2;
			}
		}
		
		int damageDice = damage/3;
		int damagePip = damage%3;
		
		if (damageDice != 0)
			output += damageDice;
		
		if (damagePip == 1)
		{
			if (damageDice > 0)
				output += "d6+1";
			else
				output += "1 point";
		}
		else if (damagePip == 2)
			output += " 1/2d6";
		else
			output += "d6";
		
		output = output.trim();
		
		if (minusPips != 0)
			output += "-" + minusPips;
		
		// The STR figure is shown only when the bonus changed the pip count. The secondary figure
		// is added only when it differs from the primary one.
		if (str1 != damage - minusPips)
		{
			output += " (";
			damageDice = str1/3;
			damagePip = str1%3;
			if (damagePip == 1)
			{
				output += damageDice + "d6+1";
			}
			else if (damagePip == 2)
			{
				// With a minus pip, two leftover pips are written as one more die minus 1. For
				// example, 8 pips become "3d6 - 1".
				if (minusPips == 0)
					output += damageDice + " 1/2d6";
				else
					output += (damageDice+1) + "d6 - 1";
			}
			else
				output += damageDice + "d6";
			
			if (str1 != str2)
			{
				output += " / ";
				damageDice = str2/3;
				damagePip = str2%3;
				if (damagePip == 1)
					output += damageDice + "d6+1";
				else if (damagePip == 2)
				{
					if (minusPips == 0)
						output += damageDice + " 1/2d6";
					else
						output += (damageDice+1) + "d6-1";
				}
				else
					output += damageDice + "d6";
			}
			
			output += " w/STR)";
		}
		
		if (this.useStandardEffect())
		{
			// BODY is the STR-adjusted pip count, and STUN is BODY times the multiplier. For
			// example, 10 BODY with multiplier 2 gives 20 STUN.
			output += " (standard effect: " + body1;
			if (body1 != body2)
				output += " / " + body2;
			output += " BODY, " + body1 * stunMultiplierTotal;
			if (body1 != body2)
				output += " / " + body2 * stunMultiplierTotal;
			output += " STUN)";
		}
		
		return output;
	}

}
