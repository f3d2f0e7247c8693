package com.amazon.mShop.search.web;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ViewAnimator;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.actionBar.ActionBarHelper;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.gno.GNODebugSettingsActivity;
import com.amazon.mShop.gno.GNODrawerHelper;
import com.amazon.mShop.platform.AppLocale;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.search.SearchEntryView;
import com.amazon.mShop.search.SearchResultsContainer;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.AmazonErrorUtils;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.web.AmazonWebActivity;
import com.amazon.mShop.web.AmazonWebViewClient;
import com.amazon.mShop.web.AmazonWebViewContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.api.CordovaInterface;
import org.json.JSONException;

/**
 * The Web Search Activity
 */

public class WebSearchActivity extends AmazonWebActivity {

    private static final String IS_LAST_VIEW_WEBVIEW = "IS_LASTVIEW_WEBVIEW";
    private static final String PERSISTED_SEARCH_TERM = "WebPersistedSearchTerm";

    /**
     * Keyed by locale name and static, so every instance shares one remembered term per locale.
     */
    private static Map<String, String> sLocalizedSearchTerm = new HashMap<String, String>();
    private static String sDepartmentFilter = null;
    private static String sDepartmentName = null;
    private SearchResultsContainer mSearchResultContainer = null;

    // Saving the last fetched URL to reload the web page
    // NOTE: We do not want to rely on that mWebView.getUrl() return a URL that still carries
    // all of search term, filters and other info that we relied on to be able to refetch the
    // web page Versus we rely on us storing the last fetched URL ourselves that will later
    // used in mWebView.reload()
    private String mCurrentUrl = null;

    // Set to true when the window regains focus while the search entry view is on top
    private boolean mShouldUseSearchEditTerm = false;

    private WebSearchEntryView mSearchEntryView;

    private SearchPrefetchHandler mPrefetchHandler = null;

    private static boolean sShouldShowBarcodeEntry = false;

    // When user do background and foreground, the webview history is kept
    // Use this flag to clear webview history if user forward to search result page or search entry view.
    private boolean mNeedClearWebViewHistory = false;

    public boolean getShouldUseSearchEditTerm() {
        return mShouldUseSearchEditTerm;
    }

    @Override
    protected void initWebView() {
        updateView();
    }

