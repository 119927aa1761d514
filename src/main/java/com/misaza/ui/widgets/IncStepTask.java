/*
 * Runnable that pushes the increment listener's current value into its LevelTF through setCurrent.
 */
package com.misaza.ui.widgets;

class IncStepTask implements Runnable
{
	private final IncLevelRepeatThread repeater;

	IncStepTask(IncLevelRepeatThread repeater)
	{
		this.repeater = repeater;
	}

	public void run()
	{
		repeater.mouseListener.levelTF.setCurrent(repeater.mouseListener.current);
	}
} // Class IncStepTask
