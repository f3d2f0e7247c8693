/*
 * Each method looks up the SearchService from ShopKitProvider at call time, with no caching, and
 * forwards to it. The three getters pass values straight through, and the two showSearchEntry
 * overloads pick which startSearchActivity overload runs.
 */
package com.amazon.mshop.sentry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.core.services.context.ContextService;
import com.amazon.mshop.sentry.api.SearchEntryViewService;
import com.amazon.mshopsearch.api.ScopedSearch;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.service.ShopKitProvider;

/**
 * The search entry view of the search service: the scope is the one the search service keeps, and
 * the entry opens as the search activity.
 */
public class SearchEntryViewServiceImpl implements SearchEntryViewService {

    @Override
    public String getScopedSearchAlias() {
        return getSearchService().getScopedSearchAlias();
    }

    @Override
    public String getScopedSearchUrl() {
        return getSearchService().getScopedSearchUrl();
    }

    @Override
    public String getSearchEntryContentType() {
        return getSearchService().getSearchEntryContentType();
    }

    @Override
    public void showSearchEntry(Context context, Intent intent, ScopedSearch scopedSearch, NavigationOrigin origin) {
        // A non-null scopedSearch wins and the origin is dropped; otherwise the origin is passed
        // instead.
        if (scopedSearch != null) {
            getSearchService().startSearchActivity(context, intent, scopedSearch);
        } else {
            getSearchService().startSearchActivity(context, intent, origin);
        }
    }

    @Override
    public void showSearchEntry(Intent intent, Bundle extras, NavigationOrigin origin) {
        // Extras are merged into the caller's intent, so that intent is changed; null extras leave
        // it as it is.
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The current activity from ContextService is used as the launch context, since this
        // overload receives none.
        Context context = ShopKitProvider.getService(ContextService.class).getCurrentActivity();
        getSearchService().startSearchActivity(context, intent, origin);
    }

    private static SearchService getSearchService() {
        return ShopKitProvider.getService(SearchService.class);
    }
}
