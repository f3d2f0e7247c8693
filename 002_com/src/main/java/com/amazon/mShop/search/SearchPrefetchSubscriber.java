/*
 * Follows one prefetched search as a subscriber of a results browser: the constructor registers it
 * on the browser and builds a bitmap fetch handler for that browser. Browser callbacks update a
 * single state value. An error marks failure, a cancellation marks it cancelled and drops pending
 * bitmap fetchers, and page completion marks success once no stubs call is outstanding. Callers
 * poll isPrefetchComplete and isPrefetchError to decide whether the prefetched results are usable.
 */
package com.amazon.mShop.search;

import android.util.Log;

import com.amazon.mShop.control.ObjectSubscriber;
import com.amazon.mShop.control.search.AdvSearchResultsBrowser;
import com.amazon.rio.j2me.client.services.ServiceCall;

public class SearchPrefetchSubscriber implements ObjectSubscriber {

    protected enum PrefetchOpsState {
        PREFETCH_INIT_STATE,
        STUBS_CALL_SUCCESS,
        STUBS_CALL_FAILURE,
        SEARCH_DETAILS_CALL_SUCCESS,
        SEARCH_DETAILS_CALL_FAILURE,
        PREFETCH_CANCELL
    };

    private SearchBitmapFetchHandler mAdvSearchBitmapFetchHandler;
    private AdvSearchResultsBrowser mBrowser;
    private PrefetchOpsState mPrefetchOpsState;

    public SearchPrefetchSubscriber(final AdvSearchResultsBrowser browser) {
        mBrowser = browser;
        if (mBrowser != null) {
            mBrowser.setPretchSubscriber(this);
        }
        mAdvSearchBitmapFetchHandler = new SearchBitmapFetchHandler(mBrowser, this, null, "");
        mPrefetchOpsState = PrefetchOpsState.PREFETCH_INIT_STATE;
    }

    @Override
    public void onError(final Exception e, final ServiceCall serviceCall) {
        Log.e("Amazon.ObjectSubscriberAdapter", "onError", e);
        mPrefetchOpsState = PrefetchOpsState.SEARCH_DETAILS_CALL_FAILURE;
    }

    @Override
    public void onAvailableCountReceived(final int availableCount) {

    }

    @Override
    public void onObjectReceived(final Object obj, final int position) {
    }

    @Override
    public void onObjectsReceived() {
    }

    @Override
    public void onCancelled() {
        mPrefetchOpsState = PrefetchOpsState.PREFETCH_CANCELL;
        mAdvSearchBitmapFetchHandler.clearBitmapFetchersMap();
    }

    @Override
    public void onPageComplete() {
        // A page that completes while a stubs call is still held leaves the state unchanged, so
        // isPrefetchComplete stays false until a later page completes without one.
        if (mBrowser.getServiceCallForStubs() == null) {
            mPrefetchOpsState = PrefetchOpsState.SEARCH_DETAILS_CALL_SUCCESS;
        }
        // This runs in both cases, so bitmap loading follows every completed page.
        mAdvSearchBitmapFetchHandler.onPageComplete();
    }

    public SearchBitmapFetchHandler getAdvSearchBitmapFetchHandler() {
        return mAdvSearchBitmapFetchHandler;
    }

    /**
     * Replacing the handler changes which one onCancelled and onPageComplete drive.
     */
    public void setAdvSearchBitmapFetchHandler(final SearchBitmapFetchHandler advSearchBitmapFetchHandler) {
        mAdvSearchBitmapFetchHandler = advSearchBitmapFetchHandler;
    }

    public boolean isPrefetchComplete() {
        return mPrefetchOpsState == PrefetchOpsState.SEARCH_DETAILS_CALL_SUCCESS;
    }

    public boolean isPrefetchError() {
        return mPrefetchOpsState == PrefetchOpsState.SEARCH_DETAILS_CALL_FAILURE;
    }

}
