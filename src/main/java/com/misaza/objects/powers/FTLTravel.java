/*
 * Shows faster-than-light speed as light years per time unit, from the level power raised to the
 * number of whole level steps.
 */
package com.misaza.objects.powers;

import com.misaza.util.Rounder;

import java.text.NumberFormat;

import org.jdom.Element;

public class FTLTravel extends Power {
	
	private static String xmlID = "FTL";

	public FTLTravel(Element e){
		super(e, xmlID);
	}

	public String getDamageDisplay() {
		double fac = Math.pow(getLevelPower(), Rounder.roundDown(getLevels()/getLevelValue()));
		String unit = "year";
		// The per-year rate moves to the shortest unit whose yearly count it exceeds; for example,
		// 1000 exceeds 365 and becomes about 2.74 per day.
		if (fac>3.1536E7){
			unit="second";
			fac=fac/3.1536E7;
		} else if (fac>525600.0){
			unit="minute";
			fac=fac/525600.0	;
		} else if (fac>8760.0){
			unit="hour";
			fac=fac/8760.0	;
		} else if (fac>365.0){
			unit="day";
			fac=fac/365.0;
		} else if (fac>52.0) {
			unit="week";
			fac = fac/52.0;
		} else if (fac>12.0){
			unit="month";
			fac=fac /12.0;
		}
		double fac2 = Rounder.roundHalfUp(fac);
		String myOutput = "("+NumberFormat.getInstance().format(fac2)+" Light Years/"+unit+")";
		// Nothing is shown for at most one light year per year.
		if ((fac2>1.0) || (!unit.equals("year"))){
			return myOutput;
		}
		return ""; 
	}
}
