/*
 * Represents a modifier attached to a GenericObject, built from an XML element and written back to
 * one. The static getInstance factory picks a subclass by XMLID, and the constructor and init read
 * the limitation flag, multiplier flag, cost bounds, excludes and requires from the element.
 * getTotalValue combines base cost, adders, levels and nested modifiers into a value rounded to
 * quarters and clamped. getFraction turns that value into text such as "+1/2" or "x1/2", and
 * getColumn2Output places it in a display line. included checks a target object in a fixed order
 * and returns an empty string when the modifier may be attached, otherwise a message; the parent
 * field decides between additive and multiplier formatting.
 */
package com.misaza.objects.modifiers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.ElementalControl;
import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.objects.Multipower;
import com.misaza.objects.VariablePowerPool;
import com.misaza.objects.disads.Disadvantage;
import com.misaza.objects.martialarts.Maneuver;
import com.misaza.ui.dialog.ModifierDialog;
import com.misaza.util.Rounder;
import com.misaza.util.XMLUtility;

import java.util.Vector;

import org.jdom.Element;

/**
 * getInstance returns subclasses for known ids; a blank or unlisted XMLID yields a plain Modifier.
 */
public class Modifier extends GenericObject {
    /**
     * Free text shown in column 2 output and saved as COMMENTS; it may be null until getComments
     * replaces it with an empty string.
     */
    protected String comments;
    /**
     * Only consulted when isLimitationSet is true; otherwise isLimitation() falls back to the sign
     * of the total value.
     */
    protected boolean isLimitation;
    protected boolean isLimitationSet;
    /**
     * When either side of equals has this flag set, two modifiers with the same XMLID compare
     * equal regardless of their IDs.
     */
    protected boolean availableCheck;
    /**
     * Set from a MULTIPLIER attribute starting with Y; it forces getFraction into multiplier style
     * even when there is no parent.
     */
    protected boolean isMultiplier;
    /**
     * XMLIDs taken from EXCLUDES child text, which included() compares case-insensitively against
     * the target, its modifiers and its selected adders.
     */
    protected Vector excludes;
    /**
     * The object this modifier is attached to, which may itself be a Modifier; useMultiplier and
     * getProgenitor both start from here.
     */
    protected GenericObject parent;
    /**
     * XMLIDs from REQUIRES children; with requiresAll false any one match satisfies included(),
     * with it true every one must be found.
     */
    protected Vector requires;
    protected boolean requiresAll;
    /**
     * When true, toString returns the column 2 output wrapped in html tags instead of the display
     * name, which also changes compareTo ordering.
     */
    protected boolean fullDisplay;
    /**
     * When true, column 2 output leaves out the alias and starts with the selected option or
     * input.
     */
    protected boolean showOptionOnly;

    /**
     * Saved as PRIVATE; restoreFromSave keeps only a saved value starting with Y and otherwise
     * recomputes it from the types, as the constructor does.
     */
    protected boolean privateMod;

    public boolean isPrivate() {
        return privateMod;
    }

    public void setPrivate(boolean isPrivate) {
        this.privateMod = isPrivate;
    }

    public String getLevelInfo() {
        return "";
    }

    protected Modifier(Element sourceXML) {

        super(sourceXML);
        // Modifiers whose types include VPP, MP, EC or LIST start out private.
        this.privateMod = this.getTypes().contains("VPP") ||
                this.getTypes().contains("MP") ||
                this.getTypes().contains("EC") ||
                this.getTypes().contains("LIST");

        // The id MODIFIER is kept only when the element has no non-blank XMLID.
        this.xmlID = "MODIFIER";

        String check = XMLUtility.getValue(sourceXML, "XMLID");
        if (check != null && check.trim().length() > 0) this.xmlID = check;

        // A non-blank ISLIMITATION fixes the flag regardless of the total value: "Yes" makes a
        // limitation, while "No" or any text not starting with Y makes a non-limitation.
        check = XMLUtility.getValue(sourceXML, "ISLIMITATION");
        if (check != null && check.trim().length() > 0) {
            isLimitationSet = true;
            isLimitation = check.trim().toUpperCase().startsWith("Y");
        }

        // Missing bounds default to -10 and 10, present ones keep what the superclass read, and
        // both are then marked as set so getColumn2Output always clamps against them.
        check = XMLUtility.getValue(sourceXML, "MINCOST");
        if (check == null || check.trim().length() == 0) {
            this.minimumCost = -10;
        }
        check = XMLUtility.getValue(sourceXML, "MAXCOST");
        if (check == null || check.trim().length() == 0) {
            this.maxCost = 10;
        }

        this.minSet = true;
        this.maxSet = true;

        // Without a FIXEDVALUE attribute the value counts as fixed, so isValueModifiable returns
        // false.
        check = XMLUtility.getValue(sourceXML, "FIXEDVALUE");
        if (check == null || check.trim().length() == 0) {
            this.fixedValue = true;
        }

        this.resetID();

    }

    /**
     * Unlike the one-argument constructor, this sets none of the defaults above; an XMLID other
     * than shouldBe is only printed to standard output and construction carries on.
     */
    protected Modifier(Element sourceXML, String shouldBe) {
        super(sourceXML);
        String check = XMLUtility.getValue(sourceXML, "XMLID");
        if (!check.equals(shouldBe))
            System.out.println("Error initing " + shouldBe + ", check = " + check);
    }

