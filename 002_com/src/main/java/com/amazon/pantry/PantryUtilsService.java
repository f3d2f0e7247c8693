package com.amazon.pantry;

import android.content.Context;
import android.content.Intent;

import com.amazon.retailsearch.android.api.display.externalwidgets.ExternalSearchWidget;
import com.amazon.search.resources.query.RetailSearchQuery;

/**
 * ShopKit service of the Pantry store: its search widget, its sub navigation and its search scoping.
 */
public interface PantryUtilsService {

    ExternalSearchWidget getPantrySearchWidget(Context context);

    boolean shouldInflatePantrySubnav();

    void addScopedSearchPage(String intentActionClassName, String dataHost, String title, String action);

    void addSearchScoping(Intent intent);

    void sendPreviousSearchInfo(Intent intent, RetailSearchQuery retailSearchQuery);

    boolean isEnabled();
}
