/*
 * Declares the Fresh operations that search and navigation code calls: an enabled check, scoping
 * of search intents, pages and queries, alias and search-widget lookups, a GNO visibility flag, a
 * debug entry point, a per-ASIN quantity request and cache removal.
 */
package com.amazon.mShop.fresh;

import android.content.Context;
import android.content.Intent;

import com.amazon.retailsearch.android.api.display.externalwidgets.ExternalSearchWidget;
import com.amazon.retailsearch.android.ui.buttons.AddToCartState;
import com.amazon.search.resources.query.RetailSearchQuery;

public interface FreshService {

    public boolean isEnabled();

    public void addSearchScoping(Intent intent);

    public void addScopedSearchPage(String prefix, String searchPhrase, String pageType, String asin);

    public void sendFreshSearchInfo(Intent intent, RetailSearchQuery query);

    public boolean shouldShowFreshInGNO();

    public String getFreshAlias();

    public ExternalSearchWidget getFreshWidget(Context context);

    public void startFreshDebugActivity(Context context);

    /**
     * Returns nothing, so any quantity found must reach the caller through the AddToCartState
     * callback.
     */
    public void makeAsyncRequestForAsinQuantity(String asin, String serviceToken, AddToCartState callback);

    public void removeCache();
}
