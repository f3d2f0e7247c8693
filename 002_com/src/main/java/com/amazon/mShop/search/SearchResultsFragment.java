/*
 * Hosts a retail search results display inside a fragment and connects it to the host activity and
 * to this fragment, which listens to it in several roles. The display is inflated from a view stub
 * in onViewCreated, its listeners are registered again on each onStart, and they are removed in
 * onDestroy. search() records the query so that onResume can tell the activity when the display's
 * query has since changed. The split-view item is saved into the instance state and reselected on
 * re-creation through the lazily created result item listener. Scroll and tracking callbacks drive
 * the app bar of the activity's current view, and page and item build callbacks fan out to weakly
 * held event listeners.
 */
package com.amazon.mShop.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.autorefresh.utils.AutoAppRefreshProviderUtil;
import com.amazon.mShop.firedevicecontext.FireDeviceContextService;
import com.amazon.mShop.fresh.FreshUtils;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.pantry.PantryUtils;
import com.amazon.mShop.startup.latency.StartupLatencyLogger;
import com.amazon.mShop.util.FireOSUtil;
import com.amazon.qtips.mshop.api.QTipsMShopAndroidClient;
import com.amazon.qtips.mshop.utils.reflection.QTipsMShopAndroidClientUtil;
import com.amazon.retailsearch.android.api.display.RetailSearchDisplayComponentProvider;
import com.amazon.retailsearch.android.api.display.externalwidgets.ExternalSearchWidget;
import com.amazon.retailsearch.android.api.display.externalwidgets.ExternalSearchWidgetSlot;
import com.amazon.retailsearch.android.api.display.results.ResultsDisplay;
import com.amazon.retailsearch.android.api.display.results.item.RetailSearchResultItem;
import com.amazon.retailsearch.android.api.display.results.listeners.ResultItemBuildListener;
import com.amazon.retailsearch.android.api.display.results.listeners.SearchChangedListener;
import com.amazon.retailsearch.android.api.display.results.listeners.SearchPageLoadListener;
import com.amazon.retailsearch.android.api.display.results.listeners.SearchQueryChangedListener;
import com.amazon.retailsearch.android.api.display.results.listeners.UrlLoadListener;
import com.amazon.retailsearch.android.ui.SearchResultsScrolledListener;
import com.amazon.retailsearch.android.ui.TrackingInfoLoadedListener;
import com.amazon.retailsearch.android.ui.results.layout.SearchErrorListener;
import com.amazon.retailsearch.android.ui.search.SearchResultView;
import com.amazon.retailsearch.metrics.SearchMetricsListener;
import com.amazon.search.resources.query.RetailSearchQuery;
import com.google.common.base.Optional;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.inject.Inject;

