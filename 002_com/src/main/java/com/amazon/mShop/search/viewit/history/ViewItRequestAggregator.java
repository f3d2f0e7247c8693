package com.amazon.mShop.search.viewit.history;

import com.a9.pisa.details.PISAProductDetailsResponse;
import com.a9.pisa.product.ProductBase;
import com.a9.pisa.product.fields.BasicProductInfo;
import com.a9.pisa.product.fields.SCProductInfo;
import com.a9.pisa.search.PISASearchBarcodeResponse;
import com.a9.pisa.subscriber.PISAResultSubscriber;
import com.amazon.mShop.control.ServiceController;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.search.viewit.AmazonFreshProductInfo;
import com.amazon.mShop.search.viewit.ResultWrapper.ResultType;
import com.amazon.mShop.search.viewit.SCatalogProductInfo;
import com.amazon.mShop.search.viewit.ViewItSearchResultWrapper;
import com.amazon.mShop.search.viewit.aitl.AskAmazonRequestStatus;
import com.amazon.mShop.search.viewit.barcode.BarcodePISASearcher;
import com.amazon.mShop.search.viewit.common.SupplementalCatalogPISASearcher;
import com.amazon.mShop.search.viewit.results.TextUrlPair;
import com.amazon.mShop.search.viewit.util.ViewItUtil;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.BasicProductsRequest;
import com.amazon.rio.j2me.client.services.mShop.BasicProductsResponse;
import com.amazon.rio.j2me.client.services.mShop.BasicProductsResponseListener;
import com.amazon.rio.j2me.client.services.mShop.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Aggregates requests For history requests to amazon catalog, supplemental catalog and Amazon Fresh
 * as meta data is needed from all of them
 *
 */
public class ViewItRequestAggregator implements BasicProductsResponseListener {

    /** Browser handles manages drawer history */
    private ViewItSlidingDrawerBrowser mBrowser;

    /** Holds History Requests from Amazon Catalog */
    private List<ViewItSearchResultWrapper> mTempObjectsReceived;

    /** Current aggregation request */
    private ServiceCall mTmpServiceCallRequest;

    /** Current aggregation request error */
    private Exception mTmpServiceCallError;

    /** Size of current called aggregation request */
    private int mCurrentRequestSize;

    /** Size of current called aggregation request to Catalog Service */
    private int mCurrentBasicProductRequestSize;

    /** Barcode Searcher for SC and Amazon Fresh */
    private BarcodePISASearcher mPISABarcodeSearcher;

    /** SC Searcher for Supplemental Catalog image matches */
    private SupplementalCatalogPISASearcher mPISASCSearcher;

    /** DB Helper to backtrack to history DB, in case Amazon Catalog responses are present */
    private ViewItDBHelper mDBHelper;

    /**
     * Constructor
     * @param browser - Hold the sliding drawer browser
     * @param dbHelper - Helper to backtrack to db, in case of Amazon Catalog responses
     */
    public ViewItRequestAggregator(final ViewItSlidingDrawerBrowser browser, final ViewItDBHelper dbHelper) {
        this.mBrowser = browser;
        this.mDBHelper = dbHelper;
        this.mTempObjectsReceived = new ArrayList<ViewItSearchResultWrapper>();
        this.mPISABarcodeSearcher = new BarcodePISASearcher();
        this.mPISASCSearcher = new SupplementalCatalogPISASearcher();
    }

