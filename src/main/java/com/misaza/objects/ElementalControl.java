package com.misaza.objects;

import com.misaza.HeroDesigner;
import com.misaza.objects.modifiers.Linked;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.objects.powers.CompoundPower;
import com.misaza.ui.dialog.ElementalControlDialog;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.widgets.PopupMessage;
import com.misaza.util.Rounder;

import java.util.Vector;

import javax.swing.JPanel;

import org.jdom.Element;

/**
 * Represents an Elemental Control.  An elemental control is not so much a type of list as it is an
 * enhanced power framework, but it is implemented as a type of list so that it shares the
 * List class logic for saving, editing, static/dynamic costs, etc.
 */
public class ElementalControl extends List {

	/** The reason why a particular object won't allow itself to be placed into the EC. */
	private String error;

	/**
	 * Constructor.
	 * Creates a new ElementalControl from the specified XML source and parent list name.
	 */


	public ElementalControl(Element xmlSource, String parentListName) {
		super(xmlSource, parentListName);
		minimumCost = 1.0;
		maxCost = 999.0;
		minSet = true;
		maxSet = true;
	}


	public ElementalControl(Element xmlSource) {
		super(xmlSource);
		minimumCost = 1.0;
		maxCost = 999.0;
		minSet = true;
		maxSet = true;
	}


	public ElementalControl(String parentListName) {
		super(parentListName);
		minimumCost = 1.0;
		// Only this constructor sets baseCost; the XML constructors leave it to the superclass.
		baseCost = 5.0;
		maxCost = 999.0;
		minSet = true;
		maxSet = true;
	}


	/**-----------------------------------------------------------
	 * Initializes this object from the given XML element.
	 */
	public void init(Element source) {
		super.init(source);

		// This is set after super.init so it replaces any abbreviation the superclass assigned.
		abbreviation = "EC";
	}


	public double getRealCostForChild(GenericObject objCaller) {
		//Determine the cost of the calling object with the Adders of the EC temporarily
		//applied to it, and with the negative Modifiers of the EC taken into account.
		Vector originalPowerAdders = objCaller.getAssignedAdders();
		Vector originalPowerModifiers = objCaller.getAssignedModifiers();

		//Make copies of the power Adders and Modifiers.
		Vector tempPowerAdders = (Vector)originalPowerAdders.clone();
		tempPowerAdders.addAll(getAssignedAdders());
		Vector tempPowerModifiers = (Vector)originalPowerModifiers.clone();

		//Handle the Modifiers that are only set on the EC, and not on the power.  If they
		//have a negative value, add them to the copy of the power Modifiers.
		Vector modifiersToAdd = new Vector<Modifier>();
		for (int i = 0; i < getAssignedModifiers().size(); i++) {
			Modifier checkMod = (Modifier)getAssignedModifiers().elementAt(i);
			// Only negative EC Modifiers are carried over, and only when the power lacks one with
			// the same XMLID. Generic and custom Modifiers are always carried over, even if the
			// power already has them.
			if ((checkMod.getTotalValue() < 0) &&
				(findObjectByID(tempPowerModifiers, checkMod.getXMLID()) == null ||
				 checkMod.getXMLID().equals("GENERIC_OBJECT") ||
				 checkMod.getXMLID().equals("CUSTOM_MODIFIER")))  //Specifically not checking for matching display, since it might be a different power...
				modifiersToAdd.addElement(checkMod);
			}

		tempPowerModifiers.addAll(modifiersToAdd);

		// The EC Adders go onto the power only while its Active Cost is read, and they are
		// restored at once. The Modifier copy is never assigned to the power; it only feeds the
		// Limitation sum below.
		objCaller.setAssignedAdders(tempPowerAdders);

		double noAddersCost = objCaller.getActiveCost();

		objCaller.setAssignedAdders(originalPowerAdders);


		//The cost used is the higher of the EC's own Active Cost and the power's cost
		//(with the EC Adders) beyond the EC's Active Cost.
		double costForCalc = Math.max(getActiveCost(), noAddersCost - getActiveCost());



		// This check comes before the floor of 1 below, so a zero base still yields 0 rather than
		// 1.
		if (costForCalc == 0)	//If there is no base cost, don't charge this.
			return 0;
		double advantageTotal = 0;

		for (int i = 0; i < tempPowerModifiers.size(); i++) {
			Modifier checkMod = (Modifier)tempPowerModifiers.elementAt(i);

			if (checkMod.getTotalValue() < 0) {
				advantageTotal += checkMod.getTotalValue();
				}
			}

		//This is the final cost.
		double finalCost = costForCalc/(1+Math.abs(advantageTotal));

		//Only roundHalfDown here if there are Limitations on the power.
		if (advantageTotal != 0) {
			finalCost = Rounder.roundHalfDown(finalCost);
			}

		if (finalCost < 1)
			finalCost = 1;

		//Apply the multiplier of the power, or else that of the EC.
		if ((HeroDesigner.getActiveHero() != null && HeroDesigner.getActiveHero().getRules().multiplierAllowed()) &&
			 (objCaller.getMultiplier() != 1))
			finalCost = Rounder.roundHalfDown(finalCost * objCaller.getMultiplier());
		else if ((HeroDesigner.getActiveHero() != null && HeroDesigner.getActiveHero().getRules().multiplierAllowed()) &&
				  (getMultiplier() != 1))
			finalCost = Rounder.roundHalfDown(finalCost * getMultiplier());

		return finalCost;
	}



