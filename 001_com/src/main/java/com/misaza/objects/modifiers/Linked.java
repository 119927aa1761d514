/*
 * Handles the Linked limitation, which ties the parent ability to one other ability on the active
 * hero through linkedToID, where -1 means no link. getValue resolves that id among the hero's
 * powers, its equipment, the children of compound powers and the parent's main power. getBaseCost
 * compares the active costs of the two abilities. It gives origBase when the linked one costs at
 * least as much as the parent, and lesserValue otherwise. getOptionVector supplies the candidates
 * for both the dialog and included(), and the id is saved as the LINKED_ID attribute.
 */
package com.misaza.objects.modifiers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.ElementalControl;
import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.objects.Multipower;
import com.misaza.objects.VariablePowerPool;
import com.misaza.objects.powers.CompoundPower;
import com.misaza.objects.powers.Power;
import com.misaza.ui.dialog.ModifierDialog;
import com.misaza.util.XMLUtility;

import java.util.ArrayList;

import org.jdom.Element;

public class Linked extends Modifier {
	private static String xmlID = "LINKED";
	/**
	 * The base cost used when the linked ability is cheaper. It is -0.25 unless LESSERVALUE is
	 * given.
	 */
	private double lesserValue;
	/**
	 * Copied from baseCost in init so it can be restored after setBaseCost(lesserValue).
	 */
	private double origBase;
	private long linkedToID;

	public Linked(Element node) {
		super(node, xmlID);
	}

	/**
	 * setSelectedOption resets linkedToID to -1 for a null option or one with a non-positive id,
	 * so the id is copied again explicitly afterwards.
	 */
	public Linked clone() {
		Linked ret = (Linked) super.clone();
		ret.setSelectedOption(getSelectedOption());
		ret.setLinkedToID(linkedToID);

		return ret;
	}

	public double getBaseCost() {
		GenericObject p = getValue();

		if (p == null)
			return origBase;

		if (parent == null)
			return origBase;

		// A target with the same XMLID as the parent, or a target that is itself a Linked, clears
		// the link.
		if (p.getXMLID().equals(parent.getXMLID()) || p instanceof Linked) {
			setLinkedToID(-1);
			return origBase;
		}

		List list = null;
		Linked myLink = null;
		Linked oLink = null;
		int myOffset = 0;
		int oOffset = 0;

		int count = -1;

		// The parent is detached from its list for the comparison and reattached at the end. When
		// it had no list, list stays null and setParent(null) runs again.
		if (parent.getParentList() != null) {
			list = parent.getParentList();
			parent.setParent(null);
		}

		// Only the first LINKED modifier is taken out of each ability so that both active costs
		// are read without it. Breaking straight after the removal avoids a
		// ConcurrentModificationException, and the stored offset lets it go back into the same
		// place.
		for (Modifier mod : parent.getAssignedModifiers()) {
			count++;
			if (mod.getXMLID().equals(this.getXMLID())) {
				myLink = (Linked) mod;
				parent.getAssignedModifiers().remove(count);
				myOffset = count;
				break;
			}
		}
		count = -1;
		for (Modifier mod : p.getAssignedModifiers()) {
			count++;
			if (mod.getXMLID().equals(this.getXMLID())) {
				oLink = (Linked) mod;
				p.getAssignedModifiers().remove(count);
				oOffset = count;
				break;
			}
		}

		// With the default -0.25, a linked ability at 30 active points against a parent at 60
		// gives -0.25, while 60 against 40 gives origBase.
		double retval = lesserValue;

		if (p.getActiveCost() >= parent.getActiveCost())
			retval = origBase;

		if (myLink != null) {
			parent.getAssignedModifiers().add(myOffset, myLink);
		}
		if (oLink != null) {
			p.getAssignedModifiers().add(oOffset, oLink);
		}

		parent.setParent(list);

		return retval;
	}

