package com.misaza.objects;

import com.misaza.HeroDesigner;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.objects.powers.CompoundPower;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.ListDialog;
import com.misaza.util.Rounder;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import org.jdom.Element;

/**
 * Implements any list of powers in which we have no special handling.  Used to
 * create any arbitrary list of powers by simply setting the name of the list
 * to the value desired.
 */
public class List extends GenericObject {

    /**
	 * List of all GenericObjects contained in this list.
	 */
    protected Vector containedObjects;
    
    /**
     * This holds modifiers flagged private, kept apart from the assigned modifiers. getPrivateMods
     * creates it on first use.
     */
    private Vector privateMods;
    
    protected String error;

    /**
     * Restore the list from saved data and split off its private modifiers.
     */
    public void restoreFromSave(Element element) {
        // The parent puts every saved modifier into the assigned list, so the private ones have to
        // be moved out afterwards.
        super.restoreFromSave(element);
     
        // Move the private modifiers out of the assigned modifiers.
        separatePrivateMods();
    }
    
    private void separatePrivateMods() {
        // Move all private Modifiers to the private list and remove them from the normal list.
		for (int count=getAssignedModifiers().size()-1;count>=0;--count) {
			 Modifier mod=(Modifier)getAssignedModifiers().get(count);
			 if (mod.isPrivate()) {
			 	getAssignedModifiers().removeElementAt(count);
			 	getPrivateMods().add(mod);
			 }
		}		
    }
    
    /** 
     * Create a new List object.
     * 
     * @param element the definition of the List
     * @param id      the id passed on to the parent constructor
     */
    public List(Element element, String id) {
        super(element,id);
    }
    /** 
     * Create a new List object.
     * 
     * @param element the definition of the List
     */
    public List(Element element) {
        super(element);
    }
    /**
     * Create a new List object.
     * 
     * Create a list with the specified name.
     * 
     * @param name   the display name of the list; this can be any string the
     *               user likes
     */
    public List(String name) {
        // Initialize the power's contained list.
        containedObjects = new Vector();

        // Initialize and assign the display name.
        init(new Element("LIST"));
        display = name;
        alias = name;
        resetID();
    }
    /*
     * (non-Javadoc)
     * 
     * @see com.misaza.objects.GenericObject#init(org.jdom.Element)
     */
    protected void init(Element element) {
        // Initialize the power's contained list.
        containedObjects = new Vector();

        // Perform the parent's initialization.
        super.init(element);

        // Start with empty lists of available modifiers and adders.
        availableModifiers = new Vector();
        availableAdders = new Vector();
    }
    public Object clone() throws CloneNotSupportedException {
    	
        List obj = (List)super.clone();
        
        
        // Vector.clone is shallow: the copy gets its own Vector but shares the contained objects
        // with this list.
        obj.containedObjects = (Vector)containedObjects.clone(); 
        
        // A null private list is created on this object first. Each private modifier is then
        // cloned, so editing one on the copy does not touch this list.
        if (privateMods==null) {
        	privateMods = new Vector();
        }
        
        obj.privateMods = new Vector();
        for (int count = 0; count < privateMods.size(); count++) {
            Modifier mod =
                (Modifier)((Modifier)privateMods.get(count)).clone();

            obj.privateMods.add(mod);
        }
        
        return obj;
    }    
    /**
     * Add a new object to the power's contained list.
     * 
     * @param obj    the GenericObject to add to the power's list
     */
    public void addObject(GenericObject obj) {
        containedObjects.addElement(obj);
    }
    /**
     * Accessor that returns the Vector containing all objects assigned to this
     * list.
     * 
     * @return   the Vector of objects assigned to this list
     */
    public Vector getObjects() {
        return containedObjects;
    }
    /**
     * Set the Vector containing all objects assigned to this list.
     * 
     * @param objects   a Vector of all object assigned to this list
     */
    public void setObjects(Vector objects) {
        containedObjects = objects;
    }
    /**
     * Removes a contained object.
     * 
     * @param index index of the contained list item to remove
     */
    public void removeObject(int index) {
    	// Sorting first means index counts in position order, not insertion order.
    	updateChildPositions();
        containedObjects.removeElementAt(index);
    }
    public Element getSaveXML() {
        Element element = getGeneralSaveXML();
        element.setName("LIST");
        return element;
    }
    /*
     * (non-Javadoc)
     * 
     * @see com.misaza.objects.GenericObject#getColumn1Output()
     */
    public String getColumn1Output() {
        return "";
    }
    /*
     * (non-Javadoc)
     * 
     * @see com.misaza.objects.GenericObject#getColumn2Output()
     */
    public String getColumn2Output() {
        String desc = getAlias();

        String adders = getAdderString();

        if (adders.trim().length() > 0) {
            desc = desc + ", " + adders;
        }

        // Add any assigned modifiers.
        String mods = getModifierString();
        desc += mods;

        // Return the generated description.
        return desc;
    }

