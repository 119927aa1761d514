/*
 * When the LevelTF component loses focus, clears both held-button flags so setCurrent fires Level
 * events again.
 */
package com.misaza.ui.widgets;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusResetListener extends FocusAdapter
{
	private final LevelTF levelTF;

	FocusResetListener(LevelTF levelTF)
	{
		this.levelTF = levelTF;
	}

	public void focusLost(FocusEvent e)
	{
		levelTF.incMouseDown=false;
		levelTF.decMouseDown=false;
	}
}
