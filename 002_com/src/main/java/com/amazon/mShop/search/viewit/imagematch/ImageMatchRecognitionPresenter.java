package com.amazon.mShop.search.viewit.imagematch;

import android.content.Context;

import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.search.viewit.ProductControllerView;
import com.amazon.mShop.search.viewit.ResultWrapper;
import com.amazon.mShop.search.viewit.ScanItCommonView;
import com.amazon.mShop.search.viewit.ViewItMetricHelper;
import com.amazon.mShop.search.viewit.ViewItSearchResultWrapper;
import com.amazon.mShop.search.viewit.ViewItWeblabHelper;
import com.amazon.mShop.search.viewit.common.MShopProductLookupInteractor;
import com.amazon.mShop.search.viewit.common.PISAProductLookupInteractor;
import com.amazon.mShop.search.viewit.common.ProductLookupInteractor;
import com.amazon.mShop.search.viewit.common.ProductLookupResultsListener;
import com.amazon.mShop.search.viewit.common.RecognitionPresenter;
import com.amazon.mShop.search.viewit.common.ScanItApplication;
import com.amazon.mShop.search.viewit.common.ScanItObjectDecodeListener;
import com.amazon.mShop.search.viewit.customimagematchresults.GiftCardImageMatchDialogRecognitionPresenter;
import com.amazon.mShop.search.viewit.metrics.MetricsLogger;
import com.amazon.mShop.search.viewit.weblab.ViewItNativeWeblabHelper;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.mShop.SearchResult;
import com.valrorel.android.engine.library.objectinfo.FlowImageMatchObjectInfo;

import java.util.List;

/**
 * Coordinates all business logic for recognition presentation.
 */
