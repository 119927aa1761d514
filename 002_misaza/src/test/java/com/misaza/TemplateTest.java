package com.misaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.misaza.objects.GenericObject;
import com.misaza.objects.modifiers.Modifier;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The built-in templates load through HeroDesigner.setTemplate, as File > Set Template does.
 */
public class TemplateTest {

    static final String[] BUILT_INS = {"IncompetentNormal", "StandardNormal", "SkilledNormal", "CompetentNormal",
            "StandardHero", "PowerfulHero", "VeryPowerfulHero", "LowPoweredSuper", "StandardSuper",
            "HighPoweredSuper", "VeryHighPoweredSuper", "CosmicallyPowerfulSuper", "Vehicle", "Base", "Automaton",
            "Computer", "AI"};

    @BeforeClass
    public static void start() {
        HeroDesigner.getInstance(true);
    }

    static Template select(String name) {
        HeroDesigner.getInstance().setTemplate(name + ".hdt", true, false);
        Template template = HeroDesigner.getActiveTemplate();
        assertNotNull(name, template);
        assertEquals("builtIn." + name + ".hdt", template.getId());
        return template;
    }

    static GenericObject entry(Vector entries, String xmlId) throws Exception {
        for (Object o : entries) {
            if (((GenericObject) o).getXMLID().equals(xmlId))
                return (GenericObject) ((GenericObject) o).clone();
        }
        throw new AssertionError(xmlId);
    }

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

        assertEquals(3.0, acrobatics.getRealCost(), 0.001);
        assertEquals(40.0, blast.getActiveCost(), 0.001);
        assertEquals(20.0, blast.getRealCost(), 0.001);
        assertEquals(10, hero.getDisadsUsed());
        assertEquals(hero.getCharacteristicsTotal() + 23.0, hero.getSpentTotal(), 0.001);
    }
}
