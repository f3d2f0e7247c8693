/*
 * Asked to scroll the mode labels so the current one is centered.
 */
package com.amazon.vsearch.modes.listeners;

public interface ModeLabelScrollListener {
    void centerModeLabel();
}
