/*
 * Prices a sense-affecting power from the SenseGroup and Sense lists. getOptions offers one main
 * option per group, getAvailableAdders offers the groups, senses and half-die adder not yet used,
 * and getAssignedAdders turns generic group and sense adders into concrete, costed ones and drops
 * anything the chosen group already covers. The eight cost fields read in init decide which groups
 * and senses appear and whether each is priced as targeting or non-targeting; -1 leaves that kind
 * out. Each getter caches its result until lastEdit moves past its own timestamp, so
 * setSelectedOption bumps lastEdit to force recomputation. When getOptions finds no group options,
 * oldMethod is set and the adder, option and restore methods fall back to Power.
 */
package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.util.XMLUtility;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

public class SenseAffectingPower extends Power
{

    /**
     * Cost of a targeting group offered as the power's main option; -1 keeps targeting groups out
     * of getOptions. It becomes a per-level cost when levelValue is above zero.
     */
    protected double targetingCost;
    /**
     * Counterpart of targetingCost for groups whose default sense adders lack TARGETINGSENSE.
     */
    protected double nontargetingCost;
    /**
     * Base cost of each extra targeting group adder in the assigned and available lists; -1 leaves
     * such groups out.
     */
    protected double targetingGroupCost;
    /**
     * Base cost of each extra single targeting sense adder; -1 leaves targeting senses out.
     */
    protected double targetingSenseCost;
    /**
     * Base cost of each extra non-targeting group adder; -1 leaves such groups out.
     */
    protected double nontargetingGroupCost;
    /**
     * Base cost of each extra single non-targeting sense adder; -1 leaves such senses out.
     */
    protected double nontargetingSenseCost;
    /**
     * Cost of the PLUSONEHALFDIE adder when the chosen group is targeting, and the fallback when
     * nontargetingHalfCost is not positive.
     */
    protected double targetingHalfCost;
    /**
     * Cost of the PLUSONEHALFDIE adder when the chosen group is not targeting; used only when
     * above zero.
     */
    protected double nontargetingHalfCost;
    /**
     * Set once getOptions yields no group options and cleared only in init, so after that the
     * overrides keep deferring to Power.
     */
    private boolean oldMethod;
    /**
     * True only while restoreFromSave runs; it makes getSelectedOption skip its cache and its
     * default to the first option.
     */
    private boolean restoring;
    /**
     * Timestamp of the last rebuild of assignedAdders. It must be strictly greater than lastEdit
     * for a cached hit, while the other caches accept equality.
     */
    private long assignedAddersLastCall;
    /**
     * Cached result of getAvailableAdders; restoreFromSave and the targeting swap in
     * getSelectedOption set it to null to force a rebuild.
     */
    private Vector availableAddersSaver;
    private long availableAddersLastCall;
    /**
     * Cached result of getOptions, reused while optionsLastCall is not older than lastEdit.
     */
    private Vector optionsSaver;
    private long optionsLastCall;
    /**
     * Cached result of getSelectedOption, reused while selectedOptionLastCall is not older than
     * lastEdit.
     */
    private Adder selectedOptionSaver;
    private long selectedOptionLastCall;

    public SenseAffectingPower(Element element)
    {
        super(element);
    }

    public SenseAffectingPower(Element element, String s)
    {
        super(element, s);
    }

