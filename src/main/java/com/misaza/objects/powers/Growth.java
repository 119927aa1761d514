/*
 * Growth power that turns its level count into a summary of stat bonuses and enlarged mass and
 * size for the active hero. getPlainDamageDisplay does the arithmetic: it reads the hero's weight,
 * height and the metric preference, and divides levels into whole steps for each bonus.
 * getDamageDisplay wraps that text in html, and getColumn2Output embeds it in the full listing
 * line with name, input, option, adders, modifiers and END note. getDialog opens a widened power
 * dialog.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.PowerDialog;
import com.misaza.util.Rounder;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.jdom.Element;

public class Growth extends Power {	
	private static String xmlID = "GROWTH";

	public Growth(Element e) {
		super(e, xmlID);
	}

	/**
	 * getColumn2Output embeds the plain form directly, so only this entry point adds the html
	 * wrapper.
	 */
	public String getDamageDisplay() {
		return "<html>"+getPlainDamageDisplay()+"</html>";
	}
	
	private String getPlainDamageDisplay() {
		long mass;
		DecimalFormat df = new DecimalFormat("#,###");

		// Mass is worked in whole grams: the weight times 453.5924 by default, or the weight times
		// 1000 when the metric preference is on, which replaces the first value.
		mass = Rounder.roundHalfUp(HeroDesigner.getActiveHero().getWeight()*453.5924);
		if(HeroDesigner.getInstance().getPrefs().isMetric())
			mass = HeroDesigner.getActiveHero().getWeight()*1000;

		// The growth factor may be fractional, so the product is rounded to the nearest gram.
		mass = Rounder.roundHalfUp(mass*Math.pow(massMultiplier, (double)(getLevels())/(double)(massMultiplierLevels)));

		BigDecimal massInt = new BigDecimal((double)mass/100000.0).setScale(0, BigDecimal.ROUND_HALF_UP);
		BigDecimal min = new BigDecimal((double)massInt.doubleValue()*100.0).setScale(0, BigDecimal.ROUND_HALF_UP);

		// Above 999,900,000 grams the kg figure switches to scientific notation with up to three
		// decimals, so 1,200,000 kg prints as 1.2E6 kg.
		if((double)mass/100000.0 > 9999)
			df = new DecimalFormat("#.###E0");
		String massStr = df.format(mass/1000.0)+" kg";

		// Each bonus counts whole steps: levels over that bonus's step size, passed through
		// Rounder.roundDown, times the per-step increase; 7 levels with a step of 5 give 1 step.
		// The other bonuses also round the product half up, since their increases may be
		// fractional.
		String str = "+"+((int)(getStrIncrease())*Rounder.roundDown((double)getLevels()/(double)strIncreaseLevels))+" STR";
		int body = (int)Rounder.roundHalfUp(bodyIncrease*Rounder.roundDown((double)getLevels()/(double)bodyIncreaseLevels));
		String bodyStr = "+"+body+" BODY";
		int kb = (int)Rounder.roundHalfUp(this.kbIncrease*Rounder.roundDown((double)getLevels()/(double)kbIncreaseLevels));
		// Knockback and DCV may be negative, so the plus sign is added only for values of zero or
		// more.
		String kbStr = kb<0 ? kb+"\" KB" : "+"+kb+"\" KB";
		int stun = (int)Rounder.roundHalfUp(this.stunIncrease*Rounder.roundDown((double)getLevels()/(double)stunIncreaseLevels));
		String stunStr = "+"+stun+" STUN";
		int dcv = (int)Rounder.roundHalfUp(this.dcvIncrease*Rounder.roundDown((double)getLevels()/(double)dcvIncreaseLevels));
		String dcvStr = dcv<0 ? dcv+" DCV" : "+"+dcv+" DCV";
		int phases = (int)Rounder.roundHalfUp(this.perIncrease*Rounder.roundDown((double)getLevels()/(double)perIncreaseLevels));
		String phasesStr = "+"+phases+" PER Rolls to perceive character";
		double meters=HeroDesigner.getActiveHero().getHeight()*2.54;
		if(HeroDesigner.getInstance().getPrefs().isMetric())
			meters=HeroDesigner.getActiveHero().getHeight();

		// Height is multiplied by getHeightIncrease once per full step, and only after at least
		// one step is reached; below that the base height stands.
		if(getLevels()>=getHeightIncreaseLevels()) {
			meters = meters*Math.pow(getHeightIncrease(), (getLevels()/getHeightIncreaseLevels()));
		}
	
		// Height in centimetres becomes metres, and width is taken as half the height. Each value
		// switches to scientific notation above 9999 m.
		double meters2 = meters/100;
		double meters3=meters/200;
		df = new DecimalFormat("#,###");

		if(meters2 > 9999)
			df = new DecimalFormat("#.###E0");
		String sizeStr = df.format(meters2)+" m tall, ";
		df = new DecimalFormat("#,###");
		if(meters3 > 9999)
			df = new DecimalFormat("#.###E0");
		sizeStr = sizeStr + df.format(meters3)+" m wide";

		// ddotReach steps by ratio: it is 0 under one step, 1 at one step and 2 at two steps. From
		// three steps it is reachIncrease raised to the exact ratio minus one, so 15 levels with a
		// step of 5 and reachIncrease 2 give 4.
		int ddotReach = 0;
		if(getLevels()/getReachIncreaseLevels()>=1){
			if(getLevels()/getReachIncreaseLevels()>=2){
				if(getLevels()/getReachIncreaseLevels()>=3){
					double n=(double)getLevels()/getReachIncreaseLevels()-1.0;
					ddotReach = (int)Math.pow(this.reachIncrease,n);
				}else{
					ddotReach=2;
				}
			}else{
				ddotReach=1;
			}
		}

		df = new DecimalFormat("#,###");
		if(ddotReach > 9999)
			df = new DecimalFormat("#.###E0");
		return str+", "+bodyStr+", "+stunStr+", "+kbStr
						+", "+massStr
						+", "+dcvStr
						+", "+phasesStr
						+", "+sizeStr;
	}

	/**
	 * The listing line is the alias with the summary in parentheses, and a non-blank name goes in
	 * italics ahead of it. Input follows, then option and adders in one parenthesis, then
	 * modifiers.
	 */
	public String getColumn2Output() {
		String output = getAlias()+" ("+getPlainDamageDisplay()+")";

		// add the name, if present
		if(getName().trim().length() > 0) {
			output = "<i>" + getName() + ":</i>  " + output;
		}

		// add the input, if present
		if(getInput() != null && getInput().trim().length() > 0) {
			output = output + ":  " + getInput();
		}

		// process assigned option separately from normal adders
		if(getSelectedOption() != null) {
			output = output + " (";

			output = output + getSelectedOption().getAlias();
			String adderString = getAdderString();

			if(adderString.trim().length() > 0)
				output = output + "; "+ adderString;

			output = output +")";
		} else {
			String adderString = getAdderString();

			if(adderString.trim().length() > 0)
				output = output + " (" + adderString + ")";
		}

		output = output + getModifierString();
		
		// The END source note appears only when the power costs END, the hero owns an Endurance
		// Reserve, no ENDRESERVEOREND modifier already states the source, and the useWG preference
		// is off.
		if (getEndUsage()>0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE")!=null &&
				findObjectByID(getAssignedModifiers(),"ENDRESERVEOREND")==null && !HeroDesigner.getInstance().getPrefs().useWG())
		{
			if (getUseENDReserve())
				output = output + " (uses END Reserve)";
			else
				output = output + " (uses Personal END)";
		}

		return output;
	}
	
	/**
	 * Returns a PowerDialog sized 100 pixels wider than its default, typed as GenericDialog.
	 */
	public GenericDialog getDialog(boolean readOnly, boolean hide_adders) {
		GenericDialog gDialog;
		PowerDialog dialog;
		int width;
		
		dialog = new PowerDialog(this, readOnly, hide_adders);
		
		// widen the dialog by 100 pixels
		width = dialog.getSize().width+100;
		dialog.setSize(width, dialog.getSize().height);
		
		gDialog = (GenericDialog)dialog;
		
		return gDialog;
	}
}
