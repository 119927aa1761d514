package com.misaza.objects;

import com.misaza.HeroDesigner;
import com.misaza.objects.modifiers.Linked;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.objects.powers.CompoundPower;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.MultipowerDialog;
import com.misaza.ui.widgets.PopupMessage;
import com.misaza.util.Rounder;

import java.util.Vector;

import javax.swing.JPanel;

import org.jdom.Element;

/**
 * A Multipower is a power framework with a reserve of points and a
 * collection of slots.
 * 
 */
public class Multipower extends List {
    /**
     * This field hides List.error. List's own methods write and read that one, while objectAllowed
     * and getRejectionMessage here use this one.
     */
    private String error;

    /**
     * Create a new Multipower from the specified definition.
     * 
     * @param element   the definition of the Multipower
     * @param id        the id passed on to the parent constructor
     */
    public Multipower(Element element,String id) {
        super(element,id);
        // Cost limits are 1 to 999. Only the name constructor sets a base cost of 5.
        minimumCost=1.0;
        maxCost=999.0;
        minSet=true;
        maxSet=true;
    }
    public Multipower(Element element) {
        super(element);
        minimumCost=1.0;
        maxCost=999.0;
        minSet=true;
        maxSet=true;
    }
    /**
     * Create a new powers element with the specified name.
     *
     * 
     * @param name   name of the element
     */
    public Multipower(String name) {
        super(name);
        minimumCost=1.0;
        baseCost=5.0;
        maxCost=999.0;
        minSet=true;
        maxSet=true;
    }
    /*
     * (non-Javadoc)
     * 
     * @see com.misaza.objects.List#init(org.jdom.Element)
     */
    public void init(Element element) {
        super.init(element);
        abbreviation = "MP";
    }
    /*
     * (non-Javadoc)
     * 
     * @see com.misaza.objects.List#getColumn1Output()
     */
    public String getColumn1Output() {
    	// The reserve's real cost is rounded half up for display, while slots are rounded half
    	// down.
    	return "" + Rounder.roundHalfUp(getRealCost());
    }

