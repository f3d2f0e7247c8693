package com.amazon.mas.util;

import java.util.Arrays;

/**
 * Array copies of the app store client.
 */
public final class MASArrays {
    private MASArrays() {
    }

    /** A copy of the array; null for null. */
    public static long[] copyOf(long[] array) {
        return array == null ? null : Arrays.copyOf(array, array.length);
    }

    /** A copy of the array from {@code start} on; null for null, empty past the end. */
    public static long[] copyOfStartingAt(long[] array, int start) {
        if (array == null) {
            return null;
        }
        return start >= array.length ? new long[0] : Arrays.copyOfRange(array, start, array.length);
    }
}
