/*
 * Works out an ED characteristic's base value, primary and secondary values and resistant totals
 * for the active hero. It scans the hero's characteristics, powers, equipment and talents, looking
 * one level into each CompoundPower. calcBaseValue, calcPrimaryValue and calcSecondaryValue fill
 * fields kept by the Characteristic superclass. calcEdResistance and calcResistantTotal fill this
 * class's own cached fields, each stamped with System.currentTimeMillis(). The public getters call
 * a calc method when its cached value is unset or older than GenericObject.lastEdit, so work
 * happens lazily after an edit, and getDisplayNotes joins the nonresistant and resistant totals of
 * both views into one text. Apart from calcBaseValue, the calc methods read
 * HeroDesigner.getActiveHero() directly in their loops, so they need an active hero to exist.
 */
package com.misaza.objects.characteristics;

import com.misaza.HeroDesigner;
import com.misaza.objects.CharAffectingObject;
import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.Automaton;
import com.misaza.objects.powers.CompoundPower;
import com.misaza.objects.powers.DamageResistance;
import com.misaza.objects.powers.Power;
import com.misaza.objects.talents.CombatLuck;
import com.misaza.util.Rounder;

import org.jdom.Element;

/**
 * Characteristic subclass tagged with the XML ID "ED". It adds a resistant total and
 * automaton-scaled contributions to the inherited value pipeline.
 */
public class EnergyDefense extends Characteristic {
	/**
	 * XML ID passed to the superclass constructor. The loops compare other objects' getXMLID() to
	 * this object's own ID: calcBaseValue uses the match to skip objects, while calcPrimaryValue
	 * uses it to pick them out.
	 */
	private static String xmlID = "ED";

	/**
	 * Cached sum of getEdLevels() over every DamageResistance found by calcEdResistance, and the
	 * resistance that calcResistantTotal folds into the resistant total.
	 */
	protected int edResistance;
	/**
	 * Time stamp written by calcEdResistance when it stores a new sum.
	 */
	protected long edResistanceCalcTime;

	/**
	 * Resistant totals are kept per view. A calc time of zero or less means never computed; a calc
	 * time older than GenericObject.lastEdit means stale.
	 */
	protected int primaryResistantTotal;
	protected long primaryResistantTotalCalcTime;

	/**
	 * Secondary-view counterpart of primaryResistantTotal, written only when calcResistantTotal
	 * runs with primary false.
	 */
	protected int secondaryResistantTotal;
	protected long secondaryResistantTotalCalcTime;

	/**
	 * Hands the XML element and the "ED" ID to Characteristic, which reads the stored fields from
	 * that element.
	 */
	public EnergyDefense(Element source) {
		super(source, xmlID);
	}

