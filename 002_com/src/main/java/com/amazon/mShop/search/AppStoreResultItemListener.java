/*
 * Routes a tapped search result to the app store activity when its product group is mobile
 * applications, passing along the qid and sr query parameters taken from the result's detail page
 * path. For any other item, openView starts nothing and returns false.
 */
package com.amazon.mShop.search;

import android.net.Uri;

import com.amazon.mShop.util.ActivityUtils;
import com.amazon.retailsearch.android.api.display.results.item.RetailSearchResultItem;

/**
 * Listener for handling when a user taps on a search result in the search results view
 */
class AppStoreResultItemListener extends ResultItemListener {

    public AppStoreResultItemListener(final SearchContext searchContext, final SearchTransitionHelper searchTransitionHelper) {
        super(searchContext, searchTransitionHelper);
    }

    @Override
    protected boolean openView(final RetailSearchResultItem item) {
        Uri url = Uri.parse(item.getDetailPageUrlPath());

        // A path ending in ?qid=5&sr=1-2 yields qid "5" and sr "1-2"; a missing parameter yields
        // null.
        String qid = url.getQueryParameter("qid");
        String sr = url.getQueryParameter("sr");

        boolean navigated = false;

        if ("mobile_application".equals(item.getProductGroup())) {
            ActivityUtils.startAppstoreActivityWithAsin(getSearchContext().getContext(), item.getAsin(),
                    "apps_sf_ext_ext", qid, sr);
            navigated = true;
        }

        return navigated;
    }
}
