package com.misaza.objects.powers;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.SenseDialog;
import com.misaza.util.XMLUtility;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

/**
 * Sense.java
 *
 * A standard sense.  This consists of a base cost, an optional list of
 * Adders and a list of assigned Adders.
 *
 * Complicating the list are the Active/Non-Active modifier, the "cannot be
 * selected" flag for built-in senses, and the sense group the sense
 * belongs to.
 */
public class Sense extends Power {

	//a list of all senses (in effect, a list of all Sense elements we've gotten)
	private static Vector allSenses = new Vector();
	//a list of all built-in senses
	private static Vector builtInSenses = new Vector();
	private static long lastCalculated = 0;
	private static Vector timeSaver;

    private boolean active;			//is this an active sense?
    private boolean activeSelectable;	//can this sense's active state be selected?
    private boolean allowAnyGroup;	//can this sense group be reassigned?
    private boolean allowSenseModifiers;	//can sense modifiers affect this sense?
    private SenseGroup group;		//what sense group does it belong to?
	private String groupID;			//ID of the sense group, resolved on first use

    private Vector assignedAddersSaver;
    private long assignedAddersLastCall;
	private Vector senseAdders;
	
	private long senseModifiersLastCall;
	private Vector senseModifiersSaver;
	private long builtInSenseAddersLastCall;
	private Vector builtInSenseAddersSaver;
	private long builtInSenseAddersIgnoreID;
	private long availableAddersLastCall;
	private Vector availableAddersSaver;

	/**
	 * A Sense element.  Can contain:
	 * INCLUDED (boolean flag, built-in sense)
	 * PROVIDES (a list of IDs)
	 * SENSEGROUP (optional, defaults to UNUSUALGROUP)
	 * ALLOWSENSEMODIFIERS (optional, boolean)
	 * ACTIVE (optional, boolean)
	 * ACTIVESELECT (optional, boolean: indicates that the active status can be chosen)
	 * ALLOWANYGROUP (optional, boolean, default = true)
	 */
	public Sense(Element el) {
		super(el);
		if(xmlID == null || xmlID.trim().length() == 0) {
			xmlID = XMLUtility.getValue(el, "XMLID");
		}
		// Only senses with a non-empty XMLID and display are registered. Any earlier entry with
		// the same XMLID is removed first, so the registry holds at most one sense per ID and the
		// latest one constructed wins.
		if(xmlID != null && xmlID != null && xmlID.trim().length() > 0 && display != null && display.trim().length() > 0) {
			while(Sense.findObjectByID(allSenses, xmlID) != null) {
				allSenses.remove(Sense.findObjectByID(allSenses, xmlID));
			}
			allSenses.add(this);
		}
	}
	
	/**
	 * Constructor for a dynamically generated sense
	 */
	public Sense(Element el, String XML) {
		super(el, XML);
		//fall back to the given XMLID
		if(this.xmlID == null || this.xmlID.trim().length() == 0) {
			this.xmlID = XML;
		}
		// Same registration rule as the element-only constructor.
		if(xmlID != null && xmlID != null && xmlID.trim().length() > 0 && display != null && display.trim().length() > 0) {
			while(Sense.findObjectByID(allSenses, xmlID) != null) {
				allSenses.remove(Sense.findObjectByID(allSenses, xmlID));
			}
			allSenses.add(this);
		}
	}
	
	/***
	 * Resets the lists of all senses and built-in senses.
	 */
	public static void clear() {
		allSenses.clear();
		builtInSenses.clear();
	}

    /*
     * Get a list of all Senses
     */
    public static Vector getAllSenses() {
    	// This returns the shared registry itself, so changes made by callers alter it.
    	return allSenses;
    }

    /*
     * Get a list of built-in Senses
     */
    public static Vector getBuiltInSenses() {
    	return builtInSenses;
    }
    
