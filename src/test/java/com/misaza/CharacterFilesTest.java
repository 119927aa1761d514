/*
 * Drives the main window's menus end to end while a Swing timer stands in for the user at every
 * modal window it opens. A test queues its answers in `answers`, a File for each file chooser and
 * a String for each text prompt, before clicking a menu item, because the click blocks inside
 * `invokeAndWait` until the whole action, dialogs included, has finished. The timer consumes that
 * queue in first-in order on the event thread and copies each option pane's title and text into
 * `messages`, which the tests then compare. `@Before` resets the template and both queues, and
 * `@After` unloads every prefab, so each test begins on the same shared window. The helpers reach
 * private fields and methods by reflection and search component trees, so the tests can press the
 * same buttons and items a user would.
 */
package com.misaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.misaza.objects.GenericObject;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.objects.skills.Skill;
import com.misaza.objects.talents.SimulateDeath;
import com.misaza.objects.talents.UniversalTranslator;
import com.misaza.ui.DisadsList;
import com.misaza.ui.GenericObjectList;
import com.misaza.ui.ManeuversPanel;
import com.misaza.ui.PerksPanel;
import com.misaza.ui.PowersPanel;
import com.misaza.ui.SelectionList;
import com.misaza.ui.SkillsPanel;
import com.misaza.ui.TalentsPanel;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.util.Constants;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The File, Prefabs and Active Characters menus of the main window (batch instance, shown) on
 * characters made in its tabs. A timer answers the modal windows: a file chooser takes the next
 * queued file (or is cancelled), a text prompt the next queued text, a question Yes, a build
 * dialog OK; every message is recorded.
 */
public class CharacterFilesTest {

	/**
	 * The one main window, shown for the whole class; every test works on it in turn.
	 */
	static HeroDesigner hd;
	/**
	 * First-in queue read only by the timer: a File is set into the next chooser and a String into
	 * the next text prompt. An item of the wrong type at the head fails the cast or lands in the
	 * wrong dialog, so each test must queue answers in the order the dialogs will appear.
	 */
	static LinkedList<Object> answers = new LinkedList<Object>();
	/**
	 * A Vector because the timer appends on the event thread while the test thread reads; each
	 * entry is the dialog title, a colon and the pane's message.
	 */
	static Vector<String> messages = new Vector<String>();
	static Timer answerer;
	/**
	 * The last file chooser the timer saw showing; a test sets it to null before a click to learn
	 * whether that click opened a chooser at all.
	 */
	static JFileChooser lastChooser;
	/**
	 * Seeded with the current time and incremented once per entry added by `add`, so no two added
	 * entries share an ID.
	 */
	static long ids = System.currentTimeMillis();

	/**
	 * A new folder for each test, deleted after it, so saved files from one test never reach
	 * another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		onEdt(() -> {
			hd = HeroDesigner.getInstance(true);
			hd.setVisible(true);
		});
		// Timer callbacks run on the event thread. A modal dialog runs a nested event loop there,
		// so the timer keeps firing while a menu click waits inside `invokeAndWait`.
		answerer = new Timer(100, e -> {
			// `getWindows` also returns hidden and disposed windows, so only dialogs on screen are
			// answered.
			for (Window w : Window.getWindows()) {
				if (!w.isShowing() || !(w instanceof JDialog))
					continue;
				JFileChooser chooser = find(w, JFileChooser.class);
				JOptionPane pane = find(w, JOptionPane.class);
				if (chooser != null)
					lastChooser = chooser;
				// With nothing queued, the chooser is cancelled, so a click that needs no file, or
				// one the test did not plan for, returns instead of hanging until the test's
				// timeout.
				if (chooser != null && answers.isEmpty()) {
					chooser.cancelSelection();
				} else if (chooser != null) {
					chooser.setSelectedFile((File) answers.removeFirst());
					chooser.approveSelection();
				} else if (pane != null) {
					// Recorded before the pane is answered, for example "Select an Option: Pack
					// has been changed!..." in the package test.
					messages.add(((JDialog) w).getTitle() + ": " + pane.getMessage());
					// A prompt with input takes the next queued value as its typed text; if the
					// queue is empty here, `removeFirst` throws `NoSuchElementException` inside
					// the timer.
					if (pane.getWantsInput())
						pane.setInputValue(answers.removeFirst());
					// Setting a value on the pane closes the dialog built around it and returns
					// that value to the code that opened it.
					pane.setValue(pane.getWantsInput() ? JOptionPane.OK_OPTION : JOptionPane.YES_OPTION);
				} else if (w instanceof GenericDialog) {
					// Build dialogs are accepted as they stand, with whatever the test already set
					// on the object they edit.
					button(w, "OK").doClick();
				}
			}
		});
		answerer.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		// The timer stops first, so nothing answers windows while the frame is hidden.
		answerer.stop();
		onEdt(() -> hd.setVisible(false));
	}

	@Before
	public void standardSuper() throws Exception {
		// Leftovers from a failed test would otherwise answer the next test's dialogs or show up
		// in its message checks.
		messages.clear();
		answers.clear();
		onEdt(() -> hd.setTemplate("StandardSuper.hdt", true, false));
	}

	/** Unloads every prefab through its Unload Prefab item. */
	@After
	public void unloadPrefabs() throws Exception {
		// Always clicks the first item and reads the count again. The loop ends only if each
		// Unload Prefab click takes its item out of the menu.
		while (hd.unloadPrefabMenu.getItemCount() > 0)
			click(hd.unloadPrefabMenu.getItem(0));
	}