    /**
     * Rebuilds the assigned list from Power's adders: group and sense wrapper adders with a chosen
     * option become concrete adders priced from the cost fields. Groups that repeat, or that the
     * main option already covers, are then removed, along with senses inside covered groups, and
     * the half-die adder is repriced. The result is stored in the inherited assignedAdders field.
     */
    public Vector getAssignedAdders()
    {
        long now = System.currentTimeMillis();
        // A rebuild is skipped only when the last one happened after the last edit and a list
        // already exists.
        if(assignedAddersLastCall > 0L && assignedAddersLastCall > lastEdit && assignedAdders != null)
        {
            return assignedAdders;
        }
        Vector baseAdders = super.getAssignedAdders();
        // In old mode the base list is returned as is, and no timestamp is recorded, so the next
        // call asks Power again.
        if(oldMethod)
        {
            return baseAdders;
        }
        assignedAddersLastCall = now;
        Vector result = new Vector();
        Vector allGroups = SenseGroup.getAllGroups();
        Vector allSenses = Sense.getAllSenses();
adderLoop:
        for(int i = 0; i < baseAdders.size(); i++)
        {
            Adder adder = (Adder)baseAdders.get(i);
            // These three IDs are generic group holders whose chosen option names the actual
            // SenseGroup.
            if(adder.getXMLID().equals("ADDITIONAL_GROUP") || adder.getXMLID().equals("GROUP") || adder.getXMLID().equals("SENSEGROUP"))
            {
                // A holder with nothing chosen cannot be priced yet, so it passes through
                // unchanged.
                if(adder.getSelectedOption() == null)
                {
                    result.add(adder);
                } else
                {
                    for(int j = 0; j < allGroups.size(); j++)
                    {
                        SenseGroup group = (SenseGroup)allGroups.get(j);
                        // The holder is replaced by a fresh adder for the matching group. If the
                        // cost for that kind of group is -1, no branch fires and the holder is
                        // dropped from the result.
                        if(group.getXMLID().equals(adder.getSelectedOption().getXMLID()))
                        {
                            if(group.getDefaultSenseAdders().contains("TARGETINGSENSE") && targetingGroupCost >= 0.0D)
                            {
                                // Flat-priced replacement: level cost and value of -1, no
                                // sub-adders, exclusive, and the alias taken from the holder's
                                // chosen option.
                                Adder groupAdder = new Adder(group);
                                groupAdder.setLevelCost(-1D);
                                groupAdder.setLevelValue(-1D);
                                groupAdder.setAvailableAdders(new Vector());
                                groupAdder.setBaseCost(targetingGroupCost);
                                groupAdder.setExclusive(true);
                                groupAdder.setAlias(adder.getSelectedOption().getAlias());
                                groupAdder.setSelected(true);
                                result.add(groupAdder);
                            } else
                            if(!group.getDefaultSenseAdders().contains("TARGETINGSENSE") && nontargetingGroupCost >= 0.0D)
                            {
                                Adder groupAdder = new Adder(group);
                                groupAdder.setLevelCost(-1D);
                                groupAdder.setLevelValue(-1D);
                                groupAdder.setAvailableAdders(new Vector());
                                groupAdder.setBaseCost(nontargetingGroupCost);
                                groupAdder.setExclusive(true);
                                groupAdder.setAlias(adder.getSelectedOption().getAlias());
                                groupAdder.setSelected(true);
                                result.add(groupAdder);
                            }
                        }
                    }

                }
            } else
            if(adder.getXMLID().equals("ADDITIONAL_SENSE") || adder.getXMLID().equals("SINGLE"))
            {
                if(adder.getSelectedOption() != null)
                {
                    for(int k = 0; k < allSenses.size(); k++)
                    {
                        Sense sense = (Sense)allSenses.get(k);
                        // For example, a chosen option of "HEARING" is compared as
                        // "NORMALHEARING".
                        if(!sense.getXMLID().equals(translateSense(adder.getSelectedOption().getXMLID())))
                        {
                            continue;
                        }
                        if(sense.getBuiltInSenseAdders().contains("TARGETINGSENSE") && targetingSenseCost >= 0.0D)
                        {
                            Adder senseAdder = new Adder(sense);
                            senseAdder.setLevelCost(-1D);
                            senseAdder.setLevelValue(-1D);
                            senseAdder.setAvailableAdders(new Vector());
                            senseAdder.setBaseCost(targetingSenseCost);
                            senseAdder.setAlias(adder.getSelectedOption().getAlias());
                            senseAdder.setSelected(true);
                            senseAdder.setExclusive(true);
                            result.add(senseAdder);
                        } else
                        if(!sense.getBuiltInSenseAdders().contains("TARGETINGSENSE") && nontargetingSenseCost >= 0.0D)
                        {
                            Adder senseAdder = new Adder(sense);
                            senseAdder.setLevelCost(-1D);
                            senseAdder.setLevelValue(-1D);
                            senseAdder.setAvailableAdders(new Vector());
                            senseAdder.setBaseCost(nontargetingSenseCost);
                            senseAdder.setAlias(adder.getSelectedOption().getAlias());
                            senseAdder.setSelected(true);
                            senseAdder.setExclusive(true);
                            result.add(senseAdder);
                        }
                        // Only the first matching sense is used. When no sense matches, or its
                        // cost is -1, the holder is left out of the result.
                        continue adderLoop;
                    }

                } else
                {
                    // A sense holder with nothing chosen passes through unchanged.
                    result.add(adder);
                }
            } else
            {
                // Any other adder, including PLUSONEHALFDIE, is kept as is.
                result.add(adder);
            }
        }

        // Drop duplicate groups and senses already covered by a selected group
        Vector coveredGroups = new Vector();
        // Seeding with the main option's group means an assigned copy of that group is removed as
        // redundant.
        if(selectedOption != null)
        {
            SenseGroup selectedGroup = SenseGroup.getGroupByID(selectedOption.getXMLID());
            if(selectedGroup != null)
            {
                coveredGroups.add(selectedGroup);
            }
        }
        // Walking backwards keeps indexes valid while removing. When a group appears twice, the
        // copy nearer the end is the one kept.
        for(int i = result.size() - 1; i >= 0; i--)
        {
            Adder adder = (Adder)result.get(i);
            if(adder.getXMLID().endsWith("GROUP"))
            {
                SenseGroup group = SenseGroup.getGroupByID(adder.getXMLID());
                if(group != null)
                {
                    if(coveredGroups.contains(group))
                    {
                        result.removeElementAt(i);
                    } else
                    {
                        coveredGroups.add(group);
                    }
                }
            }
        }

        // Runs after the group pass so that coveredGroups holds every kept group, and drops any
        // sense whose group is one of them.
        for(int i = result.size() - 1; i >= 0; i--)
        {
            Adder adder = (Adder)result.get(i);
            if(!adder.getXMLID().endsWith("GROUP"))
            {
                Sense sense = Sense.getSenseByID(adder.getXMLID());
                if(sense != null && coveredGroups.contains(sense.getGroup()))
                {
                    result.removeElementAt(i);
                }
            }
        }

        // The half-die price depends on whether the main group is targeting, so it is reset on
        // every rebuild.
        if(findObjectByID(result, "PLUSONEHALFDIE") != null)
        {
            Adder halfDie = (Adder)findObjectByID(result, "PLUSONEHALFDIE");
            // Reads the selectedOption field directly, so no default option or targeting swap from
            // getSelectedOption applies here.
            if(selectedOption != null)
            {
                SenseGroup selectedGroup = SenseGroup.getGroupByID(selectedOption.getXMLID());
                if(selectedGroup != null && selectedGroup.getDefaultSenseAdders().contains("TARGETINGSENSE"))
                {
                    halfDie.setBaseCost(targetingHalfCost);
                } else
                if(nontargetingHalfCost > 0.0D)
                {
                    halfDie.setBaseCost(nontargetingHalfCost);
                } else
                {
                    halfDie.setBaseCost(targetingHalfCost);
                }
            } else
            {
                // With no main option, the same positive-first fallback between the two half costs
                // applies.
                halfDie.setBaseCost(nontargetingHalfCost > 0.0D ? nontargetingHalfCost : targetingHalfCost);
            }
        }
        assignedAdders = result;
        return result;
    }

