/*
 * Drives barcode recognition from a decoded barcode to a catalog search and the view update that
 * follows. The constructor reads a weblab flag once and uses it to pick either the PISA or the
 * MShop interactor. On decode, the barcode is checked against the history list and
 * shouldLoadProduct decides whether to search. The presenter itself is the BarcodeResultsListener
 * for that search. Each outcome callback finishes the metric observer for its outcome, cancels the
 * other two, logs click stream and ref-marker metrics, and then calls the matching method on the
 * common view.
 */
package com.amazon.mShop.search.viewit.barcode;

import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.search.viewit.ResultWrapper;
import com.amazon.mShop.search.viewit.ScanItCommonView;
import com.amazon.mShop.search.viewit.ViewItMetricHelper;
import com.amazon.mShop.search.viewit.ViewItSearchResultWrapper;
import com.amazon.mShop.search.viewit.common.RecognitionPresenter;
import com.amazon.mShop.search.viewit.common.ScanItApplication;
import com.amazon.mShop.search.viewit.common.ScanItObjectDecodeListener;
import com.amazon.mShop.search.viewit.metrics.MetricsLogger;
import com.amazon.mShop.search.viewit.util.ScanItDialogUtil;
import com.amazon.mShop.search.viewit.weblab.ViewItNativeWeblabHelper;
import com.valrorel.android.engine.library.objectinfo.FlowBarcodeObjectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter logic for Barcode detection and recognition flow
 */
