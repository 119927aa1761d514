/*
 * Keeps additions and edits to the active hero's martial arts maneuvers within the campaign rules.
 * addObject and checkReplace apply, in order, the maneuver-points maximum, the character's
 * available point total, and the attack and defense Active Point maximums. popupShown lets only
 * the first check that fires show a popup. A rule response of 0 or less disables that rule, 1
 * shows the popup but keeps the change, and any other positive value rejects it. Prefab heroes
 * bypass all checks.
 */
package com.misaza.ui;

import com.misaza.HeroDesigner;
import com.misaza.Rules;
import com.misaza.objects.GenericObject;
import com.misaza.ui.widgets.PopupMessage;

/**
 * A ManeuversList is a specialized ability list for adding maneuvers to the
 * ManeuversPanel.
 */
public class ManeuversList extends GenericObjectList {

    /**
     * Bound to the hero's maneuvers vector at construction; ManeuversPanel.reset rebinds it.
     */
    public ManeuversList () {
        super( "Martial Arts", "Cost", "Maneuver", "", HeroDesigner.getActiveHero().getManeuvers() );
    }

    /**
     * Appends newItem only if no blocking rule fires; unlike EquipmentList, it sets no flags on
     * the item.
     */
    public void addObject ( GenericObject newItem ) {
        boolean add = true;
        boolean popupShown = false;

        if ( HeroDesigner.getActiveHero().isPrefab() ) {
            super.addObject( newItem );
            return;
        }

        Rules rules = HeroDesigner.getInstance().getActiveHero().getRules();
        // max martial arts
        if ( rules.getManeuverMaxResponse() > 0 ) {
            // Sums getRealCostPreList over the current maneuvers; the new maneuver is not in the
            // list yet.
            double total = 0;
            for ( int i = 0; i < HeroDesigner.getActiveHero().getManeuvers().size(); i++ ) {
                GenericObject checkObj = ( (GenericObject) ( HeroDesigner.getActiveHero()
                        .getManeuvers() ).get( i ) );
                total += checkObj.getRealCostPreList();
            }
            int max = rules.getManeuverMaxValue();
            // When the hero is already over the maximum, any positive-cost purchase gets the
            // "exceeds" message. Otherwise the new cost is added in: max 20, total 15, new 8 gives
            // 23 > 20 and fires, while new 5 reaches exactly 20 and passes.
            if ( total > max ) {
                // Maneuvers costing 0 or less never trigger this popup, so they can be added even
                // past the limit.
                if ( newItem.getRealCostPreList() > 0 ) {
                    PopupMessage
                            .getInstance(
                                    HeroDesigner.getInstance(),
                                    this,
                                    "Total points of purchased Martial Arts exceeds allowed maximum.",
                                    rules.getManeuverMaxResponse() == 1 ).setVisible( true );
                    add = rules.getManeuverMaxResponse() == 1;
                    popupShown = true;
                }
            } else if ( total + newItem.getRealCostPreList() > max ) {
                if ( newItem.getRealCostPreList() > 0 ) {
                    PopupMessage
                            .getInstance(
                                    HeroDesigner.getInstance(),
                                    this,
                                    "This purchase puts the total Martial Arts points used over the allowable limit.",
                                    rules.getManeuverMaxResponse() == 1 ).setVisible( true );
                    add = rules.getManeuverMaxResponse() == 1;
                    popupShown = true;
                }
            }
        }
        // total Pts
        if ( !popupShown && rules.getAvailTotalPointsResponse() > 0 ) {
            // Compares points spent against a budget of base plus disadvantage plus experience
            // points. Example: budget 200 + 100 + 10 = 310, spent 300, new cost 15 gives 315 and
            // fires.
            double newCost = newItem.getRealCostPreList();
            if ( newCost > 0 ) {
                if ( HeroDesigner.getActiveHero().getSpentTotal() + newCost > HeroDesigner
                        .getActiveHero().getBasePoints()
                        + HeroDesigner.getActiveHero().getDisadPoints()
                        + HeroDesigner.getActiveHero().getExperience() ) {
                    PopupMessage
                            .getInstance(
                                    HeroDesigner.getInstance(),
                                    this,
                                    "This purchase puts the total points used over the available total for the character.",
                                    rules.getAvailTotalPointsResponse() == 1 )
                            .setVisible( true );
                    add = rules.getAvailTotalPointsResponse() == 1;
                    popupShown = true;
                }
            }
        }
        // attack
        if ( !popupShown && rules.getAttackAPMaxResponse() > 0 ) {
            // Same strict Active Point test as for equipment; it is skipped if either points rule
            // above has already shown a popup.
            if ( newItem.getTypes().contains( "ATTACK" ) ) {
                if ( newItem.getActiveCost() > rules.getAttackAPMaxValue() ) {
                    PopupMessage.getInstance( HeroDesigner.getInstance(), this,
                            "This Attack exceeds the maximum Active Points for an Attack set in the campaign rules.",
                            rules.getAttackAPMaxResponse() == 1 ).setVisible( true );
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

        // A maneuver rejected by a blocking response never reaches the base list.
        if ( add ) {
            super.addObject( newItem );
        }
    }

    /**
     * Returns whether oldItem may be replaced by newItem, and prefab heroes always get true. Each
     * check fires only when the edit raises a cost past a limit.
     */
    protected boolean checkReplace ( GenericObject newItem, GenericObject oldItem ) {
        boolean add = true;
        boolean popupShown = false;

        if ( HeroDesigner.getActiveHero().isPrefab() )
            return true;
        Rules rules = HeroDesigner.getInstance().getActiveHero().getRules();

        if ( rules.getManeuverMaxResponse() > 0 ) {
            // The sum covers every maneuver, oldItem included, which is why the else branch
            // subtracts oldItem's cost.
            double total = 0;
            for ( int i = 0; i < HeroDesigner.getActiveHero().getManeuvers().size(); i++ ) {
                GenericObject checkObj = ( (GenericObject) ( HeroDesigner.getActiveHero()
                        .getManeuvers() ).get( i ) );
                total += checkObj.getRealCostPreList();
            }
            int max = rules.getManeuverMaxValue();
            // already over the limit: only warn when the edit raises the cost
            if ( total > max ) {
                if ( newItem.getRealCostPreList() > oldItem.getRealCostPreList() ) {
                    PopupMessage
                            .getInstance(
                                    HeroDesigner.getInstance(),
                                    this,
                                    "This edit puts the total Martial Arts points used over the allowed limit.",
                                    rules.getManeuverMaxResponse() == 1 ).setVisible( true );
                    add = rules.getManeuverMaxResponse() == 1;
                    popupShown = true;
                }
            } else if ( total - oldItem.getRealCostPreList() + newItem.getRealCostPreList() > max ) {
                // The new cost replaces the old: max 20, total 18, old 5, new 9 gives 22 > 20 and
                // fires. Reaching this branch means the cost rose, because total was within max.
                PopupMessage.getInstance( HeroDesigner.getInstance(), this,
                        "This edit puts the total Martial Arts points used over the allowed limit.",
                        rules.getManeuverMaxResponse() == 1 ).setVisible( true );
                add = rules.getManeuverMaxResponse() == 1;
                popupShown = true;
            }
        }
        if ( !popupShown && rules.getAvailTotalPointsResponse() > 0 ) {
            double oldCost = oldItem.getRealCostPreList();
            double newCost = newItem.getRealCostPreList();
            // Only cost increases are checked, with the old cost swapped for the new in the spent
            // total. Example: budget 310, spent 305, old 4, new 12 gives 313 and fires.
            if ( newCost > oldCost ) {
                if ( HeroDesigner.getActiveHero().getSpentTotal() - oldCost + newCost > HeroDesigner
                        .getActiveHero().getBasePoints()
                        + HeroDesigner.getActiveHero().getDisadPoints()
                        + HeroDesigner.getActiveHero().getExperience() ) {
                    PopupMessage
                            .getInstance(
                                    HeroDesigner.getInstance(),
                                    this,
                                    "This edit puts the total points used over the available total for the character.",
                                    rules.getAvailTotalPointsResponse() == 1 )
                            .setVisible( true );
                    add = rules.getAvailTotalPointsResponse() == 1;
                    popupShown = true;
                }
            }
        }
        // attack
        if ( !popupShown && rules.getAttackAPMaxResponse() > 0 ) {
            if ( newItem.getTypes().contains( "ATTACK" ) ) {
                double newCost = newItem.getActiveCost();
                if ( newCost > rules.getAttackAPMaxValue() ) {
                    // A maneuver already over the limit can be edited freely as long as its active
                    // cost does not rise.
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

        return add;
    }
}
