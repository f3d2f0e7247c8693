package com.amazon.retailsearch.android.api.display.externalwidgets;

/**
 * Names of the widgets that other features show in the search results.
 */
public enum ExternalSearchWidgetName {
    PANTRY_NAV_BAR
}
