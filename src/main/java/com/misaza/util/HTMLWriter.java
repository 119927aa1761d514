/*
 * Renders a character sheet from an HTML template whose comment tags act as placeholders: single
 * tags such as CHARACTER_NAME take values, and paired tags such as SKILLS and /SKILLS mark blocks
 * that are kept, emptied or repeated per entry. The constructor loads the template into raw;
 * generateOutput copies it, stores the hero in a field and resolves section after section,
 * re-reading the first remaining block until none is left. The private builders read that field
 * and pass each entry through getGeneralString, which nests modifier and adder blocks. Four
 * case-insensitive string helpers do all matching. generateCombatRecord points raw at the
 * CHARACTER block and renders it per party member.
 */
package com.misaza.util;

import com.misaza.Hero;
import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.CharAffectingObject;
import com.misaza.objects.ElementalControl;
import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.objects.Multipower;
import com.misaza.objects.VariablePowerPool;
import com.misaza.objects.characteristics.Characteristic;
import com.misaza.objects.characteristics.EnergyDefense;
import com.misaza.objects.characteristics.Intelligence;
import com.misaza.objects.characteristics.Leaping;
import com.misaza.objects.characteristics.PhysicalDefense;
import com.misaza.objects.characteristics.Presence;
import com.misaza.objects.characteristics.Strength;
import com.misaza.objects.enhancers.Enhancer;
import com.misaza.objects.martialarts.Maneuver;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.objects.perks.Perk;
import com.misaza.objects.powers.Automaton;
import com.misaza.objects.powers.CompoundPower;
import com.misaza.objects.powers.DamageResistance;
import com.misaza.objects.powers.ForceField;
import com.misaza.objects.powers.ForceWall;
import com.misaza.objects.powers.MentalDefense;
import com.misaza.objects.powers.Power;
import com.misaza.objects.powers.PowerDefense;
import com.misaza.objects.skills.CombatLevels;
import com.misaza.objects.skills.Skill;
import com.misaza.objects.skills.SkillLevels;
import com.misaza.objects.talents.LightningReflexesAll;
import com.misaza.objects.talents.LightningReflexesSingle;
import com.misaza.objects.talents.Talent;

import java.awt.Cursor;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Vector;

/**
 * The HTMLWriter is used to generate html from a Hero object.
 * A section method returns null when its block is missing and "" when the block exists but
 * yields no entries.
 */
public class HTMLWriter {

    /** File extensions listed in the template */
    Vector fileExtensions;
    /**
     * This is the template text that generateOutput renders from. generateCombatRecord replaces it
     * with the CHARACTER block while it runs.
     */
    String raw;
    /**
     * The character being rendered. generateOutput(String, Hero) assigns it before anything else,
     * and the private builders below (swapMovementString, getSkillString, getCombatLevelString,
     * getPowerString and the rest) read this field rather than taking a hero parameter. They
     * therefore give results for whichever hero was last passed to generateOutput, and must only
     * run after that assignment.
     */
    Hero hero;

    /**
     * Creates a new HTMLWriter
     * 
     * @param template File object to use as a template
     */
    public HTMLWriter(File template) throws Exception {
        // The template is read in a single read call into a buffer whose size comes from
        // available(), then closed before any parsing starts.
        FileInputStream fileInputStream = new FileInputStream(template);
        byte[] fileBuffer = new byte[fileInputStream.available()];
        fileInputStream.read(fileBuffer);
        fileInputStream.close();
        // new String(byte[]) decodes with the platform default charset, so how non-ASCII
        // characters in the template come out depends on that setting.
        raw = new String(fileBuffer);
        // Runs at construction so the FILE_EXTENSION blocks are collected and cut out of raw
        // before any rendering; without this call those blocks would stay in raw and be copied
        // into every generated page.
        getFileExtensions();
    }

    /**
     * Generate a combat record sheet for all active party members.
     * 
     * @param party The Vector of active party members.
     */
    public String generateCombatRecord(Vector party) throws Exception {
        // parsedTemplate gathers the output for the whole file while raw is repointed further
        // down; origRaw keeps the loaded template so raw can be put back before the method
        // returns.
        String parsedTemplate = raw;
        String origRaw = raw;
        // Remembered because the loop below makes each party member the active hero in turn, and
        // the original must be active again afterwards.
        Hero origHero = HeroDesigner.getActiveHero();

        // <TEMPLATE_NAME> and <TEMPLATE_DESCRIPTION> will not be used if they exist.
        parsedTemplate = swapAllLongValues("<!--TEMPLATE_NAME-->", "<!--/TEMPLATE_NAME-->", "", parsedTemplate);
        parsedTemplate = swapAllLongValues("<!--TEMPLATE_DESCRIPTION-->", "<!--/TEMPLATE_DESCRIPTION-->", "", parsedTemplate);

        // Add application version to output
        parsedTemplate = swapValue("<!--APP_VERSION-->", HeroDesigner.version, parsedTemplate);

        // <character></character> are used to define a set of repeating blocks, 
        // one for each active character.
        HeroDesigner.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // raw is the field generateOutput renders from. It is overwritten here with the CHARACTER
        // block's content, so each party member is rendered from that block alone and not from the
        // whole file. raw is set back to the file's template before this method returns.
        raw = getLongValue("<!--CHARACTER-->", "<!--/CHARACTER-->", parsedTemplate);

        // The block content is used as the template for each of the active characters,
        // and the combined output is swapped in for the block.
        String charOutput = null;
        // Each pass handles the first CHARACTER block still left in parsedTemplate. The loop ends
        // when no block remains, or when the next block's content is only whitespace; such a blank
        // block keeps its tags, and any CHARACTER blocks after it are not rendered.
        while (raw != null && raw.trim().length() > 0) {
            // The output is rebuilt from empty for every block, so two CHARACTER blocks with
            // different content each get their own rendering of the whole party.
            charOutput = "";
            for (int i = 0; i < party.size(); i++) {
                Hero thisHero = (Hero) party.get(i);
                // Each member becomes the active hero before rendering, so anything that asks
                // HeroDesigner for the active hero during generateOutput sees the member being
                // rendered.
                HeroDesigner.getInstance().setActiveHero(thisHero);
                HeroDesigner.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // generateOutput renders raw, which here holds only the CHARACTER block's content,
                // so each member adds one filled copy of that block; with three members the block
                // appears three times, in the order of the party Vector.
                charOutput += generateOutput(thisHero.getImagePath(), thisHero);
            }
            // Replaces the first CHARACTER block, both tags included, with the combined output;
            // because the tags are gone, the next search below moves on to the following block.
            parsedTemplate = swapLongValue("<!--CHARACTER-->", "<!--/CHARACTER-->", charOutput, parsedTemplate);
            // Searches the updated template, so it returns the next CHARACTER block, or null once
            // the last one has been replaced; raw is then null until it is restored below.
            raw = getLongValue("<!--CHARACTER-->", "<!--/CHARACTER-->", parsedTemplate);
        }
        // Re-set original active hero
        HeroDesigner.getInstance().setActiveHero(origHero);
        HeroDesigner.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        // raw goes back to the file's template so later calls to generateOutput, getName and
        // getDescription work on the whole file again.
        raw = origRaw;

        // Outside the CHARACTER blocks only TEMPLATE_NAME, TEMPLATE_DESCRIPTION and APP_VERSION
        // have been resolved by this method; other tags there stay as they are.
        return parsedTemplate;
    }

    // Return parsed html document given the path to a picture for the character
    public String generateOutput(String imagePath) throws Exception {
        // Uses the hero HeroDesigner reports as active at the moment of the call.
        return generateOutput(imagePath, HeroDesigner.getActiveHero());
    }

