package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.CharAffectingObject;
import com.misaza.objects.ElementalControl;
import com.misaza.objects.GenericObject;
import com.misaza.objects.Multipower;
import com.misaza.objects.characteristics.Characteristic;
import com.misaza.objects.modifiers.Charges;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.ui.dialog.CompoundPowerDialog;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.util.Rounder;
import com.misaza.util.XMLUtility;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

public class CompoundPower extends Power {

	private static String xmlID = "COMPOUNDPOWER";
	/**
	 * Most methods cast every element to GenericObject, so only GenericObject instances may be
	 * stored here.
	 */
	private Vector powers = new Vector(); //can hold any generic object
	private String listSeparator;

	/**
	 * This constructor creates a Compound Power.
	 */
	public CompoundPower(Element XML) {
		super(XML, xmlID);
		// The separator and the name prefix at 211 hold HTML tags, so this output is meant for
		// HTML display.
		listSeparator = " <b>plus</b> ";
	}

	/**
	 * @see com.misaza.objects.CharAffectingObject#affectsCharacteristics()
	 */
	public boolean affectsCharacteristics() {
		for (int i=0; i < powers.size(); i++) {
			// Any non-zero increase to any listed characteristic on any sub-power is enough.
			// Sub-powers that are not CharAffectingObjects are ignored.
			if (powers.get(i) instanceof CharAffectingObject) {
				CharAffectingObject passOn = (CharAffectingObject)powers.get(i);
				if (passOn.getStrIncrease() != 0)
					return true;
				else if (passOn.getDexIncrease() != 0)
					return true;
				else if (passOn.getConIncrease() != 0)
					return true;
				else if (passOn.getBodyIncrease() != 0)
					return true;
				else if (passOn.getIntIncrease() != 0)
					return true;
				else if (passOn.getEgoIncrease() != 0)
					return true;
				else if (passOn.getPreIncrease() != 0)
					return true;
				else if (passOn.getComIncrease() != 0)
					return true;
				else if (passOn.getPdIncrease() != 0)
					return true;
				else if (passOn.getEdIncrease() != 0)
					return true;
				else if (passOn.getSpdIncrease() != 0)
					return true;
				else if (passOn.getRecIncrease() != 0)
					return true;
				else if (passOn.getEndIncrease() != 0)
					return true;
				else if (passOn.getStunIncrease() != 0)
					return true;
				else if (passOn.getDefIncrease() != 0)
					return true;
				else if (passOn.getSizeIncrease() != 0)
					return true;
				else if (passOn.getRunningIncrease() != 0)
					return true;
				else if (passOn.getSwimmingIncrease() != 0)
					return true;
				else if (passOn.getLeapingIncrease() != 0)
					return true;
			}
		}
		return false;
	}

	/**
	 * Creates a copy of this CompoundPower with its own copy of each of its powers.
	 * @return A copy of CompoundPower
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		CompoundPower newObj = (CompoundPower)super.clone();
		// Each sub-power is cloned as well, and setPowers points the copies' main power at the new copy.
		Vector newPowers = new Vector();
		for (int i=0; i < powers.size(); i++) {
			GenericObject copy = (GenericObject)((GenericObject)powers.get(i)).clone();
			// Linked modifiers refer to sub-powers by ID, so each copy keeps its original's ID.
			copy.setID(((GenericObject)powers.get(i)).getID());
			newPowers.add(copy);
		}
		newObj.setPowers(newPowers);
		return newObj;
	}

	/**
	 * @see com.misaza.objects.GenericObject#getActiveCost()
	 */
	public double getActiveCost() {
		double cost = 0.00;
		for (int i=0; i < powers.size(); i++) {
			// The parent list is set on each sub-power only for the cost call and then cleared, so
			// afterwards the sub-power's parent is null whatever it held before. The same pattern
			// repeats in the other summing methods.
			GenericObject passOn = (GenericObject)powers.get(i);
			passOn.setParent(getParentList());
			cost += passOn.getActiveCost();
			passOn.setParent(null);
		}
		return cost;
	}

