/*
 * Displays a skill-levels purchase as "+N option-alias" with the usual name, input, based note,
 * adders, modifiers and END text, and never a roll. Cost and saving come from Skill.
 */
package com.misaza.objects.skills;

import com.misaza.HeroDesigner;
import com.misaza.util.Constants;

import org.jdom.Element;

/**
 * holds the skill levels as their own discrete objects
 *
 *
 */

public class SkillLevels extends Skill
{
  public static String xmlID = "SKILL_LEVELS";

  public SkillLevels(Element e)
  {
    super(e, xmlID);
  }

  @Override
  public String getColumn2Output()
  {
    // A selected option must be set, since its alias is read without a null check. Negative levels
    // show their own minus sign, for example "-1".
    String output = (getLevels() >= 0 ? "+" : "") + getLevels() + " " + getSelectedOption().getAlias();
    if (getName() != null && getName().trim().length() > 0)
      output = "<i>" + getName() + ":</i>  " + output;

    if (getInput() != null && getInput().trim().length() > 0)
      output += ":  " + getInput();

    // only show characteristic basis if HD rules apply
    if (!HeroDesigner.getInstance().getPrefs().useWG() && getCharacteristicChoices() != null && getCharacteristicChoices().size() > 1 && getCharacteristic() != 0)
      output += " (" + Constants.getCharacteristicString(getCharacteristic()) + "-based)";

    String adders = getAdderString();
    if (adders.trim().length() > 0)
    {
      output += " (";
      output += adders;
      output += ")";
    }

    output += getModifierString();

    // only include end text if hd rules apply
    if (getEndUsage() > 0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null && findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null && !HeroDesigner.getInstance().getPrefs().useWG())
    {
      if (getUseENDReserve())
        output += " (uses END Reserve)";
      else
        output += " (uses Personal END)";
    }

    return output;
  }

  @Override
  public String getRoll()
  {
    // An empty roll keeps roll text out of this display; Skill's levels-only checks also need a
    // non-empty roll.
    return "";
  }}
