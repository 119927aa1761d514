package com.misaza.ui;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;
import com.misaza.objects.characteristics.Characteristic;
import com.misaza.objects.powers.Automaton;
import com.misaza.ui.widgets.LevelTF;
import com.misaza.ui.widgets.PopupMessage;
import com.misaza.util.Rounder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Represents a row of characteristics.  This class does *not* extend JFrame or JDialog, because it is
 * still part of a bigger whole.  This only represents a row in the table the characteristics are kept in.
 */
public class CharacteristicRow extends JComponent {
	/** The characteristic this is for. */
	Characteristic characteristic;
	/** The CharacteristicsPanel that contains this Row. */
	private CharacteristicsPanel main;
	/** The row number this is. */
	private int row;
	/** Whether or not changes to the displays are OK.  Stops loop of death while changing numbers. */
	private static boolean locked = false;
	/** The number of levels field. */
	LevelTF level;
	/** The characteristic name. */
	private JLabel charDisplay;
	/** The base points. */
	private JLabel base;
	/** The cost of the characteristic. */
	private JLabel cost;
	/** The "roll of the characteristic. */
	private JLabel roll;
	/** The total current value of the characteristic. */
	private JLabel total;
	/** Notes of any special cases pertaining to this characteristic.
	 * 
	 */
	private JLabel notes;
	/** The system time of this characteristic's last update.
	 * <pre>
	 * Last Update is to check if any change has been made to the hero
	 * after the values in the characteristic was last set.
	 * If so, then the characteristic needs to be recalced.
	 * The last update variable is set whenever the values are recalced.
	 * If no editing has been done since then, the values are not recalced.
	 * </pre>
	 * */
	protected long lastUpdateTime;
	
	/**
	 * Creates a new CharacteristicRow with the following parameters.
	 * @param main The CharacteristicsPanel this row is put in.
	 * @param characteristic The characteristic this row is set to handle.
	 * @param layout The layout of the CharacteristicsPanel it is in.
	 * @param row The row number this is.
	 */
	public CharacteristicRow(CharacteristicsPanel main, Characteristic characteristic, GridBagLayout layout, int row) {
		// Widgets must exist before listeners attach to the level field, and before
		// layoutComponent places them in main.
		setLayout(layout);
		this.characteristic = characteristic;
		this.main = main;
		this.row = row;
		initWidgets();
		initListeners();
		layoutComponent();
	}
	
	/**
	 * Returns the characteristic this row handles.
	 * @return The characteristic this is for.
	 */
	public Characteristic getCharacteristic() {
		return characteristic;
	}
	
	/**
	 * Initializes the widgets in this row.
	 */
	private void initWidgets() {
		total = new JLabel(characteristic.getValueDisplay());
		// The level field starts at the rounded characteristic value and is bounded by the
		// characteristic's max value and minimum level.
		level = new LevelTF((int)Rounder.roundHalfUp(characteristic.getCharacteristicValue()), characteristic.getMaxVal(), characteristic.getMinimumLevel());
		charDisplay = new JLabel(characteristic.getDisplay());
		
		base = new JLabel(characteristic.getCharacteristicBase());
		
		cost = new JLabel("" + Rounder.roundUp(characteristic.getRealCost()));
		roll = new JLabel(characteristic.getRoll());
		notes = new JLabel(characteristic.getDisplayNotes());
	}
	
