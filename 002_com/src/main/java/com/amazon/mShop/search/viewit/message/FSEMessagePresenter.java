/*
 * Routes callbacks from the scanning engine to the screen: dialogs, the low-light flash overlay, a
 * toast that ends the session, and stuck metrics. Every callback that does anything, except
 * onEngineReady, first checks mScanItCommonView.isFseEventHandlingEnabled() and ignores the event
 * when it is off. The dialog-based errors share one path, handleError, which shows nothing while
 * the low-light notification is up. Camera and engine errors skip that path and end the session
 * instead. All collaborators are fixed at construction and shared with the rest of the screen.
 */
package com.amazon.mShop.search.viewit.message;

import android.view.Gravity;
import android.widget.Toast;

import com.a9.vs.mobile.library.impl.jni.ObjectModuleID;
import com.amazon.mShop.search.viewit.R;
import com.amazon.mShop.search.viewit.ScanItCommonView;
import com.amazon.mShop.search.viewit.common.ScanItApplication;
import com.amazon.mShop.search.viewit.common.ScanItSession;
import com.amazon.mShop.search.viewit.dialog.DialogPresenter;
import com.amazon.mShop.search.viewit.dialog.DialogType;
import com.amazon.mShop.search.viewit.metrics.MetricsLogger;
import com.amazon.mShop.search.viewit.ui.CameraFlashPresenter;
import com.amazon.mShop.search.viewit.ui.FSEView;
import com.valrorel.android.engine.library.events.FlowErrorEvent;
import com.valrorel.android.engine.library.events.FlowMessageListener;

/**
 * Handler receiving messages from FSE
 */
public class FSEMessagePresenter implements FlowMessageListener {
    private ScanItSession mSession;
    private DialogPresenter mDialogPresenter;
    private CameraFlashPresenter mCameraFlashPresenter;
    private FSEView mFseView;
    private ScanItCommonView mScanItCommonView;
    private MetricsLogger mMetricsLogger;

    public FSEMessagePresenter(ScanItSession session,
                                 DialogPresenter dialogPresenter,
                                 CameraFlashPresenter cameraFlashPresenter,
                                 FSEView fseView,
                                 ScanItCommonView scanItCommonView) {
        mSession = session;
        mDialogPresenter = dialogPresenter;
        mCameraFlashPresenter = cameraFlashPresenter;
        mFseView = fseView;
        mScanItCommonView = scanItCommonView;
        // Unlike the other collaborators, the metrics logger is not passed in; it is fetched from
        // the MetricsLogger singleton.
        mMetricsLogger = MetricsLogger.getInstance();
    }

    @Override
    public void onShowDebugMessage(String message) {
        // Do nothing
    }

    @Override
    public void onReceiveScannerStuck() {
        // A stuck scanner is handled exactly like a boring one: the same gate, the same
        // no-object-found dialog and the same three stuck metrics.
        onReceiveScannerBoring();
    }

    @Override
    public void onReceiveScannerBoring() {
        if (mScanItCommonView.isFseEventHandlingEnabled()) {
            handleError(DialogType.ERROR_NO_OBJECT_FOUND);

            // Log Stuck metrics
            mMetricsLogger.logStopTimerForTimeToFirstStuck();
            // These metrics are logged even when handleError dropped the dialog because the
            // low-light notification was showing.
            mMetricsLogger.logStuckEventToClickStream();
            mMetricsLogger.logCountStuckPerSession();
        }
    }

    @Override
    public void onReceiveFrame() {

    }

    @Override
    public void onReceiveDarkScene() {
        if (mScanItCommonView.isFseEventHandlingEnabled()) {
            // The low-light path runs only when no dialog is up, so a dark scene cannot stack a
            // pause dialog on top of an error dialog or an earlier pause dialog.
            if (!mDialogPresenter.isAnyDialogShowing()) {
                // Display overlay and flash notification
                mCameraFlashPresenter.onLowLightSignalReceived();

                // Dark scene detected, show the pause dialog after a delay
                mDialogPresenter.triggerDelayedPauseDialog();
            }
        }
    }

    @Override
    public void onProcessFrame(ObjectModuleID objectModule, long frameID, int timeProcessed) {
        // Do nothing
    }

    @Override
    public void onError(FlowErrorEvent errorType) {
        if (mScanItCommonView.isFseEventHandlingEnabled()) {
            // Camera and engine errors end the session. Network, server and unauthorized errors
            // map to their own dialogs. Missing-parameter errors throw. Any other value gets the
            // unknown-error dialog.
            switch (errorType) {
                case CAMERA_ERROR:
                case ENGINE_ERROR:
                    handleCameraError();
                    break;

                case NO_NETWORK_ERROR:
                    handleError(DialogType.ERROR_NETWORK);
                    break;

                case SERVER_INTERNAL_ERROR:
                case SERVER_UNKNOWN_ERROR:
                    handleError(DialogType.ERROR_FLOW_SERVER);
                    break;

                case SERVER_UNAUTHORIZED_ACCESS_ERROR:
                    handleError(DialogType.ERROR_UNAUTHORIZED);
                    break;

                case MISSING_CREDENTIALS_ERROR:
                case MISSING_IMAGE_SERVER_URL_ERROR:
                case MISSING_TEXT_SERVER_URL_ERROR:
                    // The exception leaves the listener callback. It is only reached while event
                    // handling is enabled; when the gate is off, missing parameters pass through
                    // here unnoticed.
                    throw new RuntimeException("Missing FSE parameters! Error: " + errorType.name());

                default:
                    handleError(DialogType.ERROR_UNKNOWN);
                    break;
            }
        }
    }

    @Override
    public void onEngineReady() {
        // Not gated, so engine readiness reaches the view even when event handling is disabled.
        mFseView.onEngineReady();
    }

    private void handleCameraError() {
        Toast toast = Toast.makeText(ScanItApplication.getInstance().getContext(),
                                     R.string.search_error_message_cannot_open_camera,
                                     Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        // The session ends right after the toast is queued. This path does not check the low-light
        // notification, so a camera or engine error is never suppressed by it.
        mSession.onFinishSession();
    }

    private void handleError(DialogType dialogType) {
        // While the low-light notification shows, the error is dropped, not queued. For example,
        // after a dark scene raises the overlay, a following boring event shows no dialog, though
        // its metrics are still logged.
        if (!mCameraFlashPresenter.isLowLightNotificationShowing()) {
            mDialogPresenter.showErrorDialog(dialogType);
        }
    }
}
