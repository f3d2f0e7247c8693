package com.amazon.vsearch.modes.results;

import com.amazon.vsearch.modes.model.A9VSResult;

public interface FSEResultsListener {
    boolean shouldProcessResults();

    void onSearchResultsAvailable(A9VSResult result);
}
