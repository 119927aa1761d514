/*
 * Shows a GenericObject in the shared GenericDialog form, built through init() after construction.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.GenericObject;

public class GenericObjectDialog extends GenericDialog
{
	
	public GenericObjectDialog(GenericObject object, boolean isNew, boolean viewOnly)
	{
		super(object, isNew, viewOnly);
		
		init();
	}

}
