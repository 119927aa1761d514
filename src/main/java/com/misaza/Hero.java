/*
 * Holds one character being designed: its point budgets, descriptive text, and the flat
 * collections of characteristics, skills, perks, talents, martial arts entries, powers,
 * disadvantages and equipment, plus the NCM adder and its optional age option. A hero starts
 * either empty, from the active template and rules, or from saved XML, in which case a constructor
 * first reads only the TEMPLATE setting to activate a template and initFromSave then rebuilds
 * everything by cloning template objects and restoring each from its saved element. getSaveXML
 * writes the same element and attribute names back, so the writer and the loader must change
 * together. Cost totals are cached with millisecond stamps and recomputed once setDirty(true)
 * moves lastEdit past them. Loading and saving read static state on HeroDesigner, chiefly the
 * active template and the active hero, so a template must be active before init or initFromSave
 * runs.
 */
package com.misaza;

import com.misaza.objects.Adder;
import com.misaza.objects.ElementalControl;
import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.objects.Multipower;
import com.misaza.objects.VariablePowerPool;
import com.misaza.objects.characteristics.Characteristic;
import com.misaza.objects.disads.Disadvantage;
import com.misaza.objects.enhancers.Enhancer;
import com.misaza.objects.martialarts.ExtraDamageClasses;
import com.misaza.objects.martialarts.Maneuver;
import com.misaza.objects.martialarts.RangedDamageClasses;
import com.misaza.objects.martialarts.WeaponElement;
import com.misaza.objects.perks.Perk;
import com.misaza.objects.powers.Power;
import com.misaza.objects.skills.Skill;
import com.misaza.objects.talents.Talent;
import com.misaza.util.Rounder;
import com.misaza.util.Utility;
import com.misaza.util.XMLUtility;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Each collection Vector is flat: every object, including those that belong to a List, sits
 * directly in it, and Lists also hold their members through the add methods, so totals and saving
 * walk a single level while the List tree is kept alongside.
 */
public class Hero implements Cloneable {
    private String alternateIdentities;
    private String appearance;
    private String background;
    private int basePoints;

    private String campaignName;
    private String campaignUse;
    /**
     * Time in milliseconds when characteristicTotal was last computed; 0 means never, which always
     * forces a calculation. It is only trusted while strictly later than lastEdit.
     */
    private long characteristicCalcTime;
    private Vector characteristics;
    private double characteristicTotal;
    protected String characterName;
    /**
     * Unsaved-changes flag, mirrored to HeroDesigner by setDirty.
     */
    protected boolean dirty = false;
    private int disadPoints;
    protected Vector disads;
    private int disadsUsed;
    /**
     * Cache stamp for disadsUsed, used the same way as characteristicCalcTime.
     */
    private long disadsUsedCalcTime;
    protected Vector equipment;
    private int experience;
    private String exportTemplate;
    private String eyeColor;
    private String genre;
    private String gm;
    private String hairColor;
    /**
     * Kept in inches whatever the display preference; getHeight and setHeight convert with 2.54
     * when metric is on, and getSaveXML writes this raw value.
     */
    private double height;
    private String imagePath;
    /**
     * True only while a constructor runs, as reported by isLoading(); resetTemplate does not set
     * it.
     */
    private boolean isLoading = false;
    /**
     * Cache stamp for total, the spent-points figure from getSpentTotal.
     */
    private long spentTotalCalcTime;
    /**
     * Time of the latest setDirty(true); every cache whose stamp is not strictly later than this
     * is recomputed on its next read.
     */
    protected long lastEdit;
    /**
     * Stored unchecked by setLastTabIndex and clamped to 0 through 9 only when read.
     */
    protected int lastTab;
    protected Vector maneuvers;
    /**
     * The active template's NCM adder, restored from BASIC_CONFIGURATION when saved. It may be
     * null; isNCMSelected then reports false whatever ncmSelected holds, and the NCM methods must
     * not be reached.
     */
    private Adder ncmObject;
    private boolean ncmSelected;
    /**
     * The file initFromSave parses when no element is passed. It equals saveFile for the
     * single-file constructors, is the source file for the four-argument one, and setSaveFile
     * leaves it alone for .hdz packages.
     */
    protected File openFile;
    protected String originalTemplateID;
    protected Vector perks;
    private String personality;
    protected String playerName;
    protected Vector powers;
    /**
     * When true, loading keeps the active template, takes a NAME attribute as the character name,
     * and does not make this hero HeroDesigner.activeHero.
     */
    protected boolean prefabLoad;
    private String quote;
    /**
     * Built lazily by getRules when null; initFromSave only fills it while still null, so
     * reloading in resetTemplate keeps the current rules.
     */
    protected Rules rules;
    protected File saveFile;
    protected Vector skills;
    private String tactics;
    protected Vector talents;
    private String templatePath;
    /**
     * Spent-points cache. The start value is never returned, because spentTotalCalcTime starts at
     * 0 and the cache check needs it above 0.
     */
    private double total = -999999999999.0;
    /**
     * Kept in pounds; getWeight and setWeight convert through grams when metric is on.
     */
    private double weight;
    /**
     * Positions read from saved ADDER entries under DISADVANTAGES and given to the age and NCM
     * entries, so the final position sort puts them back where they were saved.
     */
    private int agePosition = 0;
    private int ncmPosition = 0;

    /**
     * Builds an empty character on the active template; it throws before any field other than
     * isLoading is set when no template is active.
     */
    public Hero() throws Exception {
        isLoading = true;
        Utility.garbageCollect("Loading new character/prefab");
        if (HeroDesigner.getActiveTemplate() == null)
            throw new Exception("Null Template!");
        // The template the character starts on is the one File > Set Template > Original Template
        // goes back to.
        originalTemplateID = HeroDesigner.getActiveTemplate().getId();
        // Rules come from the last rule set stored in preferences, or the defaults when that name
        // is blank, and they seed the base points, disadvantage points and NCM choice below.
        rules = new Rules();
        if (HeroDesigner.getInstance().getPrefs().getLastRule().trim().length() == 0)
            rules.useDefault();
        else
            rules.loadRulesDefinition(HeroDesigner.getInstance().getPrefs().getLastRule());
        basePoints = rules.getBasePoints();
        disadPoints = rules.getDisadPoints();
        ncmSelected = rules.isNCMSelected();
        // init fills the lists and default text from the active template and leaves the point
        // budgets and NCM flag just taken from the rules as they are.
        init();
        isLoading = false;
    }

    /**
     * Loads a saved character in two passes: the file is parsed here only to read the TEMPLATE
     * setting and activate that template, and initFromSave then parses the whole file again
     * against it.
     */
    public Hero(File saveFile) {
        isLoading = true;
        Utility.garbageCollect("Loading file " + saveFile.getAbsolutePath());
        this.saveFile = saveFile;
        openFile = saveFile;
        // Fallback used when the file is missing or unreadable, has no BASIC_CONFIGURATION, has a
        // blank TEMPLATE, or fails to parse.
        String templateName = "builtIn.Superheroic.hdt";
        try {
            Element xmlroot = new Element("EMPTY");
            if (saveFile.exists() && saveFile.canRead()) {
                // Non-validating parser with external general and parameter entities turned off,
                // so entity references to outside resources are not fetched while the file is
                // read.
                SAXBuilder sb = new SAXBuilder(false);
                sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
                sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                Document doc = sb.build(saveFile);

                // read config
                xmlroot = doc.getRootElement();
                Element config = xmlroot.getChild("BASIC_CONFIGURATION");
                if (config != null) {
                    templateName = XMLUtility.getValue(config, "TEMPLATE");
                    if (templateName == null || templateName.trim().length() == 0)
                        templateName = "builtIn.Superheroic.hdt";
                }
            }
        } catch (Exception ex) {
            // A failure is shown in a dialog but loading goes on with the fallback template;
            // initFromSave parses the file again on its own and reports its own errors.
            templateName = "builtIn.Superheroic.hdt";
            ex.printStackTrace();
            JOptionPane.showMessageDialog(HeroDesigner.getInstance(), "An error occurred retrieving the template used for the saved character.\nUsing 'Standard Super' template.\n\nError Message: " + ex.getMessage(), "Error retrieving template", JOptionPane.ERROR_MESSAGE);
        }

        // The second argument marks built-in template ids by their "builtIn." prefix. When the
        // named template cannot be made active, the built-in fallback is tried before getId is
        // called on the active template.
        HeroDesigner.getInstance().setTemplate(templateName, templateName.startsWith("builtIn."), false);
        if (HeroDesigner.getActiveTemplate() == null) {
            HeroDesigner.getInstance().setTemplate("builtIn.Superheroic.hdt", true, false);
        }
        // Both ids record the template actually activated, which may be the fallback rather than
        // the one named in the file.
        originalTemplateID = HeroDesigner.getActiveTemplate().getId();
        templatePath = HeroDesigner.getActiveTemplate().getId();
        // Reads openFile, which here is the same file as saveFile.
        initFromSave();
        isLoading = false;
    }

    /**
     * Same two-pass load as the single-file constructor; with prefabLoad true the template named
     * in the file is read but never activated.
     */
    protected Hero(File saveFile, boolean prefabLoad) {
        isLoading = true;
        Utility.garbageCollect("Loading file " + saveFile.getAbsolutePath());
        this.saveFile = saveFile;
        openFile = saveFile;
        // Set before initFromSave, which reads it to decide on the active hero and the NAME
        // attribute.
        this.prefabLoad = prefabLoad;
        String templateName = "builtIn.Superheroic.hdt";
        try {
            Element xmlroot = new Element("EMPTY");
            if (saveFile.exists() && saveFile.canRead()) {
                SAXBuilder sb = new SAXBuilder(false);
                sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
                sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                Document doc = sb.build(saveFile);

                // read config
                xmlroot = doc.getRootElement();
                Element config = xmlroot.getChild("BASIC_CONFIGURATION");
                if (config != null) {
                    templateName = XMLUtility.getValue(config, "TEMPLATE");
                    if (templateName == null || templateName.trim().length() == 0)
                        templateName = "builtIn.Superheroic.hdt";
                }
            }
        } catch (Exception ex) {
            templateName = "builtIn.Superheroic.hdt";
            ex.printStackTrace();
            JOptionPane.showMessageDialog(HeroDesigner.getInstance(), "An error occurred retrieving the template used for the saved character.\nUsing 'Standard Super' template.\n\nError Message: " + ex.getMessage(), "Error retrieving template", JOptionPane.ERROR_MESSAGE);
        }

        // prefabs keep the currently active template
        if (!prefabLoad) {
            HeroDesigner.getInstance().setTemplate(templateName, templateName.startsWith("builtIn."), false);
            if (HeroDesigner.getActiveTemplate() == null) {
                HeroDesigner.getInstance().setTemplate("builtIn.Superheroic.hdt", true, false);
            }
        }
        // For a prefab these ids take the template already active, not the one named in the file.
        originalTemplateID = HeroDesigner.getActiveTemplate().getId();
        templatePath = HeroDesigner.getActiveTemplate().getId();
        initFromSave();
        isLoading = false;
    }

