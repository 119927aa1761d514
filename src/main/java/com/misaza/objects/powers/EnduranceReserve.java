package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.ElementalControl;
import com.misaza.objects.Multipower;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.ui.dialog.ENDReserveDialog;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.util.Rounder;

import java.util.Vector;

import org.jdom.Element;

/**
 * The reserve half carries the END levels, and rec carries the REC levels. Each keeps its own
 * modifiers, and recIsSamePower decides whether they are costed together.
 */
public class EnduranceReserve extends Power
{

    /// EnduranceReserve is implemented as a Raw Power with an attached recovery.
    /// We store them separately, since modifiers may apply to one part
    /// but not the other.
    private static String xmlID = "ENDURANCERESERVE";
    private EnduranceReserveRecovery rec;

    public EnduranceReserve(Element e)
    {
        super(e , xmlID);
    } /// Constructor from XML

    protected void init(Element e)
    {
        super.init(e);
        // rec is built from the same element as the reserve.
        rec = new EnduranceReserveRecovery(e);
    } /// Post-constructor initialization

    public Element getSaveXML()
    {
        Element e = super.getSaveXML();
        e.addContent(rec.getSaveXML());
        return e;
    } /// Save state, including the recovery

    public void restoreFromSave(Element e)
    {
        super.restoreFromSave(e);
        // The recovery is saved as a child POWER element. If that child is absent, rec stays as
        // init built it.
        Element assignee = e.getChild("POWER");
        if (assignee != null)
            rec.restoreFromSave(assignee);
    } /// Restore from XML

    public EnduranceReserveRecovery getRecovery()
    {
        return rec;
    }

    public void setRecovery(EnduranceReserveRecovery v)
    {
        rec = v;
    }

    /**
     * This is true when rec is null. Otherwise the modifier counts must be equal and every reserve
     * modifier needs a recovery modifier with identical column-2 text. Matches are not paired
     * one-to-one, so duplicates on one side can match a single entry on the other.
     */
    public boolean recIsSamePower()
    {
        if (rec == null)
            return true;

        // If the sizes aren't the same, return false:
        if (getAssignedModifiers().size() != rec.getAssignedModifiers().size())
            return false;

        // Now check to see if every assigned modifier is equal in value.
        boolean match = true;
        for (int i = 0; i < getAssignedModifiers().size();i++)
        {
            Modifier no = (Modifier)getAssignedModifiers().elementAt(i);
            boolean found = false;
            for (int j = 0; j < rec.getAssignedModifiers().size();j++)
            {
                Modifier n = (Modifier)rec.getAssignedModifiers().elementAt(j);
                if (n.getColumn2Output().equals(no.getColumn2Output()))
                {
                    found = true;
                    break;
                }
            }
            if (!found)
            {
                match = false;
                break;
            }
        }

        return match;
    }

    public double getActiveCost()
    {
        // We have to modify output on the basis of whether or not the
        // two items are equal or not.  If so, and only if
        // so, we add in the cost of the recovery into the power objects.

        boolean match = recIsSamePower();

        // When the modifiers match, the recovery's base cost joins before the advantage
        // multiplier, so both parts take the same advantages.
        double base = super.getTotalCost();

        if (match)
            base = base + rec.getTotalCost();

        // Round down?
        double skewAdvantage = 0;
        boolean roundDown = false;

        // Add in Power Advantages from yourself and your parent.
        for (int i = 0; i < assignedModifiers.size();i++)
        {
            Modifier n = (Modifier)assignedModifiers.elementAt(i);
            if (n.getTotalValue() > 0)
            {
                skewAdvantage += n.getTotalValue();
                roundDown = true;
            }
        }

        if (getParentList() != null)
        {
            Vector list = getParentList().getAssignedModifiers();
            for (int i = 0; i < list.size();i++)
            {
                Modifier n = (Modifier)list.elementAt(i);

                // Don't check CHARGES in multipowers, since that's a
                // built-in
                if ((n.getXMLID().equals("CHARGES")) && (getParentList() instanceof Multipower))
                    continue;

                if (n.getTotalValue() > 0)
                {
                    // A parent advantage counts only if this power lacks the same XMLID. Generic
                    // and custom modifiers always count, because they can differ.
                    if (findObjectByID(getAssignedModifiers(),n.getXMLID()) == null||
                        n.getXMLID().equals("GENERIC_OBJECT") ||
                        n.getXMLID().equals("CUSTOM_MODIFIER"))
                    {
                        // Skip this check for multipowers
                        if (!(getParentList() instanceof Multipower)&&!(getParentList() instanceof ElementalControl))
                        {
                            skewAdvantage += n.getTotalValue();
                            roundDown = true;
                        }
                    }
                }
            }
        }
        // A 20-point base with +1/2 in advantages gives 30.
        base = base * (1 + skewAdvantage);

        // The parent is set on rec before rec.getActiveCost uses it.
        rec.setParent(getParentList());
        // Now round down
        if (roundDown)
            base = Rounder.roundHalfDown(base);

        // Added in the recovery here, since we're external to the advantage skew
        if (!match)
            base = base + rec.getActiveCost();

        return base;
    } /// Active cost


