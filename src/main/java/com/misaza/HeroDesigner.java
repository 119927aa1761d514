/*
 * Main window of a character-design program: it builds the menus, restores and saves preferences
 * in appPrefs.xml, and keeps the open characters in heroes and the loaded prefabs in prefabs. The
 * active template and active hero are static fields that other classes read through
 * getActiveTemplate and getActiveHero. Menu listeners registered in addListeners drive everything:
 * they call openHero, setTemplate, setActiveHero and the saveAsHDC, saveAsHDZ and saveAsPrefab
 * writers. setTemplate detaches the active hero, swaps the template and reattaches the hero, and
 * setActiveHero builds a new MainContentPanel on each switch, so the order of these calls matters.
 * The frame is a singleton reached through getInstance.
 */
package com.misaza;

import com.misaza.objects.GenericObject;
import com.misaza.ui.MainContentPanel;
import com.misaza.ui.dialog.ExportTemplateDialog;
import com.misaza.util.AutoUpdater;
import com.misaza.util.BrowserControl;
import com.misaza.util.HTMLWriter;
import com.misaza.util.SkinChooser;
import com.misaza.util.XMLUtility;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.KeyEventDispatcher;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class HeroDesigner extends JFrame {

	/**
	 * Template that every open character is currently built against. setTemplate destroys the
	 * previous one before loading its replacement, so holders of the old reference must not keep
	 * using it.
	 */
	private static Template activeTemplate;
	/**
	 * Character whose panel is on screen, or null when none is open. It is public and static, so
	 * other classes read it directly; setActiveHero is the method here that changes it.
	 */
	public static Hero activeHero;

	/**
	 * Clipboard object for copy and paste. setCopyBuffer stores a clone with no parent and a fresh
	 * ID rather than the object itself.
	 */
	private static GenericObject copyBuffer;

	/**
	 * Panel for the active hero; null while no character is shown. setActiveHero replaces it on
	 * every switch, so callers check it for null before asking it to update prefabs or
	 * characteristics.
	 */
	MainContentPanel mainContentPanel;

	private JMenuBar menuBar;
	private JMenu fileMenu;
	private JMenuItem newCharacterMI;
	private JMenuItem openCharacterMI;
	private JMenuItem closeCharacterMI;
	protected JMenuItem saveMI;
	private JMenuItem saveCharacterAsMI;
	private JMenuItem saveAsPrefabMI;
	private JMenuItem packageCharacterMI;
	protected JMenu setTemplateMI;
	/**
	 * Puts the template items in one radio group, so selecting one clears the others;
	 * setTemplateMenuSelection also clears and sets them directly after each template change.
	 */
	private ButtonGroup templateGroup;
	private JRadioButtonMenuItem incompetentNormalMI;
	private JRadioButtonMenuItem standardNormalMI;
	private JRadioButtonMenuItem skilledNormalMI;
	private JRadioButtonMenuItem competentNormalMI;
	private JRadioButtonMenuItem standardHeroMI;
	private JRadioButtonMenuItem powerfulHeroMI;
	private JRadioButtonMenuItem veryPowerfulHeroMI;
	private JRadioButtonMenuItem lowPoweredSuperMI;
	private JRadioButtonMenuItem standardSuperMI;
	private JRadioButtonMenuItem highPoweredSuperMI;
	private JRadioButtonMenuItem veryHighPoweredSuperMI;
	private JRadioButtonMenuItem cosmicallyPowerfulSuperMI;
	private JRadioButtonMenuItem vehicleMI;
	private JRadioButtonMenuItem baseMI;
	private JRadioButtonMenuItem automatonMI;
	private JRadioButtonMenuItem computerMI;
	private JRadioButtonMenuItem aiMI;
	private JMenuItem chooseTemplateFileMI;
	private JRadioButtonMenuItem originalTemplateMI;
	private JMenuItem setExportTemplateMI;
	private JMenuItem exportToFileMI;
	private JMenuItem previewCharacterMI;
	public JMenuItem exitMI;

	private JMenu prefabsMenu;
	private JMenuItem loadPrefabMI;
	/**
	 * One item per loaded prefab; clicking an item unloads that prefab through
	 * PrefabActionListener.
	 */
	JMenu unloadPrefabMenu;
	/**
	 * Loaded prefabs in load order. The getPrefab* methods build their lists from it, and
	 * setTemplate swaps in an empty vector while it changes templates and then puts this one back.
	 */
	Vector<Prefab> prefabs;

	private JMenu helpMenu;
	private JMenuItem aboutMI;
	private JMenuItem viewDocumentationMI;

	/**
	 * Startup splash; the window listener disposes of it on the frame's first open, iconify,
	 * deiconify or close event.
	 */
	private JWindow splashWindow;

	private JMenu toolsMenu;
	private JMenuItem checkUpdatesMI;
	private JMenuItem getNewPrefabsMI;
	private JMenuItem getNewTemplatesMI;
	private JMenuItem getNewExportTemplatesMI;
	private JMenuItem getNewSkinsMI;
	private JMenuItem heroGamesWebsiteMI;
	private JMenuItem forumMI;
	private JMenuItem setSkinMI;

	/**
	 * Holds one radio item per entry in heroes, at the same index. The item listeners look up the
	 * hero by the index of the selected item, so the menu and the vector must be changed together
	 * and kept in the same order.
	 */
	private JMenu activeCharactersMenu;
	private ButtonGroup characterGroup;

	/**
	 * The single frame. The constructor assigns it before building menus, because setTemplate and
	 * loadPreferences, which run during construction, call instance.setCursor and use it as a
	 * dialog parent.
	 */
	static HeroDesigner instance;
	/**
	 * Characters that are open, in the order their items appear in Active Characters.
	 */
	Vector<Hero> heroes;

	/**
	 * Window size and position read by loadPreferences. When appPrefs.xml is absent the ints stay
	 * 0, which passes the constructor's >= 0 test and puts the window at the top-left corner. -1
	 * is stored when a key is missing or not a number, and that selects centring.
	 */
	private Dimension savedSize;
	private int savedX;
	private int savedY;

	/**
	 * Folders the file choosers open in. Each chooser updates its folder after a selection, and
	 * savePreferences persists them.
	 */
	private String saveDir;
	private String exportDir;
	private String prefabDir;
	private String templateDir;
	/**
	 * Name of the skin file under Themes, or "--No Skin--" for the Metal look. It is set only
	 * after a skin has been applied without error.
	 */
	private String skin;

	public static String version = "1.0";
	/**
	 * Relative to the working directory; the Help menu enables the documentation item only while
	 * this file exists.
	 */
	public static String docsFilePath = "HDDocs.pdf";

	/**
	 * Created in the constructor but installed only when a skin is applied from preferences or
	 * from Set Skin.
	 */
	public static SkinLookAndFeel skinLNF;

	public static boolean macOSX = System.getProperty("os.name") != null && System.getProperty("os.name").startsWith("Mac");

	// The splash window's progress text, which templates and preferences update while they load.
	public static JProgressBar loadProgress = new JProgressBar();

	// The program's preferences. appPrefs.xml is read and written by loadPreferences and
	// savePreferences at start and exit; AppPrefs.restorePrefs/savePrefs are not called there,
	// since they would open characters and prefabs a second time and read SKIN as a look-and-feel
	// class name.
	private AppPrefs prefs = new AppPrefs();

	/**
	 * Image and label for the splash; the About action overwrites both each time it runs.
	 */
	ImageIcon icon;
	JLabel button;

	KeyEventDispatcher dispatcher;

	/**
	 * A batch instance (TALVEDOR) shows no splash or window and reads no appPrefs.xml; it only
	 * loads the default template.
	 */
	private HeroDesigner(boolean batch) {
		super("Hero Designer");

		// The image is looked up on the system class path first; if that lookup throws, a file
		// named about.jpg in the working directory is used instead.
		try {
			Image image = Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("about.jpg"));
			icon = new ImageIcon(image);
		} catch (Exception exp) {
			icon = new ImageIcon("about.jpg");
		}

		// render it in the button.
		button = new JLabel(icon);
		button.setOpaque(false);

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panel.setBackground(Color.black);
		panel.add(button);

		panel.setBorder(BorderFactory.createMatteBorder(3, 3, 3, 3, Color.gray));

		// Add the component to a window and show the splash screen.
		splashWindow = new JWindow();
		loadProgress.setStringPainted(true);
		JPanel splashPanel = new JPanel(new BorderLayout());
		splashPanel.add(button, BorderLayout.CENTER);
		splashPanel.add(loadProgress, BorderLayout.SOUTH);
		splashWindow.setContentPane(splashPanel);
		splashWindow.pack();
		// When the splash window gains focus, the main frame is brought to the front, so the
		// splash does not stay on top of it.
		splashWindow.addWindowFocusListener(new WindowFocusListener() {
			public void windowGainedFocus(WindowEvent e) {
				HeroDesigner.this.toFront();
			}

			public void windowLostFocus(WindowEvent e) {
			}
		});
		// Centres the splash from its preferred size: on a 1920x1080 screen a 400x300 splash goes
		// to (960-200, 540-150) = (760, 390).
		Toolkit tool = Toolkit.getDefaultToolkit();
		Dimension screen = tool.getScreenSize();
		// Center the splash screen.
		splashWindow.setLocation(screen.width / 2 - splashWindow.getPreferredSize().width / 2, screen.height / 2
				- splashWindow.getPreferredSize().height / 2);
		if (!batch) {
			splashWindow.show();
		}

		// initialize the skin look

		skinLNF = new SkinLookAndFeel();

		setIconImage(Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("icon.jpg")));
		setTitle("Hero Designer [v " + version + "]");
		// Must come before createMenus and loadPreferences; getInstance assigns instance only
		// after the constructor returns, and setTemplate needs it before then.
		instance = this;
		// Closing the window does nothing by itself; the window listener clicks Exit instead, so
		// preferences are written and unsaved characters are offered for saving.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		heroes = new Vector<Hero>();
		prefabs = new Vector<Prefab>();
		// Menus must exist before listeners attach to them and before loadPreferences adds prefab
		// items to unloadPrefabMenu.
		createMenus();
		addListeners();

		// Preferences may reopen characters, and opening one sets a template, so the default below
		// applies only if none was set that way.
		if (!batch) {
			loadPreferences();
		}

		// The default template is loaded as a built-in resource with no save prompt.
		if (getActiveTemplate() == null) {
			setTemplate("StandardSuper.hdt", true, false);
		}

		// pack lays out the frame, then the size is overridden by the saved size or by a default
		// of 800x550.
		pack();
		if (savedSize != null) {
			setSize(savedSize);
		} else {
			setSize(800, 550);
		}

		if (savedX >= 0 && savedY >= 0) {
			setLocation(savedX, savedY);
		} else {
			// Centres using fixed offsets of 400 and 300: on a 1920x1080 screen the window goes to
			// (560, 240).
			tool = Toolkit.getDefaultToolkit();
			screen = tool.getScreenSize();
			// Center the main window.
			setLocation(screen.width / 2 - 400, screen.height / 2 - 300);
		}
		if (!batch) {
			show();
		} else {
			// pack() made both windows displayable, which keeps the AWT threads (and a batch JVM)
			// alive after main returns.
			splashWindow.dispose();
			dispose();
		}
	}

	public AppPrefs getPrefs() {
		return prefs;
	}

	public String getSkin() {
		return skin;
	}

	/**
	 * Restores window geometry, chooser folders, skin, open characters and loaded prefabs from
	 * appPrefs.xml. Each value is checked on its own, so a missing or bad entry keeps its default.
	 * Prefab load errors are reported one by one. Any other exception, such as malformed XML,
	 * shows a single dialog, and values read before the failure stay in effect.
	 */
	private void loadPreferences() {
		try {
			File prefs = new File("appPrefs.xml");
			// With no file, nothing changes and the fields keep their initial values.
			if (!prefs.exists()) {
				return;
			}

			// Non-validating parse; the file is written by savePreferences.
			SAXBuilder builder = new SAXBuilder(false);
			Document doc = builder.build(prefs);
			builder = null;
			Element root = doc.getRootElement();

			// SIZEX and SIZEY fall back to 800 and 550 when they are missing or not integers; the
			// bad value is ignored rather than reported.
			String check = XMLUtility.getValue(root, "SIZEX");
			int sizeX = 800;
			if (check != null && check.trim().length() > 0) {
				try {
					sizeX = Integer.parseInt(check);
				} catch (Exception e) {
				}
			}
			check = XMLUtility.getValue(root, "SIZEY");
			int sizeY = 550;
			if (check != null && check.trim().length() > 0) {
				try {
					sizeY = Integer.parseInt(check);
				} catch (Exception e) {
				}
			}
			// Once the file has parsed, a size is always stored, so the constructor uses it
			// instead of its own default.
			savedSize = new Dimension(sizeX, sizeY);

			// A missing or unparsable SCREENX or SCREENY becomes -1, which makes the constructor
			// centre the window.
			check = XMLUtility.getValue(root, "SCREENX");
			if (check != null && check.trim().length() > 0) {
				try {
					savedX = Integer.parseInt(check);
				} catch (Exception e) {
					savedX = -1;
				}
			} else {
				savedX = -1;
			}
			check = XMLUtility.getValue(root, "SCREENY");
			if (check != null && check.trim().length() > 0) {
				try {
					savedY = Integer.parseInt(check);
				} catch (Exception e) {
					savedY = -1;
				}
			} else {
				savedY = -1;
			}

			// Blank folder values are ignored, leaving the field null so the choosers open in
			// their own default folder.
			check = XMLUtility.getValue(root, "SAVEDIR");
			if (check != null && check.trim().length() > 0) {
				saveDir = check;
			}
			check = XMLUtility.getValue(root, "EXPORTDIR");
			if (check != null && check.trim().length() > 0) {
				exportDir = check;
			}
			check = XMLUtility.getValue(root, "IMAGEDIR");
			if (check != null && check.trim().length() > 0) {
				getPrefs().setImageDir(check);
			}
			check = XMLUtility.getValue(root, "TEMPLATEDIR");
			if (check != null && check.trim().length() > 0) {
				templateDir = check;
			}
			check = XMLUtility.getValue(root, "PREFABDIR");
			if (check != null && check.trim().length() > 0) {
				prefabDir = check;
			}

			// The skin is applied at once. "--No Skin--" selects Metal; any other name is loaded
			// as a theme pack from the Themes folder if that file exists. Errors are swallowed,
			// and the look stays as it was.
			check = XMLUtility.getValue(root, "SKIN");
			if (check != null && check.trim().length() > 0) {
				skin = check;
				if(skin != null && skin.trim().length() > 0){
					if(skin.equals("--No Skin--")){
						try {
							UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
							SwingUtilities.updateComponentTreeUI(instance);
						} catch (ClassNotFoundException e) {
						} catch (InstantiationException e) {
						} catch (IllegalAccessException e) {
						} catch (UnsupportedLookAndFeelException e) {
						}
					} else {
						File test = new File("Themes" + File.separator + skin);
						if (test.exists()) {
							try {
								SkinLookAndFeel.setSkin(SkinLookAndFeel.loadThemePack(test.toURL()));
								UIManager.setLookAndFeel("com.l2fprod.gui.plaf.skin.SkinLookAndFeel");
								SwingUtilities.updateComponentTreeUI(instance);
								
							} catch (Exception e) {
							}							}
					}
				}
			}

			// Each listed character is reopened through openHero in saved order. An entry whose
			// file no longer exists is skipped.
			List list = root.getChildren("CHARACTER");
			Iterator iter = list.iterator();
			while (iter.hasNext()) {
				Element el = (Element) iter.next();

				String file = XMLUtility.getValue(el, "FILE_LOC");
				File test = new File(file);
				if (!test.exists() || file == null || file.trim().length() <= 0) {
					continue;
				}
				openHero(new File(file));
			}
			// If no character set a template, the default built-in one is loaded, as in the
			// constructor.
			if (getActiveTemplate() == null) {
				setTemplate("StandardSuper.hdt", true, false);
			}

			// Prefabs are reloaded only from names ending in .HDP, in any case. Each gets an
			// unload item, and a failing prefab is reported without stopping the others.
			list = root.getChildren("PREFAB");
			iter = list.iterator();
			boolean added = false;
			while (iter.hasNext()) {
				Element el = (Element) iter.next();

				String file = XMLUtility.getValue(el, "FILE_LOC");
				File test = new File(file);
				if (!test.exists() || file == null || file.trim().length() <= 0) {
					continue;
				}
				try {
					Prefab pb = null;
					if (file.toUpperCase().endsWith(".HDP")) {
						pb = new Prefab(test, true);
						prefabs.addElement(pb);
						String name = pb.getName().trim().length() == 0 ? "[unknown]" : pb.getName();

						JMenuItem item = new JMenuItem(name);
						item.addActionListener(new PrefabActionListener(pb, item));
						unloadPrefabMenu.add(item);
						added = true;
					}
				} catch (Exception exp) {
					exp.printStackTrace();
					JOptionPane.showMessageDialog(getInstance(),
							"An error occurred loading previously loaded Prefabs.\n\nError Message: "
									+ exp.getMessage(), "Error loading prefabs", JOptionPane.ERROR_MESSAGE);
				}
			}
			// The panel is refreshed once after the loop, and only when at least one prefab was
			// added and a panel exists.
			if (added) {
				if (mainContentPanel != null) {
					mainContentPanel.updatePrefabs();
				}
			}
		} catch (Exception exp) {
			// Reached for errors outside the per-prefab handler, such as a parse failure or an
			// error opening a character.
			exp.printStackTrace();
			JOptionPane.showMessageDialog(getInstance(),
					"An error occurred restoring your saved preferences.\n\nError Message: " + exp.getMessage(),
					"Error loading preferences", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Characters and prefabs are listed only if they have a save file, so new unsaved characters
	 * are not reopened next time. IO errors are reported.
	 */
	private void savePreferences() {
		try {
			Element root = new Element("APP_PREFS");

			// Geometry is stored as attribute strings. getLocationOnScreen requires the frame to
			// be showing, so this runs while the window is still open.
			root.setAttribute("SIZEX", getSize().width + "");
			root.setAttribute("SIZEY", getSize().height + "");
			root.setAttribute("SCREENX", (int) getLocationOnScreen().getX() + "");
			root.setAttribute("SCREENY", (int) getLocationOnScreen().getY() + "");

			// Null fields are left out of the file, and loadPreferences then keeps its defaults
			// for them.
			if (skin != null) {
				root.setAttribute("SKIN", skin);
			}
			if (saveDir != null) {
				root.setAttribute("SAVEDIR", saveDir);
			}
			if (exportDir != null) {
				root.setAttribute("EXPORTDIR", exportDir);
			}
			if (getPrefs().getImageDir() != null) {
				root.setAttribute("IMAGEDIR", getPrefs().getImageDir());
			}
			if (templateDir != null) {
				root.setAttribute("TEMPLATEDIR", templateDir);
			}
			if (prefabDir != null) {
				root.setAttribute("PREFABDIR", prefabDir);
			}

			// Characters are written in heroes order, so the next start reopens them in the same
			// menu order. Characters without a save file are left out.
			for (int i = 0; i < heroes.size(); i++) {
				Element character = new Element("CHARACTER");

				Hero h = heroes.elementAt(i);
				if (h.getSaveFile() != null) {
					character.setAttribute("FILE_LOC", h.getSaveFile().getAbsolutePath());

					root.addContent(character);
				}

			}

			for (int i = 0; i < prefabs.size(); i++) {
				Element character = new Element("PREFAB");

				Prefab h = prefabs.elementAt(i);
				if (h.getSaveFile() != null) {
					character.setAttribute("FILE_LOC", h.getSaveFile().getAbsolutePath());

					root.addContent(character);
				}

			}

			// Same output settings as the character writers: tab-indented, trimmed, with an XML
			// declaration naming ISO-8859-1, and the bytes are encoded to match.
			XMLOutputter outputter = new XMLOutputter();
			outputter.setNewlines(true);
			outputter.setIndent(true);
			outputter.setTrimAllWhite(true);
			outputter.setTextTrim(true);
			outputter.setIndent("\t");
			outputter.setOmitDeclaration(false);

			outputter.setOmitEncoding(false);
			outputter.setEncoding("ISO-8859-1");

			// Relative path, so the file lands in the working directory, where loadPreferences
			// looks for it.
			FileOutputStream out = new FileOutputStream("appPrefs.xml");

			// The finally closes the stream even when the write throws.
			try {
				out.write(outputter.outputString(new Document(root)).getBytes("ISO-8859-1"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(getInstance(), "An error occurred saving your preferences.\n\nError Message: " + e.getMessage(), "Error saving preferences", JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Builds all menus. Items that act on a character start disabled; setActiveHero enables them
	 * when a character becomes active and disables them again when none is left.
	 */
	private void createMenus() {
		fileMenu = new JMenu("File", false);
		fileMenu.setMnemonic(KeyEvent.VK_F);
		newCharacterMI = new JMenuItem("New Character");
		newCharacterMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK, false));
		openCharacterMI = new JMenuItem("Open Character...");
		openCharacterMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK, false));
		closeCharacterMI = new JMenuItem("Close Character");
		closeCharacterMI.setEnabled(false);
		closeCharacterMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_MASK, false));
		saveMI = new JMenuItem("Save Character");
		saveMI.setEnabled(false);
		saveMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK, false));
		saveCharacterAsMI = new JMenuItem("Save Character As...");
		saveCharacterAsMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.ALT_MASK, false));
		saveCharacterAsMI.setEnabled(false);
		saveAsPrefabMI = new JMenuItem("Save As Prefab...");
		saveAsPrefabMI.setEnabled(false);
		saveAsPrefabMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.ALT_MASK, false));
		packageCharacterMI = new JMenuItem("Package Character Files...");
		packageCharacterMI.setEnabled(false);
		packageCharacterMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK, false));

		// Template choices are radio items in one group, split by separators into normal, hero,
		// superhero, non-character and other sections.
		setTemplateMI = new JMenu("Set Template", false);
		setTemplateMI.setEnabled(false);

		templateGroup = new ButtonGroup();
		incompetentNormalMI = new JRadioButtonMenuItem("Incompetent Normal");
		templateGroup.add(incompetentNormalMI);
		setTemplateMI.add(incompetentNormalMI);
		standardNormalMI = new JRadioButtonMenuItem("Standard Normal");
		templateGroup.add(standardNormalMI);
		setTemplateMI.add(standardNormalMI);
		skilledNormalMI = new JRadioButtonMenuItem("Skilled Normal");
		templateGroup.add(skilledNormalMI);
		setTemplateMI.add(skilledNormalMI);
		competentNormalMI = new JRadioButtonMenuItem("Competent Normal");
		templateGroup.add(competentNormalMI);
		setTemplateMI.add(competentNormalMI);

		setTemplateMI.addSeparator();

		standardHeroMI = new JRadioButtonMenuItem("Standard Hero");
		templateGroup.add(standardHeroMI);
		setTemplateMI.add(standardHeroMI);
		powerfulHeroMI = new JRadioButtonMenuItem("Powerful Hero");
		templateGroup.add(powerfulHeroMI);
		setTemplateMI.add(powerfulHeroMI);
		veryPowerfulHeroMI = new JRadioButtonMenuItem("Very Powerful Hero");
		templateGroup.add(veryPowerfulHeroMI);
		setTemplateMI.add(veryPowerfulHeroMI);

		setTemplateMI.addSeparator();

		lowPoweredSuperMI = new JRadioButtonMenuItem("Low Powered Superhero");
		templateGroup.add(lowPoweredSuperMI);
		setTemplateMI.add(lowPoweredSuperMI);
		standardSuperMI = new JRadioButtonMenuItem("Standard Superhero");
		templateGroup.add(standardSuperMI);
		setTemplateMI.add(standardSuperMI);
		highPoweredSuperMI = new JRadioButtonMenuItem("High Powered Superhero");
		templateGroup.add(highPoweredSuperMI);
		setTemplateMI.add(highPoweredSuperMI);
		veryHighPoweredSuperMI = new JRadioButtonMenuItem("Very High Powered Superhero");
		templateGroup.add(veryHighPoweredSuperMI);
		setTemplateMI.add(veryHighPoweredSuperMI);
		cosmicallyPowerfulSuperMI = new JRadioButtonMenuItem("Cosmically Powerful Superhero");
		templateGroup.add(cosmicallyPowerfulSuperMI);
		setTemplateMI.add(cosmicallyPowerfulSuperMI);

		setTemplateMI.addSeparator();

		vehicleMI = new JRadioButtonMenuItem("Vehicle");
		templateGroup.add(vehicleMI);
		setTemplateMI.add(vehicleMI);
		baseMI = new JRadioButtonMenuItem("Base");
		templateGroup.add(baseMI);
		setTemplateMI.add(baseMI);
		automatonMI = new JRadioButtonMenuItem("Automaton");
		templateGroup.add(automatonMI);
		setTemplateMI.add(automatonMI);
		computerMI = new JRadioButtonMenuItem("Computer");
		templateGroup.add(computerMI);
		setTemplateMI.add(computerMI);
		aiMI = new JRadioButtonMenuItem("AI");
		templateGroup.add(aiMI);
		setTemplateMI.add(aiMI);
		setTemplateMI.addSeparator();
		// Stands for the hero's original template. setTemplateMenuSelection relabels it with the
		// template id when that id is not one of the built-in names.
		originalTemplateMI = new JRadioButtonMenuItem("Original Template");
		templateGroup.add(originalTemplateMI);
		setTemplateMI.add(originalTemplateMI);

		setTemplateMI.addSeparator();

		chooseTemplateFileMI = new JMenuItem("Choose File...");
		setTemplateMI.add(chooseTemplateFileMI);

		exitMI = new JMenuItem("Exit");
		exitMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK, false));

		setExportTemplateMI = new JMenuItem("Set Export Template...");
		setExportTemplateMI.setEnabled(false);
		// CTRL_MASK + ALT_MASK adds two distinct single-bit masks, which is the same as OR-ing
		// them: Ctrl+Alt+E.
		setExportTemplateMI
				.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_MASK + KeyEvent.ALT_MASK, false));

		exportToFileMI = new JMenuItem("Export to File...");
		exportToFileMI.setEnabled(false);
		exportToFileMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_MASK, false));

		previewCharacterMI = new JMenuItem("Preview Character...");
		previewCharacterMI.setEnabled(false);
		previewCharacterMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.ALT_MASK, false));

		fileMenu.add(newCharacterMI);
		fileMenu.add(openCharacterMI);
		fileMenu.addSeparator();
		fileMenu.add(setTemplateMI);
		fileMenu.addSeparator();
		fileMenu.add(closeCharacterMI);
		fileMenu.addSeparator();
		fileMenu.add(saveMI);
		fileMenu.add(saveCharacterAsMI);
		fileMenu.add(packageCharacterMI);
		fileMenu.addSeparator();
		fileMenu.add(saveAsPrefabMI);
		fileMenu.addSeparator();
		fileMenu.add(setExportTemplateMI);
		fileMenu.add(previewCharacterMI);
		fileMenu.add(exportToFileMI);
		fileMenu.addSeparator();
		fileMenu.add(exitMI);

		prefabsMenu = new JMenu("Prefabs", false);
		loadPrefabMI = new JMenuItem("Load Prefab...");
		loadPrefabMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_MASK, false));
		unloadPrefabMenu = new JMenu("Unload Prefab", false);
		prefabsMenu.add(loadPrefabMI);
		prefabsMenu.add(unloadPrefabMenu);

		helpMenu = new JMenu("Help", false);
		helpMenu.setMnemonic(KeyEvent.VK_H);
		aboutMI = new JMenuItem("About");
		aboutMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.ALT_MASK, false));
		viewDocumentationMI = new JMenuItem("View Documentation...");
		viewDocumentationMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_MASK, false));
		helpMenu.add(viewDocumentationMI);
		helpMenu.addSeparator();
		forumMI = new JMenuItem("Go to Hero Designer Forum...");
		forumMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.ALT_MASK, false));
		helpMenu.add(forumMI);
		helpMenu.addSeparator();
		helpMenu.add(aboutMI);

		toolsMenu = new JMenu("Tools", false);
		toolsMenu.setMnemonic(KeyEvent.VK_T);
		setSkinMI = new JMenuItem("Set Skin...");
		setSkinMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, KeyEvent.CTRL_MASK, false));
		checkUpdatesMI = new JMenuItem("Check For Updates...");
		checkUpdatesMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, KeyEvent.CTRL_MASK, false));
		toolsMenu.add(checkUpdatesMI);
		toolsMenu.addSeparator();
		getNewTemplatesMI = new JMenuItem("Get New Character Templates...");
		getNewTemplatesMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.SHIFT_MASK + KeyEvent.ALT_MASK,
				false));
		toolsMenu.add(getNewTemplatesMI);
		getNewPrefabsMI = new JMenuItem("Get New Prefabs...");
		getNewPrefabsMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.SHIFT_MASK + KeyEvent.ALT_MASK,
				false));
		toolsMenu.add(getNewPrefabsMI);
		getNewExportTemplatesMI = new JMenuItem("Get New Export Templates...");
		getNewExportTemplatesMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.SHIFT_MASK
				+ KeyEvent.ALT_MASK, false));
		getNewSkinsMI = new JMenuItem("Get New Skins...");
		getNewSkinsMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, KeyEvent.SHIFT_MASK + KeyEvent.ALT_MASK,
				false));
		toolsMenu.add(getNewExportTemplatesMI);
		toolsMenu.addSeparator();
		toolsMenu.add(getNewSkinsMI);
		toolsMenu.add(setSkinMI);
		toolsMenu.addSeparator();
		heroGamesWebsiteMI = new JMenuItem("Go to Hero Games Website...");
		heroGamesWebsiteMI.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.SHIFT_MASK + KeyEvent.ALT_MASK,
				false));
		toolsMenu.add(heroGamesWebsiteMI);

		// Empty at start; openHero and New Character append one item per character.
		activeCharactersMenu = new JMenu("Active Characters", false);
		activeCharactersMenu.setMnemonic(KeyEvent.VK_C);
		characterGroup = new ButtonGroup();

		menuBar = new JMenuBar();
		menuBar.add(fileMenu);
		menuBar.add(prefabsMenu);
		menuBar.add(activeCharactersMenu);
		menuBar.add(toolsMenu);
		menuBar.add(helpMenu);

		setJMenuBar(menuBar);
	}

	/**
	 * Loads a character and makes it active. A name ending .HDC, in any case, is read directly;
	 * any other file is treated as a zip package whose .hdc, .hdt and .jpg entries are copied into
	 * the temp folder and handed to Hero. An item is then appended to Active Characters at the
	 * index of the new hero, and the hero is activated. Errors are shown in a dialog.
	 */
	void openHero(File openFile) {
		try {
			Hero hero = null;

			// The old hero and panel references are dropped before loading so the old panel can be
			// collected; setActiveHero builds both again afterwards.
			activeHero = null;

			mainContentPanel = null;
			System.gc();

			if (openFile.getName().toUpperCase().endsWith(".HDC")) {
				hero = new Hero(openFile);
			} else {
				// Extracted files go into a temp folder under the working directory, created on
				// demand.
				File tempDir = new File("temp");
				if (!tempDir.exists()) {
					tempDir.mkdirs();
				}
				ZipInputStream zis = new ZipInputStream(new FileInputStream(openFile));
				ZipEntry entry;

				File charFile = null;
				File templateFile = null;
				File imageFile = null;

				while ((entry = zis.getNextEntry()) != null) {
					File file = null;

					if (entry.getName().toUpperCase().endsWith(".HDC")) {
						// Example: entry "chars/Bolt.hdc" gives prefix "chars/Bolt", reduced to
						// "Bolt", and the file temp/Bolt12345.hdc, where 12345 stands for the
						// current milliseconds. The suffix keeps repeated opens from overwriting
						// each other, and deleteOnExit removes the copies when the JVM exits.
						String prefix = entry.getName().substring(0, entry.getName().toUpperCase().indexOf(".HDC"));
						// only the bare name is used so entries stay inside the temp directory
						prefix = new File(prefix).getName();

						file = new File(tempDir + File.separator + prefix + System.currentTimeMillis() + ".hdc");
						charFile = file;
						file.deleteOnExit();
					} else if (entry.getName().toUpperCase().endsWith(".HDT")) {
						String prefix = entry.getName().substring(0, entry.getName().toUpperCase().indexOf(".HDT"));
						prefix = new File(prefix).getName();
						file = new File(tempDir + File.separator + prefix + System.currentTimeMillis() + ".hdt");
						file.deleteOnExit();
						templateFile = file;
					} else if (entry.getName().toUpperCase().endsWith(".JPG")) {
						String prefix = entry.getName().substring(0, entry.getName().toUpperCase().indexOf(".JPG"));
						prefix = new File(prefix).getName();
						file = new File(tempDir + File.separator + prefix + System.currentTimeMillis() + ".jpg");
						file.deleteOnExit();
						imageFile = file;
					}

					// Entries of other types are skipped. If a package holds two entries of one
					// type, the later one replaces the earlier in charFile, templateFile or
					// imageFile.
					if (file != null) {
						FileOutputStream fos = new FileOutputStream(file);

						int data = 0;
						int count = 0;
						// Copies the current entry byte by byte until read returns -1 at the
						// entry's end.
						while ((data = zis.read()) != -1) {
							count++;
							fos.write(data);
						}
						fos.flush();
						fos.close();
						zis.closeEntry();
					}

				}
				zis.close();
				// Any of the three files may still be null when the package held no entry of that
				// type; the package file itself is passed along as the last argument.
				hero = new Hero(charFile, templateFile, imageFile, openFile);
			}

			heroes.addElement(hero);
			// A blank name shows as [unknown], and the file name in brackets tells apart two
			// characters with the same name.
			String name = hero.getCharacterName().trim().length() == 0 ? "[unknown]" : hero.getCharacterName();
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(name
					+ (hero.getSaveFile() != null ? " [" + hero.getSaveFile().getName() + "]" : ""));

			item.addActionListener(new ActionListener() {

				// Finds the selected item's index and activates the hero at that same index in
				// heroes.
				public void actionPerformed(ActionEvent e) {
					int count = activeCharactersMenu.getItemCount();
					for (int i = 0; i < count; i++) {
						JRadioButtonMenuItem check = (JRadioButtonMenuItem) activeCharactersMenu.getItem(i);
						if (check.isSelected()) {
							Hero current = (Hero) heroes.elementAt(i);
							setActiveHero(current);
							setTemplateMenuSelection();
							printMemoryUsage("Change to File-based Character");
							return;
						}
					}
				}

			});
			// The accelerator digit comes from the new count: the third character gets Ctrl+3.
			// From ten characters on, no accelerator is set, because the first digit of "10" would
			// repeat Ctrl+1.
			String c = heroes.size() + "";

			if (heroes.size() < 10) {
				item.setAccelerator(KeyStroke.getKeyStroke(c.charAt(0), KeyEvent.CTRL_MASK, false));
			}
			characterGroup.add(item);
			activeCharactersMenu.add(item);

			// Selecting through the button group deselects the previous character's item.
			item.setSelected(true);
			setActiveHero(hero);

			printMemoryUsage("Open Character");
			setTemplateMenuSelection();
			// Disables Save for the freshly loaded character, overriding the value setActiveHero
			// took from the hero.
			setDirty(false);
		} catch (Exception exp) {
			exp.printStackTrace();
			JOptionPane.showMessageDialog(getInstance(),
					"An error occurred loading your character.\nData loss may occur if the character is saved.\n\nPlease restart Hero Designer and try again.\n\n\nError Message: "
							+ exp.getMessage(), "Error loading preferences", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Rebuilds Active Characters from heroes after a close, so items and Ctrl+digit accelerators
	 * are renumbered to match the vector. Example: closing the second of three characters leaves
	 * two items, with Ctrl+1 and Ctrl+2.
	 */
	private void refreshActiveCharacterMenu() {
		// The old items are removed from the group first so the group does not keep buttons that
		// are no longer in the menu.
		Enumeration elements = characterGroup.getElements();
		while (elements.hasMoreElements()) {
			characterGroup.remove((AbstractButton) elements.nextElement());
		}
		activeCharactersMenu.removeAll();

		for (int i = 0; i < heroes.size(); i++) {
			Hero hero = heroes.elementAt(i);
			String name = hero.getCharacterName().trim().length() == 0 ? "[unknown]" : hero.getCharacterName();
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(name
					+ (hero.getSaveFile() != null ? " [" + hero.getSaveFile().getName() + "]" : ""));

			item.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					int count = activeCharactersMenu.getItemCount();
					for (int i = 0; i < count; i++) {
						JRadioButtonMenuItem check = (JRadioButtonMenuItem) activeCharactersMenu.getItem(i);
						if (check.isSelected()) {
							Hero current = (Hero) heroes.elementAt(i);
							setActiveHero(current);
							setTemplateMenuSelection();
							printMemoryUsage("Change to File-based Character");
							return;
						}
					}
				}

			});
			// i < 9 gives Ctrl+1 through Ctrl+9, the same range openHero and New Character use.
			String c = "" + (i + 1);
			if (i < 9) {
				item.setAccelerator(KeyStroke.getKeyStroke(c.charAt(0), KeyEvent.CTRL_MASK, false));
			}
			characterGroup.add(item);
			activeCharactersMenu.add(item);

			// The active hero's item is selected again, matched with equals.
			if (getActiveHero() != null && hero.equals(getActiveHero())) {
				item.setSelected(true);
			}

		}
	}

	private void addListeners() {
		// The chooser is created on first use and kept in this listener's field, so later clicks
		// reuse it.
		setSkinMI.addActionListener(new ActionListener() {
			SkinChooser chooser;
			
			public void actionPerformed(ActionEvent e) {
				if(chooser == null){
					chooser = new SkinChooser(instance);
				}
				chooser.refreshList();
				chooser.setLocationRelativeTo(instance);
				chooser.setVisible(true);
				// The selection is applied the same way loadPreferences applies a stored skin. The
				// skin field changes only when applying the look raised no exception, so
				// savePreferences stores the last skin that worked.
				String skin = chooser.getSelection();
				if(skin != null && skin.trim().length() > 0){
					if(skin.equals("--No Skin--")){
						try {
							UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel" );
							SwingUtilities.updateComponentTreeUI(instance);
							HeroDesigner.this.skin = skin;
						} catch (ClassNotFoundException e1) {
						} catch (InstantiationException e1) {
						} catch (IllegalAccessException e1) {
						} catch (UnsupportedLookAndFeelException e1) {
						}
					} else {
						File test = new File("Themes" + File.separator + skin);
						if (test.exists()) {
							try {
								SkinLookAndFeel.setSkin(SkinLookAndFeel.loadThemePack(test.toURL()));
								UIManager.setLookAndFeel("com.l2fprod.gui.plaf.skin.SkinLookAndFeel");
								SwingUtilities.updateComponentTreeUI(instance);
								HeroDesigner.this.skin = skin;
							} catch (Exception exp) {
								exp.printStackTrace();
							}							}
					}
				}
			}
		});
		// Each of these Tools and Help items opens a web page in the browser through
		// BrowserControl.
		getNewPrefabsMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				BrowserControl.displayURL("http://www.publisher.example");
			}

		});
		getNewTemplatesMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				BrowserControl.displayURL("http://www.publisher.example");
			}

		});
		getNewExportTemplatesMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				BrowserControl.displayURL("http://www.publisher.example");
			}

		});
		getNewSkinsMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				BrowserControl.displayURL("http://www.publisher.example");
			}

		});
		heroGamesWebsiteMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				BrowserControl.displayURL("http://www.publisher.example");
			}

		});
		forumMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				BrowserControl.displayURL("http://www.publisher.example");
			}

		});
		addWindowListener(new WindowListener() {

			// Closing the frame runs the Exit action, so the save prompts and preference writing
			// happen there.
			public void windowClosing(WindowEvent e) {
				exitMI.doClick();
			}

			public void windowDeactivated(WindowEvent e) {
			}

			public void windowActivated(WindowEvent e) {
			}

			// Any of these events disposes of the splash; disposing of an already disposed window
			// has no further effect.
			public void windowDeiconified(WindowEvent e) {
				if (splashWindow != null) {
					splashWindow.dispose();
				}
			}

			public void windowIconified(WindowEvent e) {
				if (splashWindow != null) {
					splashWindow.dispose();
				}
			}

			public void windowClosed(WindowEvent e) {
				if (splashWindow != null) {
					splashWindow.dispose();
				}
			}

			public void windowOpened(WindowEvent e) {
				if (splashWindow != null) {
					splashWindow.dispose();
				}
			}

		});
		addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
			}

		});
		setExportTemplateMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The dialog opens at least once, so a template already set can be changed, and
				// reappears until a non-empty export template path has been stored on the hero or
				// the user cancels.
				do {
					ExportTemplateDialog dialog = new ExportTemplateDialog();

					dialog.setLocationRelativeTo(instance);
					dialog.setVisible(true);
					if (dialog.canceled()) {
						return;
					}
					String path = dialog.getSelectedPath();
					if (path != null && path.trim().length() > 0) {
						getActiveHero().setExportTemplate(path);
					}
				} while (getActiveHero().getExportTemplate() == null
						|| getActiveHero().getExportTemplate().trim().length() == 0);
			}

		});
		exportToFileMI.addActionListener(new ActionListener() {
			JFileChooser chooser;
			JFileChooser imageChooser;

			Vector exts;

			// Export runs in stages. It makes sure an export template is set, prompting until one
			// is set or the user cancels. It then picks the output file with a filter built from
			// the template's extensions, optionally picks where to copy the character image, and
			// finally writes HTMLWriter output and copies the image. Cancelling a chooser or an
			// overwrite prompt leaves without writing anything.
			public void actionPerformed(ActionEvent e) {
				File saveFile = null;
				File imageFile = null;
				File imageSaveFile = null;
				ExportTemplateDialog dialog = null;

				// Same prompting as Set Export Template, but one dialog is reused across passes.
				while (getActiveHero().getExportTemplate() == null
						|| getActiveHero().getExportTemplate().trim().length() == 0) {
					if (dialog == null) {
						dialog = new ExportTemplateDialog();
					}

					dialog.setLocationRelativeTo(instance);
					dialog.setVisible(true);
					if (dialog.canceled()) {
						return;
					}
					String path = dialog.getSelectedPath();
					if (path != null && path.trim().length() > 0) {
						getActiveHero().setExportTemplate(path);
					}
				}

				while (saveFile == null) {
					try {
						// A new chooser and HTMLWriter are made on each pass, so the filter
						// reflects the current template's extensions. exts is a field so the
						// filter's inner methods can read it.
						chooser = new JFileChooser();
						HTMLWriter writer = new HTMLWriter(new File(getActiveHero().getExportTemplate()));
						exts = writer.getFileExtensions();
						chooser.setFileFilter(new FileFilter() {

							// Folders are always shown, and every file passes when the template
							// lists no extensions.
							public boolean accept(File file) {
								if (file.isDirectory()) {
									return true;
								}
								if (exts == null || exts.size() == 0) {
									return true;
								}
								String name = file.getName();
								// The text after the last dot is compared in upper case, so a
								// match needs upper-case entries in exts. Example: "bolt.html"
								// gives "HTML". A name with no dot is compared whole: "bolt" gives
								// "BOLT".
								String ex = name.substring(name.lastIndexOf(".") + 1, name.length());
								if (exts.contains(ex.trim().toUpperCase())) {
									return true;
								}
								return false;
							}

							// Example: extensions HTML and HTM give "*.HTML, *.HTM"; none gives
							// "All Files".
							public String getDescription() {
								String des = "";
								if (exts == null || exts.size() == 0) {
									return "All Files";
								}
								for (int i = 0; i < exts.size(); i++) {
									if (des.length() > 0) {
										des += ", ";
									}
									des += "*." + exts.elementAt(i).toString();
								}
								return des;
							}

						});
						chooser.setApproveButtonText("Save");
						chooser.setDialogTitle("Save");
						chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
						chooser.setMultiSelectionEnabled(false);
						// Only the template filter is offered, so the chooser hides unrelated
						// files.
						chooser.setAcceptAllFileFilterUsed(false);
						if (exportDir != null && exportDir.trim().length() > 0) {
							try {
								chooser.setCurrentDirectory(new File(exportDir));
							} catch (Exception e1) {
							}
						}
						// The suggested name is the character name plus the first extension. When
						// exts is null or empty, elementAt throws and the catch leaves no
						// suggestion.
						if (getActiveHero().getCharacterName() != null
								&& getActiveHero().getCharacterName().trim().length() > 0) {
							try {
								File f = new File(getActiveHero().getCharacterName() + "."
										+ exts.elementAt(0).toString());
								chooser.setSelectedFile(f);
							} catch (Exception e1) {
							}
						}

						// Return values other than cancel and approve, such as an error, leave
						// saveFile null, so the loop shows the chooser again.
						int ret = chooser.showSaveDialog(instance);
						if (ret == JFileChooser.CANCEL_OPTION) {
							return;
						}
						if (ret == JFileChooser.APPROVE_OPTION) {
							saveFile = chooser.getSelectedFile();
							// The export folder is remembered as soon as a file is chosen, even if
							// the user then declines to overwrite.
							exportDir = saveFile.getParent();
							String name = saveFile.getName();
							// A name without a dot gets the template's first extension in lower
							// case, or .txt if there is none. Example: "bolt" with exts [HTML]
							// becomes "bolt.html", while "bolt.rtf" is kept as typed.
							String ext = ".txt";
							if (exts != null && exts.size() > 0) {
								ext = "." + exts.get(0).toString().toLowerCase();
							}
							if (name.indexOf(".") < 0) {
								name = name + ext;
							}
							if (!name.equals(saveFile.getName())) {
								String path = "";
								if (saveFile.getParentFile() != null) {
									path = saveFile.getParent();
									if (!path.endsWith(File.separator)) {
										path += File.separator;
									}
								}
								saveFile = new File(path + name);
							}

							// Yes keeps the file, No clears saveFile so the loop reopens the
							// chooser, and Cancel ends the export.
							if (saveFile.exists()) {
								int response = JOptionPane.showConfirmDialog(instance, saveFile.getName()
										+ " already exists.\n\nOverwrite?");
								if (response == JOptionPane.CANCEL_OPTION) {
									return;
								}
								if (response == JOptionPane.NO_OPTION) {
									saveFile = null;
								}
							}
						}
					} catch (Exception e1) {
						// Errors while reading the template or setting up the chooser end the
						// export after a dialog.
						e1.printStackTrace();
						JOptionPane.showMessageDialog(getInstance(),
								"An error occurred during export.\nPlease try again.\n\nError Message: " + e1.getMessage(),
								"Error exporting to file", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}

				// The image is offered only when the hero has an image path and the file exists.
				if (getActiveHero().getImagePath() != null && getActiveHero().getImagePath().trim().length() > 0) {
					imageFile = new File(getActiveHero().getImagePath());
					if (imageFile.exists()) {
						int response = JOptionPane.showConfirmDialog(instance,
								"Do you wish to include the image associated\nwith this character with the export file?");

						// Cancel and No both export without the image; only cancelling the image
						// chooser below ends the whole export.
						if (response == JOptionPane.CANCEL_OPTION) {
							// Don't export the image
							imageFile = null;
						} else if (response == JOptionPane.NO_OPTION) {
							// Don't export the image
							imageFile = null;
						} else {
							// The image chooser is built once. Its folder is taken from the first
							// export's target folder and afterwards keeps wherever the user last
							// browsed.
							if (imageChooser == null) {
								imageChooser = new JFileChooser();
								imageChooser.setFileFilter(new FileFilter() {

									public boolean accept(File arg0) {
										if (arg0.isDirectory()) {
											return true;
										}
										String ext = arg0.getName().substring(arg0.getName().lastIndexOf(".") + 1,
												arg0.getName().length());
										if (ext.equalsIgnoreCase("jpg")) {
											return true;
										}
										if (ext.equalsIgnoreCase("jpeg")) {
											return true;
										}
										return false;
									}

									public String getDescription() {
										return "JPEG Files";
									}

								});
								imageChooser.setApproveButtonText("Save Image Copy");
								imageChooser.setDialogTitle("Save Image Copy");
								imageChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
								imageChooser.setMultiSelectionEnabled(false);
								imageChooser.setAcceptAllFileFilterUsed(false);
								if (exportDir != null && exportDir.trim().length() > 0) {
									try {
										imageChooser.setCurrentDirectory(saveFile.getParentFile());
									} catch (Exception e1) {
									}
								}
							}
							// The image is suggested beside the exported file under its original
							// name, because the output refers to the image by file name alone.
							String dir = saveFile.getParent();
							imageChooser.setSelectedFile(new File(dir + File.separator + imageFile.getName()));
							imageSaveFile = null;
							while (imageSaveFile == null) {
								int ret = imageChooser.showSaveDialog(instance);
								if (ret == JFileChooser.CANCEL_OPTION) {
									return;
								}
								if (ret == JFileChooser.APPROVE_OPTION) {
									imageSaveFile = imageChooser.getSelectedFile();
									String name = imageSaveFile.getName();
									String origName = imageFile.getName();
									// The original extension is kept when the user types none.
									// Example: original "portrait.JPG", typed "hero", gives
									// "hero.JPG".
									String origExt = origName.substring(origName.lastIndexOf("."), origName.length());
									if (name.indexOf(".") < 0) {
										name = name + origExt;
									}
									if (!name.equals(imageSaveFile.getName())) {
										String path = "";
										if (imageSaveFile.getParentFile() != null) {
											path = imageSaveFile.getParent();
											if (!path.endsWith(File.separator)) {
												path += File.separator;
											}
										}
										imageSaveFile = new File(path + name);
									}
									// Choosing the image's own file skips the overwrite prompt,
									// and the copy step below skips the copy too.
									if (imageSaveFile.exists()) {
										if (!imageSaveFile.getAbsolutePath().equals(imageFile.getAbsolutePath())) {
											int res = JOptionPane.showConfirmDialog(instance, imageSaveFile.getName()
													+ " already exists.\n\nOverwrite?");
											if (res == JOptionPane.CANCEL_OPTION) {
												return;
											}
											if (res == JOptionPane.NO_OPTION) {
												imageSaveFile = null;
											}
										}

									}
								}
							}

						}

					}
				}

				// The wait cursor covers writing; the finally restores the normal cursor whether
				// or not the export succeeded.
				try {
					instance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					HTMLWriter writer = new HTMLWriter(new File(getActiveHero().getExportTemplate()));

					// Only the image file's name is passed, not its path, since the copy sits next
					// to the output; an empty string means no image.
					String html = writer.generateOutput(imageSaveFile == null ? "" : imageSaveFile.getName());

					FileOutputStream fos = new FileOutputStream(saveFile);
					// getBytes() uses the platform's default charset, unlike the character files,
					// which are written as ISO-8859-1.
					fos.write(html.getBytes());
					fos.flush();
					fos.close();

					if (imageFile != null && imageSaveFile != null) {
						if (!imageFile.getAbsolutePath().equals(imageSaveFile.getAbsolutePath())) {
							FileInputStream fis = new FileInputStream(imageFile);
							FileOutputStream out = new FileOutputStream(imageSaveFile);

							// Copies in 512000-byte chunks while available() reports data, writing
							// only the count read. Example: a 1,200,000-byte image usually goes in
							// chunks of 512000, 512000 and 176000.
							while (fis.available() > 0) {
								byte[] data = new byte[512000];
								int read = fis.read(data);
								out.write(data, 0, read);
							}
							out.flush();
							out.close();
							fis.close();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					JOptionPane.showMessageDialog(getInstance(),
							"An error occurred during export.\nPlease try again.\n\nError Message: " + ex.getMessage(),
							"Error exporting to file", JOptionPane.ERROR_MESSAGE);
					return;
				} finally {
					instance.setCursor(Cursor.getDefaultCursor());
				}
			}

		});

		previewCharacterMI.addActionListener(new ActionListener() {

			// Preview asks for an export template the same way Export does, then renders the
			// character to a temporary file and opens it in the browser.
			public void actionPerformed(ActionEvent e) {
				while (getActiveHero().getExportTemplate() == null
						|| getActiveHero().getExportTemplate().trim().length() == 0) {
					ExportTemplateDialog dialog = new ExportTemplateDialog();

					dialog.setLocationRelativeTo(instance);
					dialog.setVisible(true);
					if (dialog.canceled()) {
						return;
					}
					String path = dialog.getSelectedPath();
					if (path != null && path.trim().length() > 0) {
						getActiveHero().setExportTemplate(path);
					}
				}
				// The page goes to a temporary file with the template's first extension (as Export
				// does, ".txt" when it has none) and is shown in the browser.
				try {
					HTMLWriter writer = new HTMLWriter(new File(getActiveHero().getExportTemplate()));
					Vector exts = writer.getFileExtensions();
					File previewFile = File.createTempFile("preview", exts.size() > 0 ? "." + exts.get(0).toString().toLowerCase() : ".txt");
					FileOutputStream fos = new FileOutputStream(previewFile);
					// The full image path is passed, not a bare name, because the temporary page
					// is not next to the image.
					fos.write(writer.generateOutput(getActiveHero().getImagePath()).getBytes());
					fos.close();
					BrowserControl.displayURL(("file://" + previewFile.getAbsolutePath()).replace('\\', '/'));
				} catch (Exception ex) {
					ex.printStackTrace();
					JOptionPane.showMessageDialog(getInstance(), "An error occurred during preview.\n\nError Message: "
							+ ex.getMessage(), "Error previewing character", JOptionPane.ERROR_MESSAGE);
				}
			}

		});

		exitMI.addActionListener(new ActionListener() {

			// Preferences are saved first, so they are written even if the user then cancels the
			// exit.
			public void actionPerformed(ActionEvent e) {
				savePreferences();
				instance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				for (int i = 0; i < heroes.size(); i++) {
					Hero h = heroes.elementAt(i);
					// For each unsaved character, Yes saves it and asks again while it is still
					// unsaved, for example after the save chooser was cancelled. No, or closing
					// the prompt, moves on to the next character. Cancel makes that character
					// active and abandons the exit.
					while (h.isDirty()) {
						String name = h.getCharacterName();
						if (name.trim().length() == 0) {
							name = "[unknown]";
						}
						int response = JOptionPane.showConfirmDialog(instance, name
								+ " has been changed!\n\nSave changes before closing?");

						if (response == JOptionPane.CANCEL_OPTION) {
							instance.setCursor(Cursor.getDefaultCursor());
							setActiveHero(h);
							return;
						} else if (response == JOptionPane.YES_OPTION) {
							// A save file whose name does not end in HDC is saved as a package; no
							// save file, or an .hdc one, goes through saveAsHDC, which asks for a
							// file when needed.
							if (h.getSaveFile() != null && !h.getSaveFile().getName().toUpperCase().endsWith("HDC")) {
								saveAsHDZ(h);
							} else {
								saveAsHDC(h);
							}
						} else {
							break;
						}
					}
				}
				System.exit(0);
			}

		});
		helpMenu.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				// The documentation item is enabled only while HDDocs.pdf exists in the working
				// directory; checked each time the menu opens.
				File docsFile = new File(docsFilePath);
				if (!docsFile.exists()) {
					viewDocumentationMI.setEnabled(false);
				} else {
					viewDocumentationMI.setEnabled(true);
				}
			}

		});
		viewDocumentationMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Checked again at click time, in case the file was removed after the menu opened.
				File docsFile = new File(docsFilePath);
				if (!docsFile.exists()) {
					viewDocumentationMI.setEnabled(false);
				} else {
					String urlString = "file://" + docsFile.getAbsolutePath();
					urlString = urlString.replace('\\', '/');
					BrowserControl.displayURL(urlString);
				}
			}

		});
		checkUpdatesMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				AutoUpdater.checkForUpdate();
			}

		});
		aboutMI.addActionListener(new ActionListener() {

			// Shows the About image in a dialog centred on the screen. The dialog hides on any
			// mouse or key event, including the pointer entering or leaving it.
			public void actionPerformed(ActionEvent e) {

				try {

					Image image = Toolkit.getDefaultToolkit().createImage(ClassLoader.getSystemResource("about.jpg"));
					icon = new ImageIcon(image);
				} catch (Exception exp) {
					icon = new ImageIcon("about.jpg");

				}

				// render it in the button.
				button = new JLabel(icon);
				button.setOpaque(false);

				JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
				panel.setBackground(Color.black);
				panel.add(button);

				panel.setBorder(BorderFactory.createMatteBorder(3, 3, 3, 3, Color.gray));

				// Add the component to a dialog and show the about screen.
				final JDialog window = new ModalDialog(getInstance());

				// The dialog shows the bare label, and pack sizes the dialog to the image.
				window.setContentPane(button);
				window.pack();

				Toolkit tool = Toolkit.getDefaultToolkit();
				Dimension screen = tool.getScreenSize();
				// Center the about screen.
				window.setLocation(screen.width / 2 - window.getPreferredSize().width / 2, screen.height / 2
						- window.getPreferredSize().height / 2);

				window.addMouseListener(new MouseListener() {

					public void mouseClicked(MouseEvent e) {
						window.setVisible(false);
					}

					public void mousePressed(MouseEvent e) {
						window.setVisible(false);
					}

					public void mouseReleased(MouseEvent e) {
						window.setVisible(false);
					}

					public void mouseEntered(MouseEvent e) {
						window.setVisible(false);
					}

					public void mouseExited(MouseEvent e) {
						window.setVisible(false);
					}

				});

				window.addKeyListener(new KeyListener() {

					public void keyPressed(KeyEvent e) {
						window.setVisible(false);
					}

					public void keyReleased(KeyEvent e) {
						window.setVisible(false);
					}

					public void keyTyped(KeyEvent e) {
						window.setVisible(false);
					}

				});

				window.show();
			}

		});

		newCharacterMI.addActionListener(new ActionListener() {

			// Creates a blank character and appends it and its menu item together, so their
			// indexes stay aligned. A blank name shows as "New Hero" here, where other paths show
			// [unknown].
			public void actionPerformed(ActionEvent e) {
				instance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {
					Hero hero = new Hero();
					heroes.addElement(hero);
					String name = hero.getCharacterName().trim().length() == 0 ? "New Hero" : hero.getCharacterName();
					JRadioButtonMenuItem item = new JRadioButtonMenuItem(name);

					// Same Ctrl+digit rule as openHero: accelerators for the first nine characters
					// only.
					String c = heroes.size() + "";

					if (heroes.size() < 10) {
						item.setAccelerator(KeyStroke.getKeyStroke(c.charAt(0), KeyEvent.CTRL_MASK, false));
					}
					characterGroup.add(item);
					activeCharactersMenu.add(item);

					item.setSelected(true);
					item.addActionListener(new ActionListener() {

						public void actionPerformed(ActionEvent e) {
							int count = activeCharactersMenu.getItemCount();
							for (int i = 0; i < count; i++) {
								JRadioButtonMenuItem check = (JRadioButtonMenuItem) activeCharactersMenu.getItem(i);
								if (check.isSelected()) {
									Hero current = (Hero) heroes.elementAt(i);
									setActiveHero(current);
									printMemoryUsage("Change to New Character");
									return;
								}
							}
						}

					});
					setActiveHero(hero);
					printMemoryUsage("New Character");
				} catch (Exception exp) {
					exp.printStackTrace();
					JOptionPane
							.showMessageDialog(
									getInstance(),
									"An error occurred creating the new character.\nPlease restart Hero Designer and try again.\n\nError Message: "
											+ exp.getMessage(), "Error creating new character",
									JOptionPane.ERROR_MESSAGE);
					return;
				} finally {
					instance.setCursor(Cursor.getDefaultCursor());
				}
			}

		});
		packageCharacterMI.addActionListener(new ActionListener() {

			// Packaging first offers to save unsaved changes as an .hdc file (Yes). After Yes or
			// No, the package is written; saveAsHDZ asks for a file unless the current save file
			// is already an .hdz.
			public void actionPerformed(ActionEvent e) {
				if (getActiveHero() == null) {
					return;
				}
				instance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				if (activeHero.isDirty()) {
					String name = activeHero.getCharacterName();
					if (name.trim().length() == 0) {
						name = "[unknown]";
					}
					int response = JOptionPane.showConfirmDialog(instance, name
							+ " has been changed!\n\nSave changes before creating package?");

					if (response == JOptionPane.CANCEL_OPTION) {
						instance.setCursor(Cursor.getDefaultCursor());
						return;
					} else if (response == JOptionPane.YES_OPTION) {
						saveAsHDC();
					}
				}
				saveAsHDZ();
				instance.setCursor(Cursor.getDefaultCursor());
			}

		});

		closeCharacterMI.addActionListener(new ActionListener() {

			// Closing repeats the save prompt while the character is unsaved. Yes saves in the
			// character's current format and asks again if it is still unsaved, No closes without
			// saving, and Cancel keeps it open. Closing the prompt matches no branch, so the
			// prompt appears again.
			public void actionPerformed(ActionEvent e) {
				if (getActiveHero() == null) {
					return;
				}
				instance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				while (activeHero.isDirty()) {
					String name = activeHero.getCharacterName();
					if (name.trim().length() == 0) {
						name = "[unknown]";
					}
					int response = JOptionPane.showConfirmDialog(instance, name
							+ " has been changed!\n\nSave changes before closing?");

					if (response == JOptionPane.CANCEL_OPTION) {
						instance.setCursor(Cursor.getDefaultCursor());
						return;
					} else if (response == JOptionPane.NO_OPTION) {
						break;
					} else if (response == JOptionPane.YES_OPTION) {
						if (getActiveHero().getSaveFile() != null
								&& !getActiveHero().getSaveFile().getName().toUpperCase().endsWith(".HDC")) {
							saveAsHDZ();
						} else {
							saveAsHDC();
						}
					}
				}
				// Removes the active character and its menu item, then activates a neighbouring
				// one.
				closeActiveHero();
				instance.setCursor(Cursor.getDefaultCursor());
			}

		});
		saveMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (getActiveHero() == null) {
					return;
				}
				instance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// A save file not ending .HDC means a package and goes to saveAsHDZ; an .hdc file
				// or no file at all goes to saveAsHDC.
				if (getActiveHero().getSaveFile() != null
						&& !getActiveHero().getSaveFile().getName().toUpperCase().endsWith(".HDC")) {
					saveAsHDZ();
				} else {
					saveAsHDC();
				}
				instance.setCursor(Cursor.getDefaultCursor());
			}

		});
		saveAsPrefabMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (getActiveHero() == null) {
					return;
				}
				instance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				saveAsPrefab();
				instance.setCursor(Cursor.getDefaultCursor());
			}

		});
		saveCharacterAsMI.addActionListener(new ActionListener() {
			JFileChooser chooser;

			// Save As asks for a .hdc or .hdz target and picks the format from the chosen
			// extension. When a package is converted to a plain .hdc file and its template or
			// image was extracted to the temp folder, the user must first save those files
			// elsewhere, since the extracted copies are deleted when the program exits. Declining
			// either step abandons the save.
			public void actionPerformed(ActionEvent e) {
				boolean templateUpdated = false;
				File saveFile = null;
				String origSaveFile = "";
				if (getActiveHero().getSaveFile() != null) {
					origSaveFile = getActiveHero().getSaveFile().getName();
				}
				while (saveFile == null) {
					if (chooser == null) {
						chooser = new JFileChooser();
						chooser.setFileFilter(new FileFilter() {

							public boolean accept(File file) {
								if (file.isDirectory()) {
									return true;
								}
								String name = file.getName();
								// Math.max keeps a name with no dot whole: "bolt" yields "bolt"
								// and is rejected, while "Bolt.HDZ" yields ".HDZ" and is shown.
								String ext = name.substring(Math.max(name.lastIndexOf("."), 0), name.length());
								if (ext.equalsIgnoreCase(".hdc") || ext.equalsIgnoreCase(".hdz")) {
									return true;
								}
								return false;
							}

							public String getDescription() {
								return "Hero Designer Files";
							}

						});
						chooser.setApproveButtonText("Save");
						chooser.setDialogTitle("Save Character");
						chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
						chooser.setMultiSelectionEnabled(false);
						chooser.setAcceptAllFileFilterUsed(false);
						if (saveDir != null && saveDir.trim().length() > 0) {
							try {
								chooser.setCurrentDirectory(new File(saveDir));
							} catch (Exception e1) {
							}
						}
					}
					if (origSaveFile.trim().length() > 0) {
						chooser.setSelectedFile(new File(origSaveFile));
					}
					int ret = chooser.showSaveDialog(instance);
					if (ret == JFileChooser.CANCEL_OPTION) {
						return;
					}
					if (ret == JFileChooser.APPROVE_OPTION) {
						saveFile = chooser.getSelectedFile();
						saveDir = saveFile.getParent();
						String name = saveFile.getName();
						// A missing or unknown extension is replaced by the current format's.
						// Example: with bolt.hdz as the current file, "bolt2" and "bolt2.txt" both
						// become "bolt2.hdz"; with no file or an .hdc file they become
						// "bolt2.hdc". A typed .hdc or .hdz is kept and chooses the format.
						if (name.indexOf(".") < 0) {
							if (getActiveHero().getSaveFile() != null
									&& !getActiveHero().getSaveFile().getName().toUpperCase().endsWith(".HDC")) {
								name = name + ".hdz";
							} else {
								name = name + ".hdc";
							}
						} else {
							String ext = name.substring(name.lastIndexOf("."), name.length());
							if (!ext.equalsIgnoreCase(".hdc") && !ext.equalsIgnoreCase(".hdz")) {
								name = name.substring(0, name.lastIndexOf("."));
								if (getActiveHero().getSaveFile() != null
										&& !getActiveHero().getSaveFile().getName().toUpperCase().endsWith(".HDC")) {
									name = name + ".hdz";
								} else {
									name = name + ".hdc";
								}
							}
						}
						if (!name.equals(saveFile.getName())) {
							String path = "";
							if (saveFile.getParentFile() != null) {
								path = saveFile.getParent();
								if (!path.endsWith(File.separator)) {
									path += File.separator;
								}
							}
							saveFile = new File(path + name);
						}

						// Yes keeps the file, No reopens the chooser, and Cancel abandons the
						// save.
						if (saveFile.exists()) {
							int response = JOptionPane.showConfirmDialog(instance, saveFile.getName()
									+ " already exists.\n\nOverwrite?");
							if (response == JOptionPane.CANCEL_OPTION) {
								return;
							}
							if (response == JOptionPane.NO_OPTION) {
								saveFile = null;
							}
						}
					}
				}
				instance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// Choosing .hdc for a character last saved as .hdz triggers the conversion steps
				// below.
				if (saveFile.getName().toUpperCase().endsWith(".HDC")) {
					if (origSaveFile.toUpperCase().endsWith(".HDZ")) {
						// A template id containing "temp" marks a template extracted from a
						// package into the temp folder.
						if (getActiveTemplate().getId().indexOf("temp") >= 0) {
							File templateFile = null;
							JFileChooser templateChooser = null;
							int response = JOptionPane
									.showConfirmDialog(
											instance,
											"In order to convert from a package to a character file\nyou must save the template file from the package.\n\nWould you like to do this now?");
							if (response == JOptionPane.CANCEL_OPTION) {
								return;
							}
							if (response == JOptionPane.NO_OPTION) {
								return;
							}

							while (templateFile == null) {
								if (templateChooser == null) {
									templateChooser = new JFileChooser();
									templateChooser.setFileFilter(new FileFilter() {

										public boolean accept(File file) {
											if (file.isDirectory()) {
												return true;
											}
											String name = file.getName();
											String ext = name.substring(Math.max(name.lastIndexOf("."), 0), name.length());
											if (ext.equalsIgnoreCase(".hdt")) {
												return true;
											}
											return false;
										}

										public String getDescription() {
											return "Hero Designer Template Files";
										}

									});
									templateChooser.setApproveButtonText("Save Template");
									templateChooser.setDialogTitle("Save Template");
									templateChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
									templateChooser.setMultiSelectionEnabled(false);
									templateChooser.setAcceptAllFileFilterUsed(false);
									if (templateDir != null && templateDir.trim().length() > 0) {
										try {
											templateChooser.setCurrentDirectory(new File(templateDir));
										} catch (Exception e1) {
										}
									}
								}

								String def = new File(getActiveTemplate().getId()).getName();

								try {
									// Removes the 13-digit millisecond stamp and ".hdt", 17
									// characters in all, to suggest the original name:
									// "Hero1234567890123.hdt" becomes "Hero.hdt". A shorter name
									// makes substring throw, and the catch keeps the name
									// unchanged.
									def = def.substring(0, def.length() - 17);
									def = def + ".hdt";
								} catch (Exception e1) {
								}
								templateChooser.setSelectedFile(new File(def));
								int ret = templateChooser.showSaveDialog(instance);
								if (ret == JFileChooser.CANCEL_OPTION) {
									return;
								}
								if (ret == JFileChooser.APPROVE_OPTION) {
									templateFile = templateChooser.getSelectedFile();
									String name = templateFile.getName();
									if (name.indexOf(".") < 0) {
										name = name + ".hdt";
									} else {
										String ext = name.substring(name.lastIndexOf("."), name.length());
										if (!ext.equalsIgnoreCase(".hdt")) {
											name = name.substring(0, name.lastIndexOf("."));
											name = name + ".hdt";
										}
									}
									if (!name.equals(templateFile.getName())) {
										String path = "";
										if (templateFile.getParentFile() != null) {
											path = templateFile.getParent();
											templateDir = path;
											if (!path.endsWith(File.separator)) {
												path += File.separator;
											}
										}
										templateFile = new File(path + name);
									}

									if (templateFile.exists()) {
										response = JOptionPane.showConfirmDialog(instance, templateFile.getName()
												+ " already exists.\n\nOverwrite?");
										if (response == JOptionPane.CANCEL_OPTION) {
											return;
										}
										if (response == JOptionPane.NO_OPTION) {
											templateFile = null;
										}
									}
								}
							}
							File current = new File(getActiveTemplate().getId());
							try {
								// The extracted template is moved, not copied, to the chosen file,
								// replacing any existing one; the user already agreed to
								// overwrite.
								Files.move(current.toPath(), templateFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
							} catch (IOException ex) {
								instance.setCursor(Cursor.getDefaultCursor());
								JOptionPane.showMessageDialog(getInstance(), "The template file could not be saved to "
										+ templateFile.getAbsolutePath() + ".\n\nError Message: " + ex.getMessage(), "Error saving template", JOptionPane.ERROR_MESSAGE);
								return;
							}
							// The template is reloaded from its new place without a save prompt,
							// and the hero is rebound to it.
							setTemplate(templateFile.getAbsolutePath(), false, false);
							getActiveHero().resetTemplate();
							templateUpdated = true;
						}
						// An image path containing "temp" likewise marks an image extracted from a
						// package.
						if (getActiveHero().getImagePath().indexOf("temp") >= 0) {
							File imageFile = null;
							JFileChooser imageChooser = null;
							int response = JOptionPane
									.showConfirmDialog(
											instance,
											"In order to convert from a package to a character file\nyou must save the image file from the package.\n\nWould you like to do this now?");
							if (response == JOptionPane.CANCEL_OPTION) {
								return;
							}
							if (response == JOptionPane.NO_OPTION) {
								return;
							}

							while (imageFile == null) {
								if (imageChooser == null) {
									imageChooser = new JFileChooser();
									imageChooser.setFileFilter(new FileFilter() {

										public boolean accept(File file) {
											if (file.isDirectory()) {
												return true;
											}
											String name = file.getName();
											String ext = name.substring(Math.max(name.lastIndexOf("."), 0), name.length());
											if (ext.equalsIgnoreCase(".jpg")) {
												return true;
											}
											return false;
										}

										public String getDescription() {
											return "JPEG Image Files";
										}

									});
									imageChooser.setApproveButtonText("Save Image");
									imageChooser.setDialogTitle("Save Image");
									imageChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
									imageChooser.setMultiSelectionEnabled(false);
									imageChooser.setAcceptAllFileFilterUsed(false);
									if (getPrefs().getImageDir() != null && getPrefs().getImageDir().trim().length() > 0) {
										try {
											imageChooser.setCurrentDirectory(new File(getPrefs().getImageDir()));
										} catch (Exception e1) {
										}
									}
								}

								String def = new File(getActiveHero().getImagePath()).getName();

								try {
									// Same 17-character trim as the template, for the millisecond
									// stamp plus ".jpg".
									def = def.substring(0, def.length() - 17);
									def = def + ".jpg";
								} catch (Exception e1) {
								}
								imageChooser.setSelectedFile(new File(def));
								int ret = imageChooser.showSaveDialog(instance);
								if (ret == JFileChooser.CANCEL_OPTION) {
									return;
								}
								if (ret == JFileChooser.APPROVE_OPTION) {
									imageFile = imageChooser.getSelectedFile();
									getPrefs().setImageDir(imageFile.getParent());
									String name = imageFile.getName();
									if (name.indexOf(".") < 0) {
										name = name + ".jpg";
									} else {
										String ext = name.substring(name.lastIndexOf("."), name.length());
										if (!ext.equalsIgnoreCase(".jpg")) {
											name = name.substring(0, name.lastIndexOf("."));
											name = name + ".jpg";
										}
									}
									if (!name.equals(imageFile.getName())) {
										String path = "";
										if (imageFile.getParentFile() != null) {
											path = imageFile.getParent();
											if (!path.endsWith(File.separator)) {
												path += File.separator;
											}
										}
										imageFile = new File(path + name);
									}

									if (imageFile.exists()) {
										response = JOptionPane.showConfirmDialog(instance, imageFile.getName()
												+ " already exists.\n\nOverwrite?");
										if (response == JOptionPane.CANCEL_OPTION) {
											return;
										}
										if (response == JOptionPane.NO_OPTION) {
											imageFile = null;
										}
									}
								}
							}
							File current = new File(getActiveHero().getImagePath());
							try {
								Files.move(current.toPath(), imageFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
							} catch (IOException ex) {
								instance.setCursor(Cursor.getDefaultCursor());
								JOptionPane.showMessageDialog(getInstance(), "The image file could not be saved to "
										+ imageFile.getAbsolutePath() + ".\n\nError Message: " + ex.getMessage(), "Error saving image", JOptionPane.ERROR_MESSAGE);
								return;
							}
							getActiveHero().setImagePath(imageFile.getAbsolutePath());
						}
					}
					// The save file is set first, so saveAsHDC writes there without opening its
					// own chooser.
					activeHero.setSaveFile(saveFile);
					saveAsHDC();
				} else {
					// The name ends in .hdz here, so saveAsHDZ reuses it without asking.
					activeHero.setSaveFile(saveFile);
					saveAsHDZ();

				}

				instance.setCursor(Cursor.getDefaultCursor());
				// Refreshes the menu item and title so they show the new file name.
				setActiveName(activeHero.getCharacterName());
			}

		});
		openCharacterMI.addActionListener(new ActionListener() {
			JFileChooser chooser;

			// Opening asks for an .hdc or .hdz file and asks again if the chosen file does not
			// exist.
			public void actionPerformed(ActionEvent e) {
				File openFile = null;
				while (openFile == null) {
					if (chooser == null) {
						chooser = new JFileChooser();
						chooser.setFileFilter(new FileFilter() {

							public boolean accept(File file) {
								if (file.isDirectory()) {
									return true;
								}
								String name = file.getName();
								String ext = name.substring(Math.max(name.lastIndexOf("."), 0), name.length());
								if (ext.equalsIgnoreCase(".hdc") || ext.equalsIgnoreCase(".hdz")) {
									return true;
								}
								return false;
							}

							public String getDescription() {
								return "Hero Designer Character Files";
							}

						});
						chooser.setApproveButtonText("Open Character");
						chooser.setDialogTitle("Open");
						chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
						chooser.setMultiSelectionEnabled(false);
						chooser.setAcceptAllFileFilterUsed(false);
						if (saveDir != null && saveDir.trim().length() > 0) {
							try {
								chooser.setCurrentDirectory(new File(saveDir));
							} catch (Exception e1) {
							}
						}
					}
					int ret = chooser.showOpenDialog(instance);
					if (ret == JFileChooser.CANCEL_OPTION) {
						return;
					}
					if (ret == JFileChooser.APPROVE_OPTION) {
						openFile = chooser.getSelectedFile();
						if (!openFile.exists()) {
							openFile = null;
							continue;
						}
						saveDir = openFile.getParent();
					}
				}
				if (openFile == null) {
					return;
				}

				// A file already open, matched by absolute path, is not loaded twice; clicking its
				// menu item switches to it.
				for (int i = 0; i < heroes.size(); i++) {
					Hero hero = heroes.elementAt(i);
					if (hero.getSaveFile() != null
							&& hero.getSaveFile().getAbsolutePath().equals(openFile.getAbsolutePath())) {
						// this character is already open, so just switch to it
						activeCharactersMenu.getItem(i).doClick();
						return;
					}
				}
				instance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				openHero(openFile);
				instance.setCursor(Cursor.getDefaultCursor());
			}

		});
		// Each built-in item passes a bare resource name with builtIn set, so setTemplate adds the
		// "builtIn." prefix and loads from the class path. warn is set, so unsaved changes are
		// offered for saving first.
		incompetentNormalMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setTemplate("IncompetentNormal.hdt", true, true);
			}

		});
		standardNormalMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setTemplate("StandardNormal.hdt", true, true);
			}

		});
		skilledNormalMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setTemplate("SkilledNormal.hdt", true, true);
			}

		});
		competentNormalMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setTemplate("CompetentNormal.hdt", true, true);
			}

		});
		standardHeroMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setTemplate("StandardHero.hdt", true, true);
			}

		});
		powerfulHeroMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setTemplate("PowerfulHero.hdt", true, true);
			}

		});
		veryPowerfulHeroMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setTemplate("VeryPowerfulHero.hdt", true, true);
			}

		});
		lowPoweredSuperMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setTemplate("LowPoweredSuper.hdt", true, true);
			}

		});
		standardSuperMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setTemplate("StandardSuper.hdt", true, true);
			}

		});
		highPoweredSuperMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setTemplate("HighPoweredSuper.hdt", true, true);
			}

		});
		veryHighPoweredSuperMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setTemplate("VeryHighPoweredSuper.hdt", true, true);
			}

		});
		cosmicallyPowerfulSuperMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setTemplate("CosmicallyPowerfulSuper.hdt", true, true);
			}

		});
		vehicleMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setTemplate("Vehicle.hdt", true, true);
			}

		});
		baseMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setTemplate("Base.hdt", true, true);
			}

		});
		automatonMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setTemplate("Automaton.hdt", true, true);
			}

		});
		computerMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setTemplate("Computer.hdt", true, true);
			}

		});
		aiMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setTemplate("AI.hdt", true, true);
			}

		});
		originalTemplateMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// builtIn is false here, but a built-in id already starts with "builtIn.", so
				// setTemplate still loads it as a resource.
				setTemplate(getActiveHero().getOriginalTemplateID(), false, true);
			}

		});
		chooseTemplateFileMI.addActionListener(new ActionListener() {
			JFileChooser chooser;

			public void actionPerformed(ActionEvent e) {
				File openFile = null;
				while (openFile == null) {
					if (chooser == null) {
						chooser = new JFileChooser();
						chooser.setFileFilter(new FileFilter() {

							public boolean accept(File file) {
								if (file.isDirectory()) {
									return true;
								}
								String name = file.getName();
								String ext = name.substring(Math.max(name.lastIndexOf("."), 0), name.length());
								if (ext.equalsIgnoreCase(".hdt")) {
									return true;
								}
								return false;
							}

							public String getDescription() {
								return "Hero Designer Template Files";
							}

						});
						chooser.setApproveButtonText("Load Template");
						chooser.setDialogTitle("Load Template");
						chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
						chooser.setMultiSelectionEnabled(false);
						chooser.setAcceptAllFileFilterUsed(false);
						if (templateDir != null && templateDir.trim().length() > 0) {
							try {
								chooser.setCurrentDirectory(new File(templateDir));
							} catch (Exception e1) {
							}
						}
					}
					int ret = chooser.showOpenDialog(instance);
					if (ret == JFileChooser.CANCEL_OPTION) {
						return;
					}
					if (ret == JFileChooser.APPROVE_OPTION) {
						openFile = chooser.getSelectedFile();
						if (!openFile.exists()) {
							openFile = null;
							continue;
						}
						templateDir = openFile.getParent();
					}
				}
				// A chosen template file is passed by absolute path with builtIn false.
				setTemplate(openFile.getAbsolutePath(), false, true);
			}

		});
		loadPrefabMI.addActionListener(new ActionListener() {
			JFileChooser chooser;

			// Loading a prefab asks for an .hdp file and ignores a file already loaded, matched by
			// absolute path.
			public void actionPerformed(ActionEvent e) {
				File openFile = null;
				while (openFile == null) {
					if (chooser == null) {
						chooser = new JFileChooser();
						chooser.setFileFilter(new FileFilter() {

							public boolean accept(File file) {
								if (file.isDirectory()) {
									return true;
								}
								String name = file.getName();
								String ext = name.substring(Math.max(name.lastIndexOf("."), 0), name.length());
								if (ext.equalsIgnoreCase(".hdp")) {
									return true;
								}
								return false;
							}

							public String getDescription() {
								return "Hero Designer Prefab Files";
							}

						});
						chooser.setApproveButtonText("Load Prefab");
						chooser.setDialogTitle("Load Prefab");
						chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
						chooser.setMultiSelectionEnabled(false);
						chooser.setAcceptAllFileFilterUsed(false);
						if (prefabDir != null && prefabDir.trim().length() > 0) {
							try {
								chooser.setCurrentDirectory(new File(prefabDir));
							} catch (Exception e1) {
							}
						}
					}
					int ret = chooser.showOpenDialog(instance);
					if (ret == JFileChooser.CANCEL_OPTION) {
						return;
					}
					if (ret == JFileChooser.APPROVE_OPTION) {
						openFile = chooser.getSelectedFile();
						if (!openFile.exists()) {
							openFile = null;
							continue;
						}
						prefabDir = openFile.getParent();
					}
				}
				for (int i = 0; i < prefabs.size(); i++) {
					Prefab prefab = prefabs.elementAt(i);
					if (prefab.getSaveFile() != null
							&& prefab.getSaveFile().getAbsolutePath().equals(openFile.getAbsolutePath())) {
						// this prefab already exists, so don't load it
						return;
					}
				}
				try {
					instance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					Prefab prefab = null;
					// Only names ending in .HDP, in any case, create a prefab.
					if (openFile.getName().toUpperCase().endsWith(".HDP")) {
						prefab = new Prefab(openFile, true);
					}
					if (prefab != null) {
						prefabs.addElement(prefab);
					}
					String name = prefab.getName().trim().length() == 0 ? "[unknown]" : prefab.getName();
					JMenuItem item = new JMenuItem(name);

					item.addActionListener(new PrefabActionListener(prefab, item));
					unloadPrefabMenu.add(item);
					if (mainContentPanel != null) {
						mainContentPanel.updatePrefabs();
					}
				} catch (Exception exp) {
					exp.printStackTrace();
					JOptionPane.showMessageDialog(getInstance(),
							"An error occurred loading the selected prefab.\nPlease restart Hero Designer and try again.\n\nError Message: "
									+ exp.getMessage(), "Error loading prefab", JOptionPane.ERROR_MESSAGE);
					return;
				} finally {
					instance.setCursor(Cursor.getDefaultCursor());
				}
			}

		});
	}

	private void showMainContent() {
		setContentPane(mainContentPanel);
	}

	public static Template getActiveTemplate() {
		return activeTemplate;
	}

	/**
	 * Also records the template id on the active hero, so the character reopens with this
	 * template. Unlike setTemplate, the previous template is not destroyed.
	 */
	public void setActiveTemplate(Template val) {
		activeTemplate = val;
		if (getActiveHero() != null && val != null) {
			getActiveHero().setTemplatePath(val.getId());
		}
	}

	public static Hero getActiveHero() {
		return activeHero;
	}

	/**
	 * Shows the given character, or an empty pane for null. For a character, its own template is
	 * loaded first, prefabs are reloaded against it, a new MainContentPanel is built, and the
	 * character menu items are enabled. For null, the panel is dropped and those items are
	 * disabled. The title is updated either way.
	 */
	public void setActiveHero(Hero hero) {
		getContentPane().removeAll();
		// Choosing the character already shown, compared by save file, returns without rebuilding
		// the panel.
		if (mainContentPanel != null && mainContentPanel.isShowing() && activeHero != null && hero != null) {
			if (activeHero.getSaveFile().equals(hero.getSaveFile())) {
				return;
			}
		}



		activeHero = hero;
		if (activeHero != null) {
			// Values cached while another character was active are refreshed, as after an edit.
			GenericObject.lastEdit = System.currentTimeMillis();
			if (activeHero.getTemplatePath() != null && activeHero.getTemplatePath().trim().length() > 0) {
				// Loads the hero's stored template, as built-in when its path starts with
				// "builtIn.", with no save prompt. setTemplate returns at once when this is
				// already the active template's id; otherwise it detaches and reattaches this
				// hero, which calls this method again.
				setTemplate(activeHero.getTemplatePath(), activeHero.getTemplatePath().startsWith("builtIn."), false);
			} else {
				// A hero with no stored template takes on the current one.
				activeHero.setTemplatePath(getActiveTemplate().getId());
			}

			instance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// Prefabs are reloaded against the template that is now active.
			resetPrefabs();

			setTemplateMenuSelection();
			// A new panel is made on each switch, and the previous one is dropped with the old
			// content pane.
			mainContentPanel = new MainContentPanel();
			JPanel p = new JPanel(new BorderLayout());
			p.add(mainContentPanel, BorderLayout.CENTER);
			setContentPane(p);
			closeCharacterMI.setEnabled(true);

			saveAsPrefabMI.setEnabled(true);
			saveCharacterAsMI.setEnabled(true);
			exportToFileMI.setEnabled(true);
			previewCharacterMI.setEnabled(true);
			setExportTemplateMI.setEnabled(true);
			setTemplateMI.setEnabled(true);
			packageCharacterMI.setEnabled(true);
			// Save is enabled only while the hero has unsaved changes.
			setDirty(hero.isDirty());
			instance.setCursor(Cursor.getDefaultCursor());
		} else {
			// With no character left, an empty pane replaces the panel, and every item that acts
			// on a character is disabled, Save included.
			setContentPane(new JPanel());
			mainContentPanel = null;
			System.gc();

			// no character left, so disable the character actions
			saveMI.setEnabled(false);
			closeCharacterMI.setEnabled(false);
			saveAsPrefabMI.setEnabled(false);
			saveCharacterAsMI.setEnabled(false);
			exportToFileMI.setEnabled(false);
			previewCharacterMI.setEnabled(false);
			setExportTemplateMI.setEnabled(false);
			setTemplateMI.setEnabled(false);
			packageCharacterMI.setEnabled(false);
			setContentPane(new JPanel());
			validate();
		}
		updateStatus();
	}

	/**
	 * Shows the active character's name and file in the window title.
	 */
	public void updateStatus() {
		// Example: a character named Bolt saved as bolt.hdc gives the title "Hero Designer [v 1.0]
		// -- Bolt [bolt.hdc]".
		if (activeHero != null) {
			setTitle("Hero Designer [v " + version + "] -- " + activeHero.getCharacterName()
					+ (activeHero.getSaveFile() != null ? " [" + activeHero.getSaveFile().getName() + "]" : ""));
		} else {
			setTitle("Hero Designer [v " + version + "] -- " + "[no characters open]");
		}
	}

	static Thread runner = null;

	/**
	 * Requests a garbage collection, then prints the current time with total, free and used heap
	 * in megabytes; after main redirects output, this goes to trace.log.
	 */
	public static void printMemoryUsage(String tag) {
		String action = tag;
		System.gc();
		SimpleDateFormat formatter = new SimpleDateFormat("EEE, MMM d '@'h:mm:ss a (Z)");
		BigDecimal tm = new BigDecimal(Runtime.getRuntime().totalMemory() / 1048576.0);
		// Two decimals with rounding mode 4, half up: 67,108,864 bytes / 1048576 = 64.00 MB.
		tm = tm.setScale(2, 4);
		BigDecimal fm = new BigDecimal(Runtime.getRuntime().freeMemory() / 1048576.0);
		fm = fm.setScale(2, 4);
		BigDecimal um = new BigDecimal((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1048576.0);
		um = um.setScale(2, 4);
		System.out.println(formatter.format(new Date()) + " Memory Usage: " + tm.toString() + "MB (total), "
				+ fm.toString() + "MB (free) = " + um.toString() + "MB (used)");
	}

	/**
	 * Relabels the selected Active Characters item and updates the title; a blank name shows as
	 * [unknown]. The title takes the hero's own name rather than the argument.
	 */
	public void setActiveName(String name) {
		int count = activeCharactersMenu.getItemCount();
		for (int i = 0; i < count; i++) {
			JRadioButtonMenuItem check = (JRadioButtonMenuItem) activeCharactersMenu.getItem(i);
			if (check.isSelected()) {
				if (name == null || name.trim().length() <= 0) {
					check.setText("[unknown]");
					setTitle("Hero Designer [v " + version + "] -- " + "[unknown]");
				} else {
					check.setText(name + (activeHero.getSaveFile() != null ? " [" + activeHero.getSaveFile().getName() + "]" : ""));
					setTitle("Hero Designer [v " + version + "] -- " + activeHero.getCharacterName()
							+ (activeHero.getSaveFile() != null ? " [" + activeHero.getSaveFile().getName() + "]" : ""));
				}
				return;
			}
		}
	}

	/**
	 * Controls only whether Save is enabled; a Hero's own dirty flag is kept separately.
	 */
	public void setDirty(boolean dirty) {
		saveMI.setEnabled(dirty);
	}

	/**
	 * Decorated dialogs are requested before any window exists, and any Throwable is swallowed so
	 * startup continues.
	 */
	public static void main(String[] args) {
		try {
			JDialog.setDefaultLookAndFeelDecorated(true);
		} catch (Throwable t) {
		}
		// The frame is built, and preferences are restored, before output is redirected, so
		// messages printed during startup still reach the console.
		HeroDesigner designer = getInstance();
		try {
			FileOutputStream fos = new FileOutputStream("trace.log");
			PrintStream ps = new PrintStream(fos);

			// All output and errors are written to trace.log
	        System.setErr(ps);
			System.setOut(ps);
			// Arguments naming an existing .hdc or .hdz file are opened in order; other arguments
			// are ignored.
			for (int i = 0; i < args.length; i++) {
				File test = new File(args[i]);
				if (test.exists() && (test.getName().trim().toUpperCase().endsWith(".HDC") || test.getName().trim().toUpperCase().endsWith(".HDZ"))) {
					designer.openHero(test);
				}
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			JOptionPane.showMessageDialog(getInstance(),
					"An error occurred in the application.\nPlease restart Hero Designer.\n\nError Message: "
							+ exp.getMessage(), "Error occurred", JOptionPane.ERROR_MESSAGE);
		}
	}

	public static HeroDesigner getInstance() {
		return getInstance(false);
	}

	/**
	 * Creates the single frame on first call, as a batch instance when batch is true.
	 */
	public static HeroDesigner getInstance(boolean batch) {
		if (instance == null) {
			instance = new HeroDesigner(batch);
		}
		return instance;
	}

	/**
	 * Clears every template item, then selects the one whose built-in id matches the active
	 * template. Any other id is shown as the label of the Original Template item, which is then
	 * selected. Once a template with an id is set, an active hero is required, because its
	 * original template id is read.
	 */
	public void setTemplateMenuSelection() {
		incompetentNormalMI.setSelected(false);
		standardNormalMI.setSelected(false);
		skilledNormalMI.setSelected(false);
		competentNormalMI.setSelected(false);

		standardHeroMI.setSelected(false);
		powerfulHeroMI.setSelected(false);
		veryPowerfulHeroMI.setSelected(false);

		lowPoweredSuperMI.setSelected(false);
		standardSuperMI.setSelected(false);
		highPoweredSuperMI.setSelected(false);
		veryHighPoweredSuperMI.setSelected(false);
		cosmicallyPowerfulSuperMI.setSelected(false);

		vehicleMI.setSelected(false);
		baseMI.setSelected(false);
		automatonMI.setSelected(false);
		computerMI.setSelected(false);
		aiMI.setSelected(false);

		originalTemplateMI.setSelected(false);
		originalTemplateMI.setText("Original Template");

		if (getActiveTemplate() == null) {
			return;
		}
		if (getActiveTemplate().getId() == null) {
			return;
		}
		// Original Template is disabled while the hero already uses its original template.
		if (getActiveTemplate().getId().equals(getActiveHero().getOriginalTemplateID())) {
			originalTemplateMI.setEnabled(false);
		} else {
			originalTemplateMI.setEnabled(true);
		}
		if (getActiveTemplate().getId().equals("builtIn.IncompetentNormal.hdt")) {
			incompetentNormalMI.setSelected(true);
			return;
		}
		if (getActiveTemplate().getId().equals("builtIn.StandardNormal.hdt")) {
			standardNormalMI.setSelected(true);
			return;
		}
		if (getActiveTemplate().getId().equals("builtIn.SkilledNormal.hdt")) {
			skilledNormalMI.setSelected(true);
			return;
		}
		if (getActiveTemplate().getId().equals("builtIn.CompetentNormal.hdt")) {
			competentNormalMI.setSelected(true);
			return;
		}
		if (getActiveTemplate().getId().equals("builtIn.StandardHero.hdt")) {
			standardHeroMI.setSelected(true);
			return;
		}
		if (getActiveTemplate().getId().equals("builtIn.PowerfulHero.hdt")) {
			powerfulHeroMI.setSelected(true);
			return;
		}
		if (getActiveTemplate().getId().equals("builtIn.VeryPowerfulHero.hdt")) {
			veryPowerfulHeroMI.setSelected(true);
			return;
		}
		if (getActiveTemplate().getId().equals("builtIn.LowPoweredSuper.hdt")) {
			lowPoweredSuperMI.setSelected(true);
			return;
		}
		if (getActiveTemplate().getId().equals("builtIn.StandardSuper.hdt")) {
			standardSuperMI.setSelected(true);
			return;
		}
		if (getActiveTemplate().getId().equals("builtIn.HighPoweredSuper.hdt")) {
			highPoweredSuperMI.setSelected(true);
			return;
		}
		if (getActiveTemplate().getId().equals("builtIn.VeryHighPoweredSuper.hdt")) {
			veryHighPoweredSuperMI.setSelected(true);
			return;
		}
		if (getActiveTemplate().getId().equals("builtIn.CosmicallyPowerfulSuper.hdt")) {
			cosmicallyPowerfulSuperMI.setSelected(true);
			return;
		}
		if (getActiveTemplate().getId().equals("builtIn.Vehicle.hdt")) {
			vehicleMI.setSelected(true);
			return;
		}
		if (getActiveTemplate().getId().equals("builtIn.Base.hdt")) {
			baseMI.setSelected(true);
			return;
		}
		if (getActiveTemplate().getId().equals("builtIn.Automaton.hdt")) {
			automatonMI.setSelected(true);
			return;
		}
		if (getActiveTemplate().getId().equals("builtIn.Computer.hdt")) {
			computerMI.setSelected(true);
			return;
		}
		if (getActiveTemplate().getId().equals("builtIn.AI.hdt")) {
			aiMI.setSelected(true);
			return;
		}
		// Example: a template loaded from "C:\templates\Mine.hdt" shows that path on the item and
		// selects it.
		originalTemplateMI.setText(getActiveTemplate().getId());
		originalTemplateMI.setEnabled(true);
		originalTemplateMI.setSelected(true);
	}

	/**
	 * Replaces the active template and rebinds the active hero. builtIn adds the "builtIn."
	 * prefix, and an unchanged id returns at once. With warn, an unsaved hero is offered for
	 * saving: Yes clicks Save, No continues, and Cancel restores the menu and stops. The hero is
	 * then detached, the old template destroyed, the new one loaded from the class path or from
	 * disk, and the hero reset and reattached.
	 */
	public void setTemplate(String file, boolean builtIn, boolean warn) {
		instance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		int index = 0;
		String baseFile = file;

		// Prefabs are set aside and replaced by an empty vector, so the resetPrefabs calls made
		// during the switch do not touch them. The finally puts them back, including on early
		// returns.
		Vector holder = prefabs;
		prefabs = new Vector<Prefab>();
		Hero hero = null;
		// Resource name without the prefix: "builtIn.StandardSuper.hdt" becomes
		// "StandardSuper.hdt".
		if (baseFile.startsWith("builtIn.")) {
			baseFile = baseFile.substring(baseFile.indexOf(".") + 1, baseFile.length());
		}
		try {
			if (builtIn) {
				if (!file.startsWith("builtIn.")) {
					file = "builtIn." + file;
				}
			}
			// Compared with the prefixed id, so "StandardSuper.hdt" with builtIn set matches
			// "builtIn.StandardSuper.hdt".
			if (getActiveTemplate() != null && getActiveTemplate().getId().equals(file)) {
				// template is already set, no need to reset
				return;
			}
			if (getActiveHero() != null) {
				// Closing the prompt matches no branch, so it is shown again.
				while (getActiveHero().isDirty() && warn) {
					String name = getActiveHero().getCharacterName();
					if (name.trim().length() == 0) {
						name = "[unknown]";
					}
					int response = JOptionPane.showConfirmDialog(this, name
							+ " has been changed!\n\nSave changes before switching templates?");

					if (response == JOptionPane.CANCEL_OPTION) {
						setTemplateMenuSelection();
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						return;
					} else if (response == JOptionPane.YES_OPTION) {
						// Runs the Save action synchronously; if its file chooser is cancelled,
						// the hero stays unsaved and the prompt repeats.
						saveMI.doClick();
					} else if (response == JOptionPane.NO_OPTION) {
						break;
					}
				}
			}

			hero = getActiveHero();

			// The hero is detached so that no panel is shown while the templates are swapped.
			setActiveHero(null);

			Template temp = null;

			// The old template is destroyed and the field cleared before the new one loads. If
			// loading fails, activeTemplate stays null.
			if (activeTemplate != null) {
				activeTemplate.destroy();
			}
			activeTemplate = null;
			System.gc();

			// Built-in ids load from the class path by bare resource name; any other id is a file
			// path.
			if (file.startsWith("builtIn.")) {
				temp = Template.getTemplate(ClassLoader.getSystemResourceAsStream(baseFile), file);
			} else {
				temp = Template.getTemplate(file);
			}
			activeTemplate = temp;
			// update all prefab skills so that they're correct skill objects

			resetPrefabs();
			System.gc();

			// The hero is bound to the new template before it is shown again.
			if (hero != null) {
				hero.resetTemplate();
			}
			if (hero != null && warn) {
				// After a template switch the user chose, the character is bound to different
				// rules, so it is marked changed even if nothing else was edited.
				hero.setDirty(true);
			}
			setActiveHero(hero);
			if (hero != null && activeTemplate != null) {
				hero.setTemplatePath(activeTemplate.getId());
			}
		} catch (Exception exp) {
			// The error is reported, and the hero is reattached if the failure happened after it
			// was detached.
			exp.getMessage();
			JOptionPane.showMessageDialog(getInstance(),
					"An error occurred loading the selected template.\n\nError Message: " + exp.getMessage(),
					"Error loading template", JOptionPane.ERROR_MESSAGE);
			exp.printStackTrace();
			if (hero != null && getActiveHero() == null) {
				setActiveHero(hero);
			}
		} finally {
			instance.setCursor(Cursor.getDefaultCursor());

			// Each set-aside prefab is reloaded against the new template, walking from the end so
			// removing a failed one does not shift those still to visit. Example: [A, B, C] with B
			// failing gives [A, C].
			if (holder == null) {
				holder = new Vector();
			}
			index = holder.size() - 1;
			while (index >= 0) {
				try {
					Prefab p = (Prefab) holder.elementAt(index);
					p.initFromSave();
				} catch (Exception exp) {
					holder.removeElementAt(index);
				}
				index--;
			}
			prefabs = holder;
			if (mainContentPanel != null) {
				mainContentPanel.updatePrefabs();
			}
		}
		printMemoryUsage("Set Template");
	}

	/**
	 * Closes the selected character. The hero that moves into the same index becomes active; if
	 * the closed one was last, the new last one does; if none remain, nothing is active. Example:
	 * closing B in [A, B, C] activates C, and closing C activates B. The menu is then rebuilt so
	 * accelerators are renumbered.
	 */
	private void closeActiveHero() {
		int count = activeCharactersMenu.getItemCount();

		int i = 0;
		for (; i < count; i++) {
			JRadioButtonMenuItem check = (JRadioButtonMenuItem) activeCharactersMenu.getItem(i);
			if (!check.isSelected()) {
				continue;
			}
			characterGroup.remove(check);
			activeCharactersMenu.remove(check);
			// The item and the hero are removed together, so the remaining items keep matching
			// heroes by index.
			heroes.remove(activeHero);

			Hero active = null;
			if (heroes.size() > i) {
				active = (Hero) heroes.elementAt(i);
				setActiveHero(active);
				JRadioButtonMenuItem activeMI = (JRadioButtonMenuItem) activeCharactersMenu.getItem(i);
				activeMI.setSelected(true);
			} else if (heroes.size() > 0) {
				active = (Hero) heroes.elementAt(heroes.size() - 1);
				setActiveHero(active);
				JRadioButtonMenuItem activeMI = (JRadioButtonMenuItem) activeCharactersMenu
						.getItem(heroes.size() - 1);
				activeMI.setSelected(true);
			} else {
				setActiveHero(null);
			}
			printMemoryUsage("Close Character");
			break;
		}
		// Rebuilds the menu from heroes so accelerators match the new order.
		refreshActiveCharacterMenu();
	}

	public void saveAsHDC() {
		saveAsHDC(getActiveHero());
	}

	private JFileChooser hdcChooser;

	/**
	 * Writes the hero as XML to its save file, asking for an .hdc file first when it has none. The
	 * chooser is kept in a field so its folder carries over between saves. The hero keeps the
	 * chosen file even if the write below fails.
	 */
	public void saveAsHDC(Hero hero) {
		if (hero == null) {
			return;
		}
		String name = hero.getCharacterName();
		if (name.trim().length() == 0) {
			name = "[unknown]";
		}
		File saveFile = hero.getSaveFile();
		while (saveFile == null) {
			if (hdcChooser == null) {
				hdcChooser = new JFileChooser();
				hdcChooser.setFileFilter(new FileFilter() {

					public boolean accept(File file) {
						if (file.isDirectory()) {
							return true;
						}
						String name = file.getName();
						String ext = name.substring(Math.max(name.lastIndexOf("."), 0), name.length());
						if (ext.equalsIgnoreCase(".hdc")) {
							return true;
						}
						return false;
					}

					public String getDescription() {
						return "Hero Designer Character Files";
					}

				});
				hdcChooser.setApproveButtonText("Save");
				hdcChooser.setDialogTitle("Save Character");
				hdcChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				hdcChooser.setMultiSelectionEnabled(false);
				hdcChooser.setAcceptAllFileFilterUsed(false);
				if (saveDir != null && saveDir.trim().length() > 0) {
					try {
						hdcChooser.setCurrentDirectory(new File(saveDir));
					} catch (Exception e1) {
					}
				}
			}
			// Suggests the character name with .hdc inside the remembered save folder.
			if (hero.getCharacterName() != null && hero.getCharacterName().trim().length() > 0) {
				try {
					File f = new File(saveDir + File.separator + hero.getCharacterName() + ".hdc");
					hdcChooser.setSelectedFile(f);
				} catch (Exception e1) {
				}
			}

			int ret = hdcChooser.showSaveDialog(instance);
			if (ret == JFileChooser.CANCEL_OPTION) {
				return;
			}
			if (ret == JFileChooser.APPROVE_OPTION) {
				saveFile = hdcChooser.getSelectedFile();
				saveDir = saveFile.getParent();
				String name2 = saveFile.getName();
				// Forces the .hdc extension: "bolt" and "bolt.txt" both become "bolt.hdc".
				if (name2.indexOf(".") < 0) {
					name2 = name2 + ".hdc";
				} else {
					String ext = name2.substring(name2.lastIndexOf("."), name2.length());
					if (!ext.equalsIgnoreCase(".hdc")) {
						name2 = name2.substring(0, name2.lastIndexOf("."));
						name2 = name2 + ".hdc";
					}
				}
				if (!name2.equals(saveFile.getName())) {
					String path = "";
					if (saveFile.getParentFile() != null) {
						path = saveFile.getParent();
						if (!path.endsWith(File.separator)) {
							path += File.separator;
						}
					}
					saveFile = new File(path + name2);
				}

				if (saveFile.exists()) {
					int response = JOptionPane.showConfirmDialog(instance, saveFile.getName()
							+ " already exists.\n\nOverwrite?");
					if (response == JOptionPane.CANCEL_OPTION) {
						return;
					}
					if (response == JOptionPane.NO_OPTION) {
						saveFile = null;
					}
				}
			}
		}
		hero.setSaveFile(saveFile);
		try {
			Element root = hero.getSaveXML();
			XMLOutputter outputter = new XMLOutputter();
			outputter.setNewlines(true);
			outputter.setIndent(true);
			outputter.setTrimAllWhite(true);
			outputter.setTextTrim(true);
			outputter.setIndent("\t");
			outputter.setOmitDeclaration(false);

			outputter.setOmitEncoding(false);
			outputter.setEncoding("ISO-8859-1");

			FileOutputStream out = new FileOutputStream(saveFile);

			out.write(outputter.outputString(new Document(root)).getBytes("ISO-8859-1"));
			out.close();

			// The unsaved flag is cleared only after the file was written and closed.
			hero.setDirty(false);
		} catch (Exception exp) {
			exp.printStackTrace();
			JOptionPane.showMessageDialog(getInstance(),
					"An error occurred during the save process.\nPlease try again.\n\nError Message: "
							+ exp.getMessage(), "Error saving character", JOptionPane.ERROR_MESSAGE);
		}

	}

	public void saveAsHDZ() {
		saveAsHDZ(getActiveHero());
	}

	private JFileChooser hdzChooser;

	/**
	 * Writes a zip package containing the template file (unless it is built in), the image, and
	 * the character XML named after the package. An existing .hdz save file is reused without
	 * asking; otherwise a chooser suggests the current file name with .hdz.
	 */
	public void saveAsHDZ(Hero hero) {
		if (hero == null) {
			return;
		}
		File saveFile = null;

		if (hero.getSaveFile() != null) {
			if (hero.getSaveFile().getName().toUpperCase().endsWith(".HDZ")) {
				saveFile = hero.getSaveFile();
			}
		}

		String charFileName = "";
		while (saveFile == null) {
			if (hdzChooser == null) {
				hdzChooser = new JFileChooser();
				hdzChooser.setFileFilter(new FileFilter() {

					public boolean accept(File file) {
						if (file.isDirectory()) {
							return true;
						}
						String name = file.getName();
						String ext = name.substring(Math.max(name.lastIndexOf("."), 0), name.length());
						if (ext.equalsIgnoreCase(".hdz")) {
							return true;
						}
						return false;
					}

					public String getDescription() {
						return "Hero Designer Character Package Files";
					}

				});
				hdzChooser.setApproveButtonText("Save Package");
				hdzChooser.setDialogTitle("Save Character Package");
				hdzChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				hdzChooser.setMultiSelectionEnabled(false);
				hdzChooser.setAcceptAllFileFilterUsed(false);
				if (saveDir != null && saveDir.trim().length() > 0) {
					try {
						hdzChooser.setCurrentDirectory(new File(saveDir));
					} catch (Exception e1) {
					}
				}
			}
			if (hero.getSaveFile() != null) {
				String name = hero.getSaveFile().getName();
				// Example: "bolt.hdc" is suggested as "bolt.hdz".
				String part1 = name.substring(0, name.lastIndexOf("."));

				String file = part1 + ".hdz";

				hdzChooser.setSelectedFile(new File(file));
			}

			int ret = hdzChooser.showSaveDialog(instance);
			if (ret == JFileChooser.CANCEL_OPTION) {
				return;
			}
			if (ret == JFileChooser.APPROVE_OPTION) {
				saveFile = hdzChooser.getSelectedFile();
				saveDir = saveFile.getParent();
				String name = saveFile.getName();
				if (name.indexOf(".") < 0) {
					name = name + ".hdz";
				} else {
					String ext = name.substring(name.lastIndexOf("."), name.length());
					if (!ext.equalsIgnoreCase(".hdz")) {
						name = name.substring(0, name.lastIndexOf("."));
						name = name + ".hdz";
					}
				}
				if (!name.equals(saveFile.getName())) {
					String path = "";
					if (saveFile.getParentFile() != null) {
						path = saveFile.getParent();
						if (!path.endsWith(File.separator)) {
							path += File.separator;
						}
					}
					saveFile = new File(path + name);
				}

				if (saveFile.exists()) {
					int response = JOptionPane.showConfirmDialog(instance, saveFile.getName()
							+ " already exists.\n\nOverwrite?");
					if (response == JOptionPane.CANCEL_OPTION) {
						return;
					}
					if (response == JOptionPane.NO_OPTION) {
						saveFile = null;
					}
				}
			}
		}
		try {
			// The character entry is named after the package: "bolt.hdz" holds "bolt.hdc", which
			// openHero finds by its .HDC suffix.
			charFileName = saveFile.getName().substring(0, saveFile.getName().lastIndexOf("."));
			charFileName = charFileName + ".hdc";
			XMLOutputter outputter = new XMLOutputter();
			outputter.setNewlines(true);
			outputter.setIndent(true);
			outputter.setTrimAllWhite(true);
			outputter.setTextTrim(true);
			outputter.setIndent("\t");
			outputter.setOmitDeclaration(false);
			outputter.setOmitEncoding(false);
			outputter.setEncoding("ISO-8859-1");
			ZipOutputStream os = new ZipOutputStream(new FileOutputStream(saveFile));
			String templatePath = hero.getTemplatePath();
			String imagePath = hero.getImagePath();

			// Built-in templates come from the class path, so they are not stored in the package.
			if (!hero.getTemplatePath().startsWith("builtIn.")) {
				File tmpFile = new File(hero.getTemplatePath());
				if (tmpFile.exists() && tmpFile.canRead()) {
					FileInputStream fis = new FileInputStream(tmpFile);

					// The whole file is read into one array sized to its length, with a single
					// read call.
					byte[] tmpData = new byte[(int) tmpFile.length()];
					fis.read(tmpData);
					fis.close();
					ZipEntry template = new ZipEntry(tmpFile.getName());
					template.setSize(tmpData.length);
					os.putNextEntry(template);
					os.write(tmpData);
					// The template path is rewritten to the bare entry name before getSaveXML
					// runs, so the character stored in the zip refers to the entry beside it
					// rather than to a location on this disk. The hero gets its paths back once the
					// XML is made.
					hero.setTemplatePath(tmpFile.getName());
				}
			}
			if (hero.getImagePath() != null && hero.getImagePath().trim().length() > 0) {
				File imgFile = new File(hero.getImagePath());
				if (imgFile.exists() && imgFile.canRead()) {
					FileInputStream fis = new FileInputStream(imgFile);
					byte[] imgData = new byte[(int) imgFile.length()];
					fis.read(imgData);
					fis.close();
					ZipEntry image = new ZipEntry(imgFile.getName());
					image.setSize(imgData.length);
					os.putNextEntry(image);
					os.write(imgData);
					hero.setImagePath(imgFile.getName());
				}

			}

			Element root = hero.getSaveXML();
			hero.setTemplatePath(templatePath);
			hero.setImagePath(imagePath);
			ZipEntry character = new ZipEntry(charFileName);
			Document doc = new Document(root);
			// The XML is rendered twice, once to measure the entry size and once to write it; both
			// renderings give the same bytes.
			character.setSize(outputter.outputString(doc).getBytes("ISO-8859-1").length);
			os.putNextEntry(character);
			os.write(outputter.outputString(doc).getBytes("ISO-8859-1"));

			os.flush();
			os.finish();
			os.close();

			// The save file is recorded only after the zip has been closed without error.
			hero.setSaveFile(saveFile);
			hero.setDirty(false);
			setDirty(false);

		} catch (Exception exp) {
			exp.printStackTrace();
			JOptionPane.showMessageDialog(getInstance(),
					"An error occurred during the save process.\nPlease try again.\n\nError Message: "
							+ exp.getMessage(), "Error saving character", JOptionPane.ERROR_MESSAGE);
		}

	}

	private JFileChooser prefabChooser;

	/**
	 * Saves the active hero's skills, perks, talents, maneuvers, powers, disadvantages and
	 * equipment as a named prefab. It asks for a name, asking again while it is blank and stopping
	 * on cancel, then for an .hdp file. The prefab is then written, read back, added to the list
	 * and menu, and shown in the panel.
	 */
	public void saveAsPrefab() {
		if (getActiveHero() == null) {
			return;
		}
		String name = "";
		while (name.trim().length() == 0) {
			name = JOptionPane.showInputDialog(instance, "Please enter a name for the Prefab", "Save As Prefab",
					JOptionPane.PLAIN_MESSAGE);
			if (name == null) {
				return;
			}
		}
		File saveFile = null;
		while (saveFile == null) {
			if (prefabChooser == null) {
				prefabChooser = new JFileChooser();
				prefabChooser.setFileFilter(new FileFilter() {

					public boolean accept(File file) {
						if (file.isDirectory()) {
							return true;
						}
						String name = file.getName();
						String ext = name.substring(Math.max(name.lastIndexOf("."), 0), name.length());
						if (ext.equalsIgnoreCase(".hdp")) {
							return true;
						}
						return false;
					}

					public String getDescription() {
						return "Hero Designer Prefab Files";
					}

				});
				prefabChooser.setApproveButtonText("Save Prefab");
				prefabChooser.setDialogTitle("Save As Prefab");
				prefabChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				prefabChooser.setMultiSelectionEnabled(false);
				prefabChooser.setAcceptAllFileFilterUsed(false);
				if (prefabDir != null && prefabDir.trim().length() > 0) {
					try {
						prefabChooser.setCurrentDirectory(new File(prefabDir));
					} catch (Exception e1) {
					}
				}
			}

			int ret = prefabChooser.showSaveDialog(instance);
			if (ret == JFileChooser.CANCEL_OPTION) {
				return;
			}
			if (ret == JFileChooser.APPROVE_OPTION) {
				saveFile = prefabChooser.getSelectedFile();
				prefabDir = saveFile.getParent();
				String name2 = saveFile.getName();
				// Forces the .hdp extension: "kit" and "kit.txt" both become "kit.hdp".
				if (name2.indexOf(".") < 0) {
					name2 = name2 + ".hdp";
				} else {
					String ext = name2.substring(name2.lastIndexOf("."), name2.length());
					if (!ext.equalsIgnoreCase(".hdp")) {
						name2 = name2.substring(0, name2.lastIndexOf("."));
						name2 = name2 + ".hdp";
					}
				}
				if (!name2.equals(saveFile.getName())) {
					String path = "";
					if (saveFile.getParentFile() != null) {
						path = saveFile.getParent();
						if (!path.endsWith(File.separator)) {
							path += File.separator;
						}
					}
					saveFile = new File(path + name2);
				}

				if (saveFile.exists()) {
					int response = JOptionPane.showConfirmDialog(instance, saveFile.getName()
							+ " already exists.\n\nOverwrite?");
					if (response == JOptionPane.CANCEL_OPTION) {
						return;
					}
					if (response == JOptionPane.NO_OPTION) {
						saveFile = null;
					}
				}
			}
		}
		try {
			// A prefab carries the hero's object lists but not its characteristics or template.
			Prefab prefab = new Prefab(name);
			prefab.setSaveFile(saveFile);
			prefab.setSkills(getActiveHero().getSkills());
			prefab.setPerks(getActiveHero().getPerks());
			prefab.setTalents(getActiveHero().getTalents());
			prefab.setManeuvers(getActiveHero().getManeuvers());
			prefab.setPowers(getActiveHero().getPowers());
			prefab.setDisads(getActiveHero().getDisads());
			prefab.setEquipment(getActiveHero().getEquipment());

			Element root = prefab.getSaveXML();
			XMLOutputter outputter = new XMLOutputter();
			outputter.setNewlines(true);
			outputter.setIndent(true);
			outputter.setTrimAllWhite(true);
			outputter.setTextTrim(true);
			outputter.setIndent("\t");
			outputter.setOmitDeclaration(false);

			outputter.setOmitEncoding(false);
			outputter.setEncoding("ISO-8859-1");

			FileOutputStream out = new FileOutputStream(saveFile);

			out.write(outputter.outputString(new Document(root)).getBytes("ISO-8859-1"));
			out.close();
			// The prefab is read back from its file, as a loaded one is, so it holds its own copies.
			prefab.initFromSave();
			JMenuItem item = new JMenuItem(name);

			item.addActionListener(new PrefabActionListener(prefab, item));
			prefabs.addElement(prefab);
			// The new item unloads this prefab when clicked, as the items from Load Prefab do.
			unloadPrefabMenu.add(item);
			mainContentPanel.updatePrefabs();
		} catch (Exception exp) {
			exp.printStackTrace();
			JOptionPane.showMessageDialog(getInstance(),
					"An error occurred during the save process.\nPlease try again.\n\nError Message: "
							+ exp.getMessage(), "Error saving character", JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Stores a clone detached from its parent and given a new ID, so the buffer is distinct from
	 * the copied object. If cloning is not supported, the original object itself stays in the
	 * buffer.
	 */
	public void setCopyBuffer(GenericObject o) {
		copyBuffer = o;
		if (o != null) {
			try {
				GenericObject cl = (GenericObject) o.clone();
				cl.setParent(null);
				cl.resetID();
				copyBuffer = cl;
			} catch (CloneNotSupportedException e) {
			}
		}
	}

	public static void clearCopyBuffer() {
		copyBuffer = null;
	}

	/**
	 * The parent is cleared on every read, so any parent set on the buffered object after it was
	 * stored is dropped before it is handed out.
	 */
	public static GenericObject getCopyBuffer() {
		if (copyBuffer != null) {
			copyBuffer.setParent(null);
		}
		return copyBuffer;
	}

	/**
	 * Rebuilds each prefab from its saved data so its objects match the current template. A null
	 * list becomes empty, and the panel is refreshed after each prefab.
	 */
	public void resetPrefabs() {
		if (prefabs == null) {
			prefabs = new Vector<Prefab>();
		}
		for (int i = 0; i < prefabs.size(); i++) {
			Prefab prefab = prefabs.elementAt(i);
			prefab.initFromSave();
			if (mainContentPanel != null) {
				mainContentPanel.updatePrefabs();
			}
		}
	}

	/**
	 * Returns one named List per prefab that has skills, in prefab order; prefabs without skills
	 * are left out. Example: prefab A with three skills and B with none give one list named A.
	 */
	public Vector getPrefabSkills() {
		Vector ret = new Vector();

		for (int i = 0; i < prefabs.size(); i++) {
			Prefab prefab = (Prefab) prefabs.elementAt(i);
			if (prefab.getSkills() == null || prefab.getSkills().size() == 0) {
				continue;
			}
			com.misaza.objects.List list = new com.misaza.objects.List(prefab.getName());
			list.setObjects(prefab.getSkills());
			ret.addElement(list);
		}
		return ret;
	}

	/**
	 * Same as getPrefabSkills, for perks.
	 */
	public Vector getPrefabPerks() {
		Vector ret = new Vector();

		for (int i = 0; i < prefabs.size(); i++) {
			Prefab prefab = (Prefab) prefabs.elementAt(i);
			com.misaza.objects.List list = new com.misaza.objects.List(prefab.getName());
			if (prefab.getPerks() == null || prefab.getPerks().size() == 0) {
				continue;
			}
			list.setObjects(prefab.getPerks());
			ret.addElement(list);
		}
		return ret;
	}

	/**
	 * Same as getPrefabSkills, for talents.
	 */
	public Vector getPrefabTalents() {
		Vector ret = new Vector();

		for (int i = 0; i < prefabs.size(); i++) {
			Prefab prefab = (Prefab) prefabs.elementAt(i);
			com.misaza.objects.List list = new com.misaza.objects.List(prefab.getName());
			if (prefab.getTalents() == null || prefab.getTalents().size() == 0) {
				continue;
			}
			list.setObjects(prefab.getTalents());
			ret.addElement(list);
		}
		return ret;
	}

	/**
	 * Same as getPrefabSkills, for disadvantages.
	 */
	public Vector getPrefabDisads() {
		Vector ret = new Vector();

		for (int i = 0; i < prefabs.size(); i++) {
			Prefab prefab = (Prefab) prefabs.elementAt(i);
			com.misaza.objects.List list = new com.misaza.objects.List(prefab.getName());
			if (prefab.getDisads() == null || prefab.getDisads().size() == 0) {
				continue;
			}
			list.setObjects(prefab.getDisads());
			ret.addElement(list);
		}
		return ret;
	}

	/**
	 * Same as getPrefabSkills, for maneuvers.
	 */
	public Vector getPrefabManeuvers() {
		Vector ret = new Vector();

		for (int i = 0; i < prefabs.size(); i++) {
			Prefab prefab = (Prefab) prefabs.elementAt(i);
			com.misaza.objects.List list = new com.misaza.objects.List(prefab.getName());
			if (prefab.getManeuvers() == null || prefab.getManeuvers().size() == 0) {
				continue;
			}
			list.setObjects(prefab.getManeuvers());
			ret.addElement(list);
		}
		return ret;
	}

	/**
	 * Same as getPrefabSkills, for powers.
	 */
	public Vector getPrefabPowers() {
		Vector ret = new Vector();

		for (int i = 0; i < prefabs.size(); i++) {
			Prefab prefab = (Prefab) prefabs.elementAt(i);
			com.misaza.objects.List list = new com.misaza.objects.List(prefab.getName());
			if (prefab.getPowers() == null || prefab.getPowers().size() == 0) {
				continue;
			}
			list.setObjects(prefab.getPowers());
			ret.addElement(list);
		}
		return ret;
	}

	/**
	 * Same as getPrefabSkills, for equipment.
	 */
	public Vector getPrefabEquipment() {
		Vector ret = new Vector();

		for (int i = 0; i < prefabs.size(); i++) {
			Prefab prefab = (Prefab) prefabs.elementAt(i);
			com.misaza.objects.List list = new com.misaza.objects.List(prefab.getName());
			if (prefab.getEquipment() == null || prefab.getEquipment().size() == 0) {
				continue;
			}
			list.setObjects(prefab.getEquipment());
			ret.addElement(list);
		}
		return ret;
	}

	/**
	 * Unload action for one prefab's menu item; it keeps the prefab and its item together so both
	 * can be removed.
	 */
	class PrefabActionListener implements ActionListener {
		private Prefab prefab;
		private JMenuItem menuItem;

		public PrefabActionListener(Prefab prefab, JMenuItem mi) {
			this.prefab = prefab;
			menuItem = mi;
		}

		/**
		 * Removes the prefab from the loaded list and its item from the menu, then refreshes the
		 * panel's prefab lists if a panel exists.
		 */
		public void actionPerformed(ActionEvent e) {
			prefabs.remove(prefab);
			unloadPrefabMenu.remove(menuItem);
			if (mainContentPanel != null) {
				mainContentPanel.updatePrefabs();
			}
		}
	}

	/**
	 * Forwards to the panel when a character is shown; with no panel it does nothing.
	 */
	public void updateCharacteristics() {
		if (mainContentPanel != null) {
			mainContentPanel.updateCharacteristics();
		}
	}

}
