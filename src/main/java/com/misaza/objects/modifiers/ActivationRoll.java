/*
 * Keeps a BURNOUT adder priced as the step from the selected option to the next one in the option
 * list. When the selected option is the last one, the step is a fixed 0.25. The constructor prices
 * every available BURNOUT adder this way. setSelectedOption also takes baseCost from the chosen
 * option, reprices the first available BURNOUT and the first assigned BURNOUT, and pins their
 * minimum and maximum cost to that figure. getColumn2Output keeps BURNOUT and JAMMED inside the
 * modifier's own value, unlike the other adders.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;

import org.jdom.Element;

public class ActivationRoll extends Modifier {
	private static String xmlID = "ACTIVATIONROLL";

	public ActivationRoll(Element node) {
		super(node, xmlID);
		// The loop has no break, so every available BURNOUT adder is repriced, not just the first
		// one.
		for (int loop=0;loop<getAvailableAdders().size();loop++) {
			Adder adder = (Adder) getAvailableAdders().elementAt(loop);
			if (adder.getXMLID().equals("BURNOUT")) {
				adder.setSelectable(true);
				// With one option or fewer, the BURNOUT cost from the XML is left as it is.
				if (getOptions().size() > 1) {
					int count = getOptions().indexOf(getSelectedOption());
					if (getOptions().size() > count+1) {
						Adder opt = (Adder) getOptions().elementAt(count + 1);
						// Example: with option costs 0.5 then 1.0 and the first selected, BURNOUT
						// costs 1.0 - 0.5 = 0.5.
						adder.setBaseCost(opt.getBaseCost() - getSelectedOption().getBaseCost());
					}
					else
						adder.setBaseCost(0.25);
				}
			}
		}
	}

	/**
	 * A null adder only reaches the superclass; baseCost and the BURNOUT costs stay as they were.
	 */
	public void setSelectedOption(Adder adder) {
		super.setSelectedOption(adder);
		if (adder != null) {
			baseCost = adder.getBaseCost();

			// Available and assigned adders are searched separately, and either list may lack a
			// BURNOUT entry.
			Adder burnout = null;
			Adder burnout2 = null;
			for (int loop=0;loop<getAvailableAdders().size();loop++) {
				Adder obj = (Adder) getAvailableAdders().elementAt(loop);
				if (obj.getXMLID().equals("BURNOUT")) {
					burnout = obj;
					break;
				}
			}
			for (int loop=0;loop<getAssignedAdders().size();loop++) {
				Adder obj = (Adder) getAssignedAdders().elementAt(loop);
				if (obj.getXMLID().equals("BURNOUT")) {
					burnout2 = obj;
					break;
				}
			}
			if ((burnout == null)&&(burnout2 == null)) return;
			int count = getOptions().indexOf(getSelectedOption());
			// Example: with costs 0.5, 0.75 and 1.0, selecting 0.75 gives 1.0 - 0.75 = 0.25, and
			// selecting 1.0 falls to the fixed 0.25 below.
			if (count+1 < getOptions().size()) {
				Adder opt = (Adder) getOptions().elementAt(count + 1);
				if (burnout != null) {
					burnout.setBaseCost(opt.getBaseCost() - getSelectedOption().getBaseCost());
					// Minimum and maximum are set equal to the new base cost, so all three carry
					// the same figure.
					burnout.setMinimumCost(burnout.getBaseCost());
					burnout.setMaxCost(burnout.getBaseCost());
				}
				if (burnout2 != null) {
					burnout2.setBaseCost(opt.getBaseCost() - getSelectedOption().getBaseCost());
					burnout2.setMinimumCost(burnout2.getBaseCost());
					burnout2.setMaxCost(burnout2.getBaseCost());
				}
			}
			else {
				if (burnout != null) {
					burnout.setBaseCost(0.25);
					burnout.setMinimumCost(burnout.getBaseCost());
					burnout.setMaxCost(burnout.getBaseCost());
				}
				if (burnout2 != null) {
					burnout2.setBaseCost(0.25);
					burnout2.setMinimumCost(burnout2.getBaseCost());
					burnout2.setMaxCost(burnout2.getBaseCost());
				}
			}
		}
	}

	public boolean refreshAddersOnUpdate() {
		return true;
	}

    public String getColumn2Output() {
        String addersData = "";
        String data = "" + getAlias();
        if (getSelectedOption() != null)
            data += " " + getSelectedOption().getAlias();
        double tempValue = getTotalValue();
        for (int loop = 0; loop < getAssignedAdders().size(); loop++) {
            Adder adder = (Adder) getAssignedAdders().elementAt(loop);
            // BURNOUT and JAMMED show by alias only, and their cost is not subtracted, so it stays
            // in the bracketed value; other adders are listed after it with their own costs.
            if (adder.getXMLID().equals("BURNOUT"))
                data += ", " + adder.getAlias();
            else if (adder.getXMLID().equals("JAMMED"))
                data += ", " + adder.getAlias();
            else {
                if (addersData.length() > 0) addersData = addersData + ", ";
                addersData = addersData + adder.getAlias() + " (" + getFraction(adder.getBaseCost()) + ")";
                tempValue -= adder.getBaseCost();
            }
        }
        if (getInput() != null)
            if (getInput().trim().length() > 0) {
                // Input is joined with a colon and two spaces rather than the single space used
                // elsewhere.
                if (data.trim().length() > 0) data += ":  ";
                data += getInput();
            }
        for (int loop = 0; loop < getAssignedModifiers().size(); loop++) {
            Modifier mod = (Modifier) getAssignedModifiers().elementAt(loop);
            data += ", " + mod.getAlias();
        }
        data += " (";
        if (getComments().trim().length() > 0)
            data += getComments() + "; ";
        data += getFraction(tempValue) + ")";
        if (addersData.trim().length() > 0) {
            if (data.trim().length() > 0) data += ", ";
            data += addersData;
        }
        return data;
    }
}
