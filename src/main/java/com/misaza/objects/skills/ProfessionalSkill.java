/*
 * A skill whose display line differs from the base skill's, using single spaces after each colon
 * and placing the roll after the modifier text instead of before it. Its cost, roll and save
 * behavior all come from Skill, and the alias is fixed to "PS" once the element has been read.
 */
package com.misaza.objects.skills;

import com.misaza.HeroDesigner;
import com.misaza.util.Constants;

import org.jdom.Element;

public class ProfessionalSkill extends Skill
{
  private static String xmlID = "PROFESSIONAL_SKILL";

  public ProfessionalSkill(Element e)
  {
    super(e, xmlID);
    alias = "PS";
  }


  @Override
  public String getColumn2Output()
  {
    if (levelsOnly)
      return getLevelOnlyOutput();
    
    String output = getAlias();
    if (getName() != null && getName().trim().length() > 0)
      output = "<i>" + getName() + ":</i> " + output;

    if (getInput() != null && getInput().trim().length() > 0)
      output += ": " + getInput();

    // The option alias follows any free-text input, for example "<i>Name:</i> PS: input: option".
    if (getSelectedOption() != null)
      output += ": " + getSelectedOption().getAlias();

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

    // Modifiers come before the roll here, so a line reads "PS (adders) modifiers 11-" rather than
    // "PS (adders) 11- modifiers".
    output += getModifierString();

    output += " " + getRoll();

    // only include end text if hd rules apply
    if (getEndUsage() > 0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null && findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null && !HeroDesigner.getInstance().getPrefs().useWG())
    {
      if (getUseENDReserve())
        output += " (uses END Reserve)";
      else
        output += " (uses Personal END)";
    }
    return output;
  }}
