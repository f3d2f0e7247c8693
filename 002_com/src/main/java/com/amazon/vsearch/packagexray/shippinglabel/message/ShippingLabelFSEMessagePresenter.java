package com.amazon.vsearch.packagexray.shippinglabel.message;

import com.a9.vs.mobile.library.impl.jni.ObjectModuleID;
import com.amazon.vsearch.modes.cameraflash.CameraFlashPresenter;
import com.amazon.vsearch.packagexray.shippinglabel.ShippingLabelScanItActivityView;
import com.amazon.vsearch.packagexray.shippinglabel.dialog.ShippingLabelDialogPresenter;
import com.valrorel.android.engine.library.events.FlowErrorEvent;
import com.valrorel.android.engine.library.events.FlowMessageListener;

/**
 *
 * <code>ShippingLabelFSEMessagePresenter</code> is the presenter corresponding to the FSE Messages which gets recevied
 * when there is an error in scanning or any other message that FSE sends to A9 VsApp
 */
public class ShippingLabelFSEMessagePresenter implements FlowMessageListener {

    /**
     * Shipping label dialog presenter for showing/hiding nudges
     */
    private ShippingLabelDialogPresenter mDialogPresenter = null;

    /**
     * Camera flash presenter for managing flash interactions
     */
    private CameraFlashPresenter mCameraFlashPresenter = null;

    /**
     * Shipping label view interface
     */
    private ShippingLabelScanItActivityView mShippingLableScanItView = null;

    /**
     * @param detailsDialogPresenter dialog presenter
     * @param flashPresenter         flash presenter
     * @param scanItActivityView     shipping_label view interface
     */
    public ShippingLabelFSEMessagePresenter(ShippingLabelDialogPresenter detailsDialogPresenter,
            CameraFlashPresenter flashPresenter, ShippingLabelScanItActivityView scanItActivityView) {
        // References are stored as given, with no null check; no callback in this class reads
        // them.
        mDialogPresenter = detailsDialogPresenter;
        mCameraFlashPresenter = flashPresenter;
        mShippingLableScanItView = scanItActivityView;
    }

    /**
     * Handles receiving events from the FSE Engine
     */
    public void onReceiveScannerStuck() {
        // A stuck scanner is handled exactly like a boring one, so any handling added to
        // onReceiveScannerBoring also applies here.
        onReceiveScannerBoring();
    }

    /**
     * Handles receiving events from the FSE Engine
     */
    @Override
    public void onReceiveScannerBoring() {

    }

    /**
     * Handles receiving events from the FSE Engine
     */
    @Override
    public void onReceiveFrame() {

    }

    /**
     * Handles receiving events from the FSE Engine
     */
    @Override
    public void onReceiveDarkScene() {

    }

    /**
     * Handles receiving events from the FSE Engine
     */
    @Override
    public void onEngineReady() {

    }

    /**
     * Handles receiving events from the FSE Engine
     */
    @Override
    public void onError(FlowErrorEvent error) {

    }

    /**
     * Handles receiving events from the FSE Engine
     */
    @Override
    public void onProcessFrame(ObjectModuleID moduleID, long requestID, int moduleFrameId) {

    }

    /**
     * Handles receiving events from the FSE Engine
     */
    @Override
    public void onShowDebugMessage(String message) {

    }
}
