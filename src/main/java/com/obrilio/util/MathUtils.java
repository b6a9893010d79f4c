/*
 * Static numeric helpers: sign wraps Long.signum, and both clamp overloads apply the upper bound
 * first and then the lower one.
 */
package com.obrilio.util;

/**
 * Small numeric helpers.
 */
public final class MathUtils {

    private MathUtils() {
    }

    /**
     * Returns -1, 0 or +1 for a negative, zero or positive value, for comparators built on a
     * difference of longs.
     */
    public static int sign(long value) {
        return Long.signum(value);
    }

    /**
     * Limits value to the range [min, max]. When min > max (an empty range) the result is min.
     */
    public static int clamp(int value, int min, int max) {
        // The minimum is applied last, so it wins: clamp(5, 10, 3) gives 10, and clamp(7, 0, 3)
        // gives 3.
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Limits value to the range [min, max]. When min > max (an empty range) the result is min.
     */
    public static double clamp(double value, double min, double max) {
        // Math.min and Math.max return NaN when given NaN, so clamp(NaN, 0, 1) is NaN.
        return Math.max(min, Math.min(value, max));
    }
}
