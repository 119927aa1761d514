/*
 * Represents a power built from an XML template record and turns its levels, adders and modifiers
 * into listing text, a duration and a range. init loads template defaults, getSaveXML writes the
 * power as a POWER element, and restoreFromSave reads back the affect and standard-effect flags it
 * wrote. getColumn2Output combines getDamageDisplay with the adder and modifier text.
 * getRangeDisplay turns the number from getRangeValue into text: negative for a range with no
 * fixed distance, zero for none, positive for a distance. Standard effect applies only when the
 * template allows it, the active hero's rules allow it and the user chose it.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.CharAffectingObject;
import com.misaza.objects.GenericObject;
import com.misaza.objects.modifiers.UsableOnOthers;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.PowerDialog;
import com.misaza.util.Rounder;
import com.misaza.util.XMLUtility;

import org.jdom.Element;

/**
 * Base representation of a power
 */
public class Power extends CharAffectingObject {
    /**
     * Template duration, defaulting to INSTANT; getDuration falls back to it only when none of the
     * duration modifiers it checks is assigned.
     */
    protected String duration;
    /**
     * Template range text, defaulting to SELF; getRangeValue gives it meaning only when it reads
     * YES or LOS, ignoring case and surrounding spaces.
     */
    protected String range;

    protected boolean canAffectPrimary;
    protected boolean resistantDefenses;
    protected boolean standardEffectAllowed;
    protected boolean useStandardEffect;
    public static long lastSenseEdit;
    protected int end;

    /**
     * Create the object using the supplied XML_BUILDER_RECORD as
     * as template
     */

    public Power(Element xmlRecord) {
        super(xmlRecord);
    }

    public Power(Element xmlRecord, String xmlID) {
        super(xmlRecord, xmlID);
    }

    public boolean canAffectPrimary() {
        return canAffectPrimary;
    }

    /**
     * Reports the power as figured whatever the parent.
     */
    public boolean checkFigured(GenericObject parent) {
        return true;
    }

    public String getColumn2Output() {
        // Pieces are appended in a fixed order: name, alias and dice, input, option, adders,
        // modifiers, END source. getDamageDisplay runs before getAdderString, so the pip adders it
        // marks with setDisplayInString(false) are already marked when the adder text is built.
        String result = getAlias() + " " + getDamageDisplay();

        if (getName().trim().length() > 0) {
            result = "<i>" + getName() + ":</i>  " + result;
        }

        if (getInput() != null && getInput().trim().length() > 0) {
            result += ":  " + getInput();
        }
        if (getSelectedOption() != null) {
            result += " (" + getSelectedOption().getAlias();
            result += ")";
        }

        String adderString = getAdderString();
        if (adderString.trim().length() > 0) {
            result += ", " + adderString;
        }

        result += getModifierString();
        // The END source note appears only for powers that use END, when the active hero owns an
        // ENDURANCERESERVE power, no ENDRESERVEOREND modifier is assigned and the WG preference is
        // off. HeroDesigner.getActiveHero() is called here without a null check, so an active hero
        // must be set whenever END usage is positive.
        if (getEndUsage() > 0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null
                && findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null && !HeroDesigner.getInstance().getPrefs().useWG()) {
            if (getUseENDReserve()) {
                result += " (uses END Reserve)";
            } else {
                result += " (uses Personal END)";
            }
        }

        return result;
    }

    public String getColumn3Output() {
        // Zero or negative END leaves column 3 blank.
        if (getEndUsage() > 0) {
            return getEndUsage() + "";
        }
        return "";
    }