	/**
	 * @see com.misaza.objects.GenericObject#getActiveCost(String)
	 */
	public double getActiveCost(String x) {
		double cost = 0.00;
		for (int i=0; i < powers.size(); i++) {
			GenericObject passOn = (GenericObject)powers.get(i);
			passOn.setParent(getParentList());
			cost += passOn.getActiveCost(x);
			passOn.setParent(null);
		}
		return cost;
	}
	
	/**
	 * This method checks to see if this power affects characteristic bases.
	 * @return Returns true if it does
	 */
	public boolean getAffectPrimary() {
		for (int i=0; i < powers.size(); i++) {
			if (powers.get(i) instanceof CharAffectingObject) {
				if (((CharAffectingObject)powers.get(i)).getAffectPrimary())
					return true;
			}
		}
		return false;
	}

	/**
	 * This method checks to see if this power affects characteristic totals.
	 * @return Returns true if it does
	 */
	public boolean getAffectTotal() {
		for (int i=0; i < powers.size(); i++) {
			if (powers.get(i) instanceof CharAffectingObject) {
				if (((CharAffectingObject)powers.get(i)).getAffectTotal())
					return true;
			}
		}
		return false;
	}

	public String getNamelessColumn2Output() {
		String tmpName = getName();
		// The name is blanked for the call, so neither the sub-power names nor the compound's
		// prefix at 210 are included, and it is restored afterwards.
		setName("");
		String tmp = getColumn2Output(false);
		setName(tmpName);
		return tmp;
	}

	/**
	 * @see com.misaza.objects.GenericObject#getColumn2Output()
	 */
	public String getColumn2Output() {
		return getColumn2Output(true);
	}

	/**
	 * Meant to add in extra modifiers to sub-powers.
	 * @return The extra info.
	 */
	public String getColumn2Output(boolean includeName) {
		String tmp = "";
		Vector mods = new Vector();
		// Without a parent list there are no common modifiers to merge.
		if (getParentList() != null)
			mods = getParentList().getAssignedModifiers();

		for (int i=0; i < powers.size(); i++) {
			GenericObject passOn = (GenericObject)powers.get(i); //temporarily stored here for ease of access.
			Vector tempMods = passOn.getAssignedModifiers();
			// Common modifiers go on a copy, and the sub-power's own list is put back at 204 after
			// its text is built, so the merge never persists.
			Vector myMods = (Vector)passOn.getAssignedModifiers().clone();
			// If the common-limitations preference is off, nothing from the parent list is merged.
			for (int b=0; b < mods.size() && HeroDesigner.getInstance().getPrefs().showCommonLimitations(); b++) {
				//Compare modifiers belonging to this object to those assigned to it's parent.
				Modifier otherMod = (Modifier)mods.get(b);
				// Only limitations can be shown as common, so advantages and zero-value modifiers
				// are skipped. Charges are also skipped when the parent list is a Multipower.
				if (((otherMod instanceof Charges) && (getParentList() instanceof Multipower)) || (otherMod.getTotalValue() >=0.00))
					continue; //Multipower uses the charges modifier slightly differently.
				GenericObject samePower = findObjectByID(tempMods, otherMod.getXMLID()); //Does it exist for this object?
				// Modifiers with generic IDs are always merged, even if the sub-power already has
				// one with that ID. Any other ID is merged only when the sub-power lacks it.
				if (samePower == null || otherMod.getXMLID().equals("MODIFIER") || otherMod.getXMLID().equals("CUSTOM_MODIFIER") || otherMod.getXMLID().equals("GENERIC_OBJECT"))
					myMods.add(otherMod); //If not, mark it as common for it.
			}
			passOn.setAssignedModifiers(myMods);
			
			// The separator is added only after text that is not blank, so an empty first entry
			// does not produce a leading separator.
			if (tmp.trim().length() > 0)
				tmp += listSeparator;
			if (includeName)
				tmp += passOn.getColumn2Output();
			else
				tmp += passOn.getNamelessColumn2Output();
			// Each sub-power's real cost is rounded half down, while the totals at 207 are rounded
			// half up, so the per-power figures need not add up to the total.
			if (getDisplayActiveCost())
				tmp += " (Real Cost: " + Rounder.roundHalfDown(passOn.getRealCostPreList()) + ")";
			passOn.setAssignedModifiers(tempMods);
		}
		
		if (getDisplayActiveCost())
			tmp = "(Total: " + Rounder.roundHalfUp(getActiveCost()) + " Active Cost, " + Rounder.roundHalfUp(getRealCostPreList()) + " Real Cost) " + tmp;

		if (getName() != null && getName().trim().length() > 0)
			tmp = "<i>" + getName() + ":</i>  " + tmp;
		return tmp;
	}

