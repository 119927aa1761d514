/*
 * Computes a characteristic's values and point costs by scanning the active hero's
 * characteristics, powers and equipment lists, including one level of compound-power members, for
 * objects with the same XMLID or objects that raise this characteristic's type. Base,
 * figured-minimum, primary, secondary and NCM values each come from a calc method that fills a
 * field and stamps its time, and a getter reruns that method when the stamp is zero or older than
 * GenericObject.lastEdit. The characteristic value builds on the base value, and the secondary
 * value builds on the primary value, so the getters call each other rather than reading the fields
 * directly. Active cost multiplies the total cost by one plus the positive modifiers. Real cost
 * divides the active cost by one plus the size of the negative modifiers. Many methods call
 * HeroDesigner.getActiveHero() without a null check, so an active hero must be set before they
 * run.
 */
package com.misaza.objects.characteristics;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.CharAffectingObject;
import com.misaza.objects.ElementalControl;
import com.misaza.objects.GenericObject;
import com.misaza.objects.Multipower;
import com.misaza.objects.VariablePowerPool;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.objects.powers.Automaton;
import com.misaza.objects.powers.CompoundPower;
import com.misaza.objects.powers.Power;
import com.misaza.ui.dialog.CharacteristicDialog;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.util.Rounder;
import com.misaza.util.XMLUtility;

import java.util.Hashtable;
import java.util.Vector;

import org.jdom.Element;

/**
 * A characteristic that is either one of the hero's own characteristics or, when it is not in the
 * hero's characteristics list, a power or equipment item buying more of it. Derived values are
 * cached with a timestamp and recomputed once GenericObject.lastEdit is newer.
 */
public class Characteristic extends CharAffectingObject implements Comparable {

    /**
     * Level read from the BASE XML value in init; figured calculations reset it to origBaseLevel
     * before they start summing.
     */
    protected int baseLevel;
    /**
     * Untouched copy of the BASE value, used to restore baseLevel and doubleBase and returned by
     * getTrueBase.
     */
    protected int origBaseLevel;
    /**
     * Upper cap applied to base, figured, NCM, secondary and characteristic values; 999 unless
     * MAXVAL parses as an integer.
     */
    protected int maxVal;
    /**
     * Cached result of calcBaseValue: baseLevel plus the rounded increases from other objects,
     * capped at maxVal.
     */
    protected double baseValue;
    protected double primaryValue;
    protected double secondaryValue;
    /**
     * Each CalcTime field holds System.currentTimeMillis from its last calculation; zero means the
     * value has never been computed.
     */
    protected long baseValueCalcTime;
    protected long primaryValueCalcTime;
    protected long secondaryValueCalcTime;
    protected double figuredMinValue;
    protected long figuredMinValueCalcTime;
    /**
     * Running unrounded total that the calc methods add the same contributions to as their rounded
     * sums; only calcFiguredMinValue and getFiguredBaseValue reset it, to origBaseLevel.
     */
    protected double doubleBase;
    /**
     * Value compared against getNCMLevel in getTotalCost; its time stamp is a double but is
     * compared with lastEdit in the same way as the long stamps.
     */
    double ncmCharValue;
    double ncmCharValueCalcTime;
    /**
     * Saved and restored through the ADD_MODIFIERS_TO_BASE attribute, and only honoured for power
     * or equipment copies.
     */
    protected boolean addModifiersToBase;
    /**
     * Modifier list built by calcAssignedModifiers, which can hold modifiers borrowed from other
     * copies of this characteristic.
     */
    protected Vector assignedMods;
    protected long assignedModifiersCalcTime;
    /**
     * Maps an NCM adder XMLID, or one of its option XMLIDs, to the integer level that init read
     * from the XML attribute of that name.
     */
    protected Hashtable ncmLevels;

    public Characteristic(Element xml, String filename) {
        // affectsPrimary is set again after super returns, so the object starts out affecting the
        // primary value whatever the superclass setup did.
        super(xml, filename);
        affectsPrimary = true;
    }

    /**
     * Returns false for the hero's own characteristic whatever the flag holds, so only copies
     * bought as powers or equipment can push their modifiers onto the base characteristic.
     */
    public boolean addModifiersToBase() {
        if (!isPower())
            return false;

        return addModifiersToBase;
    }

    /**
     * Builds the modifier list that this object is priced and displayed with, starting from the
     * superclass list.
     */
    void calcAssignedModifiers() {
        Vector v = super.getAssignedModifiers();

        // Inside a Multipower, Elemental Control or Variable Power Pool, the NOFIGURED modifier
        // from availableModifiers is added automatically when the rules ask for it and neither
        // list already holds it. That same instance is reparented to this object.
        if (getParentList() != null && (getParentList() instanceof Multipower || getParentList() instanceof ElementalControl || getParentList() instanceof VariablePowerPool)
                && findObjectByID(v, "NOFIGURED") == null && findObjectByID(availableModifiers, "NOFIGURED") != null && HeroDesigner.getActiveHero().getRules().automaticallyApplyNoFigured()) {
            Modifier m = (Modifier) findObjectByID(availableModifiers, "NOFIGURED");
            m.setParent(this);
            v.addElement(m);
        }

        // Power copies keep that list and return before the time stamp is set, so
        // getAssignedModifiers rebuilds their list on every call.
        if (isPower()) {
            assignedMods = v;
            return;
        }

        // Works on a clone, so the modifiers borrowed below go into a new Vector and not into the
        // one the superclass returned.
        v = (Vector) v.clone();

        if (!isPower() && HeroDesigner.getActiveHero() != null) {
            for (int x = 0; x < HeroDesigner.getActiveHero().getPowers().size(); x++) {
                if (HeroDesigner.getActiveHero().getPowers().elementAt(x) instanceof Characteristic) {

                    Characteristic c = (Characteristic) HeroDesigner.getActiveHero().getPowers().elementAt(x);

                    // Another copy with the same XMLID and addModifiersToBase on lends its
                    // modifiers to the hero's own characteristic. The ID test skips this object,
                    // and an XMLID already in v is not added again, so when two copies carry the
                    // same modifier kind, the first one found is used.
                    if (c.getXMLID().equals(getXMLID()) && c.addModifiersToBase() && c.getID() != this.getID()) {
                        for (int y = 0; y < c.getAssignedModifiers().size(); y++) {
                            Modifier m = (Modifier) c.getAssignedModifiers().elementAt(y);

                            if (findObjectByID(v, m.getXMLID()) == null)
                                v.addElement(m);
                        }
                    }
                }
            }

            // Equipment copies are merged in the same way, after the powers, so a modifier kind
            // already taken from a power is not added again.
            for (int x = 0; x < HeroDesigner.getActiveHero().getEquipment().size(); x++) {
                if (HeroDesigner.getActiveHero().getEquipment().elementAt(x) instanceof Characteristic) {
                    Characteristic c = (Characteristic) HeroDesigner.getActiveHero().getEquipment().elementAt(x);

                    if (c.getXMLID().equals(getXMLID()) && c.addModifiersToBase() && c.getID() != this.getID()) {
                        for (int y = 0; y < c.getAssignedModifiers().size(); y++) {
                            Modifier m = (Modifier) c.getAssignedModifiers().elementAt(y);

                            if (findObjectByID(v, m.getXMLID()) == null)
                                v.addElement(m);
                        }
                    }
                }
            }
        }
        assignedMods = v;
        assignedModifiersCalcTime = System.currentTimeMillis();
    }

