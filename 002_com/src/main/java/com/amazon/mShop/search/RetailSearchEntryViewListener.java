package com.amazon.mShop.search;

import android.content.Intent;
import android.net.Uri;

import com.amazon.mShop.searchentry.api.listeners.SearchEntryListener;
import com.amazon.search.resources.query.RetailSearchQuery;

/**
 * Runs the queries that a search entry submits in its search screen: a text search shows results,
 * and the barcode and image keywords open their scanners.
 */
public class RetailSearchEntryViewListener implements SearchEntryListener {
    private final SearchContext mSearchContext;

    public RetailSearchEntryViewListener(final SearchContext searchContext) {
        mSearchContext = searchContext;
    }

    /**
     * True for everything except the barcode and image search keywords, including null.
     */
    public static boolean isPerformCommonSearch(final String keywords) {
        return !"BARCODE_SEARCH_QUERY_KEYWORD".equals(keywords)
                && !"IMAGE_SEARCH_QUERY_KEYWORD".equals(keywords);
    }

    @Override
    public void onQuerySubmit(final RetailSearchQuery query) {
        final Intent intent;
        if (isPerformCommonSearch(query.getKeywords())) {
            intent = new SearchIntentBuilder(mSearchContext.getActivity())
                    .retailSearchQuery(query)
                    .clickStreamOrigin(mSearchContext.getClickStreamOrigin())
                    .build();
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(query.getKeywords()));
        }
        mSearchContext.doSearch(intent);
    }
}
