/*
 * Defines the time-limit modifier (XML ID TIMELIMIT), whose options are time periods from an extra
 * phase up to a century, each with a base cost. Which periods exist and their costs depend on the
 * parent object's duration, its concrete power class and its assigned modifiers. Each public
 * accessor that reads the selection, total value or limitation status calls recalcOptions first,
 * and so do the setters for parent and selection. The option list therefore follows the current
 * parent, and it is replaced only when the freshly built table differs from the stored one.
 * included refuses parents with the wrong duration or the wrong END usage, and getColumn2Output
 * builds the display text from the refreshed selection and value.
 */
package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Entangle;
import com.misaza.objects.powers.ForceWall;
import com.misaza.objects.powers.MindControl;
import com.misaza.objects.powers.Power;
import com.misaza.objects.powers.Telepathy;

import java.util.Vector;

import org.jdom.Element;

/**
 * The option table is not read from the XML element. recalcOptions builds it on demand from the
 * parent, and it stays unbuilt until a parent is set.
 */
public class TimeLimit extends Modifier {
    /**
     * Passed to the Modifier constructor as this modifier's identifier.
     */
    private static String xmlID="TIMELIMIT";

    /**
     * The options are not built here, because no parent is known yet. They appear once setParent
     * or an accessor runs recalcOptions.
     */
    public TimeLimit(Element element) {
        super(element, xmlID);
    }
    
    /**
     * Builds text of the form alias (option, input, comments; value). The input and comments are
     * added only when they are non-blank. When no option is selected, or its alias is blank, the
     * text becomes alias (value).
     */
    public String getColumn2Output() {
        String temp="";
        // Refreshes the options before the alias and value are read, so the text matches the
        // parent as it is now.
        recalcOptions();
        temp+=getAlias().trim();

        
        // Each getSelectedOption call triggers another recalcOptions. This is harmless, because an
        // unchanged table leaves the stored options alone.
        if (getSelectedOption()!=null && getSelectedOption().getAlias().trim().length()>0) {
            temp+=" (";
            temp+=getSelectedOption().getAlias().trim();
            if (getInput()!=null && getInput().trim().length()>0) temp+=", "+getInput().trim();
            if (getComments()!=null && getComments().trim().length()>0) temp+=", "+getComments().trim();
            // The value sits after a semicolon and is formatted by getFraction from the refreshed
            // total value.
            temp+="; "+getFraction(getTotalValue())+")";
        } else {
            // Without a usable option alias, only the formatted value is shown in parentheses.
            temp+=" ("+getFraction(getTotalValue())+")";
        }
        return temp;
    }
    
    /**
     * The base cost of the selected option depends on which table is active, so the table is
     * refreshed before the superclass computes the value.
     */
    public double getTotalValue() {
        recalcOptions();
        return super.getTotalValue();
    }

    /**
     *    Determines if a modifier can be included in an object.
     */
    public String included(GenericObject obj) {
        // An empty string means the modifier is allowed. Any other text is the reason it is
        // refused, and it is shown to the user as is.
        String temp="";
        temp=super.included(obj);
        // Refusals from the superclass take priority and are returned unchanged.
        if (temp.trim().length()>0) return temp;
        // A forced allowance skips all the duration and END checks below. temp is empty at this
        // point, so the modifier is accepted.
        if (forceAllow()==true) return temp;
        // A non-Power has no duration, so it is refused below.
        String duration = (obj instanceof Power) ? ((Power)obj).getDuration() : "";

        // Only three durations pass this check. A non-Power gets the empty duration and is always
        // refused here.
        if (!duration.equals("PERSISTENT") && !duration.equals("CONSTANT") && !duration.equals("INSTANT")) {
            
            return getDisplay()+" can only be applied to Persistent, Constant, or Instant Powers";
        }
        
        // Instant abilities skip the END check entirely. Persistent or constant abilities that use
        // END must show that END is paid only to activate, or only to change.
        if (obj.usesEND() && !duration.equals("INSTANT")) {
            // Having the activate-only END modifier is enough on its own to accept.
            GenericObject endonly=findObjectByID(obj.getAssignedModifiers(),"COSTSENDONLYTOACTIVATE");
            if (endonly!=null) return "";
            // The general END modifier accepts only when its selected option has the ID ACTIVATE
            // or ONLYTOCHANGE. With no selection it falls through to the refusal.
            GenericObject costend=findObjectByID(obj.getAssignedModifiers(),"COSTSEND");
            if (costend!=null) {
                if (costend.getSelectedOption()!=null) {
                    if (costend.getSelectedOption().getXMLID().equals("ACTIVATE")) return "";
                    if (costend.getSelectedOption().getXMLID().equals("ONLYTOCHANGE")) return "";
                }
            }

            // Reached by any END-using persistent or constant ability without one of the
            // qualifying END modifiers.
            return getDisplay()+" can only be applied to abilities which cost 0 END or which cost END only to activate";
        }

        // Accepted: either the ability is instant, or it spends no END.
        return "";
    }
    
