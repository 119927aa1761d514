/*
 * Defines the shared base for costed game objects: init fills an object from a template XML
 * element, restoreFromSave lays saved state over it, and getGeneralSaveXML writes that state back
 * out. Costs build in layers: getTotalCost adds base, level and adder costs, getActiveCost
 * multiplies in positive modifier values, getRealCostPreList divides by negative ones and applies
 * enhancers, and getRealCost hands the work to a parent List when there is one. Display text,
 * alias and abbreviation replace a [LVL] marker with the current level figure. Target, defense,
 * BODY, knockback, visibility and END use are worked out on each call from the assigned modifiers.
 * Application preferences and the active hero and template are read throughout, so results change
 * when those change.
 */
package com.misaza.objects;

import com.misaza.HeroDesigner;
import com.misaza.objects.characteristics.Characteristic;
import com.misaza.objects.disads.Disadvantage;
import com.misaza.objects.enhancers.Enhancer;
import com.misaza.objects.modifiers.BasedOnECV;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.objects.powers.Automaton;
import com.misaza.objects.powers.CompoundPower;
import com.misaza.objects.powers.NakedModifier;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.util.Rounder;
import com.misaza.util.XMLUtility;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.jdom.Element;

/**
 *
 * The base class for all ability, item, and modifier objects in Hero Designer.
 *
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class GenericObject implements Cloneable, Comparable {

	// Element name for saved objects and the fallback XML ID when none is set. The cost and
	// modifier-string methods also let a parent list's modifier with this ID combine with the
	// object's own modifiers even when the object already has that ID.
	private final static String _DEF = "GENERIC_OBJECT";
	protected double baseCost;
	protected String abbreviation;
	// While true, getAlias and getAbbr rewrite the first number in a user-typed alias or
	// abbreviation to the current level figure. setAlias clears it when the typed number does not
	// match the level.
	protected boolean adjustAliasWithLevels = true;
	protected String alias;
	protected double multiplier;
	// The assigned vectors hold what the object actually carries, and the available vectors hold
	// what the template offers. types holds the TYPE tags, options holds OPTION entries built as
	// Adders, and examples holds EXAMPLE texts, which init sorts.
	protected Vector assignedModifiers, availableModifiers, types, availableAdders, options, examples;
	public Vector assignedAdders;
	public String display;
	protected String wgAbbreviation;
	protected boolean allowsOtherModifiers, allowsOtherAdders;
	protected String inputLabel, levelsLbl, optionLbl, definition;
	protected boolean fixedValue;
	protected boolean minSet, maxSet, userInput, otherInputAllowed, usesEND, killing, doesBODY, visible, showBuildDialog, warnSign, stopSign;
	protected int position;
	protected boolean positionLocked;
	protected String input, defense, target, notes;
	protected double levelCost;
	protected double levelValue;
	protected double maxCost;
	protected boolean doesDamage, doesKnockback;
	protected long id;
    // Raw level count. setLevels clamps it to minimumLevel..maxLevel, but init and restoreFromSave
    // write it directly, so getLevels raises it to the minimum on read.
    protected int levels;
	protected boolean isPower, showOption, exclusive;
	// apperend is -1 when the template gives no APPEREND. Any value of 0 or more replaces the
	// rules' active points per END in getAPPerEnd, and usesEND() rewrites the usesEND flag from
	// it.
	protected int apperend, minimumLevel, maxLevel, levelPower, levelMultiplier;
	protected boolean includeNotesInPrintout, useENDReserve, displayActiveCost, dynamicDisplay;
	// Set when verifyModifiers reports an illegal modifier or a CompoundPower child carries the
	// flag. In this class only setAppAdjusted can clear it, and getTableColumn2Output colours the
	// row red while it is set.
	private boolean appAdjusted = false;
	// ID of the owning List. setParent copies it, setParent(null) makes it -1, and it is saved
	// only when positive.
	protected long parentID;
	protected List parent;
	protected Adder selectedOption;
	protected boolean isPrefab;
	protected boolean carried;
	protected double price, weight;
	protected boolean isEquipment;
	protected Enhancer enhancerApplied;
	protected boolean ultra;
	protected double minimumCost;
	protected String name;
	protected CompoundPower mainPower;
	protected double origBaseCost;
	protected String xmlID, origDisplay;

	// Static counter shared by every instance. resetID adds it to the clock and init also advances
	// it, so IDs made in the same millisecond still differ.
	private static long idCount = 0;

	// Map from stored XML IDs to the names getXMLID reports in their place. It is built on first
	// use.
	private static Hashtable idTranslations;
	// False when the constructor got no element, or when the two-argument constructor found no
	// child named by its definition; true otherwise.
	protected boolean includedInTemplate;	
	// Clock time of the latest verifyModifiers call. Every call stamps it, whatever the outcome.
	public static long lastEdit;


	// Initialises only from the child of el named def, and only when that child exists. xmlID is
	// set to def first, so a child without its own XMLID tag keeps that name.
	public GenericObject(Element el, String def) {
		// The ID is the clock plus a running counter, which init advances again.
		resetID();
		xmlID = def;
		if (el == null) {
			includedInTemplate = false;
		} else {
			Element localEl = el.getChild(def);
			if (localEl == null) {
				includedInTemplate = false;
			} else {
                init(localEl);
                includedInTemplate = true;
			}
		}
	}

	// Initialises from el itself. A null element leaves fields at their Java defaults, and
	// getXMLID then falls back to _DEF.
	public GenericObject(Element el) {
		resetID();
		if (el == null) {
            includedInTemplate = false;
		} else {
            String id = XMLUtility.getValue(el, "XMLID");
            if (id != null && id.trim().length() > 0) {
                xmlID = id;
            }
            init(el);
            includedInTemplate = true;
		}
	}

    // Builds an object with no template data. Fields keep their Java defaults, and the lazy
    // getters create the collections on demand.
    public GenericObject() {
		includedInTemplate = true;
		resetID();
    }	

	// Searches depth first, so a match inside a List's objects or a CompoundPower's powers is
	// returned before the container itself is tested. The query is trimmed and upper-cased, while
	// each object's translated getXMLID() is compared as it is, so " abc" finds an object whose ID
	// is ABC. Returns the first match, or null when nothing matches.
	public static GenericObject findObjectByID(Vector powers, String id) {
		for (int i = 0; i < powers.size(); i++) {
			GenericObject obj = (GenericObject)powers.elementAt(i);
			if (obj instanceof List) {
				List comp = (List)obj;
				if (findObjectByID(comp.getObjects(), id) != null) {
					return findObjectByID(comp.getObjects(), id);
				}
			}
			if (obj instanceof CompoundPower) {
				CompoundPower pow = (CompoundPower)obj;
				if (findObjectByID(pow.getPowers(), id) != null) {
					return findObjectByID(pow.getPowers(), id);
				}
			}
			if (obj.getXMLID().equals(id.trim().toUpperCase())) {
				return obj;
			}
		}
		return null;
	}

	// getXMLID looks up every stored ID here and reports the mapped name when there is one, so
	// callers and findObjectByID only ever see the mapped form.
	protected static Hashtable getIDTranslations() {
		if (idTranslations == null) {
			idTranslations = new Hashtable();
			idTranslations.put("RADIOTRANSMISSION", "RADIOPERCEIVETRANSMIT");
			idTranslations.put("IRPERCEPTION", "INFRAREDPERCEPTION");
			idTranslations.put("NRAY", "NRAYPERCEPTION");
			idTranslations.put("UVPERCEPTION", "ULTRAVIOLETPERCEPTION");
			idTranslations.put("HEARING", "HEARINGGROUP");
			idTranslations.put("RADIO", "RADIOGROUP");
			idTranslations.put("SIGHT", "SIGHTGROUP");
			idTranslations.put("MENAL", "MENTALGROUP");
			idTranslations.put("SMELL", "SMELLGROUP");
			idTranslations.put("TOUCH", "TOUCHGROUP");
		}
		return idTranslations;
	}


	// Resets every field to its default before reading the element, so these defaults hold
	// wherever a tag is missing or fails to parse. Yes/no tags are judged by their first letter,
	// ignoring case. A numeric tag that fails to parse is skipped silently and leaves the default
	// in place.
	protected void init(Element el) {
        // Advances the shared counter separately from the resetID call the constructor made.
        idCount++;
		isPrefab = false;
		availableModifiers = new Vector();
		assignedModifiers = new Vector();
		availableAdders = new Vector();
		assignedAdders = new Vector();
		types = new Vector();
		examples = new Vector();
        exclusive = true;
		definition = "N/A";
		display = "";
		origDisplay = "";
		abbreviation = "";
		alias = null;
		baseCost = 0;
		levelCost = 0;
		levelValue = -1;
		levelPower = 1;
		levelMultiplier = 1;
		minimumCost = -9999;
		multiplier = 1.0;
		minimumLevel = 0;
		maxLevel = 9999;
		maxCost = 9999;
		showOption = true;
		levels = 0;
		notes = "";
		includeNotesInPrintout = true;
		parentID = 0;
		parent = null;
		position = -1;
		price = 0.0;
		weight = 0.0;
		carried = true;
		dynamicDisplay = false;
		enhancerApplied = null;
		options = new Vector();
		fixedValue = true;
		minSet = false;
		maxSet = false;
		name = "";
		ultra = true;
		input = "";
		allowsOtherModifiers = true;
		allowsOtherAdders = true;
		// Seeded from the user's preference. A saved SHOW_ACTIVE_COST read by restoreFromSave can
		// override it later.
		displayActiveCost = HeroDesigner.getInstance().getPrefs().displayActivePoints();
		defense = "NONE";
		doesBODY = false;
		killing = false;
		visible = false;
		usesEND = false;
		doesDamage = false;
		doesKnockback = false;
		target = "N/A";
		stopSign = false;
		warnSign = false;
		showBuildDialog = true;

		String str = XMLUtility.getValue(el, "EXCLUSIVE");
		if (str != null && str.toUpperCase().trim().startsWith("N")) {
			exclusive = false;
		} else {
            exclusive = true;
        }

		str = XMLUtility.getValue(el, "DEFINITION");
		if (str != null) {
			definition = str;
		}

		str = XMLUtility.getValue(el, "SHOWDIALOG");
		if (str != null && str.trim().toUpperCase().startsWith("N")) {
			showBuildDialog = false;
		}

		str = XMLUtility.getValue(el, "DISPLAY");
		if (str != null) {
			display = str;
			origDisplay = str;
		}

		// Must come after DISPLAY, because both abbreviations fall back to the display text and
		// the ALIAS step below tests that equality.
		str = XMLUtility.getValue(el, "ABBREVIATION");
		if (str != null) {
			abbreviation = str;
		} else {
			abbreviation = display;
		}

		str = XMLUtility.getValue(el, "WGABBREVIATION");
		if (str != null) {
			wgAbbreviation = str;
		} else {
			wgAbbreviation = display;
		}

		str = XMLUtility.getValue(el, "XMLID");
		if (str != null && str.trim().length() > 0) {
			xmlID = str;
		}

		// An alias replaces an abbreviation only while the abbreviation still equals display. That
		// happens when no abbreviation tag was given, or when the tag matched display.
		str = XMLUtility.getValue(el, "ALIAS");
		if (str != null) {
			alias = str;
			if (abbreviation.equals(display)) {
				abbreviation = str;
			}
			if (wgAbbreviation.equals(display)) {
				wgAbbreviation = str;
			}
		}

		str = XMLUtility.getValue(el, "DEFENSE");
		if (str != null && str.trim().length() > 0) {
			defense = str;
		}

		str = XMLUtility.getValue(el, "TARGET");
		if (str != null && str.trim().length() > 0) {
			target = str;
		}

		str = XMLUtility.getValue(el, "STOPSIGN");
		if (str != null && str.trim().toUpperCase().startsWith("Y")) {
			stopSign = true;
		}

		str = XMLUtility.getValue(el, "SHOWOPTION");
		if (str != null && str.trim().toUpperCase().startsWith("N")) {
			showOption = false;
		}
		
		str = XMLUtility.getValue(el, "WARNSIGN");
		if (str != null && str.trim().toUpperCase().startsWith("Y")) {
			warnSign = true;
		}

		str = XMLUtility.getValue(el, "DOESBODY");
		if (str != null && str.trim().toUpperCase().startsWith("Y")) {
			doesBODY = true;
		}

		str = XMLUtility.getValue(el, "KILLING");
		if (str != null && str.trim().toUpperCase().startsWith("Y")) {
			killing = true;
		}

		str = XMLUtility.getValue(el, "VISIBLE");
		if (str != null && str.trim().toUpperCase().startsWith("Y")) {
			visible = true;
		}

		str = XMLUtility.getValue(el, "USESEND");
		if (str != null && str.trim().toUpperCase().startsWith("Y")) {
			usesEND = true;
		}

		str = XMLUtility.getValue(el, "DOESDAMAGE");
		if (str != null && str.trim().toUpperCase().startsWith("Y")) {
			doesDamage = true;
		}

		str = XMLUtility.getValue(el, "DOESKNOCKBACK");
		if (str != null && str.trim().toUpperCase().startsWith("Y")) {
			doesKnockback = true;
		}

		str = XMLUtility.getValue(el, "FIXEDVALUE");
		if (str != null && str.toUpperCase().trim().startsWith("N")) {
			fixedValue = false;
		} else {
			fixedValue = true;
		}

		str = XMLUtility.getValue(el, "PRICE");
		if (str != null) {
			try {
				price = Double.parseDouble(str);
			} catch (Exception e) {
			}
		}

		str = XMLUtility.getValue(el, "WEIGHT");
		if (str != null) {
			try {
				weight = Double.parseDouble(str);
			} catch (Exception e) {
			}
		}

		str = XMLUtility.getValue(el, "CARRIED");
		if (str != null && str.trim().toUpperCase().startsWith("N")) {
			carried = false;
		} else {
			carried = true;
		}

		// origBaseCost keeps the template value. Option selection and restoreFromSave later change
		// only baseCost.
		str = XMLUtility.getValue(el, "BASECOST");
		if (str != null) {
			try {
				baseCost = Double.parseDouble(str);
				origBaseCost = baseCost;				
			} catch (Exception e) {
			}
		}


		str = XMLUtility.getValue(el, "LVLCOST");
		if (str != null) {
			try {
				levelCost = Double.parseDouble(str);
			} catch (Exception e) {
			}
		}

		str = XMLUtility.getValue(el, "LVLVAL");
		if (str != null) {
			try {
				levelValue = Double.parseDouble(str);
			} catch (Exception e) {
			}
		}

		str = XMLUtility.getValue(el, "LVLPOWER");
		if (str != null) {
			try {
				levelPower = Integer.parseInt(str);
			} catch (Exception e) {
			}
		}

		str = XMLUtility.getValue(el, "LVLMULTIPLIER");
		if (str != null) {
			try {
				levelMultiplier = Integer.parseInt(str);
			} catch (Exception e) {
			}
		}

		// Added to levels, which was just reset to 0, so this sets the starting count. setLevels'
		// clamp is not applied here.
		str = XMLUtility.getValue(el, "LEVELSTART");
		if (str != null) {
			try {
				levels += Integer.parseInt(str);
			} catch (Exception e) {
			}
		}

		// Without a valid MINCOST or MAXCOST, both limits default to baseCost, which is why
		// BASECOST is read first. minSet and maxSet then stay false, so getTotalCost ignores the
		// limits.
		str = XMLUtility.getValue(el, "MINCOST");
		if (str != null) {
			try {
				minimumCost = Double.parseDouble(str);
				minSet = true;
			} catch (Exception e) {
				minimumCost = baseCost;
				minSet = false;
			}
		} else {
			minimumCost = baseCost;
			minSet = false;
		}	

		str = XMLUtility.getValue(el, "MAXCOST");
		if (str != null) {
			try {
				maxCost = Double.parseDouble(str);
				maxSet = true;				
			} catch (Exception e) {
				maxCost = baseCost;
				maxSet = false;
			}
		} else {
			maxCost = baseCost;
			maxSet = false;
		}

		str = XMLUtility.getValue(el, "MINVAL");
		if (str != null) {
			try {
				minimumLevel = Integer.parseInt(str);
			} catch (Exception e) {
			}
		}

		str = XMLUtility.getValue(el, "MAXVAL");
		if (str != null) {
			try {
				maxLevel = Integer.parseInt(str);
			} catch (Exception e) {
			}
		}

		Iterator entries = el.getChildren("ADDER").iterator();
		while (entries.hasNext()) {
			Element curEl = (Element)entries.next();
			Adder adder = new Adder(curEl);
			availableAdders.addElement(adder);
		}

		// Modifier.getInstance may return null for an element it cannot build, and such elements
		// are skipped.
		entries = el.getChildren("MODIFIER").iterator();
		while (entries.hasNext()) {
			Element curEl = (Element)entries.next();
			Modifier mod = Modifier.getInstance(curEl);
			if (mod != null) {
				availableModifiers.addElement(mod);
			}
		}

		entries = el.getChildren("TYPE").iterator();
		types = new Vector();
		while (entries.hasNext()) {
			Element typeEl = (Element)entries.next();
			types.addElement(typeEl.getText());
		}

		str = XMLUtility.getValue(el, "POSITION");
		if (str != null && str.trim().length() > 0) {
			try {
				position = Integer.parseInt(str);
			} catch (Exception e) {
			}
		}

		// A missing or blank APPEREND gives -1, meaning no override. An unparseable value leaves
		// the field as it was.
		str = XMLUtility.getValue(el, "APPEREND");
		if (str != null && str.trim().length() > 0) {
			try {
				apperend = Integer.parseInt(str);
			} catch (NumberFormatException n) {
			}
		} else {
			apperend = -1;
		}

		// Any value except one starting with N allows other modifiers or adders, and a blank tag
		// counts as allowed.
		str = XMLUtility.getValue(el, "ALLOWSOTHERMODIFIERS");
		if (str != null && str.trim().length() > 0) {
			allowsOtherModifiers = !str.trim().toUpperCase().startsWith("N");
		} else {
			allowsOtherModifiers = true;
		}
		str = XMLUtility.getValue(el, "ALLOWSOTHERADDERS");
		if (str != null && str.trim().length() > 0) {
			allowsOtherAdders = !str.trim().toUpperCase().startsWith("N");
		} else {
			allowsOtherAdders = true;
		}
		entries = el.getChildren("EXAMPLE").iterator();
		examples = new Vector();
		while (entries.hasNext()) {
			Element curEl = (Element)entries.next();
			examples.addElement(curEl.getText());
		}

		// The examples are sorted in natural String order, so the first of them becomes the
		// default input text.
		if (examples.size() > 0) {
			Collections.sort(examples);
			input = examples.elementAt(0).toString();
		}

		str = XMLUtility.getValue(el, "OPTIONLABEL");
		if (str != null && str.trim().length() > 0) {
			optionLbl = str;
		}

		str = XMLUtility.getValue(el, "LEVELSLABEL");
		if (str!= null && str.trim().length() > 0) {
			levelsLbl = str;
		}

		// A non-blank INPUTLABEL is what turns user input on.
		str = XMLUtility.getValue(el, "INPUTLABEL");
		if (str != null && str.trim().length() > 0) {
			inputLabel = str;
			userInput = true;
		} else {
			inputLabel = null;
			userInput = false;
		}

		str = XMLUtility.getValue(el, "OTHERINPUT");
		if (str != null && str.toUpperCase().trim().startsWith("Y")) {
			otherInputAllowed = true;
		} else {
			otherInputAllowed = false;
		}

		// Setting display again recomputes dynamicDisplay, which records whether the text carries
		// a [LVL] marker.
		setDisplay(display);

		// The first option is selected at once. setSelectedOption then overwrites baseCost, the
		// cost limits and the level settings read above wherever the option supplies its own
		// values.
		entries = el.getChildren("OPTION").iterator();
		while (entries.hasNext()) {
			Element curEl = (Element)entries.next();
			Adder adder = new Adder(curEl);
			options.addElement(adder);
		}
		if (options.size() > 0) {
			setSelectedOption((Adder)options.get(0));
		}
		
        // Done last so that the fallback alias reflects any option selection. getDisplay may
        // already have put in the level figure or the abbreviation.
        if (alias == null || alias.trim().length() == 0) {
            alias = getDisplay();
        }

	}

	// Stores the _DEF fallback on first read if no ID was ever set, then returns the translated
	// name if the table has one. setXMLID stores the raw value, so a translated ID reads back
	// differently from how it was written.
	public String getXMLID() {
		if (xmlID == null) {
			xmlID = _DEF;
		}

		Hashtable trans = getIDTranslations();
		if (trans.get(xmlID) != null) {
			return trans.get(xmlID).toString();
		}

		return xmlID;

	}

	public void setXMLID(String xmlID) {
		this.xmlID = xmlID;
	}

	public boolean isExclusive() {
		return exclusive;
	}
	public void setExclusive(boolean exclusive) {
		this.exclusive = exclusive;
	}	
	
	public void setFixedValue(boolean fixedValue) {
		this.fixedValue = fixedValue;
	}
	public boolean isFixedValue() {
		return fixedValue;
	}

	// Clamps to minimumLevel..maxLevel. For example, with limits 1 and 10, setLevels(0) stores 1
	// and setLevels(12) stores 10.
	public void setLevels(int levels) {
		if (levels < minimumLevel) {
			this.levels = minimumLevel;
		} else if (levels > maxLevel) {
			this.levels = maxLevel;
		} else {
			this.levels = levels;
		}
	}

	public boolean isWarnSign() {
		return warnSign;
	}
	public boolean isStopSign() {
		return stopSign;
	}

	public void setLevelCost(double costPerLevel) {
		levelCost = costPerLevel;
	}

	public void setInputExamples(Vector examples) {
		this.examples = examples;
	}
	public void setExamples(Vector examples) {
		this.examples = examples;
	}
	public Vector getExamples() {
		return examples;
	}

	public String getNotes() {
		return notes;
	}
	public void setNotes(String str) {
		notes = str;
	}

	public void setInput(String input) {
		this.input = input;
	}
	public String getInput() {
		return input;
	}
	public double getLevelCost() {
		return levelCost;
	}

	public void setLevelValue(double value) {
		levelValue = value;
	}
	public double getLevelValue() {
		return levelValue;
	}

	public int getLevelPower() {
		return levelPower;
	}
	public void setLevelPower(int levelPower) {
		this.levelPower = levelPower;
	}

	public String getInputLabel() {
		return inputLabel;
	}
    
    // Starts from the template target, and each later check wins. SELFONLY beats AOE and
    // EXPLOSION, which beat BOECV, which beats BASEDONCON and UOO. For example, an object carrying
    // both BOECV and AOE reports HEX.
    public String getTarget() {
        String targ = target;
        Vector mods = getAssignedModifiers();
        if (findObjectByID(mods, "BASEDONCON") != null) {
            targ = "DCV";
        }
        if (findObjectByID(mods, "UOO") != null) {
            targ = "DCV";
        }
        if (findObjectByID(mods, "BOECV") != null) {
            targ = "ECV";
        }
        if (findObjectByID(mods, "AOE") != null) {
            targ = "HEX";
        }
        if (findObjectByID(mods, "EXPLOSION") != null) {
            targ = "HEX";
        }
        if (findObjectByID(mods, "SELFONLY") != null) {
            targ = "SELFONLY";
        }
        return targ;
    }

    public int getMinimumLevel() {
        return minimumLevel;
    }

    public void setMinimumLevel(int min) {
        minimumLevel = min;
    }

    // Returns an empty element named by _DEF. The shared saved attributes are built by
    // getGeneralSaveXML.
    public Element getSaveXML() {
        return new Element(_DEF);
    }

    public void setIsEquipment(boolean is) {
        isEquipment = is;
    }

    public void setIsPrefab(boolean is) {
        isPrefab = is;
    }

    public void setMaxLevel(int max) {
        maxLevel = max;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    // Blanks the name only while getColumn2Output runs, then puts it back. Any output that
    // includes getName() therefore leaves the name out.
    public String getNamelessColumn2Output() {
        String oldName = getName();
        setName("");
        String output = getColumn2Output();
        setName(oldName);
        return output;
    }

    public String getColumn2Output() {
        return getDisplay();
    }

    // Returns null here, so any caller must allow for a null dialog.
    public GenericDialog getDialog(boolean showDetails, boolean editable) {
        return null;
    }

    // With abbreviations on, a non-blank abbreviation and WG abbreviation are replaced by the new
    // name as well. When display carries [LVL], the first number in the new alias is compared with
    // the level text. A match keeps adjustAliasWithLevels on, so later getAlias calls track the
    // level; a mismatch turns it off and the typed number stays. An alias with no digits leaves
    // the flag unchanged.
    public void setAlias(String newName) {
        if (HeroDesigner.getInstance().getPrefs().useAbbreviations() && abbreviation != null && abbreviation.trim().length() > 0) {
            abbreviation = newName;
        }
        if (HeroDesigner.getInstance().getPrefs().useAbbreviations() && wgAbbreviation != null && wgAbbreviation.trim().length() > 0) {
            wgAbbreviation = newName;
        }
        this.alias = newName;
        if (alias == null) {
            return;
        }
        if (display.indexOf("[LVL]") < 0) {
            return;
        }
        // The level text is levels times levelMultiplier, or levelMultiplier times levelPower
        // raised to the levels when levelPower is not 1. For example, 3 levels, multiplier 5 and
        // power 2 give 5 * 8 = "40". NumberFormat uses the default locale, so the grouping
        // separators follow that locale.
        String lvl = "" + NumberFormat.getInstance().format(getLevels() * getLevelMultiplier());
        if (levelPower != 1) {
            lvl = "" + NumberFormat.getInstance().format((long)(getLevelMultiplier() * Math.pow(levelPower, getLevels())));
        }

        // Keep the alias in step with the levels only if its number matches the current level value
        int start = -1;
        int end = -1;
        // Finds the first run of digits, and a comma does not end the run. In "Jump 1,200m", start
        // lands on '1' and end lands on 'm'.
        for (int e = 0; e < alias.length(); e++) {
            char ch = alias.charAt(e);

            if (Character.isDigit(ch) && start == -1) {
                start = e;
            } else if (!Character.isDigit(ch) && ch != ',' && start >= 0 && end == -1) {
                end = e;
                break;
            }
        }

        // When the number runs to the end of the alias, end is still -1, so it is set to the alias
        // length.
        if (start >= 0) {
            if (end <= start) {
                end = alias.length();
            }

            String str = alias.substring(start, end);			
            if (str.equals(lvl)) {
                adjustAliasWithLevels = true;
            } else {
                adjustAliasWithLevels = false;
            }
        }
    }
    

    // Appends each assigned adder's own save element. getAssignedAdders may first add missing
    // required adders, so those are saved too.
    protected void getAdderSaveXML(Element base) {
        for (int a = 0; a < getAssignedAdders().size(); a++) {
            Adder adder = (Adder)getAssignedAdders().elementAt(a);
            base.addContent(adder.getSaveXML());
        }
    }

    public boolean allowsOtherAdders() {
        return allowsOtherAdders;
    }

    public boolean allowsOtherModifiers() {
        return allowsOtherModifiers;
    }

    // Lays a saved element over an object that init has already filled, since options, available
    // adders and available modifiers are looked up from the template data. A saved ALIAS
    // overwrites both abbreviations; without one, a null alias falls back to display. A number
    // that fails to parse keeps the current value, except MULTIPLIER, which falls back to 1.0 when
    // missing or invalid.
    public void restoreFromSave(Element el) {
        String str = XMLUtility.getValue(el, "ALIAS");
        if (str != null) {
            alias = str;
            abbreviation = str;
            wgAbbreviation = str;
        } else if (alias == null) {
            alias = display;
        }

        str = XMLUtility.getValue(el, "NOTES");
        if (str != null) {
            notes = str;
        } else {
            notes = "";
        }

        str = XMLUtility.getValue(el, "LEVELS");
        if (str != null && str.trim().length() > 0) {
            try {
                levels = Integer.parseInt(str);
            } catch (Exception e) {
            }
        }

        str = XMLUtility.getValue(el, "BASECOST");
        if (str != null && str.trim().length() > 0) {
            try {
                baseCost = Double.parseDouble(str);
            } catch (Exception e) {
            }
        }

        str = XMLUtility.getValue(el, "MULTIPLIER");
        if (str != null && str.trim().length() > 0) {
            try {
                multiplier = Double.parseDouble(str);
            } catch (Exception e) {
                multiplier = 1.0;
            }
        } else {
            multiplier = 1.0;
        }

        str = XMLUtility.getValue(el, "ID");
        if (str != null && str.trim().length() > 0) {
            try {
                id = Long.parseLong(str);
            } catch (Exception e) {
            }
        }

        str = XMLUtility.getValue(el, "PARENTID");
        if (str != null && str.trim().length() > 0) {
            try {
                parentID = Long.parseLong(str);
            } catch (Exception e) {
            }
        }

        str = XMLUtility.getValue(el, "POSITION");
        if (str != null && str.trim().length() > 0) {
            try {
                position = Integer.parseInt(str);
            } catch (Exception e) {
            }
        }

        str = XMLUtility.getValue(el, "NAME");
        if (str != null && str.trim().length() > 0) {
            name = str;
        }
        

        str = XMLUtility.getValue(el, "USE_END_RESERVE");
        if (str != null && str.trim().length() > 0) {
            useENDReserve = str.trim().toUpperCase().startsWith("Y");
        }

        str = XMLUtility.getValue(el, "PRICE");
        if (str != null) {
            try {
                price = Double.parseDouble(str);
            } catch (Exception e) {
            }
        }

        str = XMLUtility.getValue(el, "WEIGHT");
        if (str != null) {
            try {
                weight = Double.parseDouble(str);
            } catch (Exception e) {
            }
        }

        str = XMLUtility.getValue(el, "CARRIED");
        if (str != null && str.trim().toUpperCase().startsWith("N")) {
            carried = false;
        } else {
            carried = true;
        }

        str = XMLUtility.getValue(el, "ULTRA_SLOT");
        if (str != null && str.trim().length() > 0) {
            ultra = str.trim().toUpperCase().startsWith("Y");
        }		

        str = XMLUtility.getValue(el, "SHOW_ACTIVE_COST");
        if (str != null && str.trim().length() > 0) {
            displayActiveCost = str.trim().toUpperCase().startsWith("Y");
        }

        str = XMLUtility.getValue(el, "INCLUDE_NOTES_IN_PRINTOUT");
        if (str != null && str.trim().toUpperCase().startsWith("Y")) {
            includeNotesInPrintout = true;
        } else {
            includeNotesInPrintout = false;
        }

        // OPTIONID is matched against each option's XML ID, and only when OPTIONID is absent is
        // OPTION matched against the display text. The chosen option is cloned, so an OPTION_ALIAS
        // renames the clone rather than the template option.
        str = XMLUtility.getValue(el, "OPTIONID");
        if (str != null && str.trim().length() > 0) {
            for (int o = 0; o < options.size(); o++) {
                Adder op = (Adder)options.get(o);
                if (op.getXMLID().equals(str)) {
                    Adder clone;
                    try {
                        clone = (Adder)op.clone();
                        str = XMLUtility.getValue(el, "OPTION_ALIAS");
                        if (str != null && str.trim().length() > 0) {
                            clone.setAlias(str);
                        }
                        setSelectedOption(clone);
                        break;
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            str = XMLUtility.getValue(el, "OPTION");
            if (str != null && str.trim().length() > 0) {
                for (int o = 0; o < options.size(); o++) {
                    Adder op = (Adder)options.get(o);
                    if (op.getDisplay().equals(str)) {
                        Adder clone;
                        try {
                            clone = (Adder)op.clone();
                            str = XMLUtility.getValue(el, "OPTION_ALIAS");
                            if (str != null && str.trim().length() > 0) {
                                clone.setAlias(str);
                            }
                            setSelectedOption(clone);
                            break;
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Each saved adder is matched to an available adder by XML ID or equals(). When one is
        // found, a clone of the template adder replaces the parsed one, and the saved values are
        // then restored onto that clone. An unmatched adder is kept as parsed but made
        // non-exclusive.
        Iterator entries = el.getChildren("ADDER").iterator();
        while (entries.hasNext()) {
            Element aEl = (Element)entries.next();
            Adder adder = new Adder(aEl);						

            adder.setAvailableCheck(true);
            boolean found = false;
            Vector adders = getAvailableAdders();
            for (int a = 0; a < adders.size(); a++) {
                Adder ad = (Adder)adders.elementAt(a);
                if (ad.getXMLID().equals(adder.getXMLID()) || ad.equals(adder)) {
                    Adder clone;
                    try {
                        adder.setAvailableCheck(false);
                        ad.setAvailableCheck(false);
                        clone = (Adder)ad.clone();
                        adder = clone;
                        found = true;
                        break;
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }

                }
            }
            if (!found) {
                adder.setExclusive(false);
            }
            adder.setAvailableCheck(false);
            adder.restoreFromSave(aEl);
            // An exclusive adder takes the place of an assigned adder with the same ID, such as a
            // required one getAssignedAdders inserted earlier, instead of adding a duplicate.
            // Non-exclusive adders are always appended.
            if (adder.isExclusive()) {
                if (findObjectByID(assignedAdders, adder.getXMLID()) != null) {
                    assignedAdders.setElementAt(adder, assignedAdders.indexOf(findObjectByID(assignedAdders, adder.getXMLID())));
                } else {
                    assignedAdders.add(adder);
                }
            } else {
                assignedAdders.addElement(adder);
            }
        }

        // A saved modifier is cloned from this object's available modifiers first, then from the
        // active template's modifier list. It is built fresh from the element only when neither
        // list has its XML ID. Its parent is set before its saved values are restored, and a blank
        // display falls back to its alias.
        entries = el.getChildren("MODIFIER").iterator();
        while (entries.hasNext()) {
            Element modEl = (Element)entries.next();
            Modifier mod = null;
            String xml = XMLUtility.getValue(modEl, "XMLID");
            if (xml != null && xml.trim().length() > 0) {
                for (int p = 0; p < getAvailableModifiers().size(); p++) {
                    Modifier curAdder = (Modifier)getAvailableModifiers().elementAt(p);
                    if (curAdder.getXMLID().equals(xml)) {
                        try {
                            mod = (Modifier)curAdder.clone();							
                        } catch (CloneNotSupportedException e) {
                        }
                        break;
                    }
                }
                if (mod == null) {
                    for (int t = 0; t < HeroDesigner.getActiveTemplate().getModifiers().size(); t++) {
                        Modifier m = (Modifier)HeroDesigner.getActiveTemplate().getModifiers().elementAt(t);
                        if (m.getXMLID().equals(xml)) {
                            try {
                                mod = (Modifier)m.clone();
                            } catch (CloneNotSupportedException e) {
                            }
                            break;
                        }
                    }
                }
            }
            if (mod == null) {
                mod = Modifier.getInstance(modEl);
            }
            if (mod != null) {
                mod.setParent(this);
                mod.restoreFromSave(modEl);
                if (mod.getDisplay() == null || mod.getDisplay().trim().length() == 0) {
                    mod.setDisplay(mod.getAlias());
                }
                assignedModifiers.addElement(mod);
            }
        }	

        str = XMLUtility.getValue(el, "INPUT");
        if (str != null) {
            input = str;
        }

        // OPTION is matched again, this time by XML ID. getGeneralSaveXML writes the option's XML
        // ID into OPTION, so for such saves this pass selects the same option once more; a match
        // here replaces any earlier pick.
        str = XMLUtility.getValue(el, "OPTION");
        if (str != null && str.trim().length() > 0) {
            for (int o = 0; o < options.size(); o++) {
                Adder op = (Adder)options.get(o);
                if (op.getXMLID().equals(str)) {
                    Adder clone;
                    try {
                        clone = (Adder)op.clone();
                        str = XMLUtility.getValue(el, "OPTION_ALIAS");
                        if (str != null && str.trim().length() > 0) {
                            clone.setAlias(str);
                        }
                        setSelectedOption(clone);
                        break;
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Runs last so that setAlias compares the alias against the restored levels and option.
        setAlias(alias);

    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int index) {
        position = index;
    }

    // Same lazy list as getAssignedModifiers. The save helper below uses it.
    protected Vector getModifiers() {
        if (assignedModifiers == null) {
            assignedModifiers = new Vector();
        }
        return assignedModifiers;
    }
    
    public void setPower(boolean power) {
        isPower = power;
    }

    // Writes each assigned modifier's save element in list order.
    protected void getModifierSaveXML(Element base) {
        for (int a = 0; a < getModifiers().size(); a++) {
            Modifier mod = (Modifier)getModifiers().elementAt(a);
            base.addContent(mod.getSaveXML());
        }
    }

    public void setDisplayActiveCost(boolean displayActiveCost) {
        this.displayActiveCost = displayActiveCost;
    }

    // Within this class, the only way to clear the red flag that verifyModifiers sets.
    public void setAppAdjusted(boolean appAdjusted) {
        this.appAdjusted = appAdjusted;
    }

    // Builds an HTML table of the given pixel width. Inside a List, a 35-pixel right-aligned cell
    // holds the list's prefix, and the text cell gets width minus 35 plus the list's suffix.
    // Otherwise one cell spans all three columns. Notes get an extra row only when they are
    // non-blank and marked for printout, with < and > escaped; for example, width 300 inside a
    // list gives the notes cell 255.
    public String getTableColumn2Output(int width) {
        // A compound power turns its own flag on if any child has it set, and the flag is not
        // turned off here.
        if (this instanceof CompoundPower) {
            CompoundPower pow = (CompoundPower)this;
            for (int pw = 0; pw < pow.getPowers().size(); pw++) {
                GenericObject ob = (GenericObject)pow.getPowers().get(pw);
                if (ob.appAdjusted) {
                    appAdjusted = true;
                    break;
                }
            }
        }

        String color = "";
        if (appAdjusted) {
            color = " color=\"red\" ";
        }
        
        String result = "<html><table width=" + width + " cellpadding=0 cellspacing=0 border=0><tr>";
        String disp = "" + getColumn2Output();
        if (getParentList() != null) {
            result = result + "<td width=\"35\" valign=\"top\" align=\"right\"" + color + ">&nbsp;" + getParentList().getColumn2Prefix(this).trim() + "&nbsp;&nbsp;</td>";
            result = result + "<td valign=\"top\" align=\"left\" colspan=2 width=" + (width-35) + color + ">" + disp + getParentList().getColumn2Suffix(this) + "</td></tr>";
        } else {
            result = result + "<td valign=\"top\" align=\"left\" colspan=3 width=" + width + color + ">" + disp + "</td></tr>";
        }
        if (getNotes() != null && getNotes().trim().length() > 0 && isIncludeNotesInPrintout()) {
            String notes = getNotes().replaceAll("<", "&lt;").replaceAll(">", "&gt;");
            result = result + "<tr><td></td><td width=\"10\"></td><td valign=\"top\" align=\"left\" width=" + (getParentList() != null ? width-45 : width-10) + color + "><b>Notes:&nbsp;</b>" + notes + "</td></tr>";
        }
        result = result + "</table></html>";
        return result;
    }

    // Real cost rounded up, followed by the parent list's suffix for this object.
    public String getColumn1Output() {
        String result = "";
        result = "" + Rounder.roundUp(getRealCost());
        if (parent != null) {
            result = result + parent.getColumn1Suffix(this);
        }
        return result;
    }

    // Blank when END use is zero or less, otherwise the number.
    public String getColumn3Output() {
        String result = "";
        if (getEndUsage() > 0) {
            result = "" + getEndUsage();
        }
        return result;
    }

    // compareTo uses this to break ties between equal positions. The base version returns
    // toString(), which reads preferences.
    public String getSortingValue() {
        return toString();
    }

    // Accepts every adder.
    public boolean canAdd(Adder adder) {
        return true;
    }

    // Divides the active cost by the active points per END, then applies the modifier rules. For
    // example, active 40 at 10 per END gives 4; a REDUCEDEND with option HALFEND makes it 4 * 0.5
    // = 2, and any other REDUCEDEND option gives 0. Modifiers of the parent list, or of the main
    // power's list, are checked along with the object's own.
    public int getEndUsage() {
        int perEnd = getAPPerEnd();
        double active = getActiveCost();
        double mult = 1;

        // Works on a copy, so the list modifiers can be added without touching the object's own
        // vector.
        Vector mods = (Vector)getAssignedModifiers().clone();
        List parent = getParentList();
        if (parent == null && getMainPower() != null) {
            parent = getMainPower().getParentList();
        }
        if (parent != null) {
            Vector objMods = parent.getAssignedModifiers();
            for (int m = 0; m < objMods.size(); m++) {
                Modifier mod = (Modifier)objMods.elementAt(m);
                if (getParentList() instanceof ElementalControl) {
                    mods.addElement(mod);
                } else {
                    mods.addElement(mod);
                }
            }
        }
        // The checks run in order, and later ones can override earlier ones. CHARGES zeroes
        // perEnd, then COSTSEND restores it from the rules, or from getAPPerEnd when no hero is
        // active.
        if (findObjectByID(mods, "CHARGES") != null) {
            perEnd = 0;
        }
        if (findObjectByID(mods, "COSTSEND") != null) {
            perEnd = (HeroDesigner.getActiveHero() != null) ? HeroDesigner.getActiveHero().getRules().getAPPerEND() : getAPPerEnd();
        }
        if (findObjectByID(mods, "REDUCEDEND") != null) {
            Modifier mod = (Modifier)findObjectByID(mods, "REDUCEDEND");
            if (mod.getSelectedOption().getXMLID().equals("HALFEND")) {
                mult = 0.5;
            } else {
                perEnd = 0;
            }
            // Active cost is recomputed with this modifier's own value left out of the advantage
            // sum.
            active = getActiveCost(mod.getXMLID());
        }
        if (findObjectByID(mods, "COSTSENDONLYTOACTIVATE") != null) {
            active = getActiveCost(((Modifier)findObjectByID(mods, "COSTSENDONLYTOACTIVATE")).getXMLID());
        }
        // Without a CIRCUMSTANCE adder, the multiplier is the selected option's level value
        // rounded to a whole number, so 2 doubles the END.
        if (findObjectByID(mods, "INCREASEDEND") != null) {
            Modifier mod = (Modifier)findObjectByID(mods, "INCREASEDEND");
            if (findObjectByID(mod.getAssignedAdders(), "CIRCUMSTANCE") == null) {
                mult = (int)Rounder.roundHalfUp(mod.getSelectedOption().getLevelValue());
            }
        }		

        // Divides by the same multiplier that getTotalCost applies to DEFENSE objects under an
        // Automaton NOSTUN option, which backs that multiplier out of the END basis.
        if (getTypes().contains("DEFENSE") && HeroDesigner.getActiveHero() != null && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON") != null) {
            Automaton auto = (Automaton)findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON");
            if (auto.getSelectedOption().getXMLID().toUpperCase().startsWith("NOSTUN")) {
                active = active / auto.getDefenseCostMultiplier();
            }
        }

        double endCost = 0;
        if (perEnd != 0) {

            endCost = active / perEnd;
            }

        // The minimum of 1 is applied before and after the multiplier. Active 4 at 10 per END
        // (0.4) still costs 1, and if halving leaves a value that rounds to 0, it is raised to 1
        // again.
        if (Rounder.roundHalfDown(endCost) == 0 && active > 0 && perEnd != 0) {
            endCost = 1;
        }

        endCost = Rounder.roundHalfDown(endCost) * mult;
        if (Rounder.roundHalfDown(endCost) == 0 && active > 0 && perEnd != 0) {
            endCost = 1;
        }
        // A negative result is clamped to 0.
        if (endCost < 0) {
            endCost = 0;
        }
        return (int)Rounder.roundHalfDown(endCost);
    }


    // Writes the shared attributes that restoreFromSave reads back, with OPTION and OPTIONID both
    // holding the option's XML ID. Price, weight and carried are written only for equipment,
    // PARENTID only when positive, and ULTRA_SLOT only under a Multipower. Price is the stored
    // field, not the converted value getPrice returns. Notes go in a child element, and adders and
    // modifiers follow as children.
    public final Element getGeneralSaveXML() {
        Element result = new Element(_DEF);
        result.setAttribute("XMLID", getXMLID());
        result.setAttribute("ID", "" + getID());

        result.setAttribute("BASECOST", "" + getBaseCost());
        result.setAttribute("LEVELS", "" + getLevels());
        result.setAttribute("ALIAS", "" + getAlias());
        result.setAttribute("POSITION", "" + getPosition());
        result.setAttribute("MULTIPLIER", "" + getMultiplier());
        if (getUseENDReserve()) {
            result.setAttribute("USE_END_RESERVE", "Yes");
        }
        result.setAttribute("SHOW_ACTIVE_COST", (displayActiveCost ? "Yes" : "No"));


        if (isEquipment()) {
            result.setAttribute("PRICE", "" + price);
            result.setAttribute("WEIGHT", "" + weight);
            result.setAttribute("CARRIED", (carried ? "Yes" : "No"));
        }

        if (getSelectedOption() != null) {
            result.setAttribute("OPTION", getSelectedOption().getXMLID());
            result.setAttribute("OPTIONID", getSelectedOption().getXMLID());
            result.setAttribute("OPTION_ALIAS", getSelectedOption().getAlias());
        }
        result.setAttribute("LEVELS", "" + getLevels());

        Element noteEl = new Element("NOTES");
        noteEl.setText(getNotes());
        result.addContent(noteEl);
        result.setAttribute("INCLUDE_NOTES_IN_PRINTOUT", (isIncludeNotesInPrintout() ? "Yes" : "No"));

        if (getParentID() > 0) {
            result.setAttribute("PARENTID", "" + getParentID());
            if (getParentList() instanceof Multipower) {
                result.setAttribute("ULTRA_SLOT", (isUltra() ? "Yes" : "No"));
            }
        }

        if (getName() != null) {
            result.setAttribute("NAME", getName());
        }

        if (getInput() != null && getInput().trim().length() > 0) {
            result.setAttribute("INPUT", (getInput() == null ? "" : getInput()));
        }

        getAdderSaveXML(result);
        getModifierSaveXML(result);

        return result;
    }

    public long getParentID() {
        return parentID;
    }



    public CompoundPower getMainPower() {
        return mainPower;
    }

    public void setMainPower(CompoundPower mainPower) {
        this.mainPower = mainPower;
    }

	// The counter only grows, so as long as the clock does not go back, each call gives a larger
	// ID than the last. For example, two calls in millisecond 1000 with the counter at 7 give 1007
	// and then 1008.
	public void resetID() {
		id = System.currentTimeMillis() + idCount++;
	}
	
	// Enforces the minimum on read, because init and restoreFromSave write levels without
	// clamping. The maximum is not checked here.
	public int getLevels() {
		int level = levels;
		if (level < getMinimumLevel()) {
			level = getMinimumLevel();
		}
		return level;
	}

	public double getBaseCost() {
		return baseCost;
	}
	
	public void setBaseCost(double cost) {
		baseCost = cost;
	}
	
	public void setDefinition(String def) {
		definition = def;
	}
	
	public String getDefinition() {
		return definition;
	}
	
    public void setMinimumCost(double min) {
        minimumCost = min;
    }
    public double getMinimumCost() {
        return minimumCost;
    }

	// Returns the live field, not a copy, and the loop below may grow it on any call. It matches
	// by XML ID and marks each added clone selected. Only this object's own available adders are
	// scanned, not those of the selected option.
	public Vector getAssignedAdders() {
		if (assignedAdders == null) {
			assignedAdders = new Vector();
		}
		if (availableAdders == null) {
			availableAdders = new Vector();
		}
		
		// Required available adders are automatically added to the assigned list.
		for (int a = 0; a < availableAdders.size(); a++) {
			Adder av = (Adder)availableAdders.elementAt(a);
			if (av.isRequired()) {               
				if (findObjectByID(assignedAdders, av.getXMLID()) == null) {
					try {
						Adder clone = (Adder)av.clone();
						clone.setSelected(true);
						assignedAdders.addElement(clone);
					} catch (CloneNotSupportedException e) {
					}
				}
			}            
		}
		return assignedAdders;
	}
    
    public Vector getAssignedModifiers() {
        if (assignedModifiers == null) {
            assignedModifiers = new Vector();
        }
        return assignedModifiers;
    }

	// Returns a copy of the object's own modifiers plus those of the parent list (or, with no
	// parent, the main power's list) whose XML ID is not already present. Where both have the same
	// ID, the object's own modifier is kept.
	public Vector getAllAssignedModifiers() {
		Vector result = (Vector)getAssignedModifiers().clone();
		List parList = getParentList();
		if (parList == null && getMainPower() != null) {
			parList = getMainPower().getParentList();
		}
		if (parList != null) {
			for (int m = 0; m < parList.getAssignedModifiers().size(); m++) {
				Modifier mod = (Modifier)parList.getAssignedModifiers().get(m);
				if (findObjectByID(result, mod.getXMLID()) == null) {
					result.add(mod);
				}
			}
		}
		return result;
	}
    
    // Builds a fresh vector on each call from the template adders plus those of the selected
    // option, so adding to the result changes nothing here.
    public Vector getAvailableAdders() {
        if (availableAdders == null) {
            availableAdders = new Vector();
        }
        Vector result = new Vector();
        result.addAll(availableAdders);
        if (getSelectedOption() != null) {
            result.addAll(getSelectedOption().getAvailableAdders());
        }
        return result;
    }    

    // The returned vector is a shallow copy: the modifiers themselves are shared, and each call
    // sets their parent to this object. A selected option's modifier is added only when no
    // modifier with the same XML ID is already there.
    public Vector getAvailableModifiers() {
        if (availableModifiers == null) {
            availableModifiers = new Vector();
        }
        Vector result = (Vector)availableModifiers.clone();
        for (int m = 0; m < result.size(); m++) {
            Modifier mod = (Modifier)result.get(m);
            mod.setParent(this);
        }
        if (getSelectedOption() != null) {
            for (int m = 0; m < getSelectedOption().getAvailableModifiers().size(); m++) {
                Modifier mod = (Modifier)getSelectedOption().getAvailableModifiers().get(m);
                if (findObjectByID(result, mod.getXMLID()) == null) {
                    mod.setParent(this);
                    result.add(mod);
                }
            }
        }
        if (this instanceof Modifier) {
            return result;
        }
        return result;
        
    }
    
	public void setAssignedAdders(Vector assignedAdders) {
		this.assignedAdders = assignedAdders;
	}
	public void setAssignedModifiers(Vector assignedModifiers) {
		this.assignedModifiers = assignedModifiers;
	}
	public void setAvailableAdders(Vector availableAdders) {
		this.availableAdders = availableAdders;
	}
	public void setAvailableModifiers(Vector availableModifiers) {
		this.availableModifiers = availableModifiers;
	}
	// Uses the abbreviation when the preference is on and one exists, then replaces the first
	// [LVL], in any case, with the level count. For example, "[LVL] Points" at 5 levels gives "5
	// Points", and with levelPower 2 at 3 levels it gives "8 Points". levelMultiplier is not
	// applied in this method.
	public String getDisplay() {
		if (display == null || display.trim().length() == 0) {
			display = "";
		}
		String disp = display;
		if (HeroDesigner.getInstance().getPrefs().useAbbreviations() && abbreviation != null && abbreviation.trim().length() > 0) {
			disp = getAbbr();
		}

		if (disp.toUpperCase().indexOf("[LVL]") >= 0) {
			String pre = disp.substring(0, disp.toUpperCase().indexOf("[LVL]"));
			String suff = disp.substring(disp.toUpperCase().indexOf("[LVL]") + 5, disp.length());
			String lvl = "" + NumberFormat.getInstance().format(getLevels());
			if (levelPower != 1) {
				lvl = "" + NumberFormat.getInstance().format((long)(Math.pow(levelPower, getLevels())));
			}
			return pre + lvl + suff;
		} 
		return disp;
	}
	// Rewrites the stored abbreviation on each call; with the WG preference on it becomes the WG
	// abbreviation, or the alias when there is none. When display has [LVL], an abbreviation equal
	// to display is rebuilt around the level text, one with its own marker has the marker
	// replaced, and otherwise its first number is swapped, e.g. "Leap 12m" with level text 14
	// becomes "Leap 14m". Since the result is stored, later calls use the number swap, which runs
	// only while adjustAliasWithLevels is on.
	public String getAbbr() {
		if (abbreviation == null) {
			abbreviation = getAlias();
		}
		if (HeroDesigner.getInstance().getPrefs().useWG()) {
			if (wgAbbreviation == null) {
                abbreviation = getAlias();
			} else {
				abbreviation = wgAbbreviation;
			}
		}
		// The level text is built the same way as in setAlias: levels times levelMultiplier, or
		// the multiplier times levelPower raised to the levels.
		if (display != null && display.indexOf("[LVL]") >= 0 && (adjustAliasWithLevels || abbreviation.indexOf("[LVL]") >= 0)) {
			boolean alSame = abbreviation.equals(display);
			String pre = "";
			String suff = "";
			if (display.indexOf("[LVL]") > 0) {
				pre = display.substring(0, display.indexOf("[LVL]"));
			}
			if (display.indexOf("[LVL]") + 5 < display.length()) {
				suff = display.substring(+ display.indexOf("[LVL]") + 5, display.length());
			}
			String lvl = "" + NumberFormat.getInstance().format(getLevels() * getLevelMultiplier());
			if (levelPower != 1) {
				lvl = "" + NumberFormat.getInstance().format((long)(getLevelMultiplier() * Math.pow(levelPower, getLevels())));
			}
			if (alSame) {
				abbreviation = pre + lvl + suff;
			} else {
				if (abbreviation.indexOf("[LVL]") < 0) {
					int start = -1;
					int end = -1;
					for (int e = 0; e < abbreviation.length(); e++) {
						char ch = abbreviation.charAt(e);
						if (Character.isDigit(ch) && start == -1) {
							start = e;
						} else if (!Character.isDigit(ch) && ch != ',' && start >= 0 && end == -1) {
							end = e;
							break;
						}
					}
					if (start >= 0) {
						String before = abbreviation.substring(0, start);
						String after = "";
						if (end > start) {
							after = abbreviation.substring(end, abbreviation.length());
						}
						abbreviation = before + lvl + after;
					}
				} else {
					pre = "";
					suff = "";					
					if (abbreviation.indexOf("[LVL]") > 0) {
						pre = abbreviation.substring(0, abbreviation.indexOf("[LVL]"));
					} 
					if (abbreviation.indexOf("[LVL]") + 5 < abbreviation.length()) {
						suff = abbreviation.substring(abbreviation.indexOf("[LVL]") + 5, abbreviation.length());
					}
					abbreviation = pre + lvl + suff;
				}
			}
		}
		return abbreviation == null ? "" : abbreviation;
	}

	// Also rewrites the stored alias. With abbreviations on, the WG or plain abbreviation (as the
	// WG preference picks) replaces it whenever non-blank, and a null alias falls back to display,
	// then to empty. The level handling mirrors getAbbr, so a user alias whose number did not
	// match in setAlias keeps its typed number.
	public String getAlias() {
		if (HeroDesigner.getInstance().getPrefs().useWG() && HeroDesigner.getInstance().getPrefs().useAbbreviations() && wgAbbreviation != null && wgAbbreviation.trim().length() > 0) {
			alias = wgAbbreviation;
		} else if (!HeroDesigner.getInstance().getPrefs().useWG() && HeroDesigner.getInstance().getPrefs().useAbbreviations() && abbreviation != null && abbreviation.trim().length() > 0) {
			alias = abbreviation;
		}
        if (alias == null) {
            alias = display;
        }
        if (alias == null) {
            alias = "";
        }
		if (display != null && display.indexOf("[LVL]") >= 0 && (adjustAliasWithLevels || alias.indexOf("[LVL]") >= 0)) {
			boolean alSame = alias.equals(display);
			String pre = "";
			String suff = "";
			if (display.indexOf("[LVL]") > 0) {
				pre = display.substring(0, display.indexOf("[LVL]"));
			}
			if (display.indexOf("[LVL]") + 5 < display.length()) {
				suff = display.substring(+ display.indexOf("[LVL]") + 5, display.length());
			}
			String lvl = "" + NumberFormat.getInstance().format(getLevels() * getLevelMultiplier());
			if (levelPower != 1) {
				lvl = "" + NumberFormat.getInstance().format((long)(getLevelMultiplier() * Math.pow(levelPower, getLevels())));
			}
			if (alSame) {
				alias = pre + lvl + suff;
			} else {                				
				if (alias.indexOf("[LVL]") < 0) {
					int start = -1;
					int end = -1;
					for (int e = 0; e < alias.length(); e++) {
						char ch = alias.charAt(e);
						if (Character.isDigit(ch) && start == -1) {
							start = e;
						} else if (!Character.isDigit(ch) && ch != ',' && start >= 0 && end == -1) {
							end = e;
							break;
						}
					}
					if (start >= 0) {
						String before = alias.substring(0, start);
						String after = "";
						if (end > start) {
							after = alias.substring(end, alias.length());
						}
						alias = before + lvl + after;
					}
				} else {
					pre = "";
					suff = "";					
					if (alias.indexOf("[LVL]") > 0) {
						pre = alias.substring(0, alias.indexOf("[LVL]"));
					} 
					if (alias.indexOf("[LVL]") + 5 < alias.length()) {
						suff = alias.substring(alias.indexOf("[LVL]") + 5, alias.length());
					}
					alias = pre + lvl + suff;
				}
			}
		}

        return alias == null ? "" : alias;
	}
	
	// dynamicDisplay is recomputed here, and it is true only when the text contains "[LVL]" in
	// that exact case.
	public void setDisplay(String display) {
		this.display = display;
		if (this.display != null && this.display.indexOf("[LVL]") >= 0) {
			dynamicDisplay = true;
		} else {
			dynamicDisplay = false;
		}
	}
	public boolean isDynamicDisplay() {
		return dynamicDisplay;
	}
	public int getLevelMultiplier() {
		return levelMultiplier;
	}
	public void setLevelMultiplier(int levelMultiplier) {
		this.levelMultiplier = levelMultiplier;
	}
	// A blank label is replaced by the default and stored.
	public String getOptionLabel() {
		if (optionLbl == null || optionLbl.trim().length() == 0) {
			optionLbl = "Options";
		}
		return optionLbl;
	}
	public String getLevelsLabel() {
		if (levelsLbl == null || levelsLbl.trim().length() == 0) {
			levelsLbl = "Levels";
		}
		return levelsLbl;
	}
	// Reads the raw template types, without the ATTACK and MENTAL tags that getTypes derives from
	// modifiers.
	public boolean containsType(String type) {
		return types.contains(type);
	}
	// Returns a copy of the template types plus derived tags: ATTACK when a UOO modifier has
	// option UAA, and MENTAL when BOECV is present.
	public Vector getTypes() {
		if (types == null) {
			types = new Vector();
		}
		Vector result = (Vector)types.clone();
		if (findObjectByID(getAssignedModifiers(), "UOO") != null) {
			Modifier mod = (Modifier)findObjectByID(getAssignedModifiers(), "UOO");
			if (mod.getSelectedOption() != null && mod.getSelectedOption().getXMLID().equals("UAA")) {
				result.add("ATTACK");
			}
		}
		if (findObjectByID(getAssignedModifiers(), "BOECV") != null) {
			result.add("MENTAL");
		}
		return result;
	}
	public void setTypes(Vector types) {
		this.types = types;
	}
	public double getMultiplier() {
		return multiplier;
	}
	public void setMultiplier(double multiplier) {
		this.multiplier = multiplier;
	}
	
	// Copies adders, modifiers, options and the selected option one by one so the copy can be
	// edited apart from the source, and points the copied modifiers at the copy. An exclusive
	// adder whose XML ID is already in the copy is dropped. Types are taken from getTypes, so
	// derived tags are copied in. setSelectedOption reapplies the option's costs to the copy, and
	// the final resetID replaces the ID copied at the start.
	public Object clone() throws CloneNotSupportedException {
		GenericObject object = (GenericObject)super.clone();
		object.setID(getID());
		object.setPower(isPower());
        Vector adders = new Vector();
        if (assignedAdders != null) {
            for (int a = 0; a < getAssignedAdders().size(); a++) {
                GenericObject ad = (GenericObject)getAssignedAdders().get(a);
                GenericObject clone = (GenericObject)ad.clone();
                if (!clone.isExclusive() || findObjectByID(adders, clone.getXMLID()) == null) {
                    adders.add(clone);
                }
            }
        }
        object.setAssignedAdders(adders);
		Vector mods = new Vector();
		if (assignedModifiers == null) {
			assignedModifiers = new Vector();
		}
		for (int m = 0; m < assignedModifiers.size(); m++) {
			Modifier mod = (Modifier)assignedModifiers.elementAt(m);
			mod = (Modifier)mod.clone();
			mod.setParent(object);
			mods.addElement(mod);
		}
		object.setAssignedModifiers(mods);
		if (availableAdders != null) {
			Vector adds = new Vector();
			for (int a = 0; a < availableAdders.size(); a++) {
				adds.add((Adder)((Adder)availableAdders.get(a)).clone());
			}
			object.setAvailableAdders(adds);
		}
		if (availableModifiers != null) {
			Vector mds = new Vector();
			for (int m = 0; m < availableModifiers.size(); m++) {
				mds.add((Modifier)((Modifier)availableModifiers.get(m)).clone());
			}
			object.setAvailableModifiers(mds);		
		}

		if (examples != null) {
			object.setExamples((Vector)examples.clone());
		}
		object.setTypes((Vector)getTypes().clone());
        if (options != null) {
            Vector tOps = new Vector();
            for (int o = 0; o < options.size(); o++) {
                tOps.addElement(((Adder)options.get(o)).clone());
            }
            object.setOptions(tOps);
        }

        // The option clone keeps the source option's ID before it is handed to setSelectedOption.
        if (getSelectedOption() != null) {
            GenericObject cclone = (GenericObject)getSelectedOption().clone();
            cclone.setID(getSelectedOption().getID());
            object.setSelectedOption((Adder)cclone);
        } else {
            object.setSelectedOption(null);
        }
		
		object.resetID();
		return object;				
	}	
	
	// Orders by position first, then by sorting value; for example, positions 2 and 5 give -3. An
	// argument that is not a GenericObject is compared by toString().
	public int compareTo(Object o1) {
		if (o1 instanceof GenericObject) {
			GenericObject ob1 = (GenericObject)o1;
            if (getPosition() == ob1.getPosition()) {
                return getSortingValue().compareTo(ob1.getSortingValue());
            } else {
                return getPosition() - ob1.getPosition();
            }
		} else {
			return toString().compareTo(o1.toString());
		}
	}

	// Identity is the ID alone. A clone that keeps its ID, as setSelectedOption arranges for
	// options, equals its source.
	public boolean equals(Object o) {
		if (o instanceof GenericObject) {
			if (((GenericObject)o).getID() == id) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	// NND, AVLD and BOECV cancel the template's BODY flag. A DOESBODY modifier, checked last,
	// turns it on regardless.
	public boolean doesBODY() {
		boolean body = doesBODY;
		if (body) {
			if (findObjectByID(getAssignedModifiers(), "NND") != null) {
				body = false;
			}
			if (findObjectByID(getAssignedModifiers(), "AVLD") != null) {
				body = false;
			}
			if (findObjectByID(getAssignedModifiers(), "BOECV") != null) {
				body = false;
			}
		}
		if (!body && findObjectByID(getAssignedModifiers(), "DOESBODY") != null) {
			body = true;
		}
		return body;
	}

	public boolean doesDamage() {
		return doesDamage;
	}

	// The checks run in order: NND and BOECV clear the flag, DOESBODY or DOESKB set it, and NOKB
	// clears it again, so NOKB wins over every other modifier.
	public boolean doesKnockback() {
		boolean kb = doesKnockback;
		if (findObjectByID(getAssignedModifiers(), "NND") != null) {
			kb = false;
		}
		if (findObjectByID(getAssignedModifiers(), "BOECV") != null) {
			kb = false;
		}
		if (findObjectByID(getAssignedModifiers(), "DOESBODY") != null) {
			kb = true;
		}
		if (!kb && findObjectByID(getAssignedModifiers(), "DOESKB") != null) {
			kb = true;
		}
		if (kb && findObjectByID(getAssignedModifiers(), "NOKB") != null) {
			kb = false;
		}
		return kb;
	}
        
	public Enhancer getEnhancerApplied() {
		return enhancerApplied;
	}
	
	// Keeps parentID in step with the list. A null list gives -1, which getGeneralSaveXML does not
	// save.
	public void setParent(List p) {
		parent = p;
		if (parent != null) {
			parentID = parent.getID();
		} else {
			parentID = -1;
		}
	}
	public List getParentList() {
		return parent;
	}

	// Inside a List, the list decides the child's real cost; otherwise the full calculation in
	// getRealCostPreList runs.
	public double getRealCost() {
		if (parent != null) {
			return parent.getRealCostForChild(this);
		}
		return getRealCostPreList();
	}

	
	// Divides the active cost by 1 plus the size of the summed limitation values; for example,
	// active 35 with limitations -0.5 and -0.25 gives 35 / 1.75 = 20. Limitations come from this
	// object and its parent list (or main power's list). The list's VPP-type ones, CHARGES under a
	// Multipower, and ones the object already has are skipped, unless the ID is one of the generic
	// custom ones.
	public double getRealCostPreList() {
		// Cleared first, so afterwards it names only an enhancer that applied during this call.
		enhancerApplied = null;
		double cost = getActiveCost();
		boolean modsApplied = false;
		double total = 0;
		for (int m = 0; m < assignedModifiers.size(); m++) {
			Modifier mod = (Modifier)assignedModifiers.elementAt(m);
			if (mod.getTotalValue() < 0) {
				total = total + mod.getTotalValue();
				modsApplied = true;
			}
		}
		List parList = getParentList();
		if (parList == null && getMainPower() != null) {
			parList = getMainPower().getParentList();
		}
		if (parList != null) {
			Vector list = parList.getAssignedModifiers();
			for (int m = 0; m < list.size(); m++) {
				Modifier mod = (Modifier)list.elementAt(m);
	
				if (mod.getTypes().contains("VPP")) {
					continue;
				}
                if (mod.getXMLID().equals("CHARGES") && getParentList() instanceof Multipower) {
                    continue;
                }
				if (mod.getTotalValue() < 0 && 
					(findObjectByID(assignedModifiers, mod.getXMLID()) == null || mod.getXMLID().equals(_DEF) || mod.getXMLID().equals("CUSTOM_MODIFIER") || mod.getXMLID().equals("MODIFIER"))) {
				
					total = total + mod.getTotalValue();
					modsApplied = true;
				}                
			}
		}
		
		// Rounding happens only when some limitation applied, so a cost with no limitations keeps
		// any fraction.
		cost = cost / (1 + Math.abs(total));
		if (modsApplied) {
			cost = Rounder.roundHalfDown(cost);
		}
		// Apply enhancers here
		if (getTypes() != null && getTypes().size() > 0 && !(this instanceof Enhancer) && HeroDesigner.getActiveHero() != null) {
			// The first enhancer among the hero's skills whose type matches any of this object's
			// types takes off its cost savings and leaves at least 1 of a positive cost. For
			// example, cost 5 with savings 1 gives 4, and cost 1 with savings 1 gives 1. Perks are
			// then searched the same way, so one skill and one perk can both apply. Only a skill
			// enhancer records this object in its list.
			boolean enApplied = false;
			Vector v = HeroDesigner.getActiveHero().getSkills();
			for (int s = 0; s < v.size(); s++) {
				Object ob = v.elementAt(s);
				if (ob instanceof Enhancer) {
					Enhancer en = (Enhancer)ob;
					for (int t = 0; t < getTypes().size(); t++) {
						String str = getTypes().elementAt(t).toString();
						if (en.appliesToType(str)) {
							enhancerApplied = en;
							enApplied = true;
							if (!en.getObjects().contains(this)) {
								en.getObjects().addElement(this);
							}
							if (cost > en.getCostSavings()) {
								cost = cost - en.getCostSavings();
								break;
							} else {
								if (cost > 0) {
									cost = 1;
								}
								break;							
							}
						}
					}
				}
				if (enApplied) {
					break;
				}
			}
			enApplied = false;
			v = HeroDesigner.getActiveHero().getPerks();
			for (int s = 0; s < v.size(); s++) {
				Object ob = v.elementAt(s);
				if (ob instanceof Enhancer) {
					Enhancer en = (Enhancer)ob;
					for (int t = 0; t < getTypes().size(); t++) {
						String str = getTypes().elementAt(t).toString();
						if (en.appliesToType(str)) {
							enhancerApplied = en;
							enApplied = true;
							if (cost > en.getCostSavings()) {
								cost = cost - en.getCostSavings();
								break;
							} else {
								if (cost > 0) {
									cost = 1;
								}
								break;							
							}
						}
					}
				}
				if (enApplied) {
					break;
				}
			}			
		}
	// Catch minimums
		if (cost < 1 && (getActiveCost() > 0 || (getLevels() > 0 && getAssignedAdders().size() == 0 && getBaseCost() >= 0))) {
			// Raised to 1 when the active cost is positive, or when there are levels, no assigned
			// adders and a non-negative base cost.
			cost = 1;
		}
        // Under rules that allow multipliers, the object's own multiplier is used when it is not
        // 1, and otherwise the parent list's; for example, cost 20 with multiplier 0.5 gives 10.
        if (HeroDesigner.getActiveHero() != null && HeroDesigner.getActiveHero().getRules().multiplierAllowed() && getMultiplier() != 1.0) {
            cost = Rounder.roundHalfDown(cost*getMultiplier());
		} else if (HeroDesigner.getActiveHero() != null && HeroDesigner.getActiveHero().getRules().multiplierAllowed() && parList != null && parList.getMultiplier() != 1.0) {
			cost = Rounder.roundHalfDown(cost*parList.getMultiplier());
		}
		return cost;
	}
	
	// Lists first the adders that have sub-adders or are groups and are selected, then all the
	// others. Each part is sorted ignoring case, blank entries are dropped, and the rest are
	// joined with ", ". Each adder supplies its own text through addAliasToVector.
	public String getAdderString() {
		Vector startAt1 = new Vector();
		Vector startAt0 = new Vector();
		for (int i = 0; i < getAssignedAdders().size(); i++) {
			Adder v = (Adder)getAssignedAdders().elementAt(i);
			if ((v.getAvailableAdders().size() > 0 || v.isGroup()) && v.isSelected()) {
				v.addAliasToVector(startAt1);
			} else {
				v.addAliasToVector(startAt0);
			}
		}

		Collections.sort(startAt1, 
						 new Comparator() {
							public int compare(Object o1, Object o2) {
								return o1.toString().toUpperCase().compareTo(o2.toString().toUpperCase());
							}
							public boolean equals(Object o1) {
								return false;
							}
						});
		Collections.sort(startAt0, 
						 new Comparator() {
							public int compare(Object o1, Object o2) {
								return o1.toString().toUpperCase().compareTo(o2.toString().toUpperCase());
							}
							public boolean equals(Object o1) {
								return false;
							}
						});
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < startAt1.size(); i++) {
			if (startAt1.elementAt(i).toString().trim().length() > 0) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(startAt1.elementAt(i).toString().trim());
			}
		}
		for (int i = 0; i < startAt0.size(); i++) {
			if (startAt0.elementAt(i).toString().trim().length() > 0) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(startAt0.elementAt(i).toString().trim());
			}
		}

		return sb.toString();
	}

	public void setOptions(Vector options) {
		this.options = options;
	}

	public Vector getOptions() {
		if (options == null) {
			options = new Vector();
		}		
		return options;
	}

    // Same as getActiveCost() except that modifiers with the given XML ID are left out of the
    // advantage sum, on the object and on the list. getEndUsage uses it to take a modifier out of
    // the cost it bases END on.
    public double getActiveCost(String xml) {
        double total = getTotalCost();
        double mods = 0;
        boolean applied = false;
        for (int m = 0; m < assignedModifiers.size(); m++) {
            Modifier mod = (Modifier)assignedModifiers.elementAt(m);
            if (mod.getTotalValue() > 0 && !mod.getXMLID().equals(xml)) {
                mods = mods + mod.getTotalValue();
                applied = true;
            }
        }
        List parList = getParentList();
        if (parList == null && getMainPower() != null) {
            parList = getMainPower().getParentList();
        }
        if (parList != null) {
            Vector list = parList.getAssignedModifiers();
            for (int m = 0; m < list.size(); m++) {
                Modifier mod = (Modifier)list.elementAt(m);
                if (mod.getTypes().contains("VPP")) {
                    continue;
                }
                if (mod.getXMLID().equals("CHARGES") && parList instanceof Multipower) {
                    continue;
                }
                if (mod.getTotalValue() > 0 && !mod.getXMLID().equals(xml) &&
                    (findObjectByID(assignedModifiers, mod.getXMLID()) == null || mod.getXMLID().equals(_DEF) || mod.getXMLID().equals("CUSTOM_MODIFIER") || mod.getXMLID().equals("MODIFIER")) &&
                    !(parList instanceof Multipower) &&
                    !(parList instanceof ElementalControl)) {
                    mods = mods + mod.getTotalValue();
                    applied = true;
                }
            }
        }

        total = total * (1 + mods);
        
        if (applied) {
            total = Rounder.roundHalfDown(total);
        }
        return total;
    }

	// Multiplies the total cost by 1 plus the sum of positive modifier values; for example, total
	// 20 with +0.5 and +0.25 gives 20 * 1.75 = 35. List advantages count only when the list is
	// neither a Multipower nor an ElementalControl, and even then VPP-type ones and ones the
	// object already carries are skipped, unless the ID is one of the generic custom ones.
	// Rounding applies only when some advantage counted.
	public double getActiveCost() {
		double total = getTotalCost();
		double mods = 0;
		boolean applied = false;
		for (int m = 0; m < assignedModifiers.size(); m++) {
			Modifier mod = (Modifier)assignedModifiers.elementAt(m);
			if (mod.getTotalValue() > 0) {
				mods = mods + mod.getTotalValue();
				applied = true;
			}
		}
		List parList = getParentList();
		if (parList == null && getMainPower() != null) {
			parList = getMainPower().getParentList();
		}
		if (parList != null) {
			Vector list = parList.getAssignedModifiers();
			for (int m = 0; m < list.size(); m++) {
				Modifier mod = (Modifier)list.elementAt(m);
				
				if (mod.getTypes().contains("VPP")) {
					continue;
				}
                if (mod.getXMLID().equals("CHARGES") && parList instanceof Multipower) {
                    continue;
                }

				if (mod.getTotalValue() > 0 && 
					(findObjectByID(assignedModifiers, mod.getXMLID()) == null || mod.getXMLID().equals(_DEF) || mod.getXMLID().equals("CUSTOM_MODIFIER") || mod.getXMLID().equals("MODIFIER")) &&
					!(parList instanceof Multipower) &&
					!(parList instanceof ElementalControl)) {
					mods = mods + mod.getTotalValue();
					applied = true;
				}
			}
		}
	
		total = total * (1 + mods);
		
		if (applied) {
			total = Rounder.roundHalfDown(total);
		}
		return total;
	}

	// Each assigned modifier is checked with mod.included(), where an empty string means legal.
	// Illegal ones are reported in a dialog and, when the removeIllegalMods preference is on, left
	// out. Returns false only after such a removal for an included() reason or when a
	// CompoundPower child fails; with removal off it returns true. Every call stamps
	// lastEdit.
	public boolean verifyModifiers() {
		// A compound power checks each child first and stops at the first child that fails,
		// marking itself adjusted.
		if (this instanceof CompoundPower) {
			CompoundPower pow = (CompoundPower)this;
			for (int p = 0; p < pow.getPowers().size(); p++) {
				GenericObject power = (GenericObject)pow.getPowers().get(p);
				if (!power.verifyModifiers()) {
					appAdjusted = true;
					return false;
				}
			}		
		}
        lastEdit = System.currentTimeMillis();
		boolean result = true;
		if (HeroDesigner.getInstance().getPrefs().checkModsDuringEdit() && !(this instanceof Disadvantage) && !(this instanceof NakedModifier)) {
			boolean remove = HeroDesigner.getInstance().getPrefs().removeIllegalMods();
			Vector assignedModifiers = getAssignedModifiers();
			String pre = "";
            // When the main window is not showing, the message names the active hero's character.
            if (!HeroDesigner.getInstance().isShowing()) {
                pre = "Invalid modifier found on " + HeroDesigner.getActiveHero().getCharacterName() + ":\n\n";
            }
			// Common modifiers of a list are checked against the first slot of the list
			if (this instanceof List && ((List)this).getObjects().size() > 0) {
				// Each common modifier not already on the slot is added to the slot for the check,
				// and the slot is detached from the list, so included() judges the slot with those
				// modifiers as its own. Afterwards the slot gets its own vector back and is
				// reattached to this list.
				Vector origAss = assignedModifiers;
				Vector listObjects = ((List)this).getObjects();
				for (int o = 0; o < listObjects.size(); o++) {
					GenericObject object = (GenericObject)listObjects.get(o);
					if (object instanceof CompoundPower) {
						CompoundPower cpow = (CompoundPower)object;
						// For a compound slot, only its first power is checked, because the method
						// returns inside this loop.
						for (int p = 0; p < cpow.getPowers().size(); p++) {
							GenericObject power = (GenericObject)cpow.getPowers().get(p);
							Vector powerAssigned = power.getAssignedModifiers();
							Vector allVector = (Vector)powerAssigned.clone();
							Vector toMove = new Vector();
							for (int st = 0; st < origAss.size(); st++) {
								Modifier mod = (Modifier)origAss.get(st);
								if (findObjectByID(powerAssigned, mod.getXMLID()) == null) {
									toMove.add(mod);
								}							
							}
							allVector.addAll(toMove);
							power.setAssignedModifiers(allVector);
							power.setParent(null);
							// Runs backwards, taking each modifier out of both vectors while it is
							// judged and reinserting it at index i unless it is being removed.
							for (int i = toMove.size() - 1; i >= 0; i--) {
								Modifier mod = (Modifier)toMove.get(i);
								allVector.remove(mod);
								assignedModifiers.remove(mod);
								if (!power.allowsOtherModifiers()) {
									String msg = pre + "The Common Modifier " + mod.getAlias() + " is not a legal modifier on the slot " + 
												 (power.getName().trim().length() > 0 ? (power.getName() + ": " + power.getAlias()) : power.getAlias()) + ".  Reason:" +
												 "\n\n" + power.getAlias() + " does not allow modifiers with its current configuration.\n\n" +
												 (remove ? (mod.getAlias() + " will be removed from the List " + getAlias() + ".") : "");
									JOptionPane.showMessageDialog(HeroDesigner.getInstance(), msg, "Modifier not allowed on ability", JOptionPane.WARNING_MESSAGE);
									appAdjusted = true;									
									if (remove) {
										continue;
									}
								} else {						
									String res = mod.included(power);
									if (res.trim().length() > 0) {
										String msg = pre + "The Common Modifier " + mod.getAlias() + " is not a legal modifier on " + 
													 (getName().trim().length() > 0 ? (getName() + ": " + getAlias()) : getAlias()) + ".  Reason:" +
													 "\n\n" + res + "\n\n" +
													 (remove ? (mod.getAlias() + " will be removed from the List " + getAlias() + ".") : "");
										JOptionPane.showMessageDialog(HeroDesigner.getInstance(), msg, "Modifier not allowed on ability", JOptionPane.WARNING_MESSAGE);
										appAdjusted = true;
										if (remove) {
											result = false;
											continue;
										}
									}
								}
								allVector.insertElementAt(mod, i);
								assignedModifiers.insertElementAt(mod, i);
							}
							power.setAssignedModifiers(powerAssigned);
							power.setParent((List)this);
							setAssignedModifiers(assignedModifiers);
							return remove ? result : true;
						}
					} else {
						Vector powerAssigned = object.getAssignedModifiers();
						Vector allVector = (Vector)powerAssigned.clone();
						Vector toMove = new Vector();
						for (int st = 0; st < origAss.size(); st++) {
							Modifier mod = (Modifier)origAss.get(st);
							if (findObjectByID(powerAssigned, mod.getXMLID()) == null) {
								toMove.add(mod);
							}							
						}
						allVector.addAll(toMove);
						object.setAssignedModifiers(allVector);
						object.setParent(null);
						for (int i = toMove.size() - 1; i >= 0; i--) {
							Modifier mod = (Modifier)toMove.get(i);
							allVector.remove(mod);
							assignedModifiers.remove(mod);
							if (!object.allowsOtherModifiers()) {
								String msg = pre + "The Common Modifier " + mod.getAlias() + " is not a legal modifier on the slot " + 
											 (object.getName().trim().length() > 0 ? (object.getName() + ": " + object.getAlias()) : object.getAlias()) + ".  Reason:" +
											 "\n\n" + object.getAlias() + " does not allow modifiers with its current configuration.\n\n" +
											 (remove ? (mod.getAlias() + " will be removed from the List " + getAlias() + ".") : "");
								JOptionPane.showMessageDialog(HeroDesigner.getInstance(), msg, "Modifier not allowed on ability", JOptionPane.WARNING_MESSAGE);
								appAdjusted = true;									
								if (remove) {
									continue;
								}
							} else {						
								String res = mod.included(object);
								if (res.trim().length() > 0) {
									String msg = pre + "The Common Modifier " + mod.getAlias() + " is not a legal modifier on " + 
												 (getName().trim().length() > 0 ? (getName() + ": " + getAlias()) : getAlias()) + ".  Reason:" +
												 "\n\n" + res + "\n\n" +
												 (remove ? (mod.getAlias() + " will be removed from the List " + getAlias() + ".") : "");
									JOptionPane.showMessageDialog(HeroDesigner.getInstance(), msg, "Modifier not allowed on ability", JOptionPane.WARNING_MESSAGE);
									appAdjusted = true;
									if (remove) {
										result = false;
										continue;
									}
								}
							}
							allVector.insertElementAt(mod, i);
							assignedModifiers.insertElementAt(mod, i);
						}
						object.setAssignedModifiers(powerAssigned);
						object.setParent((List)this);
						setAssignedModifiers(assignedModifiers);
						return remove ? result : true;
					
					}
				}
			}
			// Own modifiers are checked from last to first. Each one is taken out while it is
			// judged, so included() sees the object without it, and is reinserted at its old index
			// when kept. A removal at a higher index leaves the lower indexes in place.
			for (int i = assignedModifiers.size() - 1; i >= 0; i--) {
				Modifier mod = (Modifier)assignedModifiers.get(i);
				assignedModifiers.removeElementAt(i);
				if (!allowsOtherModifiers()) {
					String msg = pre + mod.getAlias() + " is not a legal modifier on " + 
								 (getName().trim().length() > 0 ? (getName() + ": " + getAlias()) : getAlias()) + ".  Reason:" +
								 "\n\n" + getAlias() + " does not allow modifiers with its current configuration.\n\n" + 
								 (remove ? (mod.getAlias() + " will be removed from " + getAlias() + ".") : "");
					JOptionPane.showMessageDialog(HeroDesigner.getInstance(), msg, "Modifier not allowed on ability", JOptionPane.WARNING_MESSAGE);
					appAdjusted = true;
					if (remove) {
						continue;
					}
				} else {
					String res = mod.included(this);
					// For a characteristic that adds modifiers to the base, the check runs on a
					// clone whose levels include the hero's current value for the same XML ID. For
					// example, 5 levels over a value of 10 is judged as 15, subject to setLevels'
					// clamp.
					if (this instanceof Characteristic) {
                        Characteristic characteristic = (Characteristic)this;
                        if (characteristic.addModifiersToBase()) {    
                            try {
                                Characteristic clonecha = (Characteristic)characteristic.clone();
                                Characteristic hero = null;
                                for (int p = 0; p < HeroDesigner.getActiveHero().getCharacteristics().size(); p++) {
                                    Characteristic ch = (Characteristic)HeroDesigner.getActiveHero().getCharacteristics().get(p);
                                    if (ch.getXMLID().equals(clonecha.getXMLID())) {
                                        hero = ch;
                                        break;
                                    }
                                }
                                if (hero != null) {
                                    clonecha.setLevels(clonecha.getLevels() + (int)hero.getCharacteristicValue());
                                }
                                res = mod.included(clonecha);
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }
					}
					if (res.trim().length() > 0) {
						String msg = pre + mod.getAlias() + " is not a legal modifier on " + 
									 (getName().trim().length() > 0 ? (getName() + ": " + getAlias()) : getAlias()) + ".  Reason:" +
									 "\n\n" + res + "\n\n" +
									 (remove ? (mod.getAlias() + " will be removed from " + getAlias() + ".") : "");
						JOptionPane.showMessageDialog(HeroDesigner.getInstance(), msg, "Modifier not allowed on ability", JOptionPane.WARNING_MESSAGE);
						appAdjusted = true;
						if (remove) {
							result = false;
							continue;
						}
					}
				}
				assignedModifiers.insertElementAt(mod, i);
			}
			setAssignedModifiers(assignedModifiers);
			return remove ? result : true;
		}
		
		return result;
		
	}

    // Starts at 10, or at the rules' value when a hero is active, with STR using its own rule. An
    // APPEREND of 0 or more replaces it, and the result is 0 whenever usesEND() is false, which
    // also takes modifiers into account.
    public int getAPPerEnd() {
        int perEnd = 10;
        if (HeroDesigner.getActiveHero() != null) {
            perEnd = HeroDesigner.getActiveHero().getRules().getAPPerEND();
            if (getXMLID().equals("STR")) {
                perEnd = HeroDesigner.getActiveHero().getRules().getSTRAPPerEND();
            }
        }
        if (apperend >= 0) {
            perEnd = apperend;
        }
        if (usesEND()) {                
            return perEnd;
        } else {
            return 0;
        }
    }

    // Like getAPPerEnd, but reads the stored usesEND flag and ignores modifiers. An APPEREND
    // override applies even after that flag has zeroed the value.
    public int getOrigAPPerEnd() {
        int perEnd = 10;
        if (HeroDesigner.getActiveHero() != null) {
            perEnd = HeroDesigner.getActiveHero().getRules().getAPPerEND();
            if (getXMLID().equals("STR")) {
                perEnd = HeroDesigner.getActiveHero().getRules().getSTRAPPerEND();
            }
        }
        if (!usesEND) {
            perEnd = 0;
        }
        if (apperend >= 0) {
            perEnd = apperend;
        }

        return perEnd;
    }
    
	public boolean usesEND() {
		// An explicit APPEREND updates the stored flag before it is read
		if (apperend != -1) {
            usesEND = apperend > 0;
        }
		// Starts from the flag, then modifiers on the object and its list (or main power's list)
		// adjust it in order. CHARGES turns it off, COSTSEND turns it on, and REDUCEDEND decides
		// when present: on for HALFEND, off for any other option. Under an ElementalControl, only
		// the list's limitations count.
		boolean result = usesEND;
		Vector mods = (Vector)getAssignedModifiers().clone();
		List parent = getParentList();
		if (parent == null && getMainPower() != null) {
			parent = getMainPower().getParentList();			
		}
		if (parent != null) {
			Vector objMods = parent.getAssignedModifiers();
			for (int m = 0; m < objMods.size(); m++) {
				Modifier mod = (Modifier)objMods.elementAt(m);
				if (getParentList() instanceof ElementalControl) {
					if (mod.getTotalValue() < 0) {
						mods.addElement(mod);
					}
				} else {
					mods.addElement(mod);
				}
			}
		}
		if (findObjectByID(mods, "CHARGES") != null) {
			result = false;
		}
		if (findObjectByID(mods, "COSTSEND") != null) {
			result = true;
		}
		if (findObjectByID(mods, "REDUCEDEND") != null) {
			if (((Modifier)findObjectByID(mods, "REDUCEDEND")).getSelectedOption().getXMLID().equals("HALFEND")) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	public void setUltra(boolean ultra) {
		this.ultra = ultra;
	}
	public boolean isUltra() {
		return ultra;
	}
	

	// Adds base cost, level cost and adder costs in a fixed order. Levels cost levels / levelValue
	// * levelCost, so 6 levels at 5 per 2 add 15, and a levelValue of 0 skips the level cost. When
	// levelCost is below levelValue, a fraction between 0 and 1 becomes 1 and other totals are
	// rounded; for example, 1 level at 1 per 2 gives 0.5, raised to 1.
	public double getTotalCost() {
		double total = getBaseCost();
		Vector origAdders = getAvailableAdders();
        if (getLevelValue() != 0) {
            total += getLevels() / getLevelValue() * getLevelCost();

            if (getLevelCost() < getLevelValue()) {
                if (total > 0 && total < 1) {
                    total = 1;
                } else {
                    total = Rounder.roundHalfDown(total);
                }
            }
        }

		// Go through and add all required adders
		for (int a = 0; a < getAssignedAdders().size(); a++) {
			Adder adder = (Adder)getAssignedAdders().elementAt(a);
			if (adder.isRequired()) {
				total += adder.getRealCost();
			}
		}
		
		// Now go through non-required adders
		for (int a = 0; a < getAssignedAdders().size(); a++) {
			Adder adder = (Adder)getAssignedAdders().elementAt(a);
			if (!adder.isRequired()) {
				if (findObjectByID(origAdders, adder.getXMLID()) != null) {
					total += adder.getRealCost();
				}
			}
		}	
        
        // The minimum and maximum caps, when set, apply after the required and available adders
        // but before adders that are not in the available list, so those always add on top of a
        // capped figure.
        if (total < getMinimumCost() && isMinSet()) {
            total = getMinimumCost();
        } else if (total > getMaxCost() && isMaxSet()) {
            total = getMaxCost();
        }
		
		// Go through non-required adders not in available
		for (int a = 0; a < getAssignedAdders().size(); a++) {
			Adder adder = (Adder)getAssignedAdders().elementAt(a);
			if (!adder.isRequired() && findObjectByID(origAdders, adder.getXMLID()) == null) {
				total += adder.getRealCost();
			}
		}

		// DEFENSE objects are multiplied by the Automaton's defense multiplier when its option
		// starts with NOSTUN, and getEndUsage divides this back out.
		if (getTypes().contains("DEFENSE") && HeroDesigner.getActiveHero() != null && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON") != null) {
			Automaton auto = (Automaton)findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON");			
			if (auto.getSelectedOption().getXMLID().toUpperCase().startsWith("NOSTUN")) {
				total = total * auto.getDefenseCostMultiplier();
			}
		}

		return total;
	}	
	
	public boolean includedInTemplate() {
		return includedInTemplate;
	}
	
	// Later checks override earlier ones, so NND or AVLD (SPECIAL) win over UOO (POWER), which
	// wins over BOECV and BASEDONCON. A BOECV whose option is STANDARD gives NORMAL; any other
	// option, or none, gives MENTAL.
	public String getDefense() {
		String def = defense;
		if (findObjectByID(getAssignedModifiers(), "BASEDONCON") != null) {
			def = "NORMAL";
		}
		if (findObjectByID(getAssignedModifiers(), "BOECV") != null) {
			BasedOnECV mod = (BasedOnECV)findObjectByID(getAssignedModifiers(), "BOECV");
			if (mod.getSelectedOption() != null && mod.getSelectedOption().getXMLID().equals("STANDARD")) {
				def = "NORMAL";
			} else {
				def = "MENTAL";
			}
		}
		if (findObjectByID(getAssignedModifiers(), "UOO") != null) {
			def = "POWER";
		}
		if (findObjectByID(getAssignedModifiers(), "NND") != null) {
			def = "SPECIAL";
		}
		if (findObjectByID(getAssignedModifiers(), "AVLD") != null) {
			def = "SPECIAL";
		}
		return def;
	}
	
	// Same order, but the modifier named by modID is ignored, so a caller can get the defense as
	// it would be without that modifier.
	public String getDefense(String modID) {
		String def = defense;
		if (!modID.equals("BASEDONCON") && findObjectByID(getAssignedModifiers(), "BASEDONCON") != null) {
			def = "NORMAL";
		}
		if (!modID.equals("BOECV") && findObjectByID(getAssignedModifiers(), "BOECV") != null) {
			BasedOnECV mod = (BasedOnECV)findObjectByID(getAssignedModifiers(), "BOECV");
			if (mod.getSelectedOption() != null && mod.getSelectedOption().getXMLID().equals("STANDARD")) {
				def = "NORMAL";
			} else {
				def = "MENTAL";
			}
		}
		if (!modID.equals("UOO") && findObjectByID(getAssignedModifiers(), "UOO") != null) {
			def = "POWER";
		}
		if (!modID.equals("NND") && findObjectByID(getAssignedModifiers(), "NND") != null) {
			def = "SPECIAL";
		}
		if (!modID.equals("AVLD") && findObjectByID(getAssignedModifiers(), "AVLD") != null) {
			def = "SPECIAL";
		}
		
		return def;
	}
	
	
	public boolean getDisplayActiveCost() {
		return displayActiveCost;
	}
	public boolean isKilling() {
		return killing;
	}
	// BASEDONCON, COSTSEND or VISIBLE make the object visible, and INVISIBLE then overrides all of
	// them.
	public boolean isVisible() {
        boolean vis = visible;
        if (findObjectByID(getAssignedModifiers(), "BASEDONCON") != null) {
            vis = true;
        }
        if (!vis) {
            if (findObjectByID(getAssignedModifiers(), "COSTSEND") != null) {
                vis = true;
            }
        }
        if (!vis) {
            if (findObjectByID(getAssignedModifiers(), "VISIBLE") != null) {
                vis = true;
            }
        }
        if (vis) {
            if (findObjectByID(getAssignedModifiers(), "INVISIBLE") != null) {
                vis = false;
            }
        }
		return vis;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
    // Divides the stored price by the rules' equipment cost conversion, and setPrice multiplies
    // back, so the field keeps the unconverted figure. For example, conversion 2 and a stored 100
    // read as 50. With no active hero, getPrice returns the raw field and setPrice leaves it
    // unchanged.
    public double getPrice() {
        if (HeroDesigner.getActiveHero() == null) {
            return price;
        }
        return price / HeroDesigner.getActiveHero().getRules().getEquipmentCostConversion();
    }
    
    public void setPrice(double price) {
        if (HeroDesigner.getActiveHero() == null) {
            return;
        }
        price = price * HeroDesigner.getActiveHero().getRules().getEquipmentCostConversion();

        this.price = price;        
    }

    public void setCarried(boolean carried) {
        this.carried = carried;
    }
    
    public boolean isCarried() {
        return carried;
    }
    
    // With the metric preference on, the stored figure is scaled by 453.5924 / 1000 on read, and
    // setWeight divides by the same factor on write. The field therefore keeps the non-metric
    // figure.
    public double getWeight() {
        if (!HeroDesigner.getInstance().getPrefs().isMetric()) {
            return weight;
        }
        return weight * 453.5924 / 1000;
    }
    
    public void setWeight(double weight) {
        if (HeroDesigner.getInstance().getPrefs().isMetric()) {
            weight = weight * 1000 / 453.5924;
        }
        if (this.weight == weight) {
            return;
        }        
        this.weight = weight;
    }
    
    public boolean isEquipment() {
        return isEquipment;
    }    
    
   
    public boolean otherInputAllowed() {
        return otherInputAllowed;
    }    

    public boolean isOtherInputAllowed() {
        return otherInputAllowed;
    }
    
	public double getMaxCost() {
		return maxCost;
	}
	public boolean isMaxSet() {
		return maxSet;
	}
	// Also marks the maximum as set, whereas setMinimumCost leaves minSet alone.
	public void setMaxCost(double maxCost) {
		this.maxCost = maxCost;
		this.maxSet = true;
	}
    
    
    public void setUserInput(boolean userInput) {
        this.userInput = userInput;
    }
    // Equipment counts as a power whatever the stored flag says.
    public boolean isPower() {
        if (isEquipment()) {
            return true;
        }
        return isPower;
    }
    public boolean isUserInput() {
        return userInput;
    }    
    
    public boolean isIncludeNotesInPrintout() {
        return includeNotesInPrintout;
    }
    
    public void setIncludeNotesInPrintout(boolean include) {
        includeNotesInPrintout = include;
    }
    
    public boolean isMinSet() {
        return minSet;
    }

    // True only when a hero is active, that hero has an ENDURANCERESERVE among its powers or
    // equipment, this object costs END, and the stored choice is on.
    public boolean getUseENDReserve() {
        if (HeroDesigner.getActiveHero() == null) {
            return false;
        }
        if (findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") == null && findObjectByID(HeroDesigner.getActiveHero().getEquipment(), "ENDURANCERESERVE") == null) {
            return false;
        }
        if (getEndUsage() == 0) {
            return false;
        }
        return useENDReserve;
    }

    public void setUseENDReserve(boolean useENDReserve) {
        this.useENDReserve = useENDReserve;
    }

    // The stored flag matters only for non-powers under the quick-assign preference; in every
    // other case the dialog is shown.
    public boolean showBuildDialog() {
        if (!isPower() && HeroDesigner.getInstance().getPrefs().useQuickAssign()) {
            return showBuildDialog;
        }
        return true;
    }

    // Falls back to the first option and stores it, without the cost copying that
    // setSelectedOption performs.
    public Adder getSelectedOption() {
        if (selectedOption == null && options != null && options.size() > 0) {
            selectedOption = (Adder)options.get(0);
        }
        return selectedOption;
    }    

    // Stores a clone of the option with the same ID, so equals() still ties it to its entry in
    // options, and flags that entry selected and all others not. The option's base cost and
    // allowsOther flags always replace the object's. Limits, level cost, multiplier, power, value,
    // minimum level and definition replace them only when the option sets them: non-zero, power
    // above 1, definition non-blank. Passing null clears the selection and changes nothing else.
    public void setSelectedOption(Adder option) {
        if (option != null) {
            try {
                long optionID = option.getID();
                option = (Adder)option.clone();
                option.setID(optionID);
            } catch (CloneNotSupportedException e) {
            }
        }
        Adder previous = selectedOption;
        selectedOption = option;
        if (options != null) {
            for (int o = 0; o < options.size(); o++) {
                Adder op = (Adder)options.get(o);
                if (op.equals(option)) {
                    op.setSelected(true);
                } else {
                    op.setSelected(false);
                }
            }
        }
        if (option == null) {
            return;
        }
        selectedOption.setSelected(true);
        setBaseCost(option.getBaseCost());
        if (option.isMinSet()) {
            setMinimumCost(option.getMinimumCost());
            minSet = true;
        }
        if (option.isMaxSet()) {
            setMaxCost(option.getMaxCost());
            maxSet = true;
        }
        if (option.getLevelCost() > 0) {
            setLevelCost(option.getLevelCost());
        }
        if (option.getLevelMultiplier() > 0) {
            setLevelMultiplier(option.getLevelMultiplier());
        }
        if (option.getLevelPower() > 1) {
            setLevelPower(option.getLevelPower());
        }
        if (option.getLevelValue() != 0) {
            setLevelValue(option.getLevelValue());
        }
        if (option.getMinimumLevel() != 0) {
            setMinimumLevel(option.getMinimumLevel());
        }
        if (option.getDefinition() != null && option.getDefinition().trim().length() > 0) {
            setDefinition(option.getDefinition());
        }
        allowsOtherModifiers = option.allowsOtherModifiers();
        allowsOtherAdders = option.allowsOtherAdders();
        // Assigned adders that the new option also offers take the option's base cost, matched by
        // XML ID.
        for (int a = 0; a < option.getAvailableAdders().size(); a++) {
            Adder av = (Adder)option.getAvailableAdders().elementAt(a);
            for (int b = 0; b < getAssignedAdders().size(); b++) {
                Adder as = (Adder)getAssignedAdders().elementAt(b);
                if (as.getXMLID().equals(av.getXMLID())) {
                    as.setBaseCost(av.getBaseCost());
                    break;
                }
            }
        }
        // Adders that belonged to the previous option are dropped unless the new option offers them too
        if (previous != null) {
            // Runs backwards so removals do not shift indexes not yet visited. A kept adder's
            // current base cost is copied onto the new option's matching entry.
            for (int a = getAssignedAdders().size() - 1; a >= 0; a--) {
                Adder as = (Adder)getAssignedAdders().elementAt(a);
                if (findObjectByID(previous.getAvailableAdders(), as.getXMLID()) != null) {
                    boolean kept = false;
                    for (int b = 0; b < option.getAvailableAdders().size(); b++) {
                        Adder av = (Adder)option.getAvailableAdders().elementAt(b);
                        if (av.getXMLID().equals(as.getXMLID())) {
                            av.setBaseCost(as.getBaseCost());
                            kept = true;
                            break;
                        }
                    }
                    if (!kept) {
                        getAssignedAdders().removeElementAt(a);
                    }
                }
            }
        }
    }

    public void setName(String name) {
        this.name = name;
    }
    
    // Turns the abbreviation preference off while building the text and restores it afterwards, so
    // the result uses full display names. A prefab object returns HTML with its column text and
    // its real cost rounded up.
    public String toString() {
		String result = "";
		boolean abbr = HeroDesigner.getInstance().getPrefs().useAbbreviations();
		HeroDesigner.getInstance().getPrefs().setUseAbbreviations(false);
		result = getDisplay();
		if (isPrefab) {
			result = "<html>" + getColumn2Output() + "<br><b>Real Cost: " + Rounder.roundUp(getRealCost()) + "</b></html>";
		}
		HeroDesigner.getInstance().getPrefs().setUseAbbreviations(abbr);
		return result;
	}
    
    // A null name is replaced by an empty string and stored, so callers can trim it without a null
    // check.
    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    
    // Builds ", advantage" parts first, then "(N Active Points)" when the active cost is shown and
    // either the active or the real cost differs from the total, then limitations as "; first,
    // second". For example, +0.5 and -0.25 with active 30 and total 20 give ", A (30 Active
    // Points); L". With the common-limitations preference on, the parent list's limitations are
    // included, and under a VariablePowerPool its advantages too.
    public String getModifierString() {
        String result = "";
        Vector mods = (Vector)assignedModifiers.clone();
        if (getParentList() != null && HeroDesigner.getInstance().getPrefs().showCommonLimitations()) {
            Vector objMods = getParentList().getAssignedModifiers();
            for (int m = 0; m < objMods.size(); m++) {
                Modifier mod = (Modifier)objMods.elementAt(m);
                if (mod.getTypes().contains("VPP")) {
                    continue;
                }
                if (mod.getXMLID().equals("CHARGES") && getParentList() instanceof Multipower) {
                    continue;
                }
                if ((mod.getTotalValue() < 0 || getParentList() instanceof VariablePowerPool) && 
                	(findObjectByID(assignedModifiers, mod.getXMLID()) == null || mod.getXMLID().equals(_DEF)  || mod.getXMLID().equals("CUSTOM_MODIFIER"))) {

                	mods.add(mod);
                }
            }
        }
        // Sorts by total value in ascending order, using the difference in hundredths truncated to
        // an int, so values less than 0.01 apart compare equal. For example, 0.5 against 0.25
        // gives 25.
        Collections.sort(mods, new Comparator() {
            public int compare(Object o1, Object o2) {
                if (o1 instanceof Modifier && o2 instanceof Modifier) {
                    Modifier m1 = (Modifier)o1;
                    Modifier m2 = (Modifier)o2;
                    return (int)((m1.getTotalValue() - m2.getTotalValue()) * 100);
                }
                return -1;
            }
        });

        
        for (int m = 0; m < mods.size(); m++) {
            Modifier mod = (Modifier)mods.elementAt(m);
            if (mod.getTotalValue() >= 0) {
                result = result + ", ";
                result = result + mod.getColumn2Output();
            }
        }
		if (displayActiveCost && (getActiveCost() != getTotalCost() || getRealCost() != getTotalCost())) {
			result = result + " (" + Rounder.roundUp(getActiveCost()) + " Active Points)";
		} 
        int count = 0;
        for (int m = 0; m < mods.size(); m++) {
            Modifier mod = (Modifier)mods.elementAt(m);
            if (mod.getTotalValue() < 0) {
                count++;
                if (count == 1) {
                    result = result + "; ";
                } else {
                    result = result + ", ";
                }
                result = result + mod.getColumn2Output();
            }
        }
        return result;
	}
	
	public long getID() {
        return id;
    }
	
	public void setID(long id) {
        this.id = id;
    }
}
