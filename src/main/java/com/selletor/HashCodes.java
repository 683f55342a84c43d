/*
 * Static helpers that fold 64-bit values into int hashes by XOR of their high and low halves, plus
 * a float ceiling.
 */
package com.selletor;

public final class HashCodes {
    public static int hashDouble(final double d) {
        assert (! Double.isNaN(d)) : "Values of NaN are not supported.";

        // Raw bits are used, so 0.0 and -0.0 hash differently.
        final long l = Double.doubleToLongBits(d);
        return (int)(l ^ (l >>> 32));
    }

    public static int hashLong(final long l) {
        return (int)(l ^ (l >>> 32));
    }

    /**
     * Acts as a ceiling: 13.3 gives 14, 20.0 gives 20, and -1.5 gives -1.
     */
    public static int roundUp(float f) {
        int n = (int) f;
        if (f - n > 0) {
            n++;
        }
        return n;
    }
}