    /**
     * Sums every other object's increase to this characteristic's type, rounding each contribution
     * half up before adding it. For example, contributions of 2.5 and 1.5 add 3 and 2 to roundVal,
     * 5 in all, while doubleBase gains the unrounded 4.
     */
    void calcBaseValue() {
        double roundVal = 0;

        if (HeroDesigner.getActiveHero() != null) {
            for (int x = 0; x < HeroDesigner.getActiveHero().getCharacteristics().size(); x++) {
                Characteristic temp = (Characteristic) HeroDesigner.getActiveHero().getCharacteristics().elementAt(x);

                // A characteristic never feeds its own base, so the entry with this XMLID,
                // including the hero's own copy, is skipped.
                if (temp.getXMLID().equals(getXMLID()))
                    continue;

                // Requiring positive increase levels keeps the divisor below nonzero, and
                // requiring a nonzero increase skips characteristics that have no effect on this
                // type.
                if (temp.getIncreaseLevels(getType()) > 0 && temp.getIncrease(getType()) != 0) {
                    doubleBase += temp.getCharacteristicValue() * (temp.getIncrease(getType()) / temp.getIncreaseLevels(getType()));

                    roundVal += Rounder.roundHalfUp(temp.getCharacteristicValue() * (temp.getIncrease(getType()) / temp.getIncreaseLevels(getType())));
                }
            }

            // Powers count only when they are Characteristic objects, or Characteristic members of
            // a compound power one level deep, and only when they affect primary and total values
            // and pass checkFigured for this type.
            for (int x = 0; x < HeroDesigner.getActiveHero().getPowers().size(); x++) {
                if (((GenericObject) HeroDesigner.getActiveHero().getPowers().elementAt(x)).getXMLID().equals(getXMLID()))
                    continue;

                if (HeroDesigner.getActiveHero().getPowers().elementAt(x) instanceof CompoundPower) {
                    CompoundPower p = (CompoundPower) HeroDesigner.getActiveHero().getPowers().elementAt(x);

                    for (int y = 0; y < p.getPowers().size(); y++) {
                        if (((GenericObject) p.getPowers().elementAt(y)).getXMLID().equals(getXMLID()))
                            continue;

                        if (!(p.getPowers().elementAt(y) instanceof Characteristic))
                            continue;

                        CharAffectingObject temp = (CharAffectingObject) p.getPowers().elementAt(y);

                        if (temp.getIncreaseLevels(getType()) > 0 && temp.getIncrease(getType()) != 0 && temp.getAffectPrimary() && checkFigured(temp, getType()) && temp.getAffectTotal()) {
                            doubleBase += temp.getIncreaseValue(getType(), true);

                            roundVal += Rounder.roundHalfUp(temp.getIncreaseValue(getType(), true));
                        }
                    }
                } else if (HeroDesigner.getActiveHero().getPowers().elementAt(x) instanceof Characteristic) {
                    CharAffectingObject temp = (CharAffectingObject) HeroDesigner.getActiveHero().getPowers().elementAt(x);

                    if (temp.getIncreaseLevels(getType()) > 0 && temp.getIncrease(getType()) != 0 && temp.getAffectPrimary() && checkFigured(temp, getType()) && temp.getAffectTotal()) {
                        doubleBase += temp.getIncreaseValue(getType(), true);

                        roundVal += Rounder.roundHalfUp(temp.getIncreaseValue(getType(), true));
                    }
                }
            }

            // Equipment is scanned with exactly the same rules as the powers list.
            for (int x = 0; x < HeroDesigner.getActiveHero().getEquipment().size(); x++) {
                if (((GenericObject) HeroDesigner.getActiveHero().getEquipment().elementAt(x)).getXMLID().equals(getXMLID()))
                    continue;

                if (HeroDesigner.getActiveHero().getEquipment().elementAt(x) instanceof CompoundPower) {
                    CompoundPower p = (CompoundPower) HeroDesigner.getActiveHero().getEquipment().elementAt(x);

                    for (int y = 0; y < p.getPowers().size(); y++) {
                        if (((GenericObject) p.getPowers().elementAt(y)).getXMLID().equals(getXMLID()))
                            continue;

                        if (!(p.getPowers().elementAt(y) instanceof Characteristic))
                            continue;

                        CharAffectingObject temp = (CharAffectingObject) p.getPowers().elementAt(y);

                        if (temp.getIncreaseLevels(getType()) > 0 && temp.getIncrease(getType()) != 0 && temp.getAffectPrimary() && checkFigured(temp, getType()) && temp.getAffectTotal()) {
                            doubleBase += temp.getIncreaseValue(getType(), true);

                            roundVal += Rounder.roundHalfUp(temp.getIncreaseValue(getType(), true));
                        }
                    }
                } else if (HeroDesigner.getActiveHero().getEquipment().elementAt(x) instanceof Characteristic) {
                    CharAffectingObject temp = (CharAffectingObject) HeroDesigner.getActiveHero().getEquipment().elementAt(x);

                    if (temp.getIncreaseLevels(getType()) > 0 && temp.getIncrease(getType()) != 0 && temp.getAffectPrimary() && checkFigured(temp, getType()) && temp.getAffectTotal()) {
                        doubleBase += temp.getIncreaseValue(getType(), true);

                        roundVal += Rounder.roundHalfUp(temp.getIncreaseValue(getType(), true));
                    }
                }
            }
        }

        // The sum is capped at maxVal; for example, baseLevel 10 plus roundVal 5 gives 15 when
        // maxVal is 999.
        if ((baseLevel + roundVal) < maxVal)
            baseValue = baseLevel + roundVal;
        else
            baseValue = maxVal;

        baseValueCalcTime = System.currentTimeMillis();
    }

    /**
     * Same sum as calcBaseValue for characteristics, but it takes any top-level Power without
     * looking inside compound powers, and it does not require a nonzero getIncrease for powers and
     * equipment.
     */
    void calcFiguredMinValue() {
        double roundVal = 0;

        if (HeroDesigner.getActiveHero() != null) {
            // Restarting from the XML base means doubleBase does not keep growing from the totals
            // left by earlier calculations.
            baseLevel = origBaseLevel;
            doubleBase = origBaseLevel;

            for (int x = 0; x < HeroDesigner.getActiveHero().getCharacteristics().size(); x++) {
                Characteristic temp = (Characteristic) HeroDesigner.getActiveHero().getCharacteristics().elementAt(x);

                if (temp.getXMLID().equals(getXMLID()))
                    continue;

                if (temp.getIncreaseLevels(getType()) > 0 && temp.getIncrease(getType()) != 0) {
                    doubleBase += temp.getCharacteristicValue() * (temp.getIncrease(getType()) / temp.getIncreaseLevels(getType()));

                    roundVal += Rounder.roundHalfUp(temp.getCharacteristicValue() * (temp.getIncrease(getType()) / temp.getIncreaseLevels(getType())));
                }
            }

            for (int x = 0; x < HeroDesigner.getActiveHero().getPowers().size(); x++) {
                if (((GenericObject) HeroDesigner.getActiveHero().getPowers().elementAt(x)).getXMLID().equals(getXMLID()))
                    continue;

                if (!(HeroDesigner.getActiveHero().getPowers().elementAt(x) instanceof Power))
                    continue;

                CharAffectingObject temp = (CharAffectingObject) HeroDesigner.getActiveHero().getPowers().elementAt(x);

                if (temp.getIncreaseLevels(getType()) > 0 && temp.getAffectPrimary() && temp.getAffectTotal() && checkFigured(temp, getType())) {
                    doubleBase += temp.getIncreaseValue(getType(), true);

                    roundVal += Rounder.roundHalfUp(temp.getIncreaseValue(getType(), true));
                }
            }

            for (int x = 0; x < HeroDesigner.getActiveHero().getEquipment().size(); x++) {
                if (((GenericObject) HeroDesigner.getActiveHero().getEquipment().elementAt(x)).getXMLID().equals(getXMLID()))
                    continue;

                if (!(HeroDesigner.getActiveHero().getEquipment().elementAt(x) instanceof Power))
                    continue;

                CharAffectingObject temp = (CharAffectingObject) HeroDesigner.getActiveHero().getEquipment().elementAt(x);

                if (temp.getIncreaseLevels(getType()) > 0 && temp.getAffectPrimary() && temp.getAffectTotal() && checkFigured(temp, getType())) {
                    doubleBase += temp.getIncreaseValue(getType(), true);

                    roundVal += Rounder.roundHalfUp(temp.getIncreaseValue(getType(), true));
                }
            }
        }

        if ((baseLevel + roundVal) < maxVal)
            figuredMinValue = baseLevel + roundVal;
        else
            figuredMinValue = maxVal;

        figuredMinValueCalcTime = System.currentTimeMillis();
    }

