/*
 * Derives the PRE Attack dice text from the primary and secondary values and shows it as the
 * display note.
 */
package com.misaza.objects.characteristics;

import com.misaza.util.Rounder;

import org.jdom.Element;

public class Presence extends Characteristic {
  private static String xmlID = "PRE";
  
  public Presence(Element xmlElement) {
    super(xmlElement, xmlID);
  }

  /** Return the characteristic type. */
  public int getType() {
    return 7;
  }

  /** Gets the PRE attack. */
  public String getPREAttack() {
    String attack = "";
    String greatAttack = "";
    // Dice are whole fives of the rounded-down value, plus a half die when the remainder is 3 or
    // 4: 23 gives 4 and a half, 22 gives 4.
    double preAttackBase2 = (getSecondaryValue()-(Rounder.roundDown(getSecondaryValue())%5.0))/5.0;
    if((int)Rounder.roundDown(getSecondaryValue())%5 > 2){
      greatAttack += Rounder.roundHalfUp(preAttackBase2)+" 1/2";
    }else{
      greatAttack += Rounder.roundHalfUp(preAttackBase2);
    }
    double preAttackBase = (getPrimaryValue()-(Rounder.roundDown(getPrimaryValue())%5.0))/5.0;
    if((int)Rounder.roundDown(getPrimaryValue())%5 > 2){
      attack += Rounder.roundHalfUp(preAttackBase)+" 1/2";
    }else{
      attack += Rounder.roundHalfUp(preAttackBase);
    }

    // The texts are compared as strings; only when they differ is the form primary d6 / secondary
    // d6 produced.
    if (!(attack.equals(greatAttack))) {
      attack = attack+"d6"+" / "+greatAttack;
    }
    attack = attack + "d6";
    return attack;
  }

  /** Gets the notes for display. */
  public String getDisplayNotes() {
    return "PRE Attack: " + getPREAttack();
  }
}
