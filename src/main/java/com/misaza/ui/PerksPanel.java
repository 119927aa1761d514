/*
 * Gives the shared ability panel its perk lists, labels and prefabs, and adds a Perk Enhancers
 * menu. The menu holds one checkbox per WellConnected enhancer in the active template. A box shows
 * as checked when the hero's perks hold an object with the same XMLID. Checking a box clones the
 * template's enhancer into the hero's perks through the selection list's addObject; unchecking it
 * removes the enhancer and clears its perks' parent link.
 */
package com.misaza.ui;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;
import com.misaza.objects.enhancers.Enhancer;
import com.misaza.objects.enhancers.WellConnected;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class PerksPanel extends AbilityPanel {

	/**
	 * Built in initWidgets; initListeners uses this field and expects it to be set already.
	 */
	JMenu perkEnhancersMenu;
	
	protected void checkIndices() {
		selectionList.checkIndices();
	}

	protected GenericObjectList createSelectionList() {
		return new PerksList();
	}

	protected String getAvailableLabel() {
		return "Perks";
	}

	protected Vector getAvailableObjects() {
		return HeroDesigner.getInstance().getActiveTemplate().getPerks();
	}

	protected Vector getAvailablePrefabs() {
		return HeroDesigner.getInstance().getPrefabPerks();
	}

	protected Vector getObjects() {
		return HeroDesigner.getInstance().getActiveHero().getPerks();
	}

	protected void initListeners() {
		super.initListeners();
		
		perkEnhancersMenu.addMenuListener(new MenuListener() {
			public void menuCanceled(MenuEvent arg0) {}
			public void menuDeselected(MenuEvent arg0) {}
			// Re-syncs every checkbox each time the menu opens, since perks can change by other
			// paths than these items.
			public void menuSelected(MenuEvent arg0) {
				for (int i = 0; i < perkEnhancersMenu.getItemCount(); i++) {
					boolean selected = false;
					PerkEnhancerMenuItem item = (PerkEnhancerMenuItem)perkEnhancersMenu.getItem(i);
					for (int j = 0; j < HeroDesigner.getActiveHero().getPerks().size(); j++) {
						GenericObject existing = (GenericObject)HeroDesigner.getActiveHero().getPerks().get(j);
						if (existing.getXMLID().equals(item.getXMLID())){
							selected = true;
							break;
						}
					}
					item.setSelected(selected);
				}
			}
		});
	}

	protected void initWidgets() {
		super.initWidgets();
		perkEnhancersMenu = new JMenu("Perk Enhancers");
		Vector<GenericObject> v = HeroDesigner.getInstance().getActiveTemplate().getSkillEnhancers();
		for (int i = 0; i < v.size(); i++) {
			GenericObject obj = v.elementAt(i);
			// Only WellConnected enhancers get a menu item; the template's other enhancers are
			// left out.
			if (obj instanceof WellConnected) {
				PerkEnhancerMenuItem menuItem = new PerkEnhancerMenuItem(this, this, obj.getDisplay(), obj.getXMLID());
				// The first check state reflects the hero loaded when the widgets are built.
				for (int j = 0; j < HeroDesigner.getActiveHero().getPerks().size(); j++) {
					GenericObject existing = (GenericObject)HeroDesigner.getActiveHero().getPerks().elementAt(j);
					if (existing.getXMLID().equals(obj.getXMLID())) {
						menuItem.setSelected(true);
					}
				}
				perkEnhancersMenu.add(menuItem);
			}
		}
		
		menuBar.add(perkEnhancersMenu);
	}

	protected boolean isEquipment() {
		return false;
	}
	protected boolean isPower() {
		return false;
	}

	public void reset() {
		// For a PerksList, setData also regroups enhancers with their perks.
		selectionList.setData(HeroDesigner.getInstance().getActiveHero().getPerks());
		availableList.setAvailableList(HeroDesigner.getInstance().getActiveTemplate().getPerks());
	}
	
	/**
	 * A checkbox item that keeps the XMLID of the enhancer it toggles and the panel whose
	 * selection list receives it.
	 */
	static class PerkEnhancerMenuItem extends JCheckBoxMenuItem {
		String xmlID;
		PerksPanel parent;
		
		public PerkEnhancerMenuItem(final PerksPanel panel, final PerksPanel parent, String name, final String xmlID) {
			super(name);
			this.xmlID = xmlID;
			this.parent = parent;
			
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Vector perks = HeroDesigner.getInstance().getActiveHero().getPerks();
					if (isSelected()) {
						// Check for existing Perk with that XMLID
						for (int i = 0; i < perks.size(); i++) {
							GenericObject obj = (GenericObject)perks.elementAt(i);
							if (obj.getXMLID().equals(xmlID)) {
								return;
							}
						}
						
						// Look for instance of the enhancer in enhancers list
						for (int i = 0; i < HeroDesigner.getInstance().getActiveTemplate().getSkillEnhancers().size(); i++) {
							GenericObject obj = (GenericObject)HeroDesigner.getInstance().getActiveTemplate().getSkillEnhancers().elementAt(i);
							if (obj.getXMLID().equals(xmlID)) {
								// Clone an instance of the object
								try {
									// A clone is added so the template's own object never enters
									// the hero's list.
									GenericObject newPerk = (GenericObject)obj.clone();
									parent.selectionList.addObject(newPerk);
								} catch (CloneNotSupportedException e1) {
								}
								break;
							}
						}
					} else {
						// Only the first perk with this XMLID is removed, and the cast below
						// expects it to be an Enhancer.
						int loc = -1;
						for (int i = 0; i < perks.size(); i++) {
							GenericObject obj = (GenericObject)perks.elementAt(i);
							if (obj.getXMLID().equals(xmlID)) {
								loc = i;
								break;
							}
						}
						
						if (loc > -1) {
							GenericObject obj = (GenericObject)perks.elementAt(loc);
							Enhancer enhancer = (Enhancer)obj;
							// The enhanced perks stay in the hero's perks; only their link to the
							// removed enhancer is cleared.
							for (int i = 0; i < enhancer.getObjects().size(); i++) {
								GenericObject temp = (GenericObject)enhancer.getObjects().elementAt(i);
								temp.setParent(null);
							}
							perks.removeElementAt(loc);
							// The removal goes straight to the vector rather than through the
							// selection list, so the hero is marked dirty here.
							HeroDesigner.getInstance().getActiveHero().setDirty(true);
						}
					}
					// Refreshes the shown total after either an add or a removal.
					parent.selectionList.updateTotal();
				}
			});
		}
	
		public String getXMLID() {
			return xmlID;
		}
	}
}
