/*
 * Represents a Mental Defense power read from an XML element. It works out the power's shown
 * total, its list text and its active cost from the active hero that HeroDesigner holds.
 * getDamageDisplay adds a bonus from characteristic 6 to the levels that getMdLevels sums across
 * the hero's powers and equipment. getColumn2Output wraps that total with the name, input, option,
 * adders, modifiers and an END note. Both getActiveCost variants add the same characteristic bonus
 * to the base cost before modifiers apply and subtract it after.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.ElementalControl;
import com.misaza.objects.Multipower;
import com.misaza.objects.characteristics.Characteristic;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.util.Rounder;

import java.util.Vector;

import org.jdom.Element;

public class MentalDefense extends Power {
    /**
     * XML identifier passed to the Power constructor for this power type.
     */
    private static String xmlID = "MENTALDEFENSE";

    public MentalDefense(Element element) {
        super(element, xmlID);
    }

    public String getDamageDisplay() {
        String DamageDisplay;
        Characteristic c;
        // Characteristic 6 of the active hero supplies the bonus; when the hero has no such
        // characteristic, both figures stay at the raw summed levels.
        c = HeroDesigner.getActiveHero().getCharacteristic(6);
        int TotalLevels = getMdLevels();
        int InitialLevels = TotalLevels;
        if (c != null) {
            // The bonus is added only when the summed levels are positive, so a hero with no
            // Mental Defense levels shows "0 points total" whatever the characteristic is. The
            // primary value feeds the first figure and the secondary value the second; e.g. 10
            // levels with primary 20 and secondary 15 give 10+4=14 and 10+3=13.
            if (TotalLevels > 0) {
                TotalLevels = TotalLevels + (int) Rounder.roundHalfUp(c.getPrimaryValue() / 5.0);
                InitialLevels = InitialLevels + (int) Rounder.roundHalfUp(c.getSecondaryValue() / 5.0);
            }
        }
        // Two figures appear only when the primary and secondary bonuses differ, giving "14/13
        // points total" in the example above; otherwise a single "N points total" is shown.
        if (TotalLevels != InitialLevels) {
            DamageDisplay = TotalLevels + "/" + InitialLevels + " points total";
        } else {
            DamageDisplay = TotalLevels + " points total";
        }
        return DamageDisplay;
    }

    /**
     * Sums this power's levels with those of every other Mental Defense on the hero, also looking
     * one level into CompoundPower entries. In both the powers and equipment lists, entries with
     * this power's ID are skipped so this one counts once.
     */
    public int getMdLevels() {
        // Starts from this power's own levels, because the ID checks below skip this power
        // wherever it sits in the hero's lists.
        int TotalLevels = getLevels();
        for (int i = 0; i < HeroDesigner.getActiveHero().getPowers().size(); i++) {
            if (HeroDesigner.getActiveHero().getPowers().get(i) instanceof MentalDefense) {
                MentalDefense MD = (MentalDefense) HeroDesigner.getActiveHero().getPowers().get(i);
                if (MD.getID() != getID()) {
                    TotalLevels = TotalLevels + MD.getLevels();
                }

            } else if (HeroDesigner.getActiveHero().getPowers().get(i) instanceof CompoundPower) {
                CompoundPower CP = (CompoundPower) HeroDesigner.getActiveHero().getPowers().get(i);
                for (int j = 0; j < CP.getPowers().size(); j++) {
                    if (CP.getPowers().get(j) instanceof MentalDefense) {
                        MentalDefense MD = (MentalDefense) CP.getPowers().get(j);
                        if (MD.getID() != getID()) {
                            TotalLevels = TotalLevels + MD.getLevels();
                        }
                    }
                }
            }
        }
        // Equipment entries, loose or inside a CompoundPower, are summed with the same ID comparison
        // used for powers.
        for (int i = 0; i < HeroDesigner.getActiveHero().getEquipment().size(); i++) {
            if (HeroDesigner.getActiveHero().getEquipment().get(i) instanceof MentalDefense) {
                MentalDefense MD = (MentalDefense) HeroDesigner.getActiveHero().getEquipment().get(i);
                if (MD.getID() != getID()) {
                    TotalLevels = TotalLevels + MD.getLevels();
                }
            } else if (HeroDesigner.getActiveHero().getEquipment().get(i) instanceof CompoundPower) {
                CompoundPower CP = (CompoundPower) HeroDesigner.getActiveHero().getEquipment().get(i);
                for (int j = 0; j < CP.getPowers().size(); j++) {
                    if (CP.getPowers().get(j) instanceof MentalDefense) {
                        MentalDefense MD = (MentalDefense) CP.getPowers().get(j);
                        if (MD.getID() != getID()) {
                            TotalLevels = TotalLevels + MD.getLevels();
                        }
                    }
                }
            }
        }
        return TotalLevels;
    }

    public String getColumn2Output() {
        String output = getAlias() + " (" + getDamageDisplay() + ")";
        //only the first Mental Defense in the list is shown without the "+levels" prefix
        boolean FoundMe = false;
        // The list scanned depends on whether this power is equipment. The loop stops at the first
        // MentalDefense held directly in that list, so one held only inside a CompoundPower is
        // never matched as first.
        if (isEquipment()) {
            for (int i = 0; i < HeroDesigner.getActiveHero().getEquipment().size(); i++) {
                if (HeroDesigner.getActiveHero().getEquipment().get(i) instanceof MentalDefense) {
                    MentalDefense Power = (MentalDefense) HeroDesigner.getActiveHero().getEquipment().get(i);
                    if (Power.getID() == getID()) {
                        FoundMe = true;
                    }
                    break;
                }
            }
        } else {
            for (int i = 0; i < HeroDesigner.getActiveHero().getPowers().size(); i++) {
                if (HeroDesigner.getActiveHero().getPowers().get(i) instanceof MentalDefense) {
                    MentalDefense Power = (MentalDefense) HeroDesigner.getActiveHero().getPowers().get(i);
                    if (Power.getID() == getID()) {
                        FoundMe = true;
                    }
                    break;
                }
            }
        }
        if (!FoundMe) {
            // Each non-first entry shows its own levels ahead of the shared total, e.g. "+5 "
            // followed by the alias and "(14/13 points total)".
            output = "+" + getLevels() + " " + output;
        }
        if (getName().trim().length() > 0) {
            output = "<i>" + getName() + ":</i>  " + output;
        }
        if (getInput() != null && getInput().trim().length() > 0) {
            output = output + ":  " + getInput();
        }
        // With a selected option, the adders go inside the option's parentheses after a semicolon;
        // without one, they get their own parentheses, and only when non-blank.
        if (getSelectedOption() != null) {
            output = output + " (" + getSelectedOption().getAlias();
            String adders = getAdderString();
            if (adders.trim().length() > 0) {
                output = output + "; " + adders;
            }
            output = output + ")";
        } else {
            String adders = getAdderString();
            if (adders.trim().length() > 0) {
                output = output + " (" + adders + ")";
            }
        }
        output = output + getModifierString();
        // The END source note is added only when the power uses END, the hero has an
        // ENDURANCERESERVE power, no ENDRESERVEOREND modifier is assigned and the useWG preference
        // is off.
        if (getEndUsage() > 0) {
            if (findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null) {
                if (findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null) {
                    if (!HeroDesigner.getInstance().getPrefs().useWG()) {
                        if (getUseENDReserve()) {
                            output = output + " (uses END Reserve)";
                        } else {
                            output = output + " (uses Personal END)";
                        }
                    }
                }
            }
        }
        return output;
    }

    /**
     * Active cost with any modifier whose XML ID equals s left out of the multiplier, both among
     * this power's modifiers and the parent list's; otherwise it works as getActiveCost().
     */
    public double getActiveCost(String s) {
        double activeCost = getTotalCost();
        //levels granted by the characteristic are added before applying modifiers and removed afterwards
        Characteristic c;
        c = HeroDesigner.getActiveHero().getCharacteristic(6);
        // The bonus uses only the secondary value, and only when this power's own levels are
        // positive, unlike getDamageDisplay, which tests the summed levels.
        int InitialLevels = 0;
        if (c != null) {
            if (getLevels() > 0) {
                InitialLevels = InitialLevels + (int) Rounder.roundHalfUp(c.getSecondaryValue() / 5.0);
            }
        }
        // Bonus levels become cost through getLevelCost and getLevelValue; e.g. 3 bonus levels at
        // cost 1 per value 1 add 3.
        activeCost = activeCost + (InitialLevels * getLevelCost() / getLevelValue());
        double TempTotal = 0;
        boolean HasModifiers = false;
        for (int i = 0; i < assignedModifiers.size(); i++) {
            Modifier Mod = (Modifier) assignedModifiers.elementAt(i);
            // Only modifiers with a positive total value enter the multiplier; zero or negative
            // ones are skipped here.
            if (Mod.getTotalValue() > 0) {
                if (!Mod.getXMLID().equals(s)) {
                    HasModifiers = true;
                    TempTotal += Mod.getTotalValue();
                }
            }
        }
        // A parent list modifier counts only if all of these hold: it is not typed VPP, it is not
        // CHARGES under a Multipower, it is positive and it is not excluded by s. It must also not
        // be assigned here already, a test GENERIC_OBJECT and CUSTOM_MODIFIER always pass.
        // Finally, the parent must be neither a Multipower nor an ElementalControl.
        if (getParentList() != null) {
            Vector Mods = getParentList().getAssignedModifiers();
            for (int i = 0; i < Mods.size(); i++) {
                Modifier Mod = (Modifier) Mods.elementAt(i);
                if (!Mod.getTypes().contains("VPP")) {
                    if (!Mod.getXMLID().equals("CHARGES") || !(getParentList() instanceof Multipower)) {
                        if (Mod.getTotalValue() > 0) {
                            if (!Mod.getXMLID().equals(s)) {
                                if (!(findObjectByID(assignedModifiers, Mod.getXMLID()) != null) || Mod.getXMLID().equals("GENERIC_OBJECT") || Mod.getXMLID().equals("CUSTOM_MODIFIER")) {
                                    if (!(getParentList() instanceof Multipower) && !(getParentList() instanceof ElementalControl)) {
                                        HasModifiers = true;
                                        TempTotal += Mod.getTotalValue();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The bonus cost is multiplied and then subtracted unmultiplied; e.g. base 10, bonus 3 and
        // a +0.5 total give (10+3)×1.5−3 = 16.5 before rounding.
        activeCost = (activeCost * (1 + TempTotal)) - (InitialLevels * getLevelCost() / getLevelValue());
        // Rounder.roundHalfDown runs only when at least one modifier was counted; with none, the
        // raw value is returned.
        if (HasModifiers) {
            activeCost = Rounder.roundHalfDown(activeCost);
        }
        return activeCost;
    }

    /**
     * Same calculation as getActiveCost(String) with no modifier excluded.
     */
    public double getActiveCost() {
        double activeCost = getTotalCost();
        //levels granted by the characteristic are added before applying modifiers and removed afterwards
        Characteristic c;
        c = HeroDesigner.getActiveHero().getCharacteristic(6);
        int InitialLevels = 0;
        if (c != null) {
            if (getLevels() > 0) {
                InitialLevels = InitialLevels + (int) Rounder.roundHalfUp(c.getSecondaryValue() / 5.0);
            }
        }
        activeCost = activeCost + (InitialLevels * getLevelCost() / getLevelValue());
        double TempTotal = 0;
        boolean HasModifiers = false;
        for (int i = 0; i < assignedModifiers.size(); i++) {
            Modifier Mod = (Modifier) assignedModifiers.elementAt(i);
            if (Mod.getTotalValue() > 0) {
                HasModifiers = true;
                TempTotal += Mod.getTotalValue();
            }
        }
        if (getParentList() != null) {
            Vector Mods = getParentList().getAssignedModifiers();
            for (int i = 0; i < Mods.size(); i++) {
                Modifier Mod = (Modifier) Mods.elementAt(i);
                if (!Mod.getTypes().contains("VPP")) {
                    if (!Mod.getXMLID().equals("CHARGES") || !(getParentList() instanceof Multipower)) {
                        if (Mod.getTotalValue() > 0) {
                            if (!(findObjectByID(assignedModifiers, Mod.getXMLID()) != null) || Mod.getXMLID().equals("GENERIC_OBJECT") || Mod.getXMLID().equals("CUSTOM_MODIFIER")) {
                                if (!(getParentList() instanceof Multipower)) {
                                    if (!(getParentList() instanceof ElementalControl)) {
                                        HasModifiers = true;
                                        TempTotal += Mod.getTotalValue();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        activeCost = (activeCost * (1 + TempTotal)) - (InitialLevels * getLevelCost() / getLevelValue());
        if (HasModifiers) {
            activeCost = Rounder.roundHalfDown(activeCost);
        }
        return activeCost;
    }

}