	public String getColumn2Output() {
		String strAdd = "";
		String output = "" + getAlias();

		double tot = getTotalValue();
		for (Adder add : getAssignedAdders()) {
			if (strAdd.length() > 0)
				strAdd += "; ";
			strAdd += add.getAlias();
		}

		if (getInput() != null && getInput().trim().length() > 0) {
			if (output.trim().length() > 0)
				output += ":  ";
			output += getInput();
		}
		for (Modifier add : getAssignedModifiers()) {
			output += ", " + add.getAlias();
		}
		output += " (";

		GenericObject value = getValue();
		// Shows the target's name, falls back to its alias, and shows "???" when the id no longer
		// resolves.
		output += (value == null ? "???" : (value.getName().trim().length() > 0 ? value.getName() : value.getAlias()));
		output += "; ";
		if (getComments().trim().length() > 0)
			output += getComments() + "; ";
		if (strAdd.trim().length() > 0)
			output += strAdd + "; ";
		output += getFraction(tot) + ")";

		return output;
	}

	public ModifierDialog getDialog(GenericObject parent, boolean add) {
		// The parent is set before the options are built because getOptionVector and
		// setSelectedOption both read it.
		this.parent = parent;
		ArrayList<Adder> vect = getOptionVector(parent);
		setOptions(vect);
		ModifierDialog d = super.getDialog(parent, add);
		int index = 0;
		d.optionsLbl.setText("Linked To:");
		d.optionsCB.setEditable(false);
		int count = -1;

		// When no candidate matches linkedToID, index stays 0 and the first entry is selected.
		for (Adder o : vect) {
			count++;
			if (o.getID() == linkedToID) {
				index = count;
				break;
			}
		}
		if (index >= 0 && index < d.optionsCB.getItemCount())
			d.optionsCB.setSelectedIndex(index);

		return d;
	}