    /*
     * Gets the built-in senses plus all owned senses (including
     * subsidiary powers of compound powers) that allow sense modifiers.
     */
    public static Vector getOwnedSenses() {
    	long now = System.currentTimeMillis();
    	// Same timestamp rule as the per-instance caches: the shared list is reused only if it was
    	// built after the last edit here and after the last global edit, and once any global edit
    	// has happened.
    	if(lastCalculated > 0 && lastCalculated >= lastEdit && GenericObject.lastEdit > 0 && lastCalculated > GenericObject.lastEdit && timeSaver != null) {
    		return timeSaver;
    	} else {
    		lastCalculated = now;
    		Vector v = new Vector();
    		// Built-in senses are always listed first, even with no active hero.
    		v.addAll(builtInSenses);
    		if(HeroDesigner.getActiveHero() != null) {
    			//talents
    			for(int i = 0; i < HeroDesigner.getActiveHero().getTalents().size(); i++) {
    				GenericObject go = (GenericObject)HeroDesigner.getActiveHero().getTalents().get(i);
    				// The registry entry for the owned object's XMLID decides whether modifiers
    				// apply. An owned Sense is added as itself, and anything else is added as the
    				// registry template.
    				Sense test = (Sense)findObjectByID(allSenses, go.getXMLID());
    				if(test != null && test.allowSenseModifiers()) {
    					if(go instanceof Sense) {
    						v.add((Sense)go);
    					} else {
        					v.add(test);
    					}
    				} else if(go instanceof CompoundPower) {
    					CompoundPower cpp = (CompoundPower)go;
    					for(int j = 0; j < cpp.getPowers().size(); j++) {
    						GenericObject goj = (GenericObject)cpp.getPowers().get(j);
    						Sense tst = (Sense)findObjectByID(allSenses, goj.getXMLID());
    						if(tst != null && tst.allowSenseModifiers()) {
            					if(goj instanceof Sense) {
            						v.add((Sense)goj);
            					} else {
                					v.add(tst);
            					}
    						}
    					}
    				}
    			}
    			//powers
    			for(int i = 0; i < HeroDesigner.getActiveHero().getPowers().size(); i++) {
    				GenericObject go = (GenericObject)HeroDesigner.getActiveHero().getPowers().get(i);
    				Sense test = (Sense)findObjectByID(allSenses, go.getXMLID());
    				if(test != null && test.allowSenseModifiers()) {
    					if(go instanceof Sense) {
    						v.add((Sense)go);
    					} else {
        					v.add(test);
    					}
    				} else if(go instanceof CompoundPower) {
    					CompoundPower cpp = (CompoundPower)go;
    					for(int j = 0; j < cpp.getPowers().size(); j++) {
    						GenericObject goj = (GenericObject)cpp.getPowers().get(j);
    						Sense tst = (Sense)findObjectByID(allSenses, goj.getXMLID());
    						if(tst != null && tst.allowSenseModifiers()) {
            					if(goj instanceof Sense) {
            						v.add((Sense)goj);
            					} else {
                					v.add(tst);
            					}
    						}
    					}
    				}
    			}
    			//equipment
    			for(int i = 0; i < HeroDesigner.getActiveHero().getEquipment().size(); i++) {
    				GenericObject go = (GenericObject)HeroDesigner.getActiveHero().getEquipment().get(i);
    				Sense test = (Sense)findObjectByID(allSenses, go.getXMLID());
    				if(test != null && test.allowSenseModifiers()) {
    					if(go instanceof Sense) {
    						v.add((Sense)go);
    					} else {
        					v.add(test);
    					}
    				} else if(go instanceof CompoundPower) {
    					CompoundPower cpp = (CompoundPower)go;
    					for(int j = 0; j < cpp.getPowers().size(); j++) {
    						GenericObject goj = (GenericObject)cpp.getPowers().get(j);
    						Sense tst = (Sense)findObjectByID(allSenses, goj.getXMLID());
    						if(tst != null && tst.allowSenseModifiers()) {
            					if(goj instanceof Sense) {
            						v.add((Sense)goj);
            					} else {
                					v.add(tst);
            					}
    						}
    					}
    				}
    			}
    		}
    		timeSaver = v;
    		return v;
    	}
    }

    /*
     * Get a specific Sense by XMLID
     */
    public static Sense getSenseByID(String sn) {
    	Vector v = getAllSenses();
    	for(int i = 0; i < v.size(); i++) {
    		Sense vSense = (Sense)v.get(i);
    		if(vSense.getXMLID().equals(sn)) {
    			return vSense;
    		}
    	}
    	return null;
    }

    /*
     * Is this a sense that can be modified?
     */
    public boolean allowSenseModifiers() {
    	return allowSenseModifiers;
    }

    /*
     * Gets a comma-delimited output string from assigned Adders
     */
	public String getAdderString() {
		Vector v = new Vector();
		Vector aa = getAssignedAdders();
		// This sorts the vector returned by getAssignedAdders in place, so that list keeps the new
		// order.
		Collections.sort(aa, new Comparator() {
			public int compare(Object o1, Object o2) {
				GenericObject h1 = (GenericObject)o1;
				GenericObject h2 = (GenericObject)o2;
				String name1 = h1.getSortingValue().toUpperCase();
				String name2 = h2.getSortingValue().toUpperCase();
				// ANALYZE sorts as DISCRIMINATORYANALYZE, which places it just after
				// DISCRIMINATORY. For example, DISCRIMINATORY < DISCRIMINATORYANALYZE <
				// ENHANCEDPERCEPTION.
				if(name1.equals("ANALYZE")) {
					name1 = "DISCRIMINATORYANALYZE";
				} else if(name2.equals("ANALYZE")) {
					name2 = "DISCRIMINATORYANALYZE";
				}
				return name1.compareTo(name2);
			}
			public boolean equals(Object o) {
				return false;
			}
		});
		for(int i = 0; i < aa.size(); i++) {
			Adder ai = (Adder)aa.elementAt(i);
			ai.addAliasToVector(v);
		}
		StringBuffer output = new StringBuffer();
		for(int i = 0; i < v.size(); i++) {
			if(v.elementAt(i).toString().trim().length() > 0) {
				if(output.length() > 0) {
					output.append(", ");
				}
				output.append(v.elementAt(i).toString().trim());
			}
		}
		return output.toString();
	}