    /**
     * Parses file while recording saveFile only as the target for later saves. A given template
     * file is activated by its absolute path and wins over the file's TEMPLATE setting; saveFile
     * must not be null, since its path is used first.
     */
    public Hero(File file, File template, File imageFile, File saveFile) {
        isLoading = true;
        Utility.garbageCollect("Loading file " + saveFile.getAbsolutePath());

        this.saveFile = saveFile;
        openFile = file;

        if (template != null) {
            HeroDesigner.getInstance().setTemplate(template.getAbsolutePath(), false, false);
        } else {
            String templateName = "builtIn.Superheroic.hdt";
            try {
                Element xmlroot = new Element("EMPTY");
                // file may be null here, in which case the fallback template name is used without
                // parsing.
                if (file != null && file.exists() && file.canRead()) {
                    SAXBuilder sb = new SAXBuilder(false);
                    sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    Document doc = sb.build(file);

                    // read config
                    xmlroot = doc.getRootElement();
                    Element config = xmlroot.getChild("BASIC_CONFIGURATION");
                    if (config != null) {
                        templateName = XMLUtility.getValue(config, "TEMPLATE");
                        if (templateName == null || templateName.trim().length() == 0) {
                            templateName = "builtIn.Superheroic.hdt";
                        }
                    }
                }
            } catch (Exception ex) {
                templateName = "builtIn.Superheroic.hdt";
                ex.printStackTrace();
                JOptionPane.showMessageDialog(HeroDesigner.getInstance(), "An error occurred retrieving the template used for the saved character.\nUsing 'Standard Super' template.\n\nError Message: " + ex.getMessage(), "Error retrieving template", JOptionPane.ERROR_MESSAGE);
            }

            HeroDesigner.getInstance().setTemplate(templateName, templateName.startsWith("builtIn."), false);
            if (HeroDesigner.getActiveTemplate() == null) {
                HeroDesigner.getInstance().setTemplate("builtIn.Superheroic.hdt", true, false);
            }
            originalTemplateID = HeroDesigner.getActiveTemplate().getId();
        }

        // Also covers the explicit-template branch, where activating the given path may leave no
        // template active.
        if (HeroDesigner.getActiveTemplate() == null) {
            HeroDesigner.getInstance().setTemplate("builtIn.Superheroic.hdt", true, false);
        }
        // Runs for both branches, so an explicit template also becomes the original template.
        originalTemplateID = HeroDesigner.getActiveTemplate().getId();

        templatePath = HeroDesigner.getActiveTemplate().getId();
        initFromSave();
        // Applied after initFromSave, so an explicit image file replaces any IMAGE_PATH taken from
        // the saved data.
        if (imageFile != null)
            imagePath = imageFile.getAbsolutePath();

        isLoading = false;
    }

    /**
     * Appends obj to the disadvantage Vector and links it into the List tree in both directions,
     * so whether a List or its members are added first does not matter.
     */
    protected void addDisad(GenericObject obj) {

        // A List arriving after its members collects them: each existing entry whose parent ID
        // equals this List's ID is added to it. The backward scan adds them in reverse of their
        // Vector order.
        if (obj instanceof List) {
            // add children
            for (int i = disads.size() - 1; i >= 0; -- i) {
                GenericObject subobj = (GenericObject)disads.elementAt(i);
                if (subobj.getParentID() == obj.getID()) {
                    ((List)obj).addObject(subobj);
                    subobj.setParent((List)obj);
                }
            }
        }

        // A member arriving after its List attaches itself; a parent ID of 0 or below means top
        // level. If several Lists carry that ID, obj goes into each and its parent ends up as the
        // last one found.
        if (obj.getParentID() > 0) {
            // add self to parent
            for (int i = 0; i < disads.size(); ++ i) {
                GenericObject subobj = (GenericObject)disads.elementAt(i);
                if (subobj instanceof List && subobj.getID() == obj.getParentID()) {
                    ((List)subobj).addObject(obj);
                    obj.setParent((List)subobj);
                }
            }
        }

        // Added to the flat Vector in every case, so totals and saving see List members as
        // ordinary entries.
        getDisads().addElement(obj);
    }

    /**
     * Same two-way List linking as addDisad, over the equipment Vector. Every entry is first
     * flagged as a power and as equipment, characteristics included.
     */
    protected void addEquipment(GenericObject obj) {
        obj.setPower(true);
        obj.setIsEquipment(true);

        if (obj instanceof List) {
            // add children
            for (int i = equipment.size() - 1; i >= 0; -- i) {
                GenericObject subobj = (GenericObject)equipment.elementAt(i);
                if (subobj.getParentID() == obj.getID()) {
                    ((List)obj).addObject(subobj);
                    subobj.setParent((List)obj);
                }
            }
        }

        if (obj.getParentID() > 0) {
            // add self to parent
            for (int i = 0; i < equipment.size(); ++ i) {
                GenericObject subobj = (GenericObject)equipment.elementAt(i);
                if (subobj instanceof List && subobj.getID() == obj.getParentID()) {
                    ((List)subobj).addObject(obj);
                    obj.setParent((List)subobj);
                }
            }
        }

        getEquipment().addElement(obj);
    }

    /**
     * Same two-way List linking as addDisad, over the maneuvers Vector, with no flags set.
     */
    protected void addManeuver(GenericObject obj) {
        if (obj instanceof List) {
            // add children
            for (int i = maneuvers.size() - 1; i >= 0; -- i) {
                GenericObject subobj = (GenericObject)maneuvers.elementAt(i);
                if (subobj.getParentID() == obj.getID()) {
                    ((List)obj).addObject(subobj);
                    subobj.setParent((List)obj);
                }
            }
        }

        if (obj.getParentID() > 0) {
            // add self to parent
            for (int i = 0; i < maneuvers.size(); ++ i) {
                GenericObject subobj = (GenericObject)maneuvers.elementAt(i);
                if (subobj instanceof List && subobj.getID() == obj.getParentID()) {
                    ((List)subobj).addObject(obj);
                    obj.setParent((List)subobj);
                }
            }
        }

        maneuvers.addElement(obj);
    }

    /**
     * Same two-way List linking as addDisad, over the perks Vector.
     */
    protected void addPerk(GenericObject obj) {
        if (obj instanceof List) {
            // add children
            for (int i = perks.size() - 1; i >= 0; -- i) {
                GenericObject subobj = (GenericObject)perks.elementAt(i);
                if (subobj.getParentID() == obj.getID()) {
                    ((List)obj).addObject(subobj);
                    subobj.setParent((List)obj);
                }
            }
        }

        if (obj.getParentID() > 0) {
            // add self to parent
            for (int i = 0; i < perks.size(); ++ i) {
                GenericObject subobj = (GenericObject)perks.elementAt(i);
                if (subobj instanceof List && subobj.getID() == obj.getParentID()) {
                    ((List)subobj).addObject(obj);
                    obj.setParent((List)subobj);
                }
            }
        }

        perks.addElement(obj);
    }

    /**
     * Flags obj as a power, then links it like addDisad; this is how skills, perks and talents
     * saved under POWERS become powers.
     */
    protected void addPower(GenericObject obj) {
        obj.setPower(true);
        if (obj instanceof List) {
            // add children
            for (int i = powers.size() - 1; i >= 0; -- i) {
                GenericObject subobj = (GenericObject)powers.elementAt(i);
                if (subobj.getParentID() == obj.getID()) {
                    ((List)obj).addObject(subobj);
                    subobj.setParent((List)obj);
                }
            }
        }

        if (obj.getParentID() > 0) {
            // add self to parent
            for (int i = 0; i < powers.size(); ++ i) {
                GenericObject subobj = (GenericObject)powers.elementAt(i);
                if (subobj instanceof List && subobj.getID() == obj.getParentID()) {
                    ((List)subobj).addObject(obj);
                    obj.setParent((List)subobj);
                }
            }
        }

        powers.addElement(obj);
    }

    /**
     * Same two-way List linking as addDisad, over the skills Vector.
     */
    protected void addSkill(GenericObject obj) {
        if (obj instanceof List) {
            // add children
            for (int i = skills.size() - 1; i >= 0; -- i) {
                GenericObject subobj = (GenericObject)skills.elementAt(i);
                if (subobj.getParentID() == obj.getID()) {
                    ((List)obj).addObject(subobj);
                    subobj.setParent((List)obj);
                }
            }
        }

        if (obj.getParentID() > 0) {
            // add self to parent
            for (int i = 0; i < skills.size(); ++ i) {
                GenericObject subobj = (GenericObject)skills.elementAt(i);
                if (subobj instanceof List && subobj.getID() == obj.getParentID()) {
                    ((List)subobj).addObject(obj);
                    obj.setParent((List)subobj);
                }
            }
        }

        skills.addElement(obj);
    }

    /**
     * Same two-way List linking as addDisad, over the talents Vector.
     */
    protected void addTalent(GenericObject obj) {
        if (obj instanceof List) {
            // add children
            for (int i = talents.size() - 1; i >= 0; -- i) {
                GenericObject subobj = (GenericObject)talents.elementAt(i);
                if (subobj.getParentID() == obj.getID()) {
                    ((List)obj).addObject(subobj);
                    subobj.setParent((List)obj);
                }
            }
        }

        if (obj.getParentID() > 0) {
            // add self to parent
            for (int i = 0; i < talents.size(); ++ i) {
                GenericObject subobj = (GenericObject)talents.elementAt(i);
                if (subobj instanceof List && subobj.getID() == obj.getParentID()) {
                    ((List)subobj).addObject(obj);
                    obj.setParent((List)subobj);
                }
            }
        }

        talents.addElement(obj);
    }

