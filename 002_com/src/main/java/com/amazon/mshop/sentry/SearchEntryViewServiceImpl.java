package com.amazon.mshop.sentry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mshop.sentry.api.SearchEntryViewService;
import com.amazon.mshopsearch.api.ScopedSearch;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Shows the search entry through the search service, which starts the search screen and keeps the scoped search.
 */
public class SearchEntryViewServiceImpl implements SearchEntryViewService {

    @Override
    public boolean showSearchEntry(Context context, Intent intent, ScopedSearch scopedSearch, NavigationOrigin navOrigin) {
        if (scopedSearch == null) {
            return getSearchService().startSearchActivity(context, intent, navOrigin);
        }
        return getSearchService().startSearchActivity(context, intent, scopedSearch);
    }

    @Override
    public boolean showSearchEntry(Intent intent, Bundle extras, NavigationOrigin navOrigin) {
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return getSearchService().startSearchActivity(AndroidPlatform.getInstance().getApplicationContext(), intent, navOrigin);
    }

    @Override
    public String getSearchEntryContentType() {
        return getSearchService().getSearchEntryContentType();
    }

    @Override
    public String getScopedSearchAlias() {
        return getSearchService().getScopedSearchAlias();
    }

    @Override
    public String getScopedSearchUrl() {
        return getSearchService().getScopedSearchUrl();
    }

    private static SearchService getSearchService() {
        return ShopKitProvider.getService(SearchService.class);
    }
}
