/*
 * Produces the search migration fragment for a web navigation, passing a RetailSearchQuery to it
 * in the argument bundle. When no query object was supplied, one is built from the raw query text
 * after validation, and if the validated text is empty the stored query is null. The generator
 * also reports the navigation's target URI and the content type "search".
 */
package com.amazon.mshopsearch.search;

import android.net.Uri;
import android.os.Bundle;

import com.amazon.mShop.control.search.AdvSearchResultsBrowser;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.rendering.api.WebFragmentGenerator;
import com.amazon.mShop.util.Util;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.search.resources.query.RetailSearchQuery;

public class MShopWebSearchFragmentGenerator extends FragmentGenerator
        implements ContentTypeProvider, WebFragmentGenerator {

    private final NavigationParameters mNavigationParameters;
    private final String mQuery;
    private final RetailSearchQuery mRetailSearchQuery;

    /**
     * Creates a new MShopWebSearchFragmentGenerator
     * @param navParams navigation parameters
     * @param retailSearchQuery retail search query, may be null
     * @param query search query
     */
    public MShopWebSearchFragmentGenerator(NavigationParameters navParams,
                                           RetailSearchQuery retailSearchQuery,
                                           String query) {
        mNavigationParameters = navParams;
        mRetailSearchQuery = retailSearchQuery;
        mQuery = query;
    }

    @Override
    public MShopWebSearchMigrationFragment newInstance() {
        MShopWebSearchMigrationFragment fragment = new MShopWebSearchMigrationFragment();
        Bundle bundle = new Bundle();
        // A supplied query object takes priority, and the raw text is then ignored.
        RetailSearchQuery query = mRetailSearchQuery;
        if (mRetailSearchQuery == null) {
            String validatedQuery = AdvSearchResultsBrowser.validateQuery(mQuery);
            // The validated text decides whether to build a query, and the query object itself is
            // built from it.
            if (!Util.isEmpty(validatedQuery)) {
                query = new RetailSearchQuery(validatedQuery);
            }
        }
        // The stored value may be null when no query object was given and validation left empty
        // text.
        bundle.putParcelable("ARG_RETAIL_SEARCH_QUERY", query);
        // The navigation parameters go to the fragment along with the bundle rather than inside
        // it.
        fragment.setArguments(bundle, mNavigationParameters);
        return fragment;
    }

    @Override
    public Uri getUri() {
        // Delegates to the navigation parameters given at construction, so the URI reflects their
        // target.
        return mNavigationParameters.getTargetUri();
    }

    @Override
    public String getContentType() {
        return "search";
    }
}