public class SearchResultsFragment extends Fragment implements
        ResultItemBuildListener, SearchPageLoadListener, SearchResultsScrolledListener,
        TrackingInfoLoadedListener, SearchErrorListener, SearchMetricsListener {

    private static final String TAG = SearchResultsFragment.class.getSimpleName();
    /**
     * Bundle key under which onSaveInstanceState stores the previous search term and onCreate
     * reads it back.
     */
    private static final String SEARCH_TERM_KEY = "PersistedSearchTerm";
    /**
     * Set by the instance initializer during construction, so it is ready before any lifecycle
     * method runs; createResultItemListener reads it to choose the Fire OS listener.
     */
    @Inject
    FireDeviceContextService mFireDeviceContextService;
    private View mResultsDisplayLayout;
    private ResultItemListener mResultItemSelectionListener;
    private ResultsDisplay mResultsDisplay;
    private SearchResultView mSearchResultView;
    /**
     * Null until search() is first called, and onResume skips its query-change check while it is
     * null.
     */
    private RetailSearchQuery mLastSearchQuery;

    /**
     * Helper class to animate the top few views like actionbar, category selection spinner and
     * search bar before showing the search result page.
     */
    @Nullable
    private SearchTransitionHelper mSearchTransitionHelper;

    /**
     * A set of weakly referenced SearchActivityEventListeners.
     */
    private Set<SearchActivityEventListener> mSearchEventListeners = Collections
            .newSetFromMap(new WeakHashMap<SearchActivityEventListener, Boolean>());

    {
        // Injection runs in an instance initializer, which executes on every construction,
        // including when the framework re-creates the fragment through the empty constructor.
        PhoneLibShopKitModule.getComponent().inject(this);
    }

    public SearchResultsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores state only on re-creation. The item is rebuilt only when both the asin and the
        // URL were saved, because build needs both; it is stamped with the current time as its
        // click time and reselected to reopen the split-view detail.
        if (savedInstanceState != null) {
            SearchActivityUtils.setPreviousSearchTerm(savedInstanceState.getString(SEARCH_TERM_KEY));
            String asin = savedInstanceState.getString("asin");
            String detailPageUrl = savedInstanceState.getString("detailPageUrl");
            if (asin != null && detailPageUrl != null) {
                RetailSearchResultItem retailSearchResultItem = new RetailSearchResultItem.Builder()
                        .setClickTime("" + System.currentTimeMillis())
                        .build(asin, detailPageUrl, null);
                getResultItemListener().onResultItemSelected(retailSearchResultItem);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container argument is ignored and no parent is given, so the root's layout
        // parameters are not applied. The layout is kept in a field because onViewCreated and
        // initResultsDisplay look up children in it.
        mResultsDisplayLayout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search_results, null);
        return mResultsDisplayLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ViewStub resultsPlaceHolder = (ViewStub) mResultsDisplayLayout.findViewById(R.id.search_results_placeholder);
        // Replaces the stub with the results display. This must happen before onStart, because
        // initResultsDisplay dereferences mResultsDisplay without a null check.
        mResultsDisplay = RetailSearchDisplayComponentProvider.inflateResultsDisplay(resultsPlaceHolder);
    }

    @Override
    public void onStart() {
        super.onStart();
        initResultsDisplay();
    }

    private void initResultsDisplay() {

        // onStart can run many times for one view, so clearing first keeps each listener from
        // being registered more than once.
        mResultsDisplay.removeAllListeners();

        mSearchResultView = (SearchResultView) mResultsDisplayLayout.findViewById(R.id.rs_search_result_view);

        mResultsDisplay.addListener(getResultItemListener());
        // These casts assume the host activity implements SearchChangedListener and
        // UrlLoadListener; any other activity causes a ClassCastException here.
        mResultsDisplay.addListener((SearchChangedListener) getActivity());
        mResultsDisplay.addListener((SearchMetricsListener) this);
        mResultsDisplay.addListener(new SearchCartListener(getActivity()));
        mResultsDisplay.addListener((ResultItemBuildListener) this);

        mResultsDisplay.addListener((SearchPageLoadListener) this);
        mResultsDisplay.addListener((SearchErrorListener) this);
        mResultsDisplay.addListener((SearchResultsScrolledListener) this);
        mResultsDisplay.addListener((TrackingInfoLoadedListener) this);

        mResultsDisplay.setWidgetListeners();

        // The Fresh and Pantry widgets are both offered as candidates for the same slot. Either
        // helper may return null, and that widget is then skipped.
        ExternalSearchWidget freshWidget = FreshUtils.getFreshWidget(getContext());
        if (freshWidget != null) {
            mResultsDisplay.addCandidateWidget(freshWidget, ExternalSearchWidgetSlot.NAV_BAR_ABOVE_RIB);
        }

        ExternalSearchWidget widget = PantryUtils.getPantryWidget(getContext());
        if (widget != null) {
            mResultsDisplay.addCandidateWidget(widget, ExternalSearchWidgetSlot.NAV_BAR_ABOVE_RIB);
        }

        mResultsDisplay.addListener((UrlLoadListener) getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The activity is told about a query change only after at least one search has run here,
        // and only if it implements SearchQueryChangedListener.
        if (mLastSearchQuery != null && mResultsDisplay.isSearchQueryChanged(mLastSearchQuery)) {
            FragmentActivity activity = getActivity();
            if (activity instanceof SearchQueryChangedListener) {
                ((SearchQueryChangedListener) activity).onSearchQueryChanged();
            }
        }

        // If we are not using fragment transition, the views handled by
        // mSearchTransitionHelper need to be resumed here.
        if (mSearchTransitionHelper != null && !mSearchTransitionHelper.useFragmentTransition()) {
            mSearchTransitionHelper.resumeSearchViews();
        }
    }

    /**
     * Synchronized lazy creation yields one shared instance. The onCreate restore, the display
     * registration and the state save all use it, and onDestroy must remove that same instance.
     */
    public synchronized ResultItemListener getResultItemListener() {
        if (mResultItemSelectionListener == null) {
            mResultItemSelectionListener = createResultItemListener();
        }
        return mResultItemSelectionListener;
    }

    /**
     * Returns the Fire OS listener on Fire devices when FireOSUtil supplies one, and the default
     * ResultItemListener otherwise. The stack context is null when the activity does not implement
     * SearchFragmentStackContext, and the cast to SearchContext assumes the activity implements
     * it.
     */
    private ResultItemListener createResultItemListener() {
        ResultItemListener listener = null;
        SearchFragmentStackContext fragmentStackContext = null;
        if (getActivity() instanceof SearchFragmentStackContext) {
            fragmentStackContext = (SearchFragmentStackContext) getActivity();
        }

        if (mFireDeviceContextService.isFireDevice()) {
            listener = FireOSUtil.newFireOSSearchResultListener((SearchContext) getActivity());
        }

        // Covers both non-Fire devices and a null result from the Fire OS factory.
        if (listener == null) {
            listener = new ResultItemListener((SearchContext) getActivity(), fragmentStackContext, mSearchTransitionHelper);
        }

        return listener;
    }

    public void search(RetailSearchQuery rsQuery) {
        // Stored before the search starts so that a later onResume can compare it with the
        // display's current query.
        mLastSearchQuery = rsQuery;
        mResultsDisplay.search(rsQuery);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString(SEARCH_TERM_KEY, SearchActivityUtils.getPreviousSearchTerm());
        RetailSearchResultItem splitviewResultItem = getResultItemListener().getSplitviewResultItem();
        // Saves the item only while the split view is actually shown, and onCreate reads back the
        // same two keys. This dereferences mSearchResultView, which initResultsDisplay sets in
        // onStart.
        if (splitviewResultItem != null && mSearchResultView.isInSplitView()) {
            savedInstanceState.putString("asin", splitviewResultItem.getAsin());
            savedInstanceState.putString("detailPageUrl", splitviewResultItem.getDetailPageUrlPath());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mResultsDisplay is null if the view was never created, so all listener cleanup is
        // skipped in that case.
        if (mResultsDisplay != null) {
            // The result item listener is removed only if it was ever created, which avoids
            // creating one just to remove it.
            if (mResultItemSelectionListener != null) {
                mResultsDisplay.removeListener(mResultItemSelectionListener);
            }
            mResultsDisplay.removeListener((SearchChangedListener) getActivity());
            mResultsDisplay.removeListener((SearchMetricsListener) this);
            mResultsDisplay.removeListener((UrlLoadListener) getActivity());
            mResultsDisplay.removeListener((ResultItemBuildListener) this);
            mResultsDisplay.removeListener((SearchPageLoadListener) this);
            mResultsDisplay.removeListener((SearchErrorListener) this);
            mResultsDisplay.removeListener((SearchResultsScrolledListener) this);
            mResultsDisplay.removeListener((TrackingInfoLoadedListener) this);
            mResultsDisplay.clear();
        }
        // Drops any remaining event listeners so that no page or item callbacks reach them after
        // destruction.
        mSearchEventListeners.clear();

        if (mSearchTransitionHelper != null) {
            mSearchTransitionHelper.destroy();
        }

        if (mSearchResultView != null) {
            mSearchResultView.onActivityDestroyed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // An IllegalStateException during removal is logged and swallowed, so view teardown
            // still completes.
            mResultsDisplay.removeResultsDisplay(getActivity());

        } catch (IllegalStateException e) {
            Log.d(TAG, "Exception in removing the result display", e);
        }
    }

    public boolean isInSplitView() {
        return mSearchResultView.isInSplitView();
    }

    //-----------------------------------------------------------------------------------------
    // SearchResultDisplay Callbacks
    //-----------------------------------------------------------------------------------------
    @Override
    public void onSearchStarted() {
        // Records a startup latency mark named after this class, for example
        // "SearchResultsFragment.onSearchStarted".
        StartupLatencyLogger.getInstance().mark(getClass().getSimpleName() + ".onSearchStarted");
    }

    @Override
    public void onSearchATFReached() {

        // Runs the transition helper's init at most once, on the first above-the-fold render.
        if (mSearchTransitionHelper != null && !mSearchTransitionHelper.hasInitialized()) {
            mSearchTransitionHelper.init();
        }
        // Tips are shown only when the optional feature is present and reports that it is enabled.
        Optional<QTipsMShopAndroidClient> optionalQtm = QTipsMShopAndroidClientUtil.getOptionalFeatureInstance();
        if (optionalQtm.isPresent() && optionalQtm.get().isEnabled()) {
            optionalQtm.get().display(getActivity(), null);
        }
    }

    @Override
    public void onSearchSRDSStarted() {
        StartupLatencyLogger.getInstance().mark(getClass().getSimpleName() + ".onSearchSRDSStarted", true);
    }

    @Override
    public void onSearchSRDSCompleted() {

    }

    /**
     * Returns the activity's current view when it is a SearchResultsContainer, and null otherwise.
     * The activity is cast to AmazonActivity without a check.
     */
    protected SearchResultsContainer getSearchResultsContainer() {
        AmazonActivity activity = (AmazonActivity) getActivity();
        View currentView = activity.getCurrentView();
        if (!(currentView instanceof SearchResultsContainer)) {
            currentView = null;
        }
        return (SearchResultsContainer) currentView;
    }

    /**
     * Called when an error occurs for the search result retrieval.
     */
    @Override
    public void onErrorOccurred(Exception e) {
        // Reports the failure to auto refresh under the key "search"; the exception itself is not
        // passed on.
        AutoAppRefreshProviderUtil.notifyError("search");
    }

    /**
     * Get a list of SearchActivityEventListeners.
     *
     * @return a snapshot of the registered SearchActivityEventListeners.
     */
    public Iterable<SearchActivityEventListener> getSearchActivityEventListeners() {
        // Copies the weak set into an array, so callers iterate over a fixed snapshot. Entries
        // that are collected or added during dispatch cannot disturb the loop.
        return Arrays.asList(mSearchEventListeners.toArray(new SearchActivityEventListener[0]));
    }

    @Override
    public void startResult() {}

    @Override
    public void endResult() {}

    @Override
    public void startPage(View searchResultView, int pageNum) {}

    @Override
    public void endPage(View searchResultView) {
        // Gives each registered listener the rendered page view once that page finishes.
        for (SearchActivityEventListener listener : getSearchActivityEventListeners()) {
            listener.searchPageRenderCompleted((AmazonActivity) getActivity(), searchResultView);
        }
    }

    @Override
    public void onResultItemBuilt(ViewGroup productViewGroup, View anchorView, ImageView imageView, String asin) {
        for (SearchActivityEventListener listener : getSearchActivityEventListeners()) {
            listener.resultItemBuilt((AmazonActivity) getActivity(), productViewGroup, anchorView, imageView, asin);
        }
    }

    @Override
    public void onScrolled(float dy) {
        // In split view the app bar is left alone. Otherwise dy above 10 hides it and dy below
        // -400 shows it: dy = 50 hides, dy = -100 does nothing, and dy = -500 shows.
        if (!isInSplitView()) {
            SearchResultsContainer searchResultsContainer = getSearchResultsContainer();
            if (searchResultsContainer != null) {
                if (dy > 10) {
                    searchResultsContainer.hideAppBarContainer(true);
                } else if (dy < -400) {
                    searchResultsContainer.showAppBarContainer(true);
                }
            }
        }
    }

    /**
     * Passes the loaded tracking info to the app bar container.
     */
    @Override
    public void onTrackingInfoLoaded(String s) {
        // When the current view is not a container, the tracking info is dropped.
        SearchResultsContainer searchResultsContainer = getSearchResultsContainer();
        if (searchResultsContainer != null) {
            searchResultsContainer.populateAppBarContainer(s);
        }
    }
}
