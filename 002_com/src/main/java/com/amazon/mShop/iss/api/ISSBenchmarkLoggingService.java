package com.amazon.mShop.iss.api;

/**
 * Measures how long the customer takes to reach search: from the app's start and from the first
 * screen that is ready.
 */
public interface ISSBenchmarkLoggingService {

    /**
     * Marks the first resume of the main activity; later calls do nothing.
     */
    void logIfFirstActivityResume();

    /**
     * Marks a tap on the search box; only the first one after the start is measured.
     */
    void logSearchTapped();

    /**
     * Marks a change of the search box's text; the first non-empty one is the first key press.
     */
    void logSearchbarTextChange(String query);

    /**
     * Marks the start of the suggestions page.
     */
    void logAutocompleteInitalized();

    /**
     * Marks a suggestion shown.
     */
    void logSuggestionRendered();

    /**
     * Marks the search the customer chose.
     */
    void logSearchAccepted();
}
