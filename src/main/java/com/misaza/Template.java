/*
 * Builds a Template from a template XML file or stream and holds the lists and settings a
 * character is built against. Construction parses the document with a builder that ignores
 * external entities, then initTemplate resolves the extends parent, which may load that parent and
 * recurse, and copies every section and setting from it before applying MAINAPP overrides. Midway
 * through, the new template registers itself with HeroDesigner as the active template. It then
 * reads characteristics, skill enhancers, modifiers, skills, martial arts, perks, talents, powers
 * and disadvantages in that order, each by removals, then additions, then a sort. The powers
 * section runs after the characteristics, skills, perks and talents because it rebuilds grouped
 * copies of them, and it resets the static Sense and SenseGroup registries when the template
 * declares its own entries.
 */
package com.misaza;

import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.objects.characteristics.BaseSize;
import com.misaza.objects.characteristics.Body;
import com.misaza.objects.characteristics.Characteristic;
import com.misaza.objects.characteristics.Comliness;
import com.misaza.objects.characteristics.Constitution;
import com.misaza.objects.characteristics.Def;
import com.misaza.objects.characteristics.Dexterity;
import com.misaza.objects.characteristics.Ego;
import com.misaza.objects.characteristics.Endurance;
import com.misaza.objects.characteristics.EnergyDefense;
import com.misaza.objects.characteristics.Intelligence;
import com.misaza.objects.characteristics.Leaping;
import com.misaza.objects.characteristics.PhysicalDefense;
import com.misaza.objects.characteristics.Presence;
import com.misaza.objects.characteristics.Recovery;
import com.misaza.objects.characteristics.Running;
import com.misaza.objects.characteristics.Size;
import com.misaza.objects.characteristics.Speed;
import com.misaza.objects.characteristics.Strength;
import com.misaza.objects.characteristics.Stun;
import com.misaza.objects.characteristics.Swimming;
import com.misaza.objects.disads.Disadvantage;
import com.misaza.objects.enhancers.JackOfAllTrades;
import com.misaza.objects.enhancers.Linguist;
import com.misaza.objects.enhancers.Scholar;
import com.misaza.objects.enhancers.Scientist;
import com.misaza.objects.enhancers.Traveler;
import com.misaza.objects.enhancers.WellConnected;
import com.misaza.objects.martialarts.ExtraDamageClasses;
import com.misaza.objects.martialarts.Maneuver;
import com.misaza.objects.martialarts.RangedDamageClasses;
import com.misaza.objects.martialarts.WeaponElement;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.objects.perks.Access;
import com.misaza.objects.perks.Anonymity;
import com.misaza.objects.perks.ComputerLink;
import com.misaza.objects.perks.Contact;
import com.misaza.objects.perks.CustomPerk;
import com.misaza.objects.perks.DeepCover;
import com.misaza.objects.perks.Favor;
import com.misaza.objects.perks.Follower;
import com.misaza.objects.perks.FringeBenefit;
import com.misaza.objects.perks.Grounds;
import com.misaza.objects.perks.Location;
import com.misaza.objects.perks.Money;
import com.misaza.objects.perks.Perk;
import com.misaza.objects.perks.Reputation;
import com.misaza.objects.perks.Vehicle;
import com.misaza.objects.powers.Absorption;
import com.misaza.objects.powers.ActiveSonar;
import com.misaza.objects.powers.Aid;
import com.misaza.objects.powers.AnalyzeSense;
import com.misaza.objects.powers.Armor;
import com.misaza.objects.powers.Automaton;
import com.misaza.objects.powers.ChangeEnvironment;
import com.misaza.objects.powers.Clairsentience;
import com.misaza.objects.powers.Clinging;
import com.misaza.objects.powers.CompoundPower;
import com.misaza.objects.powers.Concealed;
import com.misaza.objects.powers.CustomPower;
import com.misaza.objects.powers.DamageReduction;
import com.misaza.objects.powers.DamageResistance;
import com.misaza.objects.powers.Darkness;
import com.misaza.objects.powers.DensityIncrease;
import com.misaza.objects.powers.Desolidification;
import com.misaza.objects.powers.Detect;
import com.misaza.objects.powers.DiscriminatorySense;
import com.misaza.objects.powers.Dispel;
import com.misaza.objects.powers.DoesNotBleed;
import com.misaza.objects.powers.Drain;
import com.misaza.objects.powers.Duplication;
import com.misaza.objects.powers.EgoAttack;
import com.misaza.objects.powers.EnduranceReserve;
import com.misaza.objects.powers.EnergyBlast;
import com.misaza.objects.powers.EnhancedPerception;
import com.misaza.objects.powers.Entangle;
import com.misaza.objects.powers.ExtraDimensionalMovement;
import com.misaza.objects.powers.ExtraLimbs;
import com.misaza.objects.powers.FTLTravel;
import com.misaza.objects.powers.FindWeakness;
import com.misaza.objects.powers.FixedLocation;
import com.misaza.objects.powers.Flash;
import com.misaza.objects.powers.FlashDefense;
import com.misaza.objects.powers.Flight;
import com.misaza.objects.powers.FloatingLocation;
import com.misaza.objects.powers.ForceField;
import com.misaza.objects.powers.ForceWall;
import com.misaza.objects.powers.Gliding;
import com.misaza.objects.powers.Growth;
import com.misaza.objects.powers.HandToHandAttack;
import com.misaza.objects.powers.Healing;
import com.misaza.objects.powers.HighRangeRadioPerception;
import com.misaza.objects.powers.Images;
import com.misaza.objects.powers.IncreasedArc240;
import com.misaza.objects.powers.IncreasedArc360;
import com.misaza.objects.powers.InfraredPerception;
import com.misaza.objects.powers.Invisibility;
import com.misaza.objects.powers.KBResistance;
import com.misaza.objects.powers.KillingAttackHTH;
import com.misaza.objects.powers.KillingAttackRanged;
import com.misaza.objects.powers.LackOfWeakness;
import com.misaza.objects.powers.LifeSupport;
import com.misaza.objects.powers.Luck;
import com.misaza.objects.powers.MakeASense;
import com.misaza.objects.powers.MentalAwareness;
import com.misaza.objects.powers.MentalDefense;
import com.misaza.objects.powers.MentalIllusions;
import com.misaza.objects.powers.Microscopic;
import com.misaza.objects.powers.MindControl;
import com.misaza.objects.powers.MindLink;
import com.misaza.objects.powers.MindScan;
import com.misaza.objects.powers.MissileDeflection;
import com.misaza.objects.powers.Multiform;
import com.misaza.objects.powers.NRayPerception;
import com.misaza.objects.powers.NakedModifier;
import com.misaza.objects.powers.NegativeCombatSkillLevels;
import com.misaza.objects.powers.NegativePenaltySkillLevels;
import com.misaza.objects.powers.NegativeSkillLevels;
import com.misaza.objects.powers.Nightvision;
import com.misaza.objects.powers.NoHitLocations;
import com.misaza.objects.powers.Power;
import com.misaza.objects.powers.PowerDefense;
import com.misaza.objects.powers.Radar;
import com.misaza.objects.powers.RadioPerceiveTransmit;
import com.misaza.objects.powers.RadioPerception;
import com.misaza.objects.powers.Range;
import com.misaza.objects.powers.Rapid;
import com.misaza.objects.powers.Sense;
import com.misaza.objects.powers.SenseGroup;
import com.misaza.objects.powers.Shapeshift;
import com.misaza.objects.powers.Shrinking;
import com.misaza.objects.powers.SpatialAwareness;
import com.misaza.objects.powers.Stretching;
import com.misaza.objects.powers.Succor;
import com.misaza.objects.powers.Summon;
import com.misaza.objects.powers.Suppress;
import com.misaza.objects.powers.Swinging;
import com.misaza.objects.powers.TargetingSense;
import com.misaza.objects.powers.Telekinesis;
import com.misaza.objects.powers.Telepathy;
import com.misaza.objects.powers.Teleportation;
import com.misaza.objects.powers.Telescopic;
import com.misaza.objects.powers.TrackingSense;
import com.misaza.objects.powers.Transfer;
import com.misaza.objects.powers.Transform;
import com.misaza.objects.powers.Transmit;
import com.misaza.objects.powers.Tunneling;
import com.misaza.objects.powers.UltrasonicPerception;
import com.misaza.objects.powers.UltravioletPerception;
import com.misaza.objects.skills.Acrobatics;
import com.misaza.objects.skills.Acting;
import com.misaza.objects.skills.Analyze;
import com.misaza.objects.skills.AnimalHandler;
import com.misaza.objects.skills.AutofireSkills;
import com.misaza.objects.skills.Breakfall;
import com.misaza.objects.skills.Bribery;
import com.misaza.objects.skills.Bugging;
import com.misaza.objects.skills.Bureaucratics;
import com.misaza.objects.skills.Climbing;
import com.misaza.objects.skills.CombatDriving;
import com.misaza.objects.skills.CombatLevels;
import com.misaza.objects.skills.CombatPiloting;
import com.misaza.objects.skills.ComputerProgramming;
import com.misaza.objects.skills.Concealment;
import com.misaza.objects.skills.Contortionist;
import com.misaza.objects.skills.Conversation;
import com.misaza.objects.skills.Cramming;
import com.misaza.objects.skills.Criminology;
import com.misaza.objects.skills.Cryptography;
import com.misaza.objects.skills.CustomSkill;
import com.misaza.objects.skills.Deduction;
import com.misaza.objects.skills.DefenseManeuver;
import com.misaza.objects.skills.Demolitions;
import com.misaza.objects.skills.Disguise;
import com.misaza.objects.skills.Electronics;
import com.misaza.objects.skills.FastDraw;
import com.misaza.objects.skills.ForensicMedicine;
import com.misaza.objects.skills.Forgery;
import com.misaza.objects.skills.Gambling;
import com.misaza.objects.skills.HighSociety;
import com.misaza.objects.skills.Interrogation;
import com.misaza.objects.skills.Inventor;
import com.misaza.objects.skills.KnowledgeSkill;
import com.misaza.objects.skills.Language;
import com.misaza.objects.skills.Lipreading;
import com.misaza.objects.skills.Lockpicking;
import com.misaza.objects.skills.Mechanics;
import com.misaza.objects.skills.Mimicry;
import com.misaza.objects.skills.Navigation;
import com.misaza.objects.skills.Oratory;
import com.misaza.objects.skills.Paramedics;
import com.misaza.objects.skills.PenaltySkillLevels;
import com.misaza.objects.skills.Persuasion;
import com.misaza.objects.skills.PowerSkill;
import com.misaza.objects.skills.ProfessionalSkill;
import com.misaza.objects.skills.RapidAttackHTH;
import com.misaza.objects.skills.RapidAttackRanged;
import com.misaza.objects.skills.Riding;
import com.misaza.objects.skills.ScienceSkill;
import com.misaza.objects.skills.SecuritySystems;
import com.misaza.objects.skills.Seduction;
import com.misaza.objects.skills.Shadowing;
import com.misaza.objects.skills.Skill;
import com.misaza.objects.skills.SkillLevels;
import com.misaza.objects.skills.SleightOfHand;
import com.misaza.objects.skills.Stealth;
import com.misaza.objects.skills.Streetwise;
import com.misaza.objects.skills.Survival;
import com.misaza.objects.skills.SystemsOperation;
import com.misaza.objects.skills.Tactics;
import com.misaza.objects.skills.Teamwork;
import com.misaza.objects.skills.Tracking;
import com.misaza.objects.skills.Trading;
import com.misaza.objects.skills.TransportFamiliarity;
import com.misaza.objects.skills.TwoWeaponFightingHTH;
import com.misaza.objects.skills.TwoWeaponFightingRanged;
import com.misaza.objects.skills.Ventriloquism;
import com.misaza.objects.skills.WeaponFamiliarity;
import com.misaza.objects.skills.Weaponsmith;
import com.misaza.objects.talents.AbsoluteRangeSense;
import com.misaza.objects.talents.AbsoluteTimeSense;
import com.misaza.objects.talents.Ambidexterity;
import com.misaza.objects.talents.BumpOfDirection;
import com.misaza.objects.talents.CombatLuck;
import com.misaza.objects.talents.CombatSense;
import com.misaza.objects.talents.CustomTalent;
import com.misaza.objects.talents.DangerSense;
import com.misaza.objects.talents.DoubleJointed;
import com.misaza.objects.talents.EideticMemory;
import com.misaza.objects.talents.EnvironmentalMovement;
import com.misaza.objects.talents.LightningCalculator;
import com.misaza.objects.talents.LightningReflexesAll;
import com.misaza.objects.talents.LightningReflexesSingle;
import com.misaza.objects.talents.Lightsleep;
import com.misaza.objects.talents.PerfectPitch;
import com.misaza.objects.talents.Program;
import com.misaza.objects.talents.Resistance;
import com.misaza.objects.talents.SimulateDeath;
import com.misaza.objects.talents.SpeedReading;
import com.misaza.objects.talents.Talent;
import com.misaza.objects.talents.UniversalTranslator;
import com.misaza.util.XMLUtility;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * The set of characteristics, skills, powers and other objects a character can be built from, read
 * from template XML. A template may extend a parent: every list, flag and label starts as the
 * parent's, then each section's REMOVE entries drop items and its other entries add or replace
 * them. Instances are created only through getTemplate.
 */
