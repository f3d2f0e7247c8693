/*
 * Gives the modes drawer its activity and moves the modes menu by dY, animated or not.
 */
package com.amazon.vsearch.modes.listeners;

import android.app.Activity;

public interface ModesDrawerListener {
    Activity getActivity();
    void animateModesMenuPosition(float dY, boolean animated);
    void updateModesMenuPosition(float dY, boolean animated);
}