    /**
     * Starts from this object's levels plus its XML base and adds increases derived from the NCM
     * values of the other characteristics. Those values come from their own getNCMCharValue calls,
     * and powers and equipment are not counted.
     */
    void calcNCMCharValue() {
        double calcVal = getLevels() + origBaseLevel;

        if (HeroDesigner.getActiveHero() != null) {

            for (int x = 0; x < HeroDesigner.getActiveHero().getCharacteristics().size(); x++) {
                Characteristic temp = (Characteristic) HeroDesigner.getActiveHero().getCharacteristics().elementAt(x);

                if (temp.getXMLID().equals(getXMLID()))
                    continue;

                if (temp.getIncreaseLevels(getType()) > 0 && temp.getIncrease(getType()) != 0) {
                    doubleBase += temp.getNCMCharValue() * (temp.getIncrease(getType()) / temp.getIncreaseLevels(getType()));

                    calcVal += Rounder.roundHalfUp(temp.getNCMCharValue() * (temp.getIncrease(getType()) / temp.getIncreaseLevels(getType())));
                }
            }

            // For example, XML base 10 plus 15 levels plus a rounded increase of 4 gives 29, kept
            // unless maxVal is 29 or lower.
            if ((calcVal) < maxVal)
                ncmCharValue = calcVal;
            else
                ncmCharValue = maxVal;

            // With no active hero nothing is stored or stamped, so the getter tries again on the
            // next call and returns the previous value in the meantime.
            ncmCharValueCalcTime = System.currentTimeMillis();
        }
    }

    /**
     * Adds to the characteristic value every bought copy of the same characteristic and every
     * power raising this type. Unlike the base value, the result is not capped at maxVal.
     */
    void calcPrimaryValue() {
        double calcVal = getCharacteristicValue();

        // For a power copy, getCharacteristicValue returned only the base, so the levels of the
        // hero's own characteristic with this XMLID are added here.
        if (isPower) {
            for (int x = 0; x < HeroDesigner.getActiveHero().getCharacteristics().size(); x++) {
                if (!((GenericObject) HeroDesigner.getActiveHero().getCharacteristics().elementAt(x)).getXMLID().equals(getXMLID()))
                    continue;

                Characteristic temp = (Characteristic) HeroDesigner.getActiveHero().getCharacteristics().elementAt(x);

                calcVal += temp.getLevels();
                doubleBase += temp.getLevels();
            }
        }

        for (int x = 0; x < HeroDesigner.getActiveHero().getPowers().size(); x++) {
            // Every power with this XMLID that affects both primary and total adds its levels.
            // When this object is itself a power copy, that includes its own levels.
            if (((GenericObject) HeroDesigner.getActiveHero().getPowers().elementAt(x)).getXMLID().equals(getXMLID())) {
                Characteristic temp = (Characteristic) HeroDesigner.getActiveHero().getPowers().elementAt(x);

                if (!temp.getAffectPrimary() || !temp.getAffectTotal())
                    continue;

                calcVal += temp.getLevels();
                doubleBase += temp.getLevels();
            } else if (HeroDesigner.getActiveHero().getPowers().elementAt(x) instanceof CompoundPower) {
                CompoundPower p = (CompoundPower) HeroDesigner.getActiveHero().getPowers().elementAt(x);

                for (int y = 0; y < p.getPowers().size(); y++) {
                    if (((GenericObject) p.getPowers().elementAt(y)).getXMLID().equals(getXMLID())) {
                        Characteristic temp = (Characteristic) p.getPowers().elementAt(y);

                        if (!temp.getAffectPrimary() || !temp.getAffectTotal())
                            continue;

                        calcVal += temp.getLevels();
                        doubleBase += temp.getLevels();
                    } else if (p.getPowers().elementAt(y) instanceof Power) {
                        CharAffectingObject temp = (CharAffectingObject) p.getPowers().elementAt(y);

                        if (temp.getIncreaseLevels(getType()) > 0 && temp.getIncrease(getType()) != 0 && temp.getAffectPrimary() && checkFigured(temp, getType()) && temp.getAffectTotal()) {
                            doubleBase += temp.getIncreaseValue(getType(), true);

                            calcVal += Rounder.roundHalfUp(temp.getIncreaseValue(getType(), true));
                        }
                    }

                }
            } else if (HeroDesigner.getActiveHero().getPowers().elementAt(x) instanceof Power) {
                CharAffectingObject temp = (CharAffectingObject) HeroDesigner.getActiveHero().getPowers().elementAt(x);

                if (temp.getIncreaseLevels(getType()) > 0 && temp.getIncrease(getType()) != 0 && temp.getAffectPrimary() && checkFigured(temp, getType()) && temp.getAffectTotal()) {
                    doubleBase += temp.getIncreaseValue(getType(), true);

                    calcVal += Rounder.roundHalfUp(temp.getIncreaseValue(getType(), true));
                }
            }
        }

        // Equipment follows the same three cases as the powers list.
        for (int x = 0; x < HeroDesigner.getActiveHero().getEquipment().size(); x++) {
            if (((GenericObject) HeroDesigner.getActiveHero().getEquipment().elementAt(x)).getXMLID().equals(getXMLID())) {
                Characteristic temp = (Characteristic) HeroDesigner.getActiveHero().getEquipment().elementAt(x);

                if (!temp.getAffectPrimary() || !temp.getAffectTotal())
                    continue;

                calcVal += temp.getLevels();
                doubleBase += temp.getLevels();
            } else if (HeroDesigner.getActiveHero().getEquipment().elementAt(x) instanceof CompoundPower) {
                CompoundPower p = (CompoundPower) HeroDesigner.getActiveHero().getEquipment().elementAt(x);

                for (int y = 0; y < p.getPowers().size(); y++) {
                    if (((GenericObject) p.getPowers().elementAt(y)).getXMLID().equals(getXMLID())) {
                        Characteristic temp = (Characteristic) p.getPowers().elementAt(y);

                        if (!temp.getAffectPrimary() || !temp.getAffectTotal())
                            continue;

                        calcVal += temp.getLevels();
                        doubleBase += temp.getLevels();
                    } else if (p.getPowers().elementAt(y) instanceof Power) {
                        CharAffectingObject temp = (CharAffectingObject) p.getPowers().elementAt(y);

                        if (temp.getIncreaseLevels(getType()) > 0 && temp.getIncrease(getType()) != 0 && temp.getAffectPrimary() && checkFigured(temp, getType()) && temp.getAffectTotal()) {
                            doubleBase += temp.getIncreaseValue(getType(), true);

                            calcVal += Rounder.roundHalfUp(temp.getIncreaseValue(getType(), true));
                        }
                    }

                }
            } else if (HeroDesigner.getActiveHero().getEquipment().elementAt(x) instanceof Power) {
                CharAffectingObject temp = (CharAffectingObject) HeroDesigner.getActiveHero().getEquipment().elementAt(x);

                if (temp.getIncreaseLevels(getType()) > 0 && temp.getIncrease(getType()) != 0 && temp.getAffectPrimary() && checkFigured(temp, getType()) && temp.getAffectTotal()) {
                    doubleBase += temp.getIncreaseValue(getType(), true);

                    calcVal += Rounder.roundHalfUp(temp.getIncreaseValue(getType(), true));
                }
            }
        }

        primaryValue = calcVal;

        primaryValueCalcTime = System.currentTimeMillis();
    }