    /**
     * Multipower specialized method for determining the cost of a slot as it
     * is shown in the list: the slot's cost divided by 5 (or by 10 for ultra
     * slots).
     */
    public double getRealCostForChild(GenericObject obj) {

        // The slot cost shown is the cost including list adders, divided by 5, or by 10 for an
        // ultra slot, e.g. 30 gives 6 or 3. A positive cost that rounds below 1 is shown as 1; a
        // zero or negative cost gets no floor.
        double cost = super.getRealCostForChild(obj);
        
        int total=1;
        if (cost==0 || cost<0) total = 0;
        
        // Figure out whether we should divided by 5 or 10 to determine the point
        // cost of the power as it should be show in the list dialog view.
        if (obj.isUltra()) {
            cost = (cost / 10);
        } else {
            cost = (cost / 5);
        }
        cost=Rounder.roundHalfDown(cost);
        if (total==1 && cost<1) cost=1;
        return cost;
    }
    /*
     * (non-Javadoc)
     * 
     * @see com.misaza.objects.List#getColumn1Suffix()
     */
    public String getColumn1Suffix(GenericObject object) {
    	// Sorting here keeps positions current before the suffix is returned.
    	updateChildPositions();
        if (object.isUltra())
            return "u";
        else
            return "m";
    }
    /*
     * (non-Javadoc)
     * 
     * @see com.misaza.objects.List#getColumn2Output()
     */
    public String getColumn2Output() {
        String name="";
        if (getName().trim().length()>0) {
        	name+="<i>"+getName()+":</i>  ";
        }
        // The reserve shown is the base cost cut to int, e.g. "60-point reserve".
        name+=getAlias() + ", " + (int) getBaseCost() + "-point "
                + "reserve";

        String adderString = getAdderString();
        if (adderString.trim().length() > 0) {
            name += ", " + adderString;
        }

        // Add any assigned modifiers.
        String mods = getModifierString();
        name += mods;
        return name;

    }
    /**
     * Check whether the object may be placed in this Multipower, including
     * whether its active cost exceeds the reserve.
     */
    public boolean objectAllowed(GenericObject obj, boolean warn) {
    	
    	boolean result=true;
        List parentList = obj.getParentList();
        // obj sits under this Multipower while it is checked, and every return path puts
        // parentList back.
        obj.setParent(this);

    	// Handle compound powers by checking all their components.
    	if (obj instanceof CompoundPower) {
    		CompoundPower cp = (CompoundPower)obj;
    		for (int j=0;j<cp.getPowers().size();++j) {
    			
    			boolean tempResult = objectAllowed((GenericObject)cp.getPowers().get(j),warn);
    			if (!tempResult) {
    		        obj.setParent(parentList);
    				return tempResult;
    			}
    		}
    		// Once each component has passed on its own, the whole compound's active cost is
    		// checked against the reserve. An empty compound falls through to the checks below.
    		if (obj.getActiveCost()>getBaseCost()) {
    	        error = ("The Active Cost of " + obj.getAlias() + " exceeds the Base Cost of the Multipower.  " + obj.getAlias() + " will be placed outside of this Multipower.");
    	        obj.setParent(parentList);
                return false;
    		}
			if (cp.getPowers().size()>0) {
		        obj.setParent(parentList);
				return true;
			}
    	}
    	
        // The first failing rule in this chain sets error, and the later ones are not checked.
        if (!obj.allowsOtherModifiers() && getAssignedModifiers().size() > 0) {
        	error=obj.getAlias()+" is not allowed to have Modifiers assigned to it in its current configuration.\n\n"+obj.getAlias()+" will be placed outside of the list.";
            result=false;
        }
        else if (obj instanceof List) {
        	error="You cannot add a List into a Multipower.  New list will be placed outside of Multipower.";
        	result =  false;
        }
        else if (obj instanceof VariablePowerPool) {
            error="You cannot add a VPP into a Multipower.  The Variable Power Pool will be placed outside of Multipower.";
            result =  false;
		}
        else if (obj.getActiveCost()>getBaseCost()) {
	        error = ("The Active Cost of " + obj.getAlias() + " exceeds the Base Cost of the Multipower.  " + obj.getAlias() + " will be placed outside of this Multipower.");
            result =  false;
        }
        else if (getAssignedModifiers().size()>0 && HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn()) {
        	// currentParent is this Multipower, set above. The restore below returns obj to it,
        	// and the later restore to parentList still runs.
        	List currentParent = obj.getParentList();

        	obj.setParent(null);
        	
        	//make sure that the modifiers will apply to the object but also check modifiers
        	//on the object that may be incompatible with list's modifiers.  The total list
        	//then should be consistent.
        	Vector parentModifiers = getAssignedModifiers();
        	Vector modifiers = (Vector)obj.getAssignedModifiers();
        	Vector newModifiers = (Vector)modifiers.clone();
        	Vector tempModifiers = new Vector();
        	for (int count=0;count<parentModifiers.size();++count) {
        		Modifier mod = (Modifier)parentModifiers.get(count);
        		if (findObjectByID(modifiers,mod.getXMLID())==null) {
        			tempModifiers.add(mod);
        		}
        	}
        	newModifiers.addAll(tempModifiers);
        	obj.setAssignedModifiers(newModifiers);
        	for (int count=tempModifiers.size()-1;count>=0;--count) {
        		Modifier mod = (Modifier)tempModifiers.get(count);
        		
    			newModifiers.remove(mod);
        		String reason = mod.included(obj);
        		if (reason.trim().length()>0) {
        			error=mod.getAlias()+" cannot be applied to "+obj.getAlias()+".\n\nReason:  "+reason+"\n\n"+obj.getAlias()+" will be placed outside of the Multipower.";
        			result = false;
        			// This uses break instead of return so that obj's modifiers and parent are
        			// still restored below.
        			break;
        		}
    			newModifiers.add(mod);
        	}

        	obj.setAssignedModifiers(modifiers);
        	obj.setParent(currentParent);
      }

        if (!result) {
	        obj.setParent(parentList);
	        return result;
        }
        // Check for disallowed usage.
        if ( findObjectByID(obj.getAssignedModifiers(),"LINKED") != null && HeroDesigner.getActiveHero().getRules().getLinkAcrossFramework() > 0) {
            Linked mod = (Linked)findObjectByID(obj.getAssignedModifiers(),"LINKED");

            GenericObject powerInside = mod.getValue();

            // Check whether the linked power sits in a power framework.
            if (powerInside != null && powerInside.getParentList() != null
                && (powerInside.getParentList() instanceof Multipower
                    || powerInside.getParentList() instanceof ElementalControl
                    || powerInside.getParentList() instanceof VariablePowerPool)
            ) {
            	
                // Linking one slot to another in the Multipower is reject only setting.
                if ( HeroDesigner.getActiveHero().getRules().getLinkAcrossFramework() == 2) {
                    error ="You cannot Link two different slots of a Power Framework";
                    result =  false;
                } else {
                    String msg = "Warning!  You should not Link two different slots of a Power Framework.  Use a Compound Power instead.";
                    // Give a popup warning to the user this is probably not allowed.
                    if (warn) {
                        PopupMessage pop =
                            PopupMessage.getInstance(HeroDesigner.getInstance(),(JPanel)HeroDesigner.getInstance().getContentPane(),msg,true);

                        pop.setVisible(true);
                        // Clearing warn also keeps the SPECIAL warning below from showing in the
                        // same call.
                        warn=false;
                    }
                }
            }
        }

        if (!result) {
            obj.setParent(parentList);
            return result;
        }

        // Check for SPECIAL type powers being placed in a framework.
        if (obj.getTypes().contains("SPECIAL")
            && HeroDesigner.getActiveHero().getRules().
                getSpecialTypeInFramework() > 0
        ) {
            String msg = "Warning!  "+obj.getDisplay()+" should not be placed in an Multipower (or any other Power Framework).";

            // Display the warning message if requested.
            if (warn && HeroDesigner.getActiveHero().getRules().
                    getSpecialTypeInFramework() == 1) {
                PopupMessage pop =
                    PopupMessage.getInstance(HeroDesigner.getInstance(),
                        (JPanel)HeroDesigner.getInstance().getContentPane(),
                        msg,true
                    );

                pop.setVisible(true);
            }

            // User has asked us to invalidate this power configuration.
            else if (HeroDesigner.getActiveHero().getRules().
                    getSpecialTypeInFramework() == 2) {
                error=msg;
                obj.setParent(parentList);
                return false;
            }
            result = true;
        }

        obj.setParent(parentList);
        return result;
    }

    public String getRejectionMessage() {
    	if (error==null) {
    		// With no recorded reason, the list-in-Multipower message is the default.
    		return "You cannot add a List into a Multipower.  New list will be placed outside of Multipower.";
    	}
    	else {
    		return error;
    	}
    }

	/**
	 * 
	 * Gather all our information to put out as an element.
	 * 
	 * @return   the Element object containing this object's data; the element
	 *           may contain sub-elements storing other related data
	 */
	public Element getSaveXML() {
        Element element = getGeneralSaveXML();
		element.setName("MULTIPOWER");
        return element;
	}

	public GenericDialog getDialog(boolean reference, boolean player) {
		GenericDialog d = new MultipowerDialog(this,reference);
        return d;
	}
	
}
