/*
 * Shows a web page with a search bar whose search is limited to one department (category), and
 * keeps the activity's action bar in step with that scope. newInstance packs the category name,
 * url, alias and persist flag into the argument bundle. onCreateView reads them back once into
 * mCategoryMetadata, which getCategoryMetadata exposes through ScopedSearch and which
 * updateActionBarSearchEntry turns into a hint and search url. onResume registers this fragment as
 * the action bar's scoped search, and on later resumes applies the scoped hint. onPause resets the
 * hint to the unscoped default and, without a home bar, clears the registration, so each resume is
 * undone by the next pause.
 */
package com.amazon.mShop.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.actionBar.ActionBarViewV2;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.categoryBrowse.CategoryMetadata;
import com.amazon.mShop.chrome.actionBar.ChromeActionBarManager;
import com.amazon.mShop.chrome.extensions.ChromeExtensionService;
import com.amazon.mShop.search.ActionBarSearchEntryContainer;
import com.amazon.mShop.search.SearchActivityUtils;
import com.amazon.mShop.searchentry.api.actionBar.display.ActionBarSearchEntry;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mshopsearch.api.AbstractActionBarSearchEntryContainerMigration;
import com.amazon.mshopsearch.api.CategoryMetadataMigration;
import com.amazon.mshopsearch.api.ScopedSearch;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.service.ShopKitProvider;

import org.apache.commons.lang3.StringUtils;

public class ScopeSearchFragment extends MShopWebSearchBarFragment implements ScopedSearch {

    /**
     * On the first onResume the search entry is left as it is. Each later resume sets the scoped
     * hint and url again, because the preceding onPause replaced them with the defaults. Once
     * false, it stays false for the life of the instance.
     */
    private boolean mFirstResume = true;

    /**
     * Typed Object because updateActionBarSearchEntry accepts either a CategoryMetadata or a
     * CategoryMetadataMigration here. It stays null when any of the three bundle strings is
     * missing or blank.
     */
    private Object mCategoryMetadata;

    /**
     * Root view is built through the superclass on the first call that yields a non-null view and
     * is returned unchanged afterwards. Metadata therefore loads at most once per instance.
     */
    private View mScopeSearchView;

    public static ScopeSearchFragment newInstance(String categoryName, String searchUrl,
                                                  String searchAlias, boolean shouldPersistScopeInSearchPage) {
        // If any of the three strings is null, empty or whitespace-only, the fragment gets no
        // arguments, so its metadata stays null. Example: name "Books", a url and alias "" give an
        // argument-less fragment.
        if (StringUtils.isAnyBlank(categoryName, searchUrl, searchAlias)) {
            return new ScopeSearchFragment();
        }

        // loadSearchMetadataFromBundle and ScopeSearchMigrationActivity read back these same key
        // strings, so a renamed key must change in every place.
        Bundle args = new Bundle();
        args.putString("CATEGORY_NAME", categoryName);
        args.putString("CATEGORY_URL", searchUrl);
        args.putString("CATEGORY_ALIAS", searchAlias);
        args.putBoolean("SHOULD_PERSIST_SCOPE_IN_SEARCH_PAGE", shouldPersistScopeInSearchPage);

        ScopeSearchFragment scopeSearchFragment = new ScopeSearchFragment();
        scopeSearchFragment.setArguments(args);
        return scopeSearchFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // The assignment inside the condition stores the superclass view. Metadata is loaded only
        // on the call that first produces a non-null view, and before the hint refresh below.
        if (mScopeSearchView == null && (mScopeSearchView = super.onCreateView(inflater, viewGroup, bundle)) != null) {
            loadSearchMetadataFromBundle(getArguments());
            if (mWebHomeBar != null) {
                // Refresh the search hint now that the category metadata is loaded
                mWebHomeBar.getSearchBar().updateSearchBarHint();
            }
        }

        return mScopeSearchView;
    }

    /**
     * Metadata is built only when name, url and alias are all non-blank; otherwise the field keeps
     * its prior value. The persist flag is not read here.
     */
    private void loadSearchMetadataFromBundle(Bundle args) {
        if (null != args) {
            final String categoryName = args.getString("CATEGORY_NAME", null);
            final String searchUrl = args.getString("CATEGORY_URL", null);
            final String searchAlias = args.getString("CATEGORY_ALIAS", null);

            if (StringUtils.isNoneBlank(categoryName, searchUrl, searchAlias)) {
                mCategoryMetadata = SearchActivityUtils.getCategoryMetadata(categoryName, searchUrl, searchAlias);
            }
        }
    }