	/**
	 * Candidates are skipped in these cases: when the parent and the candidate both sit in a
	 * Multipower, Elemental Control or VPP; when the parent is such a framework and the candidate
	 * is in any list; when the candidate is the parent's own list, its main power, a List or the
	 * parent itself; and when the candidate already links back to this modifier's id. Each Adder
	 * carries the candidate's active cost as its base cost, which setSelectedOption later
	 * compares.
	 */
	private ArrayList<Adder> getOptionVector(GenericObject parent) {
		ArrayList<Adder> vect = new ArrayList<Adder>();
		ArrayList<Long> ids = new ArrayList<Long>();

		for (GenericObject g : HeroDesigner.getActiveHero().getPowers()) {
			if (parent.getParentList() != null && (parent.getParentList() instanceof Multipower || parent.getParentList() instanceof ElementalControl
					|| parent.getParentList() instanceof VariablePowerPool) && g.getParentList() != null && (g.getParentList() instanceof Multipower || g.getParentList() instanceof ElementalControl || g.getParentList() instanceof VariablePowerPool))
				continue;
			if ((parent instanceof Multipower || parent instanceof ElementalControl || parent instanceof VariablePowerPool) && g.getParentList() != null)
				continue;
			if (parent.getParentList() != null && parent.getParentList().getID() == g.getID())
				continue;
			if (parent.getMainPower() != null && parent.getMainPower().getID() == g.getID())
				continue;
			if (g instanceof List || g.getID() == parent.getID())
				continue;
			GenericObject link = findObjectByID(g.getAssignedModifiers(), "LINKED");
			if (link != null && link.getSelectedOption() != null && link.getSelectedOption().getID() == getID())
				continue;
			Adder a = new Adder();
			a.setDisplay(g.getAlias());
			if (g.getName().trim().length() > 0)
				a.setDisplay(g.getName());
			a.setBaseCost(g.getActiveCost());
			a.setXMLID(g.getXMLID());
			a.setID(g.getID());
			vect.add(a);
			ids.add(g.getID());
			// The children of a compound power are offered as well, but the framework and list
			// checks are not applied to them.
			if (g instanceof CompoundPower) {
				CompoundPower c = (CompoundPower) g;
				for (GenericObject t : c.getPowers()) {
					if (t instanceof List || t.getID() == parent.getID())
						continue;
					link = findObjectByID(t.getAssignedModifiers(), "LINKED");
					if (link != null && link.getSelectedOption() != null && link.getSelectedOption().getID() == getID())
						continue;
					a = new Adder();
					a.setDisplay(t.getAlias());
					if (t.getName().trim().length() > 0)
						a.setDisplay(t.getName());
					a.setBaseCost(t.getActiveCost());
					a.setXMLID(t.getXMLID());
					a.setID(t.getID());
					vect.add(a);
					ids.add(t.getID());
				}
			}
		}
		for (GenericObject g : HeroDesigner.getActiveHero().getEquipment()) {
			if (parent.getParentList() != null && (parent.getParentList() instanceof Multipower || parent.getParentList() instanceof ElementalControl
					|| parent.getParentList() instanceof VariablePowerPool) && g.getParentList() != null && (g.getParentList() instanceof Multipower || g.getParentList() instanceof ElementalControl || g.getParentList() instanceof VariablePowerPool))
				continue;
			if ((parent instanceof Multipower || parent instanceof ElementalControl || parent instanceof VariablePowerPool) && g.getParentList() != null)
				continue;
			if (parent.getParentList() != null && parent.getParentList().getID() == g.getID())
				continue;
			if (parent.getMainPower() != null && parent.getMainPower().getID() == g.getID())
				continue;
			if (g instanceof List || g.getID() == parent.getID())
				continue;
			GenericObject link = findObjectByID(g.getAssignedModifiers(), "LINKED");
			if (link != null && link.getSelectedOption() != null && link.getSelectedOption().getID() == getID())
				continue;
			Adder a = new Adder();
			a.setDisplay(g.getAlias());
			if (g.getName().trim().length() > 0)
				a.setDisplay(g.getName());
			a.setBaseCost(g.getActiveCost());
			a.setXMLID(g.getXMLID());
			a.setID(g.getID());
			vect.add(a);
			ids.add(g.getID());
			if (g instanceof CompoundPower) {
				CompoundPower c = (CompoundPower) g;
				for (GenericObject t : c.getPowers()) {
					if (t instanceof List || t.getID() == parent.getID())
						continue;
					link = findObjectByID(t.getAssignedModifiers(), "LINKED");
					if (link != null && link.getSelectedOption() != null && link.getSelectedOption().getID() == getID())
						continue;
					a = new Adder();
					a.setDisplay(t.getAlias());
					if (t.getName().trim().length() > 0)
						a.setDisplay(t.getName());
					a.setBaseCost(t.getActiveCost());
					a.setXMLID(t.getXMLID());
					a.setID(t.getID());
					vect.add(a);
					ids.add(t.getID());
				}
			}
		}

		// ids is only checked here, so a sibling under the main power that was already offered
		// through the loops above is not added twice.
		if (parent.getMainPower() != null) {
			for (GenericObject g : parent.getMainPower().getPowers()) {
				if (g instanceof List || g.getID() == parent.getID())
					continue;
				GenericObject link = findObjectByID(g.getAssignedModifiers(), "LINKED");
				if (link != null && link.getSelectedOption() != null && link.getSelectedOption().getID() == getID())
					continue;
				Adder a = new Adder();
				a.setDisplay(g.getAlias());
				if (g.getName().trim().length() > 0)
					a.setDisplay(g.getName());
				a.setBaseCost(g.getActiveCost());
				a.setXMLID(g.getXMLID());
				a.setID(g.getID());
				if (!ids.contains(g.getID())) {
					vect.add(a);
					ids.add(g.getID());
				}
			}
		}
		return vect;
	}

	public Element getSaveXML() {
		Element retval = super.getSaveXML();
		// Called for its side effect: purifyLinkedObject may reset linkedToID before it is
		// written.
		getValue();

		retval.setAttribute("LINKED_ID", "" + linkedToID);

		return retval;
	}

	/**
	 * Works the same way as the generic total but without quarter rounding. Each call runs the
	 * full cost comparison in getBaseCost.
	 */
	public double getTotalValue() {
		double base = getBaseCost();
		for (Adder add : getAssignedAdders()) {
			double doubleTotal = add.getDoubleTotal();
			base += doubleTotal;
		}

		if (getLevelValue() > 0)
			base += (getLevels() / getLevelValue()) * getLevelCost();

		double pos = 0;
		for (Modifier mod : getAssignedModifiers()) {
			if (mod.getTotalValue() > 0)
				pos += mod.getTotalValue();
		}
		base = base * (1 + pos);
		double neg = 0;
		for (Modifier mod : assignedModifiers) {
			if (mod.getTotalValue() < 0)
				neg += Math.abs(mod.getTotalValue());
		}
		base = base / (1 + neg);

		if (base < getMinimumCost() && isMinSet())
			return getMinimumCost();
		if (base > getMaxCost() && isMaxSet())
			return getMaxCost();
		return base;
	}

