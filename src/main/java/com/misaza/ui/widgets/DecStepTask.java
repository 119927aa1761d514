/*
 * Runnable that pushes the decrement listener's current value into its LevelTF through setCurrent.
 */
package com.misaza.ui.widgets;

class DecStepTask implements Runnable
{
	private final DecLevelRepeatThread repeater;

	DecStepTask(DecLevelRepeatThread repeater)
	{
		this.repeater = repeater;
	}

	public void run()
	{
		repeater.mouseListener.levelTF.setCurrent(repeater.mouseListener.current);
	}
} // Class DecStepTask