    /**
     * Builds the limitation table: nine periods from Extra Phase at -3.0 to 1 Week at 0.0. It is
     * used for persistent parents and for the four listed instant power classes. Each call returns
     * new Adder objects, so a table's entries are never shared between calls.
     */
    private Vector getLimitationTable() {
        Vector temp=new Vector();

        // Costs rise as the period gets longer: -3.0, -2.5, -2.0, -1.5, -1.0, -0.75, -0.5, -0.25,
        // then 0.0.
        Adder extra=new Adder();
        extra.setDisplay("Extra Phase");
        extra.setBaseCost(-3.0);
        extra.setXMLID("EXTRAPHASE");
        Vector examples=new Vector();
        // Every example list starts with an empty entry, followed by the per-point text. All three
        // tables keep this two-element shape.
        examples.add("");
        examples.add("+1 Phase per point the Skill Roll succeeds by");
        extra.setExamples(examples);
        temp.add(extra);

        extra=new Adder();
        extra.setDisplay("1 Turn");
        extra.setBaseCost(-2.5);
        extra.setXMLID("1TURN");
        examples=new Vector();
        examples.add("");
        examples.add("+1 Turn per point the Skill Roll succeeds by");
        extra.setExamples(examples);
        temp.add(extra);

        extra=new Adder();
        extra.setDisplay("1 Minute");
        extra.setBaseCost(-2.0);
        extra.setXMLID("1MINUTE");
        examples=new Vector();
        examples.add("");
        examples.add("+1 Minute per point the Skill Roll succeeds by");
        extra.setExamples(examples);
        temp.add(extra);

        extra=new Adder();
        extra.setDisplay("5 Minutes");
        extra.setBaseCost(-1.5);
        extra.setXMLID("5MINUTES");
        examples=new Vector();
        examples.add("");
        examples.add("+5 Minutes per point the Skill Roll succeeds by");
        extra.setExamples(examples);
        temp.add(extra);

        extra=new Adder();
        extra.setDisplay("20 Minutes");
        extra.setBaseCost(-1.0);
        extra.setXMLID("20MINUTES");
        examples=new Vector();
        examples.add("");
        examples.add("+20 Minutes per point the Skill Roll succeeds by");
        extra.setExamples(examples);
        temp.add(extra);

        extra=new Adder();
        extra.setDisplay("1 Hour");
        extra.setBaseCost(-0.75);
        extra.setXMLID("1HOUR");
        examples=new Vector();
        examples.add("");
        examples.add("+1 Hour per point the Skill Roll succeeds by");
        extra.setExamples(examples);
        temp.add(extra);

        extra=new Adder();
        extra.setDisplay("6 Hours");
        extra.setBaseCost(-0.5);
        extra.setXMLID("6HOURS");
        examples=new Vector();
        examples.add("");
        examples.add("+6 Hours per point the Skill Roll succeeds by");
        extra.setExamples(examples);
        temp.add(extra);

        extra=new Adder();
        extra.setDisplay("1 Day");
        extra.setBaseCost(-0.25);
        extra.setXMLID("1DAY");
        examples=new Vector();
        examples.add("");
        examples.add("+1 Day per point the Skill Roll succeeds by");
        extra.setExamples(examples);
        temp.add(extra);

        extra=new Adder();
        extra.setDisplay("1 Week");
        // The last entry costs nothing. A one-week limit is the longest this table offers.
        extra.setBaseCost(0.0);
        extra.setXMLID("1WEEK");
        examples=new Vector();
        examples.add("");
        examples.add("+1 Week per point the Skill Roll succeeds by");
        extra.setExamples(examples);
        temp.add(extra);

        // The order matters: recalcOptions compares tables position by position.
        return temp;
    }

    /**
     * Refreshes first, so the superclass judges the table and selection that belong to the current
     * parent.
     */
    public boolean isLimitation() {
        recalcOptions();
        return super.isLimitation();
    }
    
    /**
     * The order matters here. The parent has to be stored before recalcOptions can read its
     * duration and modifiers.
     */
    public void setParent(GenericObject parent) {
        super.setParent(parent);
       
        recalcOptions();
    }

