package com.amazon.retailsearch.android.api.display.externalwidgets;

/**
 * Places in the search results where an external widget can show.
 */
public enum ExternalSearchWidgetSlot {
    NAV_BAR_ABOVE_RIB
}
