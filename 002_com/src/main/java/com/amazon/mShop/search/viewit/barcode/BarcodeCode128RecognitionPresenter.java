/*
 * Runs the Code 128 barcode flow on top of the base barcode presenter. It changes when the decode
 * notification fires: a barcode already in the history list gets it at decode time, while a new
 * barcode gets it only when a catalog result arrives. The mObjectExists flag carries that decision
 * from handleObjectDecode to the result callbacks. Besides the base metric observers, it runs a
 * second set of FBA observers. Each result callback closes the FBA set first and then calls the
 * super method, which closes the base set and shows the results.
 */
package com.amazon.mShop.search.viewit.barcode;

import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.search.viewit.ResultWrapper;
import com.amazon.mShop.search.viewit.ScanItCommonView;
import com.amazon.mShop.search.viewit.ViewItSearchResultWrapper;
import com.amazon.mShop.search.viewit.common.ScanItObjectDecodeListener;
import com.valrorel.android.engine.library.objectinfo.FlowBarcodeObjectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter logic for Barcode Code 128 detection and recognition flow
 */
public class BarcodeCode128RecognitionPresenter extends BarcodePresenter {
    /**
     * Set on every decode and read later by handleUIUpdates. A barcode found in history therefore
     * gets its notification at decode time, and a new one gets it when results come back.
     */
    private boolean mObjectExists;

    public BarcodeCode128RecognitionPresenter(ScanItCommonView scanItCommonView, String clickStreamOrigin) {
        super(scanItCommonView, clickStreamOrigin);
    }

    @Override
    protected void initDecodeListener() {
        // Replaces the base listener so that decodes are routed to this class's
        // handleObjectDecode, and the view helper hook is overridden to do nothing.
        mFlowDecodeListener =
            new ScanItObjectDecodeListener<FlowBarcodeObjectInfo>(mScanItCommonView) {
                @Override
                public void onObjectDecode(FlowBarcodeObjectInfo flowObjectInfo) {
                    handleObjectDecode(flowObjectInfo);
                }

                @Override
                protected void onShowCommonViewHelper(FlowBarcodeObjectInfo flowObjectInfo) {
                    // Do nothing.
                }
            };
    }

    /*
     * Method which decides and executes one of the following —
     * 
     * - triggers the decode notification if the object is already in the history list
     * 
     * - requests product results for the barcode, or finishes decode handling
     * 
     * Recognition metrics and the ref marker are logged in every case.
     */
    @Override
    public void handleObjectDecode(FlowBarcodeObjectInfo flowObjectInfo) {
        String barcode = flowObjectInfo.getBarcode();
        String barcodeType = flowObjectInfo.getBarcodeType();

        List<String> scannedOutPut = new ArrayList<String>();
        scannedOutPut.add(barcode);
        mObjectExists =
            mScanItCommonView.existsInHistoryList(scannedOutPut, ResultWrapper.ResultType.BARCODE);
        // A barcode already in history gets the notification right away, and shouldLoadProduct
        // then decides between searching again and just finishing. A new barcode is always
        // searched, and its notification waits for a catalog callback.
        if (mObjectExists) {
            mFlowDecodeListener.triggerUIDecodeNotification();
            if (mScanItCommonView.shouldLoadProduct(mObjectExists)) {
                requestBarcodeDetails(barcode, barcodeType);
            }
            else {
                onDecodedObjectHandled();
            }
        }
        else {
            requestBarcodeDetails(barcode, barcodeType);
        }

        // Logged whichever branch ran, including the one where no search was started.
        logBarcodeSuccessMetrics();

        RefMarkerObserver.logRefMarker("fl_barcode_code128_recognized");
    }

    /**
     * Starts the FBA barcode metric observers in addition to the base barcode observers
     */
    @Override
    public void requestBarcodeDetails(String barcode, String barcodeType)
    {
        // The base observers start inside super and the FBA set starts after them. Every outcome
        // must close both sets: each override here handles the FBA set and its super call handles
        // the base set.
        super.requestBarcodeDetails(barcode, barcodeType);

        mMetricsHelper.startFlowBarcodeFBASuccessObserver();
        mMetricsHelper.startFlowBarcodeFBANoMatchesObserver();
        mMetricsHelper.startFlowBarcodeFBAFailObserver();
    }