	/**
	 * Called when the value changed in the level field.
	 */
	private synchronized void valueChanged() {
		// locked is static, so it is shared by every row. While it is set, Level changes in any
		// row are ignored, including those from setCurrent calls in update here or in rows
		// refreshed through main.update. This stops changes from feeding back into each other.
		locked = true;
		try {
		
			// The value and level count are saved so a rejected change can be rolled back.
			double savedValue = characteristic.getCharacteristicValue();
			int levels = characteristic.getLevels();
			characteristic.setValue(level.getCurrent());
			
			int newLevels = characteristic.getLevels();
			// The change is kept only if the level count moved and the characteristic is not sold
			// below zero, or selling it off passes the figured rule.
			if(newLevels != levels && (newLevels >= 0 || checkFigured())) {
				
				if(levels != newLevels) {
					HeroDesigner.getActiveHero().setDirty(true);
					// Figured characteristics and totals recompute once lastEdit is newer.
					GenericObject.lastEdit = System.currentTimeMillis();
				}
			} else {
			
				// The popup appears only for a sell-off refused by the figured rule, and only when
				// the level count actually moved. Any other rejection just rolls back silently.
				if(!checkFigured() && newLevels < 0) {
					if(levels != newLevels) {
						PopupMessage message = PopupMessage.getInstance(
							HeroDesigner.getInstance(), level,
							"You may only sell off one figured characteristic.", true);
						// The message is shown only while the field is on screen.
						if(level.isShowing())
							message.setVisible(true);
					}
				}
				// After the rollback, updateValues resets the field to the restored value.
				characteristic.setValue(savedValue);
				lastUpdateTime = 0;
			}
			updateValues();
		} catch(Exception e) {
			return;
		} finally {
			locked = false;
		}
	}
	
