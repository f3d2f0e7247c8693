/*
 * Department-scoped web search page that keeps the action bar's search entry and scoped-search
 * registration in step with whether the page is showing. newInstance stores the scope strings in
 * the arguments together with the navigation parameters. onCreateView loads the metadata from them
 * and applies the scoped hint and registration right away. fragmentShow and fragmentHidden are
 * shared by resume/pause and by onHiddenChanged, so hiding the fragment resets the action bar the
 * same way a pause does. onSearchRequested builds a search intent and passes it, together with
 * this fragment, to ActivityUtils.startScopedSearch.
 */
package com.amazon.mShop.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.actionBar.ActionBarViewV2;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.categoryBrowse.CategoryMetadata;
import com.amazon.mShop.chrome.actionBar.ChromeActionBarManager;
import com.amazon.mShop.chrome.extensions.ChromeExtensionService;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.search.ActionBarSearchEntryContainer;
import com.amazon.mShop.search.SearchActivityUtils;
import com.amazon.mShop.searchentry.api.actionBar.display.ActionBarSearchEntry;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mshopsearch.api.AbstractActionBarSearchEntryContainerMigration;
import com.amazon.mshopsearch.api.CategoryMetadataMigration;
import com.amazon.mshopsearch.api.ScopedSearch;
import com.amazon.mshopsearch.api.SearchIntentBuilder;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;

public class ScopeSearchMigrationFragment extends MShopWebSearchBarMigrationFragment implements ScopedSearch {

    /**
     * The first fragmentShow skips the entry update because onCreateView has already applied it.
     * Every later show reapplies it after a hide or pause has reset it.
     */
    private boolean mFirstResume = true;

    /**
     * Typed Object because either metadata type is accepted when read. It stays null unless all
     * three bundle strings are non-blank.
     */
    private Object mCategoryMetadataMigration;

    /**
     * Creates a ScopeSearchMigrationFragment
     *
     * @param navigationParameters {@link NavigationParameters}
     * @param categoryName The category title
     * @param searchUrl The category url
     * @param searchAlias The category search alias
     * @param shouldPersistScopeInSearchPage true if should, otherwise false
     * @return The ScopeSearchMigrationFragment
     */
    public static ScopeSearchMigrationFragment newInstance(@Nonnull final NavigationParameters navigationParameters, final String categoryName,
                                                           final String searchUrl, final String searchAlias, final boolean shouldPersistScopeInSearchPage) {

        // Guava's checkNotNull throws a NullPointerException on null parameters. The category
        // strings are stored as given, null or blank included, and are only checked in
        // loadSearchMetadataFromBundle.
        Preconditions.checkNotNull(navigationParameters, "navigationParameters cannot be null");

        final Bundle args = new Bundle();
        args.putString("CATEGORY_NAME", categoryName);
        args.putString("CATEGORY_URL", searchUrl);
        args.putString("CATEGORY_ALIAS", searchAlias);
        args.putBoolean("SHOULD_PERSIST_SCOPE_IN_SEARCH_PAGE", shouldPersistScopeInSearchPage);

        final ScopeSearchMigrationFragment scopeSearchFragment = new ScopeSearchMigrationFragment();
        scopeSearchFragment.setArguments(args, navigationParameters);

        return scopeSearchFragment;
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, final Bundle bundle) {

        // No view is cached here, so every call that gets a non-null view reloads the metadata and
        // reapplies the hint and registration.
        final View scopeSearchView = super.onCreateView(inflater, viewGroup, bundle);
        if (scopeSearchView != null) {

            loadSearchMetadataFromBundle(getArguments());
            // Applying the scoped hint here is why the first fragmentShow skips it.
            updateActionBarSearchEntry(false);
            if (mWebHomeBar != null) {
                // Refresh the search hint now that the category metadata is loaded
                mWebHomeBar.getSearchBar().updateSearchBarHint();
            }

            // Update scoped search in action bar
            updateActionBarScopedSearch(this);

        }

        return scopeSearchView;
    }

    /** {@inheritDoc} */
    @Override
    public void onResume() {
        super.onResume();
        fragmentShow();
    }

