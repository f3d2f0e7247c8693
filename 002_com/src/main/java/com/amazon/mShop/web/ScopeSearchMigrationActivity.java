/*
 * Hosts the department-scoped search page and carries its scope into the search screen.
 * createFragment copies the four scope values from the incoming bundle into fields, then builds
 * the fragment through ScopeSearchFragmentGenerator with navigation parameters taken from the web
 * view url. onSearchRequested attaches those same fields as extras to the search intent, so it
 * relies on createFragment having run first.
 */
package com.amazon.mShop.web;

import android.content.Intent;
import android.os.Bundle;

import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.constants.WebConstants;
import com.amazon.mshopsearch.api.SearchIntentBuilder;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.service.ShopKitProvider;

import javax.annotation.Nonnull;

/**
 * Activity that hosts a {@link ScopeSearchMigrationFragment} for searching within a department (category).
 */
public class ScopeSearchMigrationActivity extends MShopWebMigrationActivity implements ContentTypeProvider {

    /**
     * Same content type string that ScopeSearchFragmentGenerator returns.
     */
    private static final String CONTENT_TYPE = "scope_search";

    /** Category name */
    private String mCategoryName;

    /** Category url */
    private String mCategoryUrl;

    /** Category search alias */
    private String mCategoryAlias;

    /** Whether the scope is kept on the search page */
    private boolean mPersistScopeInSearchPage;

    @Override
    public ScopeSearchMigrationFragment createFragment(@Nonnull final Bundle arguments) {

        // Missing keys leave the strings null and the flag false, and these values are passed on
        // without checks.
        mCategoryName = arguments.getString("CATEGORY_NAME");
        mCategoryUrl = arguments.getString("CATEGORY_URL");
        mCategoryAlias = arguments.getString("CATEGORY_ALIAS");
        mPersistScopeInSearchPage = arguments.getBoolean("SHOULD_PERSIST_SCOPE_IN_SEARCH_PAGE");

        // The values are kept in fields so onSearchRequested can reuse them as intent extras.
        return new ScopeSearchFragmentGenerator(NavigationParameters.get(arguments.getString(WebConstants.getWebViewUrlKey())), mCategoryName, mCategoryUrl, mCategoryAlias, mPersistScopeInSearchPage).newInstance();
    }

    /** {@inheritDoc} */
    @Override
    public boolean onSearchRequested(final String query, final boolean selectInitialQuery) {
        final Intent intent;
        // The search service flag picks one of two builders. Both set the same query, entry-view,
        // initial-selection and click-stream options.
        if (ShopKitProvider.getService(SearchService.class).isPhoneLibMigrationEnabled()) {
            final SearchIntentBuilder builder = new SearchIntentBuilder(this)
                    .query(query)
                    .showSearchEntryView(true)
                    .selectInitialQuery(selectInitialQuery)
                    .clickStreamOrigin(ClickStreamTag.ORIGIN_SEARCH.getTag());
            intent = ShopKitProvider.getService(SearchService.class).buildSearchIntent(builder);
        } else {
            intent = new com.amazon.mShop.search.SearchIntentBuilder(this)
                    .query(query)
                    .showSearchEntryView(true)
                    .selectInitialQuery(selectInitialQuery)
                    .clickStreamOrigin(ClickStreamTag.ORIGIN_SEARCH.getTag()).build();
        }

        // The extras use the key strings ScopeSearchFragment reads, so the scope travels with the
        // search request. They are null or false if createFragment has not run.
        intent.putExtra("CATEGORY_NAME", mCategoryName);
        intent.putExtra("CATEGORY_URL", mCategoryUrl);
        intent.putExtra("CATEGORY_ALIAS", mCategoryAlias);
        intent.putExtra("SHOULD_PERSIST_SCOPE_IN_SEARCH_PAGE", mPersistScopeInSearchPage);

        ActivityUtils.startSearchActivity(this, intent, new NavigationOrigin(this.getClass()));

        // Returns true for every request, after starting the search activity.
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }

}
