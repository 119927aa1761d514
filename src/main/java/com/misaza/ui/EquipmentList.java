/*
 * Keeps a hero's equipment list within the campaign rules. addObject and checkReplace run the same
 * checks in a fixed order: attack Active Points, defense Active Points, total equipment price,
 * then carried weight against STR. The popupShown flag skips every later check once one has shown
 * a popup, so the user sees at most one. For each rule, a response of 0 or less turns the check
 * off, 1 shows the popup but still allows the change, and any other positive value rejects it; the
 * weight check only warns. Prefab heroes skip every check, and checkPaste separately refuses
 * copy-buffer contents that do not belong among equipment.
 */
package com.misaza.ui;

import com.misaza.HeroDesigner;
import com.misaza.Rules;
import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.objects.characteristics.Strength;
import com.misaza.objects.enhancers.Enhancer;
import com.misaza.objects.martialarts.Maneuver;
import com.misaza.ui.widgets.PopupMessage;

public class EquipmentList extends GenericObjectList {

    /**
     * Binds the base list to the active hero's equipment vector as it is at construction time;
     * EquipmentPanel.reset rebinds it later with setData.
     */
    public EquipmentList () {
        super( "Equipment", "Cost", "Equipment", "END",
                HeroDesigner.getActiveHero().getEquipment() );
    }

