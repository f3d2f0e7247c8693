package com.amazon.retailsearch.android.api.display.externalwidgets;

import android.view.View;

/**
 * A widget of another feature that shows in a slot of the search results when the search suits
 * it.
 */
public interface ExternalSearchWidget {

    View getView();

    /**
     * @return whether the widget shows for the search in this state
     */
    boolean shouldDisplay(ExternalSearchWidgetStateAccessor searchState);

    void onAddedToSlot();

    void onRemovedFromSlot();

    ExternalSearchWidgetName getWidgetName();
}