    /**
     * Builds the list the user can pick from: Power's adders, then every assigned adder not
     * already listed, then every group and sense not yet in use, and finally a half-die adder at
     * the front. Group and sense entries are created only for kinds whose cost is not -1.
     */
    public Vector getAvailableAdders()
    {
        long now = System.currentTimeMillis();
        // Unlike getAssignedAdders, a cache stamped at the same millisecond as lastEdit still
        // counts as fresh.
        if(availableAddersLastCall > 0L && availableAddersLastCall >= lastEdit && availableAddersSaver != null)
        {
            return availableAddersSaver;
        }
        availableAddersLastCall = now;
        // Vector.clone is shallow, so additions below leave Power's own vector alone, but the
        // Adder objects inside are shared.
        Vector available = (Vector)super.getAvailableAdders().clone();
        if(oldMethod)
        {
            return available;
        }
        Vector ids = new Vector();
        for(int i = 0; i < available.size(); i++)
        {
            ids.add(((Adder)available.get(i)).getXMLID());
        }

        // Assigned adders are merged in so that a concrete group or sense created in
        // getAssignedAdders also shows here. This call may itself rebuild assignedAdders.
        Vector assigned = getAssignedAdders();
        Vector groupIds = new Vector();
        for(int j = 0; j < assigned.size(); j++)
        {
            Adder adder = (Adder)assigned.get(j);
            if(!ids.contains(adder.getXMLID()))
            {
                available.add(adder);
                ids.add(adder.getXMLID());
                // Groups already assigned are tracked so they are not offered again below.
                if(adder.getXMLID().endsWith("GROUP"))
                {
                    groupIds.add(adder.getXMLID());
                }
            }
        }

        Vector allGroups = SenseGroup.getAllGroups();
        Vector allSenses = Sense.getAllSenses();
        // getSelectedOption may fall back to the first option or swap in a targeting group, and
        // this can change assignedAdders.
        Adder option = getSelectedOption();
        if(option != null)
        {
            // The main option's group counts as used, so it is not offered again as an extra
            // group.
            groupIds.add(option.getXMLID());
        }
        if(targetingGroupCost >= 0.0D || nontargetingGroupCost >= 0.0D)
        {
            for(int k = 0; k < allGroups.size(); k++)
            {
                SenseGroup group = (SenseGroup)allGroups.get(k);
                // UNUSUALGROUP and NOGROUP are never offered as extra groups.
                if(!groupIds.contains(group.getXMLID()) && !group.getXMLID().equals("UNUSUALGROUP") && !group.getXMLID().equals("NOGROUP"))
                {
                    if(group.getDefaultSenseAdders().contains("TARGETINGSENSE") && targetingGroupCost >= 0.0D)
                    {
                        Adder groupAdder = new Adder(group);
                        groupAdder.setAlias(group.getDisplay());
                        groupAdder.setOptions(new Vector());
                        groupAdder.setSelectedOption(null);
                        groupAdder.setAvailableAdders(new Vector());
                        groupAdder.setExclusive(true);
                        groupAdder.setLevelCost(-1D);
                        groupAdder.setLevelValue(-1D);
                        groupAdder.setBaseCost(targetingGroupCost);
                        groupAdder.setSelected(true);
                        available.add(groupAdder);
                        ids.add(group.getXMLID());
                    } else
                    if(!group.getDefaultSenseAdders().contains("TARGETINGSENSE") && nontargetingGroupCost >= 0.0D)
                    {
                        Adder groupAdder = new Adder(group);
                        groupAdder.setAlias(group.getDisplay());
                        groupAdder.setOptions(new Vector());
                        groupAdder.setSelectedOption(null);
                        groupAdder.setAvailableAdders(new Vector());
                        groupAdder.setExclusive(true);
                        groupAdder.setLevelCost(-1D);
                        groupAdder.setLevelValue(-1D);
                        groupAdder.setBaseCost(nontargetingGroupCost);
                        groupAdder.setSelected(true);
                        available.add(groupAdder);
                        ids.add(group.getXMLID());
                    }
                }
            }

        }
        if(targetingSenseCost >= 0.0D || nontargetingSenseCost >= 0.0D)
        {
            for(int m = 0; m < allSenses.size(); m++)
            {
                Sense sense = (Sense)allSenses.get(m);
                // A sense is skipped when it is already listed or when its whole group is the main
                // option or an assigned group.
                if(!ids.contains(sense.getXMLID()) && !groupIds.contains(sense.getGroup().getXMLID()))
                {
                    if(sense.getBuiltInSenseAdders().contains("TARGETINGSENSE") && targetingSenseCost >= 0.0D)
                    {
                        Adder senseAdder = new Adder(sense);
                        senseAdder.setAlias(sense.getDisplay());
                        senseAdder.setOptions(new Vector());
                        senseAdder.setSelectedOption(null);
                        senseAdder.setAvailableAdders(new Vector());
                        senseAdder.setExclusive(true);
                        senseAdder.setLevelCost(-1D);
                        senseAdder.setLevelValue(-1D);
                        senseAdder.setBaseCost(targetingSenseCost);
                        senseAdder.setSelected(true);
                        available.add(senseAdder);
                        ids.add(sense.getXMLID());
                    } else
                    if(!sense.getBuiltInSenseAdders().contains("TARGETINGSENSE") && nontargetingSenseCost >= 0.0D)
                    {
                        Adder senseAdder = new Adder(sense);
                        senseAdder.setAlias(sense.getDisplay());
                        senseAdder.setOptions(new Vector());
                        senseAdder.setSelectedOption(null);
                        senseAdder.setAvailableAdders(new Vector());
                        senseAdder.setExclusive(true);
                        senseAdder.setLevelCost(-1D);
                        senseAdder.setLevelValue(-1D);
                        senseAdder.setBaseCost(nontargetingSenseCost);
                        senseAdder.setSelected(true);
                        available.add(senseAdder);
                        ids.add(sense.getXMLID());
                    }
                }
            }

        }
        // The half-die adder is offered only with a main option, and only if at least one half
        // cost is positive.
        if(option != null)
        {
            if(targetingHalfCost > 0.0D || nontargetingHalfCost > 0.0D)
            {
                if(findObjectByID(available, "PLUSONEHALFDIE") == null)
                {
                    SenseGroup optionGroup = SenseGroup.getGroupByID(option.getXMLID());
                    Adder halfDie = new Adder();
                    halfDie.setDisplay("+1/2 d6");
                    halfDie.setXMLID("PLUSONEHALFDIE");
                    halfDie.setExclusive(true);
                    halfDie.setFixedValue(true);
                    halfDie.setSelectable(true);
                    halfDie.setLevelCost(-1D);
                    halfDie.setLevelValue(-1D);
                    // Same cost choice as in getAssignedAdders: targeting group gets
                    // targetingHalfCost, otherwise a positive nontargetingHalfCost wins and
                    // targetingHalfCost is the fallback.
                    if(optionGroup != null && optionGroup.getDefaultSenseAdders().contains("TARGETINGSENSE"))
                    {
                        halfDie.setBaseCost(targetingHalfCost);
                    } else
                    if(nontargetingHalfCost > 0.0D)
                    {
                        halfDie.setBaseCost(nontargetingHalfCost);
                    } else
                    {
                        halfDie.setBaseCost(targetingHalfCost);
                    }
                    // Inserted at index 0 so it heads the list.
                    available.insertElementAt(halfDie, 0);
                }
            }
        }
        availableAddersSaver = available;
        return available;
    }

