/*
 * Holds the rule set that governs character building: point budgets, END ratios, per-category
 * limits each paired with a response level, equipment cost display settings and a set of yes/no
 * options. loadRulesDefinition fills every field from a rules XML file, and saveRulesDefinition
 * writes them back as attributes of a single RULES element; useDefault resets every field and is
 * also the fallback when a load fails. The dirty flag and currentSet together drive isDefault.
 * While isDefault holds, getSTRAPPerEND and isEquipmentAllowed derive their answers from the
 * active template chain instead of the stored fields.
 */
package com.misaza;

import com.misaza.util.XMLUtility;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/** Rules: This represents the current rules in effect
 */
public class Rules
{

    /**
     * Response levels kept in every *Response field and in the three framework fields.
     * loadRulesDefinition accepts only 0 through DONOTALLOW, so the order of these values matters.
     * Renumbering them would change how saved files are read back.
     */
    public static final int IGNORE = 0;
    public static final int WARN = 1;
    public static final int DONOTALLOW = 2;

    /**
     * Each *MaxValue field holds a limit, and the matching *MaxResponse field holds the response
     * level for it. Both are saved and reloaded as plain decimal integers.
     */
    private int attackAPMaxResponse;
    private int basePoints;
    private int disadPoints;
    private int APPerEND;
    private int STRAPPerEND;
    private boolean equipmentAllowed;
    private boolean ncmSelected;
    private boolean ncmUserChangeable;
    private int attackAPMaxValue;
    private int availDisadPointsResponse;
    private int availTotalPointsResponse;
    private int characteristicMaxResponse;
    private int characteristicMaxValue;
    /**
     * Holds the path of the last file loaded or saved, or "Default" after useDefault.
     * getCurrentSet reports a null or blank value as "Default".
     */
    private String currentSet;
    private int defenseAPMaxResponse;
    private int defenseAPMaxValue;
    /**
     * Set by the change-checking setters when a new value differs from the old one. It is cleared
     * by a successful load, a successful save and useDefault, and isDefault needs it to be false.
     */
    private boolean dirty;
    private int disadCategoryMaxResponse;
    private int disadCategoryMaxValue;
    /**
     * Can hold 0.0 when a file contains 0 or when useDefault has not run, but
     * getEquipmentCostConversion reports that case as 1.0.
     */
    private double equipmentCostConversion;
    private int equipmentCostDecimalPlaces;
    private int equipmentCostResponse;
    private String equipmentCostUnits;
    private int equipmentCostValue;
    private boolean equipmentUnitsPrefix;
    private boolean languageSimilaritiesUsed;
    private int maneuverMaxResponse;
    private int maneuverMaxValue;
    private int perkMaxResponse;
    private int perkMaxValue;
    private int powerMaxResponse;
    private int powerMaxValue;
    private int skillMaxResponse;
    private int skillMaxValue;
    private boolean penalizeNoLevel1;
    private int talentMaxResponse;
    private int talentMaxValue;
    /**
     * These three take the response levels too, but a missing or out-of-range file value falls
     * back to DONOTALLOW, not IGNORE.
     */
    private int linkAcrossFramework;
    private int specialTypeInFramework;
    private int nonENDUsingAbilityInEC;
    private boolean automaticallyApplyNoFigured;
    private boolean onlySellOneFigured;

    private boolean standardEffectAllowed;
    private boolean defaultStandardEffect;

    private boolean multiplierAllowed;

    private boolean literacyFree;
    private boolean nativeLiteracyFree;

    public boolean multiplierAllowed()
    {
        return multiplierAllowed;
    }

    /**
     * Assigns without touching dirty, so a change here leaves isDefault as it was. The same holds
     * for the other plain setters that have no change check.
     */
    public void setMultiplierAllowed(boolean multiplierAllowed)
    {
        this.multiplierAllowed = multiplierAllowed;
    }

    public boolean defaultStandardEffect()
    {
        return defaultStandardEffect;
    }

    public void setDefaultStandardEffect(boolean defaultStandardEffect)
    {
        this.defaultStandardEffect = defaultStandardEffect;
    }

    public int getSpecialTypeInFramework()
    {
        return specialTypeInFramework;
    }

    public void setSpecialTypeInFramework(int specialTypeInFramework)
    {
        this.specialTypeInFramework = specialTypeInFramework;
    }

    public int getLinkAcrossFramework()
    {
        return linkAcrossFramework;
    }

    public void setLinkAcrossFramework(int linkAcrossFramework)
    {
        this.linkAcrossFramework = linkAcrossFramework;
    }

    public int getNonENDUsingAbilityInEC()
    {
        return nonENDUsingAbilityInEC;
    }

    public void setNonENDUsingAbilityInEC(int nonENDUsingAbilityInEC)
    {
        this.nonENDUsingAbilityInEC = nonENDUsingAbilityInEC;
    }

    public boolean automaticallyApplyNoFigured()
    {
        return automaticallyApplyNoFigured;
    }

    public void setAutomaticallyApplyNoFigured(boolean automaticallyApplyNoFigured)
    {
        this.automaticallyApplyNoFigured = automaticallyApplyNoFigured;
    }

    public boolean onlySellOneFigured()
    {
        return onlySellOneFigured;
    }

    public void setOnlySellOneFigured(boolean onlySellOneFigured)
    {
        this.onlySellOneFigured = onlySellOneFigured;
    }

    /**
     * Returns the stored value directly, with no template lookup, unlike getSTRAPPerEND.
     */
    public int getAPPerEND()
    {
        return APPerEND;
    }

