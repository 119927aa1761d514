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

/**
 * Skill list panel 
 */
public class SkillsPanel extends AbilityPanel {
	JMenu skillEnhancersMenu;
	
	
	/**
	 * Create the SkillList
	 */
	protected GenericObjectList createSelectionList() {
		return new SkillList();
	}
	
	/**
	 * Overridden to return "Skills"
	 */
	protected String getAvailableLabel() {
		return "Skills";
	}
	
	/**
	 * Returns the list of loaded skills
	 */
	protected Vector getAvailableObjects() {
		HeroDesigner.getInstance();
		return HeroDesigner.getActiveTemplate().getSkills();
	}

	protected Vector getAvailablePrefabs() {
		return(HeroDesigner.getInstance().getPrefabSkills());
	}

	/**
	 * Returns the list of purchased skills
	 */
	protected Vector getObjects() {
		return HeroDesigner.getActiveHero().getSkills();
	}
	
	/**
	 * Adds necessary listeners to this screen.
	 * {@inheritDoc}
	 */
	protected void initListeners() {
		super.initListeners();
		// Checkboxes are rebuilt from the hero's skills each time the menu opens, because skills
		// can change outside this menu. Every item in the menu is a SkillEnhancerMenuItem, as only
		// initWidgets adds to it.
		skillEnhancersMenu.addMenuListener(new MenuListener() {
			public void menuCanceled(MenuEvent evt) {}
			public void menuDeselected(MenuEvent evt) {}
			public void menuSelected(MenuEvent evt) {
				for(int i = 0; i < skillEnhancersMenu.getItemCount(); i++) {
					boolean selected = false;
					SkillEnhancerMenuItem tempm = (SkillEnhancerMenuItem)skillEnhancersMenu.getItem(i);
					for(int j = 0; j < HeroDesigner.getActiveHero().getSkills().size(); j++) {
						if(((GenericObject)HeroDesigner.getActiveHero().getSkills().get(j)).getXMLID().equals(tempm.getXMLID())) {
							selected = true;
							break;
						}
					}
					tempm.setSelected(selected);
				}
			}
		});
	}
	
	/**
	 * Sets up the customized menu bar menu
	 * {@inheritDoc}
	 */
	protected void initWidgets() {
		super.initWidgets();
		skillEnhancersMenu = new JMenu("Skill Enhancers");
		Vector skillEnhancers = HeroDesigner.getActiveTemplate().getSkillEnhancers();
		for(int i = 0; i < skillEnhancers.size(); i++) {
			GenericObject skillEnhancer = ((GenericObject)skillEnhancers.elementAt(i));
			
			/** Filter out any child we don't want in the menu item **/
			if( skillEnhancer instanceof WellConnected )
				continue;
			
			// Starts checked if the hero already has a skill with this XMLID.
			SkillEnhancerMenuItem ts = new SkillEnhancerMenuItem(this, this, skillEnhancer.getDisplay(), skillEnhancer.getXMLID());
			for(int j = 0; j < HeroDesigner.getActiveHero().getSkills().size(); j++) {
				if(((GenericObject)HeroDesigner.getActiveHero().getSkills().elementAt(j)).getXMLID().equals(skillEnhancer.getXMLID()))
					ts.setSelected(true);
			}
			skillEnhancersMenu.add(ts);
		}
		menuBar.add(skillEnhancersMenu);
	}
	
	/**
	 * Returns false.
	 * {@inheritDoc}
	 */
	protected boolean isEquipment() {
		return false;
	}
	/**
	 * Returns false.
	 * {@inheritDoc}
	 */
	protected boolean isPower() {
		return false;
	}
	

	protected void checkIndices() {
		selectionList.checkIndices();
	}

	public void reset(){
		selectionList.setData(HeroDesigner.getActiveHero().getSkills());
		availableList.setAvailableList(HeroDesigner.getActiveTemplate().getSkills());
	}

	/**
	 * CheckBox for the Skill Enhancers menu in Large View
	 */
	static class SkillEnhancerMenuItem extends JCheckBoxMenuItem {
		SkillsPanel parent;
		String xmlID;
		private final SkillsPanel owner;
		/**
		 * Creates the menu item.
		 * @param panel panel owning this item
		 * @param parent panel whose selection list is updated
		 * @param text text to display on the checkbox
		 * @param xmlID XMLID of the SkillEnhancer this corresponds to.
		 */
		public SkillEnhancerMenuItem(SkillsPanel panel, SkillsPanel parent, String text, String xmlID) {
			super(text);
			owner = panel;
			this.xmlID = xmlID;
			this.parent = parent;
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Vector skills = HeroDesigner.getActiveHero().getSkills();
					if(isSelected()) {
						for(int i = 0; i < skills.size(); i++) {
							// Selecting an enhancer the hero already has does nothing.
							if(((GenericObject)skills.elementAt(i)).getXMLID().equals(xmlID))
								return;
						}
						for(int i = 0; i < HeroDesigner.getActiveTemplate().getSkillEnhancers().size(); i++) {
							GenericObject tempSE = (GenericObject)HeroDesigner.getActiveTemplate().getSkillEnhancers().elementAt(i);
							if(tempSE.getXMLID().equals(xmlID)) {
								try {
									// Adds a clone of the template enhancer through the selection
									// list, so campaign limits and regrouping apply. If cloning
									// fails, nothing is added.
									GenericObject tempObject = (GenericObject)tempSE.clone();
									parent.selectionList.addObject(tempObject);
								}
								catch(CloneNotSupportedException ex) {}
								break;
							}
						}
					}
					else {
						for(int i = 0; i < skills.size(); i++) {
							GenericObject tempSE = (GenericObject)skills.elementAt(i);
							if(tempSE.getXMLID().equals(xmlID)) {
								// Any skill with this XMLID is assumed to be an Enhancer. Its
								// children lose their parent first, so they stay in the list as
								// top-level skills.
								Enhancer tempEnhancer = (Enhancer)tempSE;
								for(int j = 0; j < tempEnhancer.getObjects().size(); j++) {
									((GenericObject)tempEnhancer.getObjects().elementAt(j)).setParent(null);
								}
								// Removal goes straight to the vector, bypassing the list's
								// checks, so the hero is marked dirty by hand.
								skills.removeElementAt(i);
								HeroDesigner.getActiveHero().setDirty(true);
								break;
							}
						}
					}
					// Runs for both select and deselect so the displayed total follows the change.
					parent.selectionList.updateTotal();
				}
			});
		}
		
		/**
		 * Get the XMLID of the SkillEnhancer this corresponds to
		 * @return XMLID 
		 */
		public String getXMLID() {
			return xmlID;
		}
	}

}
