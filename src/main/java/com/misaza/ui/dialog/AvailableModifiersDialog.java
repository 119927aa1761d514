/*
 * Modal dialog that lets the user pick modifiers for one parent object and sorts every candidate
 * into five tabs: allowed advantages, allowed limitations, recently selected, and unavailable (or
 * non-recommended) advantages and limitations. recalcMods rebuilds all five lists from three
 * sources: the parent's available modifiers, the active template's modifiers, and a static
 * recently-selected vector shared by every instance. included decides which tab a modifier belongs
 * in, and getDefinition supplies either its definition or the reason it cannot be applied.
 * Selecting a modifier clones it and opens its editor dialog; on OK the clone is added to the
 * parent, a copy is recorded in the recent list, and both the parent dialog and the tabs are
 * recalculated. The dialog saves its size and position to the preferences when hidden and restores
 * them on construction.
 */
package com.misaza.ui.dialog;

import com.misaza.HeroDesigner;
import com.misaza.objects.ElementalControl;
import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.objects.Multipower;
import com.misaza.objects.VariablePowerPool;
import com.misaza.objects.characteristics.Characteristic;
import com.misaza.objects.martialarts.Maneuver;
import com.misaza.objects.modifiers.Modifier;
import com.misaza.objects.powers.CompoundPower;
import com.misaza.objects.powers.NakedModifier;
import com.misaza.ui.SelectionList;
import com.misaza.ui.widgets.PopupMessage;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.jdom.Element;

public class AvailableModifiersDialog extends JDialog {

	/**
	 * Shared by all instances of the dialog and holds clones of modifiers the user has added, with
	 * the oldest at index 0. It is capped at 40 entries: when 40 are present, the first is removed
	 * before a new one is appended.
	 */
	private static Vector	recentlySelected;

	/**
	 * The object that receives the modifiers. It must be set before initWidgets runs, because
	 * recalcMods and the custom-button visibility both read it.
	 */
	GenericObject			parent;

	SelectionList			advList;
	SelectionList			limList;
	SelectionList			unAdvList;
	SelectionList			unLimList;
	SelectionList			recentList;

	JButton					selectBtn;
	JButton					cancelBtn;
	JButton					defineBtn;
	JButton					customModifierBtn;
	JButton					clearBtn;

	/**
	 * Holds the last modifier added, either through Select or through a non-left click on the
	 * recent list.
	 */
	Modifier				selection;
	GenericDialog			parentDialog;

	JTabbedPane				tabPane;

	/**
	 * When true and the parent is a List, added modifiers go into the list's private modifiers
	 * instead of its assigned modifiers, and are flagged private.
	 */
	boolean					privateMods;

	public AvailableModifiersDialog(GenericObject parent,
			GenericDialog parentDialog) {
		this(parent, parentDialog, false);
	}

	public AvailableModifiersDialog(GenericObject parent,
			GenericDialog parentDialog, boolean privateMods) {
		// The dialog is modal and owned by parentDialog, so setVisible(true) blocks the caller
		// until the user presses Done or closes the window.
		super(parentDialog, "Select Modifiers", true);
		this.privateMods = privateMods;

		// The shared list is created lazily so recalcMods, which initWidgets calls, always has a
		// vector to iterate.
		if (recentlySelected == null)
			recentlySelected = new Vector();

		this.parent = parent;
		this.parentDialog = parentDialog;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// The order matters: initWidgets creates the components and fills the lists, initListeners
		// needs those components to exist, and layoutComponent places them before pack.
		initWidgets();
		initListeners();
		layoutComponent();
		pack();
		if (HeroDesigner.getInstance().getPrefs().isRememberDialogPosition()) {
			// A saved size is used only when both dimensions exceed 50. For example, a saved width
			// of 30 with a height of 600 falls back to the default 400 by 500.
			if (HeroDesigner.getInstance().getPrefs().getModX() > 50
					&& HeroDesigner.getInstance().getPrefs().getModY() > 50)
				setSize(new Dimension(HeroDesigner.getInstance().getPrefs()
						.getModX(), HeroDesigner.getInstance().getPrefs()
						.getModY()));
			else
				//Default size
				setSize(400, 500);

			// A saved location is used only when both coordinates are positive. Otherwise, for
			// example at a saved x of 0, the dialog is centred on parentDialog.
			if (HeroDesigner.getInstance().getPrefs().getModScreenX() > 0
					&& HeroDesigner.getInstance().getPrefs().getModScreenY() > 0)
				setLocation(HeroDesigner.getInstance().getPrefs()
						.getModScreenX(), HeroDesigner.getInstance().getPrefs()
						.getModScreenY());
			else
				setLocationRelativeTo(parentDialog);
		} else {
			//Default size
			setSize(400, 500);
			setLocationRelativeTo(parentDialog);
		}
	}