    /**
     * Collects what counts only toward the secondary value. Same-XMLID copies that affect the
     * total but not the primary value add their levels, and any CharAffectingObject raising this
     * type adds its rounded non-primary increase, getIncreaseValue with false.
     */
    void calcSecondaryValue() {
        double calcVal = 0;

        for (int x = 0; x < HeroDesigner.getActiveHero().getPowers().size(); x++) {
            if (((GenericObject) HeroDesigner.getActiveHero().getPowers().elementAt(x)).getXMLID().equals(getXMLID())) {
                Characteristic temp = (Characteristic) HeroDesigner.getActiveHero().getPowers().elementAt(x);

                // This is the reverse of the primary filter: copies that affect the primary value
                // were already counted there and are skipped.
                if (temp.getAffectPrimary() || !temp.getAffectTotal())
                    continue;

                calcVal += temp.getLevels();
            } else if (HeroDesigner.getActiveHero().getPowers().elementAt(x) instanceof CompoundPower) {
                CompoundPower p = (CompoundPower) HeroDesigner.getActiveHero().getPowers().elementAt(x);

                for (int y = 0; y < p.getPowers().size(); y++) {
                    if (((GenericObject) p.getPowers().elementAt(y)).getXMLID().equals(getXMLID())) {
                        Characteristic temp = (Characteristic) p.getPowers().elementAt(y);

                        if (temp.getAffectPrimary() || !temp.getAffectTotal())
                            continue;

                        calcVal += temp.getLevels();
                    } else if (p.getPowers().elementAt(y) instanceof CharAffectingObject) {
                        CharAffectingObject temp = (CharAffectingObject) p.getPowers().elementAt(y);

                        if (temp.getIncreaseLevels(getType()) > 0 && checkFigured(temp, getType()))
                            calcVal += Rounder.roundHalfUp(temp.getIncreaseValue(getType(), false));
                    }
                }
            } else if (HeroDesigner.getActiveHero().getPowers().elementAt(x) instanceof CharAffectingObject) {
                CharAffectingObject temp = (CharAffectingObject) HeroDesigner.getActiveHero().getPowers().elementAt(x);

                if (temp.getIncreaseLevels(getType()) > 0 && checkFigured(temp, getType()))
                    calcVal += Rounder.roundHalfUp(temp.getIncreaseValue(getType(), false));
            }
        }

        for (int x = 0; x < HeroDesigner.getActiveHero().getEquipment().size(); x++) {
            if (((GenericObject) HeroDesigner.getActiveHero().getEquipment().elementAt(x)).getXMLID().equals(getXMLID())) {
                Characteristic temp = (Characteristic) HeroDesigner.getActiveHero().getEquipment().elementAt(x);

                if (temp.getAffectPrimary() || !temp.getAffectTotal())
                    continue;

                calcVal += temp.getLevels();
            } else if (HeroDesigner.getActiveHero().getEquipment().elementAt(x) instanceof CompoundPower) {
                CompoundPower p = (CompoundPower) HeroDesigner.getActiveHero().getEquipment().elementAt(x);

                for (int y = 0; y < p.getPowers().size(); y++) {
                    if (((GenericObject) p.getPowers().elementAt(y)).getXMLID().equals(getXMLID())) {
                        Characteristic temp = (Characteristic) p.getPowers().elementAt(y);

                        if (temp.getAffectPrimary() || !temp.getAffectTotal())
                            continue;

                        calcVal += temp.getLevels();
                    } else if (p.getPowers().elementAt(y) instanceof CharAffectingObject) {
                        CharAffectingObject temp = (CharAffectingObject) p.getPowers().elementAt(y);

                        if (temp.getIncreaseLevels(getType()) > 0 && checkFigured(temp, getType()))
                            calcVal += Rounder.roundHalfUp(temp.getIncreaseValue(getType(), false));
                    }
                }
            } else if (HeroDesigner.getActiveHero().getEquipment().elementAt(x) instanceof CharAffectingObject) {
                CharAffectingObject temp = (CharAffectingObject) HeroDesigner.getActiveHero().getEquipment().elementAt(x);

                if (temp.getIncreaseLevels(getType()) > 0 && checkFigured(temp, getType()))
                    calcVal += Rounder.roundHalfUp(temp.getIncreaseValue(getType(), false));
            }
        }

        // For example, a primary value of 23 plus 5 secondary levels gives 28, but 25 if maxVal is
        // 25.
        if ((getPrimaryValue() + calcVal) < maxVal)
            secondaryValue = getPrimaryValue() + calcVal;
        else
            secondaryValue = maxVal;

        secondaryValueCalcTime = System.currentTimeMillis();
    }

    /**
     * Any GenericObject is ordered by position, so positions 3 and 7 compare as -4. Other objects
     * fall back to comparing toString results.
     */
    public int compareTo(Object o) {
        if (o instanceof GenericObject) {
            GenericObject go = (GenericObject) o;

            return getPosition() - go.getPosition();
        }

        return toString().compareTo(o.toString());
    }

    /**
     * The hero's own characteristic returns its total cost unchanged. A power copy multiplies the
     * total cost by one plus the sum of positive modifier values.
     */
    public double getActiveCost() {
        double baseCost = getTotalCost();
        double realCost = 0;

        if (!isPower())
            return baseCost;

        double mod = 0;
        boolean apply = false;
        double negMod = 0;

        for (int x = 0; x < getAssignedModifiers().size(); x++) {
            Modifier m = (Modifier) getAssignedModifiers().elementAt(x);
            if (m.getTotalValue() > 0) {
                mod += m.getTotalValue();
                apply = true;
            }
        }

        // Positive parent-list modifiers are added only when they are not VPP-typed and not
        // CHARGES under a Multipower. A modifier whose XMLID is already on this object is skipped
        // unless it is a generic or custom modifier. None are added at all when the parent is a
        // Multipower or Elemental Control.
        if (getParentList() != null) {
            Vector v = getParentList().getAssignedModifiers();
            for (int x = 0; x < v.size(); x++) {
                Modifier m = (Modifier) v.elementAt(x);

                if (m.getTypes().contains("VPP"))
                    continue;

                if (m.getXMLID().equals("CHARGES") && getParentList() instanceof Multipower)
                    continue;

                if (m.getTotalValue() > 0 && (findObjectByID(getAssignedModifiers(), m.getXMLID()) == null || m.getXMLID().equals("GENERIC_OBJECT") || m.getXMLID().equals("CUSTOM_MODIFIER")) && !(getParentList() instanceof Multipower) && !(getParentList() instanceof ElementalControl)) {
                    mod += m.getTotalValue();
                    apply = true;
                }
            }
        }

        // When the modifiers also apply to the base characteristic, the extra cost of advancing
        // that characteristic's value is added. For example, value 10 at level cost 1 per level
        // value 1 gives 10, and a mod of 0.5 gives 15 - 10 = 5.
        if (addModifiersToBase()) {
            Characteristic c = HeroDesigner.getActiveHero().getCharacteristic(getType());
            negMod = c.getCharacteristicValue() * (c.getLevelCost() / c.getLevelValue());
            //Account for inherent cost of the characteristic
            negMod = Rounder.roundHalfDown((negMod * (1 + mod)) - negMod);
        }

        // Kept unrounded so that a positive cost which rounds to zero can be raised to 1 below.
        realCost = baseCost * (1 + mod);

        // For example, baseCost 10 with mod 0.5 gives 15, which becomes 20 with the negMod of 5
        // from the example above.
        double result = baseCost * (1 + mod);

        // Rounding happens only when at least one modifier was applied; otherwise the plain total
        // cost passes through.
        if (apply)
            result = Rounder.roundHalfDown(result);

        if (result == 0 && realCost > 0) {
            result = 1;
        }

        return result + negMod;
    }

