/*
 * Puts a pantry view into search results as an external widget. shouldDisplay reports whether the
 * search store is pantry, and getView builds a new PantryWayfinderWidgetView on each call.
 */
package com.amazon.pantry.search;

import android.content.Context;
import android.view.View;

import com.amazon.pantry.ui.PantryWayfinderWidgetView;
import com.amazon.retailsearch.android.api.display.externalwidgets.ExternalSearchWidget;
import com.amazon.retailsearch.android.api.display.externalwidgets.ExternalSearchWidgetName;
import com.amazon.retailsearch.android.api.display.externalwidgets.ExternalSearchWidgetStateAccessor;

public class PantrySearchWidget implements ExternalSearchWidget{
    protected Context mContext;

    public PantrySearchWidget(Context context) {
        mContext = context;
    }

    public View getView() {
        return new PantryWayfinderWidgetView(mContext);
    }

    public boolean shouldDisplay(ExternalSearchWidgetStateAccessor searchState) {
        // The match ignores case, so a store of "Pantry" also shows the widget.
        return "pantry".equalsIgnoreCase(searchState.getStore());
    }

    /**
     * Adding the widget to a slot or removing it from one needs no work here.
     */
    public void onAddedToSlot() {}

    public void onRemovedFromSlot() {}
    @Override
    public ExternalSearchWidgetName getWidgetName() {
        return ExternalSearchWidgetName.PANTRY_NAV_BAR;
    }
}