    /**
     * Produces one option per SenseGroup except UNUSUALGROUP and NOGROUP, priced with
     * targetingCost or nontargetingCost, and sorted. An empty result switches the power to old
     * mode.
     */
    public Vector getOptions()
    {
        if(optionsLastCall > 0L && optionsLastCall >= lastEdit && optionsSaver != null)
        {
            return optionsSaver;
        }
        optionsLastCall = System.currentTimeMillis();
        Vector options = new Vector();
        // With both main costs at -1 no group qualifies, which leads straight to old mode below.
        if(targetingCost >= 0.0D || nontargetingCost >= 0.0D)
        {
            Vector allGroups = SenseGroup.getAllGroups();
            for(int i = 0; i < allGroups.size(); i++)
            {
                SenseGroup group = (SenseGroup)allGroups.get(i);
                if(group.getXMLID().equals("UNUSUALGROUP") || group.getXMLID().equals("NOGROUP"))
                {
                    continue;
                }
                if(group.getDefaultSenseAdders().contains("TARGETINGSENSE") && targetingCost >= 0.0D)
                {
                    Adder adder = new Adder(group);
                    // With levelValue 0 and targetingCost 5, the option costs a flat 5. With
                    // levelValue 2, it has base cost 0, level cost 5 and level value 2.
                    if(levelValue <= 0.0D)
                    {
                        adder.setBaseCost(targetingCost);
                        adder.setLevelCost(-1D);
                        adder.setLevelValue(-1D);
                    } else
                    {
                        adder.setBaseCost(0.0D);
                        adder.setLevelCost(targetingCost);
                        adder.setLevelValue(levelValue);
                    }
                    options.add(adder);
                    // Skips the non-targeting check, which could not match a targeting group
                    // anyway.
                    continue;
                }
                if(!group.getDefaultSenseAdders().contains("TARGETINGSENSE") && nontargetingCost >= 0.0D)
                {
                    Adder adder = new Adder(group);
                    if(levelValue <= 0.0D)
                    {
                        adder.setBaseCost(nontargetingCost);
                        adder.setLevelCost(-1D);
                        adder.setLevelValue(-1D);
                    } else
                    {
                        adder.setBaseCost(0.0D);
                        adder.setLevelCost(nontargetingCost);
                        adder.setLevelValue(levelValue);
                    }
                    options.add(adder);
                }
            }

        }
        // No group options means the XML defined no usable main costs, so Power's option list is
        // cached and returned, and the flag stays set.
        if(options.size() == 0)
        {
            oldMethod = true;
            optionsSaver = super.getOptions();
            return super.getOptions();
        }
        // The sorted order decides which option getSelectedOption and setSelectedOption fall back
        // to, since both take element 0.
        Collections.sort(options);
        optionsSaver = options;
        return options;
    }

