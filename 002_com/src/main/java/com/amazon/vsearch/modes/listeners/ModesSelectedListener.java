/*
 * Told the position and help value of the mode the user selected.
 */
package com.amazon.vsearch.modes.listeners;

public interface ModesSelectedListener {
    void onModeSelected(int position, String modeHelpValue);
}
