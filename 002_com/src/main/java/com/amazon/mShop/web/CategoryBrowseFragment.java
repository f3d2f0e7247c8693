/*
 * Shows category-browse web pages inside a web search-bar fragment, wrapping the web view in a
 * layout with a department bar and a popup menu of departments. On large screens the menu is
 * enabled. Its popup is seeded from the start URL and refreshed on each page start when the "node"
 * query parameter changes, and the popup's refresh callback updates the bar title and button. Each
 * page start also loads refinements on a background thread, caches category metadata per URL, and
 * then, on the main thread, scopes the action bar's search hint and link to the current
 * department. onPause clears that scoping and onResume restores it, with mFistResume marking the
 * first resume.
 */
package com.amazon.mShop.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.core.services.deviceinformation.DeviceInformation;
import com.amazon.mShop.actionBar.ActionBarViewV2;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.categoryBrowse.CategoryMetadata;
import com.amazon.mShop.chrome.actionBar.ChromeActionBarManager;
import com.amazon.mShop.chrome.extensions.ChromeExtensionService;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.search.ActionBarSearchEntryContainer;
import com.amazon.mShop.search.SearchActivityUtils;
import com.amazon.mShop.searchentry.api.actionBar.display.ActionBarSearchEntry;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.util.Util;
import com.amazon.mobile.mash.MASHWebViewClient;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mshopsearch.api.AbstractActionBarSearchEntryContainerMigration;
import com.amazon.mshopsearch.api.CategoryMetadataMigration;
import com.amazon.mshopsearch.api.ScopedSearch;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.retailsearch.android.categoryBrowse.BrowseItemClickListener;
import com.amazon.retailsearch.android.categoryBrowse.CategoryBrowseController;
import com.amazon.retailsearch.android.categoryBrowse.CategoryBrowsePopup;
import com.amazon.retailsearch.android.categoryBrowse.RefinementsLoader;
import com.amazon.retailsearch.popup.PopupDialogFragmentV4;
import com.amazon.retailsearch.popup.Position;
import com.amazon.searchapp.retailsearch.model.RefinementLink;
import com.amazon.searchapp.retailsearch.model.SearchResult;
import com.amazon.shopkit.service.localization.Localization;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * As a ScopedSearch it reports to the action bar the web history depth and the cached metadata of
 * the page most recently started.
 */
public class CategoryBrowseFragment extends MShopWebSearchBarFragment implements ScopedSearch {

    private static final String TAG = CategoryBrowseFragment.class.getSimpleName();

    private static final String SAVED_STATE_INFO_IS_LOCATION_DEPARTMENT_MENU_ENABLED = "departmentMenuEnabled";

    /**
     * Keyed by page URL. It is written from the loader's background thread and read on the main
     * thread, hence the concurrent map. Entries are never removed, so returning to a URL reuses
     * its metadata without a new load.
     */
    private ConcurrentHashMap<String, Object> mMetadataCache = new ConcurrentHashMap<String, Object>();
    /**
     * URL of the latest page start; getCategoryMetadata reads only this key, so metadata cached
     * for earlier pages is ignored once the user moves on.
     */
    private String mCurrentMetaDataCacheKey;
    private LinearLayout mContainer;

    /**
     * Set by addExtraParameters before the view exists, or restored from the saved-state bundle in
     * onCreateView.
     */
    private boolean mIsCategoryBrowseDepartmentMenuEnabled;
    /**
     * True until the first onResume; it also makes the loader callback treat the fragment as not
     * paused before that first resume.
     */
    private boolean mFistResume = true;

    private CategoryBrowsePopup mCategoryBrowsePopup;
    private PopupDialogFragmentV4 mPopupDialogFragment;
    private TextView mDepartmentButton;
    private TextView mTitleTextView;
    private RelativeLayout mCategoryBrowseBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        releaseViewParentReference();