	/*
	 * Gets the currently assigned Adders
	 */
	public Vector getAssignedAdders() {
    	// The cached filter result is reused only while it is newer than both this object's
    	// lastEdit and the global GenericObject.lastEdit. Before the first global edit
    	// (GenericObject.lastEdit of 0) it is rebuilt on every call.
    	if(assignedAddersLastCall > 0 && assignedAddersLastCall >= lastEdit && GenericObject.lastEdit > 0 && assignedAddersLastCall > GenericObject.lastEdit && assignedAddersSaver != null) {
    		return assignedAdders;
    	} else {
    		Vector aa = super.getAssignedAdders();
    		//filter out the adders provided by the sense group
    		Vector sga = new Vector();
    		if(getGroup() != null) {
    			sga = getGroup().getSenseAdders();
    		}
    		//add the sense's own adders, if any
    		if(senseAdders == null) {
    			senseAdders = new Vector();
    		}
    		//add sense modifiers
    		Vector sm = (Vector)senseAdders.clone();
    		sm.addAll(getSenseModifiers());
    		for(int x = aa.size()-1; x >= 0; x--) {
    			Adder a = (Adder)aa.get(x);
    			//remove any adders provided by the sense group
    			if(sga.contains(a.getXMLID()) || sm.contains(a.getXMLID())) {
    				aa.removeElementAt(x);
    			} else if(a.getXMLID().equals("INCREASEDARC240")) {
    				//check for INCREASEDARC360 and if it exists, remove this
    				if(sga.contains("INCREASEDARC360") || sm.contains("INCREASEDARC360") || findObjectByID(aa, "INCREASEDARC360") != null) {
    					aa.removeElementAt(x);
    				}
    			} else if(a.getXMLID().equals("CONCEALED")) {
    				//check for ACTIVE or TRANSMIT and if it doesn't exist, remove this
    				if(active || sga.contains("TRANSMIT") || sm.contains("TRANSMIT") || findObjectByID(aa, "TRANSMIT") != null) {
    					a.setDisplay("Concealed (-[LVL] with "+getAlias()+" PER Rolls)");
    					a.setAlias(a.getDisplay());
    				} else {
    					aa.removeElementAt(x);
    				}
    			} else if(a.getXMLID().equals("ANALYZESENSE")) {
    				//check for DISCRIMINATORY and if it doesn't exist, remove this
    				if(sm.contains("DISCRIMINATORY") || sga.contains("DISCRIMINATORY") || findObjectByID(aa, "DISCRIMINATORY") != null) {
    					//nothing
    				} else {
    					aa.removeElementAt(x);
    				}
    			}
    		}
    		assignedAddersSaver = aa;
    		assignedAddersLastCall = System.currentTimeMillis();
    		return aa;
    	}
    }

    /*
     * Get all Adders that can be assigned to this Sense
     */
    public Vector getAvailableAdders() {
    	if(availableAddersLastCall > 0 && availableAddersLastCall > lastEdit && GenericObject.lastEdit > 0 && availableAddersLastCall > GenericObject.lastEdit && availableAddersSaver != null) {
    		return availableAddersSaver;
    	} else {
    		Vector a = super.getAvailableAdders();
    		Vector p = new Vector();
    		Vector d = new Vector();
    		Vector check = SenseAdder.getAllSenseAdders();
    		Vector im = getBuiltInSenseAdders();
    		Vector aa = getAssignedAdders();
    		Vector newp = new Vector();
    		// Assigned adders that the superclass list does not offer are kept, except
    		// GENERIC_OBJECT. p records every ID already placed so that no adder is listed twice.
    		for(int i = 0; i < aa.size(); i++) {
    			Adder ga = (Adder)aa.get(i);
    			if(!ga.getXMLID().equals("GENERIC_OBJECT") && findObjectByID(a, ga.getXMLID()) == null) {
    				newp.add(ga);
    				p.add(ga.getXMLID());
    			}
    		}
    		for(int i = 0; i < check.size(); i++) {
    			GenericObject att = (GenericObject)check.get(i);
    			//if an adder is excluded, it won't show up at all.  If it's included, it will be
    			//grayed out on the bottom.
    			if(!im.contains(att.getXMLID()) && !p.contains(att.getXMLID())) {
    				// Arc 240 is not offered when Arc 360 is built in.
    				if(!(att.getXMLID().equals("INCREASEDARC240") && im.contains("INCREASEDARC360"))){
    					Adder na = new Adder(att);
    					if(att instanceof SenseAdder) {
    						na.setExclusive(true);
    						if(att.getXMLID().equals("ANALYZESENSE")) {
    							//if the sense has DISCRIMINATORY built in, then we don't need it; otherwise, require DISCRIMINATORY
    	    					if(!im.contains("DISCRIMINATORY")) {
        							// Analyze requires Discriminatory unless Discriminatory is
        							// built in. In that case its requirements are cleared.
        							na.getRequires().add("DISCRIMINATORY");
    	    					} else {
            						na.getRequires().clear();
    	    					}
    	    				} else if(na.getXMLID().equals("CONCEALED")) {
    	    					if(active || im.contains("TRANSMIT") || findObjectByID(aa, "TRANSMIT") != null) {
        							na.setDisplay("Concealed (-[LVL] with "+getAlias()+" PER Rolls)");
        							na.setAlias(na.getDisplay());
    	    					} else {
    	    						// This skips both a.add and p.add, so Concealed is not offered
    	    						// at all on a passive sense without Transmit.
    	    						continue;
    	    					}
    	    				} else if(na.getXMLID().equals("ENHANCEDPERCEPTION")) {
    	    					na.setDisplay("+[LVL] to PER Roll");
    	    					na.setAlias(na.getDisplay());
    	    				}
    						SenseAdder sa = (SenseAdder)att;
    						// A levelled sense adder charges senseCost per level. Any other sense
    						// adder charges it once as its base cost.
    						if(sa.getLevelValue() > 0 ) {
    							na.setLevelCost(sa.senseCost);
    						} else {
    							na.setBaseCost(sa.senseCost);
    						}
    					}
    					a.add(na);
    					p.add(na.getXMLID());
    				}
    			} else {
    				//this needs to be added, grayed, as it's built-in
    				if(!p.contains(att.getXMLID())) {
	    				Adder na = new Adder(att);
						na.setAlias(na.getAlias()+" (built in)");
	    				na.setBaseCost(0);
	    				na.setLevelCost(0);
	    				na.setSelected(false);
	    				na.setSelectable(false);
	    				d.add(na);
	    			}
    			}
    		}
    		// The final order is: grayed built-ins, then previously assigned extras, then the
    		// sorted remaining options.
    		d.addAll(newp);
    		// This sorts the superclass vector in place. Its elements must be mutually Comparable.
    		Collections.sort(a);
    		d.addAll(a);
            availableAddersLastCall = System.currentTimeMillis();
            availableAddersSaver = d;
    		return d;
    	}
    }

