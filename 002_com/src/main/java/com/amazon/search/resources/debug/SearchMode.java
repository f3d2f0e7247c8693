package com.amazon.search.resources.debug;

/**
 * Whether search runs in debug mode, where errors met while logging are printed. The search
 * initializer sets it from its settings.
 */
public final class SearchMode {
    private static volatile boolean debugEnabled;

    private SearchMode() {
    }

    public static boolean debugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
}