    /**
     * Returns the main option, defaulting to the first entry of getOptions when none is set and no
     * restore is running. It also normalizes assignedAdders against that option: an assigned copy
     * of the same group is removed, and a targeting group assigned under a non-targeting option is
     * swapped in as the new main option.
     */
    public Adder getSelectedOption()
    {
        // During a restore the cache is bypassed so each call sees the options and adders being
        // rebuilt.
        if(!restoring && selectedOptionLastCall > 0L && selectedOptionLastCall >= lastEdit && selectedOptionSaver != null)
        {
            return selectedOptionSaver;
        }
        selectedOptionLastCall = System.currentTimeMillis();
        Adder option = super.getSelectedOption();
        // The default is returned but not passed to setSelectedOption, so Power keeps no selection
        // until one is set explicitly.
        if(option == null && !restoring)
        {
            Vector options = getOptions();
            if(options.size() > 0)
            {
                option = (Adder)options.get(0);
            }
        }
        if(oldMethod || option == null)
        {
            return option;
        }
        // Options that are not sense groups need no normalization.
        SenseGroup optionGroup = SenseGroup.getGroupByID(option.getXMLID());
        if(optionGroup == null)
        {
            return option;
        }
        // Works on the assignedAdders field directly and walks backwards because entries may be
        // removed.
        for(int i = assignedAdders.size() - 1; i >= 0; i--)
        {
            Adder adder = (Adder)assignedAdders.get(i);
            if(!adder.getXMLID().endsWith("GROUP"))
            {
                continue;
            }
            SenseGroup group = SenseGroup.getGroupByID(adder.getXMLID());
            if(group != null)
            {
                // The main option already includes this group, so the assigned copy would
                // duplicate it.
                if(adder.getXMLID().equals(optionGroup.getXMLID()))
                {
                    assignedAdders.remove(i);
                } else
                if(!optionGroup.getDefaultSenseAdders().contains("TARGETINGSENSE") && group.getDefaultSenseAdders().contains("TARGETINGSENSE"))
                {
                    // A targeting group must be the primary option, so swap it with the current one
                    assignedAdders.remove(i);
                    // The targeting group's matching entry in getOptions becomes the main option,
                    // since options carry the main-option price.
                    Vector options = getOptions();
                    for(int j = 0; j < options.size(); j++)
                    {
                        Adder candidate = (Adder)options.get(j);
                        if(!candidate.getXMLID().equals(adder.getXMLID()))
                        {
                            continue;
                        }
                        // Kept so the replaced option can be found again among the available
                        // adders and moved into the assigned list.
                        String previousId = option.getXMLID();
                        super.setSelectedOption(candidate);
                        // Bumping lastEdit and clearing the saver make the next getAvailableAdders
                        // call rebuild with the new main option.
                        lastEdit = System.currentTimeMillis();
                        availableAddersSaver = null;
                        Vector available = getAvailableAdders();
                        // The old main group now shows up as an extra group adder priced with the
                        // group costs. It is marked selected and appended to assignedAdders.
                        for(int k = 0; k < available.size(); k++)
                        {
                            Adder availableAdder = (Adder)available.get(k);
                            if(!availableAdder.getXMLID().equals(previousId))
                            {
                                continue;
                            }
                            availableAdder.setSelected(true);
                            assignedAdders.add(availableAdder);
                            selectedOptionSaver = selectedOption;
                            return selectedOption;
                        }

                        // When the old group is not among the available adders, the swap still
                        // stands but no extra group is assigned for it.
                        selectedOptionSaver = selectedOption;
                        return selectedOption;
                    }

                    // With no matching option, the two adders trade places by hand: the old option
                    // takes the assigned adder's base cost, and the assigned adder, repriced at
                    // targetingCost, becomes selectedOption.
                    option.setBaseCost(adder.getBaseCost());
                    assignedAdders.setElementAt(option, i);
                    adder.setBaseCost(targetingCost);
                    selectedOption = adder;
                    selectedOptionSaver = selectedOption;
                    return selectedOption;
                }
            }
        }

        selectedOptionSaver = option;
        return option;
    }

    /**
     * Reads the eight cost fields from the XML definition after Power's own init.
     */
    protected void init(Element element)
    {
        super.init(element);
        // -1 marks each cost as off until a tag supplies a value.
        targetingGroupCost = nontargetingGroupCost = targetingSenseCost = nontargetingSenseCost = targetingCost = nontargetingCost = targetingHalfCost = nontargetingHalfCost = -1D;
        // Clearing oldMethod here lets getOptions decide the mode again for this definition.
        oldMethod = false;
        restoring = false;
        // A missing, blank or unparsable tag leaves the cost at -1, because parse errors are
        // swallowed. The same holds for each tag below.
        String value = XMLUtility.getValue(element, "TARGETINGGROUPCOST");
        if(value != null && value.trim().length() > 0)
        {
            try
            {
                targetingGroupCost = Double.parseDouble(value);
            }
            catch(Exception e) { }
        }
        value = XMLUtility.getValue(element, "NONTARGETINGGROUPCOST");
        if(value != null && value.trim().length() > 0)
        {
            try
            {
                nontargetingGroupCost = Double.parseDouble(value);
            }
            catch(Exception e) { }
        }
        value = XMLUtility.getValue(element, "TARGETINGSENSECOST");
        if(value != null && value.trim().length() > 0)
        {
            try
            {
                targetingSenseCost = Double.parseDouble(value);
            }
            catch(Exception e) { }
        }
        value = XMLUtility.getValue(element, "NONTARGETINGSENSECOST");
        if(value != null && value.trim().length() > 0)
        {
            try
            {
                nontargetingSenseCost = Double.parseDouble(value);
            }
            catch(Exception e) { }
        }
        value = XMLUtility.getValue(element, "TARGETINGCOST");
        if(value != null && value.trim().length() > 0)
        {
            try
            {
                targetingCost = Double.parseDouble(value);
            }
            catch(Exception e) { }
        }
        value = XMLUtility.getValue(element, "NONTARGETINGCOST");
        if(value != null && value.trim().length() > 0)
        {
            try
            {
                nontargetingCost = Double.parseDouble(value);
            }
            catch(Exception e) { }
        }
        value = XMLUtility.getValue(element, "NONTARGETINGHALFCOST");
        if(value != null && value.trim().length() > 0)
        {
            try
            {
                nontargetingHalfCost = Double.parseDouble(value);
            }
            catch(Exception e) { }
        }
        value = XMLUtility.getValue(element, "TARGETINGHALFCOST");
        if(value != null && value.trim().length() > 0)
        {
            try
            {
                targetingHalfCost = Double.parseDouble(value);
            }
            catch(Exception e) { }
        }
    }