public class Template {
	/**
	 * Identity that another template's extends value is compared with, exactly and
	 * case-sensitively. Stream loads store whatever id the caller passed, such as a full builtIn.
	 * name. A null passed there stays null until getId replaces it with an empty string.
	 */
	private String id;
	/**
	 * Read directly by isBackgroundAllowed. The eye and hair colour flags are different, because
	 * their getters also need a non-blank label. Without a parent the flag starts true, otherwise
	 * it is copied from the parent.
	 */
	private boolean backgroundAllowed;
	/**
	 * Height and weight have no label field, so their getters report these flags unchanged.
	 * BACKGROUND_TAB, HEIGHT and WEIGHT in MAINAPP are the only keys that change these three
	 * flags.
	 */
	private boolean heightAllowed;
	private boolean weightAllowed;
	/**
	 * The stored value alone does not decide what isEyeColorAllowed reports, because that getter
	 * also returns false when eyeColorLabel is null or blank. A non-Y EYECOLOR value sets both
	 * this flag and the label.
	 */
	private boolean eyeColorAllowed;
	private boolean hairColorAllowed;
	/**
	 * Each label starts from its parent's value, or from the default text on a root template. Any
	 * label can end up null, so every label getter may return null.
	 */
	private String characterNameLabel;
	private String alternateIDsLabel;
	private String campaignNameLabel;
	private String genreLabel;
	private String playerNameLabel;
	private String gmLabel;
	private String eyeColorLabel;
	private String hairColorLabel;
	private String backgroundLabel;
	private String personalityLabel;
	private String quoteLabel;
	private String tacticsLabel;
	private String campaignUseLabel;
	private String appearanceLabel;
	/**
	 * Starts at 0 on a root template and is inherited otherwise. Only an NCM_COST_MULTIPLIER text
	 * that Integer.parseInt accepts changes it.
	 */
	private int ncmCostMultiplier;
	/**
	 * Unlike the other settings, this object is inherited only when MAINAPP exists and neither
	 * defines NCM nor removes it. A child whose file has no MAINAPP element ends with null here,
	 * even when its parent has an NCM object.
	 */
	private Adder ncmObject;
	/**
	 * Defaults to 10 on a root template. No range check applies, so any int that parses is kept,
	 * zero and negative values included.
	 */
	private int generalLevel;
	/**
	 * The getters return these vectors themselves, not copies, so callers share them with the
	 * template.
	 */
	private Vector characteristics;
	/**
	 * Filled through Modifier.getInstance and sorted by toString at the end of its section.
	 */
	private Vector modifiers;
	/**
	 * Holds generic SKILL entries, which are appended, and the typed skills, which replace by
	 * XMLID. The powers section later copies this vector into its Skills group.
	 */
	private Vector skills;
	/**
	 * Holds single powers plus List groups. These are Enhanced Senses and the Characteristics,
	 * Skills, Perks and Talents groups rebuilt at load, together with single characteristic copies
	 * whose getType() is 17, 18 or 19.
	 */
	private Vector powers;
	/**
	 * Generic PERK entries and fifteen typed perks. The powers section later copies this vector
	 * into its Perks group.
	 */
	private Vector perks;
	/**
	 * Generic TALENT entries and twenty-one typed talents. The powers section later copies this
	 * vector into its Talents group.
	 */
	private Vector talents;
	/**
	 * Filled from DISAD elements through Disadvantage.getInstance, replacing by XMLID, and sorted
	 * by toString.
	 */
	private Vector disads;
	/**
	 * Mixes maneuvers without a category, a Custom Maneuver copy, the optional ExtraDamageClasses,
	 * RangedDamageClasses and WeaponElement objects, and one List per maneuver category.
	 */
	private Vector martialArts;
	/**
	 * Filled by six fixed enhancer types, each constructed from the whole SKILL_ENHANCERS element.
	 */
	private Vector skillEnhancers;
	/**
	 * Set once from the extends attribute and cleared by destroy. getParent() follows this link
	 * when the ancestor chain is searched.
	 */
	private Template parent;
	
	/**
	 * The absolute path becomes the id, which getParent compares with extends values.
	 */
	private Template(File file, Template parent)throws Exception{
		// Sets the load progress text before the file is parsed.
		HeroDesigner.loadProgress.setString("Loading template...building file");
		id = file.getAbsolutePath();
		// A fresh builder per load, configured so external entities resolve to nothing.
		SAXBuilder builder = createBuilder();
		// A malformed file makes build throw. The exception leaves the constructor, and
		// getTemplate shows it in a dialog.
		Document doc = builder.build(file);
		Element root = null;
		root = doc.getRootElement();
		// The second argument is the template active at load time. initTemplate searches from it
		// for the real parent, which may be a different template or none at all.
		this.initTemplate(root, parent);
	}
	/**
	 * Same steps as the file constructor, except that the caller supplies the id. Stream-loaded
	 * templates can therefore be matched under any name the caller chooses, such as a builtIn.
	 * name.
	 */
	private Template(InputStream input, String id, Template parent)throws Exception{
		HeroDesigner.loadProgress.setString("Loading template...building file");
		this.id = id;
		SAXBuilder builder = createBuilder();
		// The stream is read by the builder. This constructor neither rewinds it nor closes it.
		Document doc = builder.build(input);
		Element root = null;
		root = doc.getRootElement();
		this.initTemplate(root, parent);
	}
	
	/**
	 * Non-validating builder. Its entity resolver answers every external entity or DTD request
	 * with empty content, so parsing never fetches them and they add no text.
	 */
	private static SAXBuilder createBuilder(){
		SAXBuilder builder = new SAXBuilder(false);
		builder.setEntityResolver(new EntityResolver(){
			public InputSource resolveEntity(String publicId, String systemId){
				return new InputSource(new StringReader(""));
			}
		});
		return builder;
	}
	
	/**
	 * Parses a template from a stream under the given id. The current active template is the
	 * starting point for resolving extends. On any failure it prints the trace, shows an error
	 * dialog and returns null.
	 */
	public static Template getTemplate(final InputStream input, final String id){
		// Set before the constructor runs. The constructor then sets the same text again.
		HeroDesigner.loadProgress.setString("Loading template...building file");
		Template template = null;
		try{
			// The constructor throws for parse errors and for failures inside initTemplate alike.
			// Both land in the catch below.
			template = new Template(input, id, HeroDesigner.getActiveTemplate());
		}catch(Exception thie){
			// In this variant the trace is printed before the dialog. The file variant prints it
			// after the dialog closes.
			thie.printStackTrace();
			// getMessage can be null. Throwable.toString then supplies at least the exception
			// class name.
			String message = thie.getMessage() != null ? thie.getMessage() : thie.toString();
			// Messages starting with "Error on line" are cut to the text after the first colon:
			// "Error on line 3: bad" becomes the prefix followed by " bad". If the rewrite throws,
			// the raw message is kept.
			if(message.startsWith("Error on line")){
				try{message = "Error loading selected template.\n\nError message:\n" + message.substring(message.indexOf(":") + 1, message.length());}
				catch(Exception e){}
			}
			// Appended in every case, whether or not the prefix was added.
			message += "\n\nTemplate has NOT been loaded!";
			// The dialog is modal and owned by the main window, so the method returns null only
			// after the user dismisses it.
			JOptionPane.showMessageDialog(HeroDesigner.getInstance(), message, "Error Loading Template", JOptionPane.ERROR_MESSAGE);
		}
		// Null after any failure, otherwise the fully built template.
		return template;
	}
	
