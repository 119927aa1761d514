/*
 * Edits a perk with the generic dialog's behaviour: it keeps the perk in a typed field, calls
 * init(), and every override only defers to the parent.
 */
package com.misaza.ui.dialog;

import com.misaza.objects.perks.Perk;

public class PerkDialog extends GenericDialog {
	protected Perk perk;
	public PerkDialog(Perk perk, boolean newObject, boolean allowRemove) {
		super(perk, newObject, allowRemove);
		this.perk = perk;
		init();
	}
	protected void initWidgets() {
		super.initWidgets();
	}
	protected void initListeners() {
		super.initListeners();
	}
	public void updateValues() {
		super.updateValues();
	}
}
