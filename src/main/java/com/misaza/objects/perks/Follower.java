/*
 * Models a follower perk priced from the follower's points compared with the active hero's total.
 * Extra points beyond the hero are priced at a separate over rate, and larger numbers of followers
 * cost a fixed amount per multiplication step. Adders, minimum and maximum limits, and one
 * matching skill enhancer adjust the result. The follower's count and points are saved and
 * restored as element attributes.
 */
package com.misaza.objects.perks;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.enhancers.Enhancer;
import com.misaza.ui.dialog.FollowerDialog;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.util.Rounder;
import com.misaza.util.XMLUtility;

import java.util.Vector;

import org.jdom.Element;

public class Follower extends Perk {
    private static String xmlID = "FOLLOWER";

    /**
     * Cost charged per overVal points that exceed the hero's total.
     */
    private int overCost;

    private int overVal;

    /**
     * Cost added for each time the follower count can be divided by multiplierVal while it stays
     * above 1.
     */
    private int multiplierCost;

    private int multiplierVal;

    /**
     * Number of followers, saved as NUMBER.
     */
    private int multiples;

    /**
     * Together with disadPoints, the follower's total that is compared with the hero's.
     */
    private int basePoints;

    private int disadPoints;

    public Follower(Element element) {
        super(element, xmlID);
    }

    /**
     * Defaults are assigned first. Numeric OVERCOST, OVERVAL, MULTIPLIERCOST and MULTIPLIERVAL
     * values from the element then replace the four follower-specific ones, and unparsable values
     * keep the defaults.
     */
    protected void init(Element element) {
        display = "Follower";
        alias = "Follower";
        baseCost = 0;
        levelCost = 1;
        levelValue = 5;
        minimumCost = 1;
        maxCost = 10;

        overCost = 1;
        overVal = 1;
        multiplierCost = 5;
        multiplierVal = 2;
        multiples = 1;
        basePoints = 0;
        disadPoints = 0;


        super.init(element);

        String tmp;
        tmp = XMLUtility.getValue(element, "OVERCOST");
        if (tmp != null && tmp.trim().length() > 0) {
            try {
                overCost = Integer.parseInt(tmp);
            } catch (Exception e) {
            }
        }

        tmp = XMLUtility.getValue(element, "OVERVAL");
        if (tmp != null && tmp.trim().length() > 0) {
            try {
                overVal = Integer.parseInt(tmp);
            } catch (Exception e) {
            }
        }

        tmp = XMLUtility.getValue(element, "MULTIPLIERCOST");
        if (tmp != null && tmp.trim().length() > 0) {
            try {
                multiplierCost = Integer.parseInt(tmp);
            } catch (Exception e) {
            }
        }

        tmp = XMLUtility.getValue(element, "MULTIPLIERVAL");
        if (tmp != null && tmp.trim().length() > 0) {
            try {
                multiplierVal = Integer.parseInt(tmp);
            } catch (Exception e) {
            }
        }


    }

