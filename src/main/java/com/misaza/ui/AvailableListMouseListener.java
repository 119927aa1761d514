/*
 * Buys an item from the available list on a double left-click or on any click with another button.
 * The steps match AbilityPanel's available-list action: List entries are ignored, location powers
 * need an object with ID "TELEPORTATION" first, an optional duplicate prompt is shown, and then
 * the clone is stamped and added to selectionList. A click with another button first selects the
 * row under the pointer. It also skips the builder dialog, so the item is added as cloned.
 */
package com.misaza.ui;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.objects.martialarts.Maneuver;
import com.misaza.objects.powers.FixedLocation;
import com.misaza.objects.powers.FloatingLocation;
import com.misaza.ui.dialog.GenericDialog;
import com.misaza.ui.widgets.PopupMessage;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Mouse listener for available ability and power panel lists.
 */
class AvailableListMouseListener extends MouseAdapter {

	private final AbilityPanel panel;

	AvailableListMouseListener( AbilityPanel panel ) {
		this.panel = panel;
	}

	/**
	 * {@inheritDoc}
	 */
	public void mouseClicked( MouseEvent e ) {
		if( e.getClickCount() >= 2 || e.getButton() != MouseEvent.BUTTON1 ) {
			if( e.getButton() != MouseEvent.BUTTON1 )
				panel.availableList.listTree.setSelectionRow( panel.availableList.listTree.getRowForLocation( (int)e.getPoint().getX(), (int)e.getPoint().getY() ) );
			if( panel.availableList.getSelection() == null )
				return;

			if( panel.availableList.getSelection() instanceof List )
				return;

			if( !(
				(
					panel.availableList.getSelection() instanceof FloatingLocation ||
					panel.availableList.getSelection() instanceof FixedLocation
				) &&
				GenericObject.findObjectByID( panel.selectionList.getObjects(), "TELEPORTATION" ) == null
			) )
			{
				try
				{
					GenericObject generic = (GenericObject)panel.availableList.getSelection().clone();

					generic.setDisplayActiveCost( HeroDesigner.getInstance().getPrefs().displayActivePoints() );

					if( generic.isExclusive() && HeroDesigner.getInstance().getPrefs().warnOnMultiple() ) {
						Vector objs = panel.selectionList.getObjects();
						for( int n = 0; n < objs.size(); n++ ) {
							GenericObject test = (GenericObject)objs.elementAt( n );
							if( test.getXMLID().equals( generic.getXMLID() ) ) {
								if( test instanceof Maneuver ?
									test.getDisplay().equals( generic.getDisplay() ) :
									!( generic instanceof Maneuver ) ) {
									if( JOptionPane.showConfirmDialog( panel.availableList, generic + " has already been assigned to this character.\nAre you sure you want to purchase it again?",
											"Duplicate Purchase", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
										return;
									else break;
								}
							}
						}
					}
					// ID is the current time in milliseconds plus a random 0 to 999. The parent
					// comes from selectionList's insertion point.
					generic.setID( System.currentTimeMillis() + (int)( Math.random() * 1000 ) );
					generic.setParent( panel.selectionList.getInsertionParent() );
					generic.setIsEquipment( panel.isEquipment() );
					generic.setPower( panel.isPower() );
					GenericDialog genBuilder = generic.getDialog( true, panel.isPower() );
					// If an item has no builder dialog, only an error message is shown and nothing
					// is added.
					if( genBuilder == null )
						JOptionPane.showMessageDialog( panel,
								generic.toString() + " has not had an assignment dialog implemented yet.",
								"Under Construction", JOptionPane.ERROR_MESSAGE );
					else {
						// The dialog opens only for the left button; the object is then added only
						// if OK is clicked. Any other button disposes the dialog and adds the
						// object directly.
						if( generic.showBuildDialog() && e.getButton() == MouseEvent.BUTTON1 ) {
							genBuilder.setLocationRelativeTo( HeroDesigner.getInstance() );
							genBuilder.setVisible( true );
							if( genBuilder.okButtonClicked ) {
								panel.selectionList.addObject( generic );
								HeroDesigner.getActiveHero().setDirty( true );
							}
							genBuilder.dispose();
						}
						else {
							genBuilder.dispose();
							panel.selectionList.addObject( generic );
							HeroDesigner.getActiveHero().setDirty( true );
						}
					}
				}
				catch(CloneNotSupportedException cnse)
				{
				}
			}
			else
				PopupMessage.getInstance( HeroDesigner.getInstance(), panel.availableList,
						"You must purchase Teleportation before you can purchase this Power", false ).setVisible( true );
		}
	}
}
