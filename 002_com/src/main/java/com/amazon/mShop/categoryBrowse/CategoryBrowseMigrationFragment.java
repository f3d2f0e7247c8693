/*
 * Shows a department-browse web page inside a layout that adds a department header bar, and on
 * large screens a drop-down popup of department refinements. Each page start records the page URL,
 * loads that page's category metadata once per URL on a background thread into a shared cache, and
 * refreshes the popup when the page's "node" differs from the popup's. The cached metadata drives
 * the action bar search hint and the scoped search that this fragment registers with the action
 * bar. onResume restores that action bar state and onPause resets it. Search requests go to a
 * scoped search when the top fragment on the activity's stack supports it.
 */
package com.amazon.mShop.categoryBrowse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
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

import com.amazon.mShop.actionBar.ActionBarViewV2;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.chrome.actionBar.ChromeActionBarManager;
import com.amazon.mShop.chrome.extensions.ChromeExtensionService;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.mash.PageTypeHelper;
import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.search.ActionBarSearchEntryContainer;
import com.amazon.mShop.search.ScopedSearch;
import com.amazon.mShop.search.SearchIntentBuilder;
import com.amazon.mShop.searchentry.api.actionBar.display.ActionBarSearchEntry;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.DeviceUtils;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.web.MShopWebContext;
import com.amazon.mShop.web.MShopWebMigrationContext;
import com.amazon.mShop.web.MShopWebSearchBarMigrationFragment;
import com.amazon.mShop.web.MShopWebViewClient;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.retailsearch.android.categoryBrowse.BrowseItemClickListener;
import com.amazon.retailsearch.android.categoryBrowse.CategoryBrowseController;
import com.amazon.retailsearch.android.categoryBrowse.CategoryBrowsePopup;
import com.amazon.retailsearch.android.categoryBrowse.RefinementsLoader;
import com.amazon.retailsearch.popup.PopupDialogFragmentV4;
import com.amazon.retailsearch.popup.Position;
import com.amazon.searchapp.retailsearch.model.RefinementLink;
import com.amazon.searchapp.retailsearch.model.SearchResult;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

/**
 * Fragment for displaying Department Browse Tab.
 *
 */
