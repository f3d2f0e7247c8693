package com.amazon.vsearch.results;

/**
 * An activity that hosts the modes results and wants to know when their drawer opens.
 */
public interface ResultsDisplayedListener {
    void onResultsDrawerOpen();
}