    /**
     * While the rules are the untouched defaults and a template is active, returns 5 if the
     * template's id or any ancestor's id contains "Heroic" or "Normal". Otherwise it returns the
     * stored field. For example, with defaults loaded (stored value 10) and an active template
     * whose parent id contains "Normal", the result is 5. Once a file is loaded or a
     * change-checking setter has marked the rules dirty, the stored 10 is returned instead.
     */
    public int getSTRAPPerEND()
    {
    	// isDefault is tested first, so any loaded or edited rule set skips the template lookup
    	// entirely.
    	if (isDefault() && HeroDesigner.getActiveTemplate() != null)
    	{
            Template t = HeroDesigner.getActiveTemplate();
            if (t.getId().indexOf("Heroic") >= 0
                || t.getId().indexOf("Normal") >= 0)
            	return 5;
            // Walks up the parent chain until getParent returns null, so a match on any ancestor
            // counts, not only on the active template.
            while (t.getParent() != null)
            {
            	t = t.getParent();
                if (t.getId().indexOf("Heroic") >= 0
                    || t.getId().indexOf("Normal") >= 0)
                	return 5;
            }
        }
        return STRAPPerEND;
    }

    public void setAPPerEND(int appPerEnd)
    {
        APPerEND = appPerEnd;
    }

    public void setSTRAPPerEND(int strAppPerEnd)
    {
        STRAPPerEND = strAppPerEnd;
    }

    public int getBasePoints()
    {
        return basePoints;
    }

    public int getDisadPoints()
    {
        return disadPoints;
    }

    public boolean penalizeNoLevel1()
    {
        return penalizeNoLevel1;
    }

    public void setPenalizeNoLevel1(boolean penalizeNoLevel1)
    {
        this.penalizeNoLevel1 = penalizeNoLevel1;
    }

    /**
     * Uses the same template walk as getSTRAPPerEND. Under default rules, a template whose id or
     * any ancestor's id contains "Heroic" or "Normal" allows equipment even though useDefault
     * stores false. In every other case the stored flag is returned.
     */
    public boolean isEquipmentAllowed()
    {
    	if (isDefault() && HeroDesigner.getActiveTemplate() != null)
    	{
            Template t = HeroDesigner.getActiveTemplate();
            if (t.getId().indexOf("Heroic") >= 0
                    || t.getId().indexOf("Normal") >= 0)
            	return true;
            while (t.getParent() != null)
            {
            	t = t.getParent();
                if (t.getId().indexOf("Heroic") >= 0
                    || t.getId().indexOf("Normal") >= 0)
                	return true;
            }
        }
        return equipmentAllowed;
    }

    public void setEquipmentAllowed(boolean equipmentAllowed)
    {
        this.equipmentAllowed = equipmentAllowed;
    }

    public boolean isNCMSelected()
    {
        return ncmSelected;
    }

    public void setNCMSelected(boolean ncmSelected)
    {
        this.ncmSelected = ncmSelected;
    }

    public boolean isNCMUserChangeable()
    {
        return ncmUserChangeable;
    }

    public void setNCMUserChangeable(boolean ncmUserChangeable)
    {
        this.ncmUserChangeable = ncmUserChangeable;
    }

    public void setBasePoints(int basePoints)
    {
        this.basePoints = basePoints;
    }

    public void setDisadPoints(int disadPoints)
    {
        this.disadPoints = disadPoints;
    }

    public int getAttackAPMaxResponse()
    {
        return attackAPMaxResponse;
    }

    public int getAttackAPMaxValue()
    {
        return attackAPMaxValue;
    }

    public int getAvailDisadPointsResponse()
    {
        return availDisadPointsResponse;
    }

    public int getAvailTotalPointsResponse()
    {
        return availTotalPointsResponse;
    }

    public int getCharacteristicMaxResponse()
    {
        return characteristicMaxResponse;
    }

    public int getCharacteristicMaxValue()
    {
        return characteristicMaxValue;
    }

    /**
     * Keeps the field itself untouched and only changes the reported name. For example, both null
     * and "   " come back as "Default".
     */
    public String getCurrentSet()
    {
        String s = this.currentSet;
        if (this.currentSet == null || this.currentSet.trim().length() == 0)
        {
            s = "Default";
        }
        return s;
    }

    public int getDefenseAPMaxResponse()
    {
        return defenseAPMaxResponse;
    }

    public int getDefenseAPMaxValue()
    {
        return defenseAPMaxValue;
    }

    public int getDisadCategoryMaxResponse()
    {
        return disadCategoryMaxResponse;
    }

    public int getDisadCategoryMaxValue()
    {
        return disadCategoryMaxValue;
    }

    /**
     * Reports 0.0 as 1.0, so a zero read from a file is never passed to callers.
     * saveRulesDefinition still writes the raw field, though.
     */
    public double getEquipmentCostConversion()
    {
        if (equipmentCostConversion == 0.0)
            return 1.0;
        return equipmentCostConversion;
    }

    public int getEquipmentCostDecimalPlaces()
    {
        return equipmentCostDecimalPlaces;
    }

    public int getEquipmentCostResponse()
    {
        return equipmentCostResponse;
    }

    public String getEquipmentCostUnits()
    {
        return equipmentCostUnits;
    }

    public int getEquipmentCostValue()
    {
        return equipmentCostValue;
    }

    public int getPerkMaxResponse()
    {
        return perkMaxResponse;
    }

    public int getPerkMaxValue()
    {
        return perkMaxValue;
    }

    public int getPowerMaxResponse()
    {
        return powerMaxResponse;
    }

    public int getPowerMaxValue()
    {
        return powerMaxValue;
    }

    public int getSkillMaxResponse()
    {
        return skillMaxResponse;
    }

    public int getSkillMaxValue()
    {
        return skillMaxValue;
    }

    public int getTalentMaxResponse()
    {
        return talentMaxResponse;
    }

    public int getTalentMaxValue()
    {
        return talentMaxValue;
    }