	/**
	 * Returns null with no dialog when the path is not an existing readable file. A dialog appears
	 * only when parsing or building fails.
	 */
	public static Template getTemplate(final String fileName){
		Template template = null;
		try{
			// Creating a File object does not touch the disk. The checks on the next line do.
			File file = new File(fileName);
			// All three checks must pass. For example, a directory path fails isFile, and the
			// method returns null without parsing anything or showing a dialog.
			if(file.exists() && file.isFile() && file.canRead()){
				template = new Template(file, HeroDesigner.getActiveTemplate());
			}
		}catch(Exception e){
			// Same message rewriting as the stream variant, so both loaders show identical text
			// for the same parser error.
			String message = e.getMessage() != null ? e.getMessage() : e.toString();
			if(message.startsWith("Error on line")){
				try{message = "Error loading selected template.\n\nError message:\n" + message.substring(message.indexOf(":") + 1, message.length());}
				catch(Exception ignored){}
			}
			message += "\n\nTemplate has NOT been loaded!";
			JOptionPane.showMessageDialog(HeroDesigner.getInstance(), message, "Error Loading Template", JOptionPane.ERROR_MESSAGE);
			// In this variant the trace is printed after the dialog is dismissed.
			e.printStackTrace();
		}
		return template;
	}
	
	public String getAlternateIDsLabel(){
		return this.alternateIDsLabel;
	}
	public String getAppearanceLabel(){
		return this.appearanceLabel;
	}
	public String getBackgroundLabel(){
		return this.backgroundLabel;
	}
	public String getCampaignNameLabel(){
		return this.campaignNameLabel;
	}
	public String getCampaignUseLabel(){
		return this.campaignUseLabel;
	}
	public Vector getCharacteristics(){
		return this.characteristics;
	}
	public String getCharacterNameLabel(){
		return this.characterNameLabel;
	}
	public Vector getDisads(){
		return this.disads;
	}
	public String getEyeColorLabel(){
		return this.eyeColorLabel;
	}
	public int getGeneralLevel(){
		return this.generalLevel;
	}
	public String getGenreLabel(){
		return this.genreLabel;
	}
	public String getGmLabel(){
		return this.gmLabel;
	}
	public String getHairColorLabel(){
		return this.hairColorLabel;
	}
	/**
	 * A null id is turned into an empty string and stored, so callers never get null.
	 */
	public String getId(){
		if(this.id == null)
			this.id = "";
		return this.id;
	}
	public Vector getMartialArts(){
		return this.martialArts;
	}
	public Vector getModifiers(){
		return this.modifiers;
	}
	public int getNcmCostMultiplier(){
		return this.ncmCostMultiplier;
	}
	/**
	 * Returns the stored instance itself. A child that inherits NCM holds this same object, so
	 * changes made through it are seen by every template sharing it.
	 */
	public Adder getNCMObject(){
		return this.ncmObject;
	}
	/**
	 * Returns 0.0 when there is no NCM object.
	 */
	public double getNcmValue(){
		if(this.ncmObject == null)
			return 0.0;
		return this.ncmObject.getBaseCost();
	}
	public Vector getPerks(){
		return this.perks;
	}
	public String getPersonalityLabel(){
		return this.personalityLabel;
	}
	public String getPlayerNameLabel(){
		return this.playerNameLabel;
	}
	public Vector getPowers(){
		return this.powers;
	}
	public String getQuoteLabel(){
		return this.quoteLabel;
	}
	
	public Vector getSkillEnhancers(){
		return this.skillEnhancers;
	}
	public Vector getSkills(){
		return this.skills;
	}
	public String getTacticsLabel(){
		return this.tacticsLabel;
	}
	public Vector getTalents(){
		return this.talents;
	}
	/**
	 * Null for a root template, and also after destroy. The private getParent(Element, Template)
	 * calls this repeatedly to climb the ancestor chain.
	 */
	public Template getParent(){
		return this.parent;
	}
	
	/**
	 * Releases the template's sections when it stops being the active template.
	 */
	public void destroy(){
		// Clears only this template's own vectors. Each was cloned from the parent's vector or
		// created new, so the parent's vectors keep their entries.
		this.characteristics.removeAllElements();
		this.modifiers.removeAllElements();
		this.skills.removeAllElements();
		this.powers.removeAllElements();
		this.perks.removeAllElements();
		this.talents.removeAllElements();
		this.disads.removeAllElements();
		this.martialArts.removeAllElements();
		this.skillEnhancers.removeAllElements();
		// Only the link is dropped. The parent is not destroyed, and another template may still
		// reference it.
		this.parent = null;
	}
	
	/**
	 * Resolves the extends attribute; a blank or absent name gives no parent. The active template
	 * and then its ancestors are searched for an id equal to the name, case-sensitive. If none
	 * matches, the parent is loaded afresh. File-based ids are absolute paths, so extends must
	 * give the same absolute path to reuse an already loaded template.
	 */
	private Template getParent(Element root, Template active){
		Template parent = null;
		// A missing attribute gives null, which skips all resolution and leaves the template
		// without a parent.
		String parentName = root.getAttributeValue("extends");
		// A name made only of spaces counts as absent. Any other name is used untrimmed, in both
		// the id comparisons and the load, so " a.xml" matches no id and names a different file.
		if(parentName != null && parentName.trim().length() > 0){
			// A direct hit on the active template reuses it without reparsing anything.
			if(active != null && parentName.equals(active.getId()))
				parent = active;
			else if(active != null){
				// Walks up through the ancestors; the active template itself was checked above.
				while(true){
					// The loop ends at the root of the chain. If it finds no match, parent stays
					// null and the name is loaded below.
					if(active.getParent() == null)
						break;
					// active is reassigned here, so after the loop it no longer refers to the
					// template that was passed in.
					active = active.getParent();
					if(parentName.equals(active.getId())){
						parent = active;
						break;
					}
				}
			}
			if(parent != null)
				return parent;
			String parentNameTemp = parentName;
			// A builtIn. name is read from the system class path using the text after the first
			// dot: builtIn.main.xml loads resource main.xml. The id keeps the full name so later
			// lookups match. Any other name is a file path. A failed load yields null, and this
			// template continues without a parent.
			if(parentName.startsWith("builtIn."))
				parent = getTemplate(ClassLoader.getSystemResourceAsStream(parentNameTemp.substring(parentNameTemp.indexOf(".") + 1, parentNameTemp.length())), parentName);
			else parent = getTemplate(parentName);
		}
		return parent;
	}
	
	/**
	 * Removes every entry whose XMLID equals the trimmed xmlId, ignoring case, at any depth. A
	 * List that does not match is searched recursively. Iterating from the end keeps removals from
	 * shifting entries not yet visited.
	 */
	private void removeFromVector(String xmlId, Vector vector){
		// Example: removing "flight" from [FLIGHT, List[Flight, Gliding]] takes the Flight entry
		// out of the list when index 1 is visited, then drops FLIGHT at index 0. This assumes the
		// List's own XMLID is something else.
		for(int counter = vector.size() - 1; counter >= 0; counter--){
			GenericObject obj = (GenericObject)vector.get(counter);
			// A List whose own XMLID matches is removed whole, and its contents are not searched.
			if(obj.getXMLID().equalsIgnoreCase(xmlId.trim()))
				vector.removeElementAt(counter);
			else if(obj instanceof List)
				this.removeFromVector(xmlId, ((List)obj).getObjects());
		}
	}
	
	/**
	 * Replaces the first top-level entry with the same XMLID in place, keeping its position;
	 * otherwise the object is appended. The match is case-sensitive and does not look inside
	 * Lists.
	 */
	private void addToVector(GenericObject toAdd, Vector vector){
		// Example: with [A, B, C] and a new B, the result is [A, newB, C]. With a new D, it is [A,
		// B, C, D]. Only the first matching entry is replaced, so a second entry with XMLID B
		// further on stays.
		for(int counter = 0; counter < vector.size(); counter++){
			if(((GenericObject)vector.get(counter)).getXMLID().equals(toAdd.getXMLID())){
				vector.setElementAt(toAdd, counter);
				return;
			}
		}
		vector.addElement(toAdd);
	}
	
	/**
	 * Same as addToVector, but entries are matched on exact display text.
	 */
	private void addToVectorByDisplay(GenericObject toAdd, Vector vector){
		// Example: a maneuver displayed "Punch" replaces an existing "Punch", while one displayed
		// "punch" is appended beside it. Maneuvers with different XMLIDs but equal display text
		// therefore replace each other.
		for(int counter = 0; counter < vector.size(); counter++){
			if(((GenericObject)vector.get(counter)).getDisplay().equals(toAdd.getDisplay())){
				vector.setElementAt(toAdd, counter);
				return;
			}
		}
		vector.addElement(toAdd);
	}
	
