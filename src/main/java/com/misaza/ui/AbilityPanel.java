/*
 * Builds a split view: the character's chosen objects sit in selectionList, which is added to a
 * desktop pane and maximized there, and a tabbed chooser of available items and prefabs sits
 * beside it. Subclasses supply the data and the equipment and power flags through the abstract
 * hooks. initWidgets must run before initListeners, because every listener attaches to widgets
 * that initWidgets creates. Choosing an item from either tab clones it, stamps it with the panel's
 * flags and adds the copy to selectionList. Each Sorting menu item reorders selectionList's vector
 * in place, renumbers positions, refreshes the view and marks the active hero dirty.
 */
package com.misaza.ui;

import com.misaza.HeroDesigner;
import com.misaza.objects.Adder;
import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.objects.martialarts.Maneuver;
import com.misaza.objects.powers.FixedLocation;
import com.misaza.objects.powers.FloatingLocation;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.ListDialog;
import com.misaza.ui.widgets.PopupMessage;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 *	Base class that handles "ability-style" lists, ie, skills, powers.
 */
public abstract class AbilityPanel extends JComponent
{
	/**
	 * Tree of base items that can be bought; its action listener and AvailableListMouseListener
	 * both read its selection.
	 */
	SelectionList availableList;
	/**
	 * Second tab of ready-made items, built with the extra constructor flag set;
	 * PrefabMouseListener and the tree listener below act on its selection.
	 */
	SelectionList availablePrefabs;
	JTabbedPane availableTab;
	JSplitPane mainSplit;
	/**
	 * Holds selectionList, which initWidgets adds here and maximizes so it fills the left side of
	 * mainSplit.
	 */
	JDesktopPane desktop;
	JMenuBar menuBar;
	JMenu editMenu;
	JMenu listMenu;
	JMenu sortMenu;
		JMenu ascendingMenu;
		JMenu descendingMenu;
			JMenuItem ascendingDisplayMI;
			JMenuItem descendingDisplayMI;
			JMenuItem ascendingNameMI;
			JMenuItem descendingNameMI;
			JMenuItem ascendingCostMI;
			JMenuItem descendingCostMI;
			JMenuItem ascendingActiveMI;
			JMenuItem descendingActiveMI;
	JMenuItem pasteMI;
	JMenuItem copyMI;
	JMenuItem cutMI;
	JMenuItem createListMI;
	JMenuItem createSeparatorMI;
	/**
	 * The character's chosen objects, created by the subclass through createSelectionList; every
	 * sort, paste and purchase writes into its object vector.
	 */
	GenericObjectList selectionList;

	/**
	 * The three calls must stay in this order: listeners need the widgets, and layout needs
	 * mainSplit.
	 */
	public AbilityPanel()
	{
		this.setLayout( new BorderLayout() );
		initWidgets();
		initListeners();
		layoutComponent();
	}

	/**
	 * With false, no widgets or listeners are built and every field stays null, so
	 * getSelectionList returns null unless the subclass fills the fields itself.
	 */
	public AbilityPanel( boolean useSkillMain )
	{
		this.setLayout( new BorderLayout() );
		if ( useSkillMain )
		{
			initWidgets();
			initListeners();
			layoutComponent();
		}
	}

	public GenericObjectList getSelectionList()
	{
		return selectionList;
	}

	/**
	 * Gets whether the panel is being used for equipment or not.
	 * @return Flag indicating whether the panel is being used for equipment or not.
	 */
	protected abstract boolean isEquipment();

	/**
	 * The returned flag is copied onto every object this panel adds, through setPower, next to the
	 * isEquipment flag.
	 */
	protected abstract boolean isPower();

	public abstract void reset();