    /**
     * True only when the set name is "Default" (or null or blank) and nothing has been marked
     * dirty. Loading any file stores its path in currentSet, so this is false after a load unless
     * that path is literally "Default".
     */
    public boolean isDefault()
    {
        if (getCurrentSet().equals("Default") && !dirty)
            return true;
        else
            return false;
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public boolean isEquipmentUnitsPrefix()
    {
        return equipmentUnitsPrefix;
    }

    public boolean isLanguageSimilaritiesUsed()
    {
        return languageSimilaritiesUsed;
    }

    public boolean isLiteracyFree()
    {
        return literacyFree;
    }

    public boolean isNativeLiteracyFree()
    {
        return nativeLiteracyFree;
    }

    public boolean isStandardEffectAllowed()
    {
        return standardEffectAllowed;
    }

    /**
     * Reads every rule from the given XML file and leaves the object fully populated whatever
     * happens. A missing file, a blank or unparsable value, or any exception each leads to a
     * default value. Numeric settings fall back to fixed numbers, response settings are forced
     * into the IGNORE..DONOTALLOW range, and yes/no settings are decided by the first letter of
     * the value. On success currentSet becomes the file path and dirty is cleared.
     */
    public void loadRulesDefinition(String file)
    {
        try
        {
            File theFile = new File(file);
            // A nonexistent path is not treated as an error: defaults are applied quietly and no
            // dialog is shown.
            if (!theFile.exists())
            {
                useDefault();
                return;
            }

            // The false argument turns off DTD validation, so a file without a DTD still parses.
            SAXBuilder builder = new SAXBuilder(false);
            // Do not resolve external entities from the rules file
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = builder.build(theFile);
            Element root = doc.getRootElement();

            // The blank check trims, but Integer.parseInt does not. For example, " 250" passes the
            // blank check, then fails to parse and yields 200, not 250. The same pattern repeats
            // for each numeric key below.
            String i = XMLUtility.getValue(root, "BASEPOINTS");
            if (i == null || i.trim().length() <= 0)
                basePoints = 200;
            else
            {
                try
                {
                    basePoints = Integer.parseInt(i);
                }
                catch (NumberFormatException e)
                {
                    basePoints = 200;
                }
            }

            i = XMLUtility.getValue(root, "DISADPOINTS");
            if (i == null || i.trim().length() <= 0)
                disadPoints = 150;
            else
            {
                try
                {
                    disadPoints = Integer.parseInt(i);
                }
                catch (NumberFormatException e)
                {
                    disadPoints = 150;
                }
            }

            i = XMLUtility.getValue(root, "APPEREND");
            if (i == null || i.trim().length() <= 0)
                APPerEND = 10;
            else
            {
                try
                {
                    APPerEND = Integer.parseInt(i);
                }
                catch (NumberFormatException e)
                {
                    APPerEND = 10;
                }
            }

            i = XMLUtility.getValue(root, "STRAPPEREND");
            if (i == null || i.trim().length() <= 0)
                STRAPPerEND = 10;
            else
            {
                try
                {
                    STRAPPerEND = Integer.parseInt(i);
                }
                catch (NumberFormatException e)
                {
                    STRAPPerEND = 10;
                }
            }
            i = XMLUtility.getValue(root, "ATTACKAPMAXVALUE");
            if (i == null || i.trim().length() <= 0)
                attackAPMaxValue = 90;
            else
            {
                try
                {
                    attackAPMaxValue = Integer.parseInt(i);
                }
                catch (NumberFormatException e)
                {
                    attackAPMaxValue = 90;
                }
            }
            i = XMLUtility.getValue(root, "ATTACKAPMAXRESPONSE");
            // Response values are range-checked after parsing. For example, "1" stays WARN, while
            // "3" or "-1" becomes 0 (IGNORE), the same result as a missing key.
            if (i == null || i.trim().length() <= 0)
                attackAPMaxResponse = 0;
            else
            {
                try
                {
                    int j = Integer.parseInt(i);
                    if (j < 0 || j > DONOTALLOW)
                        j = 0;
                    attackAPMaxResponse = j;
                }
                catch (NumberFormatException e)
                {
                    attackAPMaxResponse = 0;
                }
            }
            i = XMLUtility.getValue(root, "DEFENSEAPMAXVALUE");
            if (i == null || i.trim().length() <= 0)
                defenseAPMaxValue = 90;
            else
            {
                try
                {
                    defenseAPMaxValue = Integer.parseInt(i);
                }
                catch (NumberFormatException e)
                {
                    defenseAPMaxValue = 90;
                }
            }
            i = XMLUtility.getValue(root, "DEFENSEAPMAXRESPONSE");
            if (i == null || i.trim().length() <= 0)
                defenseAPMaxResponse = 0;
            else
            {
                try
                {
                    int j = Integer.parseInt(i);
                    if (j < 0 || j > DONOTALLOW)
                        j = 0;
                    defenseAPMaxResponse = j;
                }
                catch (NumberFormatException e)
                {
                    defenseAPMaxResponse = 0;
                }
            }
            i = XMLUtility.getValue(root, "MANEUVERMAXVALUE");
            if (i == null || i.trim().length() <= 0)
                maneuverMaxValue = 1000;
            else
            {
                try
                {
                    maneuverMaxValue = Integer.parseInt(i);
                }
                catch (NumberFormatException e)
                {
                    maneuverMaxValue = 1000;
                }
            }
            i = XMLUtility.getValue(root, "MANEUVERMAXRESPONSE");
            if (i == null || i.trim().length() <= 0)
                maneuverMaxResponse = 0;
            else
            {
                try
                {
                    int j = Integer.parseInt(i);
                    if (j < 0 || j > DONOTALLOW)
                        j = 0;
                    maneuverMaxResponse = j;
                }
                catch (NumberFormatException e)
                {
                    maneuverMaxResponse = 0;
                }
            }
            i = XMLUtility.getValue(root, "DISADCATEGORYMAXVALUE");
            if (i == null || i.trim().length() <= 0)
                disadCategoryMaxValue = 75;
            else
            {
                try
                {
                    disadCategoryMaxValue = Integer.parseInt(i);
                }
                catch (NumberFormatException e)
                {
                    disadCategoryMaxValue = 75;
                }
            }
            i = XMLUtility.getValue(root, "DISADCATEGORYMAXRESPONSE");
            if (i == null || i.trim().length() <= 0)
                disadCategoryMaxResponse = 0;
            else
            {
                try
                {
                    int j = Integer.parseInt(i);
                    if (j < 0 || j > DONOTALLOW)
                        j = 0;
                    disadCategoryMaxResponse = j;
                }
                catch (NumberFormatException e)
                {
                    disadCategoryMaxResponse = 0;
                }
            }
            i = XMLUtility.getValue(root, "AVAILDISADPOINTSRESPONSE");
            if (i == null || i.trim().length() <= 0)
                availDisadPointsResponse = 0;
            else
            {
                try
                {
                    int j = Integer.parseInt(i);
                    if (j < 0 || j > DONOTALLOW)
                        j = 0;
                    availDisadPointsResponse = j;
                }
                catch (NumberFormatException e)
                {
                    availDisadPointsResponse = 0;
                }
            }
            i = XMLUtility.getValue(root, "AVAILTOTALPOINTSRESPONSE");
            if (i == null || i.trim().length() <= 0)
                availTotalPointsResponse = 0;
            else
            {
                try
                {
                    int j = Integer.parseInt(i);
                    if (j < 0 || j > DONOTALLOW)
                        j = 0;
                    availTotalPointsResponse = j;
                }
                catch (NumberFormatException e)
                {
                    availTotalPointsResponse = 0;
                }
            }
            i = XMLUtility.getValue(root, "CHARACTERISTICMAXVALUE");
            if (i == null || i.trim().length() <= 0)
                characteristicMaxValue = 1000;
            else
            {
                try
                {
                    characteristicMaxValue = Integer.parseInt(i);
                }
                catch (NumberFormatException e)
                {
                    characteristicMaxValue = 1000;
                }
            }
            i = XMLUtility.getValue(root, "CHARACTERISTICMAXRESPONSE");
            if (i == null || i.trim().length() <= 0)
                characteristicMaxResponse = 0;
            else
            {
                try
                {
                    int j = Integer.parseInt(i);
                    if (j < 0 || j > DONOTALLOW)
                        j = 0;
                    characteristicMaxResponse = j;
                }
                catch (NumberFormatException e)
                {
                    characteristicMaxResponse = 0;
                }
            }
            i = XMLUtility.getValue(root, "SKILLMAXVALUE");
            if (i == null || i.trim().length() <= 0)
                skillMaxValue = 1000;
            else
            {
                try
                {
                    skillMaxValue = Integer.parseInt(i);
                }
                catch (NumberFormatException e)
                {
                    skillMaxValue = 1000;
                }
            }
            i = XMLUtility.getValue(root, "SKILLMAXRESPONSE");
            if (i == null || i.trim().length() <= 0)
                skillMaxResponse = 0;
            else
            {
                try
                {
                    int j = Integer.parseInt(i);
                    if (j < 0 || j > DONOTALLOW)
                        j = 0;
                    skillMaxResponse = j;
                }
                catch (NumberFormatException e)
                {
                    skillMaxResponse = 0;
                }
            }
            i = XMLUtility.getValue(root, "PERKMAXVALUE");
            if (i == null || i.trim().length() <= 0)
                perkMaxValue = 1000;
            else
            {
                try
                {
                    perkMaxValue = Integer.parseInt(i);
                }
                catch (NumberFormatException e)
                {
                    perkMaxValue = 1000;
                }
            }
            i = XMLUtility.getValue(root, "PERKMAXRESPONSE");
            if (i == null || i.trim().length() <= 0)
                perkMaxResponse = 0;
            else
            {
                try
                {
                    int j = Integer.parseInt(i);
                    if (j < 0 || j > DONOTALLOW)
                        j = 0;
                    perkMaxResponse = j;
                }
                catch (NumberFormatException e)
                {
                    perkMaxResponse = 0;
                }
            }
            i = XMLUtility.getValue(root, "TALENTMAXVALUE");
            if (i == null || i.trim().length() <= 0)
                talentMaxValue = 1000;
            else
            {
                try
                {
                    talentMaxValue = Integer.parseInt(i);
                }
                catch (NumberFormatException e)
                {
                    talentMaxValue = 1000;
                }
            }
            i = XMLUtility.getValue(root, "TALENTMAXRESPONSE");
            if (i == null || i.trim().length() <= 0)
                talentMaxResponse = 0;
            else
            {
                try
                {
                    int j = Integer.parseInt(i);
                    if (j < 0 || j > DONOTALLOW)
                        j = 0;
                    talentMaxResponse = j;
                }
                catch (NumberFormatException e)
                {
                    talentMaxResponse = 0;
                }
            }
            i = XMLUtility.getValue(root, "POWERMAXVALUE");
            if (i == null || i.trim().length() <= 0)
                powerMaxValue = 1000;
            else
            {
                try
                {
                    powerMaxValue = Integer.parseInt(i);
                }
                catch (NumberFormatException e)
                {
                    powerMaxValue = 1000;
                }
            }
            i = XMLUtility.getValue(root, "POWERMAXRESPONSE");
            if (i == null || i.trim().length() <= 0)
                powerMaxResponse = 0;
            else
            {
                try
                {
                    int j = Integer.parseInt(i);
                    if (j < 0 || j > DONOTALLOW)
                        j = 0;
                    powerMaxResponse = j;
                }
                catch (NumberFormatException e)
                {
                    powerMaxResponse = 0;
                }
            }
            i = XMLUtility.getValue(root, "EQUIPMENTCOSTVALUE");
            if (i == null || i.trim().length() <= 0)
                equipmentCostValue = 1000;
            else
            {
                try
                {
                    equipmentCostValue = Integer.parseInt(i);
                }
                catch (NumberFormatException e)
                {
                    equipmentCostValue = 1000;
                }
            }
            // A file value of "0" parses to 0.0 and is stored as is. The getter then reports it as
            // 1.0.
            i = XMLUtility.getValue(root, "EQUIPMENTCOSTCONVERSION");
            if (i == null || i.trim().length() <= 0)
                equipmentCostConversion = 1.0;
            else
            {
                try
                {
                    equipmentCostConversion = Double.parseDouble(i);
                }
                catch (NumberFormatException e)
                {
                    equipmentCostConversion = 1.0;
                }
            }
            i = XMLUtility.getValue(root, "EQUIPMENTCOSTDECIMALPLACES");
            if (i == null || i.trim().length() <= 0)
                equipmentCostDecimalPlaces = 0;
            else
            {
                try
                {
                    equipmentCostDecimalPlaces = Integer.parseInt(i);
                }
                catch (NumberFormatException e)
                {
                    equipmentCostDecimalPlaces = 0;
                }
            }
            i = XMLUtility.getValue(root, "EQUIPMENTCOSTRESPONSE");
            if (i == null || i.trim().length() <= 0)
                equipmentCostResponse = 0;
            else
            {
                try
                {
                    int j = Integer.parseInt(i);
                    if (j < 0 || j > DONOTALLOW)
                        j = 0;
                    equipmentCostResponse = j;
                }
                catch (NumberFormatException e)
                {
                    equipmentCostResponse = 0;
                }
            }
            // Only an absent value falls back to "$". A present but empty value is kept as an
            // empty string.
            i = XMLUtility.getValue(root, "EQUIPMENTCOSTUNITS");
            if (i != null)
                equipmentCostUnits = i;
            else
                equipmentCostUnits = "$";
            // For these yes/no keys the default is true: only a value whose trimmed, upper-cased
            // form starts with "N" gives false. For example, "no" and " N" give false, while "",
            // "0" or "maybe" give true.
            String j = XMLUtility.getValue(root, "EQUIPMENTUNITSPREFIX");
            if (j != null && j.trim().toUpperCase().startsWith("N"))
                equipmentUnitsPrefix = false;
            else
                equipmentUnitsPrefix = true;
            j = XMLUtility.getValue(root, "ONLYSELLONEFIGURED");
            if (j != null && j.trim().toUpperCase().startsWith("N"))
                onlySellOneFigured = false;
            else
                onlySellOneFigured = true;
            // A file without this key yields true, whereas useDefault sets ncmSelected to false.
            j = XMLUtility.getValue(root, "NCMSELECTED");
            if (j != null && j.trim().toUpperCase().startsWith("N"))
                ncmSelected = false;
            else
                ncmSelected = true;
            j = XMLUtility.getValue(root, "NCMUSERCHANGEABLE");
            if (j != null && j.trim().toUpperCase().startsWith("N"))
                ncmUserChangeable = false;
            else
                ncmUserChangeable = true;
            // A file without this key yields true, whereas useDefault sets false. The template
            // check in isEquipmentAllowed does not apply after a load, because isDefault is then
            // false.
            j = XMLUtility.getValue(root, "EQUIPMENTALLOWED");
            if (j != null && j.trim().toUpperCase().startsWith("N"))
                equipmentAllowed = false;
            else
                equipmentAllowed = true;
            j = XMLUtility.getValue(root, "PENALIZENOLEVEL1");
            // For these yes/no keys the default is false: only a value starting with "Y" after
            // trimming and upper-casing gives true. For example, "yes" gives true, while "true" or
            // "1" give false.
            if (j != null && j.trim().toUpperCase().startsWith("Y"))
                penalizeNoLevel1 = true;
            else
                penalizeNoLevel1 = false;
            j = XMLUtility.getValue(root, "STANDARDEFFECTALLOWED");
            if (j != null && j.trim().toUpperCase().startsWith("N"))
                standardEffectAllowed = false;
            else
                standardEffectAllowed = true;
            // A file without this key yields true, whereas useDefault sets defaultStandardEffect
            // to false.
            j = XMLUtility.getValue(root, "DEFAULTSTANDARDEFFECT");
            if (j != null && j.trim().toUpperCase().startsWith("N"))
                defaultStandardEffect = false;
            else
                defaultStandardEffect = true;
            j = XMLUtility.getValue(root, "MULTIPLIERALLOWED");
            if (j != null && j.trim().toUpperCase().startsWith("Y"))
                multiplierAllowed = true;
            else
                multiplierAllowed = false;
            j = XMLUtility.getValue(root, "LANGUAGESIMILARITIESUSED");
            if (j != null && j.trim().toUpperCase().startsWith("Y"))
                languageSimilaritiesUsed = true;
            else
                languageSimilaritiesUsed = false;
            j = XMLUtility.getValue(root, "LITERACYFREE");
            if (j != null && j.trim().toUpperCase().startsWith("Y"))
                literacyFree = true;
            else
                literacyFree = false;
            // A file without this key yields false, whereas useDefault sets nativeLiteracyFree to
            // true.
            j = XMLUtility.getValue(root, "NATIVELITERACYFREE");
            if (j != null && j.trim().toUpperCase().startsWith("Y"))
                nativeLiteracyFree = true;
            else
                nativeLiteracyFree = false;

            // Recorded before the last four settings are read. If a later step throws, the catch
            // block's useDefault overwrites both values anyway.
            currentSet = file;
            dirty = false;

            // A missing, unparsable or out-of-range value becomes DONOTALLOW. For example, "7"
            // gives DONOTALLOW, while "0" stays IGNORE.
            i = XMLUtility.getValue(root, "LINKACROSSFRAMEWORK");
            if (i == null || i.trim().length() <= 0)
                linkAcrossFramework = DONOTALLOW;
            else
            {
                try
                {
                    int k = Integer.parseInt(i);
                    if (k < 0 || k > DONOTALLOW)
                        k = DONOTALLOW;
                    linkAcrossFramework = k;
                }
                catch (NumberFormatException e)
                {
                    linkAcrossFramework = DONOTALLOW;
                }
            }

            // With no key in the file this becomes DONOTALLOW, while useDefault sets WARN. The
            // same applies to NONENDUSINGABILITYINEC below.
            i = XMLUtility.getValue(root, "SPECIALTYPEINFRAMEWORK");
            if (i == null || i.trim().length() <= 0)
                specialTypeInFramework = DONOTALLOW;
            else
            {
                try
                {
                    int k = Integer.parseInt(i);
                    if (k < 0 || k > DONOTALLOW)
                        k = DONOTALLOW;
                    specialTypeInFramework = k;
                }
                catch (NumberFormatException e)
                {
                    specialTypeInFramework = DONOTALLOW;
                }
            }

            i = XMLUtility.getValue(root, "NONENDUSINGABILITYINEC");
            if (i == null || i.trim().length() <= 0)
                nonENDUsingAbilityInEC = DONOTALLOW;
            else
            {
                try
                {
                    int k = Integer.parseInt(i);
                    if (k < 0 || k > DONOTALLOW)
                        k = DONOTALLOW;
                    nonENDUsingAbilityInEC = k;
                }
                catch (NumberFormatException e)
                {
                    nonENDUsingAbilityInEC = DONOTALLOW;
                }
            }

            j = XMLUtility.getValue(root, "AUTOMATICALLYAPPLYNOFIGURED");
            if (j != null && j.trim().toUpperCase().startsWith("N"))
                automaticallyApplyNoFigured = false;
            else
                automaticallyApplyNoFigured = true;
        }
        catch (Exception e)
        {
            // Any failure, from parsing or from a later step, ends up here. The user sees a modal
            // dialog parented to the main window, and then useDefault replaces every field,
            // including ones already read from this file, and resets currentSet to "Default".
            e.printStackTrace();
            JOptionPane
                    .showMessageDialog(HeroDesigner.getInstance(), "An error occurred reading the rules file\n     \""
                            + file + "\"\n\nError Message: " + e.getMessage(), "Error loading rules", JOptionPane.ERROR_MESSAGE);
            useDefault();
        }
    }

    /**
     * Writes all persisted settings to the given path as attributes of one RULES element, in a
     * form that loadRulesDefinition reads back. Only after the bytes are written are currentSet,
     * the stored last-rule path and rules directory preferences, and dirty updated. A failure
     * shows an error dialog and leaves those four untouched.
     */
    public void saveRulesDefinition(String file)
    {
        try
        {
            Element root = new Element("RULES");

            // Integers are written with string concatenation, so 200 becomes "200", which
            // Integer.parseInt reads back unchanged.
            root.setAttribute("BASEPOINTS", basePoints + "");
            root.setAttribute("DISADPOINTS", disadPoints + "");
            root.setAttribute("APPEREND", APPerEND + "");
            root.setAttribute("STRAPPEREND", STRAPPerEND + "");
            // Booleans are written as "Yes" or "No". The loader checks only the first letter, so
            // each value round-trips whether its loader defaults to true or false.
            root.setAttribute("NCMSELECTED", ncmSelected ? "Yes" : "No");
            root.setAttribute("NCMUSERCHANGEABLE", ncmUserChangeable ? "Yes" : "No");
            root.setAttribute("ATTACKAPMAXVALUE", attackAPMaxValue + "");
            root.setAttribute("ATTACKAPMAXRESPONSE", attackAPMaxResponse + "");
            root.setAttribute("DEFENSEAPMAXVALUE", defenseAPMaxValue + "");
            root.setAttribute("DEFENSEAPMAXRESPONSE", defenseAPMaxResponse + "");
            root.setAttribute("DISADCATEGORYMAXVALUE", disadCategoryMaxValue + "");
            root.setAttribute("DISADCATEGORYMAXRESPONSE", disadCategoryMaxResponse + "");
            root.setAttribute("AVAILDISADPOINTSRESPONSE", availDisadPointsResponse + "");
            root.setAttribute("AVAILTOTALPOINTSRESPONSE", availTotalPointsResponse + "");
            root.setAttribute("CHARACTERISTICMAXVALUE", characteristicMaxValue + "");
            root.setAttribute("CHARACTERISTICMAXRESPONSE", characteristicMaxResponse + "");
            root.setAttribute("MANEUVERMAXVALUE", maneuverMaxValue + "");
            root.setAttribute("MANEUVERMAXRESPONSE", maneuverMaxResponse + "");
            root.setAttribute("SKILLMAXVALUE", skillMaxValue + "");
            root.setAttribute("SKILLMAXRESPONSE", skillMaxResponse + "");
            root.setAttribute("PERKMAXVALUE", perkMaxValue + "");
            root.setAttribute("PERKMAXRESPONSE", perkMaxResponse + "");
            root.setAttribute("TALENTMAXVALUE", talentMaxValue + "");
            root.setAttribute("TALENTMAXRESPONSE", talentMaxResponse + "");
            root.setAttribute("POWERMAXVALUE", powerMaxValue + "");
            root.setAttribute("POWERMAXRESPONSE", powerMaxResponse + "");
            root.setAttribute("EQUIPMENTCOSTVALUE", equipmentCostValue + "");
            root.setAttribute("EQUIPMENTCOSTRESPONSE", equipmentCostResponse + "");
            root.setAttribute("EQUIPMENTCOSTUNITS", equipmentCostUnits + "");
            // A double is written in Java's default text form, for example 1.0 becomes "1.0",
            // which Double.parseDouble accepts on reload.
            root.setAttribute("EQUIPMENTCOSTCONVERSION", equipmentCostConversion + "");
            root.setAttribute("EQUIPMENTCOSTDECIMALPLACES", equipmentCostDecimalPlaces + "");
            root.setAttribute("EQUIPMENTUNITSPREFIX", equipmentUnitsPrefix ? "Yes" : "No");
            root.setAttribute("STANDARDEFFECTALLOWED", standardEffectAllowed ? "Yes" : "No");
            root.setAttribute("DEFAULTSTANDARDEFFECT", defaultStandardEffect ? "Yes" : "No");
            root.setAttribute("MULTIPLIERALLOWED", multiplierAllowed ? "Yes" : "No");
            root.setAttribute("LANGUAGESIMILARITIESUSED", languageSimilaritiesUsed ? "Yes" : "No");
            root.setAttribute("LITERACYFREE", literacyFree ? "Yes" : "No");
            root.setAttribute("NATIVELITERACYFREE", nativeLiteracyFree ? "Yes" : "No");
            root.setAttribute("EQUIPMENTALLOWED", equipmentAllowed ? "Yes" : "No");
            root.setAttribute("PENALIZENOLEVEL1", penalizeNoLevel1 ? "Yes" : "No");
            root.setAttribute("ONLYSELLONEFIGURED", onlySellOneFigured ? "Yes" : "No");
            root.setAttribute("AUTOMATICALLYAPPLYNOFIGURED", automaticallyApplyNoFigured ? "Yes" : "No");
            root.setAttribute("LINKACROSSFRAMEWORK", linkAcrossFramework + "");
            root.setAttribute("SPECIALTYPEINFRAMEWORK", specialTypeInFramework + "");
            root.setAttribute("NONENDUSINGABILITYINEC", nonENDUsingAbilityInEC + "");

            // Pretty-prints the document and declares ISO-8859-1 in the XML header. The same
            // charset is used for getBytes below, so the declared and actual encodings match.
            // Characters outside that charset, for example in the units string, are written as
            // '?'.
            XMLOutputter serializer = new XMLOutputter();
            serializer.setNewlines(true);
            serializer.setIndent("     ");
            serializer.setTrimAllWhite(true);
            serializer.setTextTrim(true);
            serializer.setIndent("     ");
            serializer.setOmitDeclaration(false);
            serializer.setOmitEncoding(false);
            serializer.setEncoding("ISO-8859-1");

            // Creates the file or truncates an existing one before writing.
            FileOutputStream outFile = new FileOutputStream(file);
            Document writeThis = new Document(root);
            outFile.write(serializer.outputString(writeThis).getBytes("ISO-8859-1"));
            outFile.close();

            // Reached only after the write and close succeed. The saved path becomes the current
            // set, and the preferences remember it and its parent directory for the next session.
            currentSet = file;
            HeroDesigner.getInstance().getPrefs().setLastRule(file);
            HeroDesigner.getInstance().getPrefs().setRulesDir(new File(file).getParent());

            // Cleared last, so an exception at any earlier step leaves the rules marked as
            // changed.
            dirty = false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(HeroDesigner.getInstance(), "An error occurred saving the rules file.\n\nError Message: "
                    + e.getMessage(), "Error saving rules", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The change-checking setters compare before assigning, so setting the value already held
     * leaves dirty as it was. For example, calling this with 0 when the field is already 0 keeps
     * isDefault true. Calling it with 1 marks the rules dirty, and from then on getSTRAPPerEND and
     * isEquipmentAllowed return the stored fields.
     */
    public void setAttackAPMaxResponse(int attackAPMaxResponse)
    {
        // See if we changed anything
        if (attackAPMaxResponse != this.attackAPMaxResponse)
            dirty = true;
        this.attackAPMaxResponse = attackAPMaxResponse;
    }

    public void setAttackAPMaxValue(int attackAPMaxValue)
    {
        // See if we changed anything
        if (attackAPMaxValue != this.attackAPMaxValue)
            dirty = true;
        this.attackAPMaxValue = attackAPMaxValue;
    }

    public void setAvailDisadPointsResponse(int availDisadPointsResponse)
    {
        // See if we changed anything
        if (availDisadPointsResponse != this.availDisadPointsResponse)
            dirty = true;
        this.availDisadPointsResponse = availDisadPointsResponse;
    }

    public void setAvailTotalPointsResponse(int availTotalPointsResponse)
    {
        // See if we changed anything
        if (availTotalPointsResponse != this.availTotalPointsResponse)
            dirty = true;
        this.availTotalPointsResponse = availTotalPointsResponse;
    }

    public void setCharacteristicMaxResponse(int characteristicMaxResponse)
    {
        // See if we changed anything
        if (characteristicMaxResponse != this.characteristicMaxResponse)
            dirty = true;
        this.characteristicMaxResponse = characteristicMaxResponse;
    }

    public void setCharacteristicMaxValue(int characteristicMaxValue)
    {
        // See if we changed anything
        if (characteristicMaxValue != this.characteristicMaxValue)
            dirty = true;
        this.characteristicMaxValue = characteristicMaxValue;
    }

    public void setDefenseAPMaxResponse(int defenseAPMaxResponse)
    {
        // See if we changed anything
        if (defenseAPMaxResponse != this.defenseAPMaxResponse)
            dirty = true;
        this.defenseAPMaxResponse = defenseAPMaxResponse;
    }

    public void setDefenseAPMaxValue(int defenseAPMaxValue)
    {
        // See if we changed anything
        if (defenseAPMaxValue != this.defenseAPMaxValue)
            dirty = true;
        this.defenseAPMaxValue = defenseAPMaxValue;
    }

    public void setDisadCategoryMaxResponse(int disadCategoryMaxResponse)
    {
        // See if we changed anything
        if (disadCategoryMaxResponse != this.disadCategoryMaxResponse)
            dirty = true;
        this.disadCategoryMaxResponse = disadCategoryMaxResponse;
    }

    public void setDisadCategoryMaxValue(int disadCategoryMaxValue)
    {
        // See if we changed anything
        if (disadCategoryMaxValue != this.disadCategoryMaxValue)
            dirty = true;
        this.disadCategoryMaxValue = disadCategoryMaxValue;
    }

    /**
     * A zero argument is ignored and the previous value is kept. For example, after setting 2.5, a
     * call with 0.0 leaves 2.5. This setter never marks the rules dirty.
     */
    public void setEquipmentCostConversion(double equipmentCostConversion)
    {
        if (equipmentCostConversion != 0.0)
            this.equipmentCostConversion = equipmentCostConversion;
    }

    /**
     * Takes any value, including negatives, and does not mark the rules dirty.
     */
    public void setEquipmentCostDecimalPlaces(int equipmentCostDecimalPlaces)
    {
        // Always allow this one.
        this.equipmentCostDecimalPlaces = equipmentCostDecimalPlaces;
    }

    public void setEquipmentCostResponse(int equipmentCostResponse)
    {
        // See if we changed anything
        if (equipmentCostResponse != this.equipmentCostResponse)
            dirty = true;
        this.equipmentCostResponse = equipmentCostResponse;
    }

    /**
     * Calls equals on the argument, so the argument must be non-null. A null stored field counts
     * as a change.
     */
    public void setEquipmentCostUnits(String equipmentCostUnits)
    {
        // See if we changed anything
        if (!equipmentCostUnits.equals(this.equipmentCostUnits))
            dirty = true;
        this.equipmentCostUnits = equipmentCostUnits;
    }

    public void setEquipmentCostValue(int equipmentCostValue)
    {
        // See if we changed anything
        if (equipmentCostValue != this.equipmentCostValue)
            dirty = true;
        this.equipmentCostValue = equipmentCostValue;
    }

    public void setEquipmentUnitsPrefix(boolean equipmentUnitsPrefix)
    {
        // See if we changed anything
        if (equipmentUnitsPrefix != this.equipmentUnitsPrefix)
            dirty = true;
        this.equipmentUnitsPrefix = equipmentUnitsPrefix;
    }

    public void setLanguageSimilaritiesUsed(boolean languageSimilaritiesUsed)
    {
        // See if we changed anything
        if (languageSimilaritiesUsed != this.languageSimilaritiesUsed)
            dirty = true;
        this.languageSimilaritiesUsed = languageSimilaritiesUsed;
    }

    public void setLiteracyFree(boolean literacyFree)
    {
        // See if we changed anything
        if (literacyFree != this.literacyFree)
            dirty = true;
        this.literacyFree = literacyFree;
    }

    public void setNativeLiteracyFree(boolean nativeLiteracyFree)
    {
        // See if we changed anything
        if (nativeLiteracyFree != this.nativeLiteracyFree)
            dirty = true;
        this.nativeLiteracyFree = nativeLiteracyFree;
    }

    public void setPerkMaxResponse(int perkMaxResponse)
    {
        // See if we changed anything
        if (perkMaxResponse != this.perkMaxResponse)
            dirty = true;
        this.perkMaxResponse = perkMaxResponse;
    }

    public void setPerkMaxValue(int perkMaxValue)
    {
        // See if we changed anything
        if (perkMaxValue != this.perkMaxValue)
            dirty = true;
        this.perkMaxValue = perkMaxValue;
    }

    public void setPowerMaxResponse(int powerMaxResponse)
    {
        // See if we changed anything
        if (powerMaxResponse != this.powerMaxResponse)
            dirty = true;
        this.powerMaxResponse = powerMaxResponse;
    }

    public void setPowerMaxValue(int powerMaxValue)
    {
        // See if we changed anything
        if (powerMaxValue != this.powerMaxValue)
            dirty = true;
        this.powerMaxValue = powerMaxValue;
    }

    public void setSkillMaxResponse(int skillMaxResponse)
    {
        // See if we changed anything
        if (skillMaxResponse != this.skillMaxResponse)
            dirty = true;
        this.skillMaxResponse = skillMaxResponse;
    }

    public void setSkillMaxValue(int skillMaxValue)
    {
        // See if we changed anything
        if (skillMaxValue != this.skillMaxValue)
            dirty = true;
        this.skillMaxValue = skillMaxValue;
    }

    public void setStandardEffectAllowed(boolean standardEffectAllowed)
    {
        // See if we changed anything
        if (standardEffectAllowed != this.standardEffectAllowed)
            dirty = true;
        this.standardEffectAllowed = standardEffectAllowed;
    }

    public void setTalentMaxResponse(int talentMaxResponse)
    {
        // See if we changed anything
        if (talentMaxResponse != this.talentMaxResponse)
            dirty = true;
        this.talentMaxResponse = talentMaxResponse;
    }

    public void setTalentMaxValue(int talentMaxValue)
    {
        // See if we changed anything
        if (talentMaxValue != this.talentMaxValue)
            dirty = true;
        this.talentMaxValue = talentMaxValue;
    }

    /**
     * Restores the built-in rule set by assigning every field, so no value from an earlier load
     * survives. Afterwards isDefault is true, which turns on the template-based answers in
     * getSTRAPPerEND and isEquipmentAllowed.
     */
    public void useDefault()
    {
        basePoints = 200;
        disadPoints = 150;
        APPerEND = 10;
        STRAPPerEND = 10;
        ncmSelected = false;
        ncmUserChangeable = true;
        attackAPMaxValue = 90;
        // Every limit response starts at IGNORE, so with default rules no limit produces a warning
        // or refusal.
        attackAPMaxResponse = IGNORE;
        defenseAPMaxValue = 90;
        defenseAPMaxResponse = IGNORE;
        disadCategoryMaxValue = 75;
        disadCategoryMaxResponse = IGNORE;
        availDisadPointsResponse = IGNORE;
        availTotalPointsResponse = IGNORE;
        characteristicMaxValue = 1000;
        characteristicMaxResponse = IGNORE;
        skillMaxValue = 1000;
        skillMaxResponse = IGNORE;
        perkMaxValue = 1000;
        perkMaxResponse = IGNORE;
        talentMaxValue = 1000;
        talentMaxResponse = IGNORE;
        powerMaxValue = 1000;
        powerMaxResponse = IGNORE;
        equipmentCostValue = 1000;
        equipmentCostResponse = IGNORE;
        equipmentCostUnits = "$";
        equipmentCostConversion = 1.0;
        equipmentCostDecimalPlaces = 0;
        equipmentUnitsPrefix = true;
        standardEffectAllowed = true;
        defaultStandardEffect = false;
        multiplierAllowed = false;
        languageSimilaritiesUsed = false;
        literacyFree = false;
        nativeLiteracyFree = true;
        maneuverMaxResponse = IGNORE;
        maneuverMaxValue = 1000;
        equipmentAllowed = false;
        penalizeNoLevel1 = false;
        onlySellOneFigured = true;
        linkAcrossFramework = DONOTALLOW;
        // WARN here differs from loadRulesDefinition, which uses DONOTALLOW when these keys are
        // missing from a file.
        specialTypeInFramework = WARN;
        nonENDUsingAbilityInEC = WARN;
        automaticallyApplyNoFigured = true;
        // Together with the dirty reset below, this makes isDefault true. getCurrentSet would also
        // report "Default" for a null value, but the name is set explicitly.
        currentSet = "Default";

        dirty = false;
    }

    public int getManeuverMaxResponse()
    {
        return maneuverMaxResponse;
    }

    public int getManeuverMaxValue()
    {
        return maneuverMaxValue;
    }

    /**
     * Unlike most limit setters, the two maneuver setters assign without marking the rules dirty.
     */
    public void setManeuverMaxResponse(int maneuverMaxResponse)
    {
        this.maneuverMaxResponse = maneuverMaxResponse;
    }

    public void setManeuverMaxValue(int maneuverMaxValue)
    {
        this.maneuverMaxValue = maneuverMaxValue;
    }
}
