/*
 * Holds the application's user preferences in memory and moves them to and from an XML file named
 * appPrefs.xml in the working directory. The constructor sets defaults, restorePrefs overlays
 * whatever the file holds, and savePrefs writes the current values back as attributes and child
 * elements of one APP_PREFS root. Besides plain settings, restoring has side effects on the
 * running application: it applies the look and feel, reopens characters and prefabs, picks a
 * fallback template, and rebuilds the recently selected modifier list. That template must be
 * active before the modifier step, since modifiers are matched against the active template.
 * Getters and setters expose each value, and the modifier checks are chained so a lower switch
 * only counts when the ones above it are on.
 */
package com.misaza;

import com.misaza.objects.modifiers.Modifier;
import com.misaza.ui.dialog.AvailableModifiersDialog;
import com.misaza.util.XMLUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Preference holder with no validation in its setters; values only reach disk when savePrefs runs
 * and only affect startup behaviour when restorePrefs runs.
 */
public class AppPrefs {

	//View Prefs
	// Frame state
	private int state;
	// height and width of app
	private int sizeX;
	private int sizeY;
	// x and y screen position on app
	private int screenX;
	private int screenY;
	// Save directory
	private String saveDir;
	// Export directory
	private String exportDir;
	// Image directory;
	private String imageDir;
	// Template directory
	private String templateDir;
	// Prefab directory
	private String prefabDir;
	// Rules directory
	private String rulesDir;
	// Last rule loaded
	private String lastRule;
	// Maximum memory
	private int maxMemory;

	// Skin
	private String skin;
	// Whether to load characters on startup
	private boolean loadCharacters;
	// Whether to load prefabs on startup
	private boolean loadPrefabs;
	// Whether to restore window size and position
	private boolean restoreWindow;
	// Whether we should save the dialog position and restore it
	private boolean rememberDialogPosition;
	// Dialog height and width
	private int dialogX;
	private int dialogY;
	// Dialog x, y screen position.
	private int dialogScreenX;
	private int dialogScreenY;

	// Modifier dialog
	private int modX;
	/**
	 * Size and position of the modifier dialog; all four start at 0 and are stored under MODX,
	 * MODY, MODSCREENX and MODSCREENY.
	 */
	private int modY;
	private int modScreenX;
	private int modScreenY;

	// The number of digits to round to when we can.
	private int numberDigitsForRounding;

	// The location of our export template directory
	private String exportTemplateDir;
	
	/**
	 * Three nested switches: checkDuringEdit only takes effect while modifierIntelligenceOn is
	 * true, and removeIllegalMods only while both are true, as the getters below enforce.
	 */
	private boolean modifierIntelligenceOn;
	private boolean checkDuringEdit;
	private boolean removeIllegalMods;

	/**
	 * Each of these flags is saved as "Yes" or "No" and read back by the first letter of the
	 * stored text.
	 */
	private boolean metric;
	private boolean displayActivePoints;
	private boolean useAbbreviations;
	private boolean useQuickAssign;
	private boolean confirmDelete;
	private boolean warnOnMultiple;
	private boolean showCommonLimitations;
	private boolean showPopupDefinitions;
	private boolean useWG;

	/* 
	 * Default settings on startup
	 */
	public AppPrefs() {
		// Every field gets an explicit default here, so an object that never calls restorePrefs is
		// still fully usable.
		super();
		state = 0;
		sizeX = 800;
		sizeY = 550;
		screenX = 0;
		screenY = 0;
		saveDir = "";
		exportDir = "";
		imageDir = "";
		templateDir="";
		prefabDir = "";
		rulesDir = "";
		lastRule = "";
		maxMemory = 128;
		skin = "com.incors.plaf.kunststoff.KunststoffLookAndFeel";
		loadCharacters = true;
		loadPrefabs = true;
		restoreWindow = true;
		rememberDialogPosition = true;
		// The dialog defaults to the same 800 by 550 size as the main frame because it copies
		// sizeX and sizeY, which were assigned just above.
		dialogX = sizeX;
		dialogY = sizeY;
		dialogScreenX = 0;
		dialogScreenY = 0;
		modX = 0;
		modY = 0;
		modScreenX = 0;
		modScreenY = 0;
		// Rounding defaults to one digit; restorePrefs replaces it only when NUMBERDIGITSROUNDING
		// parses as an integer.
		numberDigitsForRounding = 1;
		exportTemplateDir = "ExportTemplates";

		modifierIntelligenceOn = true;
		checkDuringEdit = true;
		removeIllegalMods = true;
		metric = true;
		displayActivePoints = true;
		useAbbreviations = false;
		useWG = true;
		useQuickAssign = true;
		confirmDelete = true;
		warnOnMultiple = true;
		showCommonLimitations = true;
		showPopupDefinitions = true;
	}

