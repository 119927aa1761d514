package com.misaza.model;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * DoubleDocument is a numeric document that accepts only integer / fractional numbers.
 */
public class DoubleDocument extends PlainDocument {
    double max = 99999;
    double min = -99999;

    StringBuffer holder = new StringBuffer();

    /**
     * Bounds set here are whole numbers; fractional limits come only through the constructor.
     */
    public void setMin(int x) {
        min = x;
    }

    public void setMax(int x) {
        max = x;
    }

    /**
     * The maximum comes first, then the minimum.
     */
    public DoubleDocument(double mx, double mn) {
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
    public void insertString(int offset, String str,
                             AttributeSet a) throws BadLocationException {

        // Pass null or empty input straight through
        if (str == null) {
            super.insertString(offset, str, a);
            return;
        } else if (str.length() == 0) {
            super.insertString(offset, str, a);
            return;
        }

        // Don't allow characters other than digits, periods or a leading minus
        for (int i = 0; i < str.length(); i++) {
            if ((!Character.isDigit(str.charAt(i)))) {
                // Check for a single period
                if (str.charAt(i) == '.') {
                    // A period is refused if str holds another one. A period already in the
                    // document is caught later, when the combined text fails to parse.
                    if ((str.indexOf(".") < i) || (str.lastIndexOf(".") > i)) {
                        Toolkit.getDefaultToolkit().beep();
                        return;
                    }

                } else if (!((i == 0) && (offset == 0))) {
                    // Any other non-digit is allowed only as the first character inserted at the
                    // start of the text, and then only if it is a minus and min is negative.
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                // check for the min to be less than zero
                else if (!((str.charAt(i) == '-') && (min < 0.0))) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
            }
        }

        // Now we know that we have digits... see if the numbers are inside the max and min
        holder = new StringBuffer(getText(0, getLength()));
        holder.insert(offset, str);
        String s = holder.toString();
        try {
            double val = Double.parseDouble(s);
            // check for original values being inside the bounds, or for a value that further
            // digits cannot bring back down... if so then exit
            if ((val > max) && ((val >= 0) || checkVal(getText(0, getLength())))) {
                holder = new StringBuffer(getText(0, getLength()));
                return;
            }

            // check for original values being inside the bounds, or for a value that further
            // digits cannot bring back up... if so then exit
            else if ((val < min) && ((val <= 0) || checkVal(getText(0, getLength())))) {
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
     * The text is fine as a number &mdash; but is it in the right range.
     *
     * @param mx the text to check
     * @return true if the range has been checked ok (NOT error), false otherwise
     */
    private boolean checkVal(String mx) {
        // Empty or unparsable text counts as out of range.
        boolean val = true;
        try {
            double re = Double.parseDouble(mx);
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