    /**
     * The superclass replaces the bundle from the navigation parameters, so the earlier bundle is
     * copied into the new one to keep keys such as the category values from newInstance. putAll
     * lets an old key overwrite a new one with the same name. If either bundle is null, nothing is
     * merged.
     */
    @Override
    public void setArguments(NavigationParameters navigationParameters) {
        Bundle oldArguments = getArguments();
        super.setArguments(navigationParameters);

        Bundle newArguments = getArguments();
        if (newArguments != null && oldArguments != null) {
            newArguments.putAll(oldArguments);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume skips the entry update; later resumes restore the scoped hint and url
        // that onPause reset.
        if (mFirstResume) {
            mFirstResume = false;
        } else {
            updateActionBarSearchEntry(false);
        }

        // With a home bar, its own onResume runs. Without one, this fragment is registered as the
        // action bar's scoped search, and onPause clears it.
        if (mWebHomeBar != null) {
            mWebHomeBar.onResume();
        } else {
            // Update scoped search in action bar
            updateActionBarScopedSearch(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Resets the entry to the default hint and null url on every pause, whether or not a home
        // bar exists. Only the scoped-search registration depends on the missing home bar, which
        // mirrors onResume.
        updateActionBarSearchEntry(true);

        if (mWebHomeBar == null) {
            // Clear scoped search in action bar
            updateActionBarScopedSearch(null);
        }
    }

    /**
     * Try to update current page's search hint and url
     *
     * @param isLeaving Whether the search hint and url should be reset to the unscoped defaults,
     *                  usually when we are about to leave the page
     */
    private void updateActionBarSearchEntry(boolean isLeaving) {
        // Nothing changes while the fragment is detached from an activity. The search service flag
        // picks the container: either an id from the service or the fixed resource id. Both
        // branches then read the metadata the same way.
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
                // type leaves both null, which leads to the default branch below.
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

                // The entry gets the default hint and a null url when leaving, when there is no
                // metadata, or when the title or url is null. Otherwise it gets the department
                // hint formatted with the title. Example: title "Books", a non-null url and
                // isLeaving false give the rs_search_in_department text with "Books" and that url.
                if (isLeaving || categoryMetadata == null || categoryName == null || searchUrl == null) {
                    entry.setHint(getResources().getString(R.string.rs_search_menu_item));
                    entry.setSearchUrl(null);
                } else {
                    entry.setHint(getResources().getString(R.string.rs_search_in_department, categoryName));
                    entry.setSearchUrl(searchUrl);
                }
            }
        } else {
            // Same steps as the branch above, against the container found by the fixed resource
            // id.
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
        // Passing this fragment registers it as the scoped search; passing null clears it. Nothing
        // happens without an activity.
        final Activity activity = getActivity();

        if (null == activity) {
            return;
        }

        final ChromeActionBarManager chromeActionBarManager =
                ShopKitProvider.getService(ChromeExtensionService.class).getChromeActionBarManager();

        // The chrome manager is used only when the service returns one and it reports enabled.
        if (null != chromeActionBarManager && chromeActionBarManager.isEnabled()) {
            // New Chrome V2 action bar
            chromeActionBarManager.updateActionBarScopedSearch(chromeActionBarManager.provideActionBar(activity), scopedSearch);
        } else {
            // Old action bar v2
            final View actionBarView = activity.findViewById(R.id.action_bar_view);

            // A missing action bar view, or one of another class, is silently skipped.
            if (actionBarView instanceof ActionBarViewV2) {
                ((ActionBarViewV2) actionBarView).updateScopedSearch(scopedSearch);
            }
        }
    }

    /**
     * Reports depth 0 whatever category is loaded.
     */
    @Override
    public int getCurrentDepartmentDepth() {
        return 0;
    }

    /**
     * Null until loadSearchMetadataFromBundle finds all three strings, so callers must handle
     * null.
     */
    @Override
    public Object getCategoryMetadata() {
        return mCategoryMetadata;
    }

    /**
     * Returns true for every instance; the resume and pause paths still handle mWebHomeBar being
     * null.
     */
    @Override
    protected boolean shouldShowHomeBar() {
        return true;
    }
}
