/*
 * Models one martial-arts maneuver built from an XML element. init parses its combat values, STR
 * rules and effect text, and the constructor then sets damage flags from tokens found in that
 * text. Pricing runs through getRealCostPreList. It briefly swaps baseCost for the STR- and
 * extra-DC-adjusted figure from getEffectiveActiveCost, then applies a rules multiplier. Display
 * text comes from getEffect and getWeaponEffect, which fill bracketed tokens with damage strings
 * built from getTotalDC and getTotalDCNoSTR. Both read the active hero's STR characteristic and
 * damage class maneuvers, so the output follows that shared hero state. getSaveXML and
 * restoreFromSave use matching attribute names, and getDialog picks an editor by the custom flag.
 */
package com.misaza.objects.martialarts;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;
import com.misaza.objects.characteristics.Characteristic;
import com.misaza.ui.dialog.CustomManeuverDialog;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.ManeuverDialog;
import com.misaza.util.Rounder;
import com.misaza.util.XMLUtility;

import java.text.NumberFormat;
import java.util.Vector;

import org.jdom.Element;

public class Maneuver extends GenericObject {
	/**
	 * Kept as text such as "+2", "-1" or "--"; getOCVValue turns it into a number.
	 */
	private String OCV;
	private String DCV;
	private String phase;
	private String effect;
	private String weaponEffect;
	private int range;
	private String category;
	private boolean useWeapon;
	/**
	 * The maneuver's own damage classes from the DC attribute, before STR and damage class levels
	 * are added.
	 */
	private int dcs;
	private boolean custom;
	/**
	 * When set, the hero's STR feeds into both cost and damage classes.
	 */
	private boolean addSTR;
	private int activeCost;
	/**
	 * Caps the STR counted into cost; 0 or less means no cap.
	 */
	private int maxSTR;
	/**
	 * Never below 1 once init has run.
	 */
	private int STRMultiplier;
	
	/**
	 * Routes the active cost through getRealCostPreList, so callers also get the STR and extra-DC
	 * adjustment and the multiplier.
	 */
	public double getActiveCost() {
		return getRealCostPreList();
	}
	
	/**
	 * Return the actual cost paid for a power
	 */
	public double getRealCostPreList() {
		double base = getBaseCost();
		double oldBaseCost = base;
		// baseCost holds the effective active cost only while super.getActiveCost() runs, so the
		// difference below is what the inherited calculation adds beyond that figure. The field is
		// restored afterwards so every other caller sees its own value.
		this.baseCost = getEffectiveActiveCost();
		if (baseCost > 0) {
			// Example: base cost 3, effective cost 8 and an inherited active cost of 10 give 3 +
			// (10 - 8) = 5.
			base += super.getActiveCost() - baseCost;
			// A smaller inherited figure can never push the price under the plain base cost.
			if (base < oldBaseCost) {
				base = oldBaseCost;
			}
		}
		baseCost = oldBaseCost;
		// The maneuver's own multiplier takes precedence over its parent list's, and either
		// applies only when the active hero's rules allow multipliers. Example: a cost of 5 in a
		// list with multiplier 2 becomes 10.
		if (HeroDesigner.getActiveHero() != null && HeroDesigner.getActiveHero().getRules().multiplierAllowed() && getMultiplier() != 1)
			base = Rounder.roundHalfDown(base * getMultiplier());
		else if (HeroDesigner.getActiveHero() != null && HeroDesigner.getActiveHero().getRules().multiplierAllowed() &&
		  getParentList() != null && getParentList().getMultiplier() != 1)
			base = Rounder.roundHalfDown(base * getParentList().getMultiplier());
		return base;
	}