    /**
     * Calls To aggregate history requests from Amazon Catalog, Supplemental Catalog or Amazon Fresh.
     * Updates db, whenever necessary.
     * Calls to SuppCat or Amazon fresh asynchronously for image search.
     *
     * @param requestAsins - Asins to send to Basic products call
     * @param requestSCs - Supplemental Catalog Objects for updating db with catalog responses
     * @param currentRequests - current total Requests
     * @param currentBasicProductRequests - size of basic product requests
     * @return - ServiceCall returns null or the Basic Products service call
     */
    public ServiceCall startRequests(final Vector<String> requestAsins, final List<ViewItDBResultWrapper> requestSCs,
            final int currentRequests, final int currentBasicProductRequests) {
        // mCurrentRequestSize is the number of results expected before the browser is told
        // anything, and mCurrentBasicProductRequestSize is the part of it that the Basic Products
        // call must supply. Failures and empty answers lower the first value. Completion is
        // detected only when the received list size equals it exactly.
        mCurrentRequestSize = currentRequests;
        mCurrentBasicProductRequestSize = currentBasicProductRequests;

        // Barcode and image-match entries each start one asynchronous PISA request. Text and
        // ASK_AMAZON entries are added right away, and each call to onObjectReceived checks
        // whether the target is met.
        if (!Util.isEmpty(requestSCs)) {
            for (ViewItDBResultWrapper dbObject : requestSCs) {
                if (ResultType.BARCODE == dbObject.getResultType()) {
                    String scannedOutput = dbObject.getOriginalScannedOutput();
                    String barcode = ViewItUtil.getItemIdFromScannedOutput(scannedOutput, ResultType.BARCODE);
                    String barcodeType = ViewItUtil.getSecondaryFieldFromScannedOutput(scannedOutput);
                    Date scanDate = dbObject.getScannedDate();
                    // This tag marks these PISA searches as coming from history.
                    String pisaSourceTag = "mshop_android_history";

                    mPISABarcodeSearcher.startBarcodeSearch(barcode, barcodeType, pisaSourceTag,
                            new ViewItPISAResponseListener<PISASearchBarcodeResponse>(barcode,
                                    ResultType.BARCODE, scanDate, barcodeType));
                } else if (ResultType.SC_IMAGE_MATCH == dbObject.getResultType()) {
                    String originalScannedoutput = dbObject.getOriginalScannedOutput();
                    // This strips the SC_IMAGE_MATCH type prefix to get the bare image id.
                    // processPISASupplementalCatalogResponse puts the same prefix back, so the
                    // scanned output matches the stored entry.
                    String productId =
                        originalScannedoutput.substring(ResultType.SC_IMAGE_MATCH.getTypeValue().length());
                    Date scanDate = dbObject.getScannedDate();
                    List<String> productIds = new ArrayList<String>();
                    productIds.add(productId);

                    mPISASCSearcher.startSCProductSearch(productIds,
                            new ViewItPISAResponseListener<PISAProductDetailsResponse>(productId,
                                    ResultType.SC_IMAGE_MATCH, scanDate, null));
                } else if (dbObject.getResultType().isTextSearchType()) {
                    processTextResult(dbObject);
                } else if (ResultType.ASK_AMAZON == dbObject.getResultType()) {
                    processOfflineAskAmazonRequest(dbObject);
                }
            }
        }

        // Null is returned when there are no ASINs. Results then arrive only through the PISA
        // listeners and the entries added right away.
        ServiceCall serviceCall = null;

        // Only if we have asins to send, we send, else return null
        if (!Util.isEmpty(requestAsins)) {
            BasicProductsRequest request = new BasicProductsRequest();
            request.setAsins(requestAsins);
            serviceCall = ServiceController.getMShopService().basicProducts(request, this);
        }

        return serviceCall;
    }

    /**
     * Builds a text search result from a stored history entry and adds it to the received objects.
     * @param dbObject - history entry of a text search type
     */
    private void processTextResult(final ViewItDBResultWrapper dbObject) {
        ViewItSearchResultWrapper textResult =
            new ViewItSearchResultWrapper(dbObject.getOriginalScannedOutput(), dbObject.getScannedDate(), false);
        ResultType resultType = dbObject.getResultType();
        String textResultString =
            ViewItUtil.getItemIdFromScannedOutput(dbObject.getOriginalScannedOutput(), resultType);
        // A CATEGORY entry that cannot be decoded returns before this point, so it adds nothing
        // and lowers the expected total by one.
        if (resultType == ResultType.CATEGORY) {
            // The category result needs to be decoded into two parts, the category name and the default search URL for
            // that department. It is stored as a JSON string, which is decoded back into a TextUrlPair object.
            TextUrlPair urlPair = TextUrlPair.fromJsonString(textResultString);
            if (urlPair == null) {
                // The JSON string could not be converted back into a TextUrlPair object. We simply skip this in the
                // history.
                mCurrentRequestSize--;
                onObjectReceived();
                return;
            }
            textResult.setTextSearchResult(urlPair.getText(), urlPair.getUrl());
        } else {
            textResult.setTextSearchResult(textResultString);
        }
        // Each text entry counts as one received result.
        mTempObjectsReceived.add(textResult);
        onObjectReceived();
    }

