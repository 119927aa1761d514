/*
 * On the event thread, sets the field to the repeat thread's precomputed check value.
 */
package com.misaza.ui.widgets;

class DecStepRunnable implements Runnable
{
    private final DecRepeatThread repeat;
    DecStepRunnable(DecRepeatThread run){repeat = run;}
    public void run(){ repeat.listener.fractionTF.setCurrent(repeat.listener.check);}
}