public class CategoryBrowseMigrationFragment extends MShopWebSearchBarMigrationFragment implements ContentTypeProvider,
        /** CategoryBrowseFragment provides metadata needed to implement ScopedSearch. */
        ScopedSearch {

    private static final String TAG = CategoryBrowseMigrationFragment.class.getSimpleName();

    /**
     * Bundle key under which onSaveInstanceState stores the department-menu flag, so onCreateView
     * can read it back after the fragment is recreated.
     */
    private static final String ARGUMENT_KEY_DEPARTMENT_MENU_ENABLED = "departmentMenuEnabled";

    /**
     * Category metadata keyed by the exact URL passed to onPageStarted. The loader callback writes
     * it and lifecycle and page callbacks read it, hence a concurrent map. Entries are only added,
     * so a URL visited again hits the cache.
     */
    private ConcurrentHashMap<String, CategoryMetadata> mMetadataCache = new ConcurrentHashMap<String, CategoryMetadata>();

    /**
     * URL of the most recently started page. getCategoryMetadata reads only this key, so metadata
     * that arrives for an older page is cached but not shown while a newer page is current.
     */
    private String mCurrentMetaDataCacheKey;

    /**
     * Starts as the large-screen device flag and may be overwritten by the saved value in
     * onCreateView. It gates header setup in onCreateView and popup refreshes in
     * refreshDepartmentMenu.
     */
    private boolean mIsCategoryBrowseDepartmentMenuEnabled;

    private LinearLayout mContainer;

    /**
     * Inflated once in initBrowseHeader and stays null when the department menu is disabled, which
     * is why the callers check it.
     */
    private CategoryBrowsePopup mCategoryBrowsePopup;

    private RelativeLayout mCategoryBrowseBar;

    private TextView mTitleTextView;

    private TextView mDepartmentButton;

    /**
     * Dialog for the current popup display. Each button click replaces it, and its close listener
     * sets it back to null.
     */
    private PopupDialogFragmentV4 mPopupDialogFragment;

    /**
     * True until the first onResume. It makes that first resume skip the search entry update, and
     * it lets the loader callback treat a fragment that has not resumed yet as not paused.
     */
    private boolean mFirstResume = true;

    /**
     * The parameters become the fragment arguments. onCreateView later looks in them for a
     * "pendingLoad" entry to build the department header.
     */
    public static CategoryBrowseMigrationFragment newInstance(@Nonnull NavigationParameters navigationParameters) {
        CategoryBrowseMigrationFragment fragment = new CategoryBrowseMigrationFragment();
        fragment.setArguments(navigationParameters);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the initial value. A value saved before rotation replaces it in onCreateView.
        mIsCategoryBrowseDepartmentMenuEnabled = DeviceUtils.IS_LARGE_SCREEN_DEVICE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built once and mContainer is returned on later calls, so the header
        // views and popup survive view recreation. If the parent returns no view, mContainer stays
        // null and null is returned, so a later call tries again.
        if (mContainer == null) {
            View superView = super.onCreateView(inflater, container, savedInstanceState);
            if (superView != null) {
                // The parent's web view is nested under the inflated category-browse layout, and
                // the header views come first.
                mContainer = (LinearLayout) inflater.inflate(R.layout.category_browse, null);
                mContainer.addView(superView);
                TextView categoryBrowseTitle = mContainer.findViewById(R.id.category_browse_title);
                categoryBrowseTitle.setText(ResourcesUtils.getMarketplaceSpecificString(
                        "com.amazon.mShop.android.lib:string/category_browse_department_refinement_menu"));

                // On Screen Rotation savedInstanceState for mIsCategoryBrowseDepartmentMenuEnabled
                // has to be picked up here
                if (savedInstanceState != null) {
                    // Restoring here matters because onCreate has just reset the flag from the
                    // device size.
                    mIsCategoryBrowseDepartmentMenuEnabled = savedInstanceState.getBoolean(
                            ARGUMENT_KEY_DEPARTMENT_MENU_ENABLED, false);
                }

                //Fragment is initialized already, this can be null
                if (mIsCategoryBrowseDepartmentMenuEnabled && (getArguments() != null)) {
                    NavigationParameters params = (NavigationParameters) getArguments().getParcelable(
                            "pendingLoad");
                    if (params != null) {
                        String url = params.getTargetUri().toString();
                        initBrowseHeader(url);
                    }
                }
            }
        }
        return mContainer;
    }

    /**
     * Sets up the header of the browse fragment which contains a pre selected department refinement
     * and showing the present refinement from that drop down. Will be called on
     * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * @param url
     */
    private void initBrowseHeader(String url) {
        mCategoryBrowseBar = mContainer.findViewById(R.id.category_browse_bar);
        mTitleTextView = mContainer.findViewById(R.id.category_browse_title);
        mDepartmentButton = mContainer.findViewById(R.id.category_browse_refinement_button);

        //hide the department header for "aps" since aps doesnt support refinements
        if (!"aps".equalsIgnoreCase(Uri.parse(url).getQueryParameter("node"))) {
            mCategoryBrowseBar.setVisibility(View.VISIBLE);
        }

        // The popup is created on the first header setup only and reused after that.
        if (mCategoryBrowsePopup == null) {
            mCategoryBrowsePopup = (CategoryBrowsePopup) LayoutInflater.from(mContainer.getContext())
                    .inflate(R.layout.rs_category_browse_popup, null, false);
        }

        mCategoryBrowsePopup.addListener(getCategoryBrowseItemClickListener());
        // The popup reports refreshed search results here. updateDepartmentBar then re-renders the
        // title and button on the UI thread.
        mCategoryBrowsePopup.setCategoryBrowseSearchResultsListener(new CategoryBrowsePopup.CategoryBrowseSearchResultsListener() {
            @Override
            public void onSearchResultsRefreshed() {
                updateDepartmentBar();
            }
        });

        // The button label is the marketplace-specific department menu text followed by one space.
        mDepartmentButton.setText(String.format("%s ",
                ResourcesUtils.getMarketplaceSpecificString(
                        "com.amazon.mShop.android.lib:string/category_browse_department_refinement_menu")));

        //set a click handler on department button
        mDepartmentButton.setOnClickListener(new DepartmentButtonOnClickListener());

        // The popup is initialised with no extra data and zeros, then updateListView loads the
        // department list for the start URL.
        mCategoryBrowsePopup.initFromCategoryBrowseActivity(null, null, 0, 0);
        mCategoryBrowsePopup.updateListView(url);
    }

    /**
     * Click Listener for the items in the Department Drop Down
     */
    protected class CategoryBrowseItemClickListener implements BrowseItemClickListener {

        @Override
        public boolean onItemClick(String browseUrl) {
            // The chosen refinement URL is turned into a category browse link and loaded in this
            // fragment's own web view. onPageStarted then updates the metadata and the popup.
            String link = CategoryBrowseController.buildCategoryBrowseLink(Uri.parse(browseUrl));
            getWebView().loadUrl(link);
            return false;
        }
    }

    /**
     * @return CategoryBrowseItemClickListener, for items in the Dept drop down
     */
    public CategoryBrowseItemClickListener getCategoryBrowseItemClickListener() {
        return new CategoryBrowseItemClickListener();
    }

    @Override
    public String getContentType() {
        return "category_browse";
    }
    /**
     * Recording the key first lets both the cached path and the later loader callback read
     * metadata for this URL through getCategoryMetadata. On a miss, one new thread is started for
     * each call.
     */
    private void loadSearchMetadataAndUpdateSearchEntry(String url) {
        mCurrentMetaDataCacheKey = url;
        if (mMetadataCache.get(url) != null) {
            // Already cached
            updateActionBarSearchEntry(false);
        } else {
            // Does not exist in the cache, so load off thread
            Thread loaderThread = new Thread(new MetadataLoader(url));
            loaderThread.start();
        }
    }

    /**
     * Depth is the back/forward history size minus one. Three entries give 2, one entry gives 0,
     * and a missing web view, missing list or empty list gives -1.
     */
    @Override
    public int getCurrentDepartmentDepth() {
        int departmentDepth = -1;
        WebView webView = getWebView();
        //Avoid crash when the web view is null
        if (webView != null) {
            WebBackForwardList backForwardList = webView.copyBackForwardList();
            if (backForwardList != null) {
                departmentDepth = backForwardList.getSize() - 1;
            }
        }
        return departmentDepth;
    }

    /**
     * @return metadata passed thru the cache for a given scoped search
     */
    @Override
    public CategoryMetadata getCategoryMetadata() {
        // A null or empty current key gives null, which updateActionBarSearchEntry treats as no
        // metadata.
        return (!TextUtils.isEmpty(mCurrentMetaDataCacheKey)) ? mMetadataCache.get(mCurrentMetaDataCacheKey)
                                                              : null;
    }

    /**
     * If category browse metadata is not null(not empty or initial state when activity is destroyed or paused),
     *  update the search entry to show category browse search entry
     * If category browse metadata is null (empty or when activity is destroyed or paused), the category browse
     * search entry will be take the default "Search Amazon" format
     */
    private void updateActionBarSearchEntry(boolean reset) {
        // Passing reset true always restores the default hint and a null search URL. The
        // department hint is used only when metadata, its title and its search URL are all
        // non-null. Nothing happens without an activity or the search entry container.
        Activity activity = getActivity();
        if (activity != null) {
            ActionBarSearchEntryContainer actionBarSearchEntryContainer = activity.findViewById(R.id.action_bar_search_entry_container);
            if (actionBarSearchEntryContainer != null) {
                ActionBarSearchEntry actionBarSearchEntry = actionBarSearchEntryContainer.getSearchEntry();
                CategoryMetadata categoryMetadata = getCategoryMetadata();
                if (reset || categoryMetadata == null || categoryMetadata.title == null || categoryMetadata.searchUrl == null) {
                    actionBarSearchEntry.setHint(getResources().getString(R.string.rs_search_menu_item));
                    actionBarSearchEntry.setSearchUrl(null);
                } else {
                    actionBarSearchEntry.setHint(getResources().getString(R.string.rs_search_in_department,
                            categoryMetadata.title));
                    actionBarSearchEntry.setSearchUrl(categoryMetadata.searchUrl);
                }
            }
        }
    }

    /**
     * The popup's refresh listener may fire off the UI thread, so the views are updated through a
     * posted runnable.
     */
    private void updateDepartmentBar() {
        AndroidPlatform.getInstance().runOnUiThread(new UpdateDepartmentBarRunnable());
    }

    private class UpdateDepartmentBarRunnable implements Runnable {
        @Override
        public void run() {
            // The runnable can run after the fragment has been detached, when its views and
            // resources must not be touched.
            if (!isAdded()) {
                Log.w(TAG, "Ignoring CategoryBrowseFragment update because it's not attached to Activity");
                return;
            }
            if (mCategoryBrowsePopup != null) {

                //this one is useful for the url change from inside department, when the header is hidden
                if (mCategoryBrowseBar.getVisibility() == View.GONE
                        && getWebView() != null
                        && getWebView().getUrl() != null
                        && Uri.parse(getWebView().getUrl()).isHierarchical()
                        && !"aps".equalsIgnoreCase(Uri.parse(getWebView().getUrl()).getQueryParameter("node"))) {
                    mCategoryBrowseBar.setVisibility(View.VISIBLE);
                }

                // An empty popup title falls back to the marketplace-specific department menu
                // text.
                if (Util.isEmpty(mCategoryBrowsePopup.getTitle())) {
                    mTitleTextView.setText(ResourcesUtils.getMarketplaceSpecificString(
                            "com.amazon.mShop.android.lib:string/category_browse_department_refinement_menu"));
                } else {
                    mTitleTextView.setText(mCategoryBrowsePopup.getTitle());
                }

                //show the department button only when there are departments to refine by
                if (mCategoryBrowsePopup.getSearchResult() == null) {
                    mDepartmentButton.setVisibility(View.INVISIBLE);
                } else {
                    List<RefinementLink> categories = mCategoryBrowsePopup.getSearchResult().getRefinements()
                            .getDepartments().getCategories();
                    List<RefinementLink> ancestry = mCategoryBrowsePopup.getSearchResult().getRefinements().getDepartments()
                            .getAncestry();
                    if ((categories != null && !categories.isEmpty()) || (ancestry != null && !ancestry.isEmpty())) {
                        mDepartmentButton.setVisibility(View.VISIBLE);
                    } else {
                        mDepartmentButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Helper Method to Refresh the department drop down list
     * @param currentUrl
     */
    private void refreshDepartmentMenu(String currentUrl) {
        // Nothing is refreshed when the menu is disabled, the popup was never created, or the URL
        // is empty.
        if (mIsCategoryBrowseDepartmentMenuEnabled && mCategoryBrowsePopup != null
                && !Util.isEmpty(currentUrl)) {
            Uri currentUriNode = Uri.parse(currentUrl);
            if (currentUriNode.isHierarchical()) {
                //Only those pages with nodes are applicable
                String currentUrlNode = currentUriNode.getQueryParameter("node");

                //node the popup currently shows
                String currentPopupNode = Uri.parse(mCategoryBrowsePopup.getBrowseUrl()).getQueryParameter("node");

                //reload the popup only when the page's node differs from the popup's
                if (!Util.isEmpty(currentUrlNode) && !currentUrlNode.equals(currentPopupNode)) {
                    mCategoryBrowsePopup.updateListView(currentUrl);
                }
            }
        }
    }

    @Override
    protected MShopWebViewClient createWebViewClient() {
        // Every page start, including links followed inside the page, first runs the parent
        // handling, then the metadata load and search entry update, then the menu refresh.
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
        // The first resume skips the update because no onPause has reset the entry yet. Each later
        // resume restores what onPause cleared.
        if (mFirstResume) {
            mFirstResume = false;
        } else {
            updateActionBarSearchEntry(false);
        }

        // With a home bar, scoped search is left to it. Without one, this fragment registers
        // itself as the action bar's scoped search.
        if (mWebHomeBar != null) {
            mWebHomeBar.onResume();
        } else {
            updateActionBarScopedSearch(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The search hint is reset to the default, and without a home bar the scoped search is
        // cleared, so the next screen does not inherit this department.
        updateActionBarSearchEntry(true);

        if (mWebHomeBar == null) {
            updateActionBarScopedSearch(null);
        }
    }

    /**
     * Helper to check the weblab for showing the Search Bar
     */
    @Override
    protected boolean shouldShowHomeBar() {
        // The home bar is shown only when the treatment returned for the search-bar weblab is
        // exactly "T1".
        return "T1".equals(Weblabs.getWeblab(
                R.id.APPNAV_ANDROID_SEARCH_BAR).triggerAndGetTreatment());
    }


    /**
     * Passes the ScopedSearch to the chrome action bar when it is enabled,
     * otherwise to the legacy action bar
     * @param scopedSearch
     */
    private void updateActionBarScopedSearch(ScopedSearch scopedSearch) {
        // The chrome action bar is used when its manager exists and is enabled. Otherwise a legacy
        // action bar view is updated only if it is an ActionBarViewV2. A null argument clears the
        // scoped search.
        Activity activity = getActivity();
        if (activity != null) {
            ChromeActionBarManager chromeActionBarManager = ShopKitProvider
                    .getService(ChromeExtensionService.class).getChromeActionBarManager();

            if (chromeActionBarManager != null && chromeActionBarManager.isEnabled()) {
                View chromeActionBar = chromeActionBarManager.provideActionBar(activity);
                chromeActionBarManager.updateActionBarScopedSearch(chromeActionBar, scopedSearch);
            } else {
                View actionBar = activity.findViewById(R.id.action_bar_view);
                if (actionBar instanceof ActionBarViewV2) {
                    ((ActionBarViewV2) actionBar).updateScopedSearch(scopedSearch);
                }
            }
        }
    }


    /**
     * A ref marker is logged only for a MShopWebMigrationContext whose web view URL is non-empty
     * and maps to page type "Browse". Depth 2 logs "br_quit_2_sr". Locale.ROOT keeps the number in
     * ASCII digits whatever the device locale.
     */
    public static void logBrowseQuitToSearchMetric(Context context, int currentDepartmentDepth) {
        if (context instanceof MShopWebMigrationContext) {
            WebView webView = ((MShopWebMigrationContext) context).getWebView();
            if (webView != null) {
                String url = webView.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    String pageType = PageTypeHelper.getPageType(url);
                    if ("Browse".equals(pageType)) {
                        RefMarkerMetricsRecorder.getInstance().logRefMarker(
                                String.format(Locale.ROOT, "br_quit_%1$d_sr",
                                        currentDepartmentDepth));
                    }
                }
            }
        }
    }

    /**
     *  Handle click for Dept Button
     */
    private class DepartmentButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            //If url changes in WebView without updating popup
            //get the node from webview & popup. Then update the popuplist view
            String webViewNode = null;
            //an opaque url such as "about:blank" has no node, and getQueryParameter throws on it
            if(getWebView() != null
                    && getWebView().getUrl() != null
                    && Uri.parse(getWebView().getUrl()).isHierarchical()) {
                // A null URL or an opaque URL leaves webViewNode null, which skips the popup
                // update below.
                webViewNode = Uri.parse(getWebView().getUrl()).getQueryParameter("node");
            }
            String popupNode = null;
            if(mCategoryBrowsePopup != null &&
                    mCategoryBrowsePopup.getBrowseUrl() != null) {
                // No popup or no popup browse URL leaves popupNode null. Any page node then counts
                // as different from it.
                popupNode = Uri.parse(mCategoryBrowsePopup.getBrowseUrl()).getQueryParameter("node");
            }

            //the page won't load again, so update the popup list view
            //with the page's url
            if(mCategoryBrowsePopup != null && webViewNode != null && !webViewNode.equals(popupNode)) {
                // For example, page node "7" with popup node "3" or null reloads the list from the
                // page URL. Equal nodes, or no page node, keep the current list.
                mCategoryBrowsePopup.updateListView(getWebView().getUrl());
            }

            // Show the department refinements in a popup below the button
            mPopupDialogFragment = new PopupDialogFragmentV4();
            mPopupDialogFragment.setOnCloseListener(new PopupDialogFragmentV4.OnCloseListener() {
                @Override
                public void onClose() {
                    if (mPopupDialogFragment != null) {
                        mPopupDialogFragment = null;
                    }
                }
            });

            if(mCategoryBrowsePopup != null) {
                mCategoryBrowsePopup.setDialogFragment(mPopupDialogFragment);
            }

            // The popup is anchored to the refinement button at Position.BELOW_LEFT, with the
            // arguments 10 and 0, the width from the refinement menu dimension, and a wrapping
            // height.
            mPopupDialogFragment.show(getFragmentManager(),
                    R.id.category_browse_refinement_button,
                    mCategoryBrowsePopup,
                    Position.BELOW_LEFT,
                    10,
                    0,
                    getResources().getDimensionPixelSize(R.dimen.rs_refinement_menu_popup_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private class MetadataLoader implements Runnable {

        /**
         * The page URL that this load is for. It is also the cache key, even if another page has
         * started by the time the result arrives.
         */
        private final String url;

        public MetadataLoader(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            RefinementsLoader loader = new RefinementsLoader(new RefinementsLoader.RefinementResultListener() {
                @Override
                public void onResult(SearchResult result) {
                    // A result is used only when it has tracking info and refinements, and a
                    // current refinement can be found in them. Otherwise nothing is cached and the
                    // action bar is left unchanged.
                    if (result != null && result.getTrackingInfo() != null && result.getRefinements() != null) {
                        final RefinementLink refinementNode = CategoryBrowseController.getCurrentRefinement(result.getRefinements());
                        if (refinementNode != null) {
                            // Metadata holds the refinement's text and URL and the result's search
                            // alias. The action bar work is posted to run later.
                            mMetadataCache.put(url, new CategoryMetadata(refinementNode.getText(), refinementNode.getUrl(),
                                    result.getTrackingInfo().getSearchAlias()));
                            AndroidPlatform androidPlatform = AndroidPlatform.getInstance();
                            androidPlatform.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    // Once paused, the shared action bar belongs to the screen in
                                    // front, and onResume restores what onPause reset: the hint
                                    // always, the scoped search when there is no home bar.
                                    final boolean paused = !mFirstResume && !isResumed();
                                    // Before the first resume paused is false, so the hint and
                                    // scoped search update. After onPause, paused is true, so the
                                    // hint is skipped and the scoped search is set only when a
                                    // home bar exists.
                                    if (!paused) {
                                        updateActionBarSearchEntry(false);
                                    }

                                    if (mWebHomeBar != null) {
                                        mWebHomeBar.getSearchBar().updateSearchBarHint();
                                    }

                                    if (!paused || mWebHomeBar != null) {
                                        updateActionBarScopedSearch(CategoryBrowseMigrationFragment.this);
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(Exception error) {
                }
            }, url);
            // Starts the refinements request for this URL, and its result arrives in the listener
            // above.
            loader.getRefinements();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The flag is written before the parent saves its own state, under the key that
        // onCreateView reads.
        outState.putBoolean(ARGUMENT_KEY_DEPARTMENT_MENU_ENABLED, mIsCategoryBrowseDepartmentMenuEnabled);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onSearchRequested(String searchTerm, boolean selectInitialQuery) {
        // If the activity is a MShopWebContext and the top fragment of its stack is a
        // ScopedSearch, a scoped search starts with an intent built from the term, and the call
        // reports handled. Every other case, including a null stack, goes to the parent handler.
        boolean handled = true;
        if (getActivity() instanceof MShopWebContext) {
            Fragment fragment = ((MShopWebContext) getActivity()).getFragmentStack() != null
                    ? ((MShopWebContext) getActivity()).getFragmentStack().peekFragment() : null;
            if (fragment instanceof ScopedSearch) {
                Intent searchIntent = new SearchIntentBuilder(getActivity())
                        .query(searchTerm)
                        .showSearchEntryView(true)
                        .selectInitialQuery(selectInitialQuery)
                        .clickStreamOrigin(ClickStreamTag.ORIGIN_SEARCH.getTag())
                        .build();
                ActivityUtils.startScopedSearch((ScopedSearch) fragment, getActivity(), searchIntent);
            } else {
                handled = super.onSearchRequested(searchTerm, selectInitialQuery);
            }
        } else {
            handled = super.onSearchRequested(searchTerm, selectInitialQuery);
        }
        return handled;
    }
}