	/**
	 * Requires initWidgets to have run first, since every field used here is created there.
	 */
	protected void initListeners()
	{
		// Sort by type, ascending. Top-level objects compare by display text. A child is compared
		// through its parent list. A child placed against its own parent returns a positive value,
		// so the child sorts after its parent. Two children of the same list compare by their own
		// display text. Children of different lists compare by parent display, with a blank name
		// counted as "List", and fall back to parent ID when those names match.
		ascendingDisplayMI.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ae )
			{
				Collections.sort( selectionList.getObjects(),
					new Comparator()
					{
						public int compare( Object o1, Object o2 )
						{
							if( o1 instanceof GenericObject && o2 instanceof GenericObject )
							{
								GenericObject go1 = (GenericObject) o1;
								GenericObject go2 = (GenericObject) o2;

								String name1 = go1.getDisplay();
								String name2 = go2.getDisplay();
								if(go1.getParentList()!=null)
								{
									String parentName1 = "";
									long parentID1 = go1.getParentList().getID();
									if(go1.getParentList().getDisplay().trim().length()>0)
										parentName1=go1.getParentList().getDisplay();
									else
										parentName1 = "List";

									if(go1.getParentList().equals(go2))
										return "z".compareTo("a");
									else if(go2.getParentList()!=null && go2.getParentList().equals(go1.getParentList()))
										return name1.compareTo(name2);
									else if(go2.getParentList()!=null)
									{
										String parentName2 = "";
										long parentID2 = go2.getParentList().getID();
										if(go2.getParentList().getDisplay().trim().length()>0)
											parentName2=go2.getParentList().getDisplay();
										else
											parentName2 = "List";
										if(parentName1.equals( parentName2 ) )
											return parentID1 < parentID2 ? -1 : ( parentID1 == parentID2 ? 0 : 1 );
										else
											return parentName1.compareTo( parentName2 );
									}
									else
										return compare(go1.getParentList(),go2);
								}
								else if(go2.getParentList() != null)
								{
									// go2 is go1's child, so a negative value keeps go1, the
									// parent, ahead of it.
									if(go2.getParentList().equals(go1))
										return "a".compareTo("z");
									else
										return compare(go1, go2.getParentList());
								}
								else
									return name1.compareTo( name2 );
							}
							else return o1.toString().compareTo( o2.toString() );
						}
					}
				);
				// Stored positions are rewritten to match the new vector order, so each object's
				// position equals its index after the sort.
				for( int n = 0; n < selectionList.getObjects().size(); n++ )
					( (GenericObject)selectionList.getObjects().get(n) ).setPosition( n );
				selectionList.setData(selectionList.getObjects());

				HeroDesigner.getActiveHero().setDirty( true );
			}
		} );

		// Sort by display, ascending. Each key is the object's column-2 text, prefixed with its
		// parent list's column-2 text when it has one. For example, a list keyed "Gadgets" sorts
		// before its child "Belt", keyed "GadgetsBelt", because a prefix compares lower.
		ascendingNameMI.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ae )
			{
				Collections.sort( selectionList.getObjects(),
					new Comparator()
					{
						public int compare( Object o1, Object o2 )
						{
							if( o1 instanceof GenericObject && o2 instanceof GenericObject )
							{
								GenericObject go1 = (GenericObject) o1;
								GenericObject go2 = (GenericObject) o2;

								String name1 = ((GenericObject)o1).getColumn2Output();
								String name2 = ((GenericObject)o2).getColumn2Output();
								if(go1.getParentList() != null)
									name1=go1.getParentList().getColumn2Output() + name1;
								if(go2.getParentList()!=null)
									name2=go2.getParentList().getColumn2Output() + name2;

								return name1.compareTo( name2 );
							}
							else return o1.toString().compareTo( o2.toString() );
						}
					}
				);
				for( int n = 0; n < selectionList.getObjects().size(); n++ )
					( (GenericObject)selectionList.getObjects().get(n) ).setPosition( n );
				selectionList.setData(selectionList.getObjects());

				HeroDesigner.getActiveHero().setDirty( true );
			}
		} );

		// Sort by real cost, ascending. Costs are cut to int before subtracting, so 3.7 and 3.2
		// both become 3 and compare equal. Children of one list compare by their own cost, and
		// children of different lists compare by their lists' costs. A child sorts after its own
		// parent, and is compared against any other top-level object through its list's cost.
		ascendingCostMI.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ae )
			{
				Collections.sort( selectionList.getObjects(),
					new Comparator()
					{
						public int compare( Object o1, Object o2 )
						{
							if( o1 instanceof GenericObject && o2 instanceof GenericObject )
							{
								GenericObject go1 = (GenericObject) o1;
								GenericObject go2 = (GenericObject) o2;

								double cost1 = go1.getRealCost();
								double cost2 = go2.getRealCost();

								if(go1.getParentList()!=null)
								{
									if(go2.getParentList()!=null)
									{
										if(go2.getParentList().equals(go1.getParentList()))
											return (int)cost1-(int)cost2;
										else
											return (int)go1.getParentList().getRealCost()-(int)go2.getParentList().getRealCost();
									}
									else if(go1.getParentList().equals(go2))
										return 1;
									else
										return (int)go1.getParentList().getRealCost()-(int)cost2;
								}
								else if(go2.getParentList()!=null)
								{
									if(go2.getParentList().equals(go1))
										return -1;
									else
										return (int)cost1-(int)go2.getParentList().getRealCost();
								}
								else return (int)cost1-(int)cost2;
							}
							else return o1.toString().compareTo( o2.toString() );
						}
					}
				);
				for( int n = 0; n < selectionList.getObjects().size(); n++ )
					( (GenericObject)selectionList.getObjects().get(n) ).setPosition( n );
				selectionList.setData(selectionList.getObjects());

				HeroDesigner.getActiveHero().setDirty( true );
			}
		} );

		// Same ordering rules as the real-cost sort, but using active cost for objects and for
		// parent lists.
		ascendingActiveMI.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ae )
			{
				Collections.sort( selectionList.getObjects(),
					new Comparator()
					{
						public int compare( Object o1, Object o2 )
						{
							if( o1 instanceof GenericObject && o2 instanceof GenericObject )
							{
								GenericObject go1 = (GenericObject) o1;
								GenericObject go2 = (GenericObject) o2;

								double cost1 = go1.getActiveCost();
								double cost2 = go2.getActiveCost();

								if(go1.getParentList()!=null)
								{
									if(go2.getParentList()!=null)
									{
										if(go2.getParentList().equals(go1.getParentList()))
											return (int)cost1-(int)cost2;
										else
											return (int)go1.getParentList().getActiveCost()-(int)go2.getParentList().getActiveCost();
									}
									else if(go1.getParentList().equals(go2))
										return 1;
									else
										return (int)go1.getParentList().getActiveCost()-(int)cost2;
								}
								else if(go2.getParentList()!=null)
								{
									if(go2.getParentList().equals(go1))
										return -1;
									else
										return (int)cost1-(int)go2.getParentList().getActiveCost();
								}
								else return (int)cost1-(int)cost2;
							}
							else return o1.toString().compareTo( o2.toString() );
						}
					}
				);
				for( int n = 0; n < selectionList.getObjects().size(); n++ )
					( (GenericObject)selectionList.getObjects().get(n) ).setPosition( n );
				selectionList.setData(selectionList.getObjects());

				HeroDesigner.getActiveHero().setDirty( true );
			}
		} );

		// Sort by type, descending. The casts swap o1 and o2, so the ascending logic runs on
		// reversed arguments and the result is reversed. The parent-and-child checks still make a
		// child of o2 return a positive value, so children stay after their list.
		descendingDisplayMI.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ae )
			{
				Collections.sort( selectionList.getObjects(),
					new Comparator()
					{
						public int compare( Object o1, Object o2 )
						{
							if( o1 instanceof GenericObject && o2 instanceof GenericObject )
							{
								GenericObject go2 = (GenericObject) o1;
								GenericObject go1 = (GenericObject) o2;

								String name1 = go1.getDisplay();
								String name2 = go2.getDisplay();
								if(go2.getParentList()!=null)
								{
									String parentName1 = "";
									long parentID1 = go2.getParentList().getID();
									if(go2.getParentList().getDisplay().trim().length()>0)
										parentName1=go2.getParentList().getDisplay();
									else
										parentName1 = "List";

									if(go2.getParentList().equals(go1))
										return "z".compareTo("a");
									else if(go1.getParentList()!=null && go1.getParentList().equals(go2.getParentList()))
										return name1.compareTo(name2);
									else if(go1.getParentList()!=null)
									{
										String parentName2 = "";
										long parentID2 = go1.getParentList().getID();
										if(go1.getParentList().getDisplay().trim().length()>0)
											parentName2=go1.getParentList().getDisplay();
										else
											parentName2 = "List";
										if(parentName1.equals( parentName2 ) )
											return parentID1 < parentID2 ? -1 : ( parentID1 == parentID2 ? 0 : 1 );
										else
											return parentName1.compareTo( parentName2 );
									}
									else
										return compare(go2.getParentList(),go1);
								}
								else if(go1.getParentList() != null)
								{
									if(go1.getParentList().equals(go2))
										return "a".compareTo("z");
									else
										return compare(go2, go1.getParentList());
								}
								else
									return name1.compareTo( name2 );
							}
							else return o1.toString().compareTo( o2.toString() );
						}
					}
				);
				for( int n = 0; n < selectionList.getObjects().size(); n++ )
					( (GenericObject)selectionList.getObjects().get(n) ).setPosition( n );
				selectionList.setData(selectionList.getObjects());

				HeroDesigner.getActiveHero().setDirty( true );
			}
		} );

		// Sort by display, descending. Keys are the parent text, then "a", then the object's own
		// text. Lists get "Z" appended, so a list sorts apart from a plain object with the same
		// text. A child compared directly with its own list returns a value that places it after
		// the list. The final comparison is name2 against name1, which gives the descending order.
		descendingNameMI.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ae )
			{
				Collections.sort( selectionList.getObjects(),
					new Comparator()
					{
						public int compare( Object o1, Object o2 )
						{
							if( o1 instanceof GenericObject && o2 instanceof GenericObject )
							{
								GenericObject go1 = (GenericObject) o1;
								GenericObject go2 = (GenericObject) o2;

								String name1 = go1.getColumn2Output();
								String name2 = go2.getColumn2Output();
								if(go1.getParentList() != null)
								{
									name1=go1.getParentList().getColumn2Output() + "a"+name1;
									if(go1.getParentList().equals(go2))
										return 1;
								}
								if(go2.getParentList()!=null)
								{
									name2=go2.getParentList().getColumn2Output() + "a"+name2;
									if(go2.getParentList().equals(go1))
										return -1;
								}

								if(go1 instanceof List)
									name1 = name1+"Z";
								if(go2 instanceof List)
									name2 = name2+"Z";

								return name2.compareTo( name1 );
							}
							else return o2.toString().compareTo( o1.toString() );
						}
					}
				);
				for( int n = 0; n < selectionList.getObjects().size(); n++ )
					( (GenericObject)selectionList.getObjects().get(n) ).setPosition( n );
				selectionList.setData(selectionList.getObjects());

				HeroDesigner.getActiveHero().setDirty( true );
			}

		} );

		// Sort by real cost, descending. This mirrors the ascending cost sort with the subtraction
		// reversed. A child compared with its own parent still returns 1, so it stays after its
		// list.
		descendingCostMI.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ae )
			{
				Collections.sort( selectionList.getObjects(),
					new Comparator()
					{
						public int compare(Object o1, Object o2)
						{
							if( o1 instanceof GenericObject && o2 instanceof GenericObject )
							{
								GenericObject go1 = (GenericObject)o1;
								GenericObject go2 = (GenericObject)o2;

								double cost1 = go1.getRealCost();
								double cost2 = go2.getRealCost();

								if(go1.getParentList() != null)
								{
									if(go2.getParentList()!=null)
									{
										if(go2.getParentList().equals(go1.getParentList()))
											return (int)cost2-(int)cost1;
										else
										{
											// Children of different lists are ranked by their
											// lists' real costs, each cut to int.
											cost1 = go1.getParentList().getRealCost();
											cost2 = go2.getParentList().getRealCost();
											return (int)cost2-(int)cost1;
										}
									}
									else if(go1.getParentList().equals(go2))
										return 1;
									else
										return (int)cost2-(int)go1.getParentList().getRealCost();
								}
								else if(go2.getParentList() != null)
								{
									if(go2.getParentList().equals(go1))
										return -1;
									else
										return (int)go2.getParentList().getRealCost()-(int)cost1;
								}
								else
									return (int)cost2 - (int)cost1;
							}
							else return o2.toString().compareTo(o1.toString());
						}
					}
				);
				for( int n = 0; n < selectionList.getObjects().size(); n++ )
					( (GenericObject)selectionList.getObjects().get(n) ).setPosition( n );
				selectionList.setData(selectionList.getObjects());

				HeroDesigner.getActiveHero().setDirty( true );
			}
		} );

		// Same as the descending real-cost sort, but using active cost.
		descendingActiveMI.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ae )
			{
				Collections.sort( selectionList.getObjects(),
					new Comparator()
					{
						public int compare(Object o1, Object o2)
						{
							if( o1 instanceof GenericObject && o2 instanceof GenericObject )
							{
								GenericObject go1 = (GenericObject)o1;
								GenericObject go2 = (GenericObject)o2;

								double cost1 = go1.getActiveCost();
								double cost2 = go2.getActiveCost();

								if(go1.getParentList() != null)
								{
									if(go2.getParentList()!=null)
									{
										if(go2.getParentList().equals(go1.getParentList()))
											return (int)cost2-(int)cost1;
										else
										{
											cost1 = go1.getParentList().getActiveCost();
											cost2 = go2.getParentList().getActiveCost();
											return (int)cost2-(int)cost1;
										}
									}
									else if(go1.getParentList().equals(go2))
										return 1;
									else
										return (int)cost2-(int)go1.getParentList().getActiveCost();
								}
								else if(go2.getParentList() != null)
								{
									if(go2.getParentList().equals(go1))
										return -1;
									else
										return (int)go2.getParentList().getActiveCost()-(int)cost1;
								}
								else
									return (int)cost2 - (int)cost1;
							}
							else return o2.toString().compareTo(o1.toString());
						}
					}
				);
				for( int n = 0; n < selectionList.getObjects().size(); n++ )
					( (GenericObject)selectionList.getObjects().get(n) ).setPosition( n );
				selectionList.setData(selectionList.getObjects());

				HeroDesigner.getActiveHero().setDirty( true );
			}
		} );

		// Replaces selectionList's paste behaviour. The pasted object gets the panel's flags and
		// is added at the end of the current data. If the copy buffer fails to clone, or holds an
		// Adder, the paste stops with no message.
		selectionList.setPasteAction( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					// Each paste inserts its own copy, so the buffer can be pasted again.
					GenericObject pasting;
					try
					{
						pasting = (GenericObject)HeroDesigner.getCopyBuffer().clone();
					}
					catch(CloneNotSupportedException cnse)
					{
						return;
					}

					if(pasting instanceof Adder)
						return;

					// resetID is called on the copy here and on each cloned child below, so the
					// pasted objects are not left with the IDs of their source.
					pasting.resetID();
					int pos = selectionList.getInsertionIndex();
					if (selectionList.insertBefore && pos > 0)
						pos--;
					Vector objects = new Vector();
					// A pasted List is emptied, and its former children are cloned one by one onto
					// it below, so it ends up owning fresh children. A child that fails to clone
					// is silently left out.
					if(pasting instanceof List)
					{
						List list = (List)pasting;
						objects = list.getObjects();
						list.setObjects( new Vector() );
					}
					pasting.setIsEquipment( isEquipment() );
					pasting.setPower( isPower() );
					for(int n = 0; n < objects.size(); n++)
					{
						try
						{
							GenericObject clone = (GenericObject)((GenericObject)objects.elementAt(n)).clone();
							clone.resetID();
							clone.setParent( (List)pasting );
							clone.setIsEquipment( isEquipment() );
							clone.setPower( isPower() );
							((List)pasting).addObject(clone);
						}
						catch(CloneNotSupportedException cnse)
						{
						}
					}
					selectionList.addObject( pasting );
					selectionList.checkIndices();

					HeroDesigner.getActiveHero().setDirty( true );
				}
			}
		);

		// The three Edit items share selectionList's actions, including the paste action just
		// installed.
		pasteMI.addActionListener( selectionList.getPasteAction() );
		copyMI.addActionListener( selectionList.getCopyAction() );
		cutMI.addActionListener( selectionList.getCutAction() );
		editMenu.addMenuListener( new MenuListener()
		{
			public void menuCanceled( MenuEvent me )
			{
			}

			public void menuDeselected( MenuEvent me )
			{
			}

			// Paste is re-checked each time the Edit menu opens, because the copy buffer can
			// change outside this panel.
			public void menuSelected( MenuEvent me )
			{
				pasteMI.setEnabled( selectionList.checkPaste() );
			}
		} );

		selectionList.addSelectionListener( selectionList.new SelectionListener()
			{
				public void selectionChanged( GenericObject o )
				{
					// Copy and cut are off when nothing is selected or an Adder is selected.
					if( o == null || o instanceof Adder )
					{
						copyMI.setEnabled( false );
						cutMI.setEnabled( false );
					}
					else
					{
						copyMI.setEnabled( true );
						cutMI.setEnabled( true );
					}
				}
			}
		);

		createListMI.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ae )
			{
				// The new list is stamped with the panel's flags before the dialog edits it, and
				// is added only if the dialog's OK button was clicked.
				List list = new List("");
				list.setIsEquipment( isEquipment() );
				list.setPower( isPower() );
				ListDialog list2 = new ListDialog( list , true );
				list2.setLocationRelativeTo( AbilityPanel.this );
				list2.setVisible(true);
				if (list2.okButtonClicked)
				{
					selectionList.addObject(list);
				}
			}
		} );

		createSeparatorMI.addActionListener( new ActionListener() {

			public void actionPerformed( ActionEvent e ) {
				// A separator is a List whose display and alias are one space. The type sort
				// treats that trimmed-empty name as "List". Unlike New List, no equipment or power
				// flag is set on it.
				List list = new List( "" );
				list.setDisplay( " " );
				list.setAlias( " " );
				selectionList.addObject( list );
			}
		} );

		availableList.addMouseListener( new AvailableListMouseListener( this ) );
		// Buys the selected item, with the same steps as AvailableListMouseListener but without
		// its mouse checks. Lists in this tree are skipped. FloatingLocation and FixedLocation are
		// refused with a popup unless selectionList already holds an object with ID
		// "TELEPORTATION".
		availableList.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				if(availableList.getSelection() != null)
				{
					if(availableList.getSelection() instanceof List)
						return;
					if(!(availableList.getSelection() instanceof FloatingLocation) && !(availableList.getSelection() instanceof FixedLocation) ||
							GenericObject.findObjectByID(selectionList.getObjects(),"TELEPORTATION")!=null)
					{
						try
						{
							GenericObject generic = (GenericObject)availableList.getSelection().clone();

							generic.setDisplayActiveCost(HeroDesigner.getInstance().getPrefs().displayActivePoints());

							// The duplicate warning applies only to exclusive items, and only when
							// the preference is on. An existing object matches on XMLID. If it is
							// a Maneuver, the display text must match too; otherwise the new item
							// must not be a Maneuver. Answering anything but Yes cancels the
							// purchase, and Yes stops the scan at the first match.
							if(generic.isExclusive() && HeroDesigner.getInstance().getPrefs().warnOnMultiple())
							{
								Vector objs = selectionList.getObjects();
								for(int n = 0; n < objs.size(); n++)
								{
									GenericObject test = (GenericObject)objs.elementAt(n);
									if(test.getXMLID().equals( generic.getXMLID() ))
									{
										if(test instanceof Maneuver ?
												test.getDisplay().equals(generic.getDisplay()) :
												!(generic instanceof Maneuver))
										{
											if( JOptionPane.showConfirmDialog( availableList, generic + " has already been assigned to this character.\nAre you sure you want to purchase it again?",
													"Duplicate Purchase", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
												return;
											else break;
										}
									}
								}
							}
							// The new ID is the current time in milliseconds plus a random 0 to
							// 999.
							generic.setID(System.currentTimeMillis()+(int)(Math.random()*1000));
							generic.setIsEquipment( isEquipment() );
							generic.setPower( isPower() );
							generic.setParent(selectionList.getInsertionParent());
							// The builder dialog is always created. When showBuildDialog is false
							// it is disposed unseen, and the object is added as cloned. When the
							// dialog is shown, the object is added only if OK was clicked.
							GenericDialog genBuilder = generic.getDialog( true, isPower() );
							if(generic.showBuildDialog())
							{
								genBuilder.setLocationRelativeTo(HeroDesigner.getInstance());
								genBuilder.setVisible(true);
								if(genBuilder.okButtonClicked)
								{
									selectionList.addObject(generic);
									HeroDesigner.getActiveHero().setDirty( true );
								}
								genBuilder.dispose();
							}
							else
							{
								genBuilder.dispose();
								selectionList.addObject(generic);
								HeroDesigner.getActiveHero().setDirty( true );
							}
						}
						catch(CloneNotSupportedException cnse)
						{
						}
					}
					else
						PopupMessage.getInstance( HeroDesigner.getInstance(), availableList, "You must purchase Teleportation before you can purchase this Power", false ).setVisible( true );
				}
			}
		} );

		// Adds a copy of the selected prefab at the top level, because the parent is cleared. The
		// Teleportation rule is checked first, the same as for the available list.
		availablePrefabs.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				if(availablePrefabs.getSelection() != null)
				{
					if((availablePrefabs.getSelection() instanceof FloatingLocation || availablePrefabs.getSelection() instanceof FixedLocation) &&
							GenericObject.findObjectByID(selectionList.getObjects(),"TELEPORTATION")==null)
					{
						PopupMessage.getInstance( HeroDesigner.getInstance(), availablePrefabs, "You must purchase Teleportation before you can purchase this Power", false ).setVisible( true );
						return;
					}
					try
					{
						GenericObject generic = (GenericObject)availablePrefabs.getSelection().clone();
						generic.setDisplayActiveCost(HeroDesigner.getInstance().getPrefs().displayActivePoints());
						generic.setParent(null);
						// For a prefab List, the child vector is copied before the list is
						// emptied, so the loop can read the old children while new clones are
						// appended. Nested Lists are dropped, and only direct children are kept.
						if(generic instanceof List)
						{
							List list = (List)generic;
							Vector objects = (Vector)list.getObjects().clone();
							list.setObjects( new Vector() );
							for(int n = 0; n < objects.size(); n++)
							{
								GenericObject genericInList = (GenericObject)objects.elementAt(n);
								if(genericInList instanceof List)
									continue;
								GenericObject clone = (GenericObject)genericInList.clone();
								clone.setParent(list);
								clone.setIsEquipment( isEquipment() );
								clone.setPower( isPower() );
								list.getObjects().addElement(clone);
							}
						}
						generic.setIsEquipment( isEquipment() );
						generic.setPower( isPower() );
						selectionList.addObject(generic);
						// The added prefab is selected, found by its index in the object vector.
						selectionList.setSelectedIndex(selectionList.getObjects().indexOf(generic), false);
						HeroDesigner.getActiveHero().setDirty( true );
					}
					catch(CloneNotSupportedException cnse)
					{
					}
				}
			}
		} );

		availablePrefabs.addMouseListener( new PrefabMouseListener( this ) );

		// Keeps the prefab buttons in step with the tree selection. Define is enabled only when
		// the selection has non-blank notes. Select is enabled for any non-List, and for a List
		// with no nested List. Both buttons are disabled when nothing is selected.
		availablePrefabs.setTreeListener( new TreeSelectionListener()
		{
			public void valueChanged( TreeSelectionEvent e )
			{
				if( availablePrefabs.getSelection() != null )
				{
					if( !( availablePrefabs.getSelection() instanceof List ) )
					{
						GenericObject generic = (GenericObject)availablePrefabs.getSelection();
						if( generic.getNotes() != null && generic.getNotes().trim().length() > 0 )
							availablePrefabs.defineBtn.setEnabled( true );
						else
							availablePrefabs.defineBtn.setEnabled( false );
						availablePrefabs.selectBtn.setEnabled( true );
					}
					else
					{
						GenericObject generic = (GenericObject)availablePrefabs.getSelection();
						if( generic.getNotes() != null && generic.getNotes().trim().length() > 0 )
							availablePrefabs.defineBtn.setEnabled( true );
						else
							availablePrefabs.defineBtn.setEnabled( false );

						List list = (List)generic;
						for( int n = 0; n < list.getObjects().size(); n++ ) {
							if( list.getObjects().elementAt( n ) instanceof List ) {
								availablePrefabs.selectBtn.setEnabled( false );
								return;
							}
						}
						availablePrefabs.selectBtn.setEnabled( true );
					}
				}
				else {
					availablePrefabs.defineBtn.setEnabled( false );
					availablePrefabs.selectBtn.setEnabled( false );
				}
			}
		} );
	}

	protected abstract Vector getObjects();

	/**
	 * Gets the list of available objects of the given type.
	 * @return The list of available objects of the given type.
	 */
	protected abstract Vector getAvailableObjects();

	/**
	 * Gets the list of available prefabs of the given type.
	 * @return The list of available prefabs of the given type.
	 */
	protected abstract Vector getAvailablePrefabs();

	/**
	 * Creates an empty instace of this panel's main list.
	 * @return An empty instace of this panel's main list.
	 */
	protected abstract GenericObjectList createSelectionList();

	protected abstract String getAvailableLabel();

	protected void initWidgets() {
		// Created first, because the desktop, the menu bar and every listener refer to it.
		selectionList = createSelectionList();
		availableList = new SelectionList( getAvailableObjects() );
		availablePrefabs = new SelectionList( getAvailablePrefabs(), true );
		availableTab = new JTabbedPane();
		availableTab.addTab( getAvailableLabel(), availableList );
		availableTab.addTab( "Prefabs", availablePrefabs );
		desktop = new JDesktopPane();
		desktop.add( selectionList );
		try
		{
			// If the maximize request is vetoed, the stack trace is printed and setup continues.
			selectionList.setMaximum( true );
		}
		catch( PropertyVetoException pve )
		{
			pve.printStackTrace();
		}
		mainSplit = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, true, desktop, availableTab );
		// The divider starts 440 pixels from the left edge.
		mainSplit.setDividerLocation( 440 );

		menuBar = new JMenuBar();
		editMenu = new JMenu( "Edit" );
		cutMI = new JMenuItem( "Cut" );
		// Cut, copy and paste start disabled, and are enabled later by the selection listener and
		// the Edit menu listener.
		cutMI.setEnabled( false );
		editMenu.add( cutMI );
		copyMI = new JMenuItem( "Copy" );
		copyMI.setEnabled( false );
		editMenu.add( copyMI );
		pasteMI = new JMenuItem( "Paste" );
		pasteMI.setEnabled( false );
		editMenu.add( pasteMI );
		sortMenu = new JMenu( "Sorting" );
		   ascendingMenu = new JMenu( "Ascending" );
		   descendingMenu = new JMenu( "Descending" );
	    sortMenu.add( ascendingMenu );
	    sortMenu.add( descendingMenu );
	       ascendingDisplayMI = new JMenuItem( "by Type" );
	    ascendingMenu.add( ascendingDisplayMI );
	       ascendingNameMI = new JMenuItem( "by Display" );
	    ascendingMenu.add( ascendingNameMI );
	       descendingDisplayMI = new JMenuItem( "by Type" );
	    descendingMenu.add( descendingDisplayMI );
	       descendingNameMI = new JMenuItem( "by Display" );
	    descendingMenu.add( descendingNameMI );
	       ascendingCostMI = new JMenuItem( "by Real Cost" );
	    ascendingMenu.add( ascendingCostMI );
	       ascendingActiveMI = new JMenuItem( "by Active Cost" );
	    ascendingMenu.add( ascendingActiveMI );
	       descendingCostMI = new JMenuItem( "by Real Cost" );
	    descendingMenu.add( descendingCostMI );
	       descendingActiveMI = new JMenuItem( "by Active Cost" );
	    descendingMenu.add( descendingActiveMI );
		listMenu = new JMenu( "List" );
		createListMI = new JMenuItem( "New List..." );
		createSeparatorMI = new JMenuItem( "New Separator" );
		listMenu.add( createListMI );
		listMenu.add( createSeparatorMI );

		menuBar.add( editMenu );
		menuBar.add( listMenu );
		menuBar.add(sortMenu);

		// The menu bar belongs to the selectionList frame, not to this panel.
		selectionList.setJMenuBar( menuBar );
	}

	protected void layoutComponent()
	{
		add( mainSplit, BorderLayout.CENTER );
	}

	protected void updatePrefabs()
	{
		// Reloads the prefab tab from the subclass hook, so prefab changes show without rebuilding
		// the panel.
		availablePrefabs.setAvailableList( getAvailablePrefabs() );
	}

	/**
	 * Also refreshes paste, since the total update can change what may be pasted, and the prefabs
	 * list, as DisadsPanel does.
	 */
	public void updateTotal()
	{
		selectionList.updateTotal();
		pasteMI.setEnabled( selectionList.checkPaste() );
		updatePrefabs();
	}
}
