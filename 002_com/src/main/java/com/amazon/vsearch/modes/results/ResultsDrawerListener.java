package com.amazon.vsearch.modes.results;

public interface ResultsDrawerListener {
    void onResultsDrawerClosed();
    void onResultsDrawerOpened();
}
