/*
 * Edits the component list of one compound power. It shows the parent's own power vector, limits
 * what may be pasted, and checks additions and replacements against the campaign's attack and
 * defense active-point maximums. Every object added is tied to the parent as its main power. The
 * Add button opens a power picker owned by the enclosing compound power dialog, then refreshes the
 * totals in both.
 */
package com.misaza.ui;

import com.misaza.HeroDesigner;
import com.misaza.Rules;
import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.objects.enhancers.Enhancer;
import com.misaza.objects.martialarts.Maneuver;
import com.misaza.objects.powers.CompoundPower;
import com.misaza.ui.dialog.AvailablePowersDialog;
import com.misaza.ui.dialog.CompoundPowerDialog;
import com.misaza.ui.widgets.PopupMessage;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class CompoundPowerList extends GenericObjectList {
	protected JButton addPowerBtn;
	protected CompoundPower parent;
	
	/**
	 * The list shows parent.getPowers() directly, and updateTotal runs only after parent is
	 * stored.
	 */
	public CompoundPowerList(CompoundPower parent) {
		super("Compound Power", "Cost", "Power", "END", parent.getPowers());
		this.parent = parent;
		updateTotal();
	}
	
	protected void initWidgets() {
		super.initWidgets();
		addPowerBtn = new JButton("Add");
	}
	
	/**
	 * Rejects an empty copy buffer, a Maneuver, an Enhancer, or a List holding a Maneuver at any
	 * index. Anything else may be pasted, including an empty List.
	 */
	protected boolean checkPaste() {
		GenericObject cb = HeroDesigner.getCopyBuffer();
		if(cb == null)
			return false;
		
		//maneuvers cannot go into compound powers
		if(cb instanceof Maneuver)
			return false;
		
		if(cb instanceof Enhancer) {
			return false;
		}
		if(cb instanceof List) {
			List l = (List)cb;
			for(int i = 0; i < l.getObjects().size(); i++) {
				if(l.getObjects().elementAt(i) instanceof Maneuver)
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Shows a fixed title in place of a cost figure.
	 */
	public void setTotalCost() {
		setTitle("Component Powers");
	}
	
	/**
	 * A prefab hero skips every limit check. Otherwise a response above zero switches a check on:
	 * response 1 warns and still adds, and any other positive response warns and refuses. Example:
	 * attack maximum 60, active cost 75, response 2 gives a popup and nothing is added.
	 */
	public void addObject(GenericObject o) {
		if(HeroDesigner.getActiveHero().isPrefab()) {
			super.addObject(o);
			return;
		}
		// The object is marked as a power of parent before any check, so even a refused object
		// keeps these settings.
		o.setPower(true);
		o.setMainPower(parent);
		
		//Check for max active point limits.
		boolean add = true;
		// Once one check has fired the later one is skipped, so at most one popup appears per add.
		boolean check = false;
		Rules rule = HeroDesigner.getInstance().getActiveHero().getRules();
		//Check for attack active point max.
		if(!check && rule.getAttackAPMaxResponse() > 0 && o.getTypes().contains("ATTACK")) {
			if(o.getActiveCost() > rule.getAttackAPMaxValue()) {
				PopupMessage.getInstance(HeroDesigner.getInstance(), this, 
						"This Attack exceeds the maximum Active Points for an Attack set " +
						"in the campaign rules.",
						rule.getAttackAPMaxResponse() == 1).setVisible(true);
				check = true;
				add = rule.getAttackAPMaxResponse() == 1;
			}
		}
		//Check for defense active point max.
		if(!check && rule.getDefenseAPMaxResponse() > 0 && o.getTypes().contains("DEFENSE")) {
			if(o.getActiveCost() > rule.getDefenseAPMaxValue()) {
				PopupMessage.getInstance(HeroDesigner.getInstance(), this, 
						"This Defense ability exceeds the maximum Active Points for a Defense ability set " +
						"in the campaign rules.", 
						rule.getDefenseAPMaxResponse() == 1).setVisible(true);
				check = true;
				add = rule.getDefenseAPMaxResponse() == 1;
			}
		}
		
		if(add)
			super.addObject(o);
	}
	
	/**
	 * Applies the same limits as addObject, but an edit is flagged only when the new active cost
	 * is above both the maximum and the old cost. So shrinking an over-limit ability passes:
	 * maximum 60, old 80, new 70 is accepted.
	 */
	protected boolean checkReplace(GenericObject c, GenericObject old) {
		if(HeroDesigner.getActiveHero().isPrefab())
			return true;
		//Check for max active point limits.
		boolean add = true;
		boolean check = false;
		Rules rule = HeroDesigner.getInstance().getActiveHero().getRules();
		if(!check && rule.getAttackAPMaxResponse() > 0 && c.getTypes().contains("ATTACK")) {
			double value = c.getActiveCost();
			if(value > rule.getAttackAPMaxValue() && value > old.getActiveCost()) {
				PopupMessage.getInstance(HeroDesigner.getInstance(), this, 
						"This Attack exceeds the maximum Active Points for an Attack set " +
						"in the campaign rules.",
						rule.getAttackAPMaxResponse() == 1).setVisible(true);
				check = true;
				add = rule.getAttackAPMaxResponse() == 1;
			}
		}
		//Check for defense active point max.
		if(!check && rule.getDefenseAPMaxResponse() > 0 && c.getTypes().contains("DEFENSE")) {
			double value = c.getActiveCost();
			if(value > rule.getDefenseAPMaxValue() && value > old.getActiveCost()) {
				PopupMessage.getInstance(HeroDesigner.getInstance(), this, 
						"This Defense ability exceeds the maximum Active Points for a Defense ability set " +
						"in the campaign rules.", 
						rule.getDefenseAPMaxResponse() == 1).setVisible(true);
				check = true;
				add = rule.getDefenseAPMaxResponse() == 1;
			}
		}
		return add;
	}
	
	protected void initListeners() {
		super.initListeners();
		
		addPowerBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				//Find the enclosing CompoundPowerDialog.
				Container p = getParent();
				while(p != null && !(p instanceof CompoundPowerDialog))
					p = p.getParent();
				AvailablePowersDialog dialog = new AvailablePowersDialog(
						parent, (JDialog)p);
				dialog.setLocationRelativeTo(CompoundPowerList.this);
				
				// Totals in this list and in the dialog refresh once setVisible returns.
				dialog.setVisible(true);
				updateTotal();
				((CompoundPowerDialog)p).updateValues();
			}
		});
	}
	
	protected JPanel getButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panel.add(downBtn);
		panel.add(addPowerBtn);
		panel.add(editBtn);
		panel.add(insertBtn);
		panel.add(deleteBtn);
		panel.add(upBtn);
		panel.setOpaque(false);
		return panel;
	}
}
