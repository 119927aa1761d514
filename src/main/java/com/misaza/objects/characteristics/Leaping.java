/*
 * Computes the leaping distances of the active hero and renders them as text. A base value is
 * summed from increases granted by the hero's other characteristics and by characteristic entries
 * among powers and equipment, looking one level into compound powers. Primary forward and upward
 * distances start from the characteristic value and add Leaping purchases plus power increases
 * flagged as affecting primary; upward is half of that sum. Secondary distances add the increases
 * not flagged primary on top of the primary ones, so computing a secondary value can trigger a
 * primary recompute. Each distance is cached with a timestamp checked against
 * GenericObject.lastEdit, and every calc method reuses the inherited doubleBase accumulator.
 */
package com.misaza.objects.characteristics;

import com.misaza.HeroDesigner;
import com.misaza.objects.CharAffectingObject;
import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.CompoundPower;
import com.misaza.objects.powers.Power;
import com.misaza.util.Rounder;

import java.math.BigDecimal;

import org.jdom.Element;

public class Leaping extends Characteristic {

	/**
	 * Identifier handed to the parent constructor; the loops below compare item XMLIDs against
	 * getXMLID() to find Leaping purchases or to skip this characteristic itself.
	 */
	private static String xmlID = "LEAPING";
        /**
         * Cached distances, each paired with the millisecond time it was last computed; a time of
         * zero means never computed, and each getter recomputes when its time is older than
         * GenericObject.lastEdit.
         */
        protected double primaryForward;
        protected long primaryForwardCalcTime;
        protected double primaryUpward;
        protected long primaryUpwardCalcTime;
        protected double secondaryForward;
        protected long secondaryForwardCalcTime;
        protected double secondaryUpward;
        protected long secondaryUpwardCalcTime;

        /**
         * Passes the element and the fixed LEAPING identifier to the parent; the four cache times
         * start at zero, so the first getter call on each distance computes it.
         */
        public Leaping(Element e) {
                super(e, xmlID);
        }

	/**
	 * Recomputes baseValue as the inherited baseLevel plus every increase aimed at this
	 * characteristic's type, rounded down to half steps and clamped between minimumLevel and
	 * maxVal.
	 */
	protected void calcBaseValue() {
		double tempDisplay = 0.0;
		// doubleBase is an inherited field that the distance calculations also overwrite, so it
		// must be reset here before summing.
		doubleBase = 0.0;
		// With no active hero nothing is summed, and baseValue becomes baseLevel clamped to the
		// allowed range.
		if (HeroDesigner.getActiveHero()!=null) {
			// First source is the hero's other characteristics; the entry whose XMLID matches this
			// one is skipped so the value never feeds on itself.
			for (int i = 0; i < HeroDesigner.getActiveHero().getCharacteristics().size(); i++) {
				// Every entry of getCharacteristics() is cast to Characteristic, so that list must
				// hold only Characteristic objects.
				Characteristic charChar = (Characteristic) HeroDesigner.getActiveHero().getCharacteristics().elementAt(i);
				if (charChar.getXMLID().equals(this.getXMLID()))
					continue;
				// The level count has to be positive because it is the divisor in the increase
				// below; a zero increase would add nothing.
				if (charChar.getIncreaseLevels(getType()) > 0 && charChar.getIncrease(getType()) != 0) {
					// The amount scales with the source's current value: that value times the
					// increase granted per block of increase levels.
					double increase = charChar.getCharacteristicValue() * (charChar.getIncrease(getType())
							/ charChar.getIncreaseLevels(getType()));
					doubleBase += increase;
					tempDisplay += Rounder.roundDown(increase*2)/2.0;
				}
			}
			// Second source is the hero's powers; a CompoundPower is opened one level and only
			// children that are Characteristic instances are examined.
			for (int i = 0; i < HeroDesigner.getActiveHero().getPowers().size(); i++) {
				// Leaping purchases are skipped here; their levels are counted by the distance
				// calculations instead.
				if (((GenericObject) HeroDesigner.getActiveHero().getPowers().elementAt(i)).getXMLID().equals(this.getXMLID()))
					continue;
				if (HeroDesigner.getActiveHero().getPowers().elementAt(i) instanceof CompoundPower) {
					CompoundPower cPower = (CompoundPower) HeroDesigner.getActiveHero().getPowers().elementAt(i);
					for (int j = 0; j < cPower.getPowers().size(); j++) {
						if (((GenericObject)cPower.getPowers().elementAt(j)).getXMLID().equals(this.getXMLID()))
							continue;
						if (cPower.getPowers().elementAt(j) instanceof Characteristic) {
							// The instanceof test is for Characteristic but the cast is to
							// CharAffectingObject, so every Characteristic must also be a
							// CharAffectingObject.
							CharAffectingObject charChar = (CharAffectingObject) cPower.getPowers().elementAt(j);
							// An item contributes only if it grants levels of this type, is
							// flagged to affect the primary value, passes checkFigured for this
							// type and affects the total; getIncreaseValue with true supplies the
							// amount.
							if (charChar.getIncreaseLevels(getType()) > 0 && charChar.getIncrease(getType()) != 0)
								if (charChar.getAffectPrimary() && checkFigured(charChar,getType()))
									if (charChar.getAffectTotal()) {
										double increase = charChar.getIncreaseValue(getType(), true);
										doubleBase += increase;
										tempDisplay += Rounder.roundDown(increase*2)/2.0;
									}
						}
					}
				}
				else if (HeroDesigner.getActiveHero().getPowers().elementAt(i) instanceof Characteristic) {
					CharAffectingObject charChar = (CharAffectingObject) HeroDesigner.getActiveHero().getPowers().elementAt(i);
					if (charChar.getIncreaseLevels(getType()) > 0 && charChar.getIncrease(getType()) != 0)
						if (charChar.getAffectPrimary() && checkFigured(charChar,getType()))
							if (charChar.getAffectTotal()) {
								double increase = charChar.getIncreaseValue(getType(), true);
								doubleBase += increase;
								tempDisplay += Rounder.roundDown(increase*2)/2.0;
							}
				}
			}
			// Third source is equipment, handled exactly like powers, including one level of
			// compound children.
			for (int i = 0; i < HeroDesigner.getActiveHero().getEquipment().size(); i++) {
				if (((GenericObject) HeroDesigner.getActiveHero().getEquipment().elementAt(i)).getXMLID().equals(this.getXMLID()))
					continue;
				if (HeroDesigner.getActiveHero().getEquipment().elementAt(i) instanceof CompoundPower) {
					CompoundPower cPower = (CompoundPower) HeroDesigner.getActiveHero().getEquipment().elementAt(i);
					for (int j = 0; j < cPower.getPowers().size(); j++) {
						if (((GenericObject)cPower.getPowers().elementAt(j)).getXMLID().equals(this.getXMLID()))
							continue;
						if (cPower.getPowers().elementAt(j) instanceof Characteristic) {
							CharAffectingObject charChar = (CharAffectingObject) cPower.getPowers().elementAt(j);
							if (charChar.getIncreaseLevels(getType()) > 0 && charChar.getIncrease(getType()) != 0)
								if (charChar.getAffectPrimary() && checkFigured(charChar,getType()))
									if (charChar.getAffectTotal()) {
										double increase = charChar.getIncreaseValue(getType(), true);
										doubleBase += increase;
										tempDisplay += Rounder.roundDown(increase*2)/2.0;
									}
						}
					}
				}
				else if (HeroDesigner.getActiveHero().getEquipment().elementAt(i) instanceof Characteristic) {
					CharAffectingObject charChar = (CharAffectingObject) HeroDesigner.getActiveHero().getEquipment().elementAt(i);
					if (charChar.getIncreaseLevels(getType())>0 && charChar.getIncrease(getType()) != 0)
						if (charChar.getAffectPrimary() && checkFigured(charChar,getType()))
							if (charChar.getAffectTotal()) {
								double increase = charChar.getIncreaseValue(getType(), true);
								doubleBase += increase;
								tempDisplay += Rounder.roundDown(increase*2)/2.0;
							}
				}
			}
		}
		// Only the total is rounded: doubleBase 3.7 doubles to 7.4, rounds down to 7 and halves to
		// 3.5, so fractional increases land on half steps.
		double roundedBase = Rounder.roundDown(doubleBase * 2)/2.0;
		// Below minimumLevel the result is minimumLevel; at or above maxVal it is maxVal;
		// otherwise baseLevel plus the rounded sum is kept as is.
		if ( baseLevel + roundedBase < minimumLevel)
			baseValue =  minimumLevel;
		else if (baseLevel + roundedBase < maxVal)
			baseValue = baseLevel + roundedBase;
		else
			baseValue = maxVal;
                baseValueCalcTime = System.currentTimeMillis();
	}