    private void processOfflineAskAmazonRequest(final ViewItDBResultWrapper dbObject) {
        String originalScannedOutput = dbObject.getOriginalScannedOutput();
        ViewItSearchResultWrapper searchResultWrapper =
            new ViewItSearchResultWrapper(originalScannedOutput, dbObject.getScannedDate(), false);
        String requestId = ViewItUtil.getItemIdFromScannedOutput(originalScannedOutput, dbObject.getResultType());
        String statusString = ViewItUtil.getAskAmazonStatusFromScannedOutput(dbObject.getOriginalScannedOutput());
        // valueOf needs the exact name of an AskAmazonRequestStatus constant. Any other string
        // throws IllegalArgumentException, and null throws NullPointerException.
        searchResultWrapper.setAskAmazonRequestStatus(AskAmazonRequestStatus.valueOf(statusString));
        searchResultWrapper.setAskAmazonRequestId(requestId);
        // Only SUCCESS_KEYWORDS entries store search text, taken from the secondary field of the
        // scanned output.
        if (searchResultWrapper.getAskAmazonRequestStatus() == AskAmazonRequestStatus.SUCCESS_KEYWORDS) {
            String searchText = ViewItUtil.getSecondaryFieldFromScannedOutput(originalScannedOutput);
            searchResultWrapper.setTextSearchResult(searchText);
        }
        mTempObjectsReceived.add(searchResultWrapper);
        onObjectReceived();
    }

    /*
     * Start Basic products Listener & service methods
     */
    @Override
    public void completed(final BasicProductsResponse basicProductResponse, final ServiceCall sc) {

        // The matching and the list and counter updates are posted through invokeLater, the same
        // way onCompleted does for PISA results.
        Platform.Factory.getInstance().invokeLater(new Runnable() {
            @Override
            public void run() {

                // Getting the response from Basic Products
                List<SearchResult> responseProducts = basicProductResponse.getProducts();

                // The last non-null service call is kept so it can be passed back to the browser
                // with the results or the error.
                if (sc != null) {
                    mTmpServiceCallRequest = sc;
                }

                // Responses are matched against the entries the browser currently holds, not
                // against the ASIN vector that was sent.
                List<ViewItDBResultWrapper> requestObjects = mBrowser.getCurrentRequestDBObjects();

                // Check each db Object
                for (ViewItDBResultWrapper dbObject : requestObjects) {
                    Vector<SearchResult> tmpResults = new Vector<SearchResult>();
                    // For each asin in the dbObject
                    List<String> requestAsins = dbObject.getAsinList();

                    if (!Util.isEmpty(requestAsins)) {
                        for (String asin : requestAsins) {
                            // Check each Basic Product Response
                            for (SearchResult res : responseProducts) {
                                // The first response with a matching ASIN is taken, so results
                                // follow the ASIN order of the db entry, and duplicate responses
                                // are ignored.
                                String responseAsin = res.getBasicProduct().getAsin();
                                if (asin.equals(responseAsin)) {
                                    tmpResults.add(res);
                                    break;
                                }
                            }
                        }
                    }

                    // Only if we have any results
                    if (!Util.isEmpty(tmpResults)) {
                        ViewItSearchResultWrapper result =
                            new ViewItSearchResultWrapper(dbObject.getOriginalScannedOutput(),
                                    dbObject.getScannedDate(), false);

                        result.setSearchResults(tmpResults);

                        // ASK_AMAZON entries that resolved to ASINs also carry their request id
                        // and status, parsed the same way as in processOfflineAskAmazonRequest.
                        if (ResultType.ASK_AMAZON.equals(dbObject.getResultType())) {
                            String requestId = ViewItUtil.getItemIdFromScannedOutput(dbObject.getOriginalScannedOutput(),
                                    dbObject.getResultType());
                            String statusString =
                                ViewItUtil.getAskAmazonStatusFromScannedOutput(dbObject.getOriginalScannedOutput());
                            result.setAskAmazonRequestStatus(AskAmazonRequestStatus.valueOf(statusString));
                            result.setAskAmazonRequestId(requestId);
                        }

                        // Add it to the temp Objects
                        mTempObjectsReceived.add(result);
                    } else if (!Util.isEmpty(requestAsins)) {
                        // No response matched this entry's ASINs, so one fewer result is expected.
                        mCurrentRequestSize--;
                    }
                }

                onObjectReceived();

            }
        });

    }

