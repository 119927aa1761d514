/*
 * Keeps the Analyze sense adder's list of covered sense groups and senses consistent with what the
 * hero owns. getOptions offers owned groups and senses that accept DISCRIMINATORY and don't
 * already carry this adder, with an "All Sense Groups" choice placed first. getAutomaticAdders
 * defaults the selection to the first option and builds exclusive adders for the remaining
 * uncovered groups and senses. getAssignedAdders removes stored adders that duplicate the
 * selection or no longer qualify, and re-prices the rest by levels. The groupCost, senseCost and
 * allCost values decide which kinds of choice appear at all.
 */
package com.misaza.objects.powers;

import com.misaza.objects.Adder;

import java.util.Vector;

import org.jdom.Element;

public class AnalyzeSense extends SenseAdder {

    private static String xmlID = "ANALYZESENSE";

    public AnalyzeSense(Element el) {
    	
        super(el, xmlID);
        
    } // end constructor
    
    // remove or corrects any invalid groups
    public Vector getAssignedAdders() {
    	
    	// Creates and stores an empty list on first use, so callers never receive null.
    	Vector adders = assignedAdders;

        if (adders == null) {

            assignedAdders = new Vector();
            adders = assignedAdders;

        }

        // get owned groups
        Vector groups = getSenseGroups();
        
        // no point in continuing if power isn't set up yet
        if (levelValue < 1) {
        	
        	// Until levelValue is at least 1, the stored list is returned without being pruned or
        	// re-priced.
        	return adders;
        	
        }

        // check adders
    	for (int i = (adders.size() - 1); i >= 0; i--) {
    		
    		// Walks from the end so that removeElementAt(i) never shifts an unvisited adder into
    		// slot i.
    		Adder add = (Adder)adders.get(i);
    		
    		// A GROUP adder names its group through its selected option. One that names the
    		// power's own selection is removed as a duplicate in the else branch below.
    		if (add.getXMLID().equals("GROUP") && (add.getSelectedOption() != null)) {
    			
    			if (!add.getSelectedOption().getXMLID().equals(getSelectedOption().getXMLID())) {
    				
    				Vector allGroups = SenseGroup.getAllGroups();
    		        
    		        for (int i2 = 0; i2 < allGroups.size(); i2++) {
    		            
    		        	SenseGroup group = (SenseGroup)allGroups.get(i2);
    		        	
    		        	if (group.getXMLID().equals(add.getSelectedOption().getXMLID())) {
    		        		
    		        		// The group is removed if its sense adders for this ID already include
    		        		// this XMLID, or if they don't allow DISCRIMINATORY. A group not found
    		        		// in getAllGroups leaves the adder untouched.
    		        		Vector senses = group.getSenseAdders(getID());
        		        	
        		        	if (senses.contains(getXMLID())) {
        		        		
        		        		adders.removeElementAt(i);
        		        		break;
        		        		
        		        	} else if (!senses.contains("DISCRIMINATORY")) {
        		        		
        		        		adders.removeElementAt(i);
        		        		break;
        		        		
        		        	}
        		        	
        		        	if (levelValue < 1) {
        		        		
        		        		add.setBaseCost(groupCost);
        		        		
        		        	} else {
        		        		
        		        		// A surviving group is priced per level, so groupCost 5 at 3
        		        		// levels gives a base cost of 15.
        		        		add.setBaseCost(groupCost * levels);
        		        		
        		        	}
        		        	
        		        	// Stops scanning groups once the matching one has been handled.
        		        	break;
        		        	
    		        	}
    		        	     		        	
    		        } // end group searching
    				
    		        
    				
    			} else {
    				
    				adders.removeElementAt(i);
    				
    			}
    			
    		} else if (add.getXMLID().endsWith("GROUP")) {
    			
    			// Adders whose own XMLID ends in GROUP name the group directly. Otherwise they
    			// follow the same removal and pricing rules as above.
    			if (!add.getXMLID().equals(getSelectedOption().getXMLID())) {
    				
    				Vector allGroups = SenseGroup.getAllGroups();
    		        
    		        for (int i2 = 0; i2 < allGroups.size(); i2++) {
    		            
    		        	SenseGroup group = (SenseGroup)allGroups.get(i2);
    		        	
    		        	if (group.getXMLID().equals(add.getXMLID())) {
    		        		
    		        		Vector senses = group.getSenseAdders(getID());
        		        	
        		        	if (senses.contains(getXMLID())) {
        		        		
        		        		adders.removeElementAt(i);
        		        		break;
        		        		
        		        	} else if (!senses.contains("DISCRIMINATORY")) {
        		        		
        		        		adders.removeElementAt(i);
        		        		break;
        		        		
        		        	}
        		        	
        		        	if (levelValue < 1) {
        		        		
        		        		add.setBaseCost(groupCost);
        		        		
        		        	} else {
        		        		
        		        		add.setBaseCost(groupCost * levels);
        		        		
        		        	}
        		        	
        		        	break;
        		        	
    		        	}
    		        	     		        	
    		        } // end group searching
    				
    		        
    				
    			} else {
    				
    				adders.removeElementAt(i);
    				
    			}
    			
    		} else if (add.getXMLID().equals("SINGLE") && (add.getSelectedOption() != null)) {
    			    			
    			// A SINGLE adder names one sense through its selected option, and it is removed
    			// when that sense is the power's selection.
    			if (!add.getSelectedOption().getXMLID().equals(getSelectedOption().getXMLID())) {
    				
    				Vector allSenses = Sense.getAllSenses();
    		        
    		        for (int i2 = 0; i2 < allSenses.size(); i2++) {
    		            
    		        	Sense sense = (Sense)allSenses.get(i2);
    		        	
    		        	if (sense.getXMLID().equals(add.getSelectedOption().getXMLID())) {
    		        		
    		        		// A sense whose group is among getSenseGroups() is already covered by
    		        		// that group, so its single adder is removed.
    		        		if (groups.contains(sense.getGroup().getXMLID())) {
    		        			
    		        			adders.removeElementAt(i);
    		        			break;
    		        			
    		        		}
    		        		
    		        		// Senses are tested against their built-in sense adders for this ID,
    		        		// using the same two removal rules as groups.
    		        		Vector senses = sense.getBuiltInSenseAdders(getID());
        		        	
        		        	if (senses.contains(getXMLID())) {
        		        		
        		        		adders.removeElementAt(i);
        		        		break;
        		        		
        		        	} else if (!senses.contains("DISCRIMINATORY")) {
        		        		
        		        		adders.removeElementAt(i);
        		        		break;
        		        		
        		        	}
        		        	
        		        	if (levelValue < 1) {
        		        		
        		        		add.setBaseCost(senseCost);
        		        		
        		        	} else {
        		        		
        		        		// For example, senseCost 3 at 2 levels gives a base cost of 6.
        		        		add.setBaseCost(senseCost *  levels);
        		        		
        		        	}
        		        	
        		        	break;
        		        	        		        	
    		        	}
    		        	     		        	
    		        } // end group searching
    				
    		        
    				
    			} else {
    				
    				adders.removeElementAt(i);
    				
    			}
    			    			
    		} else {
    			
    			// Any other adder is treated as a sense named by its own XMLID.
    			if (!add.getXMLID().equals(getSelectedOption().getXMLID())) {
    				
    				Vector allSenses = Sense.getAllSenses();
    		        
    		        for (int i2 = 0; i2 < allSenses.size(); i2++) {
    		            
    		        	Sense sense = (Sense)allSenses.get(i2);
    		        	
    		        	if (sense.getXMLID().equals(add.getXMLID())) {
    		        		
    		        		if (groups.contains(sense.getGroup().getXMLID())) {
    		        			
    		        			adders.removeElementAt(i);
    		        			break;
    		        			
    		        		}
    		        		
    		        		Vector senses = sense.getBuiltInSenseAdders(getID());
        		        	
        		        	if (senses.contains(getXMLID())) {
        		        		
        		        		adders.removeElementAt(i);
        		        		break;
        		        		
        		        	} else if (!senses.contains("DISCRIMINATORY")) {
        		        		
        		        		adders.removeElementAt(i);
        		        		break;
        		        		
        		        	}
        		        	
        		        	if (levelValue < 1) {
        		        		
        		        		add.setBaseCost(senseCost);
        		        		
        		        	} else {
        		        		
        		        		add.setBaseCost(senseCost *  levels);
        		        		
        		        	}
        		        	
        		        	break;
        		        	        		        	
    		        	}
    		        	     		        	
    		        } // end group searching
    				
    		        
    				
    			} else {
    				
    				adders.removeElementAt(i);
    				
    			}
    			
    		}
    		
    	} // end adder processing
                
        return adders;
        
    } // end getAssignedAdders()