        /**
         * Primary forward distance: the characteristic value plus every Leaping purchase and every
         * power increase flagged as affecting primary and total, capped at maxVal with no lower
         * clamp.
         */
        protected void calcPrimaryForward() {
                double tempDisplay = 0.0;
                if (HeroDesigner.getActiveHero()!=null) {
			// doubleBase is overwritten here, so whatever calcBaseValue left in it plays no part
			// in this result.
			doubleBase = getCharacteristicValue();
                        for (int i = 0; i < HeroDesigner.getActiveHero().getPowers().size(); i++) {
				// A Leaping purchase in the power list adds its own levels unless it carries
				// UPWARDMOVEMENTONLY; the continue keeps it from also being counted by the Power
				// branch below.
				if (((GenericObject) HeroDesigner.getActiveHero().getPowers().elementAt(i)).getXMLID().equals(this.getXMLID())) {
					GenericObject g = (GenericObject) HeroDesigner.getActiveHero().getPowers().elementAt(i);
					if (GenericObject.findObjectByID(((GenericObject) HeroDesigner.getActiveHero().getPowers().elementAt(i)).getAssignedModifiers(),"UPWARDMOVEMENTONLY")==null) {
						Characteristic charChar = (Characteristic) HeroDesigner.getActiveHero().getPowers().elementAt(i);
						// Levels are added raw, without half-step rounding, and only when the
						// purchase affects primary and total; 4 levels on a characteristic value
						// of 5 give 9.
						if (charChar.getAffectPrimary() && charChar.getAffectTotal()) {
							tempDisplay += charChar.getLevels();
							doubleBase += charChar.getLevels();
						}
						continue;
					}
				}
				// A Leaping purchase that does carry UPWARDMOVEMENTONLY skips the continue above
				// and falls through to these type checks.
				if (HeroDesigner.getActiveHero().getPowers().elementAt(i) instanceof CompoundPower) {
					CompoundPower cPower = (CompoundPower) HeroDesigner.getActiveHero().getPowers().elementAt(i);
					for (int j = 0; j < cPower.getPowers().size(); j++) {
						// Compound children follow the same rule: a Leaping child without
						// UPWARDMOVEMENTONLY adds its levels and goes no further.
						if (((GenericObject)cPower.getPowers().elementAt(j)).getXMLID().equals(this.getXMLID())) {
							GenericObject g = (GenericObject) cPower.getPowers().elementAt(j);
							if (GenericObject.findObjectByID(((GenericObject) cPower.getPowers().elementAt(j)).getAssignedModifiers(),"UPWARDMOVEMENTONLY")==null) {
								Characteristic charChar = (Characteristic) cPower.getPowers().elementAt(j);
								if (charChar.getAffectPrimary() && charChar.getAffectTotal()) {
									tempDisplay += charChar.getLevels();
									doubleBase += charChar.getLevels();
								}
								continue;
							}
						}
						// Other Power children add getIncreaseValue for this type when they grant
						// positive levels, affect primary, pass checkFigured and affect total;
						// unlike calcBaseValue the amount is not rounded to half steps.
						if (cPower.getPowers().elementAt(j) instanceof Power) {
							CharAffectingObject charChar = (CharAffectingObject) cPower.getPowers().elementAt(j);
							if (charChar.getIncreaseLevels(getType()) > 0 && charChar.getIncrease(getType()) != 0)
                                                                if (charChar.getAffectPrimary() && checkFigured(charChar,getType()))
									if (charChar.getAffectTotal()) {
										double increase = charChar.getIncreaseValue(getType(), true);
										doubleBase += increase;
										tempDisplay += increase;
									}
						}
					}
					}
				else if (HeroDesigner.getActiveHero().getPowers().elementAt(i) instanceof Power) {
					CharAffectingObject charChar = (CharAffectingObject) HeroDesigner.getActiveHero().getPowers().elementAt(i);
					if (charChar.getIncreaseLevels(getType()) > 0 && charChar.getIncrease(getType()) != 0)
                                                if (charChar.getAffectPrimary() && checkFigured(charChar,getType()))
							if (charChar.getAffectTotal()) {
								double increase = charChar.getIncreaseValue(getType(), true);
								doubleBase += increase;
								tempDisplay += increase;
							}
				}
			}
			// Equipment is scanned with the same rules as powers, including the UPWARDMOVEMENTONLY
			// exclusion.
			for (int i = 0; i < HeroDesigner.getActiveHero().getEquipment().size(); i++) {
				if (((GenericObject) HeroDesigner.getActiveHero().getEquipment().elementAt(i)).getXMLID().equals(this.getXMLID())) {
					GenericObject g = (GenericObject) HeroDesigner.getActiveHero().getEquipment().elementAt(i);
					if (GenericObject.findObjectByID(((GenericObject) HeroDesigner.getActiveHero().getEquipment().elementAt(i)).getAssignedModifiers(),"UPWARDMOVEMENTONLY")==null) {
						Characteristic charChar = (Characteristic) HeroDesigner.getActiveHero().getEquipment().elementAt(i);
						if (charChar.getAffectPrimary() && charChar.getAffectTotal()) {
							tempDisplay += charChar.getLevels();
							doubleBase += charChar.getLevels();
						}
						continue;
					}
				}
				if (HeroDesigner.getActiveHero().getEquipment().elementAt(i) instanceof CompoundPower) {
					CompoundPower cPower = (CompoundPower) HeroDesigner.getActiveHero().getEquipment().elementAt(i);
					for (int j = 0; j < cPower.getPowers().size(); j++) {
						if (((GenericObject)cPower.getPowers().elementAt(j)).getXMLID().equals(this.getXMLID())) {
							GenericObject g = (GenericObject) cPower.getPowers().elementAt(j);
							if (GenericObject.findObjectByID(((GenericObject) cPower.getPowers().elementAt(j)).getAssignedModifiers(),"UPWARDMOVEMENTONLY")==null) {
								Characteristic charChar = (Characteristic) cPower.getPowers().elementAt(j);
								if (charChar.getAffectPrimary() && charChar.getAffectTotal()) {
									tempDisplay += charChar.getLevels();
									doubleBase += charChar.getLevels();
								}
								continue;
							}
						}
						if (cPower.getPowers().elementAt(j) instanceof Power) {
							CharAffectingObject charChar = (CharAffectingObject) cPower.getPowers().elementAt(j);
							if (charChar.getIncreaseLevels(getType()) > 0 && charChar.getIncrease(getType()) != 0)
                                                                if (charChar.getAffectPrimary() && checkFigured(charChar,getType()))
									if (charChar.getAffectTotal()) {
										double increase = charChar.getIncreaseValue(getType(), true);
										doubleBase += increase;
										tempDisplay += increase;
									}
						}
					}
					}
				else if (HeroDesigner.getActiveHero().getEquipment().elementAt(i) instanceof Power) {
					CharAffectingObject charChar = (CharAffectingObject) HeroDesigner.getActiveHero().getEquipment().elementAt(i);
					if (charChar.getIncreaseLevels(getType()) > 0 && charChar.getIncrease(getType()) != 0)
                                                if (charChar.getAffectPrimary() && checkFigured(charChar,getType()))
							if (charChar.getAffectTotal()) {
								double increase = charChar.getIncreaseValue(getType(), true);
								doubleBase += increase;
								tempDisplay += increase;
							}
				}
			}
		}
		// Only an upper cap applies here; a sum equal to maxVal also yields maxVal.
		if (doubleBase < maxVal)
                        primaryForward = doubleBase;
		else
                        primaryForward = maxVal;
                primaryForwardCalcTime = System.currentTimeMillis();
        }

