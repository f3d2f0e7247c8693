package com.amazon.CoralAndroidClient.ClientBase;

import java.util.Arrays;
import java.util.Objects;

/**
 * Equality and hashing for the generated model classes; arrays compare by content.
 */
public final class Helper {

    private Helper() {
    }

    public static boolean equals(Object first, Object second) {
        return Objects.deepEquals(first, second);
    }

    public static int hash(Object... values) {
        return Arrays.deepHashCode(values);
    }
}
