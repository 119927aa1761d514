/*
 * Repeats the increment while the button is held. Each pass rereads the field and adds one, then
 * stops above max or on bad text. Otherwise it runs IncStepTask on the event thread.
 */
package com.misaza.ui.widgets;

import javax.swing.SwingUtilities;

class IncLevelRepeatThread extends Thread
{
	final IncMouseListener mouseListener;

	IncLevelRepeatThread(IncMouseListener mouseListener)
	{
		this.mouseListener = mouseListener;
	}

	public void run()
	{
		int ct=0;
		while (mouseListener.levelTF.incMouseDown)
		{
			try
			{
				// Waits 1000 ms first, then 500 ms ten times, 200 ms forty times, then 100 ms.
				sleep(ct==0?1000:ct>50?100:ct>10?200:500);
				ct++;
				if (!mouseListener.levelTF.incMouseDown) return;
				mouseListener.current = Integer.parseInt(mouseListener.levelTF.tf.getText());
				mouseListener.current++;
				if (mouseListener.current>mouseListener.levelTF.max) return;
				SwingUtilities.invokeAndWait(new IncStepTask(this));
			}
			catch(Exception e){return;}
		} // while this.incMouseDown
	} // run/0
} // Class IncLevelRepeatThread