	/*
	 * Get all available Sense Groups for this Sense
	 */
	public Vector getAvailableGroups() {
		Vector v = new Vector();
		// The current group always comes first. Other groups are added only if reassignment is
		// allowed, so the size is above 1 only then.
		v.add(getGroup());
		if(allowAnyGroup) {
			Vector ag = SenseGroup.getAllGroups();
			for(int i = 0; i < ag.size(); i++) {
				SenseGroup vg = (SenseGroup)ag.get(i);
				if(!v.contains(vg)) {
					v.add(vg);
				}
			}
		}
		return v;
	}

	/*
	 * Get a list of all built-in sense adders, both from the sense itself, the sense group,
	 * and adders owned by the hero that apply to this sense (e.g. sense modifiers)
	 */
	public Vector getBuiltInSenseAdders() {
		// This returns adder IDs, and duplicates across the three sources are kept. Without an
		// active hero, the owned sense modifiers are left out.
		Vector v = getSenseAdders();
		if(getGroup() != null) {
			v.addAll(getGroup().getSenseAdders());
		}
		if(HeroDesigner.getActiveHero() == null) {
			return v;
		}
		v.addAll(getSenseModifiers());
		return v;
	}

	/**
	 * Gets a list of built-in Adders, but excluding an adder with this ID
	 * from consideration.
	 */
	public Vector getBuiltInSenseAdders(long ignoreID) {
    	// This cache is checked against lastSenseEdit rather than lastEdit, and the stored vector
    	// is returned only for the same ignoreID it was built with. The early return for no
    	// active hero below is not stored.
    	if(builtInSenseAddersLastCall > 0 && builtInSenseAddersLastCall > lastSenseEdit && GenericObject.lastEdit > 0 && builtInSenseAddersLastCall > GenericObject.lastEdit && builtInSenseAddersSaver != null && builtInSenseAddersIgnoreID == ignoreID) {
    		return builtInSenseAddersSaver;
    	} else {
			Vector v = getSenseAdders();
			if(getGroup() != null) {
				v.addAll(getGroup().getSenseAdders(ignoreID));
			}
			if(HeroDesigner.getActiveHero() == null) {
				return v;
			}
			
			for(int i = 0; i < HeroDesigner.getActiveHero().getPowers().size(); i++) {
				if(HeroDesigner.getActiveHero().getPowers().get(i) instanceof SenseAdder) {
					SenseAdder sa = (SenseAdder)HeroDesigner.getActiveHero().getPowers().get(i);
					// An owned sense adder counts only if it is not the one with ignoreID, names
					// this sense's XMLID, and is not already listed.
					if(sa.getID() != ignoreID && sa.getSenses().contains(getXMLID()) && !v.contains(sa.getXMLID())) {
						// For DETECT, an adder is skipped when its selected option or any of its
						// assigned adders shows this Detect's display text. A sense with this
						// XMLID must be a Detect, and the adder must have a selected option.
						if(getXMLID().equals("DETECT")) {
							//check for whether or not we're re-using it - if so, skip it
							boolean go = true;
							if(sa.getSelectedOption().getDisplay().equals(SenseAdder.getDetectDisplay((Detect)this))) {
								go = false;
							}
							Vector saa = sa.getAssignedAdders();
							for(int j = 0; j < saa.size(); j++) {
								Adder A = (Adder)saa.get(j);
								if(A.getDisplay().equals(SenseAdder.getDetectDisplay((Detect)this))) {
									go = false;
									break;
								}
							}
							if(go == false) {continue;}
						}
						v.add(sa.getXMLID());
					}
				} else if(HeroDesigner.getActiveHero().getPowers().get(i) instanceof CompoundPower) {
					CompoundPower cp = (CompoundPower)HeroDesigner.getActiveHero().getPowers().get(i);
					for(int j = 0; j < cp.getPowers().size(); j++) {
						if(cp.getPowers().get(j) instanceof SenseAdder) {
							SenseAdder sa = (SenseAdder)cp.getPowers().get(j);
							if(sa.getID() != ignoreID && sa.getSenses().contains(getXMLID()) && !v.contains(sa.getXMLID())) {
								if(getXMLID().equals("DETECT")) {
									//check for whether or not we're re-using it - if so, skip it
									boolean go = true;
									if(sa.getSelectedOption().getDisplay().equals(SenseAdder.getDetectDisplay((Detect)this))) {
										go = false;
									}
									Vector saa = sa.getAssignedAdders();
									for(int k = 0; k < saa.size(); k++) {
										Adder A = (Adder)saa.get(k);
										if(A.getDisplay().equals(SenseAdder.getDetectDisplay((Detect)this))) {
											go = false;
											break;
										}
									}
									if(go == false) {continue;}
								}
								v.add(sa.getXMLID());
							}
						}
					}
				}
			}
			// Equipment follows the same rules as powers.
			for(int i = 0; i < HeroDesigner.getActiveHero().getEquipment().size(); i++) {
				if(HeroDesigner.getActiveHero().getEquipment().get(i) instanceof SenseAdder) {
					SenseAdder sa = (SenseAdder)HeroDesigner.getActiveHero().getEquipment().get(i);
					if(sa.getID() != ignoreID && sa.getSenses().contains(getXMLID()) && !v.contains(sa.getXMLID())) {
						if(getXMLID().equals("DETECT")) {
							//check for whether or not we're re-using it - if so, skip it
							boolean go = true;
							if(sa.getSelectedOption().getDisplay().equals(SenseAdder.getDetectDisplay((Detect)this))) {
								go = false;
							}
							Vector saa = sa.getAssignedAdders();
							for(int j = 0; j < saa.size(); j++) {
								Adder A = (Adder)saa.get(j);
								if(A.getDisplay().equals(SenseAdder.getDetectDisplay((Detect)this))) {
									go = false;
									break;
								}
							}
							if(go == false) {continue;}
						}
						v.add(sa.getXMLID());
					}
				} else if(HeroDesigner.getActiveHero().getEquipment().get(i) instanceof CompoundPower) {
					CompoundPower cp = (CompoundPower)HeroDesigner.getActiveHero().getEquipment().get(i);
					for(int j = 0; j < cp.getPowers().size(); j++) {
						if(cp.getPowers().get(j) instanceof SenseAdder) {
							SenseAdder sa = (SenseAdder)cp.getPowers().get(j);
							if(sa.getID() != ignoreID && sa.getSenses().contains(getXMLID()) && !v.contains(sa.getXMLID())) {
								if(getXMLID().equals("DETECT")) {
									//check for whether or not we're re-using it - if so, skip it
									boolean go = true;
									if(sa.getSelectedOption().getDisplay().equals(SenseAdder.getDetectDisplay((Detect)this))) {
										go = false;
									}
									Vector saa = sa.getAssignedAdders();
									for(int k = 0; k < saa.size(); k++) {
										Adder A = (Adder)saa.get(k);
										if(A.getDisplay().equals(SenseAdder.getDetectDisplay((Detect)this))) {
											go = false;
											break;
										}
									}
									if(go == false) {continue;}
								}
								v.add(sa.getXMLID());
							}
						}
					}
				}
			}
			builtInSenseAddersSaver = v;
			builtInSenseAddersIgnoreID = ignoreID;
			builtInSenseAddersLastCall = System.currentTimeMillis();
			return v;
		}
	}