    /**
     * The Lists will override this function to allow the properly calculated
     * cost to be displayed.
     */
    public double getRealCostForChild(GenericObject object) {
        // Temporarily add this list's adders to the child while its cost is
        // calculated, then restore the child's own adders.
        Vector orig = object.getAssignedAdders();
        // The child's Vector is copied so it is not extended. The original goes back once the cost
        // is known, so the child's adders end unchanged.
        Vector adders = (Vector)orig.clone();
        adders.addAll(getAssignedAdders());
        object.setAssignedAdders(adders);

        double cost = object.getRealCostPreList();
        object.setAssignedAdders(orig);

        return cost;
    }
    /*
     * (non-Javadoc)
     * 
     * @see com.misaza.objects.GenericObject#getColumn2Prefix()
     */
    public String getColumn2Prefix(GenericObject object) {
        String prefix =  "";
    	updateChildPositions();

    	// An object that is not in the list gives indexOf -1, which becomes 0 here. Numbers under
    	// 10 get two spaces, e.g. "3)  " against "12) ", so entries up to 99 line up.
    	int index = getObjects().indexOf(object);
    	index++;	//adjust for starting at 1.
    	if (index < 10) {
    		prefix += index + ")  ";
    	}
    	else {
    		prefix += index + ") ";
    	}
        return prefix;
    }
    /*
     * (non-Javadoc)
     * 
     * @see com.misaza.objects.GenericObject#getColumn2Suffix()
     */
    public String getColumn2Suffix(GenericObject object) {
        return "";
    }   
    /*
     * (non-Javadoc)
     * 
     * @see com.misaza.objects.GenericObject#getColumn1Suffix()
     */
    public String getColumn1Suffix(GenericObject object) {
        return "";
    }   
    /* 
     * (non-Javadoc)
     * @see com.misaza.objects.GenericObject#updateChildPositions()
     */
    public void updateChildPositions() {
    	// The loop runs backwards so removals skip nothing. Nulls go before the sort, so the
    	// comparator never meets one.
    	for (int count=getObjects().size()-1;count>=0;--count) {
    		if (getObjects().get(count)==null) {
    			getObjects().remove(count);
    		}
    	}
    	// The comparator orders by getPosition, ascending. Entries that are not GenericObjects
    	// compare by toString.
    	Collections.sort(getObjects(),new Comparator() {
    		public int compare(Object o1, Object o2) {
    			if ((o1 instanceof GenericObject) && (o2 instanceof GenericObject)) {
    				GenericObject g1 = (GenericObject)o1;
    				GenericObject g2 = (GenericObject)o2;
    				return g1.getPosition()-g2.getPosition();
    			}
    			return o1.toString().compareTo(o2.toString());
    		}
    		
    		public boolean equals(Object o) {
    			return false;
    		}
    	});
    }
    public GenericDialog getDialog(boolean reference, boolean player) {
		GenericDialog d = new ListDialog(this,reference);
                return d;
        }