        /**
         * Mirror of calcPrimaryForward for the upward distance: items carrying FORWARDMOVEMENTONLY
         * are excluded instead, and the final sum is halved before the cap, so a sum of 9 gives
         * 4.5.
         */
        protected void calcPrimaryUpward() {
                double tempDisplay = 0.0;
                if (HeroDesigner.getActiveHero()!=null) {
                        doubleBase = getCharacteristicValue();
                        for (int i = 0; i < HeroDesigner.getActiveHero().getPowers().size(); i++) {
				if (((GenericObject) HeroDesigner.getActiveHero().getPowers().elementAt(i)).getXMLID().equals(this.getXMLID())) {
					GenericObject g = (GenericObject) HeroDesigner.getActiveHero().getPowers().elementAt(i);
					// Here the excluding modifier is FORWARDMOVEMENTONLY, so a forward-only
					// purchase falls through to the Power checks below rather than adding its
					// levels.
					if (GenericObject.findObjectByID(((GenericObject) HeroDesigner.getActiveHero().getPowers().elementAt(i)).getAssignedModifiers(),"FORWARDMOVEMENTONLY")==null) {
						Characteristic charChar = (Characteristic) HeroDesigner.getActiveHero().getPowers().elementAt(i);
						if (charChar.getAffectPrimary() && charChar.getAffectTotal()) {
							tempDisplay += charChar.getLevels();
							doubleBase += charChar.getLevels();
						}
						continue;
					}
				}
				if (HeroDesigner.getActiveHero().getPowers().elementAt(i) instanceof CompoundPower) {
					CompoundPower cPower = (CompoundPower) HeroDesigner.getActiveHero().getPowers().elementAt(i);
					for (int j = 0; j < cPower.getPowers().size(); j++) {
						if (((GenericObject)cPower.getPowers().elementAt(j)).getXMLID().equals(this.getXMLID())) {
							GenericObject g = (GenericObject) cPower.getPowers().elementAt(j);
							if (GenericObject.findObjectByID(((GenericObject) cPower.getPowers().elementAt(j)).getAssignedModifiers(),"FORWARDMOVEMENTONLY")==null) {
								Characteristic charChar = (Characteristic) cPower.getPowers().elementAt(j);
								if (charChar.getAffectPrimary() && charChar.getAffectTotal()) {
									tempDisplay += charChar.getLevels();
									doubleBase += charChar.getLevels();
								}
								continue;
							}
						}
						// Same four checks and unrounded amount as in the forward calculation.
						if (cPower.getPowers().elementAt(j) instanceof Power) {
							CharAffectingObject charChar = (CharAffectingObject) cPower.getPowers().elementAt(j);
							if (charChar.getIncreaseLevels(getType()) > 0 && charChar.getIncrease(getType()) != 0)
                                                                if (charChar.getAffectPrimary() && checkFigured(charChar,getType()))
									if (charChar.getAffectTotal()) {
										double increase = charChar.getIncreaseValue(getType(), true);
										doubleBase += increase;
										tempDisplay += increase;
									}
						}
					}
					}
				else if (HeroDesigner.getActiveHero().getPowers().elementAt(i) instanceof Power) {
					CharAffectingObject charChar = (CharAffectingObject) HeroDesigner.getActiveHero().getPowers().elementAt(i);
					if (charChar.getIncreaseLevels(getType()) > 0 && charChar.getIncrease(getType()) != 0)
                                                if (charChar.getAffectPrimary() && checkFigured(charChar,getType()))
							if (charChar.getAffectTotal()) {
								double increase = charChar.getIncreaseValue(getType(), true);
								doubleBase += increase;
								tempDisplay += increase;
							}
				}
			}
			// Equipment mirrors the power loop above.
			for (int i = 0; i < HeroDesigner.getActiveHero().getEquipment().size(); i++) {
				if (((GenericObject) HeroDesigner.getActiveHero().getEquipment().elementAt(i)).getXMLID().equals(this.getXMLID())) {
					GenericObject g = (GenericObject) HeroDesigner.getActiveHero().getEquipment().elementAt(i);
					if (GenericObject.findObjectByID(((GenericObject) HeroDesigner.getActiveHero().getEquipment().elementAt(i)).getAssignedModifiers(),"FORWARDMOVEMENTONLY")==null) {
						Characteristic charChar = (Characteristic) HeroDesigner.getActiveHero().getEquipment().elementAt(i);
						if (charChar.getAffectPrimary() && charChar.getAffectTotal()) {
							tempDisplay += charChar.getLevels();
							doubleBase += charChar.getLevels();
						}
						continue;
					}
				}
				if (HeroDesigner.getActiveHero().getEquipment().elementAt(i) instanceof CompoundPower) {
					CompoundPower cPower = (CompoundPower) HeroDesigner.getActiveHero().getEquipment().elementAt(i);
					for (int j = 0; j < cPower.getPowers().size(); j++) {
						if (((GenericObject)cPower.getPowers().elementAt(j)).getXMLID().equals(this.getXMLID())) {
							GenericObject g = (GenericObject) cPower.getPowers().elementAt(j);
							if (GenericObject.findObjectByID(((GenericObject) cPower.getPowers().elementAt(j)).getAssignedModifiers(),"FORWARDMOVEMENTONLY")==null) {
								Characteristic charChar = (Characteristic) cPower.getPowers().elementAt(j);
								if (charChar.getAffectPrimary() && charChar.getAffectTotal()) {
									tempDisplay += charChar.getLevels();
									doubleBase += charChar.getLevels();
								}
								continue;
							}
						}
						// Same gating as the compound power children above.
						if (cPower.getPowers().elementAt(j) instanceof Power) {
							CharAffectingObject charChar = (CharAffectingObject) cPower.getPowers().elementAt(j);
							if (charChar.getIncreaseLevels(getType()) > 0 && charChar.getIncrease(getType()) != 0)
                                                                if (charChar.getAffectPrimary() && checkFigured(charChar,getType()))
									if (charChar.getAffectTotal()) {
										double increase = charChar.getIncreaseValue(getType(), true);
										doubleBase += increase;
										tempDisplay += increase;
									}
						}
					}
					}
				else if (HeroDesigner.getActiveHero().getEquipment().elementAt(i) instanceof Power) {
					CharAffectingObject charChar = (CharAffectingObject) HeroDesigner.getActiveHero().getEquipment().elementAt(i);
					if (charChar.getIncreaseLevels(getType()) > 0 && charChar.getIncrease(getType()) != 0)
                                                if (charChar.getAffectPrimary() && checkFigured(charChar,getType()))
							if (charChar.getAffectTotal()) {
								double increase = charChar.getIncreaseValue(getType(), true);
								doubleBase += increase;
								tempDisplay += increase;
							}
				}
			}
		}
		// upward leaps cover half the forward distance
		if (doubleBase/2.0 < maxVal)
                        primaryUpward = doubleBase/2.0;
		else
                        primaryUpward = maxVal;
                primaryUpwardCalcTime = System.currentTimeMillis();
        }

