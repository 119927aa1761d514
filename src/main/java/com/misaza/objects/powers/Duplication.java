package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.ui.dialog.DuplicationDialog;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.util.XMLUtility;

import org.jdom.Element;

/**
 * Duplication has no ordinary levels; the cost comes from points per duplicate and the number of
 * duplicates, plus the +over and multiplier rates stored below.
 */
public class Duplication extends Power {
	/// Implementation of the Duplication power

	private static String xmlID="DUPLICATION";

	// The following values are important to duplication, since we need to get
	// what various +x/+y settings are.  We store those here, plus the number
	// of multiples, and the number of points in each duplicate.

	private int overCost=1;
	private int overVal=1;
	private int multiplierCost=5;
	private int multiplierVal=2;
	private int multiples=1;
	private int points=0;

	public Duplication(Element e) {
		super(e,xmlID);
	} /// Constructor from XML

	/**
	 * Display name and rate defaults are set before super.init(e) runs. OVERCOST, OVERVAL,
	 * MULTIPLIERCOST and MULTIPLIERVAL from e then replace them; a blank or unparseable value
	 * keeps the default.
	 */
	protected void init(Element e) {
		super.display="Duplication";
		super.alias="Duplication";
		super.baseCost=0;
		super.levelCost=1;
		super.levelValue=5;
		super.minimumCost=1;

		super.init(e);

		String s=XMLUtility.getValue(e,"OVERCOST");
		if (s!=null&&s.trim().length()>0) {
			try {
				overCost=Integer.parseInt(s);
			}catch (Exception ex) {
			}
		}

		s=XMLUtility.getValue(e,"OVERVAL");
		if (s!=null&&s.trim().length()>0) {
			try {
				overVal=Integer.parseInt(s);
			}catch (Exception ex) {
			}
		}

		s=XMLUtility.getValue(e,"MULTIPLIERCOST");
		if (s!=null&&s.trim().length()>0) {
			try {
				multiplierCost=Integer.parseInt(s);
			}catch (Exception ex) {
			}
		}

		s=XMLUtility.getValue(e,"MULTIPLIERVAL");
		if (s!=null&&s.trim().length()>0) {
			try {
				multiplierVal=Integer.parseInt(s);
			}catch (Exception ex) {
			}
		}
	} /// Initialization routine

	/***************************************************************************
	The actual cost calculation: we don't offer levels; instead, we offer
	# of points in each duplicate.  Points up to the hero's base, disadvantage
	and experience total are paid at the normal level rate; points beyond that
	are paid per +overVal/overCost, and force Altered Duplicates (All).  Each
	multiplication of the number of duplicates by multiplierVal costs
	multiplierCost.  I used doubles to make it easier to do the division
	caused by the +over calculation.
	***************************************************************************/
	public double getTotalCost() {
		enhancerApplied=null;

		// cost will track our running total, and we start with the base cost
		// all Powers have, but without Enhancers.
		double cost=getBaseCost();

		// This calls getActiveHero() without a null check, so an active hero must exist whenever
		// the cost is computed.
		int maxFreePoints = HeroDesigner.getActiveHero().getBasePoints()
				+ HeroDesigner.getActiveHero().getDisadPoints()
				+ HeroDesigner.getActiveHero().getExperience();

		if (points <= maxFreePoints){  //free
			// Integer division truncates before the rate applies. With the defaults, 23 points
			// cost 23/5*1 = 4, the same as 20 points.
			cost+=points/levelValue*levelCost;  //calculate at the normal level rate
		}
		else { //over the free points: Altered Duplicates (All) is required
			try
			{
				//get alt dups if we have it else create it and add it to the modifiers
				Modifier alt = null;
				// A clone of the available ALTEREDDUPLICATES template is used, so forcing its
				// option does not change the template.
				for (int i = 0; i < availableModifiers.size(); i++) {
					Modifier currM = (Modifier)availableModifiers.elementAt(i);
					if (currM.getXMLID().equals("ALTEREDDUPLICATES")) {
						alt = (Modifier)currM.clone();
						break;
					}

				}
				if (alt != null) {
					boolean have = false;
					// The labelled break leaves both loops once the assigned copy is set to ALL.
					// If that copy already shows ALL, the outer scan simply runs on.
					search:
					for (int i = 0; i < getAssignedModifiers().size(); i++) {
						Modifier currM = (Modifier)getAssignedModifiers().elementAt(i);
						if (currM.getXMLID().equals(alt.getXMLID())) {
							alt = currM;
							have = true;
							if(!alt.getSelectedOption().equals("ALL")) // force to all
							{
								for (int j = 0; j < alt.getOptions().size(); j++) {
									Adder o = (Adder) alt.getOptions().elementAt(j);
									if (o.getXMLID().equals("ALL")) {
										alt.setSelectedOption(o);
										break search;
									}
								}
							}
						}
					}
					// This runs only when the modifier is not yet assigned. The clone is forced to
					// ALL and added, so later calls find it assigned and do not add it again.
					if(!have) {
						if (!alt.getSelectedOption().equals("ALL")) // force to all
						{
							for (int j = 0; j < alt.getOptions().size(); j++) {
								Adder o = (Adder) alt.getOptions().elementAt(j);
								if (o.getXMLID().equals("ALL")) {
									alt.setSelectedOption(o);
									break;
								}
							}
						}
						getAssignedModifiers().addElement(alt);

					}
				}
			}
			catch(CloneNotSupportedException cnse) {}

			// The overflow is paid in double at the +over rate. With 10 points over, overVal 1 and
			// overCost 1, this adds 10. The free part below still truncates like the normal rate.
			cost += ((double)(points - maxFreePoints))/overVal*overCost;   //put overp part
			double mand = maxFreePoints/levelValue*levelCost;   //put the mandatory part
			cost += mand;
		}

		// Last step: figure the multiplier count.  This is the total number of
		// times we can multiply by multiplierVal before we reach the multiples value.
		// If multiples is set to 1, we set i to 0, and don't even enter the loop,
		// and cost is left alone.

		double costOverage=multiples;
		// i counts the divisions needed to bring multiples down to 1 or less. 8 duplicates at x2
		// gives 8, 4, 2, 1, so i is 3 and costs 15 at multiplierCost 5. 3 duplicates gives 3, 1.5,
		// 0.75, so i is 2.
		int i=0;
		while (costOverage>1) {
			costOverage/=getMultiplierVal();
			i++;
		}

		cost+=i*getMultiplierCost();   //add costs for extra dups here

		// Add enhancement costs; we do that before limiters
		for (int j=0;j<getAssignedAdders().size();j++) {
			Adder an = (Adder)getAssignedAdders().elementAt(j);
			if (an.getRealCost()>0) {
				cost+=an.getRealCost();
			}
		}

		// Check against minimum cost and maximum cost.

		if (cost<minimumCost&&minSet) {
			cost=getMinimumCost();
		}
		else if (cost>maxCost&&maxSet) {
			cost=getMaxCost();
		}

		// Negative adders are applied after the minimum/maximum check.

		for (int j=0;j<getAssignedAdders().size();j++) {
			Adder an = (Adder)getAssignedAdders().elementAt(j);
			if (an.getRealCost()<0) {
				cost+=an.getRealCost();
			}
		}

		// Special handling if it is defense and it is has automaton
		if (getTypes().contains("DEFENSE") && HeroDesigner.getActiveHero() != null && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON") != null) {
			Automaton auto = (Automaton)findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON");
			if (auto.getSelectedOption().getXMLID().toUpperCase().startsWith("NOSTUN")) {
				cost = cost * auto.getDefenseCostMultiplier();
			}
		}

		return cost;
	} /// Calculate the cost based on the Duplication rules


