package com.amazon.mls.config.internal.core.util;

/**
 * String checks of the logging SDK's configuration.
 */
public final class Strings {

    private Strings() {
    }

    public static boolean isNotNullOrEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
