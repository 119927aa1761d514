/*
 * Drives the real Swing main window from the JUnit thread, buying powers, frameworks, modifiers
 * and disadvantages as a user would, then checks the costs, display text and saved files the
 * character ends up with. The window is made visible once in start, and before each test
 * newCharacter builds a fresh Hero on the StandardSuper template and shows the Powers tab. Buttons
 * that open modal dialogs are pressed with invokeLater so the test thread stays free. Meanwhile
 * await polls for the dialog by its exact class and gone polls until it closes, while steps that
 * don't block run through invokeAndWait. Components are found by walking the container tree
 * depth-first by type and index, or by button text, so the index passed to find depends on each
 * dialog's component order.
 */
package com.misaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.ui.DisadsPanel;
import com.misaza.ui.GenericObjectList;
import com.misaza.ui.PowersPanel;
import com.misaza.ui.dialog.AOEDialog;
import com.misaza.ui.dialog.AvailableModifiersDialog;
import com.misaza.ui.dialog.DisadDialog;
import com.misaza.ui.dialog.ElementalControlDialog;
import com.misaza.ui.dialog.ForceWallDialog;
import com.misaza.ui.dialog.ModifierDialog;
import com.misaza.ui.dialog.MultipowerDialog;
import com.misaza.ui.dialog.PowerDialog;
import com.misaza.ui.widgets.AdderPanel;
import com.misaza.ui.widgets.FractionTF;
import com.misaza.ui.widgets.LevelTF;
import com.misaza.ui.widgets.PopupMessage;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jdom.Element;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Powers, frameworks and modifiers built on the Powers tab of the main window (batch instance).
 * The test thread presses the buttons a user would; each modal dialog is waited for and answered
 * in turn, and popup messages are recorded and closed.
 */
public class PowersTest {

    /**
     * The hero for the current test, replaced before each one; power, the cost assertions and the
     * save steps all read it.
     */
    static Hero hero;

    @BeforeClass
    public static void start() throws Exception {
        // Runs on the event thread and waits, so the window is showing before any test looks for
        // its components.
        onEdt(new Runnable() {
            public void run() {
                HeroDesigner.getInstance(true).setVisible(true);
            }
        });
    }

    @AfterClass
    public static void hide() throws Exception {
        // Only hides the shared window after the last test of the class.
        onEdt(new Runnable() {
            public void run() {
                HeroDesigner.getInstance().setVisible(false);
            }
        });
    }