	/**
	 * @see com.misaza.objects.GenericObject#getColumn3Output()
	 */
	public String getColumn3Output() {
		// A total END of zero or less shows as blank.
		if (getEndUsage() > 0)
			return getEndUsage() + "";
		else
			return "";
	}

	/**
	 * @see com.misaza.objects.CharAffectingObject#getDialog(boolean, boolean)
	 */
	public GenericDialog getDialog(boolean editable, boolean generic) {
		return new CompoundPowerDialog(this, editable);
	}

	/**
	 * @see com.misaza.objects.GenericObject#getEndUsage()
	 */
	public int getEndUsage() {
		int end = 0;
		for (int i=0; i < powers.size(); i++) {
			GenericObject passOn = (GenericObject)powers.get(i);
			passOn.setParent(getParentList());
			end += passOn.getEndUsage();
			passOn.setParent(null);
		}
		return end;
	}
	
	/**
	 * This method returns the total amount of the given characteristic type added by this power.
	 * @return The total amount, not the number of levels.
	 */
	public double getIncrease(int type) {
		double sum = 0;
		for (int i=0; i < powers.size(); i++) {
			// A matching characteristic contributes its levels directly, and any other
			// char-affecting sub-power reports its own increase.
			if (powers.get(i) instanceof Characteristic && ((Characteristic)powers.get(i)).getType() == type)
				sum += ((Characteristic)powers.get(i)).getLevels();
			else if (powers.get(i) instanceof CharAffectingObject)
				sum += ((CharAffectingObject)powers.get(i)).getIncrease(type);
		}
		return sum;
	}
	
	/**
	 * This method returns the number of levels of this type that this item adds.
	 */
	public int getIncreaseLevels(int type) {
		int lvls = 0;
		for (int i=0; i < powers.size(); i++) {
			// Levels are not summed. A matching characteristic raises the result to at least 1, and other
			// sub-powers can raise it through max.
			if (powers.get(i) instanceof Characteristic && ((Characteristic)powers.get(i)).getType() == type)
				lvls = Math.max(lvls, 1);
			else if (powers.get(i) instanceof CharAffectingObject) {
				lvls = Math.max(lvls,((CharAffectingObject)powers.get(i)).getIncreaseLevels(type));
			}
		}
		return lvls;
	}
	
	/**
	 * Sums the increase to the given characteristic type, either to the base or to the total.
	 */
	public double getIncreaseValue(int type, boolean base) {
		double sum = 0.00;
		for (int i=0; i < powers.size(); i++) {
			if (powers.get(i) instanceof Characteristic) {
				if (((Characteristic)powers.get(i)).getType() == type) {
					Characteristic tmp = (Characteristic)powers.get(i); 
					// For the base, a characteristic counts only if it affects both primary and
					// total. For totals, it counts only if it affects the total but not the
					// primary.
					if (base && tmp.getAffectPrimary() && tmp.getAffectTotal())
						sum += tmp.getLevels();
					else if (!base && !tmp.getAffectPrimary() && tmp.getAffectTotal())
						sum += tmp.getLevels();
				} else if (!base) {
					CharAffectingObject passOn = ((CharAffectingObject)powers.get(i));
					if (passOn.getIncreaseLevels(type) != 0)
						sum += passOn.getIncreaseValue(type, base);
				}
			} else if (powers.get(i) instanceof CharAffectingObject) {
				CharAffectingObject passOn = ((CharAffectingObject)powers.get(i));
				if (passOn.getIncreaseLevels(type) != 0)
					sum += passOn.getIncreaseValue(type, base);
			}
		}
		return sum;
	}

