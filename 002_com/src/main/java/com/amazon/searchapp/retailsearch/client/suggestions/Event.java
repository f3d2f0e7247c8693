package com.amazon.searchapp.retailsearch.client.suggestions;

/**
 * What made the search box ask for suggestions.
 */
public enum Event {
    /** The box got focus, with no text typed yet. */
    ON_FOCUS("onFocus"),
    /** The customer typed. */
    ON_KEY_PRESS("onKeyPress");

    private final String value;

    Event(String value) {
        this.value = value;
    }

    /**
     * @return the event's name in the service's requests
     */
    public String getValue() {
        return value;
    }
}