        /**
         * Secondary forward distance: primary forward plus every Leaping purchase and increase not
         * flagged as affecting primary, capped at maxVal; getActiveHero() is dereferenced without
         * a null check, so an active hero is required.
         */
        protected void calcSecondaryForward() {
                double tempDisplay = 0.0;
                for (int i = 0; i < HeroDesigner.getActiveHero().getPowers().size(); i++) {
			// Leaping purchases without UPWARDMOVEMENTONLY add their levels only when they do not
			// affect primary but do affect total; primary ones were already counted in
			// getPrimaryForward.
			if (((GenericObject) HeroDesigner.getActiveHero().getPowers().elementAt(i)).getXMLID().equals(this.getXMLID())) {
				GenericObject g = (GenericObject) HeroDesigner.getActiveHero().getPowers().elementAt(i);
				if (GenericObject.findObjectByID(((GenericObject) HeroDesigner.getActiveHero().getPowers().elementAt(i)).getAssignedModifiers(),"UPWARDMOVEMENTONLY")==null) {
					Characteristic charChar = (Characteristic) HeroDesigner.getActiveHero().getPowers().elementAt(i);
					if (!charChar.getAffectPrimary() && charChar.getAffectTotal())
						tempDisplay += charChar.getLevels();
					continue;
				}
			}
			if (HeroDesigner.getActiveHero().getPowers().elementAt(i) instanceof CompoundPower) {
				CompoundPower cPower = (CompoundPower) HeroDesigner.getActiveHero().getPowers().elementAt(i);
				for (int j = 0; j < cPower.getPowers().size(); j++) {
					if (((GenericObject)cPower.getPowers().elementAt(j)).getXMLID().equals(this.getXMLID())) {
						GenericObject g = (GenericObject) cPower.getPowers().elementAt(j);
						if (GenericObject.findObjectByID(((GenericObject) cPower.getPowers().elementAt(j)).getAssignedModifiers(),"UPWARDMOVEMENTONLY")==null) {
							Characteristic charChar = (Characteristic) cPower.getPowers().elementAt(j);
							if (!charChar.getAffectPrimary() && charChar.getAffectTotal())
								tempDisplay += charChar.getLevels();
							continue;
						}
					}
					// Here any CharAffectingObject child qualifies, not only Power, and
					// getIncreaseValue is called with false for the secondary amount.
					if (cPower.getPowers().elementAt(j) instanceof CharAffectingObject) {
						CharAffectingObject charChar = (CharAffectingObject) cPower.getPowers().elementAt(j);
						if (charChar.getIncreaseLevels(getType()) > 0 && charChar.getIncrease(getType()) != 0)
                                                        if (!charChar.getAffectPrimary() && checkFigured(charChar,getType()))
								if (charChar.getAffectTotal())
									tempDisplay += charChar.getIncreaseValue(getType(), false);
					}
				}
				}
			else if (HeroDesigner.getActiveHero().getPowers().elementAt(i) instanceof CharAffectingObject) {
				// At top level only a positive level count and checkFigured gate the addition; the
				// primary flag, total flag and nonzero increase are not tested in this branch.
				CharAffectingObject charChar = (CharAffectingObject) HeroDesigner.getActiveHero().getPowers().elementAt(i);
				if (charChar.getIncreaseLevels(getType()) > 0 && checkFigured(charChar,getType()))
					tempDisplay += charChar.getIncreaseValue(getType(), false);
			}
		}
		// Equipment follows the same rules as the power loop, including the reduced top-level
		// gating.
		for (int i = 0; i < HeroDesigner.getActiveHero().getEquipment().size(); i++) {
			if (((GenericObject) HeroDesigner.getActiveHero().getEquipment().elementAt(i)).getXMLID().equals(this.getXMLID())) {
				GenericObject g = (GenericObject) HeroDesigner.getActiveHero().getEquipment().elementAt(i);
				if (GenericObject.findObjectByID(((GenericObject) HeroDesigner.getActiveHero().getEquipment().elementAt(i)).getAssignedModifiers(),"UPWARDMOVEMENTONLY")==null) {
					Characteristic charChar = (Characteristic) HeroDesigner.getActiveHero().getEquipment().elementAt(i);
					if (!charChar.getAffectPrimary() && charChar.getAffectTotal())
						tempDisplay += charChar.getLevels();
					continue;
				}
			}
			if (HeroDesigner.getActiveHero().getEquipment().elementAt(i) instanceof CompoundPower) {
				CompoundPower cPower = (CompoundPower) HeroDesigner.getActiveHero().getEquipment().elementAt(i);
				for (int j = 0; j < cPower.getPowers().size(); j++) {
					if (((GenericObject)cPower.getPowers().elementAt(j)).getXMLID().equals(this.getXMLID())) {
						GenericObject g = (GenericObject) cPower.getPowers().elementAt(j);
						if (GenericObject.findObjectByID(((GenericObject) cPower.getPowers().elementAt(j)).getAssignedModifiers(),"UPWARDMOVEMENTONLY")==null) {
							Characteristic charChar = (Characteristic) cPower.getPowers().elementAt(j);
							if (!charChar.getAffectPrimary() && charChar.getAffectTotal())
								tempDisplay += charChar.getLevels();
							continue;
						}
					}
					if (cPower.getPowers().elementAt(j) instanceof CharAffectingObject) {
						CharAffectingObject charChar = (CharAffectingObject) cPower.getPowers().elementAt(j);
						if (charChar.getIncreaseLevels(getType()) > 0 && charChar.getIncrease(getType()) != 0)
                                                        if (!charChar.getAffectPrimary() && checkFigured(charChar,getType()))
								if (charChar.getAffectTotal())
									tempDisplay += charChar.getIncreaseValue(getType(), false);
					}
				}
				}
			else if (HeroDesigner.getActiveHero().getEquipment().elementAt(i) instanceof CharAffectingObject) {
				CharAffectingObject charChar = (CharAffectingObject) HeroDesigner.getActiveHero().getEquipment().elementAt(i);
				if (charChar.getIncreaseLevels(getType()) > 0 && checkFigured(charChar,getType()))
					tempDisplay += charChar.getIncreaseValue(getType(), false);
			}
		}
		// secondary increases are added on top of the primary value
                double total = tempDisplay + getPrimaryForward();
		// getPrimaryForward may recompute and overwrite doubleBase before this runs; primary 9
		// plus secondary levels 3 gives 12, then the cap applies.
		if (total < maxVal)
                        secondaryForward = total;
		else
                        secondaryForward = maxVal;
                secondaryForwardCalcTime = System.currentTimeMillis();
        }

