package com.misaza;

import com.misaza.objects.GenericObject;

import java.io.File;

import org.jdom.Element;

/**
 * This class re-defines the Hero class so that added objects are marked as prefab
 * objects without changing the hero default behavior.
 */
public class Prefab extends Hero {
    /**
     * Constructs a prefab from the input file.
     *
     * @param xmlFile the file to use for construction
     */
    public Prefab(File xmlFile) {
        // The file is handed to the Hero constructor unchanged; only the overridden add methods
        // below differ.
        super(xmlFile);
    }

    /**
     * Constructs a prefab from the input file.
     *
     * @param xmlFile  the file name
     * @param caching  the caching attribute
     */
    public Prefab(File xmlFile, boolean caching) {
        super(xmlFile, caching);
    }

    /**
     * Constructor for entry string
     *
     * @param charName the name of the character
     * @throws Exception for problems
     */
    public Prefab(String charName) throws Exception {
        // Built from init() instead of a file; the name is stored only after init() has run.
        init();
        this.characterName = charName;
        prefabLoad = true;
    }

    /**
     * Gets the name to verify that it is not blank.
     *
     * @return the name, or [unknown]
     */
    public String getName() {
        // A blank name is replaced, and the replacement is written back to characterName, so this
        // getter changes state. It tries getCharacterName() first, then "[unknown]" if that is
        // blank too.
        if ((characterName == null) || (characterName.trim().length() == 0))
            characterName = getCharacterName();
        if ((characterName == null) || (characterName.trim().length() == 0))
            characterName = "[unknown]";
        return characterName;
    }

    public Element getSaveXML() {
        Element saveXML = super.getSaveXML();
        // The content is the same as a hero save; only the root element is renamed to PREFAB.
        saveXML.setName("PREFAB");
        return saveXML;
    }

    public boolean isPrefab() {
        return true;
    }

    /**
     * Marks each object as a prefab object before adding it.
     *
     * @param generic the object to add
     */
    protected void addDisad(GenericObject generic) {
        // The flag is set before the superclass adds the object, so the object is already marked
        // prefab during the add. Every add method here follows the same order.
        generic.setIsPrefab(true);

        super.addDisad(generic);
    }

    protected void addEquipment(GenericObject generic) {
        generic.setIsPrefab(true);

        super.addEquipment(generic);
    }

    public void addManeuver(GenericObject generic) {
        generic.setIsPrefab(true);

        super.addManeuver(generic);
    }

    protected void addPerk(GenericObject generic) {
        generic.setIsPrefab(true);

        super.addPerk(generic);
    }

    protected void addPower(GenericObject generic) {
        generic.setIsPrefab(true);

        super.addPower(generic);
    }

    protected void addSkill(GenericObject generic) {
        generic.setIsPrefab(true);

        super.addSkill(generic);
    }

    protected void addTalent(GenericObject generic) {
        generic.setIsPrefab(true);

        super.addTalent(generic);
    }
}