	/**
	 * A Runnable that may throw checked exceptions, so test lambdas can call methods that declare
	 * them.
	 */
	interface Job {
		void run() throws Exception;
	}

	/**
	 * Runs the job on the event thread and waits for it. An Exception thrown there is stored in
	 * the one-slot array, because a lambda cannot assign a local, and thrown again on the test
	 * thread. `invokeAndWait` must not be called from the event thread itself, and it wraps Errors
	 * such as failed assertions in `InvocationTargetException`.
	 */
	static void onEdt(Job job) throws Exception {
		final Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				job.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}

	/**
	 * Looks for a field of that name, of any visibility, on the object's class and then on each
	 * superclass in turn. If no class declares it, the `NoSuchFieldException` from the topmost
	 * class, `Object`, is thrown.
	 */
	static Object field(Object o, String name) throws Exception {
		// The loop has no end condition; it ends only through the return or the throw.
		for (Class c = o.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null)
					throw e;
			}
		}
	}

	/**
	 * Reads a named field of the main window, such as "saveMI", as a button; a field of another
	 * type fails the cast.
	 */
	static AbstractButton menuItem(String name) throws Exception {
		return (AbstractButton) field(hd, name);
	}

	/**
	 * Returns only once every listener has finished, including any modal dialog the timer answered
	 * along the way.
	 */
	static void click(AbstractButton item) throws Exception {
		onEdt(() -> item.doClick());
	}

	/**
	 * `getDeclaredMethod` finds only methods declared on HeroDesigner itself, with no parameters;
	 * an exception thrown by the method reaches the caller wrapped in `InvocationTargetException`.
	 */
	static void call(String method) throws Exception {
		Method m = HeroDesigner.class.getDeclaredMethod(method);
		m.setAccessible(true);
		onEdt(() -> m.invoke(hd));
	}

	/**
	 * Depth-first, pre-order search: each child is tested, then its subtree is searched before the
	 * next sibling. A match inside a subtree is searched for twice, once to test and once to
	 * return it; null when nothing matches.
	 */
	static <T> T find(Container c, Class<T> cls) {
		for (Component k : c.getComponents()) {
			if (cls.isInstance(k))
				return cls.cast(k);
			if (k instanceof Container && find((Container) k, cls) != null)
				return find((Container) k, cls);
		}
		return null;
	}

	/**
	 * Same search order as `find`, returning the first button whose text equals `text` exactly.
	 */
	static AbstractButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
				return (AbstractButton) k;
			if (k instanceof Container && button((Container) k, text) != null)
				return button((Container) k, text);
		}
		return null;
	}

	static Container tabs() {
		return hd.getContentPane();
	}

	/** As a tab adds an entry its dialog confirmed: a clone of the template's entry. */
	static GenericObject add(GenericObjectList list, Vector templateEntries, String xmlId, int levels) throws Exception {
		// A clone, so the template's own entry is never put into the character. A fresh ID and the
		// given levels are set before the list receives it, as a confirmed dialog would hand it
		// over.
		GenericObject o = (GenericObject) GenericObject.findObjectByID(templateEntries, xmlId).clone();
		o.setID(++ids);
		o.setLevels(levels);
		onEdt(() -> list.addObject(o));
		return o;
	}

	/** New Character, named, with entries on the Skills, Perks, Talents, Martial Arts, Powers and Disadvantages tabs. */
	static Hero newCharacter(String name) throws Exception {
		// The item makes a new active character, which is read back right after the click.
		click(menuItem("newCharacterMI"));
		Hero hero = HeroDesigner.getActiveHero();
		onEdt(() -> hero.setCharacterName(name));
		Template t = HeroDesigner.getActiveTemplate();
		add(find(tabs(), SkillsPanel.class).getSelectionList(), t.getSkills(), "ACROBATICS", 0);
		add(find(tabs(), SkillsPanel.class).getSelectionList(), t.getSkills(), "STEALTH", 2);
		add(find(tabs(), PerksPanel.class).getSelectionList(), t.getPerks(), "MONEY", 0);
		add(find(tabs(), TalentsPanel.class).getSelectionList(), t.getTalents(), "COMBAT_SENSE", 1);
		add(find(tabs(), ManeuversPanel.class).getSelectionList(), t.getMartialArts(), "MANEUVER", 0);
		// The Energy Blast is kept so its modifier can be attached afterwards.
		GenericObject blast = add(find(tabs(), PowersPanel.class).getSelectionList(), t.getPowers(), "ENERGYBLAST", 8);
		// The modifier is a clone from the template, appended straight to the power's modifier
		// vector rather than through a dialog.
		Modifier halfEnd = (Modifier) GenericObject.findObjectByID(t.getModifiers(), "REDUCEDEND").clone();
		blast.getAssignedModifiers().addElement(halfEnd);
		// The Disadvantages tab is itself the list, so it is passed as found.
		add(find(tabs(), DisadsList.class), t.getDisads(), "UNLUCK", 2);
		return hero;
	}

	/** Name, points and, section by section, each entry's text and real cost. */
	static String describe(Hero h) {
		// Builds a text fingerprint for comparing a character before and after a round trip. The
		// first line is name, base, disadvantage and experience points joined by "/". An entry
		// shown as "Lockpicking 12-" costing 5.0 adds " Lockpicking 12- = 5.0;".
		StringBuilder b = new StringBuilder(h.getCharacterName() + " " + h.getBasePoints() + "/" + h.getDisadPoints() + "/" + h.getExperience());
		// Sections always come in this order, and an empty section still adds its "\n|".
		// Characteristics are not part of the fingerprint, so tests check them on their own.
		for (Vector section : new Vector[] { h.getSkills(), h.getPerks(), h.getTalents(), h.getManeuvers(), h.getPowers(), h.getDisads() }) {
			b.append("\n|");
			for (Object o : section)
				b.append(" " + ((GenericObject) o).getColumn2Output() + " = " + ((GenericObject) o).getRealCost() + ";");
		}
		return b.toString();
	}

	/**
	 * Writes the text as UTF-8 and returns the same file, so it can wrap `tmp.newFile` in one
	 * expression.
	 */
	static File write(File f, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.close();
		return f;
	}

	@Test(timeout = 120000)
	public void savedCharacterReopensWithTheSameAbilitiesAndPoints() throws Exception {
		Hero hero = newCharacter("Alpha");
		String before = describe(hero);
		// Checks that the fixture built what later comparisons rely on before saving anything.
		assertTrue(before, before.contains("Energy Blast 8d6") && before.contains("= 50.0;") && before.contains("Unluck 2d6"));

		// Queued without an extension; the save adds ".hdc", which the next check expects.
		answers.add(new File(tmp.getRoot(), "alpha"));
		click(menuItem("saveMI"));
		File saved = new File(tmp.getRoot(), "alpha.hdc");
		assertEquals(saved, hero.getSaveFile());

		// Opened directly, so no chooser is involved and no answer is consumed.
		onEdt(() -> hd.openHero(saved));
		// Reopening must produce a new Hero object, so the comparison reads the file, not the
		// character already in memory.
		assertNotSame(hero, HeroDesigner.getActiveHero());
		assertEquals(before, describe(HeroDesigner.getActiveHero()));
		// No message box may appear anywhere in a clean save-and-reopen.
		assertEquals("[]", messages.toString());
	}

	@Test(timeout = 120000)
	public void basicInfoReachesTheSavedFileAndComesBack() throws Exception {
		click(menuItem("newCharacterMI"));
		Hero hero = HeroDesigner.getActiveHero();
		File saved = new File(tmp.getRoot(), "info.hdc");
		// The save file is set first, so `saveAsHDC` writes there without opening a chooser.
		onEdt(() -> {
			// as the Basic Info and Background tabs do
			hero.setCharacterName("Iris");
			hero.setAlternateIdentities("Red");
			hero.setPlayerName("Pat");
			hero.setCampaignName("Harbour");
			hero.setGenre("Supers");
			hero.setGm("Gail");
			hero.setPersonality("calm");
			hero.setQuote("Onward");
			hero.setTactics("flank");
			hero.setCampaignUse("lead");
			hero.setBackground("born at sea");
			hero.setSaveFile(saved);
			hd.saveAsHDC();
		});
		// ISO-8859-1 maps every byte to a character, so the file can be searched for these ASCII
		// attributes whatever its own encoding.
		String xml = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(xml, xml.contains("PLAYER_NAME=\"Pat\"") && xml.contains("<QUOTE>Onward</QUOTE>"));

		// The `Hero(File)` constructor reads the file without going through the window.
		Hero back = new Hero(saved);
		assertEquals("Iris|Red|Pat|Harbour|Supers|Gail|calm|Onward|flank|lead|born at sea",
				back.getCharacterName() + "|" + back.getAlternateIdentities() + "|" + back.getPlayerName() + "|"
						+ back.getCampaignName() + "|" + back.getGenre() + "|" + back.getGm() + "|" + back.getPersonality()
						+ "|" + back.getQuote() + "|" + back.getTactics() + "|" + back.getCampaignUse() + "|"
						+ back.getBackground());

		click(menuItem("newCharacterMI"));
		Hero zoe = HeroDesigner.getActiveHero();
		File zoeFile = new File(tmp.getRoot(), "zoe.hdc");
		onEdt(() -> {
			// A non-ASCII name, "Zoë", must come back unchanged from the file.
			zoe.setCharacterName("Zo\u00eb");
			zoe.setSaveFile(zoeFile);
			hd.saveAsHDC();
		});
		assertEquals("Zo\u00eb", new Hero(zoeFile).getCharacterName());
	}

	@Test(timeout = 120000)
	public void packageHoldsTemplateAndImageAndReopensWithThem() throws Exception {
		// A one-line template that extends a built-in one, so the package has a template file of
		// its own to carry.
		File template = write(tmp.newFile("house.hdt"), "<TEMPLATE version=\"2.0\" extends=\"builtIn.Superheroic.hdt\"/>");
		// The image bytes are only copied, so they need not be a real JPEG.
		File image = write(tmp.newFile("face.jpg"), "not really a jpeg");
		onEdt(() -> hd.setTemplate(template.getAbsolutePath(), false, false));
		Hero hero = newCharacter("Pack");
		onEdt(() -> hero.setImagePath(image.getAbsolutePath()));
		String before = describe(hero);

		// asked to save the changes first: Yes, as pack.hdc; then the package
		answers.add(new File(tmp.getRoot(), "pack.hdc"));
		answers.add(new File(tmp.getRoot(), "pack"));
		click(menuItem("packageCharacterMI"));
		// The package gets ".hdz" added to the queued name.
		File pack = new File(tmp.getRoot(), "pack.hdz");
		ZipFile zip = new ZipFile(pack);
		// Each entry is stored under the file's bare name.
		assertTrue(zip.getEntry("house.hdt") != null && zip.getEntry("face.jpg") != null && zip.getEntry("pack.hdc") != null);
		zip.close();
		// the character keeps its own paths once the package is written
		assertEquals(template.getAbsolutePath() + " " + image.getAbsolutePath(), hero.getTemplatePath() + " " + hero.getImagePath());

		onEdt(() -> hd.openHero(pack));
		Hero opened = HeroDesigner.getActiveHero();
		assertEquals(pack, opened.getSaveFile());
		// The reopened image path must lead to a file with the original bytes.
		assertEquals("not really a jpeg", new String(Files.readAllBytes(new File(opened.getImagePath()).toPath()), StandardCharsets.UTF_8));
		// Only the extension is checked; where the unpacked template lands is left open.
		assertTrue(opened.getTemplatePath(), opened.getTemplatePath().endsWith(".hdt"));
		assertEquals(before, describe(opened));
		assertEquals("[Select an Option: Pack has been changed!\n\nSave changes before creating package?]", messages.toString());
	}

	@Test(timeout = 120000)
	public void saveAsAnotherPackageWritesTheChosenFile() throws Exception {
		// A new character that was never saved, so each Save As below asks for a file.
		click(menuItem("newCharacterMI"));
		Hero hero = HeroDesigner.getActiveHero();
		File one = new File(tmp.getRoot(), "one.hdz");
		File two = new File(tmp.getRoot(), "two.hdz");
		answers.add(one);
		click(menuItem("saveCharacterAsMI"));
		answers.add(two);
		click(menuItem("saveCharacterAsMI"));
		// Both packages stay on disk, and the character points at the one written last.
		assertTrue(one.exists() && two.exists());
		assertEquals(two, hero.getSaveFile());
	}

	@Test(timeout = 120000)
	public void packagedCharacterSurvivesATemplateChange() throws Exception {
		Hero hero = newCharacter("Switch");
		// The two answers serve the save question and then the package chooser.
		answers.add(new File(tmp.getRoot(), "switch.hdc"));
		answers.add(new File(tmp.getRoot(), "switch.hdz"));
		click(menuItem("packageCharacterMI"));
		// Taken after packaging, so it compares the character as packaged with the same character
		// after the template change.
		String before = describe(hero);

		// The template item runs with nothing queued.
		click(menuItem("highPoweredSuperMI"));
		assertEquals("builtIn.HighPoweredSuper.hdt", hero.getTemplatePath());
		assertEquals(before, describe(hero));
		// Exactly one message across the whole test: the template change may not add a prompt of
		// its own.
		assertTrue(messages.toString(), messages.size() == 1);
	}

	@Test(timeout = 120000)
	public void activeCharactersMenuSwitchesAndCloseCharacterMovesOn() throws Exception {
		Hero first = newCharacter("First");
		Hero second = newCharacter("Second");
		JMenu menu = (JMenu) field(hd, "activeCharactersMenu");
		// The two newest characters are the menu's last two items, in creation order.
		int n = menu.getItemCount();
		assertEquals("First|Second", menu.getItem(n - 2).getText() + "|" + menu.getItem(n - 1).getText());

		click(menu.getItem(n - 2));
		assertSame(first, HeroDesigner.getActiveHero());
		// The title ends with the active character's name after a "-- " separator.
		assertTrue(hd.getTitle(), hd.getTitle().endsWith("-- First"));

		// Close Character: asked to save First (Yes, as first.hdc), then Second is active
		answers.add(new File(tmp.getRoot(), "first.hdc"));
		click(menuItem("closeCharacterMI"));
		assertTrue(new File(tmp.getRoot(), "first.hdc").exists());
		assertSame(second, HeroDesigner.getActiveHero());
		// Closing removes one entry, so item n-2 is now Second, and it is shown selected.
		assertEquals(n - 1, menu.getItemCount());
		assertTrue(((AbstractButton) menu.getItem(n - 2)).isSelected());
	}

	@Test(timeout = 120000)
	public void saveAsPrefabListsItsAbilitiesAndKeepsTheCharacterActive() throws Exception {
		Hero hero = newCharacter("Kit Owner");
		// The prefab name prompt comes first, then the chooser, which adds ".hdp" to "kit".
		answers.add("Kit");
		answers.add(new File(tmp.getRoot(), "kit"));
		click(menuItem("saveAsPrefabMI"));
		String xml = new String(Files.readAllBytes(new File(tmp.getRoot(), "kit.hdp").toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(xml, xml.contains("<PREFAB") && xml.contains("CHARACTER_NAME=\"Kit\""));

		assertEquals("Kit", hd.unloadPrefabMenu.getItem(0).getText());
		// The prefab's skills show as one list named after the prefab.
		assertEquals("[Kit]", hd.getPrefabSkills().toString());
		// the listed prefab holds what its file holds, not the character's later purchases
		add(find(tabs(), SkillsPanel.class).getSelectionList(), HeroDesigner.getActiveTemplate().getSkills(), "ACTING", 0);
		// Still the two skills `newCharacter` bought, Acrobatics and Stealth, although Acting has
		// just been added to the character.
		assertEquals(2, ((com.misaza.objects.List) hd.getPrefabSkills().get(0)).getObjects().size());
		// making the character active again re-reads the prefabs; it stays the active one
		onEdt(() -> hd.setActiveHero(hero));
		assertSame(hero, HeroDesigner.getActiveHero());
		assertEquals(2, ((com.misaza.objects.List) hd.getPrefabSkills().get(0)).getObjects().size());

		click(hd.unloadPrefabMenu.getItem(0));
		// Unloading removes the prefab's list, leaving none.
		assertEquals("[]", hd.getPrefabSkills().toString());
	}

	@Test(timeout = 120000)
	public void loadedPrefabShowsInThePrefabsListAndCanBeAdded() throws Exception {
		// A prefab naming another template, with one level of Lockpicking.
		File kit = write(tmp.newFile("kit.hdp"), "<PREFAB><BASIC_CONFIGURATION TEMPLATE=\"builtIn.StandardHero.hdt\"/>"
				+ "<CHARACTER_INFO CHARACTER_NAME=\"Thief Kit\"/><SKILLS><SKILL XMLID=\"LOCKPICKING\" ALIAS=\"Lockpicking\" LEVELS=\"1\"/></SKILLS></PREFAB>");
		click(menuItem("newCharacterMI"));
		Hero hero = HeroDesigner.getActiveHero();
		answers.add(kit);
		click(menuItem("loadPrefabMI"));
		// the prefab keeps the active template and character
		assertSame(hero, HeroDesigner.getActiveHero());
		// The prefab's own template does not replace the active StandardSuper one.
		assertEquals("builtIn.StandardSuper.hdt", HeroDesigner.getActiveTemplate().getId());
		assertEquals("Thief Kit", hd.unloadPrefabMenu.getItem(0).getText());

		// The Skills tab's prefab list is reached through its private field.
		SelectionList prefabs = (SelectionList) field(find(tabs(), SkillsPanel.class), "availablePrefabs");
		JTree tree = find(prefabs, JTree.class);
		onEdt(() -> {
			// Walks every node; if more than one matches, the last one visited stays selected.
			Enumeration nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
			while (nodes.hasMoreElements()) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
				if (node.getUserObject() != null && node.getUserObject().toString().contains("Lockpicking 12-"))
					tree.setSelectionPath(new TreePath(node.getPath()));
			}
			// Runs in the same event-thread job as the selection, so nothing can change the
			// selection in between.
			button(prefabs, "Select").doClick();
		});
		// A fresh character has no skills, so the prefab's skill is the only one.
		assertEquals(1, hero.getSkills().size());
		assertEquals("Lockpicking 12- = 5.0", ((GenericObject) hero.getSkills().get(0)).getColumn2Output() + " = "
				+ ((GenericObject) hero.getSkills().get(0)).getRealCost());
	}

	@Test(timeout = 120000)
	public void exitPreferencesReopenTheCharactersAndPrefabs() throws Exception {
		Hero hero = newCharacter("Keeper");
		File saved = new File(tmp.getRoot(), "keeper.hdc");
		File kit = write(tmp.newFile("kit.hdp"), "<PREFAB><CHARACTER_INFO CHARACTER_NAME=\"Kit\"/></PREFAB>");
		answers.add(saved);
		click(menuItem("saveMI"));
		answers.add(kit);
		click(menuItem("loadPrefabMI"));

		// The preferences file sits in the working directory and is deleted in the finally block,
		// so it never outlasts the test.
		File prefs = new File("appPrefs.xml");
		try {
			// `savePreferences` is private and is called by reflection, as exiting the program
			// would do.
			call("savePreferences");
			String xml = new String(Files.readAllBytes(prefs.toPath()), StandardCharsets.ISO_8859_1);
			assertTrue(xml, xml.contains("<CHARACTER FILE_LOC=\"" + saved.getAbsolutePath() + "\""));
			assertTrue(xml, xml.contains("<PREFAB FILE_LOC=\"" + kit.getAbsolutePath() + "\""));

			// The count before reload; reopening must add at least one character.
			int heroes = hd.heroes.size();
			// Unloaded first, so the prefab item seen afterwards can only have come from the
			// preferences.
			click(hd.unloadPrefabMenu.getItem(0));
			call("loadPreferences");
			// The character read back is the last one added.
			Hero reopened = hd.heroes.get(hd.heroes.size() - 1);
			assertTrue(hd.heroes.size() > heroes);
			assertEquals(saved, reopened.getSaveFile());
			assertEquals(describe(hero), describe(reopened));
			assertEquals("Kit", hd.unloadPrefabMenu.getItem(0).getText());
		} finally {
			prefs.delete();
		}
	}

	@Test(timeout = 120000)
	public void openingAFileThatIsNoCharacterGivesTheProgramsMessage() throws Exception {
		// The right extension with content that is not a character file.
		File notes = write(tmp.newFile("notes.hdc"), "shopping list");
		onEdt(() -> hd.openHero(notes));
		// The first recorded message must begin with the program's own error text.
		assertTrue(messages.toString(), messages.size() > 0 && messages.get(0).startsWith("Error retrieving template: An error occurred"));
		// The failed open leaves an active character with an empty name.
		assertEquals("", HeroDesigner.getActiveHero().getCharacterName());
	}

	@Test(timeout = 120000)
	public void aCharacterSwitchedBackToFromAnotherTemplateKeepsItsUnsavedEdits() throws Exception {
		Hero ann = newCharacter("Ann");
		// Raised on Ann before Bob opens; `describe` leaves out characteristics, so STR is checked
		// by itself below.
		GenericObject str = GenericObject.findObjectByID(ann.getCharacteristics(), "STR");
		onEdt(() -> str.setLevels(3));
		String before = describe(ann);
		File bob = write(tmp.newFile("bob.hdc"), "<CHARACTER><BASIC_CONFIGURATION TEMPLATE=\"builtIn.StandardHero.hdt\"/>"
				+ "<CHARACTER_INFO CHARACTER_NAME=\"Bob\"/></CHARACTER>");
		// Bob names StandardHero, so opening him switches the active template.
		onEdt(() -> hd.openHero(bob));
		assertEquals("builtIn.StandardHero.hdt", HeroDesigner.getActiveTemplate().getId());

		JMenu menu = (JMenu) field(hd, "activeCharactersMenu");
		// The second-to-last item is Ann, the last is Bob.
		click(menu.getItem(menu.getItemCount() - 2));
		assertSame(ann, HeroDesigner.getActiveHero());
		assertEquals("builtIn.StandardSuper.hdt", HeroDesigner.getActiveTemplate().getId());
		assertEquals(before, describe(ann));
		assertEquals(3, GenericObject.findObjectByID(ann.getCharacteristics(), "STR").getLevels());

		// Bob, opened and not edited, is not marked changed by switching to him
		click(menu.getItem(menu.getItemCount() - 1));
		assertEquals("Bob", HeroDesigner.getActiveHero().getCharacterName());
		// Switching to Bob without editing him must leave him not dirty.
		assertFalse(HeroDesigner.getActiveHero().isDirty());
	}

	@Test(timeout = 120000)
	public void exportToFileReportsAnExportTemplateItCannotRead() throws Exception {
		Hero hero = newCharacter("Ex");
		// A folder is set as the export template, so reading it as a template fails.
		onEdt(() -> hero.setExportTemplate(tmp.getRoot().getAbsolutePath()));
		click(menuItem("exportToFileMI"));
		// The failure is reported in exactly one message.
		assertEquals(1, messages.size());
		assertTrue(messages.get(0), messages.get(0).startsWith("Error exporting to file: An error occurred during export."));
	}

	@Test(timeout = 120000)
	public void skillRollsFollowTheCharacterSwitchedBackTo() throws Exception {
		// One file text for both characters, with `%s` filled in with each name.
		String quick = "<CHARACTER><BASIC_CONFIGURATION TEMPLATE=\"builtIn.StandardSuper.hdt\"/><CHARACTER_INFO CHARACTER_NAME=\"%s\"/>"
				+ "<CHARACTERISTICS><DEX XMLID=\"DEX\" LEVELS=\"10\"/></CHARACTERISTICS>"
				+ "<SKILLS><SKILL XMLID=\"ACROBATICS\" ALIAS=\"Acrobatics\"/></SKILLS></CHARACTER>";
		File one = write(tmp.newFile("one.hdc"), String.format(quick, "One"));
		File two = write(tmp.newFile("two.hdc"), String.format(quick, "Two"));
		onEdt(() -> hd.openHero(one));
		onEdt(() -> hd.openHero(two));
		Hero second = HeroDesigner.getActiveHero();
		JMenu menu = (JMenu) field(hd, "activeCharactersMenu");
		// Switches to One and then back to Two, to check the roll shown for Two's skill
		// afterwards.
		click(menu.getItem(menu.getItemCount() - 2));
		click(menu.getItem(menu.getItemCount() - 1));
		assertSame(second, HeroDesigner.getActiveHero());
		assertEquals("Acrobatics 13-", ((Skill) second.getSkills().get(0)).getAlias() + " "
				+ ((Skill) second.getSkills().get(0)).getRoll());
	}

	@Test(timeout = 120000)
	public void originalTemplateTakesTheFirstNewCharacterBack() throws Exception {
		AbstractButton newCharacter = menuItem("newCharacterMI");
		// the first character after the last one closed, as at the program's start
		onEdt(() -> {
			// No active character, then New Character, run in one event-thread job so nothing runs
			// between the two.
			hd.setActiveHero(null);
			newCharacter.doClick();
		});
		// asked to save the changes before switching: Yes, as first.hdc
		answers.add(new File(tmp.getRoot(), "first.hdc"));
		// Switching template asks to save first; the timer answers Yes and takes the queued file.
		click(menuItem("standardHeroMI"));
		assertEquals("builtIn.StandardHero.hdt", HeroDesigner.getActiveTemplate().getId());
		// Original Template must go back to the template the character started under.
		click(menuItem("originalTemplateMI"));
		assertEquals("builtIn.StandardSuper.hdt", HeroDesigner.getActiveTemplate().getId());
	}

	@Test(timeout = 120000)
	public void fileChoosersListAFolderThatHoldsANameWithoutADot() throws Exception {
		// A file name without a dot, which each chooser's filter must reject.
		File readme = write(tmp.newFile("README"), "notes");
		File sample = write(tmp.newFile("sample.hdc"), "<CHARACTER/>");
		click(menuItem("newCharacterMI"));
		// Each of these four items opens a chooser; with nothing queued, the timer cancels it.
		for (String item : new String[] { "openCharacterMI", "loadPrefabMI", "saveCharacterAsMI", "chooseTemplateFileMI" }) {
			// Reset, so a chooser left over from the previous item cannot satisfy the check.
			lastChooser = null;
			click(menuItem(item));
			assertTrue(item, lastChooser != null && !lastChooser.getFileFilter().accept(readme));
		}
		// Opened once more to confirm the same filter still accepts a ".hdc" file.
		click(menuItem("openCharacterMI"));
		assertTrue(lastChooser.getFileFilter().accept(sample));
	}

	@Test(timeout = 120000)
	public void talentsKeepTheCharacteristicTheirRollIsBasedOn() throws Exception {
		click(menuItem("newCharacterMI"));
		Template t = HeroDesigner.getActiveTemplate();
		GenericObjectList talents = find(tabs(), TalentsPanel.class).getSelectionList();
		// The template's entries clone to these talent classes, so the casts show which types are
		// built.
		SimulateDeath death = (SimulateDeath) add(talents, t.getTalents(), "SIMULATE_DEATH", 3);
		UniversalTranslator translator = (UniversalTranslator) add(talents, t.getTalents(), "UNIVERSAL_TRANSLATOR", 1);
		onEdt(() -> {
			// as their dialogs do with the template's only choice
			death.setCharacteristic(Constants.EGO);
			translator.setCharacteristic(Constants.INT);
			// EGO and INT 15, as the Characteristics rows do
			GenericObject.findObjectByID(HeroDesigner.getActiveHero().getCharacteristics(), "EGO").setLevels(5);
			GenericObject.findObjectByID(HeroDesigner.getActiveHero().getCharacteristics(), "INT").setLevels(5);
			GenericObject.lastEdit = System.currentTimeMillis();
		});
		// Simulate Death rolls off EGO and Universal Translator off INT; with both at 15 they
		// still give different rolls.
		assertEquals("15- 13-", death.getRoll() + " " + translator.getRoll());

		File saved = new File(tmp.getRoot(), "talents.hdc");
		answers.add(saved);
		click(menuItem("saveMI"));
		onEdt(() -> hd.openHero(saved));
		Vector reopened = HeroDesigner.getActiveHero().getTalents();
		// After a save and reopen, both talents, in purchase order, must give the same rolls as
		// before.
		assertEquals("15- 13-", ((SimulateDeath) reopened.get(0)).getRoll() + " " + ((UniversalTranslator) reopened.get(1)).getRoll());
	}
}
