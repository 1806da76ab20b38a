/*
 * Adds and multiplies through BigDecimal values built from each double's decimal text.
 */
package com.galritra.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal arithmetic on doubles without binary rounding noise (0.1 + 0.2 gives 0.3).
 */
public class NumberUtil {
    /** Silk amounts keep four decimals. */
    private static final int SCALE = 4;

    /** a times b; cut (not rounded) to four decimals when cut is true. */
    public static double multiply(double a, double b, boolean cut) {
        BigDecimal product = BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b));
        if (cut) {
            // DOWN drops the extra digits toward zero: 0.12345 times 3 is 0.37035, cut to 0.3703,
            // and a negative product is also cut toward zero.
            product = product.setScale(SCALE, RoundingMode.DOWN);
        }
        return product.doubleValue();
    }

    public static double add(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }
}