   /**
    * Constructor for the Maneuver object
    *
    * @param xml
    */
   public Maneuver(Element xml) {
      // effect must already be set when the checks below run, or indexOf would throw. It is
      // assigned only in init, setEffect and restoreFromSave.
      super(xml);
      
      target = "DCV";
      doesBODY = true;
      // NND and Flash effects do no BODY; Flash also turns off knockback.
      if (effect.indexOf("NNDDC") >= 0)
      	doesBODY = false;
      if (effect.indexOf("FLASHDC") >= 0)
      	doesBODY = false;
      	
      if (effect.indexOf("FLASHDC") >= 0)
      	doesKnockback = false;

      killing = false;
      // This is a plain substring test, so an effect containing "[WEAPONKILLINGDC]" also counts as
      // killing.
      if (effect.indexOf("KILLINGDC") >= 0)
      	killing = true;
      	
      visible = true;
      usesEND = true;
   }


  /**
	* @return The active cost used in pricing, including added STR and extra damage classes
	*/
	public double getEffectiveActiveCost() {
		// Example: ACTIVECOST 5 and ADDSTR with 15 STR and MAXSTR 10 add 10, at a STR level cost
		// and value of 1 and multiplier 1. Two EXTRADC levels then add 10 more, for 25.
		double base = activeCost;
		if (addSTR) {
			// Characteristic index 1 is read as STR, and its secondary value is used.
			Characteristic str = HeroDesigner.getActiveHero().getCharacteristic(1);
			if (str != null) {
				double value = str.getSecondaryValue();
				if (maxSTR > 0 && value > maxSTR)
					value = maxSTR;
				base += value * (str.getLevelCost() / str.getLevelValue()) * STRMultiplier;
			}
		}
		if (doesDamage()) {
			// Here only categories starting with HAND count as hand to hand, and levels are
			// matched by XMLID. getTotalDCNoSTR instead treats every category except Ranged as
			// hand to hand and matches by class. Each level adds 5.
			boolean hth = getCategory().trim().toUpperCase().startsWith("HAND");
			for (int i = 0; i < HeroDesigner.getActiveHero().getManeuvers().size(); i++) {
				GenericObject go = (GenericObject) HeroDesigner.getActiveHero().getManeuvers().get(i);
				if (hth && go.getXMLID().equals("EXTRADC"))
					base += go.getLevels() * 5;
				else if (!hth && go.getXMLID().equals("RANGEDDC"))
					base += go.getLevels() * 5;
			}
		}
		// The cost never drops below 1.
		if (base < 1)
			base = 1;
		return base;
	}
		
  /**
	* Take an arbitrary dice number and try to find the best fraction (1/4, 1/2, 3/4, +) to represent it with 
    *
    * @param dice
    */
   public static String getFraction(double dice) {
   	// Works on the absolute value and prefixes the sign. Example: 2.6 gives "+2", leaves 0.6, and
   	// the nearest quarter is 1/2, so the result is "+2 1/2". 2.9 is nearest to a whole die and
   	// rolls over to "+3".
   	String result = "";
   	if (dice == 0)
   		return "+0";
   	else if (dice < 0)
   		result += "-";
   	else
   		result += "+";
   		
   	double countLeft = Math.abs(dice);
   	// Exactly 1 skips this branch; the rollover below then turns it into "+1".
   	if (Math.abs(dice) > 1) {
   		result += (int) Rounder.roundDown(Math.abs(dice));
   		countLeft -= Rounder.roundDown(Math.abs(dice));
   	}
   	
   	if (countLeft == 0)
   		return result;
   		
   	String fraction = "";
   	double diff = 1;
   	
   	// The checks run in ascending order with a strict less-than, so a tie such as 0.375 keeps the
   	// smaller fraction. Any remainder under 0.25, however small, still becomes 1/4.
   	if (Math.abs(0.25-countLeft) < diff) {
   		diff = Math.abs(0.25-countLeft);
   		fraction = "1/4";
   	}
   	if (Math.abs(0.50-countLeft) < diff) {
   		diff = Math.abs(0.50-countLeft);
   		fraction = "1/2";
   	}
   	if (Math.abs(0.75-countLeft) < diff) {
   		diff = Math.abs(0.75-countLeft);
   		fraction = "3/4";
   	}
   	// Rounds up to a whole die: the digits after the sign are parsed and incremented, or 1 is
   	// appended when there was no whole part.
   	if (Math.abs(1-countLeft) < diff) {
   		fraction = "";
   		if (result.length() > 1) {
   			int num = Integer.parseInt(result.substring(1, result.length()));
   			result = result.substring(0, 1) + (num + 1);
   		}
   		else
   			result += 1;
   	}
   	
   	// A space separates the whole part from the fraction; with no whole part the result looks like
   	// "+1/2". The final trim removes the space when the fraction is empty.
   	if (result.length() > 1)
   		result += " ";
   		
   	result += fraction; 	
   	
   	return result.trim();
   }
   
