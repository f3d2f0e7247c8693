package com.amazon.mShop.search.viewit.results;

import com.amazon.mShop.search.viewit.ViewItSearchResultWrapper;
import com.amazon.mShop.search.viewit.metrics.MetricsLogger;
import com.amazon.mShop.search.viewit.ui.ScanItLayoutView;

/**
 * SearchResultsPresenter presents search results to the user by displaying information on the view.
 */
public abstract class SearchResultsPresenter {

    protected ScanItLayoutView mScanItLayoutView;
    protected MetricsLogger mMetricsLogger;
    /**
     * Create a SearchResultsPresenter with a com.amazon.mShop.search.viewit.ui.ScanItLayoutView
     * to display results on.
     *
     * @param scanItLayoutView to display the result on.
     */
    public SearchResultsPresenter(final ScanItLayoutView scanItLayoutView) {
        // This may be null, because LandingPageSearchResultsPresenter passes null and never uses
        // it.
        mScanItLayoutView = scanItLayoutView;
        mMetricsLogger = MetricsLogger.getInstance();
    }

    /**
     * Called by the View to indicate that search results have arrived.
     *
     * It is left to the implementation to decide how the search results should be presented to the
     * user: whether it is by starting a new Activity or Fragment, etc.
     *
     * @param result search result from server
     */
    public final void onSearchResults(final ViewItSearchResultWrapper result) {
        // Because this is final, every presenter stops the time-to-first-recognition timer before
        // handling results; subclasses override onSearchResultsReceived rather than this method.
        mMetricsLogger.logStopTimerForTimeToFirstRecognition();
        onSearchResultsReceived(result);
    }

    /**
     * Template method to indicate that search results are loading
     */
    public abstract void onSearchResultsLoading();

    /**
     * Template method to indicate that search results are finished loading
     */
    public abstract void onFinishSearchResultsLoading();

    /**
     * Template method for handling the search results after they have been received.
     *
     * @param result search result from server
     */
    public abstract void onSearchResultsReceived(final ViewItSearchResultWrapper result);
}
