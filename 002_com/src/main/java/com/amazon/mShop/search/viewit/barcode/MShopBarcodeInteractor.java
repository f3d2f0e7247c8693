/*
 * Sends barcode searches to the MShop service and gathers the streamed response into a single
 * result for a BarcodeResultsListener. Each service callback posts a runnable through the
 * platform's invokeLater. The runnable acts only if its call is still the current mServiceCall, so
 * callbacks from a replaced call are dropped. The matched item and the other search results are
 * collected in fields until completed, which builds the list according to the result type.
 * completed then reports either catalog results or no result and clears the collected state.
 */
package com.amazon.mShop.search.viewit.barcode;

import com.amazon.mShop.control.ServiceController;
import com.amazon.mShop.customclientfields.CustomClientFields;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.search.viewit.ViewItSearchResultWrapper;
import com.amazon.mShop.search.viewit.util.ViewItUtil;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.BarcodeSearchRequest;
import com.amazon.rio.j2me.client.services.mShop.BarcodeSearchResponseListener;
import com.amazon.rio.j2me.client.services.mShop.QueryDescriptor;
import com.amazon.rio.j2me.client.services.mShop.SearchResult;
import com.amazon.rio.j2me.client.services.mShop.SearchResultsCounts;

import java.util.ArrayList;
import java.util.List;

/**
 * Interactor for Barcode search flow which sends search requests to MShop
 */
public class MShopBarcodeInteractor implements BarcodeInteractor, BarcodeSearchResponseListener {
    /**
     * Replaced on every startBarcodeSearch and used for all outcome callbacks of the current call.
     */
    private BarcodeResultsListener mBarcodeResultsListener = null;
    /**
     * Identifies the current request. Each posted runnable compares its own call against it, and
     * it is cleared once an outcome has been delivered.
     */
    private ServiceCall mServiceCall = null;
    private String mBarcodeString;

    /**
     * Filled at the index given by receivedSearchResult, and read and cleared in completed.
     */
    private List<SearchResult> mSearchResultsList = new ArrayList<SearchResult>();
    private SearchResult mOneMatchedSearchResult = null;
    /**
     * When true, the result type is 2, regardless of whether a matched item arrived.
     */
    private boolean mMatchedItemsReturned = false;
    private String mClickStreamOrigin;

    @Override
    public void startBarcodeSearch(String barcodeString, String barcodeType,
                                   final BarcodeResultsListener barcodeResultsListener)
    {
        // Kept so that completed can build the scanned-output label for the result wrapper.
        mBarcodeString = barcodeString;

        BarcodeSearchRequest request = new BarcodeSearchRequest();

        request.setBarcode(barcodeString);
        // The barcodeType argument is not forwarded, so every request goes out with a null type.
        request.setBarcodeType(null);
        request.setMaxImageDimension(1);
        request.setSize(8);
        request.setIncludeAddOnItems(Boolean.TRUE);
        request.setClickStreamOrigin(mClickStreamOrigin);
        CustomClientFields.setCustomHeaderFields("barcode_search_v32", false,
                                                 CustomClientFields.getAmazonRequestId());
        // State is reset before the new call starts, so leftovers from an earlier call cannot mix
        // into this one.
        mOneMatchedSearchResult = null;
        mMatchedItemsReturned = false;
        mSearchResultsList.clear();
        // Replacing mServiceCall makes the pending runnables of any earlier call fail their check,
        // so they are ignored.
        mServiceCall = ServiceController.getMShopService().barcodeSearch(request, this);
        mBarcodeResultsListener = barcodeResultsListener;
    }

    /**
     * Set uniform referrer, to be attached to outgoing MShop query
     *
     * @param clickStreamOrigin the click stream origin of the request
     */
    public void setClickStreamOrigin(String clickStreamOrigin) {
        this.mClickStreamOrigin = clickStreamOrigin;
    }

    @Override
    public void aboutToReceiveArrayOfSize(int childElementCount, ServiceCall sc) {
    }