    public String getDamageDisplay() {
        String result;
        // Starts from the level count as dice, e.g. 3 levels gives "3d6". Each pip adder found
        // replaces the whole string and adds one to addValue: PLUSONEPIP gives "3d6+1",
        // PLUSONEHALFDIE "3 1/2d6", MINUSONEPIP "4d6-1". If several are assigned, the last one in
        // the list decides the text.
        int pips = getLevels();
        result = pips + "d6";
        int addValue = 0;
        for (int i = 0; i < getAssignedAdders().size(); i++) {
            Adder curAdder = (Adder) getAssignedAdders().elementAt(i);
            if (curAdder.getXMLID().equals("PLUSONEPIP")) {
                // Hides the adder from the generic adder text, since its effect is already in the
                // dice string.
                curAdder.setDisplayInString(false);
                if (getLevels() > 0) {
                    result = getLevels() + "d6+1";
                } else {
                    // With no dice, a lone pip is shown as a flat point.
                    result = "1 point";
                }
                addValue++;
            }
            if (curAdder.getXMLID().equals("PLUSONEHALFDIE")) {
                curAdder.setDisplayInString(false);
                result = getLevels() + " 1/2d6";
                addValue++;
            }
            if (curAdder.getXMLID().equals("MINUSONEPIP")) {
                curAdder.setDisplayInString(false);
                result = (getLevels() + 1) + "";
                result = (getLevels() + 1) + "d6-1";
                addValue++;
            }
        }
        if (useStandardEffect()) {
            // Standard effect is 3 points per die plus one per pip adder, e.g. 3 levels with
            // PLUSONEPIP gives "(standard effect: 10 points)". The plural depends only on levels,
            // so 0 levels gives "point".
            result += " (standard effect: " + ((getLevels() * 3) + addValue) + " point" + ((getLevels() > 0) ? "s" : "") + ")";
        }
        return result;
    }

    public GenericDialog getDialog(boolean noEdit, boolean showAll) {
        PowerDialog result = new PowerDialog(this, noEdit, showAll);

        return result;
    }

    public String getDuration() {
        // Modifiers are checked in this order and the first one found wins, so INSTANT beats
        // PERSISTENT if both are assigned; NONPERSISTENT and CONTINUOUS both map to CONSTANT.
        if (GenericObject.findObjectByID(getAssignedModifiers(), "INSTANT") != null) {
            return "INSTANT";
        }
        if (GenericObject.findObjectByID(getAssignedModifiers(), "NONPERSISTENT") != null) {
            return "CONSTANT";
        }
        if (GenericObject.findObjectByID(getAssignedModifiers(), "INHERENT") != null) {
            return "INHERENT";
        }
        if (GenericObject.findObjectByID(getAssignedModifiers(), "PERSISTENT") != null) {
            return "PERSISTENT";
        }
        if (GenericObject.findObjectByID(getAssignedModifiers(), "CONTINUOUS") != null) {
            return "CONSTANT";
        }
        if (GenericObject.findObjectByID(getAssignedModifiers(), "NONPERSISTENT") != null) {
            return "CONSTANT";
        }
        // Template value normalised to trimmed upper case, e.g. " instant" becomes "INSTANT".
        return duration.trim().toUpperCase();
    }

    public int getMdLevels() {
        return 0;
    }

    public String getRange() {
        return range;
    }

    public String getRangeDisplay() {
        // Negative range means no fixed distance: eye contact shows "varies", NORANGE "0", limited
        // or STR-based range "var.", and anything else "LOS".
        if (getRangeValue() < 0) {
            if (GenericObject.findObjectByID(getAssignedModifiers(), "EYECONTACTREQUIRED") != null) {
                return "varies";
            } else if (GenericObject.findObjectByID(getAssignedModifiers(), "NORANGE") != null) {
                return "0";
            } else if (GenericObject.findObjectByID(getAssignedModifiers(), "LIMITEDRANGE") != null) {
                return "var.";
            } else if (GenericObject.findObjectByID(getAssignedModifiers(), "RANGEBASEDONSTR") != null) {
                return "var.";
            } else {
                return "LOS";
            }
        } else if (getRangeValue() == 0) {
            // Zero range shows nothing.
            return "";
        } else {
            if (GenericObject.findObjectByID(getAssignedModifiers(), "NORANGE") != null) {
                return "0";
            } else if (GenericObject.findObjectByID(getAssignedModifiers(), "LIMITEDRANGE") != null) {
                return "var.";
            } else if (GenericObject.findObjectByID(getAssignedModifiers(), "RANGEBASEDONSTR") != null) {
                return "var.";
            } else if (findObjectByID(getAssignedModifiers(), "RANGED") != null) {
                GenericObject rangedPower = findObjectByID(getAssignedModifiers(), "RANGED");
                // A RANGED modifier whose selected option is something other than RANGED shows
                // "var."; with no option or the RANGED option, the number is shown.
                if (rangedPower.getSelectedOption() != null && !rangedPower.getSelectedOption().getXMLID().equals("RANGED")) {
                    return "var.";
                }
            }
            // Distance is printed with a trailing quote mark, e.g. 150 becomes 150".
            return getRangeValue() + "\"";
        }
    }

