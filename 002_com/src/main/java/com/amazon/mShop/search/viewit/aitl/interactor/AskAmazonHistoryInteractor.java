package com.amazon.mShop.search.viewit.aitl.interactor;

import android.util.Log;

import com.amazon.mShop.search.viewit.ResultWrapper;
import com.amazon.mShop.search.viewit.ViewItSearchResultWrapper;
import com.amazon.mShop.search.viewit.aitl.AskAmazonRequestStatus;
import com.amazon.mShop.search.viewit.history.ViewItDBResultWrapper;
import com.amazon.mShop.search.viewit.ui.ScanItLayoutView;
import com.amazon.mShop.search.viewit.util.ViewItUtil;

import java.util.List;

/**
 * Interactor responsible for storing Ask Amazon request information in SCAN IT History.  This
 * interactor updates the SCAN IT History through the history view directly.
 *
 */
public class AskAmazonHistoryInteractor {
    private static final String TAG = AskAmazonHistoryInteractor.class.getSimpleName();
    /**
     * Created eagerly; the private constructor makes this the only instance, and the adapter it
     * uses is whatever init last set.
     */
    private static final AskAmazonHistoryInteractor INSTANCE = new AskAmazonHistoryInteractor();

    /**
     * Stays null until init is called; every public method below dereferences it, so any call made
     * before init throws a NullPointerException.
     */
    private ScanItLayoutView mHistoryAdapter;
    /**
     * This must be called before making any calls to this singleton object.
     *
     * @param historyAdapter the ScanItLayoutView instance to direct calls to
     */
    public void init(final ScanItLayoutView historyAdapter) {
        mHistoryAdapter = historyAdapter;
    }

    public static AskAmazonHistoryInteractor getInstance() {
        return INSTANCE;
    }

    /**
     * Insert a new history object into the history adapter.
     *
     * @param requestId the new AITL Request ID
     */
    public void insert(final String requestId) {
        final ViewItSearchResultWrapper history = getResultWrapper(null, requestId, AskAmazonRequestStatus.PENDING);
        history.setRecentlyScanned(true);
        mHistoryAdapter.addToHistory(history);
    }

    /**
     * Delete a history object from the history adapter.
     *
     * @param requestId the AITL Request ID to delete
     */
    public void delete(final String requestId) {
        // Builds the same null-title, PENDING wrapper as insert, so for the same request ID the
        // originalScannedOutput string is identical to the inserted one.
        mHistoryAdapter.deleteFromHistory(getResultWrapper(null, requestId, AskAmazonRequestStatus.PENDING));
    }

    /**
     * Update an existing history object as a text-only result.  If the history object has already been deleted, this will add it back to the history adapter.
     *
     * @param requestId the AITL Request ID
     * @param textSearchResult the text search result
     */
    public void update(final String requestId, final String textSearchResult) {
        // The text result is also the display title, so the stored string differs from the pending
        // entry's. The entry is added again instead of being edited in place.
        final ViewItSearchResultWrapper history = getResultWrapper(textSearchResult, requestId, AskAmazonRequestStatus.SUCCESS_KEYWORDS);
        history.setTextSearchResult(textSearchResult);
        mHistoryAdapter.addToHistory(history);
    }

    /**
     * Update an existing history object as an ASIN-based result.  If the history object has already been deleted, this will add it back to the history adapter.
     *
     * @param requestId the AITL Request ID
     * @param asins the result ASINs
     * @param searchResultWrapper the ViewItSearchResultWrapper containing the search results
     */
    public void update(final String requestId, final List<String> asins, final ViewItSearchResultWrapper searchResultWrapper) {
        // Here the display title is the ASIN list joined by ViewItUtil.getSeriesAsinString. Only
        // the search results are copied from searchResultWrapper.
        final ViewItSearchResultWrapper history = getResultWrapper(ViewItUtil.getSeriesAsinString(asins), requestId, AskAmazonRequestStatus.SUCCESS_ASINS);
        history.setSearchResults(searchResultWrapper.getSearchResults());
        mHistoryAdapter.addToHistory(history);
    }

    /**
     * Search the database of history objects for any that are still in a pending state.
     *
     * @return a list of pending history objects
     */
    public List<ViewItDBResultWrapper> getPendingRequests() {
        final List<ViewItDBResultWrapper> pendingRequests = mHistoryAdapter.getPendingAskAmazonRequests();
        Log.i(TAG, "Found " + pendingRequests.size() + " pending requests");
        return pendingRequests;
    }

    /**
     * Get a formatted ViewItSearchResultWrapper based on the given input parameters.
     *
     * @param displayTitle  Text to be displayed to the user, if any
     * @param requestId     AITL Request ID
     * @param status        AITL Request status
     * @return ViewItSearchResultWrapper
     */
    private static ViewItSearchResultWrapper getResultWrapper(final String displayTitle, final String requestId, final AskAmazonRequestStatus status) {
        // The result is type value + request ID, then ";" + title if one is given, then ";" + the
        // status history string. For request ID "r1" with no title this gives "<type>r1;<status>",
        // and with title "shoes" it gives "<type>r1;shoes;<status>".
        final String originalScannedOutput = ResultWrapper.ResultType.ASK_AMAZON.getTypeValue() + requestId + (displayTitle == null ? "" : ";" + displayTitle) + ";" + status.getHistoryString();
        final ViewItSearchResultWrapper result = new ViewItSearchResultWrapper(originalScannedOutput, ViewItSearchResultWrapper.getCurrentDate(), false);
        result.setAskAmazonRequestId(requestId);
        result.setAskAmazonRequestStatus(status);
        return result;
    }

    private AskAmazonHistoryInteractor() { }
}
