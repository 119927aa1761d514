package com.misaza.objects.modifiers;

import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.ForceWall;

import java.util.Vector;

import org.jdom.Element;

public class Transparent extends Modifier {
    private static String xmlID = "TRANSPARENT";
    /**
     * Holds the same list object as availableAdders, taken in init before any filtering;
     * restoreFromSave looks up the saved type here.
     */
    private Vector<Adder> origAdders;

    public Transparent(Element element) {
        super(element, xmlID);
    }

    /* (non-Javadoc)
     * @see com.misaza.objects.modifiers.Modifier#included(com.misaza.objects.GenericObject)
     */
    public String included(GenericObject object) {
        // The base included() check is not called, so being a ForceWall is the only test.
        if (object instanceof ForceWall)
            return "";

        return "Transparent may only be applied to Force Walls.";
    }

    public String getColumn2Output() {
        String output = "" + getAlias();
        output += " to ";

        Vector assigned = getAssignedAdders();
        if (assigned.size() == 0)
            return getAlias() + " to [no types selected]";

        // numTypes is the index of the current adder. The output is "X Attacks", "X and Y Attacks"
        // or "X, Y, and Z Attacks"; the comma before "and" appears only for three or more types.
        int numTypes = -1;
        for (Adder adder : (Vector<Adder>) assigned) {

            numTypes++;

            if (numTypes == assigned.size() - 1 && numTypes > 0) {
                if (numTypes > 1)
                    output += ", ";
                else
                    output += " ";
                output += "and ";
            } else
                if (numTypes > 0) {
                    output += ", ";
                }

            output += adder.getAlias();
        }

        output += " Attacks";

        double totalValue = getTotalValue();

        if (getInput() != null && getInput().trim().length() > 0) {
            if (output.trim().length() > 0)
                output += " ";
            output += getInput();
        }

        // Trimmed before counting parentheses so that a blank input leaves no trailing space.
        output = output.trim();

        // See if we need a semi colon to denote that fact that we are already
        // inside another set of paranthesis.
        int openCount = 0;
        int lastIndex = 0;
        while (output.indexOf("(", lastIndex) >= 0) {
            openCount++;
            lastIndex = output.indexOf("(", lastIndex) + 1;
        }
        lastIndex = 0;
        while (output.indexOf(")", lastIndex) >= 0) {
            openCount--;
            lastIndex = output.indexOf(")", lastIndex) + 1;
        }

        if (openCount <= 0) {
            output += " (";
        } else {
            output += "; ";
        }

        if (getComments().trim().length() > 0) {
            output += getComments() + "; ";
        }

        if (totalValue > maxCost && maxSet) totalValue = maxCost;
        if (totalValue < minimumCost && minSet) totalValue = minimumCost;

        output += getFraction(totalValue) + ")";

        openCount--;
        while (openCount > 0) {
            output += ")";
            openCount--;
        }

        return output;

    }

    /* (non-Javadoc)
     * @see com.misaza.objects.GenericObject#init(org.jdom.Element)
     */
    protected void init(Element element) {
        super.init(element);
        this.origAdders = this.availableAdders;
    }

    /**
     * Transparent is never treated as a Limitation.
     *
     * @return false
     */
    public boolean isLimitation() {
        return false;
    }

    /**
     * After restoring, assigns a selected copy of the original adder that
     * matches the selected option.
     *
     * @param element
     */
    public void restoreFromSave(Element element) {
        super.restoreFromSave(element);
        // Only the first original adder whose XMLID matches the selected option is cloned, marked
        // selected and assigned, and only when no adders were saved.
        if (this.selectedOption != null && super.getAssignedAdders().isEmpty()) {
            for (int i = 0; i < origAdders.size(); i++) {
                Adder adder = origAdders.get(i);
                if (adder.getXMLID().equals(this.selectedOption.getXMLID())) {
                    try {
                        adder = (Adder) adder.clone();
                    } catch (CloneNotSupportedException e) {
                    }
                    adder.setSelected(true);
                    this.getAssignedAdders().add(adder);
                    return;
                }
            }
        }
    }

    /**
     * Only the first FLASHDEFENSE adder on the progenitor decides, and only if its levels are
     * above 0.
     */
    private boolean providesFlashDefense() {
        if (getProgenitor() == null)
            return false;

        if (getProgenitor().getAssignedAdders() == null)
            return false;

        for (Adder adder : (Vector<Adder>) getProgenitor().getAssignedAdders()) {
            if (adder.getXMLID().equals("FLASHDEFENSE")) {
                return adder.getLevels() > 0;
            }
        }

        return false;
    }

    /**
     * A defense type is offered only if the wall lacks it and has its counterpart. For example, PD
     * 0 with ED 5 offers PD. Unknown ids are always kept, and nothing is kept without a
     * progenitor. A non-null progenitor must be a ForceWall, or the cast fails.
     */
    private boolean includeAdder(String xmlid) {
        if (getProgenitor() == null)
            return false;

        ForceWall progenitor = (ForceWall) getProgenitor();

        // PD
        if (xmlid.equalsIgnoreCase("PD")) {
            return progenitor.getEdLevels() > 0 && progenitor.getPdLevels() == 0;
        }

        // ED
        if (xmlid.equalsIgnoreCase("ED")) {
            return progenitor.getPdLevels() > 0 && progenitor.getEdLevels() == 0;
        }

        // MD
        if (xmlid.equalsIgnoreCase("MD")) {
            return (progenitor.getPowdLevels() > 0 || providesFlashDefense()) && progenitor.getMdLevels() == 0;
        }

        // PowD
        if (xmlid.equalsIgnoreCase("POWD")) {
            return (progenitor.getMdLevels() > 0 || providesFlashDefense()) && progenitor.getPowdLevels() == 0;
        }

        // FlashDef only if MD PowD and not already defend against flash.
        if (xmlid.equalsIgnoreCase("FLASHD")) {
            return (progenitor.getMdLevels() > 0 || progenitor.getPowdLevels() > 0) && !providesFlashDefense();
        }

        return true;
    }

    /* (non-Javadoc)
     * @see com.misaza.objects.modifiers.Modifier#getAssignedAdders()
     */
    public Vector getAssignedAdders() {
        // Filters the list returned by super in place, with no copy, unlike getAvailableAdders.
        Vector assigned = super.getAssignedAdders();

        // Walking backwards keeps the indexes still to be visited unchanged after a removal.
        for (int i = assigned.size() - 1; i >= 0; i--) {
            Adder adder = (Adder) assigned.get(i);
            if (!includeAdder(adder.getXMLID())) {
                assigned.remove(i);
            }
        }

        return assigned;
    }

    /**
     * Returns all available {@link Adder}'s for this object.
     * <br>Exact copies of these adders must be used to include an Adder in
     * addition to any selected adders returned from {@link #getAssignedAdders()}.
     * @return An {@link Vector} object consisting of all {@link Adder}'s that are allowed to be
     *         included with this object.
     */
    public Vector getAvailableAdders() {
        // Cloning first means the removals below leave the list from super unchanged.
        Vector available = (Vector) super.getAvailableAdders().clone();

        for (int i = available.size() - 1; i >= 0; i--) {
            Adder adder = (Adder) available.get(i);
            if (!includeAdder(adder.getXMLID())) {
                available.remove(i);
            }
        }

        return available;
    }
}