    /**
     * Clear Aggregated Requests
     */
    public void clear() {
        // This resets the expected totals and the received list for the next aggregation.
        mTmpServiceCallRequest = null;
        mTmpServiceCallError = null;
        mTempObjectsReceived.clear();
        mCurrentRequestSize = 0;
        mCurrentBasicProductRequestSize = 0;
    }

    @Override
    public void error(final Exception ex, final ServiceCall sc) {
        if (sc != null) {
            mTmpServiceCallRequest = sc;
        }

        // subtract from total of basic products responses
        mCurrentRequestSize -= mCurrentBasicProductRequestSize;

        // all of the other requests have already returned
        if (mCurrentRequestSize == mTempObjectsReceived.size()) {
            mBrowser.error(ex, mTmpServiceCallRequest);
        } else {
            mTmpServiceCallError = ex;
        }
    }

    @Override
    public void cancelled(final ServiceCall sc) {
        // State is reset before the browser hears of the cancellation, so no later callback can
        // complete the old aggregation.
        clear();
        mBrowser.cancelled(sc);
    }

    /*
     * PISA Response Methods for Supplemental Catalog
     */
    public class ViewItPISAResponseListener<Result> implements PISAResultSubscriber<Result> {

        /** Product Scanned Asin or Image Id parameter */
        private String mProductId;

        /** BarcodeType */
        private String mBarcodeType;

        /** Date Scanned */
        private Date mScanDate;

        /** ResultType Enum */
        private ResultType mResultType;

        public ViewItPISAResponseListener(final String productId, final ResultType resultType, final Date scanDate,
                final String barcodeType) {
            mProductId = productId;
            mScanDate = scanDate;
            mResultType = resultType;
            mBarcodeType = barcodeType;
        }

        @Override
        public void onError(final Exception e) {
            // One failed PISA request removes exactly one result from the expected total.
            ViewItRequestAggregator.this.mCurrentRequestSize--;

            if (ViewItRequestAggregator.this.mCurrentRequestSize == mTempObjectsReceived.size()) {
                ViewItRequestAggregator.this.mBrowser.error(e, ViewItRequestAggregator.this.mTmpServiceCallRequest);
            } else {
                ViewItRequestAggregator.this.mTmpServiceCallError = e;
            }
        }

        @Override
        public void onCompleted(final Result pisaResponse) {
            // The response is handled in a Runnable passed to invokeLater, like Basic Products
            // responses.
            Platform.Factory.getInstance().invokeLater(new Runnable() {
                @Override
                public void run() {
                    ViewItSearchResultWrapper item = null;

                    if (mResultType == ResultType.BARCODE) {
                        item = processPISABarcodeResponse((PISASearchBarcodeResponse)pisaResponse, mProductId,
                                mScanDate, mBarcodeType);
                    } else if (mResultType == ResultType.SC_IMAGE_MATCH) {
                        item = processPISASupplementalCatalogResponse((PISAProductDetailsResponse)pisaResponse,
                                mProductId, mScanDate);
                    }

                    if (item != null) {
                        mTempObjectsReceived.add(item);
                    } else {
                        // No item means either an Amazon Catalog hit that was written to the db or
                        // no match at all. The expected total shrinks by one so that the
                        // aggregation can still reach its target.
                        mCurrentRequestSize--;
                    }
                    onObjectReceived();

                }
            });
        }
    }

    /*
     * PISA Response processing for barcode and Supplemental Catalog searches
     */
    private ViewItSearchResultWrapper processPISABarcodeResponse(final PISASearchBarcodeResponse response,
            final String barcode, final Date date, final String barcodeType) {

        ViewItSearchResultWrapper wrapper = null;
        List<BasicProductInfo> amazonCatalogProducts = response.getResult();
        List<BasicProductInfo> amazonFreshProducts = response.getFreshSearchResult();
        List<SCProductInfo> scProducts = response.getScSearchResult();
        String barcodeResult = ViewItUtil.makeBarcodeScannedOutput(barcode, barcodeType);

        // Only the first non-empty list is used, in the order Amazon Catalog, then Amazon Fresh,
        // then Supplemental Catalog. A catalog hit returns null because it is written to the db
        // rather than shown as a new item.
        if (!Util.isEmpty(amazonCatalogProducts)) {
            // goes through amazon catalog, so no wrapper to set to, results are updated through db
            processAmazonCatalogResult(amazonCatalogProducts, barcodeResult, date);
        } else if (!Util.isEmpty(amazonFreshProducts)) {
            wrapper = processAmazonFreshResult(amazonFreshProducts, barcodeResult, date);
        } else if (!Util.isEmpty(scProducts)) {
            wrapper = processSupplmentalCatalogResult(scProducts, barcodeResult, date);
        }

        return wrapper;
    }