    public Vector getAssignedModifiers() {
        // Power copies never stamp assignedModifiersCalcTime, so for them this check always
        // rebuilds the list.
        if (assignedModifiersCalcTime <= 0 || assignedModifiersCalcTime < GenericObject.lastEdit)
            calcAssignedModifiers();

        return assignedMods;
    }

    public double getBaseValue() {
        if (baseValueCalcTime <= 0 || baseValueCalcTime < GenericObject.lastEdit)
            calcBaseValue();

        return baseValue;
    }

    public double getBodyIncrease() {
        // Returns the stored BODY increase only when checkFigured accepts this object for code 4,
        // the increase is nonzero and the characteristic value is not negative.
        if (!checkFigured(this, 4))
            return 0;

        if (bodyIncrease == 0)
            return 0;

        if (getCharacteristicValue() < 0)
            return 0;

        return bodyIncrease;
    }

    public String getCharacteristicBase() {
        // Rounds the cached base value half up and turns it into text by string concatenation.
        return "" + Rounder.roundHalfUp(getBaseValue());
    }

    /**
     * The hero's characteristic is its base plus its levels; a power copy reports only the base,
     * because its levels are added in calcPrimaryValue instead.
     */
    public double getCharacteristicValue() {
        double calcVal = 0;

        if (!isPower())
            calcVal = getBaseValue() + getLevels();
        else
            calcVal = getBaseValue();

        // Clamps to minimumLevel and maxVal. For example, base 10 with -15 levels and minimumLevel
        // 0 reports 0.
        if (calcVal < minimumLevel)
            return minimumLevel;

        if (calcVal > maxVal)
            return maxVal;

        return calcVal;
    }

    /**
     * Builds the description text for the second display column: optional italic name, signed
     * levels, alias, input, option and adders, then the modifiers and notes.
     */
    public String getColumn2Output() {
        String prefix = "";

        // Only non-negative levels get a "+", because negative numbers already print their own
        // minus sign.
        if (getLevels() >= 0)
            prefix = "+";

        if (getName() != null && getName().trim().length() > 0)
            prefix = "<i>" + getName() + ":</i>  " + prefix;

        String out = prefix + getLevels() + " " + getAlias();

        if (getInput() != null && getInput().trim().length() > 0) {
            out += ":  " + getInput();
        }

        // A selected option and the adder text share one pair of parentheses, separated by a
        // semicolon; without an option the adders get their own parentheses.
        if (getSelectedOption() != null) {
            out += " (";
            out += getSelectedOption().getAlias();

            String adderStr = getAdderString();

            if (adderStr.trim().length() > 0) {
                out += "; " + adderStr;
            }

            out += ")";
        } else {
            String adderStr = getAdderString();

            if (adderStr.trim().length() > 0) {
                out += " (" + adderStr + ")";
            }

        }

        out += getModifierString();

        // The END source note appears only when this costs END, the hero has an ENDURANCERESERVE
        // power, no ENDRESERVEOREND modifier is assigned and the useWG preference is off.
        if (getEndUsage() > 0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null && findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null && !HeroDesigner.getInstance().getPrefs().useWG()) {
            if (getUseENDReserve())
                out += " (uses END Reserve)";
            else
                out += " (uses Personal END)";
        }

        if (addModifiersToBase()) {
            out += " (Modifiers affect Base Characteristic)";
        }

        return out;
    }

    /**
     * Shows the END cost in the third column, or nothing when the object costs no END.
     */
    public String getColumn3Output() {
        if (getEndUsage() > 0)
            return "" + getEndUsage();

        return "";
    }

    public double getComIncrease() {
        // Same gate as the other increase getters, using checkFigured code 8 for the COM increase.
        if (!checkFigured(this, 8))
            return 0;

        if (comIncrease == 0)
            return 0;

        if (getCharacteristicValue() < 0)
            return 0;

        return comIncrease;
    }

    /**
     * ************************************************
     * Functions for outputting effects of the specific object on other
     * characteristics
     */

    public double getConIncrease() {
        // Passes on the CON increase only for checkFigured code 3, a nonzero stored increase and a
        // non-negative characteristic value.
        if (!checkFigured(this, 3))
            return 0;

        if (conIncrease == 0)
            return 0;

        if (getCharacteristicValue() < 0)
            return 0;

        return conIncrease;
    }

    public String getDamageDisplay() {
        return "";
    }

    public double getDexIncrease() {
        // DEX increase under checkFigured code 2, suppressed while this characteristic's value is
        // below zero.
        if (!checkFigured(this, 2))
            return 0;

        if (dexIncrease == 0)
            return 0;

        if (getCharacteristicValue() < 0)
            return 0;

        return dexIncrease;
    }

    public GenericDialog getDialog(boolean readonly, boolean erasable) {
        // Editing uses a CharacteristicDialog built on this object with the given read-only and
        // erasable flags.
        return new CharacteristicDialog(this, readonly, erasable);
    }

    public String getDisplayNotes() {
        return "";
    }

    public double getEdIncrease() {
        // ED increase under checkFigured code 10, with the same zero and negative-value guards.
        if (!checkFigured(this, 10))
            return 0;

        if (edIncrease == 0)
            return 0;

        if (getCharacteristicValue() < 0)
            return 0;

        return edIncrease;
    }

    public double getEgoIncrease() {
        // EGO increase under checkFigured code 6.
        if (!checkFigured(this, 6))
            return 0;

        if (egoIncrease == 0)
            return 0;

        if (getCharacteristicValue() < 0)
            return 0;

        return egoIncrease;
    }

    public double getEndIncrease() {
        // END increase under checkFigured code 13.
        if (!checkFigured(this, 13))
            return 0;

        if (endIncrease == 0)
            return 0;

        if (getCharacteristicValue() < 0)
            return 0;

        return endIncrease;
    }