    /**
     * Rebuilds assigned adders and the main option from saved XML. Generic group and sense entries
     * are matched to the concrete adders this class would offer, and other adders are restored
     * normally. The restoring flag is held for the whole process.
     */
    public void restoreFromSave(Element element)
    {
        super.restoreFromSave(element);
        // Calling getOptions first settles oldMethod, and old mode leaves Power's restore
        // untouched.
        Vector options = getOptions();
        if(oldMethod)
        {
            return;
        }
        restoring = true;
        // The saved lists are emptied before the candidate list is built, and the saved available
        // list is put back afterwards.
        Vector savedAvailable = availableAdders;
        assignedAdders = new Vector();
        availableAdders = new Vector();
        Vector candidates = getAvailableAdders();
        availableAdders = savedAvailable;
        Vector restored = new Vector();
adderLoop:
        for(Element child : (List<Element>)element.getChildren("ADDER"))
        {
            String xmlid = XMLUtility.getValue(child, "XMLID");
            // These IDs mark saved group or sense holders whose option text must be mapped to a
            // concrete adder.
            if(xmlid != null && (xmlid.trim().equals("SINGLE") || xmlid.trim().equals("GROUP") || xmlid.trim().equals("ADDITIONAL_GROUP") || xmlid.trim().equals("ADDITIONAL_SENSE") || xmlid.trim().equals("SENSEGROUP") || xmlid.trim().equals("SENSE")))
            {
                // OPTIONID is preferred, with OPTION as the fallback.
                String optionId = null;
                String value = XMLUtility.getValue(child, "OPTIONID");
                if(value != null && value.trim().length() > 0)
                {
                    optionId = value;
                } else
                {
                    value = XMLUtility.getValue(child, "OPTION");
                    if(value != null && value.trim().length() > 0)
                    {
                        optionId = value;
                    }
                }
                if(optionId != null && optionId.trim().length() > 0)
                {
                    // A group holder's option may lack the group suffix. For example "SIGHT"
                    // becomes "SIGHTGROUP" and "Sight" becomes "Sight Group".
                    if(xmlid.indexOf("GROUP") >= 0 && optionId.toUpperCase().indexOf("GROUP") < 0)
                    {
                        if(optionId.equals(optionId.toUpperCase()))
                        {
                            optionId = optionId + "GROUP";
                        } else
                        {
                            optionId = optionId.trim() + " Group";
                        }
                    }
                    // Only all-uppercase text is treated as an ID and translated, so display names
                    // are left alone.
                    if(optionId.equals(optionId.toUpperCase()))
                    {
                        optionId = translateSense(optionId);
                    }
                    for(int i = 0; i < candidates.size(); i++)
                    {
                        Adder candidate = (Adder)candidates.get(i);
                        // A candidate matches when either uppercased ID is a prefix of the other,
                        // or its display equals the option text. For example "SIGHTGROUP" matches
                        // a candidate with that exact XMLID.
                        if(!candidate.getXMLID().startsWith(optionId.trim().toUpperCase()) && !optionId.trim().toUpperCase().startsWith(candidate.getXMLID()) && !candidate.getDisplay().equals(optionId))
                        {
                            continue;
                        }
                        try
                        {
                            // Cloned so the candidate list stays unchanged. If cloning throws, the
                            // next candidate is tried.
                            Adder copy = (Adder)candidate.clone();
                            copy.setSelected(true);
                            restored.add(copy);
                            continue adderLoop;
                        }
                        catch(Exception e) { }
                    }

                    // If no candidate matched, the holder may name the current main option, which
                    // is cloned into the assigned list instead.
                    Adder current = getSelectedOption();
                    if(current != null && (current.getXMLID().startsWith(optionId.trim().toUpperCase()) || optionId.trim().toUpperCase().startsWith(current.getXMLID()) || current.getDisplay().equals(optionId)))
                    {
                        try
                        {
                            Adder copy = (Adder)current.clone();
                            copy.setSelected(true);
                            restored.add(copy);
                            // Outside the inner loop, this continue moves on to the next saved
                            // ADDER element.
                            continue;
                        }
                        catch(Exception e) { }
                    }
                }
            }
            // Non-holder adders, and holders with no match, are rebuilt from their own XML.
            Adder adder = new Adder(child);
            adder.setExclusive(false);
            adder.setAvailableCheck(true);
            // An adder already present in availableAdders with the same XMLID is reused in place
            // of the new one.
            if(findObjectByID(availableAdders, adder.getXMLID()) != null)
            {
                adder = (Adder)findObjectByID(availableAdders, adder.getXMLID());
            }
            adder.setAvailableCheck(false);
            adder.restoreFromSave(child);
            restored.add(adder);
        }

        // Replaces the assigned list wholesale with what was rebuilt.
        assignedAdders = restored;
        String option = null;
        String value = XMLUtility.getValue(element, "OPTIONID");
        if(value != null && value.trim().length() > 0)
        {
            option = value;
        } else
        {
            value = XMLUtility.getValue(element, "OPTION");
            if(value != null && value.trim().length() > 0)
            {
                option = value;
            }
        }
        // The main option is matched in three stages: by ID or display prefix, then by
        // OPTION_ALIAS prefix, then by equal base cost.
        if(option != null)
        {
            option = translateSense(option);
            boolean found = false;
            options = getOptions();
            for(int j = 0; j < options.size(); j++)
            {
                Adder adder = (Adder)options.get(j);
                // Either prefix direction counts, so "SIGHT" matches an option whose XMLID starts
                // with "SIGHT". Display names are compared case-insensitively.
                if(!adder.getXMLID().startsWith(option) && !option.startsWith(adder.getXMLID()) && !adder.getDisplay().toUpperCase().startsWith(option.toUpperCase()) && !option.toUpperCase().startsWith(adder.getDisplay().toUpperCase()))
                {
                    continue;
                }
                setSelectedOption(adder);
                found = true;
                break;
            }

            if(!found)
            {
                String alias = XMLUtility.getValue(element, "OPTION_ALIAS");
                if(alias != null && alias.trim().length() > 0)
                {
                    for(int k = 0; k < options.size(); k++)
                    {
                        Adder adder = (Adder)options.get(k);
                        if(!adder.getDisplay().toUpperCase().startsWith(alias.trim().toUpperCase()) && !alias.trim().toUpperCase().startsWith(adder.getDisplay().toUpperCase()))
                        {
                            continue;
                        }
                        setSelectedOption(adder);
                        found = true;
                        break;
                    }

                }
                // As a last resort, the first option whose base cost equals the power's baseCost
                // is chosen.
                if(!found)
                {
                    for(int m = 0; m < options.size(); m++)
                    {
                        Adder adder = (Adder)options.get(m);
                        if(adder.getBaseCost() != baseCost)
                        {
                            continue;
                        }
                        setSelectedOption(adder);
                        found = true;
                        break;
                    }

                }
            }
        }
        // Rebuilding the assigned list and re-setting the option applies group pricing, removal of
        // covered groups and the targeting swap to the restored data.
        getAssignedAdders();
        setSelectedOption(getSelectedOption());
        restoring = false;
    }