public class ImageMatchRecognitionPresenter extends RecognitionPresenter<FlowImageMatchObjectInfo>
        implements ProductLookupResultsListener {

    /**
     * Built once in the constructor and returned by getDecodeListener; its onObjectDecode decides
     * which lookup, if any, is started.
     */
    private ScanItObjectDecodeListener<FlowImageMatchObjectInfo> mDecodeListener;
    private ScanItCommonView mResultView;
    private ProductLookupInteractor mMshopInteractor;
    private ProductLookupInteractor mPisaInteractor;
    private String mClickStreamOrigin;
    private MetricsLogger mMetricsLogger;
    private ViewItMetricHelper mMetricsHelper = ScanItApplication.getMetricsHelper();

    /* Product controller view passed on to the gift card image match dialog */
    private ProductControllerView mProductControllerView;

    /**
     * Constructor that sets up the presenter with a view object
     *
     * @param mshopView the view object to update
     * @param clickStreamOrigin the origin to pass in to clickstream requests
     * @param productControllerView the product controller view passed on to the gift card image match dialog
     * */
    public ImageMatchRecognitionPresenter(final ScanItCommonView mshopView, final String clickStreamOrigin,
                                          final ProductControllerView productControllerView) {
        // Defaults to the in-session camera case (isUploadPhoto false).
        this(mshopView, clickStreamOrigin, false, productControllerView);
    }

    /**
     * Constructor that sets up the presenter with a view object
     *
     * @param mshopView the view object to update.
     * @param clickStreamOrigin the origin to pass in to clickstream requests.
     * @param isUploadPhoto whether photo is from upload or in-session camera
     * @param productControllerView the product controller view passed on to the gift card image match dialog
     * */
    public ImageMatchRecognitionPresenter(final ScanItCommonView mshopView, final String clickStreamOrigin,
                                                  final boolean isUploadPhoto,
                                                  final ProductControllerView productControllerView) {
        mResultView = mshopView;
        mClickStreamOrigin = clickStreamOrigin;
        mMshopInteractor = new MShopProductLookupInteractor();
        mPisaInteractor = new PISAProductLookupInteractor();
        mMetricsLogger = MetricsLogger.getInstance();
        mIsUploadPhoto = isUploadPhoto;
        mProductControllerView = productControllerView;

        // Runs last so the listener is built with mResultView already assigned; if it ran earlier,
        // the listener would receive a null view.
        initDecodeListener();
    }

    private void initDecodeListener() {
        mDecodeListener = new ScanItObjectDecodeListener<FlowImageMatchObjectInfo>(mResultView) {

            @Override
            public void onObjectDecode(final FlowImageMatchObjectInfo flowObjectInfo) {
                // Get the ASIN list from the object info
                List<String> asins = flowObjectInfo.getAsins();
                List<String> ucskus = flowObjectInfo.getUCSKUs();

                // A promotion alone counts as a result, so decoding continues even when there are
                // no ASINs and no UCSKUs.
                if (Util.isEmpty(ucskus) && Util.isEmpty(asins) && !flowObjectInfo.isPromotion()) {
                    // no results - refresh the viewfinder to show the live video
                    onDecodedObjectHandled();
                    return;
                }

                // get the VS query id from the object info, this will be used for all clickstream metrics to correlate this request
                String vsQueryId = flowObjectInfo.getQueryId();
                // If this representation is a promotion, open it
                if (flowObjectInfo.isPromotion()) {
                    // A promotion takes priority over any ASINs or UCSKUs. It returns without a
                    // lookup, so no success or fail observer is started for it.
                    mScanItCommonView.openWebView(flowObjectInfo.getPromotion().getUrl(), null, 250L);
                    mMetricsLogger.logPromotionWebPageShown();
                    mMetricsLogger.logPromotionSuccessToClickStream(vsQueryId, mIsUploadPhoto);
                    return;
                }

                // ASINs take precedence over UCSKUs. When both are present, only the main catalog
                // lookup runs and the UCSKUs are ignored.
                if (!Util.isEmpty(asins)) {
                    // some asins were present. Update historylist and show product detail page if not already present in history
                    boolean isInHistoryList = mResultView.existsInHistoryList(asins,
                            ResultWrapper.ResultType.IMAGE);
                    // When this is false, no lookup starts and the view is told decoding is
                    // finished. The success metrics below are still logged in either case.
                    boolean shouldLoadProduct = mResultView.shouldLoadProduct(isInHistoryList);
                    if (shouldLoadProduct) {
                        requestAmazonProductDetails(asins, vsQueryId);
                    } else {
                        // nothing to load - refresh the viewfinder to show the live video
                        onDecodedObjectHandled();
                    }
                    // Log the CPU architecture for the successful image match
                    mMetricsHelper.logCPUArchitectureMetrics("Flow.Success.CPUArch.");
                    mMetricsLogger.logImageRecognizedToClickStream(mIsUploadPhoto);
                }

                else if (!Util.isEmpty(ucskus)) {
                    // The supplemental catalog lookup runs only when both weblab checks pass for
                    // the application context.
                    Context context = ScanItApplication.getInstance().getContext();
                    if (ViewItWeblabHelper.isSupplementalCatalogImageMatchLookupEnabled(context)
                            && ViewItNativeWeblabHelper.isPisaLookupEnabled(context)) {
                        // some SC items were present. Update historylist and show product detail page if not already present in history list
                        boolean isInHistoryList = mResultView.existsInHistoryList(ucskus,
                                ResultWrapper.ResultType.SC_IMAGE_MATCH);
                        boolean shouldLoadProduct = mResultView.shouldLoadProduct(isInHistoryList);
                        if (shouldLoadProduct) {
                            requestSupplementalCatalogProductDetails(ucskus, vsQueryId);
                        } else {
                            // nothing to load - refresh the viewfinder to show the live video
                            onDecodedObjectHandled();
                        }
                        // Log the CPU architecture for the successful SC image match
                        mMetricsHelper.logCPUArchitectureMetrics("Flow.SC.IM.Success.CPUArch.");
                        // Logged whether or not a lookup was started, the same as in the ASIN
                        // branch.
                        mMetricsLogger.logImageRecognizedToClickStream(mIsUploadPhoto);
                    } else {
                        // lookup disabled - refresh the viewfinder to show the live video
                        onDecodedObjectHandled();
                    }
                }
            }
        };
    }

    /**
     * Protected so subclasses can change what happens once a decoded object needs no further work.
     * By default it lets the view resume the live viewfinder.
     */
    protected void onDecodedObjectHandled() {
        mResultView.onFinishObjectDecodeHandling();
    }

    /**
     * Fire off a product lookup request
     *
     * @param asins the list of asins
     * @param vsQueryId the visual search query id
     */
    private void requestAmazonProductDetails(final List<String> asins, final String vsQueryId) {
        // Passes this presenter as the listener, so the outcome arrives through the
        // ProductLookupResultsListener callbacks below.
        mMshopInteractor.startProductLookup(asins, mClickStreamOrigin, this, vsQueryId);
        logProductLookupStarted();
    }

    /**
     * Fire off a SC product lookup request
     *
     * @param ucskus the list of ucskus
     * @param vsQueryId the visual search query id
     */
    private void requestSupplementalCatalogProductDetails(final List<String> ucskus, final String vsQueryId) {
        mPisaInteractor.startProductLookup(ucskus, mClickStreamOrigin, this, vsQueryId);
        logProductLookupStarted();
    }

    /**
     * Both observers start together. Each outcome callback then settles both of them: success
     * finishes the success observer, error finishes the fail observer, and the other is cancelled.
     */
    private void logProductLookupStarted() {
        mMetricsHelper.startFlowImageSuccessObserver();
        mMetricsHelper.startFlowImageFailObserver();
    }

    @Override
    public void onError(final Exception e) {
        // An error counts as a failure, so only the fail observer is finished.
        mMetricsHelper.cancelFlowImageSuccessObserver();
        mMetricsHelper.finishFlowImageFailObserver();
        mResultView.onError(e);
    }

    @Override
    public void onCancelled() {
        // A cancellation is recorded as neither success nor failure, so both observers are
        // cancelled.
        mMetricsHelper.cancelFlowImageSuccessObserver();
        mMetricsHelper.cancelFlowImageFailObserver();
        mResultView.onCancelled();
    }

    @Override
    public void onNoResult() {
        // No result is also recorded as neither success nor failure; both observers are cancelled
        // rather than finished.
        mMetricsHelper.cancelFlowImageSuccessObserver();
        mMetricsHelper.cancelFlowImageFailObserver();
        mResultView.onNoSearchResults();
    }

    @Override
    public void onAmazonCatalogResults(final ViewItSearchResultWrapper searchResultWrapper) {
        updateImageMatchMetricsForSuccess();
        RefMarkerObserver.logRefMarker("fl_image_success");
        mMetricsLogger.logImageSuccessToClickStream(searchResultWrapper.getVisualSearchQueryId(), mIsUploadPhoto);

        // The gift card match is looked up before the weblab check. The dialog path needs the
        // weblab enabled and a non-null match.
        SearchResult searchResult = getGCImageMatchSearchResultIfEnabled(searchResultWrapper.getSearchResults());
        if (ViewItNativeWeblabHelper.isCustomGiftCardIMEnabled(ScanItApplication.getInstance().getContext()) && searchResult != null) {
            // If Gift Card image match is enabled, show the Gift Card dialog and add the result to the history
            // instead of showing the search results directly.
            GiftCardImageMatchDialogRecognitionPresenter giftCardImageMatchPresenter =
                    new GiftCardImageMatchDialogRecognitionPresenter(ScanItApplication.getInstance().getContext(),
                            mResultView,
                            searchResult,
                            mProductControllerView);

            giftCardImageMatchPresenter.showGiftCardImageMatchDialog(searchResultWrapper.getVisualSearchQueryId());
            // In the dialog path the result only goes to history; onSearchResultsAvailable is not
            // called for it.
            mResultView.addItemToHistory(searchResultWrapper);

        } else {
            mResultView.onSearchResultsAvailable(searchResultWrapper);
        }
    }

    /**
     * Checks if GC Image Match is enabled and returns SearchResult accordingly.
     *
     * @param results Image match results from visual search api.
     *
     * @return Gift Card image match search result from SearchResults if found, otherwise null.
     */
    private SearchResult getGCImageMatchSearchResultIfEnabled(final List<SearchResult> results) {
        SearchResult searchResult =  null;

        // An empty result list returns null without consulting the gift card presenter, which
        // sends the caller to the normal results path.
        if (!Util.isEmpty(results)) {
            searchResult = GiftCardImageMatchDialogRecognitionPresenter
                    .fetchGiftCardCustomImageMatchResultIfEnabledForASIN(results);
        }

        return searchResult;
    }

    @Override
    public void onSupplementalCatalogResults(final ViewItSearchResultWrapper catalogResultWrapper) {
        // Supplemental catalog results never go through the gift card dialog check, unlike Amazon
        // catalog results.
        updateImageMatchMetricsForSuccess();
        // Adds one per supplemental catalog results delivery, not one per item in the results.
        mMetricsHelper
            .logCountMetricsPerSession("SupplementalCatalogItemsRecognizedViaImageMatch", 1);
        RefMarkerObserver.logRefMarker("fl_sc_image_success");
        mMetricsLogger.logSupplementalCatalogImageSuccessToClickStream(catalogResultWrapper.getVisualSearchQueryId(),
                mIsUploadPhoto);
        mResultView.onSearchResultsAvailable(catalogResultWrapper);
    }

    @Override
    public ScanItObjectDecodeListener<FlowImageMatchObjectInfo> getDecodeListener() {
        return mDecodeListener;
    }

    private void updateImageMatchMetricsForSuccess() {
        mMetricsHelper.finishFlowImageSuccessObserver();
        mMetricsHelper.cancelFlowImageFailObserver();
        mMetricsHelper.finishFlowTimeToSuccessObserver();
    }
}