  	/**
  	 * Besides setting the flag, this pins the inherited cost bounds to 1 and 5, even when called
  	 * with false.
  	 */
  	public void setCustom(boolean customManeuver) {
	   	custom = customManeuver;
	   	minimumCost = 1;
	   	minSet = true;
	   	maxSet = true;
	   	maxCost = 5;
   	}
   
   /**
    * Strips one leading plus sign and parses; placeholders such as "--" and any other unparseable
    * text give 0.
    */
   public int getOCVValue() {
   	String n = OCV.trim();
   	if (n.startsWith("+"))
   		n = n.substring(1);
   	try {
   		return Integer.parseInt(n);
   	}
   	catch (Exception e) {
   	}
   	return 0;
   }

	public int getDCVValue() {
   	String n = DCV.trim();
   	if (n.startsWith("+"))
   		n = n.substring(1);
   	try {
   		return Integer.parseInt(n);
   	}
   	catch (Exception e) {
   	}
   	return 0;
   }
   
   /**
    * Initializer 
    *
    * @param xml The xml node for this object.
    */
   protected void init(Element xml) {
      // Defaults come first, so super.init(xml) and the reads below replace them only when the XML
      // supplies a value.
      display = "???";
      alias = "???";
      baseCost = 3;
      levelCost = 0;
      levelValue = 0;
      minimumCost = 3;
      minimumLevel = 0;
      OCV = "--";
      DCV = "--";
      phase = "1/2";
      effect = "";
      weaponEffect = "";
      range = 0;
      category = "Hand To Hand";
      dcs = 0;
      // init never reads USEWEAPON; only restoreFromSave and setUseWeapon change this flag.
      useWeapon = false;
      super.init(xml);
      // Every maneuver is tagged ATTACK, added after any types gathered by the inherited init.
      if (types == null)
         types = new Vector();
      types.addElement("ATTACK");
      
      String val = XMLUtility.getValue(xml, "OCV");
      if (val != null && val.trim().length() > 0) {
         try {
            // The raw text is kept even when it fails to parse, so "--" survives. A numeric value
            // of 0 or more gains a plus sign: "2" becomes "+2", while "-1" is left as is.
            OCV = val;
            if (Integer.parseInt(val) >= 0)
              	OCV = "+" + OCV;
         } catch (NumberFormatException ignore) {}
      }
      
      val = XMLUtility.getValue(xml, "CUSTOM");
      // Any value whose trimmed text starts with Y, in either case, means yes; a missing attribute
      // means no.
      if (val != null && val.trim().toUpperCase().startsWith("Y"))
         custom = true;
      else
      	custom = false;
      
      val = XMLUtility.getValue(xml, "ALLOWSOTHERADDERS");
      if (val != null && val.trim().toUpperCase().startsWith("Y"))
         allowsOtherAdders = true;
      else
      	allowsOtherAdders = false;
      
		val = XMLUtility.getValue(xml, "DCV");
      if (val != null && val.trim().length() > 0) {
         try {
            DCV = val;
            if (Integer.parseInt(val) >= 0)
              	DCV = "+" + DCV;
         } catch (NumberFormatException ignore) {}
      }
      
      val = XMLUtility.getValue(xml, "RANGE");
      // An unparseable number leaves the field as it was; range starts at 0.
      if (val != null && val.trim().length() > 0) {
      	try {
	      	range = Integer.parseInt(val);
      	}
      	catch (Exception ignore) {
      	}
      }
      
      val = XMLUtility.getValue(xml, "ACTIVECOST");
      if (val != null && val.trim().length() > 0) {
      	try {
	      	activeCost = Integer.parseInt(val);
      	}
      	catch (Exception ignore) {
      	}
      }
      
      val = XMLUtility.getValue(xml, "MAXSTR");
      if (val != null && val.trim().length() > 0) {
      	try {
	      	maxSTR = Integer.parseInt(val);
      	}
      	catch (Exception ignore) {
      	}
      }
      
      // A missing, unparseable or sub-1 STRMULT becomes 1, so this factor can never zero out or
      // negate the STR term in cost.
      val = XMLUtility.getValue(xml, "STRMULT");
      if (val != null && val.trim().length() > 0) {
      	try {
	      	STRMultiplier = Integer.parseInt(val);
      	}
      	catch (Exception ignore) {
      		STRMultiplier = 1;
      	}
      }
      else
      	STRMultiplier = 1;
      if (STRMultiplier < 1)
      	STRMultiplier = 1;
      
      val = XMLUtility.getValue(xml, "ADDSTR");
      if (val != null && val.trim().toUpperCase().startsWith("Y"))
         addSTR = true;
      else
      	addSTR = false;
      
      val = XMLUtility.getValue(xml, "DC");
      if (val != null && val.trim().length() > 0) {
      	try {
	      	dcs = Integer.parseInt(val);
      	}
      	catch (Exception ignore) {
      	}
      }
      
      val = XMLUtility.getValue(xml, "CATEGORY");
      // Text attributes replace their defaults only when non-blank.
      if (val != null && val.trim().length() > 0)
         category = val;
         
      val = XMLUtility.getValue(xml, "PHASE");
      if (val != null && val.trim().length() > 0)
         phase = val;
         
      val = XMLUtility.getValue(xml, "EFFECT");
      if (val != null && val.trim().length() > 0)
         effect = val;
         
      val = XMLUtility.getValue(xml, "WEAPONEFFECT");
      if (val != null && val.trim().length() > 0)
         weaponEffect = val;
         
   }

