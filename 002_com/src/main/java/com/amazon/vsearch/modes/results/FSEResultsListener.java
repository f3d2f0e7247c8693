package com.amazon.vsearch.modes.results;

public interface FSEResultsListener {
    boolean shouldProcessResults();
}
