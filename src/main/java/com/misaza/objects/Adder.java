package com.misaza.objects;

import com.misaza.util.XMLUtility;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

/**
 * Class representing any modifier or adder generally
 */
public class Adder extends GenericObject {
    // this indicates whether or not the item can be selected as an adder
    private boolean selectable;
    // this indicates whether or not the adder or modifier has been selected (or not)
    private boolean selected;
    // this indicates whether or not the adder is used at the parent level ONLY
    // (it is read only in this case).  This is used to check for availability
    // only
    private boolean availableCheck;
    /**
     * Field initializers run after the superclass constructor returns, so if super(el) sets
     * isGroup this resets it to false. The other flags, having no initializer, keep what super(el)
     * set.
     */
    private boolean isGroup = false;
    // this indicates adders which must be excluded based on the existence
    // of this adder
    private Vector excludes;
    // this indicates adders which are required for this adder
    private Vector requires;
    // indicates if this adder is displayed in strings or not
    private boolean displayInString;
    // determines whether or not to show the title of the adder
    private boolean showAlias;
    // used to decide whether or not an option is required
    private boolean required;

    /**
     * Constructs the adder object using the input element
     *
     * @param el Element from (XML) document used to construct adder
     */
    public Adder(Element el) {
        super(el);
    }

    /**
     * Sets up an empty adder.
     */
    public Adder() {
        // Defaults are set directly, without init; both lists start empty so neither getter
        // returns null here.
        excludes = new Vector();
        requires = new Vector();
        selectable = true;
        selected = false;
        availableCheck = false;
        displayInString = true;
        required = false;
        showAlias = true;
    }

    /**
     * Converts a base object to an adder, copying all accessed fields.
     */
    public Adder(GenericObject obj) {
        // init on an empty ADDER element runs first to set defaults and empty lists, and the
        // copies below overwrite them. Collections and other references are shared with obj, not
        // copied, so later changes show in both.
        init(new Element("ADDER"));
        this.alias = obj.alias;
        this.availableAdders = obj.availableAdders;
        this.availableModifiers = obj.availableModifiers;
        this.baseCost = obj.baseCost;
        this.definition = obj.definition;
        this.display = obj.display;
        this.dynamicDisplay = obj.dynamicDisplay;
        this.examples = obj.examples;
        this.exclusive = obj.exclusive;
        this.fixedValue = obj.fixedValue;
        this.input = obj.input;
        this.inputLabel = obj.inputLabel;
        this.levelCost = obj.levelCost;
        this.levelMultiplier = obj.levelMultiplier;
        this.levelPower = obj.levelPower;
        this.levels = obj.levels;
        this.levelValue = obj.levelValue;
        this.maxCost = obj.maxCost;
        this.maxLevel = obj.maxLevel;
        this.maxSet = obj.maxSet;
        this.minimumCost = obj.minimumCost;
        this.minimumLevel = obj.minimumLevel;
        this.minSet = obj.minSet;
        this.name = obj.name;
        this.notes = obj.notes;
        this.options = obj.options;
        this.otherInputAllowed = obj.otherInputAllowed;
        this.selectedOption = obj.selectedOption;
        this.types = obj.types;
        this.userInput = obj.userInput;
        this.xmlID = obj.xmlID;
        // This is needed because init found no BASECOST on the empty element and cleared
        // selectable. selected, required, excludes and requires are not copied and keep init's
        // values.
        this.selectable = true;
        this.showAlias = true;
        if (selectedOption != null)
            setSelectedOption(selectedOption);
    }

    /**
     * Sets the XMLID of the adder.
     *
     * @param id the new XMLID
     */
    public void setXMLID(String id) {
        xmlID = id;
    }