   /**
    * sort maneuvers first by category, then by name
    *
    * @param o
    */
   public int compareTo(Object o) {
   	// String comparison is case-sensitive, so "Hand To Hand" (the init default) and "Hand to Hand"
   	// (set by setRange) sort as separate categories.
   	if (o instanceof Maneuver) {
   		Maneuver p = (Maneuver) o;
   		if (getCategory().equals(p.getCategory()))
   			return getDisplay().compareTo(p.getDisplay());
   		else
   			return getCategory().compareTo(p.getCategory());
   	}
   	else
      	return toString().compareTo(o.toString());
   }

   public String getCategory() {
   	return category;
   }
   
   public void setCategory(String category) {
   	this.category = category;
   }
   
   /**
    * @param string
    */
   public void setDCV(String string) {
      DCV = string;	
   }

   public String getDCV() {
   	return DCV;	
   }
 
   /**
    * Replaces each occurrence of find and rejoins the pieces with single spaces, trimming around
    * the insert. Example: "Strike [NORMALDC]" with " 5d6" gives "Strike 5d6". An empty replacement
    * in mid-text leaves two spaces between its neighbours.
    */
   String replace(String value, String find, String replace) {
   	String first;
   	String last;
   	while (value.indexOf(find) >= 0) {
   		// A match at the very start has nothing before it, so only the replacement and the rest
   		// are joined.
   		if (value.indexOf(find) == 0) {
   			last = value.substring(find.length(), value.length());
   			value = replace.trim() + " " + last.trim();
   		}
   		else {
			   if (replace.trim().length() == 0)
			    	replace = " ";
   			first = value.substring(0, value.indexOf(find));
   			last = value.substring(value.indexOf(find)+find.length(), value.length());
	   		value = first.trim() + " " + replace.trim() + " " + last.trim();
   		}
   	}
   	return value.trim();
   }	