    public int getRangeValue() {
        // A null range is treated as "No", which matches neither YES nor LOS, so only a RANGED or
        // RANGEDRECOMBINATION modifier can then give range.
        if (range == null) {
            range = "No";
        }

        // Ranged branch: template range YES or a BASEDONCON modifier, unless MOBILE is assigned,
        // which sends the power to the other branch.
        if ((range.trim().toUpperCase().equals("YES") || findObjectByID(getAssignedModifiers(), "BASEDONCON") != null)
                && findObjectByID(getAssignedModifiers(), "MOBILE") == null) {
            // DAMAGESHIELD yields 0, and BOECV without NORMALRANGE yields -1, which
            // getRangeDisplay shows as a non-numeric range.
            if (GenericObject.findObjectByID(getAssignedModifiers(), "DAMAGESHIELD") != null) {
                return 0;
            } else if (GenericObject.findObjectByID(getAssignedModifiers(), "BOECV") != null && findObjectByID(getAssignedModifiers(), "NORMALRANGE") == null) {
                return -1;
            } else if (GenericObject.findObjectByID(getAssignedModifiers(), "INCREASEDMAXRANGE") != null) {
                // INCREASEDMAXRANGE: base = levelPower^(levels × levelValue), and baseCost × (1 +
                // levels × levelCost) is subtracted from active cost before scaling. E.g.
                // levelPower 2, levelValue 1, 1 level, levelCost 0.25, base cost 20, active cost
                // 30: base 2, 20 × 1.25 = 25, 30 − 25 = 5, 2 × 5 × 5 = 50. With no levels or a
                // non-positive base it falls through to the default below.
                GenericObject durationModifier = GenericObject.findObjectByID(getAssignedModifiers(), "INCREASEDMAXRANGE");
                int levels = durationModifier.getLevels();
                if (levels > 0) {
                    double power = durationModifier.getLevelValue();
                    double base = Math.pow(durationModifier.getLevelPower(), levels * power);
                    if (base > 0) {
                        double multiplier = (levels * durationModifier.getLevelCost());
                        return (int) Rounder.roundHalfDown(base * (getActiveCost() - (int) Rounder.roundHalfDown(getBaseCost() * (1 + multiplier))) * 5);
                    }
                }
            }

            // Default distance is 5 per active point, e.g. 30 active points gives 150.
            int result = (int) Rounder.roundHalfUp(getActiveCost() * 5);

            // UOO with the UAA option overrides the range: an LOS modifier gives -1, RANGED keeps
            // the computed distance, otherwise 0. Other UOO options leave the distance unchanged.
            // The cast relies on the UOO entry being a UsableOnOthers.
            if (findObjectByID(getAssignedModifiers(), "UOO") != null) {
                UsableOnOthers modifier = (UsableOnOthers) findObjectByID(getAssignedModifiers(), "UOO");
                if (modifier.getSelectedOption() != null && modifier.getSelectedOption().getXMLID().equals("UAA")) {
                    if (findObjectByID(getAssignedModifiers(), "LOS") != null) {
                        return -1;
                    } else if (findObjectByID(getAssignedModifiers(), "RANGED") != null) {
                        return result;
                    } else {
                        return 0;
                    }
                }
            }
            return result;
        } else {
            // Line-of-sight template range, unless BASEDONCON or MOBILE is assigned; by default it
            // yields -1.
            if (range.trim().toUpperCase().equals("LOS") && findObjectByID(getAssignedModifiers(), "BASEDONCON") == null && findObjectByID(getAssignedModifiers(), "MOBILE") == null) {
                if (GenericObject.findObjectByID(getAssignedModifiers(), "DAMAGESHIELD") != null) {
                    return 0;
                } else if (GenericObject.findObjectByID(getAssignedModifiers(), "NORMALRANGE") != null) {
                    if (GenericObject.findObjectByID(getAssignedModifiers(), "INCREASEDMAXRANGE") != null) {
                        GenericObject durationModifier = GenericObject.findObjectByID(getAssignedModifiers(), "INCREASEDMAXRANGE");
                        int levels = durationModifier.getLevels();
                        if (levels > 0) {
                            double power = durationModifier.getLevelValue();
                            double base = Math.pow(durationModifier.getLevelPower(), levels * power);
                            if (base > 0) {
                                double multiplier = (levels * durationModifier.getLevelCost());
                                return (int) Rounder.roundHalfUp(base * (int) Rounder.roundHalfUp(getActiveCost() - getBaseCost() * (1 + multiplier)) * 5);
                            }
                        }
                    }
                    return (int) Rounder.roundHalfDown(getActiveCost() * 5);
                } else if (GenericObject.findObjectByID(getAssignedModifiers(), "SKINCONTACTREQUIRED") != null) {
                    return 0;
                } else if (findObjectByID(getAssignedModifiers(), "UOO") != null) {
                    UsableOnOthers modifier = (UsableOnOthers) findObjectByID(getAssignedModifiers(), "UOO");
                    if (modifier.getSelectedOption() != null && modifier.getSelectedOption().getXMLID().equals("UAA")) {
                        if (findObjectByID(getAssignedModifiers(), "LOS") != null) {
                            return -1;
                        } else if (findObjectByID(getAssignedModifiers(), "RANGED") != null) {
                            return (int) Rounder.roundHalfDown(getActiveCost() * 5);
                        } else {
                            return 0;
                        }
                    } else {
                        return -1;
                    }
                } else {
                    return -1;
                }
            } else if (GenericObject.findObjectByID(getAssignedModifiers(), "RANGED") != null || findObjectByID(getAssignedModifiers(), "RANGEDRECOMBINATION") != null) {
                if (GenericObject.findObjectByID(getAssignedModifiers(), "BOECV") != null) {
                    return -1;
                } else if (GenericObject.findObjectByID(getAssignedModifiers(), "INCREASEDMAXRANGE") != null) {
                    GenericObject durationModifier = GenericObject.findObjectByID(getAssignedModifiers(), "INCREASEDMAXRANGE");
                    int levels = durationModifier.getLevels();
                    if (levels > 0) {
                        double power = durationModifier.getLevelValue();
                        double base = Math.pow(durationModifier.getLevelPower(), levels * power);
                        if (base > 0) {
                            double multiplier = (levels * durationModifier.getLevelCost());
                            return (int) Rounder.roundHalfUp(base * (int) Rounder.roundHalfUp(getActiveCost() - getBaseCost() * (1 + multiplier)) * 5);
                        }
                    }
                }
                return (int) Rounder.roundHalfUp(getActiveCost() * 5);
            } else {
                // No range source at all gives 0, which getRangeDisplay shows as blank.
                return 0;
            }
        }
    }

