/*
 * Shows the active hero's powers as a selection list and applies the campaign rules whenever a
 * power is added or edited. addObject and checkReplace run the same chain of up to four checks in
 * a fixed order: total power points, the character's available points, the per-Attack active point
 * cap and the per-Defense active point cap. The chain stops at the first check that trips. Each
 * rule's response value decides its effect: 0 or less skips the rule, 1 warns but still allows,
 * and any larger value blocks. Prefab heroes bypass every check, checkPaste screens the copy
 * buffer, and setTotalCost also refreshes the characteristics display.
 */
package com.misaza.ui;

import com.misaza.HeroDesigner;
import com.misaza.Rules;
import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.objects.enhancers.Enhancer;
import com.misaza.objects.martialarts.Maneuver;
import com.misaza.ui.widgets.PopupMessage;

public class PowersList extends GenericObjectList{

  /**
   * Column labels go to the superclass together with the powers Vector of whichever hero is active
   * at construction time.
   */
  public PowersList(){
    super("Powers", "Cost", "Power", "END", HeroDesigner.getActiveHero().getPowers());
  }

  /**
   * can the contents of the copy buffer be pasted as powers?
   */
  protected boolean checkPaste(){
    GenericObject obj = HeroDesigner.getCopyBuffer();
    if (obj == null) return false;
    // Maneuvers and Enhancers cannot be pasted here; anything else that is not null can.
    if (obj instanceof Maneuver) return false;
    if (obj instanceof Enhancer) return false;
    // For a List, only its direct children are tested for Maneuver.
    if (obj instanceof List){
      for (int i = 0; i < ((List)obj).getObjects().size(); i++){
        if (((List)obj).getObjects().elementAt(i) instanceof Maneuver){
          return false;
        }
      }
    }
    return true;
  }

    /*
    * also refreshes the characteristics display, since powers may affect it
    */
   public void setTotalCost(){
     // The characteristics refresh runs after the superclass has recomputed the list's own total.
     super.setTotalCost();
     HeroDesigner.getInstance().updateCharacteristics();
   }

  /**
   * check if there's a max power cost, and bounce if we exceed it.
   * will also bounce if we exceed the character's available points
   * or the campaign's Attack/Defense active point limits.
   */
  public void addObject(GenericObject o){
    // Prefab heroes skip setPower(true) and every rule check, so the object is always added.
    if (HeroDesigner.getActiveHero().isPrefab()){
      super.addObject(o);
    } else {
      // The object is marked as a power before any of its costs are read below.
      o.setPower(true);
      boolean allow = true;
      // Once one rule has fired, found stays true and the later checks are skipped, so an add
      // shows at most one popup.
      boolean found = false;
      Rules rules = HeroDesigner.getInstance().getActiveHero().getRules();
      //check the power max rules
      if (rules.getPowerMaxResponse() > 0){
        // The sum covers only powers already on the hero; o is not in the list yet, which is why
        // the else-if adds its cost separately.
        double count = 0;
        //go through all currently selected objects and check their cost
        for (int i = 0; i < HeroDesigner.getActiveHero().getPowers().size(); i++){
          count += ((GenericObject)HeroDesigner.getActiveHero().getPowers().get(i)).getRealCostPreList();
        }
        int maxPower = rules.getPowerMaxValue();
        // Already over the cap: with max 60 and a current total of 70, any positive-cost addition
        // warns.
        if (count > maxPower){
          // Zero-cost objects never trigger this warning, so free items can still be added when
          // over the limit.
          if (o.getRealCostPreList() > 0){
            //only show the warning if the object cost something
            PopupMessage.getInstance(HeroDesigner.getInstance(),
                                     this,
                                     "Total points of purchased Powers exceeds allowed maximum.",
                                     (rules.getPowerMaxResponse() == 1))
                                     .setVisible(true);
            found = true;
            // A response of 1 means warn-and-allow; any larger response blocks the add.
            allow = (rules.getPowerMaxResponse() == 1);
          }
        } else if ( (count+o.getRealCostPreList()) > maxPower){
          if (o.getRealCostPreList() > 0){
            PopupMessage.getInstance(HeroDesigner.getInstance(),
                                     this,
                                     "This purchase puts the total Powers points used over the allowable limit.",
                                     (rules.getPowerMaxResponse() == 1))
                                     .setVisible(true);
            found = true;
            allow = (rules.getPowerMaxResponse() == 1);
          }
        }
      }
      if (!found && rules.getAvailTotalPointsResponse() > 0){
        // Example: base 200 + disad 150 + experience 10 = 360 available; with 350 spent, a cost of
        // 15 reaches 365 and trips the check.
        double cost = o.getRealCostPreList();
        //only check cost if - it's actually costing us something
        if (    cost > 0 &&
                (HeroDesigner.getActiveHero().getSpentTotal() + cost) >
                (HeroDesigner.getActiveHero().getBasePoints() +
                 HeroDesigner.getActiveHero().getDisadPoints() +
                 HeroDesigner.getActiveHero().getExperience())){
          PopupMessage.getInstance(HeroDesigner.getInstance(),
                                   this,
                                   "This purchase puts the total points used over the available total for the character.",
                                   (rules.getAvailTotalPointsResponse() == 1))
                                   .setVisible(true);
          found = true;
          allow = (rules.getAvailTotalPointsResponse() == 1);
        }
      }
      // Unlike the totals above, the AP checks compare this single object's active cost, not its
      // real cost, against the cap, and only objects typed ATTACK are affected.
      if(!found && rules.getAttackAPMaxResponse() > 0){
         //check whether an individual power exceeds the Attack AP max:
         if(o.getTypes().contains("ATTACK") &&
            o.getActiveCost() > (double)rules.getAttackAPMaxValue()){
            PopupMessage.getInstance(HeroDesigner.getInstance(),
                                     this,
                                     "This Attack exceeds the maximum Active Points for an Attack set in the campaign rules.",
                                     (rules.getAttackAPMaxResponse() == 1))
                                     .setVisible(true);
            found = true;
            allow = (rules.getAttackAPMaxResponse() == 1);
        }
      }
      // Same pattern as the Attack check, for objects typed DEFENSE.
      if(!found && rules.getDefenseAPMaxResponse() > 0){
         //check whether an individual power exceeds the Defense AP max:
         if(o.getTypes().contains("DEFENSE") &&
            o.getActiveCost() > (double)rules.getDefenseAPMaxValue()){
            PopupMessage.getInstance(HeroDesigner.getInstance(),
                                     this,
                                     "This Defense ability exceeds the maximum Active Points for a Defense ability set in the campaign rules.",
                                     (rules.getDefenseAPMaxResponse() == 1))
                                     .setVisible(true);
            found = true;
            allow = (rules.getDefenseAPMaxResponse() == 1);
        }
      }
      // allow stays true when no rule fired or when every rule that fired had response 1.
      if (allow){
        super.addObject(o);
      }
    }
  }

