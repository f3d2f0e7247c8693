/*
 * Told when the results view opens and when it closes.
 */
package com.amazon.vsearch.modes.listeners;

public interface ResultsViewListener {
    void onResultsViewClose();
    void onResultsViewOpen();
}