    /**
     * Bumps lastEdit so every cache is rebuilt. Group holders are turned into the matching entry
     * of getOptions, and other adders are passed to Power directly.
     */
    public void setSelectedOption(Adder adder)
    {
        lastEdit = System.currentTimeMillis();
        // Old mode and null selections go straight to Power.
        if(oldMethod || adder == null)
        {
            super.setSelectedOption(adder);
            return;
        }
        // Only the three group holder IDs need mapping; concrete options from getOptions pass
        // straight through.
        if(!adder.getXMLID().equals("ADDITIONAL_GROUP") && !adder.getXMLID().equals("GROUP") && !adder.getXMLID().equals("SENSEGROUP"))
        {
            super.setSelectedOption(adder);
            return;
        }
        Vector options = getOptions();
        Adder choice;
        // A holder with nothing chosen maps to the first sorted option.
        if(adder.getSelectedOption() == null)
        {
            choice = (Adder)options.get(0);
            super.setSelectedOption(choice);
            // Called for its side effects: it normalizes assignedAdders against the new option and
            // may swap in a targeting group.
            getSelectedOption();
            return;
        }
        // Looks for the option whose XMLID equals the holder's chosen group.
        for(int i = 0; i < options.size(); i++)
        {
            Adder candidate = (Adder)options.get(i);
            if(!candidate.getXMLID().equals(adder.getSelectedOption().getXMLID()))
            {
                continue;
            }
            choice = candidate;
            super.setSelectedOption(choice);
            getSelectedOption();
            return;
        }

        // No match falls back to the first sorted option.
        choice = (Adder)options.get(0);
        super.setSelectedOption(choice);
        getSelectedOption();
    }

    // Translates alternate sense IDs to the XMLIDs used by Sense
    private String translateSense(String id)
    {
        // Maps short or alternate sense IDs to Sense XMLIDs, for example "IR" to
        // "INFRAREDPERCEPTION". Unknown IDs come back unchanged, and in old mode nothing is
        // mapped.
        String result = id;
        if(oldMethod)
        {
            return result;
        }
        if(id.equals("HEARING"))
        {
            result = "NORMALHEARING";
        }
        if(id.equals("SONAR"))
        {
            result = "ACTIVESONAR";
        }
        if(id.equals("MA"))
        {
            result = "MENTALAWARENESS";
        }
        if(id.equals("MS"))
        {
            result = "MINDSCAN";
        }
        if(id.equals("RP"))
        {
            result = "RADIOPERCEPTION";
        }
        if(id.equals("RT"))
        {
            result = "RADIOPERCEIVETRANSMIT";
        }
        if(id.equals("RADIOTRANSMISSION"))
        {
            result = "RADIOPERCEIVETRANSMIT";
        }
        if(id.equals("SIGHT"))
        {
            result = "NORMALSIGHT";
        }
        if(id.equals("SMELL"))
        {
            result = "NORMALSMELL";
        }
        if(id.equals("TASTE"))
        {
            result = "NORMALTASTE";
        }
        if(id.equals("TOUCH"))
        {
            result = "NORMALTOUCH";
        }
        if(id.equals("IR"))
        {
            result = "INFRAREDPERCEPTION";
        }
        if(id.equals("IRPERCEPTION"))
        {
            result = "INFRAREDPERCEPTION";
        }
        if(id.equals("NRAY"))
        {
            result = "NRAYPERCEPTION";
        }
        if(id.equals("SENSORYTALENTS"))
        {
            result = "DANGER_SENSE";
        }
        if(id.equals("UV"))
        {
            result = "ULTRAVIOLETPERCEPTION";
        }
        if(id.equals("UVPERCEPTION"))
        {
            result = "ULTRAVIOLETPERCEPTION";
        }
        if(id.equals("ULTRASONIC"))
        {
            result = "ULTRASONICPERCEPTION";
        }
        return result;
    }

