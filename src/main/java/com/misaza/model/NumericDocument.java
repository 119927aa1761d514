package com.misaza.model;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A model for integer text.
 */
public class NumericDocument extends PlainDocument {
    int max = 99999;
    int min = -99999;

    StringBuffer holder = new StringBuffer();

    /**
     * Bounds are checked on each insert only; text already in the document is not rechecked when
     * they change.
     */
    public void setMin(int x) {
        min = x;
    }

    public void setMax(int x) {
        max = x;
    }

    public NumericDocument(int mx, int mn) {
        max = mx;
        min = mn;
    }

    /**
     * OVERRIDE method so that we can put limits on the input.
     *
     * @param offset the insertion point
     * @param str    the string to insert
     * @param a      the content attributes
     */
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        // Pass null or empty input straight through
        if (str == null) {
            super.insertString(offset, str, a);
            return;
        } else if (str.length() == 0) {
            super.insertString(offset, str, a);
            return;
        }

        // Don't allow characters other than digits or a leading minus
        for (int i = 0; i < str.length(); i++) {
            if ((!Character.isDigit(str.charAt(i)))) {
                // A non-digit passes only as the first character inserted at offset 0, and only if
                // it is a minus and min is negative.
                if (!((i == 0) && (offset == 0)))
                    { Toolkit.getDefaultToolkit().beep(); return;}
                else if (!((str.charAt(i) == '-')&&(min < 0)))
                { Toolkit.getDefaultToolkit().beep(); return;}
                }
        }

        holder = new StringBuffer(getText(0, getLength()));
        holder.insert(offset, str);
        String s = holder.toString();
        try {
            // Values beyond the int range make parseInt throw and are refused by the catch below,
            // like any other unparsable text.
            int val = Integer.parseInt(s);
            // check for original values being inside the bounds, or for a value that further
            // digits cannot bring back down... if so then exit
            if ((val > max) && ((val >= 0) || checkVal(getText(0, getLength())))) {
                holder = new StringBuffer(getText(0, getLength()));
                return;
            }
            // check for original values being inside the bounds... if so then exit
            else if ((val < min) && (checkVal(getText(0, getLength())))) {
                holder = new StringBuffer(getText(0, getLength()));
                return;
            }
        } catch (Exception e) {
            // we may be starting with a minus sign--  check for this
            if (!((s.equals("-")) && (min < 0))) {
                holder = new StringBuffer(getText(0, getLength()));
                return;
            }
        }
        // set the default and continue to allow editing
        holder = new StringBuffer(getText(0, getLength()));
        holder.insert(offset, str);
        super.insertString(offset, str, a);
    }

    /**
     * The text is fine as an integer &mdash; but is it in the right range.
     *
     * @return true if the range has been checked ok (NOT error), false otherwise
     */
    private boolean checkVal(String mx) {
        boolean val = true;
        try {
            // Empty text fails to parse and so counts as out of range.
            int re = Integer.parseInt(mx);
            if (re < min)
                val = false;
            if (re > max)
                val = false;
        } catch (Exception e) {
            val = false;
        }
        return val;
    }
}