    /**
     * Chooses the style for getFraction: multiplier style when the MULTIPLIER flag is set or the
     * parent is another Modifier or a Disadvantage, additive style for any other parent or none.
     */
    public boolean useMultiplier() {
        if (isMultiplier)
            return true;

        if (parent == null)
            return false;

        if (parent instanceof Modifier)
            return true;

        if (parent instanceof Disadvantage) return true;

        return false;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Replacing null here lets getColumn2Output and getSaveXML trim the text and store it without
     * null checks.
     */
    public String getComments() {
        if (this.comments == null) {
            this.comments = "";
        }
        return this.comments;
    }

    /**
     * Zero prints as x1 or +0 depending on style. Multiplier values split into a rounded-down
     * whole part and a remainder; additive values print a sign, an optional integer part and a
     * remainder snapped to the nearest quarter.
     */
    public String getFraction(double d) {

        String retval = "";

        if (d == 0) {

            if (this.useMultiplier()) {
                return "x1";
            }

            return "+0";

        }

        if (this.useMultiplier()) {

            String prefix = "x";
            boolean isLimitation = false;

            // A negative multiplier value prints as a reciprocal 1/N and a positive one as N; the
            // sign is noted and then dropped.
            if (d < 0) {
                isLimitation = true;
                d = Math.abs(d);
            }

            String whole = "";

            // The tiny offset stops a value that should be whole, but sits just below it after
            // floating-point arithmetic, from losing a whole step.
            long roundedDown = Rounder.roundDown(d + .0000001);

            if (roundedDown < d) {

                // Parent and the multiplier flag are cleared so that the fractional remainder is
                // formatted in additive style, then both are restored. The leading plus sign of
                // that result is stripped below.
                GenericObject parent = this.parent;
                boolean multiplier = this.isMultiplier;
                this.parent = null;
                this.isMultiplier = false;

                whole = this.getFraction(d - roundedDown);

                this.parent = parent;
                this.isMultiplier = multiplier;

                if (whole.startsWith("+"))
                    whole = whole.substring(1, whole.length());

            }

            if (whole.trim().length() > 0) {
                whole = " " + whole;
            }

            // The denominator is one more than the rounded-down part, so with roundedDown 1 and no
            // remainder a negative value prints x1/2 and a positive one x2.
            long denominator = roundedDown + 1;

            // A remainder goes inside parentheses: with roundedDown 1 and a remainder formatted as
            // 1/2, a negative value gives x(1/2 1/2) and a positive one x(2 1/2).
            if (isLimitation) {
                if (whole.length() > 0) {
                    prefix += "(";
                }
                retval = prefix + "1/" + denominator + whole;

                if (whole.length() > 0) {
                    retval += ")";
                }

            } else {

                if (whole.length() > 0) {
                    prefix += "(";
                }
                retval = prefix + denominator + whole;

                if (whole.length() > 0) {
                    retval += ")";
                }

            }

            return retval;

        }


        // Additive style from here on: the sign is written first and only the magnitude is
        // processed.
        if (d < 0) {
            retval += "-";
        } else {
            retval += "+";
        }

        d = Math.abs(d);

        // Only values above 1 get an integer part; exactly 1 reaches the quarter search below and
        // comes out as +1 or -1.
        if (d > 1) {

            if (this.useMultiplier()) {
                retval += (int) Rounder.roundDown(d + 1);
            } else {
                retval += (int) Rounder.roundDown(d);
            }

            // Leaves only the fractional remainder in d, so a whole number such as 2 returns +2 at
            // the next check.
            d = d - Rounder.roundDown(d);
        }

        if (d == 0) {
            return retval;
        }

        // Starting from a distance of 1 means any remainder picks a quarter, for example 0.1
        // becomes 1/4 and 0.6 becomes 1/2; only strictly closer candidates replace the current
        // one, so a tie such as 0.375 keeps 1/4.
        double nearest = 1;
        String fraction = "";

        if (Math.abs(.25 - d) < nearest) {
            nearest = Math.abs(.25 - d);
            fraction = "1/4";
        }

        if (Math.abs(.5 - d) < nearest) {
            nearest = Math.abs(.5 - d);
            fraction = "1/2";
        }

        if (Math.abs(.75 - d) < nearest) {
            nearest = Math.abs(.75 - d);
            fraction = "3/4";
        }

        // A remainder closest to 1 carries into the integer part instead: 2.9 becomes +3, and 0.9
        // becomes +1 or -1 by sign.
        if (Math.abs(1 - d) < nearest) {

            fraction = "";

            if (retval.length() > 1) {
                // The digits after the sign character are parsed and incremented, and the sign is
                // kept.
                int num = Integer.parseInt(retval.substring(1, retval.length()));
                retval = retval.substring(0, 1) + (num + 1);
            } else if (retval.length() == 1 && !retval.equals("+") && !retval.equals("-") && !retval.equals("x")) {

                int num = Integer.parseInt(retval);
                retval = "" + (num + 1);
            } else if (retval.trim().length() == 0 || retval.trim().equals("+")) {
                retval = "+1";
            } else {
                retval = "-1";
            }
        }

        // A space separates integer and fraction, as in +2 1/2; a lone sign gets none, giving
        // +1/2, and the trailing space left by an empty fraction is trimmed on return.
        if (retval.length() > 1) {
            retval = retval + " ";
        }

        retval += fraction;

        return retval.trim();
    }

    /**
     * Follows parent links through nested modifiers to the first non-Modifier object, returning
     * null if a null parent is reached first.
     */
    public GenericObject getProgenitor() {
        if (this.parent == null) return null;

        if (this.parent instanceof Modifier) {
            return ((Modifier) this.parent).getProgenitor();
        } else {
            return this.parent;
        }
    }

    /**
     * Matching uses the trimmed upper-case XMLID, but each subclass receives the unchanged
     * element; a blank id becomes GENERIC_OBJECT, which like every unlisted id falls through to a
     * plain Modifier.
     */
    public static Modifier getInstance(Element sourceXML) {
        String xmlid = XMLUtility.getValue(sourceXML, "XMLID");
        if (xmlid == null || xmlid.trim().length() == 0)
            xmlid = "GENERIC_OBJECT";

        xmlid = xmlid.trim().toUpperCase();

        // Ids are tested in sequence and the first match wins, so a new modifier type needs its
        // own line above the final fallback.
        if (xmlid.equals("ONLYTOACTIVATE")) return new OnlyToActivate(sourceXML);
        if (xmlid.equals("LIMITEDARCOFFIRE")) return new LimitedArcOfFire(sourceXML);
        if (xmlid.equals("REQUIREDHANDS")) return new RequiredHands(sourceXML);

        if (xmlid.equals("REALWEAPON")) return new RealWeapon(sourceXML);

        if (xmlid.equals("VULNERABLE")) return new Vulnerable(sourceXML);
        if (xmlid.equals("MOBILE")) return new Mobile(sourceXML);
        if (xmlid.equals("LINGERING")) return new Lingering(sourceXML);
        if (xmlid.equals("VARIABLETARGETS")) return new VariableTarget(sourceXML);
        if (xmlid.equals("FEEDBACK")) return new Feedback(sourceXML);
        if (xmlid.equals("ONLYONAPPROPRIATETERRAIN")) return new OnlyOnAppropriateTerrain(sourceXML);
        if (xmlid.equals("LIMITEDCOVERAGE")) return new LimitedCoverage(sourceXML);
        if (xmlid.equals("DROPPED")) return new Dropped(sourceXML);
        if (xmlid.equals("CANAPPLYADDERS")) return new CanApplyAdders(sourceXML);
        if (xmlid.equals("ALTEREDDUPLICATES")) return new AlteredDuplicates(sourceXML);
        if (xmlid.equals("DELAYEDRETURNRATE")) return new DelayedReturnRate(sourceXML);
        if (xmlid.equals("VARIABLEEFFECT")) return new VariableEffect(sourceXML);
        if (xmlid.equals("LIMITEDSPECIALEFFECT")) return new LimitedSpecialEffect(sourceXML);
        if (xmlid.equals("ONLYTOSTARTING")) return new OnlyToStarting(sourceXML);
        if (xmlid.equals("SELFONLY")) return new SelfOnly(sourceXML);
        if (xmlid.equals("OTHERSONLY")) return new OthersOnly(sourceXML);
        if (xmlid.equals("BEAM")) return new Beam(sourceXML);
        if (xmlid.equals("CANBEMISSILEDEFLECTED")) return new CanBeMissileDeflected(sourceXML);
        if (xmlid.equals("CANNOTBEUSEDWITH")) return new CannotBeUsedWith(sourceXML);
        if (xmlid.equals("CANNOTBEUSEDWITHMPA")) return new CannotBeUsedWithMPA(sourceXML);
        if (xmlid.equals("CANNOTUSETARGETING")) return new CannotUseTargeting(sourceXML);
        if (xmlid.equals("NOKB")) return new NoKB(sourceXML);
        if (xmlid.equals("COSTSENDONLYTOACTIVATE")) return new CostsENDOnlyToActivate(sourceXML);
        if (xmlid.equals("HARDENED")) return new Hardened(sourceXML);
        if (xmlid.equals("ABLATIVE")) return new Ablative(sourceXML);
        if (xmlid.equals("ONLYAGAINSTLIMITEDTYPE")) return new OnlyAgainstLimitedType(sourceXML);
        if (xmlid.equals("DOESNOTPROVIDEMENTALAWARENESS")) return new DoesNotProvideMentalAwareness(sourceXML);
        if (xmlid.equals("LIMITEDCLASSOFMINDS")) return new LimitedClassOfMinds(sourceXML);
        if (xmlid.equals("MANDATORYEFFECT")) return new MandatoryEffect(sourceXML);
        if (xmlid.equals("NOTTHROUGHMINDLINK")) return new NotThroughMindLink(sourceXML);
        if (xmlid.equals("BASEDONCON")) return new BasedOnCON(sourceXML);
        if (xmlid.equals("STOPSWHENSTUNNED")) return new StopsWhenStunned(sourceXML);
        if (xmlid.equals("STOPSWHENKOD")) return new StopsWhenKOd(sourceXML);
        if (xmlid.equals("COSTSENDTOMAINTAIN")) return new CostsENDToMaintain(sourceXML);
        if (xmlid.equals("EYECONTACTREQUIRED")) return new EyeContactRequired(sourceXML);
        if (xmlid.equals("NORMALRANGE")) return new NormalRange(sourceXML);
        if (xmlid.equals("SKINCONTACTREQUIRED")) return new SkinContactRequired(sourceXML);
        if (xmlid.equals("RAPIDNONCOMBATMOVEMENT")) return new RapidNoncombatMovement(sourceXML);
        if (xmlid.equals("COMBATACCELERATION")) return new CombatAcceleration(sourceXML);
        if (xmlid.equals("NONCOMBATACCELERATION")) return new NoncombatAcceleration(sourceXML);
        if (xmlid.equals("NONONCOMBAT")) return new NoNoncombat(sourceXML);
        if (xmlid.equals("TURNMODE")) return new TurnMode(sourceXML);
        if (xmlid.equals("LIMITEDEFFECT")) return new LimitedEffect(sourceXML);
        if (xmlid.equals("SENSEAFFECTEDASOTHERSENSE")) return new SenseAffectedAsOtherSense(sourceXML);
        if (xmlid.equals("SENSEAFFECTEDASMORETHANONESENSE")) return new SenseAffectedAsMoreThanOneSense(sourceXML);
        if (xmlid.equals("AFFECTSDESOLID")) return new AffectsDesolid(sourceXML);
        if (xmlid.equals("AOE")) return new AreaEffect(sourceXML);
        if (xmlid.equals("ARMORPIERCING")) return new ArmorPiercing(sourceXML);
        if (xmlid.equals("AVLD")) return new AVLD(sourceXML);
        if (xmlid.equals("AUTOFIRE")) return new Autofire(sourceXML);
        if (xmlid.equals("BOECV")) return new BasedOnECV(sourceXML);
        if (xmlid.equals("CUMULATIVE")) return new Cumulative(sourceXML);
        if (xmlid.equals("DAMAGESHIELD")) return new DamageShield(sourceXML);
        if (xmlid.equals("DELAYEDEFFECT")) return new DelayedEffect(sourceXML);
        if (xmlid.equals("DIFFICULTTODISPEL")) return new DifficultToDispel(sourceXML);

        if (xmlid.equals("DOESBODY")) return new DoesBODY(sourceXML);

        if (xmlid.equals("DOESKB")) return new DoesKB(sourceXML);

        if (xmlid.equals("DOUBLEKB")) return new DoubleKB(sourceXML);

        if (xmlid.equals("CONTINUOUS")) return new Continuous(sourceXML);
        if (xmlid.equals("PERSISTENT")) return new Persistent(sourceXML);
        if (xmlid.equals("INHERENT")) return new Inherent(sourceXML);

        if (xmlid.equals("EXPLOSION")) return new Explosion(sourceXML);
        if (xmlid.equals("HOLEINTHEMIDDLE")) return new HoleInTheMiddle(sourceXML);
        if (xmlid.equals("INDIRECT")) return new Indirect(sourceXML);
        if (xmlid.equals("INVISIBLE")) return new Invisible(sourceXML);
        if (xmlid.equals("MEGASCALE")) return new Megascale(sourceXML);
        if (xmlid.equals("NND")) return new NND(sourceXML);
        if (xmlid.equals("PENETRATING")) return new Penetrating(sourceXML);
        if (xmlid.equals("PERSONALIMMUNITY")) return new PersonalImmunity(sourceXML);
        if (xmlid.equals("INCREASEDMAXRANGE")) return new IncreasedMaxRange(sourceXML);
        if (xmlid.equals("LOS")) return new LineOfSight(sourceXML);
        if (xmlid.equals("NORANGEMODIFIER")) return new NoRangeModifier(sourceXML);
        if (xmlid.equals("RANGED")) return new Ranged(sourceXML);
        if (xmlid.equals("REDUCEDEND")) return new ReducedEND(sourceXML);
        if (xmlid.equals("STICKY")) return new Sticky(sourceXML);
        if (xmlid.equals("TIMEDELAY")) return new TimeDelay(sourceXML);
        if (xmlid.equals("TRANSDIMENSIONAL")) return new Transdimensional(sourceXML);
        if (xmlid.equals("TRIGGER")) return new Trigger(sourceXML);
        if (xmlid.equals("UNCONTROLLED")) return new Uncontrolled(sourceXML);
        if (xmlid.equals("UOO")) return new UsableOnOthers(sourceXML);
        if (xmlid.equals("VARIABLEADVANTAGE")) return new VariableAdvantage(sourceXML);
        if (xmlid.equals("VARIABLESFX")) return new VariableSFX(sourceXML);

        if (xmlid.equals("ACTIVATIONROLL")) return new ActivationRoll(sourceXML);
        if (xmlid.equals("ALWAYSON")) return new AlwaysOn(sourceXML);
        if (xmlid.equals("CHARGES")) return new Charges(sourceXML);
        if (xmlid.equals("CONCENTRATION")) return new Concentration(sourceXML);
        if (xmlid.equals("INSTANT")) return new Instant(sourceXML);
        if (xmlid.equals("NONPERSISTENT")) return new Nonpersistent(sourceXML);

        if (xmlid.equals("COSTSEND")) return new CostsEND(sourceXML);
        if (xmlid.equals("INCREASEDEND")) return new IncreasedEND(sourceXML);
        if (xmlid.equals("EXTRATIME")) return new ExtraTime(sourceXML);
        if (xmlid.equals("FOCUS")) return new Focus(sourceXML);
        if (xmlid.equals("GESTURES")) return new Gestures(sourceXML);
        if (xmlid.equals("GRADUALEFFECT")) return new GradualEffect(sourceXML);
        if (xmlid.equals("INCANTATIONS")) return new Incantations(sourceXML);
        if (xmlid.equals("INDEPENDENT")) return new Independent(sourceXML);
        if (xmlid.equals("LIMITEDPOWER")) return new LimitedPower(sourceXML);
        if (xmlid.equals("CONDITIONALPOWER")) return new ConditionalPower(sourceXML);
        if (xmlid.equals("LINKED")) return new Linked(sourceXML);

        if (xmlid.equals("NOCONSCIOUSCONTROL")) return new NoConsciousControl(sourceXML);
        if (xmlid.equals("OIHID")) return new OnlyInHeroID(sourceXML);
        if (xmlid.equals("NORANGE")) return new NoRange(sourceXML);
        if (xmlid.equals("LIMITEDRANGE")) return new LimitedRange(sourceXML);
        if (xmlid.equals("RANGEBASEDONSTR")) return new RangeBasedOnSTR(sourceXML);

        if (xmlid.equals("REDUCEDBYRANGE")) return new ReducedByRange(sourceXML);
        if (xmlid.equals("SUBJECTTORANGEMODIFIER")) return new SubjectToRangeModifier(sourceXML);
        if (xmlid.equals("REDUCEDPENETRATION")) return new ReducedPenetration(sourceXML);
        if (xmlid.equals("REQUIRESASKILLROLL")) return new RequiresSkillRoll(sourceXML);
        if (xmlid.equals("RESTRAINABLE")) return new Restrainable(sourceXML);
        if (xmlid.equals("SIDEEFFECTS")) return new SideEffects(sourceXML);
        if (xmlid.equals("VARIABLELIMITATIONS")) return new VariableLimitations(sourceXML);
        if (xmlid.equals("VISIBLE")) return new Visible(sourceXML);
        if (xmlid.equals("AFFECTSPHYSICALWORLD")) return new AffectsPhysicalWorld(sourceXML); 
        if (xmlid.equals("ENDRESERVEOREND")) return new ENDReserveOrEND(sourceXML); 
        if (xmlid.equals("DAMAGEOVERTIME")) return new DamageOverTime(sourceXML);
        if (xmlid.equals("PARTIALCOVERAGE")) return new PartialCoverage(sourceXML);
        if (xmlid.equals("TIMELIMIT")) return new TimeLimit(sourceXML);
        if (xmlid.equals("TRANSPARENT")) return new Transparent(sourceXML);

        return new Modifier(sourceXML);
    }

    /**
     * After super.clone, the copy has its parent and selected option assigned again through their
     * setters.
     */
    public Object clone() throws CloneNotSupportedException {

        Modifier retval = (Modifier) super.clone();
        retval.setParent(this.parent);
        retval.setSelectedOption(this.getSelectedOption());
        return retval;
    }

    /**
     * Both branches compare toString values, so ordering follows the display text, or the html
     * column 2 text when fullDisplay is set.
     */
    public int compareTo(Object o) {

        if (o instanceof Modifier) {
            return this.toString().compareTo(o.toString());
        }

        return this.toString().compareTo(o.toString());

    }

    /**
     * A null or empty type list means the modifier applies to every type; a null list is replaced
     * by an empty Vector as a side effect.
     */
    public boolean containsType(String type) {
        if (this.types == null) {
            this.types = new Vector();
        }
        if (this.types.size() == 0) {
            return true;
        }
        return this.types.contains(type);
    }

    public boolean noDisplayDialog() {
        return false;
    }

    /**
     * With modifier intelligence off, subclasses skip their own rules in included().
     */
    public boolean forceAllow() {
        return !HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn();
    }

    /**
     * Whether the dialog lets the user type the value: only when it is not fixed.
     */
    public boolean isValueModifiable() {
        return !this.isFixedValue();
    }

    /**
     * Modifiers with different XMLIDs are never equal. For the same id, custom and generic
     * modifiers match only by ID; other modifiers match when either side is an availability check,
     * and otherwise by ID.
     */
    public boolean equals(Object o) {

        if (!(o instanceof Modifier))
            return false;

        Modifier check = (Modifier) o;

        if (!check.getXMLID().equals(this.getXMLID())) {
            if (this.getXMLID().equals("CUSTOM_MODIFIER") || this.getXMLID().equals("GENERIC_OBJECT") ||
                    check.getXMLID().equals("GENERIC_OBJECT") ||
                    check.getXMLID().equals("CUSTOM_MODIFIER")) {
                if (!this.getXMLID().equals(check.getXMLID()))
                    return false;
            } else {
                return false;
            }
        } else {
            if (this.getXMLID().equals("CUSTOM_MODIFIER") || this.getXMLID().equals("GENERIC_OBJECT"))
                return check.getID() == this.getID();

            if (this.isAvailableCheck() || check.isAvailableCheck())
                return true;

            if (!this.isAvailableCheck() && !check.isAvailableCheck())
                return this.getID() == check.getID();
        }

        if (!this.isAvailableCheck() && !check.isAvailableCheck()) {
            if (!this.getAlias().equals(check.getAlias()))
                return false;

            return this.getBaseCost() == check.getBaseCost();
        }

        return this.getDisplay().equals(check.getDisplay());

    }

    /**
     * Builds text of the form alias, option, input and sub-modifier aliases, followed by a
     * parenthesised group holding adder output, comments and the formatted value, for example
     * "Alias Option, Sub (adder; note; +1/2)".
     */
    public String getColumn2Output() {

        String type = "";
        String retval = "";

        if (!this.showOptionOnly)
            retval += this.getAlias();

        double levels = this.getTotalValue();

        if (this.getSelectedOption() != null && this.getSelectedOption().displayInString()) {
            if (this.getSelectedOption().getAlias().trim().length() > 0) {
                retval += " " + this.getSelectedOption().getAlias();
                retval = retval.trim();
            }
        }

        if (this.getInput() != null && this.getInput().trim().length() > 0) {
            if (retval.trim().length() > 0) {
                retval += " ";
            }
            retval += this.getInput();
        }

        retval = retval.trim();

        // Show modifiers.
        for (int i = 0; i < this.getAssignedModifiers().size(); i++) {

            Modifier mod = (Modifier) this.getAssignedModifiers().elementAt(i);
            retval += ", " + mod.getAlias();

        }

        // Counts unmatched opening parentheses so far; if the alias or input left one open, the
        // details continue inside it after "; " instead of opening a new group.
        int extraParenthesis = 0;

        // Find parenthesis.
        int index = 0;
        while (retval.indexOf("(", index) >= 0) {
            extraParenthesis++;
            index = retval.indexOf("(", index) + 1;
        }

        index = 0;
        while (retval.indexOf(")", index) >= 0) {
            extraParenthesis--;
            index = retval.indexOf(")", index) + 1;
        }

        if (extraParenthesis <= 0)
            retval += " (";
        else
            retval += "; ";

        // Show selected adders that have output.
        for (int i = 0; i < this.getAssignedAdders().size(); i++) {

            // Only selected adders with non-blank output are listed, each followed by "; ".
            Adder adder = (Adder) this.getAssignedAdders().get(i);

            if (adder.isSelected() && adder.getColumn2Output().trim().length() > 0) {
                retval += adder.getColumn2Output().trim() + "; ";
            }

        }

        if (this.getComments().trim().length() > 0) {
            retval += this.getComments() + "; ";
        }

        // Clamps with the raw maxCost and minimumCost fields, so the 10 and -10 that the getters
        // return for generic and custom modifiers do not apply here.
        if (levels > this.maxCost && this.maxSet) {
            levels = this.maxCost;
        }

        if (levels < this.minimumCost && this.minSet) {
            levels = this.minimumCost;
        }

        retval += this.getFraction(levels) + ")";

        // The ")" above closes one level, and the loop closes any extra ones; text "A ((b" has two
        // open, so it gets "; " and ends with "))" in total.
        extraParenthesis--;

        while (extraParenthesis > 0) {
            retval += ")";
            extraParenthesis--;
        }

        if (type.trim().length() > 0) {

            if (retval.trim().length() > 0)
                retval += ", ";

            retval += type;
        }

        return retval;

    }

    /**
     * Each call builds a new dialog bound to this modifier, the edit flag and the object it is to
     * be added to.
     */
    public ModifierDialog getDialog(GenericObject addTo, boolean edit) {

        return new ModifierDialog(this, edit, addTo);
    }

    public Vector getExcludes() {
        return this.excludes;
    }

    /**
     * Generic and custom modifiers report a fixed range of -10 to 10 whatever their stored bounds,
     * and getTotalValue clamps through these getters.
     */
    public double getMaxCost() {
        if (this.getXMLID().equals("GENERIC_OBJECT") || this.getXMLID().equals("CUSTOM_MODIFIER"))
            return 10;

        return super.getMaxCost();
    }

    public double getMinimumCost() {
        if (this.getXMLID().equals("GENERIC_OBJECT") || this.getXMLID().equals("CUSTOM_MODIFIER"))
            return -10;

        return super.getMinimumCost();
    }


    public Vector getRequires() {
        return this.requires;
    }

    /**
     * PRIVATE is written as Yes or No to fit restoreFromSave, which tests only for a leading Y;
     * COMMENTS is never null because it goes through getComments.
     */
    public Element getSaveXML() {
        Element element = this.getGeneralSaveXML();

        element.setName("MODIFIER");
        element.setAttribute("COMMENTS", this.getComments());
        element.setAttribute("PRIVATE", this.isPrivate() ? "Yes" : "No");

        return element;
    }

    /**
     * Base cost, adder totals and levels form the raw value. Positive nested modifiers then
     * multiply it by one plus their sum, and negative ones divide it by one plus their summed
     * magnitudes; for example, base 1 with a nested -1/2 gives 1 / 1.5.
     */
    public double getTotalValue() {

        // Levels are added only when levelValue is positive, which also avoids dividing by zero;
        // each levelValue's worth of levels adds levelCost.
        double retval = this.getBaseCost();

        // Add in the adders.
        for (int i = 0; i < this.getAssignedAdders().size(); i++) {
            Adder adder = (Adder) this.getAssignedAdders().elementAt(i);
            retval += adder.getDoubleTotal();
        }

        // Add in any levels.
        if (this.getLevelValue() > 0)
            retval += (this.getLevels() / this.getLevelValue()) * this.getLevelCost();

        double plus = 0;

        // Get plus modifiers.
        for (int i = 0; i < this.getAssignedModifiers().size(); i++) {

            Modifier modifier = (Modifier) this.getAssignedModifiers().elementAt(i);

            if (modifier.getTotalValue() > 0) {
                plus += modifier.getTotalValue();
            }

        }

        // Apply plus modifiers.
        retval = retval * (1 + plus);

        plus = 0;

        // Get minus modifiers.
        for (int i = 0; i < this.getAssignedModifiers().size(); i++) {
            Modifier modifier = (Modifier) this.getAssignedModifiers().elementAt(i);

            if (modifier.getTotalValue() < 0) {
                plus += Math.abs(modifier.getTotalValue());
            }

        }

        retval /= (1 + plus);

        // Multiply by 4 so the value rounds to the nearest quarter.
        retval *= 4;

        // Rounding works on the magnitude and the sign is then restored, so a negative value
        // rounds like its positive counterpart; continuing the example, 1 / 1.5 * 4 is about 2.67,
        // which rounds to 3 and returns 0.75.
        int sign = 1;

        if (retval < 0) {
            sign = -1;
        }

        retval = Rounder.roundHalfUp((retval * sign));
        retval = retval * sign;
        retval = retval / 4;

        // Did it roll to a minimum?
        if (retval < this.getMinimumCost() && this.isMinSet())
            return this.getMinimumCost();

        // The maximum is applied through getMaxCost, so generic and custom modifiers stop at 10.
        if (retval > this.getMaxCost() && this.isMaxSet())
            return this.getMaxCost();

        return retval;
    }

    /**
     * Returns an empty string when the modifier may go on sheet, otherwise a message. Checks run
     * in order (maneuver and elemental control rules, type restrictions, excludes, then requires),
     * and the first failure decides; a null sheet passes.
     */
    public String included(GenericObject sheet) {

        String retval = "";

        if (sheet == null) {
            return "";
        }

        // Limitations cannot be applied to a maneuver.
        if ((sheet instanceof Maneuver) && this.isLimitation()) {
            return "Only Advantages can be applied to Maneuvers.";
        }

        // On an Elemental Control itself only limitations are accepted.
        if ((sheet instanceof ElementalControl) && !this.isLimitation()) {
            return this.getDisplay() + " cannot be applied to an Elemental Control.  Advantages should be applied to each slot individually.";
        }

        // Does modifier only apply to certain sheets?
        if (this.types != null && this.types.size() != 0 && !(sheet instanceof List)) {

            retval = this.getDisplay() + " can only be applied to abilities of type ";

            for (int i = 0; i < this.types.size(); i++) {
                if (i > 0)
                    retval += ", ";

                if (i == this.types.size() - 1 && i > 0)
                    retval += "or ";

                retval += this.types.get(i).toString().toLowerCase();
            }


            Vector types = sheet.getTypes();

            if (types == null)
                types = new Vector();

            for (int i = 0; i < types.size(); i++) {

                if (this.containsType(types.elementAt(i).toString()))
                    retval = "";
            }


        } else {

            if (this.types == null || this.types.size() == 0) {

                retval = "";

            } else {

                if (!(sheet instanceof VariablePowerPool) && this.types.contains("VPP")) {
                    retval = this.getDisplay() + " can only be applied to a Variable Power Pool.";
                } else if (!(sheet instanceof Multipower) && this.types.contains("MP")) {
                    retval = this.getDisplay() + " can only be applied to a Multipower.";
                } else if (!(sheet instanceof ElementalControl) && this.types.contains("EC")) {
                    retval = this.getDisplay() + " can only be applied to an Elemental Control.";
                } else if (!(sheet instanceof List) && this.types.contains("LIST")) {
                    retval = this.getDisplay() + " can only be applied to a List.";
                } else
                    retval = "";
            }
        }

        if (retval.trim().length() != 0)
            return retval;

        // A null excludes list is replaced by an empty one, so it excludes nothing.
        if (this.excludes == null)
            this.excludes = new Vector();

        // Each excluded id is compared case-insensitively with every modifier on the sheet, with
        // the sheet's own XMLID and with selected adders; unselected adders never block.
        for (int i = 0; i < this.excludes.size(); i++) {

            String obj = this.excludes.elementAt(i).toString().toUpperCase().trim();

            Vector otherMods = sheet.getAssignedModifiers();

            for (int m = 0; m < otherMods.size(); m++) {

                Modifier otherMod = (Modifier) otherMods.elementAt(m);

                if (otherMod.getXMLID().toUpperCase().trim().equals(obj)) {
                    retval = this.getDisplay() + " cannot be applied to abilties which have " + otherMod.getDisplay();
                    return retval;
                }
            }

            if (sheet.getXMLID().toUpperCase().trim().equals(obj)) {
                retval = this.getDisplay() + " cannot be applied to " + sheet.getDisplay();
                return retval;
            }

            Vector adders = sheet.getAssignedAdders();

            for (int m = 0; m < adders.size(); m++) {

                Adder otherAdder = (Adder) adders.elementAt(m);

                if (otherAdder.getXMLID().toUpperCase().trim().equals(obj) && otherAdder.isSelected()) {
                    retval = this.getDisplay() + " cannot be applied to abilties which have " + otherAdder.getDisplay();
                    return retval;
                }
            }

        }

        if (this.requires == null)
            this.requires = new Vector();

        // The message is built up front, for example "X requires A, B, and C" or "X requires at
        // least one of the following: A, B, or C", and is returned only if the search below fails.
        if (this.requires.size() > 0) {

            if (this.requires.size() > 1) {
                if (this.requiresAll)
                    retval = this.getDisplay() + " requires the following modifiers:  ";
                else
                    retval = this.getDisplay() + " requires at least one of the following: ";
            } else {
                retval = this.getDisplay() + " requires ";
            }

            for (int i = 0; i < this.requires.size(); i++) {

                if (i > 0)
                    retval += ", ";

                if (i == this.requires.size() - 1 && i > 0)
                    retval += this.requiresAll ? "and " : "or ";

                retval += this.requires.get(i).toString();

            }

        }

        // With no requirements the loop never runs and retval is still empty, so an empty string
        // is returned.
        boolean allIncluded = false;

        For:
        for (int i = 0; i < this.requires.size(); i++) {

            // Each requirement starts out as met and stays met if found on the sheet's XMLID, its
            // modifiers or its adders. Under requiresAll the first unmet one stops the loop;
            // otherwise the first met one ends the search successfully, and an unmet last one
            // leaves the message to be returned.
            allIncluded = true;
            String require = this.requires.elementAt(i).toString().toUpperCase().trim();

            // Check for self.
            if (sheet.getXMLID().toUpperCase().trim().equals(require)) {
                if (!this.requiresAll) {
                    allIncluded = true;
                    break;
                } else
                    continue;

            }

            Vector mods = sheet.getAssignedModifiers();

            for (int m = 0; m < mods.size(); m++) {
                Modifier mod = (Modifier) mods.elementAt(m);
                if (mod.getXMLID().toUpperCase().trim().equals(require)) {
                    if (!this.requiresAll) {
                        allIncluded = true;
                        break For;
                    } else
                        continue For;
                }

            }

            Vector adders = sheet.getAssignedAdders();

            // An adder match counts whether or not the adder is selected, unlike the excludes
            // check above.
            for (int m = 0; m < adders.size(); m++) {
                Adder adder = (Adder) adders.elementAt(m);
                if (adder.getXMLID().toUpperCase().trim().equals(require)) {
                    if (this.requiresAll) {
                        continue For;
                    } else {
                        return "";
                    }

                }

            }

            allIncluded = false;

            // A single missing requirement fails when all are required.
            if (this.requiresAll)
                break;

        }

        if (!allIncluded)
            return retval;

        return "";
    }

    protected void init(Element sourceXML) {

        // Fresh vectors are assigned on every call, so parsing an element replaces earlier
        // requires and excludes rather than adding to them.
        this.requires = new Vector();
        this.excludes = new Vector();
        this.fullDisplay = false;
        this.showOptionOnly = false;

        super.init(sourceXML);

        this.availableCheck = false;

        String check = XMLUtility.getValue(sourceXML, "XMLID");
        if (check != null && check.trim().length() > 0) {
            this.setXMLID(check);
        }

        check = XMLUtility.getValue(sourceXML, "SHOWOPTIONONLY");
        if (check != null && check.trim().toUpperCase().startsWith("Y")) {
            this.showOptionOnly = true;
        }

        check = XMLUtility.getValue(sourceXML, "MULTIPLIER");
        if (check != null && check.toUpperCase().startsWith("Y")) {
            this.isMultiplier = true;
        }

        check = XMLUtility.getValue(sourceXML, "REQUIRESALL");
        // REQUIRESALL defaults to false, so with several requirements any one suffices unless the
        // attribute starts with Y.
        this.requiresAll = check != null && check.trim().toUpperCase().startsWith("Y");

        java.util.List excludes = sourceXML.getChildren("EXCLUDES");

        Element element;

        // Only non-blank EXCLUDES and REQUIRES texts are kept, in their original case; included()
        // upper-cases and trims them when comparing.
        for (int i = 0; i < excludes.size(); i++) {
            element = (Element) excludes.get(i);
            if (element.getText() != null && element.getText().trim().length() > 0)
                this.excludes.addElement(element.getText());
        }

        java.util.List requires = sourceXML.getChildren("REQUIRES");

        for (int i = 0; i < requires.size(); i++) {
            element = (Element) requires.get(i);
            if (element.getText() != null && element.getText().trim().length() > 0)
                this.requires.addElement(element.getText());
        }

    }

    public boolean isAvailableCheck() {
        return this.availableCheck;
    }

    /**
     * An explicit ISLIMITATION value wins; otherwise a modifier is a limitation only when its
     * freshly computed total is negative, so a total of zero is not one.
     */
    public boolean isLimitation() {

        if (isLimitationSet)
            return isLimitation;

        return this.getTotalValue() < 0;
    }

    public boolean refreshAddersOnUpdate() {
        return false;
    }

    public void restoreFromSave(Element element) {

        super.restoreFromSave(element);

        // A BASECOST that fails to parse is ignored, and the value left by super.restoreFromSave
        // stays.
        String check = XMLUtility.getValue(element, "BASECOST");
        if (check != null && check.trim().length() > 0) {
            try {
                this.baseCost = Double.parseDouble(check);
            } catch (NumberFormatException nfe) {
            }
        }

        check = XMLUtility.getValue(element, "PRIVATE");
        if (check != null && check.trim().toUpperCase().startsWith("Y")) {
            this.privateMod = true;
        } else {
            this.privateMod = this.getTypes().contains("VPP") ||
                    this.getTypes().contains("MP") ||
                    this.getTypes().contains("EC") ||
                    this.getTypes().contains("LIST");
        }

        // COMMENTS may come back null here; getComments turns that into an empty string on first
        // use.
        this.comments = XMLUtility.getValue(element, "COMMENTS");

    }

    public void setAvailableCheck(boolean check) {
        this.availableCheck = check;
    }

    /**
     * Changing the parent can switch getFraction between additive and multiplier style and changes
     * what getProgenitor returns.
     */
    public void setParent(GenericObject parent) {
        this.parent = parent;
    }

    public void setRefreshAddersOnUpdate(boolean check) {
    }

    /**
     * In full display mode getColumn2Output calls getTotalValue and getFraction, so the value is
     * recomputed on every toString call, including each compareTo.
     */
    public String toString() {

        if (this.fullDisplay)
            return "<html>" + this.getColumn2Output() + "</html>";

        return this.getDisplay();
    }

    public void setFullDisplay(boolean fullDisplay) {
        this.fullDisplay = fullDisplay;
    }

}
