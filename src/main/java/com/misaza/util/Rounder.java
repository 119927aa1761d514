package com.misaza.util;

import com.misaza.HeroDesigner;

import java.math.BigDecimal;

public class Rounder {

    /**
     * This function rounds x to the closest integer with HALF_UP, after truncating it to the
     * preferred number of digits
     * 
     * @param x
     *            The number to round
     * @return The rounded number
     */
    public static long roundHalfUp(double x) {

        // The small offset lifts floating-point results that fall just under a boundary before
        // truncation. With 2 digits, 2.4999999 becomes 2.50 and rounds to 3.
        BigDecimal d = new BigDecimal(x + 0.00001).setScale(HeroDesigner.getInstance().getPrefs()
                .getNumberDigitsForRounding(), BigDecimal.ROUND_DOWN);
        return new BigDecimal(d.doubleValue()).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
    }

    /**
     * This function rounds x up to the next integer
     * 
     * @param x
     *            The number to round
     * @return The rounded number
     */
    public static long roundUp(double x) {

        // Acts as a ceiling: 2.1 becomes 3, and -2.5 becomes -2.
        return new BigDecimal(x).setScale(0, x >= 0.0 ? BigDecimal.ROUND_UP : BigDecimal.ROUND_DOWN).longValue();
    }

    /**
     * This function rounds x to the closest integer with HALF_DOWN, after truncating it to the
     * preferred number of digits
     * 
     * @param x
     *            The number to round
     * @return The rounded number
     */
    public static long roundHalfDown(double x) {

        // With 2 digits, 2.5 becomes 2.50, and half-down gives 2.
        BigDecimal d = new BigDecimal(x + 0.00001).setScale(HeroDesigner.getInstance().getPrefs()
                .getNumberDigitsForRounding(), BigDecimal.ROUND_DOWN);
        return new BigDecimal(d.doubleValue()).setScale(0, BigDecimal.ROUND_HALF_DOWN).longValue();
    }

    /**
     * This function rounds x down to the next integer
     * 
     * @param x
     *            The number to round
     * @return The rounded number
     */
    public static long roundDown(double x) {

        // Acts as a floor: 2.9 becomes 2, and -2.1 becomes -3.
        return new BigDecimal(x).setScale(0, x >= 0.0 ? BigDecimal.ROUND_DOWN : BigDecimal.ROUND_UP).longValue();
    }
}