    /**
     * Returns false when the copy buffer is empty or holds a Maneuver, an Enhancer, or a List with
     * a Maneuver among its direct elements; anything else may be pasted.
     */
    protected boolean checkPaste () {
        GenericObject copyBuffer = HeroDesigner.getCopyBuffer();
        if ( copyBuffer == null ) {
            return false;
        }
        if ( copyBuffer instanceof Maneuver ) {
            return false;
        }
        if ( copyBuffer instanceof Enhancer ) {
            return false;
        }
        // Only the List's direct elements are inspected.
        if ( copyBuffer instanceof List ) {
            List list = (List) copyBuffer;
            for ( int i = 0; i < list.getObjects().size(); i++ ) {
                if ( list.getObjects().elementAt( i ) instanceof Maneuver ) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Appends newItem only if no blocking rule fires. The item is flagged as equipment before the
     * prefab shortcut.
     */
    public void addObject ( GenericObject newItem ) {
        newItem.setIsEquipment( true );

        if ( HeroDesigner.getActiveHero().isPrefab() ) {
            super.addObject( newItem );
            return;
        }
        // setPower(true) is applied only on the non-prefab path, because prefab heroes returned
        // above.
        newItem.setPower( true );
        // add stays true unless a check fires with a response other than 1.
        boolean add = true;
        boolean popupShown = false;
        Rules rules = HeroDesigner.getInstance().getActiveHero().getRules();
        // attack
        if ( !popupShown && rules.getAttackAPMaxResponse() > 0 ) {
            if ( newItem.getTypes().contains( "ATTACK" ) ) {
                // The test is strict: with a limit of 60, an active cost of 75 triggers the popup,
                // while exactly 60 passes.
                if ( newItem.getActiveCost() > rules.getAttackAPMaxValue() ) {
                    PopupMessage.getInstance( HeroDesigner.getInstance(), this,
                            "This Attack exceeds the maximum Active Points for an Attack set in the campaign rules.",
                            rules.getAttackAPMaxResponse() == 1 ).setVisible( true );
                    // With response 1 the popup appears and the item is still added; with 2 or any
                    // other positive value it is rejected.
                    add = rules.getAttackAPMaxResponse() == 1;
                    popupShown = true;
                }
            }
        }
        // defense
        if ( !popupShown && rules.getDefenseAPMaxResponse() > 0 ) {
            if ( newItem.getTypes().contains( "DEFENSE" ) ) {
                if ( newItem.getActiveCost() > rules.getDefenseAPMaxValue() ) {
                    PopupMessage.getInstance( HeroDesigner.getInstance(), this,
                            "This Defense ability exceeds the maximum Active Points for a Defense ability set in the campaign rules.",
                            rules.getDefenseAPMaxResponse() == 1 ).setVisible( true );
                    add = rules.getDefenseAPMaxResponse() == 1;
                    popupShown = true;
                }
            }
        }
        // equipment
        if ( !popupShown && rules.getEquipmentCostResponse() > 0 ) {
            // Sums getPrice over everything the hero already owns; the new item is not in the list
            // yet, so its price is added separately below.
            double total = 0;
            for ( int i = 0; i < HeroDesigner.getActiveHero().getEquipment().size(); i++ ) {
                total += ( (GenericObject) HeroDesigner.getActiveHero().getEquipment().get( i ) ).getPrice();
            }
            // Items priced 0 or less never trigger the cost popup, even if the hero is already
            // over the limit. Example: limit 1000, owned total 800, new price 300 gives 1100 >
            // 1000 and fires, while a price of 200 reaches exactly 1000 and passes.
            if ( newItem.getPrice() > 0 ) {
                if ( newItem.getPrice() + total > rules.getEquipmentCostValue() ) {
                    PopupMessage.getInstance(
                            HeroDesigner.getInstance(),
                            this,
                            "This purchase puts you over the max total value (in "
                                    + rules.getEquipmentCostUnits()
                                    + ") set in the campaign rules.",
                            rules.getEquipmentCostResponse() == 1 ).setVisible( true );
                    add = rules.getEquipmentCostResponse() == 1;
                    popupShown = true;
                }
            }
        }
        // weight (carried equipment)
        if ( !popupShown && newItem.isCarried() ) {
            // Weight is checked only when the hero has a characteristic at index 1, which is cast
            // to Strength below.
            if ( HeroDesigner.getActiveHero().getCharacteristic( 1 ) != null ) {
                // Starts from the new item's weight and adds every item currently carried; items
                // that are not carried do not count.
                double weight = newItem.getWeight();
                for ( int i = 0; i < HeroDesigner.getActiveHero().getEquipment().size(); i++ ) {
                    GenericObject checkObj = ( (GenericObject) HeroDesigner.getActiveHero()
                            .getEquipment().get( i ) );
                    if ( checkObj.isCarried() )
                        weight += checkObj.getWeight();
                }
                Strength strength = (Strength) HeroDesigner.getActiveHero().getCharacteristic( 1 );
                double maxWeight1 = 25;
                double maxWeight2 = 25;
                // Each STR score divided by 5 becomes a doubling exponent, so primary and
                // secondary STR give separate limits.
                double base1 = (double) strength.getPrimaryValue() / 5.0;
                double base2 = (double) strength.getSecondaryValue() / 5.0;

                // The limit is 25 * 2^(STR/5). STR 10 gives 25 * 4 = 100, STR 0 gives 25, and STR
                // -5 gives 25 / 2 = 12.5. Fractional exponents are kept, so STR 12 gives about
                // 131.9.
                if ( base1 > 0 ) {
                    maxWeight1 = maxWeight1 * Math.pow( 2, base1 );
                } else {
                    maxWeight1 = maxWeight1 / Math.pow( 2, Math.abs( base1 ) );
                }
                if ( base2 > 0 ) {
                    maxWeight2 = maxWeight2 * Math.pow( 2, base2 );
                } else {
                    maxWeight2 = maxWeight2 / Math.pow( 2, Math.abs( base2 ) );
                }
                // Outside metric mode both limits are divided by 0.4535924, the number of
                // kilograms in a pound, so STR 10's limit of 100 becomes about 220.5 in pounds.
                if ( !HeroDesigner.getInstance().getPrefs().isMetric() ) {
                    maxWeight1 /= 0.4535924;
                    maxWeight2 /= 0.4535924;
                }
                // The primary limit is tested first, and the secondary only when the primary is
                // not exceeded. These popups set popupShown but leave add unchanged, so an
                // overweight item is still added.
                if ( weight > maxWeight1 ) {
                    PopupMessage
                            .getInstance(
                                    HeroDesigner.getInstance(),
                                    this,
                                    "This purchase puts the total weight of Equipment carried by the character over the amount he can lift (primary STR).",
                                    true ).setVisible( true );
                    popupShown = true;
                } else if ( weight > maxWeight2 ) {
                    PopupMessage
                            .getInstance(
                                    HeroDesigner.getInstance(),
                                    this,
                                    "This purchase puts the total weight of Equipment carried by the character over the amount he can lift (secondary STR).",
                                    true ).setVisible( true );
                    popupShown = true;
                }
            }
        }

        // An item rejected by a blocking response never reaches the base list.
        if ( add ) {
            super.addObject( newItem );
        }
    }

    /**
     * Returns whether oldItem may be replaced by newItem, using the same checks as addObject. Each
     * check fires only when the edit makes things worse than before. Unlike addObject, it does not
     * call setPower.
     */
    protected boolean checkReplace ( GenericObject newItem, GenericObject oldItem ) {
        newItem.setIsEquipment( true );
        boolean add = true;
        boolean popupShown = false;
        // setIsEquipment above runs even for prefab heroes, because this early return comes after
        // it.
        if ( HeroDesigner.getActiveHero().isPrefab() )
            return true;
        Rules rules = HeroDesigner.getInstance().getActiveHero().getRules();
        // attack
        if ( !popupShown && rules.getAttackAPMaxResponse() > 0 ) {
            if ( newItem.getTypes().contains( "ATTACK" ) ) {
                double newCost = newItem.getActiveCost();
                if ( newCost > rules.getAttackAPMaxValue() ) {
                    // An item already over the Active Point limit can still be edited as long as
                    // its active cost does not rise. For example, old 80 and new 70 against a
                    // limit of 60 passes with no popup.
                    if ( newCost > oldItem.getActiveCost() ) {
                        PopupMessage.getInstance( HeroDesigner.getInstance(), this,
                                "This Attack exceeds the maximum Active Points for an Attack set in the campaign rules.",
                                rules.getAttackAPMaxResponse() == 1 ).setVisible( true );
                        add = rules.getAttackAPMaxResponse() == 1;
                        popupShown = true;
                    }
                }
            }
        }
        // defense
        if ( !popupShown && rules.getDefenseAPMaxResponse() > 0 ) {
            if ( newItem.getTypes().contains( "DEFENSE" ) ) {
                double newCost = newItem.getActiveCost();
                if ( newCost > rules.getDefenseAPMaxValue() ) {
                    if ( newCost > oldItem.getActiveCost() ) {
                        PopupMessage.getInstance( HeroDesigner.getInstance(), this,
                                "This Defense ability exceeds the maximum Active Points for a Defense ability set in the campaign rules.",
                                rules.getDefenseAPMaxResponse() == 1 ).setVisible( true );
                        add = rules.getDefenseAPMaxResponse() == 1;
                        popupShown = true;
                    }
                }
            }
        }
        // equipment
        if ( !popupShown && rules.getEquipmentCostResponse() > 0 ) {
            // Only price increases are checked, so lowering or keeping an item's price never
            // triggers the cost rule.
            if ( newItem.getPrice() > oldItem.getPrice() ) {
                double total = 0;
                for ( int i = 0; i < HeroDesigner.getActiveHero().getEquipment().size(); i++ ) {
                    // oldItem is skipped by identity, so the total is everything else plus the new
                    // price. Example: limit 1000, others 700, old 200, new 350 gives 1050 and
                    // fires.
                    if ( HeroDesigner.getActiveHero().getEquipment().get( i ) != oldItem )
                        total += ( (GenericObject) HeroDesigner.getActiveHero().getEquipment().get( i ) )
                                .getPrice();
                }
                if ( newItem.getPrice() > 0 ) {
                    if ( newItem.getPrice() + total > rules.getEquipmentCostValue() ) {
                        PopupMessage
                                .getInstance(
                                        HeroDesigner.getInstance(),
                                        this,
                                        "This purchase puts you over the max total value (in "
                                                + rules.getEquipmentCostUnits()
                                                + ") set in the campaign rules.",
                                        rules.getEquipmentCostResponse() == 1 ).setVisible( true );
                        add = rules.getEquipmentCostResponse() == 1;
                        popupShown = true;
                    }
                }
            }
        }
        // weight
        if ( !popupShown && newItem.isCarried()
                && ( newItem.getWeight() > oldItem.getWeight() || !oldItem.isCarried() ) ) {
            // Reached only when the new version is carried and is either heavier than the old one
            // or the old one was not carried, so dropping or lightening an item is never flagged.
            if ( HeroDesigner.getActiveHero().getCharacteristic( 1 ) != null ) {
                double weight = newItem.getWeight();
                for ( int i = 0; i < HeroDesigner.getActiveHero().getEquipment().size(); i++ ) {
                    GenericObject checkObj = ( (GenericObject) HeroDesigner.getActiveHero()
                            .getEquipment().get( i ) );
                    // oldItem's weight is left out so that the new weight replaces it instead of
                    // both being counted.
                    if ( checkObj.isCarried() && checkObj != oldItem )
                        weight += checkObj.getWeight();
                }
                Strength strength = (Strength) HeroDesigner.getActiveHero().getCharacteristic( 1 );
                // Uses the same 25 * 2^(STR/5) limits as addObject; a change to the formula has to
                // be made in both places.
                double maxWeight1 = 25;
                double maxWeight2 = 25;
                double base1 = (double) strength.getPrimaryValue() / 5.0;
                double base2 = (double) strength.getSecondaryValue() / 5.0;

                if ( base1 > 0 ) {
                    maxWeight1 = maxWeight1 * Math.pow( 2, base1 );
                } else {
                    maxWeight1 = maxWeight1 / Math.pow( 2, Math.abs( base1 ) );
                }
                if ( base2 > 0 ) {
                    maxWeight2 = maxWeight2 * Math.pow( 2, base2 );
                } else {
                    maxWeight2 = maxWeight2 / Math.pow( 2, Math.abs( base2 ) );
                }
                if ( !HeroDesigner.getInstance().getPrefs().isMetric() ) {
                    maxWeight1 /= 0.4535924;
                    maxWeight2 /= 0.4535924;
                }
                // Weight popups never clear add, so this check warns without stopping the
                // replacement.
                if ( weight > maxWeight1 ) {
                    PopupMessage
                            .getInstance(
                                    HeroDesigner.getInstance(),
                                    this,
                                    "This purchase puts the total weight of Equipment carried by the character over the amount he can lift (primary STR).",
                                    true ).setVisible( true );
                    popupShown = true;
                } else if ( weight > maxWeight2 ) {
                    PopupMessage
                            .getInstance(
                                    HeroDesigner.getInstance(),
                                    this,
                                    "This purchase puts the total weight of Equipment carried by the character over the amount he can lift (secondary STR).",
                                    true ).setVisible( true );
                    popupShown = true;
                }
            }
        }

        return add;
    }

}
