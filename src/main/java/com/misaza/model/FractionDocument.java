package com.misaza.model;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A model for whole numbers with optional half or quarter fractions.
 */
public class FractionDocument extends PlainDocument {
    /**
     * These are placeholders; every constructor replaces both.
     */
    double max = 99;
    double min = 99;
    boolean quarterAllowed, halfAllowed;

    public FractionDocument(double mx, double mn) {
        max = mx;
        min = mn;
        quarterAllowed = true;
        halfAllowed = true;
    }

    public FractionDocument(double mx, double mn, boolean quarter, boolean half) {
        max = mx;
        min = mn;
        quarterAllowed = quarter;
        halfAllowed = half;
        // Quarters imply halves, so a document allowing quarters always allows halves.
        if (quarterAllowed) halfAllowed = true;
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
        // Ignore null or empty input
        if (str == null)
            return;
        else if (str.length() == 0)
            return;

        // Don't allow characters other than digits, +/-, / or spaces
        for (int i = 0; i < str.length(); i++) {
            if ((!Character.isDigit(str.charAt(i)))
                    && (str.charAt(i) != '+')
                    && (str.charAt(i) != '-')
                    && (str.charAt(i) != '/')
                    && (str.charAt(i) != ' ')) {
                // Any other character passes here only as the first character at offset 0. The
                // format check below then refuses it, because the text must start with a sign or
                // digit.
                if (!((i == 0) && (offset == 0))) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
            }
        }

        StringBuffer holder = new StringBuffer(getText(0, getLength()));
        holder.insert(offset, str);
        String s = holder.toString();
        try {
            // Every format error throws; the messages are only labels, and the catch beeps and
            // drops the insert. parseInt failures, such as a sign in the middle, end there too.
            int sign = 1;
            int whole = 0;
            int fraction = 0;
            int over = 0;
            int ans;
            // check for the text starting with a sign or a digit
            if ((s.startsWith("+")) || (s.startsWith("-")) || (Character.isDigit(s.charAt(0)))) {
                if (s.startsWith("+"))
                    s = s.substring(1, s.length());
                else if (s.startsWith("-")) {
                    s = s.substring(1, s.length());
                    sign = -1;
                }
            }
            // otherwise an error
            else throw new Exception("1");
            if (s.indexOf(" ") == 0) throw new Exception("2");
            // now just check for format of the thing to input... if erroneous then return
            // check for whole part
            if (s.indexOf(" ") > 0) {
                // ditch this if neither quarters nor halves are allowed

                if (quarterAllowed || halfAllowed) {
                    // get the whole part
                    whole = Integer.parseInt(s.substring(0, s.indexOf(" ")));
                    // check against min/max
                    if (whole * sign > max) throw new Exception("3");
                    if (whole * sign < min) throw new Exception("4");
                } else
                    throw new Exception("13");
                // now check for more spaces, or slashes and parse values if appropriate
                String x = s.substring(s.indexOf(" ") + 1, s.length());
                // check if another space in there...  twice is too many
                if (x.indexOf(" ") >= 0) throw new Exception("5");
                if (x.indexOf("/") == 0) throw new Exception("6");
                if (x.indexOf("/") > 0) {
                    over = Integer.parseInt(x.substring(0, x.indexOf("/")));
                    if ((over <= 0) | (over > 3)) throw new Exception("7");
                    if ((!quarterAllowed) && (over != 1)) throw new Exception("14");
                    // if there is something after slash... then check the denominator.
                    if (!(x.indexOf("/") == x.length() - 1)) {
                        fraction = Integer.parseInt(x.substring(x.indexOf("/") + 1, x.length()));
                        if (!((fraction == 2) || (fraction == 4))) throw new Exception("8");
                        if ((!quarterAllowed) && (fraction != 2)) throw new Exception("15");
                    }
                }
            } else {
                if (s.indexOf("/") == 0) throw new Exception("9");
                // A bare fraction "N/D" follows the same numerator and denominator rules; its
                // value is not range-checked.
                if (s.indexOf("/") > 0) {
                    // ditch this if neither quarters nor halves are allowed
                    if (quarterAllowed || halfAllowed) {
                        over = Integer.parseInt(s.substring(0, s.indexOf("/")));
                        if ((over <= 0) | (over > 3)) throw new Exception("10");
                        if ((!quarterAllowed) && (over != 1)) throw new Exception("17");
                        // if there is something after slash... then check the denominator.
                        if (!(s.indexOf("/") == s.length() - 1)) {
                            fraction = Integer.parseInt(s.substring(s.indexOf("/") + 1, s.length()));
                            if ((fraction == 2) || (fraction == 4)) ;
                            else throw new Exception("11");
                            if ((!quarterAllowed) && (fraction != 2)) throw new Exception("18");
                        }
                    } else throw new Exception("16");
                } else if (s.length() > 0) {
                    whole = Integer.parseInt(s);
                    if ((whole <= 0) | (whole > 3)) {
                        ans = whole * sign;
                        if ((ans < min) | (ans > max)) {
                            throw new Exception("12");
                        }
                    }
                }
            }
        } catch (Exception e) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        super.insertString(offset, str, a);
    }
}