	/**
	 * Creates the list on demand, so callers never receive null.
	 */
	public static Vector getRecentlySelectedList() {
		if (recentlySelected == null)
			recentlySelected = new Vector();
		return recentlySelected;
	}

	/**
	 * A null argument is replaced by an empty vector, so later code can iterate the shared list
	 * without a null check.
	 */
	public static void setRecentlySelectedList(Vector recentlySelected) {
		if (recentlySelected != null)
			AvailableModifiersDialog.recentlySelected = recentlySelected;
		else
			AvailableModifiersDialog.recentlySelected = new Vector();

	}

	/**
	 * Every hide, including the one from the Done button, writes the current size and screen
	 * position to the preferences, where the constructor reads them back.
	 */
	public void setVisible(boolean b) {
		if (!b) {
			HeroDesigner.getInstance().getPrefs().setModX(getSize().width);
			HeroDesigner.getInstance().getPrefs().setModY(getSize().height);
			HeroDesigner.getInstance().getPrefs().setModScreenX(
					(int) getLocation().getX());
			HeroDesigner.getInstance().getPrefs().setModScreenY(
					(int) getLocation().getY());
		}
		super.setVisible(b);
	}

	/**
	 * The tab order here fixes the indexes 0 to 4 that the tab-change, Define and Select handlers
	 * switch on. Index 2 is a panel that holds the recent tree together with its Clear button.
	 */
	private void initWidgets() {
		tabPane = new JTabbedPane();
		advList = new SelectionList(new Vector());
		limList = new SelectionList(new Vector());
		unAdvList = new SelectionList(new Vector());
		unLimList = new SelectionList(new Vector());
		recentList = new SelectionList(new Vector());

		clearBtn = new JButton("Clear List");

		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(recentList.getTree(), new GridBagConstraints(0, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		panel.add(clearBtn, new GridBagConstraints(0, 1, 1, 1, 1, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						2, 0, 0, 0), 0, 0));

		tabPane.addTab("Advantages", advList.getTree());
		tabPane.addTab("Limitations", limList.getTree());
		tabPane.addTab("Recently Selected", panel);
		// The titles of the last two tabs depend on the modifier-intelligence preference, but
		// their contents come from the same recalcMods logic either way.
		tabPane.addTab(HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn() ? "Unavailable Advantages" : "Non-Recommended Avantages", unAdvList.getTree());
		tabPane.addTab(HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn() ? "Unavailable Limitations" : "Non-Recommended Limitations", unLimList.getTree());
		tabPane.setTabPlacement(JTabbedPane.LEFT);

		selectBtn = new JButton("Select");
		selectBtn.setEnabled(false);
		cancelBtn = new JButton("Done");
		defineBtn = new JButton("Define");
		customModifierBtn = new JButton("Custom Modifier");
		// This button is shown only while the parent allows other modifiers. Its visibility is
		// checked again after every addition.
		customModifierBtn.setVisible(parent.allowsOtherModifiers());
		defineBtn.setEnabled(false);

		// Fills all five lists from the current parent state before any listener is attached.
		recalcMods();
	}

	/**
	 * Returns true when the card may be applied to the parent. Modifier.included returns a reason
	 * string, and a blank string means the card is allowed. A non-empty List parent, whose card is
	 * not typed for that kind of list, requires every member (and every part of a compound power)
	 * to accept the card. A member that already has a modifier with the same XMLID does not block
	 * it. Empty lists, and cards typed for the list, are checked against the list itself.
	 */
	final boolean included(Modifier card) {
		if (parent instanceof List) {
			List list = (List) parent;
			// For example, a card typed "VPP" on a VariablePowerPool skips the per-slot check and
			// is judged against the pool alone. Any card typed "LIST" is judged against the list
			// alone on any list.
			if (list.getObjects().size() != 0
					&& (!(list instanceof VariablePowerPool) || !card
							.getTypes().contains("VPP"))
					&& (!(list instanceof Multipower) || !card.getTypes()
							.contains("MP"))
					&& (!(list instanceof ElementalControl) || !card
							.getTypes().contains("EC"))
					&& !card.getTypes().contains("LIST")) {
				// This is a list so let's check the objects as well
				if (!card.isLimitation() && parent instanceof ElementalControl)
					return false;
				for (int i = 0; i < list.getObjects().size(); i++) {
					GenericObject object = (GenericObject) list.getObjects()
							.get(i);
					if (object instanceof CompoundPower) {
						CompoundPower power = (CompoundPower) object;
						for (int j = 0; j < power.getPowers().size(); j++) {
							GenericObject powerPart = (GenericObject) power
									.getPowers().get(j);
							if (card.included(powerPart).trim().length() > 0
									&& GenericObject.findObjectByID(powerPart
											.getAssignedModifiers(), card
											.getXMLID()) == null)
								return false;
						}
					} else if (card.included(object).trim().length() > 0
							&& GenericObject.findObjectByID(object
									.getAssignedModifiers(), card.getXMLID()) == null)
						return false;
				}
			} else
				return card.included(parent).trim().length() == 0;
		} else if (parent instanceof Characteristic) {
			// Some characteristics add their modifiers to the base value, so
			// check against a copy raised by the hero's current value.
			Characteristic characteristic = (Characteristic) parent;
			// For a characteristic that adds its modifiers to the base value, a clone is checked
			// with its levels raised by the hero's matching characteristic value. For example,
			// levels 5 and a hero value of 10 give a check at 15.
			if (characteristic.addModifiersToBase()) {
				try {
					// The clone keeps the parent's own levels unchanged.
					characteristic = (Characteristic) characteristic.clone();
					for (int i = 0; i < HeroDesigner.getActiveHero()
							.getCharacteristics().size(); i++) {
						Characteristic temp = (Characteristic) HeroDesigner
								.getActiveHero().getCharacteristics().get(i);
						if (temp.getXMLID().equals(characteristic.getXMLID())) {
							characteristic.setLevels(characteristic.getLevels()
									+ (int) temp.getCharacteristicValue());
							break;
						}
					}
				} catch (CloneNotSupportedException e) {
					// If cloning fails, the unmodified characteristic is checked instead.
					e.printStackTrace();
				}
			}
			return card.included(characteristic).trim().length() == 0;
		} else
			return card.included(parent).trim().length() == 0
					|| parent instanceof NakedModifier;
		// Reached only when a list has passed the per-member check without any rejection.
		return true;
	}

	/**
	 * Follows the same branching as included, but returns text: the card's definition when the
	 * card is allowed, or the reason it is refused. With modifier intelligence off, it always
	 * returns the plain definition. Callers disable the Define button when the result is blank.
	 */
	private String getDefinition(Modifier card) {
		if (!HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn()) {
			return card.getDefinition();
		}
		String ret = "";
		if (parent instanceof List) {
			List list = (List) parent;
			if (list.getObjects().size() != 0
					&& (!(list instanceof VariablePowerPool) || !card
							.getTypes().contains("VPP"))
					&& (!(list instanceof Multipower) || !card.getTypes()
							.contains("MP"))
					&& (!(list instanceof ElementalControl) || !card
							.getTypes().contains("EC"))
					&& !card.getTypes().contains("LIST")) {
				// This is a list so let's check the objects as well
				if (!card.isLimitation() && parent instanceof ElementalControl)
					return "Advantages cannot be applied directly to an Elemental Control.   Apply them to each slot individually.";
				// The first member that refuses the card and does not already carry it supplies
				// the reason, prefixed with a list-level message.
				for (int i = 0; i < list.getObjects().size(); i++) {
					GenericObject object = (GenericObject) list.getObjects()
							.get(i);
					if (object instanceof CompoundPower) {
						CompoundPower power = (CompoundPower) object;
						for (int j = 0; j < power.getPowers().size(); j++) {
							GenericObject powerPart = (GenericObject) power
									.getPowers().get(j);
							ret = card.included(powerPart);
							if (ret.trim().length() > 0
									&& GenericObject.findObjectByID(powerPart
											.getAssignedModifiers(), card
											.getXMLID()) == null)
								return "List contains item which does not allow this Modifier:\n\n"
										+ ret;
						}
					} else {
						ret = card.included(object);
						if (ret.trim().length() > 0
								&& GenericObject.findObjectByID(object
										.getAssignedModifiers(), card.getXMLID()) == null)
							return "List contains item which does not allow this Modifier:\n\n"
									+ ret;
					}
				}
			} else {
				ret = card.included(parent);
				if (ret.trim().length() > 0)
					return ret;
				return card.getDefinition();
			}
			// Every member accepted the card, so the definition is shown.
			return card.getDefinition();
		} else if (parent instanceof Characteristic) {
			// Some characteristics add their modifiers to the base value, so
			// check against a copy raised by the hero's current value.
			Characteristic characteristic = (Characteristic) parent;
			if (characteristic.addModifiersToBase()) {
				try {
					characteristic = (Characteristic) characteristic.clone();
					for (int i = 0; i < HeroDesigner.getActiveHero()
							.getCharacteristics().size(); i++) {
						Characteristic temp = (Characteristic) HeroDesigner
								.getActiveHero().getCharacteristics().get(i);
						if (temp.getXMLID().equals(characteristic.getXMLID())) {
							characteristic.setLevels(characteristic.getLevels()
									+ (int) temp.getCharacteristicValue());
							break;
						}
					}
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
			// A non-blank reason falls through to the final return, so the reason is shown instead
			// of the definition.
			ret = card.included(characteristic);
			if (ret.trim().length() == 0)
				return card.getDefinition();
		} else {
			ret = card.included(parent);
			if (ret.trim().length() == 0 || parent instanceof NakedModifier)
				return card.getDefinition();
			// A parent outside any list shows the reason as it stands.
			if (parent.getParentList() == null)
				return ret;
			// If the containing list already carries this modifier, the definition is shown. This
			// matches recalcMods, which places such cards in the allowed tabs.
			if (GenericObject.findObjectByID(parent.getParentList()
					.getAssignedModifiers(), card.getXMLID()) != null)
				return card.getDefinition();
			return ret;
		}
		return ret;
	}

	/**
	 * Rebuilds all five tab lists into new vectors and then hands them to the trees. Exclusive
	 * modifiers the parent already has (matched by XMLID) are left out of every tab. Each card's
	 * available-check flag is set only around the assigned-modifier lookup and is cleared before
	 * included runs.
	 */
	final void recalcMods() {
		Vector recent = new Vector();
		Vector adv = new Vector();
		Vector lim = new Vector();
		Vector unAdv = new Vector();
		Vector unLim = new Vector();

		// When the parent sits in a list, a card that the list already carries is treated as
		// allowed even if included refuses it.
		List parentList = parent.getParentList();

		// Walks the recent entries from newest to oldest, but the sort that follows sets the final
		// order.
		for (int i = recentlySelected.size() - 1; i >= 0; i--) {
			Modifier card = (Modifier) recentlySelected.get(i);
			card.setAvailableCheck(true);
			// Exclusive modifiers can't be added twice.
			if (card.getXMLID().equals("MODIFIER")
					|| (GenericObject.findObjectByID(parent
							.getAssignedModifiers(), card.getXMLID()) == null || !card
							.isExclusive())) {
				card.setAvailableCheck(false);
				// A recent card is kept when it is allowed, when intelligence is off, or when the
				// parent's list carries it. The recent tab has no unavailable side, so cards that
				// fail all of these tests are simply dropped.
				if (included(card)
						|| !HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn()) {
					// Each recent entry is rebound to this parent before its output is compared
					// with the assigned modifiers.
					card.setParent(parent);
					boolean canAdd = true;
					// Skip modifiers already assigned with the same output.
					for (int j = 0; j < parent.getAssignedModifiers().size(); j++) {
						Modifier check = (Modifier) parent
								.getAssignedModifiers().get(j);
						if (check.getColumn2Output().equals(
								card.getColumn2Output())) {
							canAdd = false;
							break;
						}
					}
					if (canAdd)
						recent.add(card);
				} else if (parentList != null
						&& List.findObjectByID(parentList
								.getAssignedModifiers(), card.getXMLID()) != null) {
					card.setParent(parent);
					boolean canAdd = true;
					// Skip modifiers already assigned with the same output.
					for (int j = 0; j < parent.getAssignedModifiers().size(); j++) {
						Modifier check = (Modifier) parent
								.getAssignedModifiers().get(j);
						if (check.getColumn2Output().equals(
								card.getColumn2Output())) {
							canAdd = false;
							break;
						}
					}
					if (canAdd)
						recent.add(card);
				}
			} else
				card.setAvailableCheck(false);
		}
		Collections.sort(recent);

		// Find out which modifiers we can apply
		for (int i = 0; i < parent.getAvailableModifiers().size(); i++) {
			Modifier card = (Modifier) parent.getAvailableModifiers().elementAt(
					i);
			card.setAvailableCheck(true);
			if (GenericObject.findObjectByID(parent.getAssignedModifiers(),
					card.getXMLID()) != null
					&& card.isExclusive()) {
				card.setAvailableCheck(false);
			} else {
				card.setAvailableCheck(false);
				// Cards that pass go to the allowed tabs, split by isLimitation. All other cards
				// go to the matching unavailable tab.
				if (included(card)) {
					if (card.isLimitation())
						lim.add(card);
					else
						adv.add(card);
				} else if (parentList != null
						&& List.findObjectByID(parentList
								.getAssignedModifiers(), card.getXMLID()) != null) {
					if (card.isLimitation())
						lim.add(card);
					else
						adv.add(card);
				} else {
					if (card.isLimitation())
						unLim.add(card);
					else
						unAdv.add(card);
				}
			}
		}

		// Sort in the template modifiers that aren't in the available list
		for (int i = 0; i < HeroDesigner.getActiveTemplate().getModifiers()
				.size(); i++) {
			Modifier card = (Modifier) HeroDesigner.getActiveTemplate()
					.getModifiers().elementAt(i);
			card.setAvailableCheck(true);
			if (GenericObject.findObjectByID(parent.getAssignedModifiers(),
					card.getXMLID()) != null
					&& card.isExclusive()) {
				card.setAvailableCheck(false);
			} else if (GenericObject.findObjectByID(
					parent.getAvailableModifiers(), card.getXMLID()) == null) {
				card.setAvailableCheck(false);
				if (included(card)) {
					if (card.isLimitation())
						lim.add(card);
					else
						adv.add(card);
				} else if (parentList != null
						&& List.findObjectByID(parentList
								.getAssignedModifiers(), card.getXMLID()) != null) {
					if (card.isLimitation())
						lim.add(card);
					else
						adv.add(card);
				} else if (card.isLimitation())
					unLim.add(card);
				else
					unAdv.add(card);
			} else
				card.setAvailableCheck(false);
		}
		// Sorting uses Modifier's natural ordering, as Collections.sort requires.
		Collections.sort(lim);
		Collections.sort(adv);
		Collections.sort(unLim);
		Collections.sort(unAdv);

		recentList.setAvailableList(recent);
		advList.setAvailableList(adv);
		limList.setAvailableList(lim);
		unAdvList.setAvailableList(unAdv);
		unLimList.setAvailableList(unLim);
	}

	/**
	 * Recomputes both buttons for the selection on a newly chosen tab. Null or non-Modifier
	 * selections disable both buttons. Select is enabled when the card is allowed or intelligence
	 * is off, and Define is enabled when getDefinition returns non-blank text.
	 */
	private void setButtonStates(GenericObject object) {
		if (object == null || !(object instanceof Modifier)) {
			selectBtn.setEnabled(false);
			defineBtn.setEnabled(false);
			return;
		}
		String definition = "";
		definition = getDefinition((Modifier) object);

		selectBtn.setEnabled(included((Modifier) object)
				|| !HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn());

		defineBtn.setEnabled(definition.trim().length() > 0);
	}

	private void initListeners() {
		// Clears the static list shared by every dialog, not only this one, and then rebuilds the
		// tabs so the recent tab empties.
		clearBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				recentlySelected.clear();
				recalcMods();
			}
		});

		// The indexes follow the addTab order in initWidgets. The two unavailable tabs relabel
		// Define as "View Reason".
		tabPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				switch (tabPane.getSelectedIndex()) {
				case 0:
					setButtonStates(advList.getSelection());
					defineBtn.setText("Define");
					break;
				case 1:
					setButtonStates(limList.getSelection());
					defineBtn.setText("Define");
					break;
				case 2:
					setButtonStates(recentList.getSelection());
					defineBtn.setText("Define");
					break;
				case 3:
					setButtonStates(unAdvList.getSelection());
					defineBtn.setText("View Reason");
					break;
				case 4:
					setButtonStates(unLimList.getSelection());
					defineBtn.setText("View Reason");
					break;
				}
			}
		});

		// Builds a custom modifier from a bare "MODIFIER" element with base cost 0 and a cost
		// range of -10 to 10. For a Maneuver parent the minimum is raised to 0. If the user
		// cancels the editor dialog, nothing is added.
		customModifierBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Modifier modifier = Modifier.getInstance(new Element(
						"MODIFIER"));
				modifier.setDisplay("Custom Modifier");
				modifier.setAlias("Custom Modifier");
				modifier.setBaseCost(0.0);
				modifier.setMinimumCost(-10);
				if (parent instanceof Maneuver)
					modifier.setMinimumCost(0);
				modifier.setMaxCost(10);
				modifier.setFixedValue(false);
				modifier.setPrivate(privateMods);
				// Gives the new modifier its own ID before it is edited and assigned.
				modifier.resetID();
				ModifierDialog dialog = modifier.getDialog(parent, true);
				dialog.setLocationRelativeTo(AvailableModifiersDialog.this);
				dialog.setVisible(true);
				if (!dialog.okButtonClicked)
					return;

				// Now toss the modifier onto the parent
				if (privateMods && parent instanceof List) {
					List list = (List) parent;
					modifier.setPrivate(true);
					list.getPrivateMods().add(modifier);
				} else {
					modifier.setPrivate(false);
					parent.getAssignedModifiers().addElement(modifier);
				}
				// Recalculates the parent dialog right after the addition so its display includes
				// the new modifier.
				parentDialog.recalc();

				// Now do the recently selected catcher
				try {
					modifier.setAvailableCheck(true);
					boolean canAdd = true;
					for (int i = 0; i < recentlySelected.size(); i++) {
						Modifier recentCard = (Modifier) recentlySelected
								.get(i);
						recentCard
								.setParent(modifier.getProgenitor());
						recentCard.setFullDisplay(true);
						modifier.setFullDisplay(true);
						if (recentCard.getXMLID().equals(modifier.getXMLID())
								&& (recentCard.toString().equals(
										modifier.toString()))) {
							canAdd = false;
							break;
						}
					}
					modifier.setFullDisplay(false);
					if (canAdd) {
						// With 40 entries already present, the oldest entry is dropped so the list
						// stays at 40 after the append.
						if (recentlySelected.size() > 39)
							recentlySelected.removeElementAt(0);
						modifier.setAvailableCheck(false);
						// A clone, not the assigned instance, is stored in the recent list.
						Modifier recentCard = (Modifier) modifier.clone();
						recentCard.setFullDisplay(true);
						recentlySelected.add(recentCard);
					}
					modifier.setAvailableCheck(false);
				} catch (Exception cloneFailed) {
				}

				// Visibility is rechecked because the addition can change whether the parent
				// allows other modifiers.
				customModifierBtn.setVisible(parent.allowsOtherModifiers());
				recalcMods();
			}
		});

		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				setVisible(false);
			}
		});

		// Shows getDefinition's text for the current tab's selection in a popup anchored to the
		// button. A missing selection or blank text shows nothing.
		defineBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				Modifier card = null;
				switch (tabPane.getSelectedIndex()) {
				case 0:
					card = (Modifier) advList.getSelection();
					break;
				case 1:
					card = (Modifier) limList.getSelection();
					break;
				case 2:
					card = (Modifier) recentList.getSelection();
					break;
				case 3:
					card = (Modifier) unAdvList.getSelection();
					break;
				case 4:
					card = (Modifier) unLimList.getSelection();
					break;
				}
				if (card == null)
					return;
				String message = getDefinition(card);

				if (message == null || message.trim().length() == 0)
					return;

				PopupMessage msg = PopupMessage.getInstance(HeroDesigner.getInstance(), defineBtn, message, false);
				msg.setVisible(true);
			}
		});

		// Every tree listener follows the same rule: Select follows included or intelligence off,
		// the Define label follows included, and Define is enabled when getDefinition is
		// non-blank.
		recentList.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent evt) {
				if (recentList.getSelection() != null
						&& recentList.getSelection() instanceof Modifier) {
					Modifier card = (Modifier) recentList.getSelection();
					boolean canAdd = included(card);
					String message = getDefinition(card);
					boolean selection = canAdd
							|| !HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn();
					selectBtn.setEnabled(selection);
					defineBtn.setText(canAdd ? "Define" : "View Reason");
					defineBtn.setEnabled(message.trim().length() > 0);
				} else {
					selectBtn.setEnabled(false);
					defineBtn.setEnabled(false);
				}
			}
		});

		advList.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent evt) {
				if (advList.getSelection() != null
						&& advList.getSelection() instanceof Modifier) {
					Modifier modifier = (Modifier) advList.getSelection();
					String message = getDefinition(modifier);
					boolean canAdd = included(modifier);
					boolean selection = canAdd
							|| !HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn();
					selectBtn.setEnabled(selection);
					defineBtn.setText(canAdd ? "Define" : "View Reason");
					defineBtn.setEnabled(message.trim().length() > 0);
				} else {
					selectBtn.setEnabled(false);
					defineBtn.setEnabled(false);
				}
			}
		});

		limList.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent evt) {
				if (limList.getSelection() != null
						&& limList.getSelection() instanceof Modifier) {
					Modifier card = (Modifier) limList.getSelection();
					String message = getDefinition(card);
					boolean canAdd = included(card);
					boolean selection = canAdd
							|| !HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn();
					selectBtn.setEnabled(selection);
					defineBtn.setText(canAdd ? "Define" : "View Reason");
					defineBtn.setEnabled(message.trim().length() > 0);
				} else {
					selectBtn.setEnabled(false);
					defineBtn.setEnabled(false);
				}
			}
		});

		unAdvList.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent evt) {
				if (unAdvList.getSelection() != null
						&& unAdvList.getSelection() instanceof Modifier) {
					Modifier card = (Modifier) unAdvList.getSelection();
					String message = getDefinition(card);
					boolean canAdd = included(card);
					boolean selection = canAdd
							|| !HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn();
					selectBtn.setEnabled(selection);
					defineBtn.setText(canAdd ? "Define" : "View Reason");
					defineBtn.setEnabled(message.trim().length() > 0);
				} else {
					selectBtn.setEnabled(false);
					defineBtn.setEnabled(false);
				}
			}
		});

		unLimList.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent evt) {
				if (unLimList.getSelection() != null
						&& unLimList.getSelection() instanceof Modifier) {
					Modifier card = (Modifier) unLimList.getSelection();
					String message = getDefinition(card);
					boolean canAdd = included(card);
					boolean selection = canAdd
							|| !HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn();
					selectBtn.setEnabled(selection);
					defineBtn.setText(canAdd ? "Define" : "View Reason");
					defineBtn.setEnabled(message.trim().length() > 0);
				} else {
					selectBtn.setEnabled(false);
					defineBtn.setEnabled(false);
				}
			}
		});

		// On the recent list, any click other than a left click first selects the row under the
		// pointer and then adds a clone straight to the parent without opening the editor dialog.
		// With intelligence on, cards that are not allowed are refused.
		recentList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				if (evt.getButton() != MouseEvent.BUTTON1) {
					int index = recentList.rowAtPoint(evt.getPoint());
					if (index >= 0)
						recentList.setSelectedRow(index);
					Modifier card = (Modifier) recentList.getSelection();
					if (card == null)
						return;

					// Other buttons add the modifier directly, without a dialog
					try {
						if (!included(card)
								&& HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn())
							return;
						// The stored recent entry is cloned, so the entry itself is never assigned
						// to the parent.
						Modifier mod = (Modifier) card.clone();
						mod.setParent(parent);
						if (privateMods && parent instanceof List) {
							List list = (List) parent;
							mod.setPrivate(true);
							list.getPrivateMods().add(mod);
						} else {
							mod.setPrivate(false);
							parent.getAssignedModifiers().addElement(mod);
						}
						card = mod;
						selection = card;
						parentDialog.recalc();
						customModifierBtn.setVisible(parent
								.allowsOtherModifiers());
						recalcMods();
					} catch (CloneNotSupportedException cloneFailed) {
					}
				}
				// A double click selects the modifier through the Select button when it is
				// allowed, and otherwise shows its reason through Define.
				if (evt.getClickCount() == 2) {
					Modifier card = (Modifier) recentList.getSelection();
					if (card == null)
						return;
					if (included(card)
							|| !HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn()) {
						selectBtn.doClick();
						return;
					}
					defineBtn.doClick();
				}
			}
		});

		// A double click behaves the same way on the other four lists as it does on the recent
		// list.
		advList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				if (evt.getClickCount() == 2) {
					Modifier card = (Modifier) advList.getSelection();
					if (card == null)
						return;
					if (included(card)
							|| !HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn()) {
						selectBtn.doClick();
						return;
					}
					defineBtn.doClick();
				}
			}
		});

		limList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				if (evt.getClickCount() == 2) {
					Modifier card = (Modifier) limList.getSelection();
					if (card == null)
						return;
					if (included(card)
							|| !HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn()) {
						selectBtn.doClick();
						return;
					}
					defineBtn.doClick();
				}
			}
		});

		unAdvList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				if (evt.getClickCount() == 2) {
					Modifier card = (Modifier) unAdvList.getSelection();
					if (card == null)
						return;
					if (included(card)
							|| !HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn()) {
						selectBtn.doClick();
						return;
					}
					defineBtn.doClick();
				}
			}

		});

		unLimList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				if (evt.getClickCount() == 2) {
					Modifier card = (Modifier) unLimList.getSelection();
					if (card == null)
						return;
					if (included(card)
							|| !HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn()) {
						selectBtn.doClick();
						return;
					}
					defineBtn.doClick();
				}
			}
		});

		// Takes the card from the current tab, clones it, binds the clone to the parent and opens
		// its editor dialog. The second argument is false only for the recent tab (index 2). On OK
		// the clone is assigned, recorded in the recent list, and the dialogs are recalculated.
		selectBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				int tabIndex = tabPane.getSelectedIndex();
				Modifier card = null;
				switch (tabIndex) {
				case 0:
					card = (Modifier) advList.getSelection();
					break;
				case 1:
					card = (Modifier) limList.getSelection();
					break;
				case 2:
					card = (Modifier) recentList.getSelection();
					break;
				case 3:
					card = (Modifier) unAdvList.getSelection();
					break;
				case 4:
					card = (Modifier) unLimList.getSelection();
					break;
				}

				if (card == null)
					return;

				try {
					// With intelligence on, cards that are not allowed are refused here as well.
					if (!included(card)
							&& HeroDesigner.getInstance().getPrefs().isModifierIntelligenceOn())
						return;
					// The clone keeps the template, available or recent entry itself from being
					// edited or assigned.
					card = (Modifier) card.clone();
					card.setParent(parent);
					ModifierDialog dialog = card.getDialog(parent,
							tabPane.getSelectedIndex() != 2);
					dialog.setLocationRelativeTo(AvailableModifiersDialog.this);
					dialog.setVisible(true);
					if (!dialog.okButtonClicked)
						return;

					if (privateMods && parent instanceof List) {
						List list = (List) parent;
						card.setPrivate(true);
						list.getPrivateMods().add(card);
					} else {
						card.setPrivate(false);
						parent.getAssignedModifiers().addElement(card);
					}

					// Now do the recently selected catcher
					card.setAvailableCheck(true);
					boolean canAdd = true;
					for (int i = 0; i < recentlySelected.size(); i++) {
						Modifier recentCard = (Modifier) recentlySelected
								.get(i);
						recentCard.setParent(card.getProgenitor());
						recentCard.setFullDisplay(true);
						card.setFullDisplay(true);
						if (recentCard.getXMLID().equals(card.getXMLID())
								&& (recentCard.toString()
										.equals(card.toString()))) {
							canAdd = false;
							break;
						}
					}
					card.setFullDisplay(false);
					if (canAdd) {
						if (recentlySelected.size() > 39)
							recentlySelected.removeElementAt(0);
						card.setAvailableCheck(false);
						Modifier recentCard = (Modifier) card.clone();
						recentCard.setFullDisplay(true);
						recentlySelected.add(recentCard);
					}
					card.setAvailableCheck(false);

					selection = card;
					parentDialog.recalc();
					customModifierBtn.setVisible(parent.allowsOtherModifiers());
					recalcMods();
				} catch (CloneNotSupportedException cloneFailed) {
				}
			}
		});
	}

	/**
	 * Places the tabs so they take all spare space, with a 5-pixel gap above a centred row of the
	 * four buttons, and makes the panel opaque as the content pane.
	 */
	private void layoutComponent() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(0, 0, 5, 0);
		panel.add(tabPane, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0.0;
		gbc.gridwidth = 1;
		gbc.gridy++;
		gbc.weighty = 0.0;
		JPanel msgPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		msgPanel.add(selectBtn);
		msgPanel.add(customModifierBtn);
		msgPanel.add(defineBtn);
		msgPanel.add(cancelBtn);
		msgPanel.setOpaque(false);
		panel.add(msgPanel, gbc);
		panel.setOpaque(true);
		setContentPane(panel);
	}
}
