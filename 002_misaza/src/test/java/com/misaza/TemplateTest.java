package com.misaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.misaza.objects.GenericObject;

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
}