    /**
     * Builds a separate disadvantage entry for the age option chosen on the NCM adder. It returns
     * null when the adder has no age options, nothing is selected, or the base option (the one
     * sharing the adder's XMLID) is selected. ncmObject must be non-null, since ncmHasAge reads it
     * unguarded.
     */
    public Adder getAgeObject() {
        if (!ncmHasAge())
            return null;
        if (ncmObject.getSelectedOption() == null)
            return null;

        Adder a = null;
        try {
            // Works on a clone, so the adder's own option keeps its full cost.
            a = (Adder)ncmObject.getSelectedOption().clone();
            if (a.getXMLID().equals(ncmObject.getXMLID()))
                return null;
            else {
                // Keeps the option's ID and charges only the difference over the base option: an
                // option costing 10 against a base of 5 gives an age entry costing 5.
                a.setID(ncmObject.getSelectedOption().getID());
                a.setBaseCost(a.getBaseCost() - getBaseNCMObject().getBaseCost());
                // agePosition comes from the saved ADDER entries, so the disadvantage sort
                // restores its place.
                a.setPosition(agePosition);
                if (isNCMSelected())
                    a.setSelected(true);
                else
                    a.setSelected(false);
            }
        } catch (CloneNotSupportedException e) {
            // A failed clone leaves a null, which the check below returns.
            e.printStackTrace();
        }
        // A blank alias falls back to the display text, so the entry always shows a name.
        if (a == null)
            return null;
        else if (a.getAlias().trim().length() == 0)
            a.setAlias(a.getDisplay());
        return a;
    }

    public String getAlternateIdentities() {
        return alternateIdentities;
    }

    public String getAppearance() {
        return appearance;
    }

    public String getBackground() {
        return background;
    }

    /**
     * Finds the option whose XMLID matches the adder's own; when several match the last wins, and
     * null means none matched or the adder has no age options.
     */
    Adder getBaseNCMObject() {
        if (!ncmHasAge())
            return null;

        Adder a = null;
        for (int i = 0; i < ncmObject.getOptions().size(); ++ i) {
            Adder adder = (Adder)ncmObject.getOptions().get(i);
            if (adder.getXMLID().equals(ncmObject.getXMLID()))
                a = adder;
        }
        return a;
    }

