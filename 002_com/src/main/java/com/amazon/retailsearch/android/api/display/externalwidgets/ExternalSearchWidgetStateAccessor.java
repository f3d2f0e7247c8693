package com.amazon.retailsearch.android.api.display.externalwidgets;

/**
 * The state of the search that a widget decides on whether to show.
 */
public interface ExternalSearchWidgetStateAccessor {

    /**
     * @return the store that is searched, or null when none is
     */
    String getStore();
}
