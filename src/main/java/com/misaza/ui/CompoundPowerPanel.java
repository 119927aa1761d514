/*
 * Embeds a CompoundPowerList in an ability panel so the parts of one compound power can be picked
 * and pasted. Available powers come from the active template and prefabs from the designer's
 * prefab equipment. The edited vector is the parent's own power vector. Pasting is handled here:
 * list-like buffers are unpacked into their members, and everything added is bound to the parent
 * as its main power.
 */
package com.misaza.ui;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.objects.powers.CompoundPower;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class CompoundPowerPanel extends AbilityPanel {
	/** The compound power in question. */
	CompoundPower parent;
	
	/**
	 * parent is stored before the init calls because the overrides below read it.
	 */
	public CompoundPowerPanel(CompoundPower parent) {
		super(false);
		this.parent = parent;
		initWidgets();
		initListeners();
		layoutComponent();
	}
	
	/**
	 * Adds an UpdateListener to the list for added, changed, or removed powers.
	 * @param u The UpdateListener to add.
	 */
	public void addUpdateListener(GenericObjectList.UpdateListener u) {
		selectionList.addUpdateListener(u);
	}
	
	protected GenericObjectList createSelectionList() {
		return new CompoundPowerList(parent);
	}
	
	protected String getAvailableLabel() {
		return "Powers";
	}
	
	/**
	 * If the parent already holds an object with XMLID COMPOUNDPOWER, that object is removed from
	 * the returned template vector.
	 */
	protected Vector getAvailableObjects() {
		Vector powers = HeroDesigner.getInstance().getActiveTemplate().getPowers();
		if(CompoundPower.findObjectByID(parent.getPowers(), "COMPOUNDPOWER") != null)
			powers.removeElement(CompoundPower.findObjectByID(parent.getPowers(), "COMPOUNDPOWER"));
		return powers;
	}
	
	protected Vector getAvailablePrefabs() {
		return HeroDesigner.getInstance().getPrefabEquipment();
	}
	
	protected Vector getObjects() {
		return parent.getPowers();
	}
	
	public GenericObjectList getSelectionList() {
		return selectionList;
	}
	
	protected void initListeners() {
		super.initListeners();
		selectionList.setPasteAction(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				GenericObject c;
				try {
					// Pasting works on a clone. If the buffer can't be cloned, or is an Adder,
					// nothing is pasted.
					c = (GenericObject)HeroDesigner.getCopyBuffer().clone();
				} catch (CloneNotSupportedException e) {
					return;
				}
				if(c instanceof Adder)
					return;
				c.resetID();
				int insert = selectionList.getInsertionIndex();
				
				if(selectionList.insertBefore && insert > 0)
					insert--;
				Vector coll = new Vector();
				// A List or CompoundPower is unpacked: each member is cloned, given a new ID, cut
				// from its old parent and added on its own, while the container itself is never
				// added. Members that fail to clone are skipped.
				if(c instanceof List)
					coll = ((List)c).getObjects();
				else if(c instanceof CompoundPower)
					coll = ((CompoundPower)c).getPowers();
				
				c.setIsEquipment(isEquipment());
				c.setPower(isPower());
				
				for(int i = 0; i < coll.size(); i++) {
				    try {
				        GenericObject ctc = (GenericObject)((GenericObject)coll.elementAt(i)).clone();
						ctc.resetID();
						ctc.setParent(null);
						ctc.setIsEquipment(isEquipment());
						ctc.setPower(isPower());
						ctc.setMainPower(parent);
						selectionList.addObject(ctc);
					} catch (CloneNotSupportedException e) {
						// objects that cannot be cloned are skipped
					}
				}
				// Any other object is added as a copy of the buffer.
				if(!(c instanceof List) && !(c instanceof CompoundPower)) {
					c.setMainPower(parent);
					selectionList.addObject(c);
				}
				
				selectionList.checkIndices();
				HeroDesigner.getInstance().getActiveHero().setDirty(true);
			}
		});
	}
	
	protected boolean isEquipment() {
		return parent.isEquipment();
	}
	protected boolean isPower() {
		return true;
	}
	
	protected void layoutComponent() {
		add(selectionList, BorderLayout.CENTER);
		listMenu.setVisible(false);
	}
    
	public void reset() {
	}
}
