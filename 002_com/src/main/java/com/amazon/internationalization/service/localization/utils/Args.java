package com.amazon.internationalization.service.localization.utils;

/**
 * Argument checks.
 */
public final class Args {

    private Args() {
    }

    /**
     * @throws IllegalArgumentException with the message when the value is null
     */
    public static void checkArgumentNotNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
