/*
 * On the event thread, sets the field to the repeat thread's precomputed check value.
 */
package com.misaza.ui.widgets;

class IncStepRunnable implements Runnable
{
    private final IncRepeatThread repeat;
    IncStepRunnable(IncRepeatThread run){repeat = run;}
    public void run(){repeat.listener.fractionTF.setCurrent(repeat.listener.check);}
}
