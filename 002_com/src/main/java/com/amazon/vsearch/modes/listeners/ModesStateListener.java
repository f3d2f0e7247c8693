/*
 * Told when the modes are reset.
 */
package com.amazon.vsearch.modes.listeners;

public interface ModesStateListener {
    void onModesReset();
}