    @Override
    public void completed(final ServiceCall sc) {
        // Posted so that results are assembled and delivered through the platform's invokeLater
        // rather than on the service callback thread.
        Platform.Factory.getInstance().invokeLater(new Runnable() {
            @Override
            public void run() {
                // Results are delivered and state is reset only for the current call.
                if (mServiceCall == sc) {
                    List<SearchResult> searchResults=new ArrayList<SearchResult>();
                    String originalScannedOutput = ViewItUtil.makeBarcodeScannedOutput(mBarcodeString, null);
                    // Type 2 puts the matched item first and then the other results with that item
                    // removed. For example, a matched A with results [A, B] produces [A, B], and
                    // no matched item with [B, C] produces [B, C].
                    if (getBarcodeSearchResultType() == 2) {
                        if (mOneMatchedSearchResult != null) {
                            searchResults.add(mOneMatchedSearchResult);
                        }
                        if (!Util.isEmpty(mSearchResultsList)) {
                            ViewItUtil.removeIfContained(mSearchResultsList,
                                                         mOneMatchedSearchResult);
                            searchResults.addAll(mSearchResultsList);
                        }
                    }
                    else if (getBarcodeSearchResultType() == 1) {
                        // Type 1 occurs only when mOneMatchedSearchResult is non-null, so the item
                        // added here is not null.
                        searchResults.add(mOneMatchedSearchResult);
                    }
                    if (!Util.isEmpty(searchResults)) {
                        ViewItSearchResultWrapper resultWrapper =
                            new ViewItSearchResultWrapper(originalScannedOutput,
                                                          ViewItSearchResultWrapper.getCurrentDate(),
                                                          true);
                        resultWrapper.setSearchResults(searchResults);
                        mBarcodeResultsListener.onAmazonCatalogResults(resultWrapper);
                    }
                    else {
                        // An empty list, which includes type 0, is reported as no result with a
                        // null query id.
                        mBarcodeResultsListener.onNoResult(null);
                    }
                    // Clears all per-call state after delivery, so a repeated completed for the
                    // same call fails the check.
                    mServiceCall = null;
                    mOneMatchedSearchResult = null;
                    mMatchedItemsReturned = false;
                    mSearchResultsList.clear();
                }
            }
        });
    }

    @Override
    public void error(final Exception e, final ServiceCall sc) {
        Platform.Factory.getInstance().invokeLater(new Runnable() {
            @Override
            public void run() {
                if (mServiceCall == sc) {
                    // Clearing the call makes any later callbacks for it fail their check. The
                    // collected results stay until the next startBarcodeSearch clears them.
                    mServiceCall = null;
                    mBarcodeResultsListener.onError(e);
                }
            }
        });
    }

    @Override
    public void receivedCounts(SearchResultsCounts counts, ServiceCall sc) {
    }

    @Override
    public void receivedImage(byte[] bytes, int imageSize, ServiceCall sc) {
    }

    @Override
    public void receivedQueryDescriptor(QueryDescriptor queryDescriptor, ServiceCall sc) {
    }

    @Override
    public void receivedResultsTitle(String title, ServiceCall sc) {
    }

    @Override
    public void cancelled(final ServiceCall sc) {
        Platform.Factory.getInstance().invokeLater(new Runnable() {
            @Override
            public void run() {
                if (mServiceCall == sc) {
                    mServiceCall = null;
                    mBarcodeResultsListener.onCancelled();
                }
            }
        });
    }

    /**
     * Stored in a posted runnable, only for the current call. completed() reads it later.
     */
    @Override
    public void receivedMatchedItem(final SearchResult match, final ServiceCall sc) {
        // The item is stored from the posted runnable, so completed reads it later through that
        // same invokeLater path.
        Platform.Factory.getInstance().invokeLater(new Runnable() {
            @Override
            public void run() {
                if (mServiceCall == sc) {
                    mOneMatchedSearchResult = match;
                }
            }
        });
    }

    @Override
    public void receivedMatchedItemThumbnail(byte[] bytes, ServiceCall sc) {
    }

    @Override
    public void receivedMatchedItemsReturned(Boolean yesNo, ServiceCall sc) {
        // Stored directly, without posting a runnable and without comparing sc to the current
        // call.
        mMatchedItemsReturned = yesNo;
    }

    /**
     * Get the matched item and multiple other item elements types:
     * 2 - one matched item and multiple other items,
     * 1 - one matched item and no multiple other items,
     * 0 - no matched item and no multiple items
     */
    private int getBarcodeSearchResultType() {
        // For example, a true flag with no matched item gives 2, so completed then returns only
        // the other results.
        return (mMatchedItemsReturned ?
                2 :
                (mOneMatchedSearchResult != null ?
                 1 :
                 0));
    }

    @Override
    public void receivedSearchResult(final SearchResult match, final int index, final ServiceCall sc) {
        Platform.Factory.getInstance().invokeLater(new Runnable() {
            @Override
            public void run() {
                if (mServiceCall == sc) {
                    // Inserts at the given index, which must not exceed the current list size.
                    // Results are therefore expected to arrive in index order.
                    mSearchResultsList.add(index, match);
                }
            }
        });
    }
}