    private ViewItSearchResultWrapper processPISASupplementalCatalogResponse(
            final PISAProductDetailsResponse response, final String imageId, final Date date) {
        List<ProductBase> suppCatProducts = response.getProducts();
        // Only products of type SC are kept, and the cast relies on that type check.
        List<SCProductInfo> scProducts = new ArrayList<SCProductInfo>(suppCatProducts.size());
        for (ProductBase productInfo : suppCatProducts) {
            if (ProductBase.ProductType.SC.equals(productInfo.getProductType())) {
                scProducts.add((SCProductInfo)productInfo);
            }
        }
        ViewItSearchResultWrapper wrapper = null;
        if (!Util.isEmpty(scProducts)) {
            wrapper = processSupplmentalCatalogResult(scProducts,
                    ResultType.SC_IMAGE_MATCH.getTypeValue() + imageId, date);
        }
        return wrapper;
    }

    private void processAmazonCatalogResult(final List<BasicProductInfo> amazonCatalogProducts,
            final String barcodeResult, final Date date) {
        if (amazonCatalogProducts != null) {
            ViewItSearchResultWrapper item =
                new ViewItSearchResultWrapper(barcodeResult, date, false);
            item.setProductResults(amazonCatalogProducts);
            // Catalog results are written back to the db
            mDBHelper.update(barcodeResult, item);
        }
    }

    private ViewItSearchResultWrapper processSupplmentalCatalogResult(final List<SCProductInfo> supplementalCatalogProducts,
            final String barcodeResult, final Date date) {
        ViewItSearchResultWrapper wrapper = null;
        if (supplementalCatalogProducts != null) {
            List<SCatalogProductInfo> scProductList =
                new ArrayList<SCatalogProductInfo>();
            for (SCProductInfo scProduct : supplementalCatalogProducts) {
                // Null products are dropped, but a wrapper is still returned even if none remain.
                if (scProduct != null) {
                    scProductList.add(new SCatalogProductInfo(scProduct));
                }
            }
            wrapper = new ViewItSearchResultWrapper(barcodeResult, date, false);
            wrapper.setSCatalogResults(scProductList);
        }
        return wrapper;
    }

    private ViewItSearchResultWrapper processAmazonFreshResult(final List<BasicProductInfo> amazonFreshProducts,
            final String barcodeResult, final Date date) {
        ViewItSearchResultWrapper wrapper = null;
        if (amazonFreshProducts != null) {
            List<AmazonFreshProductInfo> scProductList =
                new ArrayList<AmazonFreshProductInfo>();
            for (BasicProductInfo scProduct : amazonFreshProducts) {
                // Null products are dropped, but a wrapper is still returned even if none remain.
                if (scProduct != null) {
                    scProductList.add(new AmazonFreshProductInfo(scProduct));
                }
            }
            wrapper = new ViewItSearchResultWrapper(barcodeResult, date, false);
            wrapper.setAmazonFreshResults(scProductList);
        }
        return wrapper;
    }

    /*
     * Called when objects have been received from aggregated requests
     */
    private void onObjectReceived() {
        // The browser is called at most once per round, at the moment the counts become equal.
        if (mTempObjectsReceived.size() == mCurrentRequestSize) {
            if (mTmpServiceCallError != null) {
                mBrowser.error(mTmpServiceCallError, mTmpServiceCallRequest);
            } else {
                // Results are sorted newest first: an entry scanned later comes before one scanned
                // earlier. Every wrapper needs a non-null scanned date, otherwise compareTo
                // throws.
                Collections.sort(mTempObjectsReceived, new Comparator<ViewItSearchResultWrapper>() {

                    @Override
                    public int compare(final ViewItSearchResultWrapper lhs, final ViewItSearchResultWrapper rhs) {
                        return rhs.getScannedDate().compareTo(lhs.getScannedDate());
                    }
                });
                mBrowser.objectsReceived(mTempObjectsReceived, mTmpServiceCallRequest);
            }
        }
    }
}
