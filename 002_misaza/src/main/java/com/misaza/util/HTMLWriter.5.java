package com.misaza.util;

import com.misaza.Hero;
import com.misaza.objects.GenericObject;
import com.misaza.objects.enhancers.Enhancer;
import com.misaza.objects.martialarts.Maneuver;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.objects.perks.Perk;

/**
 * Fills an HTML template by replacing comment markers such as <!--PERKS-->...<!--/PERKS--> with
 * data from the hero. A section method returns null when its block is missing and "" when the
 * block exists but yields no entries.
 */
public class HTMLWriter
{

    String raw;
    Hero hero;

    private String getLongValue(String start, String stop, String input)
    {
        String result = null;

        // Markers match regardless of case. The result is null unless a start marker exists with a
        // stop marker after it, and only the first such pair is read.
        if (input.toUpperCase().indexOf(start.toUpperCase()) >= 0 &&
            input.toUpperCase().indexOf(stop.toUpperCase(), input.toUpperCase().indexOf(start.toUpperCase())) > 0)
        {
            // Positions are found in the upper-cased copy but cut from the original, so the
            // returned text keeps its case.
            int index1 = input.toUpperCase().indexOf(start.toUpperCase()) + start.length();
            int index2 = input.toUpperCase().indexOf(stop.toUpperCase(), index1);
            result = input.substring(index1, index2);
        }
        return result;

    }