    /**
     * Gets the value for output in the second column: the alias, the
     * Sense Group, the input, the selected option and the Sense Adders.
     * 
     * @return String the column 2 output
     */
    public String getColumn2Output() {
    	String output = getAlias();
    	if(getName().trim().length() > 0) {
    		output = "<i>"+getName()+":</i>  "+output;
    	}
    	// The group is shown only when the sense could be moved to another group.
    	if(getGroup() != null && getAvailableGroups().size() > 1) {
    		output += " ("+getGroup().getAlias()+")";
    	} else if(getGroup() == null && getAvailableGroups().size() > 1) {
    		output += " (Unusual Group)";
    	}
    	if(getInput() != null && getInput().trim().length() > 0) {
    		output += ":  "+getInput();
    	}
    	if(getSelectedOption() != null) {
    		output += ", "+getSelectedOption().getAlias();
    		String st = getAdderString();
    		if(st.trim().length() > 0) {
    			output += ", "+st;
    		}
    	} else {
    		String st = getAdderString();
    		if(st.trim().length() > 0) {
    			output += ", "+st;
    		}
    	}
    	output += getModifierString();
		// Once END usage is above zero, an active hero must exist here. The END source is shown
		// only if the hero owns an END Reserve, no END-reserve-or-END modifier is assigned, and
		// the useWG preference is off.
		if(getEndUsage() > 0 && findObjectByID(HeroDesigner.getActiveHero().getPowers(), "ENDURANCERESERVE") != null && findObjectByID(getAssignedModifiers(), "ENDRESERVEOREND") == null && !HeroDesigner.getInstance().getPrefs().useWG()) {
			//usage
			if(getUseENDReserve()) {
				output += " (uses END Reserve)";
			} else {
				output += " (uses Personal END)";
			}
		}
		return output;
    }

