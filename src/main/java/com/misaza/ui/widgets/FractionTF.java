/*
 * Edits a number in quarter steps between a minimum and a maximum, as a text field between "<" and
 * ">" buttons. Values reach setCurrent from typing (checkTF parses and validates the text), from
 * button clicks, from held buttons through the repeat threads, and from callers. setCurrent
 * rewrites the text in fraction form, disables a button at its bound and fires a "Level" property
 * change when the value differs from the last one reported. The mouse-down flags are shared with
 * the repeat threads, which poll them to know when to stop.
 */
package com.misaza.ui.widgets;

import com.misaza.model.FractionDocument;
import com.misaza.util.Rounder;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class FractionTF extends JComponent
{
    double current, max, min;
    JTextField tf;
    JButton inc, dec;
    DocumentListener tfListener;
    /**
     * Set and cleared by the button mouse and focus listeners, and polled by the repeat threads
     * from their own thread.
     */
    boolean incMouseDown;
    boolean decMouseDown;
    /**
     * Last value reported through "Level"; the sentinel lets the constructor's setCurrent report
     * its first value.
     */
    double oldVal = -9999999.0;
    
    public FractionTF(double current, double max, double min)
    {
        setLayout(new BorderLayout());
        this.current = current;
        this.max = max;
        this.min = min;
        
        // A max below min is raised to min and the start value clamped, so (5, 3, 4) gives max 4
        // and current 4; this precedes initWidgets, which hands the bounds to FractionDocument,
        // and setCurrent comes last as it needs the buttons and tfListener.
        if(max < min) max = this.max = min;
        if(this.current < min) this.current = min;
        if(this.current > max) this.current = max;
        initWidgets();
        initListeners();
        layoutComponent();
        setCurrent(this.current);
    }
    
    // formats a value as a signed whole number plus the nearest quarter, e.g. "+1 1/2"
    public static String getFraction(double input)
    {
        String val = "";
        
        if(input == 0) return("+0");
        else if(input < 0) val += "-";
        else val += "+";

        double share = Math.abs(input);
        // Only values above 1 get a whole part here; exactly 1 falls through and the nearest-1.0
        // branch writes it as "+1".
        if(share > 1)
        {
            val += (int)Rounder.roundDown(share);
            share -= Rounder.roundDown(share);
        }
        if(share == 0) return(val);
        // Picks whichever of 1/4, 1/2, 3/4 or 1 is nearest the remainder, so a nonzero remainder
        // never shows as zero: 0.05 gives "+1/4".
        String mstr = "";
        double matchval = 1;
        if(Math.abs(0.25-share) < matchval)
        {
            matchval = Math.abs(0.25-share);
            mstr = "1/4";
        }
        if(Math.abs(0.50-share) < matchval)
        {
            matchval = Math.abs(0.50-share);
            mstr = "1/2";
        }
        if(Math.abs(0.75-share) < matchval)
        {
            matchval = Math.abs(0.75-share);
            mstr = "3/4";
        }
        // Nearest to 1 rounds up: the whole number is incremented and no fraction shown, so 0.9
        // gives "+1" and -0.9 gives "-1".
        if(Math.abs(1.0-share) < matchval)
        {
            mstr = "";
            if(val.length() > 1)
            {
                int newbie = Integer.parseInt(val.substring(1,val.length()));
                val = val.substring(0,1)+(newbie+1);
            }
            else val += 1;
        }
        if(val.length() > 1) val += " ";
        mstr = val + mstr;
        return(mstr.trim());
    }
    
    private void initWidgets()
    {
        tf = new JTextField(new FractionDocument(max,min),getFraction(current),5);
        tf.setHorizontalAlignment(JTextField.CENTER);
        inc = new JButton(" > ");
        inc.setMargin(new Insets(0,0,0,0));
        dec = new JButton(" < ");
        dec.setMargin(new Insets(0,0,0,0));
    }
    
    public Document getDocument(){return(tf.getDocument());}
    
    private void initListeners()
    {
        inc.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // One click moves a quarter and is refused past max; the held-button repeat waits
                // 1 s first, so a quick click steps once.
                double newbie = current + 0.25;
                if(newbie <= max) setCurrent(newbie);
            }
        });
        inc.addMouseListener(new IncButtonMouseListener(this));
        // Losing focus mid-press clears the flag so the repeat thread stops even without a release
        // event.
        inc.addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent fe){}
            public void focusLost(FocusEvent fe){incMouseDown = false;}
        });
        dec.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                double newbie = current - 0.25;
                if(newbie >= min) setCurrent(newbie);
            }
        });
        dec.addMouseListener(new DecButtonMouseListener(this));
        dec.addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent e){}
            public void focusLost(FocusEvent e){decMouseDown = false;}
        });
        tfListener = new DocumentListener()
        {
            public void changedUpdate(DocumentEvent de){checkTF();}
            public void insertUpdate(DocumentEvent e){checkTF();}
            public void removeUpdate(DocumentEvent e){checkTF();}
        };
        tf.getDocument().addDocumentListener(tfListener);
        tf.addFocusListener(new FocusListener()
        {
            // Rewriting from current on each focus change replaces rejected red text with the last
            // accepted value.
            public void focusLost(FocusEvent fe){setCurrent(current);}
            public void focusGained(FocusEvent fe){setCurrent(current);}
        });
    }
    
    // parses text such as "-1 3/4", "1/2" or "+2" and applies it when valid
    void checkTF()
    {
        String s = tf.getText();
        if(s.length() == 0) return;
        try
        {
            int sign = 1;
            int wholes = 0;
            int fraction = 0;
            int fractionden = 0;
            // The sign is stripped here and reapplied at the end: "-1 3/4" gives wholes -1,
            // fraction 3/4 and (-1*-1 + 0.75)*-1 = -1.75, while "1/2" gives 0.5.
            if(s.startsWith("+")) s = s.substring(1,s.length());
            else if(s.startsWith("-"))
            {
                s = s.substring(1,s.length());
                sign = -1;
            }
            if(s.length() == 0)
            {
                tf.setForeground(java.awt.Color.red);
                return;
            }
            if(s.indexOf(" ") > 0)
            {
                wholes = Integer.parseInt(s.substring(0,s.indexOf(" ")));
                String f = s.substring(s.indexOf(" ") + 1, s.length());
                if(f.indexOf("/") > 0)
                {
                    fraction = Integer.parseInt(f.substring(0,f.indexOf("/")));
                    // Text such as "1/" leaves the denominator 0, which the check below rejects as
                    // incomplete.
                    if(f.indexOf("/") < f.length() - 1)
                        fractionden = Integer.parseInt(f.substring(f.indexOf("/") + 1, f.length()));
                }
            }
            else if(s.indexOf("/") > 0)
            {
                fraction = Integer.parseInt(s.substring(0,s.indexOf("/")));
                if(s.indexOf("/") < s.length() - 1)
                    fractionden = Integer.parseInt(s.substring(s.indexOf("/") + 1, s.length()));
            }
            else wholes = Integer.parseInt(s);
            wholes = wholes*sign;
            double val = wholes;
            if(fractionden != 0) val = (val*sign + (double)fraction/fractionden) * sign;
            // Out-of-range or incomplete entries turn the text red and leave current unchanged.
            if(val < min || val > max)
            {
                tf.setForeground(java.awt.Color.red);
                return;
            }
            else if( fraction > 0 && fractionden == 0 )
            {
                tf.setForeground(java.awt.Color.red);
                return;
            }
            else
            {
                tf.setForeground(java.awt.Color.black);
                setCurrent(val);
            }
        }
        catch(Exception e)
        {
        	// Unparseable text such as "1x" lands here and the last accepted value is set again.
        	setCurrent(current);
            e.printStackTrace();
        }
    }
    
    private void layoutComponent()
    {
        add(dec,BorderLayout.WEST);
        add(tf,BorderLayout.CENTER);
        add(inc,BorderLayout.EAST);
    }
    
    public double getCurrent(){return(current);}
    
    public void setCurrent(double val)
    {
        // setCurrent does not clamp; the button and repeat paths check bounds first. tfListener is
        // detached so checkTF does not parse the field's own output, while other document
        // listeners still see the rewrite.
        tf.getDocument().removeDocumentListener(tfListener);
        try{tf.setText(getFraction(val));}
        catch(Exception e){}
        current = val;
        if(getCurrent() >= max) inc.setEnabled(false);
        else inc.setEnabled(true);
        if(getCurrent() <= min) dec.setEnabled(false);
        else dec.setEnabled(true);
        if(getCurrent() != oldVal)
        {
            double old = oldVal;
            oldVal = getCurrent();
            firePropertyChange("Level",old,getCurrent());
        }
        tf.getDocument().addDocumentListener(tfListener);
    }

    
    public void setEnabled(boolean enabled)
    {
        tf.setEnabled(enabled);
        inc.setEnabled(enabled);
        dec.setEnabled(enabled);
        // Enabling calls setCurrent so a button already at its bound is disabled again.
        if(enabled) setCurrent(getCurrent());
    }
}