    private String getManeuverString(String section)
    {
        String result = null;
        String longValue =  getLongValue("<!--MANEUVERS-->", "<!--/MANEUVERS-->", section);
        if (longValue != null)
        {
            result = "";
            String separator = getLongValue("<!--SEPARATOR-->", "<!--/SEPARATOR-->", longValue);
            if (separator == null)
                separator = "";

            // Defaults print every entry. A START or STOP that is blank or not a whole number
            // leaves the default in place with no error.
            int min = 1;
            int max = 999999;
            String temp = getLongValue("<!--START-->", "<!--/START-->", longValue);
            if (temp != null && temp.trim().length() > 0)
            try
            {
                min = Integer.parseInt(temp);
            }
            catch (NumberFormatException ex)
            {

            }
            temp = getLongValue("<!--STOP-->", "<!--/STOP-->", longValue);
            if (temp != null && temp.trim().length() > 0)
            try
            {
                max = Integer.parseInt(temp);
            }
            catch (NumberFormatException ex)
            {

            }

            // The SEPARATOR, START and STOP settings are stripped from the per-entry template.
            // Otherwise they would be copied into every entry.
            String concreteSection = new String(longValue);
            concreteSection = swapAllLongValues("<!--SEPARATOR-->", "<!--/SEPARATOR-->", "", concreteSection);
            concreteSection = swapAllLongValues("<!--START-->", "<!--/START-->", "", concreteSection);
            concreteSection = swapAllLongValues("<!--STOP-->", "<!--/STOP-->", "", concreteSection);

            int index = 0;

            for (int i = 0; i < hero.getManeuvers().size(); i++)
            {
                GenericObject maneuver = (GenericObject) hero.getManeuvers().get(i);
                if (maneuver instanceof Maneuver)
                {
                    // Positions count only Maneuver instances, so START/STOP select the Nth real
                    // maneuver and skip other entries in the list. With START 2 and STOP 3, the
                    // second and third maneuvers print, wherever they sit.
                    index++;
                    if (index < min)
                        continue;
                    if (index > max)
                        break;

                    Maneuver ma = (Maneuver) maneuver;
                    // The separator goes only between entries. It is skipped while the output so
                    // far is empty or only whitespace, so blank leading entries never cause a
                    // leading separator.
                    if (result.trim().length() > 0)
                        result += separator;
                    String mresult = new String(concreteSection);
                    // General placeholders are filled first and the maneuver-specific ones after.
                    mresult = getGeneralString(mresult, maneuver);
                    mresult = swapValue("<!--MANEUVER_COST-->", ma.getColumn1Output(), mresult);
                    mresult = swapValue("<!--MANEUVER_TEXT-->", ma.getNamelessColumn2Output(), mresult);
                    mresult = swapValue("<!--MANEUVER_NAME-->", ma.getAlias(), mresult);
                    mresult = swapValue("<!--MANEUVER_PHASE-->", ma.getPhase(), mresult);
                    mresult = swapValue("<!--MANEUVER_OCV-->", ma.getOCV(), mresult);
                    mresult = swapValue("<!--MANEUVER_DCV-->", ma.getDCV(), mresult);
                    mresult = swapValue("<!--MANEUVER_EFFECT-->", ma.getEffect(), mresult);
                    // The notes marker is replaced with "" when notes are excluded, so the raw
                    // marker never reaches the output.
                    if (maneuver.isIncludeNotesInPrintout())
                        mresult = swapValue("<!--MANEUVER_NOTES-->", maneuver.getNotes(), mresult);
                    else
                        mresult = swapValue("<!--MANEUVER_NOTES-->", "", mresult);
                    result += mresult;
                }
            }
        }

        return result;
    }
    private String getMartialArtsString(String section)
    {
        String result = null;
        String longValue =  getLongValue("<!--MARTIAL_ARTS-->", "<!--/MARTIAL_ARTS-->", section);
        if (longValue != null)
        {
            result = "";
            String separator = getLongValue("<!--SEPARATOR-->", "<!--/SEPARATOR-->", longValue);
            if (separator == null)
                separator = "";

            int min = 1;
            int max = 999999;
            String temp = getLongValue("<!--START-->", "<!--/START-->", longValue);
            if (temp != null && temp.trim().length() > 0)
            try
            {
                min = Integer.parseInt(temp);
            }
            catch (NumberFormatException ex)
            {

            }
            temp = getLongValue("<!--STOP-->", "<!--/STOP-->", longValue);
            if (temp != null && temp.trim().length() > 0)
            try
            {
                max = Integer.parseInt(temp);
            }
            catch (NumberFormatException ex)
            {

            }

            String concreteSection = new String(longValue);
            concreteSection = swapAllLongValues("<!--SEPARATOR-->", "<!--/SEPARATOR-->", "", concreteSection);
            concreteSection = swapAllLongValues("<!--START-->", "<!--/START-->", "", concreteSection);
            concreteSection = swapAllLongValues("<!--STOP-->", "<!--/STOP-->", "", concreteSection);

            // Here START/STOP are 1-based positions in the whole maneuver list, inclusive at both
            // ends. START 2 and STOP 4 visit indices 1 to 3.
            for (int i = min - 1; i < hero.getManeuvers().size(); i++)
            {
                if (i >= max)
                    break;
                // if the current string is used after a separator, print the separator first
                GenericObject maneuver = (GenericObject) hero.getManeuvers().get(i);
                if (result.trim().length() > 0)
                    result += separator;

                String mresult = new String(concreteSection);
                mresult = getGeneralString(mresult, maneuver);
                // The parent list may add a suffix to the text column.
                String column2 = maneuver.getNamelessColumn2Output();
                if (maneuver.getParentList() != null)
                    column2 += maneuver.getParentList().getColumn2Suffix(maneuver);

                // Both routes are read before either kind of block is cleared, so each one still
                // holds the template text for its branch.
                String maneuverRoute = getLongValue("<!--IF_MANEUVER-->", "<!--/IF_MANEUVER-->", mresult);
                String nonmaneuverRoute = getLongValue("<!--IF_NON_MANEUVER-->", "<!--/IF_NON_MANEUVER-->", mresult);
                if (maneuver instanceof Maneuver)
                {
                    mresult = swapAllLongValues("<!--IF_NON_MANEUVER-->", "<!--/IF_NON_MANEUVER-->", "", mresult);

                    Maneuver ma = (Maneuver) maneuver;
                    // Each pass fills the first IF_MANEUVER block with this maneuver's values and
                    // then looks again. The loop ends only once mresult holds no IF_MANEUVER pair.
                    while (maneuverRoute != null)
                    {
                        String temp2 = maneuverRoute;
                        temp2 = swapValue("<!--MANEUVER_NAME-->", ma.getAlias(), temp2);
                        temp2 = swapValue("<!--MANEUVER_PHASE-->", ma.getPhase(), temp2);
                        temp2 = swapValue("<!--MANEUVER_OCV-->", ma.getOCV(), temp2);
                        temp2 = swapValue("<!--MANEUVER_DCV-->", ma.getDCV(), temp2);
                        temp2 = swapValue("<!--MANEUVER_EFFECT-->", ma.getEffect(), temp2);
                        mresult = swapLongValue("<!--IF_MANEUVER-->", "<!--/IF_MANEUVER-->", temp2, mresult);
                        maneuverRoute = getLongValue("<!--IF_MANEUVER-->", "<!--/IF_MANEUVER-->", mresult);
                    }
                }
                else
                {
                    mresult = swapAllLongValues("<!--IF_MANEUVER-->", "<!--/IF_MANEUVER-->", "", mresult);
                    while (nonmaneuverRoute != null)
                    {
                        String temp2 = nonmaneuverRoute;
                        mresult = swapLongValue("<!--IF_NON_MANEUVER-->", "<!--/IF_NON_MANEUVER-->", temp2, mresult);
                        nonmaneuverRoute = getLongValue("<!--IF_NON_MANEUVER-->", "<!--/IF_NON_MANEUVER-->", mresult);
                    }
                }

                mresult = swapValue("<!--MA_COST-->", maneuver.getColumn1Output(), mresult);
                mresult = swapValue("<!--MA_TEXT-->", column2, mresult);

                mresult = swapValue("<!--MA_DISPLAY-->", maneuver.getDisplay(), mresult);
                mresult = swapValue("<!--MA_ALIAS-->", maneuver.getAlias(), mresult);
                if (maneuver.isIncludeNotesInPrintout())
                    mresult = swapValue("<!--MA_NOTES-->", maneuver.getNotes(), mresult);
                else
                    mresult = swapValue("<!--MA_NOTES-->", "", mresult);

                result += mresult;
            }
        }
        return result;
    }
    private String getModifierString(String section, GenericObject gen)
    {
        String result = null;
        String longValue =  getLongValue("<!--MODIFIERS-->", "<!--/MODIFIERS-->", section);
        if (longValue != null)
        {
            result = "";
            // Every assigned modifier is printed in order, with no separator and no START/STOP
            // range. Each element must be a Modifier, or the cast throws ClassCastException.
            for (int i = 0; i < gen.getAssignedModifiers().size(); i++)
            {
                Modifier modifier = (Modifier) gen.getAssignedModifiers().get(i);
                String mresult = new String(longValue);
                mresult = getGeneralString(mresult, modifier);
                mresult = swapValue("<!--MODIFIER_XMLID-->", modifier.getXMLID(), mresult);
                mresult = swapValue("<!--MODIFIER_DISPLAY-->", modifier.getDisplay(), mresult);
                mresult = swapValue("<!--MODIFIER_ALIAS-->", modifier.getAlias(), mresult);
                mresult = swapValue("<!--MODIFIER_TEXT-->", modifier.getNamelessColumn2Output(), mresult);
                // The value is shown as a fraction of the modifier's total value.
                mresult = swapValue("<!--MODIFIER_VALUE-->", modifier.getFraction(modifier.getTotalValue()), mresult);
                result += mresult;
            }
        }
        return result;
    }

