/*
 * Told when the mode changes, and asked to start the default mode.
 */
package com.amazon.vsearch.modes.listeners;

import com.amazon.vsearch.modes.Mode;

public interface ModeSwitchedListener {
    void onModeSwitch(Mode newMode);
    void startDefaultMode(Mode defaultMode);
}