    /*
     * Gets the dialog for this Sense (SenseDialog)
     */
    public GenericDialog getDialog(boolean editable, boolean showInstanceModifiers) {
    	// Opening the dialog stamps lastSenseEdit, which invalidates the built-in adder cache.
    	lastSenseEdit = System.currentTimeMillis();
    	return new SenseDialog(this, editable, showInstanceModifiers);
    }

    /*
     * Returns the Sense Group matching this Sense's group ID, or a
     * placeholder group if none matches
     */
    public SenseGroup getGroup() {
    	// The group is looked up by groupID on first use and cached once found.
    	if(group == null) {
    		Vector ag = SenseGroup.getAllGroups();
    		for(int i = 0; i < ag.size(); i++) {
    			SenseGroup vg = (SenseGroup)ag.get(i);
    			if(vg.getXMLID().equals(groupID)) {
    				group = vg;
    				return group;
    			}
    		}
    	}
    	// When no group matches, a new placeholder is returned on each call and is not cached, so
    	// later calls try the lookup again.
    	if(group == null) {
    		SenseGroup sg = new SenseGroup(new Element("SENSEGROUP"), false);
    		sg.setDisplay("no Sense Group");
    		sg.setAlias("no Sense Group");
    		sg.setXMLID("NOGROUP");
    		return sg;
    	}
		return group;
    }

    /*
     * Get the XML Element that replicates this Object
     */
    public Element getSaveXML() {
    	Element el = super.getSaveXML();
    	// An unresolved group is saved as NOGROUP, taken from the placeholder.
    	el.setAttribute("GROUP", getGroup().getXMLID());
    	return el;
    }
    
    public Adder getSelectedOption() {
    	Adder a = super.getSelectedOption();
    	// The first option is used as the default without being stored as the selection.
    	if(a == null) {
    		//get first in option list
    		Vector it = getOptions();
    		if(it.size() > 0) {
    			a = (Adder)it.get(0);
    		}
    	}
    	return a;
    }

    /**
     * Get the built-in sense adders from this entry only.
     * 
     * @return Vector a list of adder IDs assigned to this sense.
     */
    protected Vector getSenseAdders() {
    	// This returns a fresh copy: the IDs of the sense's own provided adders plus the IDs of
    	// its assigned adders, without duplicates. Callers may change the copy freely.
    	if(senseAdders == null) {
    		senseAdders = new Vector();
    	}
    	Vector sa = (Vector)senseAdders.clone();
        for(int i = 0; i < assignedAdders.size(); i++) {
        	Adder a = (Adder)assignedAdders.get(i);
        	if(!sa.contains(a.getXMLID())) {
        		sa.add(a.getXMLID());
        	}
        }
    	return sa;
    }