	/* 
	 * Open the preferences...if the file doesn't exist, use the defaults
	 */
	@SuppressWarnings("unchecked")
	protected void restorePrefs() {
		// A single outer try covers the whole load, so an exception thrown outside the inner
		// handlers stops every remaining step and shows one error dialog; fields already read keep
		// their new values.
		try {
			//open up the XML...
			File saveFile = new File("appPrefs.xml");
			//if we have no preferences file... just exit.
			if (!saveFile.exists())
				return;
			// The builder is created with validation turned off, so the file is parsed without
			// checking it against any DTD.
			SAXBuilder builder = new SAXBuilder(false);
			Document doc = builder.build(saveFile);
			Element appSave = null;
			// All settings are attributes or children of this root element, matching the APP_PREFS
			// element savePrefs builds.
			appSave = doc.getRootElement();

			//Load the file.
			//Window state
			String val = XMLUtility.getValue(appSave, "FRAME_STATE");
			// A missing, blank or non-numeric FRAME_STATE all give state 0; for example "6" gives
			// 6 and "abc" gives 0.
			if ((val != null) && (val.trim().length() > 0)) {
				try {
					state = Integer.parseInt(val);
				} catch (NumberFormatException e) {
					state = 0;
				}
			} else {
				state = 0;
			}

			//Should the program load the characters that were open at last shutdown?
			val = XMLUtility.getValue(appSave, "LOAD_CHARS");
			// Only a value whose trimmed, upper-cased text starts with N turns the flag off, so
			// "no" and " No" give false; "Yes", an empty string or a missing attribute leave the
			// current value unchanged.
			if ((val != null) && (val.trim().toUpperCase().startsWith("N")))
				loadCharacters = false;

			//Should the program load the prefabs that were loaded at last shutdown?
			val = XMLUtility.getValue(appSave, "LOAD_PREFABS");
			if ((val != null) && (val.trim().toUpperCase().startsWith("N")))
				loadPrefabs = false;

			//Should the program restore the window size?
			val = XMLUtility.getValue(appSave, "RESTORE_WINDOW");
			if ((val != null) && (val.trim().toUpperCase().startsWith("N")))
				restoreWindow = false;

			//modifier intelligence
			val = XMLUtility.getValue(appSave, "MODIFIER_INTELLIGENCE");
			if ((val != null) && (val.trim().toUpperCase().startsWith("N")))
				modifierIntelligenceOn = false;

			//should we check mods during edit
			val = XMLUtility.getValue(appSave, "CHECK_MODS_DURING_EDIT");
			if ((val != null) && (val.trim().toUpperCase().startsWith("N")))
				checkDuringEdit = false;

			//should we remove illegal mods
			val = XMLUtility.getValue(appSave, "REMOVE_ILLEGAL_MODS");
			if ((val != null) && (val.trim().toUpperCase().startsWith("N")))
				removeIllegalMods = false;

			//metric setting
			val = XMLUtility.getValue(appSave, "METRIC");
			// From here on each flag is set both ways: any value not starting with N, including a
			// missing attribute, sets it to true.
			if ((val != null) && (val.trim().toUpperCase().startsWith("N")))
				metric = false;
			else
				metric = true;

			//display active points setting
			val = XMLUtility.getValue(appSave, "DISPLAYACTIVEPOINTS");
			if ((val != null) && (val.trim().toUpperCase().startsWith("N")))
				displayActivePoints = false;
			else
				displayActivePoints = true;

			//should we remember the dialog position
			val = XMLUtility.getValue(appSave, "REMEMBER_DIALOG");
			if ((val != null) && (val.trim().toUpperCase().startsWith("N")))
				rememberDialogPosition = false;
			else
				rememberDialogPosition = true;

			//should we use abbreviations
			val = XMLUtility.getValue(appSave, "USE_ABBREVIATIONS");
			// A missing USE_ABBREVIATIONS therefore sets true here, whereas the constructor
			// default is false.
			if ((val != null) && (val.trim().toUpperCase().startsWith("N")))
				useAbbreviations = false;
			else
				useAbbreviations = true;

			//use WG rules
			val = XMLUtility.getValue(appSave, "USE_WG");
			if ((val != null) && (val.trim().toUpperCase().startsWith("N")))
				useWG = false;
			else
				useWG = true;

			//Use Quick Assign
			val = XMLUtility.getValue(appSave, "USE_QUICKASSIGN");
			if ((val != null) && (val.trim().toUpperCase().startsWith("N")))
				useQuickAssign = false;
			else
				useQuickAssign = true;

			//Prompt before deleting a character?
			val = XMLUtility.getValue(appSave, "CONFIRM_DELETE");
			if ((val != null) && (val.trim().toUpperCase().startsWith("N")))
				confirmDelete = false;
			else
				confirmDelete = true;

			//Warn on someone buying a modifier where multiple choices are possible
			val = XMLUtility.getValue(appSave, "WARN_ON_MULTIPLE");
			if ((val != null) && (val.trim().toUpperCase().startsWith("N")))
				warnOnMultiple = false;
			else
				warnOnMultiple = true;

			//Show common limitations
			val = XMLUtility.getValue(appSave, "SHOW_COMMON_LIMITATIONS");
			if ((val != null) && (val.trim().toUpperCase().startsWith("N")))
				showCommonLimitations = false;
			else
				showCommonLimitations = true;

			//Show popup definitions
			val = XMLUtility.getValue(appSave, "SHOW_POPUP_DEFINITIONS");
			if ((val != null) && (val.trim().toUpperCase().startsWith("N")))
				showPopupDefinitions = false;
			else
				showPopupDefinitions = true;

			//load the location of the export templates directory.
			val = XMLUtility.getValue(appSave, "EXPORTTEMPLATEDIR");
			// Any non-null value is taken as is, so even an empty attribute replaces the
			// ExportTemplates default.
			if (val != null)
				exportTemplateDir = val;

			//Number of digits to round to
			val = XMLUtility.getValue(appSave, "NUMBERDIGITSROUNDING");
			if ((val != null) && (val.trim().length() > 0)) {
				try {
					// A value that fails to parse is ignored and the previous value stays; for
					// example NUMBERDIGITSROUNDING="two" leaves 1.
					numberDigitsForRounding = Integer.parseInt(val);
				} catch (Exception e) {
				}
			}

			//Maximum memory
			val = XMLUtility.getValue(appSave, "MAX_MEMORY");
			if ((val != null) && (val.trim().length() > 0)) {
				try {
					maxMemory = Integer.parseInt(val);
				} catch (Exception e) {
				}
			}

			//dialogX
			val = XMLUtility.getValue(appSave, "DIALOGX");
			if ((val != null) && (val.trim().length() > 0)) {
				try {
					dialogX = Integer.parseInt(val);
				} catch (Exception e) {
				}
			}
			//dialogY
			val = XMLUtility.getValue(appSave, "DIALOGY");
			if ((val != null) && (val.trim().length() > 0)) {
				try {
					dialogY = Integer.parseInt(val);
				} catch (Exception e) {
				}
			}
			//dialogScreenX
			val = XMLUtility.getValue(appSave, "DIALOGSCREENX");
			if ((val != null) && (val.trim().length() > 0)) {
				try {
					dialogScreenX = Integer.parseInt(val);
				} catch (Exception e) {
				}
			}
			//dialogScreenY
			val = XMLUtility.getValue(appSave, "DIALOGSCREENY");
			if ((val != null) && (val.trim().length() > 0)) {
				try {
					dialogScreenY = Integer.parseInt(val);
				} catch (Exception e) {
				}
			}

			//ModX
			val = XMLUtility.getValue(appSave, "MODX");
			if ((val != null) && (val.trim().length() > 0)) {
				try {
					modX = Integer.parseInt(val);
				} catch (Exception e) {
				}
			}
			//ModY
			val = XMLUtility.getValue(appSave, "MODY");
			if ((val != null) && (val.trim().length() > 0)) {
				try {
					modY = Integer.parseInt(val);
				} catch (Exception e) {
				}
			}
			//ModScreenX
			val = XMLUtility.getValue(appSave, "MODSCREENX");
			if ((val != null) && (val.trim().length() > 0)) {
				try {
					modScreenX = Integer.parseInt(val);
				} catch (Exception e) {
				}
			}
			//ModScreenY
			val = XMLUtility.getValue(appSave, "MODSCREENY");
			if ((val != null) && (val.trim().length() > 0)) {
				try {
					modScreenY = Integer.parseInt(val);
				} catch (Exception e) {
				}
			}

			//sizeX
			val = XMLUtility.getValue(appSave, "SIZEX");
			// The width is reset to 800 before parsing, so a blank or bad SIZEX gives 800 rather
			// than keeping an earlier value; SIZEY works the same way with 550.
			sizeX = 800;
			if ((val != null) && (val.trim().length() > 0)) {
				try {
					sizeX = Integer.parseInt(val);
				} catch (Exception e) {
				}
			}
			//sizeY
			val = XMLUtility.getValue(appSave, "SIZEY");
			sizeY = 550;
			if ((val != null) && (val.trim().length() > 0)) {
				try {
					sizeY = Integer.parseInt(val);
				} catch (Exception e) {
				}
			}

			//screenX
			val = XMLUtility.getValue(appSave, "SCREENX");
			// Unlike the constructor's 0, a missing or non-numeric screen position becomes -1
			// here, so callers of getScreenX and getScreenY can see -1 after a restore.
			if ((val != null) && (val.trim().length() > 0)) {
				try {
					screenX = Integer.parseInt(val);
				} catch (Exception e) {
					screenX = -1;
				}
			} else
				screenX = -1;
			//screenY
			val = XMLUtility.getValue(appSave, "SCREENY");
			if ((val != null) && (val.trim().length() > 0)) {
				try {
					screenY = Integer.parseInt(val);
				} catch (Exception e) {
					screenY = -1;
				}
			} else
				screenY = -1;

			//saveDir
			val = XMLUtility.getValue(appSave, "SAVEDIR");
			// Directory values that are blank after trimming are skipped, so the field keeps its
			// earlier value, which is an empty string by default.
			if ((val != null) && (val.trim().length() > 0))
				saveDir = val;
			//exportDir
			val = XMLUtility.getValue(appSave, "EXPORTDIR");
			if ((val != null) && (val.trim().length() > 0))
				exportDir = val;
			//imageDir
			val = XMLUtility.getValue(appSave, "IMAGEDIR");
			if ((val != null) && (val.trim().length() > 0))
				imageDir = val;
			//templateDir
			val = XMLUtility.getValue(appSave, "TEMPLATEDIR");
			if ((val != null) && (val.trim().length() > 0))
				templateDir = val;
			//Prefab Dir.
			val = XMLUtility.getValue(appSave, "PREFABDIR");
			if ((val != null) && (val.trim().length() > 0))
				prefabDir = val;
			//Rules Dir.
			val = XMLUtility.getValue(appSave, "RULESDIR");
			if ((val != null) && (val.trim().length() > 0))
				rulesDir = val;
			//Rule last loaded
			val = XMLUtility.getValue(appSave, "LASTRULE");
			if ((val != null) && (val.trim().length() > 0))
				lastRule = val;

			// Skip skin on mac...
			if (!HeroDesigner.macOSX) {
				//Use the global Look and Feel
				val = XMLUtility.getValue(appSave, "SKIN");
				if ((val != null) && (val.trim().length() > 0)) {
					skin = val;
					if ((skin != null) && (skin.trim().length() > 0)) {
						// The "--No Skin--" entry does not mean the platform default; it installs
						// the same look and feel class the constructor uses as the default skin.
						if (skin.equals("--No Skin--")) {
							try {
								UIManager.setLookAndFeel("com.incors.plaf.kunststoff.KunststoffLookAndFeel");
								SwingUtilities.updateComponentTreeUI(HeroDesigner.getInstance());
							} catch (final ClassNotFoundException cnfe) {
							} catch (final InstantiationException ie) {
							} catch (final IllegalAccessException ie) {
							} catch (final UnsupportedLookAndFeelException ue) {
							}
						} else {
							try {
								// Any other value is used as a look and feel class name; any
								// exception is swallowed, leaving the current look and feel in
								// place while skin still holds the stored name.
								UIManager.setLookAndFeel(skin);
								// updateComponentTreeUI repaints the frame that already exists
								// with the new look and feel; without it only windows created
								// later would change.
								SwingUtilities.updateComponentTreeUI(HeroDesigner.getInstance());
							} catch (Exception e) {
							}
						}
					}
				} else {
					// When SKIN is missing or blank the default look and feel is applied and skin
					// keeps its constructor value.
					try {
						UIManager.setLookAndFeel("com.incors.plaf.kunststoff.KunststoffLookAndFeel");
						SwingUtilities.updateComponentTreeUI(HeroDesigner.getInstance());
					} catch (final ClassNotFoundException cnfe) {
					} catch (final InstantiationException ie) {
					} catch (final IllegalAccessException ie) {
					} catch (final UnsupportedLookAndFeelException ue) {
					}
				}
			} else {
				try {
					// skin is set to the Metal class name so the next savePrefs writes the look
					// and feel that is actually in use.
					skin = "javax.swing.plaf.metal.MetalLookAndFeel";
					UIManager.setLookAndFeel(new MetalLookAndFeel());
					SwingUtilities.updateComponentTreeUI(HeroDesigner.getInstance());
				} catch (final Exception e) {
				}
			}

			// Each CHARACTER child holds a FILE_LOC attribute written by savePrefs; only paths
			// that still exist are reopened, and files missing on disk are skipped without a
			// message.
			if (loadCharacters) {
				Iterator e = appSave.getChildren("CHARACTER").iterator();
				while (e.hasNext()) {
					Element elem = (Element) e.next();
					HeroDesigner.loadProgress.setString("Loading characters....");
					String fileLoc = XMLUtility.getValue(elem, "FILE_LOC");
					File file = new File(fileLoc);
					// A path that no longer exists on disk is passed over, so moved or deleted
					// characters drop out of the list the next time preferences are saved.
					if (file.exists() && (fileLoc != null) && (fileLoc.trim().length() > 0)) {
						HeroDesigner.getInstance().openHero(file);
					}
				}
			}

			//No template active yet, fall back to the default one.
			if (HeroDesigner.getInstance().getActiveTemplate() == null)
				HeroDesigner.getInstance().setTemplate("Superheroic.hdt", true, false);

			// This runs after the fallback template is set above; the prefab and modifier steps
			// come after so they see an active template.
			if (loadPrefabs) {
				Iterator e = appSave.getChildren("PREFAB").iterator();
				boolean changed = false;
				while (e.hasNext()) {
					Element elem = (Element) e.next();
					HeroDesigner.loadProgress.setString("Loading prefabs....");
					String fileLoc = XMLUtility.getValue(elem, "FILE_LOC");
					File file = new File(fileLoc);
					if (file.exists() && (fileLoc != null) && (fileLoc.trim().length() > 0)) {
						try {
							Prefab thePrefab = null;
							//Real Heroes Designer File
							if (fileLoc.toUpperCase().endsWith(".HDP")) {
								thePrefab = new Prefab(file, true);
								HeroDesigner.getInstance().prefabs.addElement(thePrefab);
								String name = thePrefab.getName();
								if (name.trim().length() == 0)
									name = "[unknown]";
								JMenuItem mi = new JMenuItem(name);
								// Each prefab gets its own menu item, and the listener is built
								// with both the prefab and that item.
								mi.addActionListener(HeroDesigner.getInstance().new PrefabActionListener(thePrefab, mi));
								//Add it to the menu
								HeroDesigner.getInstance().unloadPrefabMenu.add(mi);
								changed = true;
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							JOptionPane.showMessageDialog(HeroDesigner.getInstance(), "An error occurred loading previously loaded Prefabs.\n\nError Message: " + ex.getMessage(), "Error loading prefabs", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
				//notify listeners of the update
				if ((changed) && (HeroDesigner.getInstance().mainContentPanel != null))
					HeroDesigner.getInstance().mainContentPanel.updatePrefabs();
			}

			//Recently Selected Modifiers
			Vector rank = new Vector();
			// Modifiers are restored in file order, which savePrefs writes from the recently
			// selected list, so that list keeps its ranking across sessions.
			Iterator mods = appSave.getChildren("MODIFIER").iterator();
			while (mods.hasNext()) {
				Element data = (Element) mods.next();
				Modifier mod = null;

				String xmlId = XMLUtility.getValue(data, "XMLID");
				if ((xmlId != null) && (xmlId.trim().length() > 0)) {
					// Linear search of the active template's modifiers by XMLID; the first match
					// is cloned so changes to the restored copy do not touch the template's entry.
					for (int i = 0; i < HeroDesigner.getActiveTemplate().getModifiers().size(); i++) {
						Modifier base = ((Modifier) HeroDesigner.getActiveTemplate().getModifiers().elementAt(i));
						if (base.getXMLID().equals(xmlId)) {
							try {
								mod = (Modifier) base.clone();
							} catch (CloneNotSupportedException e) {
							}
							break;
						}
					}
				}

				// When no template entry matches, or the XMLID is blank, the modifier is built
				// directly from the saved element; a null result skips that entry.
				if (mod == null)
					mod = Modifier.getInstance(data);

				if (mod != null) {
					// Saved settings are applied on top of the clone, and a blank display text
					// falls back to the alias.
					mod.restoreFromSave(data);
					//Complete the load.
					if ((mod.getDisplay() == null) || (mod.getDisplay().trim().length() == 0))
						mod.setDisplay(mod.getAlias());
					mod.setFullDisplay(true);
					rank.add(mod);
				}
			}
			// The list built here replaces the dialog's recently selected list, even when the file
			// holds no MODIFIER children and the list is empty.
			AvailableModifiersDialog.setRecentlySelectedList(rank);

		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(HeroDesigner.getInstance(), "An error occurred restoring your saved preferences.\n\nError Message: " + e.getMessage(), "Error loading preferences", JOptionPane.ERROR_MESSAGE);
		}
	}

	/* 
	 * Save the preferences...into the file appPrefs.xml.
	 */
	protected void savePrefs() {
		try {
			// Settings are written as attributes of this root, and characters, prefabs and
			// modifiers as child elements, the same layout restorePrefs reads.
			Element output = new Element("APP_PREFS");
			//### Window Prefs
			//Frame size and position
			if (HeroDesigner.getInstance().getExtendedState() == JFrame.NORMAL) {
				output.setAttribute("SIZEX", HeroDesigner.getInstance().getSize().width + "");
				output.setAttribute("SIZEY", "" + HeroDesigner.getInstance().getSize().height);
				// getLocationOnScreen gives a floating point position, which is cast to int before
				// it is stored.
				output.setAttribute("SCREENX", "" + (int) HeroDesigner.getInstance().getLocationOnScreen().getX());
				output.setAttribute("SCREENY", "" + (int) HeroDesigner.getInstance().getLocationOnScreen().getY());
			} else {
				output.setAttribute("SIZEX", "" + sizeX);
				output.setAttribute("SIZEY", "" + sizeY);
				output.setAttribute("SCREENX", screenX + "");
				output.setAttribute("SCREENY", screenY + "");
			}
			// MAX_MEMORY is written here and read back by restorePrefs.
			output.setAttribute("MAX_MEMORY", "" + maxMemory);

			// A null skin leaves out the SKIN attribute, which restorePrefs treats like a blank
			// value and applies the default look and feel.
			if (skin != null) {
				output.setAttribute("SKIN", skin + "");
			}
			//saveDir
			if (saveDir != null)
				output.setAttribute("SAVEDIR", saveDir);
			//exportDir
			if (exportDir != null)
				output.setAttribute("EXPORTDIR", exportDir);
			//imageDir
			if (imageDir != null)
				output.setAttribute("IMAGEDIR", imageDir);
			//templateDir
			if (templateDir != null)
				output.setAttribute("TEMPLATEDIR", templateDir);
			//prefabDir
			if (prefabDir != null)
				output.setAttribute("PREFABDIR", prefabDir);
			//rulesDir
			if (rulesDir != null)
				output.setAttribute("RULESDIR", rulesDir);
			//lastRule
			if (lastRule != null)
				output.setAttribute("LASTRULE", lastRule);
			//Save the current application frame state. (normal, maximized)
			output.setAttribute("FRAME_STATE", "" + HeroDesigner.getInstance().getExtendedState());
			//Should the program load the characters that were open at last shutdown?
			output.setAttribute("LOAD_CHARS", (loadCharacters ? "Yes" : "No"));
			//Should the program load the prefabs that were loaded at last shutdown?
			output.setAttribute("LOAD_PREFABS", (loadPrefabs ? "Yes" : "No"));
			//Should the program restore the window size?
			output.setAttribute("RESTORE_WINDOW", (restoreWindow ? "Yes" : "No"));
			//Rememeber last dialog position?
			output.setAttribute("REMEMBER_DIALOG", (rememberDialogPosition ? "Yes" : "No"));

			//Modifier intelligence
			output.setAttribute("MODIFIER_INTELLIGENCE", (modifierIntelligenceOn ? "Yes" : "No"));

			//Check mods during edit
			output.setAttribute("CHECK_MODS_DURING_EDIT", (checkDuringEdit ? "Yes" : "No"));

			//Remove illegal mods
			output.setAttribute("REMOVE_ILLEGAL_MODS", (removeIllegalMods ? "Yes" : "No"));

			//saved metric setting
			output.setAttribute("METRIC", (metric ? "Yes" : "No"));

			//saved display active setting
			output.setAttribute("DISPLAYACTIVEPOINTS", (displayActivePoints ? "Yes" : "No"));

			//Use Abbreviations
			output.setAttribute("USE_ABBREVIATIONS", (useAbbreviations ? "Yes" : "No"));

			//Use the Quick Assign dialog
			output.setAttribute("USE_QUICKASSIGN", (useQuickAssign ? "Yes" : "No"));

			//Confirm deletion of characters
			output.setAttribute("CONFIRM_DELETE", (confirmDelete ? "Yes" : "No"));

			//Warn on someone buying a modifier where multiple choices are possible
			output.setAttribute("WARN_ON_MULTIPLE", (warnOnMultiple ? "Yes" : "No"));

			//Show Common Limitations
			output.setAttribute("SHOW_COMMON_LIMITATIONS", (showCommonLimitations ? "Yes" : "No"));

			//Show popup definitions
			output.setAttribute("SHOW_POPUP_DEFINITIONS", (showPopupDefinitions ? "Yes" : "No"));

			// USE_WG has no comment of its own, but like the flags above it is written as "Yes" or
			// "No" and read back by its first letter.
			output.setAttribute("USE_WG", (useWG ? "Yes" : "No"));

			//Number of digits to round to
			output.setAttribute("NUMBERDIGITSROUNDING", "" + numberDigitsForRounding);

			//### Dialogs
			output.setAttribute("DIALOGX", "" + dialogX);
			output.setAttribute("DIALOGY", "" + dialogY);
			output.setAttribute("DIALOGSCREENX", "" + dialogScreenX);
			output.setAttribute("DIALOGSCREENY", "" + dialogScreenY);

			// The modifier dialog bounds are written unconditionally, even while they are still at
			// their default of 0.
			output.setAttribute("MODX", "" + modX);
			output.setAttribute("MODY", "" + modY);
			output.setAttribute("MODSCREENX", "" + modScreenX);
			output.setAttribute("MODSCREENY", "" + modScreenY);

			//Save the location of the export template directory.
			output.setAttribute("EXPORTTEMPLATEDIR", exportTemplateDir);

			//### Open Character Information.
			for (int i = 0; i < HeroDesigner.getInstance().heroes.size(); i++) {
				// An element is built for every open hero, but only heroes with a save file get
				// added; unsaved characters are not reopened at startup.
				Element finfo = new Element("CHARACTER");
				Hero h = ((Hero) HeroDesigner.getInstance().heroes.elementAt(i));
				if (h.getSaveFile() != null) {
					finfo.setAttribute("FILE_LOC", h.getSaveFile().getAbsolutePath());
					output.addContent(finfo);
				}
			}

			//### Loaded Prefab information
			for (int i = 0; i < HeroDesigner.getInstance().prefabs.size(); i++) {
				// Prefabs follow the same rule: only those with a save file are written, using
				// their absolute path.
				Element finfo = new Element("PREFAB");
				Prefab p = ((Prefab) HeroDesigner.getInstance().prefabs.elementAt(i));
				if (p.getSaveFile() != null) {
					finfo.setAttribute("FILE_LOC", p.getSaveFile().getAbsolutePath());
					output.addContent(finfo);
				}
			}

			// Each modifier writes its own XML element, and restorePrefs later reads those
			// elements through restoreFromSave.
			Vector rank = AvailableModifiersDialog.getRecentlySelectedList();
			if (rank != null) {
				for (int i = 0; i < rank.size(); i++) {
					Modifier m = (Modifier) rank.get(i);
					output.addContent(m.getSaveXML());
				}
			}

			// The outputter writes one element per line with five-space indentation and trims
			// whitespace in text; setting the indent twice gives the same result.
			XMLOutputter outputter = new XMLOutputter();
			outputter.setNewlines(true);
			outputter.setIndent("     ");
			outputter.setTrimAllWhite(true);
			outputter.setTextTrim(true);
			outputter.setIndent("     ");
			outputter.setOmitDeclaration(false);
			outputter.setOmitEncoding(false);
			// The XML header declares ISO-8859-1, and the bytes below are encoded with the same
			// charset so the file matches what it declares.
			outputter.setEncoding("ISO-8859-1");
			// The file is overwritten in the current working directory, the same relative path
			// restorePrefs reads.
			FileOutputStream fos = new FileOutputStream("appPrefs.xml");
			try {
				// write the bytes in the encoding declared in the XML header
				fos.write(outputter.outputString(new Document(output)).getBytes("ISO-8859-1"));
			} finally {
				// Closing in finally releases the file handle even when encoding or writing fails.
				fos.close();
			}
		} catch (IOException ex) {
			// Only IOException is caught here; any other exception from the code above leaves the
			// method without showing a dialog.
			ex.printStackTrace();
			JOptionPane.showMessageDialog(HeroDesigner.getInstance(), "An error occurred saving your preferences.\n\nError Message: " + ex.getMessage(), "Error saving preferences", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Normalizes a null field to an empty string, then returns an empty string when the stored
	 * path does not name an existing regular file; for example a deleted rules file gives "" while
	 * the field keeps its old text.
	 */
	public String getLastRule() {
		if (lastRule == null)
			lastRule = "";

		if (lastRule.trim().length() > 0) {
			File f = new File(lastRule);
			if ((!f.exists()) || (!f.isFile()))
				return "";
			return lastRule;
		} else
			return lastRule;
	}

	/**
	 * A null argument is stored as an empty string, so the LASTRULE attribute is always written by
	 * savePrefs.
	 */
	public void setLastRule(String lastRule) {
		if (lastRule == null)
			this.lastRule = "";
		else
			this.lastRule = lastRule;
	}

	public boolean useWG() {
		return useWG;
	}

	public void setUseWG(boolean useWG) {
		this.useWG = useWG;
	}

	public boolean useQuickAssign() {
		return useQuickAssign;
	}

	public void setUseQuickAssign(boolean useQuickAssign) {
		this.useQuickAssign = useQuickAssign;
	}

	public boolean confirmDelete() {
		return confirmDelete;
	}

	public boolean showPopupDefinitions() {
		return showPopupDefinitions;
	}

	public boolean warnOnMultiple() {
		return warnOnMultiple;
	}

	public boolean showCommonLimitations() {
		return showCommonLimitations;
	}

	public void setConfirmDelete(boolean confirmDelete) {
		this.confirmDelete = confirmDelete;
	}

	public void setWarnOnMultiple(boolean warnOnMultiple) {
		this.warnOnMultiple = warnOnMultiple;
	}

	public void setShowCommonLimitations(boolean showCommonLimitations) {
		this.showCommonLimitations = showCommonLimitations;
	}

	public boolean useAbbreviations() {
		return useAbbreviations;
	}

	public void setUseAbbreviations(boolean useAbbreviations) {
		this.useAbbreviations = useAbbreviations;
	}

	public boolean isMetric() {
		return metric;
	}

	public void setMetric(boolean metric) {
		this.metric = metric;
	}

	public boolean displayActivePoints() {
		return displayActivePoints;
	}

	public void setDisplayActivePoints(boolean displayActivePoints) {
		this.displayActivePoints = displayActivePoints;
	}

	public int getDialogScreenX() {
		return dialogScreenX;
	}

	public int getDialogScreenY() {
		return dialogScreenY;
	}

	public int getDialogX() {
		return dialogX;
	}

	public int getDialogY() {
		return dialogY;
	}

	public String getExportDir() {
		return exportDir;
	}

	public String getImageDir() {
		return imageDir;
	}

	public boolean isLoadCharacters() {
		return loadCharacters;
	}

	public boolean isLoadPrefabs() {
		return loadPrefabs;
	}

	public int getMaxMemory() {
		return maxMemory;
	}

	public int getNumberDigitsForRounding() {
		return numberDigitsForRounding;
	}

	/**
	 * Directory getters may return null if a setter stored null; savePrefs then leaves out that
	 * attribute and a later restore keeps the empty default.
	 */
	public String getPrefabDir() {
		return prefabDir;
	}

	public String getRulesDir() {
		return rulesDir;
	}

	public boolean isRememberDialogPosition() {
		return rememberDialogPosition;
	}

	public boolean isRestoreWindow() {
		return restoreWindow;
	}

	public String getSaveDir() {
		return saveDir;
	}

	/**
	 * Returns -1 after a restore that found no usable SCREENX.
	 */
	public int getScreenX() {
		return screenX;
	}

	public int getScreenY() {
		return screenY;
	}

	public int getSizeX() {
		return sizeX;
	}

	public int getSizeY() {
		return sizeY;
	}

	/**
	 * The stored class name takes effect only at the next restorePrefs, not when set.
	 */
	public String getSkin() {
		return skin;
	}

	/**
	 * Holds the frame state read at restore; savePrefs writes the frame's current extended state
	 * instead of this field.
	 */
	public int getState() {
		return state;
	}

	public String getTemplateDir() {
		return templateDir;
	}

	public void setDialogScreenX(int dialogScreenX) {
		this.dialogScreenX = dialogScreenX;
	}

	public void setDialogScreenY(int dialogScreenY) {
		this.dialogScreenY = dialogScreenY;
	}

	public void setDialogX(int dialogX) {
		this.dialogX = dialogX;
	}

	public void setDialogY(int dialogY) {
		this.dialogY = dialogY;
	}

	public void setExportDir(String exportDir) {
		this.exportDir = exportDir;
	}

	public void setImageDir(String imageDir) {
		this.imageDir = imageDir;
	}

	public void setLoadCharacters(boolean loadCharacters) {
		this.loadCharacters = loadCharacters;
	}

	public void setLoadPrefabs(boolean loadPrefabs) {
		this.loadPrefabs = loadPrefabs;
	}

	/**
	 * No range check; whatever is stored here is written as MAX_MEMORY on the next save.
	 */
	public void setMaxMemory(int maxMemory) {
		this.maxMemory = maxMemory;
	}

	/**
	 * No range check; a negative value is stored and saved unchanged.
	 */
	public void setNumberDigitsForRounding(int numberDigitsForRounding) {
		this.numberDigitsForRounding = numberDigitsForRounding;
	}

	public void setPrefabDir(String prefabDir) {
		this.prefabDir = prefabDir;
	}

	public void setRulesDir(String rulesDir) {
		this.rulesDir = rulesDir;
	}

	public void setRememberDialogPosition(boolean rememberDialogPosition) {
		this.rememberDialogPosition = rememberDialogPosition;
	}

	public void setRestoreWindow(boolean restoreWindow) {
		this.restoreWindow = restoreWindow;
	}

	public void setSaveDir(String saveDir) {
		this.saveDir = saveDir;
	}

	public void setScreenX(int screenX) {
		this.screenX = screenX;
	}

	public void setScreenY(int screenY) {
		this.screenY = screenY;
	}

	/**
	 * The stored size is written only when the frame is not in the normal state at save time;
	 * otherwise the live size replaces it.
	 */
	public void setSizeX(int sizeX) {
		this.sizeX = sizeX;
	}

	public void setSizeY(int sizeY) {
		this.sizeY = sizeY;
	}

	public void setSkin(String skin) {
		this.skin = skin;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTemplateDir(String templateDir) {
		this.templateDir = templateDir;
	}

	public String getExportTemplateDir() {
		return exportTemplateDir;
	}

	public void setExportTemplateDir(String exportTemplateDir) {
		this.exportTemplateDir = exportTemplateDir;
	}

	public boolean isModifierIntelligenceOn() {
		return modifierIntelligenceOn;
	}

	/**
	 * Returns false whenever modifier intelligence is off, whatever checkDuringEdit holds.
	 */
	public boolean checkModsDuringEdit() {
		if (!modifierIntelligenceOn)
			return false;
		return checkDuringEdit;
	}

	/**
	 * True only when all three switches are on; for example intelligence on, checking off and
	 * removal on gives false.
	 */
	public boolean removeIllegalMods() {
		if (!checkModsDuringEdit())
			return false;
		return removeIllegalMods;
	}

	/**
	 * Turning this off leaves the two dependent flags unchanged, so they are still saved and take
	 * effect again when it is turned back on.
	 */
	public void setModifierIntelligenceOn(boolean modifierIntelligenceOn) {
		this.modifierIntelligenceOn = modifierIntelligenceOn;
	}

	public void setCheckModsDuringEdit(boolean checkDuringEdit) {
		this.checkDuringEdit = checkDuringEdit;
	}

	public void setRemoveIllegalMods(boolean removeIllegalMods) {
		this.removeIllegalMods = removeIllegalMods;
	}

	/**
	 * The modifier dialog getters return the values restored from the MOD attributes, or 0 when
	 * they were never set.
	 */
	public int getModScreenX() {
		return modScreenX;
	}

	public int getModScreenY() {
		return modScreenY;
	}

	public int getModX() {
		return modX;
	}

	public int getModY() {
		return modY;
	}

	public void setModScreenX(int modScreenX) {
		this.modScreenX = modScreenX;
	}

	public void setModScreenY(int modScreenY) {
		this.modScreenY = modScreenY;
	}

	public void setModX(int modX) {
		this.modX = modX;
	}

	/**
	 * Values set here are written to disk only by the next savePrefs call.
	 */
	public void setModY(int modY) {
		this.modY = modY;
	}
}
