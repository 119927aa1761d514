/*
 * Builds the display text for penalty skill levels. getColumn2Output writes a sentence of the form
 * "levels vs. input with option" when an input is given and the selected option's display text
 * does not already start with "vs." or "with". Otherwise it falls back to getOldColumn2Output,
 * which prints the signed levels and the option alias followed by the input. Both forms add the
 * characteristic base, adders and modifiers, and only the newer form adds the END source note.
 */
package com.misaza.objects.skills;

import com.misaza.HeroDesigner;
import com.misaza.util.Constants;

import org.jdom.Element;

public class PenaltySkillLevels extends Skill
{
	private static String xmlID = "PENALTY_SKILL_LEVELS";

	public PenaltySkillLevels(Element xmlObj)
	{
		super(xmlObj, xmlID);
	}

	/**
	 * Zero or positive levels get a leading plus and negative ones show their own sign; with
	 * levels L, option alias O, input X and name N the result is <i>N:</i>  +L O:  X.
	 */
	private String getOldColumn2Output()
	{
		String text = getLevels() >= 0 ? "+" : "";
		text += getLevels() + " " + getSelectedOption().getAlias();
		if (getName() != null && getName().trim().length() > 0)
			text = "<i>" + getName() + ":</i>  " + text;
		if (getInput() != null && getInput().trim().length() > 0)
			text += ":  " + getInput();

		// The characteristic base is shown only when more than one characteristic can be chosen, a
		// non-zero one is set, and the useWG preference is off.
		if (!HeroDesigner.getInstance().getPrefs().useWG() && getCharacteristicChoices() != null && getCharacteristicChoices().size() > 1 && getCharacteristic() != 0)
			text += " (" + Constants.getCharacteristicString(getCharacteristic()) + "-based)";

		String addersList = getAdderString();
		if (addersList.trim().length() > 0)
		{
			text += " (";
			text += addersList;
			text += ")";
		}

		text += getModifierString();

		return text;
	}

	/**
	 * Needs a selected option, since its display text is read before anything else.
	 */
	public String getColumn2Output()
	{
		if (getSelectedOption().getDisplay().startsWith("vs.") || getSelectedOption().getDisplay().startsWith("with") || getInput() == null || getInput().trim().length() == 0)
			return getOldColumn2Output();

		// With alias A, levels L of zero or more, input X and option alias O this yields A:  +L
		// vs. X with O, and the name prefix is added in front of it.
		String text = getAlias() + ":  ";
		text += getLevels() >= 0 ? "+" : "";
		text += getLevels() + " vs. " + getInput() + " with " + getSelectedOption().getAlias();

		if (getName() != null && getName().trim().length() > 0)
			text = "<i>" + getName() + ":</i>  " + text;
		if (!HeroDesigner.getInstance().getPrefs().useWG() && getCharacteristicChoices() != null && getCharacteristicChoices().size() > 1 && getCharacteristic() != 0)
			text += " (" + Constants.getCharacteristicString(getCharacteristic()) + "-based)";

		String addersList = getAdderString();
		if (addersList.trim().length() > 0)
		{
			text += " (";
			text += addersList;
			text += ")";
		}

		text += getModifierString();

		// The END note needs END use, an ENDURANCERESERVE power on the hero, no ENDRESERVEOREND
		// modifier and the useWG preference off.
		if (getEndUsage() > 0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null && findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null && !HeroDesigner.getInstance().getPrefs().useWG())
		{
			if (getUseENDReserve())
				text += " (uses END Reserve)";
			else
				text += " (uses Personal END)";
		}

		return text;
	}

	/**
	 * No roll is shown for these levels.
	 */
	public String getRoll()
	{
		return "";
	}
}