    /**
     * Uncached variant of the figured base for one figured type. Characteristics must also pass
     * checkFigured, same-XMLID copies add their levels when they pass checkFigured for figType,
     * and other Powers add their rounded increase to this type.
     */
    public double getFiguredBaseValue(int figType) {
        double roundVal = 0;

        if (HeroDesigner.getActiveHero() != null) {
            // Resets baseLevel and doubleBase as a side effect, the same reset calcFiguredMinValue
            // performs.
            baseLevel = origBaseLevel;
            doubleBase = origBaseLevel;

            for (int x = 0; x < HeroDesigner.getActiveHero().getCharacteristics().size(); x++) {
                Characteristic temp = (Characteristic) HeroDesigner.getActiveHero().getCharacteristics().elementAt(x);

                if (temp.getXMLID().equals(getXMLID()))
                    continue;

                if (temp.getIncreaseLevels(getType()) > 0 && temp.getIncrease(getType()) != 0 && checkFigured(temp, getType())) {
                    doubleBase += temp.getCharacteristicValue() * (temp.getIncrease(getType()) / temp.getIncreaseLevels(getType()));

                    roundVal += Rounder.roundHalfUp(temp.getCharacteristicValue() * (temp.getIncrease(getType()) / temp.getIncreaseLevels(getType())));
                }
            }

            for (int x = 0; x < HeroDesigner.getActiveHero().getPowers().size(); x++) {
                // figType is used only for same-XMLID copies; every other checkFigured call here
                // still uses getType.
                if (((GenericObject) HeroDesigner.getActiveHero().getPowers().elementAt(x)).getXMLID().equals(getXMLID())) {
                    Characteristic temp = (Characteristic) HeroDesigner.getActiveHero().getPowers().elementAt(x);

                    if (!temp.getAffectPrimary() || !temp.getAffectTotal() || !checkFigured(temp, figType))
                        continue;

                    roundVal += temp.getLevels();
                } else if (HeroDesigner.getActiveHero().getPowers().elementAt(x) instanceof Power) {
                    CharAffectingObject temp = (CharAffectingObject) HeroDesigner.getActiveHero().getPowers().elementAt(x);

                    if (temp.getIncreaseLevels(getType()) > 0 && temp.getAffectPrimary() && temp.getAffectTotal() && checkFigured(temp, getType())) {
                        doubleBase += temp.getIncreaseValue(getType(), true);

                        roundVal += Rounder.roundHalfUp(temp.getIncreaseValue(getType(), true));
                    }
                }
            }

            for (int x = 0; x < HeroDesigner.getActiveHero().getEquipment().size(); x++) {
                if (((GenericObject) HeroDesigner.getActiveHero().getEquipment().elementAt(x)).getXMLID().equals(getXMLID())) {
                    Characteristic temp = (Characteristic) HeroDesigner.getActiveHero().getEquipment().elementAt(x);

                    if (!temp.getAffectPrimary() || !temp.getAffectTotal() || !checkFigured(temp, figType))
                        continue;

                    roundVal += temp.getLevels();
                } else if (HeroDesigner.getActiveHero().getEquipment().elementAt(x) instanceof Power) {
                    CharAffectingObject temp = (CharAffectingObject) HeroDesigner.getActiveHero().getEquipment().elementAt(x);

                    if (temp.getIncreaseLevels(getType()) > 0 && temp.getAffectPrimary() && temp.getAffectTotal() && checkFigured(temp, getType())) {
                        doubleBase += temp.getIncreaseValue(getType(), true);

                        roundVal += Rounder.roundHalfUp(temp.getIncreaseValue(getType(), true));
                    }
                }
            }
        }

        // For example, base 10 plus 6 figured points returns 16, or maxVal if that is lower.
        if ((baseLevel + roundVal) < maxVal)
            return baseLevel + roundVal;
        else
            return maxVal;
    }

    public double getFiguredMinValue() {
        // Cached like the other values; recomputed when the stamp is zero or older than the last
        // edit.
        if (figuredMinValueCalcTime <= 0 || figuredMinValueCalcTime < GenericObject.lastEdit)
            calcFiguredMinValue();

        return figuredMinValue;
    }

    public double getIntIncrease() {
        // INT increase under checkFigured code 5.
        if (!checkFigured(this, 5))
            return 0;

        if (intIncrease == 0)
            return 0;

        if (getCharacteristicValue() < 0)
            return 0;

        return intIncrease;
    }

    public double getKbIncrease() {
        // Knockback increase is not gated by checkFigured, only by a non-negative characteristic
        // value.
        if (getCharacteristicValue() < 0)
            return 0;

        return kbIncrease;
    }

    public double getMassMultiplier() {
        // Mass multiplier is returned whenever the characteristic value is not negative, without a
        // checkFigured test.
        if (getCharacteristicValue() < 0)
            return 0;

        return massMultiplier;
    }

    public int getMaxVal() {
        return maxVal;
    }

    public double getMinLevels() {
        // A power copy cannot go below zero levels. The hero's characteristic may sell levels down
        // to a value of zero, so base 10 allows -10.
        if (isPower())
            return 0;

        return 0 - getBaseValue();
    }

    public int getMinimumLevel() {
        // Power copies have a minimum of 0; the hero's own characteristic uses the superclass
        // minimum.
        if (isPower())
            return 0;

        return super.getMinimumLevel();
    }

    protected void getModifierSaveXML(Element e) {
        // Writes the getModifiers list rather than the assigned list built by
        // calcAssignedModifiers.
        for (int x = 0; x < getModifiers().size(); x++) {
            e.addContent(((Modifier) getModifiers().elementAt(x)).getSaveXML());
        }
    }

    public int getNCMLevel() {
        // Looks up the threshold stored in ncmLevels for the hero's NCM adder, preferring the
        // selected option's XMLID as the key.
        Adder a = HeroDesigner.getActiveHero().getFullNCMObject();

        String key = null;

        // 9999 is returned when there is no NCM adder or no stored level. With maxVal at its
        // default 999, the capped NCM value cannot exceed it, so getTotalCost adds no surcharge.
        if (a == null)
            return 9999;
        else
            key = a.getXMLID();

        if (a.getSelectedOption() != null)
            key = a.getSelectedOption().getXMLID();

        if (ncmLevels.get(key) == null)
            return 9999;

        return ((Integer) ncmLevels.get(key)).intValue();
    }

    public double getNCMCharValue() {
        // Recomputed when stale; calcNCMCharValue leaves the stamp unset when there is no active
        // hero.
        if (ncmCharValueCalcTime <= 0 || ncmCharValueCalcTime < GenericObject.lastEdit)
            calcNCMCharValue();

        return ncmCharValue;
    }

    public double getPdIncrease() {
        // PD increase under checkFigured code 9.
        if (!checkFigured(this, 9))
            return 0;

        if (pdIncrease == 0)
            return 0;

        if (getCharacteristicValue() < 0)
            return 0;

        return pdIncrease;
    }

    public double getPreIncrease() {
        // PRE increase under checkFigured code 7.
        if (!checkFigured(this, 7))
            return 0;

        if (preIncrease == 0)
            return 0;

        if (getCharacteristicValue() < 0)
            return 0;

        return preIncrease;
    }

    public double getPrimaryValue() {
        // Power copies recompute on every call whatever their stamp, because their primary value
        // depends on the hero's characteristic and on the other copies.
        if (isPower() || primaryValueCalcTime <= 0 || primaryValueCalcTime < GenericObject.lastEdit)
            calcPrimaryValue();

        return primaryValue;
    }

    public double getReachIncrease() {
        // Reach increase depends only on the characteristic value not being negative.
        if (getCharacteristicValue() < 0)
            return 0;

        return reachIncrease;
    }