	/**
	 * STR adds one damage class per 5 points, taken from the primary or the secondary value. With
	 * capStr, the total is held to twice the STR-free figure. Example: 4 DC plus 30 STR gives 10,
	 * which is capped to 8. A maneuver with no damage classes of its own gets nothing from STR
	 * when capped.
	 */
	public double getTotalDC(boolean primary, boolean capStr) {
		double val = getTotalDCNoSTR();
		double noStr = val;
		if (addSTR) {
			Characteristic c = HeroDesigner.getActiveHero().getCharacteristic(1);
			if (c != null) {
				if (primary)
					val += c.getPrimaryValue() / 5.0;
				else
					val += c.getSecondaryValue() / 5.0;
			}
		}
		// STR may at most double the maneuver's own damage classes
		if (capStr && val > noStr * 2)
			val = noStr * 2;
		return val;
	}
	
	/**
	 * Damage classes without STR, including extra or ranged damage class levels
	*/
	public int getTotalDCNoSTR() {
		int dc = dcs;
		boolean hth = true;
		if (getCategory().equalsIgnoreCase("RANGED"))
			hth = false;		
		// Without an active hero, only the maneuver's own DC counts. Otherwise ExtraDamageClasses
		// levels add to any category but Ranged (matched case-insensitively), and
		// RangedDamageClasses levels add to Ranged only.
		if (HeroDesigner.getActiveHero() != null) {
			for (int i = 0; i < HeroDesigner.getActiveHero().getManeuvers().size(); i++) {
				GenericObject a = (GenericObject) HeroDesigner.getActiveHero().getManeuvers().elementAt(i);
				if (a instanceof ExtraDamageClasses && hth)
					dc += a.getLevels();	
				else if (a instanceof RangedDamageClasses && !hth)
					dc += a.getLevels();	
			}
		}
		return dc;
	}
	
   /**
    * Shows the primary-STR total, followed by the secondary one when it differs. Example: 5.6 and
    * 7.0 give " 5 1/2d6 / 7d6"; a half die appears only when the fractional part is at least 0.5.
    */
   public String getNormalDC() {
   	double val = getTotalDC(true, false);
   	double val2 = getTotalDC(false, false);
   	// Empty when both totals are under half a damage class, so the token vanishes from the effect
   	// text.
   	if (val < 0.5 && val2 < 0.5)
   		return "";
   		
   	String result = " " + Rounder.roundDown(val) + "";
   	String result2 = "";
   	if (val - Rounder.roundDown(val) >= 0.5)
   		result += " 1/2";
   	result += "d6";
   		
   	// This is an exact double comparison, so any difference prints the second value.
   	if (val != val2) {
   		result += " / ";
	   	val = val2;
	   	
		   	result2 = result2 + Rounder.roundDown(val) + "";
		   	if (val - Rounder.roundDown(val) >= 0.5)
		   		result2 += " 1/2";
		   	result2 += "d6";
   			result += result2;
   	}
   	return result;
   }

	/**
	 * STR is not counted. Example: 2 gives " +2 DC ", -1 gives " -1 DC " and 0 gives an empty
	 * string.
	 */
	public String getWeaponDC() {
		int val = getTotalDCNoSTR();
   	if (val == 0)
   		return "";
   		
   	String result = " ";
   	if (val > 0)
   		result += "+";
		result += val + " DC "; 	
   	return result;
	}
   
   /**
    * Same format as getNormalDC with a Flash prefix, and likewise not capped by STR.
    */
   public String getFlashDC() {
   	double val = getTotalDC(true, false);
   	double val2 = getTotalDC(false, false);
   	if (val < 0.5 && val2 < 0.5)
   		return "";
   		
   	String result = " Flash " + Rounder.roundDown(val) + "";
   	String result2 = "";
   	if (val - Rounder.roundDown(val) >= 0.5)
   		result += " 1/2";
   	result += "d6";
   		
   	if (val != val2) {
   		result += " / ";
   		val = val2;
   		
	   	result2 = result2 + Rounder.roundDown(val) + "";
	   	if (val - Rounder.roundDown(val) >= 0.5)
	   		result2 += " 1/2";
	   	result2 += "d6";
   		result += result2;
   	}
   	return result;
   }
   
