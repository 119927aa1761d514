/*
 * Opens a non-modal dialog for a disadvantage and, after init(), hides the add-modifier button and
 * the name label and field.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.disads.Disadvantage;

public class DisadDialog extends GenericDialog
	{
	protected Disadvantage disad;

	public DisadDialog(Disadvantage disad,boolean edit)
		{
		super(disad,edit,false);
		this.disad=disad;
		init();
		addModifierBtn.setVisible(false);
		nameLbl.setVisible(false);
		nameTF.setVisible(false);
		}
	}
