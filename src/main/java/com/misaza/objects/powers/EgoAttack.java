package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;

import java.util.Vector;

import org.jdom.Element;

public class EgoAttack extends Power {
	/// Ego Attack power
	
	private static String xmlID="EGOATTACK";
	
	public EgoAttack(Element e) {
		super(e,xmlID);
	} /// Constructor from XML
	
	/**
	 * A dice adder replaces the whole string instead of appending to it. If several such adders
	 * are assigned, the last one in the list wins.
	 */
	public String getDamageDisplay() {
		String s="";
		s+=getLevels();
		s+="d6";
		
		// Levels in d6, except for +1, -1, and 1/2 d6
		// If we get any of those, we override the plain dice display.
		int c=0;
		for (int i=0; i<getAssignedAdders().size(); i++) {
			Adder an = (Adder)getAssignedAdders().elementAt(i);
			if (an.getXMLID().equals("PLUSONEPIP")) {
				an.setDisplayInString(false);
				if (getLevels()>0) {
					s=getLevels()+"d6+1";
				}
				else {
					s="1 point";
				}
				c++;
			}
			if (an.getXMLID().equals("PLUSONEHALFDIE")) {
				an.setDisplayInString(false);
				// 3 levels with a half die show as "3 1/2d6".
				s=getLevels()+" 1/2d6";
				c++;
			}
			if (an.getXMLID().equals("MINUSONEPIP")) {
				an.setDisplayInString(false);
				s=(getLevels()+1)+"";
				
				// Minus one pip shows one more die less one, so 2 levels show as "3d6-1".
				s=(getLevels()+1)+"d6-1";
				
				c++;
			}
		}
		
		// Add standard-effect information, if applicable
		if (useStandardEffect()) {
			// This allows 3 STUN per die plus 1 for each dice adder found. 4 levels with one adder
			// give 13.
			s+=" (standard effect: "+(getLevels()*3+c)+" STUN)";
		}
		
		return s;
	} /// Damage display
	
	public String getColumn2Output() {
		String s="";
		s+=getAlias()+" ";
		s+=getDamageDisplay();
		if (getName().trim().length()>0) {
			s="<i>"+getName()+":</i>  "+s;
		}
		// Collect the classes of minds: the user input plus any
		// Multiple Classes adders.
		Vector v = new Vector();
		if (getInput()!=null&&getInput().trim().length()>0) {
			v.add(getInput());
		}
		for (int i=0;i<getAssignedAdders().size();i++) {
			Adder a = (Adder)getAssignedAdders().get(i);
			if (a.getXMLID().equals("MULTIPLECLASSES")) {
				a.setDisplayInString(false);
				v.add(a.getAlias());
			}
		}
		
		if (v.size()>0) {
			s+=" ( ";
			for (int i=0;i<v.size();i++) {
				// The joins read "A", "A and B", and "A, B and C".
				if (i>0&&i<v.size()-1) {
					s+=", ";
				}
				else if (i>0) {
					s+=" and ";
				}
				s+=v.get(i).toString();
			}
			if (v.size()>1) {
				s+=" classes of minds)";
			}
			else {
				s+=" class of minds)";
			}							
		}
		
		if (getSelectedOption()!=null) {
			s+=" (";
			s+=getSelectedOption().getAlias();
			s+=")";
		}
		
		// Add adders
		String adders=getAdderString();
		if (adders.trim().length()>0) {
			s+=", "+adders;
		}
		
		// Add modifiers
		s+=getModifierString();
		
		// END reserve handling
		if (getEndUsage()>0) {
			// The note appears only if the hero has an Endurance Reserve, this power lacks
			// ENDRESERVEOREND, and the WG preference is off.
			if (findObjectByID(HeroDesigner.getActiveHero().getPowers(),"ENDURANCERESERVE")!=null&&
					findObjectByID(getAssignedModifiers(),"ENDRESERVEOREND")==null&&
					!HeroDesigner.getInstance().getPrefs().useWG()) {
				if (getUseENDReserve()) {
					s+=" (uses END Reserve)";
				}
				else {
					s+=" (uses Personal END)";
				}
			}			
		}
		
		return s;
	} /// Column 2 output
}