   /**
    * Uses the STR-capped totals, halved into dice and written via getFraction with the sign
    * removed. Example: a capped total of 7 halves to 3.5 and gives " 3 1/2d6 NND". The emptiness
    * test runs before halving, so a total of 0.6 still prints " 1/4d6 NND".
    */
   public String getNNDDC() {
   	double val = getTotalDC(true, true);
   	double val2 = getTotalDC(false, true);
   	if (val < 0.5 && val2 < 0.5)
   		return "";
   		
   	val = val / 2;
   	val2 = val2 / 2;
   	String result = " ";
   	String result2 = "";
   	result2 = getFraction(val);
   	result2 = result2.substring(1, result2.length());
   	result += result2 + "d6 NND";
   		
   	if (val != val2) {
	   	result2 = "";
	   	result += " / ";
	   	
   		result2 = getFraction(val2);
   		result2 = result2.substring(1, result2.length());
   		result += result2 + "d6 NND";
   	}
   	return result;
   }

   /**
    * Converts the uncapped totals to STR at 5 per damage class. NumberFormat's integer instance
    * rounds half-even and applies locale grouping, so 6.5 DC gives 32.5, printed as " 32 STR ".
    */
   public String getSTRDC() {
   	double val = getTotalDC(true, false);
   	double val2 = getTotalDC(false, false);
   	if (val < 0.5 && val2 < 0.5)
   		return "";
   		
	   String result = " " + NumberFormat.getIntegerInstance().format(val * 5) + " STR ";
   	if (val != val2) {
	   	result += " / " + NumberFormat.getIntegerInstance().format(val2 * 5) + " STR ";
   	}
   	return result;
   }

   /**
    * Uses the STR-capped totals.
    */
   public String getKillingDC() {
   	double val = getTotalDC(true, true);
   	double val2 = getTotalDC(false, true);
   	// The capped DCs are halved first. For example, 9 DC gives 4.5, which rounds half-up to 5:
   	// hkas 1 with 2 pips, giving "1 1/2d6".
   	val = val / 2;
   	val2 = val2 / 2;
   	// The emptiness test here runs after halving, so a capped total under 1 prints nothing.
   	if (val < 0.5 && val2 < 0.5)
   		return "";
   		
		double dice = val;
		int hkas,pips;
		// The cast applies to the rounded value, so the division and remainder are on integers and
		// every 3 pips make one die. Example: 12 DC halves to 6, giving " HKA 2d6". 7 DC gives
		// 3.5, rounded to 4, giving " HKA 1d6 +1".
		hkas = (int) Rounder.roundHalfUp(dice) / 3;
		pips = (int) Rounder.roundHalfUp(dice) % 3;
		String base = hkas + "";
		String result;
		if (pips == 1)
			result = base + "d6 +1";
		else if (pips == 2)
			result = base + " 1/2d6";
		else 
			result = base + "d6";
   	
	   	String result2 = " HKA " + result;
	   	// The secondary-STR version is appended only when it differs from the primary one.
	   	if (val != val2) {
			   dice = val2;
				hkas = (int) Rounder.roundHalfUp(dice) / 3;
				pips = (int) Rounder.roundHalfUp(dice) % 3;
				base = hkas + "";
				if (pips == 1)
					result = base + "d6 +1";
				else if (pips == 2)
					result = base + " 1/2d6";
				else 
					result = base + "d6";
	   		result2 += " / HKA " + result;
	   	}
	   	return result2;
   	}