    @Override
    protected void processSavedInstanceAndInitWebview(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // If WebSearchActivity is already shown then finish it and let
            // WebActivity be launched
            Intent intent = getIntent();
            // The flag saved in onSaveInstanceState records whether a web content view was on top.
            // So a restored instance that was showing a page finishes here, as does one launched
            // with a WEBVIEW_URL extra.
            boolean isLatViewWebView = savedInstanceState.getBoolean(IS_LAST_VIEW_WEBVIEW, false);
            if ((intent != null && !Util.isEmpty(intent.getStringExtra(WEBVIEW_URL)))
             || isLatViewWebView) {
                finish();
                return;
            } else {
                // Only a restore without a web page gets its search term back, stored under the
                // locale that is current now.
                String strPersistedTerm = savedInstanceState.getString(PERSISTED_SEARCH_TERM);
                setPreviousSearchTerm(strPersistedTerm);
            }
        }
        initWebView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(PERSISTED_SEARCH_TERM, getPreviousSearchTerm());
        // Term is saved per current locale; the flag feeds the finish decision at 88.
        View topView = getCurrentView();
        outState.putBoolean(IS_LAST_VIEW_WEBVIEW, topView != null
                && (topView == mWebViewContainer || topView == mSearchResultContainer));
    }

    /**
     * A delegate function to update the view based on conditions
     */
    private void updateView() {
        Intent intent = getIntent();
        if (intent != null) {
            boolean shouldShowSearchEntryView = intent.getBooleanExtra("SHOW_SEARCH_ENTRY_VIEW", false);
            if (shouldShowSearchEntryView) {
                setSearchEntryViewAsRoot(intent, false);
                loadPrefetchPage();
            } else if (intent.getData() != null) {
                Uri intentData = intent.getData();
                String query = intentData.getQueryParameter("paramSuggestionText");
                String filter = intentData.getQueryParameter("paramSuggestionFilters");
                String departmentName = intentData
                        .getQueryParameter("paramDepartmentName");
                String refmarker = intentData.getQueryParameter("paramRefmarker");

                doSearch(query, filter, departmentName, refmarker);
            }
        }
    }

    private void setWebContentViewAsTopView(String strUrl, String searchTerm) {
        if (!Util.isEmpty(strUrl)) {
            loadUrlResouces(strUrl);
            showWebContentView(searchTerm);
        }
    }

    private void showWebContentView(String searchTerm) {
        if (mWebViewContainer != null) {
            removeWebViewContainer();
            if (mSearchResultContainer != null) {
                mSearchResultContainer.setSearchTerm(searchTerm);
                pushView(mSearchResultContainer, true);
            } else {
                pushView(mWebViewContainer, true);
            }
        }
    }

    private void loadUrlResouces(String strUrl) {
        if (!Util.isEmpty(strUrl)) {
            // Recorded before loading so getUrl() and later reloads use this exact URL and not the
            // web view's possibly rewritten one.
            mCurrentUrl = strUrl;
            // The first URL goes through super.initWebView() while no container exists; later URLs
            // reuse the existing web view.
            if (mWebViewContainer == null) {
                super.initWebView();
            } else {
                getWebView().loadUrl(mCurrentUrl);
            }
        }
    }

    private void loadPrefetchPage() {
        // A registered prefetch handler suppresses the reload. The handler is dropped on every
        // page start (560), so after any navigation this reloads the prefetch page again.
        if (mPrefetchHandler == null) {
            String strUrl = Platform.Factory.getInstance().getDataStore().getString(
                    "currentPrefetchSearchUrl");
            if (Util.isEmpty(strUrl)) {
                strUrl = getString(R.string.search_prefetch_web_page_url);
            }

            if (!Util.isEmpty(strUrl)) {
                if (ActivityUtils.isFeatureUseHttp("Android_ShopAppHttpsWebSearch", "switchSearchPage")) {
                    //replace https
                    Uri.Builder uriBuilder = Uri.parse(strUrl).buildUpon();
                    uriBuilder.scheme("http");
                    strUrl = uriBuilder.toString();
                }
                loadUrlResouces(strUrl);
            }
        }
    }

    /**
     * Brings up the search entry view as the root view
     */
    public void setSearchEntryViewAsRoot(Intent intent, boolean useAnimation) {

        updateCurrentDepartmentInfo(intent);

        mSearchEntryView = (WebSearchEntryView) View.inflate(this,
            GNODebugSettingsActivity.useNewGNO()? R.layout.search_entry_view_web_v2 : R.layout.search_entry_view_web,
            null);
        setRootView(mSearchEntryView);

        adjustActionBar();
    }

    @Override
    public void setRootView(View v) {

        // Root views always go through the pushed-view handling, so search button visibility is
        // updated for them as well.
        super.setRootView(v, true);

        onViewPushed(v);
    }

    private void adjustActionBar() {
        View currentView = getCurrentView();
        if (currentView instanceof WebSearchEntryView) {
            ActionBarHelper.onOrientationChanged(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // In case user switches screen orientation without actually changing the locale
        // then onConfigurationChanged is not getting called. We have therefore to check for
        // potential locale changed in the following callback when window returns focus
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ViewAnimator mViewAnimator = getViewAnimator();
            // getCurrentView() is only consulted when the animator has children.
            if (mViewAnimator.getChildCount() > 0) {
                View startview = getCurrentView();
                if (startview instanceof WebSearchEntryView) {
                    // Set only when an entry view is on top at focus regain; popView() resets it
                    // to false.
                    mShouldUseSearchEditTerm = true;
                    ((WebSearchEntryView) startview).updateEntryView(null);
                    adjustActionBar();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustActionBar();
    }

    public void doSearch(String strQuery, String strFilters, String departmentName, String refMarker) {
        if(DEBUG) {
            Log.v("AmazonWebActivity", "Go to HTML Search page");
        }

        updateDepartmentAndFiltersIfNeeded(strFilters, departmentName);

        // An empty query keeps the previously remembered term.
        if (!Util.isEmpty(strQuery)) {
            setPreviousSearchTerm(strQuery);
        }

        // With a handler, results come from the already loaded prefetch page. A JSON failure is
        // reported, and then the full results page is loaded instead.
        if (mPrefetchHandler != null) {
            String strBrowsePath = WebSearchFilter.convertFiltersToBrowsePath(strFilters);
            try {
                mPrefetchHandler.onShowResults(strQuery, strBrowsePath);
                showWebContentView(strQuery);
            } catch (JSONException e) {
                AmazonErrorUtils.postExceptionToServer(this, e);

                loadSearchResultPage(strQuery, strFilters, refMarker, departmentName);
            }

        } else {
            loadSearchResultPage(strQuery, strFilters, refMarker, departmentName);
        }
    }

    private void loadSearchResultPage(String strQuery, String strFilters, String refMarker, String departmentName) {
        String strUrl = getSearchUrl(this, strFilters, strQuery, refMarker);
        setWebContentViewAsTopView(strUrl, strQuery);
        updateWebContentViewTitle(strQuery, departmentName);
    }

    private String getSearchUrl(Context context, String strFilters, String strQuery, String refMarker) {
        String strRefMarker = "";
        if (!Util.isEmpty(refMarker)) {
            // refMarker "sr 1" becomes "ref=sr%201".
            strRefMarker += "ref=";
            strRefMarker += Uri.encode(refMarker);
        }

        // The stored template goes through String.format with the ref string as its only argument.
        // So it needs one string placeholder, and any literal '%' must be written as "%%". With no
        // ref marker, "" is substituted.
        String strUrl = Platform.Factory.getInstance().getDataStore().getString(
                "currentSearchUrl");
        if (!Util.isEmpty(strUrl)) {
            strUrl = String.format(strUrl, strRefMarker);
        } else {
            strUrl = context.getString(R.string.search_web_page_url, strRefMarker);
        }

        Uri.Builder uriBuilder = Uri.parse(strUrl).buildUpon();
        if (!Util.isEmpty(strFilters)) {
            List<WebSearchFilter> filterList = WebSearchFilter.splitFilters(strFilters);
            if (filterList.size() > 0) {
                // Only the first filter's type decides the parameter. An alias sends just that
                // filter as "i"; a node sends every filter joined by the first one's combinator as
                // "rh"; any other type adds no filter parameter.
                WebSearchFilter TopFilter = filterList.get(0);
                if (TopFilter.isAlias()) {
                    uriBuilder.appendQueryParameter("i", TopFilter.toString());
                } else if (TopFilter.isNode()) {
                    uriBuilder.appendQueryParameter("rh",
                            TextUtils.join(TopFilter.getCombinator(), filterList));
                }
            }
        }

        if (!Util.isEmpty(strQuery)) {
            uriBuilder.appendQueryParameter("k", strQuery);
        }

        // Applied last so the scheme switch also covers a template read from the data store.
        if (ActivityUtils.isFeatureUseHttp("Android_ShopAppHttpsWebSearch", "switchSearchPage")) {
            //replace https
            uriBuilder.scheme("http");
        }

        return uriBuilder.build().toString();
    }

    private void updateWebContentViewTitle(String strQuery, String departmentName) {
        String title;
        // Title preference: query, then department name, then the generic search label.
        if (!Util.isEmpty(strQuery)) {
            title = getString(R.string.searching_for, strQuery);
        } else {
            if (!Util.isEmpty(departmentName)) {
                title = departmentName;
            } else {
                title = getString(R.string.search);
            }
        }

        // Set WebViewContainer so that AmazonWebActivity can pick it up when needed
        mWebViewContainer.setTitle(title);
        updateTitle(mWebViewContainer);
    }

    public static String getCurrentDepartmentName() {
        return sDepartmentName;
    }

    public static String getCurrentDepartmentFilter() {
        return sDepartmentFilter;
    }

    /**
     * Returns null for a locale that never stored a term.
     */
    public static String getPreviousSearchTerm() {
        return sLocalizedSearchTerm.get(AppLocale.getInstance().getCurrentLocaleName());
    }

    public static void setPreviousSearchTerm(String strPersistedTerm) {
        sLocalizedSearchTerm.put(AppLocale.getInstance().getCurrentLocaleName(), strPersistedTerm);
    }

    public static void clearPreviousSearchTermForLocales(List<String> locales) {
        if (! Util.isEmpty(locales) ) {
            for ( String locale : locales ) {
                // Cleared to "" rather than removed, so getPreviousSearchTerm() then returns ""
                // instead of null.
                sLocalizedSearchTerm.put(locale, "");
            }
        }
    }

    public static void updateCurrentDepartmentInfo(Intent intent) {
        if (intent != null && intent.getData() != null) {
            String tempFilter = intent.getData().getQueryParameter(
                    "paramSuggestionFilters");
            String tempName = intent.getData().getQueryParameter("paramDepartmentName");
            updateDepartmentAndFiltersIfNeeded(tempFilter, tempName);
        } else {
            // No intent data means no department, so both are reset rather than kept from an
            // earlier search.
            sDepartmentFilter = null;
            sDepartmentName = null;
        }
    }

    /**
     * Filter and name change only as a pair, both non-empty or both empty. ("n:123", null) or
     * (null, "Books") leaves the previous pair in place.
     */
    private static void updateDepartmentAndFiltersIfNeeded(String tempFilter, String tempName) {
        if ((!Util.isEmpty(tempFilter) && !Util.isEmpty(tempName))
                || (Util.isEmpty(tempFilter) && Util.isEmpty(tempName))) {
            sDepartmentFilter = tempFilter;
            sDepartmentName = tempName;
        }
    }

    @Override
    protected void initLayout() {
        // Don't need inflate layout. Implementation is done in setRootView
    }

    @Override
    public String getUrl() {
        // Never returns null.
        return Util.isEmpty(mCurrentUrl) ? "" : mCurrentUrl;
    }

    /**
     * A helper function to process prefetch
     *
     * @return true if a prefetch handler was registered and asked to prefetch, false otherwise.
     */
    public boolean processPrefetch(String strQuery, String strFilters, String departmentName) {
        boolean result = false;

        if (mPrefetchHandler != null) {
            String strGetFilters = strFilters;
            // An empty filter falls back to the current department filter.
            if(Util.isEmpty(strFilters)) {
            	strGetFilters = getCurrentDepartmentFilter();
            }

            String strBrowsePath = WebSearchFilter.convertFiltersToBrowsePath(strGetFilters);
            try {
                mPrefetchHandler.onPrefetch(strQuery, strBrowsePath);
            } catch (JSONException e) {
                AmazonErrorUtils.postExceptionToServer(this, e);
            }
            // Returns true whenever a handler exists, even if the prefetch call threw.
            result = true;
        }

        return result;
    }

    @Override
    protected AmazonWebViewContainer createWebViewContainer() {

        AmazonWebViewContainer webViewContainer = new AmazonWebViewContainer(this) {
            @Override
            public void onProgressChanged(int newProgress) {
                // History is cleared once loading passes the spinner threshold, after a pop off
                // the results view set the flag (444). Back then cannot return to earlier result
                // pages. The flag is reset so this happens once per pop.
                if ((newProgress >= getProgressHideSpinner())
                        && WebSearchActivity.this.mWebViewContainer.isShowingSpinner()) {
                    WebSearchActivity.this.mWebViewContainer.hideSpinner();

                    if (WebSearchActivity.this.mNeedClearWebViewHistory) {
                        getWebView().clearHistory();
                        WebSearchActivity.this.mNeedClearWebViewHistory = false;
                    }
                }

                super.onProgressChanged(newProgress);
            }
        };

        // With the new GNO, the web container is wrapped and the wrapper, not the container, is
        // what gets pushed, searched for and captured.
        if (GNODebugSettingsActivity.useNewGNO()) {
            mSearchResultContainer = new SearchResultsContainer(this);
            mSearchResultContainer.setSearchResultView(webViewContainer);
            mSearchResultContainer.updateSearchBar(sDepartmentFilter, sDepartmentName);
        }

        return webViewContainer;
    }

    @Override
    public boolean popView(boolean callFinishIfEmpty, boolean useAnimation) {

        // Captured before popping because the pop changes the current view.
        View lastView = getCurrentView();
        boolean result = super.popView(callFinishIfEmpty, useAnimation);
        if (result) {
            if (lastView == mWebViewContainer || lastView == mSearchResultContainer) {
                mNeedClearWebViewHistory = true;
            }

            // If user go back to the search entry view, we need clear the initalQuery and search edit text.
            View currentView = getCurrentView();
            // Back on the entry view: reload the prefetch page and stop treating the edit text as
            // the search term.
            if (currentView instanceof WebSearchEntryView) {
                loadPrefetchPage();

                WebSearchEntryView mSearchEntryView = (WebSearchEntryView) currentView;
                mShouldUseSearchEditTerm = false;
                mSearchEntryView.updateEntryView(null);
            }
        }
        return result;
    }

    public static boolean getShouldShowBarcodeEntry() {
        return sShouldShowBarcodeEntry;
    }

    public static void setShouldShowBarcodeEntry(boolean shouldShow) {
        sShouldShowBarcodeEntry = shouldShow;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setShouldShowBarcodeEntry(true);

        updateView();
    }

    /*
     * The strategy for showSearchEntryView() is that:
     *  if there is no view yet, a new [WebSearchEntryView] becomes the root view;
     *  if the top view is already a [WebSearchEntryView], it is reused;
     *  otherwise a new [WebSearchEntryView] is pushed on top of the stack and an older
     *  search entry view further down the stack is removed.
     */
    public void showSearchEntryView(Intent intent, boolean useAnimation) {
        updateCurrentDepartmentInfo(intent);
        loadPrefetchPage();

        // An empty Intent is stored for a null argument so later getIntent() calls never see null.
        setIntent(intent == null ? new Intent() : intent);

        View currentView = getCurrentView();

        // An empty stack has no current view, so the entry view becomes the root.
        if(currentView == null ) {
            mSearchEntryView = (WebSearchEntryView)View.inflate(this,
                    GNODebugSettingsActivity.useNewGNO() ? R.layout.search_entry_view_web_v2 : R.layout.search_entry_view_web,
                    null);
            setRootView(mSearchEntryView);
        } else if (currentView instanceof WebSearchEntryView) {
            mSearchEntryView = (WebSearchEntryView)currentView;
            new AmazonActivity.DelayedInitializer(mSearchEntryView, false);
        } else {
            mSearchEntryView = (WebSearchEntryView)View.inflate(this,
                    GNODebugSettingsActivity.useNewGNO() ? R.layout.search_entry_view_web_v2 : R.layout.search_entry_view_web,
                    null);
            pushView(mSearchEntryView, useAnimation);

            // Remove an older search entry view below the two topmost views, if there is one.
            ViewAnimator mViewAnimator = getViewAnimator();
            int childCount = mViewAnimator.getChildCount();

            // Only children below the new entry view and the view it covers are examined, from top
            // down. With 3 children only index 0 is checked. At most one SearchEntryView (base
            // type) is removed.
            if (childCount > 2) {
                for (int i = childCount - 3; i >= 0; i--) {
                    View childView = mViewAnimator.getChildAt(i);
                    if (childView instanceof SearchEntryView) {
                        // Animations are cleared so the removal of a hidden child is not animated.
                        mViewAnimator.setInAnimation(null);
                        mViewAnimator.setOutAnimation(null);
                        mViewAnimator.removeViewAt(i);
                        break;
                    }
                }
            }
        }

        adjustActionBar();
    }

    /**
     * Public interface to support prefetch search
     */
    public interface SearchPrefetchHandler {
        void onPrefetch(String strQuery, String browsePath) throws JSONException ;
        void onShowResults(String strQuery, String browsePath) throws JSONException ;
    }

    /**
     * A helper method to assign the MASHDataCallback handler
     * @param handler is the callback handler to be assigned
     */
    public void registerPrefetchHandler(SearchPrefetchHandler handler) {
        mPrefetchHandler = handler;
    }

    /**
     * A helper method to remove the MASHDataCallback handler
     *
     * @param handler is the callback handler to be removed
     */
    public void deregisterMASHDataCallback(SearchPrefetchHandler handler) {
        // Removes only the handler currently registered, so a stale deregister after a newer
        // registration leaves the newer one.
        if (handler == mPrefetchHandler)
            mPrefetchHandler = null;
    }

    private class WebSearchWebViewClient extends AmazonWebViewClient {
        public WebSearchWebViewClient(CordovaInterface ctx) {
            super(ctx);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Any page start drops the handler. Until one registers again, processPrefetch()
            // returns false and doSearch() builds a full results URL.
            WebSearchActivity.this.mPrefetchHandler = null;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // Clear WebView's history after back to show the search entry view after search result page is shown.

            // Use the pending url to differentiate navigate back because of GNO action, or navigate back
            // to search entry page after search result page is shown.
            super.doUpdateVisitedHistory(view, url, isReload);
            // History is cleared whenever a pending URL exists at the time a visit is recorded.
            if (getPendingUrl() != null) {
                view.clearHistory();
            }
        }
    };

    @Override
    protected AmazonWebViewClient createWebViewClient() {
        return new WebSearchWebViewClient(this);
    }

    protected void onViewPushed(View v){
        if (GNODebugSettingsActivity.useNewGNO()) {
            updateSearchAsView(v);
        } else {
            super.onViewPushed(v);
        }
    }

    protected void onViewPopped(View oldView, View newView){
        // With the new GNO the base handling is bypassed; only the search button is updated.
        if (GNODebugSettingsActivity.useNewGNO()) {
            updateSearchAsView(newView);
        } else {
            super.onViewPopped(oldView, newView);
        }
    }

    @Override
    public boolean isActionBarSearchIconFadeable() {
        return true;
    }

    /**
     * Update search button visibility on GNO V2 top chrome
     *
     * @param v The view on the top of stack
     */
    private void updateSearchAsView(View v) {
        if (v != null) {
            // pushed or popped the search entry view that itself is displaying search button
            if (v instanceof WebSearchEntryView) {
                // Entry and results views hide the top-chrome search button; any other view shows
                // it.
                updateSearchButton(false);
            // pushed or popped the web view which pushed from search entry view
            } else if (v instanceof AmazonWebViewContainer) {
                updateSearchButton(false);
            // pushed or popped the webview after clicking a suggestion from autoComplete dropdown
            // or after clicking texts in an edit box
            } else if ( v instanceof SearchResultsContainer) {
                updateSearchButton(false);
            } else{
                // pushed or popped any other view on top of the stack
                // for example product detail, category etc.
                updateSearchButton(true);
            }
        }
    }

    /**
     * Show or hide the search button visibility
     * @param visible The boolean value that if the search button should be visible
     */
    private void updateSearchButton(boolean visible) {
        if (GNODebugSettingsActivity.useNewGNO()) {
            View searchButton = getContentView().findViewById(R.id.action_bar_search);
            if (searchButton != null) {
                searchButton.setVisibility(visible ? View.VISIBLE : View.GONE);
                // The listener is replaced on each call, and a click rebuilds the entry view as
                // root with the current intent.
                searchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GNODrawerHelper.closeDrawerAndExecute(WebSearchActivity.this, true, new Runnable(){
                            @Override
                            public void run() {
                                setSearchEntryViewAsRoot(WebSearchActivity.this.getIntent(), false);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Remove webview container from view animator
     */
    protected void removeWebViewContainer() {
        ViewAnimator mViewAnimator = getViewAnimator();

        // webView container might be in view animator or not.
        // Add an int variable and set it to -1 or a none -1 number according to webContentView exist or not.
        int containerIndex = -1;
        // Must look for the same view that was pushed: the wrapper when it exists.
        View webContentView = mSearchResultContainer != null ? mSearchResultContainer : mWebViewContainer;
        if (mViewAnimator != null) {
            for (int i = 0; i < mViewAnimator.getChildCount(); i++) {
                View view = mViewAnimator.getChildAt(i);
                if (view == webContentView) {
                    containerIndex = i;
                    break;
                }
            }
        }

        // No-op when the content view is not in the animator.
        if (containerIndex != -1) {
            // remove the expect view from view animator
            mViewAnimator.setInAnimation(null);
            mViewAnimator.setOutAnimation(null);
            mViewAnimator.removeViewAt(containerIndex);
        }
    }

    @Override
    protected Bitmap getCaptureTopView() {
        Bitmap b = null;
        View webViewContainer = mSearchResultContainer != null ? mSearchResultContainer : mWebViewContainer;
        if (webViewContainer != null) {
            // The drawing cache exists only while enabled and is released by disabling it at 698,
            // so a copy is made first.
            webViewContainer.setDrawingCacheEnabled(true);
            Bitmap cache = webViewContainer.getDrawingCache();
            if (cache != null) {
                try {
                    b = Bitmap.createBitmap(cache);
                } catch (OutOfMemoryError e) {
                    // On OOM no capture is returned and the stored picture is dropped too.
                    b = null;
                    mPicture = null;

                    if (DEBUG) {
                        Log.e("AmazonWebActivity", "OOM happend in captureTopView", e);
                    }
                }
            }
            webViewContainer.setDrawingCacheEnabled(false);
        }
        return b;
    }

    @Override
    protected void goForwardTransition() {
        // Bring the web content view back on top in place of mPicture
        if (mPicture != null) {
            // Removing and pushing again moves the existing content view to the top of the stack.
            if (mSearchResultContainer != null) {
                // Move the search result container to the top
                removeView(mSearchResultContainer, false);
                pushView(mSearchResultContainer);
            } else {
                // Move the web view container to the top
                removeView(mWebViewContainer, false);
                pushView(mWebViewContainer);
            }

            // Remove mPicture from the stack
            removeView(mPicture, false);
            mPicture = null;

            if (DEBUG) {
                Log.i("AmazonWebActivity", "goForwardTransition");
            }
        }
    }
}
