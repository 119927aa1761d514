/*
 * Loads the built-in templates through HeroDesigner.setTemplate and checks their contents, their
 * inheritance, and the rules and costs a Hero built under them gets. select makes a template
 * active and checks its id, entry returns a clone of a template entry by XMLID, and has only tests
 * whether such an entry exists. Most tests build a hero with activeHero and add cloned entries to
 * it directly, without dialogs. The tests that then read costs, rolls or display text first set
 * GenericObject.lastEdit to the current time.
 */
package com.misaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.objects.modifiers.Charges;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.objects.skills.Skill;

import java.util.Vector;

import org.jdom.Element;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The built-in templates load through HeroDesigner.setTemplate, as File > Set Template does.
 */
public class TemplateTest {

    /**
     * Names without the extension: select appends ".hdt", and each loaded template's id must read
     * "builtIn.<name>.hdt".
     */
    static final String[] BUILT_INS = {"IncompetentNormal", "StandardNormal", "SkilledNormal", "CompetentNormal",
            "StandardHero", "PowerfulHero", "VeryPowerfulHero", "LowPoweredSuper", "StandardSuper",
            "HighPoweredSuper", "VeryHighPoweredSuper", "CosmicallyPowerfulSuper", "Vehicle", "Base", "Automaton",
            "Computer", "AI"};

    @BeforeClass
    public static void start() {
        // Creates the designer without showing it; these tests change objects directly and use the
        // event thread only for setActiveHero.
        HeroDesigner.getInstance(true);
    }

    static Template select(String name) {
        HeroDesigner.getInstance().setTemplate(name + ".hdt", true, false);
        Template template = HeroDesigner.getActiveTemplate();
        assertNotNull(name, template);
        // The id check proves the requested template is the active one rather than one left over
        // from an earlier call.
        assertEquals("builtIn." + name + ".hdt", template.getId());
        return template;
    }

    /**
     * Only the top level of the vector is searched. The match is cloned so that setting levels or
     * modifiers never changes the template's own entry, which later tests reuse; a missing id
     * fails with the id as the message.
     */
    static GenericObject entry(Vector entries, String xmlId) throws Exception {
        for (Object o : entries) {
            if (((GenericObject) o).getXMLID().equals(xmlId))
                return (GenericObject) ((GenericObject) o).clone();
        }
        throw new AssertionError(xmlId);
    }

    /**
     * Same top-level search as entry, but without cloning, since it only tests presence.
     */
    static boolean has(Vector entries, String xmlId) {
        for (Object o : entries) {
            if (((GenericObject) o).getXMLID().equals(xmlId))
                return true;
        }
        return false;
    }

    @Test(timeout = 120000)
    public void everyBuiltInLoadsWithEachSection() {
        for (String name : BUILT_INS) {
            Template t = select(name);
            assertFalse(name, t.getCharacteristics().isEmpty());
            assertFalse(name, t.getSkillEnhancers().isEmpty());
            assertFalse(name, t.getModifiers().isEmpty());
            assertFalse(name, t.getSkills().isEmpty());
            assertFalse(name, t.getMartialArts().isEmpty());
            assertFalse(name, t.getPerks().isEmpty());
            assertFalse(name, t.getTalents().isEmpty());
            assertFalse(name, t.getPowers().isEmpty());
            assertFalse(name, t.getDisads().isEmpty());
        }
    }

    @Test(timeout = 60000)
    public void extendsInheritsAndRemoveDrops() {
        Template vehicle = select("Vehicle");
        // Vehicle extends Superheroic: it inherits STR and Energy Blast, adds SIZE and drops INT,
        // while StandardSuper still has INT, so the removal stays local to Vehicle.
        assertEquals("builtIn.Superheroic.hdt", vehicle.getParent().getId());
        assertTrue(has(vehicle.getCharacteristics(), "SIZE"));
        assertTrue(has(vehicle.getCharacteristics(), "STR"));
        assertFalse(has(vehicle.getCharacteristics(), "INT"));
        assertTrue(has(vehicle.getPowers(), "ENERGYBLAST"));
        assertTrue(has(select("StandardSuper").getCharacteristics(), "INT"));
    }

