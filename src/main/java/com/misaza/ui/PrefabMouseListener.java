/*
 * Adds a prefab on a double-click in the prefab tab. List prefabs are ignored here, and location
 * powers are refused with a popup until selectionList holds an object with ID "TELEPORTATION". The
 * chosen prefab is cloned, placed at the top level, added to selectionList and selected, and the
 * active hero is marked dirty.
 */
package com.misaza.ui;

import com.misaza.HeroDesigner;
import com.misaza.objects.GenericObject;
import com.misaza.objects.List;
import com.misaza.objects.powers.FixedLocation;
import com.misaza.objects.powers.FloatingLocation;
import com.misaza.ui.widgets.PopupMessage;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

class PrefabMouseListener extends MouseAdapter {

	private final AbilityPanel prefabPanel;

	PrefabMouseListener( AbilityPanel prefabPanel ) {
		this.prefabPanel = prefabPanel;
	}

	public void mouseClicked( MouseEvent e ) {
		// Only a double-click with something selected does anything; the mouse button is not
		// checked.
		if( e.getClickCount() == 2 && prefabPanel.availablePrefabs.getSelection() != null ) {
			if( prefabPanel.availablePrefabs.getSelection() instanceof List ) {
				return;
			}

			if( ( prefabPanel.availablePrefabs.getSelection() instanceof FloatingLocation ||
					prefabPanel.availablePrefabs.getSelection() instanceof FixedLocation ) &&
					GenericObject.findObjectByID(prefabPanel.selectionList.getObjects(), "TELEPORTATION") == null ) {
				PopupMessage.getInstance( HeroDesigner.getInstance(), prefabPanel.availablePrefabs,
						"You must purchase Teleportation before you can purchase this Power", false ).setVisible( true );
				return;
			}
			try {
				GenericObject generic = (GenericObject)prefabPanel.availablePrefabs.getSelection().clone();
				generic.setDisplayActiveCost( HeroDesigner.getInstance().getPrefs().displayActivePoints() );
				// Clearing the parent places the copy at the top level instead of inside the
				// prefab's source list.
				generic.setParent( null );
				if( generic instanceof List ) {
					List list = (List)generic;
					Vector objects = (Vector)list.getObjects().clone();
					list.setObjects( new Vector() );
					for( int n = 0; n < objects.size(); n++ ) {
						GenericObject genericInList = (GenericObject)objects.elementAt( n );
						if( genericInList instanceof List )
							continue;
						GenericObject clone = (GenericObject)genericInList.clone();
						clone.setParent( list );
						clone.setIsEquipment( prefabPanel.isEquipment() );
						clone.setPower( prefabPanel.isPower() );
						list.getObjects().addElement( clone );
					}
				}
				prefabPanel.selectionList.addObject( generic );
				// Selects the new copy by its index in the object vector.
				prefabPanel.selectionList.setSelectedIndex( prefabPanel.selectionList.getObjects().indexOf( generic ), false );
				HeroDesigner.getActiveHero().setDirty( true );
			}
			catch( CloneNotSupportedException cnse ) {}
		}
	}
}