    // returns automatic adders for level of power
    protected Vector getAutomaticAdders(){
    	
        // Builds a fresh list on each call; the only thing stored on the power is a default
        // selection.
        Vector v = new Vector();
        
        Vector groups = getSenseGroups();

        // With no usable selection, the first entry of getOptions is chosen. That entry is the All
        // Sense Groups adder whenever getOptions added it.
        if ((getSelectedOption() == null) || (getSelectedOption().getXMLID() == null)) {

            Vector options = getOptions();

            if (options.size() > 0) {

                setSelectedOption((Adder)options.get(0));

            }

        }

        if ((getSelectedOption() != null) && (getSelectedOption().getXMLID() != null)) {

            // unowned groups
    		if ((groupCost > 0) && !getSelectedOption().getXMLID().equals("ALL")) {

                // Group adders are generated only when groupCost is positive and the selection is
                // something other than ALL.
                Vector ownedGroups = getSenseGroups();
                Vector allGroups = SenseGroup.getOwnedGroups();

                for (int i = 0; i < allGroups.size(); i++) {

                    SenseGroup group = (SenseGroup)allGroups.get(i);

                    // UNUSUALGROUP, NOGROUP and groups already in getSenseGroups() are skipped. So
                    // are groups that already carry this adder or that disallow DISCRIMINATORY.
                    if (!group.getXMLID().equals("UNUSUALGROUP") && !group.getXMLID().equals("NOGROUP") && !ownedGroups.contains(group.getXMLID())) {

                    	Vector senses = group.getSenseAdders(getID());

                    	// sense group already has analyze sense attached
                    	if (senses.contains(getXMLID())) {
                    		
                    		continue;
                    		
                    	// doesn't allow discriminatory
                    	} else if (!senses.contains("DISCRIMINATORY")) {
                    		
                    		continue;
                    		
                    	}
                    	
                    	Adder add = new Adder(group);
                        add.setAvailableAdders(new Vector());
                        // Each generated adder is exclusive and gets an empty list of available
                        // adders.
                        add.setExclusive(true);
                        
                        if (levelValue < 1) {
                        	
                        	add.setBaseCost(groupCost);
                        	
                        } else {
                        	
                        	// With levelValue of at least 1, the adder's levelValue is set to -1
                        	// and its base cost is already multiplied by levels. For example,
                        	// groupCost 5 at 4 levels gives 20.
                        	add.setLevelValue(-1);
                        	add.setBaseCost(groupCost * levels);
                        	
                        }
                        
                        v.add(add);

                    }

                }

            }

    		if (senseCost > 0) {

                Vector ownedSenses = getSenses();
                Vector allSenses = Sense.getOwnedSenses();

                for (int i = 0; i < allSenses.size(); i++) {

                	Sense sense = (Sense)allSenses.get(i);

                    // Skips senses already in getSenses() and senses whose group is already
                    // covered, then applies the same DISCRIMINATORY rules.
                    if (!ownedSenses.contains(sense.getXMLID()) && !groups.contains(sense.getGroup().getXMLID())) {

                    	Vector senses = sense.getBuiltInSenseAdders(getID());
                    	
                    	// sense already has analyze sense attached
                    	if (senses.contains(getXMLID())) {
                    		
                    		continue;
                    		
                    	// doesn't allow modification
                    	} else if (!senses.contains("DISCRIMINATORY")) {
                    		
                    		continue;
                    		
                    	}
                    	
                    	Adder add = new Adder(sense);
                        add.setExclusive(true);
                        add.setAvailableAdders(new Vector());
                        
                        if (levelValue < 1) {
                        	
                        	add.setBaseCost(senseCost);
                        	
                        } else {
                        	
                        	add.setBaseCost(senseCost * levels);
                        	
                        }
                        
                        v.add(add);

                    }

                }

            }

        }

        return v;
        
    }