        // The wrapper is built once; a later call returns the same container without asking super
        // for a new view, keeping the web view and header as they were.
        if (mContainer == null) {
            View superview = super.onCreateView(inflater, container, savedInstanceState);

            // If super returns null, mContainer stays null and null is returned, so the next call
            // tries again.
            if (superview != null) {
                mContainer = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.category_browse, null);
                mContainer.addView(superview);
                TextView title = (TextView) mContainer.findViewById(R.id.category_browse_title);
                title.setText(ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/category_browse_department_refinement_menu"));

                // A restored fragment gets the flag back from the bundle written by
                // onSaveInstanceState; with no bundle, the value set by addExtraParameters stays.
                if (savedInstanceState != null) {
                    mIsCategoryBrowseDepartmentMenuEnabled = savedInstanceState.getBoolean(SAVED_STATE_INFO_IS_LOCATION_DEPARTMENT_MENU_ENABLED, false);
                }

                // load the department menu
                if (mIsCategoryBrowseDepartmentMenuEnabled) {
                    // Requires arguments holding a "pendingLoad" NavigationParameters; its target
                    // URI seeds the department popup.
                    String initialLocation = ((NavigationParameters) getArguments().getParcelable("pendingLoad")).getTargetUri().toString();
                    initBrowseHeader(initialLocation);
                }
            }
        }
        return mContainer;
    }

    private void setDepartmentMenuEnabled(boolean isEnabled) {
        mIsCategoryBrowseDepartmentMenuEnabled = isEnabled;
    }

    /**
     * Enables the department menu on large screens and returns params unchanged. It must run
     * before onCreateView for the flag to affect a fresh fragment.
     */
    public static NavigationParameters addExtraParameters(NavigationParameters params,
                                                          CategoryBrowseFragment fragment) {
        // put relevant extra parameters here
        fragment.setDepartmentMenuEnabled(isNativeDepartmentMenuEnabled());
        return params;
    }

    /**
     * True exactly when DeviceInformation reports a large screen.
     */
    private static boolean isNativeDepartmentMenuEnabled() {
        if (ShopKitProvider.getService(DeviceInformation.class).isLargeScreen()) {
            return true;
        }
        return false;
    }

    /**
     * setup the header for Category Browse *
     */
    private void initBrowseHeader(String initialLocation) {
        mCategoryBrowseBar = (RelativeLayout) mContainer.findViewById(R.id.category_browse_bar);
        mTitleTextView = (TextView) mContainer.findViewById(R.id.category_browse_title);
        mDepartmentButton = (TextView) mContainer.findViewById(R.id.category_browse_refinement_button);

        // hide the dept if we are at the APS page
        String initialAps = Uri.parse(initialLocation).getQueryParameter("node");
        // The comparison ignores case, and a URL without a node gives null, which also shows the
        // bar.
        if (!"aps".equalsIgnoreCase(initialAps)) {
            mCategoryBrowseBar.setVisibility(View.VISIBLE);
        }

        // The popup is inflated once and kept for the life of the fragment.
        if (mCategoryBrowsePopup == null) {
            mCategoryBrowsePopup = (CategoryBrowsePopup) LayoutInflater.from(mContainer.getContext()).inflate(
                    R.layout.rs_category_browse_popup, null, false);
        }

        mCategoryBrowsePopup.addListener(getCategoryBrowseItemClickListener());

        // refresh the department category bar when the search results are refreshed
        mCategoryBrowsePopup.setCategoryBrowseSearchResultsListener(new CategoryBrowsePopup.CategoryBrowseSearchResultsListener() {
            @Override
            public void onSearchResultsRefreshed() {

                updateDepartmentBar();
            }
        });

        // Form the button's text by the resource and concatenate it with a space.
        mDepartmentButton.setText(ResourcesUtils.getMarketplaceSpecificString(
                "com.amazon.mShop.android.lib:string/category_browse_department_refinement_menu") + " ");

        //on clicking the dept button we make the popup view to be shown/hidden
        mDepartmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String webViewUrl = null;
                // Only the "node" query parameters are compared, so pages that differ in other
                // parameters do not reload the list. A page without a node never triggers a
                // reload, while a popup without a browse URL always does. getQueryParameter throws
                // on opaque URLs such as "about:blank", so those have no node.
                if (getWebView() != null && getWebView().getUrl() != null
                        && Uri.parse(getWebView().getUrl()).isHierarchical()) {
                    webViewUrl = (Uri.parse(getWebView().getUrl()).getQueryParameter("node"));
                }

                String popupUrl = null;
                if (mCategoryBrowsePopup != null && mCategoryBrowsePopup.getBrowseUrl() != null) {
                    popupUrl = (Uri.parse(mCategoryBrowsePopup.getBrowseUrl()).getQueryParameter("node"));
                }

                // For example, page node 123 against popup node 456 reloads the list from the full
                // page URL, while 123 against 123 keeps it.
                if (webViewUrl != null && !webViewUrl.equals(popupUrl)) {
                    // Update the list view only if they are different
                    mCategoryBrowsePopup.updateListView(getWebView().getUrl());
                }

                // A new dialog fragment is made for each click and handed to the popup, so the
                // popup can close it; the close listener drops the reference.
                mPopupDialogFragment = new PopupDialogFragmentV4<View>();
                mPopupDialogFragment.setOnCloseListener(new PopupDialogFragmentV4.OnCloseListener() {
                    @Override
                    public void onClose() {
                        // release mPopupDialogFragment to prevent memory leaks
                        if (mPopupDialogFragment != null) {
                            mPopupDialogFragment = null;
                        }
                    }
                });
                mCategoryBrowsePopup.setDialogFragment(mPopupDialogFragment);
                // The popup is anchored below-left of the department button with offsets 10 and 0,
                // a width from the dimension resource and a height that wraps its content.
                mPopupDialogFragment.show(
                        getFragmentManager(),
                        R.id.category_browse_refinement_button,
                        mCategoryBrowsePopup,
                        Position.BELOW_LEFT, 10, 0,
                        getResources().getDimensionPixelSize(R.dimen.rs_refinement_menu_popup_width),
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
            }
        });
        // The popup is set up with null inputs and zero sizes, then filled from the start URL.
        mCategoryBrowsePopup.initFromCategoryBrowseActivity(null, null, 0, 0);
        mCategoryBrowsePopup.updateListView(initialLocation);
    }

    /**
     * Returns the click listener that defines what happens when each item is clicked.
     */
    public CategoryBrowseItemClickListener getCategoryBrowseItemClickListener() {
        // A new listener is made on each call; a click loads the category-browse link built from
        // the clicked URL into this fragment's web view.
        return new CategoryBrowseItemClickListener();
    }

    /**
     * onClick listener for each of the dept item in the popup view *
     */
    protected class CategoryBrowseItemClickListener implements BrowseItemClickListener {

        @Override
        public boolean onItemClick(String clickUrl) {
            String urlToLoad = CategoryBrowseController.buildCategoryBrowseLink(Uri
                    .parse(clickUrl));
            getWebView().loadUrl(urlToLoad);
            return false;
        }
    }

    private void loadSearchMetadataAndUpdateSearchEntry(String url) {
        // The key is set before the cache check. A late result for an earlier URL is still cached
        // under that URL, but the entry update it triggers reads the current key's metadata.
        mCurrentMetaDataCacheKey = url;
        // On a cache hit the entry is updated at once on the calling thread, with no network load.
        if (mMetadataCache.get(url) != null) {
            updateActionBarSearchEntry(false);
            return;
        }

        // Each uncached page start spawns its own loader thread. Errors are dropped, leaving the
        // search entry unscoped for that page.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                new RefinementsLoader(new RefinementsLoader.RefinementResultListener() {

                    @Override
                    public void onError(Exception e) {
                        //nothing to do.
                    }

                    @Override
                    public void onResult(SearchResult searchResult) {
                        // Any missing piece leaves the cache untouched, so the next start of the
                        // same URL loads again.
                        if (searchResult == null || searchResult.getTrackingInfo() == null || searchResult.getRefinements() == null) {
                            return;
                        }
                        RefinementLink current = CategoryBrowseController
                                .getCurrentRefinement(searchResult.getRefinements());
                        if (current == null) {
                            return;
                        }
                        Object cat = SearchActivityUtils.getCategoryMetadata(current.getText(), current.getUrl(), searchResult
                                .getTrackingInfo().getSearchAlias());
                        mMetadataCache.put(url, cat);

                        // View updates are posted to the main thread, since this callback runs off
                        // it.
                        AndroidPlatform.getInstance().invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                // Once paused, the shared action bar belongs to the screen in
                                // front, and onResume restores what onPause cleared: the hint
                                // always, the scoped search when there is no home bar.
                                final boolean paused = !mFistResume && !isResumed();
                                // While mFistResume is still true, the result counts as not
                                // paused, even though the fragment is not yet resumed.
                                if (!paused) {
                                    updateActionBarSearchEntry(false);
                                }
                                if (mWebHomeBar != null) {
                                    mWebHomeBar.getSearchBar().updateSearchBarHint();
                                }
                                //update scoped search if we navigate to department through web not mshop UI
                                if (!paused || mWebHomeBar != null) {
                                    updateActionBarScopedSearch(CategoryBrowseFragment.this);
                                }
                            }
                        });

                    }
                }, url).getRefinements();
            }
        });
        t.start();
    }

    @Override
    public int getCurrentDepartmentDepth() {
        WebView webView = getWebView();
        if (webView != null) {
            WebBackForwardList list = webView.copyBackForwardList();
            if (list != null) {
                // Depth is the history size minus one: a web view with three history entries
                // reports 2, one with a single entry 0.
                return list.getSize() - 1;
            }

        }
        // -1 when there is no web view or no history list.
        return -1;
    }

    @Override
    public Object getCategoryMetadata() {
        // Null until the first page start sets the key, and null while that page's metadata is
        // loading or after its load failed.
        if (!TextUtils.isEmpty(mCurrentMetaDataCacheKey)) {
            return mMetadataCache.get(mCurrentMetaDataCacheKey);
        }
        return null;
    }

    private void updateActionBarSearchEntry(boolean clear) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        View actionBarSearchContainerView;
        // The container's id depends on whether the search library migration is on; if the
        // activity has no such view, nothing is updated.
        if (ShopKitProvider.getService(SearchService.class).isPhoneLibMigrationEnabled()) {
            actionBarSearchContainerView = activity.findViewById(ShopKitProvider.getService(SearchService.class).getActionBarSearchEntryContainerMigrationId());
        } else {
            actionBarSearchContainerView = activity.findViewById(R.id.action_bar_search_entry_container);
        }
        if (actionBarSearchContainerView == null) {
            return;
        }

        ActionBarSearchEntry entry = null;
        // Either container type supplies the entry; any other view leaves entry null, and the
        // update stops after the metadata read below.
        if (actionBarSearchContainerView instanceof AbstractActionBarSearchEntryContainerMigration) {
            AbstractActionBarSearchEntryContainerMigration container = (AbstractActionBarSearchEntryContainerMigration) actionBarSearchContainerView;
            entry = container.getSearchEntry();
        } else if (actionBarSearchContainerView instanceof ActionBarSearchEntryContainer) {
            ActionBarSearchEntryContainer container = (ActionBarSearchEntryContainer) actionBarSearchContainerView;
            entry = container.getSearchEntry();
        }
        // get category metadata
        Object object = getCategoryMetadata();
        String departmentName = null;
        String departmentLink = null;
        // Metadata of either class supplies a title and link; any other type leaves both null,
        // which resets the entry.
        if (object != null) {
            if (object instanceof CategoryMetadata) {
                CategoryMetadata categoryMetadata = (CategoryMetadata) object;
                departmentName = categoryMetadata.title;
                departmentLink = categoryMetadata.searchUrl;
            } else if (object instanceof CategoryMetadataMigration) {
                CategoryMetadataMigration categoryMetadata = (CategoryMetadataMigration) object;
                departmentName = categoryMetadata.title;
                departmentLink = categoryMetadata.searchUrl;
            }
        }

        if (entry == null) {
            return;
        }

        // For example, on pause clear is true, so the hint goes back to the generic search text
        // and the search link is removed. With metadata titled "Books" and a search URL, the hint
        // is the in-department string formatted with "Books" and searches go to that URL.
        if (clear
                || object == null
                || departmentName == null
                || departmentLink == null) {
            // Reset hint and search link

            entry.setHint(getResources().getString(R.string.rs_search_menu_item));
            entry.setSearchUrl(null);
        } else {
            entry.setHint(getResources().getString(R.string.rs_search_in_department, departmentName));
            entry.setSearchUrl(departmentLink);
        }
    }

    private void updateDepartmentBar() {
        // Runs on the UI thread because it changes views; the attachment check inside handles a
        // fragment that has been detached before it runs.
        AndroidPlatform.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    // Make sure the fragment is still attached to an Activity. Because of this
                    // runnable being on a delay, it's possible the activity can be finished
                    // in this time.
                    Log.w(TAG, "Ignoring CategoryBrowseFragment update because it's not attached to Activity");
                    return;
                }

                if (mCategoryBrowsePopup == null) {
                    return;
                }
                // The bar is only ever made visible here, never hidden, so once shown it stays
                // shown, even on a later aps page.
                if (mCategoryBrowseBar.getVisibility() == View.GONE && getWebView() != null && getWebView().getUrl() != null
                        && Uri.parse(getWebView().getUrl()).isHierarchical()) {
                    // show/hide the department bar when they land at the APS page
                    String webViewAps = Uri.parse(getWebView().getUrl()).getQueryParameter("node");
                    if (!"aps".equalsIgnoreCase(webViewAps)) {
                        mCategoryBrowseBar.setVisibility(View.VISIBLE);
                    }
                }
                // When the popup has no title, the marketplace department-menu string is used
                // instead.
                if (Util.isEmpty(mCategoryBrowsePopup.getTitle())) {
                    mTitleTextView.setText(ResourcesUtils.getMarketplaceSpecificString(
                            "com.amazon.mShop.android.lib:string/category_browse_department_refinement_menu"));
                } else {
                    mTitleTextView.setText(mCategoryBrowsePopup.getTitle());
                }

                // hide the department menu when there are neither categories nor ancestry to show
                if (mCategoryBrowsePopup.getSearchResult() != null) {
                    List<RefinementLink> categories = mCategoryBrowsePopup.getSearchResult()
                            .getRefinements().getDepartments().getCategories();
                    List<RefinementLink> ancestry = mCategoryBrowsePopup.getSearchResult()
                            .getRefinements().getDepartments().getAncestry();
                    // The button is set INVISIBLE rather than GONE, so it keeps its space in the
                    // bar layout.
                    if ((categories == null || categories.isEmpty()) && (ancestry == null || ancestry
                            .isEmpty())) {
                        mDepartmentButton.setVisibility(View.INVISIBLE);
                    } else
                        mDepartmentButton.setVisibility(View.VISIBLE);
                } else {
                    mDepartmentButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void refreshDepartmentMenu(String newUrl) {
        // No-op when the menu is disabled, the popup was never built, or the URL is empty.
        if (!mIsCategoryBrowseDepartmentMenuEnabled || mCategoryBrowsePopup == null
                || Util.isEmpty(newUrl)) {
            return;
        }
        Uri uri = Uri.parse(newUrl);
        // Opaque URLs have no query to read.
        if (!uri.isHierarchical()) {
            return;
        }
        String nodeId = uri.getQueryParameter("node");
        Uri uri2 = Uri.parse(mCategoryBrowsePopup.getBrowseUrl());
        String nodeId2 = uri2.getQueryParameter("node");
        // Reloads only when the new page has a node that differs from the popup's. Page node 123
        // against popup 456 reloads, and a page with no node never does.
        if (!Util.isEmpty(nodeId) && !nodeId.equals(nodeId2)) {
            mCategoryBrowsePopup.updateListView(newUrl);
        }
    }

    @Override
    protected MASHWebViewClient createWebViewClient() {
        // super runs first, then each page start refreshes the search metadata and the department
        // menu for the new URL.
        mWebViewClient = new MShopWebViewClient(this, getWebView()) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadSearchMetadataAndUpdateSearchEntry(url);
                refreshDepartmentMenu(url);
            }
        };
        return mWebViewClient;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume skips the entry update; later resumes restore the hint and link
        // that onPause cleared.
        if (mFistResume) {
            mFistResume = false;
        } else {
            updateActionBarSearchEntry(false);
        }
        // With a home bar, the bar handles its own resume; without one, this fragment is set as
        // the action bar's scoped search.
        if (mWebHomeBar != null) {
            mWebHomeBar.onResume();
        } else {
            updateActionBarScopedSearch(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The hint and department link are cleared so the shared action bar is unscoped for the
        // next screen. Scoped search is cleared only when there is no home bar.
        updateActionBarSearchEntry(true);
        if (mWebHomeBar == null) {
            updateActionBarScopedSearch(null);
        }
    }

    @Override
    protected boolean shouldShowHomeBar() {
        // The home bar is shown only when the current marketplace's id equals this fixed id.
        return "A21TJRUUN4KGV"
                .equals(ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getObfuscatedId());
    }

    private void updateActionBarScopedSearch(Object object) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ChromeActionBarManager uiManager = ShopKitProvider.getService(ChromeExtensionService.class).getChromeActionBarManager();
        // Uses the chrome action bar manager when present and enabled; otherwise it uses the
        // activity's own action bar view, but only if it is an ActionBarViewV2. Passing null
        // clears the scope.
        if (uiManager != null && uiManager.isEnabled()) {
            uiManager.updateActionBarScopedSearch(uiManager.provideActionBar(activity), object);
        } else {
            View actionBar = activity.findViewById(R.id.action_bar_view);
            if (actionBar instanceof ActionBarViewV2) {
                ((ActionBarViewV2) actionBar).updateScopedSearch(object);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Persists the menu flag so that a restored fragment, which does not pass through
        // addExtraParameters again, keeps the same setting in onCreateView.
        outState.putBoolean(SAVED_STATE_INFO_IS_LOCATION_DEPARTMENT_MENU_ENABLED, mIsCategoryBrowseDepartmentMenuEnabled);
        super.onSaveInstanceState(outState);
    }
}