    /**
     * Method used in setting up the object -- overriding the generic to account for
     * excludes and requires fields.
     *
     * @param el Element representing object
     * @see com.misaza.objects.GenericObject
     */
    protected void init(Element el) {
        // Common fields are read first; every Adder flag is then reset, so each call starts from
        // the same defaults whatever the earlier state.
        super.init(el);
        this.excludes = new Vector();
        this.requires = new Vector();
        this.selectable = true;
        this.selected = false;
        this.availableCheck = false;
        this.displayInString = true;
        this.isGroup = false;
        this.showAlias = true;

        // base cost first
        String xID = XMLUtility.getValue(el, "BASECOST");
        // A missing, blank or unparsable BASECOST makes the adder unselectable; OPTION children
        // below can still make it selectable.
        if ((xID == null) || (xID.trim().length() == 0)) {
            selectable = false;
        } else {
            try {
                // attempts to parse this thing into a number
                baseCost = Double.parseDouble(xID);
                selectable = true;
            } catch (Exception e) {
                selectable = false;
            }
        }
        xID = XMLUtility.getValue(el, "XMLID");
        if ((xID != null) && (xID.trim().length() > 0))
            this.setXMLID(xID.trim());

        String req = XMLUtility.getValue(el, "REQUIRED");
        if ((req != null) && (req.trim().length() > 0)) {
            // Yes/No attributes are true only for a leading Y, in any case, after trimming. Absent
            // or blank values keep the default.
            required = req.trim().toUpperCase().startsWith("Y");
        }
        req = XMLUtility.getValue(el, "SHOWALIAS");
        if ((req != null) && (req.trim().length() > 0)) {
            showAlias = req.trim().toUpperCase().startsWith("Y");
        }
        // Indicate whether or not to display the adder in a string of all the
        // adders
        xID = XMLUtility.getValue(el, "DISPLAYINSTRING");
        // Here the default is on, and only a leading N turns it off.
        if ((xID != null) && (xID.trim().toUpperCase().startsWith("N"))) {
            displayInString = false;
        }


        List children = el.getChildren("EXCLUDES");
        Iterator it = children.iterator();
        Element child;
        while (it.hasNext()) {
            child = (Element) it.next();
            // Blank entries are skipped; kept entries are stored untrimmed.
            if ((child.getText() != null) && (child.getText().trim().length() > 0))
                excludes.addElement(child.getText());
        }
        children = el.getChildren("REQUIRES");
        it = children.iterator();
        while (it.hasNext()) {
            child = (Element) it.next();
            if ((child.getText() != null) && (child.getText().trim().length() > 0))
                requires.addElement(child.getText());
        }
        // An adder with options is selectable even with no base cost.
        if ((el.getChildren("OPTION")).iterator().hasNext())
            selectable = true;

        // The first option is preselected. Options must be Adder instances or this cast throws.
        if (getOptions().size() > 0)
            this.setSelectedOption((Adder) getOptions().elementAt(0));

        // now check for availableAdders... if so set isGroup
        if (getAvailableAdders().size() > 0)
            isGroup = true;
    }

    /**
     * Answers if an option must be chosen for this adder.
     * @return the required flag if the adder has options - false otherwise
     */
    public boolean isRequired() {
        // The REQUIRED flag counts only when there are options. getSaveXML writes this result, so
        // the flag on an adder without options saves as No.
        if ((getOptions() == null) || (getOptions().size() == 0)) return false;
        return required;
    }

    /**
     * Returns xml for the saved object.
     *
     * @return Element xml
     */
    public Element getSaveXML() {
        Element retVal = getGeneralSaveXML();
        retVal.setName("ADDER");
        retVal.setAttribute("SHOWALIAS", ((showAlias) ? "Yes" : "No"));
        retVal.setAttribute("REQUIRED", ((isRequired()) ? "Yes" : "No"));
        retVal.setAttribute("GROUP", ((isGroup) ? "Yes" : "No"));
        // Level attributes are written only when a level cost is set.
        if (this.getLevelCost() != 0) {
            retVal.setAttribute("LVLCOST", "" + this.getLevelCost());
            retVal.setAttribute("LVLVAL", "" + this.getLevelValue());
        }
        // SELECTED is written in upper case, unlike the other flags. Readers test only for a
        // leading Y, so both forms load.
        retVal.setAttribute("SELECTED", ((selected) ? "YES" : "NO"));
        return retVal;
    }