    @Override
    public void onError(Exception e)
    {
        // The same pattern holds for every outcome: the observer for what happened is finished and
        // the other two are cancelled.
        mMetricsHelper.finishFlowBarcodeFBAFailObserver();
        mMetricsHelper.cancelFlowBarcodeFBANoMatchesObserver();
        mMetricsHelper.cancelFlowBarcodeFBASuccessObserver();
        super.onError(e);
    }

    @Override
    public void onCancelled()
    {
        mMetricsHelper.cancelFlowBarcodeFBANoMatchesObserver();
        mMetricsHelper.cancelFlowBarcodeFBAFailObserver();
        mMetricsHelper.cancelFlowBarcodeFBASuccessObserver();
        super.onCancelled();
    }

    @Override
    public void onNoResult(String vsQueryId)
    {
        mMetricsHelper.finishFlowBarcodeFBANoMatchesObserver();
        mMetricsHelper.cancelFlowBarcodeFBASuccessObserver();
        mMetricsHelper.cancelFlowBarcodeFBAFailObserver();

        mMetricsLogger.logFBABarcodeNoMatches(vsQueryId);

        RefMarkerObserver.logRefMarker("fl_barcode_fba_nomatch");

        // super.onNoResult is not called, so neither no-result dialog is shown here. Only the base
        // no-match metrics are recorded, and then decode handling is ended.
        super.logNoResult(vsQueryId);

        onDecodedObjectHandled();
    }

    @Override
    public void onAmazonCatalogResults(ViewItSearchResultWrapper resultWrapper)
    {
        handleUIUpdates();

        mMetricsLogger.logAmazonCatalogItemsRecognizedByFBABarcode();
        mMetricsLogger.logFBASuccessToClickStream();

        RefMarkerObserver.logRefMarker("fl_barcode_fba_success");

        super.onAmazonCatalogResults(resultWrapper);
    }

    @Override
    public void onSupplementalCatalogResults(ViewItSearchResultWrapper resultWrapper)
    {
        // Supplemental results are counted here as an FBA no-match, and the super call also logs a
        // base no-match for the same query id.
        handleUIUpdates();

        mMetricsLogger.logSupplementalCatalogItemsRecognizedByFBABarcode();

        mMetricsLogger.logFBABarcodeNoMatches(resultWrapper.getVisualSearchQueryId());

        RefMarkerObserver.logRefMarker("fl_barcode_fba_nomatch");

        super.onSupplementalCatalogResults(resultWrapper);
    }

    @Override
    public void onAmazonFreshCatalagResults(ViewItSearchResultWrapper resultWrapper)
    {
        handleUIUpdates();

        mMetricsLogger.logAmazonFreshItemsRecognizedByFBABarcode();
        mMetricsLogger.logFBASuccessToClickStream();

        RefMarkerObserver.logRefMarker("fl_fresh_barcode_fba_success");

        super.onAmazonFreshCatalagResults(resultWrapper);
    }

    @Override
    protected void updateBarcodeMetricsForSuccess()
    {
        // Reached through the super result callbacks, so the FBA observers are closed before the
        // base observers and the time-to-success observer.
        mMetricsHelper.cancelFlowBarcodeFBAFailObserver();
        mMetricsHelper.cancelFlowBarcodeFBANoMatchesObserver();
        mMetricsHelper.finishFlowBarcodeFBASuccessObserver();
        super.updateBarcodeMetricsForSuccess();
    }

    private void handleUIUpdates()
    {
        // Only a barcode that was new at decode time gets its notification here. The value
        // returned by shouldLoadProduct is not used in this path.
        if(!mObjectExists) {
            mFlowDecodeListener.triggerUIDecodeNotification();
            mScanItCommonView.shouldLoadProduct(mObjectExists);
        }
    }
}
