package com.misaza.util;

import com.misaza.Hero;
import com.misaza.objects.GenericObject;
import com.misaza.objects.powers.CompoundPower;
import com.misaza.objects.skills.Skill;
import com.misaza.objects.talents.LightningReflexesAll;
import com.misaza.objects.talents.LightningReflexesSingle;

public class HTMLWriter {
    String raw;
    Hero hero;

    /**
     * Renders the LIGHTNING_REFLEXES block of the template once per matching object. Matches are
     * numbered from 1 across talents, then powers, then equipment, and only those numbered from
     * START to STOP inclusive are kept. Returns null when the template has no such block, and an
     * empty string when nothing matches.
     */
    private String getLightningReflexString(String template) {
        String value = null;
        String entry = null;
        int i, j;
        // With these defaults every match is rendered, since 999999 acts as no upper limit.
        int startPoint = 1, stopPoint = 999999, index = 0;

        entry = getLongValue("<!--LIGHTNING_REFLEXES-->",
                             "<!--/LIGHTNING_REFLEXES-->", template);
        if (entry != null) {
            value = "";
            String separator = getLongValue("<!--SEPARATOR-->", "<!--/SEPARATOR-->", entry);
            if (separator == null) separator = "";

            String start = getLongValue("<!--START-->", "<!--/START-->", entry);
            // A blank START is ignored. A non-numeric or space-padded value also fails parseInt
            // and leaves the default in place.
            if (start != null && start.trim().length() > 0) {
                try {
                    startPoint = Integer.parseInt(start);
                } catch (NumberFormatException ex) {
                }
            }
            String stop = getLongValue("<!--STOP-->", "<!--/STOP-->", entry);
            if (stop != null && stop.trim().length() > 0) {
                try {
                    stopPoint = Integer.parseInt(stop);
                } catch (NumberFormatException ex) {
                }
            }

            // The settings blocks are stripped so that only the per-item layout is left to repeat
            // for each match.
            entry = swapAllLongValues("<!--STOP-->", "<!--/STOP-->", "",
                                      swapAllLongValues("<!--START-->", "<!--/START-->",
                                                        "", swapAllLongValues("<!--SEPARATOR-->",
                    "<!--/SEPARATOR-->", "", entry)));

            // index counts every match, including those before START, so numbering carries on
            // across the three lists. Example: with START 2, STOP 3, one matching talent and three
            // matching powers, the talent is number 1 and skipped, the first two powers are
            // rendered, and the third returns at once.
            for (i = 0; i < hero.getTalents().size(); i++) {
                GenericObject obj = (GenericObject) hero.getTalents().get(i);
                if ((obj instanceof LightningReflexesSingle) ||
                    (obj instanceof LightningReflexesAll)) {
                    index++;
                    if (index >= startPoint) {
                        // Once past STOP no later match can qualify, so the text built so far is
                        // returned.
                        if (index > stopPoint)
                            return value;
                        Skill sk = (Skill) obj;
                        // The separator goes only between entries, and only after some
                        // non-whitespace text has been produced. An entry that renders as
                        // whitespace gets no separator after it.
                        if (value.trim().length() > 0)
                            value += separator;
                        // The innermost call runs first, so general placeholders are filled before
                        // cost, text, display, alias and notes. Talent text gets no parent list
                        // suffix, unlike the power and equipment entries.
                        value += swapValue("<!--LIGHTNING_REFLEXES_NOTES-->",
                                           obj.isIncludeNotesInPrintout() ? obj.getNotes() : "",
                                           swapValue("<!--LIGHTNING_REFLEXES_ALIAS-->",
                                                     obj.getAlias(), swapValue(
                                "<!--LIGHTNING_REFLEXES_DISPLAY-->", obj.getDisplay(),
                                swapValue("<!--LIGHTNING_REFLEXES_TEXT-->", sk.getNamelessColumn2Output(),
                                          swapValue(
                                "<!--LIGHTNING_REFLEXES_COST-->", sk.getColumn1Output(),
                                getGeneralString(entry, obj))))));
                    }
                }
            }
            // When the talents have already reached STOP, powers and equipment are not scanned.
            if (index < stopPoint) {
                for (i = 0; i < hero.getPowers().size(); i++) {
                    GenericObject bpower = (GenericObject) hero.getPowers().get(i);
                    // Compound powers are searched one level deep. Their matching members are
                    // counted in list order before the next top-level power.
                    if (bpower instanceof CompoundPower) {
                        CompoundPower cp = (CompoundPower) bpower;
                        for (j = 0; j < cp.getPowers().size(); j++) {
                            GenericObject obj = (GenericObject) cp.getPowers().get(j);
                            if ((obj instanceof LightningReflexesSingle) ||
                                (obj instanceof LightningReflexesAll)) {
                                index++;
                                if (index >= startPoint) {
                                    if (index > stopPoint)
                                        return value;
                                    Skill sk = (Skill) obj;
                                    if (value.trim().length() > 0)
                                        value += separator;
                                    String text = obj.getNamelessColumn2Output();
                                    // The parent list suffix is appended only when the object
                                    // belongs to a list.
                                    if (obj.getParentList() != null) {
                                        text += obj.getParentList().getColumn2Suffix(obj);
                                    }

                                    value += swapValue("<!--LIGHTNING_REFLEXES_NOTES-->",
                                                       obj.isIncludeNotesInPrintout() ? obj.getNotes() : "",
                                                       swapValue("<!--LIGHTNING_REFLEXES_ALIAS-->",
                                            obj.getAlias(),
                                            swapValue("<!--LIGHTNING_REFLEXES_DISPLAY-->",
                                                      obj.getDisplay(),
                                                      swapValue("<!--LIGHTNING_REFLEXES_TEXT-->",
                                            text,
                                            swapValue("<!--LIGHTNING_REFLEXES_COST-->",
                                                      sk.getColumn1Output(),
                                                      getGeneralString(entry, obj))))));
                                }
                            }
                        }
                    } else if ((bpower instanceof LightningReflexesSingle) ||
                               (bpower instanceof LightningReflexesAll)) {
                        index++;
                        if (index >= startPoint) {
                            if (index > stopPoint)
                                return value;
                            Skill sk = (Skill) bpower;
                            if (value.trim().length() > 0)
                                value += separator;
                            String text = bpower.getNamelessColumn2Output();
                            if (bpower.getParentList() != null) {
                                text += bpower.getParentList().getColumn2Suffix(bpower);
                            }
                            value += swapValue("<!--LIGHTNING_REFLEXES_NOTES-->",
                                               bpower.isIncludeNotesInPrintout() ? bpower.getNotes() : "",
                                               swapValue("<!--LIGHTNING_REFLEXES_ALIAS-->",
                                    bpower.getAlias(),
                                    swapValue("<!--LIGHTNING_REFLEXES_DISPLAY-->",
                                              bpower.getDisplay(),
                                              swapValue("<!--LIGHTNING_REFLEXES_TEXT-->",
                                    text,
                                    swapValue("<!--LIGHTNING_REFLEXES_COST-->",
                                              sk.getColumn1Output(), getGeneralString(entry, bpower))))));

                        }
                    }
                }
                // Equipment continues the same numbering after powers.
                for (i = 0; i < hero.getEquipment().size(); i++) {
                    GenericObject bpower = (GenericObject) hero.getEquipment().get(i);
                    if (bpower instanceof CompoundPower) {
                        CompoundPower cp = (CompoundPower) bpower;
                        for (j = 0; j < cp.getPowers().size(); j++) {
                            GenericObject obj = (GenericObject) cp.getPowers().get(j);
                            if ((obj instanceof LightningReflexesSingle) ||
                                (obj instanceof LightningReflexesAll)) {
                                index++;
                                if (index >= startPoint) {
                                    if (index > stopPoint)
                                        return value;
                                    Skill sk = (Skill) obj;
                                    if (value.trim().length() > 0)
                                        value += separator;
                                    String text = obj.getNamelessColumn2Output();
                                    if (obj.getParentList() != null) {
                                        text += obj.getParentList().getColumn2Suffix(obj);
                                    }

                                    value += swapValue("<!--LIGHTNING_REFLEXES_NOTES-->",
                                                       obj.isIncludeNotesInPrintout() ? obj.getNotes() : "",
                                                       swapValue("<!--LIGHTNING_REFLEXES_ALIAS-->",
                                            obj.getAlias(),
                                            swapValue("<!--LIGHTNING_REFLEXES_DISPLAY-->",
                                                      obj.getDisplay(),
                                                      swapValue("<!--LIGHTNING_REFLEXES_TEXT-->",
                                text,
                                swapValue("<!--LIGHTNING_REFLEXES_COST-->",
                                          sk.getColumn1Output(),
                                          getGeneralString(entry, obj))))));
                                }
                            }
                        }
                    } else if ((bpower instanceof LightningReflexesSingle) ||
                               (bpower instanceof LightningReflexesAll)) {
                        index++;
                        if (index >= startPoint) {
                            if (index > stopPoint)
                                return value;
                            Skill sk = (Skill) bpower;
                            if (value.trim().length() > 0)
                                value += separator;
                            String text = bpower.getNamelessColumn2Output();
                            if (bpower.getParentList() != null) {
                                text += bpower.getParentList().getColumn2Suffix(bpower);
                            }
                            value += swapValue("<!--LIGHTNING_REFLEXES_NOTES-->",
                                               bpower.isIncludeNotesInPrintout() ? bpower.getNotes() : "",
                                               swapValue("<!--LIGHTNING_REFLEXES_ALIAS-->",
                                    bpower.getAlias(),
                                    swapValue("<!--LIGHTNING_REFLEXES_DISPLAY-->",
                                              bpower.getDisplay(),
                                              swapValue("<!--LIGHTNING_REFLEXES_TEXT-->",
                                    text,
                                    swapValue("<!--LIGHTNING_REFLEXES_COST-->",
                                              sk.getColumn1Output(), getGeneralString(entry, bpower))))));

                        }
                    }
                }
            }
        }
        return value;
    }