    public Element getSaveXML() {
        // USESTANDARDEFFECT is written only for templates that allow standard effect, while the
        // two affect flags are always written; restoreFromSave reads all three back.
        Element result = getGeneralSaveXML();
        result.setName("POWER");

        if (standardEffectAllowed) {
            result.setAttribute("USESTANDARDEFFECT", useStandardEffect ? "Yes" : "No");
        }

        result.setAttribute("AFFECTS_PRIMARY", getAffectPrimary() ? "Yes" : "No");
        result.setAttribute("AFFECTS_TOTAL", getAffectTotal() ? "Yes" : "No");
        return result;
    }

    protected void init(Element xmlRecord) {
        // Defaults are set before super.init so the parent starts from known values;
        // affectsPrimary and exclusive are forced to false after it, overriding whatever
        // super.init gave them.
        duration = "INSTANT";
        range = "SELF";
        end = 0;
        canAffectPrimary = true;
        resistantDefenses = false;
        standardEffectAllowed = false;
        super.init(xmlRecord);
        affectsPrimary = false;
        exclusive = false;

        String curString;

        curString = XMLUtility.getValue(xmlRecord, "DURATION");
        // Missing or blank attributes keep the defaults.
        if (curString != null && curString.trim().length() > 0) {
            duration = curString;
        }

        curString = XMLUtility.getValue(xmlRecord, "RANGE");
        if (curString != null && curString.trim().length() > 0) {
            range = curString;
        }

        curString = XMLUtility.getValue(xmlRecord, "EXCLUSIVE");
        // Flags count as true when the value starts with Y in any case, e.g. "yes" or "Y".
        if (curString != null && curString.trim().toUpperCase().startsWith("Y")) {
            exclusive = true;
        }

        curString = XMLUtility.getValue(xmlRecord, "STANDARDEFFECTALLOWED");
        if (curString != null && curString.trim().toUpperCase().startsWith("Y")) {
            standardEffectAllowed = true;
        }
    }