	/**-----------------------------------------------------------
	 * Override this method so that the column displays the real
	 * cost, rounded.
	 */
	public String getColumn1Output() {

		// The displayed cost rounds half up. getRealCostForChild leaves an unlimited slot's cost
		// unrounded and rounds limited ones half down.
		return "" + Rounder.roundHalfUp(getRealCost());

	}



	/**-----------------------------------------------------------
	 * Override this method to produce the Power/Skill/Perk info
	 */
	public String getColumn2Output() {

		//Handle Adders and Modifiers as per the Power class.
		String adders = "";
		if (getName().trim().length() > 0) {
			adders += "<i>" + getName() + ":</i>  ";
			}

		// The Active Cost is doubled and then truncated. An Active Cost of 7.5 gives
		// "15-point powers".
		String out = adders + getAlias() + ", " + (int)(getActiveCost() * 2) + "-point powers";

		adders = getAdderString();
		if (adders.trim().length() > 0)
			out += ", " + adders;

		String end = getModifierString();
		out += end;

		return out;
	}


	/**-----------------------------------------------------------
	 * Does the specified object meet whatever requirements the
	 * List may have for its contents?  For example, Multipowers
	 * contain only the power detail, and thus the list would
	 * return true if the object was an instance of that class,
	 * and false otherwise.
	 *
	 * This method can also still potentially display warning
	 * messages and such without actually rejecting the power
	 * as well.
	 */
	public boolean objectAllowed(GenericObject newObject, boolean checkWarningMessages) {

		boolean returnValue = true;

		//Check if the object is a Compound Power, and if so, check each of the powers in it.
		if (newObject instanceof CompoundPower) {
			CompoundPower pow = (CompoundPower)newObject;

			// Each sub-power is checked on its own. The first rejection returns false, with error
			// holding that sub-power's message.
			for (int i = 0; i < pow.getPowers().size(); i++) {
				GenericObject obj = (GenericObject)pow.getPowers().get(i);

				boolean objectCheck = objectAllowed(obj, checkWarningMessages);
				if (!objectCheck) {
					return objectCheck;
					}
				}

			// A non-empty Compound Power whose sub-powers all pass is accepted here. The Linked,
			// Special, END and minimum-cost checks are then never run on the compound itself.
			if (pow.getPowers().size() > 0)
				return true;

			//Otherwise, continue on with the checks.
			}

		//Set the parent on the object.
		List oldParent = newObject.getParentList();
		// The EC becomes the parent while the checks run. Every return after this point must
		// restore oldParent, or the object is left attached to the EC.
		newObject.setParent(this);

		//Check for Allows Modifiers and Modifier Intelligence.
		if (!newObject.allowsOtherModifiers() &&
			getAssignedModifiers().size() > 0) {
			error = newObject.getAlias() + " is not allowed to have Modifiers assigned to it in its current configuration.\n\n" +
				newObject.getAlias() + " will be placed outside of the list.";
			returnValue = false;
			}
		//Make sure that the object isn't a VPP.
		else if (newObject instanceof VariablePowerPool) {
			error = "You cannot add a VPP into an Elemental Control.  The Variable Power Pool will be placed outside of the Elemental Control.";
			returnValue = false;
			}
		else if (newObject instanceof List) {
				error = "You cannot add a List into an Elemental Control.  New list will be placed outside of the Elemental Control.";
				returnValue = false;
			}
		else if (getAssignedModifiers().size() > 0 &&
				 HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn()) {

			//Temporarily null-out the parent on the object.
			List backup = newObject.getParentList();
			// The parent is cleared during the Modifier trial and then set back to backup, which
			// is this EC because of the assignment above.
			newObject.setParent(null);

			//Check the power for proper linked Modifier intelligence handling.
			Vector listModifiers = getAssignedModifiers();
			Vector powerModifiers = newObject.getAssignedModifiers();
			Vector newModifiers = (Vector)powerModifiers.clone();
			Vector modifiersToAdd = new Vector<Modifier>();

			//Handle the Modifiers in the list...
			for (int i = 0; i < listModifiers.size(); i++) {
				Modifier checkMod = (Modifier)listModifiers.get(i);

				//If they don't exist in the power, add them.  Don't worry about whether or not they
				//have the same description.
				if (findObjectByID(powerModifiers, checkMod.getXMLID()) == null)
					modifiersToAdd.add(checkMod);
				}

			newModifiers.addAll(modifiersToAdd);

			newObject.setAssignedModifiers(newModifiers);

			// Each candidate is removed before included() runs, so it is judged against the
			// power's Modifiers and the candidates not yet removed. It goes back on only if it
			// passes. The first failure sets the error and stops the loop.
			for (int i = modifiersToAdd.size() - 1; i >= 0; i--) {
				Modifier checkMod = (Modifier)modifiersToAdd.get(i);

				newModifiers.remove(checkMod);
				String checkValue = checkMod.included(newObject);

				if (checkValue.trim().length() > 0) {
					error = checkMod.getAlias() + " cannot be applied to " + newObject.getAlias() + ".\n\nReason:  " + checkValue + "\n\n" +
					newObject.getAlias() + " will be placed outside of the Elemental Control.";
					returnValue = false;
					break;
					}
				else	//Otherwise, put it on so the next one will run checks against it.
					newModifiers.add(checkMod);
				}

			// This puts the power's own Modifier vector back, whatever the outcome of the trial
			// above.
			newObject.setAssignedModifiers(powerModifiers);

			//Put the back-up copy of the parent back in.
			newObject.setParent(backup);

			}	//End of Modifier Intelligence checks.


		//If the object is allowed so far, check to see about Linked Powers.
		if (returnValue) {
			// A linkAcrossFramework rule of 0 skips this check, 1 only warns and 2 rejects.
			if (findObjectByID(newObject.getAssignedModifiers(), "LINKED") != null &&
				HeroDesigner.getActiveHero().getRules().getLinkAcrossFramework() > 0) {
				GenericObject linkedObject = ((Linked)findObjectByID(newObject.getAssignedModifiers(), "LINKED")).getValue();

				if (linkedObject != null &&
					linkedObject.getParentList() != null &&
					(linkedObject.getParentList() instanceof Multipower ||
					 linkedObject.getParentList() instanceof ElementalControl ||
					 linkedObject.getParentList() instanceof VariablePowerPool)) {

					if (HeroDesigner.getActiveHero().getRules().getLinkAcrossFramework() == 2) {
						error = "You cannot Link two different slots of a Power Framework";
						returnValue = false;
						}
					else {
						String linkLimitWarning = "Warning!  You should not Link two different slots of a Power Framework.  Use a Compound Power instead.";

						if (checkWarningMessages) {
							PopupMessage message = PopupMessage.getInstance(HeroDesigner.getInstance(), (JPanel)HeroDesigner.getInstance().getContentPane(), linkLimitWarning, true);
				            message.setVisible(true);
				            // Clearing the flag keeps the Special, END and minimum-cost checks
				            // below from opening a second popup in this call.
				            checkWarningMessages = false;
							}
						}
					}
				}
			}

		//If the object is allowed so far, check to see if the power has the Special type.
		if (!returnValue) {
			//Replace the old parent before returning.
			newObject.setParent(oldParent);
			//Return what we have.
			return returnValue;
			}
		else if (newObject.getTypes().contains("SPECIAL")) {
			String limitWarning = "Warning!  " + newObject.getDisplay() + " should not be placed in an Elemental Control (or any other Power Framework).";
			// A rule value of 1 only warns, 2 rejects, and any other value accepts silently.
			if (checkWarningMessages &&
				HeroDesigner.getActiveHero().getRules().getSpecialTypeInFramework() == 1) {
				PopupMessage message = PopupMessage.getInstance(HeroDesigner.getInstance(), (JPanel)HeroDesigner.getInstance().getContentPane(), limitWarning, true);
	            message.setVisible(true);
				}
			else if (HeroDesigner.getActiveHero().getRules().getSpecialTypeInFramework() == 2) {
				error = limitWarning;

				//Replace the old parent before returning.
				newObject.setParent(oldParent);

				return false;
				}

			returnValue = true;
			}
		else if (newObject.getOrigAPPerEnd() == 0 && newObject.getEndUsage() == 0) {
			String limitWarning = "Warning!  Elemental Controls should not contain abilities that do not cost END (barring GM permission).";
			if (checkWarningMessages &&
				HeroDesigner.getActiveHero().getRules().getNonENDUsingAbilityInEC() == 1) {
				PopupMessage message = PopupMessage.getInstance(HeroDesigner.getInstance(), (JPanel)HeroDesigner.getInstance().getContentPane(), limitWarning, true);
				message.setVisible(true);
				}
			else if (HeroDesigner.getActiveHero().getRules().getNonENDUsingAbilityInEC() == 2) {
				error = limitWarning;

				//Replace the old parent before returning.
				newObject.setParent(oldParent);

				return false;
				}

			returnValue = true;
			}

		//If the above checks all passed, check the powers within a Compound Power.
		else if (newObject instanceof CompoundPower) {
			CompoundPower pow = (CompoundPower)newObject;

			for (int i = 0; i < pow.getPowers().size(); i++) {
				GenericObject obj = (GenericObject)pow.getPowers().get(i);

				if (obj.getTypes().contains("SPECIAL") &&
					HeroDesigner.getActiveHero().getRules().getSpecialTypeInFramework() > 0) {
					String limitWarning = "Warning!  " + obj.getDisplay() + " should not be placed in an Elemental Control (or any other Power Framework).";
					if (checkWarningMessages &&
						HeroDesigner.getActiveHero().getRules().getSpecialTypeInFramework() == 1) {
						PopupMessage message = PopupMessage.getInstance(HeroDesigner.getInstance(), (JPanel)HeroDesigner.getInstance().getContentPane(), limitWarning, true);
						message.setVisible(true);
						}
					else if (HeroDesigner.getActiveHero().getRules().getSpecialTypeInFramework() == 2) {
						error = limitWarning;

						//Replace the old parent before returning.
						newObject.setParent(oldParent);

						return false;
						}

					returnValue = true;

					//Replace the old parent before returning.
					newObject.setParent(oldParent);

					return returnValue;
					}
				else if (obj.getAPPerEnd() == 0 && obj.getEndUsage() == 0 &&
						 HeroDesigner.getActiveHero().getRules().getNonENDUsingAbilityInEC() > 0) {
					String limitWarning = "Warning!  Elemental Controls should not contain abilities that do not cost END (barring GM permission).";
					if (checkWarningMessages &&
						HeroDesigner.getActiveHero().getRules().getNonENDUsingAbilityInEC() == 1) {
						PopupMessage message = PopupMessage.getInstance(HeroDesigner.getInstance(), (JPanel)HeroDesigner.getInstance().getContentPane(), limitWarning, true);
						message.setVisible(true);
						}
					else if (HeroDesigner.getActiveHero().getRules().getNonENDUsingAbilityInEC() == 2) {
						error = limitWarning;

						//Replace the old parent before returning.
						newObject.setParent(oldParent);

						return false;
						}

					returnValue = true;

					//Replace the old parent before returning.
					newObject.setParent(oldParent);

					return returnValue;
					}
				}
			}

		//If the above checks all passed, check for costs less than the minimum.
		else if (newObject.getActiveCost() < getActiveCost() * 2) {
			String limitWarning = "The Active Cost on the Power is less than the minimum for the EC.  The cost of the slot will be increased to match the EC minimum.";
			if (checkWarningMessages) {
				PopupMessage message = PopupMessage.getInstance(HeroDesigner.getInstance(), (JPanel)HeroDesigner.getInstance().getContentPane(), limitWarning, true);
				message.setVisible(true);
				}
			returnValue = true;
			}


		//Replace the old parent before returning.
		newObject.setParent(oldParent);

		return returnValue;
	}


	/**-----------------------------------------------------------
	 * A list object is not allowed, so in that case return an
	 * appropriate error message.
	 */
	public String getRejectionMessage() {
		// error is never cleared in this class, so this returns the message from the latest
		// rejection. Before any rejection, the List message is the default.
		if (error == null)
			return "You cannot add a List into an Elemental Control.  New list will be placed outside of the Elemental Control.";
		else
			return error;
		}


	/**-----------------------------------------------------------
	 * Return an XML element to represent this object.
	 */
	public Element getSaveXML() {
		Element element = getGeneralSaveXML();
		// Renaming the element marks the saved list as an Elemental Control rather than a generic
		// List.
		element.setName("ELEMENTAL_CONTROL");
		return element;
	}


	/**---------------------------------------------------------
	 * Returns an edit dialog
	 **/
	public GenericDialog getDialog(boolean enableEdits, boolean isNewObject) {
		return new ElementalControlDialog(this, enableEdits);
		}



}