    /**
     * Cost is built in this order: points, follower-count steps, positive adders, rounding, the
     * min/max clamp, negative adders and then a skill enhancer.
     */
    public double getTotalCost() {
        enhancerApplied = null;

        double pts = getBaseCost();

        // The hero's total counts base points, disadvantage points and experience.
        int tempPts = (HeroDesigner.getActiveHero().getBasePoints() + HeroDesigner.getActiveHero().getDisadPoints() + HeroDesigner.getActiveHero().getExperience());
        if ((getBasePoints() + getDisadPoints()) <= tempPts) {
            // Integer division prices only whole levels: 23 base points with levelValue 5 and
            // levelCost 1 cost 4.
            pts += (getBasePoints() / levelValue) * levelCost;
        } else {
            int baseLevels = 0;
            int overLevels = 0;

            // Both branches give the same overLevels, and baseLevels is the smaller of basePoints
            // and the hero total. Hero 100 with follower 90 + 30: 18 for base levels plus 20 over
            // at defaults, so 38.
            if (tempPts >= getBasePoints()) {
                baseLevels = getBasePoints();
                overLevels = getBasePoints() + getDisadPoints() - tempPts;
            } else {
                baseLevels = tempPts;
                overLevels = getBasePoints() + getDisadPoints() - tempPts;
            }

            pts += ((double) overLevels / overVal) * overCost + (baseLevels / levelValue) * levelCost;
        }


        int multiplierCount = 0;
        double multiples = (double) getMultiples();
        // Counts steps: 1 follower gives 0, 2 gives 1, 3 gives 2 (3, 1.5, 0.75) and 8 gives 3,
        // each costing multiplierCost (default 5).
        while (multiples > 1) {
            multiples /= getMultiplierVal();
            multiplierCount++;
        }
        pts += multiplierCount * getMultiplierCost();

        Adder ad;
        for (int i = 0; i < getAssignedAdders().size(); i++) {
            ad = (Adder) getAssignedAdders().elementAt(i);
            if (ad.getRealCost() > 0) {
                pts += ad.getRealCost();
            }
        }


        pts = Rounder.roundHalfDown(pts);

        // Clamping happens only when minSet or maxSet is on.
        if (pts < minimumCost && minSet) {
            pts = getMinimumCost();
        } else if (pts > maxCost && maxSet) {
            pts = getMaxCost();
        }

        // Negative adders come after the clamp, so they can take the cost below the minimum.
        for (int i = 0; i < getAssignedAdders().size(); i++) {
            ad = (Adder) getAssignedAdders().elementAt(i);
            if (ad.getRealCost() < 0) {
                pts += ad.getRealCost();
            }
        }


        Vector v;
        boolean found = false;


        // Only skills are searched. The first matching enhancer returns the reduced cost at once.
        if (getTypes() != null && getTypes().size() > 0) {
            // Check to see if any Enhancers Enhance the Follower
            v = HeroDesigner.getActiveHero().getSkills();
            for (int j = 0; j < v.size() && !found; j++) {
                if (v.elementAt(j) instanceof Enhancer) {
                    Enhancer enh = (Enhancer) v.elementAt(j);

                    for (int k = 0; k < getTypes().size() && !found; k++) {
                        if (enh.appliesToType(getTypes().elementAt(k).toString())) {
                            enhancerApplied = enh;
                            // With cost 8 and savings 3 the result is 5. When the cost does not
                            // exceed the savings, a positive cost becomes 1 and zero or less is
                            // returned unchanged.
                            if (pts > enh.getCostSavings()) {
                                return (pts - enh.getCostSavings());
                            } else {
                                if (pts > 0) {
                                    return (1);
                                }
                                return pts;
                            }

                        }
                    }
                }

            }
        }

        return pts;
    }


    public void restoreFromSave(Element element) {
        super.restoreFromSave(element);
        String tmp;

        // Missing or unparsable values keep the current field values.
        tmp = XMLUtility.getValue(element, "NUMBER");
        if (tmp != null && tmp.trim().length() > 0) {
            try {
                multiples = Integer.parseInt(tmp);
            } catch (Exception e) {
            }
        }

        tmp = XMLUtility.getValue(element, "BASEPOINTS");
        if (tmp != null && tmp.trim().length() > 0) {
            try {
                basePoints = Integer.parseInt(tmp);
            } catch (Exception e) {
            }
        }

        tmp = XMLUtility.getValue(element, "DISADPOINTS");
        if (tmp != null && tmp.trim().length() > 0) {
            try {
                disadPoints = Integer.parseInt(tmp);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes the three attributes that restoreFromSave reads back.
     */
    public Element getSaveXML() {
        Element baseElement = super.getSaveXML();

        baseElement.setAttribute("NUMBER", multiples + "");
        baseElement.setAttribute("BASEPOINTS", basePoints + "");
        baseElement.setAttribute("DISADPOINTS", disadPoints + "");

        return baseElement;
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

    public int getOverVal() {
        return overVal;
    }

    public void setOverVal(int n) {
        overVal = n;
    }

    public void setOverCost(int n) {
        overCost = n;
    }

    public void setMultiplierVal(int n) {
        multiplierVal = n;
    }

    public void setMultiplierCost(int n) {
        multiplierCost = n;
    }

    public void setMultiples(int n) {
        multiples = n;
    }


    public int getBasePoints() {
        return basePoints;
    }


    public int getDisadPoints() {
        return disadPoints;
    }

    public void setDisadPoints(int n) {
        disadPoints = n;
    }

    public void setBasePoints(int n) {
        basePoints = n;
    }

    public GenericDialog getDialog(boolean editable, boolean loadDefaults) {
        return new FollowerDialog(this, editable, loadDefaults);
    }

    /**
     * Unlike the Perk version, omits input, selected option and roll.
     */
    public String getColumn2Output() {
        String tmp = getAlias();

        if (getName() != null && getName().trim().length() > 0) {
            tmp = "<i>" + getName() + ":</i>  " + tmp;
        }
        String adder = getAdderString();
        if (adder.trim().length() > 0) {
            tmp += " (" + adder + ")";
        }

        tmp += getModifierString();
        if (getEndUsage() > 0) {
            Object er = findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE");
            if (er != null) {
                Object mod = findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND");
                if (mod == null && !HeroDesigner.getInstance().getPrefs().useWG()) {
                    if (getUseENDReserve()) {
                        tmp += " (uses END Reserve)";
                    } else {
                        tmp += " (uses Personal END)";
                    }
                }
            }
        }
        return tmp;
    }
}