    /**
     * Reapplies the table after the selection is stored. If the stored options still match the
     * current parent, they are kept.
     */
    public void setSelectedOption(Adder selectedOption) {
        super.setSelectedOption(selectedOption);
        recalcOptions();
    }
    
    /**
     * Callers always receive a selection drawn from a refreshed table. recalcOptions reads the
     * selectedOption field directly, so this getter does not recurse.
     */
    public Adder getSelectedOption() {
        recalcOptions();
        return super.getSelectedOption();
    }
        
    /**
     * Picks one of four tables: the limitation table, a 15-entry instant table, a 14-entry
     * constant table, or an empty vector. It then stores the chosen table only if it differs from
     * the current options.
     */
    private void recalcOptions() {
        // While availableCheck is set, the stored options are left exactly as they are.
        if (availableCheck==true) return;

        Vector timelimit=new Vector();
        // With no parent, no table can be chosen, and the current options stay unchanged.
        if (parent==null) return;
        // A non-Power parent gets the empty duration. It then gets the limitation table only if it
        // has a PERSISTENT modifier, and otherwise gets an empty table.
        String duration = (parent instanceof Power) ? ((Power)parent).getDuration() : "";

        // Instant parents get either the negative limitation table or a positive table. The choice
        // depends only on the parent's class.
        if (duration.equals("INSTANT")) {
            // These four power classes receive the same negative table that persistent parents
            // use.
            if (parent instanceof Telepathy || parent instanceof MindControl || parent instanceof Entangle || parent instanceof ForceWall) {
                timelimit=getLimitationTable();
            } else {
                // Other instant powers get 15 periods, from Extra Phase at +0.25 up to 1 Century
                // at +3.75, rising by 0.25 per step. For example, 1 Hour is the sixth entry at
                // +1.5.
                Adder extra=new Adder();
                extra.setDisplay("Extra Phase");
                extra.setBaseCost(+0.25);
                extra.setXMLID("EXTRAPHASE");
                Vector examples=new Vector();
                examples.add("");
                examples.add("+1 Phase per point the Skill Roll succeeds by");
                extra.setExamples(examples);
                timelimit.add(extra);

                extra=new Adder();
                extra.setDisplay("1 Turn");
                extra.setBaseCost(+0.5);
                extra.setXMLID("1TURN");
                examples=new Vector();
                examples.add("");
                examples.add("+1 Turn per point the Skill Roll succeeds by");
                extra.setExamples(examples);
                timelimit.add(extra);

                extra=new Adder();
                extra.setDisplay("1 Minute");
                extra.setBaseCost(+0.75);
                extra.setXMLID("1MINUTE");
                examples=new Vector();
                examples.add("");
                examples.add("+1 Minute per point the Skill Roll succeeds by");
                extra.setExamples(examples);
                timelimit.add(extra);

                extra=new Adder();
                extra.setDisplay("5 Minutes");
                extra.setBaseCost(+1.0);
                extra.setXMLID("5MINUTES");
                examples=new Vector();
                examples.add("");
                examples.add("+5 Minutes per point the Skill Roll succeeds by");
                extra.setExamples(examples);
                timelimit.add(extra);

                extra=new Adder();
                extra.setDisplay("20 Minutes");
                extra.setBaseCost(+1.25);
                extra.setXMLID("20MINUTES");
                examples=new Vector();
                examples.add("");
                examples.add("+20 Minutes per point the Skill Roll succeeds by");
                extra.setExamples(examples);
                timelimit.add(extra);

                extra=new Adder();
                extra.setDisplay("1 Hour");
                extra.setBaseCost(+1.5);
                extra.setXMLID("1HOUR");
                examples=new Vector();
                examples.add("");
                examples.add("+1 Hour per point the Skill Roll succeeds by");
                extra.setExamples(examples);
                timelimit.add(extra);

                extra=new Adder();
                extra.setDisplay("6 Hours");
                extra.setBaseCost(+1.75);
                extra.setXMLID("6HOURS");
                examples=new Vector();
                examples.add("");
                examples.add("+6 Hours per point the Skill Roll succeeds by");
                extra.setExamples(examples);
                timelimit.add(extra);

                extra=new Adder();
                extra.setDisplay("1 Day");
                extra.setBaseCost(+2.0);
                extra.setXMLID("1DAY");
                examples=new Vector();
                examples.add("");
                examples.add("+1 Day per point the Skill Roll succeeds by");
                extra.setExamples(examples);
                timelimit.add(extra);

                extra=new Adder();
                extra.setDisplay("1 Week");
                extra.setBaseCost(+2.25);
                extra.setXMLID("1WEEK");
                examples=new Vector();
                examples.add("");
                examples.add("+1 Week per point the Skill Roll succeeds by");
                extra.setExamples(examples);
                timelimit.add(extra);

                // From here on the periods go past a week. The limitation table has no such
                // entries.
                extra=new Adder();
                extra.setDisplay("1 Month");
                extra.setBaseCost(+2.5);
                extra.setXMLID("1MONTH");
                examples=new Vector();
                examples.add("");
                examples.add("+1 Month per point the Skill Roll succeeds by");
                extra.setExamples(examples);
                timelimit.add(extra);

                extra=new Adder();
                extra.setDisplay("1 Season");
                extra.setBaseCost(+2.75);
                extra.setXMLID("1SEASON");
                examples=new Vector();
                examples.add("");
                examples.add("+1 Season per point the Skill Roll succeeds by");
                extra.setExamples(examples);
                timelimit.add(extra);

                extra=new Adder();
                extra.setDisplay("1 Year");
                extra.setBaseCost(+3.0);
                extra.setXMLID("1YEAR");
                examples=new Vector();
                examples.add("");
                examples.add("+1 Year per point the Skill Roll succeeds by");
                extra.setExamples(examples);
                timelimit.add(extra);

                extra=new Adder();
                extra.setDisplay("5 Years");
                extra.setBaseCost(+3.25);
                extra.setXMLID("5YEARS");
                examples=new Vector();
                examples.add("");
                examples.add("+5 Years per point the Skill Roll succeeds by");
                extra.setExamples(examples);
                timelimit.add(extra);

                extra=new Adder();
                extra.setDisplay("25 Years");
                extra.setBaseCost(+3.5);
                extra.setXMLID("25YEARS");
                examples=new Vector();
                examples.add("");
                examples.add("+25 Years per point the Skill Roll succeeds by");
                extra.setExamples(examples);
                timelimit.add(extra);

                extra=new Adder();
                extra.setDisplay("1 Century");
                extra.setBaseCost(+3.75);
                extra.setXMLID("1CENTURY");
                examples=new Vector();
                examples.add("");
                examples.add("+1 Century per point the Skill Roll succeeds by");
                extra.setExamples(examples);
                timelimit.add(extra);
            }
        } else if (findObjectByID(parent.getAllAssignedModifiers(),"PERSISTENT")==null && (duration.equals("CONSTANT") || (duration.equals("PERSISTENT") && (GenericObject.findObjectByID(parent.getAssignedModifiers(),"COSTSEND")!=null || GenericObject.findObjectByID(parent.getAssignedModifiers(),"COSTSENDTOMAINTAIN")!=null || GenericObject.findObjectByID(parent.getAssignedModifiers(),"COSTSENDONLYTOACTIVATE")!=null)))) {
            // This table applies to constant parents, and to persistent parents that have an
            // END-cost modifier, as long as no PERSISTENT modifier is assigned. It has 14 periods,
            // from 1 Turn at 0.25 to 1 Century at 3.5, with no Extra Phase entry. Each period
            // costs 0.25 less than in the instant table; for example, 1 Hour is 1.25 here against
            // 1.5 there.
            Adder extra=new Adder();
            extra.setDisplay("1 Turn");
            extra.setBaseCost(0.25);
            extra.setXMLID("1TURN");
            Vector examples=new Vector();
            examples.add("");
            examples.add("+1 Turn per point the Skill Roll succeeds by");
            extra.setExamples(examples);
            timelimit.add(extra);

            extra=new Adder();
            extra.setDisplay("1 Minute");
            extra.setBaseCost(0.5);
            extra.setXMLID("1MINUTE");
            examples=new Vector();
            examples.add("");
            examples.add("+1 Minute per point the Skill Roll succeeds by");
            extra.setExamples(examples);
            timelimit.add(extra);

            extra=new Adder();
            extra.setDisplay("5 Minutes");
            extra.setBaseCost(0.75);
            extra.setXMLID("5MINUTES");
            examples=new Vector();
            examples.add("");
            examples.add("+5 Minutes per point the Skill Roll succeeds by");
            extra.setExamples(examples);
            timelimit.add(extra);

            extra=new Adder();
            extra.setDisplay("20 Minutes");
            extra.setBaseCost(1.0);
            extra.setXMLID("20MINUTES");
            examples=new Vector();
            examples.add("");
            examples.add("+20 Minutes per point the Skill Roll succeeds by");
            extra.setExamples(examples);
            timelimit.add(extra);

            extra=new Adder();
            extra.setDisplay("1 Hour");
            extra.setBaseCost(1.25);
            extra.setXMLID("1HOUR");
            examples=new Vector();
            examples.add("");
            examples.add("+1 Hour per point the Skill Roll succeeds by");
            extra.setExamples(examples);
            timelimit.add(extra);

            extra=new Adder();
            extra.setDisplay("6 Hours");
            extra.setBaseCost(1.5);
            extra.setXMLID("6HOURS");
            examples=new Vector();
            examples.add("");
            examples.add("+6 Hours per point the Skill Roll succeeds by");
            extra.setExamples(examples);
            timelimit.add(extra);

            extra=new Adder();
            extra.setDisplay("1 Day");
            extra.setBaseCost(1.75);
            extra.setXMLID("1DAY");
            examples=new Vector();
            examples.add("");
            examples.add("+1 Day per point the Skill Roll succeeds by");
            extra.setExamples(examples);
            timelimit.add(extra);

            extra=new Adder();
            extra.setDisplay("1 Week");
            extra.setBaseCost(2.0);
            extra.setXMLID("1WEEK");
            examples=new Vector();
            examples.add("");
            examples.add("+1 Week per point the Skill Roll succeeds by");
            extra.setExamples(examples);
            timelimit.add(extra);

            extra=new Adder();
            extra.setDisplay("1 Month");
            extra.setBaseCost(2.25);
            extra.setXMLID("1MONTH");
            examples=new Vector();
            examples.add("");
            examples.add("+1 Month per point the Skill Roll succeeds by");
            extra.setExamples(examples);
            timelimit.add(extra);

            extra=new Adder();
            extra.setDisplay("1 Season");
            extra.setBaseCost(2.5);
            extra.setXMLID("1SEASON");
            examples=new Vector();
            examples.add("");
            examples.add("+1 Season per point the Skill Roll succeeds by");
            extra.setExamples(examples);
            timelimit.add(extra);

            extra=new Adder();
            extra.setDisplay("1 Year");
            extra.setBaseCost(2.75);
            extra.setXMLID("1YEAR");
            examples=new Vector();
            examples.add("");
            examples.add("+1 Year per point the Skill Roll succeeds by");
            extra.setExamples(examples);
            timelimit.add(extra);

            extra=new Adder();
            extra.setDisplay("5 Years");
            extra.setBaseCost(3.0);
            extra.setXMLID("5YEARS");
            examples=new Vector();
            examples.add("");
            examples.add("+5 Years per point the Skill Roll succeeds by");
            extra.setExamples(examples);
            timelimit.add(extra);

            extra=new Adder();
            extra.setDisplay("25 Years");
            extra.setBaseCost(3.25);
            extra.setXMLID("25YEARS");
            examples=new Vector();
            examples.add("");
            examples.add("+25 Years per point the Skill Roll succeeds by");
            extra.setExamples(examples);
            timelimit.add(extra);

            extra=new Adder();
            extra.setDisplay("1 Century");
            extra.setBaseCost(3.5);
            extra.setXMLID("1CENTURY");
            examples=new Vector();
            examples.add("");
            examples.add("+1 Century per point the Skill Roll succeeds by");
            extra.setExamples(examples);
            timelimit.add(extra);
        } else if (duration.equals("PERSISTENT") || (findObjectByID(parent.getAllAssignedModifiers(),"PERSISTENT")!=null)) {
            // Any other persistent parent, or any parent carrying a PERSISTENT modifier, gets the
            // limitation table. For example, 1 Hour then costs -0.75. If no branch matches, the
            // table stays empty.
            timelimit=getLimitationTable();
        }

        Adder oldAdder=selectedOption;
        boolean reset=false;
        // A change in size means the kind of table has changed, for example 9 entries against 15,
        // so the stored options are replaced without comparing entries.
        if (options!=null && options.size()!=timelimit.size()) {
            reset=true;
            setOptions(timelimit);
        } else if (options!=null) {
            // Same size: the tables are compared entry by entry. Replacing them only when
            // something differs keeps the existing Adder objects, and the selection that refers to
            // them, while the parent is unchanged.
            boolean changed=false;
            // The equal sizes make timelimit.get(x) safe for every x that options has.
            for (int x=0; x<options.size(); x++) {
                Adder src=(Adder)options.get(x);
                Adder dest=(Adder)timelimit.get(x);

                // An entry counts as different when its ID or its base cost differs. Example text
                // and display names are not compared.
                if (!src.getXMLID().equals(dest.getXMLID()) || src.getBaseCost()!=dest.getBaseCost()) {
                    changed=true;
                }
            }
            if (changed==true) {
                setOptions(timelimit);
            }
        } else {
            // With no stored options yet, as on the first call after a parent is set, the new
            // table is always installed.
            reset=true;
            setOptions(timelimit);
        }

    }
}