    /**
     * Returns raw with every supported tag for hero resolved, in a fixed order: identity fields,
     * SPD phase blocks, free-text sections, height and weight, each characteristic block, movement
     * blocks, image, point totals, defenses, combat values, then the list sections. Order matters
     * where one step prepares another; the characteristic blocks are filled before
     * swapMovementString handles the IF_ movement blocks. imagePath may be null or blank, which
     * selects the no-image markup. The template in raw is not changed.
     */
    public String generateOutput(String imagePath, Hero hero) throws Exception {
        // Assigned before any helper runs, since the helpers read the field rather than the
        // parameter.
        this.hero = hero;
        // Starts from raw. While generateCombatRecord runs, this renders from the CHARACTER
        // block rather than from the file.
        String parsedTemplate = raw;
        // <TEMPLATE_NAME> and <TEMPLATE_DESCRIPTION> will not be used if they exist.
        parsedTemplate = swapAllLongValues("<!--TEMPLATE_NAME-->", "<!--/TEMPLATE_NAME-->", "", parsedTemplate);
        parsedTemplate = swapAllLongValues("<!--TEMPLATE_DESCRIPTION-->", "<!--/TEMPLATE_DESCRIPTION-->", "", parsedTemplate);
        // Add application version to output
        parsedTemplate = swapValue("<!--APP_VERSION-->", HeroDesigner.version, parsedTemplate);
        // Basic character information
        parsedTemplate = swapValue("<!--CHARACTER_NAME-->", hero.getCharacterName(), parsedTemplate);
        parsedTemplate = swapValue("<!--ALTERNATE_IDS-->", hero.getAlternateIdentities(), parsedTemplate);
        parsedTemplate = swapValue("<!--PLAYER_NAME-->", hero.getPlayerName(), parsedTemplate);
        parsedTemplate = swapValue("<!--CAMPAIGN_NAME-->", hero.getCampaignName(), parsedTemplate);

        parsedTemplate = swapValue("<!--GENRE-->", hero.getGenre(), parsedTemplate);

        parsedTemplate = swapValue("<!--GM-->", hero.getGm(), parsedTemplate);

        parsedTemplate = swapValue("<!--HAIR_COLOR-->", hero.getHairColor(), parsedTemplate);

        parsedTemplate = swapValue("<!--EYE_COLOR-->", hero.getEyeColor(), parsedTemplate);

        // Index 5 is cast to Intelligence and index 7 to Presence below, so those positions must
        // hold those types whenever they are not null; the null case is handled for both.
        Characteristic intelligence = hero.getCharacteristic(5);
        Characteristic presence = hero.getCharacteristic(7);

        if (intelligence != null) {
            // PER_ROLL text comes from the Intelligence object; without that characteristic the
            // tag is cleared.
            parsedTemplate = swapValue("<!--PER_ROLL-->", ((Intelligence) intelligence).getPERRoll(), parsedTemplate);
        } else {
            parsedTemplate = swapValue("<!--PER_ROLL-->", "", parsedTemplate);
        }

        // PRE_ATTACK comes from the Presence object in the same way, or is cleared when there is
        // none.
        if (presence != null) {
            parsedTemplate = swapValue("<!--PRE_ATTACK-->", ((Presence) presence).getPREAttack(), parsedTemplate);
        } else {
            parsedTemplate = swapValue("<!--PRE_ATTACK-->", "", parsedTemplate);
        }

        // The SPD characteristic decides which of the twelve phase blocks appear, once for the
        // primary value and once for the secondary value.
        Characteristic spd = hero.getCharacteristic(11);

        // Start handling possible Multiple Phase SPD options plus possible combinations of Primary/Secondary SPDs
        if (spd != null) {
            // Both values pass through Rounder.roundDown and an int cast, so every phase test
            // below compares whole numbers.
            int primarySPD = (int) Rounder.roundDown(spd.getPrimaryValue());
            int secondarySPD = (int) Rounder.roundDown(spd.getSecondaryValue());

            // Every block's content is read before any block is swapped. Each swap below takes the
            // first block of its tag and either puts this saved content back without the tags or
            // replaces the block with an empty string; since swapLongValue touches one block, only
            // the first block of each phase tag is resolved.
            String ifPrimaryPhase1 = getLongValue("<!--IF_PRIMARY_PHASE_1-->", "<!--/IF_PRIMARY_PHASE_1-->", parsedTemplate);
            String ifPrimaryPhase2 = getLongValue("<!--IF_PRIMARY_PHASE_2-->", "<!--/IF_PRIMARY_PHASE_2-->", parsedTemplate);
            String ifPrimaryPhase3 = getLongValue("<!--IF_PRIMARY_PHASE_3-->", "<!--/IF_PRIMARY_PHASE_3-->", parsedTemplate);
            String ifPrimaryPhase4 = getLongValue("<!--IF_PRIMARY_PHASE_4-->", "<!--/IF_PRIMARY_PHASE_4-->", parsedTemplate);
            String ifPrimaryPhase5 = getLongValue("<!--IF_PRIMARY_PHASE_5-->", "<!--/IF_PRIMARY_PHASE_5-->", parsedTemplate);
            String ifPrimaryPhase6 = getLongValue("<!--IF_PRIMARY_PHASE_6-->", "<!--/IF_PRIMARY_PHASE_6-->", parsedTemplate);
            String ifPrimaryPhase7 = getLongValue("<!--IF_PRIMARY_PHASE_7-->", "<!--/IF_PRIMARY_PHASE_7-->", parsedTemplate);
            String ifPrimaryPhase8 = getLongValue("<!--IF_PRIMARY_PHASE_8-->", "<!--/IF_PRIMARY_PHASE_8-->", parsedTemplate);
            String ifPrimaryPhase9 = getLongValue("<!--IF_PRIMARY_PHASE_9-->", "<!--/IF_PRIMARY_PHASE_9-->", parsedTemplate);
            String ifPrimaryPhase10 = getLongValue("<!--IF_PRIMARY_PHASE_10-->", "<!--/IF_PRIMARY_PHASE_10-->", parsedTemplate);
            String ifPrimaryPhase11 = getLongValue("<!--IF_PRIMARY_PHASE_11-->", "<!--/IF_PRIMARY_PHASE_11-->", parsedTemplate);
            String ifPrimaryPhase12 = getLongValue("<!--IF_PRIMARY_PHASE_12-->", "<!--/IF_PRIMARY_PHASE_12-->", parsedTemplate);

            String ifSecondaryPhase1 = getLongValue("<!--IF_SECONDARY_PHASE_1-->", "<!--/IF_SECONDARY_PHASE_1-->", parsedTemplate);
            String ifSecondaryPhase2 = getLongValue("<!--IF_SECONDARY_PHASE_2-->", "<!--/IF_SECONDARY_PHASE_2-->", parsedTemplate);
            String ifSecondaryPhase3 = getLongValue("<!--IF_SECONDARY_PHASE_3-->", "<!--/IF_SECONDARY_PHASE_3-->", parsedTemplate);
            String ifSecondaryPhase4 = getLongValue("<!--IF_SECONDARY_PHASE_4-->", "<!--/IF_SECONDARY_PHASE_4-->", parsedTemplate);
            String ifSecondaryPhase5 = getLongValue("<!--IF_SECONDARY_PHASE_5-->", "<!--/IF_SECONDARY_PHASE_5-->", parsedTemplate);
            String ifSecondaryPhase6 = getLongValue("<!--IF_SECONDARY_PHASE_6-->", "<!--/IF_SECONDARY_PHASE_6-->", parsedTemplate);
            String ifSecondaryPhase7 = getLongValue("<!--IF_SECONDARY_PHASE_7-->", "<!--/IF_SECONDARY_PHASE_7-->", parsedTemplate);
            String ifSecondaryPhase8 = getLongValue("<!--IF_SECONDARY_PHASE_8-->", "<!--/IF_SECONDARY_PHASE_8-->", parsedTemplate);
            String ifSecondaryPhase9 = getLongValue("<!--IF_SECONDARY_PHASE_9-->", "<!--/IF_SECONDARY_PHASE_9-->", parsedTemplate);
            String ifSecondaryPhase10 = getLongValue("<!--IF_SECONDARY_PHASE_10-->", "<!--/IF_SECONDARY_PHASE_10-->", parsedTemplate);
            String ifSecondaryPhase11 = getLongValue("<!--IF_SECONDARY_PHASE_11-->", "<!--/IF_SECONDARY_PHASE_11-->", parsedTemplate);
            String ifSecondaryPhase12 = getLongValue("<!--IF_SECONDARY_PHASE_12-->", "<!--/IF_SECONDARY_PHASE_12-->", parsedTemplate);

            // IF_NOT blocks are the opposite case: their content is kept exactly when the matching
            // phase test fails.
            String ifnotPrimaryPhase1 = getLongValue("<!--IF_NOT_PRIMARY_PHASE_1-->", "<!--/IF_NOT_PRIMARY_PHASE_1-->", parsedTemplate);
            String ifnotPrimaryPhase2 = getLongValue("<!--IF_NOT_PRIMARY_PHASE_2-->", "<!--/IF_NOT_PRIMARY_PHASE_2-->", parsedTemplate);
            String ifnotPrimaryPhase3 = getLongValue("<!--IF_NOT_PRIMARY_PHASE_3-->", "<!--/IF_NOT_PRIMARY_PHASE_3-->", parsedTemplate);
            String ifnotPrimaryPhase4 = getLongValue("<!--IF_NOT_PRIMARY_PHASE_4-->", "<!--/IF_NOT_PRIMARY_PHASE_4-->", parsedTemplate);
            String ifnotPrimaryPhase5 = getLongValue("<!--IF_NOT_PRIMARY_PHASE_5-->", "<!--/IF_NOT_PRIMARY_PHASE_5-->", parsedTemplate);
            String ifnotPrimaryPhase6 = getLongValue("<!--IF_NOT_PRIMARY_PHASE_6-->", "<!--/IF_NOT_PRIMARY_PHASE_6-->", parsedTemplate);
            String ifnotPrimaryPhase7 = getLongValue("<!--IF_NOT_PRIMARY_PHASE_7-->", "<!--/IF_NOT_PRIMARY_PHASE_7-->", parsedTemplate);
            String ifnotPrimaryPhase8 = getLongValue("<!--IF_NOT_PRIMARY_PHASE_8-->", "<!--/IF_NOT_PRIMARY_PHASE_8-->", parsedTemplate);
            String ifnotPrimaryPhase9 = getLongValue("<!--IF_NOT_PRIMARY_PHASE_9-->", "<!--/IF_NOT_PRIMARY_PHASE_9-->", parsedTemplate);
            String ifnotPrimaryPhase10 = getLongValue("<!--IF_NOT_PRIMARY_PHASE_10-->", "<!--/IF_NOT_PRIMARY_PHASE_10-->", parsedTemplate);
            String ifnotPrimaryPhase11 = getLongValue("<!--IF_NOT_PRIMARY_PHASE_11-->", "<!--/IF_NOT_PRIMARY_PHASE_11-->", parsedTemplate);
            String ifnotPrimaryPhase12 = getLongValue("<!--IF_NOT_PRIMARY_PHASE_12-->", "<!--/IF_NOT_PRIMARY_PHASE_12-->", parsedTemplate);

            String ifnotSecondaryPhase1 = getLongValue("<!--IF_NOT_SECONDARY_PHASE_1-->", "<!--/IF_NOT_SECONDARY_PHASE_1-->", parsedTemplate);
            String ifnotSecondaryPhase2 = getLongValue("<!--IF_NOT_SECONDARY_PHASE_2-->", "<!--/IF_NOT_SECONDARY_PHASE_2-->", parsedTemplate);
            String ifnotSecondaryPhase3 = getLongValue("<!--IF_NOT_SECONDARY_PHASE_3-->", "<!--/IF_NOT_SECONDARY_PHASE_3-->", parsedTemplate);
            String ifnotSecondaryPhase4 = getLongValue("<!--IF_NOT_SECONDARY_PHASE_4-->", "<!--/IF_NOT_SECONDARY_PHASE_4-->", parsedTemplate);
            String ifnotSecondaryPhase5 = getLongValue("<!--IF_NOT_SECONDARY_PHASE_5-->", "<!--/IF_NOT_SECONDARY_PHASE_5-->", parsedTemplate);
            String ifnotSecondaryPhase6 = getLongValue("<!--IF_NOT_SECONDARY_PHASE_6-->", "<!--/IF_NOT_SECONDARY_PHASE_6-->", parsedTemplate);
            String ifnotSecondaryPhase7 = getLongValue("<!--IF_NOT_SECONDARY_PHASE_7-->", "<!--/IF_NOT_SECONDARY_PHASE_7-->", parsedTemplate);
            String ifnotSecondaryPhase8 = getLongValue("<!--IF_NOT_SECONDARY_PHASE_8-->", "<!--/IF_NOT_SECONDARY_PHASE_8-->", parsedTemplate);
            String ifnotSecondaryPhase9 = getLongValue("<!--IF_NOT_SECONDARY_PHASE_9-->", "<!--/IF_NOT_SECONDARY_PHASE_9-->", parsedTemplate);
            String ifnotSecondaryPhase10 = getLongValue("<!--IF_NOT_SECONDARY_PHASE_10-->", "<!--/IF_NOT_SECONDARY_PHASE_10-->", parsedTemplate);
            String ifnotSecondaryPhase11 = getLongValue("<!--IF_NOT_SECONDARY_PHASE_11-->", "<!--/IF_NOT_SECONDARY_PHASE_11-->", parsedTemplate);
            String ifnotSecondaryPhase12 = getLongValue("<!--IF_NOT_SECONDARY_PHASE_12-->", "<!--/IF_NOT_SECONDARY_PHASE_12-->", parsedTemplate);

            // conditional blocks are evaluated
            // Phase 1: use when SPD is 12
            if (secondarySPD == 12) {
                // Putting the saved content back through swapLongValue removes the IF tags around
                // it, so the block stays as plain markup.
                parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_1-->", "<!--/IF_SECONDARY_PHASE_1-->", ifSecondaryPhase1, parsedTemplate);
                // The matching IF_NOT block is emptied whenever the IF block is kept, and kept
                // whenever the IF block is emptied.
                parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_1-->", "<!--/IF_NOT_SECONDARY_PHASE_1-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_1-->", "<!--/IF_SECONDARY_PHASE_1-->", "", parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_1-->", "<!--/IF_NOT_SECONDARY_PHASE_1-->", ifnotSecondaryPhase1, parsedTemplate);
            }
            // Phase 2: use when SPD is 6+
            if (secondarySPD >= 6) {
                // Phase 2 is left out for SPD 1 to 5.
                parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_2-->", "<!--/IF_SECONDARY_PHASE_2-->", ifSecondaryPhase2, parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_2-->", "<!--/IF_NOT_SECONDARY_PHASE_2-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_2-->", "<!--/IF_SECONDARY_PHASE_2-->", "", parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_2-->", "<!--/IF_NOT_SECONDARY_PHASE_2-->", ifnotSecondaryPhase2, parsedTemplate);
            }
            // Phase 3: use when SPD is 4,5, or 8+
            if (secondarySPD == 4 || secondarySPD == 5 || secondarySPD >= 8) {
                // Phase 3 is left out for SPD 1, 2, 3, 6 and 7.
                parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_3-->", "<!--/IF_SECONDARY_PHASE_3-->", ifSecondaryPhase3, parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_3-->", "<!--/IF_NOT_SECONDARY_PHASE_3-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_3-->", "<!--/IF_SECONDARY_PHASE_3-->", "", parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_3-->", "<!--/IF_NOT_SECONDARY_PHASE_3-->", ifnotSecondaryPhase3, parsedTemplate);
            }
            // Phase 4: use when SPD is 3,6,7, or 9+
            if (secondarySPD == 3 || secondarySPD == 6 || secondarySPD == 7 || secondarySPD >= 9) {
                // Phase 4 is left out for SPD 1, 2, 4, 5 and 8.
                parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_4-->", "<!--/IF_SECONDARY_PHASE_4-->", ifSecondaryPhase4, parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_4-->", "<!--/IF_NOT_SECONDARY_PHASE_4-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_4-->", "<!--/IF_SECONDARY_PHASE_4-->", "", parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_4-->", "<!--/IF_NOT_SECONDARY_PHASE_4-->", ifnotSecondaryPhase4, parsedTemplate);
            }
            // Phase 5: use when SPD is 5,8, or 10+
            if (secondarySPD == 5 || secondarySPD == 8 || secondarySPD >= 10) {
                // Phase 5 is left out for SPD 1, 2, 3, 4, 6, 7 and 9.
                parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_5-->", "<!--/IF_SECONDARY_PHASE_5-->", ifSecondaryPhase5, parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_5-->", "<!--/IF_NOT_SECONDARY_PHASE_5-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_5-->", "<!--/IF_SECONDARY_PHASE_5-->", "", parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_5-->", "<!--/IF_NOT_SECONDARY_PHASE_5-->", ifnotSecondaryPhase5, parsedTemplate);
            }
            // Phase 6: use when SPD is 2,4, or 6+
            if (secondarySPD == 2 || secondarySPD == 4 || secondarySPD >= 6) {
                // Phase 6 is left out for SPD 1, 3 and 5.
                parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_6-->", "<!--/IF_SECONDARY_PHASE_6-->", ifSecondaryPhase6, parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_6-->", "<!--/IF_NOT_SECONDARY_PHASE_6-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_6-->", "<!--/IF_SECONDARY_PHASE_6-->", "", parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_6-->", "<!--/IF_NOT_SECONDARY_PHASE_6-->", ifnotSecondaryPhase6, parsedTemplate);
            }
            // Phase 7: use when SPD is 1,7,9, or 11+
            if (secondarySPD == 1 || secondarySPD == 7 || secondarySPD == 9 || secondarySPD >= 11) {
                // Phase 7 is left out for SPD 2, 3, 4, 5, 6, 8 and 10.
                parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_7-->", "<!--/IF_SECONDARY_PHASE_7-->", ifSecondaryPhase7, parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_7-->", "<!--/IF_NOT_SECONDARY_PHASE_7-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_7-->", "<!--/IF_SECONDARY_PHASE_7-->", "", parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_7-->", "<!--/IF_NOT_SECONDARY_PHASE_7-->", ifnotSecondaryPhase7, parsedTemplate);
            }
            // Phase 8: use when SPD is 3,5,6 or 8+
            if (secondarySPD == 3 || secondarySPD == 5 || secondarySPD == 6 || secondarySPD >= 8) {
                // Phase 8 is left out for SPD 1, 2, 4 and 7.
                parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_8-->", "<!--/IF_SECONDARY_PHASE_8-->", ifSecondaryPhase8, parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_8-->", "<!--/IF_NOT_SECONDARY_PHASE_8-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_8-->", "<!--/IF_SECONDARY_PHASE_8-->", "", parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_8-->", "<!--/IF_NOT_SECONDARY_PHASE_8-->", ifnotSecondaryPhase8, parsedTemplate);
            }
            // Phase 9: use when SPD is 4,7,8, or 10+
            if (secondarySPD == 4 || secondarySPD == 7 || secondarySPD == 8 || secondarySPD >= 10) {
                // Phase 9 is left out for SPD 1, 2, 3, 5, 6 and 9.
                parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_9-->", "<!--/IF_SECONDARY_PHASE_9-->", ifSecondaryPhase9, parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_9-->", "<!--/IF_NOT_SECONDARY_PHASE_9-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_9-->", "<!--/IF_SECONDARY_PHASE_9-->", "", parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_9-->", "<!--/IF_NOT_SECONDARY_PHASE_9-->", ifnotSecondaryPhase9, parsedTemplate);
            }
            // Phase 10: use when SPD is 5,6, or 9+
            if (secondarySPD == 5 || secondarySPD == 6 || secondarySPD >= 9) {
                // Phase 10 is left out for SPD 1, 2, 3, 4, 7 and 8.
                parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_10-->", "<!--/IF_SECONDARY_PHASE_10-->", ifSecondaryPhase10, parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_10-->", "<!--/IF_NOT_SECONDARY_PHASE_10-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_10-->", "<!--/IF_SECONDARY_PHASE_10-->", "", parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_10-->", "<!--/IF_NOT_SECONDARY_PHASE_10-->", ifnotSecondaryPhase10, parsedTemplate);
            }
            // Phase 11: use when SPD is 7+
            if (secondarySPD >= 7) {
                // Phase 11 is left out for SPD 1 to 6.
                parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_11-->", "<!--/IF_SECONDARY_PHASE_11-->", ifSecondaryPhase11, parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_11-->", "<!--/IF_NOT_SECONDARY_PHASE_11-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_11-->", "<!--/IF_SECONDARY_PHASE_11-->", "", parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_11-->", "<!--/IF_NOT_SECONDARY_PHASE_11-->", ifnotSecondaryPhase11, parsedTemplate);
            }
            // Phase 12: use when SPD is 2+
            if (secondarySPD >= 2) {
                // Phase 12 is left out only for SPD 1 and below; every SPD from 2 up has it.
                parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_12-->", "<!--/IF_SECONDARY_PHASE_12-->", ifSecondaryPhase12, parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_12-->", "<!--/IF_NOT_SECONDARY_PHASE_12-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_12-->", "<!--/IF_SECONDARY_PHASE_12-->", "", parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_12-->", "<!--/IF_NOT_SECONDARY_PHASE_12-->", ifnotSecondaryPhase12, parsedTemplate);
            }

            // Phase 1: use when SPD is 12
            if (primarySPD == 12) {
                // A SPD above 12 fails this test, which needs exactly 12, but passes every other
                // one, so a primary SPD of 13 keeps eleven phases.
                parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_1-->", "<!--/IF_PRIMARY_PHASE_1-->", ifPrimaryPhase1, parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_1-->", "<!--/IF_NOT_PRIMARY_PHASE_1-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_1-->", "<!--/IF_PRIMARY_PHASE_1-->", "", parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_1-->", "<!--/IF_NOT_PRIMARY_PHASE_1-->", ifnotPrimaryPhase1, parsedTemplate);
            }
            // Phase 2: use when SPD is 6+
            if (primarySPD >= 6) {
                parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_2-->", "<!--/IF_PRIMARY_PHASE_2-->", ifPrimaryPhase2, parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_2-->", "<!--/IF_NOT_PRIMARY_PHASE_2-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_2-->", "<!--/IF_PRIMARY_PHASE_2-->", "", parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_2-->", "<!--/IF_NOT_PRIMARY_PHASE_2-->", ifnotPrimaryPhase2, parsedTemplate);
            }
            // Phase 3: use when SPD is 4,5, or 8+
            if (primarySPD == 4 || primarySPD == 5 || primarySPD >= 8) {
                parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_3-->", "<!--/IF_PRIMARY_PHASE_3-->", ifPrimaryPhase3, parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_3-->", "<!--/IF_NOT_PRIMARY_PHASE_3-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_3-->", "<!--/IF_PRIMARY_PHASE_3-->", "", parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_3-->", "<!--/IF_NOT_PRIMARY_PHASE_3-->", ifnotPrimaryPhase3, parsedTemplate);
            }
            // Phase 4: use when SPD is 3,6,7, or 9+
            if (primarySPD == 3 || primarySPD == 6 || primarySPD == 7 || primarySPD >= 9) {
                parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_4-->", "<!--/IF_PRIMARY_PHASE_4-->", ifPrimaryPhase4, parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_4-->", "<!--/IF_NOT_PRIMARY_PHASE_4-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_4-->", "<!--/IF_PRIMARY_PHASE_4-->", "", parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_4-->", "<!--/IF_NOT_PRIMARY_PHASE_4-->", ifnotPrimaryPhase4, parsedTemplate);
            }
            // Phase 5: use when SPD is 5,8, or 10+
            if (primarySPD == 5 || primarySPD == 8 || primarySPD >= 10) {
                parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_5-->", "<!--/IF_PRIMARY_PHASE_5-->", ifPrimaryPhase5, parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_5-->", "<!--/IF_NOT_PRIMARY_PHASE_5-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_5-->", "<!--/IF_PRIMARY_PHASE_5-->", "", parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_5-->", "<!--/IF_NOT_PRIMARY_PHASE_5-->", ifnotPrimaryPhase5, parsedTemplate);
            }
            // Phase 6: use when SPD is 2,4, or 6+
            if (primarySPD == 2 || primarySPD == 4 || primarySPD >= 6) {
                parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_6-->", "<!--/IF_PRIMARY_PHASE_6-->", ifPrimaryPhase6, parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_6-->", "<!--/IF_NOT_PRIMARY_PHASE_6-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_6-->", "<!--/IF_PRIMARY_PHASE_6-->", "", parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_6-->", "<!--/IF_NOT_PRIMARY_PHASE_6-->", ifnotPrimaryPhase6, parsedTemplate);
            }
            // Phase 7: use when SPD is 1,7,9, or 11+
            if (primarySPD == 1 || primarySPD == 7 || primarySPD == 9 || primarySPD >= 11) {
                parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_7-->", "<!--/IF_PRIMARY_PHASE_7-->", ifPrimaryPhase7, parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_7-->", "<!--/IF_NOT_PRIMARY_PHASE_7-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_7-->", "<!--/IF_PRIMARY_PHASE_7-->", "", parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_7-->", "<!--/IF_NOT_PRIMARY_PHASE_7-->", ifnotPrimaryPhase7, parsedTemplate);
            }
            // Phase 8: use when SPD is 3,5,6 or 8+
            if (primarySPD == 3 || primarySPD == 5 || primarySPD == 6 || primarySPD >= 8) {
                parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_8-->", "<!--/IF_PRIMARY_PHASE_8-->", ifPrimaryPhase8, parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_8-->", "<!--/IF_NOT_PRIMARY_PHASE_8-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_8-->", "<!--/IF_PRIMARY_PHASE_8-->", "", parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_8-->", "<!--/IF_NOT_PRIMARY_PHASE_8-->", ifnotPrimaryPhase8, parsedTemplate);
            }
            // Phase 9: use when SPD is 4,7,8, or 10+
            if (primarySPD == 4 || primarySPD == 7 || primarySPD == 8 || primarySPD >= 10) {
                parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_9-->", "<!--/IF_PRIMARY_PHASE_9-->", ifPrimaryPhase9, parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_9-->", "<!--/IF_NOT_PRIMARY_PHASE_9-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_9-->", "<!--/IF_PRIMARY_PHASE_9-->", "", parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_9-->", "<!--/IF_NOT_PRIMARY_PHASE_9-->", ifnotPrimaryPhase9, parsedTemplate);
            }
            // Phase 10: use when SPD is 5,6, or 9+
            if (primarySPD == 5 || primarySPD == 6 || primarySPD >= 9) {
                parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_10-->", "<!--/IF_PRIMARY_PHASE_10-->", ifPrimaryPhase10, parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_10-->", "<!--/IF_NOT_PRIMARY_PHASE_10-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_10-->", "<!--/IF_PRIMARY_PHASE_10-->", "", parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_10-->", "<!--/IF_NOT_PRIMARY_PHASE_10-->", ifnotPrimaryPhase10, parsedTemplate);
            }
            // Phase 11: use when SPD is 7+
            if (primarySPD >= 7) {
                parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_11-->", "<!--/IF_PRIMARY_PHASE_11-->", ifPrimaryPhase11, parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_11-->", "<!--/IF_NOT_PRIMARY_PHASE_11-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_11-->", "<!--/IF_PRIMARY_PHASE_11-->", "", parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_11-->", "<!--/IF_NOT_PRIMARY_PHASE_11-->", ifnotPrimaryPhase11, parsedTemplate);
            }
            // Phase 12: use when SPD is 2+
            if (primarySPD >= 2) {
                parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_12-->", "<!--/IF_PRIMARY_PHASE_12-->", ifPrimaryPhase12, parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_12-->", "<!--/IF_NOT_PRIMARY_PHASE_12-->", "", parsedTemplate);
            } else {
                // A SPD of 0 or below passes none of the twelve tests, so each IF_NOT_PRIMARY
                // block is kept and each IF_PRIMARY block emptied.
                parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_12-->", "<!--/IF_PRIMARY_PHASE_12-->", "", parsedTemplate);
                parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_12-->", "<!--/IF_NOT_PRIMARY_PHASE_12-->", ifnotPrimaryPhase12, parsedTemplate);
            }
        } else { // No SPD found for this character: all phase blocks are removed.
            // The first block of each of the 48 phase tags, twelve in each of the four IF and
            // IF_NOT groups, is emptied, so a character without SPD shows neither variant of any
            // phase.
            parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_1-->", "<!--/IF_SECONDARY_PHASE_1-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_12-->", "<!--/IF_SECONDARY_PHASE_12-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_2-->", "<!--/IF_SECONDARY_PHASE_2-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_3-->", "<!--/IF_SECONDARY_PHASE_3-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_4-->", "<!--/IF_SECONDARY_PHASE_4-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_5-->", "<!--/IF_SECONDARY_PHASE_5-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_6-->", "<!--/IF_SECONDARY_PHASE_6-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_7-->", "<!--/IF_SECONDARY_PHASE_7-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_8-->", "<!--/IF_SECONDARY_PHASE_8-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_9-->", "<!--/IF_SECONDARY_PHASE_9-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_10-->", "<!--/IF_SECONDARY_PHASE_10-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_SECONDARY_PHASE_11-->", "<!--/IF_SECONDARY_PHASE_11-->", "", parsedTemplate);

            parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_1-->", "<!--/IF_PRIMARY_PHASE_1-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_12-->", "<!--/IF_PRIMARY_PHASE_12-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_2-->", "<!--/IF_PRIMARY_PHASE_2-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_3-->", "<!--/IF_PRIMARY_PHASE_3-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_4-->", "<!--/IF_PRIMARY_PHASE_4-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_5-->", "<!--/IF_PRIMARY_PHASE_5-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_6-->", "<!--/IF_PRIMARY_PHASE_6-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_7-->", "<!--/IF_PRIMARY_PHASE_7-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_8-->", "<!--/IF_PRIMARY_PHASE_8-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_9-->", "<!--/IF_PRIMARY_PHASE_9-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_10-->", "<!--/IF_PRIMARY_PHASE_10-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_PRIMARY_PHASE_11-->", "<!--/IF_PRIMARY_PHASE_11-->", "", parsedTemplate);

            parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_1-->", "<!--/IF_NOT_SECONDARY_PHASE_1-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_12-->", "<!--/IF_NOT_SECONDARY_PHASE_12-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_2-->", "<!--/IF_NOT_SECONDARY_PHASE_2-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_3-->", "<!--/IF_NOT_SECONDARY_PHASE_3-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_4-->", "<!--/IF_NOT_SECONDARY_PHASE_4-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_5-->", "<!--/IF_NOT_SECONDARY_PHASE_5-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_6-->", "<!--/IF_NOT_SECONDARY_PHASE_6-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_7-->", "<!--/IF_NOT_SECONDARY_PHASE_7-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_8-->", "<!--/IF_NOT_SECONDARY_PHASE_8-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_9-->", "<!--/IF_NOT_SECONDARY_PHASE_9-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_10-->", "<!--/IF_NOT_SECONDARY_PHASE_10-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_NOT_SECONDARY_PHASE_11-->", "<!--/IF_NOT_SECONDARY_PHASE_11-->", "", parsedTemplate);

            parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_1-->", "<!--/IF_NOT_PRIMARY_PHASE_1-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_12-->", "<!--/IF_NOT_PRIMARY_PHASE_12-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_2-->", "<!--/IF_NOT_PRIMARY_PHASE_2-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_3-->", "<!--/IF_NOT_PRIMARY_PHASE_3-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_4-->", "<!--/IF_NOT_PRIMARY_PHASE_4-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_5-->", "<!--/IF_NOT_PRIMARY_PHASE_5-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_6-->", "<!--/IF_NOT_PRIMARY_PHASE_6-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_7-->", "<!--/IF_NOT_PRIMARY_PHASE_7-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_8-->", "<!--/IF_NOT_PRIMARY_PHASE_8-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_9-->", "<!--/IF_NOT_PRIMARY_PHASE_9-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_10-->", "<!--/IF_NOT_PRIMARY_PHASE_10-->", "", parsedTemplate);
            parsedTemplate = swapLongValue("<!--IF_NOT_PRIMARY_PHASE_11-->", "<!--/IF_NOT_PRIMARY_PHASE_11-->", "", parsedTemplate);
        } // end Phases 1-12 (if SPD exists)

        // Each pass keeps or empties the first remaining IF_APPEARANCE block using that block's
        // own content, then reads the next block, like the IF_ blocks further down.
        String ifAppearance = getLongValue("<!--IF_APPEARANCE-->", "<!--/IF_APPEARANCE-->", parsedTemplate);
        // Stops when no IF_APPEARANCE block is left. With text present each pass strips the tags
        // from one block; with blank text the first pass removes every block at once through
        // swapAllLongValues, so the loop ends after that pass.
        while (ifAppearance != null) {
            // Text made only of spaces and line breaks counts as empty after trim, so such a
            // description hides the block.
            if (hero.getAppearance().trim().length() > 0) {
                parsedTemplate = swapLongValue("<!--IF_APPEARANCE-->", "<!--/IF_APPEARANCE-->", ifAppearance, parsedTemplate);
            } else {
                parsedTemplate = swapAllLongValues("<!--IF_APPEARANCE-->", "<!--/IF_APPEARANCE-->", "", parsedTemplate);
            }
            ifAppearance = getLongValue("<!--IF_APPEARANCE-->", "<!--/IF_APPEARANCE-->", parsedTemplate);
        }
        String ifBackground = getLongValue("<!--IF_BACKGROUND-->", "<!--/IF_BACKGROUND-->", parsedTemplate);
        while (ifBackground != null) {
            // IF_BACKGROUND follows the same rule, tested against the background text.
            if (hero.getBackground().trim().length() > 0) {
                parsedTemplate = swapLongValue("<!--IF_BACKGROUND-->", "<!--/IF_BACKGROUND-->", ifBackground, parsedTemplate);
            } else {
                parsedTemplate = swapAllLongValues("<!--IF_BACKGROUND-->", "<!--/IF_BACKGROUND-->", "", parsedTemplate);
            }
            ifBackground = getLongValue("<!--IF_BACKGROUND-->", "<!--/IF_BACKGROUND-->", parsedTemplate);
        }
        String ifPersonality = getLongValue("<!--IF_PERSONALITY-->", "<!--/IF_PERSONALITY-->", parsedTemplate);
        while (ifPersonality != null) {
            // IF_PERSONALITY is kept or removed on the personality text alone.
            if (hero.getPersonality().trim().length() > 0) {
                parsedTemplate = swapLongValue("<!--IF_PERSONALITY-->", "<!--/IF_PERSONALITY-->", ifPersonality, parsedTemplate);
            } else {
                parsedTemplate = swapAllLongValues("<!--IF_PERSONALITY-->", "<!--/IF_PERSONALITY-->", "", parsedTemplate);
            }
            ifPersonality = getLongValue("<!--IF_PERSONALITY-->", "<!--/IF_PERSONALITY-->", parsedTemplate);
        }
        String ifQuote = getLongValue("<!--IF_QUOTE-->", "<!--/IF_QUOTE-->", parsedTemplate);
        while (ifQuote != null) {
            // IF_QUOTE depends only on whether the quote text is blank after trimming.
            if (hero.getQuote().trim().length() > 0) {
                parsedTemplate = swapLongValue("<!--IF_QUOTE-->", "<!--/IF_QUOTE-->", ifQuote, parsedTemplate);
            } else {
                parsedTemplate = swapAllLongValues("<!--IF_QUOTE-->", "<!--/IF_QUOTE-->", "", parsedTemplate);
            }
            ifQuote = getLongValue("<!--IF_QUOTE-->", "<!--/IF_QUOTE-->", parsedTemplate);
        }
        String ifTactics = getLongValue("<!--IF_TACTICS-->", "<!--/IF_TACTICS-->", parsedTemplate);
        while (ifTactics != null) {
            // IF_TACTICS is tested against the tactics text the same way.
            if (hero.getTactics().trim().length() > 0) {
                parsedTemplate = swapLongValue("<!--IF_TACTICS-->", "<!--/IF_TACTICS-->", ifTactics, parsedTemplate);
            } else {
                parsedTemplate = swapAllLongValues("<!--IF_TACTICS-->", "<!--/IF_TACTICS-->", "", parsedTemplate);
            }
            ifTactics = getLongValue("<!--IF_TACTICS-->", "<!--/IF_TACTICS-->", parsedTemplate);
        }
        String ifCampaignUse = getLongValue("<!--IF_CAMPAIGN_USE-->", "<!--/IF_CAMPAIGN_USE-->", parsedTemplate);
        while (ifCampaignUse != null) {
            // IF_CAMPAIGN_USE is the last of these conditional text blocks and uses the
            // campaign-use text.
            if (hero.getCampaignUse().trim().length() > 0) {
                parsedTemplate = swapLongValue("<!--IF_CAMPAIGN_USE-->", "<!--/IF_CAMPAIGN_USE-->", ifCampaignUse, parsedTemplate);
            } else {
                parsedTemplate = swapAllLongValues("<!--IF_CAMPAIGN_USE-->", "<!--/IF_CAMPAIGN_USE-->", "", parsedTemplate);
            }
            ifCampaignUse = getLongValue("<!--IF_CAMPAIGN_USE-->", "<!--/IF_CAMPAIGN_USE-->", parsedTemplate);
        }

        // A single-line block between the content tags is used as the separator
        // that replaces each line break of the text.
        boolean handledBlock = false;
        // The block content is trimmed before the line-break test, so a separator written on its
        // own line between the tags still counts as single-line and loses the surrounding
        // whitespace before use.
        String appearance = getLongValue("<!--APPEARANCE-->", "<!--/APPEARANCE-->", parsedTemplate);
        if (appearance != null) {
            appearance = appearance.trim();
        }
        // A trimmed single-line separator has no line break, which lets the inner loop finish:
        // each replacement removes one break and adds none. The outer loop stops at the first
        // multi-line block, and that block and all later ones get the unchanged text below.
        while (appearance != null && appearance.indexOf("\n") < 0) {
            handledBlock = true;
            String copy = hero.getAppearance();
            String lead = "";
            String trail = "";
            // Replaces breaks one at a time from the front: the text Tall, Dark, Quiet on three
            // lines with separator ", " becomes "Tall, Dark, Quiet". The test is greater than 0,
            // so a break at position 0 ends the loop, and it and any later breaks stay in the
            // text.
            while (copy.indexOf("\n") > 0) {
                lead = copy.substring(0, copy.indexOf("\n"));
                trail = copy.substring(copy.indexOf("\n") + 1, copy.length());
                copy = lead + appearance + trail;
            }
            // Only the first APPEARANCE block is replaced; the next pass re-reads the template, so
            // a later single-line block may use a different separator.
            parsedTemplate = swapLongValue("<!--APPEARANCE-->", "<!--/APPEARANCE-->", copy, parsedTemplate);
            appearance = getLongValue("<!--APPEARANCE-->", "<!--/APPEARANCE-->", parsedTemplate);
            if (appearance != null) {
                appearance = appearance.trim();
            }
        }
        // Whatever APPEARANCE blocks remain, multi-line ones or any reached after the loop
        // stopped, receive the text unchanged, line breaks included.
        parsedTemplate = swapAllLongValues("<!--APPEARANCE-->", "<!--/APPEARANCE-->", hero.getAppearance(), parsedTemplate);
        // When no single-line block was used, a bare APPEARANCE tag can serve as a plain
        // placeholder and gets the text here; after a separator block was handled, bare tags are
        // left in place.
        if (!handledBlock) {
            parsedTemplate = swapValue("<!--APPEARANCE-->", hero.getAppearance(), parsedTemplate);
        }

        // BACKGROUND repeats the separator logic used for APPEARANCE, with handledBlock reset so
        // each section decides its bare tags on its own.
        String background = getLongValue("<!--BACKGROUND-->", "<!--/BACKGROUND-->", parsedTemplate);
        handledBlock = false;
        if (background != null) {
            background = background.trim();
        }
        // A background of two lines with a separator block holding " / " comes out as "first line
        // / second line".
        while (background != null && background.indexOf("\n") < 0) {
            handledBlock = true;
            String copy = hero.getBackground();
            String lead = "";
            String trail = "";
            while (copy.indexOf("\n") > 0) {
                lead = copy.substring(0, copy.indexOf("\n"));
                trail = copy.substring(copy.indexOf("\n") + 1, copy.length());
                copy = lead + background + trail;
            }
            parsedTemplate = swapLongValue("<!--BACKGROUND-->", "<!--/BACKGROUND-->", copy, parsedTemplate);
            background = getLongValue("<!--BACKGROUND-->", "<!--/BACKGROUND-->", parsedTemplate);
            if (background != null) {
                background = background.trim();
            }
        }
        // Remaining BACKGROUND blocks get the background text as stored.
        parsedTemplate = swapAllLongValues("<!--BACKGROUND-->", "<!--/BACKGROUND-->", hero.getBackground(), parsedTemplate);
        if (!handledBlock) {
            parsedTemplate = swapValue("<!--BACKGROUND-->", hero.getBackground(), parsedTemplate);
        }

        String personality = getLongValue("<!--PERSONALITY-->", "<!--/PERSONALITY-->", parsedTemplate);
        handledBlock = false;
        if (personality != null) {
            personality = personality.trim();
        }
        // PERSONALITY uses the same single-line separator rule as the sections above.
        while (personality != null && personality.indexOf("\n") < 0) {
            handledBlock = true;
            String copy = hero.getPersonality();
            String lead = "";
            String trail = "";
            while (copy.indexOf("\n") > 0) {
                lead = copy.substring(0, copy.indexOf("\n"));
                trail = copy.substring(copy.indexOf("\n") + 1, copy.length());
                copy = lead + personality + trail;
            }
            parsedTemplate = swapLongValue("<!--PERSONALITY-->", "<!--/PERSONALITY-->", copy, parsedTemplate);
            personality = getLongValue("<!--PERSONALITY-->", "<!--/PERSONALITY-->", parsedTemplate);
            if (personality != null) {
                personality = personality.trim();
            }
        }
        parsedTemplate = swapAllLongValues("<!--PERSONALITY-->", "<!--/PERSONALITY-->", hero.getPersonality(), parsedTemplate);
        if (!handledBlock) {
            parsedTemplate = swapValue("<!--PERSONALITY-->", hero.getPersonality(), parsedTemplate);
        }

        String quote = getLongValue("<!--QUOTE-->", "<!--/QUOTE-->", parsedTemplate);
        handledBlock = false;
        if (quote != null) {
            quote = quote.trim();
        }
        // QUOTE blocks follow the same rule; a single-line separator joins the lines of the quote.
        while (quote != null && quote.indexOf("\n") < 0) {
            handledBlock = true;
            String copy = hero.getQuote();
            String lead = "";
            String trail = "";
            while (copy.indexOf("\n") > 0) {
                lead = copy.substring(0, copy.indexOf("\n"));
                trail = copy.substring(copy.indexOf("\n") + 1, copy.length());
                copy = lead + quote + trail;
            }
            parsedTemplate = swapLongValue("<!--QUOTE-->", "<!--/QUOTE-->", copy, parsedTemplate);
            quote = getLongValue("<!--QUOTE-->", "<!--/QUOTE-->", parsedTemplate);
            if (quote != null) {
                quote = quote.trim();
            }
        }
        parsedTemplate = swapAllLongValues("<!--QUOTE-->", "<!--/QUOTE-->", hero.getQuote(), parsedTemplate);
        if (!handledBlock) {
            parsedTemplate = swapValue("<!--QUOTE-->", hero.getQuote(), parsedTemplate);
        }

        String tactics = getLongValue("<!--TACTICS-->", "<!--/TACTICS-->", parsedTemplate);
        handledBlock = false;
        if (tactics != null) {
            tactics = tactics.trim();
        }
        // TACTICS works the same way, reading the tactics text anew for each block.
        while (tactics != null && tactics.indexOf("\n") < 0) {
            handledBlock = true;
            String copy = hero.getTactics();
            String lead = "";
            String trail = "";
            while (copy.indexOf("\n") > 0) {
                lead = copy.substring(0, copy.indexOf("\n"));
                trail = copy.substring(copy.indexOf("\n") + 1, copy.length());
                copy = lead + tactics + trail;
            }
            parsedTemplate = swapLongValue("<!--TACTICS-->", "<!--/TACTICS-->", copy, parsedTemplate);
            tactics = getLongValue("<!--TACTICS-->", "<!--/TACTICS-->", parsedTemplate);
            if (tactics != null) {
                tactics = tactics.trim();
            }
        }
        parsedTemplate = swapAllLongValues("<!--TACTICS-->", "<!--/TACTICS-->", hero.getTactics(), parsedTemplate);
        if (!handledBlock) {
            parsedTemplate = swapValue("<!--TACTICS-->", hero.getTactics(), parsedTemplate);
        }

        String campaignUse = getLongValue("<!--CAMPAIGN_USE-->", "<!--/CAMPAIGN_USE-->", parsedTemplate);
        handledBlock = false;
        if (campaignUse != null) {
            campaignUse = campaignUse.trim();
        }
        // CAMPAIGN_USE is the last free-text section and follows the same separator rule.
        while (campaignUse != null && campaignUse.indexOf("\n") < 0) {
            handledBlock = true;
            String copy = hero.getCampaignUse();
            String lead = "";
            String trail = "";
            while (copy.indexOf("\n") > 0) {
                lead = copy.substring(0, copy.indexOf("\n"));
                trail = copy.substring(copy.indexOf("\n") + 1, copy.length());
                copy = lead + campaignUse + trail;
            }
            parsedTemplate = swapLongValue("<!--CAMPAIGN_USE-->", "<!--/CAMPAIGN_USE-->", copy, parsedTemplate);
            campaignUse = getLongValue("<!--CAMPAIGN_USE-->", "<!--/CAMPAIGN_USE-->", parsedTemplate);
            if (campaignUse != null) {
                campaignUse = campaignUse.trim();
            }
        }
        // The remaining CAMPAIGN_USE blocks get the raw text, and the bare tag is filled below
        // only when no separator block was used.
        parsedTemplate = swapAllLongValues("<!--CAMPAIGN_USE-->", "<!--/CAMPAIGN_USE-->", hero.getCampaignUse(), parsedTemplate);
        if (!handledBlock) {
            parsedTemplate = swapValue("<!--CAMPAIGN_USE-->", hero.getCampaignUse(), parsedTemplate);
        }
        // Height and weight
        int height = (int) Rounder.roundHalfUp(hero.getHeight());
        int weight = (int) Rounder.roundHalfUp(hero.getWeight());
        double heightinCM = hero.getHeight();
        double weightinKG = hero.getWeight();
        // Metric preference: stored values are taken as centimetres and kilograms. For 180 cm, 180
        // / 2.54 = 70.87, which rounds half up to 71 inches.
        if (HeroDesigner.getInstance().getPrefs().isMetric() == true) {
            // height is in cm. convert to inches.
            // weight is in kg. convert to pounds
            height = (int) Rounder.roundHalfUp(hero.getHeight() / 2.54);
            weight = (int) Rounder.roundHalfUp(hero.getWeight() / .4535924);
        } else {
            // height is in inches. convert to cm.
            // weight is in pounds. convert to kg.
            heightinCM = hero.getHeight() * 2.54;
            weightinKG = hero.getWeight() * .4535924;
        }
        // Integer division splits inches into feet and the rest: 71 gives 5 and 11, and 70 gives 5
        // and 10.
        int feet = height / 12;
        int inches = height % 12;

        // Centimetres are divided by 100 so the metric height prints in metres; after the
        // two-place HALF_UP scaling below, 177.8 cm shows as 1.78 and 81.646632 kg as 81.65.
        BigDecimal cleanCM = new BigDecimal(heightinCM / 100.0);
        BigDecimal cleanKG = new BigDecimal(weightinKG);

        cleanCM = cleanCM.setScale(2, BigDecimal.ROUND_HALF_UP);
        cleanKG = cleanKG.setScale(2, BigDecimal.ROUND_HALF_UP);

        String heightStr = "";
        String weightStr = "";

        // HEIGHT and WEIGHT follow the unit preference, while the _METRIC and _ENGLISH tags
        // further down are filled in both modes from the same converted values.
        if (HeroDesigner.getInstance().getPrefs().isMetric() == true) {
            heightStr = cleanCM.toString() + " m";
            weightStr = cleanKG.toString() + " kg";

            parsedTemplate = swapValue("<!--HEIGHT-->", heightStr, parsedTemplate);
            parsedTemplate = swapValue("<!--WEIGHT-->", weightStr, parsedTemplate);
        } else {
            // Imperial height prints as feet, apostrophe, inches and a double quote, so 70 inches
            // gives 5' 10".
            heightStr = feet + "' " + inches + "\"";
            weightStr = weight + " lbs";
            parsedTemplate = swapValue("<!--HEIGHT-->", heightStr, parsedTemplate);
            parsedTemplate = swapValue("<!--WEIGHT-->", weightStr, parsedTemplate);
        }
        // These metric and English tags let a template show both systems regardless of the
        // preference.
        parsedTemplate = swapValue("<!--HEIGHT_METRIC-->", cleanCM.toString() + " m", parsedTemplate);
        parsedTemplate = swapValue("<!--WEIGHT_METRIC-->", cleanKG.toString() + " kg", parsedTemplate);

        parsedTemplate = swapValue("<!--HEIGHT_ENGLISH-->", feet + "' " + inches + "\"", parsedTemplate);
        parsedTemplate = swapValue("<!--WEIGHT_ENGLISH-->", weight + " lbs", parsedTemplate);

        // Strength
        String strBlock = "STR";
        // startStr is the content of the first remaining STR block. Each pass renders it, replaces
        // every identical copy of the whole block through swapValue, then looks again, so
        // differently written STR blocks are handled one after another.
        String startStr = getLongValue("<!--" + strBlock + "-->", "<!--/" + strBlock + "-->", parsedTemplate);
        // Index 1 is later cast to Strength, so that position must hold a Strength whenever it is
        // not null.
        Characteristic str = hero.getCharacteristic(1);
        // With STR blocks but no STR characteristic, swapLongValue empties the first STR block and
        // this branch replaces the loop.
        if (startStr != null && str == null) {
            // If the character does not have the STR on his record 
            parsedTemplate = swapLongValue("<!--" + strBlock + "-->", "<!--/" + strBlock + "-->", "", parsedTemplate);
        } else {
            while (startStr != null) {
                // The full block text, tags included, is what swapValue later searches for, and it
                // matches because startStr was cut from this same template.
                String fullAreaStr = "<!--" + strBlock + "-->" + startStr + "<!--/" + strBlock + "-->";

                // Fills the shared characteristic tags first; the STR-specific tags below are then
                // filled in the returned text.
                String strValue = getGeneralCharString(startStr, strBlock, str);

                // Dice are in the format "1/2", "1", "1 1/2", "2" and so on
                double primaryDice = (str.getPrimaryValue() - ((int) (str.getPrimaryValue()) % 5)) / 5.0;
                int primaryDiceRemainder = ((int) (str.getPrimaryValue()) % 5);
                String totalPrimaryDice = "";

                if (primaryDiceRemainder > 2 && primaryDice > 0) {
                    totalPrimaryDice = Rounder.roundHalfUp(primaryDice) + " 1/2";
                } else if (primaryDiceRemainder > 2) {
                    totalPrimaryDice = "1/2";
                } else {
                    totalPrimaryDice = "" + Rounder.roundHalfUp(primaryDice);
                }
                totalPrimaryDice += "d6";

                String secondaryDice = "";
                // The same dice rule applied to the secondary value, whose remainder is taken
                // after Rounder.roundDown.
                double secondaryDiceNum = (str.getSecondaryValue() - (Rounder.roundDown(str.getSecondaryValue()) % 5)) / 5.0;
                int secondaryDiceRemainder = ((int) Rounder.roundDown(str.getSecondaryValue()) % 5);
                if (secondaryDiceRemainder > 2 && secondaryDiceNum > 0) {
                    secondaryDice = Rounder.roundHalfUp(secondaryDiceNum) + " 1/2";
                } else if (secondaryDiceRemainder > 2) {
                    secondaryDice = "1/2";
                } else {
                    secondaryDice = "" + Rounder.roundHalfUp(secondaryDiceNum);
                }
                secondaryDice += "d6";

                // The secondary dice are appended only when their text differs, giving for example
                // 4 1/2d6/3d6, or just 3d6 when both match.
                if (totalPrimaryDice.equals(secondaryDice) == false) {
                    totalPrimaryDice += "/" + secondaryDice;
                }
                // damage dice of the character's STR
                strValue = swapValue("<!--" + strBlock + "_DICE-->", totalPrimaryDice, strValue);

                // Lifting capacity: 25 kg doubled for every 5 points of STR
                double STRlift = 25;
                double STRREST = 25;
                // Lift doubles every 5 points as a power of two: STR 10 gives 25 * 2^2 = 100 kg,
                // STR 20 gives 400 kg, STR 50 gives 25 * 2^10 = 25600 kg.
                STRlift = STRlift * (Math.pow(2, (str.getPrimaryValue() / 5.0)));
                STRREST = STRREST * (Math.pow(2, (str.getSecondaryValue() / 5.0)));
                String liftunit = "kg";
                String restunit = "kg";
                // From 10000 kg the value is divided by 1000 and labelled tons, so 25600 kg
                // becomes 25.6 tons; from 1000000 kg it is divided by 1000000 and labelled ktons,
                // so STR 80, 1638400 kg, becomes 1.6384 and prints as 1.6 ktons.
                if (STRlift >= 1000000) {
                    liftunit = "ktons";
                    STRlift /= 1000000.0;
                } else if (STRlift >= 10000) {
                    liftunit = "tons";
                    STRlift /= 1000.0;
                }

                // The secondary lift picks its unit on its own, so primary and secondary may end
                // in different units.
                if (STRREST >= 1000000) {
                    restunit = "ktons";
                    STRREST /= 1000000.0;
                } else if (STRREST >= 10000) {
                    restunit = "tons";
                    STRREST /= 1000.0;
                }

                // Round to one decimal place
                BigDecimal bigSTR = new BigDecimal(STRlift);
                bigSTR = bigSTR.setScale(1, BigDecimal.ROUND_HALF_UP);

                BigDecimal bigREST = new BigDecimal(STRREST);
                bigREST = bigREST.setScale(1, BigDecimal.ROUND_HALF_UP);

                // The unit follows the number without a space; primary STR 50 with secondary STR
                // 40 gives 25.6tons/6400.0kg.
                String strliftrest = bigSTR.toString() + liftunit;
                if (STRlift != STRREST) {
                    strliftrest += "/" + bigREST.toString() + restunit;
                }

                // The secondary lift is only shown when it differs from the primary lift.
                strValue = swapValue("<!--" + strBlock + "_LIFT-->", strliftrest, strValue);

                // END costs come from the Strength object for each value; equal costs show once
                // and different ones as primary/secondary, for example 4/2.
                int strEnd = ((Strength) str).getPrimaryEND();
                int reststrEnd = ((Strength) str).getSecondaryEND();

                String endStrStr = "";
                if (strEnd != reststrEnd) {
                    endStrStr = strEnd + "/" + reststrEnd;
                } else {
                    endStrStr += strEnd;
                }

                // Only the first IF_END block inside this STR block is decided: it stays when the
                // END text is non-blank and not "0", so a STR costing no END hides that markup.
                String endstrStart = getLongValue("<!--IF_END-->", "<!--/IF_END-->", strValue);
                if (endstrStart != null) {
                    if (endStrStr.trim().length() != 0 && endStrStr.equals("0") == false) {
                        strValue = swapLongValue("<!--IF_END-->", "<!--/IF_END-->", endstrStart, strValue);
                    } else {
                        strValue = swapLongValue("<!--IF_END-->", "<!--/IF_END-->", "", strValue);
                    }
                }

                // STR_END gets the same text that decided the IF_END block.
                strValue = swapValue("<!--" + strBlock + "_END-->", endStrStr, strValue);

                // swapValue replaces every occurrence of this exact block text, so identical STR
                // blocks are all filled in one pass.
                parsedTemplate = swapValue(fullAreaStr, strValue, parsedTemplate);

                // Re-reading from the updated template finds the next STR block that differs from
                // those already filled, or null to end the loop.
                startStr = getLongValue("<!--" + strBlock + "-->", "<!--/" + strBlock + "-->", parsedTemplate);
            } // end while loop
        } // DEXTERITY
        String dexBlock = "DEX";
        String startDex = getLongValue("<!--" + dexBlock + "-->", "<!--/" + dexBlock + "-->", parsedTemplate);
        // DEX blocks get the shared tags plus INITIATIVE, which adds Lightning Reflexes levels to
        // DEX.
        Characteristic dex = hero.getCharacteristic(2);

        if (startDex != null && dex == null) {
            // If the character does not have the DEX on his record 
            parsedTemplate = swapLongValue("<!--" + dexBlock + "-->", "<!--/" + dexBlock + "-->", "", parsedTemplate);
        } else {
            while (startDex != null) {
                String fullAreaStr = "<!--" + dexBlock + "-->" + startDex + "<!--/" + dexBlock + "-->";

                // Shared tags are filled first; INITIATIVE is the only DEX-specific tag.
                String dexValue = getGeneralCharString(startDex, dexBlock, dex);

                // Initiative: DEX plus the levels of Lightning Reflexes (all actions)
                long secondaryI = Rounder.roundHalfUp(dex.getSecondaryValue());
                long primaryI = Rounder.roundHalfUp(dex.getPrimaryValue());

                for (int j = 0; j < hero.getTalents().size(); j++) {
                    GenericObject obj = ((GenericObject) hero.getTalents().get(j));
                    // Matched by XMLID and then cast, so every object carrying that XMLID must be
                    // a LightningReflexesAll.
                    if (obj.getXMLID().equals("LIGHTNING_REFLEXES_ALL")) {
                        LightningReflexesAll l = (LightningReflexesAll) obj;
                        primaryI += l.getLevels();
                        secondaryI += l.getLevels();
                    } else if (obj instanceof List) {
                        List list = (List) obj;
                        for (int k = 0; k < list.getObjects().size(); k++) {
                            GenericObject obj2 = ((GenericObject) list.getObjects().get(k));
                            if (obj2.getXMLID().equals("LIGHTNING_REFLEXES_ALL")) {
                                LightningReflexesAll l = (LightningReflexesAll) obj2;
                                primaryI += l.getLevels();
                                secondaryI += l.getLevels();
                            }
                        }
                    }
                }
                // powers

                for (int j = 0; j < hero.getPowers().size(); j++) {
                    // Powers are searched the same way as talents, directly and one List deep.
                    GenericObject obj = ((GenericObject) hero.getPowers().get(j));

                    if (obj.getXMLID().equals("LIGHTNING_REFLEXES_ALL")) {
                        LightningReflexesAll l = (LightningReflexesAll) obj;
                        primaryI += l.getLevels();
                        secondaryI += l.getLevels();
                    } else if (obj instanceof List) {
                        List list = (List) obj;
                        for (int k = 0; k < list.getObjects().size(); k++) {
                            GenericObject obj2 = ((GenericObject) list.getObjects().get(k));
                            if (obj2.getXMLID().equals("LIGHTNING_REFLEXES_ALL")) {
                                LightningReflexesAll l = (LightningReflexesAll) obj2;
                                primaryI += l.getLevels();
                                secondaryI += l.getLevels();
                            }
                        }
                    }
                }

                //equipment

                for (int j = 0; j < hero.getEquipment().size(); j++) {
                    // Equipment is the third list searched for the same XMLID.
                    GenericObject obj = ((GenericObject) hero.getEquipment().get(j));
                    if (obj.getXMLID().equals("LIGHTNING_REFLEXES_ALL")) {
                        LightningReflexesAll l = (LightningReflexesAll) obj;
                        primaryI += l.getLevels();
                        secondaryI += l.getLevels();
                    } else if (obj instanceof List) {
                        List list = (List) obj;
                        for (int k = 0; k < list.getObjects().size(); k++) {
                            GenericObject obj2 = ((GenericObject) list.getObjects().get(k));
                            if (obj2.getXMLID().equals("LIGHTNING_REFLEXES_ALL")) {
                                LightningReflexesAll l = (LightningReflexesAll) obj2;
                                primaryI += l.getLevels();
                                secondaryI += l.getLevels();
                            }
                        }
                    }
                }

                // Shown as primary / secondary, with spaces, when they differ: DEX 18 and
                // secondary DEX 15 with 3 levels give "21 / 18"; equal values show once.
                String initdex = "" + primaryI;
                if (primaryI != secondaryI) {
                    initdex += " / " + secondaryI;
                }
                dexValue = swapValue("<!--INITIATIVE-->", initdex, dexValue);

                // Replaces every copy of this DEX block's text at once, as for STR.
                parsedTemplate = swapValue(fullAreaStr, dexValue, parsedTemplate);

                startDex = getLongValue("<!--" + dexBlock + "-->", "<!--/" + dexBlock + "-->", parsedTemplate);
            } // end while loop
        } // CONSTITUTION

        String conBlock = "CON";
        String startCon = getLongValue("<!--" + conBlock + "-->", "<!--/" + conBlock + "-->", parsedTemplate);
        // CON and the simple blocks after it use only the shared tags from getGeneralCharString,
        // in the same find, render, replace, re-read loop as STR.
        Characteristic con = hero.getCharacteristic(3);

        if (startCon != null && con == null) {
            // If the character does not have the CON on his record 
            parsedTemplate = swapLongValue("<!--" + conBlock + "-->", "<!--/" + conBlock + "-->", "", parsedTemplate);
        } else {
            while (startCon != null) {
                String fullAreaStr = "<!--" + conBlock + "-->" + startCon + "<!--/" + conBlock + "-->";

                // No CON-specific tags exist, so the shared fill is the whole rendering.
                String conValue = getGeneralCharString(startCon, conBlock, con);

                parsedTemplate = swapValue(fullAreaStr, conValue, parsedTemplate);

                startCon = getLongValue("<!--" + conBlock + "-->", "<!--/" + conBlock + "-->", parsedTemplate);
            } // end while loop
        } // BODY

        String bodBlock = "BODY";
        String startBod = getLongValue("<!--" + bodBlock + "-->", "<!--/" + bodBlock + "-->", parsedTemplate);
        // BODY blocks, like CON, get only the shared tags.
        Characteristic bod = hero.getCharacteristic(4);

        if (startBod != null && bod == null) {
            // If the character does not have the BODY on his record 
            parsedTemplate = swapLongValue("<!--" + bodBlock + "-->", "<!--/" + bodBlock + "-->", "", parsedTemplate);
        } else {
            while (startBod != null) {
                String fullAreaStr = "<!--" + bodBlock + "-->" + startBod + "<!--/" + bodBlock + "-->";

                String bodyValue = getGeneralCharString(startBod, bodBlock, bod);

                parsedTemplate = swapValue(fullAreaStr, bodyValue, parsedTemplate);

                startBod = getLongValue("<!--" + bodBlock + "-->", "<!--/" + bodBlock + "-->", parsedTemplate);
            } // end while loop
        } // INTELLIGENCE

        String intBlock = "INT";
        String startInt = getLongValue("<!--" + intBlock + "-->", "<!--/" + intBlock + "-->", parsedTemplate);
        // INT blocks use the shared tags; PER_ROLL was filled earlier outside any block.
        Characteristic intel = hero.getCharacteristic(5);

        if (startInt != null && intel == null) {
            parsedTemplate = swapLongValue("<!--" + intBlock + "-->", "<!--/" + intBlock + "-->", "", parsedTemplate);
        } else {
            while (startInt != null) {
                String fullAreaStr = "<!--" + intBlock + "-->" + startInt + "<!--/" + intBlock + "-->";

                String intValue = getGeneralCharString(startInt, intBlock, intel);

                parsedTemplate = swapValue(fullAreaStr, intValue, parsedTemplate);

                startInt = getLongValue("<!--" + intBlock + "-->", "<!--/" + intBlock + "-->", parsedTemplate);
            } // end while loop
        } // EGO

        String egoBlock = "EGO";
        String startEgo = getLongValue("<!--" + egoBlock + "-->", "<!--/" + egoBlock + "-->", parsedTemplate);
        // EGO blocks get the shared tags; EGO is read again later for Mental Defense and ECV.
        Characteristic ego = hero.getCharacteristic(6);

        if (startEgo != null && ego == null) {
            parsedTemplate = swapLongValue("<!--" + egoBlock + "-->", "<!--/" + egoBlock + "-->", "", parsedTemplate);
        } else {
            while (startEgo != null) {
                String fullAreaStr = "<!--" + egoBlock + "-->" + startEgo + "<!--/" + egoBlock + "-->";

                String egoValue = getGeneralCharString(startEgo, egoBlock, ego);

                parsedTemplate = swapValue(fullAreaStr, egoValue, parsedTemplate);

                startEgo = getLongValue("<!--" + egoBlock + "-->", "<!--/" + egoBlock + "-->", parsedTemplate);
            } // end while loop
        } // PRESENCE

        String presBlock = "PRE";
        String startPres = getLongValue("<!--" + presBlock + "-->", "<!--/" + presBlock + "-->", parsedTemplate);
        // Index 7 is cast to Presence earlier, and PRE blocks add PRE_DICE to the shared tags.
        Characteristic pres = hero.getCharacteristic(7);

        if (startPres != null && pres == null) {
            parsedTemplate = swapLongValue("<!--" + presBlock + "-->", "<!--/" + presBlock + "-->", "", parsedTemplate);
        } else {
            while (startPres != null) {
                String fullAreaStr = "<!--" + presBlock + "-->" + startPres + "<!--/" + presBlock + "-->";

                String presValue = getGeneralCharString(startPres, presBlock, pres);

                // PRE dice: one d6 per 5 points of PRE, e.g. 5d6/3d6 for 25 PRE / 15 PRE

                String totalPrimaryDice = "";

                // Dice are in the format "1/2", "1", "1 1/2", "2" and so on
                double primaryDice = (pres.getPrimaryValue() - ((int) (pres.getPrimaryValue()) % 5)) / 5.0;
                // PRE dice follow the STR rule: one die per 5 points and a half die for a
                // remainder of 3 or 4.
                int primaryDiceRemainder = ((int) (pres.getPrimaryValue()) % 5);

                if (primaryDiceRemainder > 2 && primaryDice > 0) {
                    totalPrimaryDice = Rounder.roundHalfUp(primaryDice) + " 1/2";
                } else if (primaryDiceRemainder > 2) {
                    totalPrimaryDice = "1/2";
                } else {
                    totalPrimaryDice = "" + Rounder.roundHalfUp(primaryDice);
                }
                totalPrimaryDice += "d6";

                String secondaryDice = "";
                // The secondary value goes through Rounder.roundDown before the remainder is
                // taken.
                double secondaryDiceNum = (pres.getSecondaryValue() - (Rounder.roundDown(pres.getSecondaryValue()) % 5)) / 5.0;
                int secondaryDiceRemainder = ((int) Rounder.roundDown(pres.getSecondaryValue()) % 5);

                if (secondaryDiceRemainder > 2 && secondaryDiceNum > 0) {
                    secondaryDice = Rounder.roundHalfUp(secondaryDiceNum) + " 1/2";
                } else if (secondaryDiceRemainder > 2) {
                    secondaryDice = "1/2";
                } else {
                    secondaryDice = "" + Rounder.roundHalfUp(secondaryDiceNum);
                }
                secondaryDice += "d6";

                // Combined as for STR: PRE 25 and 15 give 5d6/3d6, and PRE 23 alone gives 4 1/2d6.
                if (totalPrimaryDice.equals(secondaryDice) == false) {
                    totalPrimaryDice += "/" + secondaryDice;
                }

                presValue = swapValue("<!--" + presBlock + "_DICE-->", totalPrimaryDice, presValue);
                parsedTemplate = swapValue(fullAreaStr, presValue, parsedTemplate);

                startPres = getLongValue("<!--" + presBlock + "-->", "<!--/" + presBlock + "-->", parsedTemplate);
            } // end while loop
        } // COMELINESS

        String comBlock = "COM";
        String startCom = getLongValue("<!--" + comBlock + "-->", "<!--/" + comBlock + "-->", parsedTemplate);
        // COM blocks get only the shared tags.
        Characteristic com = hero.getCharacteristic(8);

        if (startCom != null && com == null) {
            parsedTemplate = swapLongValue("<!--" + comBlock + "-->", "<!--/" + comBlock + "-->", "", parsedTemplate);
        } else {
            while (startCom != null) {
                String fullAreaStr = "<!--" + comBlock + "-->" + startCom + "<!--/" + comBlock + "-->";

                String comValue = getGeneralCharString(startCom, comBlock, com);

                parsedTemplate = swapValue(fullAreaStr, comValue, parsedTemplate);

                startCom = getLongValue("<!--" + comBlock + "-->", "<!--/" + comBlock + "-->", parsedTemplate);
            } // end while loop
        } // Physical Defense

        String pdBlock = "PD";
        String startPd = getLongValue("<!--" + pdBlock + "-->", "<!--/" + pdBlock + "-->", parsedTemplate);
        // Index 9 is cast to PhysicalDefense below, so it must hold that type whenever it is not
        // null.
        Characteristic pd = hero.getCharacteristic(9);

        // The startPd test keeps the cast and the getResistantTotal calls from running when there
        // is no PD block; with a plain else a hero lacking PD would reach those calls with a null
        // d.
        if (startPd != null && pd == null) {
            parsedTemplate = swapLongValue("<!--" + pdBlock + "-->", "<!--/" + pdBlock + "-->", "", parsedTemplate);
        } else if (startPd != null) {
            // The totals are calculated once, before the loop.
            PhysicalDefense d = (PhysicalDefense) pd;
            // Totals come from the PhysicalDefense object; the true argument is stored as the
            // primary value and false as the secondary.
            int rpdPrimary = d.getResistantTotal(true);
            int rpdSecondary = d.getResistantTotal(false);
            int npdPrimary = d.getNonresistantTotal(true);
            int npdSecondary = d.getNonresistantTotal(false);

            // Each total shows once when both values match and as primary/secondary otherwise, so
            // 8 and 8 give 8 while 10 and 8 give 10/8.
            String rpdString = "" + rpdPrimary;
            if (rpdPrimary != rpdSecondary) {
                rpdString += "/" + rpdSecondary;
            }

            String npdString = "" + npdPrimary;
            if (npdPrimary != npdSecondary) {
                npdString += "/" + npdSecondary;
            }

            while (startPd != null) {
                String fullAreaStr = "<!--" + pdBlock + "-->" + startPd + "<!--/" + pdBlock + "-->";

                String pdValue = getGeneralCharString(startPd, pdBlock, pd);

                // Totals use the combined strings, while the resistant primary and secondary tags
                // below get plain numbers even when equal.
                pdValue = swapValue("<!--" + pdBlock + "_NONRESISTANT_TOTAL-->", npdString, pdValue);
                pdValue = swapValue("<!--" + pdBlock + "_RESISTANT_TOTAL-->", rpdString, pdValue);

                pdValue = swapValue("<!--" + pdBlock + "_RESISTANT_PRIMARY-->", "" + rpdPrimary, pdValue);
                pdValue = swapValue("<!--" + pdBlock + "_RESISTANT_SECONDARY-->", "" + rpdSecondary, pdValue);

                parsedTemplate = swapValue(fullAreaStr, pdValue, parsedTemplate);

                startPd = getLongValue("<!--" + pdBlock + "-->", "<!--/" + pdBlock + "-->", parsedTemplate);
            } // end while loop
        } // Energy Defense

        String edBlock = "ED";
        String startEd = getLongValue("<!--" + edBlock + "-->", "<!--/" + edBlock + "-->", parsedTemplate);
        // ED mirrors PD, with index 10 cast to EnergyDefense.
        Characteristic ed = hero.getCharacteristic(10);

        // As for PD, the else-if needs an ED block before the cast and the totals run.
        if (startEd != null && ed == null) {
            parsedTemplate = swapLongValue("<!--" + edBlock + "-->", "<!--/" + edBlock + "-->", "", parsedTemplate);
        } else if (startEd != null) {
            // Before looping, set the strings for the loop
            EnergyDefense d = (EnergyDefense) ed;
            // Same rule as PD: true gives the primary total and false the secondary one.
            int rpdPrimary = d.getResistantTotal(true);
            int rpdSecondary = d.getResistantTotal(false);
            int npdPrimary = d.getNonresistantTotal(true);
            int npdSecondary = d.getNonresistantTotal(false);

            String rpdString = "" + rpdPrimary;
            if (rpdPrimary != rpdSecondary) {
                rpdString += "/" + rpdSecondary;
            }

            String npdString = "" + npdPrimary;
            if (npdPrimary != npdSecondary) {
                npdString += "/" + npdSecondary;
            }

            String fullAreaStr = "";

            while (startEd != null) {
                fullAreaStr = "<!--" + edBlock + "-->" + startEd + "<!--/" + edBlock + "-->";

                String edValue = getGeneralCharString(startEd, edBlock, ed);
                edValue = swapValue("<!--" + edBlock + "_NONRESISTANT_TOTAL-->", npdString, edValue);
                edValue = swapValue("<!--" + edBlock + "_RESISTANT_TOTAL-->", rpdString, edValue);

                edValue = swapValue("<!--" + edBlock + "_RESISTANT_PRIMARY-->", "" + rpdPrimary, edValue);
                edValue = swapValue("<!--" + edBlock + "_RESISTANT_SECONDARY-->", "" + rpdSecondary, edValue);

                parsedTemplate = swapValue(fullAreaStr, edValue, parsedTemplate);

                startEd = getLongValue("<!--" + edBlock + "-->", "<!--/" + edBlock + "-->", parsedTemplate);
            } // end while loop
        } // Speed 

        String spdBlock = "SPD";
        String startSpd = getLongValue("<!--" + spdBlock + "-->", "<!--/" + spdBlock + "-->", parsedTemplate);
        // SPD blocks use the same characteristic that drove the phase blocks.
        Characteristic spd1 = hero.getCharacteristic(11);

        // Without SPD the first SPD block is emptied, matching the other characteristics.
        if (startSpd != null && spd1 == null) {
            parsedTemplate = swapLongValue("<!--" + spdBlock + "-->", "<!--/" + spdBlock + "-->", "", parsedTemplate);
        } else {
            while (startSpd != null) {
                String fullAreaStr = "<!--" + spdBlock + "-->" + startSpd + "<!--/" + spdBlock + "-->";

                // SPD_VAL and SPD_BASE are filled before getGeneralCharString so they keep their
                // SPD formats; that call then finds those tags gone. fullAreaStr was built before
                // this change, so it still matches the template text.
                startSpd = swapValue("<!--" + spdBlock + "_VAL-->", "" + Rounder.roundHalfUp(spd1.getCharacteristicValue()), startSpd);
                // The base prints with one decimal place, such as 2.0 or 2.2, where
                // getGeneralCharString would give a whole number.
                BigDecimal spdBase = new BigDecimal(spd1.getBaseValue());
                spdBase = spdBase.setScale(1, BigDecimal.ROUND_HALF_UP);
                String spdValue = getGeneralCharString(swapValue("<!--" + spdBlock + "_BASE-->", spdBase.toString(), startSpd), spdBlock, spd1);

                parsedTemplate = swapValue(fullAreaStr, spdValue, parsedTemplate);

                startSpd = getLongValue("<!--" + spdBlock + "-->", "<!--/" + spdBlock + "-->", parsedTemplate);
            } // end while loop
        } // REC

        String recBlock = "REC";
        String startRec = getLongValue("<!--" + recBlock + "-->", "<!--/" + recBlock + "-->", parsedTemplate);
        // REC blocks get only the shared tags.
        Characteristic rec = hero.getCharacteristic(12);

        if (startRec != null && rec == null) {
            parsedTemplate = swapLongValue("<!--" + recBlock + "-->", "<!--/" + recBlock + "-->", "", parsedTemplate);
        } else {
            while (startRec != null) {
                String fullAreaStr = "<!--" + recBlock + "-->" + startRec + "<!--/" + recBlock + "-->";

                String recValue = getGeneralCharString(startRec, recBlock, rec);

                parsedTemplate = swapValue(fullAreaStr, recValue, parsedTemplate);

                startRec = getLongValue("<!--" + recBlock + "-->", "<!--/" + recBlock + "-->", parsedTemplate);
            } // end while loop
        } // END

        String endBlock = "END";
        String startEnd = getLongValue("<!--" + endBlock + "-->", "<!--/" + endBlock + "-->", parsedTemplate);
        // END blocks get only the shared tags; their tag name is not found inside IF_END because
        // the name must follow the comment opener directly.
        Characteristic end = hero.getCharacteristic(13);

        if (startEnd != null && end == null) {
            parsedTemplate = swapLongValue("<!--" + endBlock + "-->", "<!--/" + endBlock + "-->", "", parsedTemplate);
        } else {
            while (startEnd != null) {
                String fullAreaStr = "<!--" + endBlock + "-->" + startEnd + "<!--/" + endBlock + "-->";

                String endValue = getGeneralCharString(startEnd, endBlock, end);

                parsedTemplate = swapValue(fullAreaStr, endValue, parsedTemplate);

                startEnd = getLongValue("<!--" + endBlock + "-->", "<!--/" + endBlock + "-->", parsedTemplate);
            } // end while loop
        } // STUN

        String stunBlock = "STUN";
        String startStun = getLongValue("<!--" + stunBlock + "-->", "<!--/" + stunBlock + "-->", parsedTemplate);
        // STUN may be ignored below even when the hero has the characteristic.
        Characteristic stun = hero.getCharacteristic(14);

        // An AUTOMATON power whose selected option's XMLID, upper-cased, starts with NOSTUN makes
        // STUN count as missing, so the first STUN block is emptied instead of filled.
        if (GenericObject.findObjectByID(hero.getPowers(), "AUTOMATON") != null) {
            Automaton auto = (Automaton) GenericObject.findObjectByID(hero.getPowers(), "AUTOMATON");
            if (auto.getSelectedOption().getXMLID().toUpperCase().startsWith("NOSTUN")) {
                stun = null;
            }
        }

        if (startStun != null && stun == null) {
            parsedTemplate = swapLongValue("<!--" + stunBlock + "-->", "<!--/" + stunBlock + "-->", "", parsedTemplate);
        } else {
            while (startStun != null) {
                String fullAreaStr = "<!--" + stunBlock + "-->" + startStun + "<!--/" + stunBlock + "-->";

                String stunValue = getGeneralCharString(startStun, stunBlock, stun);

                parsedTemplate = swapValue(fullAreaStr, stunValue, parsedTemplate);

                startStun = getLongValue("<!--" + stunBlock + "-->", "<!--/" + stunBlock + "-->", parsedTemplate);
            } // end while loop
        } // DEFENCE

        String defBlock = "DEF";
        String startDef = getLongValue("<!--" + defBlock + "-->", "<!--/" + defBlock + "-->", parsedTemplate);
        // DEF blocks get only the shared tags.
        Characteristic def = hero.getCharacteristic(16);

        if (startDef != null && def == null) {
            parsedTemplate = swapLongValue("<!--" + defBlock + "-->", "<!--/" + defBlock + "-->", "", parsedTemplate);
        } else {
            while (startDef != null) {
                String fullAreaStr = "<!--" + defBlock + "-->" + startDef + "<!--/" + defBlock + "-->";

                String defValue = getGeneralCharString(startDef, defBlock, def);

                parsedTemplate = swapValue(fullAreaStr, defValue, parsedTemplate);

                startDef = getLongValue("<!--" + defBlock + "-->", "<!--/" + defBlock + "-->", parsedTemplate);
            } // end while loop
        } // SIZE

        String sizeBlock = "SIZE";
        String startSize = getLongValue("<!--" + sizeBlock + "-->", "<!--/" + sizeBlock + "-->", parsedTemplate);
        // SIZE blocks get only the shared tags.
        Characteristic size = hero.getCharacteristic(15);

        if (startSize != null && size == null) {
            parsedTemplate = swapLongValue("<!--" + sizeBlock + "-->", "<!--/" + sizeBlock + "-->", "", parsedTemplate);
        } else {
            while (startSize != null) {
                String fullAreaStr = "<!--" + sizeBlock + "-->" + startSize + "<!--/" + sizeBlock + "-->";

                String sizeValue = getGeneralCharString(startSize, sizeBlock, size);

                parsedTemplate = swapValue(fullAreaStr, sizeValue, parsedTemplate);

                startSize = getLongValue("<!--" + sizeBlock + "-->", "<!--/" + sizeBlock + "-->", parsedTemplate);
            } // end while loop
        } // Running Speed

        String runningBlock = "RUNNING";
        String startRunning = getLongValue("<!--" + runningBlock + "-->", "<!--/" + runningBlock + "-->", parsedTemplate);
        // RUNNING blocks are filled here with the shared tags; IF_RUNNING blocks are filled later
        // by swapMovementString.
        Characteristic running = hero.getCharacteristic(17);

        if (startRunning != null && running == null) {
            parsedTemplate = swapLongValue("<!--" + runningBlock + "-->", "<!--/" + runningBlock + "-->", "", parsedTemplate);
        } else {
            while (startRunning != null) {
                String fullAreaStr = "<!--" + runningBlock + "-->" + startRunning + "<!--/" + runningBlock + "-->";

                String runningValue = getGeneralCharString(startRunning, runningBlock, running);

                parsedTemplate = swapValue(fullAreaStr, runningValue, parsedTemplate);

                startRunning = getLongValue("<!--" + runningBlock + "-->", "<!--/" + runningBlock + "-->", parsedTemplate);
            } // end while loop
        } // Swimming

        String swimmingBlock = "SWIMMING";
        String startSwimming = getLongValue("<!--" + swimmingBlock + "-->", "<!--/" + swimmingBlock + "-->", parsedTemplate);
        // SWIMMING blocks work the same way as RUNNING.
        Characteristic swimming = hero.getCharacteristic(18);

        if (startSwimming != null && swimming == null) {
            parsedTemplate = swapLongValue("<!--" + swimmingBlock + "-->", "<!--/" + swimmingBlock + "-->", "", parsedTemplate);
        } else {
            while (startSwimming != null) {
                String fullAreaStr = "<!--" + swimmingBlock + "-->" + startSwimming + "<!--/" + swimmingBlock + "-->";

                String swimmingValue = getGeneralCharString(startSwimming, swimmingBlock, swimming);

                parsedTemplate = swapValue(fullAreaStr, swimmingValue, parsedTemplate);

                startSwimming = getLongValue("<!--" + swimmingBlock + "-->", "<!--/" + swimmingBlock + "-->", parsedTemplate);
            } // end while loop
        } // Leaping

        String leapingBlock = "LEAPING";
        String startLeaping = getLongValue("<!--" + leapingBlock + "-->", "<!--/" + leapingBlock + "-->", parsedTemplate);
        // LEAPING has its own distance tags besides the shared ones.
        Characteristic leaping = hero.getCharacteristic(19);

        if (startLeaping != null && leaping == null) {
            parsedTemplate = swapLongValue("<!--" + leapingBlock + "-->", "<!--/" + leapingBlock + "-->", "", parsedTemplate);
        } else {
            while (startLeaping != null) {
                String fullAreaStr = "<!--" + leapingBlock + "-->" + startLeaping + "<!--/" + leapingBlock + "-->";

                // Index 19 is cast to Leaping, which supplies separate forward and upward
                // distances for the primary and secondary values.
                double primaryForward = ((Leaping) leaping).getPrimaryForward();
                double primaryUpward = ((Leaping) leaping).getPrimaryUpward();
                double secondaryForward = ((Leaping) leaping).getSecondaryForward();
                double secondaryUpward = ((Leaping) leaping).getSecondaryUpward();

                // Distances are shown in whole and half inches
                String primaryForwardStr;
                // Distances snap to half inches by their fractional part: above 0.75 moves to the
                // next whole inch, above 0.25 shows a half, otherwise the whole part stays. 3.8
                // shows as 4", 3.5 as 3 1/2", 3.2 as 3".
                if (primaryForward - Rounder.roundDown(primaryForward) > 0.75) {
                    primaryForwardStr = Rounder.roundUp(primaryForward) + "\"";
                } else if (primaryForward - Rounder.roundDown(primaryForward) > 0.25) {
                    primaryForwardStr = Rounder.roundDown(primaryForward) + " 1/2\"";
                } else {
                    primaryForwardStr = Rounder.roundDown(primaryForward) + "\"";
                }

                String primaryUpwardStr;
                // Upward distance uses the same half-inch rule.
                if (primaryUpward - Rounder.roundDown(primaryUpward) > 0.75) {
                    primaryUpwardStr = Rounder.roundUp(primaryUpward) + "\"";
                } else if (primaryUpward - Rounder.roundDown(primaryUpward) > 0.25) {
                    primaryUpwardStr = Rounder.roundDown(primaryUpward) + " 1/2\"";
                } else {
                    primaryUpwardStr = Rounder.roundDown(primaryUpward) + "\"";
                }

                // One value shows when forward and upward are equal; otherwise forward/upward. The
                // comparison uses the unrounded doubles.
                String primaryStr = primaryUpwardStr;
                if (primaryForward != primaryUpward) {
                    primaryStr = primaryForwardStr + "/" + primaryUpwardStr;
                }

                String secondaryForwardStr;
                // Secondary forward and upward distances use the same half-inch rule.
                if (secondaryForward - Rounder.roundDown(secondaryForward) > 0.75) {
                    secondaryForwardStr = Rounder.roundUp(secondaryForward) + "\"";
                } else if (secondaryForward - Rounder.roundDown(secondaryForward) > 0.25) {
                    secondaryForwardStr = Rounder.roundDown(secondaryForward) + " 1/2\"";
                } else {
                    secondaryForwardStr = Rounder.roundDown(secondaryForward) + "\"";
                }

                String secondaryUpwardStr;
                if (secondaryUpward - Rounder.roundDown(secondaryUpward) > 0.75) {
                    secondaryUpwardStr = Rounder.roundUp(secondaryUpward) + "\"";
                } else if (secondaryUpward - Rounder.roundDown(secondaryUpward) > 0.25) {
                    secondaryUpwardStr = Rounder.roundDown(secondaryUpward) + " 1/2\"";
                } else {
                    secondaryUpwardStr = Rounder.roundDown(secondaryUpward) + "\"";
                }

                // The secondary pair is combined the same way as the primary pair.
                String secondaryStr = secondaryUpwardStr;
                if (secondaryForward != secondaryUpward) {
                    secondaryStr = secondaryForwardStr + "/" + secondaryUpwardStr;
                }

                // The vertical and horizontal totals pair primary with secondary for one direction
                // instead; upward 4 and 2 give 4"/2".
                String vert = "" + primaryUpwardStr;
                if (primaryUpward != secondaryUpward) {
                    vert = primaryUpwardStr + "/" + secondaryUpwardStr;
                }

                String hori = "" + primaryForwardStr;
                if (primaryForward != secondaryForward) {
                    hori = primaryForwardStr + "/" + secondaryForwardStr;
                }

                // Base leaps come from the characteristic's base value: horizontal is the base
                // rounded half up and vertical is half of it, so a base of 3 gives 3" and 2",
                // since 1.5 rounds half up.
                double leapBaseD = leaping.getBaseValue();
                int leapBase = (int) Rounder.roundHalfUp(leapBaseD);
                int leapVert = (int) Rounder.roundHalfUp(leapBaseD / 2);

                // base leaps are shown as whole inches, e.g. 2"

                startLeaping = swapValue("<!--" + leapingBlock + "_PRIMARY-->", primaryStr, startLeaping);
                // These leaping tags are filled before getGeneralCharString, so LEAPING_PRIMARY
                // and LEAPING_SECONDARY keep their half-inch text rather than the whole numbers
                // that call would insert.
                startLeaping = swapValue("<!--" + leapingBlock + "_SECONDARY-->", secondaryStr, startLeaping);

                startLeaping = swapValue("<!--" + leapingBlock + "_HORIZONTAL_BASE-->", "" + leapBase + "\"", startLeaping);
                startLeaping = swapValue("<!--" + leapingBlock + "_HORIZONTAL_TOTAL-->", "" + hori, startLeaping);

                startLeaping = swapValue("<!--" + leapingBlock + "_VERTICAL_BASE-->", "" + leapVert + "\"", startLeaping);
                startLeaping = swapValue("<!--" + leapingBlock + "_VERTICAL_TOTAL-->", "" + vert, startLeaping);

                // The remaining shared tags are filled in the already prepared block text.
                String leapingValue = getGeneralCharString(startLeaping, leapingBlock, leaping);

                parsedTemplate = swapValue(fullAreaStr, leapingValue, parsedTemplate);

                // As in the SPD loop, startLeaping was changed in this pass, but fullAreaStr still
                // holds the original block text.
                startLeaping = getLongValue("<!--" + leapingBlock + "-->", "<!--/" + leapingBlock + "-->", parsedTemplate);

            } // end while loop
        } // Flight

        // These movement types have no characteristic block here; they appear only through IF_
        // blocks handled by swapMovementString.
        String flightBlock = "FLIGHT";

        // Gliding
        String glidingBlock = "GLIDING";

        //Swinging
        String swingingBlock = "SWINGING";

        // Teleportation
        String teleportationBlock = "TELEPORTATION";

        //	Tunneling
        String tunnelingBlock = "TUNNELING";

        // Runs after the characteristic blocks, so only the IF_ movement blocks are left for this
        // step, one movement type per call.
        parsedTemplate = swapMovementString(parsedTemplate, runningBlock);
        parsedTemplate = swapMovementString(parsedTemplate, swimmingBlock);
        // IF_LEAPING blocks get whole-inch sums from swapMovementString, not the half-inch text
        // used in LEAPING blocks.
        parsedTemplate = swapMovementString(parsedTemplate, leapingBlock);
        parsedTemplate = swapMovementString(parsedTemplate, flightBlock);
        parsedTemplate = swapMovementString(parsedTemplate, glidingBlock);
        parsedTemplate = swapMovementString(parsedTemplate, swingingBlock);
        parsedTemplate = swapMovementString(parsedTemplate, teleportationBlock);
        parsedTemplate = swapMovementString(parsedTemplate, tunnelingBlock);

        // Image
        String imageBlock = getLongValue("<!--IMAGE-->", "<!--/IMAGE-->", parsedTemplate);

        // A null or blank path removes the IMAGE blocks and keeps each IF_NO_IMAGE block's own
        // content.
        if (imagePath == null || imagePath.trim().length() == 0) {
            // Removes every IMAGE block, then keeps each IF_NO_IMAGE block's content by stripping
            // its tags one block per pass.
            parsedTemplate = swapAllLongValues("<!--IMAGE-->", "<!--/IMAGE-->", "", parsedTemplate);
            String ifNoImage = getLongValue("<!--IF_NO_IMAGE-->", "<!--/IF_NO_IMAGE-->", parsedTemplate);
            while (ifNoImage != null) {
                parsedTemplate = swapLongValue("<!--IF_NO_IMAGE-->", "<!--/IF_NO_IMAGE-->", ifNoImage, parsedTemplate);
                ifNoImage = getLongValue("<!--IF_NO_IMAGE-->", "<!--/IF_NO_IMAGE-->", parsedTemplate);
            }
        } else if (imageBlock != null) {
            // Only the first IMAGE block's content is used: its IMAGE_RELATIVE_URL tag becomes the
            // path, every copy of that exact block is replaced, and all IF_NO_IMAGE blocks are
            // removed.
            String img = swapValue("<!--IMAGE_RELATIVE_URL-->", imagePath, imageBlock);
            parsedTemplate = swapAllLongValues("<!--IF_NO_IMAGE-->", "<!--/IF_NO_IMAGE-->", "", swapValue("<!--IMAGE-->" + imageBlock + "<!--/IMAGE-->", img, parsedTemplate));
        }

        // Conditional image block
        imageBlock = getLongValue("<!--IF_IMAGE-->", "<!--/IF_IMAGE-->", parsedTemplate);

        // With a blank path the loop above has already stripped the IF_NO_IMAGE tags, so this
        // second loop finds no block.
        if (imagePath == null || imagePath.trim().length() == 0) {
            parsedTemplate = swapAllLongValues("<!--IF_IMAGE-->", "<!--/IF_IMAGE-->", "", parsedTemplate);
            String ifNoImage = getLongValue("<!--IF_NO_IMAGE-->", "<!--/IF_NO_IMAGE-->", parsedTemplate);
            while (ifNoImage != null) {
                parsedTemplate = swapLongValue("<!--IF_NO_IMAGE-->", "<!--/IF_NO_IMAGE-->", ifNoImage, parsedTemplate);
                ifNoImage = getLongValue("<!--IF_NO_IMAGE-->", "<!--/IF_NO_IMAGE-->", parsedTemplate);
            }
        } else if (imageBlock != null) {
            // With a path set, IF_NO_IMAGE blocks are removed only when an IMAGE or an IF_IMAGE
            // block was found.
            String img = swapValue("<!--IMAGE_RELATIVE_URL-->", imagePath, imageBlock);
            parsedTemplate = swapAllLongValues("<!--IF_NO_IMAGE-->", "<!--/IF_NO_IMAGE-->", "", swapValue("<!--IF_IMAGE-->" + imageBlock + "<!--/IF_IMAGE-->", img, parsedTemplate));
        }

        // Experience and point totals

        int earnedExp = hero.getExperience();
        int basePoints = hero.getBasePoints();
        int disadPoints = hero.getDisadPoints();
        // The spent total passes through Rounder.roundUp and an int cast, so the point figures
        // below are whole numbers.
        int totalPoints = (int) Rounder.roundUp(hero.getSpentTotal());
        int disadsUsed = hero.getDisadsUsed();
        // Experience spent is what the total exceeds base plus used disadvantages: base 100,
        // disadvantages 50 and total 165 give 15. It is clamped at 0, and unspent is earned minus
        // spent, also clamped, so 20 earned leaves 5.
        int spentExp = totalPoints - (basePoints + disadsUsed);
        if (spentExp < 0) {
            spentExp = 0;
        }
        int unspentExp = earnedExp - spentExp;
        if (unspentExp < 0) {
            unspentExp = 0;
        }
        // Real cost is summed per category for the point tags; active cost is summed over skills,
        // perks, talents, maneuvers, powers and characteristics for TOTAL_ACTIVE_COST.
        // Disadvantages and equipment are in neither sum.
        double skillCost = 0;
        double perkCost = 0;
        double talentCost = 0;
        double maneuverCost = 0;
        double powerCost = 0;
        double totalActiveCost = 0;

        GenericObject tempObj = null;
        // Each list is read through GenericObject, so every entry must be one.
        for (int i = 0; i < hero.getSkills().size(); i++) {
            tempObj = (GenericObject) hero.getSkills().get(i);
            skillCost += tempObj.getRealCost();
            totalActiveCost += tempObj.getActiveCost();
        }
        for (int i = 0; i < hero.getPerks().size(); i++) {
            tempObj = (GenericObject) hero.getPerks().get(i);
            perkCost += tempObj.getRealCost();
            totalActiveCost += tempObj.getActiveCost();
        }
        for (int i = 0; i < hero.getTalents().size(); i++) {
            tempObj = (GenericObject) hero.getTalents().get(i);
            talentCost += tempObj.getRealCost();
            totalActiveCost += tempObj.getActiveCost();
        }
        for (int i = 0; i < hero.getManeuvers().size(); i++) {
            tempObj = (GenericObject) hero.getManeuvers().get(i);
            maneuverCost += tempObj.getRealCost();
            totalActiveCost += tempObj.getActiveCost();
        }
        for (int i = 0; i < hero.getPowers().size(); i++) {
            tempObj = (GenericObject) hero.getPowers().get(i);
            powerCost += tempObj.getRealCost();
            totalActiveCost += tempObj.getActiveCost();
        }
        // Characteristics add only active cost; their real cost is taken from
        // getCharacteristicsTotal below.
        for (int i = 0; i < hero.getCharacteristics().size(); i++) {
            totalActiveCost += ((GenericObject) hero.getCharacteristics().get(i)).getActiveCost();
        }

        parsedTemplate = swapValue("<!--EARNED_EXP-->", "" + earnedExp, parsedTemplate);

        // Kept only when some experience is spent; the unspent block below uses the clamped
        // unspent value the same way.
        String ifSpentExp = getLongValue("<!--IF_SPENT_EXP-->", "<!--/IF_SPENT_EXP-->", parsedTemplate);
        while (ifSpentExp != null) {
            if (spentExp == 0) {
                parsedTemplate = swapLongValue("<!--IF_SPENT_EXP-->", "<!--/IF_SPENT_EXP-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_SPENT_EXP-->", "<!--/IF_SPENT_EXP-->", ifSpentExp, parsedTemplate);
            }
            ifSpentExp = getLongValue("<!--IF_SPENT_EXP-->", "<!--/IF_SPENT_EXP-->", parsedTemplate);
        }
        String ifUnspentExp = getLongValue("<!--IF_UNSPENT_EXP-->", "<!--/IF_UNSPENT_EXP-->", parsedTemplate);
        while (ifUnspentExp != null) {
            if (unspentExp == 0) {
                parsedTemplate = swapLongValue("<!--IF_UNSPENT_EXP-->", "<!--/IF_UNSPENT_EXP-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_UNSPENT_EXP-->", "<!--/IF_UNSPENT_EXP-->", ifUnspentExp, parsedTemplate);
            }
            ifUnspentExp = getLongValue("<!--IF_UNSPENT_EXP-->", "<!--/IF_UNSPENT_EXP-->", parsedTemplate);
        }

        parsedTemplate = swapValue("<!--SPENT_EXP-->", "" + spentExp, parsedTemplate);
        parsedTemplate = swapValue("<!--UNSPENT_EXP-->", "" + unspentExp, parsedTemplate);

        parsedTemplate = swapValue("<!--BASE_POINTS-->", "" + basePoints, parsedTemplate);
        // DISAD_POINTS shows the points used and DISAD_POINTS_ALLOWED the limit from
        // getDisadPoints.
        parsedTemplate = swapValue("<!--DISAD_POINTS-->", "" + disadsUsed, parsedTemplate);
        parsedTemplate = swapValue("<!--DISAD_POINTS_ALLOWED-->", "" + disadPoints, parsedTemplate);
        parsedTemplate = swapValue("<!--TOTAL_POINTS-->", "" + totalPoints, parsedTemplate);
        // Each category sum is rounded up on its own, so the shown parts may add up to more than a
        // total rounded once.
        parsedTemplate = swapValue("<!--CHARACTERISTIC_POINTS-->", "" + Rounder.roundUp(hero.getCharacteristicsTotal()), parsedTemplate);
        parsedTemplate = swapValue("<!--SKILL_POINTS-->", "" + Rounder.roundUp(skillCost), parsedTemplate);
        parsedTemplate = swapValue("<!--PERK_POINTS-->", "" + Rounder.roundUp(perkCost), parsedTemplate);
        parsedTemplate = swapValue("<!--TALENT_POINTS-->", "" + Rounder.roundUp(talentCost), parsedTemplate);
        parsedTemplate = swapValue("<!--SKILL_PERK_TALENT_POINTS-->", "" + Rounder.roundUp(skillCost + perkCost + talentCost), parsedTemplate);
        parsedTemplate = swapValue("<!--SKILL_PERK_TALENT_MARTIAL_ART_POINTS-->", "" + Rounder.roundUp(skillCost + perkCost + talentCost + maneuverCost), parsedTemplate);
        // This figure is total points minus characteristic points, not the sum of the category
        // costs above.
        parsedTemplate = swapValue("<!--SKILL_PERK_TALENT_MARTIAL_ART_POWER_POINTS-->", "" + Rounder.roundUp(totalPoints - hero.getCharacteristicsTotal()), parsedTemplate);
        parsedTemplate = swapValue("<!--MARTIAL_ART_POINTS-->", "" + Rounder.roundUp(maneuverCost), parsedTemplate);
        parsedTemplate = swapValue("<!--POWER_POINTS-->", "" + Rounder.roundUp(powerCost), parsedTemplate);
        parsedTemplate = swapValue("<!--POWER_MARTIAL_ART_POINTS-->", "" + Rounder.roundUp(powerCost + maneuverCost), parsedTemplate);
        parsedTemplate = swapValue("<!--TOTAL_ACTIVE_COST-->", "" + Rounder.roundUp(totalActiveCost), parsedTemplate);

        // Do calculations for Mental Defense
        int runningTotal = 0;
        boolean hasMD = false;
        // Mental Defense levels are summed from powers and equipment that are Power instances,
        // except DamageResistance and ForceWall, through getMdLevels; hasMD records whether any of
        // them is a MentalDefense.
        for (int i = 0; i < hero.getPowers().size(); i++) {
            if (hero.getPowers().get(i) instanceof Power
                    && !(hero.getPowers().get(i) instanceof DamageResistance)
                    && !(hero.getPowers().get(i) instanceof ForceWall)) {
                Power pow = (Power) hero.getPowers().get(i);
                runningTotal += pow.getMdLevels();
                if (pow instanceof MentalDefense) {
                    hasMD = true;
                }
            }
        }
        for (int i = 0; i < hero.getEquipment().size(); i++) {
            if (hero.getEquipment().get(i) instanceof Power
                    && !(hero.getEquipment().get(i) instanceof DamageResistance)
                    && !(hero.getEquipment().get(i) instanceof ForceWall)) {
                Power pow = (Power) hero.getEquipment().get(i);
                runningTotal += pow.getMdLevels();
                if (pow instanceof MentalDefense) {
                    hasMD = true;
                }
            }
        }
        // EGO is read again because ego was last set by the EGO block code and is needed here and
        // for ECV.
        ego = hero.getCharacteristic(6);
        // EGO/5 is added only with an EGO, a positive level total and at least one MentalDefense;
        // otherwise the bare sum shows, which may be 0.
        if (ego == null || runningTotal <= 0 || !hasMD) {
            parsedTemplate = swapValue("<!--MENTAL_DEFENSE_TOTAL-->", runningTotal + "", parsedTemplate);
        } else {
            // Mental Defense with EGO/5 added
            int primary = runningTotal + (int) Rounder.roundHalfUp(ego.getPrimaryValue() / 5.0);
            int secondary = runningTotal + (int) Rounder.roundHalfUp(ego.getSecondaryValue() / 5.0);
            String output = primary + "";
            if (primary != secondary) {
                output = primary + "/" + secondary;
            }
            parsedTemplate = swapValue("<!--MENTAL_DEFENSE_TOTAL-->", output, parsedTemplate);
        }

        // Do calculations for Power Defense
        runningTotal = 0;
        // Power Defense counts PowerDefense levels and ForceField power-defense levels, looking
        // one level into CompoundPower parts, first in powers and then in equipment.
        for (int i = 0; i < hero.getPowers().size(); i++) {
            if (hero.getPowers().get(i) instanceof PowerDefense) {
                runningTotal += ((PowerDefense) hero.getPowers().get(i)).getLevels();
            } else if (hero.getPowers().get(i) instanceof ForceField) {
                runningTotal += ((ForceField) hero.getPowers().get(i)).getPowdLevels();
            } else if (hero.getPowers().get(i) instanceof CompoundPower) {
                CompoundPower comp = (CompoundPower) hero.getPowers().get(i);
                for (int j = 0; j < comp.getPowers().size(); j++) {
                    if (comp.getPowers().get(j) instanceof PowerDefense) {
                        runningTotal += ((PowerDefense) comp.getPowers().get(j)).getLevels();
                    } else if (comp.getPowers().get(j) instanceof ForceField) {
                        runningTotal += ((ForceField) comp.getPowers().get(j)).getPowdLevels();
                    }
                }
            }
        }
        // Equipment adds to the same total using the same three cases.
        for (int i = 0; i < hero.getEquipment().size(); i++) {
            if (hero.getEquipment().get(i) instanceof PowerDefense) {
                runningTotal += ((PowerDefense) hero.getEquipment().get(i)).getLevels();
            } else if (hero.getEquipment().get(i) instanceof ForceField) {
                runningTotal += ((ForceField) hero.getEquipment().get(i)).getPowdLevels();
            } else if (hero.getEquipment().get(i) instanceof CompoundPower) {
                CompoundPower comp = (CompoundPower) hero.getEquipment().get(i);
                for (int j = 0; j < comp.getPowers().size(); j++) {
                    if (comp.getPowers().get(j) instanceof PowerDefense) {
                        runningTotal += ((PowerDefense) comp.getPowers().get(j)).getLevels();
                    } else if (comp.getPowers().get(j) instanceof ForceField) {
                        runningTotal += ((ForceField) comp.getPowers().get(j)).getPowdLevels();
                    }
                }
            }
        }
        parsedTemplate = swapValue("<!--POWER_DEFENSE_TOTAL-->", runningTotal + "", parsedTemplate);

        // Combat values: OCV, DCV and ECV, summed from the characteristics
        double runningTotalOCVPrimary = 0;
        double runningTotalOCVSecondary = 0;
        double runningTotalDCVPrimary = 0;
        double runningTotalDCVSecondary = 0;
        double runningTotalECVPrimary = 0;
        double runningTotalECVSecondary = 0;
        // Each combat value stays "0" when its governing characteristic is missing.
        String ocvStrTemp = "0";
        String dcvStrTemp = "0";
        String ecvStrTemp = "0";

        int runningTotalOCV = 0;
        int runningTotalDCV = 0;
        int runningTotalECV = 0;
        //DEXterity
        dex = hero.getCharacteristic(2);
        // OCV and DCV are computed only when a DEX characteristic exists; ECV below likewise needs
        // EGO.
        if (dex != null) {
            runningTotalOCV += (int) Rounder.roundHalfUp(dex.getBaseValue() * dex.getOcvIncrease() / (double) dex.getOcvIncreaseLevels());
            runningTotalDCV += (int) Rounder.roundHalfUp(dex.getBaseValue() * dex.getDcvIncrease() / (double) dex.getDcvIncreaseLevels());

            // Every characteristic with OCV or DCV increase levels contributes, not only DEX: its
            // value divided by the levels step, times the increase with its sign kept. DEX 18 with
            // 1 OCV per 3 points adds 18 / 3 * 1 = 6.
            for (int i = 0; i < hero.getCharacteristics().size(); i++) {
                Characteristic c = (Characteristic) hero.getCharacteristics().elementAt(i);
                if (c.getOcvIncreaseLevels() != 0) {
                    int moddy = 1;
                    if (c.getOcvIncrease() < 0) {
                        moddy = -1;
                    }
                    double levels = Math.abs(c.getOcvIncrease());
                    // moddy times the absolute increase gives back the signed increase, so a
                    // negative increase lowers the total.
                    runningTotalOCVPrimary += levels * (c.getPrimaryValue() / c.getOcvIncreaseLevels()) * moddy;

                }
                if (c.getDcvIncreaseLevels() != 0) {
                    int moddy = 1;
                    if (c.getDcvIncrease() < 0) {
                        moddy = -1;
                    }
                    double levels = Math.abs(c.getDcvIncrease());
                    runningTotalDCVPrimary += levels * (c.getPrimaryValue() / c.getDcvIncreaseLevels()) * moddy;

                }
            }

            // The same sums over secondary values, so primary 21 and secondary 18 with 1 per 3
            // show as 7/6.
            for (int i = 0; i < hero.getCharacteristics().size(); i++) {
                Characteristic c = (Characteristic) hero.getCharacteristics().elementAt(i);
                if (c.getOcvIncreaseLevels() != 0) {
                    int moddy = 1;
                    if (c.getOcvIncrease() < 0) {
                        moddy = -1;
                    }
                    double levels = Math.abs(c.getOcvIncrease());
                    runningTotalOCVSecondary += levels * (c.getSecondaryValue() / c.getOcvIncreaseLevels()) * moddy;

                }
                if (c.getDcvIncreaseLevels() != 0) {
                    int moddy = 1;
                    if (c.getDcvIncrease() < 0) {
                        moddy = -1;
                    }
                    double levels = Math.abs(c.getDcvIncrease());
                    runningTotalDCVSecondary += levels * (c.getSecondaryValue() / c.getDcvIncreaseLevels()) * moddy;

                }
            }
            // Equal sums print once, otherwise primary/secondary, each rounded half up only at
            // this point.
            if (runningTotalOCVPrimary == runningTotalOCVSecondary) {
                ocvStrTemp = "" + Rounder.roundHalfUp(runningTotalOCVPrimary);
            } else {
                ocvStrTemp = Rounder.roundHalfUp(runningTotalOCVPrimary) + "/" + Rounder.roundHalfUp(runningTotalOCVSecondary);
            }

            if (runningTotalDCVPrimary == runningTotalDCVSecondary) {
                dcvStrTemp = "" + Rounder.roundHalfUp(runningTotalDCVPrimary);
            } else {
                dcvStrTemp = Rounder.roundHalfUp(runningTotalDCVPrimary) + "/" + Rounder.roundHalfUp(runningTotalDCVSecondary);
            }

        }
        // ECV follows the same rule, using each characteristic's ECV increase and levels step.
        if (ego != null) {
            runningTotalECV += (int) Rounder.roundHalfUp(ego.getBaseValue() * ego.getEcvIncrease() / (double) ego.getEcvIncreaseLevels());

            for (int i = 0; i < hero.getCharacteristics().size(); i++) {
                Characteristic c = (Characteristic) hero.getCharacteristics().elementAt(i);
                if (c.getEcvIncreaseLevels() != 0) {
                    int moddy = 1;
                    if (c.getEcvIncrease() < 0) {
                        moddy = -1;
                    }
                    double levels = Math.abs(c.getEcvIncrease());
                    runningTotalECVPrimary += levels * (c.getPrimaryValue() / c.getEcvIncreaseLevels()) * moddy;

                }
            }
            for (int i = 0; i < hero.getCharacteristics().size(); i++) {
                Characteristic c = (Characteristic) hero.getCharacteristics().elementAt(i);
                if (c.getEcvIncreaseLevels() != 0) {
                    int moddy = 1;
                    if (c.getEcvIncrease() < 0) {
                        moddy = -1;
                    }
                    double levels = Math.abs(c.getEcvIncrease());
                    runningTotalECVSecondary += levels * (c.getSecondaryValue() / c.getEcvIncreaseLevels()) * moddy;

                }
            }

            if (runningTotalECVPrimary == runningTotalECVSecondary) {
                ecvStrTemp = "" + Rounder.roundHalfUp(runningTotalECVPrimary);
            } else {
                ecvStrTemp = Rounder.roundHalfUp(runningTotalECVPrimary) + "/" + Rounder.roundHalfUp(runningTotalECVSecondary);
            }

        }

        // The three swaps do not touch each other, since each tag name differs.
        parsedTemplate = swapValue("<!--ECV-->", ecvStrTemp, parsedTemplate);
        parsedTemplate = swapValue("<!--OCV-->", ocvStrTemp, parsedTemplate);
        parsedTemplate = swapValue("<!--DCV-->", dcvStrTemp, parsedTemplate);

        //Combat Levels

        String ifCombatLevels = getLongValue("<!--IFCOMBAT_LEVELS-->", "<!--/IFCOMBAT_LEVELS-->", parsedTemplate);
        // The kept-block tag is spelled IFCOMBAT_LEVELS and the hidden one IF_NO_COMBAT_LEVELS;
        // templates must use these exact spellings.
        String ifNoCombatLevels = getLongValue("<!--IF_NO_COMBAT_LEVELS-->", "<!--/IF_NO_COMBAT_LEVELS-->", parsedTemplate);
        // Counts CombatLevels and SkillLevels whose option XMLID is OVERALL; only zero versus
        // non-zero is used.
        int numCombatLevels = 0;
        for (int i = 0; i < hero.getSkills().size(); i++) {
            if (hero.getSkills().elementAt(i) instanceof CombatLevels) {
                numCombatLevels++;
            } else if (hero.getSkills().elementAt(i) instanceof SkillLevels) {
                SkillLevels temp = (SkillLevels) hero.getSkills().elementAt(i);
                if (temp.getSelectedOption() != null
                        && temp.getSelectedOption().getXMLID().equals("OVERALL")) {
                    numCombatLevels++;
                }
            }
        }
        // Powers and equipment, including one level inside CompoundPowers, are searched only when
        // skills gave no match.
        if (numCombatLevels == 0) {
            for (int i = 0; i < hero.getPowers().size(); i++) {
                if (hero.getPowers().elementAt(i) instanceof CombatLevels) {
                    numCombatLevels++;
                } else if (hero.getPowers().elementAt(i) instanceof SkillLevels) {
                    SkillLevels temp = (SkillLevels) hero.getPowers().elementAt(i);
                    if (temp.getSelectedOption() != null
                            && temp.getSelectedOption().getXMLID().equals("OVERALL")) {
                        numCombatLevels++;
                    }
                } else if (hero.getPowers().elementAt(i) instanceof CompoundPower) {
                    CompoundPower comp = (CompoundPower) hero.getPowers().elementAt(i);
                    for (int j = 0; j < comp.getPowers().size(); j++) {
                        if (comp.getPowers().elementAt(j) instanceof CombatLevels) {
                            numCombatLevels++;
                        } else if (comp.getPowers().elementAt(j) instanceof SkillLevels) {
                            SkillLevels temp = (SkillLevels) comp.getPowers().elementAt(j);
                            if (temp.getSelectedOption() != null
                                    && temp.getSelectedOption().getXMLID().equals("OVERALL")) {
                                numCombatLevels++;
                            }
                        }
                    }
                }
            }
            for (int i = 0; i < hero.getEquipment().size(); i++) {
                if (hero.getEquipment().elementAt(i) instanceof CombatLevels) {
                    numCombatLevels++;
                } else if (hero.getEquipment().elementAt(i) instanceof SkillLevels) {
                    SkillLevels temp = (SkillLevels) hero.getEquipment().elementAt(i);
                    if (temp.getSelectedOption() != null
                            && temp.getSelectedOption().getXMLID().equals("OVERALL")) {
                        numCombatLevels++;
                    }
                } else if (hero.getEquipment().elementAt(i) instanceof CompoundPower) {
                    CompoundPower comp = (CompoundPower) hero.getEquipment().elementAt(i);
                    for (int j = 0; j < comp.getPowers().size(); j++) {
                        if (comp.getPowers().elementAt(j) instanceof CombatLevels) {
                            numCombatLevels++;
                        } else if (comp.getPowers().elementAt(j) instanceof SkillLevels) {
                            SkillLevels temp = (SkillLevels) comp.getPowers().elementAt(j);
                            if (temp.getSelectedOption() != null
                                    && temp.getSelectedOption().getXMLID().equals("OVERALL")) {
                                numCombatLevels++;
                            }
                        }
                    }
                }
            }
        }

        // Each pass keeps or empties the first IFCOMBAT_LEVELS block and reads the next.
        while (ifCombatLevels != null) {
            if (numCombatLevels > 0) {
                parsedTemplate = swapLongValue("<!--IFCOMBAT_LEVELS-->", "<!--/IFCOMBAT_LEVELS-->", ifCombatLevels, parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IFCOMBAT_LEVELS-->", "<!--/IFCOMBAT_LEVELS-->", "", parsedTemplate);
            }
            ifCombatLevels = getLongValue("<!--IFCOMBAT_LEVELS-->", "<!--/IFCOMBAT_LEVELS-->", parsedTemplate);
        }
        // IF_NO_COMBAT_LEVELS is the opposite: kept only when nothing was counted.
        while (ifNoCombatLevels != null) {
            if (numCombatLevels > 0) {
                parsedTemplate = swapLongValue("<!--IF_NO_COMBAT_LEVELS-->", "<!--/IF_NO_COMBAT_LEVELS-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_NO_COMBAT_LEVELS-->", "<!--/IF_NO_COMBAT_LEVELS-->", ifNoCombatLevels, parsedTemplate);
            }
            ifNoCombatLevels = getLongValue("<!--IF_NO_COMBAT_LEVELS-->", "<!--/IF_NO_COMBAT_LEVELS-->", parsedTemplate);
        }

        // COMBAT_LEVELS blocks
        String combatLevelsStr = getCombatLevelString(parsedTemplate);
        // getCombatLevelString returns null once no COMBAT_LEVELS block is left, ending the loop;
        // each call renders the first block with that block's own START, STOP and SEPARATOR.
        while (combatLevelsStr != null) {
            parsedTemplate = swapLongValue("<!--COMBAT_LEVELS-->", "<!--/COMBAT_LEVELS-->", combatLevelsStr, parsedTemplate);
            combatLevelsStr = getCombatLevelString(parsedTemplate);
        }
        //Lightning reflexes

        String ifLightningReflexes = getLongValue("<!--IF_LIGHTNING_REFLEXES-->", "<!--/IF_LIGHTNING_REFLEXES-->", parsedTemplate);
        String ifNoLightningReflexes = getLongValue("<!--IF_NO_LIGHTNING_REFLEXES-->", "<!--/IF_NO_LIGHTNING_REFLEXES-->", parsedTemplate);
        // Same zero-or-not count for Lightning Reflexes of either kind: talents first, then powers
        // and equipment only while nothing has been found.
        int lightningCount = 0;
        for (int i = 0; i < hero.getTalents().size(); i++) {
            if (hero.getTalents().get(i) instanceof LightningReflexesAll
                    || hero.getTalents().get(i) instanceof LightningReflexesSingle) {
                lightningCount++;
            }
        }
        if (lightningCount == 0) {
            for (int i = 0; i < hero.getPowers().size(); i++) {
                if (hero.getPowers().get(i) instanceof LightningReflexesAll
                        || hero.getPowers().get(i) instanceof LightningReflexesSingle) {
                    lightningCount++;
                } else if (hero.getPowers().elementAt(i) instanceof CompoundPower) {
                    CompoundPower comp = (CompoundPower) hero.getPowers().elementAt(i);
                    for (int j = 0; j < comp.getPowers().size(); j++) {
                        if (comp.getPowers().elementAt(j) instanceof LightningReflexesAll
                                || comp.getPowers().get(j) instanceof LightningReflexesSingle) {
                            lightningCount++;
                        }
                    }

                }
            }
        }
        if (lightningCount == 0) {
            for (int i = 0; i < hero.getEquipment().size(); i++) {
                if (hero.getEquipment().elementAt(i) instanceof LightningReflexesAll
                        || hero.getEquipment().get(i) instanceof LightningReflexesSingle) {
                    lightningCount++;
                } else if (hero.getEquipment().elementAt(i) instanceof CompoundPower) {
                    CompoundPower comp = (CompoundPower) hero.getEquipment().elementAt(i);
                    for (int j = 0; j < comp.getPowers().size(); j++) {
                        if (comp.getPowers().get(j) instanceof LightningReflexesAll
                                || comp.getPowers().get(j) instanceof LightningReflexesSingle) {
                            lightningCount++;
                        }
                    }

                }
            }
        }
        // Shown when the character has Lightning Reflexes
        while (ifLightningReflexes != null) {

            if (lightningCount > 0) {
                parsedTemplate = swapLongValue("<!--IF_LIGHTNING_REFLEXES-->", "<!--/IF_LIGHTNING_REFLEXES-->", ifLightningReflexes, parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_LIGHTNING_REFLEXES-->", "<!--/IF_LIGHTNING_REFLEXES-->", "", parsedTemplate);
            }
            ifLightningReflexes = getLongValue("<!--IF_LIGHTNING_REFLEXES-->", "<!--/IF_LIGHTNING_REFLEXES-->", parsedTemplate);
        }

        // Shown when the character has no Lightning Reflexes
        while (ifNoLightningReflexes != null) {
            if (lightningCount > 0) {
                parsedTemplate = swapLongValue("<!--IF_NO_LIGHTNING_REFLEXES-->", "<!--/IF_NO_LIGHTNING_REFLEXES-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_NO_LIGHTNING_REFLEXES-->", "<!--/IF_NO_LIGHTNING_REFLEXES-->", ifNoLightningReflexes, parsedTemplate);
            }
            ifNoLightningReflexes = getLongValue("<!--IF_NO_LIGHTNING_REFLEXES-->", "<!--/IF_NO_LIGHTNING_REFLEXES-->", parsedTemplate);
        }

        // Each LIGHTNING_REFLEXES block is rendered with its own range and separator until none is
        // left.
        String lightningReflexesStr = getLightningReflexString(parsedTemplate);
        while (lightningReflexesStr != null) {
            parsedTemplate = swapLongValue("<!--LIGHTNING_REFLEXES-->", "<!--/LIGHTNING_REFLEXES-->", lightningReflexesStr, parsedTemplate);
            lightningReflexesStr = getLightningReflexString(parsedTemplate);
        }

        // Maneuvers

        String ifManeuvers = getLongValue("<!--IFMANEUVERS-->", "<!--/IFMANEUVERS-->", parsedTemplate);
        String ifNoManeuvers = getLongValue("<!--IF_NO_MANEUVERS-->", "<!--/IF_NO_MANEUVERS-->", parsedTemplate);
        // Counts entries that are Maneuver objects; the non-maneuver count below counts the other
        // entries of the same list.
        int numManeuvers = 0;
        if (hero.getManeuvers().size() > 0) {
            for (int ixCount = 0; ixCount < hero.getManeuvers().size(); ixCount++) {
                if (hero.getManeuvers().elementAt(ixCount) instanceof Maneuver) {
                    numManeuvers++;
                }
            }
        }
        // IFMANEUVERS shows when at least one Maneuver exists, regardless of other martial arts
        // entries.
        while (ifManeuvers != null) {
            if (numManeuvers > 0) {
                parsedTemplate = swapLongValue("<!--IFMANEUVERS-->", "<!--/IFMANEUVERS-->", ifManeuvers, parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IFMANEUVERS-->", "<!--/IFMANEUVERS-->", "", parsedTemplate);
            }
            ifManeuvers = getLongValue("<!--IFMANEUVERS-->", "<!--/IFMANEUVERS-->", parsedTemplate);
        }
        while (ifNoManeuvers != null) {
            if (numManeuvers > 0) {
                parsedTemplate = swapLongValue("<!--IF_NO_MANEUVERS-->", "<!--/IF_NO_MANEUVERS-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_NO_MANEUVERS-->", "<!--/IF_NO_MANEUVERS-->", ifNoManeuvers, parsedTemplate);
            }
            ifNoManeuvers = getLongValue("<!--IF_NO_MANEUVERS-->", "<!--/IF_NO_MANEUVERS-->", parsedTemplate);
        }

        String maneuversStr = getManeuverString(parsedTemplate);
        while (maneuversStr != null) {
            parsedTemplate = swapLongValue("<!--MANEUVERS-->", "<!--/MANEUVERS-->", maneuversStr, parsedTemplate);
            maneuversStr = getManeuverString(parsedTemplate);
        }

        // Martial arts entries that are not maneuvers

        String ifGeneralManeuvers = getLongValue("<!--IFNONMANEUVERS-->", "<!--/IFNONMANEUVERS-->", parsedTemplate);
        String ifNoGeneralManeuvers = getLongValue("<!--IF_NO_NONMANEUVERS-->", "<!--/IF_NO_NONMANEUVERS-->", parsedTemplate);
        // Entries that are not Maneuver objects decide IFNONMANEUVERS and IF_NO_NONMANEUVERS.
        int numNonManeuvers = 0;

        if (hero.getManeuvers().size() > 0) {
            for (int ixCount = 0; ixCount < hero.getManeuvers().size(); ixCount++) {
                if (!(hero.getManeuvers().elementAt(ixCount) instanceof Maneuver)) {
                    numNonManeuvers++;
                }
            }
        }
        while (ifGeneralManeuvers != null) {
            if (numNonManeuvers > 0) {
                parsedTemplate = swapLongValue("<!--IFNONMANEUVERS-->", "<!--/IFNONMANEUVERS-->", ifGeneralManeuvers, parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IFNONMANEUVERS-->", "<!--/IFNONMANEUVERS-->", "", parsedTemplate);
            }
            ifGeneralManeuvers = getLongValue("<!--IFNONMANEUVERS-->", "<!--/IFNONMANEUVERS-->", parsedTemplate);
        }
        while (ifNoGeneralManeuvers != null) {
            if (numNonManeuvers > 0) {

                parsedTemplate = swapLongValue("<!--IF_NO_NONMANEUVERS-->", "<!--/IF_NO_NONMANEUVERS-->", "", parsedTemplate);
            } else {

                parsedTemplate = swapLongValue("<!--IF_NO_NONMANEUVERS-->", "<!--/IF_NO_NONMANEUVERS-->", ifNoGeneralManeuvers, parsedTemplate);
            }
            ifNoGeneralManeuvers = getLongValue("<!--IF_NO_NONMANEUVERS-->", "<!--/IF_NO_NONMANEUVERS-->", parsedTemplate);
        }

        // NONMANEUVERS blocks are rendered by getNonManeuverString until it returns null.
        String nonManeuversStr = getNonManeuverString(parsedTemplate);
        while (nonManeuversStr != null) {
            parsedTemplate = swapLongValue("<!--NONMANEUVERS-->", "<!--/NONMANEUVERS-->", nonManeuversStr, parsedTemplate);
            nonManeuversStr = getNonManeuverString(parsedTemplate);
        }

        String ifMartialArts = getLongValue("<!--IFMARTIAL_ARTS-->", "<!--/IFMARTIAL_ARTS-->", parsedTemplate);
        String ifNoMartialArts = getLongValue("<!--IF_NO_MARTIAL_ARTS-->", "<!--/IF_NO_MARTIAL_ARTS-->", parsedTemplate);
        while (ifMartialArts != null) {
            // The martial-arts choice uses the list size, so a list holding only non-maneuver
            // entries still shows IFMARTIAL_ARTS.
            if (hero.getManeuvers().size() > 0) {
                parsedTemplate = swapLongValue("<!--IFMARTIAL_ARTS-->", "<!--/IFMARTIAL_ARTS-->", ifMartialArts, parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IFMARTIAL_ARTS-->", "<!--/IFMARTIAL_ARTS-->", "", parsedTemplate);
            }
            ifMartialArts = getLongValue("<!--IFMARTIAL_ARTS-->", "<!--/IFMARTIAL_ARTS-->", parsedTemplate);
        }
        while (ifNoMartialArts != null) {
            if (hero.getManeuvers().size() > 0) {
                parsedTemplate = swapLongValue("<!--IF_NO_MARTIAL_ARTS-->", "<!--/IF_NO_MARTIAL_ARTS-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_NO_MARTIAL_ARTS-->", "<!--/IF_NO_MARTIAL_ARTS-->", ifNoMartialArts, parsedTemplate);
            }
            ifNoMartialArts = getLongValue("<!--IF_NO_MARTIAL_ARTS-->", "<!--/IF_NO_MARTIAL_ARTS-->", parsedTemplate);
        }

        // All martial arts entries
        String martialArtsStr = getMartialArtsString(parsedTemplate);
        // MARTIAL_ARTS blocks list every entry, maneuvers and others, through
        // getMartialArtsString.
        while (martialArtsStr != null) {
            parsedTemplate = swapLongValue("<!--MARTIAL_ARTS-->", "<!--/MARTIAL_ARTS-->", martialArtsStr, parsedTemplate);
            martialArtsStr = getMartialArtsString(parsedTemplate);
        }

        String ifSkills = getLongValue("<!--IFSKILLS-->", "<!--/IFSKILLS-->", parsedTemplate);
        String ifNoSkills = getLongValue("<!--IF_NO_SKILLS-->", "<!--/IF_NO_SKILLS-->", parsedTemplate);
        while (ifSkills != null) {
            // Skills, perks, talents, disadvantages, powers and equipment all use list size for
            // their IF and IF_NO blocks, then fill their list block with the matching builder
            // until it returns null.
            if (hero.getSkills().size() > 0) {
                parsedTemplate = swapLongValue("<!--IFSKILLS-->", "<!--/IFSKILLS-->", ifSkills, parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IFSKILLS-->", "<!--/IFSKILLS-->", "", parsedTemplate);
            }
            ifSkills = getLongValue("<!--IFSKILLS-->", "<!--/IFSKILLS-->", parsedTemplate);
        }
        while (ifNoSkills != null) {
            if (hero.getSkills().size() > 0) {
                parsedTemplate = swapLongValue("<!--IF_NO_SKILLS-->", "<!--/IF_NO_SKILLS-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_NO_SKILLS-->", "<!--/IF_NO_SKILLS-->", ifNoSkills, parsedTemplate);
            }
            ifNoSkills = getLongValue("<!--IF_NO_SKILLS-->", "<!--/IF_NO_SKILLS-->", parsedTemplate);
        }

        // Each call renders the first SKILLS block; the loop repeats for every further SKILLS
        // block.
        String skillsStr = getSkillString(parsedTemplate);
        while (skillsStr != null) {
            parsedTemplate = swapLongValue("<!--SKILLS-->", "<!--/SKILLS-->", skillsStr, parsedTemplate);
            skillsStr = getSkillString(parsedTemplate);
        }

        String ifPerks = getLongValue("<!--IFPERKS-->", "<!--/IFPERKS-->", parsedTemplate);
        String ifNoPerks = getLongValue("<!--IF_NO_PERKS-->", "<!--/IF_NO_PERKS-->", parsedTemplate);
        while (ifPerks != null) {
            // IFPERKS depends only on whether the perk list is empty.
            if (hero.getPerks().size() > 0) {
                parsedTemplate = swapLongValue("<!--IFPERKS-->", "<!--/IFPERKS-->", ifPerks, parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IFPERKS-->", "<!--/IFPERKS-->", "", parsedTemplate);
            }
            ifPerks = getLongValue("<!--IFPERKS-->", "<!--/IFPERKS-->", parsedTemplate);
        }
        while (ifNoPerks != null) {
            if (hero.getPerks().size() > 0) {
                parsedTemplate = swapLongValue("<!--IF_NO_PERKS-->", "<!--/IF_NO_PERKS-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_NO_PERKS-->", "<!--/IF_NO_PERKS-->", ifNoPerks, parsedTemplate);
            }
            ifNoPerks = getLongValue("<!--IF_NO_PERKS-->", "<!--/IF_NO_PERKS-->", parsedTemplate);
        }

        // PERKS blocks are filled by getPerkString.
        String perksStr = getPerkString(parsedTemplate);
        while (perksStr != null) {
            parsedTemplate = swapLongValue("<!--PERKS-->", "<!--/PERKS-->", perksStr, parsedTemplate);
            perksStr = getPerkString(parsedTemplate);
        }

        String ifTalents = getLongValue("<!--IFTALENTS-->", "<!--/IFTALENTS-->", parsedTemplate);
        String ifNoTalents = getLongValue("<!--IF_NO_TALENTS-->", "<!--/IF_NO_TALENTS-->", parsedTemplate);
        while (ifTalents != null) {
            // IFTALENTS depends only on the talent list size.
            if (hero.getTalents().size() > 0) {
                parsedTemplate = swapLongValue("<!--IFTALENTS-->", "<!--/IFTALENTS-->", ifTalents, parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IFTALENTS-->", "<!--/IFTALENTS-->", "", parsedTemplate);
            }
            ifTalents = getLongValue("<!--IFTALENTS-->", "<!--/IFTALENTS-->", parsedTemplate);
        }
        while (ifNoTalents != null) {
            if (hero.getTalents().size() > 0) {
                parsedTemplate = swapLongValue("<!--IF_NO_TALENTS-->", "<!--/IF_NO_TALENTS-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_NO_TALENTS-->", "<!--/IF_NO_TALENTS-->", ifNoTalents, parsedTemplate);
            }
            ifNoTalents = getLongValue("<!--IF_NO_TALENTS-->", "<!--/IF_NO_TALENTS-->", parsedTemplate);
        }

        // TALENTS blocks are filled by getTalentString.
        String talentsStr = getTalentString(parsedTemplate);
        while (talentsStr != null) {
            parsedTemplate = swapLongValue("<!--TALENTS-->", "<!--/TALENTS-->", talentsStr, parsedTemplate);
            talentsStr = getTalentString(parsedTemplate);
        }

        String ifDisads = getLongValue("<!--IFDISADS-->", "<!--/IFDISADS-->", parsedTemplate);
        String ifNoDisads = getLongValue("<!--IF_NO_DISADS-->", "<!--/IF_NO_DISADS-->", parsedTemplate);
        while (ifDisads != null) {
            // IFDISADS depends only on the disadvantage list size.
            if (hero.getDisads().size() > 0) {
                parsedTemplate = swapLongValue("<!--IFDISADS-->", "<!--/IFDISADS-->", ifDisads, parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IFDISADS-->", "<!--/IFDISADS-->", "", parsedTemplate);
            }
            ifDisads = getLongValue("<!--IFDISADS-->", "<!--/IFDISADS-->", parsedTemplate);
        }
        while (ifNoDisads != null) {
            if (hero.getDisads().size() > 0) {
                parsedTemplate = swapLongValue("<!--IF_NO_DISADS-->", "<!--/IF_NO_DISADS-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_NO_DISADS-->", "<!--/IF_NO_DISADS-->", ifNoDisads, parsedTemplate);
            }
            ifNoDisads = getLongValue("<!--IF_NO_DISADS-->", "<!--/IF_NO_DISADS-->", parsedTemplate);
        }

        // DISADS blocks are filled by getDisadString.
        String disadsStr = getDisadString(parsedTemplate);
        while (disadsStr != null) {
            parsedTemplate = swapLongValue("<!--DISADS-->", "<!--/DISADS-->", disadsStr, parsedTemplate);
            disadsStr = getDisadString(parsedTemplate);
        }

        String ifPowers = getLongValue("<!--IFPOWERS-->", "<!--/IFPOWERS-->", parsedTemplate);
        String ifNoPowers = getLongValue("<!--IF_NO_POWERS-->", "<!--/IF_NO_POWERS-->", parsedTemplate);
        while (ifPowers != null) {
            // IFPOWERS depends only on the top-level power list size.
            if (hero.getPowers().size() > 0) {
                parsedTemplate = swapLongValue("<!--IFPOWERS-->", "<!--/IFPOWERS-->", ifPowers, parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IFPOWERS-->", "<!--/IFPOWERS-->", "", parsedTemplate);
            }
            ifPowers = getLongValue("<!--IFPOWERS-->", "<!--/IFPOWERS-->", parsedTemplate);
        }
        while (ifNoPowers != null) {
            if (hero.getPowers().size() > 0) {
                parsedTemplate = swapLongValue("<!--IF_NO_POWERS-->", "<!--/IF_NO_POWERS-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_NO_POWERS-->", "<!--/IF_NO_POWERS-->", ifNoPowers, parsedTemplate);
            }
            ifNoPowers = getLongValue("<!--IF_NO_POWERS-->", "<!--/IF_NO_POWERS-->", parsedTemplate);
        }

        // POWERS blocks are filled by getPowerString, which also expands compound powers.
        String powersStr = getPowerString(parsedTemplate);
        while (powersStr != null) {
            parsedTemplate = swapLongValue("<!--POWERS-->", "<!--/POWERS-->", powersStr, parsedTemplate);
            powersStr = getPowerString(parsedTemplate);
        }

        String ifEquipment = getLongValue("<!--IFEQUIPMENT-->", "<!--/IFEQUIPMENT-->", parsedTemplate);
        String ifNoEquipment = getLongValue("<!--IF_NO_EQUIPMENT-->", "<!--/IF_NO_EQUIPMENT-->", parsedTemplate);
        while (ifEquipment != null) {
            // IFEQUIPMENT depends only on the equipment list size.
            if (hero.getEquipment().size() > 0) {
                parsedTemplate = swapLongValue("<!--IFEQUIPMENT-->", "<!--/IFEQUIPMENT-->", ifEquipment, parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IFEQUIPMENT-->", "<!--/IFEQUIPMENT-->", "", parsedTemplate);
            }
            ifEquipment = getLongValue("<!--IFEQUIPMENT-->", "<!--/IFEQUIPMENT-->", parsedTemplate);
        }
        while (ifNoEquipment != null) {
            if (hero.getEquipment().size() > 0) {
                parsedTemplate = swapLongValue("<!--IF_NO_EQUIPMENT-->", "<!--/IF_NO_EQUIPMENT-->", "", parsedTemplate);
            } else {
                parsedTemplate = swapLongValue("<!--IF_NO_EQUIPMENT-->", "<!--/IF_NO_EQUIPMENT-->", ifNoEquipment, parsedTemplate);
            }
            ifNoEquipment = getLongValue("<!--IF_NO_EQUIPMENT-->", "<!--/IF_NO_EQUIPMENT-->", parsedTemplate);
        }

        // EQUIPMENT blocks are filled by getEquipmentString, which adds price and weight.
        String equipmentStr = getEquipmentString(parsedTemplate);
        while (equipmentStr != null) {
            parsedTemplate = swapLongValue("<!--EQUIPMENT-->", "<!--/EQUIPMENT-->", equipmentStr, parsedTemplate);
            equipmentStr = getEquipmentString(parsedTemplate);
        }

        // Any tag not handled above stays in the page as an HTML comment.
        return parsedTemplate;
    }

	/**
	 * Replaces all the adder tags with appropriate data.
	 * 
	 * @param html
	 *            The text containing the adder tags to be replaced.
	 * @param object
	 *            The <CODE>GenericObject</CODE> to draw data from.
	 * @return A new <CODE>String</CODE> with the values sub'd into the
	 *         &lt;ADDERS&gt; tags.
	 * @see com.misaza.objects.Adder
	 */
	private String getAdderString(String html, GenericObject object) {
		// Returns null when html has no ADDERS block, which swapLongValue in getGeneralString
		// treats as empty; with a block the result is its content rendered once per assigned
		// adder, concatenated without a separator.
		String content = getLongValue("<!--ADDERS-->", "<!--/ADDERS-->", html);
		String ret = null;

		if (content != null) { // there are adders-specific output tags
			ret = "";

			for (int i = 0; i < object.getAssignedAdders().size(); i++) {
				Adder adder = (Adder) object.getAssignedAdders().get(i);
				// Each adder goes through getGeneralString, so MODIFIERS or ADDERS blocks nested
				// inside this content are resolved for the adder before the ADDER_ tags.
				String s = getGeneralString(content, adder);
				s = swapValue("<!--ADDER_XMLID-->", adder.getXMLID(), s);
				s = swapValue("<!--ADDER_DISPLAY-->", adder.getDisplay(), s);
				s = swapValue("<!--ADDER_ALIAS-->", adder.getAlias(), s);
				s = swapValue("<!--ADDER_TEXT-->", adder
						.getNamelessColumn2Output(), s);
				// The adder's total cost is inserted as returned, without rounding.
				s = swapValue("<!--ADDER_COST-->",
						"" + adder.getTotalCost(), s);
				ret += s;
			}
		}

		return ret;
	}

	/**
	 * Fills every IF_ block for one movement type with combat and non-combat movement, or removes
	 * those blocks when the type gives no movement. Levels come from powers and equipment whose
	 * XMLID equals xmlId and that affect the total, plus characteristics with that XMLID.
	 * Non-combat distance is combat distance times a multiplier, 2 unless IMPROVEDNONCOMBAT adders
	 * set another, plus movement marked NONONCOMBAT. html is returned unchanged when it has no IF_
	 * block for the type.
	 */
	private String swapMovementString(String html, String xmlId) {
		String ret = html;
		String content = getLongValue("<!--IF_" + xmlId + "-->", "<!--/IF_"
				+ xmlId + "-->", ret);

		// Nothing to fill, so the costly sums below are skipped.
		if (content == null)
			return ret;

		// lastPrimary and lastSecondary collect combat levels; the two nonnc sums collect
		// non-combat-only movement, which is added without multiplying.
		int primary = 0;
		int lastPrimary = 0;

		int secondary = 0;
		int lastSecondary = 0;

		int primarynonnc = 0;
		int lastprimarynonnc = 0;

		int secondarynonnc = 0;
		int lastsecondarynonnc = 0;

		int levels = 0;
		// Default non-combat multiplier: with no IMPROVEDNONCOMBAT adder, 10" of combat movement
		// gives 20" non-combat.
		int multiplier = 2;
		// Holds the last IMPROVEDNONCOMBAT adder found; its multiplier and power settings are
		// applied to the summed levels of every such adder.
		Adder improvedAdder = null;

		// Determine total mods
		for (int i = 0; i < hero.getPowers().size(); i++) {
			GenericObject obj = (GenericObject) hero.getPowers().get(i);
			if (obj.getXMLID().equals(xmlId)) {
				CharAffectingObject power = (CharAffectingObject) obj;
				// Objects that do not affect the total add nothing to either column.
				if (!power.getAffectTotal()) // doesn't affect total - skip
					continue;

				// Non-combat-only movement adds its levels to the non-combat sums; the primary sum
				// grows only when the object affects the primary value, the secondary sum in every
				// case.
				if (CharAffectingObject.findObjectByID(
						power.getAssignedModifiers(), "NONONCOMBAT") != null) { // non-combat
																				// only
																				// (can't
																				// be
																				// improved)
					if (power.getAffectPrimary())
						lastprimarynonnc += power.getLevels();
					lastsecondarynonnc += power.getLevels();
				} else {
					if (CharAffectingObject.findObjectByID(power
							.getAssignedAdders(), "IMPROVEDNONCOMBAT") != null) {
						improvedAdder = (Adder) CharAffectingObject
								.findObjectByID(power.getAssignedAdders(),
										"IMPROVEDNONCOMBAT");
						levels += improvedAdder.getLevels();
					}
					// The same primary test for ordinary movement, which feeds the combat sums.
					if (power.getAffectPrimary())
						lastPrimary += power.getLevels();
					lastSecondary += power.getLevels();
				}
			}
		}

		for (int i = 0; i < hero.getEquipment().size(); i++) {
			GenericObject obj = (GenericObject) hero.getEquipment().get(i);
			// Equipment is summed with exactly the same rules as powers.
			if (obj.getXMLID().equals(xmlId)) {
				CharAffectingObject power = (CharAffectingObject) obj;
				if (!power.getAffectTotal()) // doesn't affect total - skip
					continue;

				if (CharAffectingObject.findObjectByID(
						power.getAssignedModifiers(), "NONONCOMBAT") != null) { // non-combat
																				// only
																				// (can't
																				// be
																				// improved)
					if (power.getAffectPrimary())
						lastprimarynonnc += power.getLevels();
					lastsecondarynonnc += power.getLevels();
				} else {
					if (CharAffectingObject.findObjectByID(power
							.getAssignedAdders(), "IMPROVEDNONCOMBAT") != null) {
						improvedAdder = (Adder) CharAffectingObject
								.findObjectByID(power.getAssignedAdders(),
										"IMPROVEDNONCOMBAT");
						levels += improvedAdder.getLevels();
					}
					if (power.getAffectPrimary())
						lastPrimary += power.getLevels();
					lastSecondary += power.getLevels();
				}
			}
		}

		// Characteristics with this XMLID add their characteristic value to primary and secondary
		// alike, with no affect-primary or affect-total test.
		for (int i = 0; i < hero.getCharacteristics().size(); i++) {
			GenericObject obj = (GenericObject) hero.getCharacteristics().get(
					i);
			if (obj.getXMLID().equals(xmlId)) {
				Characteristic power = (Characteristic) obj;

				if (Characteristic.findObjectByID(power.getAssignedModifiers(),
						"NONONCOMBAT") != null) { // non-combat only
													// (can't be improved)
					lastprimarynonnc += power.getCharacteristicValue();
					lastsecondarynonnc += power.getCharacteristicValue();
				} else {
					if (Characteristic.findObjectByID(power.getAssignedAdders(),
							"IMPROVEDNONCOMBAT") != null) {
						improvedAdder = (Adder) Characteristic.findObjectByID(
								power.getAssignedAdders(), "IMPROVEDNONCOMBAT");
						levels += improvedAdder.getLevels();
					}
					lastPrimary += power.getCharacteristicValue();
					lastSecondary += power.getCharacteristicValue();
				}
			}
		}

		// Linear improvement: 3 levels with a level multiplier of 2 give 3 * 2 = 6. A level power
		// other than 1 replaces that with multiplier * power^levels, so multiplier 2, power 2 and
		// 3 levels give 2 * 8 = 16; the int cast drops any fraction.
		if (levels > 0)
			multiplier = levels * improvedAdder.getLevelMultiplier();
		if (levels > 0 && improvedAdder.getLevelPower() != 1) // non-linear
																// improvement
			multiplier = (int) (improvedAdder.getLevelMultiplier() * Math.pow(
					improvedAdder.getLevelPower(), levels));

		// The non-combat total adds non-combat-only movement to the multiplied combat movement: 6"
		// combat, multiplier 2 and 4" non-combat-only give 16".
		primary = lastPrimary * multiplier;
		secondary = lastSecondary * multiplier;
		primarynonnc = lastprimarynonnc + primary;
		secondarynonnc = lastsecondarynonnc + secondary;

		// With every sum at zero, all IF_ blocks for this type are removed.
		if (lastPrimary == 0 && lastSecondary == 0 && primarynonnc == 0
				&& secondarynonnc == 0) { // no movement - cut tags
			ret = swapAllLongValues("<!--IF_" + xmlId + "-->", "<!--/IF_"
					+ xmlId + "-->", "", ret);
		} else {
			// Build total string
			String total = lastPrimary + "\"";
			if (lastPrimary != lastSecondary)
				total += "/" + lastSecondary + "\"";

			String totalnc = primarynonnc + "\"";
			if (primarynonnc != secondarynonnc)
				totalnc += "/" + secondarynonnc + "\"";

			// Replace all movement values
			while (content != null) {
				content = swapValue("<!--" + xmlId + "_PRIMARY-->", lastPrimary
						+ "\"", content);
				content = swapValue("<!--" + xmlId + "_SECONDARY-->", ""
						+ lastSecondary + "\"", content);
				content = swapValue("<!--" + xmlId + "_TOTAL-->", total,
						content);
				content = swapValue("<!--" + xmlId + "_PRIMARY_NONCOMBAT-->",
						primarynonnc + "\"", content);
				content = swapValue("<!--" + xmlId + "_SECONDARY_NONCOMBAT-->",
						"" + secondarynonnc + "\"", content);
				content = swapValue("<!--" + xmlId + "_TOTAL_NONCOMBAT-->",
						totalnc, content);

				ret = swapLongValue("<!--IF_" + xmlId + "-->", "<!--/IF_"
						+ xmlId + "-->", content, ret);

				content = getLongValue("<!--IF_" + xmlId + "-->",
						"<!--/IF_" + xmlId + "-->", ret);
			}
		}

		return ret;
	}

	/**
	 * Replaces all the combat level tags with appropriate data.
	 * 
	 * @param html
	 *            The text containing the combat level tags to be replaced.
	 * @return A new <CODE>String</CODE> with the values sub'd into the
	 *         &lt;COMBAT_LEVELS&gt; tags.
	 * @see com.misaza.objects.skills.CombatLevels
	 */
	private String getCombatLevelString(String html) {
		// Returns null when html has no COMBAT_LEVELS block, which ends the caller's loop;
		// otherwise a string, possibly empty, so the caller removes the block even when nothing
		// matches.
		String content = getLongValue("<!--COMBAT_LEVELS-->",
				"<!--/COMBAT_LEVELS-->", html);
		String ret = null;

		if (content != null) { // there are combat levels-specific output tags
			ret = ""; // empty string, not null

			// SEPARATOR, START and STOP are read from inside the block and cut out below, so what
			// remains is the per-entry markup.
			String separator = getLongValue("<!--SEPARATOR-->",
					"<!--/SEPARATOR-->", content);
			if (separator == null)
				separator = "";

			// START and STOP count matching entries from 1 across skills, powers and equipment in
			// that order; 999999 is the default upper bound when no STOP is given.
			int start = 1;
			int stop = 999999;
			String startCheck = getLongValue("<!--START-->", "<!--/START-->",
					content);

			if (startCheck != null && startCheck.trim().length() > 0) {
				try {
					// Integer.parseInt does not trim, so a value written with spaces around it,
					// such as " 3 ", falls back to the default.
					start = Integer.parseInt(startCheck);
				} catch (NumberFormatException e) {
					;
				} // badly formed number, ignore it.
			}

			String stopCheck = getLongValue("<!--STOP-->", "<!--/STOP-->",
					content);

			if (stopCheck != null && stopCheck.trim().length() > 0) {
				try {
					stop = Integer.parseInt(stopCheck);
				} catch (NumberFormatException e) {
					;
				} // badly formed number, ignore it.
			}

			content = swapAllLongValues("<!--SEPARATOR-->",
					"<!--/SEPARATOR-->", "", content);
			content = swapAllLongValues("<!--START-->", "<!--/START-->", "",
					content);
			content = swapAllLongValues("<!--STOP-->", "<!--/STOP-->", "",
					content);

			// counter runs across the three lists, so START 2 and STOP 3 render the second and
			// third combat levels wherever they sit.
			int counter = 0;
			for (int j = 0; j < hero.getSkills().size(); j++) {
				GenericObject power = (GenericObject) hero.getSkills().get(j);

				// A SkillLevels entry counts only with a selected option whose XMLID is OVERALL;
				// one with no option is skipped.
				if (power instanceof CombatLevels
						|| (power instanceof SkillLevels
								&& power.getSelectedOption() != null && power
								.getSelectedOption().getXMLID().equals(
										"OVERALL"))) { // only combat
														// levels
														// (or
														// overall
														// levels)
					counter++;

					// Entries before START still advance counter, so START 3 skips the first two
					// matches.
					if (counter < start)
						continue;

					// Passing STOP returns at once, so nothing from later lists is examined.
					if (counter > stop)
						return ret; // stop reading any more levels

					Skill cl = (Skill) power;

					// The separator goes before each entry once some non-blank text has been
					// gathered; entries that render blank do not add one.
					if (ret.trim().length() > 0) // not the first time through -
													// need a separator
						ret += separator;

					// Generic tags are filled first through getGeneralString, then the
					// COMBAT_LEVEL_ tags: cost from column 1, text from the nameless column 2,
					// then display, alias and notes.
					String s = getGeneralString(content, power);
					s = swapValue("<!--COMBAT_LEVEL_COST-->", cl
							.getColumn1Output(), s);
					s = swapValue("<!--COMBAT_LEVEL_TEXT-->", cl
							.getNamelessColumn2Output(), s);
					s = swapValue("<!--COMBAT_LEVEL_DISPLAY-->", power
							.getDisplay(), s);
					s = swapValue("<!--COMBAT_LEVEL_ALIAS-->", power.getAlias(),
							s);

					// Notes are inserted only when the entry is marked for printout; otherwise the
					// tag is cleared.
					if (power.isIncludeNotesInPrintout())
						s = swapValue("<!--COMBAT_LEVEL_NOTES-->", power
								.getNotes(), s);
					else
						s = swapValue("<!--COMBAT_LEVEL_NOTES-->", "", s);

					ret += s; // part of multiple combat levels
				}
			}

			// Powers and equipment are searched only while the count is still below STOP.
			if (counter < stop) {
				for (int i = 0; i < hero.getPowers().size(); i++) {
					GenericObject power = (GenericObject) hero.getPowers()
							.get(i);
					// CompoundPower parts are checked one level deep with the same counting rules.
					if (power instanceof CompoundPower) {
						CompoundPower cp = (CompoundPower) power;

						for (int j = 0; j < cp.getPowers().size(); j++) {
							GenericObject power2 = (GenericObject) cp
									.getPowers().get(j);
							if (power2 instanceof CombatLevels
									|| (power2 instanceof SkillLevels
											&& power2.getSelectedOption() != null && power2
											.getSelectedOption().getXMLID()
											.equals("OVERALL"))) { // only
																	// combat
																	// levels
																	// (or
																	// overall
																	// levels)
								counter++;

								if (counter < start)
									continue;

								if (counter > stop)
									return ret; // stop reading any more levels

								Skill cl = (Skill) power2;

								if (ret.trim().length() > 0) // not the first
																// time through
																// - need a
																// separator
									ret += separator;

								String s = getGeneralString(content, power2);
								s = swapValue("<!--COMBAT_LEVEL_COST-->", cl
										.getColumn1Output(), s);

								String output = power2
										.getNamelessColumn2Output();

								// Entries from powers and equipment append their parent list's
								// column-2 suffix to the text.
								if (power2.getParentList() != null) {
									output += power2.getParentList()
											.getColumn2Suffix(power2);
								}

								s = swapValue("<!--COMBAT_LEVEL_TEXT-->",
										output, s);
								s = swapValue("<!--COMBAT_LEVEL_DISPLAY-->",
										power2.getDisplay(), s);
								s = swapValue("<!--COMBAT_LEVEL_ALIAS-->",
										power2.getAlias(), s);

								if (power2.isIncludeNotesInPrintout())
									s = swapValue("<!--COMBAT_LEVEL_NOTES-->",
											power2.getNotes(), s);
								else
									s = swapValue("<!--COMBAT_LEVEL_NOTES-->",
											"", s);

								ret += s; // part of multiple combat levels
							}
						}
					} // end if compound power
					else if (power instanceof CombatLevels
							|| (power instanceof SkillLevels
									&& power.getSelectedOption() != null && power
									.getSelectedOption().getXMLID().equals(
											"OVERALL"))) { // only combat
															// levels (or
															// overall
															// levels)
						counter++;

						if (counter < start)
							continue;

						if (counter > stop)
							return ret; // stop reading any more levels

						Skill cl = (Skill) power;

						if (ret.trim().length() > 0) // not the first time
														// through - need a
														// separator
							ret += separator;

						String s = getGeneralString(content, power);
						s = swapValue("<!--COMBAT_LEVEL_COST-->", cl
								.getColumn1Output(), s);

						String output = power.getNamelessColumn2Output();

						if (power.getParentList() != null) {
							output += power.getParentList().getColumn2Suffix(
									power);
						}

						s = swapValue("<!--COMBAT_LEVEL_TEXT-->", output, s);
						s = swapValue("<!--COMBAT_LEVEL_DISPLAY-->", power
								.getDisplay(), s);
						s = swapValue("<!--COMBAT_LEVEL_ALIAS-->", power
								.getAlias(), s);

						if (power.isIncludeNotesInPrintout())
							s = swapValue("<!--COMBAT_LEVEL_NOTES-->", power
									.getNotes(), s);
						else
							s = swapValue("<!--COMBAT_LEVEL_NOTES-->", "", s);

						ret += s; // part of multiple combat levels
					} // end if combat level
				} // end for power count

				// Equipment follows powers with the same rules, still advancing the shared
				// counter.
				for (int i = 0; i < hero.getEquipment().size(); i++) {
					GenericObject power = (GenericObject) hero.getEquipment()
							.get(i);

					if (power instanceof CompoundPower) {
						CompoundPower cp = (CompoundPower) power;

						for (int j = 0; j < cp.getPowers().size(); j++) {
							GenericObject power2 = (GenericObject) cp
									.getPowers().get(j);
							if (power2 instanceof CombatLevels
									|| (power2 instanceof SkillLevels
											&& power2.getSelectedOption() != null && power2
											.getSelectedOption().getXMLID()
											.equals("OVERALL"))) { // only
																	// combat
																	// levels
																	// (or
																	// overall
																	// levels)
								counter++;

								if (counter < start)
									continue;

								if (counter > stop)
									return ret; // stop reading any more levels

								Skill cl = (Skill) power2;

								if (ret.trim().length() > 0) // not the first
																// time through
																// - need a
																// separator
									ret += separator;

								String s = getGeneralString(content, power2);
								s = swapValue("<!--COMBAT_LEVEL_COST-->", cl
										.getColumn1Output(), s);

								String output = power2
										.getNamelessColumn2Output();

								if (power2.getParentList() != null) {
									output += power2.getParentList()
											.getColumn2Suffix(power2);
								}

								s = swapValue("<!--COMBAT_LEVEL_TEXT-->",
										output, s);
								s = swapValue("<!--COMBAT_LEVEL_DISPLAY-->",
										power2.getDisplay(), s);
								s = swapValue("<!--COMBAT_LEVEL_ALIAS-->",
										power2.getAlias(), s);

								if (power2.isIncludeNotesInPrintout())
									s = swapValue("<!--COMBAT_LEVEL_NOTES-->",
											power2.getNotes(), s);
								else
									s = swapValue("<!--COMBAT_LEVEL_NOTES-->",
											"", s);

								ret += s; // part of multiple combat levels
							}
						}
					} // end if compound power
					else if (power instanceof CombatLevels
							|| (power instanceof SkillLevels
									&& power.getSelectedOption() != null && power
									.getSelectedOption().getXMLID().equals(
											"OVERALL"))) { // only combat
															// levels (or
															// overall
															// levels)
						counter++;

						if (counter < start)
							continue;

						if (counter > stop)
							return ret; // stop reading any more levels

						Skill cl = (Skill) power;

						if (ret.trim().length() > 0) // not the first time
														// through - need a
														// separator
							ret += separator;

						String s = getGeneralString(content, power);
						s = swapValue("<!--COMBAT_LEVEL_COST-->", cl
								.getColumn1Output(), s);

						String output = power.getNamelessColumn2Output();

						if (power.getParentList() != null) {
							output += power.getParentList().getColumn2Suffix(
									power);
						}

						s = swapValue("<!--COMBAT_LEVEL_TEXT-->", output, s);
						s = swapValue("<!--COMBAT_LEVEL_DISPLAY-->", power
								.getDisplay(), s);
						s = swapValue("<!--COMBAT_LEVEL_ALIAS-->", power
								.getAlias(), s);

						if (power.isIncludeNotesInPrintout())
							s = swapValue("<!--COMBAT_LEVEL_NOTES-->", power
									.getNotes(), s);
						else
							s = swapValue("<!--COMBAT_LEVEL_NOTES-->", "", s);

						ret += s; // part of multiple combat levels
					} // end if combat level
				}
			} // end if not stopped
		}

		return ret;
	}

    /**
     * Renders the first LIGHTNING_REFLEXES block once per Lightning Reflexes entry, single-action
     * or all-actions, using the block's START, STOP and SEPARATOR, and returns null when there is
     * no block. Matches are numbered from 1 across talents, then powers, then equipment, looking
     * one level inside CompoundPowers in the last two.
     */
    private String getLightningReflexString(String template) {
        String value = null;
        String entry = null;
        int i, j;
        // index counts matching entries across all three lists; startPoint and stopPoint are its
        // 1-based bounds.
        int startPoint = 1, stopPoint = 999999, index = 0;

        entry = getLongValue("<!--LIGHTNING_REFLEXES-->",
                             "<!--/LIGHTNING_REFLEXES-->", template);
        if (entry != null) {
            value = "";
            String separator = getLongValue("<!--SEPARATOR-->", "<!--/SEPARATOR-->", entry);
            // Without a SEPARATOR block entries are joined directly.
            if (separator == null) separator = "";

            String start = getLongValue("<!--START-->", "<!--/START-->", entry);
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

            // The three settings blocks are cut out of the per-entry markup with nested calls, the
            // innermost running first.
            entry = swapAllLongValues("<!--STOP-->", "<!--/STOP-->", "",
                                      swapAllLongValues("<!--START-->", "<!--/START-->",
                                                        "", swapAllLongValues("<!--SEPARATOR-->",
                    "<!--/SEPARATOR-->", "", entry)));

            for (i = 0; i < hero.getTalents().size(); i++) {
                GenericObject obj = (GenericObject) hero.getTalents().get(i);
                // Both single-action and all-actions Lightning Reflexes count.
                if ((obj instanceof LightningReflexesSingle) ||
                    (obj instanceof LightningReflexesAll)) {
                    index++;
                    // Entries before startPoint advance index but render nothing; passing
                    // stopPoint returns the text gathered so far.
                    if (index >= startPoint) {
                        if (index > stopPoint)
                            return value;
                        // The cast to Skill supplies column 1 output for the cost tag, so each
                        // matching entry must be a Skill.
                        Skill sk = (Skill) obj;
                        if (value.trim().length() > 0)
                            value += separator;
                        // Tags are filled from the inside out: getGeneralString first, then COST,
                        // TEXT, DISPLAY, ALIAS and NOTES; notes are inserted only when marked for
                        // printout.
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
            // Powers and equipment are searched only while index is below stopPoint.
            if (index < stopPoint) {
                for (i = 0; i < hero.getPowers().size(); i++) {
                    GenericObject bpower = (GenericObject) hero.getPowers().get(i);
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
                                    // Entries from powers and equipment append their parent list's
                                    // column-2 suffix to the text.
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
                // Equipment is searched after powers with the same rules and the same running
                // index.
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
     * Reads from raw, so while generateCombatRecord runs it sees the CHARACTER block instead of
     * the file; a missing or blank description gives the fixed fallback text.
     */
    public String getDescription() {
        String value = getLongValue("<!--TEMPLATE_DESCRIPTION-->",
                                    "<!--/TEMPLATE_DESCRIPTION-->", raw);
        if (value == null || value.trim().length() == 0)
            value = "No description available.";
        return value;
    }

    /**
     * Renders the first DISADS block once per disadvantage in list order, returning null without a
     * block. START is 1-based and STOP is the last position included, so START 2 and STOP 3 give
     * the second and third entries.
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
            // These values are parsed without a blank check; an empty or badly formed START fails
            // parsing and keeps the default.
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
            // The settings blocks are removed with nested calls before the markup is used per
            // entry.
            entry = swapAllLongValues("<!--STOP-->", "<!--/STOP-->", "",
                                      swapAllLongValues("<!--START-->", "<!--/START-->",
                                                        "", swapAllLongValues("<!--SEPARATOR-->",
                    "<!--/SEPARATOR-->", "", entry)));

            // Runs from index START - 1 while below both the list size and STOP.
            for (i = startPoint - 1; i < hero.getDisads().size() && i < stopPoint; i++) {
                GenericObject obj = (GenericObject) hero.getDisads().get(i);
                // A separator is added only once non-blank text has been gathered.
                if (value.trim().length() > 0)
                    value += separator;
                String text = obj.getNamelessColumn2Output();
                if (obj.getParentList() != null) {
                    text += obj.getParentList().getColumn2Suffix(obj);
                }
                // Filled innermost first: getGeneralString, then COST, DISPLAY, ALIAS, TEXT with
                // the list suffix, and NOTES.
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

  /** Builds the equipment section from the EQUIPMENT template block */
  private String getEquipmentString(String raw) {
    // Returns null without an EQUIPMENT block, which ends the caller's loop.
    String block = getLongValue("<!--EQUIPMENT-->","<!--/EQUIPMENT-->",raw);
    if (block!=null) {
      String ret = "";

      // Separators between entries and between the parts of a compound power
      String separator = getLongValue("<!--SEPARATOR-->","<!--/SEPARATOR-->",block);
      String compoundSeparator = getLongValue("<!--COMPOUND_POWER_SEPARATOR-->","<!--/COMPOUND_POWER_SEPARATOR-->",block);
      if (separator==null) separator = "";
      // Without a COMPOUND_POWER_SEPARATOR block the parts of a compound item are joined with "
      // plus ".
      if (compoundSeparator==null) compoundSeparator = " plus ";

      // Optional 1-based range of equipment entries to write
      int start = 1;
      int stop = 999999;
      String startDetail = getLongValue("<!--START-->","<!--/START-->",block);
      if (startDetail!=null&&startDetail.trim().length()>0) {
        try { start = (Integer.parseInt(startDetail)); } catch (NumberFormatException nfe) { }
      }
      String stopDetail = getLongValue("<!--STOP-->","<!--/STOP-->",block);
      if (stopDetail!=null&&stopDetail.trim().length()>0) {
        try { stop = (Integer.parseInt(stopDetail)); } catch (NumberFormatException nfe) { }
      }

      // swapLongValue removes only the first SEPARATOR, COMPOUND_POWER_SEPARATOR, START and STOP
      // block from the entry markup.
      block = swapLongValue("<!--STOP-->","<!--/STOP-->","",
                            swapLongValue("<!--START-->","<!--/START-->","",
                                          swapLongValue("<!--COMPOUND_POWER_SEPARATOR-->","<!--/COMPOUND_POWER_SEPARATOR-->","",
                                                        swapLongValue("<!--SEPARATOR-->","<!--/SEPARATOR-->","",block))));
      // Index-based range as in the disadvantage list: START 1 and STOP 2 give the first two
      // items.
      for (int i=start-1;i<hero.getEquipment().size()&&i<stop;i++) {
        GenericObject current = (GenericObject) hero.getEquipment().get(i);
        if (ret.trim().length()>0) ret+=separator;
        String adder = block;
        // For a compound item each IF_COMPOUND_POWER block is replaced by the component list from
        // getCompoundPowerString; markup in that block outside COMPONENT_POWERS is dropped, and a
        // block without COMPONENT_POWERS becomes empty. The loop stops at a blank block.
        if (current instanceof CompoundPower) {
          CompoundPower cp = (CompoundPower) current;
          String subBlock = getLongValue("<!--IF_COMPOUND_POWER-->","<!--/IF_COMPOUND_POWER-->",adder);
          while (subBlock!=null&&subBlock.trim().length()>0) {
            adder = swapLongValue("<!--IF_COMPOUND_POWER-->","<!--/IF_COMPOUND_POWER-->",getCompoundPowerString(subBlock,cp),adder);
            subBlock = getLongValue("<!--IF_COMPOUND_POWER-->","<!--/IF_COMPOUND_POWER-->",adder);
          }
        }
        else {
          // Other items lose their non-blank IF_COMPOUND_POWER blocks.
          String subBlock = getLongValue("<!--IF_COMPOUND_POWER-->","<!--/IF_COMPOUND_POWER-->",adder);
          while (subBlock!=null&&subBlock.trim().length()>0) {
            adder = swapLongValue("<!--IF_COMPOUND_POWER-->","<!--/IF_COMPOUND_POWER-->","",adder);
            subBlock = getLongValue("<!--IF_COMPOUND_POWER-->","<!--/IF_COMPOUND_POWER-->",adder);
          }
        }
        // IFNAME is resolved before getGeneralString, with the same rule: the block stays with
        // NAME filled when the name is non-blank and becomes empty otherwise.
        String sub = getLongValue("<!--IFNAME-->","<!--/IFNAME-->",adder);
        while (sub!=null) {
          String subAdder = "";
          if (current.getName()!=null&&current.getName().trim().length()>0) {
            subAdder = swapValue("<!--NAME-->",current.getName(),sub);
          }
          adder = swapLongValue("<!--IFNAME-->","<!--/IFNAME-->",subAdder,adder);
          sub = getLongValue("<!--IFNAME-->","<!--/IFNAME-->",adder);
        }

        String general = getGeneralString(adder,current);
        // IS_MP, IS_EC and IS_VPP blocks stay only for Multipower, ElementalControl and
        // VariablePowerPool items respectively.
        sub = getLongValue("<!--IS_MP-->","<!--/IS_MP-->",general);
        while (sub!=null) {
          if (current instanceof Multipower) general = swapLongValue("<!--IS_MP-->","<!--/IS_MP-->",sub,general);
          else general = swapLongValue("<!--IS_MP-->","<!--/IS_MP-->","",general);
          sub = getLongValue("<!--IS_MP-->","<!--/IS_MP-->",general);
        }

        sub = getLongValue("<!--IS_EC-->","<!--/IS_EC-->",general);
        while (sub!=null) {
          if (current instanceof ElementalControl) general = swapLongValue("<!--IS_EC-->","<!--/IS_EC-->",sub,general);
          else general = swapLongValue("<!--IS_EC-->","<!--/IS_EC-->","",general);
          sub = getLongValue("<!--IS_EC-->","<!--/IS_EC-->",general);
        }

        sub = getLongValue("<!--IS_VPP-->","<!--/IS_VPP-->",general);
        while (sub!=null) {
          if (current instanceof VariablePowerPool) general = swapLongValue("<!--IS_VPP-->","<!--/IS_VPP-->",sub,general);
          else general = swapLongValue("<!--IS_VPP-->","<!--/IS_VPP-->","",general);
          sub = getLongValue("<!--IS_VPP-->","<!--/IS_VPP-->",general);
        }

        String text = current.getNamelessColumn2Output();
        if (current instanceof CompoundPower) {
          CompoundPower cp = (CompoundPower) current;
          // The compound item's separator is changed only for this call and set back after, so the
          // object keeps its own separator elsewhere.
          String old = cp.getListSeparator();
          cp.setListSeparator(compoundSeparator);
          text = cp.getNamelessColumn2Output();
          cp.setListSeparator(old);
        }
        // Items inside a list get the list's column-2 suffix after their text.
        if (current.getParentList()!=null) {
          text+=current.getParentList().getColumn2Suffix(current);
        }


        general = swapValue("<!--EQUIPMENT_COST-->",current.getColumn1Output(),general);
        general = swapValue("<!--EQUIPMENT_DISPLAY-->",current.getDisplay(),general);
        general = swapValue("<!--EQUIPMENT_ALIAS-->",current.getAlias(),general);
        // Range and damage exist only on Power items; other items get empty strings for both tags.
        if (current instanceof Power) {
          general = swapValue("<!--EQUIPMENT_RANGE-->",""+((Power)current).getRangeValue(),general);
          general = swapValue("<!--EQUIPMENT_DMG-->",""+((Power)current).getDamageDisplay(),general);
        }
        else {
          general = swapValue("<!--EQUIPMENT_DMG-->","",swapValue("<!--EQUIPMENT_RANGE-->","",general));
        }
        general = swapValue("<!--EQUIPMENT_TEXT-->",text,general);
        general = swapValue("<!--EQUIPMENT_END-->",current.getColumn3Output(),general);
        if (current.isIncludeNotesInPrintout()) general = swapValue("<!--EQUIPMENT_NOTES-->",current.getNotes(),general);
        else general = swapValue("<!--EQUIPMENT_NOTES-->","",general);

        // Price uses the rules' decimal places and unit, placed before or after the number; with 2
        // places and a trailing unit "cr", 12.5 prints as 12.50cr. A zero price clears the tag.
        String value = new BigDecimal(current.getPrice()).setScale(hero.getRules().getEquipmentCostDecimalPlaces(),BigDecimal.ROUND_HALF_UP).toString();
        if (hero.getRules().isEquipmentUnitsPrefix()) value = hero.getRules().getEquipmentCostUnits() + value;
        else value += hero.getRules().getEquipmentCostUnits();
        if (current.getPrice()!=0) general = swapValue("<!--EQUIPMENT_VALUE-->",value,general);
        else general = swapValue("<!--EQUIPMENT_VALUE-->","",general);

        // Weight uses two decimal places and a label chosen by the metric preference only, so
        // 3.456 prints as 3.46kg or 3.46lbs; zero clears the tag.
        value = new BigDecimal(current.getWeight()).setScale(2,BigDecimal.ROUND_HALF_UP).toString();
        if (HeroDesigner.getInstance().getPrefs().isMetric()) value += "kg";
        else value += "lbs";
        if (current.getWeight()!=0) general = swapValue("<!--EQUIPMENT_WEIGHT-->",value,general);
        else general = swapValue("<!--EQUIPMENT_WEIGHT-->","",general);
        ret+=general;
      }
      return ret;
    }
    return null;
  }
  
  /**
   * Returns the file extensions listed in the template, removing their tags from it
   */
  public Vector getFileExtensions() {
    // Collected only on the first call; later calls return the same Vector without looking at raw.
    if (fileExtensions==null) {
      fileExtensions = new Vector();

      // Collect every FILE_EXTENSION block
      String block = getLongValue("<!--FILE_EXTENSION-->","<!--/FILE_EXTENSION-->",raw);
      while (block!=null) {
        // Stored trimmed and upper-cased, so " html " becomes HTML.
        fileExtensions.addElement(block.trim().toUpperCase());
        // Each block is cut from raw so the next search reaches the following one and the
        // extension list does not reach the rendered output.
        raw = swapLongValue("<!--FILE_EXTENSION-->","<!--/FILE_EXTENSION-->","",raw);
        block = getLongValue("<!--FILE_EXTENSION-->","<!--/FILE_EXTENSION-->",raw);
      }
    }
    return fileExtensions;
  }

  /**
   * Fills the characteristic tags in general twice, once with the block prefix, such as STR_VAL or
   * STR_BASE, and once unprefixed, such as VAL or BASE. Values are rounded half up and costs
   * rounded up, while TOTAL, ROLL and NOTES come as text from cv. cv must not be null; callers
   * only reach this with a characteristic present.
   */
  private String getGeneralCharString(String general, String prefix, Characteristic cv) {
    String ret = general;
    ret = swapValue("<!--"+prefix+"_VAL-->",""+Rounder.roundHalfUp(cv.getCharacteristicValue()),ret);
    ret = swapValue("<!--"+prefix+"_PRIMARY-->",""+Rounder.roundHalfUp(cv.getPrimaryValue()),ret);
    ret = swapValue("<!--"+prefix+"_SECONDARY-->",""+Rounder.roundHalfUp(cv.getSecondaryValue()),ret);
    ret = swapValue("<!--"+prefix+"_BASE-->",""+Rounder.roundHalfUp(cv.getBaseValue()),ret);
    ret = swapValue("<!--"+prefix+"_COST-->",""+Rounder.roundUp(cv.getRealCost()),ret);
    ret = swapValue("<!--"+prefix+"_TOTAL-->",cv.getValueDisplay(),ret);
    ret = swapValue("<!--"+prefix+"_ROLL-->",cv.getRoll(),ret);
    ret = swapValue("<!--"+prefix+"_NOTES-->",cv.getDisplayNotes(),ret);
    ret = swapValue("<!--"+prefix+"_ACTIVE_COST-->",""+Rounder.roundUp(cv.getActiveCost()),ret);

    // Also fill the unprefixed tags
    ret = swapValue("<!--VAL-->",""+Rounder.roundHalfUp(cv.getCharacteristicValue()),ret);
    ret = swapValue("<!--PRIMARY-->",""+Rounder.roundHalfUp(cv.getPrimaryValue()),ret);
    ret = swapValue("<!--SECONDARY-->",""+Rounder.roundHalfUp(cv.getSecondaryValue()),ret);
    ret = swapValue("<!--BASE-->",""+Rounder.roundHalfUp(cv.getBaseValue()),ret);
    ret = swapValue("<!--COST-->",""+Rounder.roundUp(cv.getRealCost()),ret);
    ret = swapValue("<!--TOTAL-->",cv.getValueDisplay(),ret);
    ret = swapValue("<!--ROLL-->",cv.getRoll(),ret);
    ret = swapValue("<!--NOTES-->",cv.getDisplayNotes(),ret);
    ret = swapValue("<!--ACTIVE_COST-->",""+Rounder.roundUp(cv.getActiveCost()),ret);

    return ret;
  }
  
  /** Fills out the base level tags for a general object */
  private String getGeneralString(String raw,GenericObject current) {
    // Resolves the tags shared by all entry types for current: modifier and adder blocks first,
    // then the conditional blocks, then plain value tags. Section builders call it on each entry's
    // markup before filling their own prefixed tags.
    String raw1 = raw;
    String modString = getModifierString(raw1,current);
    // With no MODIFIERS block getModifierString returns null and this swap finds nothing to
    // replace.
    raw1 = swapLongValue("<!--MODIFIERS-->","<!--/MODIFIERS-->",modString,raw1);

    // Adders are handled after modifiers, in the text that already has modifier output.
    modString = getAdderString(raw1,current);
    raw1 = swapLongValue("<!--ADDERS-->","<!--/ADDERS-->",modString,raw1);

    // IFNAME stays with NAME filled when the name is non-blank and becomes empty otherwise.
    String sub = getLongValue("<!--IFNAME-->","<!--/IFNAME-->",raw1);
    while (sub!=null) {
      String subRet = "";
      if (current.getName()!=null&&current.getName().trim().length()>0) {
        subRet = swapValue("<!--NAME-->",current.getName(),sub);
      }
      raw1 = swapLongValue("<!--IFNAME-->","<!--/IFNAME-->",subRet,raw1);
      sub = getLongValue("<!--IFNAME-->","<!--/IFNAME-->",raw1);
    }
    sub = getLongValue("<!--IFMULTIPLIER-->","<!--/IFMULTIPLIER-->",raw1);
    while (sub!=null) {
      String subRet = "";
      // IFMULTIPLIER shows only for a multiplier other than 1, formatted by the default locale's
      // NumberFormat, so 1.5 prints as 1.5 in an English locale.
      if (current.getMultiplier()!=1) {
        subRet = swapValue("<!--MULTIPLIER-->",NumberFormat.getInstance().format(current.getMultiplier()),sub);
      }
      raw1 = swapLongValue("<!--IFMULTIPLIER-->","<!--/IFMULTIPLIER-->",subRet,raw1);
      sub = getLongValue("<!--IFMULTIPLIER-->","<!--/IFMULTIPLIER-->",raw1);
    }
    sub = getLongValue("<!--IFNOTES-->","<!--/IFNOTES-->",raw1);
    while (sub!=null) {
      String subRet = "";
      // Notes show only when non-blank and marked for printout.
      if (current.getNotes()!=null&&current.getNotes().trim().length()>0&&current.isIncludeNotesInPrintout()) {
        subRet = sub;
        raw1 = swapLongValue("<!--IFNOTES-->","<!--/IFNOTES-->",subRet,raw1);
      }
      else raw1 = swapLongValue("<!--IFNOTES-->","<!--/IFNOTES-->","",raw1);
      sub = getLongValue("<!--IFNOTES-->","<!--/IFNOTES-->",raw1);
    }
    // IS_LIST stays for List objects and IS_NOT_LIST for everything else.
    sub = getLongValue("<!--IS_LIST-->","<!--/IS_LIST-->",raw1);
    while (sub!=null) {
      if (current instanceof com.misaza.objects.List) {
        raw1 = swapLongValue("<!--IS_LIST-->","<!--/IS_LIST-->",sub,raw1);
      }
      else raw1 = swapLongValue("<!--IS_LIST-->","<!--/IS_LIST-->","",raw1);
      sub = getLongValue("<!--IS_LIST-->","<!--/IS_LIST-->",raw1);
    }
    sub = getLongValue("<!--IS_NOT_LIST-->","<!--/IS_NOT_LIST-->",raw1);
    while (sub!=null) {
      if (current instanceof com.misaza.objects.List) {
        raw1 = swapLongValue("<!--IS_NOT_LIST-->","<!--/IS_NOT_LIST-->","",raw1);
      }
      else raw1 = swapLongValue("<!--IS_NOT_LIST-->","<!--/IS_NOT_LIST-->",sub,raw1);
      sub = getLongValue("<!--IS_NOT_LIST-->","<!--/IS_NOT_LIST-->",raw1);
    }
    sub = getLongValue("<!--IFLIST-->","<!--/IFLIST-->",raw1);
    while (sub!=null) {
      // List markup applies when the entry sits in a parent list or has an enhancer applied; the
      // enhancer's prefix is used when both exist.
      if (current.getParentList()!=null||current.getEnhancerApplied()!=null) {
        List sl = null;
        if (current.getEnhancerApplied()!=null) sl = current.getEnhancerApplied();
        else sl = current.getParentList();
        raw1 = swapLongValue("<!--IFLIST-->","<!--/IFLIST-->",swapValue("<!--LISTPREFIX-->",sl.getColumn2Prefix(current),sub),raw1);
      }
      else {
        raw1 = swapLongValue("<!--IFLIST-->","<!--/IFLIST-->","",raw1);
      }
      sub = getLongValue("<!--IFLIST-->","<!--/IFLIST-->",raw1);
    }

    sub = getLongValue("<!--IS_LIST_ITEM-->","<!--/IS_LIST_ITEM-->",raw1);
    while (sub!=null) {
      if (current.getParentList()!=null||current.getEnhancerApplied()!=null) {
        List sl = null;
        if (current.getEnhancerApplied()!=null) sl = current.getEnhancerApplied();
        else sl = current.getParentList();
        raw1 = swapLongValue("<!--IS_LIST_ITEM-->","<!--/IS_LIST_ITEM-->",swapValue("<!--LISTPREFIX-->",sl.getColumn2Prefix(current),sub),raw1);
      }
      else {
        raw1 = swapLongValue("<!--IS_LIST_ITEM-->","<!--/IS_LIST_ITEM-->","",raw1);
      }
      sub = getLongValue("<!--IS_LIST_ITEM-->","<!--/IS_LIST_ITEM-->",raw1);
    }
    // IS_NOT_LIST_ITEM is the reverse test and keeps its content for entries outside any list or
    // enhancer.
    sub = getLongValue("<!--IS_NOT_LIST_ITEM-->","<!--/IS_NOT_LIST_ITEM-->",raw1);
    while (sub!=null) {
      if (current.getParentList()!=null||current.getEnhancerApplied()!=null) {
        raw1 = swapLongValue("<!--IS_NOT_LIST_ITEM-->","<!--/IS_NOT_LIST_ITEM-->","",raw1);
      }
      else {
        raw1 = swapLongValue("<!--IS_NOT_LIST_ITEM-->","<!--/IS_NOT_LIST_ITEM-->",sub,raw1);
      }
      sub = getLongValue("<!--IS_NOT_LIST_ITEM-->","<!--/IS_NOT_LIST_ITEM-->",raw1);
    }

    // Only the first IF_END block is resolved here; it stays when column 3 is non-blank and not
    // "0".
    sub = getLongValue("<!--IF_END-->","<!--/IF_END-->",raw1);
    if (sub!=null) {
      if (current.getColumn3Output().trim().length()!=0&&!current.getColumn3Output().equals("0")) {
        raw1 = swapLongValue("<!--IF_END-->","<!--/IF_END-->",sub,raw1);
      }
      else raw1 = swapLongValue("<!--IF_END-->","<!--/IF_END-->","",raw1);
    }

    raw1 = swapValue("<!--XMLID-->",current.getXMLID(),raw1);
    // TEXT gets column 2 plus the parent list's suffix when a list exists.
    String column2 = current.getNamelessColumn2Output();
    if (current.getParentList()!=null) column2+=current.getParentList().getColumn2Suffix(current);
    raw1 = swapValue("<!--COST-->",current.getColumn1Output(),raw1);
    raw1 = swapValue("<!--DISPLAY-->",current.getDisplay(),raw1);
    raw1 = swapValue("<!--ALIAS-->",current.getAlias(),raw1);
    raw1 = swapValue("<!--TEXT-->",column2,raw1);

    if (current.isIncludeNotesInPrintout()) raw1 = swapValue("<!--NOTES-->",current.getNotes(),raw1);
    else raw1 = swapValue("<!--NOTES-->","",raw1);

    // Option tags are empty when nothing is selected.
    raw1 = swapValue("<!--OPTION-->",current.getSelectedOption()==null?"":current.getSelectedOption().getDisplay(),raw1);
    raw1 = swapValue("<!--OPTION_ALIAS-->",current.getSelectedOption()==null?"":current.getSelectedOption().getAlias(),raw1);
    raw1 = swapValue("<!--OPTION_ID-->",current.getSelectedOption()==null?"":current.getSelectedOption().getXMLID(),raw1);
    // ACTIVE_COST and BASE_COST are rounded up from active cost and total cost.
    raw1 = swapValue("<!--ACTIVE_COST-->",""+Rounder.roundUp(current.getActiveCost()),raw1);
    raw1 = swapValue("<!--BASE_COST-->",""+Rounder.roundUp(current.getTotalCost()),raw1);

    return raw1;
  }

    /**
     * Returns the text between the first start tag and the first stop tag after it, or null if
     * either is missing. Matching ignores case, so a lower-case tag in a template still matches.
     * Same-name blocks nested inside each other are not paired: the first stop tag ends the block.
     */
    private String getLongValue(String start, String stop, String input)
    {
        String result = null;

        // The stop tag is searched from the start tag's position, so a stop tag that appears only
        // before the start tag does not count.
        if (input.toUpperCase().indexOf(start.toUpperCase()) >= 0 &&
            input.toUpperCase().indexOf(stop.toUpperCase(), input.toUpperCase().indexOf(start.toUpperCase())) > 0)
        {
            int index1 = input.toUpperCase().indexOf(start.toUpperCase()) + start.length();
            int index2 = input.toUpperCase().indexOf(stop.toUpperCase(), index1);
            // For text X then the NAME tags around Bob, the result is Bob, without either tag.
            result = input.substring(index1, index2);
        }
        return result;

    }

    /**
     * Renders the first MANEUVERS block once per Maneuver in the maneuver list, returning null
     * without a block. START and STOP count Maneuver objects only, so other martial arts entries
     * are skipped without using up positions.
     */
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

            // The settings blocks are removed from a copy, leaving the per-entry markup.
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
                    index++;
                    // Entries before START advance index but render nothing, and passing STOP ends
                    // the loop.
                    if (index < min)
                        continue;
                    if (index > max)
                        break;

                    Maneuver ma = (Maneuver) maneuver;
                    // A separator goes before each entry after non-blank text has been gathered.
                    if (result.trim().length() > 0)
                        result += separator;
                    String mresult = new String(concreteSection);
                    mresult = getGeneralString(mresult, maneuver);
                    // MANEUVER_NAME takes the alias; PHASE, OCV, DCV and EFFECT come as text from
                    // the Maneuver.
                    mresult = swapValue("<!--MANEUVER_COST-->", ma.getColumn1Output(), mresult);
                    mresult = swapValue("<!--MANEUVER_TEXT-->", ma.getNamelessColumn2Output(), mresult);
                    mresult = swapValue("<!--MANEUVER_NAME-->", ma.getAlias(), mresult);
                    mresult = swapValue("<!--MANEUVER_PHASE-->", ma.getPhase(), mresult);
                    mresult = swapValue("<!--MANEUVER_OCV-->", ma.getOCV(), mresult);
                    mresult = swapValue("<!--MANEUVER_DCV-->", ma.getDCV(), mresult);
                    mresult = swapValue("<!--MANEUVER_EFFECT-->", ma.getEffect(), mresult);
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
    /**
     * Renders the first MARTIAL_ARTS block for every entry in the maneuver list, maneuvers and
     * others alike, by index from START - 1; IF_MANEUVER and IF_NON_MANEUVER blocks choose markup
     * by type. Returns null without a block.
     */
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

            // START 2 and STOP 3 give list indexes 1 and 2, the second and third entries.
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
                // MA_TEXT gets column 2 plus the parent list's suffix.
                String column2 = maneuver.getNamelessColumn2Output();
                if (maneuver.getParentList() != null)
                    column2 += maneuver.getParentList().getColumn2Suffix(maneuver);

                // Both routes are read after getGeneralString has filled the generic tags inside
                // them.
                String maneuverRoute = getLongValue("<!--IF_MANEUVER-->", "<!--/IF_MANEUVER-->", mresult);
                String nonmaneuverRoute = getLongValue("<!--IF_NON_MANEUVER-->", "<!--/IF_NON_MANEUVER-->", mresult);
                if (maneuver instanceof Maneuver)
                {
                    // For a Maneuver every IF_NON_MANEUVER block is dropped and each IF_MANEUVER
                    // block is kept with the maneuver fields filled.
                    mresult = swapAllLongValues("<!--IF_NON_MANEUVER-->", "<!--/IF_NON_MANEUVER-->", "", mresult);

                    Maneuver ma = (Maneuver) maneuver;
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
                    // For other entries every IF_MANEUVER block is dropped and each
                    // IF_NON_MANEUVER block keeps its content.
                    mresult = swapAllLongValues("<!--IF_MANEUVER-->", "<!--/IF_MANEUVER-->", "", mresult);
                    while (nonmaneuverRoute != null)
                    {
                        String temp2 = nonmaneuverRoute;
                        mresult = swapLongValue("<!--IF_NON_MANEUVER-->", "<!--/IF_NON_MANEUVER-->", temp2, mresult);
                        nonmaneuverRoute = getLongValue("<!--IF_NON_MANEUVER-->", "<!--/IF_NON_MANEUVER-->", mresult);
                    }
                }

                // The MA_ tags are filled last, in both branches.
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
    /**
     * Returns null without a MODIFIERS block; otherwise the block rendered per assigned modifier
     * and concatenated without a separator.
     */
    private String getModifierString(String section, GenericObject gen)
    {
        String result = null;
        String longValue =  getLongValue("<!--MODIFIERS-->", "<!--/MODIFIERS-->", section);
        if (longValue != null)
        {
            result = "";
            for (int i = 0; i < gen.getAssignedModifiers().size(); i++)
            {
                Modifier modifier = (Modifier) gen.getAssignedModifiers().get(i);
                String mresult = new String(longValue);
                // Each modifier passes through getGeneralString, so its own nested MODIFIERS or
                // ADDERS blocks are resolved first.
                mresult = getGeneralString(mresult, modifier);
                mresult = swapValue("<!--MODIFIER_XMLID-->", modifier.getXMLID(), mresult);
                mresult = swapValue("<!--MODIFIER_DISPLAY-->", modifier.getDisplay(), mresult);
                mresult = swapValue("<!--MODIFIER_ALIAS-->", modifier.getAlias(), mresult);
                mresult = swapValue("<!--MODIFIER_TEXT-->", modifier.getNamelessColumn2Output(), mresult);
                // MODIFIER_VALUE is the modifier's total value turned into text by getFraction.
                mresult = swapValue("<!--MODIFIER_VALUE-->", modifier.getFraction(modifier.getTotalValue()), mresult);
                result += mresult;
            }
        }
        return result;
    }

    /**
     * Reads TEMPLATE_NAME from raw; a missing or blank name gives "[unknown]".
     */
    public String getName()
    {
        String name = getLongValue("<!--TEMPLATE_NAME-->", "<!--/TEMPLATE_NAME-->", raw);
        if (name == null || name.trim().length() == 0)
            name = "[unknown]";
        return name;
    }

    /**
     * Walks the whole maneuver list by index but renders only entries that are not Maneuver
     * objects, so START and STOP count positions in the full list. With a Maneuver, another entry
     * and a Maneuver, START 2 and STOP 2 render the middle entry, while START 1 and STOP 1 render
     * nothing.
     */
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

            for (int i = min - 1; i < hero.getManeuvers().size(); i++)
            {
                if (i >= max)
                    break;
                // if the current string is used after a separator, print the separator first
                GenericObject maneuver = (GenericObject) hero.getManeuvers().get(i);
                // Maneuver entries are skipped here but still use up their positions in the range.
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
    /**
     * Renders the first PERKS block once per perk by index range, returning null without a block;
     * IS_ENHANCER blocks stay only for Enhancer entries and PERK_ROLL is filled only for Perk
     * objects.
     */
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

            // START 1 and STOP 2 give the first two perks.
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
                // Each IS_ENHANCER block is kept with its content or emptied, then the next one is
                // read.
                String temp2 = getLongValue("<!--IS_ENHANCER-->", "<!--/IS_ENHANCER-->", mresult);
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

                // PERK_TEXT gets column 2 plus the parent list's suffix.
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
                // Entries that are not Perk objects leave PERK_ROLL unfilled.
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

				/**
				 * Renders the first POWERS block once per top-level power by index range,
				 * expanding compound powers, resolving framework blocks and filling range and
				 * damage; returns null without a block.
				 */
				private String getPowerString(String powerString) {
					/*
					 * COMPOUND_POWER_SEPARATOR
					 * START
					 * STOP
					 * SEPARATOR
					 * POWER_COST
					 * POWER_ALIAS
					 * POWER_TEXT
					 * POWER_NOTES
					 * POWER_END
					 * 
					 * Specific for power
					 * POWER_RANGE
					 * POWER_DMG
					 */
		
					String ret = getLongValue("<!--POWERS-->", "<!--/POWERS-->", powerString);
					
					String newRet = null;
		
					String separatorString = "";
					if (ret == null) {
						return newRet;
					}
					
					newRet = "";
					separatorString = getLongValue("<!--SEPARATOR-->", "<!--/SEPARATOR-->", ret); 
						
					String compoundPowerSeparatorString = getLongValue("<!--COMPOUND_POWER_SEPARATOR-->", "<!--/COMPOUND_POWER_SEPARATOR-->", ret);
					
					if (separatorString == null) {
						separatorString = "";
					}
					// Without a COMPOUND_POWER_SEPARATOR block compound parts are joined with "
					// plus ".
					if (compoundPowerSeparatorString == null) {
						compoundPowerSeparatorString = " plus ";
					}
					
					int start = 1;
					int stop = 999999;
					
					String startString = getLongValue("<!--START-->", "<!--/START-->", ret);
					// A blank or badly formed START keeps the default of 1.
					try {
						if (startString != null && startString.trim().length() > 0) {
							start = Integer.parseInt(startString);
						}
					} catch (NumberFormatException e) {
						// ignore
					}
					String stopString = getLongValue("<!--STOP-->", "<!--/STOP-->", ret);
					try {
						if (stopString != null && stopString.trim().length() > 0) {
							stop =  Integer.parseInt(stopString);
						}
					} catch (NumberFormatException e) {
						// ignore
					}
		
			
					// Only the first block of each settings tag is cut out here.
					ret = swapLongValue("<!--SEPARATOR-->", "<!--/SEPARATOR-->", "", ret); 
					ret = swapLongValue("<!--COMPOUND_POWER_SEPARATOR-->", "<!--/COMPOUND_POWER_SEPARATOR-->", "", ret);
					ret = swapLongValue("<!--START-->", "<!--/START-->", "", ret);
					ret = swapLongValue("<!--STOP-->", "<!--/STOP-->", "", ret);
					
					// START and STOP are 1-based positions in the top-level power list.
					for (int powerOffset = start - 1; powerOffset < hero.getPowers().size() && powerOffset < stop; powerOffset++) {
						GenericObject power = (GenericObject)hero.getPowers().get(powerOffset);
		
						// Add separator
						if (newRet.trim().length() > 0) {
							newRet += separatorString;
						}
						String workString = ret;
						
						if (power instanceof CompoundPower) {
							// Compound?
							CompoundPower cp = (CompoundPower)power;
							// For a compound power each IF_COMPOUND_POWER block is replaced by the
							// component list; markup in it outside COMPONENT_POWERS is dropped,
							// and the loop stops at a blank block.
							String includeString = getLongValue("<!--IF_COMPOUND_POWER-->", "<!--/IF_COMPOUND_POWER-->", workString);
							
							while (includeString != null && includeString.trim().length() > 0) {
								String compoundPowerInnerString = getCompoundPowerString(includeString, cp);
								workString = swapLongValue("<!--IF_COMPOUND_POWER-->", "<!--/IF_COMPOUND_POWER-->", compoundPowerInnerString, workString);
								includeString = getLongValue("<!--IF_COMPOUND_POWER-->", "<!--/IF_COMPOUND_POWER-->", workString);
							}
						} else {
							// Non-compound power.  Remove any "IF Compound Power" tags. 
							String includeString = getLongValue("<!--IF_COMPOUND_POWER-->", "<!--/IF_COMPOUND_POWER-->", workString);
							
							// Other powers lose their non-blank IF_COMPOUND_POWER blocks.
							while (includeString != null && includeString.trim().length() > 0) {
								workString = swapLongValue("<!--IF_COMPOUND_POWER-->", "<!--/IF_COMPOUND_POWER-->", "", workString);
								includeString = getLongValue("<!--IF_COMPOUND_POWER-->", "<!--/IF_COMPOUND_POWER-->", workString);
							}
						}
						
						// Runs after the component list is inserted; the generic tags there were
						// already filled per component, while POWER_ tags the component pass left,
						// such as POWER_COST or POWER_TEXT, are filled below with the compound
						// power's own values.
						String powerString2 = getGeneralString(workString, power);
						
						// multipower?
						String mpString = getLongValue("<!--IS_MP-->", "<!--/IS_MP-->", powerString2);
						// IS_MP stays only for a Multipower; IS_EC and IS_VPP below follow the
						// same pattern for ElementalControl and VariablePowerPool.
						while (mpString != null) {
							if (power instanceof Multipower) {
								powerString2 = swapLongValue("<!--IS_MP-->", "<!--/IS_MP-->", mpString, powerString2);
							} else {
								powerString2 = swapLongValue("<!--IS_MP-->", "<!--/IS_MP-->", "", powerString2);
							}
							mpString = getLongValue("<!--IS_MP-->", "<!--/IS_MP-->", powerString2);
						}
		
						// ElementalControl?
						String ecString = getLongValue("<!--IS_EC-->", "<!--/IS_EC-->", powerString2);
						while (ecString != null) {
							if (power instanceof ElementalControl) {
								powerString2 = swapLongValue("<!--IS_EC-->", "<!--/IS_EC-->", ecString, powerString2);
							} else {
								powerString2 = swapLongValue("<!--IS_EC-->", "<!--/IS_EC-->", "", powerString2);
							}
							ecString = getLongValue("<!--IS_EC-->", "<!--/IS_EC-->", powerString2);
						}
		
						// VPP?
						String vppString = getLongValue("<!--IS_VPP-->", "<!--/IS_VPP-->", powerString2);
						while (vppString != null) {
							if (power instanceof VariablePowerPool) {
								powerString2 = swapLongValue("<!--IS_VPP-->", "<!--/IS_VPP-->", vppString, powerString2);
							} else {
								powerString2 = swapLongValue("<!--IS_VPP-->", "<!--/IS_VPP-->", "", powerString2);
							}
							vppString = getLongValue("<!--IS_VPP-->", "<!--/IS_VPP-->", powerString2);
						}
		
						
						// A compound power's text is read with the template's separator set just
						// for this call and then set back.
						String column2Output = power.getNamelessColumn2Output();
						if (power instanceof CompoundPower) {
							CompoundPower cp = (CompoundPower)power;
							String oldListSeparator = cp.getListSeparator();
							cp.setListSeparator(compoundPowerSeparatorString);
							column2Output = cp.getNamelessColumn2Output();
							cp.setListSeparator(oldListSeparator);
						}
						
						if (power.getParentList() != null) {
							column2Output += power.getParentList().getColumn2Suffix(power);
						}
					
						powerString2 = swapValue("<!--POWER_COST-->", power.getColumn1Output(), powerString2);
						powerString2 = swapValue("<!--POWER_DISPLAY-->", power.getDisplay(), powerString2);
						powerString2 = swapValue("<!--POWER_ALIAS-->", power.getAlias(), powerString2);
		
						// Range and damage exist only on Power objects; other entries get empty
						// strings.
						if (power instanceof Power) {
							Power pp = (Power)power;
							powerString2 = swapValue("<!--POWER_RANGE-->", ""+pp.getRangeValue(), powerString2);
							powerString2 = swapValue("<!--POWER_DMG-->", ""+ ((Power)power).getDamageDisplay(), powerString2);
						} else {
							powerString2 = swapValue("<!--POWER_RANGE-->", "", powerString2);
							powerString2 = swapValue("<!--POWER_DMG-->", "", powerString2);
						}
						
						powerString2 = swapValue("<!--POWER_TEXT-->", column2Output, powerString2);
						powerString2 = swapValue("<!--POWER_END-->", power.getColumn3Output(), powerString2);
						// POWER_NOTES gets the notes only when marked for printout.
						if (power.isIncludeNotesInPrintout()) {
							powerString2 = swapValue("<!--POWER_NOTES-->", power.getNotes(), powerString2);
						} else {
							powerString2 = swapValue("<!--POWER_NOTES-->", "", powerString2);
						}
						newRet += powerString2;
						
					}
		
					
					
					return newRet;
				}
		
				/**
				 * Returns null if powerString has no COMPONENT_POWERS block; otherwise that block
				 * rendered per component power in index order with its own SEPARATOR, START and
				 * STOP. Only the component list is returned, not the markup around it. Each
				 * component gets getGeneralString plus POWER_RANGE, POWER_DMG and POWER_END; other
				 * POWER_ tags are left for the caller.
				 */
				private String getCompoundPowerString(String powerString, CompoundPower power) {
					String ret = getLongValue("<!--COMPONENT_POWERS-->", "<!--/COMPONENT_POWERS-->", powerString);
					
					String newRet = null;
		
					String separatorString = "";
					if (ret == null) {
						return newRet;
					}
					
					newRet = "";
					separatorString = getLongValue("<!--SEPARATOR-->", "<!--/SEPARATOR-->", ret); 
					
					if (separatorString == null) {
						separatorString = "";
					}
					
					int start = 1;
					int stop = 999999;
					
					String startString = getLongValue("<!--START-->", "<!--/START-->", ret);
					try {
						if (startString != null && startString.trim().length() > 0) {
							start = Integer.parseInt(startString);
						}
					} catch (NumberFormatException e) {
						// ignore
					}
					String stopString = getLongValue("<!--STOP-->", "<!--/STOP-->", ret);
					try {
						if (stopString != null && stopString.trim().length() > 0) {
							stop =  Integer.parseInt(stopString);
						}
					} catch (NumberFormatException e) {
						// ignore
					}
		
		
			
					// All settings blocks are removed from the per-component markup.
					ret = swapAllLongValues("<!--SEPARATOR-->", "<!--/SEPARATOR-->", "", ret); 
					ret = swapAllLongValues("<!--START-->", "<!--/START-->", "", ret);
					ret = swapAllLongValues("<!--STOP-->", "<!--/STOP-->", "", ret);
					
					// START 2 skips the first component; STOP 2 ends after the second.
					for (int powerOffset = start - 1; powerOffset < power.getPowers().size() && powerOffset < stop; powerOffset++) {
						GenericObject compPower = (GenericObject)power.getPowers().get(powerOffset);
		
						// Add separator
						if (newRet.trim().length() > 0) {
							newRet += separatorString;
						}
						
						String powerString2 = ret;
						
						// Generic tags are filled with the component's own values.
						powerString2 = getGeneralString(powerString2, compPower);
						
						String column2Output = compPower.getNamelessColumn2Output();
						
						if (compPower.getParentList() != null) {
							column2Output += compPower.getParentList().getColumn2Suffix(compPower);
						}
					
						// Range and damage come from the component when it is a Power, otherwise
						// they are cleared.
						if (compPower instanceof Power) {
							Power pp = (Power)compPower;
							powerString2 = swapValue("<!--POWER_RANGE-->", ""+pp.getRangeValue(), powerString2);
							powerString2 = swapValue("<!--POWER_DMG-->", ""+ ((Power)compPower).getDamageDisplay(), powerString2);
						} else {
							powerString2 = swapValue("<!--POWER_RANGE-->", "", powerString2);
							powerString2 = swapValue("<!--POWER_DMG-->", "", powerString2);
						}
						
						// POWER_END is the component's column 3 output.
						powerString2 = swapValue("<!--POWER_END-->", compPower.getColumn3Output(), powerString2);
						newRet += powerString2;
						
					}
		
					
					
					return newRet;
				}
		
				
				/**
				 * Renders the first SKILLS block once per skill by index range, returning null
				 * without a block; IS_ENHANCER blocks stay only for Enhancer entries and
				 * SKILL_ROLL is filled only for Skill objects.
				 */
				private String getSkillString(String skillString) {
					/*
					 * START
					 * STOP
					 * SEPARATOR
					 * SKILL_COST
					 * SKILL_ALIAS
					 * SKILL_TEXT
					 * SKILL_NOTES
					 */
		
					String ret = getLongValue("<!--SKILLS-->", "<!--/SKILLS-->", skillString);
					
					String newRet = null;
		
					String separatorString = "";
					if (ret == null) {
						return newRet;
					}
					
					newRet = "";
					separatorString = getLongValue("<!--SEPARATOR-->", "<!--/SEPARATOR-->", ret); 
						
					if (separatorString == null) {
						separatorString = "";
					}
					
					int start = 1;
					int stop = 999999;
					
					String startString = getLongValue("<!--START-->", "<!--/START-->", ret);
					try {
						if (startString != null && startString.trim().length() > 0) {
							start = Integer.parseInt(startString);
						}
					} catch (NumberFormatException e) {
						// ignore
					}
					String stopString = getLongValue("<!--STOP-->", "<!--/STOP-->", ret);
					try {
						if (stopString != null && stopString.trim().length() > 0) {
							stop =  Integer.parseInt(stopString);
						}
					} catch (NumberFormatException e) {
						// ignore
					}
		
					// All settings blocks are removed from the per-entry markup.
					ret = swapAllLongValues("<!--SEPARATOR-->", "<!--/SEPARATOR-->", "", ret); 
					ret = swapAllLongValues("<!--START-->", "<!--/START-->", "", ret);
					ret = swapAllLongValues("<!--STOP-->", "<!--/STOP-->", "", ret);
					
					// START and STOP are 1-based positions in the skill list.
					for (int skillOffset = start - 1; skillOffset < hero.getSkills().size() && skillOffset < stop; skillOffset++) {
						GenericObject skill = (GenericObject)hero.getSkills().get(skillOffset);
		
						// Add separator
						if (newRet.trim().length() > 0) {
							newRet += separatorString;
						}
						
						String skillString2 = ret;
						skillString2 = getGeneralString(skillString2, skill);
						
						// Enhancer?
						String includeString = getLongValue("<!--IS_ENHANCER-->", "<!--/IS_ENHANCER-->", skillString2);
						while (includeString != null) {
							if (skill instanceof Enhancer) {
								skillString2 = swapLongValue("<!--IS_ENHANCER-->", "<!--/IS_ENHANCER-->", includeString, skillString2);
							} else {
								skillString2 = swapLongValue("<!--IS_ENHANCER-->", "<!--/IS_ENHANCER-->", "", skillString2);
							}
							includeString = getLongValue("<!--IS_ENHANCER-->", "<!--/IS_ENHANCER-->", skillString2);
						}
						
						String column2Output = skill.getNamelessColumn2Output();
						
						if (skill.getParentList() != null) {
							column2Output += skill.getParentList().getColumn2Suffix(skill);
						}
						
						skillString2 = swapValue("<!--SKILL_COST-->", skill.getColumn1Output(), skillString2);
						skillString2 = swapValue("<!--SKILL_DISPLAY-->", skill.getDisplay(), skillString2);
						skillString2 = swapValue("<!--SKILL_ALIAS-->", skill.getAlias(), skillString2);
						skillString2 = swapValue("<!--SKILL_TEXT-->", column2Output, skillString2);
						if (skill.isIncludeNotesInPrintout()) {
							skillString2 = swapValue("<!--SKILL_NOTES-->", skill.getNotes(), skillString2);
						} else {
							skillString2 = swapValue("<!--SKILL_NOTES-->", "", skillString2);
						}
						// Entries that are not Skill objects leave SKILL_ROLL unfilled.
						if (skill instanceof Skill) {
							skillString2 = swapValue("<!--SKILL_ROLL-->", ((Skill)skill).getRoll(), skillString2);
						}
						newRet += skillString2;
						
					}
		
					return newRet;
				}
		
				/**
				 * Renders the first TALENTS block once per talent by index range, returning null
				 * without a block; TALENT_ROLL is filled only for Talent objects.
				 */
				private String getTalentString(String skillString) {
					/*
					 * START
					 * STOP
					 * SEPARATOR
					 * TALENT_COST
					 * TALENT_ALIAS
					 * TALENT_TEXT
					 * TALENT_NOTES
					 */
		
					String ret = getLongValue("<!--TALENTS-->", "<!--/TALENTS-->", skillString);
					
					String newRet = null;
		
					String separatorString = "";
					if (ret == null) {
						return newRet;
					}
					
					newRet = "";
					separatorString = getLongValue("<!--SEPARATOR-->", "<!--/SEPARATOR-->", ret); 
						
					if (separatorString == null) {
						separatorString = "";
					}
					
					int start = 1;
					int stop = 999999;
					
					String startString = getLongValue("<!--START-->", "<!--/START-->", ret);
					try {
						if (startString != null && startString.trim().length() > 0) {
							start = Integer.parseInt(startString);
						}
					} catch (NumberFormatException e) {
						// ignore
					}
					String stopString = getLongValue("<!--STOP-->", "<!--/STOP-->", ret);
					try {
						if (stopString != null && stopString.trim().length() > 0) {
							stop =  Integer.parseInt(stopString);
						}
					} catch (NumberFormatException e) {
						// ignore
					}
		
					ret = swapAllLongValues("<!--SEPARATOR-->", "<!--/SEPARATOR-->", "", ret); 
					ret = swapAllLongValues("<!--START-->", "<!--/START-->", "", ret);
					ret = swapAllLongValues("<!--STOP-->", "<!--/STOP-->", "", ret);
					
					// START and STOP are 1-based positions in the talent list.
					for (int skillOffset = start - 1; skillOffset < hero.getTalents().size() && skillOffset < stop; skillOffset++) {
						GenericObject skill = (GenericObject)hero.getTalents().get(skillOffset);
		
						// Add separator
						if (newRet.trim().length() > 0) {
							newRet += separatorString;
						}
						
						String skillString2 = ret;
						skillString2 = getGeneralString(skillString2, skill);
						
		
						String column2Output = skill.getNamelessColumn2Output();
						
						if (skill.getParentList() != null) {
							column2Output += skill.getParentList().getColumn2Suffix(skill);
						}
						
						skillString2 = swapValue("<!--TALENT_COST-->", skill.getColumn1Output(), skillString2);
						skillString2 = swapValue("<!--TALENT_DISPLAY-->", skill.getDisplay(), skillString2);
						skillString2 = swapValue("<!--TALENT_ALIAS-->", skill.getAlias(), skillString2);
						skillString2 = swapValue("<!--TALENT_TEXT-->", column2Output, skillString2);
						if (skill.isIncludeNotesInPrintout()) {
							skillString2 = swapValue("<!--TALENT_NOTES-->", skill.getNotes(), skillString2);
						} else {
							skillString2 = swapValue("<!--TALENT_NOTES-->", "", skillString2);
						}
						// Entries that are not Talent objects leave TALENT_ROLL unfilled.
						if (skill instanceof Talent) {
							skillString2 = swapValue("<!--TALENT_ROLL-->", ((Talent)skill).getRoll(), skillString2);
						}
						newRet += skillString2;
						
					}
		
					return newRet;
				}
		
		
				/**
				 * Replaces every block from start tag to stop tag, tags included, with
				 * replaceString, treating null as empty. Each pass searches from the beginning
				 * again, so the replacement must not itself contain a complete block with the same
				 * tags, or the loop would keep finding it.
				 */
				private String swapAllLongValues(String startString, String stopString, String replaceString, String inputString) {
					String ret = inputString;
					
					if (replaceString == null) {
						replaceString = "";
					}
					
					// A block counts only when the stop tag appears after the end of the start
					// tag.
					while (ret.toUpperCase().indexOf(startString.toUpperCase()) >= 0
							&& ret.toUpperCase().indexOf(stopString, ret.toUpperCase().indexOf(startString.toUpperCase()) + startString.length()) > 0) {
						int startVal = ret.toUpperCase().indexOf(startString.toUpperCase());
						// stopVal is the index just past the stop tag, where the kept tail begins.
						int stopVal = ret.toUpperCase().indexOf(stopString.toUpperCase(), startVal + startString.length()) +  stopString.length();
						
						String s1 = "";
						if (startVal >= 0) {
							s1 = ret.substring(0, startVal);
						}
						
						String s2 = "";
						if (stopVal <= ret.length() && stopVal > 0) {
							s2 = ret.substring(stopVal, ret.length());
						}
			
						// For a prefix, a TAG block holding old, and a suffix, with replacement
						// new, the result is prefix, new, suffix, with both tags gone.
						ret = s1 + replaceString + s2;
					}
			
					
					return ret;
				}
		
				
				/**
				 * Same as swapAllLongValues for the first block only; input without a complete
				 * block is returned unchanged. Callers that keep a block pass its own content
				 * back, which removes just the tags.
				 */
				private String swapLongValue(String startString, String stopString, String replaceString, String inputString) {
					String ret = inputString;
					
					if (replaceString == null) {
						replaceString = "";
					}
		
					// The stop tag must follow the end of the start tag, as in swapAllLongValues.
					if (ret.toUpperCase().indexOf(startString.toUpperCase()) >= 0
							&& ret.toUpperCase().indexOf(stopString, ret.toUpperCase().indexOf(startString.toUpperCase()) + startString.length()) > 0) {
						int startVal = ret.toUpperCase().indexOf(startString.toUpperCase());
						int stopVal = ret.toUpperCase().indexOf(stopString.toUpperCase(), startVal + startString.length()) +  stopString.length();
						
						String s1 = "";
						if (startVal >= 0) {
							s1 = ret.substring(0, startVal);
						}
						
						String s2 = "";
						if (stopVal <= ret.length() && stopVal > 0) {
							s2 = ret.substring(stopVal, ret.length());
						}
			
						// Text before the block, the replacement and the text after the stop tag
						// are joined.
						ret = s1 + replaceString + s2;
					}
			
					
					return ret;
				}
		
				/**
				 * Replaces every case-insensitive occurrence of valueString with replaceString, a
				 * null replacement counting as empty; a null valueString or inputString returns
				 * the input. Each tag string carries the comment opener and closer, so TEXT does
				 * not match inside SKILL_TEXT.
				 */
				private String swapValue(String valueString, String replaceString, String inputString) {
					String ret = inputString;
					
					if (replaceString == null) {
						replaceString = "";
					}
		
					// Guards against a null template or tag before any search.
					if (valueString == null || inputString == null) {
						return ret;
					}
		
					// Each pass searches from the start again, so replaceString must not contain
					// valueString or the loop would keep finding it.
					while (ret.toUpperCase().indexOf(valueString.toUpperCase()) >= 0) {
						int startVal = ret.toUpperCase().indexOf(valueString.toUpperCase());
						
						String s1 = "";
						if (startVal >= 0) {
							s1 = ret.substring(0, startVal);
						}
						
						String s2 = "";
						// Text after the match; empty when the match ends the string.
						if (startVal + valueString.length() <= ret.length()) {
							s2 = ret.substring(startVal + valueString.length(), ret.length());
						}
		
						ret = s1 + replaceString + s2;
					}
					
					return ret;
				}
}
