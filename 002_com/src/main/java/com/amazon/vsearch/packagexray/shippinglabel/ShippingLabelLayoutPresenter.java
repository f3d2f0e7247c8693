package com.amazon.vsearch.packagexray.shippinglabel;

import android.content.Context;

/**
 * <code>ShippingLabelLayoutPresenter</code> handles all the Shipping Label related actions performed
 * on the UI. (Resume camera, etc)
 */
public class ShippingLabelLayoutPresenter {

    private ShippingLabelScanItActivityView mShippingLabelScanItView;
    private Context mContext;

    /**
     * An interface definition to be invoked when the camera capture has been resumed
     */
    public interface EngineResumeEventListener {
        /**
         * Called when the camera capture has been resumed.
         */
        void onEngineResumed();
    }

    /**
     * May be null; startScanning checks before calling it.
     */
    protected final EngineResumeEventListener mEngineResumeEventListener;

    public ShippingLabelLayoutPresenter(ShippingLabelScanItActivityView shippingLabelView,
                                        Context context,
                                        EngineResumeEventListener engineResumeEventListener) {
        mShippingLabelScanItView = shippingLabelView;
        mEngineResumeEventListener = engineResumeEventListener;
        mContext = context;
    }

    /**
     * Resuming the camera is left entirely to the listener; with a null listener this does
     * nothing.
     */
    public void startScanning() {
        if (mEngineResumeEventListener != null) {
            mEngineResumeEventListener.onEngineResumed();
        }
    }

    public void stopScanning() {
    }

    /**
     * Every exception reported here becomes ERROR_NETWORK; the exception itself is never
     * inspected.
     */
    public void onNetworkError(final Exception e) {
        mShippingLabelScanItView.onError(ShippingLabelError.ERROR_NETWORK);
    }

    public void onStartSession() {
    }

    public void onFinishSession() {
    }

    public void onResumeSession() {
    }
}
