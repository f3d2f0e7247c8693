package com.amazon.vsearch.modes.results;

public interface ResultsAccumulationListener {
    void onResultsFinal();
    void onResultsInitiated();
    void onUrlValidationFailed();
}
