package com.amazon.mas.bamberg.settings.selfupdate;

/**
 * A simple wrapper around a boolean value keeping track of whether the main Activity is
 * in the foreground or background. The value is set by
 * {@link SelfUpdateManager#setInBackground(boolean)}.
 */
public final class MainActivityBackgroundTracker {

    private static boolean background;

    private MainActivityBackgroundTracker() {
    }

    public static void setBackground(boolean background) {
        MainActivityBackgroundTracker.background = background;
    }
}
