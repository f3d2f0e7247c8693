/*
 * Argument checks that throw AssertionException, a RuntimeException, with a message built from the
 * given name. For example, notNull("uri", null) fails with "uri must not be null".
 */
package com.amazon.assertion;

/**
 * Checks of arguments: each throws an {@link AssertionException} naming the argument that fails.
 */
public final class Assert {

    private Assert() {
    }

    public static void notNull(final String name, final Object value) {
        if (value == null) {
            throw new AssertionException(name + " must not be null");
        }
    }

    public static void notEmpty(final String name, final String value) {
        // Only null and the zero-length string fail; a string of spaces passes.
        if (value == null || value.length() == 0) {
            throw new AssertionException(name + " must not be null or empty");
        }
    }

    public static void notEmpty(final String name, final Object[] values) {
        if (values == null || values.length == 0) {
            throw new AssertionException(name + " must not be null or empty");
        }
    }

    public static void isTrue(final String name, final boolean condition) {
        // The message says only that the named argument is not valid, not why.
        if (!condition) {
            throw new AssertionException(name + " is not valid");
        }
    }
}