    public String getName()
    {
        String name = getLongValue("<!--TEMPLATE_NAME-->", "<!--/TEMPLATE_NAME-->", raw);
        // A missing or blank TEMPLATE_NAME gives "[unknown]", so the result is never null.
        if (name == null || name.trim().length() == 0)
            name = "[unknown]";
        return name;
    }

    private String getNonManeuverString(String section)
    {
        String result = null;
        String longValue =  getLongValue("<!--NONMANEUVERS-->", "<!--/NONMANEUVERS-->", section);
        if (longValue != null)
        {
            result = "";
            String separator = getLongValue("<!--SEPARATOR-->", "<!--/SEPARATOR-->", longValue);
            if (separator == null)
                separator = "";

            int min = 1;
            int max = 999999;
            String temp = getLongValue("<!--START-->", "<!--/START-->", longValue);
            if (temp != null && temp.trim().length() > 0)
            try
            {
                min = Integer.parseInt(temp);
            }
            catch (NumberFormatException ex)
            {

            }
            temp = getLongValue("<!--STOP-->", "<!--/STOP-->", longValue);
            if (temp != null && temp.trim().length() > 0)
            try
            {
                max = Integer.parseInt(temp);
            }
            catch (NumberFormatException ex)
            {

            }

            String concreteSection = new String(longValue);
            concreteSection = swapAllLongValues("<!--SEPARATOR-->", "<!--/SEPARATOR-->", "", concreteSection);
            concreteSection = swapAllLongValues("<!--START-->", "<!--/START-->", "", concreteSection);
            concreteSection = swapAllLongValues("<!--STOP-->", "<!--/STOP-->", "", concreteSection);

            // START and STOP count every entry in the maneuver list, maneuvers included, even
            // though only non-maneuvers are printed. So with entries [maneuver, other, maneuver],
            // START 1 and STOP 3 print just the one "other" entry. This differs from
            // getManeuverString, which counts only maneuvers.
            for (int i = min - 1; i < hero.getManeuvers().size(); i++)
            {
                if (i >= max)
                    break;
                // if the current string is used after a separator, print the separator first
                GenericObject maneuver = (GenericObject) hero.getManeuvers().get(i);
                if (!(maneuver instanceof Maneuver))
                {
                    if (result.trim().length() > 0)
                        result += separator;

                    String mresult = new String(concreteSection);
                    mresult = getGeneralString(mresult, maneuver);
                    String column2 = maneuver.getNamelessColumn2Output();
                    if (maneuver.getParentList() != null)
                        column2 += maneuver.getParentList().getColumn2Suffix(maneuver);

                    mresult = swapValue("<!--MA_COST-->", maneuver.getColumn1Output(), mresult);
                    mresult = swapValue("<!--MA_TEXT-->", column2, mresult);
                    mresult = swapValue("<!--MA_DISPLAY-->", maneuver.getDisplay(), mresult);
                    mresult = swapValue("<!--MA_ALIAS-->", maneuver.getAlias(), mresult);
                    if (maneuver.isIncludeNotesInPrintout())
                        mresult = swapValue("<!--MA_NOTES-->", maneuver.getNotes(), mresult);
                    else
                        mresult = swapValue("<!--MA_NOTES-->", "", mresult);

                    result += mresult;
                }
            }
        }
        return result;
    }
    private String getPerkString(String section)
    {
        String result = null;
        String longValue =  getLongValue("<!--PERKS-->", "<!--/PERKS-->", section);
        if (longValue != null)
        {
            result = "";
            String separator = getLongValue("<!--SEPARATOR-->", "<!--/SEPARATOR-->", longValue);
            if (separator == null)
                separator = "";

            int min = 1;
            int max = 999999;
            String temp = getLongValue("<!--START-->", "<!--/START-->", longValue);
            if (temp != null && temp.trim().length() > 0)
            try
            {
                min = Integer.parseInt(temp);
            }
            catch (NumberFormatException ex)
            {

            }
            temp = getLongValue("<!--STOP-->", "<!--/STOP-->", longValue);
            if (temp != null && temp.trim().length() > 0)
            try
            {
                max = Integer.parseInt(temp);
            }
            catch (NumberFormatException ex)
            {

            }

            String concreteSection = new String(longValue);
            concreteSection = swapAllLongValues("<!--SEPARATOR-->", "<!--/SEPARATOR-->", "", concreteSection);
            concreteSection = swapAllLongValues("<!--START-->", "<!--/START-->", "", concreteSection);
            concreteSection = swapAllLongValues("<!--STOP-->", "<!--/STOP-->", "", concreteSection);

            // START/STOP are 1-based, inclusive positions in the perk list.
            for (int i = min - 1; i < hero.getPerks().size(); i++)
            {
                if (i >= max)
                    break;
                // if the current string is used after a separator, print the separator first
                GenericObject maneuver = (GenericObject) hero.getPerks().get(i);

                if (result.trim().length() > 0)
                    result += separator;
                String mresult = new String(concreteSection);
                mresult = getGeneralString(mresult, maneuver);
                String temp2 = getLongValue("<!--IS_ENHANCER-->", "<!--/IS_ENHANCER-->", mresult);
                // Each IS_ENHANCER block is kept, without its markers, for an Enhancer and emptied
                // for anything else. The loop repeats until no such block remains.
                while (temp2 != null)
                {
                    if (maneuver instanceof Enhancer)
                    {
                        mresult = swapLongValue("<!--IS_ENHANCER-->", "<!--/IS_ENHANCER-->", temp2, mresult);
                    }
                    else
                    {
                        mresult = swapLongValue("<!--IS_ENHANCER-->", "<!--/IS_ENHANCER-->", "", mresult);
                    }

                    temp2 = getLongValue("<!--IS_ENHANCER-->", "<!--/IS_ENHANCER-->", mresult);
                }

                String column2 = maneuver.getNamelessColumn2Output();
                if (maneuver.getParentList() != null)
                    column2 += maneuver.getParentList().getColumn2Suffix(maneuver);
                mresult = swapValue("<!--PERK_COST-->", maneuver.getColumn1Output(), mresult);
                mresult = swapValue("<!--PERK_DISPLAY-->", maneuver.getDisplay(), mresult);
                mresult = swapValue("<!--PERK_ALIAS-->", maneuver.getAlias(), mresult);
                mresult = swapValue("<!--PERK_TEXT-->", column2, mresult);
                if (maneuver.isIncludeNotesInPrintout())
                    mresult = swapValue("<!--PERK_NOTES-->", maneuver.getNotes(), mresult);
                else
                    mresult = swapValue("<!--PERK_NOTES-->", "", mresult);
                // PERK_ROLL is filled only for Perk instances. For other entries the marker stays
                // as written.
                if (maneuver instanceof Perk)
                {
                    Perk perk = (Perk) maneuver;
                    mresult = swapValue("<!--PERK_ROLL-->", perk.getRoll(), mresult);
                }

                result += mresult;
            }
        }
        return result;
    }

}
