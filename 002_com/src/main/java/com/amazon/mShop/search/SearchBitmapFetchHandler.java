package com.amazon.mShop.search;

import android.graphics.Bitmap;
import android.widget.BaseAdapter;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.ObjectSubscriber;
import com.amazon.mShop.control.search.AdvSearchResultsBrowser;
import com.amazon.mShop.net.BitmapFetcher;
import com.amazon.mShop.net.HttpFetcher;
import com.amazon.mShop.net.LRUCache;
import com.amazon.mShop.net.PageMetricsObserver;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.util.ImageUtil;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.mShop.MinimalItem;
import com.amazon.rio.j2me.client.services.mShop.SearchResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles fetching images for search results items.
 */
public class SearchBitmapFetchHandler {
    private AdvSearchResultsBrowser mBrowser;
    private ObjectSubscriber mObjSubscriber;
    private PageMetricsObserver mPageMetricsObserver;
    private String mSearchObjId = "";

    /**
     * Keep track of current BitmapFetcher instances that are actively pulling images in background
     */
    private Map<String, BitmapFetcher> mBitmapFetchersMap = new HashMap<String, BitmapFetcher>();

    /**
     * Bitmap fetcher subscriber for onHttpResponseReceived and onHttpRequestFailed
     */
    private HttpFetcher.Subscriber<Bitmap> mBitmapSubscriber = new HttpFetcher.Subscriber<Bitmap>() {
        @Override
        public void onHttpResponseReceived(Bitmap response, HttpFetcher.Params<Bitmap> params) {

            // Remove this consumed bitmap fetcher from the map that contains active fetches
            String baseUrl = ((BitmapFetcher.BitmapFetcherParams) params).getBaseUrl();
            // Entries are keyed by the URL given to fetchImageByUrl. Removing the entry here lets
            // the same URL be fetched again later.
            mBitmapFetchersMap.remove(baseUrl);

            // Once the observer has finished, no further metric calls are made for late images.
            if (mPageMetricsObserver != null && !mPageMetricsObserver.isFinished()) {
                // Inform watchdog that the image fetch was completed
                mPageMetricsObserver.completeForObject(baseUrl);
            }

            // Only a successful fetch refreshes the list. The failure path below leaves the
            // adapter untouched.
            notifyDataSetChangeIfNeeded();
        }

        @Override
        public void onHttpRequestFailed(HttpFetcher.Params<Bitmap> params) {

            // Remove this failed bitmap fetcher from the map that contains active fetches
            String baseUrl = ((BitmapFetcher.BitmapFetcherParams) params).getBaseUrl();
            mBitmapFetchersMap.remove(baseUrl);

            // One failed image cancels the whole page metric, not just the metric for this URL.
            if (mPageMetricsObserver != null && !mPageMetricsObserver.isFinished()) {
                // Inform watchdog that the image fetch failed
                mPageMetricsObserver.onCancelled();
            }
        }
    };

    /**
     * Constructor
     * 
     * @param advBrowser
     * @param objSubscriber
     * @param pageMetricsObserver
     * @param searchObjId
     */
    public SearchBitmapFetchHandler(AdvSearchResultsBrowser advBrowser,
            ObjectSubscriber objSubscriber, PageMetricsObserver pageMetricsObserver,
            String searchObjId) {
        mBrowser = advBrowser;
        mObjSubscriber = objSubscriber;
        mPageMetricsObserver = pageMetricsObserver;
        mSearchObjId = searchObjId;
    }

    /**
     * Prefetch images associated with the searched stubs.
     */
    public void preFetchImages() {
        // The stub path only warms the cache. It starts no metrics and does not notify the
        // adapter.
        List<MinimalItem> minimalItems = mBrowser.getStubs();
        if (!Util.isEmpty(minimalItems)) {
            for (MinimalItem item : minimalItems) {
                // The cache is keyed by the URL sized to the row height. This must match the size
                // fetchImageByUrl passes to BitmapFetcher, or every lookup misses.
                String url = ImageUtil.getImageUrl(item.getImageUrl(),
                        AndroidPlatform.getInstance().getApplicationContext().getResources()
                                .getDimensionPixelSize(R.dimen.item_row_height));
                Bitmap bitmap = (Bitmap) LRUCache.getValue(url, Bitmap.class);
                if (bitmap == null) {
                    fetchImageByUrl(item.getImageUrl());
                }
            }
        }
    }

    /**
     * Fetch image.
     */
    public void fetchImages() {
        List<SearchResult> searchResults = mBrowser.getAdvSearchResults().getResults();
        if (!Util.isEmpty(searchResults)) {
            int idxSearchRes = 0;
            for (SearchResult searchResult : searchResults) {
                // Only the first four results are timed, and only while the metric for the search
                // object is still open.
                if (mPageMetricsObserver != null &&
                        !mPageMetricsObserver.isCompletedForObjectId(mSearchObjId) &&
                        idxSearchRes < 4 ) {
                    mPageMetricsObserver.startForObject(searchResult.getBasicProduct().getImageUrl());
                }
                String url = ImageUtil.getImageUrl(searchResult.getBasicProduct().getImageUrl(),
                        AndroidPlatform.getInstance().getApplicationContext().getResources()
                                .getDimensionPixelSize(R.dimen.item_row_height));
                Bitmap bitmap = (Bitmap) LRUCache.getValue(url, Bitmap.class);
                if (bitmap == null) {
                    fetchImageByUrl(searchResult.getBasicProduct().getImageUrl());
                } else {
                    // On a cache hit no fetch will ever report back, so the metric started above
                    // is closed at once.
                    if (mPageMetricsObserver != null &&
                            !mPageMetricsObserver.isFinished() &&
                            idxSearchRes < 4 ) {
                        // Complete this metric immediately
                        mPageMetricsObserver.completeForObject(searchResult.getBasicProduct().getImageUrl());
                    }
                }
                // This counts every result, cache hits included, so the limit of four is by
                // position in the list.
                idxSearchRes++;
            }
        }
    }

