package com.amazon.mobile.mash.navigate;

/**
 * A screen that decides how its action bar is shown.
 */
public interface ActionBarProvider {
    ActionBarMode getCurrentActionBarMode();

    /**
     * The screen that comes back into view shows its action bar in the given mode.
     */
    void onActionBarModeChanged(ActionBarMode mode);
}