    /**
     * Get the sense adders owned by the character (powers and equipment)
     * that apply to this sense.
     * 
     * @return Vector a list of adder IDs.
     */
    private Vector getSenseModifiers() {
    	// Same timestamp rule as the other caches. This collects the IDs of SenseAdder powers and
    	// equipment that name this sense, with the same DETECT exclusion as getBuiltInSenseAdders.
    	if(senseModifiersLastCall > 0 && senseModifiersLastCall > lastEdit && GenericObject.lastEdit > 0 && senseModifiersLastCall > GenericObject.lastEdit && senseModifiersSaver != null) {
    		return senseModifiersSaver;
    	} else {
    		Vector v = new Vector();
    		if(HeroDesigner.getActiveHero() != null) {
    			for(int i = 0; i < HeroDesigner.getActiveHero().getPowers().size(); i++) {
    				if(HeroDesigner.getActiveHero().getPowers().get(i) instanceof SenseAdder) {
    					SenseAdder sa = (SenseAdder)HeroDesigner.getActiveHero().getPowers().get(i);
    					if(sa.getSenses().contains(getXMLID()) && !v.contains(sa.getXMLID())) {
    						if(getXMLID().equals("DETECT")) {
    							//check for whether or not we're re-using it - if so, skip it
    							boolean go = true;
    							if(sa.getSelectedOption().getDisplay().equals(SenseAdder.getDetectDisplay((Detect)this))) {
    								go = false;
    							}
    							Vector saa = sa.getAssignedAdders();
    							for(int j = 0; j < saa.size(); j++) {
    								Adder A = (Adder)saa.get(j);
    								if(A.getDisplay().equals(SenseAdder.getDetectDisplay((Detect)this))) {
    									go = false;
    									break;
    								}
    							}
    							if(go == false) {continue;}
    						}
    						v.add(sa.getXMLID());
    					}
    				} else if(HeroDesigner.getActiveHero().getPowers().get(i) instanceof CompoundPower) {
    					CompoundPower cp = (CompoundPower)HeroDesigner.getActiveHero().getPowers().get(i);
    					for(int j = 0; j < cp.getPowers().size(); j++) {
    						if(cp.getPowers().get(j) instanceof SenseAdder) {
    							SenseAdder sa = (SenseAdder)cp.getPowers().get(j);
    	   						if(sa.getSenses().contains(getXMLID()) && !v.contains(sa.getXMLID())) {
    	    						if(getXMLID().equals("DETECT")) {
    	    							//check for whether or not we're re-using it - if so, skip it
    	    							boolean go = true;
    	    							if(sa.getSelectedOption().getDisplay().equals(SenseAdder.getDetectDisplay((Detect)this))) {
    	    								go = false;
    	    							}
    	    							Vector saa = sa.getAssignedAdders();
    	    							for(int k = 0; k < saa.size(); k++) {
    	    								Adder A = (Adder)saa.get(k);
    	    								if(A.getDisplay().equals(SenseAdder.getDetectDisplay((Detect)this))) {
    	    									go = false;
    	    									break;
    	    								}
    	    							}
    	    							if(go == false) {continue;}
    	    						}
    	    						v.add(sa.getXMLID());
    							}
    						}
    					}
    				}
    			}
    			for(int i = 0; i < HeroDesigner.getActiveHero().getEquipment().size(); i++) {
    				if(HeroDesigner.getActiveHero().getEquipment().get(i) instanceof SenseAdder) {
    					SenseAdder sa = (SenseAdder)HeroDesigner.getActiveHero().getEquipment().get(i);
    					if(sa.getSenses().contains(getXMLID()) && !v.contains(sa.getXMLID())) {
    						if(getXMLID().equals("DETECT")) {
    							//check for whether or not we're re-using it - if so, skip it
    							boolean go = true;
    							if(sa.getSelectedOption().getDisplay().equals(SenseAdder.getDetectDisplay((Detect)this))) {
    								go = false;
    							}
    							Vector saa = sa.getAssignedAdders();
    							for(int j = 0; j < saa.size(); j++) {
    								Adder A = (Adder)saa.get(j);
    								if(A.getDisplay().equals(SenseAdder.getDetectDisplay((Detect)this))) {
    									go = false;
    									break;
    								}
    							}
    							if(go == false) {continue;}
    						}
    						v.add(sa.getXMLID());
    					}
    				} else if(HeroDesigner.getActiveHero().getEquipment().get(i) instanceof CompoundPower) {
    					CompoundPower cp = (CompoundPower)HeroDesigner.getActiveHero().getEquipment().get(i);
    					for(int j = 0; j < cp.getPowers().size(); j++) {
    						if(cp.getPowers().get(j) instanceof SenseAdder) {
    							SenseAdder sa = (SenseAdder)cp.getPowers().get(j);
    	   						if(sa.getSenses().contains(getXMLID()) && !v.contains(sa.getXMLID())) {
    	    						if(getXMLID().equals("DETECT")) {
    	    							//check for whether or not we're re-using it - if so, skip it
    	    							boolean go = true;
    	    							if(sa.getSelectedOption().getDisplay().equals(SenseAdder.getDetectDisplay((Detect)this))) {
    	    								go = false;
    	    							}
    	    							Vector saa = sa.getAssignedAdders();
    	    							for(int k = 0; k < saa.size(); k++) {
    	    								Adder A = (Adder)saa.get(k);
    	    								if(A.getDisplay().equals(SenseAdder.getDetectDisplay((Detect)this))) {
    	    									go = false;
    	    									break;
    	    								}
    	    							}
    	    							if(go == false) {continue;}
    	    						}
    	    						v.add(sa.getXMLID());
    							}
    						}
    					}
    				}
    			}
    		}
    		senseModifiersSaver = v;
    		senseModifiersLastCall = System.currentTimeMillis();
    		return v;
    	}
    }

