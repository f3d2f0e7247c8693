package com.amazon.mls.core.util;

public class Strings {

    /**
     * Returns true if the given string is NULL or empty.
     */
    public static boolean isNullOrEmpty(final String arg) {
        // The null check runs first, so length() is never called on a null string.
        return null == arg || 0 == arg.length();
    }
}