    public int getBasePoints() {
        return basePoints;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public String getCampaignUse() {
        return campaignUse;
    }

    /**
     * Matches on getType, not on Vector position; the last match wins and null means no
     * characteristic has that type.
     */
    public Characteristic getCharacteristic(int index) {
        Characteristic c = null;
        for (int i = 0; i < characteristics.size(); ++ i) {
            Characteristic _c = (Characteristic)characteristics.elementAt(i);
            if (_c.getType() == index)
                c = _c;
        }

        return c;
    }

    public Vector getCharacteristics() {
        return characteristics;
    }

    /**
     * Sum of getRealCost over the characteristics, cached until the next setDirty(true). The stamp
     * must be strictly later than lastEdit, so an edit in the same millisecond as the last
     * calculation forces a recount.
     */
    public double getCharacteristicsTotal() {
        // check the cache

        if (characteristicCalcTime > 0 && characteristicCalcTime > lastEdit)
            return characteristicTotal;

        // calc values

        characteristicTotal = 0.0;
        for (int i = 0; i < characteristics.size(); ++ i) {
            Characteristic characteristic = (Characteristic)characteristics.elementAt(i);
            characteristicTotal += characteristic.getRealCost();
        }

        characteristicCalcTime = System.currentTimeMillis();

        return characteristicTotal;
    }

    public String getCharacterName() {
        return characterName;
    }

    public int getDisadPoints() {
        return disadPoints;
    }

    public Vector getDisads() {
        return disads;
    }

    /**
     * Sums disadvantage costs, cached like getCharacteristicsTotal, but first brings the NCM
     * entries in the disads Vector in line with the NCM choice, so calling it can change getDisads
     * and thus what getSaveXML writes.
     */
    public int getDisadsUsed() {
        // check the cache

        if (disadsUsedCalcTime > 0 && disadsUsedCalcTime > lastEdit)
            return disadsUsed;

        // calc values

        if (isNCMSelected() && getNCMObject() != null) {
            // The NCM and age entries are added only when findObjectByID finds nothing under
            // "NCM", so repeated calls do not stack copies; the age entry goes in only when
            // getAgeObject returns one.
            if (GenericObject.findObjectByID(getDisads(), "NCM") == null) {
                getDisads().addElement(getNCMObject());
                if (getAgeObject() != null)
                    getDisads().addElement(getAgeObject());
            }
        } else if (GenericObject.findObjectByID(getDisads(), "NCM") != null) {
            // Removal is asked for with freshly built copies from getNCMObject and getAgeObject,
            // so which entries match is up to removeElement and those objects' equals.
            getDisads().removeElement(getNCMObject());
            if (getAgeObject() != null)
                getDisads().removeElement(getAgeObject());
        }

        disadsUsed = 0;
        // Same Vector as the field, read after the NCM adjustment above.
        Vector disads = getDisads();
        for (int i = 0; i < disads.size(); ++ i) {
            GenericObject disad = (GenericObject)disads.elementAt(i);
            disadsUsed += disad.getRealCost();
        }

        disadsUsedCalcTime = System.currentTimeMillis();

        return disadsUsed;
    }

    /**
     * Created on first use, so callers never get null here; getSkills does the same, while the
     * other collection getters return their field as it is.
     */
    public Vector getEquipment() {
        if (equipment == null)
            equipment = new Vector();
        return equipment;
    }

    public int getExperience() {
        return experience;
    }

    /**
     * A path that no longer exists reads as null, though the field keeps it and getSaveXML still
     * writes it.
     */
    public String getExportTemplate() {
        if (exportTemplate == null)
            return null;
        if (new File(exportTemplate).exists())
            return exportTemplate;
        return null;
    }

    public String getEyeColor() {
        return eyeColor;
    }

    public Adder getFullNCMObject() {
        return ncmObject;
    }

    public String getGenre() {
        return genre;
    }

    public String getGm() {
        return gm;
    }

    public String getHairColor() {
        return hairColor;
    }

    /**
     * Returns whole inches, or centimetres when metric is on: the default 78.74015748031496 inches
     * gives 79 in imperial and 78.74015748031496 × 2.54 = 200 in metric.
     */
    public int getHeight() {
        if (!HeroDesigner.getInstance().getPrefs().isMetric())
            return (int)Rounder.roundHalfUp(height);
        return (int)Rounder.roundHalfUp(height * 2.54);
    }

    /**
     * A null path is replaced by "" and stored, so later equals checks in setImagePath do not meet
     * null.
     */
    public String getImagePath() {
        if (imagePath == null)
            imagePath = "";
        return imagePath;
    }

    /**
     * Any index outside 0 to 9 is reset to 0 and stored before being returned.
     */
    public int getLastTabIndex() {
        if (lastTab < 0 || lastTab > 9)
            lastTab = 0;
        return lastTab;
    }

    public Vector getManeuvers() {
        return maneuvers;
    }

    /**
     * Returns a copy of the NCM adder for the disadvantage list, marked selected as isNCMSelected
     * says; null when the template has no adder.
     */
    public Adder getNCMObject() {
        if (ncmObject == null)
            return null;
        Adder a = null;
        try {
            a = (Adder)ncmObject.clone();
            a.setID(ncmObject.getID());
            if (isNCMSelected())
                a.setSelected(true);
            else if (ncmObject != null)
                a.setSelected(false);

            // With age options, the copy is cut back to the bare base adder (no options, the base
            // option's cost, ncmPosition) when the chosen option is not the base one, because
            // getAgeObject then supplies that option as its own entry, or when the chosen option's
            // alias equals its display text. The adder must have a selected option here.
            if (ncmHasAge()) {
                if (!a.getSelectedOption().getXMLID().equals(a.getXMLID()) || a.getSelectedOption().getAlias().equals(a.getSelectedOption().getDisplay())) {
                    a.setOptions(new Vector());
                    a.setSelectedOption(null);
                    a.setBaseCost(getBaseNCMObject().getBaseCost());
                    a.setPosition(ncmPosition);
                }
            }

            if (a.getAlias().trim().length() == 0)
                a.setAlias(a.getDisplay());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return a;
    }

    public String getOriginalTemplateID() {
        return originalTemplateID;
    }

    public Vector getPerks() {
        return perks;
    }

    public String getPersonality() {
        return personality;
    }

    public String getPlayerName() {
        return playerName;
    }

    public Vector getPowers() {
        return powers;
    }

    public String getQuote() {
        return quote;
    }

    /**
     * Built on first use from the preference's last rule set, or the defaults when that name is
     * blank, the same way as in the no-argument constructor.
     */
    public Rules getRules() {
        if (rules == null) {
            rules = new Rules();
            if (HeroDesigner.getInstance().getPrefs().getLastRule().trim().length() == 0)
                rules.useDefault();
            else
                rules.loadRulesDefinition(HeroDesigner.getInstance().getPrefs().getLastRule());
        }
        return rules;
    }

    public File getSaveFile() {
        return saveFile;
    }

    /**
     * Serialises the hero into a CHARACTER element; initFromSave reads the same element and
     * attribute names, so a rename on one side must be made on the other.
     */
    public Element getSaveXML() {
        Element xml = new Element("CHARACTER");
        xml.setAttribute("version", "2.0");

        // BASIC CONFIGURATION
        Element basicconfig = new Element("BASIC_CONFIGURATION");
        basicconfig.setAttribute("BASE_POINTS", "" + getBasePoints());
        basicconfig.setAttribute("DISAD_POINTS", "" + getDisadPoints());
        basicconfig.setAttribute("EXPERIENCE", "" + getExperience());
        basicconfig.setAttribute("RULES", getRules().getCurrentSet());
        // NCM state is saved only as the presence of an NCM child: initFromSave sets ncmSelected
        // true exactly when it finds one and the template has an adder.
        if (isNCMSelected() && ncmObject != null) {
            Element e = ncmObject.getSaveXML();
            e.setName("NCM");
            basicconfig.addContent(e);
        }
        // templatePath can differ from the active template after setTemplatePath; when null, the
        // active template's id is written.
        basicconfig.setAttribute("TEMPLATE", (templatePath == null) ? HeroDesigner.getActiveTemplate().getId() : templatePath);
        if (this.exportTemplate != null)
            basicconfig.setAttribute("EXPORT_TEMPLATE", exportTemplate);
        xml.addContent(basicconfig);

        // CHARACTER INFO
        Element charinfo = new Element("CHARACTER_INFO");
        charinfo.setAttribute("CHARACTER_NAME", getCharacterName());
        charinfo.setAttribute("ALTERNATE_IDENTITIES", getAlternateIdentities());
        charinfo.setAttribute("PLAYER_NAME", getPlayerName());
        // Raw inches and pounds are written, not the metric values getHeight and getWeight return.
        charinfo.setAttribute("HEIGHT", "" + height);
        charinfo.setAttribute("WEIGHT", "" + weight);
        charinfo.setAttribute("HAIR_COLOR", getHairColor());
        charinfo.setAttribute("EYE_COLOR", getEyeColor());
        charinfo.setAttribute("CAMPAIGN_NAME", getCampaignName());
        charinfo.setAttribute("GENRE", getGenre());
        charinfo.setAttribute("GM", getGm());

        // Long texts go in as element content rather than attributes, one element per text field.
        Element background = new Element("BACKGROUND");
        background.addContent(getBackground());
        charinfo.addContent(background);
        Element personality = new Element("PERSONALITY");
        personality.addContent(getPersonality());
        charinfo.addContent(personality);
        Element quote = new Element("QUOTE");
        quote.addContent(getQuote());
        charinfo.addContent(quote);
        Element tactics = new Element("TACTICS");
        tactics.addContent(getTactics());
        charinfo.addContent(tactics);
        Element campaignuse = new Element("CAMPAIGN_USE");
        campaignuse.addContent(getCampaignUse());
        charinfo.addContent(campaignuse);
        Element appearance = new Element("APPEARANCE");
        appearance.addContent(getAppearance());
        charinfo.addContent(appearance);
        charinfo.setAttribute("IMAGE_PATH", getImagePath());

        xml.addContent(charinfo);

        // CHARACTERISTICS
        Element characteristics = new Element("CHARACTERISTICS");
        // Every characteristic is written, changed or not; the loader matches them back by the
        // XMLID of each saved child.
        for (int i = 0; i < this.characteristics.size(); ++ i) {
            Characteristic c = (Characteristic)this.characteristics.elementAt(i);
            characteristics.addContent(c.getSaveXML());
        }
        xml.addContent(characteristics);

        // SKILLS
        Element skills = new Element("SKILLS");
        for (int i = 0; i < this.skills.size(); ++ i) {
            GenericObject obj = (GenericObject)this.skills.elementAt(i);
            skills.addContent(obj.getSaveXML());
        }
        xml.addContent(skills);

        // PERK
        Element perks = new Element("PERKS");
        for (int i = 0; i < this.perks.size(); ++ i) {
            GenericObject obj = (GenericObject)this.perks.elementAt(i);
            perks.addContent(obj.getSaveXML());
        }
        xml.addContent(perks);

        // TALENTS
        Element talents = new Element("TALENTS");
        for (int i = 0; i < this.talents.size(); ++ i) {
            GenericObject obj = (GenericObject)this.talents.elementAt(i);
            talents.addContent(obj.getSaveXML());
        }
        xml.addContent(talents);

        // MARTIAL ARTS
        Element martialarts = new Element("MARTIALARTS");
        // Written from the flat Vector, so List members appear beside their Lists and are relinked
        // by parent ID on load.
        for (int i = 0; i < maneuvers.size(); ++ i) {
            GenericObject obj = (GenericObject)maneuvers.elementAt(i);
            martialarts.addContent(obj.getSaveXML());
        }
        xml.addContent(martialarts);

        // POWERS
        Element powers = new Element("POWERS");
        for (int i = 0; i < this.powers.size(); ++ i) {
            GenericObject obj = (GenericObject)this.powers.elementAt(i);
            powers.addContent(obj.getSaveXML());
        }
        xml.addContent(powers);

        // DISADVANTAGES
        Element disads = new Element("DISADVANTAGES");
        // Includes any NCM and age entries that getDisadsUsed or initFromSave placed in disads.
        for (int i = 0; i < this.disads.size(); ++ i) {
            GenericObject obj = (GenericObject)this.disads.elementAt(i);
            disads.addContent(obj.getSaveXML());
        }
        xml.addContent(disads);

        // EQUIPMENT
        if (equipment != null) {
            Element equipment = new Element("EQUIPMENT");
            for (int i = 0; i < this.equipment.size(); ++ i) {
                GenericObject obj = (GenericObject)this.equipment.elementAt(i);
                equipment.addContent(obj.getSaveXML());
            }
            xml.addContent(equipment);
        }
        return xml;
    }

    /**
     * Created on first use, so getSpentTotal never sees a null skill Vector.
     */
    public Vector getSkills() {
        if (skills == null)
            skills = new Vector();
        return skills;
    }

    /**
     * Sums characteristics, skills, perks, talents, maneuvers and powers; disadvantages and
     * equipment are not counted. Cached like getCharacteristicsTotal, with the same strict
     * comparison against lastEdit.
     */
    public double getSpentTotal() {
        // check the cache

        if (spentTotalCalcTime > 0 && spentTotalCalcTime > lastEdit)
            return total;

        // calc values

        total = 0.0;

        // calculate characteristics
        Vector characteristics = getCharacteristics();
        for (int i = 0; i < characteristics.size(); ++ i) {
            GenericObject chara = (GenericObject)characteristics.elementAt(i);
            total += chara.getRealCost();
        }

        // calculate skills
        Vector skills = getSkills();
        for (int i = 0; i < skills.size(); ++ i) {
            GenericObject skill = (GenericObject)skills.elementAt(i);
            total += skill.getRealCost();
        }


        // calculate perk
        Vector perks = getPerks();
        for (int i = 0; i < perks.size(); ++ i) {
            GenericObject perk = (GenericObject)perks.elementAt(i);
            total += perk.getRealCost();
        }

        // calculate talents
        Vector talents = getTalents();
        for (int i = 0; i < talents.size(); ++ i) {
            GenericObject talent = (GenericObject)talents.elementAt(i);
            total += talent.getRealCost();
        }

        // calculate maneuvers
        Vector maneuvers = getManeuvers();
        for (int i = 0; i < maneuvers.size(); ++ i) {
            GenericObject maneuver = (GenericObject)maneuvers.elementAt(i);
            total += maneuver.getRealCost();
        }

        // calculate powers
        Vector powers = getPowers();
        for (int i = 0; i < powers.size(); ++ i) {
            GenericObject power = (GenericObject)powers.elementAt(i);
            total += power.getRealCost();
        }

        spentTotalCalcTime = System.currentTimeMillis();

        return total;
    }

    public String getTactics() {
        return tactics;
    }

    public Vector getTalents() {
        return talents;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    /**
     * Imperial returns rounded pounds. Metric rounds grams and then divides as ints, so kilograms
     * are truncated: 219.5 lb is 99,563.5 g, rounded to 99,564, which returns 99.
     */
    public int getWeight() {
        if (!HeroDesigner.getInstance().getPrefs().isMetric())
            return (int)Rounder.roundHalfUp(weight);
        return (int)Rounder.roundHalfUp(weight * 453.5924) / 1000;
    }

    /**
     * Resets the lists, descriptive fields, experience and NCM adder from the active template,
     * which must be set. basePoints, disadPoints, ncmSelected, rules, imagePath, templatePath and
     * the cache stamps keep their values.
     */
    protected void init() {
        Template template = HeroDesigner.getActiveTemplate();
        characteristics = new Vector();
        skills = new Vector();
        perks = new Vector();
        talents = new Vector();
        maneuvers = new Vector();
        powers = new Vector();
        disads = new Vector();
        equipment = new Vector();
        experience = 0;
        ncmObject = template.getNCMObject();

        characterName = "";
        alternateIdentities = "";
        playerName = "";
        // Defaults that getHeight and getWeight show as 200 and 100 in metric.
        height = 78.74015748031496;
        weight = 220.4622476037958;
        hairColor = "Brown";
        eyeColor = "Brown";
        campaignName = "";
        genre = "";
        gm = "";

        background = "";
        personality = "";
        quote = "";
        tactics = "";
        campaignUse = "";
        appearance = "";
        exportTemplate = null;

        // add characteristics
        Vector characteristics = template.getCharacteristics();
        // Each template characteristic is cloned, given an ID of the current time plus its index
        // so IDs differ within one call, and marked as not a power.
        for (int i = 0; i < characteristics.size(); ++ i) {
            try {
                Characteristic c = (Characteristic)((Characteristic)characteristics.elementAt(i)).clone();
                c.setID(System.currentTimeMillis() + i);
                c.setPower(false);
                this.characteristics.addElement(c);
            } catch (CloneNotSupportedException e) {
            }
        }
    }

    protected void initFromSave() {
        initFromSave(null);
    }

    /**
     * Rebuilds the whole character from saved, or from openFile when saved is null. init runs
     * first, so every list is emptied and every field holds its default. A value from the file
     * replaces a default only when it is present and not blank. For example, a hair colour saved
     * as "" loads back as "Brown".
     */
    protected void initFromSave(Element saved) {
        init();
        // A prefab is loaded without replacing the hero the designer is working on.
        if (!prefabLoad) {
            HeroDesigner.activeHero = this;
        }
        Template template = HeroDesigner.getActiveTemplate();

        // LOAD BASICS FROM DOM
        try {
            Element xmlroot = new Element("EMPTY");
            // saved wins over openFile; with neither, all of the loading below is skipped and
            // init's defaults stay.
            if (saved != null || openFile != null && openFile.exists() && openFile.canRead()) {
                try {
                    SAXBuilder sb = new SAXBuilder(false);
                    sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    xmlroot = (saved != null) ? saved : sb.build(openFile).getRootElement();

                    // Prefabs carry their name in a NAME attribute; a non-blank CHARACTER_NAME
                    // read later still replaces it.
                    if (prefabLoad) {
                        String name = XMLUtility.getValue(xmlroot, "NAME");
                        if (name != null && name.trim().length() > 0)
                            characterName = name;
                    }
                } catch (Exception ex) {
                    // A parse failure is reported but loading carries on with the empty
                    // placeholder root, so every section lookup below finds nothing and init's
                    // defaults remain.
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(HeroDesigner.getInstance(), "An error occurred loading the template.\nData loss may occur if you save.\n\nPlease shut down Hero Designer and restart.\n\nError Message: " + ex.getMessage(), "Error loading template", JOptionPane.ERROR_MESSAGE);
                }

                ncmObject = template.getNCMObject();

                Element config = xmlroot.getChild("BASIC_CONFIGURATION");
                if (config != null) {
                    String testRules = XMLUtility.getValue(config, "RULES");
                    // Rules are chosen only while none exist, so on resetTemplate the current
                    // rules stay. A blank or "Default" name uses the preferences' last rule set or
                    // the defaults; otherwise the saved path is loaded when that file exists, else
                    // the same preference fallback applies. Without BASIC_CONFIGURATION rules stay
                    // null until getRules builds them.
                    if (rules == null && (testRules == null || testRules.trim().length() == 0 || testRules.trim().equalsIgnoreCase("Default"))) {
                        rules = new Rules();
                        if (HeroDesigner.getInstance().getPrefs().getLastRule().trim().length() == 0)
                            rules.useDefault();
                        else
                            rules.loadRulesDefinition(HeroDesigner.getInstance().getPrefs().getLastRule());
                    } else if (rules == null) {
                        if (new File(testRules).exists()) {
                            rules = new Rules();
                            rules.loadRulesDefinition(testRules);
                        } else {
                            rules = new Rules();
                            if (HeroDesigner.getInstance().getPrefs().getLastRule().trim().length() == 0)
                                rules.useDefault();
                            else
                                rules.loadRulesDefinition(HeroDesigner.getInstance().getPrefs().getLastRule());
                        }
                    }

                    // The adder is restored and selected only when both the template supplies one
                    // and the save has an NCM child; any other case leaves NCM unselected.
                    Element testNCM = config.getChild("NCM");
                    if (ncmObject != null && testNCM != null) {
                        ncmObject.restoreFromSave(testNCM);
                        ncmSelected = true;
                    } else
                        ncmSelected = false;

                    // A number that fails to parse is ignored and the value already held stays;
                    // init does not reset base or disadvantage points, so on resetTemplate the
                    // in-memory values remain the fallback.
                    String testBasePoints = XMLUtility.getValue(config, "BASE_POINTS");
                    if (testBasePoints != null && testBasePoints.trim().length() > 0) {
                        try {
                            basePoints = Integer.parseInt(testBasePoints);
                        } catch (Exception e) {
                            // empty
                        }
                    }

                    String testExportTemplate = XMLUtility.getValue(config, "EXPORT_TEMPLATE");
                    if (testExportTemplate != null && testExportTemplate.trim().length() > 0)
                        exportTemplate = testExportTemplate;

                    String testDisadPoints = XMLUtility.getValue(config, "DISAD_POINTS");
                    if (testDisadPoints != null && testDisadPoints.trim().length() > 0) {
                        try {
                            disadPoints = Integer.parseInt(testDisadPoints);
                        } catch (Exception e) {
                            // empty
                        }
                    }

                    // Experience was reset to 0 by init, so an unreadable value loads as 0.
                    String testExperience = XMLUtility.getValue(config, "EXPERIENCE");
                    if (testExperience != null && testExperience.trim().length() > 0) {
                        try {
                            experience = Integer.parseInt(testExperience);
                        } catch (Exception e) {
                            // empty
                        }
                    }
                } // end config != null

                Element info = xmlroot.getChild("CHARACTER_INFO");
                if (info != null) {
                    // Each text field replaces init's default only when the saved value is
                    // non-blank.
                    String testName = XMLUtility.getValue(info, "CHARACTER_NAME");
                    if (testName != null && testName.trim().length() > 0)
                        characterName = testName;

                    String testAlternateIdentities = XMLUtility.getValue(info, "ALTERNATE_IDENTITIES");
                    if (testAlternateIdentities != null && testAlternateIdentities.trim().length() > 0)
                        alternateIdentities = testAlternateIdentities;

                    String testPlayerName = XMLUtility.getValue(info, "PLAYER_NAME");
                    if (testPlayerName != null && testPlayerName.trim().length() > 0)
                        playerName = testPlayerName;

                    // Height and weight are read back as stored, in inches and pounds.
                    String testHeight = XMLUtility.getValue(info, "HEIGHT");
                    if (testHeight != null && testHeight.trim().length() > 0) {
                        try {
                            height = Double.parseDouble(testHeight);
                        } catch (Exception e) {
                            // empty
                        }
                    }

                    String testWeight = XMLUtility.getValue(info, "WEIGHT");
                    if (testWeight != null && testWeight.trim().length() > 0) {
                        try {
                            weight = Double.parseDouble(testWeight);
                        } catch (Exception e) {
                            // empty
                        }
                    }

                    String testHairColor = XMLUtility.getValue(info, "HAIR_COLOR");
                    if (testHairColor != null && testHairColor.trim().length() > 0)
                        hairColor = testHairColor;

                    String testEyeColor = XMLUtility.getValue(info, "EYE_COLOR");
                    if (testEyeColor != null && testEyeColor.trim().length() > 0)
                        eyeColor = testEyeColor;

                    String testCampaignName = XMLUtility.getValue(info, "CAMPAIGN_NAME");
                    if (testCampaignName != null && testCampaignName.trim().length() > 0)
                        campaignName = testCampaignName;

                    String testGenre = XMLUtility.getValue(info, "GENRE");
                    if (testGenre != null && testGenre.trim().length() > 0)
                        genre = testGenre;

                    String testGM = XMLUtility.getValue(info, "GM");
                    if (testGM != null && testGM.trim().length() > 0)
                        gm = testGM;

                    String testBackground = XMLUtility.getValue(info, "BACKGROUND");
                    if (testBackground != null && testBackground.trim().length() > 0)
                        background = testBackground;

                    String testPersonality = XMLUtility.getValue(info, "PERSONALITY");
                    if (testPersonality != null && testPersonality.trim().length() > 0)
                        personality = testPersonality;

                    String testQuote = XMLUtility.getValue(info, "QUOTE");
                    if (testQuote != null && testQuote.trim().length() > 0)
                        quote = testQuote;

                    String testTactics = XMLUtility.getValue(info, "TACTICS");
                    if (testTactics != null && testTactics.trim().length() > 0)
                        tactics = testTactics;

                    String testCampaignUse = XMLUtility.getValue(info, "CAMPAIGN_USE");
                    if (testCampaignUse != null && testCampaignUse.trim().length() > 0)
                        campaignUse = testCampaignUse;

                    String testAppearance = XMLUtility.getValue(info, "APPEARANCE");
                    if (testAppearance != null && testAppearance.trim().length() > 0)
                        appearance = testAppearance;

                    String testImagePath = XMLUtility.getValue(info, "IMAGE_PATH");
                    // The saved image path is taken only when that file still exists and the
                    // current path is null or does not contain "temp"; a current path containing
                    // "temp" is kept.
                    if (testImagePath != null && testImagePath.trim().length() > 0) {
                        if (imagePath == null || imagePath.trim().indexOf("temp") < 0) {
                            if (new File(testImagePath).exists())
                                imagePath = testImagePath;
                        }
                    }
                } // end info != null

                // Create holding tables for loading
                final Hashtable skillHash = new Hashtable();
                for (int i = 0; i < template.getSkills().size(); ++ i) {
                    GenericObject skillObj = (GenericObject)template.getSkills().get(i);
                    if (skillObj instanceof Skill)
                        skillHash.put(skillObj.getXMLID(), skillObj);
                    else if (skillObj instanceof List) {
                        List list = (List)skillObj;
                        for (int j = 0; j < list.getObjects().size(); ++ j) {
                            skillObj = (GenericObject)list.getObjects().get(j);
                            if (skillObj instanceof Skill)
                                skillHash.put(skillObj.getXMLID(), skillObj);
                        }
                    }
                }

                final Hashtable perkHash = new Hashtable();
                for (int i = 0; i < template.getPerks().size(); ++ i) {
                    GenericObject perkObj = (GenericObject)template.getPerks().get(i);
                    if (perkObj instanceof Perk)
                        perkHash.put(perkObj.getXMLID(), perkObj);
                    else if (perkObj instanceof List) {
                        List list = (List)perkObj;
                        for (int j = 0; j < list.getObjects().size(); ++ j) {
                            perkObj = (GenericObject)list.getObjects().get(j);
                            if (perkObj instanceof Perk)
                                perkHash.put(perkObj.getXMLID(), perkObj);
                        }
                    }
                }

                final Hashtable talentHash = new Hashtable();
                for (int i = 0; i < template.getTalents().size(); ++ i) {
                    GenericObject talentObj = (GenericObject)template.getTalents().get(i);
                    if (talentObj instanceof Talent)
                        talentHash.put(talentObj.getXMLID(), talentObj);
                    else if (talentObj instanceof List) {
                        List list = (List)talentObj;
                        for (int j = 0; j < list.getObjects().size(); ++ j) {
                            talentObj = (GenericObject)list.getObjects().get(j);
                            if (talentObj instanceof Talent)
                                talentHash.put(talentObj.getXMLID(), talentObj);
                        }
                    }
                }

                // Maneuvers are keyed by display name instead of XMLID.
                final Hashtable maneuverHash = new Hashtable();
                for (int i = 0; i < template.getMartialArts().size(); ++ i) {
                    if (template.getMartialArts().elementAt(i) instanceof Maneuver) {
                        Maneuver maneuverObj = (Maneuver)template.getMartialArts().elementAt(i);
                        maneuverHash.put(maneuverObj.getDisplay(), maneuverObj);
                    } else if (template.getMartialArts().elementAt(i) instanceof List) {
                        List listObj = (List)template.getMartialArts().elementAt(i);
                        Vector list = listObj.getObjects();
                        for (int j = 0; j < list.size(); ++ j) {
                            Maneuver maneuverObj = (Maneuver)list.elementAt(j);
                            maneuverHash.put(maneuverObj.getDisplay(), maneuverObj);
                        }
                    }
                }

                // Powers are searched two List levels deep, one more than the other tables.
                final Hashtable powerHash = new Hashtable();
                for (int i = 0; i < template.getPowers().size(); ++ i) {
                    GenericObject powerObj = (GenericObject)template.getPowers().get(i);
                    if (powerObj instanceof Power)
                        powerHash.put(powerObj.getXMLID(), powerObj);
                    else if (powerObj instanceof List) {
                        List list = (List)powerObj;
                        for (int j = 0; j < list.getObjects().size(); ++ j) {
                            powerObj = (GenericObject)list.getObjects().get(j);
                            if (powerObj instanceof Power)
                                powerHash.put(powerObj.getXMLID(), powerObj);
                            else if (powerObj instanceof List) {
                                List nestedList = (List)powerObj;
                                for (int k = 0; k < nestedList.getObjects().size(); ++ k) {
                                    powerObj = (GenericObject)nestedList.getObjects().get(k);
                                    if (powerObj instanceof Power)
                                        powerHash.put(powerObj.getXMLID(), powerObj);
                                }
                            }
                        }
                    }
                }

                final Hashtable disadHash = new Hashtable();
                for (int i = 0; i < template.getDisads().size(); ++ i) {
                    GenericObject disadObj = (GenericObject)template.getDisads().get(i);
                    if (disadObj instanceof Disadvantage)
                        disadHash.put(disadObj.getXMLID(), disadObj);
                    else if (disadObj instanceof List) {
                        List list = (List)disadObj;
                        for (int j = 0; j < list.getObjects().size(); ++ j) {
                            disadObj = (GenericObject)list.getObjects().get(j);
                            if (disadObj instanceof Disadvantage)
                                disadHash.put(disadObj.getXMLID(), disadObj);
                        }
                    }
                }

                // CHARACTERISTICS
                Element sub = xmlroot.getChild("CHARACTERISTICS");
                // Characteristics are not re-created: each one from init is restored in place from
                // the child named by its XMLID, and one with no saved child keeps its template
                // values. It is forced back to not being a power after the restore.
                if (sub != null) {
                    for (int i = 0; i < characteristics.size(); ++ i) {
                        Characteristic c = (Characteristic)characteristics.elementAt(i);
                        Element ele = sub.getChild(c.getXMLID());
                        if (ele != null) {
                            c.restoreFromSave(ele);
                            c.setPower(false);
                        }
                    }
                }

                // SKILLS
                sub = xmlroot.getChild("SKILLS");
                // Lists go in first, then enhancers, then skills; the final sort by position
                // restores saved order, and addSkill links Lists and members whichever arrives
                // first.
                if (sub != null) {
                    List list = null;

                    // lists
                    Iterator iter = sub.getChildren("LIST").iterator();
                    Element subele = null;
                    while (iter.hasNext()) {
                        subele = (Element)iter.next();
                        list = new List(subele);
                        list.restoreFromSave(subele);
                        addSkill(list);
                    }

                    // enhancers
                    for (int i = 0; i < HeroDesigner.getActiveTemplate().getSkillEnhancers().size(); ++ i) {
                        Enhancer enhancer = (Enhancer)HeroDesigner.getActiveTemplate().getSkillEnhancers().get(i);
                        Element ele = sub.getChild(enhancer.getXMLID());
                        if (ele != null) {
                            Enhancer e = (Enhancer)enhancer.clone();
                            e.restoreFromSave(ele);
                            addSkill(e);
                        }
                    }

                    Skill s = null;

                    // skills
                    iter = sub.getChildren("SKILL").iterator();
                    while (iter.hasNext()) {
                        subele = (Element)iter.next();
                        if (subele != null) {
                            // A skill whose XMLID the template does not offer is dropped without
                            // notice.
                            s = (Skill)skillHash.get(XMLUtility.getValue(subele, "XMLID"));
                            if (s != null) {
                                Skill cloned = (Skill)s.clone();
                                cloned.restoreFromSave(subele);
                                addSkill(cloned);
                            }
                        }
                    }
                    // Sorts by getPosition ascending; Collections.sort is stable, so equal
                    // positions keep insertion order, and entries that are not GenericObject fall
                    // back to toString. The equals override plays no part in sorting.
                    Collections.sort(skills, new Comparator() {
                        public int compare(Object a, Object b) {
                            if (a instanceof GenericObject && b instanceof GenericObject) {
                                GenericObject adder1 = (GenericObject)a;
                                GenericObject adder2 = (GenericObject)b;
                                return adder1.getPosition() - adder2.getPosition();
                            }
                            return a.toString().compareTo(b.toString());
                        }

                        public boolean equals(Object obg) {
                            return false;
                        }
                    });
                }

                // PERKS
                sub = xmlroot.getChild("PERKS");
                // Same order as skills: Lists, then enhancers taken from the template's skill
                // enhancer set, then perks cloned from perkHash.
                if (sub != null) {
                    List list = null;

                    // lists
                    Iterator iter = sub.getChildren("LIST").iterator();
                    Element subele = null;
                    while (iter.hasNext()) {
                        subele = (Element)iter.next();
                        list = new List(subele);
                        list.restoreFromSave(subele);
                        addPerk(list);
                    }

                    // enhancers
                    for (int i = 0; i < HeroDesigner.getActiveTemplate().getSkillEnhancers().size(); ++ i) {
                        Enhancer enhancer = (Enhancer)HeroDesigner.getActiveTemplate().getSkillEnhancers().get(i);
                        Element ele = sub.getChild(enhancer.getXMLID());
                        if (ele != null) {
                            Enhancer e = (Enhancer)enhancer.clone();
                            e.restoreFromSave(ele);
                            addPerk(e);
                        }
                    }

                    Perk s = null;

                    // perks
                    iter = sub.getChildren("PERK").iterator();
                    while (iter.hasNext()) {
                        subele = (Element)iter.next();
                        if (subele != null) {
                            s = (Perk)perkHash.get(XMLUtility.getValue(subele, "XMLID"));
                            if (s != null) {
                                Perk cloned = (Perk)s.clone();
                                cloned.restoreFromSave(subele);
                                addPerk(cloned);
                            }
                        }
                    }
                    Collections.sort(perks, new Comparator() {
                        public int compare(Object a, Object b) {
                            if (a instanceof GenericObject && b instanceof GenericObject) {
                                GenericObject adder1 = (GenericObject)a;
                                GenericObject adder2 = (GenericObject)b;
                                return adder1.getPosition() - adder2.getPosition();
                            }
                            return a.toString().compareTo(b.toString());
                        }

                        public boolean equals(Object obg) {
                            return false;
                        }
                    });
                }

                // TALENTS
                sub = xmlroot.getChild("TALENTS");
                // Talents have Lists and talents only; no enhancers are read here.
                if (sub != null) {
                    List list = null;

                    // lists
                    Iterator iter = sub.getChildren("LIST").iterator();
                    Element subele = null;
                    while (iter.hasNext()) {
                        subele = (Element)iter.next();
                        list = new List(subele);
                        list.restoreFromSave(subele);
                        addTalent(list);
                    }

                    Talent s = null;

                    // talents
                    iter = sub.getChildren("TALENT").iterator();
                    while (iter.hasNext()) {
                        subele = (Element)iter.next();
                        if (subele != null) {
                            s = (Talent)talentHash.get(XMLUtility.getValue(subele, "XMLID"));
                            if (s != null) {
                                Talent cloned = (Talent)s.clone();
                                cloned.restoreFromSave(subele);
                                addTalent(cloned);
                            }
                        }
                    }
                    Collections.sort(talents, new Comparator() {
                        public int compare(Object a, Object b) {
                            if (a instanceof GenericObject && b instanceof GenericObject) {
                                GenericObject adder1 = (GenericObject)a;
                                GenericObject adder2 = (GenericObject)b;
                                return adder1.getPosition() - adder2.getPosition();
                            }
                            return a.toString().compareTo(b.toString());
                        }

                        public boolean equals(Object obg) {
                            return false;
                        }
                    });
                }

                // MARTIAL MANEUVERS
                sub = xmlroot.getChild("MARTIALARTS");
                if (sub != null) {
                    List list = null;

                    // lists
                    Iterator iter = sub.getChildren("LIST").iterator();
                    Element subele = null;
                    while (iter.hasNext()) {
                        subele = (Element)iter.next();
                        list = new List(subele);
                        list.restoreFromSave(subele);
                        addManeuver(list);
                    }

                    iter = sub.getChildren("EXTRADC").iterator();
                    // Extra damage classes are cloned from the first template entry with XMLID
                    // EXTRADC; if the template has none, every saved EXTRADC element is dropped.
                    ExtraDamageClasses template_edc = null;
                    for (int i = 0; i < HeroDesigner.getActiveTemplate().getMartialArts().size(); ++ i) {
                        GenericObject obj = (GenericObject)HeroDesigner.getActiveTemplate().getMartialArts().get(i);
                        if (obj.getXMLID().equals("EXTRADC")) {
                            template_edc = (ExtraDamageClasses)obj;
                            break;
                        }
                    }
                    Element subsubele;
                    ExtraDamageClasses edc;
                    for (; iter.hasNext();) {
                        subsubele = (Element)iter.next();
                        if (template_edc != null) {
                            edc = (ExtraDamageClasses)template_edc.clone();
                            edc.restoreFromSave(subsubele);
                            addManeuver(edc);
                        }
                    }

                    // RANGEDDC and, below, WEAPON_ELEMENT follow the same pattern, each cloned
                    // from its first template entry or dropped when the template lacks one.
                    iter = sub.getChildren("RANGEDDC").iterator();
                    RangedDamageClasses template_rdc = null;
                    for (int i = 0; i < HeroDesigner.getActiveTemplate().getMartialArts().size(); ++ i) {
                        GenericObject obj = (GenericObject)HeroDesigner.getActiveTemplate().getMartialArts().get(i);
                        if (obj.getXMLID().equals("RANGEDDC")) {
                            template_rdc = (RangedDamageClasses)obj;
                            break;
                        }
                    }
                    RangedDamageClasses rdc;
                    for (; iter.hasNext();) {
                        subsubele = (Element)iter.next();
                        if (template_rdc != null) {
                            rdc = (RangedDamageClasses)template_rdc.clone();
                            rdc.restoreFromSave(subsubele);
                            addManeuver(rdc);
                        }
                    }

                    iter = sub.getChildren("WEAPON_ELEMENT").iterator();
                    WeaponElement template_we = null;
                    for (int i = 0; i < HeroDesigner.getActiveTemplate().getMartialArts().size(); ++ i) {
                        GenericObject obj = (GenericObject)HeroDesigner.getActiveTemplate().getMartialArts().get(i);
                        if (obj.getXMLID().equals("WEAPON_ELEMENT")) {
                            template_we = (WeaponElement)obj;
                            break;
                        }
                    }
                    for (; iter.hasNext();) {
                        subsubele = (Element)iter.next();
                        if (template_we != null) {
                            WeaponElement we = (WeaponElement)template_we.clone();
                            we.restoreFromSave(subsubele);
                            addManeuver(we);
                        }
                    }

                    // maneuvers
                    iter = sub.getChildren("MANEUVER").iterator();
                    // Maneuvers are matched by DISPLAY text against top-level template maneuvers
                    // and those one List deep; the first match is cloned and the labelled continue
                    // moves on to the next saved element.
                    search:
                    while (iter.hasNext()) {
                        subele = (Element)iter.next();
                        if (subele != null) {
                            String maneuverName = XMLUtility.getValue(subele, "DISPLAY");
                            for (int i = 0; i < template.getMartialArts().size(); ++ i) {
                                if (template.getMartialArts().elementAt(i) instanceof Maneuver) {
                                    Maneuver maneuver = (Maneuver)template.getMartialArts().elementAt(i);
                                    if (maneuver.getDisplay().equals(maneuverName)) {
                                        Maneuver cloned = (Maneuver)maneuver.clone();
                                        cloned.restoreFromSave(subele);
                                        addManeuver(cloned);
                                        continue search;
                                    }
                                } else if (template.getMartialArts().elementAt(i) instanceof List) {
                                    List listObj = (List)template.getMartialArts().elementAt(i);
                                    Vector t = listObj.getObjects();
                                    for (int j = 0; j < t.size(); ++ j) {
                                        Maneuver maneuver = (Maneuver)t.elementAt(j);
                                        if (maneuver.getDisplay().equals(maneuverName)) {
                                            Maneuver cloned = (Maneuver)maneuver.clone();
                                            cloned.restoreFromSave(subele);
                                            addManeuver(cloned);
                                            continue search;
                                        }
                                    }
                                }
                            }

                            // could not find the maneuver in the template!!
                            Maneuver maneuver = new Maneuver(subele);
                            maneuver.restoreFromSave(subele);
                            maneuver.setCustom(true);
                            addManeuver(maneuver);
                        }
                    }
                    Collections.sort(maneuvers, new Comparator() {
                        public int compare(Object a, Object b) {
                            if (a instanceof GenericObject && b instanceof GenericObject) {
                                GenericObject adder1 = (GenericObject)a;
                                GenericObject adder2 = (GenericObject)b;
                                return adder1.getPosition() - adder2.getPosition();
                            }
                            return a.toString().compareTo(b.toString());
                        }

                        public boolean equals(Object obg) {
                            return false;
                        }
                    });
                }


                // POWERS
                sub = xmlroot.getChild("POWERS");
                // Containers (Lists, multipowers, elemental controls, variable power pools) are
                // built straight from their elements rather than from the template, before any
                // member, although addPower would link them in either order.
                if (sub != null) {
                    List list = null;
                    Element subele = null;

                    // lists
                    Iterator iter = sub.getChildren("LIST").iterator();
                    while (iter.hasNext()) {
                        subele = (Element)iter.next();
                        list = new List(subele);
                        list.restoreFromSave(subele);
                        addPower(list);
                    }

                    // multipowers
                    iter = sub.getChildren("MULTIPOWER").iterator();
                    while (iter.hasNext()) {
                        subele = (Element)iter.next();
                        Multipower multipower = new Multipower(subele);
                        multipower.restoreFromSave(subele);
                        addPower(multipower);
                    }

                    // elemental controls
                    iter = sub.getChildren("ELEMENTAL_CONTROL").iterator();
                    while (iter.hasNext()) {
                        subele = (Element)iter.next();
                        ElementalControl ec = new ElementalControl(subele);
                        ec.restoreFromSave(subele);
                        addPower(ec);
                    }

                    // variable power pools
                    iter = sub.getChildren("VPP").iterator();
                    while (iter.hasNext()) {
                        subele = (Element)iter.next();
                        VariablePowerPool vpp = new VariablePowerPool(subele);
                        vpp.restoreFromSave(subele);
                        addPower(vpp);
                    }

                    GenericObject power = null;
                    GenericObject clone = null;

                    // powers
                    iter = sub.getChildren("POWER").iterator();
                    while (iter.hasNext()) {
                        subele = (Element)iter.next();
                        if (subele != null) {
                            // A power whose XMLID the template does not offer is dropped without
                            // notice.
                            power = (GenericObject)powerHash.get(XMLUtility.getValue(subele, "XMLID"));
                            if (power != null) {
                                clone = (GenericObject)power.clone();
                                clone.restoreFromSave(subele);
                                addPower(clone);
                            }
                        }
                    }

                    // skills
                    iter = sub.getChildren("SKILL").iterator();
                    while (iter.hasNext()) {
                        subele = (Element)iter.next();
                        if (subele != null) {
                            power = (GenericObject)skillHash.get(XMLUtility.getValue(subele, "XMLID"));
                            if (power != null) {
                                clone = (GenericObject)power.clone();
                                clone.restoreFromSave(subele);
                                addPower(clone);
                            }
                        }
                    }

                    // perks
                    iter = sub.getChildren("PERK").iterator();
                    while (iter.hasNext()) {
                        subele = (Element)iter.next();
                        if (subele != null) {
                            power = (GenericObject)perkHash.get(XMLUtility.getValue(subele, "XMLID"));
                            if (power != null) {
                                clone = (GenericObject)power.clone();
                                clone.restoreFromSave(subele);
                                addPower(clone);
                            }
                        }
                    }

                    // talents
                    iter = sub.getChildren("TALENT").iterator();
                    while (iter.hasNext()) {
                        subele = (Element)iter.next();
                        if (subele != null) {
                            power = (GenericObject)talentHash.get(XMLUtility.getValue(subele, "XMLID"));
                            if (power != null) {
                                clone = (GenericObject)power.clone();
                                clone.restoreFromSave(subele);
                                addPower(clone);
                            }
                        }
                    }

                    // characteristic powers
                    for (int i = 0; i < characteristics.size(); ++ i) {
                        Characteristic originalChar = (Characteristic)characteristics.elementAt(i);
                        Iterator iter2 = sub.getChildren(originalChar.getXMLID()).iterator();
                        while (iter2.hasNext()) {
                            subele = (Element)iter2.next();
                            if (subele != null) {
                                String xmlid = originalChar.getXMLID();
                                for (int k = 0; k < characteristics.size(); ++ k) {
                                    Characteristic c = (Characteristic)characteristics.elementAt(k);
                                    if (c.getXMLID().equals(xmlid)) {
                                        c = (Characteristic)c.clone();
                                        c.restoreFromSave(subele);
                                        c.setPower(true);
                                        addPower(c);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    Collections.sort(powers, new Comparator() {
                        public int compare(Object a, Object b) {
                            if (a instanceof GenericObject && b instanceof GenericObject) {
                                GenericObject adder1 = (GenericObject)a;
                                GenericObject adder2 = (GenericObject)b;
                                return adder1.getPosition() - adder2.getPosition();
                            }
                            return a.toString().compareTo(b.toString());
                        }

                        public boolean equals(Object obg) {
                            return false;
                        }
                    });
                }

                // EQUIPMENT
                sub = xmlroot.getChild("EQUIPMENT");
                // Equipment repeats the POWERS steps, using addEquipment so every entry is also
                // flagged as equipment.
                if (sub != null) {
                    List list = null;
                    Element subele = null;

                    // lists
                    Iterator iter = sub.getChildren("LIST").iterator();
                    while (iter.hasNext()) {
                        subele = (Element)iter.next();
                        list = new List(subele);
                        list.restoreFromSave(subele);
                        addEquipment(list);
                    }

                    // multipowers
                    iter = sub.getChildren("MULTIPOWER").iterator();
                    while (iter.hasNext()) {
                        subele = (Element)iter.next();
                        Multipower multipower = new Multipower(subele);
                        multipower.restoreFromSave(subele);
                        addEquipment(multipower);
                    }

                    // elemental controls
                    iter = sub.getChildren("ELEMENTAL_CONTROL").iterator();
                    while (iter.hasNext()) {
                        subele = (Element)iter.next();
                        ElementalControl ec = new ElementalControl(subele);
                        ec.restoreFromSave(subele);
                        addEquipment(ec);
                    }

                    // variable power pools
                    iter = sub.getChildren("VPP").iterator();
                    while (iter.hasNext()) {
                        subele = (Element)iter.next();
                        VariablePowerPool vpp = new VariablePowerPool(subele);
                        vpp.restoreFromSave(subele);
                        addEquipment(vpp);
                    }

                    GenericObject power = null;
                    GenericObject clone = null;

                    // powers
                    iter = sub.getChildren("POWER").iterator();
                    while (iter.hasNext()) {
                        subele = (Element)iter.next();
                        if (subele != null) {
                            power = (GenericObject)powerHash.get(XMLUtility.getValue(subele, "XMLID"));
                            if (power != null) {
                                clone = (GenericObject)power.clone();
                                clone.restoreFromSave(subele);
                                addEquipment(clone);
                            }
                        }
                    }

                    // skills
                    iter = sub.getChildren("SKILL").iterator();
                    while (iter.hasNext()) {
                        subele = (Element)iter.next();
                        if (subele != null) {
                            power = (GenericObject)skillHash.get(XMLUtility.getValue(subele, "XMLID"));
                            if (power != null) {
                                clone = (GenericObject)power.clone();
                                clone.restoreFromSave(subele);
                                addEquipment(clone);
                            }
                        }
                    }

                    // perks
                    iter = sub.getChildren("PERK").iterator();
                    while (iter.hasNext()) {
                        subele = (Element)iter.next();
                        if (subele != null) {
                            power = (GenericObject)perkHash.get(XMLUtility.getValue(subele, "XMLID"));
                            if (power != null) {
                                clone = (GenericObject)power.clone();
                                clone.restoreFromSave(subele);
                                addEquipment(clone);
                            }
                        }
                    }

                    // talents
                    iter = sub.getChildren("TALENT").iterator();
                    while (iter.hasNext()) {
                        subele = (Element)iter.next();
                        if (subele != null) {
                            power = (GenericObject)talentHash.get(XMLUtility.getValue(subele, "XMLID"));
                            if (power != null) {
                                clone = (GenericObject)power.clone();
                                clone.restoreFromSave(subele);
                                addEquipment(clone);
                            }
                        }
                    }

                    // characteristic powers
                    for (int i = 0; i < characteristics.size(); ++ i) {
                        Characteristic originalChar = (Characteristic)characteristics.elementAt(i);
                        Iterator iter2 = sub.getChildren(originalChar.getXMLID()).iterator();
                        while (iter2.hasNext()) {
                            subele = (Element)iter2.next();
                            if (subele != null) {
                                String xmlid = originalChar.getXMLID();
                                for (int k = 0; k < characteristics.size(); ++ k) {
                                    Characteristic c = (Characteristic)characteristics.elementAt(k);
                                    if (c.getXMLID().equals(xmlid)) {
                                        c = (Characteristic)c.clone();
                                        c.restoreFromSave(subele);
                                        c.setPower(true);
                                        addEquipment(c);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    Collections.sort(equipment, new Comparator() {
                        public int compare(Object a, Object b) {
                            if (a instanceof GenericObject && b instanceof GenericObject) {
                                GenericObject adder1 = (GenericObject)a;
                                GenericObject adder2 = (GenericObject)b;
                                return adder1.getPosition() - adder2.getPosition();
                            }
                            return a.toString().compareTo(b.toString());
                        }

                        public boolean equals(Object obg) {
                            return false;
                        }
                    });

                }


                // DISADVANTAGES
                sub = xmlroot.getChild("DISADVANTAGES");
                if (sub != null) {
                    List list = null;
                    Element subele = null;

                    // lists
                    Iterator iter = sub.getChildren("LIST").iterator();
                    while (iter.hasNext()) {
                        subele = (Element)iter.next();
                        list = new List(subele);
                        list.restoreFromSave(subele);
                        addDisad(list);
                    }

                    GenericObject disad = null;
                    GenericObject clone = null;

                    // disads
                    iter = sub.getChildren("DISAD").iterator();
                    while (iter.hasNext()) {
                        subele = (Element)iter.next();
                        if (subele != null) {
                            disad = (GenericObject)disadHash.get(XMLUtility.getValue(subele, "XMLID"));
                            if (disad != null) {
                                // disadHash holds only Disadvantage objects, so the cast matches
                                // what was put in.
                                clone = (Disadvantage)disad.clone();
                                clone.restoreFromSave(subele);
                                addDisad(clone);
                            }
                        }
                    }

                    Adder adder = null;

                    // NCM
                    iter = sub.getChildren("ADDER").iterator();
                    while (iter.hasNext()) {
                        subele = (Element)iter.next();
                        if (subele != null) {
                            if (XMLUtility.getValue(subele, "XMLID") != null) {
                                adder = new Adder(subele);
                                adder.restoreFromSave(subele);
                                if (adder.getXMLID().equals("NCM")) {
                                    ncmPosition = adder.getPosition();
                                } else {
                                    agePosition = adder.getPosition();
                                }
                            }
                        }
                    }

                    // The NCM and age entries are added straight to the Vector without addDisad
                    // linking, and the sort then places them by ncmPosition and agePosition.
                    if (isNCMSelected()) {
                        disads.addElement(getNCMObject());
                        if (getAgeObject() != null)
                            getDisads().addElement(getAgeObject());
                    }
                    Collections.sort(disads, new Comparator() {
                        public int compare(Object a, Object b) {
                            if (a instanceof GenericObject && b instanceof GenericObject) {
                                GenericObject adder1 = (GenericObject)a;
                                GenericObject adder2 = (GenericObject)b;
                                return adder1.getPosition() - adder2.getPosition();
                            }
                            return a.toString().compareTo(b.toString());
                        }

                        public boolean equals(Object obg) {
                            return false;
                        }
                    });
                }
            }
        } catch (Exception ex) {
            // Any other failure leaves a partly loaded hero: whatever was restored before the
            // error stays in place.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(HeroDesigner.getInstance(), "An error occurred loading the character.\nData loss may occur if you save.\n\nPlease shut down Hero Designer and restart.\n\nError Message: " + ex.getMessage(), "Error loading character", JOptionPane.ERROR_MESSAGE);
        }


    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * False whenever the template gave no adder, whatever ncmSelected holds.
     */
    public boolean isNCMSelected() {
        if (ncmObject == null)
            return false;
        return ncmSelected;
    }

    public boolean isPrefab() {
        return false;
    }

    /**
     * True when some option of the NCM adder has the adder's own XMLID, which marks the base
     * option; ncmObject must be non-null.
     */
    boolean ncmHasAge() {
        if (ncmObject.getOptions().size() == 0)
            return false;
        boolean result = false;
        for (int i = 0; i < ncmObject.getOptions().size(); ++ i) {
            Adder adder = (Adder)ncmObject.getOptions().get(i);
            if (adder.getXMLID().equals(ncmObject.getXMLID()))
                result = true;
        }
        return result;
    }

    /**
     * Rebuilds the character, as it is in memory, against the template now active, and records
     * it as the template to save. Its save XML is taken before init clears every list, so unsaved
     * edits are kept.
     */
    public void resetTemplate() {
        // Without an active template the hero is left unchanged.
        if (HeroDesigner.getActiveTemplate() == null)
            return;

        // The objects' save XML reads the active hero, which setTemplate has cleared. initFromSave
        // makes this hero active in any case.
        HeroDesigner.activeHero = this;
        Element saved = getSaveXML();
        // Set after getSaveXML, and initFromSave does not read TEMPLATE back, so this is what the
        // next save records.
        templatePath = HeroDesigner.getActiveTemplate().getId();
        initFromSave(saved);
    }

    /**
     * Each text setter compares with equals on the current value, so that value must be non-null,
     * as init makes it, and the hero is marked dirty only on a real change.
     */
    public void setAlternateIdentities(String alternateIdentities) {
        if (this.alternateIdentities.equals(alternateIdentities))
            return;
        this.alternateIdentities = alternateIdentities;
        setDirty(true);
    }

    public void setAppearance(String appearance) {
        if (this.appearance.equals(appearance))
            return;
        this.appearance = appearance;
        setDirty(true);
    }

    public void setBackground(String background) {
        if (this.background.equals(background))
            return;
        this.background = background;
        setDirty(true);
    }

    /**
     * Marks dirty only when the amount changes, which also moves lastEdit so cached totals are
     * recounted.
     */
    public void setBasePoints(int basePoints) {
        if (this.basePoints == basePoints)
            return;
        this.basePoints = basePoints;
        setDirty(true);
    }

    public void setCampaignName(String campaignName) {
        if (this.campaignName.equals(campaignName))
            return;
        this.campaignName = campaignName;
        setDirty(true);
    }

    public void setCampaignUse(String campaignUse) {
        if (this.campaignUse.equals(campaignUse))
            return;
        this.campaignUse = campaignUse;
        setDirty(true);
    }

    /**
     * Also pushes the new name to the designer window and refreshes its status before marking the
     * hero dirty.
     */
    public void setCharacterName(String characterName) {
        if (this.characterName.equals(characterName))
            return;
        this.characterName = characterName;
        HeroDesigner.getInstance().setActiveName(characterName);
        HeroDesigner.getInstance().updateStatus();
        setDirty(true);
    }

    /**
     * setDirty(true) always stamps lastEdit and notifies the designer, even when already dirty, so
     * each edit invalidates the cached totals. setDirty(false) leaves lastEdit alone and notifies
     * only when the flag actually changes.
     */
    public void setDirty(boolean set) {
        if (set) {
            lastEdit = System.currentTimeMillis();
            HeroDesigner.getInstance().setDirty(set);
        }
        if (this.dirty == set)
            return;
        this.dirty = set;
        HeroDesigner.getInstance().setDirty(this.dirty);
    }

    public void setDisadPoints(int disadPoints) {
        if (this.disadPoints == disadPoints)
            return;
        this.disadPoints = disadPoints;
        setDirty(true);
    }

    /**
     * Replaces the Vector as given; no List linking or flags are applied, unlike addDisad.
     */
    protected void setDisads(Vector objs) {
        disads = objs;
    }

    protected void setEquipment(Vector objs) {
        equipment = objs;
    }

    public void setExperience(int amount) {
        if (experience == amount)
            return;
        experience = amount;
        setDirty(true);
    }

    /**
     * Dirty is set when either the old or the new value is null, even null to null, or when the
     * names differ. The name is then kept only if that file exists; a missing path stores null.
     */
    public void setExportTemplate(String filename) {
        if (this.exportTemplate == null || filename == null)
            setDirty(true);
        else if (!this.exportTemplate.equals(filename))
            setDirty(true);

        if (filename == null)
            this.exportTemplate = null;
        else if (new File(filename).exists())
            this.exportTemplate = filename;
        else
            this.exportTemplate = null;
    }

    public void setEyeColor(String eyeColor) {
        if (this.eyeColor.equals(eyeColor))
            return;
        this.eyeColor = eyeColor;
        setDirty(true);
    }

    public void setGenre(String genre) {
        if (this.genre.equals(genre))
            return;
        this.genre = genre;
        setDirty(true);
    }

    public void setGm(String gm) {
        if (this.gm.equals(gm))
            return;
        this.gm = gm;
        setDirty(true);
    }

    public void setHairColor(String hairColor) {
        if (this.hairColor.equals(hairColor))
            return;
        this.hairColor = hairColor;
        setDirty(true);
    }

    /**
     * In metric the value is centimetres and is stored as inches: 180 is kept as about 70.866,
     * which getHeight turns back into 180. An exact double compare decides whether anything
     * changed.
     */
    public void setHeight(int height) {
        double h = height;
        if (HeroDesigner.getInstance().getPrefs().isMetric())
            h = height / 2.54;

        if (this.height == h)
            return;
        this.height = h;
        setDirty(true);
    }

    public void setImagePath(String imagePath) {
        if (this.imagePath.equals(imagePath))
            return;
        this.imagePath = imagePath;
        setDirty(true);
    }

    /**
     * Stored without a range check; getLastTabIndex resets anything outside 0 to 9 to 0.
     */
    public void setLastTabIndex(int index) {
        lastTab = index;
    }

    protected void setManeuvers(Vector maneuvers) {
        this.maneuvers = maneuvers;
    }

    /**
     * Does not call setDirty, so lastEdit does not move and cached totals such as getDisadsUsed
     * keep their values until the next edit.
     */
    public void setNCMSelected(boolean selected) {
        ncmSelected = selected;
    }

    protected void setPerks(Vector perks) {
        this.perks = perks;
    }

    public void setPersonality(String personality) {
        if (this.personality.equals(personality))
            return;
        this.personality = personality;
        setDirty(true);
    }

    public void setPlayerName(String playerName) {
        if (this.playerName.equals(playerName))
            return;
        this.playerName = playerName;
        setDirty(true);
    }

    /**
     * Replaces the Vector as given, with no List linking and no power flag, unlike addPower.
     */
    protected void setPowers(Vector powers) {
        this.powers = powers;
    }

    public void setQuote(String quote) {
        if (this.quote.equals(quote))
            return;
        this.quote = quote;
        setDirty(true);
    }

    /**
     * openFile is updated too, so a later initFromSave (a prefab reset) reads this file. A package
     * (.hdz) is a zip that initFromSave cannot read, so openFile then stays on the character XML.
     */
    public void setSaveFile(File file) {
        this.saveFile = file;
        if (!file.getName().toUpperCase().endsWith(".HDZ"))
            this.openFile = file;
    }

    protected void setSkills(Vector skills) {
        this.skills = skills;
    }

    public void setTactics(String tactics) {
        if (this.tactics.equals(tactics))
            return;
        this.tactics = tactics;
        setDirty(true);
    }

    protected void setTalents(Vector talents) {
        this.talents = talents;
    }

    /**
     * Only changes the TEMPLATE value getSaveXML writes; the active template and loaded objects
     * are untouched and the hero is not marked dirty.
     */
    public void setTemplatePath(String path) {
        templatePath = path;
    }

    /**
     * Metric input is kilograms and is stored as pounds: 100 becomes about 220.46, the same as
     * init's default weight. An exact double compare decides whether anything changed.
     */
    public void setWeight(int weight) {
        double w = weight;
        if (HeroDesigner.getInstance().getPrefs().isMetric())
            w = weight * 1000.0 / 453.5924;
        if (this.weight == w)
            return;
        this.weight = w;
        setDirty(true);
    }
}