        /**
         * Secondary upward distance: the same selection as calcSecondaryForward but excluding
         * FORWARDMOVEMENTONLY items; the secondary sum counts half and is added to primary upward.
         */
        protected void calcSecondaryUpward() {
                double tempDisplay = 0.0;
                for (int i = 0; i < HeroDesigner.getActiveHero().getPowers().size(); i++) {
			if (((GenericObject) HeroDesigner.getActiveHero().getPowers().elementAt(i)).getXMLID().equals(this.getXMLID())) {
				GenericObject g = (GenericObject) HeroDesigner.getActiveHero().getPowers().elementAt(i);
				if (GenericObject.findObjectByID(((GenericObject) HeroDesigner.getActiveHero().getPowers().elementAt(i)).getAssignedModifiers(),"FORWARDMOVEMENTONLY")==null) {
					Characteristic charChar = (Characteristic) HeroDesigner.getActiveHero().getPowers().elementAt(i);
					if (!charChar.getAffectPrimary() && charChar.getAffectTotal())
						tempDisplay += charChar.getLevels();
					continue;
				}
			}
			if (HeroDesigner.getActiveHero().getPowers().elementAt(i) instanceof CompoundPower) {
				CompoundPower cPower = (CompoundPower) HeroDesigner.getActiveHero().getPowers().elementAt(i);
				for (int j = 0; j < cPower.getPowers().size(); j++) {
					if (((GenericObject)cPower.getPowers().elementAt(j)).getXMLID().equals(this.getXMLID())) {
						GenericObject g = (GenericObject) cPower.getPowers().elementAt(j);
						// Compound children use FORWARDMOVEMENTONLY as the excluding modifier,
						// matching the upward direction.
						if (GenericObject.findObjectByID(((GenericObject) cPower.getPowers().elementAt(j)).getAssignedModifiers(),"FORWARDMOVEMENTONLY")==null) {
							Characteristic charChar = (Characteristic) cPower.getPowers().elementAt(j);
							if (!charChar.getAffectPrimary() && charChar.getAffectTotal()) {
								tempDisplay += charChar.getLevels();
								doubleBase += charChar.getLevels();
							}
							continue;
						}
					}
					if (cPower.getPowers().elementAt(j) instanceof CharAffectingObject) {
						CharAffectingObject charChar = (CharAffectingObject) cPower.getPowers().elementAt(j);
						if (charChar.getIncreaseLevels(getType()) > 0 && charChar.getIncrease(getType()) != 0)
                                                        if (!charChar.getAffectPrimary() && checkFigured(charChar,getType()))
								if (charChar.getAffectTotal()) {
									double increase = charChar.getIncreaseValue(getType(), false);
									doubleBase += increase;
									tempDisplay += increase;
								}
					}
				}
				}
			else if (HeroDesigner.getActiveHero().getPowers().elementAt(i) instanceof CharAffectingObject) {
				// Same reduced gating at top level as in calcSecondaryForward.
				CharAffectingObject charChar = (CharAffectingObject) HeroDesigner.getActiveHero().getPowers().elementAt(i);
				if (charChar.getIncreaseLevels(getType()) > 0 && checkFigured(charChar,getType()))
					tempDisplay += charChar.getIncreaseValue(getType(), false);
			}
		}
		// Equipment follows the same rules as the power loop.
		for (int i = 0; i < HeroDesigner.getActiveHero().getEquipment().size(); i++) {
			if (((GenericObject) HeroDesigner.getActiveHero().getEquipment().elementAt(i)).getXMLID().equals(this.getXMLID())) {
				GenericObject g = (GenericObject) HeroDesigner.getActiveHero().getEquipment().elementAt(i);
				if (GenericObject.findObjectByID(((GenericObject) HeroDesigner.getActiveHero().getEquipment().elementAt(i)).getAssignedModifiers(),"FORWARDMOVEMENTONLY")==null) {
					Characteristic charChar = (Characteristic) HeroDesigner.getActiveHero().getEquipment().elementAt(i);
					if (!charChar.getAffectPrimary() && charChar.getAffectTotal())
						tempDisplay += charChar.getLevels();
					continue;
				}
			}
			if (HeroDesigner.getActiveHero().getEquipment().elementAt(i) instanceof CompoundPower) {
				CompoundPower cPower = (CompoundPower) HeroDesigner.getActiveHero().getEquipment().elementAt(i);
				for (int j = 0; j < cPower.getPowers().size(); j++) {
					if (((GenericObject)cPower.getPowers().elementAt(j)).getXMLID().equals(this.getXMLID())) {
						GenericObject g = (GenericObject) cPower.getPowers().elementAt(j);
						if (GenericObject.findObjectByID(((GenericObject) cPower.getPowers().elementAt(j)).getAssignedModifiers(),"FORWARDMOVEMENTONLY")==null) {
							Characteristic charChar = (Characteristic) cPower.getPowers().elementAt(j);
							if (!charChar.getAffectPrimary() && charChar.getAffectTotal()) {
								tempDisplay += charChar.getLevels();
								doubleBase += charChar.getLevels();
							}
							continue;
						}
					}
					if (cPower.getPowers().elementAt(j) instanceof CharAffectingObject) {
						CharAffectingObject charChar = (CharAffectingObject) cPower.getPowers().elementAt(j);
						if (charChar.getIncreaseLevels(getType()) > 0 && charChar.getIncrease(getType()) != 0)
							if (!charChar.getAffectPrimary() && checkFigured(charChar,getType()))
								if (charChar.getAffectTotal()) {
									double increase = charChar.getIncreaseValue(getType(), false);
									doubleBase += increase;
									tempDisplay += increase;
								}
					}
				}
				}
			else if (HeroDesigner.getActiveHero().getEquipment().elementAt(i) instanceof CharAffectingObject) {
				CharAffectingObject charChar = (CharAffectingObject) HeroDesigner.getActiveHero().getEquipment().elementAt(i);
				if (charChar.getIncreaseLevels(getType()) > 0 && checkFigured(charChar,getType()))
					tempDisplay += charChar.getIncreaseValue(getType(), false);
			}
		}
		// secondary increases count half upward, on top of the primary value
                double total = tempDisplay/2.0 + getPrimaryUpward();
		// Secondary levels 4 with primary upward 4.5 give 4 / 2 + 4.5 = 6.5; totals at or above
		// maxVal become maxVal.
		if (total < maxVal)
                        secondaryUpward = total;
		else
                        secondaryUpward = maxVal;
                secondaryUpwardCalcTime = System.currentTimeMillis();
        }
        