public class BarcodePresenter extends RecognitionPresenter<FlowBarcodeObjectInfo> implements
    BarcodeResultsListener
{
    /**
     * Chosen once in the constructor and kept for the presenter's lifetime, so changing the weblab
     * later does not switch search paths.
     */
    protected BarcodeInteractor mBarcodeInteractor;
    /**
     * Built by initDecodeListener during construction and handed out through getDecodeListener.
     */
    protected ScanItObjectDecodeListener<FlowBarcodeObjectInfo> mFlowDecodeListener = null;
    protected ScanItCommonView mScanItCommonView;
    protected MetricsLogger mMetricsLogger;

    protected ViewItMetricHelper mMetricsHelper =
        ScanItApplication.getMetricsHelper();

    /**
     * Read both at construction, to pick the interactor, and on every decode, to decide whether
     * EAN_18 and UPC_17 values are shortened.
     */
    private boolean mIsPisaSupported;

    public BarcodePresenter(ScanItCommonView scanItCommonView, String clickStreamOrigin)
    {
        mScanItCommonView = scanItCommonView;
        mIsPisaSupported =
            ViewItNativeWeblabHelper
                .isPisaLookupEnabled(ScanItApplication.getInstance().getContext());

        if (mIsPisaSupported)
        {
            // Barcode search flow can be in one of the below scenarios
            // 1. Barcode search request to PISA/VS, result parser and display
            mBarcodeInteractor = new PISABarcodeInteractor();
        }
        else
        {
            // 2. Barcode search request to MShop, result parser and display
            MShopBarcodeInteractor interactor = new MShopBarcodeInteractor();
            // Only the MShop path is given the click stream origin, and the PISA interactor is
            // created without it.
            interactor.setClickStreamOrigin(clickStreamOrigin);
            mBarcodeInteractor = interactor;
        }

        mMetricsLogger = MetricsLogger.getInstance();
        // Called last in the constructor. A subclass override such as the Code 128 one therefore
        // runs while this constructor is still executing, before the subclass constructor body.
        initDecodeListener();
    }

    protected void initDecodeListener()
    {
        mFlowDecodeListener =
            new ScanItObjectDecodeListener<FlowBarcodeObjectInfo>(mScanItCommonView) {
                @Override
                public void onObjectDecode(FlowBarcodeObjectInfo flowObjectInfo) {
                    handleObjectDecode(flowObjectInfo);
                }
            };
    }

    /*
     * Method which decides and executes one of the following —
     * 
     * - requests product results for the barcode if the product should be loaded
     * 
     * - otherwise finishes decode handling
     * 
     * Recognition metrics are logged in every case.
     */
    protected void handleObjectDecode(FlowBarcodeObjectInfo flowObjectInfo)
    {
        String barcode = flowObjectInfo.getBarcode();
        String barcodeType = flowObjectInfo.getBarcodeType();

        // Applies only on the MShop path. For example, an 18-character EAN_18 value keeps its
        // first 13 characters. The value must have at least five characters for substring to
        // succeed.
        if (!mIsPisaSupported && barcodeType != null &&
            (barcodeType.equalsIgnoreCase("EAN_18") || barcodeType.equalsIgnoreCase("UPC_17")))
        {
            // Without PISA, the last five digits of EAN_18 / UPC_17 barcodes are removed
            barcode = barcode.substring(0, barcode.length() - 5);

        }

        List<String> scannedOutPut = new ArrayList<String>();
        scannedOutPut.add(barcode);
        // Uses the possibly shortened barcode for both the history lookup and the search request.
        boolean isPresent =
            mScanItCommonView.existsInHistoryList(scannedOutPut, ResultWrapper.ResultType.BARCODE);
        boolean isAddToCart = mScanItCommonView.shouldLoadProduct(isPresent);

        if (isAddToCart)
        {
            requestBarcodeDetails(barcode, barcodeType);
        }
        else
        {
            onDecodedObjectHandled();
        }

        // Logged even when no search is requested because shouldLoadProduct returned false.
        logBarcodeSuccessMetrics();
    }

    protected void logBarcodeSuccessMetrics()
    {
        mMetricsLogger.logBarcodeRecognizedToClickStream();

        mMetricsHelper.logCPUArchitectureMetrics("BarCode.Success.CPUArch.");

    }

    /**
     * Search requests can be sent via two different ways: <br/>
     * 1. Barcode details are sent to PISA/VS<br/>
     * 2. Barcode details are sent to MShop<br/>
     * <br/>
     * The interactor chosen at construction decides which one is used. The barcode metric observers are started here.
     *
     * @param barcode Barcode value
     * @param barcodeType Barcode type (could be <code>null</code> if type is not known)
     */
    public void requestBarcodeDetails(String barcode, String barcodeType)
    {
        // The search is started before the three observers. Every outcome callback later finishes
        // one of these observers and cancels the other two.
        mBarcodeInteractor.startBarcodeSearch(barcode, barcodeType, this);

        mMetricsHelper.startFlowBarcodeSuccessObserver();
        mMetricsHelper.startFlowBarcodeNoMatchesObserver();
        mMetricsHelper.startFlowBarcodeFailObserver();
    }

    public void onError(Exception e)
    {
        mMetricsHelper.finishFlowBarcodeFailObserver();
        mMetricsHelper.cancelFlowBarcodeNoMatchesObserver();
        mMetricsHelper.cancelFlowBarcodeSuccessObserver();
        mScanItCommonView.onError(e);
    }

    public void onCancelled()
    {
        mMetricsHelper.cancelFlowBarcodeNoMatchesObserver();
        mMetricsHelper.cancelFlowBarcodeFailObserver();
        mMetricsHelper.cancelFlowBarcodeSuccessObserver();
        mScanItCommonView.onCancelled();
    }

    public void onNoResult(String vsQueryId)
    {
        logNoResult(vsQueryId);

        // The new-dialog setting picks which no-result screen the view shows, and the metrics are
        // logged first in either case.
        if (ScanItDialogUtil.useNewDialogs(ScanItApplication.getInstance().getContext()))
        {
            mScanItCommonView.onBarcodeUnrecognizable();
        }
        else
        {
            mScanItCommonView.onNoSearchResults();
        }
    }

    /**
     * Protected so that a subclass can log no-match metrics without also showing a no-result
     * screen.
     */
    protected void logNoResult(String vsQueryId)
    {
        mMetricsHelper.finishFlowBarcodeNoMatchesObserver();
        mMetricsHelper.cancelFlowBarcodeSuccessObserver();
        mMetricsHelper.cancelFlowBarcodeFailObserver();

        mMetricsLogger.logBarcodeNoMatches(vsQueryId);

        RefMarkerObserver.logRefMarker("fl_barcode_nomatch");
    }

    /**
     * Notifies the common view that handling of the decoded object has finished.
     */
    protected void onDecodedObjectHandled() {
        mScanItCommonView.onFinishObjectDecodeHandling();
    }

    public void onAmazonCatalogResults(ViewItSearchResultWrapper resultWrapper)
    {
        updateBarcodeMetricsForSuccess();

        mMetricsLogger.logUPCSuccessToClickStream(resultWrapper.getVisualSearchQueryId());

        RefMarkerObserver.logRefMarker("fl_barcode_success");
        mScanItCommonView.onSearchResultsAvailable(resultWrapper);
    }

    public void onSupplementalCatalogResults(ViewItSearchResultWrapper resultWrapper)
    {
        updateBarcodeMetricsForSuccess();

        mMetricsLogger.logSupplementalCatalogSuccessToClickStream(resultWrapper.getVisualSearchQueryId());

        mMetricsHelper.logCountMetricsPerSession("SupplementalCatalogItemsRecognizedViaBarcode", 1);

        // Supplemental results finish the success observer, yet the click stream still records a
        // no-match and the nomatch ref marker is logged.
        mMetricsLogger.logBarcodeNoMatches(resultWrapper.getVisualSearchQueryId());

        RefMarkerObserver.logRefMarker("fl_barcode_nomatch");
        mScanItCommonView.onSearchResultsAvailable(resultWrapper);
    }

    @Override
    public void onAmazonFreshCatalagResults(ViewItSearchResultWrapper resultWrapper)
    {
        updateBarcodeMetricsForSuccess();

        mMetricsLogger.logSupplementalCatalogFreshSuccessToClickStream(resultWrapper.getVisualSearchQueryId());

        // Fresh results are logged both as a supplemental-Fresh success and as a UPC success.
        mMetricsLogger.logUPCSuccessToClickStream(resultWrapper.getVisualSearchQueryId());

        mMetricsHelper.logCountMetricsPerSession("AmazonFreshItemsRecognizedViaBarcode", 1);

        RefMarkerObserver.logRefMarker("fl_fresh_barcode_success");
        mScanItCommonView.onSearchResultsAvailable(resultWrapper);
    }

    protected void updateBarcodeMetricsForSuccess()
    {
        mMetricsHelper.cancelFlowBarcodeFailObserver();
        mMetricsHelper.cancelFlowBarcodeNoMatchesObserver();
        mMetricsHelper.finishFlowBarcodeSuccessObserver();
        // Also finishes the time-to-success observer, which is not started anywhere in this class.
        mMetricsHelper.finishFlowTimeToSuccessObserver();
    }

    @Override
    public ScanItObjectDecodeListener<FlowBarcodeObjectInfo> getDecodeListener()
    {
        // Holds the listener built by initDecodeListener, which has already run by the time the
        // constructor returns.
        return mFlowDecodeListener;
    }
}
