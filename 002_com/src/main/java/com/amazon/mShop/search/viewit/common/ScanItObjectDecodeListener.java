package com.amazon.mShop.search.viewit.common;

import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.search.viewit.ScanItCommonView;
import com.amazon.mShop.search.viewit.ViewItMetricHelper;
import com.amazon.mShop.search.viewit.metrics.MetricsLogger;
import com.amazon.mShop.search.viewit.metrics.RefMarker;
import com.valrorel.android.engine.library.events.FlowObjectDecodeListener;
import com.valrorel.android.engine.library.objectinfo.FlowObjectInfo;

/**
 * The objects that extend this abstract class shall contain implementation to show the results and override the abstract method onObjectDecode().
 * @param <T> type of the object that extends FlowObjectInfo and to be decoded by FlowEngine
 */
public abstract class ScanItObjectDecodeListener<T extends FlowObjectInfo> implements FlowObjectDecodeListener<T>
{
    /**
     * Holds the latest accepted decode. It is overwritten on every accepted decode and is null
     * before the first one.
     */
    protected T mScannedFlowObjectInfo;

    /**
     * Metrics helper used to log per-session count metrics.
     */
    protected ViewItMetricHelper mMetricsHelper = ScanItApplication.getMetricsHelper();

    /**
     * The common view on which the results are rendered.
     * */
    protected ScanItCommonView mScanItCommonView;

    /**
     * Constructor for the ScanItobjectDecodeListener.
     * @param scanItCommonView The common view on which results are rendered.
     */
    public ScanItObjectDecodeListener(ScanItCommonView scanItCommonView)
    {
        this.mScanItCommonView = scanItCommonView;
    }

    /**
     * onDecode() calls onShowCommonViewHelper() and onDecodeHelper(), and onDecodeHelper() calls onObjectDecode(). onDecode()
     * implementation shall be used from the super class, onShowCommonViewHelper()/onDecodeHelper() could be overriden for specific behavior inside the child
     * class, but only onObjectDecode() has abstract definition.
     */

    /**
     * Callback from Flow when an object is recognized.
     * @param flowObjectInfo - the object that was recognized by flow.
     */
    @Override public final void onDecode(T flowObjectInfo)
    {
        // Check if we are allowed to render the result to UI, in case we receive late event after we are about to pause/abort
        if (this.mScanItCommonView.isFseEventHandlingEnabled())
        {
            // Decodes that arrive while event handling is disabled are dropped entirely, with no
            // metrics and no UI.
            this.mScanItCommonView.onStartObjectDecodeHandling();
            // Must be set before onShowCommonViewHelper, because triggerUIDecodeNotification reads
            // this field rather than the argument.
            this.mScannedFlowObjectInfo = flowObjectInfo;
            this.onShowCommonViewHelper(flowObjectInfo);
            this.onDecodeHelper(flowObjectInfo);
        }
    }

    /**
     * Show the common view (result templates, logo etc.).
     * @param flowObjectInfo - the object that was recognized by flow.
     */
    protected void onShowCommonViewHelper(T flowObjectInfo)
    {
        //calls the mScannedFlowObjectInfo which is the same object passed from onDecode() method
        triggerUIDecodeNotification();
    }

    /**
     * Log the recognition metrics, then hand the object to onObjectDecode().
     * @param flowObjectInfo - the object that was recognized by flow.
     */
    protected void onDecodeHelper(T flowObjectInfo)
    {
        // Success metrics are logged before onObjectDecode, so they count even when the subclass
        // shows nothing.
        this.mMetricsHelper.logCountMetricsPerSession("successes-per-session", 1);
        //Track the products recognized count if flash is on
        if (this.mScanItCommonView.isFlashOn())
        {
            this.mMetricsHelper.logCountMetricsPerSession("CountProductRecognizedWithFlash", 1);
        }
        //Log the recognized metrics.
        MetricsLogger.getInstance().logProductFound();
        RefMarkerObserver.logRefMarker(RefMarker.PRODUCT_FOUND.getMetricName());

        onObjectDecode(flowObjectInfo); // deal with specific events
    }

    public void triggerUIDecodeNotification()
    {
        // Does nothing before the first accepted decode.
        if (this.mScannedFlowObjectInfo != null)
        {
            this.mScanItCommonView.onObjectDecode(this.mScannedFlowObjectInfo);
        }
    }

    /**
     * Deal with specific events (on template item decoded)
     * @param flowObjectInfo - the object that was recognized by flow.
     */
    protected abstract void onObjectDecode(T flowObjectInfo);
}