	public void restoreFromSave(Element e) {
		super.restoreFromSave(e);

		// NUMBER and POINTS are the same attribute names getSaveXML writes. A blank or bad value
		// keeps the current field.
		String s=XMLUtility.getValue(e,"NUMBER");
		if (s!=null&&s.trim().length()>0) {
			try {
				multiples=Integer.parseInt(s);
			}catch (Exception ex) {
			}
		}

		s=XMLUtility.getValue(e,"POINTS");
		if (s!=null&&s.trim().length()>0) {
			try {
				points=Integer.parseInt(s);
			}catch (Exception ex) {
			}
		}
	} /// Restore from a saved file

	public Element getSaveXML() {
		Element e = super.getSaveXML();
		e.setAttribute("NUMBER",getMultiples()+"");
		e.setAttribute("POINTS",points+"");
		return e;
	}

	public int getMultiples() {
		return multiples;
	}

	public int getMultiplierCost() {
		return multiplierCost;
	}

	public int getMultiplierVal() {
		return multiplierVal;
	}

	public int getOverCost() {
		return overCost;
	}

	public int getOverVal () {
		return overVal;
	}

	public void setOverVal(int v) {
		overVal = v;
	}

	public void setOverCost(int c) {
		overCost = c;
	}

	public void setMultiplierVal(int v) {
		multiplierVal = v;
	}

	public void setMultiplierCost(int c) {
		multiplierCost = c;
	}

	public void setMultiples(int n) {
		multiples = n;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int n) {
		points = n;
	}

	public GenericDialog getDialog(boolean makeVisible, boolean addPower) {
		return new DuplicationDialog(this,makeVisible);
	}

	public String getColumn2Output() {
		String s="";
		s+=getAlias();

		if (getName()!=null&&getName().trim().length()>0) {
			s="<i>"+getName()+":</i>  "+s;
		}

		s+=" (";
		// Plural wording is used only for more than one duplicate; a single duplicate is shown as
		// a form.
		if (multiples>1) {
			s+="creates "+multiples+" ";
			s+=points+"-point Duplicates)";
		}
		else {
			s+="creates "+points+"-point form)";
		}

		// Add adders
		String adders=getAdderString();
		if (adders.trim().length()>0) {
			s+=", ";
			s+=adders;
		}
		// Add modifiers
		s+=getModifierString();
		return s;
	} /// Column 2 Output

	public String getDamageDisplay() {
		return "";
	}

}