    /**
     * Method used to restore object from the passed saved file.
     *
     * @param el xml element to be used in restoring the object
     * @see com.misaza.objects.GenericObject
     */
    public void restoreFromSave(Element el) {
        super.restoreFromSave(el);
        // SELECTED is always reset: absent or not starting with Y means unselected. The other
        // flags below change only when their attribute is present and non-blank.
        String retVal = XMLUtility.getValue(el, "SELECTED");
        if ((retVal != null) && (retVal.trim().toUpperCase().startsWith("Y"))) {
            setSelected(true);
        } else {
            setSelected(false);
        }
        String req = XMLUtility.getValue(el, "REQUIRED");
        if ((req != null) && (req.trim().length() > 0)) {
            required = req.trim().toUpperCase().startsWith("Y");
        }
        // A saved GROUP value overrides the one init derived from the available adders.
        req = XMLUtility.getValue(el, "GROUP");
        if ((req != null) && (req.trim().length() > 0)) {
            isGroup = req.trim().toUpperCase().startsWith("Y");
        }
        req = XMLUtility.getValue(el, "SHOWALIAS");
        if ((req != null) && (req.trim().length() > 0)) {
            showAlias = req.trim().toUpperCase().startsWith("Y");
        }

    }

    /**
     * Returns selectable or not based on flag determined on construction.
     *
     * @return boolean indicating whether selectable or not
     */
    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Returns whether adder is selected.
     *
     * @return boolean indicating whether selected or not
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Sets selected value of the adder.
     *
     * @param selected indicating new value
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Answers if this equals the input object.  This checks for an identical ID as well as
     * an identical set of selected adders for this object.  This allows for slightly variation
     * in the adders.
     *
     * @param obj the object to check
     * @return true if the objects are equal, false, otherwise
     */
    public boolean equals(Object obj) {
        if (obj instanceof Adder) {
            Adder test = (Adder) obj;
            // check for an exclusive object
            if (test.isExclusive() && (test.getXMLID().equals(getXMLID()))) {
                if (!((getXMLID().equals("ADDER")) || (getXMLID().equals("GENERIC_OBJECT")))) {
                    if ((getXMLID().equals("DETECT")))
                        return getDisplay().equals(test.getDisplay());
                    return true;
                }
            } else if (test.isExclusive() && !((getXMLID().equals("ADDER")) || (getXMLID().equals("GENERIC_OBJECT"))))
                return false;
            // If either side is only an availability check, identity is the XMLID, or the display
            // text for the generic IDs. Otherwise ID, column 2 output, selected option and levels
            // must all match.
            if (isAvailableCheck() || (test.isAvailableCheck())) {
                if (getXMLID().equals("ADDER") || (getXMLID().equals("GENERIC_OBJECT")))
                    return getDisplay().equals(test.getDisplay());
                else
                    return getXMLID().equals(test.getXMLID());
            } else {
                // check ID first
                if (getID() == test.getID()) {
                    // then check Column 2 value
                    if (getColumn2Output().equals(test.getColumn2Output())) {
                        // check for equivalent option groups or option groups
                        if ((getSelectedOption() == null) || (test.getSelectedOption() == null)) {
                            // When either side has no selected option, only levels are left to
                            // compare.
                            return (getLevels() == test.getLevels());
                        } else if (!getSelectedOption().equals(test.getSelectedOption()))
                            return false;
                        else // check for levels last!
                            return (getLevels() == test.getLevels());
                    } else
                        return false;
                } else
                    return false;
            }
        } else
            return false;
    }

    /**
     * Answers <code>Vector</code> of the exclusion entries read for this adder.
     *
     * @return Vector of Strings
     */
    public Vector getExcludes() {
        // Created on first use, so callers never get null.
        if (excludes == null) excludes = new Vector();
        return excludes;
    }

    /**
     * Answers a <code>Vector</code> of adders which must be selected in order to select this adder.
     *
     * @return Vector of Strings
     */
    public Vector getRequires() {
        return (requires);
    }

    /**
     * Returns formatted string of output
     *
     * @return String value for column 2
     */
    public String getColumn2Output() {
        // Parts are joined with ":  " in the order alias (when shown), option alias, input, and
        // the adder string follows after ", ". A selected adder with alias "Range", option
        // "Double" and no input starts "Range:  Double".
        String retVal = getAdderString();
        String val = "";
        if (isSelected()) {
            if (showAlias)
                val += getAlias();
            if (getSelectedOption() != null) {
                // check for first one used
                if (val.trim().length() > 0)
                    val += ":  ";
                val += getSelectedOption().getAlias();
            }
            if ((getInput() != null) && (getInput().trim().length() > 0)) {
                if (val.trim().length() > 0)
                    val += ":  ";
                val += getInput();
            }
        }
        if (retVal.trim().length() > 0) {
            if (val.trim().length() > 0)
                val += ", ";
            val += retVal;
        }
        // Levels are appended only when the display text has no [LVL] token; with 2 levels this
        // adds ":  +2".
        if ((getLevels() > 0) && (display.indexOf("[LVL]") < 0)) {
            val += ":  +" + getLevels();
        }
        return val;
    }