	public GenericObject getValue() {
		if (HeroDesigner.getActiveHero() == null)
			return null;

		// Purify reference

		purifyLinkedObject();
		if (linkedToID < 0)
			return null;
		for (GenericObject g : HeroDesigner.getActiveHero().getPowers()) {
			if (g.getID() == linkedToID)
				return g;
			else if (g instanceof CompoundPower) {
				CompoundPower c = (CompoundPower) g;
				for (GenericObject t : c.getPowers()) {
					if (t.getID() == linkedToID)
						return t;
				}
			}
		}

		for (GenericObject g : HeroDesigner.getActiveHero().getEquipment()) {
			if (g.getID() == linkedToID)
				return g;
			else if (g instanceof CompoundPower) {
				CompoundPower c = (CompoundPower) g;
				for (GenericObject t : c.getPowers()) {
					if (t.getID() == linkedToID)
						return t;
				}
			}
		}

		if (parent != null && parent.getMainPower() != null) {
			for (GenericObject g : parent.getMainPower().getPowers()) {
				if (g.getID() == linkedToID)
					return g;
			}
		}

		return null;
	}

	public String included(GenericObject parent) {
		String retval = super.included(parent);
		if (retval.trim().length() > 0)
			return retval;
		if (forceAllow())
			return retval;
		if (!parent.isPower() && !(parent instanceof Power))
			return getDisplay() + " can only be applied to Powers.";
		// Allowed only when at least one candidate exists, using the same filtering that the
		// dialog uses.
		if (getOptionVector(parent).size() > 0)
			return "";
		return "There are no other abilities on the character that can be Linked to.";
	}

	protected void init(Element node) {
		super.init(node);
		lesserValue = -0.25;
		// super.init has already loaded baseCost. A malformed LESSERVALUE is ignored and the value
		// stays -0.25.
		origBase = baseCost;
		String val = XMLUtility.getValue(node, "LESSERVALUE");
		if (val != null && val.trim().length() > 0) {
			try {
				lesserValue = Double.parseDouble(val);
			} catch (NumberFormatException e) {
			}
		}
	}

	public boolean isLimitation() {
		return true;
	}

	private void purifyLinkedObject() {
		if (getProgenitor() != null) {
			// Drops the link when it points at the list or main power that contains this
			// modifier's progenitor.
			if ((getProgenitor().getParentList() != null && getProgenitor().getParentList().getID() == linkedToID) || (getProgenitor().getMainPower() != null && getProgenitor().getMainPower().getID() == linkedToID)) {
				linkedToID = -1;
			}
		}
	}

	public void restoreFromSave(Element node) {
		super.restoreFromSave(node);

		String val = XMLUtility.getValue(node, "LINKED_ID");
		// A missing LINKED_ID clears the link, while an unparsable one leaves the previous id
		// unchanged.
		if (val != null && val.trim().length() > 0) {
			try {
				linkedToID = Long.parseLong(val);
			} catch (NumberFormatException e) {
			}
		} else
			linkedToID = -1;
	}

	public void setLinkedToID(long linkedToID) {
		this.linkedToID = linkedToID;
	}

	public void setSelectedOption(Adder option) {
		if (option != null && option.getID() > 0)
			linkedToID = option.getID();
		else
			linkedToID = -1;
		super.setSelectedOption(option);

		if (option == null)
			return;

		// The parent must be non-null here. A strictly higher option cost picks origBase, so an
		// equal cost picks lesserValue, whereas getBaseCost picks origBase on a tie.
		if (option.getBaseCost() > parent.getActiveCost())
			setBaseCost(origBase);
		else
			setBaseCost(lesserValue);
	}

}