	/**
	 * Half the STR-free total, rounded with Rounder.roundDown. Example: 5 DC gives " HKA 2 DC ",
	 * while 1 DC gives nothing.
	 */
	public String getWeaponKillingDC() {
		int val = (int) Rounder.roundDown(getTotalDCNoSTR() / 2.0);
   	if (val == 0)
   		return "";
   		
   	String result = " HKA " + val + " DC ";
   	return result;
	}
   
   /**
    * Expands the bracketed tokens in a copy of the stored text. All seven formatters run on every
    * call, even for tokens the text lacks, and each of them scans the hero's maneuver list.
    */
   public String getEffect() {
   	String result = effect;
   	result = replace(result, "[NORMALDC]", getNormalDC());
	   result = replace(result, "[WEAPONDC]", getWeaponDC());
	   result = replace(result, "[FLASHDC]", getFlashDC());
	   result = replace(result, "[NNDDC]", getNNDDC());
	   result = replace(result, "[STRDC]", getSTRDC());
	   result = replace(result, "[KILLINGDC]", getKillingDC());
	   result = replace(result, "[WEAPONKILLINGDC]", getWeaponKillingDC());
	   return result;
   }

   /**
    * @param string
    */
   public void setOCV(String string) {
      OCV = string;
   }

   public String getOCV() {
      return OCV;
   }

   public String getPhase() {
      return phase;
   }

   /**
    * @param string
    */
   public void setPhase(String string) {
      phase = string;
   }

   /**
    * Same token expansion as getEffect, applied to the weapon variant of the text.
    */
   public String getWeaponEffect() {
   	String result = weaponEffect;
   	result = replace(result, "[NORMALDC]", getNormalDC());
	   result = replace(result, "[WEAPONDC]", getWeaponDC());
	   result = replace(result, "[FLASHDC]", getFlashDC());
	   result = replace(result, "[NNDDC]", getNNDDC());
	   result = replace(result, "[STRDC]", getSTRDC());
	   result = replace(result, "[KILLINGDC]", getKillingDC());
	   result = replace(result, "[WEAPONKILLINGDC]", getWeaponKillingDC());
	   return result;
   }

   public int getRange() {
   	return range;
   }

   /**
    * @param i
    */
   public void setRange(int i) {
      // Any range of 0 or more makes the maneuver Ranged, and negatives make it hand to hand.
      // Either way the earlier category is overwritten.
      range = i;
      if (range >= 0)
      	category = "Ranged";
      else
      	category = "Hand to Hand";
   }

   /**
    * @param b
    */
   public void setUseWeapon(boolean b) {
      useWeapon = b;	
   }

   public boolean useWeapon() {
   	return useWeapon;	
   }

	/**
	 * @param effect The effect to set.
	 */
	public void setEffect(String effect) {
		// This also overwrites the weapon variant with the same text.
		this.effect = effect;
		weaponEffect = effect;
	}

   public String getColumn3Output() {
	  // nothing in third column
      return null;
   }

   public String getColumn2Output() {
	   // Example: "Strike:  1/2 Phase, +0 OCV, +2 DCV, " followed by the expanded effect. Ranged
	   // maneuvers insert "Range +0, " or similar before it.
	   String result = getAlias() + ":  " + getPhase() + " Phase, " + getOCV() + " OCV, " + getDCV() + " DCV, ";
	   if (getCategory().equalsIgnoreCase("Ranged"))
	   	result += "Range " + ((getRange() >= 0) ? "+" : "") + getRange() + ", ";
	   	
	   if (useWeapon())
	   	result += getWeaponEffect();
	   else
	   	result += getEffect();
      result += getModifierString();

    // The END source note appears only when the maneuver uses END, the hero has an
    // ENDURANCERESERVE power, no ENDRESERVEOREND modifier is assigned and the useWG preference is
    // off.
    if (getEndUsage() > 0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null && findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null && !HeroDesigner.getInstance().getPrefs().useWG()) {
      	if (getUseENDReserve())
      		result += " (uses END Reserve)";
      	else
      		result += " (uses Personal END)";
    }
	   	   	
      return result;
   }

	public int getDC() {
		return dcs;
	}