    /**
     * A power copy divides its active cost by one plus the size of the summed negative modifiers.
     * For example, 20 with modifiers of -0.25 and -0.5 gives 20 / 1.75, about 11.43, before
     * rounding.
     */
    public double getRealCostPreList() {
        double baseCost = getActiveCost();

        if (!isPower())
            return baseCost;

        double mod = 0;
        boolean apply = false;
        double negMod = 0;

        for (int x = 0; x < getAssignedModifiers().size(); x++) {
            Modifier m = (Modifier) getAssignedModifiers().elementAt(x);

            if (m.getTotalValue() < 0) {
                mod += m.getTotalValue();
                apply = true;
            }
        }

        // Negative parent-list modifiers follow the same VPP, CHARGES and duplicate-XMLID rules as
        // in getActiveCost, but there is no Multipower or Elemental Control exclusion here.
        if (getParentList() != null) {
            Vector v = getParentList().getAssignedModifiers();
            for (int x = 0; x < v.size(); x++) {
                Modifier m = (Modifier) v.elementAt(x);

                if (m.getTypes().contains("VPP"))
                    continue;

                if (m.getXMLID().equals("CHARGES") && getParentList() instanceof Multipower)
                    continue;

                if (m.getTotalValue() < 0 && (findObjectByID(getAssignedModifiers(), m.getXMLID()) == null || m.getXMLID().equals("GENERIC_OBJECT") || m.getXMLID().equals("CUSTOM_MODIFIER"))) {
                    mod += m.getTotalValue();
                    apply = true;
                }
            }
        }

        // Removes the share of the base characteristic's cost that the negative modifiers save.
        // For example, a cost of 10 with mod -0.75 gives 10 - 10 / 1.75, about 4.29, before
        // rounding.
        if (addModifiersToBase()) {
            Characteristic c = HeroDesigner.getActiveHero().getCharacteristic(getType());
            negMod = c.getCharacteristicValue() * (c.getLevelCost() / c.getLevelValue());
            negMod = Rounder.roundHalfDown(negMod - (negMod / (1 + Math.abs(mod))));
        }

        double result = baseCost / (1 + Math.abs(mod));

        if (apply)
            result = Rounder.roundHalfDown(result);

        // A result rounded to zero is raised to 1 when the active cost is positive, or when levels
        // were bought with no adders and a non-negative base cost.
        if ((result == 0) && ((baseCost > 0) || ((getLevels() > 0) && (getAssignedAdders().size() == 0) && (getBaseCost() >= 0)))) {
            result = 1;
        }
        result -= negMod;

        // When the rules allow multipliers, this object's own multiplier takes precedence, and the
        // parent list's multiplier is used only if this one is 1.
        if (HeroDesigner.getActiveHero() != null && HeroDesigner.getActiveHero().getRules().multiplierAllowed() && getMultiplier() != 1) {
            result = Rounder.roundHalfDown(result * getMultiplier());
        } else if (HeroDesigner.getActiveHero() != null && HeroDesigner.getActiveHero().getRules().multiplierAllowed() && (getParentList() != null) && ((getParentList()).getMultiplier() != 1)) {
            result = Rounder.roundHalfDown(result * (getParentList()).getMultiplier());
        }

        return result;
    }

    public double getRecIncrease() {
        // REC increase under checkFigured code 12.
        if (!checkFigured(this, 12))
            return 0;

        if (recIncrease == 0)
            return 0;

        if (getCharacteristicValue() < 0)
            return 0;

        return recIncrease;
    }

    public String getRoll() {
        // The roll is 9 plus the value divided by 5, rounded half up. For example, primary 18
        // gives 9 + 4 = 13, and secondary 23 gives 9 + 5 = 14.
        int primaryRoll = (int) (9 + Rounder.roundHalfUp(getPrimaryValue() / 5));
        int secondaryRoll = (int) (9 + Rounder.roundHalfUp(getSecondaryValue() / 5));

        // Both rolls are shown only when they differ, so the example above prints "13- / 14-".
        if (primaryRoll != secondaryRoll) {
            return primaryRoll + "- / " + secondaryRoll + "-";
        }

        return primaryRoll + "-";
    }

    public Element getSaveXML() {
        // The element is renamed to the XMLID, and its Yes/No attributes are the ones
        // restoreFromSave reads back by testing for a leading Y.
        Element e = getGeneralSaveXML();

        e.setName(getXMLID());

        e.setAttribute("AFFECTS_PRIMARY", (getAffectPrimary() ? "Yes" : "No"));
        e.setAttribute("AFFECTS_TOTAL", (getAffectTotal() ? "Yes" : "No"));

        // USE_END_RESERVE is written only when set, and ADD_MODIFIERS_TO_BASE only for power
        // copies, because addModifiersToBase() ignores the flag on the hero's own characteristic.
        if (isPower() && getUseENDReserve())
            e.setAttribute("USE_END_RESERVE", "Yes");

        if (isPower()) {
            e.setAttribute("ADD_MODIFIERS_TO_BASE", (addModifiersToBase ? "Yes" : "No"));
        }

        return e;
    }

    public double getSecondaryValue() {
        // Recomputes only for power copies or for the object the hero returns as its
        // characteristic of this type, matched by hashCode. Any other object returns the stored
        // field unchanged.
        if ((secondaryValueCalcTime <= 0 || secondaryValueCalcTime < GenericObject.lastEdit)
                && (isPower() || HeroDesigner.getActiveHero().getCharacteristic(getType()).hashCode() == this.hashCode()))
            calcSecondaryValue();

        return secondaryValue;
    }

    public double getSpdIncrease() {
        // SPD increase under checkFigured code 11.
        if (!checkFigured(this, 11))
            return 0;

        if (spdIncrease == 0)
            return 0;

        if (getCharacteristicValue() < 0)
            return 0;

        return spdIncrease;
    }

    public double getStrIncrease() {
        // STR increase under checkFigured code 1.
        if (!checkFigured(this, 1))
            return 0;

        if (strIncrease == 0)
            return 0;

        if (getCharacteristicValue() < 0)
            return 0;

        return strIncrease;
    }

    public double getStunIncrease() {
        // STUN increase under checkFigured code 14.
        if (!checkFigured(this, 14))
            return 0;

        if (stunIncrease == 0)
            return 0;

        if (getCharacteristicValue() < 0)
            return 0;

        return stunIncrease;
    }

    public double getTotalCost() {
        // Clears enhancerApplied before pricing. The base price is the base cost plus levels per
        // level value times level cost; for example, 10 levels at 2 points per 1 level give 20.
        enhancerApplied = null;
        double result = getBaseCost() + (getLevels() / getLevelValue() * getLevelCost());

        // Levels past the NCM threshold cost (multiplier - 1) times extra, for the hero's own
        // characteristic only. For example, threshold 20, NCM value 25 and multiplier 2 add 5 × 2
        // × 1 = 10 at 2 points per level.
        if (HeroDesigner.getActiveHero().isNCMSelected() && HeroDesigner.getActiveTemplate().getNcmCostMultiplier() > 0 && !isPower() && (getLevels() > 0 || getTrueBase() > getNCMLevel()) && getNCMCharValue() > getNCMLevel()) {
            double ncmCost = getNCMCharValue() - getNCMLevel();

            // When the XML base is below the threshold, the surcharge covers at most the levels
            // actually bought.
            if (ncmCost > getLevels() && getTrueBase() < getNCMLevel())
                ncmCost = getLevels();

            result += ((ncmCost / getLevelValue()) * getLevelCost() * (HeroDesigner.getActiveTemplate().getNcmCostMultiplier() - 1));
        }

        // Positive adders are added before the minimum and maximum clamp, and negative adders
        // after it. The cap therefore limits the gross cost, while discounts can still take the
        // result below the minimum.
        for (int x = 0; x < getAssignedAdders().size(); x++) {
            Adder a = (Adder) getAssignedAdders().elementAt(x);
            if (a.getRealCost() > 0) {
                result += a.getRealCost();
            }
        }

        if (result < getMinimumCost() && isMinSet())
            result = getMinimumCost();
        else if (result > getMaxCost() && isMaxSet())
            result = getMaxCost();

        for (int x = 0; x < getAssignedAdders().size(); x++) {
            Adder a = (Adder) getAssignedAdders().elementAt(x);
            if (a.getRealCost() < 0) {
                result += a.getRealCost();
            }
        }

        // Automatons with a NOSTUN option scale the cost of defenses
        if (getTypes().contains("DEFENSE") && HeroDesigner.getActiveHero() != null && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON") != null) {
            Automaton auto = (Automaton) findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON");

            if (auto.getSelectedOption().getXMLID().toUpperCase().startsWith("NOSTUN"))
                result *= auto.getDefenseCostMultiplier();
        }

        return result;
    }