    /**
     * Clear any BitmapFetch instances from the pending requests hash map
     */
    public void clearBitmapFetchersMap() {
        // Cancel all current images fetchers that are pending
        for (Map.Entry<String, BitmapFetcher> entry : mBitmapFetchersMap.entrySet()) {
            BitmapFetcher bitmapFetcher = entry.getValue();
            if (bitmapFetcher != null && !bitmapFetcher.isCancelled()) {
                bitmapFetcher.cancel();
            }
        }
        // The map is emptied even for fetchers that were already cancelled. Any late callback then
        // finds nothing to remove.
        mBitmapFetchersMap.clear();
    }

    /**
     * Fetch bitmap helper method
     * 
     * @param strImgUrl bitmap url to fetch
     */
    public void fetchImageByUrl(String strImgUrl) {
        // A null URL is ignored. A URL already in flight is not fetched again, and the running
        // fetch is kept rather than cancelled.
        if (strImgUrl != null && !mBitmapFetchersMap.containsKey(strImgUrl)) {

            // Fetch bitmap
            BitmapFetcher mBitmapFetcher = new BitmapFetcher(strImgUrl, (Integer) AndroidPlatform
                    .getInstance().getApplicationContext().getResources()
                    .getDimensionPixelSize(R.dimen.item_row_height), mBitmapSubscriber);

            // Add to HashMap so that we know what bitmap threads are active
            // We need to make sure we don't duplicate effort by fetch image proactively but do not
            // want to cancel active fetches
            mBitmapFetchersMap.put(strImgUrl, mBitmapFetcher);
            // The entry is stored before fetch() starts, so a callback that arrives during fetch()
            // still finds it and removes it.
            mBitmapFetcher.fetch();
        }
    }

    /**
     * Returns the map of the bitmap fetchers that are currently pending
     */
    public Map<String, BitmapFetcher> getBitmapFetchersMap() {
        // This is the live map, not a copy. Callers see, and can change, the pending fetches.
        return mBitmapFetchersMap;
    }

    /**
     * Called when data received from server is complete
     */
    public void onPageComplete() {
        // With a stub service call pending, only stub images are prefetched. The search-object
        // metric is not completed on this path.
        if (mBrowser.getServiceCallForStubs() != null) {
            preFetchImages();
        } else {
            fetchImages();

            notifyDataSetChangeIfNeeded();
            
            // This runs after fetchImages, so the isCompletedForObjectId check there still lets
            // the first four images start timing.
            if (mPageMetricsObserver != null &&
                    !mPageMetricsObserver.isFinished()) {
                // Complete this metric immediately
                mPageMetricsObserver.completeForObject(mSearchObjId);
            }
        }
    }

    /**
     * This will transfer the subscriber and latency metric object id to the bitmap fetcher in case
     * the previous bitmap fetcher was part of a pending prefetch.
     * 
     * @param objSubscriber
     * @param pageMetricsObserver
     * @param searchObjId
     */
    public void updateBitmapFetcherContext(ObjectSubscriber objSubscriber,
            PageMetricsObserver pageMetricsObserver, String searchObjId) {
        // The new observer and id are set before any catch-up, so late metrics are recorded
        // against them.
        mPageMetricsObserver = pageMetricsObserver;
        mSearchObjId = searchObjId;
        boolean prefetchWasComplete = false;

        // Signal to code below that prefetch was complete before this update
        if (mObjSubscriber instanceof SearchPrefetchSubscriber
                && ((SearchPrefetchSubscriber) mObjSubscriber).isPrefetchComplete()) {
            prefetchWasComplete = true;
        }

        // Now we can set the new obj subscriber
        mObjSubscriber = objSubscriber;

        // Capture any missed latency metrics caused by prefetch completion
        if (prefetchWasComplete) {
            catchUpMissedLatencyMetrics();
        }
    }

    /**
     * This is when prefetch completed but the latency metric was not correctly mapped to the target
     * view therefore need to catch up now
     */
    private void catchUpMissedLatencyMetrics() {
        // Make sure there is something to catch up with
        if (mBrowser != null && mBrowser.getAdvSearchResults() != null) {
            List<SearchResult> searchResults = mBrowser.getAdvSearchResults().getResults();
            if (!Util.isEmpty(searchResults) && 
                    mPageMetricsObserver != null &&
                    !mPageMetricsObserver.isFinished()) {
                // Iterate through all the results to catch up with latency metric recording
                for (SearchResult searchResult : searchResults) {
                    String strImgUrl = searchResult.getBasicProduct().getImageUrl();
                    // Only images still in flight get a start. Those already done are not timed.
                    if (mBitmapFetchersMap.containsKey(strImgUrl)) {
                        mPageMetricsObserver.startForObject(strImgUrl);
                    }
                }
            }
        }
    }

    /**
     * Only a subscriber that is a BaseAdapter is refreshed. Any other subscriber gets no notice.
     */
    protected void notifyDataSetChangeIfNeeded() {
        if (mObjSubscriber instanceof BaseAdapter) {
            // Notify list of new items
            ((BaseAdapter) mObjSubscriber).notifyDataSetChanged();
        }
    }
}
