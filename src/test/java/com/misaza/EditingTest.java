/*
 * Edits a character through the main window's controls and reads the results back from the Hero
 * object the window is showing. Before each test a new Hero is made and set active under the
 * StandardSuper template, and a new timer is started; after the test it is stopped, so each test
 * has its own. The timer runs on the event thread, so dialogs opened by a button press are
 * answered before that press returns. Components are found by class and index through `find` and
 * `count`, and `button` and `text` are built on top of them. Input reaches the controls through
 * `setCurrent`, key-by-key text replacement, key events and menu clicks.
 */
package com.misaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.misaza.objects.GenericObject;
import com.misaza.objects.characteristics.Characteristic;
import com.misaza.ui.BasicConfigurationPanel;
import com.misaza.ui.CharacteristicsPanel;
import com.misaza.ui.GenericObjectList;
import com.misaza.ui.SelectionList;
import com.misaza.ui.SkillsPanel;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.widgets.FractionTF;
import com.misaza.ui.widgets.LevelTF;
import com.misaza.ui.widgets.PopupMessage;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Builds a character in the main window's tabs (batch instance): the Characteristics rows, and the
 * Skills tab's available list, dialog, Edit menu and campaign rules. A timer answers the modal
 * windows the program opens: build dialogs get OK, Duplicate Purchase gets No, and every popup
 * message is recorded and closed.
 */
public class EditingTest {

    static Hero hero;
    /**
     * Gets each popup's text as shown on screen, plus "Duplicate Purchase" whenever that question
     * is answered.
     */
    static Vector<String> messages = new Vector<String>();
    static Timer closer;

