/*
 * Computes the real cost of a favor perk before any list adjustments. Limitations on the perk and
 * on its parent list divide the active cost. Matching enhancers from the hero's skills and perks
 * then reduce the result. A multiplier is applied last when the rules allow one.
 */
package com.misaza.objects.perks;

import com.misaza.HeroDesigner;
import com.misaza.objects.Multipower;
import com.misaza.objects.enhancers.Enhancer;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.util.Rounder;

import java.util.Vector;

import org.jdom.Element;

public class Favor extends Perk {
    private static String xmlID = "FAVOR";

    public Favor(Element element) {
        super(element, xmlID);
    }

    public double getRealCostPreList() {
        // Cleared first so an enhancer from an earlier calculation doesn't stay recorded when none
        // matches now.
        enhancerApplied = null;

        double cost = getActiveCost();

        boolean negativeFound = false;
        double negativeTotal = 0;

        Modifier temp;
        int j;
        // Only negative modifier values count. Positive ones do not raise this cost.
        for (j = 0; j < assignedModifiers.size(); j++) {
            temp = (Modifier) assignedModifiers.elementAt(j);
            if (temp.getTotalValue() < 0) {
                negativeTotal += temp.getTotalValue();
                negativeFound = true;
            }
        }

        if (getParentList() != null) {
            Vector mods = getParentList().getAssignedModifiers();

            // Parent-list limitations are added too. VPP-typed modifiers are skipped, as is
            // CHARGES under a Multipower.
            for (j = 0; j < mods.size(); j++) {
                temp = (Modifier) mods.elementAt(j);

                if (temp.getTypes().contains("VPP")) {
                    continue;
                }
                if (temp.getXMLID().equals("CHARGES") && getParentList() instanceof Multipower) {
                    continue;
                }

                if (temp.getTotalValue() < 0) {
                    // A parent limitation is skipped when the perk has one with the same XMLID, so
                    // it is not counted twice. GENERIC_OBJECT and CUSTOM_MODIFIER are always
                    // counted.
                    if ((findObjectByID(assignedModifiers, temp.getXMLID()) == null) ||
                            (temp.getXMLID().equals("GENERIC_OBJECT")) ||
                            (temp.getXMLID().equals("CUSTOM_MODIFIER"))) {
                        negativeTotal += temp.getTotalValue();
                        negativeFound = true;
                    }
                }
            }
        }

        // For example, active cost 10 with limitations of -1/2 and -1/4 gives 10 / 1.75, about
        // 5.71, before rounding.
        cost /= (1 + (Math.abs(negativeTotal)));

        // Without any limitation the divided cost is left unrounded.
        if (negativeFound) {
            cost = Rounder.roundHalfDown(cost);
        }

        Vector v;
        boolean found = false;
        int k;


        // Each enhancer list is searched separately with found reset, so the first matching
        // enhancer in skills and the first in perks can both reduce the cost. enhancerApplied ends
        // as the last match.
        if (getTypes() != null && getTypes().size() > 0) {
            // Check to see if any Enhancers Enhance the Perk
            v = HeroDesigner.getActiveHero().getSkills();
            found = false;
            for (j = 0; j < v.size() && !found; j++) {
                if (v.elementAt(j) instanceof Enhancer) {
                    Enhancer enh = (Enhancer) v.elementAt(j);

                    for (k = 0; k < getTypes().size() && !found; k++) {
                        if (enh.appliesToType(getTypes().elementAt(k).toString())) {
                            enhancerApplied = enh;
                            // Skill enhancers record this perk in their object list once, so it is
                            // not added twice.
                            if (!enh.getObjects().contains(this)) {
                                enh.getObjects().addElement(this);
                            }
                            // Savings are subtracted only if the cost exceeds them: cost 6 with
                            // savings 2 gives 4. Otherwise a positive cost is halved, so cost 2
                            // with savings 3 gives 1.
                            if (cost > enh.getCostSavings()) {
                                cost = cost - enh.getCostSavings();
                                found = true;
                            } else if (cost > 0){
                                cost = (cost / 2);
                                found = true;
                            } else {
                                found = true;
                            }
                        }
                    }
                }
            }


            v = HeroDesigner.getActiveHero().getPerks();
            found = false;
            // Unlike the skill pass, this pass does not add the perk to the enhancer's object
            // list.
            for (j = 0; j < v.size() && !found; j++) {
                if (v.elementAt(j) instanceof Enhancer) {
                    Enhancer enh = (Enhancer) v.elementAt(j);

                    for (k = 0; k < getTypes().size() && !found; k++) {
                        if (enh.appliesToType(getTypes().elementAt(k).toString())) {
                            enhancerApplied = enh;
                            if (cost > enh.getCostSavings()) {
                                cost = cost - enh.getCostSavings();
                                found = true;
                            } else {
                                if (cost > 0) {
                                    cost = (cost / 2);
                                }
                                found = true;
                            }

                        }
                    }
                }
            }
        }

        if (HeroDesigner.getActiveHero() != null) {
            if (HeroDesigner.getActiveHero().getRules().multiplierAllowed()) {
                // The perk's own multiplier takes precedence. The parent list's multiplier is used
                // only when the perk's is exactly 1.0.
                if (getMultiplier() != 1.0) {
                    cost = Rounder.roundHalfDown(cost * getMultiplier());
                } else if (getParentList() != null) {
                    if (getParentList().getMultiplier() != 1.0) {
                        cost = Rounder.roundHalfDown(cost * getParentList().getMultiplier());
                    }
                }

            }
        }

        return cost;

    }

}
