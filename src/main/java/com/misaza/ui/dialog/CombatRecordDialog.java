/*
 * Shows a modal selection dialog listing the given heroes as checkboxes, with two sort keys and
 * their directions, then returns the checked heroes in the chosen order. The caller shows the
 * dialog, reads cancelButtonClicked() once it is hidden, and then calls getCharacters().
 * getCharacters first copies each checked hero's name, DEX, SPD and point total into a per-hero
 * HeroContainer map. It then sorts on those copied values according to the combo and checkbox
 * states as they are when the call is made. CharacterCheck keeps the Done button enabled only
 * while at least one box is ticked.
 */
package com.misaza.ui.dialog;

import com.misaza.Hero;
import com.misaza.HeroDesigner;
import com.misaza.util.Rounder;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CombatRecordDialog extends JDialog {
	private JLabel selectCharactersLbl;
	
	/**
	 * One CharacterCheck per hero, in the order of availableHeroes; it is package-visible so each
	 * CharacterCheck listener can scan it.
	 */
	Vector characterChecks;
	
	private JLabel sortCharactersByLbl;
	private JLabel sortCharactersByLbl2;
	private JComboBox sortOptionsCombo;
	private JComboBox sortOptionsCombo2;
	private JCheckBox ascendingCB;
	private JCheckBox ascendingCB2;
	
	/**
	 * Package-visible so the CharacterCheck listeners can enable or disable it.
	 */
	JButton doneBtn;
	private JButton cancelBtn;

	/**
	 * Starts true, so closing the dialog by any means other than Done reads as a cancel.
	 */
	private boolean cancelButtonClicked = true;
	
	private Vector availableHeroes;
	/**
	 * Rebuilt on every getCharacters() call, mapping each checked Hero to its HeroContainer; the
	 * sort comparator reads only this map.
	 */
	private Hashtable heroValues;
	
	public CombatRecordDialog(Vector availableHeroes) throws HeadlessException {
		// The third argument makes the dialog modal, so setVisible(true) blocks until Done or
		// Cancel hides it.
		super(HeroDesigner.getInstance(), "Combat Record Character Selection", true);
		
		this.availableHeroes = availableHeroes;
		
		// initWidgets must run first: initListeners and layoutComponent both use the components it
		// creates.
		initWidgets();
		initListeners();
		layoutComponent();
	}
	
	private void initWidgets() {
		selectCharactersLbl = new JLabel("Select Characters for Export:");
		
		characterChecks = new Vector();
		for (int i = 0; i < availableHeroes.size(); i++) {
			Hero hero = (Hero)availableHeroes.get(i);
			CharacterCheck check = new CharacterCheck(this, hero);
			characterChecks.add(check);
		}
		
		sortCharactersByLbl = new JLabel("Sort Characters By");
		sortCharactersByLbl2 = new JLabel("Then By");
		
		// Both combos share these labels, so selected index 0 is Name, 1 is DEX, 2 is SPD and 3 is
		// Character Points; the comparator branches on exactly these indexes.
		String[] opts = {"Name", "DEX", "SPD", "Character Points"};
		
		sortOptionsCombo = new JComboBox(opts);
		sortOptionsCombo2 = new JComboBox(opts);
		
		ascendingCB = new JCheckBox("Ascending");
		ascendingCB2 = new JCheckBox("Ascending");
		
		doneBtn = new JButton("Done");
		cancelBtn = new JButton("Cancel");
	}

	private void initListeners() {
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				cancelButtonClicked = true;
				
				setVisible(false);
			}
		});
		
		doneBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				cancelButtonClicked = false;
				
				setVisible(false);
			}
		});
	}
	
	/**
	 * One GridBagConstraints object is reused and changed between adds, so every field set for an
	 * earlier row carries forward unless it is reset.
	 */
	private void layoutComponent() {
		JPanel contentPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 5, 5, 5);
		
		contentPanel.add(selectCharactersLbl, gbc);
		
		gbc.gridy++;
		
		JPanel tempPanel = new JPanel(new GridBagLayout());
		
		// The checkboxes reuse gbc starting at gridy 1, so they stack one per row inside
		// tempPanel; gridy keeps counting past the scroll pane's own row, which only leaves empty
		// row numbers that take no space.
		for (int i = 0; i < characterChecks.size(); i++) {
			CharacterCheck check = (CharacterCheck)characterChecks.get(i);
			tempPanel.add(check, gbc);
			gbc.gridy++;
		}
		
		// weighty 1 and fill BOTH give the scroll pane all spare vertical space when the dialog is
		// resized.
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		
		JScrollPane scrollPane = new JScrollPane(tempPanel);
		
		contentPanel.add(scrollPane, gbc);
		
		gbc.gridy++;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		
		contentPanel.add(sortCharactersByLbl, gbc);
		
		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		contentPanel.add(sortOptionsCombo, gbc);
		
		gbc.weightx = 0;
		gbc.gridx = 2;
		gbc.fill = GridBagConstraints.NONE;
		contentPanel.add(ascendingCB, gbc);

		// The second sort row repeats the first row's three columns: label at gridx 0, combo at 1,
		// checkbox at 2.
		gbc.gridy++;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0;
		gbc.gridx = 0;
		
		contentPanel.add(sortCharactersByLbl2, gbc);
		
		gbc.gridx = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		contentPanel.add(sortOptionsCombo2, gbc);
		
		gbc.weightx = 0;
		gbc.gridx = 2;
		gbc.fill = GridBagConstraints.NONE;
		contentPanel.add(ascendingCB2, gbc);
		
		JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		
		topPanel.add(doneBtn);
		topPanel.add(cancelBtn);
		
		gbc.gridy++;
		gbc.gridx = 0;
		// REMAINDER lets the button panel span all three columns so it centres under the whole
		// form.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.CENTER;
		
		contentPanel.add(topPanel, gbc);
		
		this.setContentPane(contentPanel);
	}
		
	public boolean cancelButtonClicked() {
		return cancelButtonClicked;
	}
	
	public Vector getCharacters() {
		Vector chars = new Vector();
		
		// The currently active hero is saved so it can be restored after the loop switches it to
		// each checked hero.
		Hero activeHero = HeroDesigner.getActiveHero();
		
		heroValues = new Hashtable();
		
		for (int i = 0; i < characterChecks.size(); i++) {
			CharacterCheck check = (CharacterCheck)characterChecks.get(i);
			
			if (check.isSelected()) {
				chars.addElement(check.getHero());
				
				// Each checked hero is made active before its characteristics and points are read.
				HeroDesigner.getInstance().setActiveHero(check.getHero());
				
				String name = check.getHero().getCharacterName();
				
				// characteristic 2 is DEX
				int dex = 0;
				if (check.getHero().getCharacteristic(2) != null) {
					// DEX is rounded half up and SPD below is rounded down; a hero without the
					// characteristic gets 0 for that key.
					dex = (int)Rounder.roundHalfUp(check.getHero().getCharacteristic(2).getSecondaryValue());
				}
				
				// characteristic 11 is SPD
				int spd = 0;
				if (check.getHero().getCharacteristic(11) != null) {
					spd = (int)Rounder.roundDown(check.getHero().getCharacteristic(11).getSecondaryValue());
				}
				
				int total = 0;	
				// The point total is base points plus disadvantage points plus experience, for
				// example 150 + 100 + 25 = 275.
				total = check.getHero().getBasePoints() + check.getHero().getDisadPoints() + check.getHero().getExperience();
				
				HeroContainer container = new HeroContainer(name, dex, spd, total);
				
				heroValues.put(check.getHero(), container);
			}
		}

		// Restores the hero that was active on entry, so the loop's switching does not change the
		// active hero.
		HeroDesigner.getInstance().setActiveHero(activeHero);
		
		// Sorting has to follow the loop: the comparator looks up each hero in heroValues, which
		// is only complete at this point.
		Collections.sort(chars, new Comparator() {
			public int compare(Object o1, Object o2) {
				if (!(o1 instanceof Hero) || !(o2 instanceof Hero)) {
					return o1.toString().compareTo(o2.toString());
				}
				else {
				    Hero hero1 = (Hero)o1;
				    Hero hero2 = (Hero)o2;
				    
				    HeroContainer container1 = (HeroContainer)heroValues.get(hero1);
				    HeroContainer container2 = (HeroContainer)heroValues.get(hero2);
				    
				    String str1 = container1.name;
				    // A null or blank name is replaced by "[unknown]", so all unnamed heroes
				    // compare as equal on name.
				    if (str1 == null || str1.trim().length() == 0) {
				        str1 = "[unknown]";
				    }
				    String str2 = container2.name;
				    if (str2 == null || str2.trim().length() == 0) {
				        str2 = "[unknown]";
				    }
				    
					int dex1 = container1.dex;
					int dex2 = container2.dex;
					
					int spd1 = container1.spd;
					int spd2 = container2.spd;
					
					int total1 = container1.total;
					int total2 = container2.total;
					
				    // Index 0 (or -1 when nothing is selected) picks Name. Ties on the primary key
				    // fall through to the second combo; if that tie breaker is also Name, it is
				    // sorted by ascendingCB2.
				    if (sortOptionsCombo.getSelectedIndex() <= 0) {
				        // first sort by name
				        if (str1.compareTo(str2) == 0) {
				            // now sort by something else
				            if (sortOptionsCombo2.getSelectedIndex() <= 0) {
				                // Within the name branch the names are already equal here, so this
				                // returns 0 and ascendingCB2 has no effect.
				                return str1.compareTo(str2);
				            }
				            
				            if (sortOptionsCombo2.getSelectedIndex() == 1) {
			                    if (ascendingCB2.isSelected()) {
			                        return dex1 - dex2;
			                    }
				                
				                return dex2 - dex1;
				            }
				            
				            if (sortOptionsCombo2.getSelectedIndex() == 2) {
			                    if (ascendingCB2.isSelected()) {
			                        return spd1 - spd2;
			                    }
				                
				                return spd2 - spd1;
				            }
				            
		                    if (ascendingCB2.isSelected()) {
		                        return total1 - total2;
		                    }
			                
			                return total2 - total1;
				        }
				        
	                    // An unticked Ascending box gives descending order; for names "Ann" and
	                    // "Bob", str2.compareTo(str1) is positive, so Bob sorts first.
	                    if (ascendingCB.isSelected()) {
				            return str1.compareTo(str2);
	                    }

	                    return str2.compareTo(str1);
				    }
				    else if (sortOptionsCombo.getSelectedIndex() == 1) {
				        // first sort by DEX
				        if (dex1 == dex2) {
				            // now sort by something else
				            if (sortOptionsCombo2.getSelectedIndex() <= 0) {
		                        if (ascendingCB2.isSelected()) {
		                            return str1.compareTo(str2);
		                        }
		                        
		                        return str2.compareTo(str1);
				            }
				            
				            if (sortOptionsCombo2.getSelectedIndex() == 1) {
			                    if (ascendingCB2.isSelected()) {
			                        return dex1 - dex2;
			                    }
				                
				                return dex2 - dex1;
				            }
				            
				            if (sortOptionsCombo2.getSelectedIndex() == 2) {
			                    if (ascendingCB2.isSelected()) {
			                        return spd1 - spd2;
			                    }
				                
				                return spd2 - spd1;
				            }
				            
		                    if (ascendingCB2.isSelected()) {
		                        return total1 - total2;
		                    }
			                
			                return total2 - total1;
				        }
				        
	                    if (ascendingCB.isSelected()) {
				            return dex1 - dex2;
	                    }

	                    // The result is a plain difference: with the box unticked, DEX 14 against
	                    // 18 gives 18 - 14 = 4, placing the 18 first.
	                    return dex2 - dex1;
				    }
				    else if (sortOptionsCombo.getSelectedIndex() == 2) {
				        // first sort by SPD
				        if (spd1 == spd2) {
				            // now sort by something else
				            if (sortOptionsCombo2.getSelectedIndex() <= 0) {
		                        if (ascendingCB2.isSelected()) {
		                            return str1.compareTo(str2);
		                        }
		                        
		                        return str2.compareTo(str1);
				            }
				            
				            if (sortOptionsCombo2.getSelectedIndex() == 1) {
			                    if (ascendingCB2.isSelected()) {
			                        return dex1 - dex2;
			                    }
				                
				                return dex2 - dex1;
				            }
				            
				            if (sortOptionsCombo2.getSelectedIndex() == 2) {
			                    if (ascendingCB2.isSelected()) {
			                        return spd1 - spd2;
			                    }
				                
				                return spd2 - spd1;
				            }
				            
		                    if (ascendingCB2.isSelected()) {
		                        return total1 - total2;
		                    }
			                
			                return total2 - total1;
				        }
				        
	                    if (ascendingCB.isSelected()) {
				            return spd1 - spd2;
	                    }

	                    return spd2 - spd1;
				    }
				    else {
				        // first sort by CP
				        if (total1 == total2) {
				            // now sort by something else
				            if (sortOptionsCombo2.getSelectedIndex() <= 0) {
		                        if (ascendingCB2.isSelected()) {
		                            return str1.compareTo(str2);
		                        }
		                        
		                        return str2.compareTo(str1);
				            }
				            
				            if (sortOptionsCombo2.getSelectedIndex() == 1) {
			                    if (ascendingCB2.isSelected()) {
			                        return dex1 - dex2;
			                    }
				                
				                return dex2 - dex1;
				            }
				            
				            if (sortOptionsCombo2.getSelectedIndex() == 2) {
			                    if (ascendingCB2.isSelected()) {
			                        return spd1 - spd2;
			                    }
				                
				                return spd2 - spd1;
				            }
				            
		                    if (ascendingCB2.isSelected()) {
		                        return total1 - total2;
		                    }
			                
			                return total2 - total1;
				        }
				        
	                    if (ascendingCB.isSelected()) {
				            return total1 - total2;
	                    }

	                    return total2 - total1;
				    }
				}
			}
		});
		
		return chars;
	}
	
	/**
	 * A checkbox tied to one hero; the listener it adds reads the owning dialog's characterChecks
	 * and doneBtn.
	 */
	static class CharacterCheck extends JCheckBox {
		Hero hero;
		final CombatRecordDialog dialog;
		
		public CharacterCheck(final CombatRecordDialog dialog, Hero hero) {
			// A blank character name is shown as "[unknown]", matching the comparator's
			// substitute.
			super(hero.getCharacterName().trim().length() > 0 ? hero.getCharacterName() : "[unknown]");
			
			this.dialog = dialog;
			this.hero = hero;
			
			// Every hero starts checked, so Done begins enabled.
			setSelected(true);
			// enable the Done button only while at least one character is selected
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// The scan stops at the first ticked box. Only if none is ticked is Done
					// disabled, so unticking the last hero turns it off.
					for (int i = 0; i < dialog.characterChecks.size(); i++) {
						CharacterCheck check = (CharacterCheck)dialog.characterChecks.get(i);
						
						if (check.isSelected()) {
							dialog.doneBtn.setEnabled(true);
							return;
						}
					}

					dialog.doneBtn.setEnabled(false);
				}
			});
		}
		
		public Hero getHero() {
			return hero;
		}
	}
	
	/**
	 * An immutable-by-use snapshot of the sort keys, taken when getCharacters runs, so the
	 * comparator never reads the Hero objects themselves.
	 */
	private class HeroContainer {
	    public String name;
	    public int dex;
	    public int spd;
	    public int total;
	    
	    public HeroContainer(String name, int dex, int spd, int total) {
	        this.name = name;
	        this.dex = dex;
	        this.spd = spd;
	        this.total = total;
	    }
	}
}