    /**
     * Returns the template description, or a fixed message when it is missing or blank.
     */
    public String getDescription() {
        String value = getLongValue("<!--TEMPLATE_DESCRIPTION-->",
                                    "<!--/TEMPLATE_DESCRIPTION-->", raw);
        if (value == null || value.trim().length() == 0)
            value = "No description available.";
        return value;
    }

    /**
     * Renders the DISADS block once per disadvantage, treating START and STOP as 1-based inclusive
     * positions in the disadvantage list. Returns null when the block is absent, and an empty
     * string when no position falls in range.
     */
    private String getDisadString(String template) {
        String value = null;
        String entry = null;
        int i;
        int startPoint = 1, stopPoint = 999999;

        entry = getLongValue("<!--DISADS-->", "<!--/DISADS-->", template);
        if (entry != null) {
            value = "";
            String separator = getLongValue("<!--SEPARATOR-->", "<!--/SEPARATOR-->", entry);
            if (separator == null) separator = "";

            String start = getLongValue("<!--START-->", "<!--/START-->", entry);
            // There is no blank check here, but an empty or padded value still fails parseInt and
            // the default stays.
            if (start != null) {
                try {
                    startPoint = Integer.parseInt(start);
                } catch (NumberFormatException ex) {
                }
            }
            String stop = getLongValue("<!--STOP-->", "<!--/STOP-->", entry);
            if (stop != null) {
                try {
                    stopPoint = Integer.parseInt(stop);
                } catch (NumberFormatException ex) {
                }
            }
            entry = swapAllLongValues("<!--STOP-->", "<!--/STOP-->", "",
                                      swapAllLongValues("<!--START-->", "<!--/START-->",
                                                        "", swapAllLongValues("<!--SEPARATOR-->",
                    "<!--/SEPARATOR-->", "", entry)));

            // Positions map straight to list indexes, so START 2, STOP 4 renders indexes 1 to 3.
            // Every disadvantage is counted, with no type filter.
            for (i = startPoint - 1; i < hero.getDisads().size() && i < stopPoint; i++) {
                GenericObject obj = (GenericObject) hero.getDisads().get(i);
                if (value.trim().length() > 0)
                    value += separator;
                String text = obj.getNamelessColumn2Output();
                if (obj.getParentList() != null) {
                    text += obj.getParentList().getColumn2Suffix(obj);
                }
                value += swapValue("<!--DISAD_NOTES-->",
                                   obj.isIncludeNotesInPrintout() ? obj.getNotes() : "",
                                   swapValue("<!--DISAD_TEXT-->", text,
                                             swapValue("<!--DISAD_ALIAS-->",
                        obj.getAlias(),
                        swapValue("<!--DISAD_DISPLAY-->", obj.getDisplay(),
                                  swapValue("<!--DISAD_COST-->", obj.getColumn1Output(),
                                            getGeneralString(entry, obj))))));
            }
        }
        return value;
    }

}
