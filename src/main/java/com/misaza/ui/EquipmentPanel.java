/*
 * Equipment tab of the ability editor. It gives AbilityPanel an EquipmentList, the active hero's
 * equipment vector and the template's powers list, and adds a Power Frameworks menu. Each menu
 * item builds a new Multipower, Elemental Control or Variable Power Pool and shows its dialog. The
 * object goes to EquipmentList.addObject only when the dialog was confirmed, so frameworks pass
 * the same campaign-rule checks as ordinary equipment.
 */
package com.misaza.ui;

import com.misaza.HeroDesigner;
import com.misaza.objects.ElementalControl;
import com.misaza.objects.Multipower;
import com.misaza.objects.VariablePowerPool;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.dialog.MultipowerDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * EquipmentPanel is the GUI panel that allows the user to manage a character's
 * equipment.
 */
public class EquipmentPanel extends AbilityPanel {
	private JMenuItem elementalControlMI;

	// menus
	private JMenu	powerFrameworksMenu;

	private JMenuItem	multipowerMI;
	private JMenuItem	vppMI;

	protected GenericObjectList createSelectionList() {
		return new EquipmentList();
	}

	protected String getAvailableLabel() {
		return "Equipment";
	}

	/**
	 * The choices offered are the template's whole powers list, not a separate equipment
	 * catalogue; prefabs come from getAvailablePrefabs.
	 */
	protected Vector getAvailableObjects() {
		return HeroDesigner.getInstance().getActiveTemplate().getPowers();
	}

	protected Vector getAvailablePrefabs() {
		// return available equipment
		return HeroDesigner.getInstance().getPrefabEquipment();
	}

	protected Vector getObjects() {
		return HeroDesigner.getActiveHero().getEquipment();
	}

	/**
	 * The listeners use the menu items created in initWidgets, so initWidgets must have run before
	 * this method.
	 */
	protected void initListeners() {
		super.initListeners();

		multipowerMI.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {
				Multipower mpo = new Multipower( "Multipower" );
				MultipowerDialog md = new MultipowerDialog( mpo, true );
				md.setLocationRelativeTo( EquipmentPanel.this );
				md.setVisible( true );
				// okButtonClicked is read as soon as setVisible returns, so it reflects the user's
				// choice only if the dialog blocks until it is closed.
				if ( md.okButtonClicked ) {
					selectionList.addObject( mpo );
				}
			}
		} );

		elementalControlMI.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {
				ElementalControl ec = new ElementalControl( "Elemental Control" );
				GenericDialog dialog = ec.getDialog( true, true );
				dialog.setLocationRelativeTo( EquipmentPanel.this );
				dialog.setVisible( true );
				if ( dialog.okButtonClicked ) {
					selectionList.addObject( ec );
				}
			}
		} );

		vppMI.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {
				VariablePowerPool vpp = new VariablePowerPool( "Variable Power Pool" );
				GenericDialog dialog = vpp.getDialog( true, true );
				dialog.setLocationRelativeTo( EquipmentPanel.this );
				dialog.setVisible( true );
				if ( dialog.okButtonClicked ) {
					selectionList.addObject( vpp );
				}
			}
		} );

	}

	/**
	 * widgets
	 */
	protected void initWidgets() {
		super.initWidgets();

		powerFrameworksMenu = new JMenu( "Power Frameworks" );

		multipowerMI = new JMenuItem( "New Multipower..." );
		elementalControlMI = new JMenuItem( "New Elemental Control..." );
		vppMI = new JMenuItem( "New Variable Power Pool..." );

		powerFrameworksMenu.add( multipowerMI );
		powerFrameworksMenu.add( elementalControlMI );
		powerFrameworksMenu.add( vppMI );

		// menuBar is inherited, and the framework menu is appended after whatever
		// super.initWidgets put there.
		menuBar.add( powerFrameworksMenu );
	}

	protected boolean isEquipment() {
		return true;
	}

	protected boolean isPower() {
		return true;
	}

	protected void checkIndices() {
		selectionList.checkIndices();
	}

	/**
	 * Rebinds both lists to the current active hero and template, because EquipmentList kept the
	 * equipment vector it was given when constructed.
	 */
	public void reset() {
		selectionList.setData( HeroDesigner.getActiveHero().getEquipment() );
		availableList.setAvailableList( HeroDesigner.getActiveTemplate()
				.getPowers() );
	}
}
