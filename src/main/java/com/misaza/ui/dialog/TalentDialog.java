package com.misaza.ui.dialog;

import com.misaza.objects.talents.Talent;

/**
 *		A dialog to allow the creation and modification of talents.
 */
public class TalentDialog extends GenericDialog
{
	protected Talent	talent;


	public TalentDialog( Talent talent, boolean cloned, boolean ro_dialog )
	{
		super( talent, cloned, ro_dialog );
		// Set before init() so any overridden setup method reads this talent.
		this.talent = talent;

		init();
	}

}