	/**
	 * Renders the base value rounded down to a half step with exactly one decimal, so 3.7 shows as
	 * 3.5 and 4 as 4.0; a half step always fits one decimal, so the scale only pads.
	 */
	public String getCharacteristicBase() {
		return (new BigDecimal(Rounder.roundDown(this.getBaseValue()*2)/2.0)).setScale(1,BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * Builds the one-line description: optional italic name, alias, signed level count with an
	 * inch mark, distance notes when the purchase affects the total, then input, option and
	 * adders, modifiers and END source.
	 */
	public String getColumn2Output() {
		String tempOut = getAlias();
		if (getName().trim().length()>0)
			tempOut = "<i>"+getName() + ":</i>  " + tempOut;
		// The plus sign marks levels added to the total; zero or negative levels, or a purchase
		// not affecting total, get only a space, and a negative count prints its own minus sign.
		if (getAffectTotal() && getLevels() > 0)
			tempOut += " +";
		else
			tempOut += " ";
		tempOut += getLevels() + "\"";
		if (getAffectTotal())
			tempOut += (" (" + getDisplayNotes() + ")");
		if (getInput() != null && getInput().trim().length() > 0)
			tempOut += (":  " + getInput() + "");
		// With an option chosen, adders join the option inside one parenthesis after a semicolon;
		// otherwise adders get their own parenthesis only when non-blank.
		if (getSelectedOption() != null) {
			tempOut += " (";
                        tempOut += getSelectedOption().getAlias();
			String temp = getAdderString();
			if (temp.trim().length() > 0)
				tempOut += ("; " + temp + "");
			tempOut += ")";
		}
		else {
			String temp = getAdderString();
			if (temp.trim().length() > 0)
				tempOut += (" (" + temp + ")");
		}
		tempOut += getModifierString();
                // The END source note appears only when the purchase costs END, the hero owns an
                // ENDURANCERESERVE power, this purchase lacks an ENDRESERVEOREND modifier and the
                // useWG preference is off.
                if (getEndUsage() > 0 && GenericObject.findObjectByID(HeroDesigner.getActiveHero().getPowers(),"ENDURANCERESERVE")!=null && GenericObject.findObjectByID(getAssignedModifiers(),"ENDRESERVEOREND")==null && !HeroDesigner.getInstance().getPrefs().useWG()) {
                        if (getUseENDReserve())
                                tempOut += " (uses END Reserve)";
                        else
                                tempOut += " (uses Personal END)";
                }
		return tempOut;
	}

        /**
         * Formats all four distances in half steps: the fractional part shows as 1/2 when at least
         * 0.5 and is dropped otherwise, so 6.5 and 6.75 both show a half while 6.4 shows only the
         * whole number.
         */
        public String getDisplayNotes() {
                String output = "";
                // The locals shadow the cached fields and read through the getters, so stale
                // values are recomputed before formatting.
                double primaryForward = getPrimaryForward();
                double primaryUpward = getPrimaryUpward();
                double secondaryForward = getSecondaryForward();
                double secondaryUpward = getSecondaryUpward();
                String primaryForwardS = "";
                if (primaryForward-Rounder.roundDown(primaryForward)>=0.5)
                        primaryForwardS=""+Rounder.roundDown(primaryForward)+" 1/2\"";
                else
                        primaryForwardS=""+Rounder.roundDown(primaryForward)+"\"";
                String primaryUpwardS = "";
                if (primaryUpward-Rounder.roundDown(primaryUpward)>=0.5)
                        primaryUpwardS=""+Rounder.roundDown(primaryUpward)+" 1/2\"";
                else
                        primaryUpwardS=""+Rounder.roundDown(primaryUpward)+"\"";
                String secondaryForwardS = "";
                if (secondaryForward-Rounder.roundDown(secondaryForward)>=0.5)
                        secondaryForwardS=""+Rounder.roundDown(secondaryForward)+" 1/2\"";
                else
                        secondaryForwardS=""+Rounder.roundDown(secondaryForward)+"\"";
                String secondaryUpwardS = "";
                if (secondaryUpward-Rounder.roundDown(secondaryUpward)>=0.5)
                        secondaryUpwardS=""+Rounder.roundDown(secondaryUpward)+" 1/2\"";
                else
                        secondaryUpwardS=""+Rounder.roundDown(secondaryUpward)+"\"";
                // When primary and secondary agree in both directions only the primary pair is
                // printed; otherwise each direction shows primary/secondary, using exact double
                // equality.
                if (primaryForward==secondaryForward && primaryUpward==secondaryUpward)
                        output=primaryForwardS+" forward, "+primaryUpwardS+" upward";
                else
                        output=primaryForwardS+"/"+secondaryForwardS+" forward, "+primaryUpwardS+"/"+secondaryUpwardS+" upward";
                return output;
        }

	/**
	 * Caps negative levels so they never remove more than the base value; positive and zero levels
	 * pass through unchanged.
	 */
	public int getLevels() {
		int realLevels = super.getLevels();
		if (realLevels < 0) {
			// With base 3.5 and levels -5, 5 exceeds 3.5 and the result is -3, the base rounded
			// down and negated; levels -3 pass through unchanged.
			if ((int) (Math.abs(realLevels)) > this.getBaseValue())
				return (int) ((int) 0 - (int) Rounder.roundDown(getBaseValue()));
		}
		return realLevels;
	}

        public double getPrimaryForward() {
                // Lazy cache: the value is recomputed when it has never been computed (time 0) or
                // is older than GenericObject.lastEdit. A value computed in the same millisecond as
                // the last edit counts as current.
                if (primaryForwardCalcTime<=0 || primaryForwardCalcTime<GenericObject.lastEdit)
                        calcPrimaryForward();
                return primaryForward;
        }

        /**
         * Same cache rule as getPrimaryForward, using the upward timestamp.
         */
        public double getPrimaryUpward() {
                if (primaryUpwardCalcTime<=0 || primaryUpwardCalcTime<GenericObject.lastEdit)
                        calcPrimaryUpward();
                return primaryUpward;
        }

	/**
	 * Leaping has no roll, so the roll text is empty.
	 */
	public String getRoll() {
		return "";
	}

        /**
         * Recomputing reads getPrimaryForward, so a stale primary forward value is refreshed
         * first.
         */
        public double getSecondaryForward() {
                if (secondaryForwardCalcTime<=0 || secondaryForwardCalcTime<GenericObject.lastEdit)
                        calcSecondaryForward();
                return secondaryForward;
        }

        /**
         * Recomputing reads getPrimaryUpward, so a stale primary upward value is refreshed first.
         */
        public double getSecondaryUpward() {
                if (secondaryUpwardCalcTime<=0 || secondaryUpwardCalcTime<GenericObject.lastEdit)
                        calcSecondaryUpward();
                return secondaryUpward;
        }

	/**
	 * Type code passed to getIncrease, getIncreaseLevels, getIncreaseValue and checkFigured so
	 * that only increases aimed at this characteristic are summed.
	 */
	public int getType() {
		return 19;
	}

        /**
         * Short value text with forward distances only: primary alone, or primary/secondary when
         * they differ, using the same half-step formatting as getDisplayNotes.
         */
        public String getValueDisplay() {
                String output = "";
                double primaryForward = getPrimaryForward();
                double secondaryForward = getSecondaryForward();
                String primaryForwardS = "";
                if (primaryForward-Rounder.roundDown(primaryForward)>=0.5)
                        primaryForwardS=""+Rounder.roundDown(primaryForward)+" 1/2\"";
                else
                        primaryForwardS=""+Rounder.roundDown(primaryForward)+"\"";
                String secondaryForwardS = "";
                if (secondaryForward-Rounder.roundDown(secondaryForward)>=0.5)
                        secondaryForwardS=""+Rounder.roundDown(secondaryForward)+" 1/2\"";
                else
                        secondaryForwardS=""+Rounder.roundDown(secondaryForward)+"\"";
                if (primaryForward!=secondaryForward)
                        output=primaryForwardS+"/"+secondaryForwardS;
                else
                        output=primaryForwardS;
                return output;
        }

	/**
	 * Sets the costing defaults of one point and one unit of value per level, a minimum cost of
	 * one and no base cost; they are assigned before super.init so they are in place when the
	 * parent processes the element.
	 */
	public void init(Element e) {
		display = "Leaping";
		levelCost = 1;
		levelValue = 1;
		minimumCost = 1;
		baseCost = 0;
		super.init(e);
	}

	public boolean isFigured() {
		return false;
	}

	/**
	 * Adjusts the purchased levels so the base value moves toward val, clamped to minimumLevel and
	 * maxVal, with the difference from the current base value rounded half down into an int level
	 * count.
	 */
	public void setValue(double val) {
		double realbase = getCharacteristicValue();
		// A value already below 1 is never lowered further.
		if (realbase < 1 && val < realbase)
			return;
		double roundedbase = Rounder.roundHalfUp(realbase);
		double oldSetting = getBaseValue();
		// Asking for the value already shown changes nothing; the comparison uses the
		// characteristic value rounded half up, so a value of 3.5 matches a request for 4.
		if (val == roundedbase)
			return;
		// Levels are set to the difference from the current base value, not added to it: base 4
		// and val 7 sets levels to 3.
		if (val < minimumLevel)
			setLevels((int) Rounder.roundHalfDown((minimumLevel - oldSetting)));
                else if (val < maxVal)
                        setLevels((int) (Rounder.roundHalfDown(val - oldSetting)));
                else
                        setLevels((int) (Rounder.roundHalfDown(maxVal - oldSetting)));
	}

	/**
	 * Always reports this characteristic as verified, with no checks made.
	 */
	public boolean verified() {
		return true;
	}

}
