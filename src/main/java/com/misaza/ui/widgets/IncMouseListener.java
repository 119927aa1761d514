/*
 * Press sets LevelTF's increment-held flag and starts a repeat thread unless one is still alive;
 * release clears the flag and reports the level.
 */
package com.misaza.ui.widgets;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class IncMouseListener extends MouseAdapter
{
	Thread runner;
	int current;

	final LevelTF levelTF;

	IncMouseListener(LevelTF levelTF)
	{
		this.levelTF = levelTF;
	}

	public void mousePressed(MouseEvent e)
	{
		levelTF.incMouseDown=true;
		if (runner==null || !runner.isAlive())
		{
			runner=new IncLevelRepeatThread(this);
			runner.start();
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		levelTF.incMouseDown=false;
		// Passing holder-1 as the old value keeps old and new unequal, so the event is not skipped
		// as unchanged.
		levelTF.firePropertyChange("Level",levelTF.holder-1,levelTF.holder);
	}

}