	/**
	 * @return the String used to separate out CompoundPower objects.
	 */
	public String getListSeparator() {
		return listSeparator;
	}

	/**
	 * Sums the levels of the sub-powers, skipping Damage Resistance.
	 */
	public int getMdLevels() {
		int totalLevels = 0;
		for (int i=0; i < powers.size(); i++) {
			if (powers.get(i) instanceof Power) {
				Power passOn = (Power)powers.get(i);
				// Damage Resistance levels are left out, and non-Power sub-powers contribute
				// nothing.
				if (!(passOn instanceof DamageResistance))
					totalLevels += passOn.getMdLevels();
			}
		}
		return totalLevels;
	}

	/**
	 * @return The powers vector.
	 */
	public Vector getPowers() {
		return powers;
	}

	/**
	 * @see com.misaza.objects.GenericObject#getRealCost()
	 */
	public double getRealCost() {
		double realCost = 0.00;
		
		// Without a parent, the cost is the plain sum. Under an Elemental Control it is the
		// per-sub-power split below. Under any other parent the parent decides the cost.
		if (parent != null) {
			if (parent instanceof ElementalControl) {
				ElementalControl elem = (ElementalControl)parent;
				
				double sumActiveCosts = getActiveCost();
				double eActiveCost = elem.getActiveCost();
				
				for (int i=0; i < powers.size(); i++) {
					GenericObject passOn = (GenericObject)powers.get(i);
					double aEffectChange = 0.00;
					
					//Calculate all of the adders/modifiers assigned to this effect.
					Vector genericAdders = passOn.getAssignedAdders();			//Grab the child's adders.
					Vector genericModifiers = passOn.getAssignedModifiers();	//Grab the child's modifiers.
						
					//Add in extra adders assigned from the parent.
					Vector t1 = (Vector)genericAdders.clone();
					t1.addAll(elem.getAssignedAdders());		//Add the parents adders.
						
					//Add in extra modifiers assigned from the parent.
					Vector t2 = (Vector)genericModifiers.clone();
					Vector tempMods = new Vector();
					for (int b=0; b < elem.getAssignedModifiers().size(); b++) {
						Modifier mod = (Modifier)elem.getAssignedModifiers().elementAt(b);
						// Only limitations of the Elemental Control (negative total value) are
						// added to each sub-power; its advantages are not.
						if (mod.getTotalValue() < 0.00)
							tempMods.addElement(mod);
					}
					t2.addAll(tempMods);
	
					aEffectChange = passOn.getActiveCost(); //Don't set the Active Cost of the parent because it's only for the compound power. Also, take into account the AC for the granted power.
					// Each sub-power gets a share of the Elemental Control's active cost in
					// proportion to its own active cost. For example, 30 of 60 total with a
					// control cost of 40 gives a share of 20. If the sub-power's own active cost
					// is at least twice its share, it is charged the difference instead: 50 of 60
					// with a control cost of 20 gives a share of 16.67, and 50 >= 33.33, so it is
					// charged 33.33.
					double tempAC = aEffectChange / sumActiveCosts * eActiveCost;
					if (aEffectChange >= 2 * tempAC) //If a power is too big, just charge real points for it up front.
						tempAC = aEffectChange - tempAC;

					//Figure out the active points
					double aPoints = tempAC;
					double extraCostFactor = 0.00;
					for (int b=0; b < t2.size(); b++) {
						Modifier mod = (Modifier)t2.elementAt(b);
						if (mod.getTotalValue() < 0.00)
							extraCostFactor += mod.getTotalValue();
					}
					// Only limitations reduce the cost, and their values are summed before
					// dividing. For example, -1/2 and -1/4 give 1 + 0.75, so 20 / 1.75 = 11.43,
					// which rounds half down to 11. Rounding happens only when some limitation
					// applied, and each sub-power costs at least 1.
					aPoints /= (1.00 + Math.abs(extraCostFactor));
						
					if (extraCostFactor != 0.00)
						aPoints = Rounder.roundHalfDown(aPoints);
					
					if (aPoints < 1)
						aPoints = 1;
					realCost += aPoints;
				}
			} else
				realCost = parent.getRealCostForChild(this);
		} else 	
			realCost = getRealCostPreList();
		return realCost;
	}