    /**
     * Called from onResume and onHiddenChanged(false). Example: create, resume (flag cleared, no
     * update), hide (reset), show (scoped hint applied again).
     */
    private void fragmentShow() {

        if (mFirstResume) {
            mFirstResume = false;
        } else {
            updateActionBarSearchEntry(false);
        }

        if (mWebHomeBar != null) {
            mWebHomeBar.onResume();
        } else {
            // Update scoped search in action bar
            updateActionBarScopedSearch(this);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onPause() {
        super.onPause();
        fragmentHidden();
    }

    /**
     * Called from onPause and onHiddenChanged(true). Resets the hint and url to the defaults and,
     * without a home bar, clears the registration.
     */
    private void fragmentHidden() {
        updateActionBarSearchEntry(true);

        if (mWebHomeBar == null) {
            // Clear scoped search in action bar
            updateActionBarScopedSearch(null);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // A hide or show changes visibility without going through onPause or onResume, so it is
        // routed to the same helpers. A hide followed by a pause resets the entry twice, both
        // times to the same defaults.
        if (hidden) {
            fragmentHidden();
        } else {
            fragmentShow();
        }
    }

    private void loadSearchMetadataFromBundle(Bundle args) {
        if (null != args) {
            final String categoryName = args.getString("CATEGORY_NAME", null);
            final String searchUrl = args.getString("CATEGORY_URL", null);
            final String searchAlias = args.getString("CATEGORY_ALIAS", null);

            // Metadata is built only when name, url and alias are all non-blank; otherwise the
            // field keeps its prior value. The persist flag is not read.
            if (StringUtils.isNoneBlank(categoryName, searchUrl, searchAlias)) {
                mCategoryMetadataMigration = SearchActivityUtils.getCategoryMetadata(categoryName, searchUrl, searchAlias);
            }
        }
    }

    /**
     * Try to update current page's search hint and url
     *
     * @param isLeaving Whether the search hint and url should be reset to the unscoped defaults,
     *                  usually when we are about to leave or hide the page
     */
    private void updateActionBarSearchEntry(boolean isLeaving) {
        // Nothing changes while detached. The search service flag picks the container: either an
        // id from the service or the fixed resource id.
        final Activity activity = getActivity();

        if (null == activity) {
            return;
        }

        if (ShopKitProvider.getService(SearchService.class).isPhoneLibMigrationEnabled()) {
            final AbstractActionBarSearchEntryContainerMigration container =
                    (AbstractActionBarSearchEntryContainerMigration) activity.findViewById(ShopKitProvider.getService(SearchService.class).getActionBarSearchEntryContainerMigrationId());

            if (null != container) {
                final ActionBarSearchEntry entry = container.getSearchEntry();

                String categoryName = null;
                String searchUrl = null;
                // Title and url come from whichever of the two metadata types is held. Any other
                // type leaves both null and leads to the default branch.
                final Object categoryMetadata = getCategoryMetadata();

                if (categoryMetadata != null) {
                    if (categoryMetadata instanceof CategoryMetadata) {
                        final CategoryMetadata categoryMetadataOld = (CategoryMetadata) categoryMetadata;
                        categoryName = categoryMetadataOld.title;
                        searchUrl = categoryMetadataOld.searchUrl;
                    } else if (categoryMetadata instanceof CategoryMetadataMigration) {
                        final CategoryMetadataMigration categoryMetadataMigration = (CategoryMetadataMigration) categoryMetadata;
                        categoryName = categoryMetadataMigration.title;
                        searchUrl = categoryMetadataMigration.searchUrl;
                    }
                }

                // Default hint and null url when leaving or hidden, when there is no metadata, or
                // when the title or url is null. Otherwise the hint is the department text
                // formatted with the title. Example: title "Books" with a url gives that text and
                // that url.
                if (isLeaving || categoryMetadata == null || categoryName == null || searchUrl == null) {
                    entry.setHint(getResources().getString(R.string.rs_search_menu_item));
                    entry.setSearchUrl(null);
                } else {
                    entry.setHint(getResources().getString(R.string.rs_search_in_department, categoryName));
                    entry.setSearchUrl(searchUrl);
                }
            }
        } else {
            // Same steps as the branch above, using the fixed resource id.
            final ActionBarSearchEntryContainer container =
                    (ActionBarSearchEntryContainer) activity.findViewById(R.id.action_bar_search_entry_container);

            if (null != container) {
                final ActionBarSearchEntry entry = container.getSearchEntry();

                String categoryName = null;
                String searchUrl = null;
                final Object categoryMetadata = getCategoryMetadata();

                if (categoryMetadata != null) {
                    if (categoryMetadata instanceof CategoryMetadata) {
                        final CategoryMetadata categoryMetadataOld = (CategoryMetadata) categoryMetadata;
                        categoryName = categoryMetadataOld.title;
                        searchUrl = categoryMetadataOld.searchUrl;
                    } else if (categoryMetadata instanceof CategoryMetadataMigration) {
                        final CategoryMetadataMigration categoryMetadataMigration = (CategoryMetadataMigration) categoryMetadata;
                        categoryName = categoryMetadataMigration.title;
                        searchUrl = categoryMetadataMigration.searchUrl;
                    }
                }

                if (isLeaving || categoryMetadata == null || categoryName == null || searchUrl == null) {
                    entry.setHint(getResources().getString(R.string.rs_search_menu_item));
                    entry.setSearchUrl(null);
                } else {
                    entry.setHint(getResources().getString(R.string.rs_search_in_department, categoryName));
                    entry.setSearchUrl(searchUrl);
                }
            }
        }
    }

    /**
     * Update action bar view with scoped search
     *
     * @param scopedSearch scoped search
     */
    private void updateActionBarScopedSearch(Object scopedSearch) {
        // Passing this fragment registers it; passing null clears it. Nothing happens without an
        // activity.
        final Activity activity = getActivity();

        if (null == activity) {
            return;
        }

        final ChromeActionBarManager chromeActionBarManager =
                ShopKitProvider.getService(ChromeExtensionService.class).getChromeActionBarManager();

        // The chrome manager is used only when the service returns one that reports enabled.
        if (null != chromeActionBarManager && chromeActionBarManager.isEnabled()) {
            // New Chrome V2 action bar
            chromeActionBarManager.updateActionBarScopedSearch(chromeActionBarManager.provideActionBar(activity), scopedSearch);
        } else {
            // Old action bar v2
            final View actionBarView = activity.findViewById(R.id.action_bar_view);

            // A missing action bar view, or one of another class, is skipped.
            if (actionBarView instanceof ActionBarViewV2) {
                ((ActionBarViewV2) actionBarView).updateScopedSearch(scopedSearch);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public int getCurrentDepartmentDepth() {
        // Reports depth 0 for any loaded category.
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public Object getCategoryMetadata() {
        // May be null, so callers such as updateActionBarSearchEntry check for it.
        return mCategoryMetadataMigration;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onSearchRequested(final String query, final boolean selectInitialQuery) {
        final Intent intent;
        if (ShopKitProvider.getService(SearchService.class).isPhoneLibMigrationEnabled()) {
            // The builder uses getActivity() as its context. Unlike ScopeSearchMigrationActivity,
            // no scope extras are put on the intent here.
            final SearchIntentBuilder builder = new SearchIntentBuilder(getActivity())
                    .query(query)
                    .showSearchEntryView(true)
                    .selectInitialQuery(selectInitialQuery)
                    .clickStreamOrigin(ClickStreamTag.ORIGIN_SEARCH.getTag());
            intent = ShopKitProvider.getService(SearchService.class).buildSearchIntent(builder);
        } else {
            intent = new com.amazon.mShop.search.SearchIntentBuilder(getActivity())
                    .query(query)
                    .showSearchEntryView(true)
                    .selectInitialQuery(selectInitialQuery)
                    .clickStreamOrigin(ClickStreamTag.ORIGIN_SEARCH.getTag()).build();
        }

        // Passes the fragment itself along with the intent.
        ActivityUtils.startScopedSearch(this, getActivity(), intent);
        return true;
    }

    /** {@inheritDoc} */
    @Override
    protected boolean shouldShowHomeBar() {
        // Returns true for every instance; mWebHomeBar may still be null, which the show and hide
        // paths handle.
        return true;
    }

}