    @Before
    public void newCharacter() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // The template is set before new Hero() because a hero takes its rules from the
                // active template, as TemplateTest's equipment test shows.
                HeroDesigner.getInstance().setTemplate("StandardSuper.hdt", true, false);
                try {
                    hero = new Hero();
                } catch (Exception e) {
                    // Hero's constructor throws a checked exception that Runnable.run can't
                    // declare, so it is wrapped; invokeAndWait then reports it to the test as an
                    // InvocationTargetException.
                    throw new RuntimeException(e);
                }
                HeroDesigner.getInstance().setActiveHero(hero);
            }
        });
        // The window is shared across tests, so the Powers tab is selected again in case a
        // previous test left another tab showing.
        onEdt(new Runnable() {
            public void run() {
                tab("Powers");
            }
        });
    }

    static void onEdt(Runnable r) throws Exception {
        // Blocks the test thread until r has run, so it must not be used for a click that opens a
        // modal dialog: that click would not return until the dialog closed, and the test could
        // then never close it.
        SwingUtilities.invokeAndWait(r);
    }

    /** Presses a button later on the event thread, as the dialog it opens blocks. */
    static void press(final AbstractButton b) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
    }

    /** Waits for a showing window of exactly this class. */
    static <T extends Window> T await(Class<T> cls) throws Exception {
        // 200 tries of 50 ms give about ten seconds before failing. The sleep comes first, so even
        // a window already showing costs 50 ms, and the class must match exactly, so a subclass of
        // the requested dialog is not returned.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w.getClass() == cls)
                    return cls.cast(w);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Waits until the window is closed. */
    static void gone(Window w) throws Exception {
        // Returns quietly after about ten seconds even if the window is still showing, leaving the
        // following assertions to fail; the extra 100 ms lets events queued by the closing button,
        // such as adding the power to the hero, run before the test reads the hero.
        for (int i = 0; i < 200 && w.isShowing(); i++)
            Thread.sleep(50);
        Thread.sleep(100);
    }

    /** Waits for a popup message, closes it and returns its text. */
    static String popup() throws Exception {
        final PopupMessage m = await(PopupMessage.class);
        // A one-element array carries the text out of the anonymous Runnable, which can only write
        // to a final local through such a holder.
        final String[] text = new String[1];
        onEdt(new Runnable() {
            public void run() {
                // Reads the first text component in depth-first order, strips HTML tags and
                // collapses whitespace, so "<b>Energy</b>\n Blast" compares as "Energy Blast".
                text[0] = find(m, JTextComponent.class, 0).getText().replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
                m.setVisible(false);
            }
        });
        return text[0];
    }

    /**
     * Returns the n-th match, counting from zero, in the depth-first order of collect, or null
     * when there are no more than n matches; the container passed in is never counted itself.
     */
    static <T> T find(Container c, Class<T> cls, int n) {
        Vector<T> all = new Vector<T>();
        collect(c, cls, all);
        return n < all.size() ? all.get(n) : null;
    }

    /**
     * A match is added before its own children are searched, so nested matches follow their
     * parent; every JComponent is a Container, so the recursion covers the whole Swing tree.
     */
    static <T> void collect(Container c, Class<T> cls, Vector<T> all) {
        for (Component k : c.getComponents()) {
            if (cls.isInstance(k))
                all.add(cls.cast(k));
            if (k instanceof Container)
                collect((Container) k, cls, all);
        }
    }

    /**
     * Returns the first button in depth-first order whose text equals the given text exactly.
     * Menus and menu items are AbstractButtons too, which is how the Power Frameworks menu and its
     * items are found.
     */
    static AbstractButton button(Container c, String text) {
        Vector<AbstractButton> all = new Vector<AbstractButton>();
        collect(c, AbstractButton.class, all);
        for (AbstractButton b : all) {
            if (text.equals(b.getText()))
                return b;
        }
        throw new AssertionError("no button " + text);
    }

    static Container main() {
        return HeroDesigner.getInstance().getContentPane();
    }

    static void tab(String title) {
        // Takes the first tabbed pane in the main window as the top-level tabs and selects a tab
        // by its title.
        JTabbedPane tabs = find(main(), JTabbedPane.class, 0);
        tabs.setSelectedIndex(tabs.indexOfTab(title));
    }

    static GenericObjectList powersList() {
        return find(main(), PowersPanel.class, 0).getSelectionList();
    }

    /**
     * The selected row decides where the next purchase goes: with a framework row selected, a
     * bought power joins that framework, as the getParentList assertions show.
     */
    static void selectRow(final GenericObjectList list, final int row) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                list.setSelectedIndex(row, false);
            }
        });
    }

    /** Selects the entry in the tree and presses the Select button beside it. */
    static void choose(Container holder, String display) throws Exception {
        // pick has finished on the event thread before the press is queued, so Select sees the new
        // selection.
        pick(holder, display);
        press(button(holder, "Select"));
    }

    static void pick(final Container holder, final String display) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                JTree tree = find(holder, JTree.class, 0);
                // Only rows currently viewable are counted by getRowCount, so entries inside
                // collapsed branches can't be picked. Each row whose text matches is selected in
                // turn, so with duplicates the last one wins, and with no match the selection is
                // left unchanged.
                for (int r = 0; r < tree.getRowCount(); r++) {
                    if (tree.getPathForRow(r).getLastPathComponent().toString().equals(display))
                        tree.setSelectionRow(r);
                }
            }
        });
    }

    /** Buys a power from the Powers tab's available list; returns its dialog. */
    static <T extends Window> T buy(String display, Class<T> dialog) throws Exception {
        // The dialog class depends on the power: Energy Blast and Flight open a PowerDialog, Force
        // Wall a ForceWallDialog.
        choose(find(main(), PowersPanel.class, 0), display);
        return await(dialog);
    }

    static void set(final LevelTF field, final int value) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                field.setCurrent(value);
            }
        });
    }

    /**
     * Unlike press, waits for the click to finish, so it is used only for controls that open no
     * modal dialog, such as checkboxes, Ultra Slot and the save menu item.
     */
    static void click(final AbstractButton b) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
    }

    static void ok(Window dialog) throws Exception {
        // OK is pressed without waiting because accepting can raise a modal popup, as the
        // multipower and campaign-limit tests rely on.
        press(button(dialog, "OK"));
        gone(dialog);
    }

    /** Presses the dialog's button that opens the list of modifiers. */
    static AvailableModifiersDialog modifiers(Window dialog, String button) throws Exception {
        press(button(dialog, button));
        return await(AvailableModifiersDialog.class);
    }

    /** Selects the entry in the given tab of the modifier list and presses Select; returns its dialog. */
    static <T extends Window> T select(final AvailableModifiersDialog mods, final int tab, String display,
            Class<T> modifierDialog) throws Exception {
        // The tab is selected first and the tree is then searched only inside that tab's
        // component, so an entry is taken from the intended tab. In these tests tab 0 holds
        // advantages such as Area Of Effect, tab 1 limitations such as Focus, and tab 3 the
        // modifiers the power can't take.
        onEdt(new Runnable() {
            public void run() {
                find(mods, JTabbedPane.class, 0).setSelectedIndex(tab);
            }
        });
        pick((Container) find(mods, JTabbedPane.class, 0).getComponentAt(tab), display);
        press(button(mods, "Select"));
        return await(modifierDialog);
    }

    static void done(AvailableModifiersDialog mods) throws Exception {
        // The modifier list stays open across several selections, so it is closed explicitly
        // before the power dialog's OK.
        press(button(mods, "Done"));
        gone(mods);
    }

    static GenericObject power(int i) {
        // Frameworks and their slots are separate rows of getPowers, so in the framework tests
        // power(0) is the framework and power(1) is its first slot.
        return (GenericObject) hero.getPowers().get(i);
    }

    static String text(GenericObject o) {
        // Uses the same tag stripping as popup but no trim, so a power and its reloaded copy are
        // formatted identically before they are compared.
        return o.getColumn2Output().replaceAll("<[^>]*>", "").replaceAll("\\s+", " ");
    }

    @Test(timeout = 60000)
    public void aPowerWithAnAdvantageALimitationAndAnAdderCostsWhatTheRulesGive() throws Exception {
        PowerDialog d = buy("Energy Blast", PowerDialog.class);
        set(find(d, LevelTF.class, 0), 10);
        Vector<AdderPanel> adders = new Vector<AdderPanel>();
        collect(d, AdderPanel.class, adders);
        // Adder rows are matched by the text of their first field, and the checkbox in the
        // matching row buys the +1/2 d6 that makes 10 levels into 10 1/2d6.
        for (AdderPanel p : adders) {
            if (find(p, JTextField.class, 0).getText().equals("+1/2 d6"))
                click(find(p, JCheckBox.class, 0));
        }
        AvailableModifiersDialog mods = modifiers(d, "Add Modifier...");
        // Each OK accepts the modifier dialog's defaults, which the expected text shows as One Hex
        // for Area Of Effect and OAF for Focus.
        ok(select(mods, 0, "Area Of Effect", AOEDialog.class));
        ok(select(mods, 1, "Focus", ModifierDialog.class));
        done(mods);
        ok(d);

        // 10 1/2d6 is 53 points; +1/2 gives 79 Active Points, and -1 halves that to 39.
        assertEquals(1, hero.getPowers().size());
        assertEquals(79.0, power(0).getActiveCost(), 0.001);
        assertEquals(39.0, power(0).getRealCost(), 0.001);
        assertEquals("Energy Blast 10 1/2d6, Area Of Effect (One Hex; +1/2) (79 Active Points); OAF (-1)", text(power(0)));
        assertEquals(39.0, hero.getSpentTotal(), 0.001);

        // deleteOnExit removes paths in the reverse order they were registered, so the file goes
        // before its directory, which must be empty to be deleted.
        File file = new File(Files.createTempDirectory("powers").toFile(), "blaster.hdc");
        file.getParentFile().deleteOnExit();
        file.deleteOnExit();
        hero.setSaveFile(file);
        // The save menu item writes to the file set on the hero; reading it back with new
        // Hero(file) and comparing text and real cost checks that the modifiers survive the round
        // trip.
        click(HeroDesigner.getInstance().saveMI);
        Hero saved = new Hero(file);
        assertEquals(text(power(0)), text((GenericObject) saved.getPowers().get(0)));
        assertEquals(39.0, ((GenericObject) saved.getPowers().get(0)).getRealCost(), 0.001);
    }

    @Test(timeout = 60000)
    public void aModifierAddedThroughModifierDialogsOkChangesTheRealCost() throws Exception {
        PowerDialog d = buy("Energy Blast", PowerDialog.class);
        set(find(d, LevelTF.class, 0), 6);
        AvailableModifiersDialog mods = modifiers(d, "Add Modifier...");
        press(button(mods, "Custom Modifier"));
        ModifierDialog custom = await(ModifierDialog.class);
        // Cancelling the custom modifier must add nothing: the edited power, read through
        // getObject before OK, still costs 30 for 6d6.
        press(button(custom, "Cancel"));
        gone(custom);
        assertEquals(30.0, ((GenericObject) d.getObject()).getRealCost(), 0.001);

        press(button(mods, "Custom Modifier"));
        custom = await(ModifierDialog.class);
        final FractionTF value = find(custom, FractionTF.class, 0);
        onEdt(new Runnable() {
            public void run() {
                // A value of -1/2 divides the real cost by 1 1/2: 30 Active Points give 20.
                value.setCurrent(-0.5);
            }
        });
        ok(custom);
        done(mods);
        ok(d);

        assertEquals(30.0, power(0).getActiveCost(), 0.001);
        assertEquals(20.0, power(0).getRealCost(), 0.001);
        assertEquals("Energy Blast 6d6 (30 Active Points); Custom Modifier (-1/2)", text(power(0)));
    }

    @Test(timeout = 60000)
    public void frameworkSlotsCostAsTheFrameworkRulesGive() throws Exception {
        // The menu's items are not children of the panel; they live in the menu's popup, so they
        // are searched there.
        JMenu frameworks = (JMenu) button(find(main(), PowersPanel.class, 0), "Power Frameworks");
        press(button(frameworks.getPopupMenu(), "New Multipower..."));
        MultipowerDialog mp = await(MultipowerDialog.class);
        set(find(mp, LevelTF.class, 0), 60);
        ok(mp);
        // Selecting the multipower row makes the 12d6 Energy Blast a slot of it.
        selectRow(powersList(), 0);
        PowerDialog d = buy("Energy Blast", PowerDialog.class);
        set(find(d, LevelTF.class, 0), 12);
        click(button(d, "Ultra Slot"));
        ok(d);
        // Selecting the first slot places Flight after it.
        selectRow(powersList(), 1);
        d = buy("Flight", PowerDialog.class);
        set(find(d, LevelTF.class, 0), 15);
        ok(d);

        // A variable slot costs a fifth of its Active Points, a fixed (ultra) slot a tenth.
        assertEquals("[60, 12m, 3u]", "[" + power(0).getColumn1Output() + ", " + power(1).getColumn1Output() + ", "
                + power(2).getColumn1Output() + "]");
        assertEquals(power(0), power(1).getParentList());
        assertEquals(75.0, hero.getSpentTotal(), 0.001);

        onEdt(new Runnable() {
            public void run() {
                // Insert-before puts the new Elemental Control above the selected row, making it
                // power(0) ahead of the multipower; it is switched off again so the next Energy
                // Blast goes after row 0, into the control.
                powersList().setInsertBefore(true);
            }
        });
        selectRow(powersList(), 0);
        press(button(frameworks.getPopupMenu(), "New Elemental Control..."));
        ElementalControlDialog ec = await(ElementalControlDialog.class);
        set(find(ec, LevelTF.class, 0), 20);
        ok(ec);
        onEdt(new Runnable() {
            public void run() {
                powersList().setInsertBefore(false);
            }
        });
        selectRow(powersList(), 0);
        d = buy("Energy Blast", PowerDialog.class);
        set(find(d, LevelTF.class, 0), 8);
        ok(d);

        // An Elemental Control slot costs its Active Points less the control's base points.
        assertEquals("Elemental Control", power(0).toString());
        assertEquals(power(0), power(1).getParentList());
        // 8d6 is 40 Active Points, less the control's 20 base, leaving 20; the total grows from 75
        // to 115 with the control's 20 and the slot's 20.
        assertEquals(20.0, power(1).getRealCost(), 0.001);
        assertEquals(115.0, hero.getSpentTotal(), 0.001);
    }

    @Test(timeout = 60000)
    public void aNewDisadvantageAndAJoinedModifierReachTheCharacter() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                tab("Disadvantages");
            }
        });
        choose(find(main(), DisadsPanel.class, 0), "Vulnerability");
        DisadDialog disad = await(DisadDialog.class);
        // The third combo box in depth-first order is the attack field; its editor text is set so
        // that "Fire" is used whether or not it is one of the box's items.
        final JComboBox attack = find(disad, JComboBox.class, 2);
        onEdt(new Runnable() {
            public void run() {
                ((JTextField) attack.getEditor().getEditorComponent()).setText("Fire");
            }
        });
        ok(disad);
        onEdt(new Runnable() {
            public void run() {
                tab("Powers");
            }
        });
        PowerDialog d = buy("Energy Blast", PowerDialog.class);
        set(find(d, LevelTF.class, 0), 8);
        AvailableModifiersDialog mods = modifiers(d, "Add Modifier...");
        ok(select(mods, 0, "Damage Over Time", ModifierDialog.class));
        done(mods);
        ok(d);

        GenericObject vulnerability = (GenericObject) hero.getDisads().get(0);
        assertEquals("Vulnerability: Fire (1 1/2 x, Uncommon, STUN)", text(vulnerability));
        // The Vulnerability counts 5 points of disadvantages, while the power total counts only
        // the 8d6 at 40 Active Points raised by +1/4 to 50.
        assertEquals(5, hero.getDisadsUsed());
        assertEquals("Energy Blast 8d6, Damage Over Time (2 damage increments, damage occurs every 1 Turn, +1/4) "
                + "(50 Active Points)", text(power(0)));
        assertEquals(50.0, hero.getSpentTotal(), 0.001);
    }

    @Test(timeout = 60000)
    public void aSlotAboveTheReserveIsPlacedOutsideTheMultipower() throws Exception {
        JMenu frameworks = (JMenu) button(find(main(), PowersPanel.class, 0), "Power Frameworks");
        press(button(frameworks.getPopupMenu(), "New Multipower..."));
        MultipowerDialog mp = await(MultipowerDialog.class);
        set(find(mp, LevelTF.class, 0), 30);
        ok(mp);
        selectRow(powersList(), 0);
        PowerDialog d = buy("Energy Blast", PowerDialog.class);
        set(find(d, LevelTF.class, 0), 8);
        // OK is pressed without waiting because the 8d6 slot's 40 Active Points exceed the
        // 30-point multipower, which raises a popup before the dialog closes.
        press(button(d, "OK"));

        assertEquals("The Active Cost of Energy Blast exceeds the Base Cost of the Multipower. "
                + "Energy Blast will be placed outside of this Multipower.", popup());
        gone(d);
        assertNull(power(1).getParentList());
        // The power lands outside the framework with no parent, so its full 40 adds to the
        // multipower's 30.
        assertEquals(70.0, hero.getSpentTotal(), 0.001);
    }

    @Test(timeout = 60000)
    public void aFrameworkWithoutANameCannotBeAccepted() throws Exception {
        JMenu frameworks = (JMenu) button(find(main(), PowersPanel.class, 0), "Power Frameworks");
        press(button(frameworks.getPopupMenu(), "New Multipower..."));
        final MultipowerDialog mp = await(MultipowerDialog.class);
        onEdt(new Runnable() {
            public void run() {
                Vector<JTextField> fields = new Vector<JTextField>();
                collect(mp, JTextField.class, fields);
                for (JTextField f : fields) {
                    // The name field is found by its default text, and a single space is entered;
                    // the disabled OK shows that a blank name is refused.
                    if (f.getText().equals("Multipower"))
                        f.setText(" ");
                }
            }
        });
        assertFalse(button(mp, "OK").isEnabled());
        press(button(mp, "Cancel"));
        gone(mp);
        assertTrue(hero.getPowers().isEmpty());
    }

    @Test(timeout = 60000)
    public void aModifierThePowerCannotTakeShowsItsReason() throws Exception {
        PowerDialog d = buy("Energy Blast", PowerDialog.class);
        final AvailableModifiersDialog mods = modifiers(d, "Add Modifier...");
        onEdt(new Runnable() {
            public void run() {
                find(mods, JTabbedPane.class, 0).setSelectedIndex(3);
            }
        });
        Container unavailable = (Container) find(mods, JTabbedPane.class, 0).getComponentAt(3);
        pick(unavailable, "Inherent");
        // pick has already run on the event thread; the extra pause leaves time for events the
        // tree selection queued to update the Select button before it is checked.
        Thread.sleep(200);
        assertFalse(button(mods, "Select").isEnabled());
        press(button(mods, "View Reason"));
        assertEquals("Inherent can only be applied to Persistent Powers.", popup());
        done(mods);
        ok(d);
        // View Reason and Done change nothing, so the power is bought with no modifiers.
        assertTrue(power(0).getAssignedModifiers().isEmpty());
    }

    @Test(timeout = 60000)
    public void powersAboveTheCampaignMaximumAreRefused() throws Exception {
        // The campaign rules are changed on the hero directly, off the event thread, before the
        // purchase: 6d6 at 30 points exceeds the maximum of 20, so OK raises the refusal popup and
        // the hero keeps no powers.
        hero.getRules().setPowerMaxValue(20);
        hero.getRules().setPowerMaxResponse(Rules.DONOTALLOW);
        PowerDialog d = buy("Energy Blast", PowerDialog.class);
        set(find(d, LevelTF.class, 0), 6);
        press(button(d, "OK"));

        assertEquals("This purchase puts the total Powers points used over the allowable limit.", popup());
        gone(d);
        assertTrue(hero.getPowers().isEmpty());
    }

    @Test(timeout = 60000)
    public void aTransparentForceWallKeepsItsTypesWhenReopened() throws Exception {
        ForceWallDialog d = buy("Force Wall", ForceWallDialog.class);
        for (String field : new String[] {"edLevelTF", "powdLevelTF"}) {
            // The dialog's two level fields are private, so they are read by reflection under
            // these exact field names.
            java.lang.reflect.Field f = ForceWallDialog.class.getDeclaredField(field);
            f.setAccessible(true);
            set((LevelTF) f.get(d), 5);
        }
        AvailableModifiersDialog mods = modifiers(d, "Add Modifier...");
        ModifierDialog transparent = select(mods, 0, "Transparent", ModifierDialog.class);
        Vector<AdderPanel> adders = new Vector<AdderPanel>();
        collect(transparent, AdderPanel.class, adders);
        for (AdderPanel p : adders) {
            // The Mental adder of the Transparent modifier is bought by ticking the checkbox in
            // its row, giving the "Transparent to Mental Attacks (+1/4)" text that must survive
            // saving.
            if (find(p, JTextField.class, 0).getText().equals("Mental"))
                click(find(p, JCheckBox.class, 0));
        }
        ok(transparent);
        done(mods);
        ok(d);
        String before = text(power(0));
        assertTrue(before, before.contains("Transparent to Mental Attacks (+1/4)"));

        File file = new File(Files.createTempDirectory("powers").toFile(), "wall.hdc");
        file.getParentFile().deleteOnExit();
        file.deleteOnExit();
        hero.setSaveFile(file);
        click(HeroDesigner.getInstance().saveMI);
        assertEquals(before, text((GenericObject) new Hero(file).getPowers().get(0)));
    }

    @Test(timeout = 60000)
    public void anAdderWithANegativeLevelValueShowsItsLevelField() throws Exception {
        // A hand-built adder definition with a negative LVLVAL; the panel is built against the
        // active template's first power on the event thread, and the test only asserts that a
        // level field is among its components.
        final Element def = new Element("ADDER");
        def.setAttribute("XMLID", "SLOWER");
        def.setAttribute("DISPLAY", "Slower");
        def.setAttribute("LVLCOST", "1");
        def.setAttribute("LVLVAL", "-1");
        final AdderPanel[] panel = new AdderPanel[1];
        onEdt(new Runnable() {
            public void run() {
                GenericObject blast = (GenericObject) HeroDesigner.getActiveTemplate().getPowers().get(0);
                panel[0] = new AdderPanel(blast, new Adder(def), null, null);
            }
        });
        assertTrue(find(panel[0], LevelTF.class, 0) != null);
    }

    @Test(timeout = 60000)
    public void thePrintedPageShowsThePowersListEachTimeItIsCounted() throws Exception {
        final HTMLPrinter printer = new HTMLPrinter(null);
        // Counting the pages twice must give the same single page both times.
        assertEquals(1, printer.getNumberOfPages());
        assertEquals(1, printer.getNumberOfPages());
        final BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_ARGB);
        final int[] printed = new int[1];
        onEdt(new Runnable() {
            public void run() {
                try {
                    // Prints page 0 into an in-memory image; a return of 0 is taken as the page
                    // having been printed.
                    printed[0] = printer.print(page.createGraphics(), printer.getPageFormat(0), 0);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        assertEquals(0, printed[0]);
        HashSet<Integer> colours = new HashSet<Integer>();
        // Each distinct ARGB value of the page is collected, so the count shows how much was
        // drawn.
        for (int x = 0; x < page.getWidth(); x++) {
            for (int y = 0; y < page.getHeight(); y++)
                colours.add(page.getRGB(x, y));
        }
        // the list's frame alone gives three colours; its title, columns and buttons give more
        assertTrue("" + colours.size(), colours.size() > 3);
    }
}