	/**
	 * This method finds the cost of this entire compound power, applying
	 * its own multiplier or, failing that, the list's multiplier.
	 * @return The total cost.
	 */
	public double getRealCostPreList() {
		double cost = 0.00;
		for (int i=0; i < powers.size(); i++) {
			GenericObject passOn = (GenericObject)powers.get(i);
			passOn.setParent(getParentList());
			cost += passOn.getRealCostPreList();
			passOn.setParent(null);
		}

		// The compound's own multiplier takes precedence, and the list's multiplier is used only
		// when the compound's is 1.00. Both need an active hero whose rules allow multipliers. For
		// example, 25 * 0.5 = 12.5 rounds half down to 12.
		if (HeroDesigner.getActiveHero() != null && HeroDesigner.getActiveHero().getRules().multiplierAllowed() && getMultiplier() != 1.00)
			cost = Rounder.roundHalfDown(cost * getMultiplier());
		else if (HeroDesigner.getActiveHero() != null && HeroDesigner.getActiveHero().getRules().multiplierAllowed() && getParentList() != null && getParentList().getMultiplier() != 1.00)
			cost = Rounder.roundHalfDown(cost * getParentList().getMultiplier());
		return cost;
	}

	/**
	 * @return The Save information in an XML format.
	 */
	public Element getSaveXML() {
		Element saveXml = super.getSaveXML();

		for (int i=0; i < powers.size(); i++) {
			GenericObject passOn = (GenericObject)powers.get(i);
			saveXml.addContent(passOn.getSaveXML());
		}
		return saveXml;
	}

	/**
	 * @see com.misaza.objects.GenericObject#getTotalCost()
	 */
	public double getTotalCost() {
		double total = 0.00;
		for (int i=0; i < powers.size(); i++) {
			GenericObject passOn = (GenericObject)powers.get(i);
			passOn.setParent(getParentList());
			total += passOn.getTotalCost();
			passOn.setParent(null);
		}
		return total;
	}

	/**
	 * @return Returns true if any of it's powers has resistant defenses.
	 */
	public boolean resistantDefenses() {
		for (int p=0; p < powers.size(); p++) {
			GenericObject passOn = (GenericObject)powers.get(p);
			if (passOn instanceof Power && ((Power)passOn).resistantDefenses())
				return true;
		}
		return false;
	}