    /**
     * Answers the Total cost of the adder by considering the levels
     * and level cost as well as the base cost.  If not selected the costs of
     * selected adders is used to calculate the total cost.
     *
     * @return the total cost for the adder
     */
    public double getTotalCost() {
        double tCost = 0.0;
        // A selected adder costs its own base plus level cost; with 4 levels, levelValue 2 and
        // levelCost 3 that is base + 6. A levelValue of 0 adds no level cost. An unselected adder
        // costs the sum of its assigned adders' real costs.
        if (isSelected()) {
            tCost += getBaseCost();
            if (levelValue != 0) {
                tCost += (getLevels() / levelValue) * levelCost;
            }
        } else {
            for (int i = 0; i < getAssignedAdders().size(); i++) {
                tCost += ((Adder) getAssignedAdders().elementAt(i)).getRealCost();
            }
        }
        // now check for min/max applied
        if ((tCost < minimumCost) && (tCost < 0) && (minSet)) {
            tCost = getMinimumCost();
        } else if ((tCost > maxCost) && (tCost > 0) && (maxSet)) {
            tCost = getMaxCost();
        }
        return tCost;
    }

    /**
     * Answers the total cost, using the base and level costs when selected or when
     * the flag is set, and the assigned adders' costs otherwise.
     *
     * @param x whether to use the base and level costs even if not selected
     * @return the total cost for the adder
     */
    public double getTotalCost(boolean x) {
        double tCost = 0.0;
        // x forces the own base and level costs even when not selected; the limits apply as in
        // getTotalCost().
        if ((isSelected()) || (x)) {
            tCost += getBaseCost();
            if (levelValue != 0) {
                tCost += (getLevels() / levelValue) * levelCost;
            }
        } else {
            for (int i = 0; i < getAssignedAdders().size(); i++) {
                tCost += ((Adder) getAssignedAdders().elementAt(i)).getRealCost();
            }
        }
        // now check for min/max applied
        if ((tCost < minimumCost) && (tCost < 0) && (minSet)) {
            tCost = getMinimumCost();
        } else if ((tCost > maxCost) && (tCost > 0) && (maxSet)) {
            tCost = getMaxCost();
        }
        return tCost;
    }

    /**
     * Answers the double value cost for this adder.  This will properly consider minimum and max
     * costs.  The assignedAdders costs can optionally be ignored if the assignedAdder flag is
     * false.  Otherwise this returns the value of the getTotalCost() method for this adder.
     *
     * @param assignedAdders boolean indicating whether to use the assigned adders cost when not selected.
     * @return the double value cost
     */
    public double getDoubleTotal(boolean assignedAdders) {
        double tCost = 0.0;
        // This is the inverse of getTotalCost: own costs are used unless the adder is unselected
        // and assignedAdders is true.
        if ((!isSelected()) && (assignedAdders)) {
            for (int i = 0; i < getAssignedAdders().size(); i++) {
                tCost += ((Adder) getAssignedAdders().elementAt(i)).getRealCost();
            }
        } else {
            tCost += getBaseCost();
            if (levelValue != 0) {
                tCost += (getLevels() / levelValue) * levelCost;
            }
        }
        // now check for min/max applied
        if ((tCost < minimumCost) && (tCost < 0) && (minSet)) {
            tCost = getMinimumCost();
        } else if ((tCost > maxCost) && (tCost > 0) && (maxSet)) {
            tCost = getMaxCost();
        }
        return tCost;
    }

    /**
     * Answers the double total from the base and level costs only.
     * This uses getDoubleTotal(false) to get the answer.
     *
     * @return the double value cost
     */
    public double getDoubleTotal() {
        // This never sums the assigned adders, whether selected or not.
        return getDoubleTotal(false);
    }

    /**
     * This is used to indicate if the adder is a modifier or a grouping object.
     * This is in conjunction with the selectable flag.  If an adder is selectable,
     * and not a group, then it is a regular.
     *
     * @return boolean indicating group status
     */
    public boolean isGroup() {
        return isGroup;
    }