    /*
     * Initializes this power from its Element
     */
    protected void init(Element el) {
    	super.init(el);
		// Defaults are set before parsing. A missing element means any group is allowed, the sense
		// is passive, its active state cannot be selected, and sense modifiers are allowed.
		allowAnyGroup = true;
		active = false;
		activeSelectable = false;
		allowSenseModifiers = true;
		//first, grab the XMLID, if it exists
    	String xml = XMLUtility.getValue(el, "XMLID");
    	// An XMLID element overrides any ID set by the superclass.
    	if(xml != null) {
    		this.xmlID = xml;
    	}
    	//next, get each sense provided
    	List kids = el.getChildren("PROVIDES");
    	for(int i = 0; i < kids.size(); i++) {
    		Element elm = (Element)kids.get(i);
    		// Provided IDs are trimmed, upper-cased and de-duplicated.
    		String t = elm.getTextTrim().toUpperCase();
    		if(this.senseAdders == null) {
    			senseAdders = new Vector();
    		}
    		if(!this.senseAdders.contains(t)) {
    			this.senseAdders.add(t);
    		}
    	}
    	//get the INCLUDED flag
    	String built = XMLUtility.getValue(el, "INCLUDED");
    	// Flags are read by their first letter only: Y turns a flag on, N turns a default-on flag
    	// off, and anything else leaves the default.
    	if(built != null && built.trim().toUpperCase().startsWith("Y")) {
    		if(xmlID != null && xmlID != null && xmlID.trim().length() > 0) {
    			// Each call appends to the built-in list. Nothing here removes an earlier entry.
    			builtInSenses.add(this);
    		}
    	}
    	//get the ACTIVE
    	String act = XMLUtility.getValue(el, "ACTIVE");
    	if(act != null && act.trim().toUpperCase().startsWith("Y")) {
    		active = true;
    	}
    	//get the ALLOWSENSEMODIFIERS
    	act = XMLUtility.getValue(el, "ALLOWSENSEMODIFIERS");
    	if(act != null && act.trim().toUpperCase().startsWith("N")) {
    		allowSenseModifiers = false;
    	}
    	//get the ACTIVESELECT
    	act = XMLUtility.getValue(el, "ACTIVESELECT");
    	if(act != null && act.trim().toUpperCase().startsWith("Y")) {
    		activeSelectable = true;
    	}
    	//get the ALLOWANYGROUP
    	act = XMLUtility.getValue(el, "ALLOWANYGROUP");
    	if(act != null && act.trim().toUpperCase().startsWith("N")) {
    		allowAnyGroup = false;
    	}
    	//get the SENSEGROUP
    	this.groupID = XMLUtility.getValue(el, "SENSEGROUP");
    	// A missing or blank SENSEGROUP means UNUSUALGROUP.
    	if(this.groupID != null && this.groupID.trim().length() > 0) {
        } else {
        	this.groupID = "UNUSUALGROUP";
        }
    }

    /*
     * Is this an active sense?
     */
    public boolean isActive() {
    	return active;
    }

    /*
     * Can the active state be manually set?
     */
    public boolean isActiveSelectable() {
    	return activeSelectable;
    }

    /*
     * Reconstitute from a save element
     */
    public void restoreFromSave(Element el) {
    	super.restoreFromSave(el);
		//find the adders we were given; if it matches one of the available adders,
		//make sure we get data for cost
		Vector csa = availableAdders;
		Vector sa = assignedAdders;
		assignedAdders = new Vector();
		availableAdders = new Vector();
		Vector a = getAvailableAdders();
		availableAdders = csa;
		csa = new Vector();
		for(int i = 0; i < sa.size(); i++) {
			Adder ga = (Adder)sa.get(i);
			for(int j = 0; j < a.size(); j++) {
				Adder oa = (Adder)a.get(j);
				// A saved adder is replaced by a selected clone of the first available adder whose
				// XMLID is a prefix of its own, or the other way round, with an equal base cost.
				// If cloning fails, the saved adder is kept.
				if((ga.getXMLID().startsWith(oa.getXMLID()) || oa.getXMLID().startsWith(ga.getXMLID())) && ga.getBaseCost() == oa.getBaseCost()) {
					//use the new Object
					try {
						ga = (Adder)oa.clone();
						ga.setSelected(true);
					} catch (Exception e) {}
					break;
				}
			}
			csa.add(ga);
		}
		assignedAdders = csa;
    	//get the Sense Group
    	String val = XMLUtility.getValue(el, "GROUP");
    	// Dropping the cached group makes getGroup resolve it again from the saved ID.
    	if(val != null && val.trim().length() > 0) {
    		this.group = null;
    		this.groupID = val;
    	}
    	lastSenseEdit = System.currentTimeMillis();
    }

    public void setActive(boolean b) {
    	// This has no effect unless the active state is selectable.
    	if(activeSelectable) {
    		active = b;
    	}
    }

    /*
     * Set the sense group for this Sense 
     */
    public void setGroup(SenseGroup sg) {
    	// groupID is left unchanged. Passing null makes getGroup resolve by groupID again.
    	group = sg;
    	lastSenseEdit = System.currentTimeMillis();
    }

    /**
     * Sets the optional selected value for this power.
     * 
     * @param a - the currently selected Adder for this Power
     */
	public void setSelectedOption(Adder a) {
		// Both timestamps are stamped, so the caches checked against lastEdit and against
		// lastSenseEdit all go stale.
		lastEdit = System.currentTimeMillis();
		super.setSelectedOption(a);
    	lastSenseEdit = System.currentTimeMillis();
	}
}