	public Element getSaveXML() {
		Element root = getGeneralSaveXML();
		root.setName("MANEUVER");
		if (custom)
			root.setAttribute("CUSTOM", "Yes");
		root.setAttribute("CATEGORY", getCategory());
		root.setAttribute("DISPLAY", "" + display);
		root.setAttribute("OCV", "" + getOCV());
		root.setAttribute("DCV", "" + getDCV());
		root.setAttribute("DC", "" + getDC());
		root.setAttribute("PHASE", getPhase());
		// The raw text with its tokens is saved, so damage strings are rebuilt from the hero after
		// loading.
		root.setAttribute("EFFECT", effect);
		root.setAttribute("ADDSTR", (addSTR ? "Yes" : "No"));
		root.setAttribute("ACTIVECOST", "" + activeCost);
		root.setAttribute("MAXSTR", "" + maxSTR);
		root.setAttribute("STRMULT", "" + STRMultiplier);
		root.setAttribute("USEWEAPON", ((useWeapon) ? "Yes" : "No"));
		// The presence test uses the expanded weapon text, but the raw weaponEffect is what gets
		// written.
		if (getWeaponEffect() != null && getWeaponEffect().trim().length() > 0)
			root.setAttribute("WEAPONEFFECT", weaponEffect);
		if (getCategory() != null && getCategory().equalsIgnoreCase("Ranged"))
			root.setAttribute("RANGE", "" + getRange());
		return root;
	}

	/**
	 * Restore this maneuver from saved XML.
	 * 
	 * @param xml
	 */
	public void restoreFromSave(Element xml) {
      // Inherited state is restored first. Each attribute below then replaces its field only when
      // present and non-blank, and OCV and DCV are taken as stored, without the plus sign init
      // adds.
      super.restoreFromSave(xml);
	
		String val = XMLUtility.getValue(xml, "CATEGORY");
		if (val != null && val.trim().length() > 0)
			category = val;
      val = XMLUtility.getValue(xml, "OCV");
      if (val != null && val.trim().length() > 0)
      	OCV = val;
      val = XMLUtility.getValue(xml, "DCV");
      if (val != null && val.trim().length() > 0)
      	DCV = val;
      val = XMLUtility.getValue(xml, "RANGE");
      if (val != null && val.trim().length() > 0) {
      	try {
      		range = Integer.parseInt(val);
      	}
      	catch (NumberFormatException ignore) {
      	}
      }
      val = XMLUtility.getValue(xml, "DC");
      if (val != null && val.trim().length() > 0) {
      	try {
      		dcs = Integer.parseInt(val);
      	}
      	catch (NumberFormatException ignore) {
      	}
      }
      
      val = XMLUtility.getValue(xml, "PHASE");
      if (val != null && val.trim().length() > 0)
      	phase = val;
      val = XMLUtility.getValue(xml, "EFFECT");
      if (val != null && val.trim().length() > 0)
      	effect = val;
      
      // drop the "STR " in front of [NORMALDC]
      if (effect.indexOf("STR [NORMALDC]") >= 0)
      	effect = effect.substring(0, effect.indexOf("STR [NORMALDC]")) + effect.substring(effect.indexOf("STR [NORMALDC]")+4, effect.length());
      
      val = XMLUtility.getValue(xml, "WEAPONEFFECT");
      if (val != null && val.trim().length() > 0)
      	weaponEffect = val;
      val = XMLUtility.getValue(xml, "USEWEAPON");
      // A missing USEWEAPON resets the flag to false rather than keeping the current value.
      if (val != null && val.trim().toUpperCase().startsWith("Y"))
      	useWeapon = true;
      else
      	useWeapon = false;
	}

	/**
	 * Custom maneuvers open the custom editor; all others open the standard maneuver dialog.
	 */
	public GenericDialog getDialog(boolean editable, boolean addable) {
		if (custom)
			return new CustomManeuverDialog(this, editable, addable);
		else
	   	return new ManeuverDialog(this, editable, addable);
	}

}
