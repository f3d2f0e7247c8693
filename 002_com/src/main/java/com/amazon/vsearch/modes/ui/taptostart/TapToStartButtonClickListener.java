package com.amazon.vsearch.modes.ui.taptostart;

/**
 * Interface for ui state changes triggered by the user
 */
public interface TapToStartButtonClickListener {
    void onTapToStartStarted();

    /**
     * Called after the button has switched back to its idle look and its state flag has been
     * cleared.
     */
    void onTapToStartStopped();
}
