/*
 * Drives press-and-hold on the decrement button: a press sets FractionTF's decMouseDown and starts
 * a DecRepeatThread unless one is still alive, and release clears the flag that thread polls.
 */
package com.misaza.ui.widgets;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DecButtonMouseListener extends MouseAdapter
{
    Thread runner;
    double check;
    final FractionTF fractionTF;
    
    DecButtonMouseListener(FractionTF f){this.fractionTF = f;}
    
    public void mousePressed(MouseEvent me)
    {
        fractionTF.decMouseDown = true;
        if(runner == null || !runner.isAlive())
        {
            runner = new DecRepeatThread(this);
            runner.start();
        }
    }
    
    public void mouseReleased(MouseEvent me){fractionTF.decMouseDown = false;}
}