	/**
	 * Adds all listeners this needs.
	 */
	private void initListeners() {
		level.addPropertyChangeListener("Level", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				// Events are skipped while any row holds the lock, and when the value did not
				// really change.
				if(!locked && !event.getOldValue().equals(event.getNewValue()))
					valueChanged();
			}
		});
	}
	
	/**
	 * Used to check if activeHero can sell off a figured characteristic.
	 * 
	 * @return Whether the characteristic is allowed.
	 */
	boolean checkFigured() {
		// With the rule off, any sell-off is allowed.
		if(!HeroDesigner.getActiveHero().getRules().onlySellOneFigured())
			return true;
		
		// Only figured characteristics are limited. The check fails if any other figured
		// characteristic already has negative levels.
		if(characteristic.isFigured()) {
			Characteristic c;
			for(int i = 0; i < HeroDesigner.getActiveHero().getCharacteristics().size(); i++) {
				c = (Characteristic)HeroDesigner.getActiveHero().getCharacteristics().elementAt(i);
				if(c.isFigured()) {
					// This row's own characteristic is skipped so its own pending sell-off is not
					// counted against it.
					if(c.getType() != characteristic.getType()) {
						if(c.getLevels() < 0)
							return false;
					}
						
				}
			}
		}
		return true;
	}
	
	/**
	 * Updates the values in this characteristic.
	 */
	void updateValues() {
		
		//If the characteristic is up-to-date, then we do not need to recalc it.
		if(lastUpdateTime > 0 && lastUpdateTime >= GenericObject.lastEdit)
			return;
		
		//Update any characteristics that might need it.
		update();
		
		//Update the totals of the characteristics.
		main.updateCosts();
	}
	
	/**
	 * Calculates the roll, cost, and total of this characteristic.
	 */
	public void update() {
		// Type 14 rows depend on whether the hero has an AUTOMATON power.
		if(characteristic.getType() == 14) {
			if(Characteristic.findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON") != null) {
				Automaton auto = (Automaton)Characteristic.findObjectByID(HeroDesigner.getActiveHero().getPowers(), "AUTOMATON");
				// An option whose XMLID starts with NOSTUN (any case) zeroes the levels, pins
				// current, min and max to one value and hides the row.
				if(auto.getSelectedOption().getXMLID().toUpperCase().startsWith("NOSTUN")) {
					characteristic.setLevels(0);
					level.setCurrent((int) Rounder.roundHalfUp(characteristic.getCharacteristicValue()));
					level.setMin((int) Rounder.roundHalfUp(characteristic.getCharacteristicValue()));
					level.setMax((int)Rounder.roundHalfUp(characteristic.getCharacteristicValue()));
					setVisible(false);
				} else {
					level.setCurrent((int) Rounder.roundHalfUp(characteristic.getCharacteristicValue()));
					level.setMin(characteristic.getMinimumLevel());
					level.setMax(characteristic.getMaxLevel());
					setVisible(true);
				}
			} else {
				level.setCurrent((int) Rounder.roundHalfUp(characteristic.getCharacteristicValue()));
				level.setMin(characteristic.getMinimumLevel());
				level.setMax(characteristic.getMaxLevel());
				
				setVisible(true);
				//Recalc all characteristics this one increases.
				Characteristic temp;
				for(int i = 0; i < HeroDesigner.getActiveHero().getCharacteristics().size(); i++) {
					temp = (Characteristic)HeroDesigner.getActiveHero().getCharacteristics().get(i);
					if(temp.getType() != characteristic.getType() )
						if(characteristic.getIncrease(temp.getType()) != 0)
							main.update(temp.getType());
				}
			}
		}
		level.setMin(characteristic.getMinimumLevel());
		// The field is only written when it differs from the rounded value.
		if((double)Rounder.roundHalfUp(characteristic.getCharacteristicValue()) != level.getCurrent())
			level.setCurrent((int) Rounder.roundHalfUp(characteristic.getCharacteristicValue()));
		
		total.setText(characteristic.getValueDisplay());
		
		roll.setText(characteristic.getRoll());
		notes.setText(characteristic.getDisplayNotes());
		
		// The .005 is taken off before rounding up, so tiny floating-point excess over a whole
		// number does not raise the shown cost.
		cost.setText("" + Rounder.roundUp(characteristic.getRealCost()-.005));
		base.setText(characteristic.getCharacteristicBase());
		//Update any characteristics that may have changed as a result.
		Characteristic temp;
		// Other rows are refreshed if this characteristic raises them. Type 2 is also refreshed
		// when this one changes OCV or DCV.
		for(int i = 0; i < HeroDesigner.getActiveHero().getCharacteristics().size(); i++) {
			temp = (Characteristic)HeroDesigner.getActiveHero().getCharacteristics().get(i);
			if(temp.getType() != characteristic.getType() )
				if(characteristic.getIncrease(temp.getType()) != 0)
					main.update(temp.getType());
				else if(temp.getType() == 2) {
					if(characteristic.getOcvIncrease() != 0 || characteristic.getDcvIncrease() != 0)
						main.update(temp.getType());
				}
		}
		// This is stamped last, so updateValues skips recalculation until GenericObject.lastEdit
		// passes this time.
		lastUpdateTime = System.currentTimeMillis();
	}
	
	/**
	 * Adds the JComponents in this row to the CharacteristicsPanel.
	 */
	private void layoutComponent() {
		// Widgets go into main's grid, not into this component: columns 0 to 6 of the given row
		// hold level, name, base, cost, total, roll and notes. Only notes gets weightx 1, so it
		// takes up spare width.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(2, 5, 2, 5);
		
		main.add(level, c);
		
		c.gridx++;
		main.add(charDisplay, c);
		
		c.gridx++;
		main.add(base, c);
		
		c.gridx++;
		main.add(cost, c);
		
		c.gridx++;
		main.add(total, c);
		
		c.gridx++;
		main.add(roll, c);
		
		c.gridx++;
		c.weightx = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		main.add(notes, c);
	}
	
	/**
	 * Sets the visibility of the JComponents in this row.
	 * @param visible Whether they are visible.
	 */
	public void setVisible(boolean visible) {
		// The widgets live in main, so each one is toggled directly. This component itself is not
		// hidden.
		level.setVisible(visible);
		charDisplay.setVisible(visible);
		base.setVisible(visible);
		cost.setVisible(visible);
		roll.setVisible(visible);
		total.setVisible(visible);
		notes.setVisible(visible);
	}
}