    public boolean objectAllowed(GenericObject obj) {
        return objectAllowed(obj,true);
    }
    public boolean objectAllowed(GenericObject obj, boolean warn) {
    	// Nothing may be added to a list without a name.
    	if (getAlias().trim().length()==0) {
    		// The error is set empty here, so the rejection message is blank instead of the
    		// default.
    		error="";
    		return false;
    	}

    	
    	// A compound power is accepted when it has at least one component and every component is
    	// accepted. In that case the checks below never run on the compound itself. An empty
    	// compound falls through to them.
    	if (obj instanceof CompoundPower) {
    		CompoundPower cp = (CompoundPower)obj;
    		for (int j=0;j<cp.getPowers().size();++j) {
    			boolean result = objectAllowed((GenericObject)cp.getPowers().get(j),warn);
    			if (!result) return result;
    		}
    		if (cp.getPowers().size()>0) {
    			return true;
    		}
    	}
    	
        // Reject this object because its current configuration does not allow
        // modifiers and we already have some assigned.
        if (!obj.allowsOtherModifiers() && getAssignedModifiers().size() > 0) {
        	error=obj.getAlias()+" is not allowed to have Modifiers assigned to it in its current configuration.\n\n"+obj.getAlias()+" will be placed outside of the list.";
            return false;
        }
        
        // Check if obj is a list type.
		if (obj instanceof List) {
			error = ("You cannot add a List into another List.  New list will be placed outside of selection.");
			return false;
		}

        //Check for disallowed VPP inside list,
        if (obj instanceof VariablePowerPool) {
            error="You cannot add a VPP into a List.  The Variable Power Pool will be placed outside of the selection.";
            return false;
        }
        if (getAssignedModifiers().size()>0 && HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn()) {
        	List parentList = obj.getParentList();
            
        	// While the list's modifiers are tried on it, obj has no parent. Both exits below put
        	// back its original parent and its own modifier Vector, so the list's modifiers never
        	// stay on obj.
        	obj.setParent(null);
        	
        	//make sure that the modifiers will apply to the object but also check modifiers
        	//on the object that may be incompatible with list's modifiers.  The total list
        	//then should be consistent.
        	Vector parentModifiers = getAssignedModifiers();
        	Vector modifiers = (Vector)obj.getAssignedModifiers();
        	// This works on a copy, so obj's own modifier Vector stays untouched and can be
        	// restored as it was.
        	Vector newModifiers = (Vector)modifiers.clone();
        	Vector tempModifiers = new Vector();
        	for (int count=0;count<parentModifiers.size();++count) {
        		Modifier mod = (Modifier)parentModifiers.get(count);
        		// Only list modifiers whose XMLID obj does not already carry are tried. A modifier
        		// obj already has stands in for the list's copy.
        		if (findObjectByID(modifiers,mod.getXMLID())==null) {
        			tempModifiers.add(mod);
        		}
        	}
        	newModifiers.addAll(tempModifiers);
        	obj.setAssignedModifiers(newModifiers);
        	// Each list modifier is taken out before included(obj) runs and is put back after. It
        	// is therefore judged against obj carrying its own modifiers and every other list
        	// modifier, but not itself. A non-empty reason rejects obj.
        	for (int count=tempModifiers.size()-1;count>=0;--count) {
        		Modifier mod = (Modifier)tempModifiers.get(count);
        		
    			newModifiers.remove(mod);
        		String reason = mod.included(obj);
        		if (reason.trim().length()>0) {
        			error=mod.getAlias()+" cannot be applied to "+obj.getAlias()+".\n\nReason:  "+reason+"\n\n"+obj.getAlias()+" will be placed outside of the list.";
        			obj.setAssignedModifiers(modifiers);
        			obj.setParent(parentList);
        			return false;
        		}
    			newModifiers.add(mod);
        	}

        	obj.setAssignedModifiers(modifiers);
        	obj.setParent(parentList);
        }
       
        
        
        return true;
    }
    /*
     * (non-Javadoc)
     * 
     * @see com.misaza.objects.GenericObject#getRejectionMessage()
     */
    public String getRejectionMessage() {
    	// With no recorded reason, the list-in-list message is the default.
    	if (error==null) {
    		return "You cannot add a List into another List.  New list will be placed outside of selection.";
    	}
    	return error;
    }
    public String toString() {
    	
    	String n = getName();
    	// A null name counts as empty. A non-empty name is followed by ":  " before the alias.
    	if (n==null) n="";
    	if (n.trim().length()>0) {
    		n+=":  ";
    	}
    	return n+getAlias();
    }
    public String getColumn3Output() {
    	return "";
    }
    public Vector getPrivateMods() {
    	if (privateMods==null) privateMods=new Vector();
		return privateMods;
	}
    public void setPrivateMods(Vector privateMods) {
		this.privateMods=privateMods;
	}
    protected void getModifierSaveXML(Element el) {
        // Include any assigned modifiers.
        for (int j = 0; j < getModifiers().size(); j++) {
            el.addContent(((Modifier)getModifiers().get(j)).getSaveXML());
        }
        // Private modifiers are saved among the ordinary ones. restoreFromSave moves them back out
        // by isPrivate.
        for (int j = 0; j < getPrivateMods().size(); j++) {
            el.addContent(((Modifier)getPrivateMods().get(j)).getSaveXML());
        }
    }
    public String getModifierString() {
        // Add any assigned modifiers.
        String allPos = "";
        String allPPos = "";
        String allNeg = "";
        String allPNeg = "";

        String desc = "";
        // Copies are sorted, so the stored order of the modifiers is left alone.
        Vector sortme = (Vector)assignedModifiers.clone();
        Vector sortme2 = (Vector)getPrivateMods().clone();

        Comparator comparator = new Comparator() {
            public int compare(Object o1, Object o2) {
                if (o1 instanceof Modifier && o2 instanceof Modifier) {
                    Modifier m1 = (Modifier)o1;
                    Modifier m2 = (Modifier)o2;
                    // The difference is scaled by 100 and cut to int, so values less than 0.01
                    // apart compare equal, e.g. 0.25 and 0.255.
                    return(int)((m1.getTotalValue()-m2.getTotalValue())*100);
                } else {
                    return -1;
                }
            }
        };

        Collections.sort(sortme,comparator);
       Collections.sort(sortme2,comparator);

        // Check every assigned modifier.
        for (int count = 0; count < sortme.size(); count++) {
            Modifier m = (Modifier)sortme.elementAt(count);

            // Add all the positive modifiers to the string.  For positive
            // modifiers, we don't need to do anything special.
            if (m.getTotalValue() >= 0.0) {
                if (allPos.trim().length() > 0) {
                    allPos = allPos + ", ";
                }

                allPos = allPos + m.getColumn2Output();
            }

            // Add all the negative modifiers to their own string.
            if (m.getTotalValue() < 0.0) {
                

                if (allNeg.trim().length() > 0) {
                    allNeg = allNeg + ", ";
                    }
                allNeg = allNeg + m.getColumn2Output();
            }
        }
        // Check every private modifier.
         for (int count = 0; count < sortme2.size(); count++) {
             Modifier m = (Modifier)sortme2.elementAt(count);

             // Add all the positive modifiers to the string.  For positive
             // modifiers, we don't need to do anything special.
             if (m.getTotalValue() >= 0.0) {
                 if (allPPos.trim().length() > 0) {
                     allPPos = allPPos + ", ";
                 }

                 allPPos = allPPos + m.getColumn2Output();
             }

             // Add all the negative modifiers to their own string.
             if (m.getTotalValue() < 0.0) {
                 
                 if (allPNeg.trim().length() > 0) {
                     allPNeg = allPNeg + ", ";
                     }
                 allPNeg = allPNeg + m.getColumn2Output();
             }
         }

         // The output order is: private advantages, "all slots" advantages, Active Points, private
         // limitations, then "all slots" limitations, joined by "; ".
         if (allPPos.trim().length() > 0) {
             desc += allPPos;
         }

        if (allPos.trim().length() > 0) {
            if (desc.trim().length() > 0) {
            	desc += "; ";
            }
            desc += "all slots " + allPos;
        }

        // List the total number of active cost that the power has.
        if (displayActiveCost
            && (getActiveCost() != getTotalCost()
                    || getRealCost() != getTotalCost())
        ) {
            // This is reached only when displayActiveCost is set and the active or real cost
            // differs from the total cost.
            desc += " ("
                + Rounder.roundUp(getActiveCost())
                + " Active Points)";
        }
        
        if (allPNeg.trim().length() > 0) {
            if (desc.trim().length() > 0) {
                desc += "; ";
            }
            desc +=allPNeg;
        }

        if (allNeg.trim().length() > 0) {
            if (desc.trim().length() > 0) {
                desc += "; ";
            }

            desc += "all slots " + allNeg;
        }

        // Add the modifier string to the long description.
        if (desc.trim().length() > 0) {
            // A non-empty result starts with ", " so it can be appended straight after the alias.
            desc = ", " + desc;
        }


        // Return the generated description.
        return desc;
    }
    /**
     * Active cost = total cost × (1 + sum of positive values) over assigned and private modifiers,
     * e.g. 60 × (1 + 0.5 + 0.25) = 105. It is rounded only if some advantage was found, so with
     * none any fraction is kept.
     */
    public double getActiveCost() {
        // Calculate the current power's active cost.  Start with the base
        // cost aggregated so far.
        double activeCost = getTotalCost();
        double advantages = 0.0;
        boolean found=false;

        // Add up all the active points the assigned positive modifiers add
        // to the cost of this power.
        for (int count = 0; count < assignedModifiers.size(); count++) {
            Modifier m = (Modifier)assignedModifiers.elementAt(count);
            if ( m.getTotalValue() > 0.0) {
                advantages += m.getTotalValue();
                found = true;
            }
        }

        // Add up all the active points the private positive modifiers add
        // to the cost of this power.
        for (int count = 0; count < getPrivateMods().size(); count++) {
            Modifier m = (Modifier) getPrivateMods().elementAt(count);
            if ( m.getTotalValue() > 0.0) {
                advantages += m.getTotalValue();
                found = true;
            }
        }

        // Increase the power's active cost based on the total modifier
        // multiplier.
        activeCost *= (1.0 + advantages);
        if (found) {
        	activeCost=Rounder.roundHalfDown(activeCost);
        }
        return activeCost;
    }