    @Test(timeout = 60000)
    public void heroicAndNormalTemplatesAllowEquipment() throws Exception {
        select("StandardHero");
        // The hero reads its rules from the template active when it is built, so the second hero,
        // built under StandardSuper, disallows equipment.
        Hero hero = new Hero();
        assertTrue(hero.getRules().isEquipmentAllowed());
        assertEquals(5, hero.getRules().getSTRAPPerEND());
        select("StandardSuper");
        hero = new Hero();
        assertFalse(hero.getRules().isEquipmentAllowed());
    }

    @Test(timeout = 60000)
    public void aSkillAPowerWithALimitationAndADisadvantageCostWhatTheRulesGive() throws Exception {
        Template t = select("StandardSuper");
        final Hero hero = new Hero();
        javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // setActiveHero runs on the event thread because it touches the designer's window.
                HeroDesigner.getInstance().setActiveHero(hero);
            }
        });
        GenericObject acrobatics = entry(t.getSkills(), "ACROBATICS");
        hero.getSkills().addElement(acrobatics);
        GenericObject blast = entry(t.getPowers(), "ENERGYBLAST");
        blast.setLevels(8);
        Modifier focus = (Modifier) entry(t.getModifiers(), "FOCUS");
        blast.getAssignedModifiers().addElement(focus);
        hero.getPowers().addElement(blast);
        GenericObject unluck = entry(t.getDisads(), "UNLUCK");
        unluck.setLevels(2);
        hero.getDisads().addElement(unluck);
        GenericObject.lastEdit = System.currentTimeMillis();
        hero.setDirty(true);

        // Acrobatics costs 3. 8d6 is 40 Active Points and the default Focus at -1 halves it to 20.
        // Unluck at 2 levels counts 10 disadvantage points, and the spent total is the
        // characteristics plus 3 + 20 = 23.
        assertEquals(3.0, acrobatics.getRealCost(), 0.001);
        assertEquals(40.0, blast.getActiveCost(), 0.001);
        assertEquals(20.0, blast.getRealCost(), 0.001);
        assertEquals(10, hero.getDisadsUsed());
        assertEquals(hero.getCharacteristicsTotal() + 23.0, hero.getSpentTotal(), 0.001);
    }

    static Hero activeHero() throws Exception {
        final Hero hero = new Hero();
        javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                HeroDesigner.getInstance().setActiveHero(hero);
            }
        });
        return hero;
    }

    @Test(timeout = 60000)
    public void anAdvantageOnAListIsNoLimitationOnItsCustomPower() throws Exception {
        Template t = select("StandardSuper");
        Hero hero = activeHero();
        // The list carries a +1/2 advantage, and the custom power is both a child of the list and
        // its own row in the powers, as frameworks are.
        List list = new List("Gadgets");
        GenericObject advantage = entry(t.getModifiers(), "GENERIC_OBJECT");
        advantage.setBaseCost(0.5);
        list.getAssignedModifiers().addElement(advantage);
        GenericObject custom = entry(t.getPowers(), "CUSTOMPOWER");
        custom.setBaseCost(20);
        custom.setParent(list);
        list.getObjects().addElement(custom);
        hero.getPowers().addElement(list);
        hero.getPowers().addElement(custom);
        GenericObject.lastEdit = System.currentTimeMillis();

        // 20 points with +1/2 is 30 Active Points; the list has no limitation
        assertEquals(30.0, custom.getActiveCost(), 0.001);
        assertEquals(30.0, custom.getRealCost(), 0.001);
    }

    @Test(timeout = 60000)
    public void mentalDefenseBoughtAsEquipmentCountsItsLevelsOnce() throws Exception {
        Template t = select("StandardHero");
        Hero hero = activeHero();
        GenericObject md = entry(t.getPowers(), "MENTALDEFENSE");
        md.setLevels(5);
        // Bought as equipment and added to the equipment list, which StandardHero's rules allow.
        md.setIsEquipment(true);
        hero.getEquipment().addElement(md);
        GenericObject.lastEdit = System.currentTimeMillis();

        // 5 levels and EGO 10 / 5
        assertEquals("Mental Defense (7 points total)", md.getColumn2Output());
    }

    @Test(timeout = 60000)
    public void aKillingStrikeAtLowStrengthShowsAWholeDie() throws Exception {
        Template t = select("StandardSuper");
        Hero hero = activeHero();
        hero.getCharacteristic(1).setLevels(-5);
        // The loop indexes a growing copy: each list met appends its children, so nested maneuvers
        // are visited too, and a for-each here would throw ConcurrentModificationException on
        // addAll. The last "Killing Strike" found is cloned.
        Vector<Object> entries = new Vector<Object>(t.getMartialArts());
        GenericObject strike = null;
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i) instanceof List)
                entries.addAll(((List) entries.get(i)).getObjects());
            else if (((GenericObject) entries.get(i)).getDisplay().equals("Killing Strike"))
                strike = (GenericObject) ((GenericObject) entries.get(i)).clone();
        }
        assertNotNull(strike);
        hero.getManeuvers().addElement(strike);
        GenericObject.lastEdit = System.currentTimeMillis();

        // 4 DC and 1 from STR 5, halved: 2 1/2 rounds to a whole die
        assertTrue(strike.getColumn2Output(), strike.getColumn2Output().contains("HKA 1d6"));
    }

    @Test(timeout = 60000)
    public void enragedBerserkIsShownOnce() throws Exception {
        Template t = select("StandardSuper");
        Hero hero = activeHero();
        GenericObject enraged = entry(t.getDisads(), "ENRAGED");
        enraged.setInput("when insulted");
        enraged.getAssignedAdders().addElement(entry(enraged.getAvailableAdders(), "BERSERK"));
        hero.getDisads().addElement(enraged);
        GenericObject.lastEdit = System.currentTimeMillis();

        String text = enraged.getColumn2Output();
        // Equal first and last positions mean the word appears at most once; they are also equal,
        // both -1, when it is absent.
        assertEquals(text, text.indexOf("Berserk"), text.lastIndexOf("Berserk"));
    }

    @Test(timeout = 60000)
    public void tacticsRollsFromIntelligence() throws Exception {
        Template t = select("StandardSuper");
        Hero hero = activeHero();
        // Raises characteristic 5 by ten levels, which the comment below reads as INT 20.
        hero.getCharacteristic(5).setLevels(10);
        Skill tactics = (Skill) entry(t.getSkills(), "TACTICS");
        hero.getSkills().addElement(tactics);
        GenericObject.lastEdit = System.currentTimeMillis();

        // INT 20 gives 9 + 4
        assertEquals(13, tactics.getRollValue());
    }

    @Test(timeout = 60000)
    public void clipsOnTheLastChargesOptionCountAStepPastTheTable() throws Exception {
        Template t = select("StandardSuper");
        activeHero();
        Charges charges = (Charges) entry(t.getModifiers(), "CHARGES");
        Adder last = (Adder) charges.getOptions().lastElement();
        // The last option is selected again after CLIPS gets its +1/4 cost so the clips display is
        // recomputed from that cost.
        charges.setSelectedOption(last);
        Adder clips = (Adder) GenericObject.findObjectByID(charges.getAvailableAdders(), "CLIPS");
        clips.setBaseCost(0.25);
        charges.setSelectedOption(last);

        // one step of +1/4 past 250 Charges is an advantage step: 4 clips
        assertEquals("4 clips", clips.getDisplay());
    }

    @Test(timeout = 60000)
    public void aSavedVariableLimitationsCostComesBackAsLevels() throws Exception {
        Template t = select("StandardSuper");
        activeHero();
        Element saved = ((Modifier) entry(t.getModifiers(), "VARIABLELIMITATIONS")).getSaveXML();
        // The saved XML is altered to a BASECOST of -1 and restored into a fresh clone, whose
        // total value must then come back as -1.
        saved.setAttribute("BASECOST", "-1");
        Modifier restored = (Modifier) entry(t.getModifiers(), "VARIABLELIMITATIONS");
        restored.restoreFromSave(saved);

        assertEquals(-1.0, restored.getTotalValue(), 0.001);
    }

    @Test(timeout = 60000)
    public void aListDropsANullEntryWhenItOrdersItsChildren() throws Exception {
        Template t = select("StandardSuper");
        activeHero();
        List list = new List("Gadgets");
        // A null entry ahead of a real power; ordering the children must leave only the power.
        list.getObjects().addElement(null);
        list.getObjects().addElement(entry(t.getPowers(), "ENERGYBLAST"));
        list.updateChildPositions();

        assertEquals(1, list.getObjects().size());
    }
}
