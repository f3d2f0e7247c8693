/*
 * Null-or-empty checks for text; emptyToNull lets callers treat an empty string the same as null.
 */
package aapi.client.core.internal;

/**
 * Null and empty text checks of the client.
 */
public final class Strings {

    private Strings() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotNullOrEmpty(String s) {
        return !isNullOrEmpty(s);
    }

    public static String emptyToNull(String s) {
        return isNullOrEmpty(s) ? null : s;
    }
}