	/**
	 * Runs the whole load in a fixed order: parent and inherited copies, MAINAPP settings,
	 * activation, then one section after another. The powers section copies the characteristics,
	 * skills, perks and talents vectors into its groups, so it has to follow those sections. Run
	 * earlier, its groups would reflect only the inherited entries.
	 */
	private void initTemplate(Element root, Template active){
		HeroDesigner.loadProgress.setString("Loading template...reading main app section");
		// Resolving the parent may load it from disk or the class path. That load runs its own
		// initTemplate, which makes the parent the active template until this one takes over
		// further down.
		this.parent = this.getParent(root, active);
		// Vector.clone copies only the vector itself. Every entry here, including nested List
		// objects, is the same instance the parent holds. With no parent, each section starts
		// empty and every flag and label below starts from the default shown; otherwise each
		// starts from the parent's value and MAINAPP may override it.
		this.characteristics = (this.parent != null ? (Vector)this.parent.getCharacteristics().clone() : new Vector());
		this.modifiers = (this.parent != null ? (Vector)this.parent.getModifiers().clone() : new Vector());
		this.skills = (this.parent != null ? (Vector)this.parent.getSkills().clone() : new Vector());
		this.powers = (this.parent != null ? (Vector)this.parent.getPowers().clone() : new Vector());
		this.perks = (this.parent != null ? (Vector)this.parent.getPerks().clone() : new Vector());
		this.talents = (this.parent != null ? (Vector)this.parent.getTalents().clone() : new Vector());
		this.disads = (this.parent != null ? (Vector)this.parent.getDisads().clone() : new Vector());
		this.martialArts = (this.parent != null ? (Vector)this.parent.getMartialArts().clone() : new Vector());
		this.skillEnhancers = (this.parent != null ? (Vector)this.parent.getSkillEnhancers().clone() : new Vector());
		// Every flag defaults to true, and every eye and hair default label is non-blank. A root
		// template without MAINAPP therefore allows all optional fields.
		this.backgroundAllowed = this.parent != null ? this.parent.isBackgroundAllowed() : true;
		this.heightAllowed = this.parent != null ? this.parent.isHeightAllowed() : true;
		this.weightAllowed = this.parent != null ? this.parent.isWeightAllowed() : true;
		this.eyeColorAllowed = this.parent != null ? this.parent.isEyeColorAllowed() : true;
		this.hairColorAllowed = this.parent != null ? this.parent.isHairColorAllowed() : true;
		this.generalLevel = this.parent != null ? this.parent.getGeneralLevel() : 10;
		// The default texts apply only to a root template. A child copies its parent's label as it
		// stands, even when that label is null.
		this.characterNameLabel = this.parent != null ? this.parent.getCharacterNameLabel() : "Character Name";
		this.alternateIDsLabel = this.parent != null ? this.parent.getAlternateIDsLabel() : "Alternate IDs";
		this.campaignNameLabel = this.parent != null ? this.parent.getCampaignNameLabel() : "Campaign Name";
		this.genreLabel = this.parent != null ? this.parent.getGenreLabel() : "Genre";
		this.playerNameLabel = this.parent != null ? this.parent.getPlayerNameLabel() : "Player Name";
		this.gmLabel = this.parent != null ? this.parent.getGmLabel() : "GM";
		this.eyeColorLabel = this.parent != null ? this.parent.getEyeColorLabel() : "Eye Color";
		this.hairColorLabel = this.parent != null ? this.parent.getHairColorLabel() : "Hair Color";
		this.backgroundLabel = this.parent != null ? this.parent.getBackgroundLabel() : "Background/History";
		this.personalityLabel = this.parent != null ? this.parent.getPersonalityLabel() : "Personality/Motivation";
		this.quoteLabel = this.parent != null ? this.parent.getQuoteLabel() : "Quote";
		this.tacticsLabel = this.parent != null ? this.parent.getTacticsLabel() : "Powers/Tactics";
		this.campaignUseLabel = this.parent != null ? this.parent.getCampaignUseLabel() : "Campaign Use";
		this.appearanceLabel = this.parent != null ? this.parent.getAppearanceLabel() : "Appearance";
		this.ncmCostMultiplier = this.parent != null ? this.parent.getNcmCostMultiplier() : 0;
		// getChild returns only the first MAINAPP element, so any further MAINAPP elements are
		// ignored.
		Element mainAppElement = root.getChild("MAINAPP");
		// temp is reused for every MAINAPP key and later for each REMOVE text, so each use assigns
		// it first.
		String temp;
		// Without a MAINAPP element, all flags and labels keep the parent's values or the
		// defaults. The NCM object, however, is not inherited and stays null.
		if(mainAppElement != null){
			// A flag is true when its text starts with Y in any case: "yes" and "y" give true,
			// "No" or "X" give false. Blank or absent text keeps the current value.
			temp = XMLUtility.getValue(mainAppElement, "BACKGROUND_TAB");
			if(temp != null && temp.trim().length() > 0)
				this.backgroundAllowed = temp.toUpperCase().startsWith("Y");
			// HEIGHT and WEIGHT follow the same Y rule as BACKGROUND_TAB and have no label to
			// clear.
			temp = XMLUtility.getValue(mainAppElement, "HEIGHT");
			if(temp != null && temp.trim().length() > 0)
				this.heightAllowed = temp.toUpperCase().startsWith("Y");
			temp = XMLUtility.getValue(mainAppElement, "WEIGHT");
			if(temp != null && temp.trim().length() > 0)
				this.weightAllowed = temp.toUpperCase().startsWith("Y");
			// EYECOLOR sets the flag. The label text itself comes from EYE_COLOR, which is read
			// further down.
			temp = XMLUtility.getValue(mainAppElement, "EYECOLOR");
			// Turning eye colour off also clears its label. isEyeColorAllowed then reports false
			// whatever later keys set the flag or label to.
			if(temp != null && temp.trim().length() > 0){
				this.eyeColorAllowed = temp.toUpperCase().startsWith("Y");
				if(!this.eyeColorAllowed)
					this.eyeColorLabel = null;
			}
			// HAIRCOLOR follows the EYECOLOR rule. A later non-blank HAIR_COLOR likewise restores
			// the label but leaves the flag unchanged.
			temp = XMLUtility.getValue(mainAppElement, "HAIRCOLOR");
			if(temp != null && temp.trim().length() > 0){
				this.hairColorAllowed = temp.toUpperCase().startsWith("Y");
				if(!this.hairColorAllowed)
					this.hairColorLabel = null;
			}
			// The two LABEL keys ignore blank text. From NAME1 on, a present but blank element
			// sets the label to null, while an absent one keeps it. NAME1 and NAME2 are read after
			// these two, so they win when both are given.
			temp = XMLUtility.getValue(mainAppElement, "CHARACTERNAMELABEL");
			if(temp != null && temp.trim().length() > 0)
				this.characterNameLabel = temp;
			// Example: text made only of spaces is ignored, and the inherited or default
			// "Alternate IDs" stays.
			temp = XMLUtility.getValue(mainAppElement, "ALTERNATEIDSLABEL");
			if(temp != null && temp.trim().length() > 0)
				this.alternateIDsLabel = temp;
			temp = XMLUtility.getValue(mainAppElement, "NAME1");
			// The label is changed only when NAME1 is actually present as a child element. The
			// same check guards every key down to APPEARANCE.
			if(temp != null && mainAppElement.getChild("NAME1") != null){
				if(temp.trim().length() == 0)
					this.characterNameLabel = null;
				else this.characterNameLabel = temp;
			}
			temp = XMLUtility.getValue(mainAppElement, "NAME2");
			if(temp != null && mainAppElement.getChild("NAME2") != null){
				if(temp.trim().length() == 0)
					this.alternateIDsLabel = null;
				else this.alternateIDsLabel = temp;
			}
			// CAMPAIGN, GENRE, PLAYER and GM each set one label with the same
			// present-but-blank-means-null rule. None of them stores an actual campaign or player
			// value.
			temp = XMLUtility.getValue(mainAppElement, "CAMPAIGN");
			if(temp != null && mainAppElement.getChild("CAMPAIGN") != null){
				if(temp.trim().length() == 0)
					this.campaignNameLabel = null;
				else this.campaignNameLabel = temp;
			}
			temp = XMLUtility.getValue(mainAppElement, "GENRE");
			if(temp != null && mainAppElement.getChild("GENRE") != null){
				if(temp.trim().length() == 0)
					this.genreLabel = null;
				else this.genreLabel = temp;
			}
			temp = XMLUtility.getValue(mainAppElement, "PLAYER");
			if(temp != null && mainAppElement.getChild("PLAYER") != null){
				if(temp.trim().length() == 0)
					this.playerNameLabel = null;
				else this.playerNameLabel = temp;
			}
			temp = XMLUtility.getValue(mainAppElement, "GM");
			if(temp != null && mainAppElement.getChild("GM") != null){
				if(temp.trim().length() == 0)
					this.gmLabel = null;
				else this.gmLabel = temp;
			}
			// EYE_COLOR is read after EYECOLOR. A non-blank value therefore restores a label that
			// EYECOLOR cleared, but the flag keeps its value.
			temp = XMLUtility.getValue(mainAppElement, "EYE_COLOR");
			if(temp != null && mainAppElement.getChild("EYE_COLOR") != null){
				if(temp.trim().length() == 0)
					this.eyeColorLabel = null;
				else this.eyeColorLabel = temp;
			}
			temp = XMLUtility.getValue(mainAppElement, "HAIR_COLOR");
			if(temp != null && mainAppElement.getChild("HAIR_COLOR") != null){
				if(temp.trim().length() == 0)
					this.hairColorLabel = null;
				else this.hairColorLabel = temp;
			}
			// BACKGROUND only names the background field. Whether that field is allowed comes from
			// BACKGROUND_TAB, and a null label here does not change isBackgroundAllowed.
			temp = XMLUtility.getValue(mainAppElement, "BACKGROUND");
			if(temp != null && mainAppElement.getChild("BACKGROUND") != null){
				if(temp.trim().length() == 0)
					this.backgroundLabel = null;
				else this.backgroundLabel = temp;
			}
			temp = XMLUtility.getValue(mainAppElement, "PERSONALITY");
			if(temp != null && mainAppElement.getChild("PERSONALITY") != null){
				if(temp.trim().length() == 0)
					this.personalityLabel = null;
				else this.personalityLabel = temp;
			}
			temp = XMLUtility.getValue(mainAppElement, "QUOTE");
			if(temp != null && mainAppElement.getChild("QUOTE") != null){
				if(temp.trim().length() == 0)
					this.quoteLabel = null;
				else this.quoteLabel = temp;
			}
			// TACTICS sets the powers and tactics label. It has no effect on the Tactics skill
			// read in the skills section.
			temp = XMLUtility.getValue(mainAppElement, "TACTICS");
			if(temp != null && mainAppElement.getChild("TACTICS") != null){
				if(temp.trim().length() == 0)
					this.tacticsLabel = null;
				else this.tacticsLabel = temp;
			}
			// USE sets the campaign use label. APPEARANCE below is the last label key.
			temp = XMLUtility.getValue(mainAppElement, "USE");
			if(temp != null && mainAppElement.getChild("USE") != null){
				if(temp.trim().length() == 0)
					this.campaignUseLabel = null;
				else this.campaignUseLabel = temp;
			}
			temp = XMLUtility.getValue(mainAppElement, "APPEARANCE");
			if(temp != null && mainAppElement.getChild("APPEARANCE") != null){
				if(temp.trim().length() == 0)
					this.appearanceLabel = null;
				else this.appearanceLabel = temp;
			}
			// NCM precedence: a new NCM element wins. Next, a REMOVE whose text is NCM in any case
			// clears it. Otherwise the parent's object is shared. getChildTextTrim reads only the
			// first REMOVE under MAINAPP.
			Element ncmElement = mainAppElement.getChild("NCM");
			// A new Adder is built from the element on every load, so the parent's NCM object is
			// left unchanged.
			if(ncmElement != null)
				this.ncmObject = new Adder(ncmElement);
			else if(mainAppElement.getChild("REMOVE") != null && mainAppElement.getChildTextTrim("REMOVE").equalsIgnoreCase("NCM")){
				this.ncmObject = null;
			}else this.ncmObject = this.parent != null ? this.parent.getNCMObject() : null;
			// parseInt does not trim, so " 5" fails. Text that does not parse leaves the inherited
			// or default multiplier.
			temp = XMLUtility.getValue(mainAppElement, "NCM_COST_MULTIPLIER");
			if(temp != null && temp.trim().length() > 0){
				// Example: "8" sets 8. "8.5" or "eight" throws NumberFormatException, which is
				// swallowed, so the previous value stays.
				try{this.ncmCostMultiplier = Integer.parseInt(temp);}
				catch(NumberFormatException nfe){}
			}
			
			// Same rule as the multiplier; the default without a parent is 10.
			temp = XMLUtility.getValue(mainAppElement, "GENERAL_LEVEL");
			if(temp != null && temp.trim().length() > 0){
				// Example: "12" sets the general level to 12, while "12 pts" fails to parse and
				// leaves the inherited value or 10.
				try{this.generalLevel = Integer.parseInt(temp);}
				catch(NumberFormatException nfe){}
			}
		}
		// From here on this template is the active one, even if a later step throws. This switch
		// happens after MAINAPP and before any section is read.
		HeroDesigner.getInstance().setActiveTemplate(this);
		HeroDesigner.loadProgress.setString("Loading template...reading characteristics section");
		// Each section is looked up by its element name. Only the first matching child of the root
		// is read.
		Element characteristicsElement = root.getChild("CHARACTERISTICS");
		// A missing section is replaced by an empty element so the same code runs. Nothing is
		// removed, and each constructor below reads from an element with no children.
		if(characteristicsElement == null)
			characteristicsElement = new Element("CHARACTERISTICS");
		
		// REMOVE entries are applied before anything is added. This lets a template drop an
		// inherited entry and define a new one with the same XMLID. Adding first would let the
		// case-insensitive removal take out the new entry too. Blank REMOVE text is skipped.
		for(Element next : (java.util.List<Element>)characteristicsElement.getChildren("REMOVE")){
			// getTextTrim never returns null, so the length check below is enough to skip empty
			// REMOVE elements.
			temp = next.getTextTrim();
			if(temp.trim().length() > 0)
				this.removeFromVector(temp, this.characteristics);
		}
		// A characteristic is used only if includedInTemplate() is true. It then replaces the
		// inherited entry with the same XMLID in place, or is appended. Otherwise any inherited
		// entry stays unchanged.
		Characteristic add = new Body(characteristicsElement);
		if(add.includedInTemplate())
			this.addToVector(add, this.characteristics);
		
		add = new Comliness(characteristicsElement);
		if(add.includedInTemplate())
			this.addToVector(add, this.characteristics);
		
		add = new Constitution(characteristicsElement);
		if(add.includedInTemplate())
			this.addToVector(add, this.characteristics);
		
		add = new Dexterity(characteristicsElement);
		if(add.includedInTemplate())
			this.addToVector(add, this.characteristics);
		
		add = new Ego(characteristicsElement);
		if(add.includedInTemplate())
			this.addToVector(add, this.characteristics);
		
		add = new Endurance(characteristicsElement);
		if(add.includedInTemplate())
			this.addToVector(add, this.characteristics);
		
		add = new EnergyDefense(characteristicsElement);
		if(add.includedInTemplate())
			this.addToVector(add, this.characteristics);
		
		add = new Intelligence(characteristicsElement);
		if(add.includedInTemplate())
			this.addToVector(add, this.characteristics);
		
		add = new PhysicalDefense(characteristicsElement);
		if(add.includedInTemplate())
			this.addToVector(add, this.characteristics);
		
		add = new Presence(characteristicsElement);
		if(add.includedInTemplate())
			this.addToVector(add, this.characteristics);
		
		add = new Recovery(characteristicsElement);
		if(add.includedInTemplate())
			this.addToVector(add, this.characteristics);
		
		add = new Speed(characteristicsElement);
		if(add.includedInTemplate())
			this.addToVector(add, this.characteristics);
		
		add = new Strength(characteristicsElement);
		if(add.includedInTemplate())
			this.addToVector(add, this.characteristics);
		
		add = new Stun(characteristicsElement);
		if(add.includedInTemplate())
			this.addToVector(add, this.characteristics);
		
		// Size and BaseSize are separate types, so a template may include either one or both.
		add = new Size(characteristicsElement);
		if(add.includedInTemplate())
			this.addToVector(add, this.characteristics);
		
		add = new BaseSize(characteristicsElement);
		if(add.includedInTemplate())
			this.addToVector(add, this.characteristics);
		
		add = new Def(characteristicsElement);
		if(add.includedInTemplate())
			this.addToVector(add, this.characteristics);
		
		add = new Running(characteristicsElement);
		if(add.includedInTemplate())
			this.addToVector(add, this.characteristics);
		
		add = new Swimming(characteristicsElement);
		if(add.includedInTemplate())
			this.addToVector(add, this.characteristics);
		
		add = new Leaping(characteristicsElement);
		if(add.includedInTemplate())
			this.addToVector(add, this.characteristics);
		
		// Characteristics are sorted by natural ordering rather than toString, so every entry must
		// be Comparable or the sort throws ClassCastException.
		Collections.sort(this.characteristics);
		HeroDesigner.loadProgress.setString("Loading template...reading skill enhancers section");
		// A missing SKILL_ENHANCERS section gets an empty element too, so inherited enhancers pass
		// through unchanged.
		Element skillEnhancersElement = root.getChild("SKILL_ENHANCERS");
		if(skillEnhancersElement == null)
			skillEnhancersElement = new Element("SKILL_ENHANCERS");
		
		for(Element next : (java.util.List<Element>)skillEnhancersElement.getChildren("REMOVE")){
			temp = next.getTextTrim();
			if(temp.trim().length() > 0)
				this.removeFromVector(temp, this.skillEnhancers);
		}
		
		// The six enhancers all replace by XMLID. The only way to drop an inherited one is a
		// REMOVE entry.
		GenericObject skillEnhancer = new Linguist(skillEnhancersElement);
		if(skillEnhancer.includedInTemplate())
			this.addToVector(skillEnhancer, this.skillEnhancers);
		
		skillEnhancer = new JackOfAllTrades(skillEnhancersElement);
		if(skillEnhancer.includedInTemplate())
			this.addToVector(skillEnhancer, this.skillEnhancers);
		
		skillEnhancer = new Scholar(skillEnhancersElement);
		if(skillEnhancer.includedInTemplate())
			this.addToVector(skillEnhancer, this.skillEnhancers);
		
		skillEnhancer = new Scientist(skillEnhancersElement);
		if(skillEnhancer.includedInTemplate())
			this.addToVector(skillEnhancer, this.skillEnhancers);
		
		skillEnhancer = new Traveler(skillEnhancersElement);
		if(skillEnhancer.includedInTemplate())
			this.addToVector(skillEnhancer, this.skillEnhancers);
		
		skillEnhancer = new WellConnected(skillEnhancersElement);
		if(skillEnhancer.includedInTemplate())
			this.addToVector(skillEnhancer, this.skillEnhancers);
		
		// Skill enhancers are never sorted. They keep the inherited order, with new ones appended.
		HeroDesigner.loadProgress.setString("Loading template...reading modifiers section");
		// A missing MODIFIERS section is replaced by an empty element, so the loops below find no
		// children and the inherited modifiers are only re-sorted.
		Element modifiersElement = root.getChild("MODIFIERS");
		if(modifiersElement == null)
			modifiersElement = new Element("MODIFIERS");
		
		for(Element next : (java.util.List<Element>)modifiersElement.getChildren("REMOVE")){
			temp = next.getTextTrim();
			if(temp.trim().length() > 0)
				this.removeFromVector(temp, this.modifiers);
		}
		Modifier modifier;
		// Only MODIFIER children are read. Modifier.getInstance chooses the object for each
		// element, so one loop covers every kind the factory knows.
		for(Element next : (java.util.List<Element>)modifiersElement.getChildren("MODIFIER")){
			// getInstance may return null for an element; such elements are skipped.
			modifier = Modifier.getInstance(next);
			if(modifier != null){
				if(modifier.includedInTemplate())
					this.addToVector(modifier, this.modifiers);
			}
		}
		// Sorts by toString. Collections.sort is stable, so entries with equal text keep their
		// current order. The sort never calls the equals override. The other sections below use
		// the same comparator.
		Collections.sort(this.modifiers, new Comparator(){
			public int compare(Object a, Object b){
				// String.compareTo is case-sensitive and compares character by character, so
				// "Zeta" sorts before "alpha", and "10 Armor" before "2 Armor".
				return a.toString().compareTo(b.toString());
			}
			public boolean equals(Object a){return false;}
		});
		HeroDesigner.loadProgress.setString("Loading template...reading skills section");
		// Same layout as the other sections: removals, then generic SKILL entries, then the typed
		// skills, then a sort.
		Element skillsElement = root.getChild("SKILLS");
		if(skillsElement == null)
			skillsElement = new Element("SKILLS");
		
		for(Element next : (java.util.List<Element>)skillsElement.getChildren("REMOVE")){
			temp = next.getTextTrim();
			if(temp.trim().length() > 0)
				this.removeFromVector(temp, this.skills);
		}
		Skill singleSkill;
		// Generic SKILL elements are appended with no XMLID check. They never replace an inherited
		// entry and can sit beside one with the same XMLID.
		for(Element next : (java.util.List<Element>)skillsElement.getChildren("SKILL")){
			// Each generic skill is built from its own SKILL element, unlike the typed skills
			// below, which read the whole section.
			singleSkill = new Skill(next);
			if(singleSkill.includedInTemplate())
				this.skills.addElement(singleSkill);
		}
		// Typed skills go through addToVector, so they replace an inherited skill with the same
		// XMLID in place. A generic SKILL entry with that XMLID, appended above, can be replaced
		// here instead.
		GenericObject multiSkill = new Acrobatics(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Acting(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Analyze(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new AnimalHandler(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new AutofireSkills(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Breakfall(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Bribery(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Bugging(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Bureaucratics(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Climbing(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new CombatDriving(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new CombatLevels(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new CombatPiloting(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new ComputerProgramming(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Concealment(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Contortionist(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Conversation(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Cramming(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Criminology(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Cryptography(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		// CustomSkill is handled like every other typed skill, so a template holds at most one at
		// the top level.
		multiSkill = new CustomSkill(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Deduction(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new DefenseManeuver(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Demolitions(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Disguise(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Electronics(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new FastDraw(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new ForensicMedicine(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Forgery(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Gambling(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new HighSociety(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Interrogation(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Inventor(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new KnowledgeSkill(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Language(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Lipreading(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Lockpicking(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Mechanics(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Mimicry(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Navigation(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Oratory(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Paramedics(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new PenaltySkillLevels(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Persuasion(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new PowerSkill(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new ProfessionalSkill(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new RapidAttackHTH(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new RapidAttackRanged(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Riding(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new ScienceSkill(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new SecuritySystems(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Seduction(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Shadowing(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new SkillLevels(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new SleightOfHand(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Stealth(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Streetwise(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Survival(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new SystemsOperation(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Tactics(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Teamwork(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Tracking(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Trading(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new TransportFamiliarity(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new TwoWeaponFightingHTH(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new TwoWeaponFightingRanged(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Ventriloquism(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new WeaponFamiliarity(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		multiSkill = new Weaponsmith(skillsElement);
		if(multiSkill.includedInTemplate())
			this.addToVector(multiSkill, this.skills);
		
		// After this sort the skills vector is final. The powers section later clones it into its
		// Skills group.
		Collections.sort(this.skills, new Comparator(){
			public int compare(Object a, Object b){
				return a.toString().compareTo(b.toString());
			}
			public boolean equals(Object a){return false;}
		});
		HeroDesigner.loadProgress.setString("Loading template...reading martial arts section");
		// A missing MARTIAL_ARTS section is replaced by an empty element, so inherited maneuvers
		// and categories stay and are only re-sorted.
		Element martialArtsElement = root.getChild("MARTIAL_ARTS");
		if(martialArtsElement == null)
			martialArtsElement = new Element("MARTIAL_ARTS");
		
		for(Element next : (java.util.List<Element>)martialArtsElement.getChildren("REMOVE")){
			temp = next.getTextTrim();
			if(temp.trim().length() > 0)
				this.removeFromVector(temp, this.martialArts);
		}
		// A maneuver without a category replaces a top-level entry with the same display text or
		// is appended. Maneuvers with a category are gathered into a new List per category name:
		// the first one starts the list, and later ones replace an equal display inside it. These
		// lists are new objects appended after the loop, so they are not merged with an inherited
		// list of the same name.
		Iterator iterator = martialArtsElement.getChildren("MANEUVER").iterator();
		// Keys are the raw category text, so "Karate" and "karate", or "Karate" and " Karate",
		// start separate lists. A category that is blank after trimming counts as no category.
		Hashtable categories = new Hashtable();
		Maneuver maneuver;
		// Holds the first maneuver included from this file in document order, whether or not it
		// had a category.
		Maneuver maneuver2 = null;
		while(iterator.hasNext()){
			maneuver = new Maneuver((Element)iterator.next());
			if(maneuver.includedInTemplate()){
				if(maneuver.getCategory() == null || maneuver.getCategory().trim().length() == 0){
					this.addToVectorByDisplay(maneuver, this.martialArts);
				}else{
					if(categories.get(maneuver.getCategory()) == null){
						// The category text becomes the List's display name. Each new List starts
						// with this maneuver as its only entry.
						List list = new List(maneuver.getCategory());
						list.addObject(maneuver);
						categories.put(maneuver.getCategory(), list);
					}else this.addToVectorByDisplay(maneuver, ((List)categories.get(maneuver.getCategory())).getObjects());
				}
				// The first maneuver this template includes is the prototype for Custom Maneuver.
				// A template that defines no maneuver adds none and keeps any inherited one.
				if(maneuver2 == null)
					maneuver2 = maneuver;
			}
		}
		// These optional objects match on XMLID, unlike maneuvers, which match on display text.
		GenericObject optionalMartialArt = new ExtraDamageClasses(martialArtsElement);
		if(optionalMartialArt.includedInTemplate())
			this.addToVector(optionalMartialArt, this.martialArts);
		
		optionalMartialArt = new RangedDamageClasses(martialArtsElement);
		if(optionalMartialArt.includedInTemplate())
			this.addToVector(optionalMartialArt, this.martialArts);
		
		optionalMartialArt = new WeaponElement(martialArtsElement);
		if(optionalMartialArt.includedInTemplate())
			this.addToVector(optionalMartialArt, this.martialArts);
		
		// The Custom Maneuver copy is built after the optional objects but before the category
		// lists are appended.
		if(maneuver2 != null){
			try{
				// Display, effect, OCV, DCV, phase, range and the custom and exclusive flags are
				// all reset on the clone. Everything else is copied from the prototype. Because it
				// is matched by display text, it replaces an inherited Custom Maneuver. A failed
				// clone is skipped without notice.
				maneuver = (Maneuver)maneuver2.clone();
				maneuver.setDisplay("Custom Maneuver");
				maneuver.setAlias("Custom Maneuver");
				maneuver.setEffect("Strike");
				maneuver.setOCV("+0");
				maneuver.setDCV("+0");
				maneuver.setPhase("1/2");
				maneuver.setRange(-1);
				maneuver.setCustom(true);
				maneuver.setExclusive(false);
				// Matching by display text means this copy also replaces an inherited maneuver
				// that happens to be displayed "Custom Maneuver".
				this.addToVectorByDisplay(maneuver, this.martialArts);
			}catch(CloneNotSupportedException cnse){}
		}
		// Hashtable key order is unspecified; the sort below sets the final order.
		Enumeration enumeration = categories.keys();
		while(enumeration.hasMoreElements())
			this.martialArts.addElement(categories.get(enumeration.nextElement()));
		
		Collections.sort(this.martialArts, new Comparator(){
			public int compare(Object a, Object b){
				return a.toString().compareTo(b.toString());
			}
			public boolean equals(Object a){return false;}
		});
		HeroDesigner.loadProgress.setString("Loading template...reading perks section");
		// A missing PERKS section is replaced by an empty element, so inherited perks pass through
		// and are re-sorted.
		Element perksElement = root.getChild("PERKS");
		if(perksElement == null)
			perksElement = new Element("PERKS");
		
		for(Element next : (java.util.List<Element>)perksElement.getChildren("REMOVE")){
			temp = next.getTextTrim();
			if(temp.trim().length() > 0)
				this.removeFromVector(temp, this.perks);
		}
		Perk perk;
		// As with generic skills, PERK entries are appended without replacing anything.
		for(Element next : (java.util.List<Element>)perksElement.getChildren("PERK")){
			// Each generic perk reads its own PERK element. Typed perks below read the whole PERKS
			// element.
			perk = new Perk(next);
			if(perk.includedInTemplate())
				this.perks.add(perk);
		}
		// The fifteen typed perks replace an inherited perk with the same top-level XMLID or are
		// appended. They never look inside a List.
		perk = new Access(perksElement);
		if(perk.includedInTemplate())
			this.addToVector(perk, this.perks);
		
		perk = new Anonymity(perksElement);
		if(perk.includedInTemplate())
			this.addToVector(perk, this.perks);
		
		perk = new ComputerLink(perksElement);
		if(perk.includedInTemplate())
			this.addToVector(perk, this.perks);
		
		perk = new Contact(perksElement);
		if(perk.includedInTemplate())
			this.addToVector(perk, this.perks);
		
		perk = new CustomPerk(perksElement);
		if(perk.includedInTemplate())
			this.addToVector(perk, this.perks);
		
		perk = new DeepCover(perksElement);
		if(perk.includedInTemplate())
			this.addToVector(perk, this.perks);
		
		perk = new Favor(perksElement);
		if(perk.includedInTemplate())
			this.addToVector(perk, this.perks);
		
		perk = new Follower(perksElement);
		if(perk.includedInTemplate())
			this.addToVector(perk, this.perks);
		
		perk = new FringeBenefit(perksElement);
		if(perk.includedInTemplate())
			this.addToVector(perk, this.perks);
		
		perk = new Grounds(perksElement);
		if(perk.includedInTemplate())
			this.addToVector(perk, this.perks);
		
		perk = new Location(perksElement);
		if(perk.includedInTemplate())
			this.addToVector(perk, this.perks);
		
		perk = new Money(perksElement);
		if(perk.includedInTemplate())
			this.addToVector(perk, this.perks);
		
		perk = new Reputation(perksElement);
		if(perk.includedInTemplate())
			this.addToVector(perk, this.perks);
		
		perk = new com.misaza.objects.perks.ResourcePool(perksElement);
		if(perk.includedInTemplate())
			this.addToVector(perk, this.perks);
		
		perk = new Vehicle(perksElement);
		if(perk.includedInTemplate())
			this.addToVector(perk, this.perks);
		
		Collections.sort(this.perks, new Comparator(){
			public int compare(Object a, Object b){
				return a.toString().compareTo(b.toString());
			}
			public boolean equals(Object a){return false;}
		});
		HeroDesigner.loadProgress.setString("Loading template...reading talents section");
		// A missing TALENTS section is replaced by an empty element, so inherited talents pass
		// through and are re-sorted.
		Element talentsElement = root.getChild("TALENTS");
		if(talentsElement == null)
			talentsElement = new Element("TALENTS");
		
		for(Element next : (java.util.List<Element>)talentsElement.getChildren("REMOVE")){
			temp = next.getTextTrim();
			if(temp.trim().length() > 0)
				this.removeFromVector(temp, this.talents);
		}
		Talent talent;
		// As with generic skills, TALENT entries are appended without replacing anything.
		for(Element next : (java.util.List<Element>)talentsElement.getChildren("TALENT")){
			// Each generic talent reads its own TALENT element. The typed talents below read the
			// whole section and replace by XMLID.
			talent = new Talent(next);
			if(talent.includedInTemplate())
				this.talents.add(talent);
		}
		talent = new AbsoluteRangeSense(talentsElement);
		if(talent.includedInTemplate())
			this.addToVector(talent, this.talents);
		
		talent = new AbsoluteTimeSense(talentsElement);
		if(talent.includedInTemplate())
			this.addToVector(talent, this.talents);
		
		talent = new Ambidexterity(talentsElement);
		if(talent.includedInTemplate())
			this.addToVector(talent, this.talents);
		
		talent = new BumpOfDirection(talentsElement);
		if(talent.includedInTemplate())
			this.addToVector(talent, this.talents);
		
		talent = new CombatLuck(talentsElement);
		if(talent.includedInTemplate())
			this.addToVector(talent, this.talents);
		
		talent = new CombatSense(talentsElement);
		if(talent.includedInTemplate())
			this.addToVector(talent, this.talents);
		
		talent = new CustomTalent(talentsElement);
		if(talent.includedInTemplate())
			this.addToVector(talent, this.talents);
		
		talent = new DangerSense(talentsElement);
		if(talent.includedInTemplate())
			this.addToVector(talent, this.talents);
		
		talent = new DoubleJointed(talentsElement);
		if(talent.includedInTemplate())
			this.addToVector(talent, this.talents);
		
		talent = new EideticMemory(talentsElement);
		if(talent.includedInTemplate())
			this.addToVector(talent, this.talents);
		
		talent = new EnvironmentalMovement(talentsElement);
		if(talent.includedInTemplate())
			this.addToVector(talent, this.talents);
		
		talent = new LightningCalculator(talentsElement);
		if(talent.includedInTemplate())
			this.addToVector(talent, this.talents);
		
		talent = new LightningReflexesSingle(talentsElement);
		if(talent.includedInTemplate())
			this.addToVector(talent, this.talents);
		
		talent = new LightningReflexesAll(talentsElement);
		if(talent.includedInTemplate())
			this.addToVector(talent, this.talents);
		
		talent = new Lightsleep(talentsElement);
		if(talent.includedInTemplate())
			this.addToVector(talent, this.talents);
		
		talent = new PerfectPitch(talentsElement);
		if(talent.includedInTemplate())
			this.addToVector(talent, this.talents);
		
		talent = new Program(talentsElement);
		if(talent.includedInTemplate())
			this.addToVector(talent, this.talents);
		
		talent = new Resistance(talentsElement);
		if(talent.includedInTemplate())
			this.addToVector(talent, this.talents);
		
		talent = new SimulateDeath(talentsElement);
		if(talent.includedInTemplate())
			this.addToVector(talent, this.talents);
		
		talent = new SpeedReading(talentsElement);
		if(talent.includedInTemplate())
			this.addToVector(talent, this.talents);
		
		talent = new UniversalTranslator(talentsElement);
		if(talent.includedInTemplate())
			this.addToVector(talent, this.talents);
		
		Collections.sort(this.talents, new Comparator(){
			public int compare(Object a, Object b){
				return a.toString().compareTo(b.toString());
			}
			public boolean equals(Object a){return false;}
		});
		HeroDesigner.loadProgress.setString("Loading template...reading powers section");
		// A missing POWERS section is replaced by an empty element. The sense registries are then
		// left untouched, and the group Lists are still rebuilt.
		Element powersElement = root.getChild("POWERS");
		if(powersElement == null)
			powersElement = new Element("POWERS");
		
		for(Element next : (java.util.List<Element>)powersElement.getChildren("REMOVE")){
			temp = next.getTextTrim();
			if(temp.trim().length() > 0)
				this.removeFromVector(temp, this.powers);
		}
		Power nonVectorPower;
		// As with generic skills, POWER entries are appended without replacing anything.
		for(Element next : (java.util.List<Element>)powersElement.getChildren("POWER")){
			// Each generic power reads its own POWER element. Typed powers below read the whole
			// POWERS element.
			nonVectorPower = new Power(next);
			if(nonVectorPower.includedInTemplate())
				this.powers.add(nonVectorPower);
		}
		// Typed powers replace an inherited power only when the same XMLID sits at the top level
		// of powers. Entries inside Enhanced Senses or other group Lists are never matched here.
		Power power = new Absorption(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new NegativeCombatSkillLevels(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new NegativePenaltySkillLevels(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new NegativeSkillLevels(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Aid(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Armor(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Automaton(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new ChangeEnvironment(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Clairsentience(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Clinging(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new CompoundPower(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new CustomPower(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new DamageReduction(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new DamageResistance(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Darkness(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new DensityIncrease(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Desolidification(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Dispel(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new DoesNotBleed(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Drain(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Duplication(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new EgoAttack(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new EnduranceReserve(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new EnergyBlast(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		// Fresh empty lists. The loop below replaces them only if powers already holds a List
		// displayed "Enhanced Senses".
		List enhancedSenses = new List("Enhanced Senses"), senseModifiers = new List("Sense Modifiers");
	 	Iterator senseIt = powersElement.getChildren("SENSEGROUP").iterator();
	 	// The SenseGroup registry is cleared only when this template has at least one SENSEGROUP;
	 	// otherwise whatever was loaded before stays. The objects created in the loop are not
	 	// stored by this method. This happens before the sense powers below are constructed.
	 	if(senseIt.hasNext())
	 		SenseGroup.clear();
	 	while(senseIt.hasNext())
	 		new SenseGroup((Element)senseIt.next());		
		// Any SenseGroup elements have already been registered by the time the SENSE elements are
		// read.
		senseIt = powersElement.getChildren("SENSE").iterator();
		// Same rule for SENSE: the registry is cleared only if this template has at least one
		// SENSE element.
		if(senseIt.hasNext())
			Sense.clear();
		while(senseIt.hasNext())
			new Sense((Element)senseIt.next());
		GenericObject object;
		// Takes the inherited Enhanced Senses list out of powers and lifts the first List nested
		// in it out as the sense modifiers, so both can be refilled below and put back in their
		// final shape. Only the first match at each level is used. If no such list is found, the
		// fresh empty lists made above are used instead.
		for(int counter = 0; counter < this.powers.size(); counter++){
			object = (GenericObject)this.powers.get(counter);
			if(object instanceof List && ((List)object).getDisplay().equals("Enhanced Senses")){
				enhancedSenses = (List)object;
				for(int count2 = 0; count2 < enhancedSenses.getObjects().size(); count2++){
					object = (GenericObject)enhancedSenses.getObjects().get(count2);
					if(object instanceof List){
						senseModifiers = (List)object;
						// Removing the nested list here prevents it from appearing twice when it
						// is re-added after the sense powers.
						enhancedSenses.getObjects().removeElementAt(count2);
						break;
					}
				}
				// Taken out of powers here, the group is appended again only if it still has
				// entries at the end.
				this.powers.removeElementAt(counter);
				break;
			}
		}
		// Each included sense power first removes any entry with the same XMLID from its list and
		// is then appended. Its position does not matter because both lists are sorted at the end.
		power = new ActiveSonar(powersElement);
		if(power.includedInTemplate()){
			// findObjectByID runs twice, once as the test and once to fetch the entry that is
			// removed.
			if(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()) != null)
				enhancedSenses.getObjects().remove(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()));
			enhancedSenses.addObject(power);
		}
		// Destination by type: AnalyzeSense, Concealed, DiscriminatorySense, IncreasedArc240,
		// IncreasedArc360, MakeASense, Microscopic, Range, Rapid, TargetingSense, Telescopic,
		// TrackingSense and Transmit go to the sense modifiers. Every other sense power goes to
		// Enhanced Senses.
		power = new AnalyzeSense(powersElement);
		if(power.includedInTemplate()){
			if(Power.findObjectByID(senseModifiers.getObjects(), power.getXMLID()) != null)
				senseModifiers.getObjects().remove(Power.findObjectByID(senseModifiers.getObjects(), power.getXMLID()));
			senseModifiers.addObject(power);
		}
		power = new Detect(powersElement);
		if(power.includedInTemplate()){
			if(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()) != null)
				enhancedSenses.getObjects().remove(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()));
			enhancedSenses.addObject(power);
		}
		power = new Concealed(powersElement);
		if(power.includedInTemplate()){
			if(Power.findObjectByID(senseModifiers.getObjects(), power.getXMLID()) != null)
				senseModifiers.getObjects().remove(Power.findObjectByID(senseModifiers.getObjects(), power.getXMLID()));
			senseModifiers.addObject(power);
		}
		power = new DiscriminatorySense(powersElement);
		if(power.includedInTemplate()){
			if(Power.findObjectByID(senseModifiers.getObjects(), power.getXMLID()) != null)
				senseModifiers.getObjects().remove(Power.findObjectByID(senseModifiers.getObjects(), power.getXMLID()));
			senseModifiers.addObject(power);
		}
		power = new EnhancedPerception(powersElement);
		if(power.includedInTemplate()){
			if(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()) != null)
				enhancedSenses.getObjects().remove(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()));
			enhancedSenses.addObject(power);
		}
		power = new HighRangeRadioPerception(powersElement);
		if(power.includedInTemplate()){
			if(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()) != null)
				enhancedSenses.getObjects().remove(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()));
			enhancedSenses.addObject(power);
		}
		power = new IncreasedArc240(powersElement);
		if(power.includedInTemplate()){
			if(Power.findObjectByID(senseModifiers.getObjects(), power.getXMLID()) != null)
				senseModifiers.getObjects().remove(Power.findObjectByID(senseModifiers.getObjects(), power.getXMLID()));
			senseModifiers.addObject(power);
		}
		power = new IncreasedArc360(powersElement);
		if(power.includedInTemplate()){
			if(Power.findObjectByID(senseModifiers.getObjects(), power.getXMLID()) != null)
				senseModifiers.getObjects().remove(Power.findObjectByID(senseModifiers.getObjects(), power.getXMLID()));
			senseModifiers.addObject(power);
		}
		power = new InfraredPerception(powersElement);
		if(power.includedInTemplate()){
			if(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()) != null)
				enhancedSenses.getObjects().remove(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()));
			enhancedSenses.addObject(power);
		}
		power = new MakeASense(powersElement);
		if(power.includedInTemplate()){
			if(Power.findObjectByID(senseModifiers.getObjects(), power.getXMLID()) != null)
				senseModifiers.getObjects().remove(Power.findObjectByID(senseModifiers.getObjects(), power.getXMLID()));
			senseModifiers.addObject(power);
		}
		power = new MentalAwareness(powersElement);
		if(power.includedInTemplate()){
			if(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()) != null)
				enhancedSenses.getObjects().remove(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()));
			enhancedSenses.addObject(power);
		}
		power = new Microscopic(powersElement);
		if(power.includedInTemplate()){
			if(Power.findObjectByID(senseModifiers.getObjects(), power.getXMLID()) != null)
				senseModifiers.getObjects().remove(Power.findObjectByID(senseModifiers.getObjects(), power.getXMLID()));
			senseModifiers.addObject(power);
		}
		power = new Nightvision(powersElement);
		if(power.includedInTemplate()){
			if(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()) != null)
				enhancedSenses.getObjects().remove(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()));
			enhancedSenses.addObject(power);
		}
		power = new NRayPerception(powersElement);
		if(power.includedInTemplate()){
			if(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()) != null)
				enhancedSenses.getObjects().remove(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()));
			enhancedSenses.addObject(power);
		}
		power = new Radar(powersElement);
		if(power.includedInTemplate()){
			if(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()) != null)
				enhancedSenses.getObjects().remove(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()));
			enhancedSenses.addObject(power);
		}
		power = new RadioPerceiveTransmit(powersElement);
		if(power.includedInTemplate()){
			if(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()) != null)
				enhancedSenses.getObjects().remove(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()));
			enhancedSenses.addObject(power);
		}
		power = new RadioPerception(powersElement);
		if(power.includedInTemplate()){
			if(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()) != null)
				enhancedSenses.getObjects().remove(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()));
			enhancedSenses.addObject(power);
		}
		power = new Range(powersElement);
		if(power.includedInTemplate()){
			if(Power.findObjectByID(senseModifiers.getObjects(), power.getXMLID()) != null)
				senseModifiers.getObjects().remove(Power.findObjectByID(senseModifiers.getObjects(), power.getXMLID()));
			senseModifiers.addObject(power);
		}
		power = new Rapid(powersElement);
		if(power.includedInTemplate()){
			if(Power.findObjectByID(senseModifiers.getObjects(), power.getXMLID()) != null)
				senseModifiers.getObjects().remove(Power.findObjectByID(senseModifiers.getObjects(), power.getXMLID()));
			senseModifiers.addObject(power);
		}
		power = new SpatialAwareness(powersElement);
		if(power.includedInTemplate()){
			if(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()) != null)
				enhancedSenses.getObjects().remove(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()));
			enhancedSenses.addObject(power);
		}
		power = new TargetingSense(powersElement);
		if(power.includedInTemplate()){
			if(Power.findObjectByID(senseModifiers.getObjects(), power.getXMLID()) != null)
				senseModifiers.getObjects().remove(Power.findObjectByID(senseModifiers.getObjects(), power.getXMLID()));
			senseModifiers.addObject(power);
		}
		power = new Telescopic(powersElement);
		if(power.includedInTemplate()){
			if(Power.findObjectByID(senseModifiers.getObjects(), power.getXMLID()) != null)
				senseModifiers.getObjects().remove(Power.findObjectByID(senseModifiers.getObjects(), power.getXMLID()));
			senseModifiers.addObject(power);
		}
		power = new TrackingSense(powersElement);
		if(power.includedInTemplate()){
			if(Power.findObjectByID(senseModifiers.getObjects(), power.getXMLID()) != null)
				senseModifiers.getObjects().remove(Power.findObjectByID(senseModifiers.getObjects(), power.getXMLID()));
			senseModifiers.addObject(power);
		}
		power = new Transmit(powersElement);
		if(power.includedInTemplate()){
			if(Power.findObjectByID(senseModifiers.getObjects(), power.getXMLID()) != null)
				senseModifiers.getObjects().remove(Power.findObjectByID(senseModifiers.getObjects(), power.getXMLID()));
			senseModifiers.addObject(power);
		}
		power = new UltrasonicPerception(powersElement);
		if(power.includedInTemplate()){
			if(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()) != null)
				enhancedSenses.getObjects().remove(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()));
			enhancedSenses.addObject(power);
		}
		power = new UltravioletPerception(powersElement);
		if(power.includedInTemplate()){
			if(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()) != null)
				enhancedSenses.getObjects().remove(Power.findObjectByID(enhancedSenses.getObjects(), power.getXMLID()));
			enhancedSenses.addObject(power);
		}
		// Sense modifiers are nested inside Enhanced Senses only when both are non-empty. If
		// Enhanced Senses is empty, the sense modifiers are dropped with it. Both sorts use
		// natural ordering, so every entry must be Comparable.
		if(enhancedSenses.getObjects().size() > 0){
			Collections.sort(enhancedSenses.getObjects());
		 	Collections.sort(senseModifiers.getObjects());
		 	if(senseModifiers.getObjects().size() > 0)
		 		enhancedSenses.addObject(senseModifiers);
			// Appended at the end. The final sort of powers decides its position by its toString.
			this.powers.addElement(enhancedSenses);
		}
		// Typed powers resume here and again replace only top-level entries with the same XMLID.
		power = new NoHitLocations(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Entangle(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new ExtraDimensionalMovement(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new ExtraLimbs(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new FTLTravel(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new FindWeakness(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Flash(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new FlashDefense(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Flight(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new ForceField(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new ForceWall(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Gliding(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Growth(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new HandToHandAttack(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Healing(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Images(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Invisibility(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new KBResistance(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new KillingAttackHTH(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new KillingAttackRanged(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new LackOfWeakness(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new LifeSupport(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Luck(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new MentalDefense(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new MentalIllusions(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new MindControl(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new MindLink(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new MindScan(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new MissileDeflection(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Multiform(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		// NakedModifier is added as an ordinary power. It has no connection to the MODIFIERS
		// section.
		power = new NakedModifier(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new PowerDefense(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Shapeshift(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Shrinking(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Stretching(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Succor(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Summon(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Suppress(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Swinging(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Telekinesis(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Telepathy(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Teleportation(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		// FloatingLocation and FixedLocation are separate types, each added or replaced on its
		// own.
		power = new FloatingLocation(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new FixedLocation(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Transfer(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Transform(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		power = new Tunneling(powersElement);
		if(power.includedInTemplate())
			this.addToVector(power, this.powers);
		
		// Only lists named Skills, Perks, Talents or Characteristics are removed here; Enhanced
		// Senses and any other List are left for the pass further down.
		for(int counter = this.powers.size() - 1; counter >= 0; counter--){
			object = (GenericObject)this.powers.get(counter);
			if(object instanceof List){
				String display = object.getDisplay();
				if(display.equals("Skills") || display.equals("Perks") || display.equals("Talents") || display.equals("Characteristics"))
					this.powers.remove(object);
			}
		}
		List list = new List("Skills");
		list.setObjects((Vector)this.skills.clone());
		this.powers.addElement(list);
		
		list = new List("Perks");
    	list.setObjects((Vector)this.perks.clone());
    	this.powers.addElement(list);
    	
    	list = new List("Talents");
    	list.setObjects((Vector)this.talents.clone());
    	this.powers.addElement(list);
		
		// Runs from the end so removals do not skip entries. Afterwards powers holds no List
		// except Enhanced Senses and no Characteristic at all. The Characteristics, Skills, Perks
		// and Talents groups are rebuilt next from this template's own vectors.
		for(int counter = this.powers.size() - 1; counter >= 0; counter--){
			object = (GenericObject)this.powers.get(counter);
			if(object instanceof List){
				if(!((List)object).getDisplay().equals("Enhanced Senses"))
					this.powers.removeElementAt(counter);
			}else if(object instanceof Characteristic)
				this.powers.removeElementAt(counter);
		}
		
		// Built from this.characteristics as it now stands, inherited entries included, so a
		// REMOVE in CHARACTERISTICS also keeps a characteristic out of this group.
		List charsList = new List("Characteristics");
    	Characteristic chara;
    	// Each characteristic is cloned before setLevels(0) and setPower(true), so the object
    	// changed is not the entry in this.characteristics. A characteristic whose clone fails is
    	// left out with no notice.
    	for(int counter = 0; counter < this.characteristics.size(); counter++){
			// Characteristics were sorted earlier, so entries are added to the group in that
			// order.
			chara = (Characteristic)this.characteristics.elementAt(counter);
			try{
				chara = (Characteristic)chara.clone();
				chara.setLevels(0);
				chara.setPower(true);
				// Characteristics whose getType() is 17, 18 or 19 are added to powers as single
				// entries. Every other characteristic goes into the Characteristics group.
				if(chara.getType() == 17 || chara.getType() == 19 || chara.getType() == 18)
					this.powers.addElement(chara);
				else charsList.addObject(chara);
			}catch(CloneNotSupportedException cnse){}
		}
    	// The Characteristics group is added only if it has entries. The Skills, Perks and Talents
    	// groups below are added even when empty.
    	if(charsList.getObjects().size() > 0)
    		this.powers.addElement(charsList);
    	
    	// Built from this.skills, so both generic SKILL entries and typed skills appear here as
    	// zero-level copies.
    	List skillsList = new List("Skills");
    	for(int counter = 0; counter < this.skills.size(); counter++){
    		object = (GenericObject)this.skills.elementAt(counter);
    		// The same rule as for characteristics: the clone gets zero levels and the power flag,
    		// and an entry whose clone fails is skipped.
    		try{
    			object = (GenericObject)object.clone();
    			object.setLevels(0);
    			object.setPower(true);
    			skillsList.addObject(object);
    		}catch(CloneNotSupportedException cnse){}
    	}
    	this.powers.addElement(skillsList);
    	// Perk copies are made the same way as the skill copies, so the perks vector keeps its
    	// original objects.
    	List perksList = new List("Perks");
    	for(int counter = 0; counter < this.perks.size(); counter++){
    		object = (GenericObject)this.perks.elementAt(counter);
    		try{
    			object = (GenericObject)object.clone();
    			object.setLevels(0);
    			object.setPower(true);
    			perksList.addObject(object);
    		}catch(CloneNotSupportedException cnse){}
    	}
    	this.powers.addElement(perksList);
    	// Talent copies follow the same clone, zero-level, power-flag steps as skills and perks.
    	List talentsList = new List("Talents");
    	for(int counter = 0; counter < this.talents.size(); counter++){
    		object = (GenericObject)this.talents.elementAt(counter);
    		try{
    			object = (GenericObject)object.clone();
    			object.setLevels(0);
    			object.setPower(true);
    			talentsList.addObject(object);
    		}catch(CloneNotSupportedException cnse){}
    	}
    	this.powers.addElement(talentsList);
		
		// Single powers and group Lists are sorted together into one order by their toString.
		Collections.sort(this.powers, new Comparator(){
			public int compare(Object a, Object b){
				return a.toString().compareTo(b.toString());
			}
			public boolean equals(Object a){return false;}
		});
		HeroDesigner.loadProgress.setString("Loading template...reading disads section");
		// Unlike the other sections, a missing DISADVANTAGES element is not replaced by an empty
		// one. The null check below guards instead.
		Element disadsElement = root.getChild("DISADVANTAGES");
		
		if(disadsElement != null){
			for(Element next : (java.util.List<Element>)disadsElement.getChildren("REMOVE")){
				temp = next.getTextTrim();
				if(temp.trim().length() > 0)
					this.removeFromVector(temp, this.disads);
			}
			Disadvantage disad;
			// Every DISAD is added, with no includedInTemplate check. When the DISADVANTAGES
			// section is absent, the inherited list is only re-sorted.
			for(Element next : (java.util.List<Element>)disadsElement.getChildren("DISAD")){
				// The factory result goes through addToVector, so it replaces an inherited
				// disadvantage with the same top-level XMLID or is appended.
				disad = Disadvantage.getInstance(next);
				this.addToVector(disad, this.disads);
			}
		}
		// The sort runs even when the section is absent, so inherited disadvantages are always
		// re-sorted.
		Collections.sort(this.disads, new Comparator(){
			public int compare(Object a, Object b){
				return a.toString().compareTo(b.toString());
			}
			public boolean equals(Object a){return false;}
		});
	}
	
	/**
	 * Returns the flag alone. A null or blank background label has no effect on it.
	 */
	public boolean isBackgroundAllowed(){
		return backgroundAllowed;
	}
	
	/**
	 * False whenever the label is null or blank, regardless of the flag.
	 */
	public boolean isEyeColorAllowed(){
		if(this.eyeColorLabel == null || this.eyeColorLabel.trim().length() == 0)
			return false;
		return eyeColorAllowed;
	}
	
	/**
	 * False whenever the label is null or blank, regardless of the flag.
	 */
	public boolean isHairColorAllowed(){
		if(this.hairColorLabel == null || this.hairColorLabel.trim().length() == 0)
			return false;
		return hairColorAllowed;
	}
	
	/**
	 * Returns the flag alone. Height has no label to check.
	 */
	public boolean isHeightAllowed(){
		return heightAllowed;
	}
	
	/**
	 * Returns the flag alone. Weight has no label to check.
	 */
	public boolean isWeightAllowed(){
		return weightAllowed;
	}
}