    /** The window is shown while these tests run, as popup messages are placed beside it. */
    @BeforeClass
    public static void start() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                HeroDesigner.getInstance(true).setVisible(true);
            }
        });
    }

    @AfterClass
    public static void hide() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                HeroDesigner.getInstance().setVisible(false);
            }
        });
    }

    @Before
    public void newCharacter() throws Exception {
        messages.clear();
        onEdt(new Runnable() {
            public void run() {
                HeroDesigner.getInstance().setTemplate("StandardSuper.hdt", true, false);
                try {
                    // The Hero constructor throws checked exceptions, which a Runnable cannot
                    // declare, so they are wrapped; `invokeAndWait` then throws them on the test
                    // thread as `InvocationTargetException`.
                    hero = new Hero();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // Made active, so the tabs show this hero and the edits below change it.
                HeroDesigner.getInstance().setActiveHero(hero);
            }
        });
        closer = new Timer(100, new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                for (Window w : Window.getWindows()) {
                    if (!w.isShowing())
                        continue;
                    // A popup is recorded with its markup stripped, then hidden.
                    if (w instanceof PopupMessage) {
                        messages.add(text(w));
                        w.setVisible(false);
                    } else if (w instanceof GenericDialog) {
                        button(w, "OK").doClick();
                    } else if (w instanceof JDialog && "Duplicate Purchase".equals(((JDialog) w).getTitle())) {
                        messages.add("Duplicate Purchase");
                        // Setting a value on the pane closes the dialog and returns No to the code
                        // that asked.
                        find(w, JOptionPane.class, 0).setValue(Integer.valueOf(JOptionPane.NO_OPTION));
                    }
                }
            }
        });
        closer.start();
    }

    @After
    public void stopCloser() {
        // Without this, each test's timer would keep running and answering windows during later
        // tests.
        closer.stop();
    }

    /**
     * Must be called from the test thread; `invokeAndWait` refuses to run on the event thread
     * itself.
     */
    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Returns the n-th match (counting from 0) below `c`: matches among the direct children come
     * first, then matches inside each child's subtree, child by child. For children [A, P] where A
     * matches and P holds matches B and C, n=0 gives A, n=1 gives B, n=2 gives C, and n=3 gives
     * null.
     */
    static <T> T find(Container c, Class<T> cls, int n) {
        for (Component k : c.getComponents()) {
            if (cls.isInstance(k) && n-- == 0)
                return cls.cast(k);
        }
        for (Component k : c.getComponents()) {
            if (k instanceof Container) {
                // The subtree's own match count decides whether the n-th match lies inside it or
                // further on.
                int before = count((Container) k, cls);
                if (n < before)
                    return find((Container) k, cls, n);
                n -= before;
            }
        }
        return null;
    }

    /**
     * Counts matches at every depth below `c`, not counting `c` itself.
     */
    static int count(Container c, Class cls) {
        int n = 0;
        for (Component k : c.getComponents()) {
            if (cls.isInstance(k))
                n++;
            if (k instanceof Container)
                n += count((Container) k, cls);
        }
        return n;
    }

    static AbstractButton button(Container c, String text) {
        // Tries button indices in order until `find` runs out, so the first button with that exact
        // text is returned.
        for (int i = 0; find(c, AbstractButton.class, i) != null; i++) {
            if (text.equals(find(c, AbstractButton.class, i).getText()))
                return find(c, AbstractButton.class, i);
        }
        return null;
    }

    static String text(Container c) {
        JTextComponent t = find(c, JTextComponent.class, 0);
        // Strips markup tags and collapses whitespace, so an HTML popup compares equal to its
        // plain sentence; empty when there is no text component.
        return t == null ? "" : t.getText().replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
    }

    static Container main() {
        return HeroDesigner.getInstance().getContentPane();
    }

    static Characteristic characteristic(String xmlId) {
        return (Characteristic) GenericObject.findObjectByID(hero.getCharacteristics(), xmlId);
    }

    /** The value field of a characteristic's row; rows follow the hero's characteristics. */
    static LevelTF field(String xmlId) {
        CharacteristicsPanel panel = find(main(), CharacteristicsPanel.class, 0);
        // Uses the characteristic's position in the hero's list as its LevelTF index, so it works
        // only while the panel holds one LevelTF per characteristic, in that same order.
        return find(panel, LevelTF.class, hero.getCharacteristics().indexOf(characteristic(xmlId)));
    }

    static void type(final LevelTF field, final int value) throws Exception {
        Thread.sleep(20);
        onEdt(new Runnable() {
            public void run() {
                // The value is the one shown in the row, not the levels: 15 typed for STR becomes
                // 5 levels in the test below.
                field.setCurrent(value);
            }
        });
    }

    /** Replaces a field's text key by key, as typing over its selection does. */
    static void keys(final JTextField tf, String text) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // The first key then replaces the whole old text.
                tf.selectAll();
            }
        });
        // One event-thread job per key, so the field's listeners see each partial text in turn,
        // such as "-", "-5" and "-50".
        for (final char c : text.toCharArray()) {
            onEdt(new Runnable() {
                public void run() {
                    tf.replaceSelection("" + c);
                }
            });
        }
        // lets the field's queued rewrites run
        onEdt(new Runnable() {
            public void run() {
            }
        });
    }

    static void ctrl(final JTable table, final int key) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                // Only a KEY_PRESSED event is sent. The key character is the control code for the
                // letter: for VK_C (67) it is 67 - 65 + 1 = 3.
                table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                        InputEvent.CTRL_DOWN_MASK, key, (char) (key - 'A' + 1)));
            }
        });
    }

    /** On the Skills tab, picks an entry in the available list and presses Select. */
    static void buySkill(final String display) throws Exception {
        // The first SelectionList on the Skills tab is the list of skills available to buy.
        final SelectionList available = find(find(main(), SkillsPanel.class, 0), SelectionList.class, 0);
        onEdt(new Runnable() {
            public void run() {
                JTabbedPane tabs = find(main(), JTabbedPane.class, 0);
                // Brings the Skills tab to the front before its list is used.
                tabs.setSelectedIndex(tabs.indexOfTab("Skills"));
                JTree tree = find(available, JTree.class, 0);
                // Only visible rows are searched; if several rows match, the last one is selected.
                for (int r = 0; r < tree.getRowCount(); r++) {
                    if (tree.getPathForRow(r).getLastPathComponent().toString().equals(display))
                        tree.setSelectionRow(r);
                }
                button(available, "Select").doClick();
            }
        });
    }

    /** Selects a row of the list, then opens its Edit menu and picks the item. */
    static void editMenu(final GenericObjectList list, final int row, final String item) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                list.setSelectedIndex(row, false);
                // The list's Edit menu is the first menu of its own menu bar.
                JMenu edit = list.getJMenuBar().getMenu(0);
                edit.setSelected(true);
                button(edit.getPopupMenu(), item).doClick();
                edit.setSelected(false);
            }
        });
    }

    @Test(timeout = 60000)
    public void raisingStrRaisesItsFiguredCharacteristics() throws Exception {
        type(field("STR"), 15);
        assertEquals(5, characteristic("STR").getLevels());
        // The five levels cost 5.0 points, and this is all the characteristics total holds.
        assertEquals(5.0, characteristic("STR").getRealCost(), 0.001);
        assertEquals(3.0, characteristic("PD").getCharacteristicValue(), 0.001);
        assertEquals(5.0, characteristic("REC").getCharacteristicValue(), 0.001);
        assertEquals(23.0, characteristic("STUN").getCharacteristicValue(), 0.001);
        // The PD row's field shows the new figured value, not only the model.
        assertEquals(3, field("PD").getCurrent());
        assertEquals(5.0, hero.getCharacteristicsTotal(), 0.001);
        // An edit through the row marks the character changed.
        assertTrue(hero.isDirty());
    }

    @Test(timeout = 60000)
    public void onlyOneFiguredCharacteristicMayBeSoldOff() throws Exception {
        // Typing 1 into PD, one below its figured value, sells off one level.
        type(field("PD"), 1);
        assertEquals(-1, characteristic("PD").getLevels());
        type(field("ED"), 1);
        // With PD already sold off, ED's sale is refused: its levels stay 0 and its field goes
        // back to 2.
        assertEquals(0, characteristic("ED").getLevels());
        assertEquals(2, field("ED").getCurrent());

        // Once the rule is off, the same typed value is accepted.
        hero.getRules().setOnlySellOneFigured(false);
        type(field("ED"), 1);
        assertEquals(-1, characteristic("ED").getLevels());
    }

    @Test(timeout = 60000)
    public void cutAndPasteMovesASkill() throws Exception {
        buySkill("Acrobatics");
        buySkill("Acting");
        GenericObjectList list = find(main(), SkillsPanel.class, 0).getSelectionList();
        // Cutting row 0 removes Acrobatics and leaves only Acting.
        editMenu(list, 0, "Cut");
        assertEquals(1, hero.getSkills().size());
        // Pasting with row 0 (Acting) selected puts Acrobatics after it.
        editMenu(list, 0, "Paste");
        assertEquals("[Acting, Acrobatics]", hero.getSkills().toString());
        // The total spent still counts both skills after the move.
        assertEquals(6.0, hero.getSpentTotal(), 0.001);
    }

    @Test(timeout = 60000)
    public void skillPointsAboveTheCampaignMaximumAreRefused() throws Exception {
        hero.getRules().setSkillMaxValue(5);
        // With a limit of 5 points and purchases refused above it, the second skill is not bought.
        hero.getRules().setSkillMaxResponse(Rules.DONOTALLOW);
        buySkill("Acrobatics");
        buySkill("Acting");
        assertEquals("[Acrobatics]", hero.getSkills().toString());
        assertTrue(messages.toString(), messages.contains("This purchase puts the total Skills points used over the allowable limit."));
    }

    @Test(timeout = 60000)
    public void aSecondExclusiveSkillAsksFirst() throws Exception {
        buySkill("Acrobatics");
        buySkill("Acrobatics");
        // The question is asked once and answered No, so only the first Acrobatics remains.
        assertEquals("[Duplicate Purchase]", messages.toString());
        assertEquals(1, hero.getSkills().size());
    }

    @Test(timeout = 60000)
    public void aNegativeNumberCanBeTypedIntoBasePoints() throws Exception {
        // The first LevelTF on the Basic Configuration tab is the base points field.
        LevelTF basePoints = find(find(main(), BasicConfigurationPanel.class, 0), LevelTF.class, 0);
        assertEquals(hero.getBasePoints(), basePoints.getCurrent());
        // Typing "-50" passes through "-" alone, which the field must accept along the way.
        keys(find(basePoints, JTextField.class, 0), "-50");
        assertEquals(-50, hero.getBasePoints());
        assertEquals("-50", find(basePoints, JTextField.class, 0).getText());
    }

    @Test(timeout = 60000)
    public void aTypedFractionIsCheckedWholeAgainstItsRange() throws Exception {
        // as the Variable Advantage and Variable Limitations dialogs build their fields
        FractionTF advantage = new FractionTF(0.25, 10.0, 0.25);
        // "3/4" is read as 0.75, inside the range from 0.25 to 10.
        keys(find(advantage, JTextField.class, 0), "3/4");
        assertEquals(0.75, advantage.getCurrent(), 0.001);
        FractionTF limitation = new FractionTF(-0.25, -0.25, -10.0);
        // A negative fraction within the limitation's negative range is accepted.
        keys(find(limitation, JTextField.class, 0), "-1/2");
        assertEquals(-0.5, limitation.getCurrent(), 0.001);
        keys(find(limitation, JTextField.class, 0), "1/2");
        // A positive fraction lies outside the negative range, so the field turns its text red.
        assertEquals(java.awt.Color.red, find(limitation, JTextField.class, 0).getForeground());
    }

    @Test(timeout = 60000)
    public void ctrlCVAndXCopyPasteAndCutInTheSkillsList() throws Exception {
        buySkill("Acrobatics");
        buySkill("Acting");
        final GenericObjectList list = find(main(), SkillsPanel.class, 0).getSelectionList();
        JTable table = find(list, JTable.class, 0);
        onEdt(new Runnable() {
            public void run() {
                // Row 1 holds Acting, the skill to copy.
                list.setSelectedIndex(1, false);
            }
        });
        ctrl(table, KeyEvent.VK_C);
        ctrl(table, KeyEvent.VK_V);
        // Ctrl+C then Ctrl+V adds a second Acting after the copied row.
        assertEquals("[Acrobatics, Acting, Acting]", hero.getSkills().toString());
        ctrl(table, KeyEvent.VK_X);
        // Ctrl+X removes one skill, leaving two.
        assertEquals(2, hero.getSkills().size());
    }
}