    /**
     * The XML base level, unaffected by figured adjustments.
     */
    public int getTrueBase() {
        return origBaseLevel;
    }

    public int getType() {
        // Type code 0; every lookup keyed by getType, such as getIncrease and getCharacteristic,
        // uses this value.
        return 0;
    }

    /**
     * Returns base plus levels clamped to the allowed range, and rewrites levels so the stored
     * levels match the clamped value.
     */
    public double getValue(boolean figured, int figureType) {
        double base = 0;

        if (figured)
            base = getFiguredBaseValue(figureType);
        else
            base = getBaseValue();

        // For example, base 10 with levels -15 and minimumLevel 0 sets levels to -10 and returns
        // 0.
        if ((base + getLevels()) < minimumLevel) {
            setLevels((int) Rounder.roundHalfDown(minimumLevel - base));
            return minimumLevel;
        }

        // Reaching maxVal exactly also takes the else branch; for example, base 10 with 995 levels
        // and maxVal 999 sets levels to 989.
        if ((base + getLevels()) < maxVal)
            return base + getLevels();
        else {
            setLevels((int) Rounder.roundHalfDown(maxVal - base));
            return maxVal;
        }
    }

    public String getValueDisplay() {
        // Shows "primary/secondary" when the two differ and a single rounded number otherwise.
        if (getPrimaryValue() != getSecondaryValue())
            return "" + Rounder.roundHalfUp(getPrimaryValue()) + "/" + Rounder.roundHalfUp(getSecondaryValue());

        return "" + Rounder.roundHalfUp(getPrimaryValue());
    }

    protected void init(Element xml) {
        // Defaults are set before super.init so that the superclass setup runs with them in place.
        baseCost = 0;
        baseLevel = 0;
        maxVal = 999;
        affectsPrimary = true;
        addModifiersToBase = false;
        ncmLevels = new Hashtable();
        super.init(xml);

        // levels is forced to 0 after super.init, whatever super.init left in it.
        levels = 0;

        // A BASE or MAXVAL value that is blank or not an integer leaves 0 or 999 respectively.
        String temp = XMLUtility.getValue(xml, "BASE");

        if (temp != null && temp.trim().length() > 0) {
            try {
                baseLevel = Integer.parseInt(temp);
            } catch (Exception e) {
                baseLevel = 0;
            }
        }

        origBaseLevel = baseLevel;

        temp = XMLUtility.getValue(xml, "MAXVAL");

        if (temp != null && temp.trim().length() > 0) {
            try {
                maxVal = Integer.parseInt(temp);
            } catch (Exception e) {
                maxVal = 999;
            }
        }

        // Reads an integer attribute named after the template's NCM adder and after each of its
        // options. Values that do not parse are skipped, so getNCMLevel returns 9999 for those
        // keys.
        if (HeroDesigner.getActiveTemplate() != null) {
            Adder a = HeroDesigner.getActiveTemplate().getNCMObject();

            if (a != null) {
                temp = XMLUtility.getValue(xml, a.getXMLID());

                if (temp != null && temp.trim().toUpperCase().length() > 0) {
                    try {
                        int val = Integer.parseInt(temp);
                        ncmLevels.put(a.getXMLID(), new Integer(val));
                    } catch (Exception e) {
                    }
                }
            }

            if (a != null && a.getOptions() != null) {
                for (int x = 0; x < a.getOptions().size(); x++) {
                    Adder op = (Adder) a.getOptions().get(x);

                    temp = XMLUtility.getValue(xml, op.getXMLID());

                    if (temp != null && temp.trim().toUpperCase().length() > 0) {
                        try {
                            int val = Integer.parseInt(temp);
                            ncmLevels.put(op.getXMLID(), new Integer(val));
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * True when any of the hero's characteristics, this one included, has a positive increase and
     * positive increase levels toward this type.
     */
    public boolean isFigured() {
        for (int x = 0; x < HeroDesigner.getActiveHero().getCharacteristics().size(); x++) {
            Characteristic temp = (Characteristic) HeroDesigner.getActiveHero().getCharacteristics().elementAt(x);

            if (temp.getIncrease(getType()) > 0 && temp.getIncreaseLevels(getType()) > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * An object counts as a power when the superclass says so or when its ID is not in the hero's
     * characteristics list. The list is scanned on every call.
     */
    public boolean isPower() {
        boolean result = super.isPower();

        if (result)
            return true;

        // With no active hero only the superclass answer is used, so an unlisted copy is not
        // treated as a power until a hero is set.
        if (HeroDesigner.getActiveHero() == null)
            return result;

        boolean notListed = true;

        for (int x = 0; x < HeroDesigner.getActiveHero().getCharacteristics().size(); x++) {
            if (((GenericObject) HeroDesigner.getActiveHero().getCharacteristics().get(x)).getID() == this.getID()) {
                notListed = false;
                break;
            }
        }

        return notListed;
    }

    public void restoreFromSave(Element e) {
        // Each flag changes only when its attribute is present and nonblank; any value starting
        // with Y or y means true.
        super.restoreFromSave(e);

        String val = XMLUtility.getValue(e, "AFFECTS_PRIMARY");

        if (val != null && val.trim().length() > 0) {
            affectsPrimary = val.trim().toUpperCase().startsWith("Y");
        }

        val = XMLUtility.getValue(e, "AFFECTS_TOTAL");

        if (val != null && val.trim().length() > 0) {
            affectsTotal = val.trim().toUpperCase().startsWith("Y");
        }

        val = XMLUtility.getValue(e, "ADD_MODIFIERS_TO_BASE");

        if (val != null && val.trim().length() > 0) {
            addModifiersToBase = val.trim().toUpperCase().startsWith("Y");
        }
    }

    public void setAddModifiersToBase(boolean val) {
        addModifiersToBase = val;
    }

    public void setLevels(int val) {
        // Stores the value without clamping; setValue and getValue clamp before they call this.
        levels = val;
    }

    /**
     * Turns a target value into levels relative to the cached base; for example, base 10 and
     * target 15 set 5 levels.
     */
    public void setValue(double val) {
        double curVal = getCharacteristicValue();
        double base = getBaseValue();

        // A target equal to the current value changes nothing.
        if (val == curVal)
            return;

        // Targets below minimumLevel or at or above maxVal set levels that bring the value to the
        // nearer bound instead.
        if (val < minimumLevel)
            setLevels((int) Rounder.roundHalfDown(minimumLevel - base));
        else if (val < maxVal)
            setLevels((int) Rounder.roundHalfDown(val - base));
        else
            setLevels((int) Rounder.roundHalfDown(maxVal - base));
    }
}