    /**
     * Used to sort the generic objects.
     *
     * @param obj the object to compare with
     * @return int -1 for less than, 0 for equal, and 1 for greater than
     */
    public int compareTo(Object obj) {
        if (obj instanceof Adder) {
            Adder t = (Adder) obj;
            // use the alias for ordering
            String first = getAlias();
            String second = t.getAlias();
            // add functionality to order by groups...
            // i.e., if either is a group, the order first
            if (isGroup() != t.isGroup()) {
                if (isGroup())
                    return -1;
                else
                    return 1;
            } else
                return first.compareTo(second);
        }
        if (obj instanceof GenericObject) {
            GenericObject generic = (GenericObject) obj;
            return getAdderString().compareTo(generic.getAdderString());
        }

        return toString().compareTo(obj.toString());
    }

    /**
     * Used to add the returned assigned adders aliases to the input vector for output in a string
     * of capabilities for a generic object.  Assigned adders are really sub-adders.  For instance,
     * a group adder may consist of different (or more) sub-adders, like range increment equal to
     * double range and such.
     *
     * @param vec vector to add selected adders, or descendent assigned adders
     */
    public void addAliasToVector(Vector vec) {
        // Only selected adders meant for display add an entry; assigned adders are visited whether
        // or not this one is.
        if ((isSelected()) && (displayInString)) {
            String val = "";
            if (showAlias)
                val = getAlias();
            if (getSelectedOption() != null) {
                // check for first one used
                if (val.trim().length() > 0)
                    val += ":  ";
                val += getSelectedOption().getAlias();
            }
            if ((getInput() != null) && (getInput().trim().length() > 0)) {
                if (val.trim().length() > 0)
                    val += ":  ";
                val += getInput();
            }
            if ((getLevels() > 0) && (display.indexOf("[LVL]") < 0)) {
                String addOn = "+" + (getLevels() * getLevelMultiplier());
                // With levelPower other than 1 the level part is a truncated multiplier:
                // levelMultiplier 1, levelPower 2 and 3 levels give "x8".
                if (levelPower != 1)
                    addOn = "x" + (int) (getLevelMultiplier() * Math.pow(levelPower, getLevels()));
                val += ":  " + addOn;
            }
            vec.addElement(val);
        }
        for (int i = 0; i < getAssignedAdders().size(); i++) {
            ((Adder) getAssignedAdders().elementAt(i)).addAliasToVector(vec);
        }
    }

    /**
     * Used internally to indicate if this adder is in fact a check adder.
     *
     * @return boolean indicating status
     */
    private boolean isAvailableCheck() {
        return availableCheck;
    }

    /**
     * Used internally to indicate if this adder is in fact a check adder.
     *
     * @param availableCheck indicating status
     */
    public void setAvailableCheck(boolean availableCheck) {
        this.availableCheck = availableCheck;
    }

    /**
     * Answers if this adder, or any of it's selected descendent adders
     * contain the search string in their types vector.
     *
     * @param search the string to look for in the types vector.
     * @return boolean indicating whether or not the types match
     */
    public boolean containsType(String search) {
        // A selected adder answers from its own types only; its assigned adders are searched only
        // when it is not selected.
        if (isSelected())
            return types.contains(search);
        else {
            for (int i = 0; i < assignedAdders.size(); i++) {
                if (((Adder) assignedAdders.elementAt(i)).containsType(search))
                    return true;
            }
            // default
            return false;
        }
    }

    /**
     * Sets the flag giving ability to select this particular adder.
     *
     * @param flag the flag determining status of selectable
     */
    public void setSelectable(boolean flag) {
        selectable = flag;
    }

    /**
     * Answers the alias of the adder when selected.
     *
     * @return String alias of the adder
     */
    public String toString() {
        if (isSelected()) {
            return getAlias();
        }
        return super.toString();
    }

    /**
     * Special Adders may not be displayed in the strings.  This answers if this is one.
     *
     * @return boolean indicating whether or not to display in string
     */
    public boolean displayInString() {
        // A blank alias hides the adder from strings whatever the flag says.
        if (alias.trim().length() == 0) return false;
        return displayInString;
    }

    /**
     * Sets the flag determining displayability within a string output of powers or disads.
     *
     * @param flag boolean - whether or not to display in string
     */
    public void setDisplayInString(boolean flag) {
        displayInString = flag;
    }
}