    /**
     * Builds the display sentence: optional italic name, alias, "to" and a list of groups, any
     * extra senses, damage, input, remaining adders, modifiers and an END note.
     */
    public String getColumn2Output()
    {
        String text = getAlias();
        Vector groups = new Vector();
        Vector senses = new Vector();
        Vector allSenses = Sense.getAllSenses();
        // Shown when no main option exists.
        String firstGroup = "[Unknown]";
        if(getSelectedOption() != null)
        {
            firstGroup = getSelectedOption().getAlias();
        }
        // Cuts the name before "GROUP" only when that text is not at position 0, so "Sight Group"
        // becomes "Sight " while a name starting with "Group" is kept whole.
        if(firstGroup.toUpperCase().indexOf("GROUP") > 0)
        {
            firstGroup = firstGroup.substring(0, firstGroup.toUpperCase().indexOf("GROUP"));
        }
        groups.addElement(firstGroup);
        for(int i = 0; i < getAssignedAdders().size(); i++)
        {
            Adder adder = (Adder)getAssignedAdders().get(i);
            // Extra groups and senses are gathered into the sentence and flagged with
            // setDisplayInString(false) before getAdderString runs below.
            if(adder.getXMLID().equals("ADDITIONAL_GROUP") && adder.getSelectedOption() != null)
            {
                adder.setDisplayInString(false);
                String groupName = adder.getSelectedOption().getAlias();
                if(groupName.toUpperCase().indexOf("GROUP") > 0)
                {
                    groupName = groupName.substring(0, groupName.toUpperCase().indexOf("GROUP"));
                }
                groups.addElement(groupName);
                continue;
            }
            // Concrete group adders from getAssignedAdders end in GROUP and use their own alias.
            if(adder.getXMLID().endsWith("GROUP"))
            {
                adder.setDisplayInString(false);
                String groupName = adder.getAlias();
                if(groupName.toUpperCase().indexOf("GROUP") > 0)
                {
                    groupName = groupName.substring(0, groupName.toUpperCase().indexOf("GROUP"));
                }
                groups.addElement(groupName);
                continue;
            }
            if(adder.getXMLID().equals("ADDITIONAL_SENSE") && adder.getSelectedOption() != null)
            {
                adder.setDisplayInString(false);
                senses.addElement(adder.getSelectedOption().getAlias());
            } else
            if(findObjectByID(allSenses, adder.getXMLID()) != null)
            {
                // Concrete sense adders are found by matching their XMLID against the full sense
                // list.
                adder.setDisplayInString(false);
                senses.addElement(adder.getAlias());
            }
        }

        // The <i> tags make the output HTML-style markup.
        if(getName().trim().length() > 0)
        {
            text = "<i>" + getName() + ":</i>  " + text;
        }
        text = text + " to ";
        // The first group gets no separator, middle groups get ", " and the last gets " and ", so
        // groups A, B, C read "A, B and C".
        for(int j = 0; j < groups.size(); j++)
        {
            if(j > 0 && j < groups.size() - 1)
            {
                text = text + ", ";
            } else
            if(j == groups.size() - 1 && j > 0)
            {
                text = text + " and ";
            }
            text = text + groups.get(j).toString();
        }

        // Plural only when more than one group is listed.
        if(groups.size() > 1)
        {
            text = text + " Groups";
        } else
        {
            text = text + " Group";
        }
        // Every sense but the last is preceded by ", " and the last by " and ", so one sense X
        // adds " and X" after the groups.
        for(int k = 0; k < senses.size(); k++)
        {
            if(k < senses.size() - 1)
            {
                text = text + ", ";
            } else
            {
                text = text + " and ";
            }
            text = text + senses.get(k).toString();
        }

        text = text + " " + getDamageDisplay();
        if(getInput() != null && getInput().trim().length() > 0)
        {
            text = text + ":  " + getInput();
        }
        String adderString = getAdderString();
        if(adderString.trim().length() > 0)
        {
            text = text + ", " + adderString;
        }
        text = text + getModifierString();
        // The END note appears only when the power uses END, the active hero has an
        // ENDURANCERESERVE power, no ENDRESERVEOREND modifier is assigned, and the useWG
        // preference is off.
        if(getEndUsage() > 0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null && findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null && !HeroDesigner.getInstance().getPrefs().useWG())
        {
            if(getUseENDReserve())
            {
                text = text + " (uses END Reserve)";
            } else
            {
                text = text + " (uses Personal END)";
            }
        }
        return text;
    }
}