  /**
   * Edit-time version of the addObject checks; the return value tells the caller whether newObj
   * may replace oldObj, and prefab heroes always get true.
   */
  protected boolean checkReplace(GenericObject newObj, GenericObject oldObj){
    if (HeroDesigner.getActiveHero().isPrefab()){
      return true;
    } else {
      boolean allow = true;
      boolean found = false;
      Rules rules = HeroDesigner.getInstance().getActiveHero().getRules();
      //check the power max rules
      if (rules.getPowerMaxResponse() > 0){
        // The total includes oldObj, which the second branch subtracts again.
        double count = 0;
        //go through all currently selected objects and check their cost
        for (int i = 0; i < HeroDesigner.getActiveHero().getPowers().size(); i++){
          count += ((GenericObject)HeroDesigner.getActiveHero().getPowers().get(i)).getRealCostPreList();
        }
        int maxPower = rules.getPowerMaxValue();
        // When already over the cap, only an edit that raises the cost is flagged, so lowering an
        // expensive power is always allowed.
        if (count > maxPower && newObj.getRealCostPreList() > oldObj.getRealCostPreList()){
          //already over the limit: warn if the object is RAISING in cost
          PopupMessage.getInstance(HeroDesigner.getInstance(),
                                   this,
                                   "This edit puts the total Power points used over the allowed limit.",
                                   (rules.getPowerMaxResponse() == 1))
                                   .setVisible(true);
          found = true;
          allow = (rules.getPowerMaxResponse() == 1);
        } else if (count <= maxPower && count - oldObj.getRealCostPreList() + newObj.getRealCostPreList() > maxPower){
          PopupMessage.getInstance(HeroDesigner.getInstance(),
                                   this,
                                   "This edit puts the total Powers points used over the allowed limit.",
                                   (rules.getPowerMaxResponse() == 1))
                                   .setVisible(true);
          found = true;
          allow = (rules.getPowerMaxResponse() == 1);
        }
      }
      if (!found && rules.getAvailTotalPointsResponse() > 0){
        double oldCost = oldObj.getRealCostPreList();
        double newCost = newObj.getRealCostPreList();
        // Only cost increases are checked, so an edit that saves points passes even when the
        // character is over budget.
        if (    newCost > oldCost && (HeroDesigner.getActiveHero().getSpentTotal()-oldCost+newCost) >
                (HeroDesigner.getActiveHero().getBasePoints() +
                 HeroDesigner.getActiveHero().getDisadPoints() +
                 HeroDesigner.getActiveHero().getExperience())){
          PopupMessage.getInstance(HeroDesigner.getInstance(),
                                   this,
                                   "This edit puts the total points used over the available total for the character.",
                                   (rules.getAvailTotalPointsResponse() == 1))
                                   .setVisible(true);
          found = true;
          allow = (rules.getAvailTotalPointsResponse() == 1);
        }
      }
      if(!found && rules.getAttackAPMaxResponse() > 0 && newObj.getTypes().contains("ATTACK")){
         //check whether an individual power exceeds the Attack AP max:
         double activeCost = newObj.getActiveCost();
         // Requiring the new active cost to exceed the old one lets a power that is already over
         // the cap be edited without being blocked, as long as the edit does not raise it.
         if(     (activeCost > (double)rules.getAttackAPMaxValue()) &&
                 (activeCost > oldObj.getActiveCost())){
            PopupMessage.getInstance(HeroDesigner.getInstance(),
                                     this,
                                     "This Attack exceeds the maximum Active Points for an Attack set in the campaign rules.",
                                     (rules.getAttackAPMaxResponse() == 1))
                                     .setVisible(true);
            found = true;
            allow = (rules.getAttackAPMaxResponse() == 1);
        }
      }
      if(!found && rules.getDefenseAPMaxResponse() > 0 && newObj.getTypes().contains("DEFENSE")){
         //check whether an individual power exceeds the Defense AP max:
         double activeCost = newObj.getActiveCost();
         if((activeCost > (double)rules.getDefenseAPMaxValue()) &&
            (activeCost > oldObj.getActiveCost())){
            PopupMessage.getInstance(HeroDesigner.getInstance(),
                                     this,
                                     "This Defense ability exceeds the maximum Active Points for a Defense ability set in the campaign rules.",
                                     (rules.getDefenseAPMaxResponse() == 1))
                                     .setVisible(true);
            found = true;
            allow = (rules.getDefenseAPMaxResponse() == 1);
        }
      }
      // The value is true unless a rule with a response other than 1 fired.
      return allow;
    }
  }
}
