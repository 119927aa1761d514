/*
 * Shows the base modifier dialog for a UsableOnOthers modifier, with its display label and text
 * field hidden.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.GenericObject;
import com.misaza.objects.modifiers.UsableOnOthers;

public class UOODialog extends ModifierDialog
{

	public UOODialog( UsableOnOthers others, boolean modal, GenericObject object )
	{
		super( others, modal, object );
	}
	
	protected void initWidgets()
	{
		super.initWidgets();

		displayLbl.setVisible(false);
		displayTF.setVisible(false);
		
	}

}
