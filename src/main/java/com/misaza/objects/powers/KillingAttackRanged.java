/*
 * Builds the display text for a ranged killing attack. The summary line wraps getDamageDisplay
 * with the name, the "vs." input, the option and adders, the modifiers and the END source. Damage
 * is counted in pips, three per d6, adjusted by the pip adders and optionally followed by a
 * standard-effect BODY and STUN figure. No STR bonus is applied.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.modifiers.Modifier;

import org.jdom.Element;

public class KillingAttackRanged extends Power 
{
	private static String xmlID = "RKA";
	
	public KillingAttackRanged(Element xml) 
	{
		super(xml, xmlID);

	}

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
		
		// The END note requires END use, an ENDURANCERESERVE power on the hero, no ENDRESERVEOREND
		// modifier, and WG turned off.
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
		int damage2 = getLevels() * 3;
		int minusPips = 0;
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
		
		// Each pip adder raises damage and damage2 by the same amount and is hidden from the adder
		// string.
		for (int i = 0; i < this.getAssignedAdders().size(); i++)
		{
			Adder add = (Adder) this.getAssignedAdders().elementAt(i);
			if (add.getXMLID().equals("PLUSONEPIP"))
			{
				add.setDisplayInString(false);
				damage++;
				damage2++;
			}
			
			if (add.getXMLID().equals("PLUSONEHALFDIE"))
			{
				add.setDisplayInString(false);
				damage += 2;
				damage2 += 2;
				bodyAdjust--;
			}
			
			// The extra die is offset by the "-1" suffix and lowers BODY by 2. For example, 2
			// levels give 9 pips, displayed as "3d6-1".
			if (add.getXMLID().equals("MINUSONEPIP"))
			{
				add.setDisplayInString(false);
				damage += 3;
				damage2 += 3;
				minusPips = 1;
				bodyAdjust -= 2;
			}
		}
		
		int damageDice = damage/3;
		int damagePip = damage%3;
		
		// With 0 dice only the fraction prints, so 1 pip reads "1 point" and 2 pips read "1/2d6"
		// after the trim.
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
		
		if (damage != damage2)
		{
			output += " / ";
			damageDice = damage2/3;
			damagePip = damage2%3;
			
			output += damageDice;
			
			if (damagePip == 1)
				output += "d6+1";
			else if (damagePip == 2)
				output += " 1/2d6";
			else
				output += "d6";
			
			if (minusPips != 0)
				output += "-" + minusPips;
		}
		
		// Half-die and minus-pip adders reduce BODY below the pip count. For example, 3 levels
		// with a half die give 11 pips and 10 BODY.
		int body1 = damage + bodyAdjust;
		int body2 = damage2 + bodyAdjust;
		
		if (this.useStandardEffect())
		{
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