    public double getRealCostPreList()
    {
        // Default cost: just the cost of the powers
        double baseCost = 0;

        boolean match = recIsSamePower();

        // Here's where we want to get the power's active cost, so we include the advantage
        // effects
        double activeCost;
        // When the modifiers match, the combined active cost is divided by the limitations.
        // Otherwise only the reserve part is, and rec adds its own real cost later.
        if (match)
            activeCost = getActiveCost();  // power takes ALL advantages
        else
            activeCost = super.getActiveCost();

        double allLimits = 0;
        boolean roundDown = false;

        // Add in Power Limitations from yourself and your parent.
        for (int i = 0; i < assignedModifiers.size();i++)
        {
            Modifier n = (Modifier)assignedModifiers.elementAt(i);
            if (n.getTotalValue() < 0)
            {
                allLimits += n.getTotalValue();
                roundDown = true;
            }
        }

        // Next, we check to see if we're part of a control, so as to properly account
        // for limitations on the control that affect us.  Here, we skip over VPP modifiers.
        if (getParentList() != null)
        {
            Vector list = getParentList().getAssignedModifiers();
            for (int i = 0; i < list.size();i++)
            {
                Modifier n = (Modifier)list.elementAt(i);

                // Variable Power Pool modifiers on the parent are never treated as limitations
                // here.
                if (n.getTypes().contains("VPP"))
                    continue;

                // Don't check CHARGES in multipowers, since that's a
                // built-in
                if ((n.getXMLID().equals("CHARGES")) && (getParentList() instanceof Multipower))
                    continue;

                if (n.getTotalValue() < 0)
                {
                    if (findObjectByID(assignedModifiers,n.getXMLID()) == null||
                        n.getXMLID().equals("GENERIC_OBJECT") ||
                        n.getXMLID().equals("CUSTOM_MODIFIER"))
                    {
                        allLimits += n.getTotalValue();
                        roundDown = true;
                    }
                }
            }
        }
        // Limitations are summed as negatives and used as a magnitude. 30 active with -1/2 gives
        // 30/1.5 = 20.
        baseCost = activeCost / (1 + Math.abs(allLimits));

        // Added in the recovery here, since we're external to the advantage skew
        rec.setParent(getParentList());

        if (roundDown)
            baseCost = Rounder.roundHalfDown(baseCost);

        if (!match)
            baseCost = baseCost + rec.getRealCostPreList();

        // If the baseCost is 0, and the original base cost was correct,
        // make the cost 1.
        if ((baseCost == 0) && (activeCost > 0))
            baseCost = 1;

        // The power's own multiplier takes precedence. The parent's multiplier applies only when
        // this one is 1.
        if ((HeroDesigner.getActiveHero() != null) && HeroDesigner.getActiveHero().getRules().multiplierAllowed() &&
            (getMultiplier() != 1))
        {
            baseCost = baseCost * getMultiplier();
            baseCost = Rounder.roundHalfDown(baseCost);
        }
        else if ((HeroDesigner.getActiveHero() != null) && HeroDesigner.getActiveHero().getRules().multiplierAllowed() &&
            (getParentList() != null) && (getParentList().getMultiplier() != 1))
        {
            baseCost = baseCost * (getParentList().getMultiplier());
            baseCost = Rounder.roundHalfDown(baseCost);
        }

        return baseCost;
    }

    public GenericDialog getDialog(boolean makeVisible, boolean startFresh)
    {
        return new ENDReserveDialog(this,makeVisible,startFresh);
    } /// Get displays

    public String getColumn2Output()
    {
        String s = "";
        s +=  getAlias();
        s += " ";
        s += getDamageDisplay();

        if (getName().trim().length() > 0)
        {
            s = "<i>" + getName() + ":</i>  " + s;
        }

        s += " (";
        s += getLevels();
        s += " END, ";
        s += rec.getLevels();
        s += " REC)";

        if (getInput() != null && getInput().trim().length() > 0)
        {
            s += ":  ";
            s += getInput();
        }

        if (getSelectedOption() != null)
        {
            s += " (";
            s += getSelectedOption().getAlias();

            // Adder strings?
            String s1 = getAdderString();
            String s2 = rec.getAdderString();

            if (s1.trim().length() > 0 ||
                    s2.trim().length() > 0)
            {
                s += "; " + s1;
                if (s1.trim().length() > 0 && s2.trim().length() > 0)
                    s += ", ";
                if (s2.trim().length() > 0)
                    s += "REC: " + s2;
            }

            s += ")";
        }
        else
        {
            String s1 = getAdderString();
            String s2 = rec.getAdderString();

            if (s1.trim().length() > 0 ||
                    s2.trim().length() > 0)
            {
                s += " (";
                s += s1;
                if (s1.trim().length() > 0 && s2.trim().length() > 0)
                    s += ", ";
                if (s2.trim().length() > 0)
                    s += "REC: " + s2;

                s += ")";
            }
        }

        // Modifiers are appended to the END: side first
        boolean match = recIsSamePower();

        // recS here serves only to decide whether the "Reserve:" label is needed before the
        // reserve modifiers.
        String recS = getModifierString();

        if (!match && recS.trim().length() > 0)
        {
            s += " Reserve: ";
        }

        s += getModifierString();
        // If we're using separate recovery and power amounts, then the mods
        // will be different.  So apply the recover mods, too.
        if (!match)
        {
            recS = rec.getModifierString();
            if (recS.trim().length() > 0)
                s += " REC: " + recS;
        }
        return s;
    } /// Column 2 Output

    public String getDamageDisplay()
    {
        return "";
    }

    public Object clone()  throws CloneNotSupportedException
    {
        // The clone gets rec.clone() in place of the shared recovery reference.
        EnduranceReserve or = (EnduranceReserve)super.clone();
        or.setRecovery((EnduranceReserveRecovery)rec.clone());
        return or;
    }
}
