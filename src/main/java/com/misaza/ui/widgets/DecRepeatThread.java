/*
 * The first 0.25 step comes after 1 s, the next ten 500 ms apart, then one every 200 ms; a step
 * below min or any exception ends the thread, and invokeAndWait blocks so listener.check is used
 * before it is overwritten.
 */
package com.misaza.ui.widgets;

import javax.swing.SwingUtilities;

// keeps stepping the value down while the button is held down
class DecRepeatThread extends Thread
{
    final DecButtonMouseListener listener;
    DecRepeatThread(DecButtonMouseListener l){listener = l;}

    public void run()
    {
        int i = 0;
        while(listener.fractionTF.decMouseDown)
        {
            try
            {
                if(i == 0) sleep(1000L);
                else if(i > 10) sleep(200L);
                else if(i > 50) sleep(100L);
                else sleep(500L);
                i++;
                // Re-checked after sleeping so a release during the wait adds no step.
                if(listener.fractionTF.decMouseDown == false) return;
                listener.check = listener.fractionTF.current - .25;
                if(listener.check >= listener.fractionTF.min)
                {
                    SwingUtilities.invokeAndWait(new DecStepRunnable(this));
                }
                else return;
            }
            catch(Exception ex){return;}
        }
    }

}