    /**
     * This works like getActiveCost(), except that a modifier whose XMLID equals ignoreID adds
     * nothing. A null ignoreID excludes nothing.
     */
    public double getActiveCost(String ignoreID) {
        // Calculate the current power's active cost.  Start with the base
        // cost aggregated so far.
        double activeCost = getTotalCost();
        double advantages = 0.0;
        boolean found = false;

        // Add up all the active points the assigned positive modifiers add
        // to the cost of this power.
        for (int count = 0; count < assignedModifiers.size(); count++) {
            Modifier m = (Modifier)assignedModifiers.elementAt(count);

            if (m.getTotalValue() > 0.0 && !m.getXMLID().equals(ignoreID)) {
                advantages += m.getTotalValue();
                found=true;
            }
        }

        // Add up all the active points the private positive modifiers add
        // to the cost of this power.
        for (int count = 0; count < getPrivateMods().size(); count++) {
            Modifier m = (Modifier)getPrivateMods().elementAt(count);

            if (m.getTotalValue() > 0.0 && !m.getXMLID().equals(ignoreID)) {
                advantages += m.getTotalValue();
                found=true;
            }
        }

        // Increase the power's active cost based on the total modifier
        // multiplier.
        activeCost *= (1.0 + advantages);
        if (found) {
        	activeCost=Rounder.roundHalfDown(activeCost);
        }
        return activeCost;
    }
    /**
     * Real cost = active cost / (1 + |sum of negative values|), e.g. 105 / (1 + 0.75) = 60. Both
     * assigned and private limitations count.
     */
    public double getRealCostPreList() {
    	enhancerApplied=null;
        double activeCost = getActiveCost();
        double cost = activeCost;
        boolean disadvantagesFound=false;
        
        // Determine the total value of all disadvantage modifiers currently
        // applied to the power.
        double disadvantages = 0.0;
        for (int count = 0; count < assignedModifiers.size(); count++) {
            Modifier m = (Modifier)assignedModifiers.elementAt(count);
            if ( m.getTotalValue() < 0.0) {
                disadvantages += m.getTotalValue();
                disadvantagesFound=true;
            }
        }

        // Determine the total value of all private disadvantage modifiers.
        for (int count = 0; count < getPrivateMods().size(); count++) {
            Modifier m = (Modifier)getPrivateMods().elementAt(count);
            if ( m.getTotalValue() < 0.0) {
                disadvantages += m.getTotalValue();
                disadvantagesFound=true;
            }
        }
        // Reduce the total cost of the power by the active disadvantage
        // modifiers.
        cost /= (1.0 + Math.abs(disadvantages));
        if (disadvantagesFound) {
        	cost=Rounder.roundHalfDown(cost);		//round for disadvantages.
        }
        
        // The floor applies when there is any active cost, or when the list has levels, no adders
        // and a non-negative base cost.
        if (cost<1 && (activeCost>0 || (getLevels()>0 && getAssignedAdders().size()==0 && getBaseCost()>=0))) {
        	cost = 1.0;	//min value is always 1
        }
        // The multiplier comes after the floor of 1, and only with an active hero whose rules
        // allow it.
        if (HeroDesigner.getActiveHero()!=null && HeroDesigner.getActiveHero().getRules().multiplierAllowed() && getMultiplier()!=1.0) {
	    	cost = Rounder.roundHalfDown(cost * getMultiplier());
        }
		return cost;
    }

}