    public String getDamageDisplay() {
    	
        // Empty, so no dice text appears for this power.
        return "";
    	
    }

    public String getSortingValue() {
    	
        // Prefixes DISCRIMINATORY to the inherited sorting value.
        return "DISCRIMINATORY" + super.getSortingValue();
        
    }

    // returns options (sense groups and senses)
    public Vector getOptions() {
    	
        // Options are listed groups first, then senses, with ALL inserted at the front last. Each
        // option is an Adder wrapping the group or sense.
        Vector v = new Vector();

        // groups
        if (groupCost > 0) {

            Vector unsorted = SenseGroup.getOwnedGroups();

            for (int i = 0; i < unsorted.size(); i++) {

                SenseGroup group = (SenseGroup)unsorted.get(i);

                // Takes each owned group once, dropping groups whose sense adders for this ID
                // include this XMLID. It keeps only groups whose unfiltered sense adders allow
                // DISCRIMINATORY.
                if ((findObjectByID(v, group.getXMLID()) == null) && !group.getSenseAdders(getID()).contains(getXMLID()) && group.getSenseAdders().contains("DISCRIMINATORY")) {

                    Adder add = new Adder(group);

                    // Uses a per-level cost when levelValue is positive, otherwise a flat base
                    // cost.
                    if (levelValue > 0) {
                    	
                        add.setLevelCost(groupCost);
                        
                    } else {
                    	
                        add.setBaseCost(groupCost);
                        
                    }
                    
                    v.add(add);

                }

            }

        }

        // specific senses
        if (senseCost > 0) {

            Vector unsorted = Sense.getOwnedSenses();

            for (int i = 0; i < unsorted.size(); i++) {

                Sense sense = (Sense)unsorted.get(i);

                // Senses pass the same three tests, using their built-in sense adders.
                if ((findObjectByID(v, sense.getXMLID()) == null) && !sense.getBuiltInSenseAdders(getID()).contains(getXMLID()) && sense.getBuiltInSenseAdders().contains("DISCRIMINATORY")) {

                    Adder add = new Adder(sense);

                    if (levelValue > 0) {

                        add.setLevelCost(senseCost);

                    } else {

                        add.setBaseCost(senseCost);

                    }
                    
                    v.add(add);

                }

            }

        }

        // all senses
        if ((allCost > 0) && (findObjectByID(v, "ALL") == null)) {

            // ALL is added only when allCost is positive, no ALL entry exists yet, and at least
            // one group or sense was found. Placing it at index 0 makes it the default picked by
            // getAutomaticAdders.
            if (v.size() > 0) {

                Adder add = new Adder(new Element("ADDER"));
                add.setXMLID("ALL");

                if (levelValue > 0) {

                    add.setLevelCost(allCost);

                } else {

                    add.setBaseCost(allCost);

                }

                add.setDisplay("All Sense Groups");
                add.setAlias("All Sense Groups");
                v.insertElementAt(add, 0);

            }

        }

        return v;

    } // end getOptions()

} // end class
