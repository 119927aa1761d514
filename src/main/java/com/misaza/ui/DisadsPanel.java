/*
 * Builds the disadvantages editor: a desktop holding the hero's chosen disadvantages
 * (selectionList), beside tabs of template disadvantages and prefabs that the user picks from by
 * double-click or the list's action event. Picking clones the source item, gives it a fresh or
 * checked ID, lets the user confirm it in a dialog (templates only), then adds it to selectionList
 * and marks the active hero dirty. Edit menu actions share the global copy buffer held by
 * HeroDesigner, and updateTotal re-syncs the NCM entry, the totals, the prefab list and Paste's
 * enabled state.
 */
package com.misaza.ui;

import com.misaza.HeroDesigner;
import com.misaza.objects.disads.Disadvantage;
import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.objects.enhancers.Enhancer;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.ListDialog;
import com.misaza.ui.widgets.PopupMessage;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class DisadsPanel extends JPanel {
	/**
	 * Holds the disadvantages already bought for the hero; every pick, paste and new list or
	 * separator is added here.
	 */
	protected DisadsList selectionList;
	private JDesktopPane desktopPane;
	private JTabbedPane tabbedPane;
	/**
	 * Source list built from the active template's disadvantages.
	 */
	private SelectionList disadsList;
	/**
	 * Source list built from HeroDesigner's prefab disadvantages; updateTotal refreshes its
	 * contents.
	 */
	private SelectionList prefabsList;
	private JSplitPane splitPane;

	private JMenuBar menuBar;
	private JMenu editMenu;
	private JMenuItem cutItem;
	private JMenuItem copyItem;
	private JMenuItem pasteItem;
	private JMenu listMenu;
	private JMenuItem newListItem;
	private JMenuItem newSeparatorItem;

	/**
	 * Lets the anonymous listeners below reach the panel, since "this" inside them means the
	 * listener.
	 */
	private DisadsPanel panel=this;

	
	/**
	 * Listeners are attached after createComponents because they need the menu items and lists to
	 * exist.
	 */
	public DisadsPanel() {
		super(new BorderLayout());

		createComponents();
		addListeners();
		layoutComponents();
	}

	private void createComponents() {
		selectionList=new DisadsList();

		disadsList=new SelectionList(HeroDesigner.getActiveTemplate().getDisads());
		prefabsList=new SelectionList(HeroDesigner.getInstance().getPrefabDisads());

		tabbedPane=new JTabbedPane();
		tabbedPane.addTab("Disadvantages", disadsList);
		tabbedPane.addTab("Prefabs", prefabsList);

		desktopPane=new JDesktopPane();
		desktopPane.add(selectionList);
		try {
			// setMaximum can be vetoed; the failure is only printed and the panel is still built.
			selectionList.setMaximum(true);	
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}

		splitPane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, desktopPane, tabbedPane);
		// The left desktop side starts 440 pixels wide.
		splitPane.setDividerLocation(440);

		menuBar=new JMenuBar();
		
		editMenu=new JMenu("Edit");
			cutItem=new JMenuItem("Cut");
			// Cut, Copy and Paste start disabled; the selection listener and updateTotal enable
			// them once there is something to act on.
			cutItem.setEnabled(false);
			editMenu.add(cutItem);
			copyItem=new JMenuItem("Copy");
			copyItem.setEnabled(false);
			editMenu.add(copyItem);
			pasteItem=new JMenuItem("Paste");
			pasteItem.setEnabled(false);
			editMenu.add(pasteItem);

		listMenu=new JMenu("List");
			newListItem=new JMenuItem("New List...");
			newSeparatorItem=new JMenuItem("New Separator");
			listMenu.add(newListItem);
			listMenu.add(newSeparatorItem);

		menuBar.add(editMenu);
		menuBar.add(listMenu);

		// The menu bar is attached to selectionList rather than a top-level window, so the menus
		// apply to the chosen list.
		selectionList.setJMenuBar(menuBar);
	}

	private void addListeners() {
		pasteItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Enhancers may sit in the shared copy buffer from elsewhere; they are not pasted
				// here.
				if(HeroDesigner.getCopyBuffer() instanceof Enhancer) {
					// trying to paste an enhancer, that's bad. Leave it blank
					return;
				}
				// obj is a copy of the buffer, so the buffer can be pasted again.
				GenericObject obj;
				try {
					// A failed clone quietly cancels the paste.
					obj=(GenericObject)HeroDesigner.getCopyBuffer().clone();
				} catch(CloneNotSupportedException ce) {
					return;
				}

				// If we're pasting it once, let us paste it multiple times
				obj.resetID();

				// The insertion index is read before addObject so the pasted item can be
				// reselected afterwards.
				int insertionIndex=selectionList.getInsertionIndex();
				selectionList.getInsertBefore();

				// If it's a list, add the contents separately
				Vector holder=new Vector();
				// A pasted list is added as an empty shell first; its children, kept in holder,
				// are re-added one by one as separate objects.
				if(obj instanceof List) {
					List list=(List)obj;
					
					// We retrieve the elements, then clear them so they don't get
					// added
					holder=list.getObjects();
					list.setObjects(new Vector());
				}

				// Add the object first so it's automatically at the right spot
				selectionList.addObject(obj);
				// Reselecting the pasted item with insert-before off is what lets the children
				// below be added relative to it.
				selectionList.setSelectedIndex(insertionIndex, false);
				selectionList.setInsertBefore(false);
				
				// Children are walked from last to first, each cloned with a fresh ID and parented
				// to the pasted list; a child that fails to clone is skipped.
				for(int i=holder.size()-1;i>=0;i--) {
					try {
						GenericObject o=(GenericObject)holder.elementAt(i);
						o=(GenericObject)o.clone();
						o.resetID();
						o.setParent((List)obj);
						selectionList.addObject(o);
					} catch(CloneNotSupportedException ce) {}
				}
			}
		});

		copyItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The buffer holds a clone, so later edits to the selection do not change what
					// gets pasted.
					HeroDesigner.getInstance().setCopyBuffer((GenericObject)selectionList.getSelection().clone());
				} catch(CloneNotSupportedException ce) {}

				if(HeroDesigner.getCopyBuffer()!=null) {
					pasteItem.setEnabled(true);
				} else {
					pasteItem.setEnabled(false);
				}
			}
		});

		cutItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The clone is taken before cutSelection removes the item, so the buffer keeps
					// an independent copy.
					HeroDesigner.getInstance().setCopyBuffer((GenericObject)selectionList.getSelection().clone());
				} catch(CloneNotSupportedException ce) {}

				selectionList.cutSelection();

				if(HeroDesigner.getCopyBuffer()!=null) {
					pasteItem.setEnabled(true);
				} else {
					pasteItem.setEnabled(false);
				}
			}
		});
		
		// Cut and Copy are offered only for a Disadvantage or a List; any other selection, or
		// none, disables both.
		selectionList.addSelectionListener(selectionList.new SelectionListener() {
			public void selectionChanged(GenericObject selection) {
				if(selection!=null) {
					if(selection instanceof Disadvantage || selection instanceof List) {
						copyItem.setEnabled(true);
						cutItem.setEnabled(true);
					} else {
						copyItem.setEnabled(false);
						cutItem.setEnabled(false);
					}
				} else {
					copyItem.setEnabled(false);
					cutItem.setEnabled(false);
				}
			}		
		});

		newListItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				List list=new List("");
				ListDialog dialog=new ListDialog(list, true);
				dialog.setLocationRelativeTo(panel);
				dialog.setVisible(true);
				// okButtonClicked is read right after setVisible(true), so this relies on the
				// dialog blocking until closed; a cancelled dialog adds nothing.
				if(dialog.okButtonClicked) {
					selectionList.addObject(list);
				}
			}
		});

		newSeparatorItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A separator is a List with empty display and alias text, added without a dialog.
				List list=new List("");
				list.setDisplay("");
				list.setAlias("");
				selectionList.addObject(list);
			}
		});

		disadsList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount()==2) {
					// A double-click on a template Disadvantage works on a clone, so the template
					// entry itself is never changed.
					if(disadsList.getSelection()!=null && disadsList.getSelection() instanceof Disadvantage) {
						try {
							Disadvantage disad=(Disadvantage)((Disadvantage)disadsList.getSelection()).clone();
							
							// Check for exclusive disadvantage
							if(disad.isExclusive()) {
								Vector purchased=(Vector)HeroDesigner.getActiveHero().getDisads();
								for(int i=0;i<purchased.size();i++) {
									GenericObject o=(GenericObject) purchased.elementAt(i);
									if(o.getXMLID().equals(disad.getXMLID())) {
										int response=JOptionPane.showConfirmDialog(disadsList, disad+" has already been assigned to this character.\nAre you sure you want to purchase it again?", "Duplicate Purchase", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
										// A Yes answer returns the same value as OK_OPTION, so Yes
										// ends the scan and the purchase goes ahead; No or closing
										// the prompt aborts it.
										if(response==JOptionPane.OK_OPTION) {
											break;
										} else {
											return;
										}
									}
								}
							}
							
							// The new ID is the current time in milliseconds plus a random 0 to
							// 999, e.g. time 1000000 and random 0.4567 give 1000000 + 456 =
							// 1000456.
							disad.setID(System.currentTimeMillis()+((int)(Math.random()*1000)));
							GenericDialog dialog=disad.getDialog(true, false);
							dialog.setLocationRelativeTo(HeroDesigner.getInstance());
							dialog.setVisible(true);
							// Only a confirmed dialog adds the item and marks the hero dirty; the
							// dialog is disposed either way.
							if(dialog.okButtonClicked) {
								selectionList.addObject(disad);
								HeroDesigner.getActiveHero().setDirty(true);
							}
							dialog.dispose();
						} catch(CloneNotSupportedException ce) {}
						System.gc();
					}
				}
			}
		});
		// Same steps as the double-click handler, run for the list's action event.
		disadsList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(disadsList.getSelection()!=null && disadsList.getSelection() instanceof Disadvantage) {
					try {
						Disadvantage disad=(Disadvantage)((Disadvantage)disadsList.getSelection()).clone();
						
						// Check for exclusive disadvantage
						if(disad.isExclusive()) {
							Vector purchased=(Vector)HeroDesigner.getActiveHero().getDisads();
							for(int i=0;i<purchased.size();i++) {
								GenericObject o=(GenericObject) purchased.elementAt(i);
								if(o.getXMLID().equals(disad.getXMLID())) {
									int response=JOptionPane.showConfirmDialog(disadsList, disad+" has already been assigned to this character.\nAre you sure you want to purchase it again?", "Duplicate Purchase", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
									if(response==JOptionPane.OK_OPTION) {
										break;
									} else {
										return;
									}
								}
							}
						}
						
						disad.setID(System.currentTimeMillis()+((int)(Math.random()*1000)));
						GenericDialog dialog=disad.getDialog(true, false);
						dialog.setLocationRelativeTo(HeroDesigner.getInstance());
						dialog.setVisible(true);
						if(dialog.okButtonClicked) {
							selectionList.addObject(disad);
							HeroDesigner.getActiveHero().setDirty(true);
						}
						dialog.dispose();
					} catch(CloneNotSupportedException ce) {}
					System.gc();
				}
			}
		});
		
		prefabsList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(prefabsList.getSelection()!=null) {
					try {
						GenericObject o=(GenericObject)prefabsList.getSelection();
						
						// The clone keeps the prefab's ID so that an earlier purchase of the same
						// prefab can be found by ID; the parent is cleared so it is added at top
						// level.
						GenericObject obj=(GenericObject)o.clone();
						
						obj.setID(o.getID());
						obj.setParent(null);
						// Only the first ID match prompts: Yes gives the clone a new
						// time-plus-random ID, any other answer cancels.
						for(int i=0;i<HeroDesigner.getActiveHero().getDisads().size();i++) {
							GenericObject o2=(GenericObject)HeroDesigner.getActiveHero().getDisads().elementAt(i);
							if(o2.getID()==obj.getID()) {
								int response=JOptionPane.showConfirmDialog(prefabsList, obj+" has already been assigned to this character.\nAre you sure you want to purchase it again?", "Duplicate Purchase", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
								if(response==JOptionPane.OK_OPTION) {
									// Generate a new ID 
									obj.setID(System.currentTimeMillis()+((int)(Math.random()*1000)));
								} else {
									return;
								}
								break;
							}
						}
						selectionList.addObject(obj);
						if(obj instanceof List) {
							List list=(List)obj;
							// The children are copied out before the list is emptied, then each is
							// cloned, parented to the new list and added separately.
							Vector vec=(Vector)list.getObjects().clone();
							list.setObjects(new Vector());
							for(int i=0;i<vec.size();i++) {
								GenericObject child=(GenericObject)vec.elementAt(i);
								// The first nested List stops the loop, so it and every child
								// after it are left out.
								if(child instanceof List) {
									// Nested separators don't get imported
									break;
								} else {
									child=(GenericObject)child.clone();
									child.setParent(list);
									selectionList.addObject(child);
								}
							}
						}
						HeroDesigner.getActiveHero().setDirty(true);
					} catch(CloneNotSupportedException ce) {}
				}
			}
		});
		// Same prefab import as the action listener, run on a double-click.
		prefabsList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount()==2) {
					if(prefabsList.getSelection()!=null) {
						try {
							GenericObject o=(GenericObject)prefabsList.getSelection();
							
							GenericObject obj=(GenericObject)o.clone();
							
							obj.setID(o.getID());
							obj.setParent(null);
							for(int i=0;i<HeroDesigner.getActiveHero().getDisads().size();i++) {
								GenericObject o2=(GenericObject)HeroDesigner.getActiveHero().getDisads().elementAt(i);
								if(o2.getID()==obj.getID()) {
									int response=JOptionPane.showConfirmDialog(prefabsList, obj+" has already been assigned to this character.\nAre you sure you want to purchase it again?", "Duplicate Purchase", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
									if(response==JOptionPane.OK_OPTION) {
										// Generate a new ID
										obj.setID(System.currentTimeMillis()+((int)(Math.random()*1000)));
									} else {
										return;
									}
									break;
								}
							}
							selectionList.addObject(obj);
							if(obj instanceof List) {
								List list=(List)obj;
								Vector vec=(Vector)list.getObjects().clone();
								list.setObjects(new Vector());
								for(int i=0;i<vec.size();i++) {
									GenericObject child=(GenericObject)vec.elementAt(i);
									if(child instanceof List) {
										// Nested separators don't get imported
										break;
									} else {
										child=(GenericObject)child.clone();
										child.setParent(list);
										selectionList.addObject(child);
									}
								}
							}
							HeroDesigner.getActiveHero().setDirty(true);
						} catch(CloneNotSupportedException ce) {}
					}
				}
			}
		});
		// Keeps the two prefab buttons in step with the selection: Define needs non-blank notes,
		// and Select is off for a list that holds a nested list.
		prefabsList.setTreeListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				if(prefabsList.getSelection()!=null) {
					if(!(prefabsList.getSelection() instanceof List)) {
						GenericObject obj=prefabsList.getSelection();
						if(obj.getNotes()==null || obj.getNotes().trim().length()==0) {
							prefabsList.defineBtn.setEnabled(false);
						} else {
							prefabsList.defineBtn.setEnabled(true);
						}
						
						prefabsList.selectBtn.setEnabled(true);
					} else {
						GenericObject obj=prefabsList.getSelection();
						if(obj.getNotes()==null || obj.getNotes().trim().length()==0) {
							prefabsList.defineBtn.setEnabled(false);
						} else {
							prefabsList.defineBtn.setEnabled(true);
						}

						// If it's a separator with nested separators, disable it
						// Nested separators don't get copied
						List list=(List)obj;
						// Select is disabled here because the import loop stops at the first
						// nested list.
						for(int i=0;i<list.getObjects().size();i++) {
							if(list.getObjects().elementAt(i) instanceof List) {
								prefabsList.selectBtn.setEnabled(false);
								return;
							}
						}
						prefabsList.selectBtn.setEnabled(true);
					}
				} else {
					prefabsList.defineBtn.setEnabled(false);
					prefabsList.selectBtn.setEnabled(false);
				}
			}
		});
		// Repeats the non-blank notes check, since the button can be pressed without a fresh
		// selection event.
		prefabsList.setDefineListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GenericObject obj=(GenericObject)prefabsList.getSelection();
				if(obj==null)
					return;
				if(obj.getNotes()==null)
					return;
				if(obj.getNotes().trim().length()==0)
					return;
				// The popup shows the object's definition, anchored at the Define button.
				PopupMessage popup=PopupMessage.getInstance(HeroDesigner.getInstance(), prefabsList.defineBtn, obj.getDefinition(), false);
				popup.setVisible(true);
			}
		});
	}

	private void layoutComponents() {
		add(splitPane, BorderLayout.CENTER);
	}

	/**
	 * Brings the panel up to date with the active hero; it also decides whether Paste is enabled,
	 * which Copy and Cut set only from whether the buffer is null.
	 */
	public void updateTotal() {
		// The NCM entry is looked up by the ID "NCM" and added or removed so its presence in the
		// hero's disadvantages always follows isNCMSelected.
		if(HeroDesigner.getActiveHero().isNCMSelected()) {
			if(GenericObject.findObjectByID(HeroDesigner.getActiveHero().getDisads(), "NCM")==null) {
				HeroDesigner.getActiveHero().getDisads().addElement(HeroDesigner.getActiveHero().getNCMObject());
			}
		} else {
			if(GenericObject.findObjectByID(HeroDesigner.getActiveHero().getDisads(), "NCM")!=null) {
				HeroDesigner.getActiveHero().getDisads().removeElement(HeroDesigner.getActiveHero().getNCMObject());
			}
		}

		selectionList.updateTotal();
		prefabsList.setAvailableList(HeroDesigner.getInstance().getPrefabDisads());

		// Enable/disable Paste
		GenericObject copy=HeroDesigner.getCopyBuffer();
		// Paste is enabled for a buffered Disadvantage, or for a non-Enhancer List whose direct
		// children are all Disadvantages; an empty list passes, and anything else disables it.
		if(copy==null) {
			pasteItem.setEnabled(false);
		} else if(copy instanceof Disadvantage) {
			pasteItem.setEnabled(true);
		} else if(copy instanceof List && !(copy instanceof Enhancer)) {
			// Check for Disadvantages in lists
			// We don't do this recursively, so don't make lists of lists
			List list=(List)copy;
			for(int i=0;i<list.getObjects().size();i++) {
				if(!(list.getObjects().elementAt(i) instanceof Disadvantage)) {
					pasteItem.setEnabled(false);
					return;
				}
			}
			pasteItem.setEnabled(true);
		} else {
			pasteItem.setEnabled(false);
		}
	}
}