	/**
	 * Restores it's state from a previous save, unfortunately all top level items don't know which
	 * headings they belong to so we have to just try them all until something works.
	 */
	public void restoreFromSave(Element XML) {
		super.restoreFromSave(XML);
		try {
			//Add in powers.
			List powerElements = XML.getChildren("POWER");
			powerLoop:
			for (Iterator i=powerElements.iterator(); i.hasNext(); ) {
				Element power = (Element)i.next();
				if (power != null) {
					String xmlID = XMLUtility.getValue(power, "XMLID");

					// A saved power is matched against template entries, searching lists and one
					// level of sub-lists, and the first match wins. A saved element with no
					// matching XMLID is dropped without notice.
					for (int loc = 0; loc < HeroDesigner.getActiveTemplate().getPowers().size(); loc++) {
						if (HeroDesigner.getActiveTemplate().getPowers().elementAt(loc) instanceof com.misaza.objects.List) {
							Vector myObjects = ((com.misaza.objects.List)HeroDesigner.getActiveTemplate().getPowers().elementAt(loc)).getObjects();
							for (int obAt=0; obAt < myObjects.size(); obAt++) {
								GenericObject ob = (GenericObject)myObjects.elementAt(obAt);
								if (ob instanceof com.misaza.objects.List) { //If it is a sub-list...
									com.misaza.objects.List list = (com.misaza.objects.List)ob;
									for (int at=0; at < list.getObjects().size(); at++) {
										GenericObject x = (GenericObject)list.getObjects().get(at);
										if (x.getXMLID().equals(xmlID)) {
											GenericObject newObj = (GenericObject)x.clone();
											newObj.restoreFromSave(power);
											powers.add(newObj);
											continue powerLoop; //Move on to the next saved power
										}
									}
								} else if (ob.getXMLID().equals(xmlID)) {
									GenericObject newObj = (GenericObject)ob.clone();
									newObj.restoreFromSave(power);
									powers.add(newObj);
									continue powerLoop;
								}
							}
						} else if (HeroDesigner.getActiveTemplate().getPowers().elementAt(loc) instanceof GenericObject) {
							GenericObject tempObj = (GenericObject)HeroDesigner.getActiveTemplate().getPowers().elementAt(loc);
							if (tempObj.getXMLID().equals(xmlID)) {
								GenericObject newObj = (GenericObject)tempObj.clone();
								newObj.restoreFromSave(power);
								powers.add(newObj);
								break;
							}
						}
					}
				}
			}
	
			//Add in skills.
			List skillElements = XML.getChildren("SKILL");
			skillLoop:
			for (Iterator i=skillElements.iterator(); i.hasNext(); ) {
				Element power = (Element)i.next();
				if (power != null) {
					String xmlID = XMLUtility.getValue(power, "XMLID");
	
					// Unlike powers, skills, perks and talents are searched only in the top level
					// of each list, not in sub-lists.
					for (int loc = 0; loc < HeroDesigner.getActiveTemplate().getPowers().size(); loc++) {
						if (HeroDesigner.getActiveTemplate().getPowers().elementAt(loc) instanceof com.misaza.objects.List) {
							Vector myObjects = ((com.misaza.objects.List)HeroDesigner.getActiveTemplate().getPowers().elementAt(loc)).getObjects();
							for (int at=0; at < myObjects.size(); at++) {
								GenericObject x = (GenericObject)myObjects.elementAt(at);
								if (x.getXMLID().equals(xmlID)) {
									GenericObject newObj = (GenericObject)x.clone();
									newObj.restoreFromSave(power);
									powers.add(newObj);
									continue skillLoop; //Move on to the next saved skill.
								}
							}
						} else if (HeroDesigner.getActiveTemplate().getPowers().elementAt(loc) instanceof GenericObject) {
							GenericObject tempObj = (GenericObject)HeroDesigner.getActiveTemplate().getPowers().elementAt(loc);
							if (tempObj.getXMLID().equals(xmlID)) {
								GenericObject newObj = (GenericObject)tempObj.clone();
								newObj.restoreFromSave(power);
								powers.add(newObj);
								break;
							}
						}
					}
				}
			}
	
			//Add in perks.
			List perkElements = XML.getChildren("PERK");
			perkLoop:
			for (Iterator i=perkElements.iterator(); i.hasNext(); ) {
				Element power = (Element)i.next();
				if (power != null) {
					String xmlID = XMLUtility.getValue(power, "XMLID");
	
					for (int loc = 0; loc < HeroDesigner.getActiveTemplate().getPowers().size(); loc++) {
						if (HeroDesigner.getActiveTemplate().getPowers().elementAt(loc) instanceof com.misaza.objects.List) {
							Vector myObjects = ((com.misaza.objects.List)HeroDesigner.getActiveTemplate().getPowers().elementAt(loc)).getObjects();
							for (int at=0; at < myObjects.size(); at++) {
								GenericObject x = (GenericObject)myObjects.elementAt(at);
								if (x.getXMLID().equals(xmlID)) {
									GenericObject newObj = (GenericObject)x.clone();
									newObj.restoreFromSave(power);
									powers.add(newObj);
									continue perkLoop; //Move on to the next saved perk.
								}
							}
						} else if (HeroDesigner.getActiveTemplate().getPowers().elementAt(loc) instanceof GenericObject) {
							GenericObject tempObj = (GenericObject)HeroDesigner.getActiveTemplate().getPowers().elementAt(loc);
							if (tempObj.getXMLID().equals(xmlID)) {
								GenericObject newObj = (GenericObject)tempObj.clone();
								newObj.restoreFromSave(power);
								powers.add(newObj);
								break;
							}
						}
					}
				}
			}
	
			//Add in talents.
			List talentElements = XML.getChildren("TALENT");
			talentLoop:
			for (Iterator i=talentElements.iterator(); i.hasNext(); ) {
				Element power = (Element)i.next();
				if (power != null) {
					String xmlID = XMLUtility.getValue(power, "XMLID");
	
					for (int loc = 0; loc < HeroDesigner.getActiveTemplate().getPowers().size(); loc++) {
						if (HeroDesigner.getActiveTemplate().getPowers().elementAt(loc) instanceof com.misaza.objects.List) {
							Vector myObjects = ((com.misaza.objects.List)HeroDesigner.getActiveTemplate().getPowers().elementAt(loc)).getObjects();
							for (int at=0; at < myObjects.size(); at++) {
								GenericObject x = (GenericObject)myObjects.elementAt(at);
								if (x.getXMLID().equals(xmlID)) {
									GenericObject newObj = (GenericObject)x.clone();
									newObj.restoreFromSave(power);
									powers.add(newObj);
									continue talentLoop; //Move on to the next saved talent.
								}
							}
						} else if (HeroDesigner.getActiveTemplate().getPowers().elementAt(loc) instanceof GenericObject) {
							GenericObject tempObj = (GenericObject)HeroDesigner.getActiveTemplate().getPowers().elementAt(loc);
							if (tempObj.getXMLID().equals(xmlID)) {
								GenericObject newObj = (GenericObject)tempObj.clone();
								newObj.restoreFromSave(power);
								powers.add(newObj);
								break;
							}
						}
					}
				}
			}
	
			//Add in characteristics to this power.
			for (int eep=0; eep < HeroDesigner.getActiveTemplate().getCharacteristics().size(); eep++) {
				Characteristic characteristic = (Characteristic)HeroDesigner.getActiveTemplate().getCharacteristics().elementAt(eep);
				List epicFormulas = XML.getChildren(characteristic.getXMLID());
				for (Iterator fo=epicFormulas.iterator(); fo.hasNext(); ) {
					Element formula = (Element)fo.next();
					if (formula != null) {
						// Characteristics are cloned from the active hero, not the template.
						// Without an active hero they are skipped entirely.
						if (HeroDesigner.getActiveHero() == null)
							continue;
						String type = characteristic.getXMLID();
						for (int runner=0; runner < HeroDesigner.getActiveHero().getCharacteristics().size(); runner++) {
							Characteristic testing = (Characteristic)HeroDesigner.getActiveHero().getCharacteristics().elementAt(runner);
							if (testing.getXMLID().equals(type)) {
								Characteristic newChar = (Characteristic)testing.clone();
								newChar.restoreFromSave(formula);
								// The clone is marked as a power so it is treated as bought
								// through this compound rather than as a base characteristic.
								newChar.setPower(true);
								powers.add(newChar);
								break;
							}
						}
					}
				}
			}
			
			//Sort out powers by the 'position' in which they were added.
			Collections.sort(powers, new Comparator() {
				public int compare(Object obj1, Object obj2) {
					if (obj1 instanceof GenericObject && obj2 instanceof GenericObject) {
						GenericObject tmp1 = (GenericObject)obj1;
						GenericObject tmp2 = (GenericObject)obj2;
						return tmp1.getPosition() - tmp2.getPosition();
					} else
						return obj1.toString().compareTo(obj2.toString());
				}
				public boolean equals(Object obj) {
					return false;
				}
			});
		} catch (CloneNotSupportedException cnse) {
			cnse.printStackTrace(System.err);
		}

		// Every loaded sub-power, including characteristics, gets this compound as its main power.
		for (int x=0; x < powers.size(); x++)
			((GenericObject)powers.elementAt(x)).setMainPower(this);
	}

	/**
	 * Sets the string to be used to separate out the sub-powers.
	 * @param listSeparator The listSeparator to set.
	 */
	public void setListSeparator(String listSeparator) {
		this.listSeparator = listSeparator;
	}

	/**
	 * Sets the powers of this compound power.
	 * @param powers The powers of this compound power.
	 */
	public void setPowers(Vector powers) {
		// The vector is adopted, not copied. Every element must be a GenericObject or the cast
		// below fails.
		this.powers = powers;
		for (int x=0; x < this.powers.size(); x++)
			((GenericObject)this.powers.elementAt(x)).setMainPower(this);
	}

}