	/**
	 * Rebuilds baseValue from origBaseLevel plus contributions from the hero's other
	 * characteristics, then from powers and equipment that are Characteristic instances with
	 * levels toward this type. The result is capped at maxVal and stamped. doubleBase gathers the
	 * same contributions without rounding the characteristic ones.
	 */
	protected void calcBaseValue(){
		// Running total of the contributions added to baseLevel. It stays 0 when there is no
		// active hero, so baseValue then falls back to the existing baseLevel.
		double charVal = 0;
		// A divisor of 1 leaves every contribution unchanged unless a matching automaton replaces
		// it.
		double powerEDDivisor = 1;
		Automaton automaton;

		// A power with ID "AUTOMATON" whose selected option ID starts with "NOSTUN" (compared
		// upper-cased) sets the divisor to its getBasePDEDDenomenator(). With a divisor of 2, a
		// contribution of 6 becomes 3.
		if (HeroDesigner.getActiveHero() != null){
			if (findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON") != null) {
				// The cast assumes that whatever object carries the "AUTOMATON" ID is an
				// Automaton.
				automaton = (Automaton)findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON");

				if(automaton.getSelectedOption().getXMLID().toUpperCase().startsWith("NOSTUN"))
					powerEDDivisor = automaton.getBasePDEDDenomenator();
			}
		}

		// All accumulation depends on an active hero. Without one, baseLevel and doubleBase keep
		// their earlier values.
		if (HeroDesigner.getActiveHero() != null){
			// Resetting both totals to origBaseLevel before adding means repeated calls don't
			// stack contributions. This is the only place doubleBase is reset; calcPrimaryValue
			// only adds to it.
			baseLevel = origBaseLevel;
			doubleBase = origBaseLevel;

			// Each element of getCharacteristics() is cast to Characteristic, so the list must
			// hold only characteristics.
			for (int index = 0; index < HeroDesigner.getActiveHero().getCharacteristics().size(); index ++){
				// Besides the conditions noted inside, checkFigured must accept the source for
				// this type before it counts.
				if(!((Characteristic)HeroDesigner.getActiveHero().getCharacteristics().elementAt(index)).getXMLID().equals(getXMLID())
						&& ((Characteristic)HeroDesigner.getActiveHero().getCharacteristics().elementAt(index)).getIncreaseLevels(getType()) > 0
						&& ((Characteristic)HeroDesigner.getActiveHero().getCharacteristics().elementAt(index)).getIncrease(getType()) != 0
						&& checkFigured(((Characteristic)HeroDesigner.getActiveHero().getCharacteristics().elementAt(index)), getType())){
					//is not the object's own ID, has >0 levels affecting it and a non-zero increase
					double factorValue = ((Characteristic)HeroDesigner.getActiveHero().getCharacteristics().elementAt(index)).getCharacteristicValue()*(((Characteristic)HeroDesigner.getActiveHero().getCharacteristics().elementAt(index)).getIncrease(getType())/((Characteristic)HeroDesigner.getActiveHero().getCharacteristics().elementAt(index)).getIncreaseLevels(getType()));
					// The factor is the source's characteristic value times getIncrease over
					// getIncreaseLevels for this type. A source of value 4 with increase 3 over 1
					// level gives 12, or 6 after a divisor of 2. Sources whose types include
					// "DEFENSE" skip the divisor.
					if(!((Characteristic)HeroDesigner.getActiveHero().getCharacteristics().elementAt(index)).getTypes().contains("DEFENSE"))
						factorValue = factorValue/powerEDDivisor;

					// doubleBase takes the exact factor while charVal takes it rounded half up, so
					// a factor of 7.5 adds 7.5 to doubleBase and 8 to charVal.
					doubleBase += factorValue;
					charVal += Rounder.roundHalfUp(factorValue);
				}
			}

			// Power pass. Only powers that are Characteristic instances count, and they need
			// positive levels and a non-zero increase for this type, getAffectPrimary() true and
			// checkFigured approval. Members of a CompoundPower are tested one level deep by the
			// same rules.
			for (int index = 0; index < HeroDesigner.getActiveHero().getPowers().size(); index ++){
				// Powers with this characteristic's own ID are skipped here; calcPrimaryValue adds
				// their levels instead.
				if (!((GenericObject)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getXMLID().equals(getXMLID())){
					// A CompoundPower is only opened for its members. The else-if means it is
					// never itself tested as a contributing Characteristic.
					if(HeroDesigner.getActiveHero().getPowers().elementAt(index) instanceof CompoundPower){
						for (int jndex = 0; jndex < ((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().size(); jndex ++){
							// Members carrying this characteristic's own ID are skipped for the
							// same reason as top-level ones.
							if(!((GenericObject)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getXMLID().equals(getXMLID())
									&& ((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex) instanceof Characteristic
									&& ((CharAffectingObject)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getIncreaseLevels(getType()) > 0
									&& ((CharAffectingObject)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getIncrease(getType()) != 0
									&& ((CharAffectingObject)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getAffectPrimary()
									&& checkFigured(((CharAffectingObject)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)), getType())){
								// getAffectTotal() is checked apart from the other conditions;
								// when it is false, the source passes every test but adds nothing.
								if(((CharAffectingObject)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getAffectTotal()){
									// getIncreaseValue(getType(), true) supplies the amount
									// directly. Unlike the characteristic pass, there is no
									// "DEFENSE" exemption from the divisor, and no rounding.
									double factorValue = ((CharAffectingObject)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getIncreaseValue(getType(), true);

									// Both totals take the same divided, unrounded value here.
									// Only the characteristic pass keeps a rounded copy in
									// charVal.
									doubleBase += factorValue/powerEDDivisor;
									charVal += factorValue/powerEDDivisor;
								}
							}
						}
					}else if(HeroDesigner.getActiveHero().getPowers().elementAt(index) instanceof Characteristic
							&& ((CharAffectingObject)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getIncreaseLevels(getType()) > 0
							&& ((CharAffectingObject)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getIncrease(getType()) != 0
							&& ((CharAffectingObject)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getAffectPrimary()
							&& checkFigured(((CharAffectingObject)HeroDesigner.getActiveHero().getPowers().elementAt(index)), getType())){
						// Same affect-total gate as the compound member case.
						if(((CharAffectingObject)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getAffectTotal()){
							// A top-level Characteristic power is valued exactly as a compound
							// member would be.
							double factorValue = ((CharAffectingObject)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getIncreaseValue(getType(), true);

							doubleBase += factorValue/powerEDDivisor;
							charVal += factorValue/powerEDDivisor;
						}
					}
				}
			}

			// Equipment pass, mirroring the power pass one for one: own-ID items skipped,
			// CompoundPower members checked one level deep, and the divisor applied to each
			// amount.
			for (int index = 0; index < HeroDesigner.getActiveHero().getEquipment().size(); index ++){
				// Own-ID equipment is left for calcPrimaryValue, matching the power pass.
				if (!((GenericObject)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getXMLID().equals(getXMLID())){
					// Compound equipment is opened for its members and not tested as a contributor
					// itself.
					if(HeroDesigner.getActiveHero().getEquipment().elementAt(index) instanceof CompoundPower){
						for (int jndex = 0; jndex < ((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().size(); jndex ++){
							// The member conditions match the compound power case exactly.
							if(!((GenericObject)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getXMLID().equals(getXMLID())
									&& ((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex) instanceof Characteristic
									&& ((CharAffectingObject)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getIncreaseLevels(getType()) > 0
									&& ((CharAffectingObject)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getIncrease(getType()) != 0
									&& ((CharAffectingObject)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getAffectPrimary()
									&& checkFigured(((CharAffectingObject)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)), getType())){
								// Contributions need getAffectTotal() true as well.
								if(((CharAffectingObject)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getAffectTotal()){
									// The value comes from getIncreaseValue with the true flag, as
									// in the power pass.
									double factorValue = ((CharAffectingObject)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getIncreaseValue(getType(), true);

									doubleBase += factorValue/powerEDDivisor;
									charVal += factorValue/powerEDDivisor;
								}
							}
						}
					}else if(HeroDesigner.getActiveHero().getEquipment().elementAt(index) instanceof Characteristic
							&& ((CharAffectingObject)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getIncreaseLevels(getType()) > 0
							&& ((CharAffectingObject)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getIncrease(getType()) != 0
							&& ((CharAffectingObject)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getAffectPrimary()
							&& checkFigured(((CharAffectingObject)HeroDesigner.getActiveHero().getEquipment().elementAt(index)), getType())){
						// The affect-total gate again decides whether the matched item adds
						// anything.
						if(((CharAffectingObject)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getAffectTotal()){
							// The divisor is applied next, without rounding.
							double factorValue = ((CharAffectingObject)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getIncreaseValue(getType(), true);

							doubleBase += factorValue/powerEDDivisor;
							charVal += factorValue/powerEDDivisor;
						}
					}
				}
			}
		}

		// baseValue is the smaller of baseLevel + charVal and maxVal. For example, baseLevel 5
		// with charVal 4 and maxVal 8 gives 8. doubleBase is not used in this cap.
		if(baseLevel+charVal < maxVal)
			baseValue = baseLevel+charVal;
		else
			baseValue = maxVal;

		// The stamp lets the superclass decide whether baseValue is older than
		// GenericObject.lastEdit.
		baseValueCalcTime = System.currentTimeMillis();
	}

	/**
	 * Adds up getEdLevels() from every DamageResistance among the hero's powers and equipment,
	 * top-level or one level inside a CompoundPower. Talents are not scanned.
	 */
	protected void calcEdResistance(){
		// Starts from 0, so a hero with no DamageResistance gets a resistance of 0.
		int resistance = 0;
		// Powers are summed first, then equipment; the order does not change the sum.
		for (int index = 0; index < HeroDesigner.getActiveHero().getPowers().size(); index ++){
			// The DamageResistance test comes first, so an object that is also a CompoundPower is
			// counted once and its members are not opened.
			if(HeroDesigner.getActiveHero().getPowers().elementAt(index) instanceof DamageResistance){
				resistance += ((DamageResistance)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getEdLevels();
			}else if(HeroDesigner.getActiveHero().getPowers().elementAt(index) instanceof CompoundPower){
				// Members of a compound power are checked individually; nesting deeper than one
				// level is not followed.
				for(int jndex = 0; jndex < ((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().size(); jndex ++){
					// Only DamageResistance members add levels; every other member type is
					// ignored.
					if(((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex) instanceof DamageResistance){
						resistance += ((DamageResistance)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getEdLevels();
					}
				}
			}
		}

		// The equipment pass repeats the power pass, so resistance from gear and from powers adds
		// together.
		for (int index = 0; index < HeroDesigner.getActiveHero().getEquipment().size(); index ++){
			// The same order of type tests as for powers applies to each piece of equipment.
			if(HeroDesigner.getActiveHero().getEquipment().elementAt(index) instanceof DamageResistance){
				resistance += ((DamageResistance)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getEdLevels();
			}else if(HeroDesigner.getActiveHero().getEquipment().elementAt(index) instanceof CompoundPower){
				// Members of compound equipment are checked one level deep.
				for(int jndex = 0; jndex < ((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().size(); jndex ++){
					// Each DamageResistance member adds its ED levels.
					if(((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex) instanceof DamageResistance){
						resistance += ((DamageResistance)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getEdLevels();
					}
				}
			}
		}

		// Stores the fresh sum for getEdResistance to return.
		edResistance = resistance;
		// Records when the sum was computed.
		edResistanceCalcTime = System.currentTimeMillis();
	}

	/**
	 * Builds primaryValue from getCharacteristicValue() plus four kinds of source in powers and
	 * equipment. These are own-ID Characteristic items, CombatLuck items, other
	 * CharAffectingObject items that are not Characteristic, and the same kinds inside
	 * CompoundPower members. CombatLuck talents are added last. Each source must have
	 * getAffectPrimary() and getAffectTotal() true.
	 */
	protected void calcPrimaryValue() {
		// The starting point already includes whatever getCharacteristicValue() folds in, such as
		// the base computed above.
		double value = getCharacteristicValue();
		// Same automaton divisor rule as in calcBaseValue. It scales only the non-Characteristic
		// CharAffectingObject contributions.
		double powerEDDivisor = 1;
		Automaton automaton;

		// This null test covers only the divisor lookup. The loops that follow read the active
		// hero directly.
		if (HeroDesigner.getActiveHero() != null){
			if (findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON") != null) {

				// The cast assumes the "AUTOMATON" object is an Automaton.
				automaton = (Automaton)findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON");

				// A "NOSTUN" prefix on the selected option's XML ID, in any case, switches the
				// divisor on.
				if(automaton.getSelectedOption().getXMLID().toUpperCase().startsWith("NOSTUN"))
					powerEDDivisor = automaton.getBasePDEDDenomenator();
			}
		}
		// The branches are tried in order: own ID, CompoundPower, CombatLuck, then other
		// non-Characteristic CharAffectingObject. Each power takes only the first branch that
		// matches.
		for (int index = 0; index < HeroDesigner.getActiveHero().getPowers().size(); index ++){
			// An item with this characteristic's ID is cast to Characteristic. Its levels are
			// added whole, with no divisor and no rounding.
			if (((GenericObject)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getXMLID().equals(getXMLID())){
				if(((Characteristic)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getAffectPrimary()
						&& ((Characteristic)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getAffectTotal()){
					// Adding to doubleBase here builds on the total that calcBaseValue reset, so
					// calcBaseValue has to run before this for doubleBase to hold a single pass.
					value += ((Characteristic)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getLevels();
					doubleBase += ((Characteristic)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getLevels();
				}
			}else if (HeroDesigner.getActiveHero().getPowers().elementAt(index) instanceof CompoundPower){
				// Members are tested with the same branch order as top-level powers.
				for (int jndex = 0; jndex < ((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().size(); jndex ++){
					// An own-ID member inside a compound power adds its levels just like a
					// top-level one.
					if (((GenericObject)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getXMLID().equals(getXMLID())){
						if(((Characteristic)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getAffectPrimary()
								&& ((Characteristic)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getAffectTotal()){
							// Both value and doubleBase take the member's levels unchanged.
							value += ((Characteristic)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getLevels();
							doubleBase += ((Characteristic)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getLevels();
						}
					}else if (((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex) instanceof CombatLuck){
						// CombatLuck adds roundHalfUp(edIncrease × levels / edIncreaseLevels). The
						// cast to double keeps the fraction, so edIncrease 1, levels 3 and
						// edIncreaseLevels 2 give 1.5, rounded to 2. The edIncreaseLevels > 0 test
						// keeps the division from running on zero.
						if(((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getEdIncreaseLevels() > 0
								&& ((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getAffectPrimary()
								&& ((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getAffectTotal()){
							// CombatLuck amounts go into value only; doubleBase and the divisor
							// are not touched.
							value += Rounder.roundHalfUp(((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getEdIncrease() * ((double)((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getLevels()/((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getEdIncreaseLevels()));
						}
					}else if(((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex) instanceof CharAffectingObject
							&& !(((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex) instanceof Characteristic)
							&& ((CharAffectingObject)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getIncreaseLevels(getType()) > 0
							&& ((CharAffectingObject)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getIncrease(getType()) != 0
							&& ((CharAffectingObject)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getAffectPrimary()
							&& checkFigured(((CharAffectingObject)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)), getType())){
						// This branch excludes Characteristic objects, since those with this ID
						// were handled above and others belong to calcBaseValue. It also needs
						// positive levels, a non-zero increase, affect-primary and checkFigured
						// approval.
						if(((CharAffectingObject)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getAffectTotal()){
							// The increase value is divided by the automaton divisor and left
							// unrounded.
							double factorValue = ((CharAffectingObject)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getIncreaseValue(getType(), true);

							// This contribution counts toward doubleBase as well as value, unlike
							// CombatLuck.
							doubleBase += factorValue/powerEDDivisor;
							value += factorValue/powerEDDivisor;
						}
					}
				}
			}else if (HeroDesigner.getActiveHero().getPowers().elementAt(index) instanceof CombatLuck){
				// Top-level CombatLuck power, valued with the same rounded formula and guard as a
				// compound member.
				if(((CombatLuck)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getEdIncreaseLevels() > 0
						&& ((CombatLuck)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getAffectPrimary()
						&& ((CombatLuck)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getAffectTotal()){
					// Example: edIncrease 2, levels 5, edIncreaseLevels 2 gives 2 × 2.5 = 5.
					value += Rounder.roundHalfUp(((CombatLuck)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getEdIncrease() * ((double)((CombatLuck)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getLevels()/((CombatLuck)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getEdIncreaseLevels()));
				}
			}else if(HeroDesigner.getActiveHero().getPowers().elementAt(index) instanceof CharAffectingObject
					&& !(HeroDesigner.getActiveHero().getPowers().elementAt(index) instanceof Characteristic)
					&& ((CharAffectingObject)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getIncreaseLevels(getType()) > 0
					&& ((CharAffectingObject)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getIncrease(getType()) != 0
					&& ((CharAffectingObject)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getAffectPrimary()
					&& checkFigured(((CharAffectingObject)HeroDesigner.getActiveHero().getPowers().elementAt(index)), getType())){
				// The affect-total gate for a plain CharAffectingObject power.
				if(((CharAffectingObject)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getAffectTotal()){
					// The amount comes from getIncreaseValue for this type, with the true flag.
					double factorValue = ((CharAffectingObject)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getIncreaseValue(getType(), true);

					// The divided amount goes to both doubleBase and value.
					doubleBase += factorValue/powerEDDivisor;
					value += factorValue/powerEDDivisor;
				}
			}
		}

		// Equipment pass, with the same branch order and formulas as the power pass.
		for (int index = 0; index < HeroDesigner.getActiveHero().getEquipment().size(); index ++){
			// Own-ID equipment is cast to Characteristic and adds its levels whole.
			if (((GenericObject)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getXMLID().equals(getXMLID())){
				if(((Characteristic)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getAffectPrimary()
						&& ((Characteristic)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getAffectTotal()){
					// The levels go in without the divisor.
					value += ((Characteristic)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getLevels();
					doubleBase += ((Characteristic)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getLevels();
				}
			}else if (HeroDesigner.getActiveHero().getEquipment().elementAt(index) instanceof CompoundPower){
				// Members of compound equipment are checked one level deep.
				for (int jndex = 0; jndex < ((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().size(); jndex ++){
					// An own-ID member adds its levels undivided.
					if (((GenericObject)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getXMLID().equals(getXMLID())){
						if(((Characteristic)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getAffectPrimary()
								&& ((Characteristic)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getAffectTotal()){
							value += ((Characteristic)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getLevels();
							doubleBase += ((Characteristic)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getLevels();
						}
					}else if (((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex) instanceof CombatLuck){
						// CombatLuck inside compound equipment uses the guarded, rounded formula.
						if(((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getEdIncreaseLevels() > 0
								&& ((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getAffectPrimary()
								&& ((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getAffectTotal()){
							// The result is added to value alone.
							value += Rounder.roundHalfUp(((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getEdIncrease() * ((double)((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getLevels()/((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getEdIncreaseLevels()));
						}
					}else if(((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex) instanceof CharAffectingObject
							&& !(((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex) instanceof Characteristic)
							&& ((CharAffectingObject)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getIncreaseLevels(getType()) > 0
							&& ((CharAffectingObject)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getIncrease(getType()) != 0
							&& ((CharAffectingObject)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getAffectPrimary()
							&& checkFigured(((CharAffectingObject)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)), getType())){
						// Other CharAffectingObject members need the affect-total flag to add
						// anything.
						if(((CharAffectingObject)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getAffectTotal()){
							// The increase value is divided next.
							double factorValue = ((CharAffectingObject)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getIncreaseValue(getType(), true);

							doubleBase += factorValue/powerEDDivisor;
							value += factorValue/powerEDDivisor;
						}
					}
				}
			}else if (HeroDesigner.getActiveHero().getEquipment().elementAt(index) instanceof CombatLuck){
				// Top-level CombatLuck equipment.
				if(((CombatLuck)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getEdIncreaseLevels() > 0
						&& ((CombatLuck)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getAffectPrimary()
						&& ((CombatLuck)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getAffectTotal()){
					// The same rounded per-item formula as for powers.
					value += Rounder.roundHalfUp(((CombatLuck)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getEdIncrease() * ((double)((CombatLuck)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getLevels()/((CombatLuck)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getEdIncreaseLevels()));
				}
			}else if(HeroDesigner.getActiveHero().getEquipment().elementAt(index) instanceof CharAffectingObject
					&& !(HeroDesigner.getActiveHero().getEquipment().elementAt(index) instanceof Characteristic)
					&& ((CharAffectingObject)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getIncreaseLevels(getType()) > 0
					&& ((CharAffectingObject)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getIncrease(getType()) != 0
					&& ((CharAffectingObject)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getAffectPrimary()
					&& checkFigured(((CharAffectingObject)HeroDesigner.getActiveHero().getEquipment().elementAt(index)), getType())){
				// Non-Characteristic CharAffectingObject equipment.
				if(((CharAffectingObject)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getAffectTotal()){
					// Its amount is scaled by the automaton divisor below.
					double factorValue = ((CharAffectingObject)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getIncreaseValue(getType(), true);

					doubleBase += factorValue/powerEDDivisor;
					value += factorValue/powerEDDivisor;
				}
			}
		}

		// Among talents, only CombatLuck is considered. Its edIncreaseLevels > 0 test guards the
		// division.
		for (int index = 0; index < HeroDesigner.getActiveHero().getTalents().size(); index ++){
			// Talents are checked only for the CombatLuck type.
			if (HeroDesigner.getActiveHero().getTalents().elementAt(index) instanceof CombatLuck){
				if(((CombatLuck)HeroDesigner.getActiveHero().getTalents().elementAt(index)).getEdIncreaseLevels() > 0
						&& ((CombatLuck)HeroDesigner.getActiveHero().getTalents().elementAt(index)).getAffectPrimary()
						&& ((CombatLuck)HeroDesigner.getActiveHero().getTalents().elementAt(index)).getAffectTotal()){
					// Each qualifying talent adds its rounded share.
					value += Rounder.roundHalfUp(((CombatLuck)HeroDesigner.getActiveHero().getTalents().elementAt(index)).getEdIncrease() * ((double)((CombatLuck)HeroDesigner.getActiveHero().getTalents().elementAt(index)).getLevels()/((CombatLuck)HeroDesigner.getActiveHero().getTalents().elementAt(index)).getEdIncreaseLevels()));
				}
			}
		}

		// primaryValue is stored uncapped; getNonresistantTotal applies maxVal when it reads the
		// value.
		primaryValue = value;
		// The stamp lets the superclass tell when primaryValue is older than the last edit.
		primaryValueCalcTime = System.currentTimeMillis();
	}

	/**
	 * Sums the resistant contributions for one view. A Power counts when edIncreaseLevels > 0,
	 * resistantDefenses() and affect-total are all true. A CombatLuck counts with no
	 * resistantDefenses test. The primary view also requires getAffectPrimary(), while the
	 * secondary view accepts either setting. Each item adds roundHalfUp(edIncrease × levels /
	 * edIncreaseLevels), and part of the DamageResistance sum is added at the end.
	 */
	protected void calcResistantTotal(boolean primary){
		// Starts at 0, so with nothing qualifying only the resistance step can raise it.
		double resTotal = 0;

		// Powers are scanned first, then equipment, then talents.
		for (int index = 0; index < HeroDesigner.getActiveHero().getPowers().size(); index ++){
			// CompoundPower is tested before Power, so a compound is only opened for its members
			// and never valued as a Power itself.
			if (HeroDesigner.getActiveHero().getPowers().elementAt(index) instanceof CompoundPower){
				// Members are examined one level deep.
				for (int jndex = 0; jndex < ((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().size(); jndex ++){
					// Power is tested before CombatLuck, so an object that is both must pass the
					// resistantDefenses test.
					if (((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex) instanceof Power){
						// The condition (getAffectPrimary() || !primary) lets every item count in
						// the secondary view, but only primary-affecting items in the primary
						// view.
						if(((Power)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getEdIncreaseLevels() > 0
								&& ((Power)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).resistantDefenses()
								&& (((Power)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getAffectPrimary() || !primary)
								&& ((Power)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getAffectTotal()){
							// Example: edIncrease 2, levels 3, edIncreaseLevels 4 gives 2 × 0.75 =
							// 1.5, rounded to 2.
							resTotal += Rounder.roundHalfUp(((Power)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getEdIncrease() * ((double)((Power)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getLevels()/((Power)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getEdIncreaseLevels()));
						}
					}else if (((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex) instanceof CombatLuck){
						// CombatLuck members skip the resistantDefenses test.
						if(((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getEdIncreaseLevels() > 0
								&& (((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getAffectPrimary() || !primary)
								&& ((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getAffectTotal()){
							// The same rounded per-item formula as for Power members.
							resTotal += Rounder.roundHalfUp(((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getEdIncrease() * ((double)((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getLevels()/((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getEdIncreaseLevels()));
						}
					}
				}
			}else if (HeroDesigner.getActiveHero().getPowers().elementAt(index) instanceof Power){
				// A top-level Power must pass the same four tests as a member.
				if(((Power)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getEdIncreaseLevels() > 0
						&& ((Power)HeroDesigner.getActiveHero().getPowers().elementAt(index)).resistantDefenses()
						&& (((Power)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getAffectPrimary() || !primary)
						&& ((Power)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getAffectTotal()){
					// The division is guarded by the edIncreaseLevels > 0 test above.
					resTotal += Rounder.roundHalfUp(((Power)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getEdIncrease() * ((double)((Power)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getLevels() / ((Power)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getEdIncreaseLevels()));
				}
			}else if (HeroDesigner.getActiveHero().getPowers().elementAt(index) instanceof CombatLuck){
				// Top-level CombatLuck, with no resistantDefenses test.
				if(((CombatLuck)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getEdIncreaseLevels() > 0
						&& (((CombatLuck)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getAffectPrimary() || !primary)
						&& ((CombatLuck)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getAffectTotal()){
					// The rounded contribution is added to resTotal.
					resTotal += Rounder.roundHalfUp(((CombatLuck)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getEdIncrease() * ((double)((CombatLuck)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getLevels()/((CombatLuck)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getEdIncreaseLevels()));
				}
			}
		}

		// Equipment is scanned with the same branch order and tests as powers.
		for (int index = 0; index < HeroDesigner.getActiveHero().getEquipment().size(); index ++){
			// Compound equipment is opened for its members.
			if (HeroDesigner.getActiveHero().getEquipment().elementAt(index) instanceof CompoundPower){
				// Members are examined one level deep.
				for (int jndex = 0; jndex < ((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().size(); jndex ++){
					// Power members must be resistant.
					if (((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex) instanceof Power){
						// The view rule is the same as for powers.
						if(((Power)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getEdIncreaseLevels() > 0
								&& ((Power)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).resistantDefenses()
								&& (((Power)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getAffectPrimary() || !primary)
								&& ((Power)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getAffectTotal()){
							// The formula matches the power members.
							resTotal += Rounder.roundHalfUp(((Power)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getEdIncrease() * ((double)((Power)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getLevels()/((Power)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getEdIncreaseLevels()));
						}
					}else if (((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex) instanceof CombatLuck){
						// CombatLuck members inside compound equipment.
						if(((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getEdIncreaseLevels() > 0
								&& (((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getAffectPrimary() || !primary)
								&& ((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getAffectTotal()){
							// Each adds its rounded share.
							resTotal += Rounder.roundHalfUp(((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getEdIncrease() * ((double)((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getLevels()/((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getEdIncreaseLevels()));
						}
					}
				}
			}else if (HeroDesigner.getActiveHero().getEquipment().elementAt(index) instanceof Power){
				// A top-level Power in equipment.
				if(((Power)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getEdIncreaseLevels() > 0
						&& ((Power)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).resistantDefenses()
						&& (((Power)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getAffectPrimary() || !primary)
						&& ((Power)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getAffectTotal()){
					// Its contribution is rounded half up.
					resTotal += Rounder.roundHalfUp(((Power)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getEdIncrease() * ((double)((Power)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getLevels() / ((Power)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getEdIncreaseLevels()));
				}
			}else if (HeroDesigner.getActiveHero().getEquipment().elementAt(index) instanceof CombatLuck){
				// Top-level CombatLuck equipment.
				if(((CombatLuck)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getEdIncreaseLevels() > 0
						&& (((CombatLuck)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getAffectPrimary() || !primary)
						&& ((CombatLuck)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getAffectTotal()){
					// The rounded share is added to resTotal.
					resTotal += Rounder.roundHalfUp(((CombatLuck)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getEdIncrease() * ((double)((CombatLuck)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getLevels()/((CombatLuck)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getEdIncreaseLevels()));
				}
			}
		}

		// Talents count only as CombatLuck.
		for (int index = 0; index < HeroDesigner.getActiveHero().getTalents().size(); index ++){
			// Any other talent type is ignored.
			if (HeroDesigner.getActiveHero().getTalents().elementAt(index) instanceof CombatLuck){
				// The same guard and view rule as elsewhere.
				if(((CombatLuck)HeroDesigner.getActiveHero().getTalents().elementAt(index)).getEdIncreaseLevels() > 0
						&& (((CombatLuck)HeroDesigner.getActiveHero().getTalents().elementAt(index)).getAffectPrimary() || !primary)
						&& ((CombatLuck)HeroDesigner.getActiveHero().getTalents().elementAt(index)).getAffectTotal()){
					// The rounded share is added.
					resTotal += Rounder.roundHalfUp(((CombatLuck)HeroDesigner.getActiveHero().getTalents().elementAt(index)).getEdIncrease() * ((double)((CombatLuck)HeroDesigner.getActiveHero().getTalents().elementAt(index)).getLevels()/((CombatLuck)HeroDesigner.getActiveHero().getTalents().elementAt(index)).getEdIncreaseLevels()));
				}
			}
		}

		// getEdResistance may run calcEdResistance first, so this read can trigger a rescan of
		// powers and equipment.
		int resistance = getEdResistance();
		// The nonresistant total for the same view, already rounded and capped at maxVal.
		int nonresistant = getNonresistantTotal(primary);

		// Adds the resistance, but no more than the nonresistant total. Resistance 10 with
		// nonresistant 6 adds 6; resistance 4 with nonresistant 6 adds 4; resistance 3 with
		// nonresistant 0 adds nothing.
		if(resistance <= nonresistant)
			resTotal += resistance;
		else if(nonresistant > 0)
			resTotal += nonresistant;

		// Only the field and stamp for the requested view are written, so the other view stays as
		// it was.
		if(primary) {
			// resTotal is rounded half up and stored as an int.
			primaryResistantTotal = (int)Rounder.roundHalfUp(resTotal);
			primaryResistantTotalCalcTime = System.currentTimeMillis();
		} else {
			// Secondary view result.
			secondaryResistantTotal = (int)Rounder.roundHalfUp(resTotal);
			secondaryResistantTotalCalcTime = System.currentTimeMillis();
		}
	}

	/**
	 * Starts from the superclass secondary value and adds CombatLuck items whose
	 * getAffectPrimary() is false and getAffectTotal() is true. These come from talents, powers
	 * and equipment, including CompoundPower members. Each share is added unrounded, and rounding
	 * happens later in getNonresistantTotal.
	 */
	protected void calcSecondaryValue() {
		// The superclass runs first because its secondaryValue is the starting point read next.
		super.calcSecondaryValue();
		// Later steps add to a local copy, which is written back in one step at the end.
		double value = secondaryValue;

		// Talents come first; only CombatLuck is checked.
		for (int index = 0; index < HeroDesigner.getActiveHero().getTalents().size(); index ++){
			if (HeroDesigner.getActiveHero().getTalents().elementAt(index) instanceof CombatLuck){
				// Only items that don't affect the primary view are added here.
				if(!((CombatLuck)HeroDesigner.getActiveHero().getTalents().elementAt(index)).getAffectPrimary()
						&& ((CombatLuck)HeroDesigner.getActiveHero().getTalents().elementAt(index)).getAffectTotal()){
					// Unrounded share. For example, edIncrease 1, levels 3, edIncreaseLevels 2
					// adds 1.5.
					value += ((CombatLuck)HeroDesigner.getActiveHero().getTalents().elementAt(index)).getEdIncrease() * ((double)((CombatLuck)HeroDesigner.getActiveHero().getTalents().elementAt(index)).getLevels()/((CombatLuck)HeroDesigner.getActiveHero().getTalents().elementAt(index)).getEdIncreaseLevels());
				}
			}
		}

		// Powers are next, checking top-level CombatLuck and CombatLuck members of compound
		// powers.
		for (int index = 0; index < HeroDesigner.getActiveHero().getPowers().size(); index ++){
			// A top-level CombatLuck power.
			if (HeroDesigner.getActiveHero().getPowers().elementAt(index) instanceof CombatLuck){
				// Same view rule as for talents.
				if(!((CombatLuck)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getAffectPrimary()
						&& ((CombatLuck)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getAffectTotal()){
					// Unrounded share.
					value += ((CombatLuck)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getEdIncrease() * ((double)((CombatLuck)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getLevels()/((CombatLuck)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getEdIncreaseLevels());
				}
			}else if (HeroDesigner.getActiveHero().getPowers().elementAt(index) instanceof CompoundPower){
				// Compound members are checked one level deep.
				for (int jndex = 0; jndex < ((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().size(); jndex ++){
					// Only CombatLuck members count.
					if (((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex) instanceof CombatLuck){
						// Non-primary, affect-total members only.
						if(!((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getAffectPrimary()
								&& ((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getAffectTotal()){
							// Unrounded share.
							value += ((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getEdIncrease() * ((double)((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getLevels()/((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getPowers().elementAt(index)).getPowers().elementAt(jndex)).getEdIncreaseLevels());
						}
					}
				}
			}
		}

		// Equipment follows the same pattern as powers.
		for (int index = 0; index < HeroDesigner.getActiveHero().getEquipment().size(); index ++){
			// Top-level CombatLuck equipment.
			if (HeroDesigner.getActiveHero().getEquipment().elementAt(index) instanceof CombatLuck){
				// Same view rule.
				if(!((CombatLuck)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getAffectPrimary()
						&& ((CombatLuck)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getAffectTotal()){
					// Unrounded share.
					value += ((CombatLuck)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getEdIncrease() * ((double)((CombatLuck)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getLevels()/((CombatLuck)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getEdIncreaseLevels());
				}
			}else if (HeroDesigner.getActiveHero().getEquipment().elementAt(index) instanceof CompoundPower){
				// Members of compound equipment.
				for (int jndex = 0; jndex < ((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().size(); jndex ++){
					// Only CombatLuck members count.
					if (((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex) instanceof CombatLuck){
						// Non-primary, affect-total members only.
						if(!((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getAffectPrimary()
								&& ((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getAffectTotal()){
							// Unrounded share.
							value += ((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getEdIncrease() * ((double)((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getLevels()/((CombatLuck)((CompoundPower)HeroDesigner.getActiveHero().getEquipment().elementAt(index)).getPowers().elementAt(jndex)).getEdIncreaseLevels());
						}
					}
				}
			}
		}

		// Replaces the superclass result with the extended total.
		secondaryValue = value;
	}

	/**
	 * Builds text of the form "P/S ED (P/S rED)", where the second number of each pair appears
	 * only when the two views differ. With nonresistant 12 and 15 and resistant 6 in both views,
	 * the text is "12/15 ED (6 rED)".
	 */
	public String getDisplayNotes(){
		// Fetching the resistant totals may recompute them when they are stale.
		int primaryRes = getResistantTotal(true);
		int secondaryRes = getResistantTotal(false);
		// The nonresistant totals come from the cached primary and secondary values, rounded and
		// capped.
		int primaryNon = getNonresistantTotal(true);
		int secondaryNon = getNonresistantTotal(false);

		// Appending "" turns the int into a String.
		String retval = primaryNon + "";
		// The secondary figure is shown only when it differs from the primary.
		if(primaryNon != secondaryNon)
			retval += "/" + secondaryNon + "";

		// The resistant figures follow in parentheses.
		retval += " ED (" + primaryRes;
		// The same rule for showing the secondary resistant figure.
		if(primaryRes != secondaryRes)
			retval += "/" + secondaryRes;
		// The closing part of the label.
		retval += " rED)";

		// The text is built fresh on each call.
		return retval;
	}
	/**
	 * Returns the sum from calcEdResistance. The test below decides when calcEdResistance runs
	 * first.
	 */
	public int getEdResistance(){
		// When the test holds, the powers and equipment are rescanned.
		if(edResistance <= 0 || edResistance < GenericObject.lastEdit )
			calcEdResistance();

		// The cached sum.
		return edResistance;
	}

	/**
	 * Returns the primary or secondary value rounded half up, or maxVal once the raw value reaches
	 * it. A value of 12.5 gives 13.
	 */
	public int getNonresistantTotal(boolean primary){
		// The chosen view's value goes into this local.
		double val = 0;

		// getPrimaryValue and getSecondaryValue may trigger their own recalculation.
		if (primary)
			val += getPrimaryValue();
		else
			val += getSecondaryValue();

		// The cap is tested before rounding, so a value just under maxVal can still round up to
		// maxVal.
		if(val < maxVal)
			return (int)Rounder.roundHalfUp(val);
		else
			return maxVal;
	}

	/**
	 * Each view is recalculated independently, only when its own calc time is unset or older than
	 * GenericObject.lastEdit.
	 */
	public int getResistantTotal(boolean primary){
		// calcResistantTotal writes only the field for the view it is given, so refreshing one
		// view never touches the other.
		if (primary){
			// A stale or unset primary stamp triggers a recalculation.
			if(primaryResistantTotalCalcTime <= 0 || primaryResistantTotalCalcTime < GenericObject.lastEdit)
				calcResistantTotal(primary);
			// The cached primary total.
			return primaryResistantTotal;
		}else{
			// The secondary view is checked against its own stamp.
			if(secondaryResistantTotalCalcTime <= 0 || secondaryResistantTotalCalcTime < GenericObject.lastEdit)
				calcResistantTotal(primary);
			// The cached secondary total.
			return secondaryResistantTotal;
		}
	}

	/**
	 * Returns an empty string on every call.
	 */
	public String getRoll(){
		return "";
	}

	/**
	 * The type code that calcBaseValue and calcPrimaryValue pass to getIncrease,
	 * getIncreaseLevels, getIncreaseValue and checkFigured to select this characteristic's
	 * entries.
	 */
	public int getType(){
		return 10;
	}
}