    public boolean isSummable() {
        // return false if this power does not affect something
        // else (i.e. Ego Attack), in this case, we wouldn't want
        // the level of the object to be added to a level count
        // of other objects (like Aid)

        if (affectsCharacteristics()) {
            return true;
        }
        return false;
    }

    public boolean standardEffectAllowed() {
        return standardEffectAllowed;
    }

    public boolean useStandardEffect() {
        // All three must hold: allowed by the template, allowed by the active hero's rules, and
        // chosen. With no active hero the rules check is skipped.
        if (!standardEffectAllowed) {
            return false;
        }

        if (HeroDesigner.getActiveHero() != null) {
            if (!HeroDesigner.getActiveHero().getRules().isStandardEffectAllowed()) {
                return false;
            }
        }
        return useStandardEffect;
    }

    public void setUseStandardEffect(boolean value) {
        // The choice is stored even when standard effect is not allowed; useStandardEffect masks
        // it.
        useStandardEffect = value;
    }

    public boolean resistantDefenses() {
        return resistantDefenses;
    }

    public void restoreFromSave(Element xmlRecord) {
        // Runs after super.restoreFromSave, so these saved values are applied last. Missing or
        // blank attributes keep the current value, and any value not starting with Y sets false.
        super.restoreFromSave(xmlRecord);
        String curValue;

        curValue = XMLUtility.getValue(xmlRecord, "AFFECTS_PRIMARY");
        if (curValue != null && curValue.trim().length() > 0) {
            affectsPrimary = curValue.trim().toUpperCase().startsWith("Y");
        }

        curValue = XMLUtility.getValue(xmlRecord, "AFFECTS_TOTAL");
        if (curValue != null && curValue.trim().length() > 0) {
            affectsTotal = curValue.trim().toUpperCase().startsWith("Y");
        }

        curValue = XMLUtility.getValue(xmlRecord, "USESTANDARDEFFECT");
        if (curValue != null && curValue.trim().length() > 0) {
            useStandardEffect = curValue.trim().toUpperCase().startsWith("Y");
        }
    }

    public void setResistantDefenses(boolean value) {
        this.resistantDefenses = value;
    }
}
